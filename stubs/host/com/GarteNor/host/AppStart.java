// Host stand-in: starts the app in Robolectric, with the stand-in servers of StubServer, as a
// device would: the launcher activity, then each screen and service the app starts.
package com.GarteNor.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import com.GarteNor.Avvio;
import com.GarteNor.FirstAccess;
import com.GarteNor.R;
import com.GarteNor.Tuner;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class AppStart {

	/** The stand-in servers, and the media info the host's MediaPlayer needs for any stream. */
	public static void host() {
		StubServer.start();
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
	}

	/** Lets the main thread run for the given time. */
	public static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Starts the next activity the app asked for, or returns null. */
	@SuppressWarnings("unchecked")
	public static ActivityController<Activity> next() throws ClassNotFoundException {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (intent == null) return null;
		Class<Activity> screen = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup();
	}

	/** Runs the services the app started, as the system would. */
	@SuppressWarnings("unchecked")
	public static void services() throws ClassNotFoundException {
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			Class<Service> service = (Class<Service>) Class.forName(intent.getComponent().getClassName());
			// Each start builds a new service with one start command and never destroys it,
			// whereas Android reuses a running service for further starts.
			Robolectric.buildService(service, intent).create().startCommand(0, 1);
		}
	}

	@Test
	public void start() throws Exception {
		host();
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		app.startActivity(launch);
		long end = System.currentTimeMillis() + 120000;
		while (System.currentTimeMillis() < end && (Avvio.thr == null || !(Avvio.thr.bUpdatesComplete || Avvio.thr.bNoConnection))) {
			ActivityController<Activity> screen;
			while ((screen = next()) != null) {
				System.out.println("Screen: " + screen.get().getClass().getSimpleName());
				if (screen.get() instanceof FirstAccess) {
					idle(100);
					screen.get().findViewById(R.id.btnExit).performClick();
					screen.pause().stop().destroy();
				}
			}
			services();
			idle(500);
			Thread.sleep(200);
		}
		System.out.println("Imported stations: " + Avvio.thr.ImportedStations + (Avvio.thr.bNoConnection ? " (no connection)" : ""));
		Avvio.OpenTuner();
		ActivityController<Activity> tuner = next();
		idle(1000);
		System.out.println("Tuner shows: " + Tuner.radioTitleLabel.getText() + " | " + Tuner.txtMetaGenre.getText() + " | "
				+ Tuner.txtMetaTitle.getText() + " | playing: " + (Avvio.WWMP != null && Avvio.WWMP.isPlaying())
				+ " | stations in the list: " + Tuner.cursorStations.getCount());
		tuner.pause().stop().destroy();
	}
}
