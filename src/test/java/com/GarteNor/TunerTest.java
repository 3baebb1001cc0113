/*
 * Checks the tuner's playback. Encrypted and plain stations both resolve to the plain URL. Mute
 * sets the player volume and swaps the button icon. The arrow buttons move between stations,
 * including one whose URL is a .pls playlist played through its first entry. OFF releases the
 * player and closes the tuner. PlayOnOpen starts either the first station or the one saved as
 * LastStation, and eco mode follows its preferences. three() builds the shared stations, and
 * assertPlays() checks the current id, the player's data source and that it is playing.
 */
package com.GarteNor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.util.DataSource;

public class TunerTest extends AppTestBase {

	@Test
	public void playsImportedAndUserStations() throws Exception {
		// An imported station (ID 7) stores its URL encrypted, yet current_url must come out
		// plain.
		int imported = addStation(7, "Imported", "Rock", "English", "Europe", "Italy", "Lazio", 3, "", "MP3",
				new Decrypt().Crypt("http://stream.example/imported"));
		int typed = addStation(0, "Typed", "Jazz", "English", "Europe", "Italy", "Lazio", 3, "", "MP3", "http://stream.example/typed");
		prefs.edit().putBoolean("PlayOnOpen", false).commit();
		open(Tuner.class, new Intent(app, Tuner.class));

		Tuner.playRadio(imported);
		idle(100);
		assertEquals("http://stream.example/imported", Tuner.current_url);
		assertEquals("Imported", Tuner.radioTitleLabel.getText().toString());
		assertTrue(Avvio.WWMP.isPlaying());

		Tuner.playRadio(typed);
		idle(100);
		assertEquals("http://stream.example/typed", Tuner.current_url);
		assertEquals(typed, Tuner.current_id);
		assertEquals("Jazz", Tuner.txtMetaGenre.getText().toString());
	}

	/**
	 * Alpha is encrypted under ID 7, Bravo is a plain user station, and Charlie's encrypted URL
	 * points at a playlist.
	 */
	int[] three() throws Exception {
		Decrypt d = new Decrypt();
		return new int[] { addStation(7, "Alpha", "Rock", "English", "Europe", "Italy", "Lazio", 3, "", "MP3", d.Crypt("http://stream.example/a")),
				addStation(0, "Bravo", "Pop", "English", "Europe", "Italy", "Lazio", 3, "", "MP3", "http://stream.example/b"),
				addStation(8, "Charlie", "Jazz", "French", "Europe", "France", "Paris", 3, "", "MP3", d.Crypt("http://updates.example/playlists/jazz.pls")) };
	}

	void assertPlays(int id, String stream) {
		idle(100);
		assertEquals(id, Tuner.current_id);
		// The data source is what the player was actually given, which differs from current_url
		// for a playlist.
		assertEquals(DataSource.toDataSource(stream), shadowOf(Avvio.WWMP).getDataSource());
		assertTrue(Avvio.WWMP.isPlaying());
	}

	@Test
	public void muteArrowsPlaylistAndOff() throws Exception {
		int[] id = three();
		Activity tuner = open(Tuner.class, new Intent(app, Tuner.class)).get();
		assertPlays(id[0], "http://stream.example/a"); // PlayOnOpen: the first of the list
		assertEquals("Alpha", Tuner.current_station);
		assertEquals("Town Italy", Tuner.txtMetaTitle.getText().toString());

		// Muting drops the left volume to 0 and shows the play icon; a click on btnPlay restores
		// volume 1 and the mute icon.
		Tuner.btn_play_mute_pressed(true);
		assertTrue(Tuner.isMute);
		assertEquals(0f, shadowOf(Avvio.WWMP).getLeftVolume(), 0);
		assertEquals(R.drawable.play50, shadowOf(Tuner.btnPlay.getDrawable()).getCreatedFromResId());
		tuner.findViewById(R.id.btnPlay).performClick();
		assertFalse(Tuner.isMute);
		assertEquals(1f, shadowOf(Avvio.WWMP).getLeftVolume(), 0);
		assertEquals(R.drawable.mute50, shadowOf(Tuner.btnPlay.getDrawable()).getCreatedFromResId());

		tuner.findViewById(R.id.btnArrowR).performClick();
		assertPlays(id[1], "http://stream.example/b");
		tuner.findViewById(R.id.btnArrowRR).performClick();
		// The player gets the playlist's first entry, while current_url keeps the playlist
		// address.
		assertPlays(id[2], "http://stream.example/jazz1"); // the playlist's first entry
		assertEquals("http://updates.example/playlists/jazz.pls", Tuner.current_url);
		tuner.findViewById(R.id.btnArrowL).performClick();
		assertPlays(id[1], "http://stream.example/b");
		tuner.findViewById(R.id.btnArrowLL).performClick();
		assertPlays(id[0], "http://stream.example/a");

		// OFF releases the player, clears isRunning and finishes the tuner.
		tuner.findViewById(R.id.btnOFF).performClick();
		assertNull(Avvio.WWMP);
		assertFalse(Tuner.isRunning);
		assertTrue(tuner.isFinishing());
	}

	@Test
	public void playOnOpenPlaysTheLastStation() throws Exception {
		int[] id = three();
		// With LastStation saved, opening plays Bravo rather than the first station.
		prefs.edit().putInt("LastStation", id[1]).commit();
		Activity tuner = open(Tuner.class, new Intent(app, Tuner.class)).get();
		assertPlays(id[1], "http://stream.example/b");
		tuner.findViewById(R.id.btnArrowR).performClick(); // the list goes on from the station playing
		assertPlays(id[2], "http://stream.example/jazz1");
	}

	@Test
	public void ecoMode() throws Exception {
		open(Tuner.class, new Intent(app, Tuner.class));
		// Each click on the eco image flips bEcoOn, the EcoMode preference and the LED drawable.
		Tuner.imgEcoOn.performClick();
		assertTrue(Tuner.bEcoOn);
		assertTrue(prefs.getBoolean("EcoMode", false));
		assertEquals(R.drawable.led_on, shadowOf(Tuner.imgEcoOn.getDrawable()).getCreatedFromResId());
		assertEquals(View.VISIBLE, Tuner.imgLogo.getVisibility());
		Tuner.imgEcoOn.performClick();
		assertFalse(prefs.getBoolean("EcoMode", true));
		assertEquals(R.drawable.led_off, shadowOf(Tuner.imgEcoOn.getDrawable()).getCreatedFromResId());

		// With these preferences the tuner opens in eco mode, and both the logo and the eco toggle
		// are removed.
		prefs.edit().putBoolean("EcoMode", true).putBoolean("Show_logo_in_eco_mode", false).putBoolean("Enable_no_eco_mode", false).commit();
		open(Tuner.class, new Intent(app, Tuner.class));
		assertTrue(Tuner.bEcoOn);
		assertEquals(View.GONE, Tuner.imgLogo.getVisibility());
		assertEquals(View.GONE, Tuner.imgEcoOn.getVisibility());
	}
}
