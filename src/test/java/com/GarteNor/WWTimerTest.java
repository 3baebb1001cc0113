/*
 * Follows the off-timer path: a station plays, the menu opens the timer screen, and a one-minute
 * delay is started. The test then checks that the radio keeps playing at 59 seconds but is shut
 * down, player released and tuner finishing, by 60.5 seconds, after the timer screen itself has
 * been destroyed.
 */
package com.GarteNor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.SeekBar;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class WWTimerTest extends AppTestBase {

	@Test
	public void switchesRadioOffWhenDelayRunsOut() throws Exception {
		int id = addStation(0, "Typed", "Jazz", "English", "Europe", "Italy", "Lazio", 3, "", "MP3", "http://stream.example/typed");
		prefs.edit().putBoolean("PlayOnOpen", false).commit();
		Tuner tuner = open(Tuner.class, new Intent(app, Tuner.class)).get();
		Tuner.playRadio(id);
		idle(100);
		tuner.findViewById(R.id.btnMenu).performClick();
		Activity menu = open(Menu.class, nextScreen()).get();
		menu.findViewById(R.id.btnOFFTimer).performClick();
		Intent next = nextScreen();
		assertEquals(WWTimer.class.getName(), next.getComponent().getClassName());
		ActivityController<WWTimer> timer = open(WWTimer.class, next);
		((SeekBar) timer.get().findViewById(R.id.seekBarMinutes)).setProgress(1);
		timer.get().findViewById(R.id.btnStart).performClick();
		assertTrue(timer.get().isFinishing());
		// Destroying the timer screen shows the countdown outlives it.
		timer.pause().stop().destroy();

		// Just before the minute is up, the radio still plays; 1.5 s more passes the deadline.
		idle(59000);
		assertTrue(Avvio.WWMP.isPlaying());
		assertTrue(Tuner.isRunning);
		idle(1500);
		assertNull(Avvio.WWMP);
		assertFalse(Tuner.isRunning);
		assertTrue(tuner.isFinishing());
	}
}
