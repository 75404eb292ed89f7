/*
 * The start: does the host's part that a device would do, in Robolectric. It opens the activity
 * of the manifest's launcher intent, lets the sign-up screen that it opens close, resumes it, opens
 * the game that it hands over to, runs the main looper for a few seconds on a landscape display and
 * prints the log. Not a test: run it with `mvn -B test -Dtest=Start`.
 */
package com.seldebex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class Start {
	@Test
	public void start() throws Exception {
		ShadowLog.stream = System.out;
		// A track of ten minutes: Robolectric's looping playback doubles its events at each loop.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600_000, 0));
		Application application = RuntimeEnvironment.getApplication();

		Intent launch = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
		ActivityController<? extends Activity> launcher = open(launch);
		launcher.pause();
		open(shadowOf(application).getNextStartedActivity());
		launcher.resume();
		System.out.println("launcher finishing: " + launcher.get().isFinishing());

		open(shadowOf(application).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
	}

	private static ActivityController<? extends Activity> open(Intent intent) throws Exception {
		System.out.println("opens " + intent.getComponent().getClassName());
		Class<? extends Activity> activity = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(activity, intent).setup();
	}
}
