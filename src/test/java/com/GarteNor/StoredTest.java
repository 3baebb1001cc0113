/*
 * Checks the stored-station slots screen. A long press on a slot saves the playing station's id
 * and name into preferences under "Stored<n>" and "StoredName<n>", closes the screen and plays a
 * 200 ms tone. A tap on an empty slot plays a 20 ms tone and stays open. A tap on a filled slot
 * plays that station and closes the screen. A long press with nothing playing leaves the slot as
 * it was.
 */
package com.GarteNor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;


import org.junit.Test;
import org.robolectric.shadows.ShadowToneGenerator;

public class StoredTest extends AppTestBase {

	private static long lastTone() {
		// Returns the duration of the most recently played tone in milliseconds; the list must not
		// be empty.
		return ShadowToneGenerator.getPlayedTones().get(ShadowToneGenerator.getPlayedTones().size() - 1).duration().toMillis();
	}

	@Test
	public void longPressStoresTapPlaysEmptySlotBeeps() throws Exception {
		int alpha = addStation(0, "Alpha", "Jazz", "English", "Europe", "Italy", "Lazio", 3, "", "MP3", "http://stream.example/alpha");
		int beta = addStation(0, "Beta", "Rock", "English", "Europe", "Italy", "Lazio", 3, "", "MP3", "http://stream.example/beta");
		// Turning PlayOnOpen off means only the stations the test plays will sound.
		prefs.edit().putBoolean("PlayOnOpen", false).commit();
		Tuner tuner = open(Tuner.class, new Intent(app, Tuner.class)).get();
		Tuner.playRadio(alpha);
		tuner.findViewById(R.id.btnStored).performClick();
		Stored stored = open(Stored.class, nextScreen()).get();
		stored.findViewById(R.id.button3).performLongClick();
		assertEquals(alpha, prefs.getInt("Stored3", 0));
		assertEquals("Alpha", prefs.getString("StoredName3", ""));
		assertTrue(stored.isFinishing());
		assertEquals(200, lastTone());

		Tuner.playRadio(beta);
		idle(100);
		stored = open(Stored.class, new Intent(app, Stored.class)).get();
		assertEquals("Alpha", ((TextView) stored.findViewById(R.id.txt3)).getText().toString());
		// Slot 5 is empty, so it beeps briefly and the playing station stays Beta.
		stored.findViewById(R.id.button5).performClick();
		assertFalse(stored.isFinishing());
		assertEquals(20, lastTone());
		assertEquals(beta, Tuner.current_id);

		// Slot 3 now holds Alpha, and tapping it switches playback away from Beta.
		stored.findViewById(R.id.button3).performClick();
		idle(100);
		assertTrue(stored.isFinishing());
		assertEquals("http://stream.example/alpha", Tuner.current_url);
		assertTrue(Avvio.WWMP.isPlaying());
	}

	@Test
	public void longPressWithNothingPlayingKeepsSlot() {
		// Slot 1 is pre-filled, so the test can show the long press leaves it untouched.
		prefs.edit().putInt("Stored1", 42).putString("StoredName1", "Old").commit();
		Stored stored = open(Stored.class, new Intent(app, Stored.class)).get();
		stored.findViewById(R.id.button1).performLongClick();
		assertEquals(42, prefs.getInt("Stored1", 0));
		assertEquals("Old", prefs.getString("StoredName1", ""));
		assertFalse(stored.isFinishing());
	}
}
