package com.seldebex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.cocos2d.nodes.CocosNode;
import org.cocos2d.nodes.Director;
import org.cocos2d.nodes.TextureNode;
import org.cocos2d.types.CCRect;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Opens Harbor on an 800x480 landscape display and acts on it as a player would. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public abstract class HarborHost {
	ActivityController<Harbor> controller;
	Harbor harbor;

	@Before
	public void openHarbor() {
		// A track of ten minutes: Robolectric's looping playback doubles its events at each loop.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600_000, 0));
		Global.g_nLifes = 3;
		controller = Robolectric.buildActivity(Harbor.class).setup();
		harbor = controller.get();
	}

	static void idle(double seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.round(seconds * 1000)));
	}

	/** The layer of the running screen. */
	static CocosNode screen() {
		return Director.sharedDirector().getRunningScene().getChildren().get(0);
	}

	/** A finger on the game's surface, at screen pixels (y down). */
	void touch(int action, float x, float y) {
		ViewGroup content = harbor.findViewById(android.R.id.content);
		content.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	/** Taps a point in the 480x320 design units, y up, where the screens place their buttons. */
	void tap(float x, float y) {
		float px = x * Global.g_fScaleX, py = Global.g_nScreenHeight - y * Global.g_fScaleY;
		touch(MotionEvent.ACTION_DOWN, px, py);
		touch(MotionEvent.ACTION_UP, px, py);
	}

	/** Taps a button that changes screens and waits out the transition. */
	CocosNode tapToScreen(float x, float y) {
		tap(x, y);
		idle(1.1);
		return screen();
	}

	static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static void press(int button) {
		dialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Where the best score is stored. */
	SharedPreferences scoreInfo() {
		return harbor.getSharedPreferences("ScoreInfo", Activity.MODE_PRIVATE);
	}

	static boolean played(int sound) {
		return shadowOf(Harbor.m_Sound).wasResourcePlayed(sound);
	}

	static String image(CocosNode node) {
		return ((TextureNode) node).getTexture().toString();
	}

	/** The digits that a layer shows in a row at y, from x to x, in design units, left to right. */
	static String digits(CocosNode layer, float y, float fromX, float toX) {
		List<CocosNode> row = new ArrayList<CocosNode>();
		for (CocosNode node : layer.getChildren()) {
			float x = node.getPositionX() / Global.g_fScaleX;
			if (node.isVisible() && node instanceof TextureNode && image(node).startsWith("gfx/num_")
					&& Math.abs(node.getPositionY() / Global.g_fScaleY - y) < 1 && x >= fromX && x <= toX)
				row.add(node);
		}
		row.sort((a, b) -> Float.compare(a.getPositionX(), b.getPositionX()));
		StringBuilder text = new StringBuilder();
		for (CocosNode digit : row)
			text.append(image(digit).charAt(8));
		return text.toString();
	}

	/** Main menu > Play. */
	Harbor.PlayScene play() {
		return (Harbor.PlayScene) tapToScreen(240, 200);
	}

	/**
	 * Waits for the ship of that number to come in; one comes about every 3.3 s. Meanwhile the
	 * ships that drift free are held apart in open water, so that none runs aground.
	 */
	static MyShip ship(Harbor.PlayScene play, int index) {
		for (int i = 0; i < 100 && play.m_arrayShip.size() <= index; i++) {
			for (int k = 0; k < play.m_arrayShip.size(); k++)
				if (play.m_arrayShip.get(k).m_nStatus == MyShip.PlaneStatus.NORMAL_STATUS)
					place(play.m_arrayShip.get(k), 150 + 100 * k, 160);
			idle(0.1);
		}
		return play.m_arrayShip.get(index);
	}

	/** Puts a ship, in play, at a point in design units, y up. */
	static void place(MyShip ship, float x, float y) {
		ship.setStatus(MyShip.PlaneStatus.NORMAL_STATUS);
		ship.setPosition(x * Global.g_fScaleX, y * Global.g_fScaleY);
	}

	/** Puts the first ship in the middle of the sea and a finger down on it. */
	MyShip hold(Harbor.PlayScene play) {
		MyShip ship = ship(play, 0);
		place(ship, 240, 160);
		touch(MotionEvent.ACTION_DOWN, 400, 240);
		return ship;
	}

	/**
	 * Puts the ship 100 pixels out from the middle of a port and drags it from there into the port
	 * on a heading turned from the gate's by the given degrees, then lifts the finger.
	 */
	void guide(Harbor.PlayScene play, MyShip ship, int port, double turn) {
		CCRect rect = play.m_rectShipPort[port];
		float cx = rect.origin.x + rect.size.width / 2, cy = rect.origin.y + rect.size.height / 2;
		Harbor.PlayScene.ShipPortGate gate = play.m_Gate[port];
		double heading = Math.atan2(gate.point2.y - gate.point1.y, gate.point2.x - gate.point1.x) - Math.PI / 2 + Math.toRadians(turn);
		float dx = (float) Math.cos(heading), dy = -(float) Math.sin(heading);
		ship.setStatus(MyShip.PlaneStatus.NORMAL_STATUS);
		ship.setPosition(cx - 100 * dx, Global.g_nScreenHeight - (cy - 100 * dy));
		touch(MotionEvent.ACTION_DOWN, cx - 100 * dx, cy - 100 * dy);
		for (int k = 90; k >= 0; k -= 10)
			touch(MotionEvent.ACTION_MOVE, cx - k * dx, cy - k * dy);
		touch(MotionEvent.ACTION_UP, cx, cy);
	}

	/**
	 * Puts two ships on one spot in open water as the second comes in, before any other can
	 * crash, and returns the second.
	 */
	static MyShip collide(Harbor.PlayScene play) {
		MyShip second = ship(play, 1);
		place(second, 240, 160);
		place(ship(play, 0), 240, 160);
		return second;
	}

	/** Two ships collide: a crash, then game over. */
	static void crash(Harbor.PlayScene play) {
		collide(play);
		idle(1.5);
	}
}
