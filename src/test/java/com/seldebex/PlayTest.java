/*
 * Plays on map one through HarborHost and checks what happens at sea. The tests cover ships coming
 * in with a hint, drifting and bouncing off the edges, landing and scoring, the drawn path, the
 * danger textures, crashes, the best score and the result screen. Ships are moved with place and
 * guide instead of being steered. Time passes only through idle, so intervals such as 3.3 s
 * between ships are read from SystemClock.
 */
package com.seldebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.nodes.CocosNode;
import org.cocos2d.nodes.Director;
import org.cocos2d.nodes.TextureNode;
import org.junit.Test;

/** Play. */
public class PlayTest extends HarborHost {
	/** The ports that each ship type uses on map 1 (types 2 and 3 may also use port 3). */
	private static final int[] PORT_ON_MAP_1 = { 0, 1, 2, 2 };

	@Test
	public void shipsComeInFromTheEdgesAbout3sApartWithAHintThenDriftAndBounce() {
		tap(240, 200);
		idle(0.5);
		Harbor.PlayScene play = (Harbor.PlayScene) screen();
		// ship() polls every 0.1 s, so it returns soon after the first ship is added. At that
		// point the ship is still off screen in DISAPPEAR_STATUS, with the hint at its hintPoint.
		MyShip ship = ship(play, 0);
		long first = SystemClock.uptimeMillis();
		assertEquals(MyShip.PlaneStatus.DISAPPEAR_STATUS, ship.m_nStatus);
		assertEquals(ship.hintPoint().x, play.m_Hint.getPositionX(), 0.01);
		assertEquals(ship.hintPoint().y, play.m_Hint.getPositionY(), 0.01);
		float x = ship.getPositionX(), y = ship.getPositionY();
		assertTrue(x < 0 || y < 0 || x > Global.g_nScreenWidth || y > Global.g_nScreenHeight);
		// After 1.3 s the hint has faded below opacity 10 and the ship is in play.
		idle(1.3);
		assertTrue(play.m_Hint.getOpacity() < 10);
		assertEquals(MyShip.PlaneStatus.NORMAL_STATUS, ship.m_nStatus);

		// Open water reaches every edge from here, so the ship meets no land on its way out.
		place(ship, 450, 160);
		// One 0.04 s step shows the drift: the larger of the two offsets from (450,160) gives the
		// axis, and its sign gives the edge.
		idle(0.04);
		float dx = ship.getPositionX() - 450 * Global.g_fScaleX, dy = ship.getPositionY() - 160 * Global.g_fScaleY;
		boolean across = Math.abs(dx) > Math.abs(dy);
		// Puts the ship one pixel past the edge it is heading for, either beyond the width or
		// height or at -1.
		if (across)
			ship.setPosition(dx > 0 ? Global.g_nScreenWidth + 1 : -1, ship.getPositionY());
		else
			ship.setPosition(ship.getPositionX(), dy > 0 ? Global.g_nScreenHeight + 1 : -1);
		x = ship.getPositionX();
		y = ship.getPositionY();
		idle(0.04);
		// After one more step the ship moves along that axis against its earlier drift, so it has
		// bounced.
		if (across)
			assertTrue(Math.signum(ship.getPositionX() - x) == -Math.signum(dx));
		else
			assertTrue(Math.signum(ship.getPositionY() - y) == -Math.signum(dy));

		ship(play, 1);
		// The second ship comes 3.3 s after the first, within 0.15 s to allow for the 0.1 s
		// polling. m_nShipAppearTime is 80 at a score of 0.
		assertEquals(3.3, (SystemClock.uptimeMillis() - first) / 1000.0, 0.15);
		assertEquals(80, play.m_nShipAppearTime);
	}

	@Test
	public void aShipGuidedIntoItsPortLandsFadesAndScores() {
		Harbor.PlayScene play = play();
		MyShip ship = ship(play, 0);
		// guide sends the ship straight down the gate's heading into the port for its type. The
		// touch and success sounds play and the status becomes OK_STATUS.
		guide(play, ship, PORT_ON_MAP_1[ship.m_nType], 0);
		assertTrue(played(R.raw.touch));
		assertTrue(played(R.raw.target_succsess));
		assertEquals(MyShip.PlaneStatus.OK_STATUS, ship.m_nStatus);
		// The path keeps 2 to 4 of the eleven positions that guide's finger passes through.
		int points = ship.m_arrayPoint.size();
		assertTrue(points >= 2 && points <= 4);
		// Waits up to 8 s for the ship to sail its path and land.
		for (int i = 0; i < 80 && play.m_nScore == 0; i++)
			idle(0.1);
		assertEquals(1, play.m_nScore);
		assertEquals(1, Global.g_nScore);
		// A landed ship fades to opacity 0 and leaves m_arrayShip.
		assertEquals(0, ship.getOpacity());
		assertTrue(!play.m_arrayShip.contains(ship));
		assertTrue(played(R.raw.land_success));
		assertEquals("gfx/num_1.png", image(play.m_scoreSp1));
		TextureNode message = (TextureNode) play.getChildren().get(play.getChildren().size() - 1);
		assertTrue(image(message).matches("gfx/[0-5]\\.png"));
		idle(1.6);
		// After 1.6 s the message has scaled to 0.8 x 0.5 of the play scale and faded out.
		assertEquals(0.8f * 0.5f * play.m_fScaleX, message.getScaleX(), 0.001);
		assertEquals(0, message.getOpacity());
	}

	@Test
	public void pathsAreDrawnAsDashesWhoseAlphaFollowsTheLineMark() {
		// The drag goes left in 10-pixel steps from x 390 to 150, which is 25 moves.
		MyShip ship = hold(play());
		for (int x = 390; x >= 150; x -= 10)
			touch(MotionEvent.ACTION_MOVE, x, 240);
		List<Float> alphas = new ArrayList<Float>();
		int[] dashes = { 0 };
		// A GL10 proxy records the alpha argument of each glColor4f call and counts the
		// glDrawArrays calls made with GL_LINES; every call returns null.
		GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class }, (proxy, method, args) -> {
			if (method.getName().equals("glColor4f"))
				alphas.add((Float) args[3]);
			if (method.getName().equals("glDrawArrays") && (Integer) args[0] == GL10.GL_LINES)
				dashes[0]++;
			return null;
		});
		Director.sharedDirector().onDrawFrame(gl);
		assertTrue(dashes[0] >= 15);
		// While the finger is down, the first color's alpha is 10.
		assertEquals(10f, alphas.get(0), 0.001);
		touch(MotionEvent.ACTION_UP, 150, 240);
		idle(0.4);
		alphas.clear();
		Director.sharedDirector().onDrawFrame(gl);
		// Once the finger has lifted and 0.4 s have passed, the alpha is m_CountLineMark / 50,
		// with m_CountLineMark near 40.
		assertEquals(ship.m_CountLineMark / 50f, alphas.get(0), 0.001);
		assertEquals(40, ship.m_CountLineMark, 1);
	}

	@Test
	public void shipsWithin60UnitsShowTheirDangerTexturesAndResetWhenApart() {
		Harbor.PlayScene play = play();
		MyShip a = ship(play, 1), b = ship(play, 0);
		// At 50 units apart, within 60, both ships take their _3 texture. At 280 apart both go
		// back to _0.
		place(a, 200, 200);
		place(b, 250, 200);
		idle(0.04);
		assertEquals("gfx/ship_" + a.m_nType + "0_3.png", image(a));
		assertEquals("gfx/ship_" + b.m_nType + "0_3.png", image(b));
		a.setPosition(100 * Global.g_fScaleX, 200 * Global.g_fScaleY);
		b.setPosition(380 * Global.g_fScaleX, 200 * Global.g_fScaleY);
		idle(0.04);
		assertEquals("gfx/ship_" + a.m_nType + "0_0.png", image(a));
		assertEquals("gfx/ship_" + b.m_nType + "0_0.png", image(b));
	}

	@Test
	public void crashStopsPlayShowsItsFramesThenGameOverAndATapOpensTheResult() {
		Harbor.PlayScene play = play();
		MyShip ship = collide(play);
		// collide puts two ships on one spot. Within 0.1 s the crash sound plays and the first
		// crash frame sits on top of the play layer.
		idle(0.1);
		assertTrue(played(R.raw.crash));
		CocosNode crash = play.getChildren().get(play.getChildren().size() - 1);
		assertEquals("gfx/e0_0.png", image(crash));
		float x = ship.getPositionX();
		// 0.35 s later the frame is e0_1 and the ship has not moved, so play has stopped.
		idle(0.35);
		assertEquals("gfx/e0_1.png", image(crash));
		assertEquals(x, ship.getPositionX(), 0);
		// About 1.45 s after the crash the last frame, e0_3, shows alongside the game-over sprite.
		idle(1);
		assertEquals("gfx/e0_3.png", image(crash));
		assertEquals("gfx/game_over.png", image(play.m_GameOverSprite));
		assertTrue(tapToScreen(240, 130) instanceof Harbor.TapContinueGameScene);
	}

	@Test
	public void aShipOnAnObstacleCrashesBesideAnotherOrAlone() {
		Harbor.PlayScene play = play();
		// (240,300) is on an obstacle. A ship there crashes while another ship floats at
		// (240,160), and in the replay it crashes as the only ship.
		place(ship(play, 1), 240, 160);
		place(ship(play, 0), 240, 300);
		idle(0.1);
		assertTrue(played(R.raw.crash));
		assertEquals("gfx/e0_0.png", image(play.getChildren().get(play.getChildren().size() - 1)));
		idle(1.5);
		tapToScreen(240, 130);
		Harbor.PlayScene replay = (Harbor.PlayScene) tapToScreen(80, 30);
		place(ship(replay, 0), 240, 300);
		idle(0.1);
		assertEquals(1, replay.m_arrayShip.size());
		assertEquals("gfx/e0_0.png", image(replay.getChildren().get(replay.getChildren().size() - 1)));
	}

	@Test
	public void bestScoreIsReadWhenPlayOpensShownAndSavedWhenReached() {
		// Stores a best of 137 before play opens. Play reads it into g_nTotalScore and shows it at
		// y 300, between x 380 and 480.
		scoreInfo().edit().putInt("TotalScore", 137).commit();
		Harbor.PlayScene play = play();
		assertEquals(137, Global.g_nTotalScore);
		assertEquals("137", digits(play, 300, 380, 480));
		// Both scores are set to 140, above the best. The crash saves 140, and the result screen
		// shows it as the game's score at y 160 and as the best at y 80.
		play.m_nScore = Global.g_nScore = 140;
		crash(play);
		assertEquals(140, scoreInfo().getInt("TotalScore", 0));
		CocosNode result = tapToScreen(240, 130);
		assertEquals("140", digits(result, 160, 0, 480));
		assertEquals("140", digits(result, 80, 0, 480));
	}

	@Test
	public void eachResultShowsItsOwnGamesScoreBesideTheBest() {
		Harbor.PlayScene play = play();
		MyShip ship = ship(play, 0);
		// One landing scores 1. The replay after it scores 0, and its result shows 0 for that game
		// beside the stored best of 1.
		guide(play, ship, PORT_ON_MAP_1[ship.m_nType], 0);
		for (int i = 0; i < 80 && play.m_nScore == 0; i++)
			idle(0.1);
		crash(play);
		assertEquals("1", digits(tapToScreen(240, 130), 160, 0, 480));
		crash((Harbor.PlayScene) tapToScreen(80, 30));
		CocosNode result = tapToScreen(240, 130);
		assertEquals("0", digits(result, 160, 0, 480));
		assertEquals("1", digits(result, 80, 0, 480));
		assertEquals(1, scoreInfo().getInt("TotalScore", 0));
	}
}
