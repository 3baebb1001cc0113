/*
 * Opens the station list filtered by language and checks that tapping a row plays that station. It
 * also checks that the list and the tuner keep sharing one cursor through an edit and a delete
 * made from the long-tap details form. Alpha stores an encrypted URL under a nonzero ID, while
 * Beta and Gamma are plain user stations.
 */
package com.GarteNor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import Database.D_Generi;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class SelectRadioTest extends AppTestBase {

	@Test
	public void tapPlaysLongTapEditsAndADeleteThereShrinksTheList() throws Exception {
		D_Generi genres = new D_Generi(app); // StationDetails lists the genres
		genres.open();
		genres.createGenere("Jazz", 1, 0, 1);
		int alpha = addStation(7, "Alpha", "Rock", "English", "Europe", "Italy", "Lazio", 3, "", "MP3",
				new Decrypt().Crypt("http://stream.example/alpha"));
		int beta = addStation(0, "Beta", "Jazz", "English", "Europe", "France", "", 4, "", "MP3", "http://stream.example/beta");
		addStation(0, "Gamma", "Jazz", "French", "Europe", "France", "", 4, "", "MP3", "http://stream.example/gamma");
		// The English filter keeps Alpha and Beta and drops French Gamma, which gives the count of
		// 2.
		ListView list = open(SelectRadio.class, new Intent(app, SelectRadio.class).putExtra("FILTER", "LINGUA")
				.putExtra("VALUE", "English")).get().findViewById(R.id.list);
		assertEquals(2, list.getCount());

		shadowOf(list).performItemClick(0);
		idle(100);
		assertEquals(alpha, Tuner.current_id);
		assertEquals("http://stream.example/alpha", Tuner.current_url);
		assertTrue(Avvio.WWMP.isPlaying());
		// assertSame requires the tuner's cursor to be the very object behind the adapter, not
		// merely equal rows.
		assertSame(((CursorAdapter) list.getAdapter()).getCursor(), Tuner.cursorStations);

		// an edit saved before the delete: the tuner still follows the list
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, list.getItemIdAtPosition(0));
		StationDetails form = open(StationDetails.class, nextScreen()).get();
		((TextView) form.findViewById(R.id.txtNote)).setText("Loud");
		form.onBackPressed();
		assertSame(((CursorAdapter) list.getAdapter()).getCursor(), Tuner.cursorStations);

		// Row 1 is Beta, and the form's intent carries its UNIQUEID as "id".
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, list.getItemIdAtPosition(1));
		Intent edit = nextScreen();
		assertEquals(StationDetails.class.getName(), edit.getComponent().getClassName());
		assertEquals(beta, edit.getIntExtra("id", 0));

		open(StationDetails.class, edit).get().findViewById(R.id.btnDelete).performClick();
		// The positive button confirms the delete; idle lets the list requery.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(100);
		// After the delete the list and the tuner still share one cursor, and it now holds a
		// single row.
		assertEquals(1, list.getCount());
		assertSame(((CursorAdapter) list.getAdapter()).getCursor(), Tuner.cursorStations);
		assertEquals(1, Tuner.cursorStations.getCount());
	}
}
