/*
 * Runs a cocos2d game inside one full-screen Android activity, in which the player draws paths
 * that guide ships into ports. The activity builds the GL surface, a banner layout, music and
 * sound effects, then hands a main-menu layer to the shared Director. Nested layers form the
 * screens, and each screen moves to the next by wrapping a new Scene with newScene for a timed
 * transition. The play layer runs a 0.04 s tick that spawns ships, moves them along finger-drawn
 * paths, detects collisions and obstacle hits, and scores ships that reach their port. Screens
 * share state through static fields of this class and of Global (scale factors, sound state,
 * selected map, scores, lives), so the order in which onStart and the layer constructors set them
 * matters.
 */
package com.seldebex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.apperhand.device.android.AndroidSDKProvider;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.pontiflex.mobile.webview.sdk.AdManagerFactory;
import com.pontiflex.mobile.webview.sdk.IAdManager;

import java.lang.reflect.Constructor;
import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.actions.ActionManager;
import org.cocos2d.actions.interval.FadeIn;
import org.cocos2d.actions.interval.IntervalAction;
import org.cocos2d.actions.interval.ScaleBy;
import org.cocos2d.actions.interval.Sequence;
import org.cocos2d.layers.Layer;
import org.cocos2d.menus.Menu;
import org.cocos2d.menus.MenuItemImage;
import org.cocos2d.menus.MenuItemToggle;
import org.cocos2d.nodes.Director;
import org.cocos2d.nodes.Scene;
import org.cocos2d.nodes.Sprite;
import org.cocos2d.nodes.TextureManager;
import org.cocos2d.opengl.CCGLSurfaceView;
import org.cocos2d.opengl.Primitives;
import org.cocos2d.opengl.Texture2D;
import org.cocos2d.transitions.TransitionScene;
import org.cocos2d.types.CCMacros;
import org.cocos2d.types.CCPoint;
import org.cocos2d.types.CCRect;
import org.cocos2d.types.CCSize;

import com.seldebex.MyShip.MyShipType;
import com.seldebex.MyShip.PlaneStatus;

/**
 * Owns the Android lifecycle; the static fields below are read directly by the nested static layer
 * classes, so they hold game-wide state for as long as the class is loaded.
 */
public class Harbor extends Activity {

	/**
	 * Created in onCreate and attached to the Director in onStart, so onStart depends on onCreate
	 * having run first.
	 */
	private CCGLSurfaceView		mGLSurfaceView;	
	/**
	 * Banner built once in SetupAds; PlayScene detaches it from m_Layout and MainMenu puts it
	 * back, coordinated through m_fRemoveAds.
	 */
	public static AdView adView;
	public static final String ADMOB_ID = "YOUR_ADMOB_ID";	
	/**
	 * Vertical layout laid over the GL surface; the banner is its only child, so it sits at the
	 * top of the screen.
	 */
	public static LinearLayout m_Layout;
	public static final String PSOT_ID = "";
	public static final String APP_ID = "YOUR_APP_ID";	
	/**
	 * True while the banner is detached from m_Layout. PlayScene sets it after removing the view
	 * and MainMenu clears it after re-adding, so the re-add only follows a removal; Android throws
	 * IllegalStateException when a view that already has a parent is added again.
	 */
	public static boolean m_fRemoveAds = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before any content view is set; Android rejects window features requested
        // after setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        AndroidSDKProvider.initSDK(this);
        // The registration check runs once per activity creation, and the result is copied into
        // G.regDone, which the menus read to decide whether lives and the second map are limited.
        IAdManager adManager = AdManagerFactory.createInstance(getApplication());
		if (adManager.hasValidRegistrationData())
		{
			G.regDone = true;
		}
		else
		{
			G.regDone = false;
		}
		G.firstView = 0;
                   
		// The GL surface is the base content view; SetupAds later stacks the banner layout on top
		// of it with addContentView, so this call must come first.
		mGLSurfaceView = new CCGLSurfaceView(this);
		setContentView(mGLSurfaceView);		
		// Runs before onStart, so g_bSoundState is already true when loadMusic checks it.
		initValue();
		SetupAds();
	}

	/**
	 * Shared with the nested layers: soundOn pauses and restarts this player, and playSound plays
	 * through m_Sound.
	 */
	public static MediaPlayer m_pMusicPlayer = null;
	public static SoundPool m_Sound = null; 
	/**
	 * Sample ids returned by SoundPool.load, indexed by the nType argument of playSound.
	 */
	private static int[] m_nSoundArray = null;
	
	private void loadMusic()
	{
		// MediaPlayer.create returns null when the resource cannot be prepared, which is why start
		// is guarded by a null check; music starts only if sound is enabled.
		if (m_pMusicPlayer != null)
			m_pMusicPlayer.release();
		m_pMusicPlayer = MediaPlayer.create(this, R.raw.music);  
		if (Global.g_bSoundState && m_pMusicPlayer != null)
		{
			m_pMusicPlayer.start();
			m_pMusicPlayer.setLooping(true);
		}
	}

	private void loadSound()
	{
		// A pool with one stream, so at most one effect sounds at a time.
		if (m_Sound != null)
			m_Sound.release();
		m_Sound = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		// Six slots in a fixed order: playSound(0) on a crash, 2 when a ship is scored, 3 when a
		// path is accepted at a port, 4 when a ship is touched, 5 when a touch lands on an
		// obstacle.
		m_nSoundArray = new int[6];
		m_nSoundArray[0] = m_Sound.load(this, R.raw.crash, 1);
		m_nSoundArray[1] = m_Sound.load(this, R.raw.land, 1);
		m_nSoundArray[2] = m_Sound.load(this, R.raw.land_success, 1);
		m_nSoundArray[3] = m_Sound.load(this, R.raw.target_succsess, 1);
		m_nSoundArray[4] = m_Sound.load(this, R.raw.touch, 1);
		m_nSoundArray[5] = m_Sound.load(this, R.raw.touch_fail, 1);
	}

	public void SetupAds() {
		m_Layout = new LinearLayout(this);
		// Children stack from the top down.
		m_Layout.setOrientation(LinearLayout.VERTICAL);
		// addContentView adds the layout above the GL surface without replacing it; FILL_PARENT
		// spans the whole window.
		addContentView(m_Layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		
		adView = new AdView(this, AdSize.BANNER, ADMOB_ID);
		// The banner starts attached, so MainMenu's re-add check is skipped on the first menu.
		m_fRemoveAds = false;
		ViewGroup.LayoutParams prop = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		m_Layout.addView(adView, prop);
		// The ad is requested once here; later screens only change visibility or detach and
		// re-attach the same view.
		AdRequest request = new AdRequest();
		adView.loadAd(request);		
	}

    @Override
    public void onStart() {
        super.onStart();
		
		// Must run before MainMenu is constructed below, because its constructor reads
		// scaled_width, scaled_height, camera_width and camera_height.
		getScaledCoordinate();
		// onStart runs each time the activity becomes visible, so the player and the sound pool
		// are released and created again each time.
		loadMusic();
		loadSound();
		
        // The Director needs its surface attached before runWithScene starts drawing the first
        // scene.
        Director.sharedDirector().attachInView(mGLSurfaceView);
        Scene scene = Scene.node();
        scene.addChild(new MainMenu());
        Director.sharedDirector().runWithScene(scene);
	}

	/**
	 * Resets shared settings at activity creation; the zero scales are overwritten by
	 * getScaledCoordinate in onStart, and the zero total is replaced by the stored best in
	 * PlayScene.loadScore.
	 */
	static void initValue()
    {
    	Global.g_fScaleX = 0.0f;
		Global.g_fScaleY = 0.0f;
    	Global.g_bSoundState = true;
    	Global.g_nSelectedMapType = MAP_TYPE.PLACE_1;
    	Global.g_nTotalScore = 0;
    	Global.g_nScore = 0;
    }

	@Override
    public void onPause() {
        super.onPause();
		if (m_pMusicPlayer.isPlaying())
		{
			m_pMusicPlayer.pause();
		}
        // Pausing the Director stops scheduled ticks and drawing until onResume resumes it.
        Director.sharedDirector().pause();
	}
    
    @Override
    public void onResume() {
        super.onResume();
        Director.sharedDirector().resume();
	}
	
    @Override
    public void onDestroy(){
		super.onDestroy();
		if (m_pMusicPlayer.isPlaying())
		{
			m_pMusicPlayer.stop();
		}
		m_pMusicPlayer.release();
		m_pMusicPlayer = null;
		// The action and texture managers are shared instances, so their contents are cleared
		// explicitly when the activity is destroyed.
		ActionManager.sharedManager().removeAllActions();
		TextureManager.sharedTextureManager().removeAllTextures();
    }
	
	/**
	 * Display size and the factors that map the 480x320 design layout onto it; static so the
	 * static nested layers can read them.
	 */
	private static float camera_width = 0.0f; 
	private static float camera_height = 0.0f;
	private static float scaled_width = 0.0f;
	private static float scaled_height = 0.0f;
	/**
	 * Divides the real display by the 480x320 design size. For an 800x480 display: scaled_width =
	 * 800 / 480 ≈ 1.667 and scaled_height = 480 / 320 = 1.5; the results are also copied into
	 * Global.
	 */
	private void getScaledCoordinate()
    {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		Harbor.this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		camera_width = displayMetrics.widthPixels;
		camera_height = displayMetrics.heightPixels;
		scaled_width = camera_width / 480.0f;
		scaled_height = camera_height / 320.0f;

		Global.g_fScaleX = scaled_width;
		Global.g_fScaleY = scaled_height;
		Global.g_nScreenWidth = camera_width;
		Global.g_nScreenHeight = camera_height;
	}

	/**
	 * Main menu layer: restores the banner, shows the background and three menu items (play, map
	 * select, sound toggle), and routes taps to the methods named in loadButtons.
	 */
	static class MainMenu extends Layer {
        public MainMenu() {
            // Puts the banner back only after PlayScene has detached it; the flag is then cleared
            // so a second menu cannot add it twice.
            if ((adView != null) && Harbor.m_fRemoveAds) {
            	Harbor.m_Layout.addView(adView);
            }
			Harbor.m_fRemoveAds = false;			
			Harbor.adView.setVisibility(1);

			// Play from this menu always uses the first map, whatever was chosen before.
			Global.g_nSelectedMapType = MAP_TYPE.PLACE_1;
            Sprite background = Sprite.sprite("gfx/mainBG.png");
            // Scaled by the same factors as every other node and centred, so it covers the
            // display.
            background.setScaleX(scaled_width);
            background.setScaleY(scaled_height);
            background.setPosition(camera_width / 2, camera_height / 2);
            addChild(background, 0);
            loadButtons();
        }

        private void loadButtons() {
            // The last argument is a method name that the menu item invokes by that name on this
            // target, so renaming gamePlay breaks the button without a compile error.
            MenuItemImage playBt = MenuItemImage.item("gfx/gameButtonActive-hd.png", 
            		                         "gfx/gameButton-hd.png", this, "gamePlay");
            playBt.setScaleX(scaled_width * 0.5f);
            playBt.setScaleY(scaled_height * 0.5f);
	        // Positions are given in 480x320 design units and multiplied by the scale; for example
	        // y = 200 on a 480-pixel-high display becomes 200 * 1.5 = 300.
	        playBt.setPosition(camera_width / 2, 200 * scaled_height);
        	
            MenuItemImage mapsBt = MenuItemImage.item("gfx/levelSelectButtonActive-hd.png", 
    		                         "gfx/levelSelectButton-hd.png", this, "selectMaps");
	        mapsBt.setScaleX(scaled_width * 0.5f);
	        mapsBt.setScaleY(scaled_height * 0.5f);
	        mapsBt.setPosition(130 * scaled_width, 70 * scaled_height);
            
            // A two-state toggle: index 0 shows the on image and index 1 the off image; every tap
            // calls soundOn.
            MenuItemToggle soundToggle = MenuItemToggle.item(this, "soundOn",
            		                                         MenuItemImage.item("gfx/musicOnOff_on-hd.png", 
            		                                        		                "gfx/musicOnOff_on-hd.png"),
                                                             MenuItemImage.item("gfx/musicOnOff_off-hd.png", 
                                                            		            "gfx/musicOnOff_off-hd.png"));
            soundToggle.setScaleX(scaled_width * 0.5f);
            soundToggle.setScaleY(scaled_height * 0.5f);
            soundToggle.setPosition(430 * scaled_width, 30 * scaled_height);
            // The initial index mirrors g_bSoundState so the toggle shows the current state.
            if (Global.g_bSoundState) soundToggle.setSelectedIndex(0);
            else soundToggle.setSelectedIndex(1);
             
            Menu menu = Menu.menu(playBt, mapsBt, soundToggle);
            // With the menu at the origin, the items' positions are absolute screen positions.
            menu.setPosition(0, 0);
            addChild(menu, 0);
        }

		/**
		 * Without valid registration, play is refused once Global.g_nLifes reaches zero; otherwise
		 * one life is spent per start. For example with 1 life left the game starts and lives
		 * become 0, and the next attempt opens the dialog.
		 */
		public void gamePlay() {
			if (!G.regDone && Global.g_nLifes <= 0)
			{
				showAlertDialog();
			}
			else
			{
				Global.g_nSelectedMapType = MAP_TYPE.PLACE_1;
				Global.g_nLifes--;
	            Scene scene = Scene.node();
	            scene.addChild(new PlayScene(), -1);
	            Director.sharedDirector().replaceScene(newScene(0.5f, scene));				
			}
        }
		
		/**
		 * Non-cancelable, so only a button closes it: SIGNUP starts another activity and finishes
		 * the current one, EXIT only dismisses the dialog.
		 */
		public void showAlertDialog()
		{
			AlertDialog.Builder alert = new AlertDialog.Builder(Director.sharedDirector().getActivity());
			alert.setTitle("Attention!")
				 .setMessage("In order to continue playing, please either sign up or purchase the full version. Sign up is a free process.")
				 .setPositiveButton("SIGNUP", new DialogInterface.OnClickListener() { 
					 public void onClick(DialogInterface dialog,int which) { 
				      Director.sharedDirector().getActivity().startActivity(new Intent(Director.sharedDirector().getActivity(), PontiflexWebviewSDKDemoActivity.class));
				      Director.sharedDirector().getActivity().finish();
				} })
				.setNegativeButton("EXIT", new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int which) {
												}
											}).setCancelable(false);
			alert.show();
		}
		
        /**
         * Switches to the map-selection layer with a 0.5 s transition.
         */
        public void selectMaps() {
            Scene scene = Scene.node();
            scene.addChild(new MapScene(), -1);
            Director.sharedDirector().replaceScene(newScene(0.5f, scene));				
        }
        
        /**
         * Flips the shared sound flag and the music together; playSound reads the same flag, so
         * effects follow the toggle too.
         */
        public void soundOn() {
        	if (Global.g_bSoundState)
        	{
        		m_pMusicPlayer.pause();
        		Global.g_bSoundState = false;
        	}
        	else
        	{
        		m_pMusicPlayer.start();
				m_pMusicPlayer.setLooping(true);    
        		Global.g_bSoundState = true;
        	}
        }
	}
	
	/**
	 * Map-selection layer: two map buttons and a main-menu button; picking a map sets
	 * Global.g_nSelectedMapType before PlayScene reads it.
	 */
	static class MapScene extends Layer {
        public MapScene() {
			Harbor.adView.setVisibility(1);

			Sprite sp = Sprite.sprite("gfx/boardSelectBG.png");
            sp.setScaleX(scaled_width);
            sp.setScaleY(scaled_height);
            sp.setPosition(camera_width / 2, camera_height / 2);
            addChild(sp, 0);
            loadButtons();
        }
		/**
		 * Menu items call PlayGame1, PlayGame2 and goToMainMenu by name.
		 */
		private void loadButtons() {
			MenuItemImage placeBt1 = MenuItemImage.item("gfx/level1Button-hd.png", 
			                                              "gfx/level1ButtonActive-hd.png", this, "PlayGame1");
			placeBt1.setScaleX(scaled_width * 0.5f);
			placeBt1.setScaleY(scaled_height * 0.5f);
			placeBt1.setPosition(scaled_width * 130, scaled_height * 130);
			
			MenuItemImage placeBt2 = MenuItemImage.item("gfx/level2Button-hd.png", 
			                                             "gfx/level2ButtonActive-hd.png", this, "PlayGame2");
			placeBt2.setScaleX(scaled_width * 0.5f);
			placeBt2.setScaleY(scaled_height * 0.5f);
			placeBt2.setPosition(scaled_width * 340, scaled_height * 130);
			
			MenuItemImage mainMenuBt = MenuItemImage.item("gfx/MainMenu-hd.png", 
			                                             "gfx/MainMenuActive-hd.png", this, "goToMainMenu");
			mainMenuBt.setScaleX(scaled_width * 0.5f);
			mainMenuBt.setScaleY(scaled_height * 0.5f);
			mainMenuBt.setPosition(80 * scaled_width, 30 * scaled_height);

            Menu  menu = Menu.menu(placeBt1, placeBt2, mainMenuBt);
            menu.setPosition(0, 0);
            addChild(menu, 1);
        }

		/**
		 * Same non-cancelable prompt as in MainMenu: SIGNUP starts another activity and finishes
		 * the current one, EXIT only dismisses.
		 */
		public void showAlertDialog()
		{
			AlertDialog.Builder alert = new AlertDialog.Builder(Director.sharedDirector().getActivity());
			alert.setTitle("Attention!")
				 .setMessage("In order to continue playing, please either sign up or purchase the full version. Sign up is a free process.")
				 .setPositiveButton("SIGNUP", new DialogInterface.OnClickListener() { 
					 public void onClick(DialogInterface dialog,int which) { 
				      Director.sharedDirector().getActivity().startActivity(new Intent(Director.sharedDirector().getActivity(), PontiflexWebviewSDKDemoActivity.class));
				      Director.sharedDirector().getActivity().finish();
				} })
				.setNegativeButton("EXIT", new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int which) {
												}
											}).setCancelable(false);
			alert.show();
		 }
		
        /**
         * Without valid registration, the second map is always refused and the first map is
         * refused once lives reach zero; otherwise PlayScene starts and a life is spent.
         */
        private void enterGame()
        {
			if (!G.regDone && (Global.g_nLifes <= 0 || Global.g_nSelectedMapType == MAP_TYPE.PLACE_2))
			{
				showAlertDialog();
			}
			else
			{
	            Scene scene = Scene.node();
	            scene.addChild(new PlayScene(), -1);
	            Director.sharedDirector().replaceScene(newScene(0.5f, scene));				
	            // The PlayScene constructor has already run, so decrementing after the replace has
	            // no effect on the new scene.
	            Global.g_nLifes--;				
			}
        }
        public void PlayGame1() {
            // The map type must be set before enterGame, since both its check and the PlayScene
            // constructor read it.
            Global.g_nSelectedMapType = MAP_TYPE.PLACE_1;
        	enterGame();
        }
		public void PlayGame2() {
			Global.g_nSelectedMapType = MAP_TYPE.PLACE_2;
        	enterGame();
		}
		
        public void goToMainMenu() {
            Scene scene = Scene.node();
            scene.addChild(new MainMenu(), -1);
            Director.sharedDirector().replaceScene(newScene(0.5f, scene));				
        }
	}
	
	/**
	 * Play layer. The constructor builds the map, HUD and port geometry, then initGame schedules
	 * MoveAction; touches select a ship and record a path, draw renders the paths as dashed lines,
	 * and a crash stops the tick and leads to the game-over menu.
	 */
	static class PlayScene extends Layer {
		/**
		 * Size of the port arrays; map 1 fills indexes 0 to 3 and map 2 fills 0 to 2, so the
		 * remaining slots stay null.
		 */
		static final int SHIP_PORT_COUNT = 7;
		/**
		 * Starting spawn interval in ticks; setShipAppearTime shortens it as the score rises.
		 */
		static int ADD_SHIP_COUNT = 80;
		/**
		 * Must match the number of rectangles each map loader fills, because isCrash and
		 * isTouchEnablePoint loop up to these counts.
		 */
		static int OBSTACLE_COUNT_1 = 30;
		static int OBSTACLE_COUNT_2 = 15;
		static int SHIP_PORT_COUNT_PLACE1 = 4;
		static int SHIP_PORT_COUNT_PLACE2 = 3;

		int  m_nLevel;
		/**
		 * Number of message images, named 0 to 5, that loadMessage picks from.
		 */
		int  MESSAGE_COUNT = 6;
		/**
		 * Tick period in seconds for MoveAction, i.e. 25 ticks per second.
		 */
		float  TIMER_INTERVAL = 0.04f;
		float  SCORE_FONT_SIZE_SCALE = 0.65f;
        boolean  m_bSelect;	
		
		/**
		 * Static counters are shared by every PlayScene; s_cntAddShip is reset in initGame, while
		 * tagPlane keeps increasing across games.
		 */
		static int  s_cntAddPlane = ADD_SHIP_COUNT;
		static int  s_cntAddShip = ADD_SHIP_COUNT;
		static int  tagPlane = 0;		
		/**
		 * Gate of a port: the direction from point1 to point2, turned by -90 degrees, is the
		 * heading a path must roughly follow when it enters the port.
		 */
		class ShipPortGate
		{
			CCPoint point1;
			CCPoint point2;
			boolean isRight;
			float angle;
			
			public ShipPortGate(CCPoint p1, CCPoint p2, boolean b, float a)
			{
				point1 = p1;
				point2 = p2;
				isRight = b;
				angle = a;
			}
		};
		int m_nMessageType;
		Sprite m_messageSprite;
		Sprite m_ship;
        Sprite m_GameOverSprite;
        Menu  m_GameOverMenu;
		private Sprite m_crashSprite;
        /**
         * Number of crash frames shown so far; crashAction ends the animation at 4.
         */
        private int m_nCrashFrameNum;
		
        /**
         * Ships in play; scored ships are removed in MoveAction and the list is emptied in onExit.
         */
        ArrayList<MyShip>  m_arrayShip;
		Sprite m_Hint;
		Sprite[] m_Messages;
		/**
		 * Gates and centres are indexed by port number, the same index as m_rectShipPort.
		 */
		ShipPortGate[] m_Gate;
		CCPoint[] m_ShipPortCenter;
		/**
		 * Checked by the touch handlers and draw; initGame sets it to false.
		 */
		boolean m_bGamePause;
		@Override
		public void onExit() {
		    super.onExit();
            if (m_arrayShip != null)
            {
                m_arrayShip.removeAll(m_arrayShip);
            }
		}
        /**
         * The order is required: the scale factors are set before the loaders use them, loadScore
         * reads the stored best before setHiScore shows it, loadScoreRC creates the score sprites
         * setScore updates, and loadButtons creates m_Hint before initGame schedules the tick that
         * moves it.
         */
        public PlayScene() {
			Harbor.adView.setVisibility(View.VISIBLE);
			// The banner is taken out of the layout for play; m_fRemoveAds tells MainMenu to add
			// it back.
			Harbor.m_Layout.removeView(adView);
			m_fRemoveAds = true;	
			isTouchEnabled_ = true;
			m_nScore = 0;
			Global.g_nScore = 0;
			
			m_bMessageAction = false;
			m_nLineDraw = 0;
			m_nMessageActionTime = 0;
			m_shipSelect = null;
			m_nMessageCount = 0;
			m_bTouchEnabledPoint = true;
			// Spawning starts at the default interval each game.
			m_nShipAppearTime = ADD_SHIP_COUNT;

			m_ScreenSize = Director.sharedDirector().winSize();
			// These factors come from the Director's window size, while the menus use the display
			// metrics; for a 960x640 window they are 2 and 2.
			m_fScaleX = m_ScreenSize.width / 480.0f;
			m_fScaleY = m_ScreenSize.height / 320.0f;
			
        	loadMaps();
            loadButtons();
            loadCoordinateInformation();
            loadScore();
            loadScoreRC();
            setHiScore();
            
            initGame();
        }
		
		/**
		 * Plays the effect in slot nType at full volume on both sides, priority 0, no loop, normal
		 * rate; nothing plays when sound is off.
		 */
		private void playSound(int nType)
		{
			if (Global.g_bSoundState)
			{
				m_Sound.play(m_nSoundArray[nType], 1, 1, 0, 0, 1);
			}
		}
		
		/**
		 * Port and obstacle rectangles are in design coordinates with y measured from the top,
		 * scaled to the screen; ports are tested against raw touch positions and obstacles against
		 * GL positions with y flipped.
		 */
		CCRect m_rectShipPort[];
        CCRect m_rectObstacle1[];
		CCRect m_rectObstacle2[];

        /**
         * Allocates the per-port arrays and fills them for the selected map. Only that map's
         * obstacle array is created, so every later obstacle test must branch on the same map
         * type.
         */
        private void loadCoordinateInformation()
        {
            m_rectShipPort = new CCRect[SHIP_PORT_COUNT];
            m_Gate = new ShipPortGate[SHIP_PORT_COUNT];
            m_ShipPortCenter = new CCPoint[SHIP_PORT_COUNT];
            
            if (Global.g_nSelectedMapType == MAP_TYPE.PLACE_1)
            {
				loadFirstPlaceInformation();
            }
            else if (Global.g_nSelectedMapType == MAP_TYPE.PLACE_2)
            {
            	loadSecondPlaceInformation();
            }
        }

        private void loadFirstPlaceInformation()
        {
            m_rectObstacle1 = new CCRect[OBSTACLE_COUNT_1];
            
			// Rectangle and centre describe the same port in flipped frames: port 0 spans y 215 to
			// 255 from the top, which is 65 to 105 from the bottom on a 320-high layout, and that
			// range holds its centre (135, 70).
			m_rectShipPort[0] = CCRect.make(130 * m_fScaleX, 215 * m_fScaleY, 35 * m_fScaleX, 40 * m_fScaleY);
			m_rectShipPort[1] = CCRect.make(280 * m_fScaleX, 174 * m_fScaleY, 35 * m_fScaleX, 40 * m_fScaleY);
			m_rectShipPort[2] = CCRect.make(130 * m_fScaleX, 40 * m_fScaleY, 35 * m_fScaleX, 40 * m_fScaleY);
			m_rectShipPort[3] = CCRect.make(310 * m_fScaleX, 40 * m_fScaleY, 35 * m_fScaleX, 40 * m_fScaleY);

			// Gate points are in GL coordinates. At scale 1, gate 0 gives point2 - point1 = (20,
			// -17), an angle near -40.4 degrees, so the required heading is about -130.4 degrees.
			m_Gate[0] = new ShipPortGate(CCPoint.ccp(145 * m_fScaleX, 100 * m_fScaleY), 
										 CCPoint.ccp(165 * m_fScaleX, 83 * m_fScaleY), 
										 true, 
										 0.0f);
			m_Gate[1] = new ShipPortGate(CCPoint.ccp(303 * m_fScaleX, 112 * m_fScaleY), 
										 CCPoint.ccp(285 * m_fScaleX, 130 * m_fScaleY), 
										 true, 
										 0.0f);
			m_Gate[2] = new ShipPortGate(CCPoint.ccp(135 * m_fScaleX, 247 * m_fScaleY), 
										 CCPoint.ccp(135 * m_fScaleX, 274 * m_fScaleY), 
										 true, 
										 0.0f);
			m_Gate[3] = new ShipPortGate(CCPoint.ccp(315 * m_fScaleX, 242 * m_fScaleY), 
										 CCPoint.ccp(315 * m_fScaleX, 272 * m_fScaleY), 
										 true, 
										 0.0f);
			
			// Centres are in GL coordinates (y up) and become the final path point once a stroke
			// is accepted at the port.
			m_ShipPortCenter[0] = CCPoint.ccp(135 * m_fScaleX, 70 * m_fScaleY);
			m_ShipPortCenter[1] = CCPoint.ccp(315 * m_fScaleX, 140 * m_fScaleY);
			m_ShipPortCenter[2] = CCPoint.ccp(160 * m_fScaleX, 260 * m_fScaleY);
			m_ShipPortCenter[3] = CCPoint.ccp(345 * m_fScaleX, 257 * m_fScaleY);
			
			// A ship position or touch point inside any of these 30 boxes counts as blocked.
			m_rectObstacle1[0] = CCRect.make(0, 200 * m_fScaleY, 50 * m_fScaleX, 120 * m_fScaleY);
			m_rectObstacle1[1] = CCRect.make(0, 195 * m_fScaleY, 41 * m_fScaleX, 5 * m_fScaleY);
			m_rectObstacle1[2] = CCRect.make(0, 180 * m_fScaleY, 13 * m_fScaleX, 15 * m_fScaleY);
			m_rectObstacle1[3] = CCRect.make(0, 174 * m_fScaleY, 12 * m_fScaleX, 8 * m_fScaleY);
			m_rectObstacle1[4] = CCRect.make(13 * m_fScaleX, 190 * m_fScaleY, 21 * m_fScaleX, 6 * m_fScaleY);
			m_rectObstacle1[5] = CCRect.make(12 * m_fScaleX, 185 * m_fScaleY, 13 * m_fScaleX, 5 * m_fScaleY);
			m_rectObstacle1[6] = CCRect.make(48 * m_fScaleX, 216 * m_fScaleY, 17 * m_fScaleX, 100 * m_fScaleY);
			m_rectObstacle1[7] = CCRect.make(55 * m_fScaleX, 286 * m_fScaleY, 87 * m_fScaleX, 30 * m_fScaleY);
			m_rectObstacle1[8] = CCRect.make(55 * m_fScaleX, 243 * m_fScaleY, 15 * m_fScaleX, 44 * m_fScaleY);
			m_rectObstacle1[9] = CCRect.make(92 * m_fScaleX, 231 * m_fScaleY, 20 * m_fScaleX, 21 * m_fScaleY);
			m_rectObstacle1[10] = CCRect.make(78 * m_fScaleX, 246 * m_fScaleY, 17 * m_fScaleX, 21 * m_fScaleY);
			m_rectObstacle1[11] = CCRect.make(70 * m_fScaleX, 256 * m_fScaleY, 15 * m_fScaleX, 22 * m_fScaleY);
			m_rectObstacle1[12] = CCRect.make(85 * m_fScaleX, 237 * m_fScaleY, 10 * m_fScaleX, 10 * m_fScaleY);
			m_rectObstacle1[13] = CCRect.make(95 * m_fScaleX, 226 * m_fScaleY, 13 * m_fScaleX, 6 * m_fScaleY);
			m_rectObstacle1[14] = CCRect.make(74 * m_fScaleX, 247 * m_fScaleY, 6 * m_fScaleX, 11 * m_fScaleY);
			m_rectObstacle1[15] = CCRect.make(95 * m_fScaleX, 251 * m_fScaleY, 11 * m_fScaleX, 17 * m_fScaleY);
			m_rectObstacle1[16] = CCRect.make(110 * m_fScaleX, 238 * m_fScaleY, 8 * m_fScaleX, 11 * m_fScaleY);
			m_rectObstacle1[17] = CCRect.make(130 * m_fScaleX, 296 * m_fScaleY, 11 * m_fScaleX, 20 * m_fScaleY);
			m_rectObstacle1[18] = CCRect.make(70 * m_fScaleX, 278 * m_fScaleY, 30 * m_fScaleX, 9 * m_fScaleY);
			
			m_rectObstacle1[19] = CCRect.make(357 * m_fScaleX, 165 * m_fScaleY, 13 * m_fScaleX, 67 * m_fScaleY);
			m_rectObstacle1[20] = CCRect.make(367 * m_fScaleX, 172 * m_fScaleY, 18 * m_fScaleX, 56 * m_fScaleY);
			m_rectObstacle1[21] = CCRect.make(345 * m_fScaleX, 178 * m_fScaleY, 13 * m_fScaleX, 52 * m_fScaleY);
			m_rectObstacle1[22] = CCRect.make(332 * m_fScaleX, 188 * m_fScaleY, 14 * m_fScaleX, 46 * m_fScaleY);
			m_rectObstacle1[23] = CCRect.make(323 * m_fScaleX, 193 * m_fScaleY, 10 * m_fScaleX, 43 * m_fScaleY);
			m_rectObstacle1[24] = CCRect.make(315 * m_fScaleX, 201 * m_fScaleY, 8 * m_fScaleX, 36 * m_fScaleY);
			m_rectObstacle1[25] = CCRect.make(309 * m_fScaleX, 210 * m_fScaleY, 6 * m_fScaleX, 27 * m_fScaleY);
			
			m_rectObstacle1[26] = CCRect.make(60 * m_fScaleX, 0 * m_fScaleY, 367 * m_fScaleX, 39 * m_fScaleY);
			
			m_rectObstacle1[27] = CCRect.make(198 * m_fScaleX, 38 * m_fScaleY, 25 * m_fScaleX, 30 * m_fScaleY);
			m_rectObstacle1[28] = CCRect.make(233 * m_fScaleX, 37 * m_fScaleY, 189 * m_fScaleX, 9 * m_fScaleY);
			m_rectObstacle1[29] = CCRect.make(380 * m_fScaleX, 44 * m_fScaleY, 40 * m_fScaleX, 24 * m_fScaleY);
   	    }
        
        
        /**
         * Second map: three ports and 15 obstacle boxes, filled the same way as the first map.
         */
        private void loadSecondPlaceInformation()
        {
            m_rectObstacle2 = new CCRect[OBSTACLE_COUNT_2];
			m_rectShipPort[0] = CCRect.make(208 * m_fScaleX, 43 * m_fScaleY, 35 * m_fScaleX, 40 * m_fScaleY);
			m_rectShipPort[1] = CCRect.make(60 * m_fScaleX, 180 * m_fScaleY, 30 * m_fScaleX, 45 * m_fScaleY);
			m_rectShipPort[2] = CCRect.make(368 * m_fScaleX, 215 * m_fScaleY, 35 * m_fScaleX, 40 * m_fScaleY);
			
			// Gate 0 here gives point2 - point1 = (0, 23), an angle of 90 degrees, so the required
			// heading is 0 degrees: paths must enter moving toward positive x.
			m_Gate[0] = new ShipPortGate(CCPoint.ccp(212 * m_fScaleX, 246 * m_fScaleY), 
					 					 CCPoint.ccp(212 * m_fScaleX, 269 * m_fScaleY), 
					 					 true, 
					 					 0.0f);
			m_Gate[1] = new ShipPortGate(CCPoint.ccp(82 * m_fScaleX, 130 * m_fScaleY), 
					   					 CCPoint.ccp(82 * m_fScaleX, 102 * m_fScaleY), 
					   					 true, 
					   					 0.0f);
			m_Gate[2] = new ShipPortGate(CCPoint.ccp(390 * m_fScaleX, 70 * m_fScaleY), 
					   					 CCPoint.ccp(375 * m_fScaleX, 90 * m_fScaleY), 
					   					 true, 
					   					 0.0f);
			
			m_ShipPortCenter[0] = CCPoint.ccp(247 * m_fScaleX, 258 * m_fScaleY);
			m_ShipPortCenter[1] = CCPoint.ccp(50 * m_fScaleX, 117 * m_fScaleY);
			m_ShipPortCenter[2] = CCPoint.ccp(405 * m_fScaleX, 99 * m_fScaleY);

			// Same y-from-top frame as the first map's obstacles; isCrash flips GL y before
			// testing them.
			m_rectObstacle2[0] = CCRect.make(212 * m_fScaleX, 82 * m_fScaleY, 112 * m_fScaleX, 67 * m_fScaleY);
			m_rectObstacle2[1] = CCRect.make(213 * m_fScaleX, 149 * m_fScaleY, 62 * m_fScaleX, 7 * m_fScaleY);
			m_rectObstacle2[2] = CCRect.make(288 * m_fScaleX, 46 * m_fScaleY, 18 * m_fScaleX, 37 * m_fScaleY);
			m_rectObstacle2[3] = CCRect.make(0, 229 * m_fScaleY, 64 * m_fScaleX, 83 * m_fScaleY);
			m_rectObstacle2[4] = CCRect.make(416 * m_fScaleX, 237 * m_fScaleY, 64 * m_fScaleX, 83 * m_fScaleY);
			m_rectObstacle2[5] = CCRect.make(405 * m_fScaleX, 249 * m_fScaleY, 9 * m_fScaleX, 71 * m_fScaleY);
			m_rectObstacle2[6] = CCRect.make(385 * m_fScaleX, 262 * m_fScaleY, 21 * m_fScaleX, 58 * m_fScaleY);
			m_rectObstacle2[7] = CCRect.make(430 * m_fScaleX, 218 * m_fScaleY, 50 * m_fScaleX, 18 * m_fScaleY);
			m_rectObstacle2[8] = CCRect.make(465 * m_fScaleX, 208 * m_fScaleY, 15 * m_fScaleX, 10 * m_fScaleY);
			m_rectObstacle2[9] = CCRect.make(474 * m_fScaleX, 200 * m_fScaleY, 6 * m_fScaleX, 10 * m_fScaleY);
			m_rectObstacle2[10] = CCRect.make(424 * m_fScaleX, 231 * m_fScaleY, 10 * m_fScaleX, 9 * m_fScaleY);
			m_rectObstacle2[11] = CCRect.make(378 * m_fScaleX, 298 * m_fScaleY, 9 * m_fScaleX, 22 * m_fScaleY);
			m_rectObstacle2[12] = CCRect.make(368 * m_fScaleX, 308 * m_fScaleY, 10 * m_fScaleX, 12 * m_fScaleY);
			m_rectObstacle2[13] = CCRect.make(380 * m_fScaleX, 268 * m_fScaleY, 7 * m_fScaleX, 16 * m_fScaleY);
			m_rectObstacle2[14] = CCRect.make(362 * m_fScaleX, 314 * m_fScaleY, 10 * m_fScaleX, 6 * m_fScaleY);
        }
           
		/**
		 * Remaining ticks of the incoming-ship hint fade; set to 30 by AddShip.
		 */
		int  s_HintCount;
		int m_nScore;
		boolean m_bMessageAction;
		/**
		 * Set to zero in the constructor.
		 */
		int m_nLineDraw;	
		int m_nMessageActionTime;
		MyShip m_shipSelect;
		int m_nMessageCount;
		/**
		 * Cleared when a dragged point lands on an obstacle and set again when the finger lifts,
		 * so one blocked point ends the recording for that stroke.
		 */
		boolean m_bTouchEnabledPoint;		
		/**
		 * Current spawn interval in ticks.
		 */
		int m_nShipAppearTime;
		CCSize m_ScreenSize;
		float m_fScaleX;
		float m_fScaleY;
        /**
         * Resets spawning and the ship list, then starts the tick; s_cntAddShip starts at the
         * interval, so the first ship appears on the second tick.
         */
        private void initGame()
        {
        	m_nShipAppearTime = ADD_SHIP_COUNT;
        	s_cntAddShip = ADD_SHIP_COUNT;
        	m_bGamePause = false;
            if (m_arrayShip != null)
            {
                m_arrayShip.removeAll(m_arrayShip);
            }
            else
            {
                m_arrayShip = new ArrayList<MyShip>();
            }
            
            // The tick is scheduled by method name; pauseGame and the crash path stop it with the
            // same name.
            schedule("MoveAction", TIMER_INTERVAL);
        }
       
        /**
         * Spawns one ship of a random type 0 to 3 and shows the hint at its entry point. For
         * example Math.random() = 0.537 gives 53.7 % 4 = 1.7, so type 1.
         */
        private void AddShip()
        {
            int type = (int)(Math.random() * 100 % 4);
            MyShip ship = new MyShip(type);
            ship.setScaleX(scaled_width * 0.7f);
            ship.setScaleY(scaled_height * 0.7f);
            // Each ship gets a new tag from the shared counter.
            addChild(ship, 0, tagPlane);
            m_arrayShip.add(ship);
            tagPlane++;
            // The hint is moved to the new ship and reset to full opacity; MoveAction fades it
            // over the next 30 ticks.
            CCPoint pt = ship.hintPoint();
            m_Hint.setPosition(pt.x, pt.y);
            m_Hint.setOpacity(255);
            s_HintCount = 30;
        }
		
		/**
		 * Picks the spawn interval from the current score: below 15 it stays at 80, 15 to 19 gives
		 * 65, 20 to 50 gives 60, above 50 gives 50. Called after each spawn, so a new interval
		 * applies from the next ship.
		 */
		private void setShipAppearTime()
		{
			if (m_nScore >= 15 && m_nScore < 20)
			{
				m_nShipAppearTime = 65;
			}
			else if (m_nScore >= 20 && m_nScore <= 50)
			{
				m_nShipAppearTime = 60;
			}
			else if (m_nScore > 50)
			{
				m_nShipAppearTime = 50;
			}
		}
		
        /**
         * One game tick: spawn when due, fade the hint, test every pair of ships for danger and
         * collision, then move each ship and handle arrival or scoring.
         */
        public void MoveAction(float dt) {
            // The counter rises by one per tick and spawns once it passes the interval; with 80 it
            // counts 0 to 81, so ships come about every 82 ticks, roughly 3.3 s at 0.04 s per
            // tick.
            if (s_cntAddShip > m_nShipAppearTime) {
            	AddShip();
            	setShipAppearTime();
            	s_cntAddShip = 0;
            }
	    	else {
	    		s_cntAddShip ++;
	    	}

            // Opacity falls linearly from 255: at 30 it is 30 * 255 / 30 = 255, at 15 it is 127.
            if (s_HintCount > 0) {
            	m_Hint.setOpacity(s_HintCount * 255 / 30);
	    		s_HintCount --;
            }
            
            int nShipCount = m_arrayShip.size();

            // Every ordered pair is visited, so each pair of ships is checked twice per tick.
            for (int nIdx = 0; nIdx < nShipCount; nIdx++)
            {
                MyShip ship1 = m_arrayShip.get(nIdx);
                for (int i = 0; i < nShipCount; i++)
                {
                    MyShip ship2 = m_arrayShip.get(i);
                    if (!ship1.equals(ship2)) 
                    {
                    	// Ships still appearing or landing take part in neither the danger check
                    	// nor the collision check.
                    	if (ship1.m_nStatus == PlaneStatus.DISAPPEAR_STATUS || ship1.m_nStatus == PlaneStatus.LAND_STATUS 
                            || ship2.m_nStatus == PlaneStatus.DISAPPEAR_STATUS || ship2.m_nStatus == PlaneStatus.LAND_STATUS)
                        {
                    		continue;
                        }
                        checkDangerousState(ship1, ship2);
                        // A crash is either two zoomed frames overlapping or ship1 sitting on an
                        // obstacle; the tick is stopped and the method returns at once, so no ship
                        // moves further this tick.
                        if (CCRect.intersectsRect(ship1.GetZoomFrameRect(), ship2.GetZoomFrameRect()) 
                        		|| isCrash(ship1))
                        {
	            			unschedule("MoveAction");
	    					playSound(0);
                			crashFunc(ship1);
	            			return;
	            		}
	            	}
                }
                // A ship with no other ship to pair with still crashes on an obstacle.
                if (ship1.m_nStatus != PlaneStatus.DISAPPEAR_STATUS && ship1.m_nStatus != PlaneStatus.LAND_STATUS && isCrash(ship1))
                {
                	unschedule("MoveAction");
                	playSound(0);
                	crashFunc(ship1);
                	return;
                }

                // Each ship moves only after all of its pair checks for this tick.
                ship1.MoveAction();		
               	ship1.setDangerousState();
                
                // A ship that was sent to a port (OK status) and has used up its path points is
                // switched to LAND status, which also keeps it out of collisions and touch selection.
                if (ship1.m_nStatus == PlaneStatus.OK_STATUS && ship1.m_arrayPoint.size() == 0)
                {
                	ship1.setStatus(PlaneStatus.LAND_STATUS);
                }
                else if (ship1.m_nStatus == PlaneStatus.RELEASE_STATUS)
                {
                	m_nScore ++;
                	Global.g_nScore = m_nScore;
                	setScore();
					playSound(2);
					loadMessage(ship1);
                    m_arrayShip.remove(ship1);
                    // the list shrank, so keep the loop bounds in step
                    nShipCount--;
                    nIdx--;
                }
            }
        }

		/**
		 * Shows the first crash frame at the ship's position above everything else (z 100), then
		 * steps through the frames every 0.3 s.
		 */
		private void crashFunc(MyShip sp)
		{
        	m_nCrashFrameNum = 0;
            m_crashSprite = Sprite.sprite("gfx/e0_0.png");
            m_crashSprite.setScaleX(m_fScaleX);
            m_crashSprite.setScaleY(m_fScaleY);
            m_crashSprite.setPosition(sp.getPositionX(), sp.getPositionY());
            addChild(m_crashSprite, 100);
            schedule("crashAction", 0.3f);
		}
		
        /**
         * Trace: calls 1, 2 and 3 show e0_1, e0_2 and e0_3; on call 4 the counter reaches 4, the
         * last frame stays, the schedule stops, the score is saved and the game-over menu appears,
         * about 1.2 s after the crash.
         */
        public void crashAction(float dt) {
        	m_nCrashFrameNum ++;
        	int nFrame = m_nCrashFrameNum % 4;
        	String str;
        	if (m_nCrashFrameNum >= 4)
        	{
        		unschedule("crashAction");
                m_nCrashFrameNum = 0;
            	Texture2D tex1 = TextureManager.createTextureFromFilePath("gfx/e0_3.png");
            	m_crashSprite.setTexture(tex1);
    			TextureManager.sharedTextureManager().removeTexture(tex1);
            	saveScore();
            	actionGameOver();
        	}
        	else
        	{
            	str = String.format("gfx/e0_%d.png", nFrame);
            	Texture2D tex = TextureManager.createTextureFromFilePath(str);
            	m_crashSprite.setTexture(tex);
            	TextureManager.sharedTextureManager().removeTexture(tex);
        	}
        }

		
        /**
         * Marks both ships dangerous when they come within 60 design units and clears both,
         * resetting their status, once they are at least that far apart. At scale 1.5 the
         * threshold is 90 pixels; at exactly the threshold, a ship that was not dangerous is set
         * and then cleared in the same call.
         */
        private void checkDangerousState(MyShip sp1, MyShip sp2)
        {
            if (!sp1.equals(sp2)) {
                CCPoint pt1 = CCPoint.ccp(sp1.getPositionX(), sp1.getPositionY());
                CCPoint pt2 = CCPoint.ccp(sp2.getPositionX(), sp2.getPositionY());
                
                if (sp1.m_bDangerousState == false && CCPoint.ccpDistance(pt1, pt2) <= 60 * m_fScaleX) {
                    sp1.m_bDangerousState = true;
                    sp2.m_bDangerousState = true;
                }
                                
                if (sp1.m_bDangerousState && sp2.m_bDangerousState && CCPoint.ccpDistance(pt1, pt2) >= 60 * m_fScaleX) {
                    sp1.m_bDangerousState = false;
                    sp2.m_bDangerousState = false;
                    sp1.resetStatus();
                    sp2.resetStatus();
                    
                }
            }
        }

		Sprite m_scoreSp1;
		Sprite m_scoreSp10;
		Sprite m_scoreSp100;
		/**
		 * Splits the score into digits and gives each digit sprite the matching number image,
		 * moving the ones digit right as digits are added. For 47: n10 = 4 and n1 = 47 - 40 = 7,
		 * ones at x 138 and tens at x 120.
		 */
		private void setScore()
		{
			Texture2D texture;
			String str;
			
			
			// Below 10 only the ones sprite changes; the tens and hundreds sprites stay hidden
			// from loadScoreRC.
			if (m_nScore < 10)
			{
				str = String.format("gfx/num_%d.png", m_nScore);
				texture = TextureManager.sharedTextureManager().addImage(str);
				m_scoreSp1.setTexture(texture);
				m_scoreSp1.setPosition(120 * m_fScaleX, 300 * m_fScaleY);
				TextureManager.sharedTextureManager().removeTexture(texture);
			}
			else if (m_nScore >= 10 && m_nScore < 100)
			{
				int n10 = m_nScore / 10;
				int n1 = m_nScore - n10 * 10;
				str = String.format("gfx/num_%d.png", n1);
				texture = TextureManager.sharedTextureManager().addImage(str);
				m_scoreSp1.setTexture(texture);
				m_scoreSp1.setPosition(138 * m_fScaleX, 300 * m_fScaleY);
				TextureManager.sharedTextureManager().removeTexture(texture);

				str = String.format("gfx/num_%d.png", n10);
				texture = TextureManager.sharedTextureManager().addImage(str);
				m_scoreSp10.setTexture(texture);
				m_scoreSp10.setPosition(120 * m_fScaleX, 300 * m_fScaleY);
				TextureManager.sharedTextureManager().removeTexture(texture);
				
				m_scoreSp1.setVisible(true);
				m_scoreSp10.setVisible(true);
			}
			else if (m_nScore >= 100)
			{
				// For 137: n100 = 1, n10 = (137 - 100) / 10 = 3 and n1 = 137 - 100 - 30 = 7.
				int n100 = m_nScore / 100;
				int n10 = (m_nScore - n100 * 100) / 10;
				int n1 = m_nScore - n100 * 100 - n10 * 10;
				str = String.format("gfx/num_%d.png", n1);
				texture = TextureManager.sharedTextureManager().addImage(str);
				m_scoreSp1.setTexture(texture);
				m_scoreSp1.setPosition(156 * m_fScaleX, 300 * m_fScaleY);
				TextureManager.sharedTextureManager().removeTexture(texture);

				str = String.format("gfx/num_%d.png", n10);
				texture = TextureManager.sharedTextureManager().addImage(str);
				m_scoreSp10.setTexture(texture);
				m_scoreSp10.setPosition(138 * m_fScaleX, 300 * m_fScaleY);
				TextureManager.sharedTextureManager().removeTexture(texture);

				str = String.format("gfx/num_%d.png", n100);
				texture = TextureManager.sharedTextureManager().addImage(str);
				m_scoreSp100.setTexture(texture);
				m_scoreSp100.setPosition(120 * m_fScaleX, 300 * m_fScaleY);
				TextureManager.sharedTextureManager().removeTexture(texture);
						
				m_scoreSp1.setVisible(true);
				m_scoreSp10.setVisible(true);
				m_scoreSp100.setVisible(true);
			}
			
		}
		
		/**
		 * Builds the best-score digits once, from Global.g_nTotalScore as it is when the layer is
		 * constructed, so a new best does not show here until the next PlayScene.
		 */
		private void setHiScore()
		{
			Sprite sp1, sp2, sp3;
			String str;
			
			if (Global.g_nTotalScore < 10)
			{
				str = String.format("gfx/num_%d.png", Global.g_nTotalScore);
				sp1 = Sprite.sprite(str);
				sp1.setScaleX(m_fScaleX * SCORE_FONT_SIZE_SCALE);
				sp1.setScaleY(m_fScaleY * SCORE_FONT_SIZE_SCALE);
				sp1.setPosition(380 * m_fScaleX, 300 * m_fScaleY);
				addChild(sp1, 6, 1);
			}
			else if (Global.g_nTotalScore >= 10 && Global.g_nTotalScore < 100)
			{
				int n10 = Global.g_nTotalScore / 10;
				int n1 = Global.g_nTotalScore - n10 * 10;
				str = String.format("gfx/num_%d.png", n1);
				sp1 = Sprite.sprite(str);
				sp1.setScaleX(m_fScaleX * SCORE_FONT_SIZE_SCALE);
				sp1.setScaleY(m_fScaleY * SCORE_FONT_SIZE_SCALE);
				sp1.setPosition(400 * m_fScaleX, 300 * m_fScaleY);
				addChild(sp1, 6, 1);
				
				str = String.format("gfx/num_%d.png", n10);
				sp2 = Sprite.sprite(str);
				sp2.setScaleX(m_fScaleX * SCORE_FONT_SIZE_SCALE);
				sp2.setScaleY(m_fScaleY * SCORE_FONT_SIZE_SCALE);
				sp2.setPosition(380 * m_fScaleX, 300 * m_fScaleY);
				addChild(sp2, 6, 2);
			}
			else if (Global.g_nTotalScore >= 100)
			{
				// Digits are split the same way as in setScore, e.g. 205 gives 2, 0 and 5.
				int n100 = Global.g_nTotalScore / 100;
				int n10 = (Global.g_nTotalScore - n100 * 100) / 10;
				int n1 = Global.g_nTotalScore - n100 * 100 - n10 * 10;
				str = String.format("gfx/num_%d.png", n1);
				sp1 = Sprite.sprite(str);
				sp1.setScaleX(m_fScaleX * SCORE_FONT_SIZE_SCALE);
				sp1.setScaleY(m_fScaleY * SCORE_FONT_SIZE_SCALE);
				sp1.setPosition(416 * m_fScaleX, 300 * m_fScaleY);
				addChild(sp1, 6, 1);
				
				str = String.format("gfx/num_%d.png", n10);
				sp2 = Sprite.sprite(str);
				sp2.setScaleX(m_fScaleX * SCORE_FONT_SIZE_SCALE);
				sp2.setScaleY(m_fScaleY * SCORE_FONT_SIZE_SCALE);
				sp2.setPosition(398 * m_fScaleX, 300 * m_fScaleY);
				addChild(sp2, 6, 2);
				
				str = String.format("gfx/num_%d.png", n100);
				sp3 = Sprite.sprite(str);
				sp3.setScaleX(m_fScaleX * SCORE_FONT_SIZE_SCALE);
				sp3.setScaleY(m_fScaleY * SCORE_FONT_SIZE_SCALE);
				sp3.setPosition(380 * m_fScaleX, 300 * m_fScaleY);
				addChild(sp3, 6, 3);
			}
		}
		
		/**
		 * Adds the score and best-score labels and the three live score digit sprites, all
		 * starting at 0; only the ones digit is visible until the score reaches 10.
		 */
		private void loadScoreRC()
		{
			Sprite sp = Sprite.sprite("gfx/score.png");
			sp.setScaleX(m_fScaleX * 0.6f);
			sp.setScaleY(m_fScaleY * 0.6f);
			sp.setPosition(70 * m_fScaleX, 300 * m_fScaleY);
			addChild(sp, 2);
			
			Sprite sp1 = Sprite.sprite("gfx/hi_score.png");
			sp1.setScaleX(m_fScaleX * 0.5f);
			sp1.setScaleY(m_fScaleY * 0.5f);
			sp1.setPosition(320 * m_fScaleX, 300 * m_fScaleY);
			addChild(sp1, 2);
			
			m_scoreSp1 = Sprite.sprite("gfx/num_0.png");
			m_scoreSp1.setScaleX(m_fScaleX * SCORE_FONT_SIZE_SCALE);
			m_scoreSp1.setScaleY(m_fScaleY * SCORE_FONT_SIZE_SCALE);
			m_scoreSp1.setPosition(120 * m_fScaleX, 300 * m_fScaleY);
			addChild(m_scoreSp1, 6);
			
			m_scoreSp10 = Sprite.sprite("gfx/num_0.png");
			m_scoreSp10.setScaleX(m_fScaleX * SCORE_FONT_SIZE_SCALE);
			m_scoreSp10.setScaleY(m_fScaleY * SCORE_FONT_SIZE_SCALE);
			m_scoreSp10.setPosition(138 * m_fScaleX, 300 * m_fScaleY);
			addChild(m_scoreSp10, 6);
			
			m_scoreSp100 = Sprite.sprite("gfx/num_0.png");
			m_scoreSp100.setScaleX(m_fScaleX * SCORE_FONT_SIZE_SCALE);
			m_scoreSp100.setScaleY(m_fScaleY * SCORE_FONT_SIZE_SCALE);
			addChild(m_scoreSp100, 6);
			
			m_scoreSp10.setVisible(false);
			m_scoreSp100.setVisible(false);
		}
		
		/**
		 * Adds the game-over image and a tap-to-continue button above the play field (z 30); the
		 * button calls continueGame by name.
		 */
		private void actionGameOver()
		{
			m_GameOverSprite = Sprite.sprite("gfx/game_over.png");
			m_GameOverSprite.setScaleX(m_fScaleX * 0.5f);
			m_GameOverSprite.setScaleY(m_fScaleY * 0.5f);
			m_GameOverSprite.setPosition(m_ScreenSize.width / 2, m_ScreenSize.height / 2 + 50 * m_fScaleY);
			addChild(m_GameOverSprite, 30);

			MenuItemImage tap = MenuItemImage.item("gfx/tapToContinue-hd.png", 
					                                  "gfx/tapToContinueActive-hd.png", this, "continueGame");
			tap.setScaleX(m_fScaleX * 0.5f);
			tap.setScaleY(m_fScaleY * 0.5f);
			tap.setPosition(m_ScreenSize.width / 2, m_ScreenSize.height / 2 - 30 * m_fScaleY);
            m_GameOverMenu = Menu.menu(tap);
            m_GameOverMenu.setPosition(0, 0);
            addChild(m_GameOverMenu, 30);
		}
		/**
		 * Shows a random message image at the scored ship. For example Math.random() = 0.4321
		 * gives 432.1 % 6 = 0.1, so image 0.
		 */
		private void loadMessage(MyShip me)
		{
			m_bMessageAction = true;
            int nIdx = (int)(Math.random() * 1000 % MESSAGE_COUNT);
            CCPoint pt = CCPoint.ccp(me.getPositionX(), me.getPositionY());
            String str = String.format("gfx/%d.png", nIdx);
            Sprite sp = Sprite.sprite(str);
            
            sp.setScaleX(m_fScaleX * 0.5f);
			sp.setScaleY(m_fScaleY * 0.5f);
			sp.setPosition(pt.x, pt.y);
			// Each message gets a new tag from m_nMessageCount.
			addChild(sp, 10, m_nMessageCount++);
			
			IntervalAction action1, action2, action3;
			// Runs in order: shrink to 80% over 0.5 s, fade in over 0.5 s, then the reverse of the
			// fade, which fades the image out.
			action1 = ScaleBy.action(0.5f, 0.8f);
			action2 = FadeIn.action(0.5f);
			action3 = action2.reverse();
			
			sp.runAction(Sequence.actions(action1, action2, action3));
		}

		/**
		 * Keeps the higher of this game's score and the best, removes the game-over overlay and
		 * switches to the result screen, which reads both values from Global.
		 */
		public void continueGame(){
			if(Global.g_nScore > Global.g_nTotalScore)
				Global.g_nTotalScore = Global.g_nScore;
			removeChild(m_GameOverMenu, true);
			removeChild(m_GameOverSprite, true);
			
            Scene scene = Scene.node();
            scene.addChild(new TapContinueGameScene(), -1);
            Director.sharedDirector().replaceScene(newScene(0.5f, scene));
		}
   
		   /**
		    * True when the ship's GL position, with y flipped to the y-from-top frame of the
		    * obstacle boxes, falls inside any obstacle of the selected map. At scale 1, a ship at
		    * y = 300 is tested at 320 - 300 = 20 from the top.
		    */
		   private boolean  isCrash(MyShip me)
	        {
			boolean bCrash = false;
	            if (Global.g_nSelectedMapType == MAP_TYPE.PLACE_1)
	            {
	                CCPoint pt = CCPoint.ccp(me.getPositionX(), me.getPositionY());
	                for (int i = 0; i < OBSTACLE_COUNT_1; i++)
	                {
	                    if (CCRect.containsPoint(m_rectObstacle1[i], CCPoint.ccp(pt.x, 320 * m_fScaleY - pt.y)))
	                    {
	                    	bCrash = true;
	                    	break;
	                    }
	                }
	            }
	            else
	            {
	                CCPoint pt = CCPoint.ccp(me.getPositionX(), me.getPositionY());
	                for (int i = 0; i < OBSTACLE_COUNT_2; i++)
	                {
	                    if (CCRect.containsPoint(m_rectObstacle2[i], CCPoint.ccp(pt.x, 320 * m_fScaleY - pt.y)))
	        	                   {
	                    	bCrash = true;
	                    	break;
	                    }
	                }
	            }
	            return bCrash;
	        }
		   /**
		    * The same obstacle test as isCrash, applied to a touch point already converted to GL;
		    * returns true only when no obstacle contains it.
		    */
		   private boolean isTouchEnablePoint(CCPoint pt)
	        {
			boolean bSuccess = true;
	            if (Global.g_nSelectedMapType == MAP_TYPE.PLACE_1)
	            {
	                for (int i = 0; i < OBSTACLE_COUNT_1; i++)
	                {
	                    if (CCRect.containsPoint(m_rectObstacle1[i], CCPoint.ccp(pt.x, 320 * m_fScaleY - pt.y)))
	                    {
	                    	bSuccess = false;
	                    	break;
	                    }
	                }
	            }
	            else
	            {
	                for (int i = 0; i < OBSTACLE_COUNT_2; i++)
	                {
	                    if (CCRect.containsPoint(m_rectObstacle2[i], CCPoint.ccp(pt.x, 320 * m_fScaleY - pt.y)))
	        	                   {
	                    	bSuccess = false;
	                    	break;
	                    }
	                }
	            }
	            return bSuccess;
	        }

        /**
         * Selects the first ship, in list order, whose frame contains the touch, clears its path
         * and sets SELECT status so the following moves record a new path; a touch on no ship clears
         * the selection.
         */
        @Override
        public boolean ccTouchesBegan(MotionEvent event)
        {
            if (!m_bGamePause)
            {
                CCPoint  convertedLocation = Director.sharedDirector().convertToGL(event.getX(), event.getY());
                
                int nShipCount = m_arrayShip.size();
                for (int i = 0; i < nShipCount; i++) {
                    MyShip ship = m_arrayShip.get(i);
                    // Ships already sent to a port with at most their final point left, and ships
                    // in LAND status, cannot be picked up again.
                    if ((ship.m_nStatus == PlaneStatus.OK_STATUS && ship.m_arrayPoint.size() <= 1) || ship.m_nStatus == PlaneStatus.LAND_STATUS)
                    {
                        continue;
                    }
                    
                    CCRect rect = ship.GetFrameRect();
                    // The frame is tested with the GL-converted point, unlike the port rectangles,
                    // which use raw touch coordinates.
                    if (rect.contains(convertedLocation.x, convertedLocation.y))
                    {
						playSound(4);
                    	m_shipSelect = ship;
                    	ship.arrayPoint().removeAll(ship.arrayPoint());
                    	ship.setStatus(PlaneStatus.SELECT_STATUS);
                       	return true;
                   }
                }
                m_shipSelect = null;

            }
            
            // Always claims the touch, whether or not a ship was hit.
            return true;
        }
        
        /**
         * Ends the stroke: obstacle blocking is reset for the next touch, and a ship still in
         * SELECT status (its path never reached a port) goes back to NORMAL with line mark 50.
         */
        @Override
        public boolean ccTouchesEnded(MotionEvent event)
        {
        	m_bTouchEnabledPoint = true;
            if (!m_bGamePause && m_shipSelect != null)
            {
            	m_shipSelect.m_CountLineMark = 50;
				if (m_shipSelect.m_nStatus == PlaneStatus.SELECT_STATUS)
				{
	            	m_shipSelect.setStatus(PlaneStatus.NORMAL_STATUS);
				}
            	m_shipSelect = null;
            }
            return false;
        }
        @Override
        public boolean ccTouchesMoved(MotionEvent event)
        {
            // Records dragged points for the selected ship or completes its path at the matching
            // port.
            if (!m_bGamePause && m_bTouchEnabledPoint && m_shipSelect != null)
            {
                CCPoint location = CCPoint.ccp(event.getX(), event.getY());
                CCPoint  convertedLocation = Director.sharedDirector().convertToGL(location.x, location.y);
                // The first point on an obstacle plays the fail sound and stops recording until
                // the finger lifts; points already recorded stay.
                if (!isTouchEnablePoint(convertedLocation))
                {
                	playSound(5);
                	m_bTouchEnabledPoint = false;
                }
                else
                {
                	int type = m_shipSelect.m_nType;
                	boolean bOK = false;
                	int nIndex = 0;
                	if (Global.g_nSelectedMapType == MAP_TYPE.PLACE_1)
                	{
                    	// On the first map, ships of type 2 and 3 may enter port 2 or port 3;
                    	// ports are tested with the raw touch point because their rectangles use y
                    	// from the top.
                    	if (type == MyShipType.RED_BIG_SHIP || type == MyShipType.RED_SMALL_SHIP)
                        {
                        	if (CCRect.containsPoint(m_rectShipPort[2], location))
                        	{
                        		nIndex = 2;
                         		ArrayList<CCPoint> array = m_shipSelect.arrayPoint();
                        		// A port counts only when the path already has a point, because
                        		// the entry direction is measured from the last recorded point.
                        		if (array.size() > 0) {
                        			CCPoint prev = array.get(array.size() - 1);
                        			// Heading of the last stroke segment from atan2, in -180 to
                        			// 180 degrees; it must be within 90 degrees of the gate
                        			// heading. With a gate heading of 0, a stroke at 45 degrees
                        			// passes and one at 180 fails.
                        			float angle = CCMacros.CC_RADIANS_TO_DEGREES(CCPoint.ccpToAngle(CCPoint.ccpSub(convertedLocation, prev)));
                        			float gateAngle = CCMacros.CC_RADIANS_TO_DEGREES(CCPoint.ccpToAngle(CCPoint.ccpSub(m_Gate[nIndex].point2, 
                        					                                                m_Gate[nIndex].point1))) - 90;
                        			// Subtracting 90 leaves the gate heading in -270 to 90, so
                        			// values below -180 wrap by 360; a gate vector pointing to
                        			// (-1, -1) gives -135 - 90 = -225, which becomes 135.
                        			if (gateAngle < -180){
                        				gateAngle += 360;
                        			}
                        			if (Math.abs(angle - gateAngle) < 90 || Math.abs(angle - gateAngle) > 270){
                        				bOK = true;
                            		}
                            	}
                        	}
                        	else if (CCRect.containsPoint(m_rectShipPort[3], location))
                        	{
                        		nIndex = 3;
                         		ArrayList<CCPoint> array = m_shipSelect.arrayPoint();
                        		if (array.size() > 0) {
                        			CCPoint prev = array.get(array.size() - 1);
                        			float angle = CCMacros.CC_RADIANS_TO_DEGREES(CCPoint.ccpToAngle(CCPoint.ccpSub(convertedLocation, prev)));
                        			float gateAngle = CCMacros.CC_RADIANS_TO_DEGREES(CCPoint.ccpToAngle(CCPoint.ccpSub(m_Gate[nIndex].point2, 
                        					                                                m_Gate[nIndex].point1))) - 90;
                        			if (gateAngle < -180){
                        				gateAngle += 360;
                        			}
                        			if (Math.abs(angle - gateAngle) < 90 || Math.abs(angle - gateAngle) > 270){
                        				bOK = true;
                            		}
                            	}
                        	}
                        }
                        else
                        {       
                        	// On the first map, types 0 and 1 may only use the port with the same
                        	// index.
                        	if (type == MyShipType.YELLOW_SHIP) {
                                nIndex = 0;
        					}
        					else if (type == MyShipType.BLUE_SHIP) {
        						nIndex = 1;
        					}

                        	if (CCRect.containsPoint(m_rectShipPort[nIndex], location))
                        	{
                        		ArrayList<CCPoint> array = m_shipSelect.arrayPoint();
                        		if (array.size() > 0) {
                        			CCPoint prev = array.get(array.size() - 1);
                        			float angle = CCMacros.CC_RADIANS_TO_DEGREES(CCPoint.ccpToAngle(CCPoint.ccpSub(convertedLocation, prev)));
                        			float gateAngle = CCMacros.CC_RADIANS_TO_DEGREES(CCPoint.ccpToAngle(CCPoint.ccpSub(m_Gate[nIndex].point2, 
                        					                                                m_Gate[nIndex].point1))) - 90;
                        			if (gateAngle < -180){
                        				gateAngle += 360;
                        			}
                        			if (Math.abs(angle - gateAngle) < 90 || Math.abs(angle - gateAngle) > 270){
                        				bOK = true;
                            		}
                            	}
                        	}
                        }
                	}
                	else if (Global.g_nSelectedMapType == MAP_TYPE.PLACE_2)
                	{
                		// On the second map, types 2 and 3 share port 2, and types 0 and 1 use the
                		// port with their own index.
                		if (type == MyShipType.RED_BIG_SHIP || type == MyShipType.RED_SMALL_SHIP)
                    	{
                    		nIndex = 2;
                    	}
                    	else
                    	{
                    		nIndex = type;
                    	}
                    	
                    	if (CCRect.containsPoint(m_rectShipPort[nIndex], location))
                    	{
                    		ArrayList<CCPoint> array = m_shipSelect.arrayPoint();
                    		if (array.size() > 0) 
                    		{
                    			CCPoint prev = array.get(array.size() - 1);
                    			float angle = CCMacros.CC_RADIANS_TO_DEGREES(CCPoint.ccpToAngle(CCPoint.ccpSub(convertedLocation, prev)));
                    			float gateAngle = CCMacros.CC_RADIANS_TO_DEGREES(CCPoint.ccpToAngle(CCPoint.ccpSub(m_Gate[nIndex].point2, 
                    					                                                m_Gate[nIndex].point1))) - 90;
                    			if (gateAngle < -180){
                    				gateAngle += 360;
                    			}
                    			if (Math.abs(angle - gateAngle) < 90 || Math.abs(angle - gateAngle) > 270){
                    				bOK = true;
                        		}
                        	}
                    	}
                	}
                	// An accepted stroke ends the path at the port centre, marks the ship as sent
                	// (OK status) and drops the selection, so further moves of this finger are
                	// ignored.
                	if (bOK){
						playSound(3);
                		m_shipSelect.setStatus(PlaneStatus.OK_STATUS);
                		m_shipSelect.AddPoint(m_ShipPortCenter[nIndex]);
						m_shipSelect.m_CountLineMark = 50;
                        m_shipSelect = null;
                	}
                	else if (!CCRect.containsPoint(m_shipSelect.GetFrameRect(), convertedLocation))
                    {
                        m_shipSelect.AddPoint(convertedLocation);
                        // A drawn-but-unfinished path gets the larger count; draw divides this
                        // count by 50 for the line alpha.
                        m_shipSelect.m_CountLineMark = 500;
                    }
                }
            }
            return false;
        }

        /**
         * Draws each ship's remaining path as a dashed line, starting at the ship's current
         * position and going through the recorded points.
         */
        @Override
        public void draw(GL10 gl)
        {
            if (!m_bGamePause)
            {
                // Dash step is 6 design units; recorded points closer than one step to the last
                // drawn point are skipped.
                float displayAmount = 6 * m_fScaleX;
                float aspect;
                int nShipCount = m_arrayShip.size();
                for (int nIdx = 0; nIdx < nShipCount; nIdx++)
                {
                    MyShip ship = m_arrayShip.get(nIdx);
                    ArrayList<CCPoint> array = ship.arrayPoint();
                	int count = array.size();
                	if (count > 0) {
                		gl.glEnable(GL10.GL_LINE_SMOOTH);
                		
                		CCPoint tempMark = CCPoint.ccp(ship.getPositionX(), ship.getPositionY());
                		for (int i = 1; i < count; i++) {
                			CCPoint point = null;
                			// If the path became shorter than count while drawing, the loop stops
                			// instead of throwing.
                			try
							{
                				point = array.get(i);
							}
                			catch (IndexOutOfBoundsException e)
							{
							    break;
							}
                			float dis = CCPoint.ccpDistance(tempMark, point);
                    		if (dis > displayAmount) {
                    			aspect = CCPoint.ccpToAngle(CCPoint.ccpSub(point, tempMark));
                    	    	gl.glLineWidth(4.0f);
                        		// Alpha is the line mark divided by 50: 50 gives 1.0, and 500
                        		// gives 10, which OpenGL clamps to full opacity.
                        		gl.glColor4f(1, 1, 1, 1.0f * (ship.m_CountLineMark/(float)50));
                                
                        		CCPoint pt1, pt2;
                                pt1 = tempMark;
                                // dashed line: draw half of each segment
                                do {
                                // Each step advances 6 units along the segment and draws only its
                                // first half; for a 20-unit segment dashes start at 0, 6, 12 and
                                // 18, and the loop ends when pt2 reaches 24, which is not below
                                // 20.
                                pt2 = CCPoint.make((float)(pt1.x + displayAmount * Math.cos(aspect)), 
                                				   (float)(pt1.y + displayAmount * Math.sin(aspect)));
                    			Primitives.drawLine(gl, pt1, CCPoint.make((pt2.x + pt1.x) / 2, (pt2.y + pt1.y) / 2));
                                	pt1 = pt2;
                                } while(CCPoint.ccpDistance(tempMark, pt2) < dis);
                                // The next segment starts at the recorded point, not at the end of
                                // the last dash.
                                tempMark = point;
                    		}
                		}
                        gl.glDisable(GL10.GL_LINE_SMOOTH);
                	}
                }
            }
        }
        
        /**
         * Picks the background for the selected map and stretches it to the window behind
         * everything else (z -1).
         */
        private  void loadMaps()
        {
        	Sprite map = null;
        	if (Global.g_nSelectedMapType == MAP_TYPE.PLACE_1)
            {
        		map = Sprite.sprite("gfx/level1_background.png");
            }
            else if (Global.g_nSelectedMapType == MAP_TYPE.PLACE_2)
            {
            	map = Sprite.sprite("gfx/level2_background.png");
            }

			map.setScaleX(m_fScaleX);
	        map.setScaleY(m_fScaleY);
	        map.setPosition(m_ScreenSize.width / 2, m_ScreenSize.height / 2);
            addChild(map, -1);
        }
        
        /**
         * Adds the pause button, which calls pauseGame by name, and the incoming-ship hint that
         * AddShip moves to each new ship.
         */
        private void loadButtons() {
            MenuItemImage pauseBt =  MenuItemImage.item("gfx/pausebutton-hd.png", 
 		                              		            "gfx/pausebutton-selected-hd.png", this, "pauseGame");
            pauseBt.setScaleX(m_fScaleX * 0.5f);
            pauseBt.setScaleY(m_fScaleY * 0.5f);
            pauseBt.setPosition(460 * m_fScaleX, 20 * m_fScaleY);
            
            Menu  menu = Menu.menu(pauseBt);
            menu.setPosition(0, 0);
            addChild(menu, 0);
                       
			m_Hint = Sprite.sprite("gfx/incomingwarning-hd.png");
			m_Hint.setScaleX(m_fScaleX * 0.8f);
			m_Hint.setScaleY(m_fScaleY * 0.8f);
			m_Hint.setPosition(30 * m_fScaleX, 310 * m_fScaleY);
			addChild(m_Hint, 0);

        }

        /**
         * Stops the tick while the dialog is open; Resume, or leaving the dialog with back,
         * schedules it again with the same interval, and Main Menu keeps the best score, saves it
         * and leaves the game.
         */
        public void pauseGame() {
    		unschedule("MoveAction");
            AlertDialog.Builder alert = new AlertDialog.Builder(Director.sharedDirector().getActivity());
            
		    TextView textview = new TextView(Director.sharedDirector().getActivity());
		    alert.setTitle("");
		    textview.setText("\t\t\t\t\t\t\t\t\t\t\t\tGame Paused");
            alert.setView(textview);
			alert.setPositiveButton("Resume", new DialogInterface.OnClickListener() { 
						 public void onClick(DialogInterface dialog, int which) { 
							schedule("MoveAction", TIMER_INTERVAL);
						}});
			alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
						 public void onCancel(DialogInterface dialog) {
							schedule("MoveAction", TIMER_INTERVAL);
						}});
			alert.setNegativeButton("Main Menu", new DialogInterface.OnClickListener() {
				         public void onClick(DialogInterface dialog, int which) {
				        	if(Global.g_nScore > Global.g_nTotalScore)
			        			Global.g_nTotalScore = Global.g_nScore;
			        		saveScore();
				    		// Unscheduled again before the scene is replaced, so no tick runs
				    		// against the layer that is being left.
				    		unschedule("MoveAction");
							Scene scene = Scene.node();
							scene.addChild(new MainMenu(), -1);
							Director.sharedDirector().replaceScene(newScene(0.5f, scene));				    
				    }});
			alert.show();
        }
        /**
         * Reads the stored best from the private "ScoreInfo" preferences, with 0 when nothing has
         * been saved.
         */
        private  void loadScore(){
        	SharedPreferences p=Director.sharedDirector().getActivity().getSharedPreferences("ScoreInfo",Activity.MODE_PRIVATE);
		      Global.g_nTotalScore=p.getInt("TotalScore", 0);
		}
        /**
         * Writes only when this game's score reaches the best. For example with best 12 and score
         * 9 nothing is written; with score 12 or more the best becomes this score and commit
         * writes it before returning.
         */
        final void saveScore()
		{
			if(m_nScore >= Global.g_nTotalScore)
			{
				Global.g_nTotalScore = m_nScore;
			  SharedPreferences p=Director.sharedDirector().getActivity().getSharedPreferences("ScoreInfo",Activity.MODE_PRIVATE);
			  SharedPreferences.Editor et=p.edit();
			  et.putInt("TotalScore", Global.g_nTotalScore);
			  et.commit();
			}
		}
		
	}
	/**
	 * Result screen: shows the last score above the best score and offers replay or main menu;
	 * both values are read from Global.
	 */
	static class TapContinueGameScene extends Layer {
		float  SCORE_FONT_SIZE_SCALE = 0.65f;
        /**
         * Field initializers run before the constructor body, so the scale factors are ready when
         * it builds the sprites.
         */
        CCSize  m_ScreenSize = Director.sharedDirector().winSize();
		float m_fScaleX = m_ScreenSize.width / 480.0f;
		float m_fScaleY = m_ScreenSize.height / 320.0f;

		public TapContinueGameScene() {
			Sprite sp = Sprite.sprite("gfx/EndScoreScreen.png");
			sp.setScaleX(m_fScaleX);
			sp.setScaleY(m_fScaleY);
			sp.setPosition(m_ScreenSize.width / 2, m_ScreenSize.height / 2);
			addChild(sp, 0);
			loadButtons();
			setScore();
			setHiScore();
		}
		private void loadButtons() {
			MenuItemImage replayBt =  MenuItemImage.item("gfx/replayButton-hd.png", 
					                                     "gfx/replayButtonActive-hd.png", this, "replayGame");
			replayBt.setScaleX(m_fScaleX * 0.5f);
			replayBt.setScaleY(m_fScaleY * 0.5f);
			replayBt.setPosition(80 * m_fScaleX, 30 * m_fScaleY);
			
			MenuItemImage mainMenuBt =  MenuItemImage.item("gfx/MainMenu-hd.png", 
                                                          "gfx/MainMenuActive-hd.png", this, "goToMainMenu");
			mainMenuBt.setScaleX(m_fScaleX * 0.5f);
			mainMenuBt.setScaleY(m_fScaleY * 0.5f);
			mainMenuBt.setPosition(200 * m_fScaleX, 30 * m_fScaleY);

            Menu  menu = Menu.menu(replayBt, mainMenuBt);
            menu.setPosition(0, 0);
            addChild(menu, 1);
        }

        /**
         * Same lives and registration check as MainMenu.gamePlay, with a 1.0 s transition; the
         * life is spent after the new scene has been built.
         */
        public void replayGame() {
			if (!G.regDone && Global.g_nLifes <= 0)
			{
				showAlertDialog();
			}
			else
			{
	            Scene scene = Scene.node();
	            scene.addChild(new PlayScene(), -1);
	            Director.sharedDirector().replaceScene(newScene(1.0f, scene));				
	            Global.g_nLifes--;				
			}
        }
		
		/**
		 * The same non-cancelable prompt as in the other menus: SIGNUP starts another activity and
		 * finishes the current one, EXIT only dismisses.
		 */
		public void showAlertDialog()
		{
			AlertDialog.Builder alert = new AlertDialog.Builder(Director.sharedDirector().getActivity());
			alert.setTitle("Attention!")
				 .setMessage("In order to continue playing, please either sign up or purchase the full version. Sign up is a free process.")
				 .setPositiveButton("SIGNUP", new DialogInterface.OnClickListener() { 
					 public void onClick(DialogInterface dialog,int which) { 
				      Director.sharedDirector().getActivity().startActivity(new Intent(Director.sharedDirector().getActivity(), PontiflexWebviewSDKDemoActivity.class));
				      Director.sharedDirector().getActivity().finish();
				} })
				.setNegativeButton("EXIT", new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int which) {
												}
											}).setCancelable(false);
			alert.show();
		}
		
        public void goToMainMenu() {
            Scene scene = Scene.node();
            scene.addChild(new MainMenu(), -1);
            Director.sharedDirector().replaceScene(newScene(1.0f, scene));
        }
        /**
         * Lays the best-score digits left to right from nX at full scale. For 137 at scale 1: 1 at
         * x 130, 3 at 130 + 18 = 148, 7 at 130 + 36 = 166, all at y 80.
         */
        private void setHiScore()
		{
			Sprite sp1, sp2, sp3;
			String str;
			// The int casts truncate the scaled positions, e.g. 130 * 1.667 = 216.7 becomes 216.
			int nX = (int)(130 * m_fScaleX);
			int nY = (int)(80 * m_fScaleY);
			int nDX = (int)(18 * m_fScaleX);
			if (Global.g_nTotalScore < 10)
			{
				str = String.format("gfx/num_%d.png", Global.g_nTotalScore);
				sp1 = Sprite.sprite(str);
				sp1.setScaleX(m_fScaleX);
				sp1.setScaleY(m_fScaleY);
				sp1.setPosition(nX, nY);
				addChild(sp1, 6, 1);
			}
			else if (Global.g_nTotalScore >= 10 && Global.g_nTotalScore < 100)
			{
				int n10 = Global.g_nTotalScore / 10;
				int n1 = Global.g_nTotalScore - n10 * 10;
				str = String.format("gfx/num_%d.png", n1);
				sp1 = Sprite.sprite(str);
				sp1.setScaleX(m_fScaleX);
				sp1.setScaleY(m_fScaleY);
				sp1.setPosition(nX + nDX, nY);
				addChild(sp1, 6, 1);

				sp2 = Sprite.sprite(String.format("gfx/num_%d.png", n10));
				sp2.setScaleX(m_fScaleX);
				sp2.setScaleY(m_fScaleY);
				sp2.setPosition(nX, nY);
				addChild(sp2, 6, 2);
			}
			else if (Global.g_nTotalScore >= 100)
			{
				int n100 = Global.g_nTotalScore / 100;
				int n10 = (Global.g_nTotalScore - n100 * 100) / 10;
				int n1 = Global.g_nTotalScore - n100 * 100 - n10 * 10;
				str = String.format("gfx/num_%d.png", n100);
				sp1 = Sprite.sprite(str);
				sp1.setScaleX(m_fScaleX);
				sp1.setScaleY(m_fScaleY);
				sp1.setPosition(nX, nY);
				addChild(sp1, 6, 1);
				
				sp2 = Sprite.sprite(String.format("gfx/num_%d.png", n10));
				sp2.setScaleX(m_fScaleX);
				sp2.setScaleY(m_fScaleY);
				sp2.setPosition(nX + nDX, nY);
				addChild(sp2, 6, 2);

				sp3 = Sprite.sprite(String.format("gfx/num_%d.png", n1));
				sp3.setScaleX(m_fScaleX);
				sp3.setScaleY(m_fScaleY);
				sp3.setPosition(nDX * 2 + nX, nY);
				addChild(sp3, 6, 3);
			}
		}
		
		/**
		 * Same digit layout as setHiScore but for this game's score, one row higher at y 160
		 * design units.
		 */
		private void setScore()
		{
			Sprite sp1, sp2, sp3;
			String str;
			int nX = (int)(130 * m_fScaleX);
			int nY = (int)(160 * m_fScaleY);
			int nDX = (int)(18 * m_fScaleX);
			if (Global.g_nScore < 10)
			{
				str = String.format("gfx/num_%d.png", Global.g_nScore);
				sp1 = Sprite.sprite(str);
				sp1.setScaleX(m_fScaleX);
				sp1.setScaleY(m_fScaleY);
				sp1.setPosition(nX, nY);
				addChild(sp1, 2);
			}
			else if (Global.g_nScore >= 10 && Global.g_nScore < 100)
			{
				int n10 = Global.g_nScore / 10;
				int n1 = Global.g_nScore - n10 * 10;
				str = String.format("gfx/num_%d.png", n1);
				sp1 = Sprite.sprite(str);
				sp1.setScaleX(m_fScaleX);
				sp1.setScaleY(m_fScaleY);
				sp1.setPosition(nX + nDX, nY);
				addChild(sp1, 2);
				
				sp2 = Sprite.sprite(String.format("gfx/num_%d.png", n10));
				sp2.setScaleX(m_fScaleX);
				sp2.setScaleY(m_fScaleY);
				sp2.setPosition(nX, nY);
				addChild(sp2, 2);
			}
			else if (Global.g_nScore >= 100)
			{
				int n100 = Global.g_nScore / 100;
				int n10 = (Global.g_nScore - n100 * 100) / 10;
				int n1 = Global.g_nScore - n100 * 100 - n10 * 10;
				str = String.format("gfx/num_%d.png", n1);
				sp1 = Sprite.sprite(str);
				sp1.setScaleX(m_fScaleX);
				sp1.setScaleY(m_fScaleY);
				sp1.setPosition(nDX * 2 + nX, nY);
				addChild(sp1, 2);
				
				sp2 = Sprite.sprite(String.format("gfx/num_%d.png", n10));
				sp2.setScaleX(m_fScaleX);
				sp2.setScaleY(m_fScaleY);
				sp2.setPosition(nX + nDX, nY);
				addChild(sp2, 2);

				sp3 = Sprite.sprite(String.format("gfx/num_%d.png", n100));
				sp3.setScaleX(m_fScaleX);
				sp3.setScaleY(m_fScaleY);
				sp3.setPosition(nX, nY);
				addChild(sp3, 2);
			}
		}
	}
	
	/**
	 * Builds the transition class stored at Global.transitions[1] by reflection with duration t
	 * and target scene s.
	 */
	static TransitionScene newScene(float t, Scene s) {
    	TransitionScene transitionScene = null;

        try {
	        Class<?> c = Global.transitions[1];
	        // The second parameter type is the runtime class of s, so getConstructor matches only
	        // a constructor declared with exactly that type.
	        Class[] transitionArgs = {float.class, s.getClass()};
	        Constructor<?> constructor = c.getConstructor(transitionArgs);
	        // t is boxed to Float here, and the reflective call unboxes it for the float
	        // parameter.
	        Object[] args = {t, s};
	        transitionScene = (TransitionScene) constructor.newInstance(args);
        } catch (Exception ex) {
            // no transition available; callers get null
        }
        return transitionScene;
    }
}
