/*
 * Drives Harbor through the HarborHost helpers and checks the main menu, the lives count, the
 * sign-up dialog, the map screen, the sound toggle, the pause dialog, the result screen and the
 * activity lifecycle. Taps are given in 480x320 design units and time passes only when the main
 * looper is idled. Each test starts from openHarbor, which sets Global.g_nLifes to 3 and opens the
 * main menu. A screen change first runs a transition, so checks on the new screen follow an idle
 * of 0.6 s or tapToScreen's 1.1 s.
 */
package com.seldebex;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.view.ViewGroup;
import android.view.WindowManager;

import org.cocos2d.actions.ActionManager;
import org.cocos2d.nodes.CocosNode;
import org.cocos2d.nodes.Director;
import org.cocos2d.nodes.TextureManager;
import org.cocos2d.nodes.TextureNode;
import org.cocos2d.opengl.CCGLSurfaceView;
import org.cocos2d.opengl.Texture2D;
import org.cocos2d.transitions.TransitionScene;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The game's start, menus, dialogs and lifecycle. */
public class HarborTest extends HarborHost {
	/**
	 * The sign-up prompt is recognised only by this title on the latest AlertDialog.
	 */
	private void assertAttention() {
		assertEquals("Attention!", shadowOf(dialog()).getTitle());
	}

	@Test
	public void startShowsTheMainMenuFullScreenWithBannerAndMusic() {
		// The flag is masked out of the window flags because other flags may be set with it.
		assertTrue((harbor.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		ViewGroup content = harbor.findViewById(android.R.id.content);
		// The GL surface must be child 0, because touch() in HarborHost dispatches to that child;
		// the banner layout is child 1.
		assertTrue(content.getChildAt(0) instanceof CCGLSurfaceView);
		assertSame(Harbor.m_Layout, content.getChildAt(1));
		assertSame(Harbor.adView, Harbor.m_Layout.getChildAt(0));
		// The banner measures 50 dp, which is 50 pixels on the mdpi display set in the class's
		// @Config.
		assertEquals(50, Harbor.adView.getHeight());
		assertTrue(Harbor.m_pMusicPlayer.isPlaying());
		assertTrue(Harbor.m_pMusicPlayer.isLooping());
		assertTrue(screen() instanceof Harbor.MainMenu);
	}

	@Test
	public void playSpendsALifeAndOpensMapOneAfterTheTransition() {
		// Play sits at (240,200). The life is spent at the tap, while the TransitionScene still
		// runs.
		tap(240, 200);
		assertTrue(Director.sharedDirector().getRunningScene() instanceof TransitionScene);
		assertEquals(2, Global.g_nLifes);
		// After 0.6 s the transition is over, and the layer of the running scene is the PlayScene.
		idle(0.6);
		assertTrue(screen() instanceof Harbor.PlayScene);
		assertEquals(MAP_TYPE.PLACE_1, Global.g_nSelectedMapType);
		// An index of -1 means the banner was taken out of the layout for play.
		assertEquals(-1, Harbor.m_Layout.indexOfChild(Harbor.adView));
	}

	@Test
	public void withoutLivesPlayAsksToSignUp() {
		// With no lives left, Play opens the sign-up dialog instead of spending a life.
		Global.g_nLifes = 0;
		tap(240, 200);
		assertAttention();
		// The negative button only closes the dialog. The positive button starts the launcher
		// activity and finishes Harbor.
		press(BUTTON_NEGATIVE);
		assertFalse(dialog().isShowing());
		assertFalse(harbor.isFinishing());
		tap(240, 200);
		press(BUTTON_POSITIVE);
		assertEquals(PontiflexWebviewSDKDemoActivity.class.getName(), shadowOf(harbor).getNextStartedActivity().getComponent().getClassName());
		assertTrue(harbor.isFinishing());
	}

	@Test
	public void mapScreenPlaysMapOneAndRefusesMapTwoUntilSignUp() {
		// (130,70) opens the map screen. There (340,130) is map two, which is refused without
		// sign-up, and (80,30) goes back to the menu.
		assertTrue(tapToScreen(130, 70) instanceof Harbor.MapScene);
		tap(340, 130);
		assertAttention();
		press(BUTTON_NEGATIVE);
		assertTrue(tapToScreen(80, 30) instanceof Harbor.MainMenu);
		tapToScreen(130, 70);
		// (130,130) is map one, which spends a life just as Play does: 3 becomes 2.
		assertTrue(tapToScreen(130, 130) instanceof Harbor.PlayScene);
		assertEquals(MAP_TYPE.PLACE_1, Global.g_nSelectedMapType);
		assertEquals(2, Global.g_nLifes);
	}

	@Test
	public void registeredPlayerPlaysMapTwo() {
		// A signed-up player reaches play on map two even with g_nLifes at 0.
		G.regDone = true;
		Global.g_nLifes = 0;
		tapToScreen(130, 70);
		assertTrue(tapToScreen(340, 130) instanceof Harbor.PlayScene);
		assertEquals(MAP_TYPE.PLACE_2, Global.g_nSelectedMapType);
	}

	@Test
	public void soundToggleStopsAndRestartsTheMusic() {
		// The toggle is child 2 of the menu layer's child 1. Its child 1 shows while the sound is
		// off and its child 0 while it is on.
		CocosNode toggle = screen().getChildren().get(1).getChildren().get(2);
		tap(430, 30);
		assertFalse(Global.g_bSoundState);
		assertFalse(Harbor.m_pMusicPlayer.isPlaying());
		assertTrue(toggle.getChildren().get(1).isVisible());
		tap(430, 30);
		assertTrue(Global.g_bSoundState);
		assertTrue(Harbor.m_pMusicPlayer.isPlaying());
		assertTrue(toggle.getChildren().get(0).isVisible());
		// The third tap leaves the sound off for play, so selecting a ship plays no touch sound.
		tap(430, 30);
		Harbor.PlayScene play = play();
		hold(play);
		assertNotNull(play.m_shipSelect);
		assertFalse(played(R.raw.touch));
	}

	@Test
	public void pauseStopsPlayResumeRestartsItMainMenuSavesTheBest() {
		Harbor.PlayScene play = play();
		// (460,20) opens the pause dialog. While it shows, s_cntAddShip stays the same, so no ship
		// is added; the positive button resumes play.
		tap(460, 20);
		int count = Harbor.PlayScene.s_cntAddShip;
		idle(1);
		assertEquals(count, Harbor.PlayScene.s_cntAddShip);
		press(BUTTON_POSITIVE);
		idle(1);
		assertNotEquals(count, Harbor.PlayScene.s_cntAddShip);
		// The negative button leaves for the main menu. It clears the ships, stores the game's
		// score of 4 as the best and puts the banner back at index 0.
		play.m_nScore = 4;
		tap(460, 20);
		press(BUTTON_NEGATIVE);
		idle(0.6);
		assertTrue(screen() instanceof Harbor.MainMenu);
		assertTrue(play.m_arrayShip.isEmpty());
		assertEquals(4, scoreInfo().getInt("TotalScore", -1));
		assertEquals(0, Harbor.m_Layout.indexOfChild(Harbor.adView));
	}

	@Test
	public void resultScreenReplaysWithTheLivesCheckOrGoesToTheMainMenu() {
		// After a crash, (240,130) opens the result screen. Its (80,30) replays under the same
		// lives check as Play: 0 lives asks to sign up, and 1 becomes 0. Its (200,30) goes to the
		// main menu.
		crash(play());
		assertTrue(tapToScreen(240, 130) instanceof Harbor.TapContinueGameScene);
		Global.g_nLifes = 0;
		tap(80, 30);
		assertAttention();
		press(BUTTON_NEGATIVE);
		Global.g_nLifes = 1;
		Harbor.PlayScene replay = (Harbor.PlayScene) tapToScreen(80, 30);
		assertEquals(0, Global.g_nLifes);
		crash(replay);
		tapToScreen(240, 130);
		assertTrue(tapToScreen(200, 30) instanceof Harbor.MainMenu);
	}

	@Test
	public void pausingPausesMusicAndEngineAndDestroyingClearsActionsAndTextures() {
		Harbor.PlayScene play = play();
		// Pausing the activity pauses the music and the scheduler: no ship is added during a
		// second of idling.
		controller.pause();
		assertFalse(Harbor.m_pMusicPlayer.isPlaying());
		int count = Harbor.PlayScene.s_cntAddShip;
		idle(1);
		assertEquals(count, Harbor.PlayScene.s_cntAddShip);
		controller.resume();
		// A released ship puts a message node on top of the play layer. Its opacity shows below
		// whether that node's actions still run.
		ship(play, 0).setStatus(MyShip.PlaneStatus.RELEASE_STATUS);
		idle(0.1);
		TextureNode message = (TextureNode) play.getChildren().get(play.getChildren().size() - 1);
		// The texture is kept so that, after destroy, addImage can be seen to return a new object,
		// which means the cache was emptied.
		Texture2D texture = TextureManager.sharedTextureManager().addImage("gfx/num_0.png");
		MediaPlayer music = Harbor.m_pMusicPlayer;
		// After stop and restart the old player is in END, and Harbor.m_pMusicPlayer is a new
		// player that is playing.
		controller.pause().stop().restart();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(music).getState());
		assertTrue(Harbor.m_pMusicPlayer.isPlaying());
		// After destroy, ticking the ActionManager by 0.5 s leaves the message's opacity
		// unchanged, so its fade no longer runs.
		controller.pause().stop().destroy();
		int opacity = message.getOpacity();
		ActionManager.sharedManager().tick(0.5f);
		assertEquals(opacity, message.getOpacity());
		assertNotSame(texture, TextureManager.sharedTextureManager().addImage("gfx/num_0.png"));
	}
}
