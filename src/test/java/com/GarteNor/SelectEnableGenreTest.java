/*
 * Drives the genre selection screen, opened from the menu, and checks every action against both
 * the visible list row and the Generi table. genres() flattens the whole table into one string,
 * and row() renders one list row as name, count and on/off. The test compares both after each
 * step. Tapping a row toggles that genre and clears the update thread's completion flag. The WMA
 * button flips a preference and its own label. Deselecting all makes Back show a blocking dialog,
 * while selecting all lets Back finish and start the tuner.
 */
package com.GarteNor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import Database.D_Generi;

import android.app.AlertDialog;
import android.database.Cursor;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class SelectEnableGenreTest extends AppTestBase {

	D_Generi generi;

	String genres() {
		// GROUP_CONCAT joins every genre into one space-separated string, so a single assertEquals
		// checks all rows at once and catches a change to any other genre.
		Cursor c = generi.QueryExecute("SELECT GROUP_CONCAT(GENERE || ' ' || IMPORTEDFILES || ' ' || ENABLED, ' ') FROM Generi");
		c.moveToFirst();
		String s = c.getString(0);
		c.close();
		return s;
	}

	static String row(ListView list, int pos) {
		// Populating the shadow list lays out its child views; without it getChildAt would have no
		// rows to return.
		shadowOf(list).populateItems();
		View v = list.getChildAt(pos);
		return ((TextView) v.findViewById(R.id.txtGenere)).getText() + " " + ((TextView) v.findViewById(R.id.txtCount)).getText()
				+ (v.findViewById(R.id.imgSelected).getVisibility() == View.VISIBLE ? " on" : " off");
	}

	@Test
	public void tapAllNoneWmaAndBack() throws Exception {
		generi = new D_Generi(app);
		generi.open();
		generi.createGenere("Blues", 0, 0, 1);
		generi.createGenere("Jazz", 1, 1, 1);
		generi.createGenere("Rock", 2, 2, 1);
		addStation(301, "Jazz Cellar", "Jazz", "English", "Europe", "Italy", "Lazio", 3, "", "MP3", "x");
		// A fresh update thread marked complete lets the test see the genre tap reset the flag
		// further down.
		Avvio.thr = new thread_Updates(null);
		Avvio.thr.bUpdatesComplete = true;
		ActivityController<Menu> menu = open(Menu.class, null);
		menu.get().findViewById(R.id.btnSelectGenres).performClick();
		SelectEnableGenre screen = open(SelectEnableGenre.class, nextScreen()).get();
		ListView list = screen.findViewById(R.id.list);
		// Position 1 holds Jazz here, and its count of 1 matches the one Jazz station added above.
		assertEquals("Jazz 1 on", row(list, 1));

		shadowOf(list).performItemClick(1);
		assertEquals("Jazz 1 off", row(list, 1));
		// Only Jazz's enabled flag drops to 0; Blues and Rock keep theirs.
		assertEquals("Blues 0 1 Jazz 0 0 Rock 2 1", genres());
		assertFalse(Avvio.thr.bUpdatesComplete);
		shadowOf(list).performItemClick(1);
		assertEquals("Jazz 1 on", row(list, 1));
		assertEquals("Blues 0 1 Jazz 0 1 Rock 2 1", genres());

		Button wma = screen.findViewById(R.id.btnWMA);
		wma.performClick();
		assertTrue(prefs.getBoolean("EnableWMA", false));
		assertEquals("Disable WMA", wma.getText().toString());
		wma.performClick();
		assertFalse(prefs.getBoolean("EnableWMA", true));
		assertEquals("Enable WMA", wma.getText().toString());

		// none: Back asks for a genre, and offers Exit
		screen.findViewById(R.id.btndeselectgeneri).performClick();
		// Deselecting all sets both numeric columns to 0 for every genre, including Rock's 2.
		assertEquals("Blues 0 0 Jazz 0 0 Rock 0 0", genres());
		assertEquals("Rock 0 off", row(list, 2));
		screen.onBackPressed();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("You must select at least one genre.", shadowOf(dialog).getMessage().toString());
		// The dialog's negative button offers Exit, and the screen stays open until a genre is
		// chosen.
		assertEquals("Exit", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		assertFalse(screen.isFinishing());

		// all: Back goes to the tuner
		screen.findViewById(R.id.btnselectgeneri).performClick();
		// Selecting all sets each enabled flag back to 1, but the middle column stays at 0.
		assertEquals("Blues 0 1 Jazz 0 1 Rock 0 1", genres());
		screen.onBackPressed();
		assertTrue(screen.isFinishing());
		assertEquals(Tuner.class.getName(), nextScreen().getComponent().getClassName());
	}
}
