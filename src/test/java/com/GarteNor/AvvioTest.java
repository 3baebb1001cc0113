/*
 * Checks the start screen's two paths. On a first run the start screen imports the genres and
 * waits with the station import while the genre picker is open, so the chosen genre's stations are
 * stored first. With AreGenresLoaded set, it opens the tuner at once. The import runs on a real
 * background thread, so the tests alternate real sleeps with advancing the main looper. A network
 * outage sends the app straight to an empty tuner.
 */
package com.GarteNor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import Database.D_Generi;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;

public class AvvioTest extends AppTestBase {

	@Test
	@SuppressWarnings("unchecked")
	public void firstRunImportsTheChosenGenreFirst() throws Exception {
		// without a network the tuner opens with its empty list; the next start is a first run again
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Kept so the network can be restored after the offline start.
		NetworkInfo online = connectivity.getActiveNetworkInfo();
		ShadowConnectivityManager network = shadowOf(connectivity);
		network.setActiveNetworkInfo(null);
		open(Avvio.class, new Intent(app, Avvio.class));
		idle(100);
		assertEquals(Tuner.class.getName(), nextScreen().getComponent().getClassName());
		// Offline, no import is held back.
		assertFalse(Avvio.bSleepImport);
		network.setActiveNetworkInfo(online);

		open(Avvio.class, new Intent(app, Avvio.class));
		// Online, the import thread has started and is told to wait, and the notification service
		// is started with its init action.
		assertTrue(Avvio.thr.getState() != Thread.State.NEW);
		assertTrue(Avvio.bSleepImport);
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(CustomNotificationService.class.getName(), service.getComponent().getClassName());
		assertEquals(CustomNotificationService.ACTION_NOTIFICATION_INIT, service.getAction());

		Map<String, Intent> screens = new HashMap<String, Intent>();
		// Polls for up to 20 s until both the tuner and the genre picker have been requested; the
		// map keys on class name, so each screen counts once.
		for (long end = System.currentTimeMillis() + 20000; screens.size() < 2 && System.currentTimeMillis() < end;) {
			Thread.sleep(50);
			idle(50);
			for (Intent i; (i = nextScreen()) != null;)
				screens.put(i.getComponent().getClassName(), i);
		}
		// At this point the 54 genres are stored but no station yet, because the import is held.
		assertEquals(54, new D_Generi(app).open().fetchAllGeneri().getCount());
		assertEquals(0, stations.fetchAllStations().getCount());
		open(Tuner.class, screens.get(Tuner.class.getName()));
		ActivityController<FirstAccess> first = open(FirstAccess.class, screens.get(FirstAccess.class.getName()));
		Spinner spinner = (Spinner) first.get().findViewById(R.id.spinnerGenre);
		spinner.setSelection(((ArrayAdapter<String>) spinner.getAdapter()).getPosition("Jazz"));
		idle(100);
		// Choosing a genre alone does not release the import; the exit click followed by destroy
		// does.
		assertTrue(Avvio.bSleepImport);
		first.get().findViewById(R.id.btnExit).performClick();
		assertTrue(first.get().isFinishing());
		first.pause().stop().destroy();
		assertFalse(Avvio.bSleepImport);

		waitForImport();
		// Ten stations are stored once the import completes.
		assertEquals(10, stations.fetchAllStations().getCount());
		// the chosen genre's two stations were stored before any other
		assertEquals(2, stations.getFilteredStations("UNIQUEID<=2 AND GENERE='Jazz'").getCount());
		assertTrue(prefs.getBoolean("AreGenresLoaded", false));
	}

	@Test
	public void laterRunOpensTheTunerAtOnce() throws Exception {
		prefs.edit().putBoolean("AreGenresLoaded", true).commit();
		open(Avvio.class, new Intent(app, Avvio.class));
		// A later run does not hold the import, and the tuner is the first screen requested.
		assertFalse(Avvio.bSleepImport);
		assertEquals(Tuner.class.getName(), nextScreen().getComponent().getClassName());
		waitForImport();
		idle(1000);
		// No further screen, such as the genre picker, is requested after the import.
		assertNull(nextScreen());
		assertEquals(10, stations.fetchAllStations().getCount());
	}

	@Test
	public void firstGenreScreenWithoutGenresOpensAndClosesAtOnce() {
		Avvio.bSleepImport = true;
		ActivityController<FirstAccess> first = open(FirstAccess.class, new Intent(app, FirstAccess.class));
		// With no genres stored, the picker's spinner is empty.
		assertEquals(0, ((Spinner) first.get().findViewById(R.id.spinnerGenre)).getCount());
		long start = System.currentTimeMillis();
		first.pause().stop().destroy();
		// Destroying it returns within 4 s and releases the import.
		assertTrue(System.currentTimeMillis() - start < 4000);
		assertFalse(Avvio.bSleepImport);
	}

	void waitForImport() throws InterruptedException {
		// Waits up to 60 s for completion or loss of connection, then fails unless the import
		// completed.
		for (long end = System.currentTimeMillis() + 60000; !(Avvio.thr.bUpdatesComplete || Avvio.thr.bNoConnection)
				&& System.currentTimeMillis() < end;) {
			Thread.sleep(50);
			idle(50);
		}
		assertTrue(Avvio.thr.bUpdatesComplete);
	}
}
