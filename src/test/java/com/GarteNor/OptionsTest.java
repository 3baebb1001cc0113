/*
 * Checks that the options screen writes each change straight to shared preferences. This covers
 * the six check boxes, the decode buffer bar and the audio buffer it drives, and the language
 * buttons. The language buttons also switch the app locale and restart the tuner. The test then
 * rotates the screen after resetting the locale, to prove the saved language is applied again, and
 * opens the menu to see its labels follow the language. The tuner is opened first because the
 * eco-mode switch checked here lives on it.
 */
package com.GarteNor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class OptionsTest extends AppTestBase {

	@Test
	public void savesBoxesBuffersAndLanguage() {
		prefs.edit().putBoolean("PlayOnOpen", false).commit();
		open(Tuner.class, new Intent(app, Tuner.class));
		ActivityController<Options> screen = open(Options.class, new Intent(app, Options.class));
		Options o = screen.get();

		String[] keys = { "ShowNumberOfStationsOnSearch", "ShowButtonWWW", "PlayOnOpen", "DisableNotifications",
				"Show_logo_in_eco_mode", "Enable_no_eco_mode" };
		// The boxes are static fields of Options, listed in the same order as their keys so that
		// index i pairs them.
		CheckBox[] boxes = { Options.cb0, Options.cb1, Options.cb2, Options.cb3, Options.cb4, Options.cb5 };
		for (int i = 0; i < boxes.length; i++) {
			boolean was = boxes[i].isChecked();
			boxes[i].performClick();
			// The default passed is the old value, so a click that writes nothing makes the check
			// fail.
			assertEquals(keys[i], !was, prefs.getBoolean(keys[i], was));
		}
		// "no eco mode" off: eco mode forced on and its switch hidden; on again: switch back
		assertTrue(prefs.getBoolean("EcoMode", false));
		assertTrue(Tuner.bEcoOn);
		assertEquals(View.GONE, Tuner.imgEcoOn.getVisibility());
		Options.cb5.performClick();
		assertEquals(View.VISIBLE, Tuner.imgEcoOn.getVisibility());

		SeekBar bar = o.findViewById(R.id.seekBarDecode);
		// The audio buffer is stored as twice the decode value, so 500 gives 1000.
		bar.setProgress(500);
		assertEquals(500, prefs.getInt("DECODE_BUFFER_CAPACITY_MS", 0));
		assertEquals(1000, prefs.getInt("AUDIO_BUFFER_CAPACITY_MS", 0));
		assertEquals("1000", ((TextView) o.findViewById(R.id.txtBufAudio)).getText().toString());
		// A progress of 20 is raised to 70, so the stored audio buffer becomes 140.
		bar.setProgress(20);
		assertEquals(70, bar.getProgress());
		assertEquals(70, prefs.getInt("DECODE_BUFFER_CAPACITY_MS", 0));
		assertEquals(140, prefs.getInt("AUDIO_BUFFER_CAPACITY_MS", 0));
		assertEquals("70", ((TextView) o.findViewById(R.id.txtBufDecode)).getText().toString());

		// The Italian button saves "it", switches the app locale and starts the tuner with
		// CLEAR_TOP.
		o.findViewById(R.id.ButtonIT).performClick();
		assertEquals("it", prefs.getString("Language", ""));
		assertEquals("it", app.getResources().getConfiguration().locale.getLanguage());
		Intent tuner = nextScreen();
		assertEquals(Tuner.class.getName(), tuner.getComponent().getClassName());
		assertTrue((tuner.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

		// a turn of the device after the locale was reset: the screen applies the saved language again
		Configuration config = new Configuration(app.getResources().getConfiguration());
		config.setLocale(Locale.ENGLISH);
		app.getResources().updateConfiguration(config, null);
		config = new Configuration(o.getResources().getConfiguration());
		config.orientation = Configuration.ORIENTATION_LANDSCAPE;
		screen.configurationChange(config, o.getResources().getDisplayMetrics(), ActivityInfo.CONFIG_ORIENTATION);
		// The locale is Italian again, although English was set just before.
		assertEquals("it", app.getResources().getConfiguration().locale.getLanguage());

		// the screens opened next show the chosen language's words; English brings the English ones back
		Menu menu = open(Menu.class, new Intent(app, Menu.class)).get();
		assertEquals("Filtro", ((TextView) menu.findViewById(R.id.btnFilter)).getText().toString());
		assertEquals("Opzioni", ((TextView) menu.findViewById(R.id.btnOptions)).getText().toString());
		assertEquals("Riproduci in sottofondo", ((TextView) menu.findViewById(R.id.btnPlayBackground)).getText().toString());
		// The title reads Menu in both languages.
		assertEquals("Menu", menu.getTitle().toString());
		// The English button on the still-open options screen brings the English labels back.
		screen.get().findViewById(R.id.ButtonUS).performClick();
		menu = open(Menu.class, new Intent(app, Menu.class)).get();
		assertEquals("Filter", ((TextView) menu.findViewById(R.id.btnFilter)).getText().toString());
		assertEquals("Options", ((TextView) menu.findViewById(R.id.btnOptions)).getText().toString());
		assertEquals("Play in background", ((TextView) menu.findViewById(R.id.btnPlayBackground)).getText().toString());
	}
}
