/*
 * Checks the SQL conditions the app builds for station filtering. Avvio.CreaWhereCampoGenere is
 * run for each of the 54 genre names, one with an apostrophe and an alternate spelling.
 * Tuner.GetFilter is checked with each preference filter alone, with the minimum rating, with the
 * WMA switch and with all filters combined. Filters are read from the shared preferences, and
 * stations are matched by their names.
 */
package com.GarteNor;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import org.junit.Test;

public class FilterRulesTest extends AppTestBase {

	/**
	 * The 54 genre names in the order of the genre flag columns.
	 */
	static final String GENRES = "Alternative,Ambient,Big Band,Bluegrass,Blues,Celtic,Christian Contemporary,Christian Rock,"
			+ "Classic Rock,Classical,College,Country,Dance,Electronica,Folk,Gospel,Hard Rock,Hip Hop,Holiday,Jazz,Latin Hits,"
			+ "New Age,Oldies,Pop,Public,Rhythm & Blues,Reggae,Rock,Show Tunes,Smooth Jazz,Soft Rock,Soundtracks,Top 40,Variety,"
			+ "World,World Asia,World Europe,World Hawaiian,World India,World Middle East,World Native American,World Tropical,"
			+ "Business News,Comedy,Government,News,News Talk,News Updates,Radio Drama,Religious,Scanner,Sports,Talk,Weather";

	@Test
	public void filterFieldsGenreColumnsAndQuotes() throws Exception {
		// One station per genre name (and one outside the 54): its condition finds exactly it.
		String[] genres = (GENRES + ",K'Pop").split(",");
		// K'Pop is the 55th name, outside the list, and its apostrophe exercises quoting.
		assertEquals(55, genres.length);
		for (String g : genres)
			addStation(0, g, g, "English", "Europe", "Italy", "Lazio", 3, "", "MP3", "u");
		for (String g : genres)
			assertEquals(g, g + ",", names("1 AND " + Avvio.CreaWhereCampoGenere(g)));
		// The spelling "Rythm & Blues" also selects the Rhythm & Blues station.
		assertEquals("Rhythm & Blues,", names("1 AND " + Avvio.CreaWhereCampoGenere("Rythm & Blues")));
		stations.deleteStations();

		addStation(1, "A", "Rock", "English", "Europe", "Italy", "Lazio", 3, "Rock'n'Roll", "MP3", "u1");
		addStation(2, "B", "Jazz", "Côte d'Ivoire", "Africa", "Ivory Coast", "Abidjan", 5, "", "MP3", "u2");
		addStation(3, "C", "Rock", "English", "North America", "United States", "Texas", 4, "", "WMA", "u3");
		addStation(4, "D", "Jazz", "English", "Europe", "Italy", "Lombardia", 1, "Rock'n'Roll", "MP3", "u4");
		// By default the WMA station C is left out; EnableWMA brings it back.
		assertEquals("A,B,D,", names(Tuner.GetFilter()));
		prefs.edit().putBoolean("EnableWMA", true).commit();
		assertEquals("A,B,C,D,", names(Tuner.GetFilter()));
		String[][] alone = { { "FilterGenere", "Rock", "A,C," }, { "FilterLingua", "Côte d'Ivoire", "B," },
				{ "FilterArea", "Europe", "A,D," }, { "FilterNazione", "Italy", "A,D," }, { "FilterStato", "Lombardia", "D," },
				{ "FilterNote", "Rock'n'Roll", "A,D," } };
		for (String[] f : alone) {
			prefs.edit().putString(f[0], f[1]).commit();
			// Each filter is tested alone and cleared to "" afterwards, so the next row sees only
			// its own; the apostrophes in the values must survive quoting.
			assertEquals(f[0], f[2], names(Tuner.GetFilter()));
			prefs.edit().putString(f[0], "").commit();
		}
		prefs.edit().putInt("FilterRating", 4).commit();
		// The rating is a minimum: with 4, B (5) and C (4) match, while A (3) and D (1) do not.
		assertEquals("B,C,", names(Tuner.GetFilter()));

		prefs.edit().putString("FilterGenere", "Jazz").putString("FilterLingua", "English").putString("FilterArea", "Europe")
				.putString("FilterNazione", "Italy").putString("FilterStato", "Lombardia").putString("FilterNote", "Rock'n'Roll")
				.putInt("FilterRating", 1).commit();
		// All filters together match only D; raising the minimum rating from 1 to 2 excludes its
		// rating of 1, leaving nothing.
		assertEquals("D,", names(Tuner.GetFilter()));
		prefs.edit().putInt("FilterRating", 2).commit();
		assertEquals("", names(Tuner.GetFilter()));
	}

	String names(String where) {
		// Joins the NOME of every matching row with trailing commas, in query order, and closes
		// the cursor.
		Cursor c = stations.getFilteredStations(where);
		String names = "";
		while (c.moveToNext())
			names += c.getString(c.getColumnIndex("NOME")) + ",";
		c.close();
		return names;
	}
}
