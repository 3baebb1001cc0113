package com.GarteNor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;

public class TunerTest extends AppTestBase {

	@Test
	public void playsImportedAndUserStations() throws Exception {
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
}
