/*
 * Checks the filter screen when it is reached from the menu and when it is reached from a genre
 * list. From the menu, the choices are saved on back and the narrowed station list opens. From a
 * genre list, the genre field is hidden, and a reset reopens that list with fresh counts. Each
 * test seeds shared preferences, drives the screens through open and nextScreen, and reads back
 * the saved preferences and the next screen's list.
 */
package com.GarteNor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import Database.D_Generi;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;

public class FilterTest extends AppTestBase {

	/**
	 * Seeds two genres and three stations. Alpha is Rock, Beta and Gamma are Jazz, only Beta is
	 * outside Italy, and only Gamma is a WMA stream; the counts below rely on these.
	 */
	@Before
	public void stations() throws Exception {
		SelectGenre.isRunning = false; // a list screen that an earlier test left open
		D_Generi genres = new D_Generi(app);
		genres.open();
		genres.createGenere("Rock", 1, 0, 1);
		genres.createGenere("Jazz", 1, 0, 1);
		addStation(1, "Alpha", "Rock", "English", "Europe", "Italy", "Lazio", 3, "", "MP3", "u1");
		addStation(2, "Beta", "Jazz", "French", "Europe", "France", "", 5, "", "MP3", "u2");
		addStation(3, "Gamma", "Jazz", "English", "Europe", "Italy", "Lazio", 4, "", "WMA", "u3");
	}

	@Test
	public void fromMenuItSavesTheFiltersAndOpensTheNarrowedList() throws Exception {
		// The screen must show these presets. The empty genre must appear as ALL.
		prefs.edit().putString("FilterLingua", "English").putString("FilterGenere", "").putInt("FilterRating", 2).commit();
		open(Menu.class, new Intent(app, Menu.class)).get().findViewById(R.id.btnFilter).performClick();
		Filter filter = open(Filter.class, nextScreen()).get();
		Spinner genre = filter.findViewById(R.id.spinnerGenres), language = filter.findViewById(R.id.spinnerLingua);
		assertEquals("ALL", genre.getSelectedItem());
		assertEquals("English", language.getSelectedItem());
		assertEquals(2, ((RatingBar) filter.findViewById(R.id.ratingBar1)).getRating(), 0);

		genre.setSelection(2); // Jazz
		language.setSelection(0); // ALL
		// Back both saves the spinners and starts the next screen. Picking ALL stores an empty
		// string, as the language check shows.
		filter.onBackPressed();
		assertEquals("Jazz", prefs.getString("FilterGenere", null));
		assertEquals("", prefs.getString("FilterLingua", null));
		Intent radio = nextScreen();
		assertEquals(SelectRadio.class.getName(), radio.getComponent().getClassName());
		ListView list = open(SelectRadio.class, radio).get().findViewById(R.id.list);
		assertEquals(1, list.getCount()); // Beta: Gamma is a WMA stream
	}

	@Test
	public void fromAListItHidesItsFieldAndResetRefreshesTheCounts() throws Exception {
		prefs.edit().putString("FilterGenere", "Jazz").putString("FilterNazione", "Italy").putInt("FilterRating", 5)
				.putBoolean("ShowNumberOfStationsOnSearch", true).commit();
		SelectGenre genres = open(SelectGenre.class, new Intent(app, SelectGenre.class)).get();
		// Beta is in France, so the Italy filter drops it, and Gamma is WMA, so neither Jazz
		// station counts.
		assertEquals("0/2", jazzCount(genres));
		genres.findViewById(R.id.btnFilter).performClick();
		Filter filter = open(Filter.class, nextScreen()).get();
		// Opened from the genre list, the screen hides that list's own field.
		assertEquals(View.GONE, filter.findViewById(R.id.spinnerGenres).getVisibility());
		assertEquals("Italy", ((Spinner) filter.findViewById(R.id.spinnerCountry)).getSelectedItem());

		filter.findViewById(R.id.buttonReset).performClick();
		filter.onBackPressed();
		// Reset cleared the visible fields but left the hidden genre as it was.
		assertEquals("Jazz", prefs.getString("FilterGenere", null));
		assertEquals("", prefs.getString("FilterNazione", null));
		assertEquals(0, prefs.getInt("FilterRating", -1));
		Intent again = nextScreen(); // the list opens again with the new filters
		assertEquals(SelectGenre.class.getName(), again.getComponent().getClassName());
		assertEquals("1/2", jazzCount(open(SelectGenre.class, again).get())); // Beta; Gamma is WMA
		// Only one screen follows the back press.
		assertNull(nextScreen());
	}

	/**
	 * Reads the count label of the list's first laid-out row and relies on that row being Jazz.
	 * getChildAt finds nothing until the list has built its children.
	 */
	static String jazzCount(SelectGenre screen) {
		View row = ((ListView) screen.findViewById(R.id.list)).getChildAt(0);
		return ((TextView) row.findViewById(R.id.txtCount)).getText().toString();
	}
}
