/*
 * Checks the main menu. Each navigation button starts its screen and closes the menu, and the
 * background-music button flips a global flag along with its icon. Share offers a chooser and
 * leaves the menu open. Checks that press a closing button open a fresh menu because the press
 * finishes the one before.
 */
package com.GarteNor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;

public class MenuTest extends AppTestBase {

	Menu menu() {
		return open(Menu.class, new Intent(app, Menu.class)).get();
	}

	@Test
	public void buttonsOpenTheirScreens() {
		// Pairs each button id with the screen class it must start. The loop casts the entries
		// back to Integer and Class.
		Object[][] links = { { R.id.btnFilter, Filter.class }, { R.id.btnGenres, SelectGenre.class },
				{ R.id.btnLanguages, SelectLanguage.class }, { R.id.btnAreas, SelectArea.class },
				{ R.id.btnCountries, SelectCountry.class }, { R.id.btnStates, SelectState.class },
				{ R.id.btnNotes, SelectNote.class }, { R.id.btnRatings, SelectRating.class },
				{ R.id.btnSelectGenres, SelectEnableGenre.class }, { R.id.btnInsert, StationDetails.class },
				{ R.id.btnImportStatus, ImportStatus.class }, { R.id.btnOptions, Options.class },
				{ R.id.btnOFFTimer, WWTimer.class } };
		for (Object[] link : links) {
			// A new menu is needed each round, since the click finishes the previous one.
			Menu m = menu();
			m.findViewById((Integer) link[0]).performClick();
			Intent i = nextScreen();
			assertEquals(((Class<?>) link[1]).getName(), i.getComponent().getClassName());
			assertTrue(m.isFinishing());
			// Filter opened from the menu carries a DISABLE extra. A new station is asked for with
			// id 0.
			if (link[1] == Filter.class) assertTrue(i.hasExtra("DISABLE"));
			if (link[1] == StationDetails.class) assertEquals(0, i.getIntExtra("id", -1));
		}
	}

	@Test
	public void backgroundMusicFlipsWithItsIcon() {
		Menu m = menu();
		View b = m.findViewById(R.id.btnPlayBackground);
		// Background music starts on, shown by btn_hide. getCreatedFromResId tells which drawable
		// the background was built from.
		assertEquals(R.drawable.btn_hide, shadowOf(b.getBackground()).getCreatedFromResId());
		b.performClick();
		assertFalse(WWApplication.isAttiva_back());
		assertEquals(R.drawable.btn_hide_off, shadowOf(b.getBackground()).getCreatedFromResId());
		assertTrue(m.isFinishing());

		// A fresh menu shows the off icon, so the state outlives the screen that set it.
		b = menu().findViewById(R.id.btnPlayBackground);
		assertEquals(R.drawable.btn_hide_off, shadowOf(b.getBackground()).getCreatedFromResId());
		b.performClick();
		assertTrue(WWApplication.isAttiva_back());
		assertEquals(R.drawable.btn_hide, shadowOf(b.getBackground()).getCreatedFromResId());
	}

	@Test
	public void shareSendsAChooser() {
		Menu m = menu();
		m.findViewById(R.id.btnShare).performClick();
		Intent chooser = nextScreen();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The SEND intent travels inside the chooser as its EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(app.getString(R.string.MsgBody), send.getStringExtra(Intent.EXTRA_TEXT));
		assertFalse(m.isFinishing());
	}
}
