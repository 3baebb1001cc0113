/*
 * Exercises the genre and station tables directly. Genres are created, updated, deleted and listed
 * through the filtered, full and enabled queries. Stations are added through AppTestBase, the
 * distinct-value queries and a genre-flag filter are checked, and one row is updated and others
 * deleted. updateStation is called by reflection with values filled in by parameter type, so only
 * a few positions need setting.
 */
package com.GarteNor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import Database.D_Generi;
import Database.D_Stations;

import android.database.Cursor;

import java.lang.reflect.Method;

import org.junit.Test;

public class DatabaseTest extends AppTestBase {

	static String rows(Cursor c, String column) {
		// Reads the column from every row with a trailing ';' and closes the cursor, so a cursor
		// can be passed only once.
		StringBuilder s = new StringBuilder();
		while (c.moveToNext()) s.append(c.getString(c.getColumnIndexOrThrow(column))).append(';');
		c.close();
		return s.toString();
	}

	@Test
	public void genres() {
		D_Generi g = new D_Generi(app).open();
		g.createGenere("Rock", 2, 0, 1);
		int jazz = (int) g.createGenere("jazz", 1, 0, 0);
		int blues = (int) g.createGenere("Blues", 0, 0, 1);
		assertTrue(g.updateGenere(jazz, "Jazz", 1, 1, 1));
		// Updating a missing id returns false.
		assertFalse(g.updateGenere(999, "None", 0, 0, 0));
		assertTrue(g.deleteGenere(blues));
		g.createGenere("Ambient", 0, 0, 0);
		// The filtered list leaves out the deleted Blues and also Ambient, which was created with
		// all three numbers 0; the full list keeps Ambient, and both are in name order.
		assertEquals("Jazz;Rock;", rows(g.getFilteredGenres(), "GENERE"));
		assertEquals("Ambient;Jazz;Rock;", rows(g.getAllGenres(), "GENERE"));
		Cursor c = g.fetchAllGeneri(D_Generi.ID + "=" + jazz);
		assertTrue(c.moveToFirst());
		assertEquals(1, c.getInt(c.getColumnIndex("IMPORTEDFILES")));
		c.close();
		// Two enabled genres remain, and deleteGeneri then empties the table.
		assertEquals(2, g.fetchAllEnabledGeneri().getCount());
		assertTrue(g.deleteGeneri());
		assertEquals(0, g.fetchAllGeneri().getCount());
	}

	@Test
	public void stations() throws Exception {
		int a = addStation(11, "b-side", "Rock", "English", "Europe", "Italy", "Lazio", 3, "Live", "MP3", "u1");
		int b = addStation(12, "Alpha", "Jazz", "Italian", "Europe", "Italy", "Lombardia", 4, "", "MP3", "u2");
		addStation(13, "Cello", "Jazz", "English", "America", "US", "Ohio", 5, "Live", "AAC", "u3");
		assertEquals("English;Italian;", rows(stations.fetchUniqueLingua(), "LINGUA"));
		assertEquals("America;Europe;", rows(stations.fetchUniqueArea(), "AREA"));
		assertEquals("Italy;US;", rows(stations.fetchUniqueNazione(), "NAZIONE"));
		assertEquals("Lazio;Lombardia;Ohio;", rows(stations.fetchUniqueStato(), "STATO"));
		// A station with an empty note adds an empty value, which shows as the leading ';'.
		assertEquals(";Live;", rows(stations.fetchUniqueNote(), "NOTE"));
		// G_JAZZ is the genre flag column set by addStation for "Jazz".
		assertEquals("Alpha;Cello;", rows(stations.getFilteredStations("G_JAZZ=1"), "NOME"));

		Method upd = null;
		for (Method m : D_Stations.class.getMethods())
			if (m.getName().equals("updateStation")) upd = m;
		Class<?>[] t = upd.getParameterTypes();
		Object[] v = new Object[t.length];
		// Each parameter gets a default by type: 0 for int, false for boolean, otherwise an empty
		// string.
		for (int i = 0; i < v.length; i++) v[i] = t[i] == int.class ? 0 : t[i] == boolean.class ? (Object) false : "";
		// Position 0 is the row's UNIQUEID, 1 the station id and 2 the name.
		v[0] = b;
		v[1] = 12;
		v[2] = "Alpha Two";
		v[63] = "French"; // LINGUA, after the 54 genre flags
		assertTrue((Boolean) upd.invoke(stations, v));
		Cursor c = stations.fetchStationsByUniqueID(b);
		assertTrue(c.moveToFirst());
		assertEquals("Alpha Two", c.getString(c.getColumnIndex("NOME")));
		c.close();
		assertEquals("Alpha Two;", rows(stations.fetchStationsByID(12), "NOME"));
		// Italian disappears from the distinct languages, since only the updated row had it.
		assertEquals("English;French;", rows(stations.fetchUniqueLingua(), "LINGUA"));

		// deleteStation works by UNIQUEID and deleteStationByID by station id; the second delete
		// of id 13 finds no row and returns false.
		assertTrue(stations.deleteStation(a));
		assertTrue(stations.deleteStationByID(13));
		assertFalse(stations.deleteStationByID(13));
		assertEquals("Alpha Two;", rows(stations.fetchAllStations(), "NOME"));
	}
}
