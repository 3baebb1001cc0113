/*
 * Exercises the station details form: inserting from the menu, editing, the empty-URL case, the
 * Test button, confirmed deletion and the genre spinner. The @Before step creates the genres Jazz,
 * Rock and Pop in that order, and the spinner lists them in that order. userStations() reads back
 * the user stations (ID 0) so each test can check what Back or Delete wrote. details() opens the
 * form for a given UNIQUEID, where 0 means a new station.
 */
package com.GarteNor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import Database.D_Generi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class StationDetailsTest extends AppTestBase {

	@Before
	public void genres() {
		D_Generi generi = new D_Generi(app);
		generi.open();
		for (String g : new String[] { "Jazz", "Rock", "Pop" })
			generi.createGenere(g, 1, 0, 1);
	}

	private static void type(Activity a, int id, String value) {
		((TextView) a.findViewById(id)).setText(value);
	}

	/** The user stations (ID 0) as "NOME|URL|GENERE". */
	private String userStations() {
		// Rows are ordered by UNIQUEID and each ends with ";", so no user stations gives "".
		Cursor c = stations.getStationsQuery("select NOME, URL, GENERE FROM Stations WHERE ID=0 ORDER BY UNIQUEID");
		String s = "";
		while (c.moveToNext())
			s += c.getString(0) + "|" + c.getString(1) + "|" + c.getString(2) + ";";
		c.close();
		return s;
	}

	private StationDetails details(int id) {
		return open(StationDetails.class, new Intent(app, StationDetails.class).putExtra("id", id)).get();
	}

	@Test
	public void insertFromMenuThenEdit() throws Exception {
		Activity menu = open(Menu.class, new Intent(app, Menu.class)).get();
		menu.findViewById(R.id.btnInsert).performClick();
		Intent i = nextScreen();
		// The menu's insert button opens the form with id 0.
		assertEquals(0, i.getIntExtra("id", -1));
		StationDetails form = open(StationDetails.class, i).get();
		((Spinner) form.findViewById(R.id.spinnerGenre)).setSelection(1);
		// Idling lets the spinner deliver its selection before the fields are typed.
		idle(10);
		type(form, R.id.txtName, "My Radio");
		type(form, R.id.txtURL, "http://stream.example/mine");
		// Back saves the form before finishing.
		form.onBackPressed();
		assertTrue(form.isFinishing());
		assertEquals("My Radio|http://stream.example/mine|Rock;", userStations());

		Cursor c = stations.getStationsQuery("select UNIQUEID, G_ROCK FROM Stations");
		c.moveToFirst();
		// Saving also sets the station's G_ROCK column to 1.
		assertEquals(1, c.getInt(1));
		// Reopening by UNIQUEID and pressing Back updates that row; the single entry read back
		// shows no second insert.
		form = details(c.getInt(0));
		c.close();
		type(form, R.id.txtName, "Renamed");
		form.onBackPressed();
		assertEquals("Renamed|http://stream.example/mine|Rock;", userStations());
	}

	@Test
	public void emptyUrlInsertsNothing() {
		StationDetails form = details(0);
		type(form, R.id.txtName, "No URL");
		form.findViewById(R.id.btnTest).performClick();
		assertFalse(form.isFinishing());
		// With no URL nothing plays, and focus moves to the URL field.
		assertNull(Avvio.WWMP);
		assertTrue(form.findViewById(R.id.txtURL).hasFocus());
		form.onBackPressed();
		assertEquals("", userStations());
	}

	@Test
	public void testButtonSavesOnceAndPlays() {
		StationDetails form = details(0);
		type(form, R.id.txtName, "Tested");
		type(form, R.id.txtURL, "http://stream.example/tested");
		form.findViewById(R.id.btnTest).performClick();
		idle(100);
		assertEquals("http://stream.example/tested", Tuner.current_url);
		assertTrue(Avvio.WWMP.isPlaying());
		type(form, R.id.txtName, "Tested again");
		form.onBackPressed();
		// Test saved once and Back updated that same row, giving one entry with the new name and
		// the default first genre, Jazz.
		assertEquals("Tested again|http://stream.example/tested|Jazz;", userStations());
	}

	@Test
	public void deleteAsksFirst() throws Exception {
		int id = addStation(0, "Mine", "Jazz", "English", "Europe", "Italy", "Lazio", 3, "", "MP3", "http://stream.example/mine");
		StationDetails form = details(id);
		form.findViewById(R.id.btnDelete).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle(10);
		assertFalse(form.isFinishing());
		assertEquals("Mine|http://stream.example/mine|Jazz;", userStations());
		form.findViewById(R.id.btnDelete).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(10);
		assertTrue(form.isFinishing());
		assertEquals("", userStations());
	}

	@Test
	public void genreListHoldsJustTheGenres() throws Exception {
		Spinner spinner = details(addStation(0, "Mine", "Rock", "English", "Europe", "Italy", "Lazio", 3, "", "MP3", "u")).findViewById(R.id.spinnerGenre);
		// The spinner holds exactly the three genres and selects the station's own.
		assertEquals(3, spinner.getCount());
		assertEquals("Rock", spinner.getSelectedItem());
		// no such station, or no genres yet: the form opens with an empty list
		assertEquals(0, ((Spinner) details(9999).findViewById(R.id.spinnerGenre)).getCount());
		// deleteGeneri empties the table, so even a new station's form has no genres.
		new D_Generi(app).open().deleteGeneri();
		assertEquals(0, ((Spinner) details(0).findViewById(R.id.spinnerGenre)).getCount());
	}
}
