/*
 * Opens each browsing screen (genre, language, area, country, state, note and rating) over four
 * stations, two of which are filtered out. It checks the "shown/total" counts and the stations
 * each entry opens in SelectRadio. A second test opens two copies of the area, country and state
 * screens. It checks their fast-scroll sections, and checks that destroying one copy, then
 * requerying, leaves the other's cursor open and filled. names() turns a SelectRadio intent into a
 * comma-terminated list of station names.
 */
package com.GarteNor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import Database.D_Generi;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class SelectScreensTest extends AppTestBase {

	@SuppressWarnings("unchecked")
	@Test
	public void eachListCountsAndOpensItsStations() throws Exception {
		D_Generi genres = new D_Generi(app);
		genres.open();
		genres.createGenere("Rock", 1, 0, 1);
		genres.createGenere("Jazz", 1, 0, 1);
		addStation(1, "Alpha", "Rock", "English", "Europe", "Italy", "Lazio", 3, "Rock'n'Roll", "MP3", "u1");
		addStation(2, "Beta", "Jazz", "Côte d'Ivoire", "Europe", "France", "", 5, "", "MP3", "u2");
		// Gamma is left out as a WMA stream, Delta by the saved minimum rating.
		addStation(3, "Gamma", "Rock", "English", "North America", "United States", "Texas", 4, "Rock'n'Roll", "WMA", "u3");
		addStation(4, "Delta", "Jazz", "English", "North America", "Canada", "Ontario", 1, "", "MP3", "u4");
		// Counts are shown, and FilterRating 2 hides Delta with its rating of 1.
		prefs.edit().putBoolean("ShowNumberOfStationsOnSearch", true).putInt("FilterRating", 2).commit();

		// Each row holds the screen, the label view id, the label to find, the expected
		// "shown/total" count and the names listed after a tap. For example, Rock is 1/2 because
		// Gamma is WMA, and North America is 0/2 because both its stations are filtered. The State
		// and Note rows look for the empty label.
		Object[][] rows = { { SelectGenre.class, R.id.txtGenere, "Rock", "1/2", "Alpha," },
				{ SelectLanguage.class, R.id.txtLanguage, "Côte d'Ivoire", "1/1", "Beta," },
				{ SelectArea.class, R.id.txtArea, "North America", "0/2", "" },
				{ SelectCountry.class, R.id.txtCountry, "Italy", "1/1", "Alpha," },
				{ SelectState.class, R.id.txtState, "", "1/1", "Beta," },
				{ SelectNote.class, R.id.txtNote, "", "1/2", "Beta," } };
		for (Object[] row : rows) {
			Class<Activity> screen = (Class<Activity>) row[0];
			ListView list = open(screen, new Intent(app, screen)).get().findViewById(R.id.list);
			int pos = 0;
			while (!text(list.getChildAt(pos), (Integer) row[1]).equals(row[2])) pos++;
			// Prefixing the message with the screen and label tells which row failed.
			assertEquals(screen + " " + row[2], row[3], text(list.getChildAt(pos), R.id.txtCount));
			shadowOf(list).performItemClick(pos);
			// The tap must start SelectRadio; names() opens it and reads the names listed there.
			assertEquals(screen + " " + row[2], row[4], names(nextScreen()));
		}

		Activity rating = open(SelectRating.class, new Intent(app, SelectRating.class)).get();
		// The rating screen shows the same shown/total form for each rating.
		assertEquals("0/1", text(rating.getWindow().getDecorView(), R.id.txtCount2));
		assertEquals("1/1", text(rating.getWindow().getDecorView(), R.id.txtCount4));
		assertEquals("0/1", text(rating.getWindow().getDecorView(), R.id.txtCount5));
		((CheckBox) rating.findViewById(R.id.checkBox4)).setChecked(true);
		((CheckBox) rating.findViewById(R.id.checkBox6)).setChecked(true);
		// Box 5 starts out checked without the test touching it.
		assertTrue(((CheckBox) rating.findViewById(R.id.checkBox5)).isChecked());
		rating.findViewById(R.id.btnSelectRadio).performClick();
		// Only Alpha and Beta come back, since Gamma and Delta stay excluded here as on the other
		// screens.
		assertEquals("Alpha,Beta,", names(nextScreen()));

		prefs.edit().putBoolean("ShowNumberOfStationsOnSearch", false).commit();
		ListView list = open(SelectGenre.class, new Intent(app, SelectGenre.class)).get().findViewById(R.id.list);
		// With the preference off, the count view is removed from layout, not just emptied.
		assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.txtCount).getVisibility());
	}

	@SuppressWarnings("unchecked")
	@Test
	public void twoOpenListsRequeryAndFastScroll() throws Exception {
		addStation(1, "One", "Rock", "English", "Oceania", "Russia", "Rio", 3, "", "MP3", "u1");
		addStation(2, "Two", "Rock", "Spanish", "South America", "Spain", "Sonora", 3, "", "MP3", "u2");
		addStation(3, "Three", "Rock", "Thai", "Tropics", "Thailand", "Texas", 3, "", "MP3", "u3");
		// The three stations' labels start with O or R, then S, then T, on each screen, so S and T
		// fall on rows 1 and 2.
		Object[][] rows = { { SelectArea.class, R.id.txtArea, "Oceania" }, { SelectCountry.class, R.id.txtCountry, "Russia" },
				{ SelectState.class, R.id.txtState, "Rio" } };
		for (Object[] row : rows) {
			Class<Activity> screen = (Class<Activity>) row[0];
			ActivityController<Activity> first = open(screen, new Intent(app, screen));
			ActivityController<Activity> second = open(screen, new Intent(app, screen));
			ListView list = second.get().findViewById(R.id.list);
			// the fast scroller asks for the sections in order: S and T land on their own rows
			SectionIndexer index = (SectionIndexer) list.getAdapter();
			List<Object> sections = Arrays.asList(index.getSections());
			for (int i = 0; i < sections.size(); i++) index.getPositionForSection(i);
			// The section for S must map to row 1 and the one for T to row 2.
			assertEquals(screen + "", 1, index.getPositionForSection(sections.indexOf("S")));
			assertEquals(screen + "", 2, index.getPositionForSection(sections.indexOf("T")));

			// Destroying the first copy must not close the cursor the second copy still displays.
			first.pause().stop().destroy();
			assertFalse(screen + "", ((CursorAdapter) list.getAdapter()).getCursor().isClosed());
			// Each of these screens has a public static Requery, called here by reflection with a
			// null target.
			screen.getMethod("Requery").invoke(null);
			idle(10);
			// After the requery the surviving list still shows all three stations, first label
			// first.
			assertEquals(screen + "", row[2], text(list.getChildAt(0), (Integer) row[1]));
			assertEquals(screen + "", 3, list.getCount());
			second.pause().stop().destroy();
		}
		// Two rating screens are opened and destroyed in order; the test passes if none of it
		// throws.
		ActivityController<SelectRating> first = open(SelectRating.class, new Intent(app, SelectRating.class));
		ActivityController<SelectRating> second = open(SelectRating.class, new Intent(app, SelectRating.class));
		first.pause().stop().destroy();
		second.pause().stop().destroy();
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	String names(Intent intent) {
		// Each name gets a trailing comma, so an empty list yields "".
		assertEquals(SelectRadio.class.getName(), intent.getComponent().getClassName());
		ListView list = open(SelectRadio.class, intent).get().findViewById(R.id.list);
		String names = "";
		for (int i = 0; i < list.getCount(); i++)
			names += ((Cursor) list.getItemAtPosition(i)).getString(2) + ","; // NOME
		return names;
	}
}
