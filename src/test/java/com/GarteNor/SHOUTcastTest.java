/*
 * Checks the SHOUTcast screens. These are the menu's max-stations bar and eco switch, the four
 * list modes and the saved filters they read, and the search screen that saves those filters and
 * reloads the list. The last test plays, mutes and stores a listed station. Lists load
 * asynchronously, so expectIds polls the static adapter until the ids match.
 */
package com.GarteNor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.util.DataSource;

public class SHOUTcastTest extends AppTestBase {

	/**
	 * Every id the unfiltered list shows, in display order. Top500 and a search reset both lead
	 * back to this list.
	 */
	static final String ALL = "9006 9001 9004 9008 9002 9007 9003 9009 9005";

	/**
	 * Opens SHOUTcastTop500 in the given Mode.
	 */
	SHOUTcastTop500 list(String mode) {
		return open(SHOUTcastTop500.class, new Intent(app, SHOUTcastTop500.class).putExtra("Mode", mode)).get();
	}

	/** Waits until the list shows these SHOUTcast ids, in this order. */
	static void expectIds(String expected) throws Exception {
		// Polls for up to 100 rounds of about 100 ms each. Every round rebuilds the space-joined
		// id string from the static adapter, and the assert runs on the last string read.
		String ids = "";
		for (int i = 0; i < 100 && !ids.equals(expected); i++) {
			Thread.sleep(50);
			idle(50);
			StringBuilder b = new StringBuilder();
			for (int r = 0; r < SHOUTcastTop500.adapter.getCount(); r++)
				b.append(r > 0 ? " " : "").append(SHOUTcastTop500.adapter.getItem(r).getId());
			ids = b.toString();
		}
		assertEquals(expected, ids);
	}

	/**
	 * Joins the six saved SHOUTcast_ filter values, each followed by a bar. A ? marks a value
	 * never saved.
	 */
	String filters() {
		String s = "";
		for (String k : new String[] { "genre", "genreID", "subgenre", "subgenreID", "Station", "ArtistSong" })
			s += prefs.getString("SHOUTcast_" + k, "?") + "|";
		return s;
	}

	@Test
	public void menuOpensListsAndSavesMaxStations() throws Exception {
		Tuner.bEcoOn = true;
		Activity menu = open(SHOUTcastMenu.class, new Intent(app, SHOUTcastMenu.class)).get();
		SeekBar bar = menu.findViewById(R.id.seekBarMaxStations);
		// Progress 50 is stored and shown as 200, so the bar has a floor. 750 is kept as it is.
		bar.setProgress(50);
		assertEquals(200, prefs.getInt("MaxStations", 0));
		assertEquals("200", ((TextView) menu.findViewById(R.id.txtMaxStations)).getText().toString());
		bar.setProgress(750);
		assertEquals(750, prefs.getInt("MaxStations", 0));

		// The eco layout shows while eco mode is on. Tapping its icon turns eco off, saves that
		// and hides the layout, and a new menu then opens with the layout hidden.
		View eco = menu.findViewById(R.id.layoutEco);
		assertEquals(View.VISIBLE, eco.getVisibility());
		menu.findViewById(R.id.imgEcoOn).performClick();
		assertFalse(Tuner.bEcoOn);
		assertFalse(prefs.getBoolean("EcoMode", true));
		assertEquals(View.GONE, eco.getVisibility());
		assertEquals(View.GONE, open(SHOUTcastMenu.class, new Intent(app, SHOUTcastMenu.class)).get()
				.findViewById(R.id.layoutEco).getVisibility());

		// Each list button opens SHOUTcastTop500 with its own Mode extra. The two arrays pair up
		// by index.
		int[] buttons = { R.id.btnSHOUTcastTop500, R.id.btnSHOUTcastKeyWords, R.id.btnSHOUTcastByGenre, R.id.btnSHOUTcastNowPlaying };
		String[] modes = { "Top500", "SHOUTcastKeyWords", "SHOUTcastByGenre", "SHOUTcastByNowPlaying" };
		for (int i = 0; i < 4; i++) {
			menu.findViewById(buttons[i]).performClick();
			Intent next = nextScreen();
			assertEquals(SHOUTcastTop500.class.getName(), next.getComponent().getClassName());
			assertEquals(modes[i], next.getStringExtra("Mode"));
		}
		// The page button goes to Help and closes the menu.
		menu.findViewById(R.id.btnSHOUTcastPage).performClick();
		assertEquals(Help.class.getName(), nextScreen().getComponent().getClassName());
		assertTrue(menu.isFinishing());
	}

	@Test
	public void listsEachMode() throws Exception {
		// MaxStations 5 cuts Top500 to the first five ids of ALL.
		prefs.edit().putInt("MaxStations", 5).commit();
		list("Top500");
		expectIds("9006 9001 9004 9008 9002");

		// With the same saved filters, each mode below returns a different list.
		prefs.edit().putInt("MaxStations", 500).putString("SHOUTcast_Station", "Lounge").putString("SHOUTcast_genre", "Jazz")
				.putString("SHOUTcast_ArtistSong", "Queen").commit();
		list("SHOUTcastKeyWords");
		expectIds("9004");
		list("SHOUTcastByGenre");
		expectIds("9004 9005");
		list("SHOUTcastByNowPlaying");
		expectIds("9001 9009");
		// Adding a sub-genre changes the by-genre result to a single station.
		prefs.edit().putString("SHOUTcast_subgenre", "Hard Rock").commit();
		list("SHOUTcastByGenre");
		expectIds("9002");
	}

	@Test
	public void searchSavesFiltersAndReloads() throws Exception {
		SHOUTcastTop500 top = list("SHOUTcastKeyWords");
		expectIds(ALL);
		top.findViewById(R.id.btnSearch).performClick();
		SHOUTcastSearch search = open(SHOUTcastSearch.class, nextScreen()).get();
		idle(50);
		((Spinner) search.findViewById(R.id.spinnerGenre)).setSelection(2);
		for (int i = 0; i < 100 && SHOUTcastTop500.dataAdapterSubGenre.getCount() != 3; i++) {
			Thread.sleep(50);
			idle(50);
		}
		assertEquals("Bebop", SHOUTcastTop500.dataAdapterSubGenre.getItem(2));
		// The shared list keeps each sub-genre's id beside its name, and the search saves that id
		// as subgenreID.
		assertEquals("21", SHOUTcastTop500.listSubGenres.get(2).Id);
		((Spinner) search.findViewById(R.id.spinnerSubGenre)).setSelection(2);
		idle(50);
		((EditText) search.findViewById(R.id.editTextStation)).setText("Corner");
		((EditText) search.findViewById(R.id.editTextArtistSong)).setText("Parker");
		search.findViewById(R.id.btnSearch).performClick();
		assertTrue(search.isFinishing());
		// Search closes the screen, saves all six filters, and reloads the list with them.
		assertEquals("Jazz|2|Bebop|21|Corner|Parker|", filters());
		expectIds("9005");

		// another genre, whose sub-genres don't hold Bebop: the sub-genre goes back to ALL
		top.findViewById(R.id.btnSearch).performClick();
		search = open(SHOUTcastSearch.class, nextScreen()).get();
		idle(50);
		((Spinner) search.findViewById(R.id.spinnerGenre)).setSelection(1);
		// Waits for the Rock sub-genres to replace the Jazz ones before the selection is read.
		for (int i = 0; i < 100 && !SHOUTcastTop500.listSubGenres.get(1).Name.equals("Classic Rock"); i++) {
			Thread.sleep(50);
			idle(50);
		}
		idle(50);
		// Bebop is not among the Rock sub-genres, so the selection falls back to ALL and id 0 is
		// saved. The text fields keep their values.
		assertEquals("ALL", ((Spinner) search.findViewById(R.id.spinnerSubGenre)).getSelectedItem());
		search.findViewById(R.id.btnSearch).performClick();
		assertEquals("Rock|1|ALL|0|Corner|Parker|", filters());

		// Opened directly, reset sets every filter to ALL, 0 or empty, and the full list reloads.
		search = open(SHOUTcastSearch.class, new Intent(app, SHOUTcastSearch.class)).get();
		idle(50);
		search.findViewById(R.id.btnReset).performClick();
		idle(50);
		assertEquals("ALL|0|ALL|0|||", filters());
		expectIds(ALL);
	}

	@Test
	public void playsMutesAndStoresStation() throws Exception {
		prefs.edit().putBoolean("PlayOnOpen", false).commit();
		open(Tuner.class, new Intent(app, Tuner.class));
		ListView lv = list("Top500").findViewById(R.id.list);
		expectIds(ALL);
		// Row 1 is 9001, the second id in ALL. getView builds the row fresh, so its current state
		// can be read.
		View row = lv.getAdapter().getView(1, null, lv);
		assertEquals("MP3", ((TextView) row.findViewById(R.id.mt)).getText().toString());
		// Play on the row streams its address, records it as the SHOUTcast station and shows its
		// name on the tuner.
		row.findViewById(R.id.btnPlay).performClick();
		idle(100);
		assertEquals("9001", Tuner.SHOUTcastID);
		assertEquals(DataSource.toDataSource("http://stream.example/sc9001"), shadowOf(Avvio.WWMP).getDataSource());
		assertTrue(Avvio.WWMP.isPlaying());
		assertEquals("Classic Rock Nation", Tuner.radioTitleLabel.getText().toString());
		row = lv.getAdapter().getView(1, null, lv);
		// A rebuilt row for the playing station shows its name on yellow.
		assertEquals(Color.YELLOW, ((ColorDrawable) row.findViewById(R.id.name).getBackground()).getColor());
		// Pressing play again on the playing station mutes it and does not stop it.
		row.findViewById(R.id.btnPlay).performClick();
		assertTrue(Tuner.isMute);
		assertEquals(0f, shadowOf(Avvio.WWMP).getLeftVolume(), 0);

		ActivityController<Stored> stored = open(Stored.class, new Intent(app, Stored.class));
		// A long press on the third stored button saves the current stream address and name under
		// the slot-3 keys.
		stored.get().findViewById(R.id.button3).performLongClick();
		assertEquals(Tuner.current_url, prefs.getString("StoredSHOUTcastURL3", ""));
		assertEquals("Classic Rock Nation", prefs.getString("StoredName3", ""));
		// After a stop, a short press on that slot plays the saved address again.
		Avvio.stop();
		stored = open(Stored.class, new Intent(app, Stored.class));
		stored.get().findViewById(R.id.button3).performClick();
		idle(100);
		assertEquals(DataSource.toDataSource("http://stream.example/sc9001"), shadowOf(Avvio.WWMP).getDataSource());
		assertTrue(Avvio.WWMP.isPlaying());
	}
}
