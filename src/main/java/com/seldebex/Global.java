package com.seldebex;

import org.cocos2d.transitions.FadeTransition;
import org.cocos2d.transitions.TransitionScene;

/**
 * Game-wide state shared by Harbor's layers and MyShip: the factors that map the 480x320 design
 * layout onto the display, the display size, the sound flag, the selected map, the scores and the
 * free plays.
 */
public class Global {
	public static float g_fScaleX;
	public static float g_fScaleY;
	public static float g_nScreenWidth;
	public static float g_nScreenHeight;
	public static boolean g_bSoundState;
	public static int g_nSelectedMapType;
	/**
	 * The best score, as stored in the "ScoreInfo" preferences, and the last game's score.
	 */
	public static int g_nTotalScore;
	public static int g_nScore;
	/**
	 * Free plays left to a player who has not signed up; each start of play spends one.
	 */
	public static int g_nLifes = 3;
	/**
	 * Transitions between screens; Harbor.newScene builds entry 1 with a duration and a scene.
	 */
	public static Class<?>[] transitions = { TransitionScene.class, FadeTransition.class };
}
