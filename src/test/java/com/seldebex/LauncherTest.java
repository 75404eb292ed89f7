/*
 * Checks the launcher activity. Its first resume opens an SDK screen: registration while G.regDone
 * is false, the multi-offer screen once it is true. Its next resume starts Harbor and finishes the
 * launcher. Every test resets G.firstView, the static resume count, before it runs. The
 * first-launch test expects that count to be back at 0 after the hand-over.
 */
package com.seldebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.pontiflex.mobile.webview.sdk.SdkScreenActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The launcher. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
	@Before
	public void newLaunch() {
		G.firstView = 0;
	}

	private static Intent nextStarted() {
		// Each call takes the next intent off the application's queue, so repeated calls see
		// started activities in order and get null when none are left.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static void assertSdkScreen(String screen) {
		Intent intent = nextStarted();
		assertEquals(SdkScreenActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(screen, intent.getStringExtra(SdkScreenActivity.EXTRA_SCREEN));
	}

	private static void assertHandsOverToHarbor(ActivityController<PontiflexWebviewSDKDemoActivity> launcher) {
		// Pausing first lets resume run again, and this second resume is the one that hands over
		// to Harbor.
		launcher.pause().resume();
		assertEquals(Harbor.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(launcher.get().isFinishing());
	}

	@Test
	public void firstResumeOpensRegistrationThenTheGame() {
		ActivityController<PontiflexWebviewSDKDemoActivity> launcher = Robolectric.buildActivity(PontiflexWebviewSDKDemoActivity.class).setup();
		assertSdkScreen(SdkScreenActivity.REGISTRATION);
		assertHandsOverToHarbor(launcher);
		assertEquals(0, G.firstView);
	}

	@Test
	public void registeredPlayerSeesTheOffersFirst() {
		// The activity is only created here, so G.regDone is set before the first onResume picks
		// the screen.
		ActivityController<PontiflexWebviewSDKDemoActivity> launcher = Robolectric.buildActivity(PontiflexWebviewSDKDemoActivity.class).create();
		G.regDone = true;
		launcher.start().resume();
		assertSdkScreen(SdkScreenActivity.MULTI_OFFER);
		assertHandsOverToHarbor(launcher);
	}

	@Test
	public void buttonsOpenTheSdkScreensAndClear() {
		PontiflexWebviewSDKDemoActivity launcher = Robolectric.buildActivity(PontiflexWebviewSDKDemoActivity.class).setup().get();
		// Takes away the intent that setup's resume started, so each click's intent is the next
		// one in the queue.
		nextStarted();
		launcher.findViewById(R.id.registration_button).performClick();
		assertSdkScreen(SdkScreenActivity.REGISTRATION);
		launcher.findViewById(R.id.multi_ad_button).performClick();
		assertSdkScreen(SdkScreenActivity.MULTI_OFFER);
		launcher.findViewById(R.id.clear_registration_button).performClick();
		// Clearing the registration starts no activity.
		assertNull(nextStarted());
	}
}
