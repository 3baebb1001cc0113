/*
 * Drives the notification service one action at a time. It checks what each action does to the
 * tuner's static state, to the screens started and to the posted notifications. The three stations
 * are added before the tuner opens so the arrow actions have them to step through. Two stream
 * addresses go through Decrypt.Crypt and one is stored plain.
 */
package com.GarteNor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class NotificationTest extends AppTestBase {

	/**
	 * Builds, creates and starts the service with the given action. It then idles 100 ms so the
	 * work the command posted has run before the caller checks.
	 */
	CustomNotificationService send(String action) {
		CustomNotificationService s = Robolectric.buildService(CustomNotificationService.class,
				new Intent(app, CustomNotificationService.class).setAction(action)).create().startCommand(0, 1).get();
		idle(100);
		return s;
	}

	/**
	 * Returns every notification the shadow notification manager holds.
	 */
	List<Notification> shown() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	/**
	 * Consumes the next started intent and checks its target class.
	 */
	void assertOpens(Class<?> screen) {
		assertEquals(screen.getName(), nextScreen().getComponent().getClassName());
	}

	@Test
	public void actionsWorkTheTuner() throws Exception {
		Decrypt d = new Decrypt();
		int a = addStation(7, "Alpha", "Rock", "English", "Europe", "Italy", "Lazio", 3, "", "MP3", d.Crypt("http://stream.example/a"));
		int b = addStation(0, "Bravo", "Pop", "English", "Europe", "Italy", "Lazio", 3, "", "MP3", "http://stream.example/b");
		int c = addStation(8, "Charlie", "Jazz", "French", "Europe", "France", "Paris", 3, "", "MP3", d.Crypt("http://stream.example/c"));
		open(Tuner.class, new Intent(app, Tuner.class));

		send(CustomNotificationService.ACTION_NOTIFICATION_PLAY_MUTE);
		assertTrue(Tuner.isMute);
		send(CustomNotificationService.ACTION_NOTIFICATION_PLAY_MUTE);
		assertFalse(Tuner.isMute);
		// Trace from Alpha: ARROWR goes to Bravo, ARROWRR to Charlie, ARROWL back to Bravo, and
		// ARROWLL back to Alpha.
		send(CustomNotificationService.ACTION_NOTIFICATION_ARROWR);
		assertEquals(b, Tuner.current_id);
		send(CustomNotificationService.ACTION_NOTIFICATION_ARROWRR);
		assertEquals(c, Tuner.current_id);
		send(CustomNotificationService.ACTION_NOTIFICATION_ARROWL);
		assertEquals(b, Tuner.current_id);
		send(CustomNotificationService.ACTION_NOTIFICATION_ARROWLL);
		assertEquals(a, Tuner.current_id);
		Notification n = shown().get(0);
		// Inflating the big content view shows that the title follows the current station.
		assertEquals("Alpha", ((TextView) n.bigContentView.apply(app, null).findViewById(R.id.txtTitle)).getText().toString());

		send(CustomNotificationService.ACTION_NOTIFICATION_STORED);
		assertOpens(Stored.class);
		send(CustomNotificationService.ACTION_NOTIFICATION_LOCK);
		assertFalse(prefs.getBoolean("LockKeyGuard", true));
		send(CustomNotificationService.ACTION_NOTIFICATION_SHOUTCAST);
		assertOpens(SHOUTcastMenu.class);
		send(CustomNotificationService.ACTION_NOTIFICATION_GOTO_TUNER);
		assertOpens(Tuner.class);

		// The first ON_OFF turns the tuner off and clears the player without starting any screen.
		// The second ON_OFF reopens the tuner.
		send(CustomNotificationService.ACTION_NOTIFICATION_ON_OFF);
		assertFalse(Tuner.isRunning);
		assertNull(Avvio.WWMP);
		assertNull(nextScreen());
		send(CustomNotificationService.ACTION_NOTIFICATION_ON_OFF);
		assertOpens(Tuner.class);
	}

	@Test
	public void disabledNotificationsPostNothing() {
		prefs.edit().putBoolean("DisableNotifications", true).commit();
		// With notifications disabled, INIT stops the service itself and posts nothing.
		assertTrue(shadowOf(send(CustomNotificationService.ACTION_NOTIFICATION_INIT)).isStoppedBySelf());
		assertTrue(shown().isEmpty());
	}
}
