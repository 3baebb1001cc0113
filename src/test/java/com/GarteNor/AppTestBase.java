/*
 * Gives each test a fresh process state inside Robolectric's sandbox, where static fields outlive
 * a test. Before each test it clears the database singletons and stops any earlier import thread.
 * It also sets the Avvio, Tuner, SelectRadio and SHOUTcastTop500 statics back to start values and
 * opens a new database, preferences and station table. Helpers add stations through the real
 * createStation, open screens with a full lifecycle, read the next requested screen and advance
 * time.
 */
package com.GarteNor;

import static org.robolectric.Shadows.shadowOf;

import Database.D_Stations;
import Database.DatabaseHelper;
import Database.DatabaseManager;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.GarteNor.host.AppStart;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Each test gets a new application, database and preferences; the app's statics (which outlive a
 * test in Robolectric's sandbox) are set back as at a process start.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected Application app;
	protected SharedPreferences prefs;
	protected D_Stations stations;

	@Before
	public void newProcess() throws Exception {
		AppStart.host();
		app = RuntimeEnvironment.getApplication();
		// Both singletons are cleared by reflection, so initializeInstance below builds them again
		// with this test's application.
		setStatic(DatabaseManager.class, "instance", null);
		setStatic(DatabaseHelper.class, "instance", null);
		// The previous test's import thread is asked to stop through its flag before the reference
		// is dropped.
		if (Avvio.thr != null) Avvio.thr.bKillThread = true;
		Avvio.thr = null;
		Avvio.context = app;
		Avvio.activity = null;
		Avvio.WWMP = null;
		Avvio.bSleepImport = false;
		Avvio.bIsOnline = true;
		Tuner.activity = null;
		Tuner.context = app;
		Tuner.isRunning = false;
		Tuner.isMute = false;
		Tuner.bEcoOn = false;
		Tuner.cursorStations = null;
		Tuner.current_id = 0;
		Tuner.current_station = "";
		Tuner.current_url = "";
		Tuner.SHOUTcastID = "";
		Tuner.radioTitleLabel = null;
		Tuner.layout = null;
		Tuner.btnPlay = null;
		SelectRadio.isRunning = false;
		SelectRadio.adapter = null;
		SHOUTcastTop500.adapter = null;
		WWApplication.attivamusica();
		WWApplication.AttivaBackMusic();
		// Must come after the singletons are cleared.
		DatabaseManager.initializeInstance(new DatabaseHelper(app));
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
		stations = new D_Stations(app);
		stations.open();
	}

	static void setStatic(Class<?> c, String name, Object value) throws Exception {
		// The receiver is null because the field is static; setAccessible allows private fields.
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

	/** Stores a station as D_Stations does and returns its UNIQUEID. */
	protected int addStation(int id, String name, String genre, String lingua, String area, String nazione,
			String stato, int rating, String note, String flusso, String url) throws Exception {
		// createStation is found by name, so its long parameter list need not be written out here;
		// if the name were overloaded, the last match would win.
		Method create = null;
		for (Method m : D_Stations.class.getMethods())
			if (m.getName().equals("createStation")) create = m;
		// The order of the arguments must match createStation's parameters exactly: id, name,
		// town, genre, stream type, two numbers, URL, one flag per genre, then language, area,
		// country, state and the rest.
		List<Object> args = new ArrayList<Object>();
		args.add(id);
		args.add(name);
		args.add("Town");
		args.add(genre);
		args.add(flusso);
		args.add(128);
		args.add(0);
		args.add(url);
		for (String g : Avvio.GENERI)
			args.add(g.equals(genre));
		args.add(lingua);
		args.add(area);
		args.add(nazione);
		args.add(stato);
		args.add(true);
		args.add(false);
		args.add("http://site.example/" + id);
		args.add("");
		args.add(rating);
		args.add(note);
		args.add(false);
		// invoke returns an Object holding a Long, which is unboxed and then narrowed to the int
		// UNIQUEID.
		return (int) (long) (Long) create.invoke(stations, args.toArray());
	}

	/** Opens a screen as the system would for this intent. */
	protected <T extends Activity> ActivityController<T> open(Class<T> screen, Intent intent) {
		// setup runs create, start and resume and makes the screen visible.
		return Robolectric.buildActivity(screen, intent).setup();
	}

	/** The intent of the next screen the app asked for. */
	protected Intent nextScreen() {
		// Each call removes the intent from Robolectric's queue; null when no screen was
		// requested.
		return shadowOf(app).getNextStartedActivity();
	}

	protected static void idle(long ms) {
		AppStart.idle(ms);
	}
}
