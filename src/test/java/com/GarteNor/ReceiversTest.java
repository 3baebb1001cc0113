/*
 * Checks how the app reacts to outside events. Phone call broadcasts silence and then restore the
 * music volume. The lock action toggles the keyguard. Background music decides whether the player
 * keeps its volume while the tuner is paused.
 */
package com.GarteNor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.telephony.TelephonyManager;

import com.GarteNor.host.AppStart;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class ReceiversTest extends AppTestBase {

	/**
	 * Sends a phone state broadcast with the given state, lets it be handled, and returns the
	 * resulting music stream volume.
	 */
	private int callState(AudioManager audio, String state) {
		app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra("state", state));
		idle(10);
		return audio.getStreamVolume(AudioManager.STREAM_MUSIC);
	}

	@Test
	public void callMutesMusicWhileRinging() {
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 9, 0);
		open(Tuner.class, new Intent(app, Tuner.class));
		// The tuner records the volume of 9 on opening, and that is the value brought back after
		// ringing.
		assertEquals(9, Tuner.LastValidVolume);
		// Ringing mutes the music. Picking up or hanging up brings 9 back, and a second ring mutes
		// again.
		assertEquals(0, callState(audio, TelephonyManager.EXTRA_STATE_RINGING));
		assertEquals(9, callState(audio, TelephonyManager.EXTRA_STATE_OFFHOOK));
		assertEquals(0, callState(audio, TelephonyManager.EXTRA_STATE_RINGING));
		assertEquals(9, callState(audio, TelephonyManager.EXTRA_STATE_IDLE));
	}

	/**
	 * Sends one LOCK action, calls AppStart.services, and reports whether the keyguard lock is
	 * enabled.
	 */
	private boolean keyguardOn() throws Exception {
		Robolectric.buildService(CustomNotificationService.class,
				new Intent(app, CustomNotificationService.class).setAction(CustomNotificationService.ACTION_NOTIFICATION_LOCK)).create().startCommand(0, 1);
		AppStart.services();
		KeyguardManager km = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
		return shadowOf(km.newKeyguardLock("test")).isEnabled();
	}

	@Test
	public void lockButtonAndBackgroundMusic() throws Exception {
		// Each call flips LockKeyGuard. The keyguard is enabled while the preference reads false
		// and disabled while it reads true.
		assertTrue(keyguardOn());
		assertFalse(prefs.getBoolean("LockKeyGuard", true));
		assertFalse(keyguardOn());
		assertTrue(prefs.getBoolean("LockKeyGuard", false));
		assertTrue(keyguardOn());

		addStation(0, "Alpha", "Jazz", "English", "Europe", "Italy", "Lazio", 3, "", "MP3", "http://stream.example/alpha");
		ActivityController<Tuner> tuner = open(Tuner.class, new Intent(app, Tuner.class));
		idle(100);
		WWApplication.DisattivaBackMusic();
		// With background music off, a pause drops the left volume to 0 but playback goes on. A
		// resume restores 1.
		tuner.pause();
		assertEquals(0f, shadowOf(Avvio.WWMP).getLeftVolume(), 0);
		assertTrue(Avvio.WWMP.isPlaying());
		tuner.resume();
		assertEquals(1f, shadowOf(Avvio.WWMP).getLeftVolume(), 0);
		WWApplication.AttivaBackMusic();
		// With background music on, the volume stays at 1 through a pause.
		tuner.pause();
		assertEquals(1f, shadowOf(Avvio.WWMP).getLeftVolume(), 0);
		tuner.resume();
		// After btnPlay is pressed, the volume reads 0 even across a pause and resume.
		tuner.get().findViewById(R.id.btnPlay).performClick();
		tuner.pause().resume();
		assertEquals(0f, shadowOf(Avvio.WWMP).getLeftVolume(), 0);
	}
}
