/*
 * Checks the rules of play by setting a ship's type, status and position directly, driving it with
 * HarborHost's guide and touch, and then reading PlayScene and MyShip fields.
 */
package com.seldebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** The rules that play rests on: ports, gates, obstacles, spawn interval and score digits. */
public class RulesTest extends HarborHost {
	/** Which ports each ship type may enter, checked port by port. */
	private void assertPorts(Harbor.PlayScene play, int[][] portsByType) {
		// One ship is reused for every type and port. guide sets it back to NORMAL_STATUS and
		// moves it each time, so a landing does not carry over to the next try.
		MyShip ship = ship(play, 0);
		for (int type = 0; type < 4; type++) {
			ship.m_nType = type;
			List<Integer> accepted = new ArrayList<Integer>();
			// Ports are tried in order up to the first null rect, so the number of ports comes
			// from the map.
			for (int port = 0; play.m_rectShipPort[port] != null; port++) {
				guide(play, ship, port, 0);
				if (ship.m_nStatus == MyShip.PlaneStatus.OK_STATUS)
					accepted.add(port);
			}
			List<Integer> expected = new ArrayList<Integer>();
			for (int port : portsByType[type])
				expected.add(port);
			assertEquals("type " + type, expected, accepted);
		}
	}

	@Test
	public void portsByTypeOnMapOne() {
		assertPorts(play(), new int[][] { { 0 }, { 1 }, { 2, 3 }, { 2, 3 } });
	}

	@Test
	public void portsByTypeOnMapTwo() {
		// Map two needs sign-up. (130,70) opens the map screen and (340,130) starts map two there.
		G.regDone = true;
		tapToScreen(130, 70);
		assertPorts((Harbor.PlayScene) tapToScreen(340, 130), new int[][] { { 0 }, { 1 }, { 2 }, { 2 } });
	}

	@Test
	public void aPathMustEnterWithin90DegreesOfTheGatesHeading() {
		Harbor.PlayScene play = play();
		MyShip ship = ship(play, 0);
		ship.m_nType = MyShip.MyShipType.YELLOW_SHIP;
		// Port 0 on map 1 has a heading of about -127 degrees: -60 from it crosses 180.
		for (int turn : new int[] { -120, -60, 60, 100 }) {
			guide(play, ship, 0, turn);
			// Turns of less than 90 degrees either way land, while -120 and 100 do not.
			assertEquals("turned " + turn, Math.abs(turn) < 90, ship.m_nStatus == MyShip.PlaneStatus.OK_STATUS);
		}
	}

	@Test
	public void aPointOnAnObstacleStopsTheRecordingUntilTheFingerLifts() {
		MyShip ship = hold(play());
		// Moves up and a little left on screen from the held ship, until a point falls on an
		// obstacle and the fail sound plays.
		for (int k = 1; k <= 10; k++)
			touch(MotionEvent.ACTION_MOVE, 400 - 5 * k, 240 - 16 * k);
		assertTrue(played(R.raw.touch_fail));
		int points = ship.m_arrayPoint.size();
		assertTrue(points > 0);
		// Further moves add no points. Once the finger lifts, a new touch on the ship records
		// again: two moves give two points.
		touch(MotionEvent.ACTION_MOVE, 450, 160);
		touch(MotionEvent.ACTION_MOVE, 500, 160);
		assertEquals(points, ship.m_arrayPoint.size());
		touch(MotionEvent.ACTION_UP, 500, 160);
		touch(MotionEvent.ACTION_DOWN, 400, 240);
		touch(MotionEvent.ACTION_MOVE, 450, 160);
		touch(MotionEvent.ACTION_MOVE, 500, 160);
		assertEquals(2, ship.m_arrayPoint.size());
	}

	@Test
	public void shipsComeFasterAsTheScoreRises() {
		// Each round clears the ships, so ship() waits for a new one, whose arrival sets
		// m_nShipAppearTime for the current score: 15 gives 65, 20 gives 60 and 51 gives 50.
		Harbor.PlayScene play = play();
		int[][] intervalByScore = { { 15, 65 }, { 20, 60 }, { 51, 50 } };
		for (int[] rule : intervalByScore) {
			play.m_arrayShip.clear();
			play.m_nScore = rule[0];
			ship(play, 0);
			assertEquals("score " + rule[0], rule[1], play.m_nShipAppearTime);
		}
	}

	@Test
	public void scoreDigitsReadLeftToRight() {
		Harbor.PlayScene play = play();
		for (int score : new int[] { 7, 47, 137 }) {
			MyShip ship = ship(play, 0);
			// A released ship adds one to the score, so starting one below gives the target. For
			// 137 the digits at y 300, between x 100 and 200, must read 1, 3, 7 from left to
			// right.
			play.m_nScore = score - 1;
			ship.setStatus(MyShip.PlaneStatus.RELEASE_STATUS);
			idle(0.1);
			assertEquals(String.valueOf(score), digits(play, 300, 100, 200));
		}
	}
}
