/*
 * Drives the alarm feature end to end under Robolectric. An alarm is set on the detail screen, its
 * AlarmManager entry and the list texts are checked, and the saved broadcast is delivered as the
 * system would. The test then follows the requested screens through the tuner to the ringing
 * screen and checks its countdown images and radio playback. Touch handling, the tone players and
 * deleting the alarm are checked too. The shared statics, database and preferences come fresh from
 * AppTestBase for each test.
 */
package com.GarteNor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.View;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.GarteNor.host.AppStart;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowMediaPlayer.State;

public class AlarmTest extends AppTestBase {

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * The shadow exposes the alarms the app scheduled, with their interval, trigger time and
	 * PendingIntent.
	 */
	private ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	}

	/** Sets the alarm on the detail screen, checking the given "when" and "how" buttons. */
	private ScheduledAlarm setAlarm(Intent slot, int when, int how, String reminder) {
		// The detail screen must finish after the set click, which shows the alarm was accepted;
		// the scheduled alarm is only peeked, so it stays in the list.
		Activity detail = open(Stored_Alarm_Detail.class, slot).get();
		detail.findViewById(when).performClick();
		detail.findViewById(how).performClick();
		((TextView) detail.findViewById(R.id.txtReminder)).setText(reminder);
		detail.findViewById(R.id.btnSetAlarm).performClick();
		assertTrue(detail.isFinishing());
		return alarms().peekNextScheduledAlarm();
	}

	private Intent slot2() {
		// Index 2 matches the "Stored2" and "StoredName2" preferences the tests write.
		return new Intent(app, Stored_Alarm_Detail.class).putExtra("Index", 2);
	}

	private int drawable(ImageView v) {
		// Compares images by the resource id they were created from, so they can be checked
		// against R.drawable values.
		return shadowOf(v.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void alarmSetListedFiredPlaysPresetAndDeleted() throws Exception {
		int alpha = addStation(0, "Alpha", "Jazz", "English", "Europe", "Italy", "Lazio", 3, "", "MP3", "http://stream.example/alpha");
		// PlayOnOpen is turned off so opening the tuner does not start playback by itself.
		prefs.edit().putInt("Stored2", alpha).putString("StoredName2", "Alpha").putBoolean("PlayOnOpen", false).commit();
		open(Tuner.class, new Intent(app, Tuner.class));
		open(Stored.class, new Intent(app, Stored.class)).get().findViewById(R.id.imgAlarm).performClick();
		Activity list = open(Stored_Alarm.class, nextScreen()).get();
		assertEquals("Alpha", text(list, R.id.txt2));
		// A preset without an alarm shows two empty lines as its type.
		assertEquals("\n", text(list, R.id.txtType2));
		list.findViewById(R.id.button2).performClick();
		// radio1 with radio11 gives a daily repeat that plays the radio, as the list text later
		// confirms.
		ScheduledAlarm alarm = setAlarm(nextScreen(), R.id.radio1, R.id.radio11, "Wake up");
		assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
		// The trigger time is the one stored under "AlarmDate2".
		assertEquals(prefs.getLong("AlarmDate2", 0), alarm.triggerAtTime);
		list = open(Stored_Alarm.class, new Intent(app, Stored_Alarm.class)).get();
		assertEquals("Every day\nPlay the radio", text(list, R.id.txtType2));
		assertFalse(text(list, R.id.txtTime2).isEmpty());

		Tuner.DoSpegni();
		while (nextScreen() != null) ;
		// Delivers the intent saved in the alarm's PendingIntent, as AlarmManager would when it
		// fires.
		app.sendBroadcast(shadowOf(alarm.operation).getSavedIntent());
		idle(10);
		assertTrue(prefs.getBoolean("CalledFromAlarm", false));
		AppStart.services();
		Intent i = nextScreen();
		assertEquals(Tuner.class.getName(), i.getComponent().getClassName());
		open(Tuner.class, i);
		// Opening the tuner clears the flag the receiver set, and the tuner then asks for the
		// ringing screen.
		assertFalse(prefs.getBoolean("CalledFromAlarm", true));
		i = nextScreen();
		assertEquals(AlarmReceiverActivity.class.getName(), i.getComponent().getClassName());
		Activity ring = open(AlarmReceiverActivity.class, i).get();
		assertEquals("Alpha", text(ring, R.id.txtStationName));
		assertEquals("Wake up", text(ring, R.id.txtReminder));
		ImageView img = (ImageView) ring.findViewById(R.id.imgAlarm);
		// The countdown image changes over time: timer8 after 1 s and timer1 after 8 s, with the
		// radio still silent.
		idle(1000);
		assertEquals(R.drawable.timer8, drawable(img));
		idle(7000);
		assertEquals(R.drawable.timer1, drawable(img));
		assertNull(Avvio.WWMP);
		// At about 9.1 s the countdown ends and the preset's stream plays.
		idle(1100);
		assertEquals("http://stream.example/alpha", Tuner.current_url);
		assertTrue(Avvio.WWMP.isPlaying());

		Activity detail = open(Stored_Alarm_Detail.class, slot2()).get();
		// Reopening the detail screen shows the stored choice, so the daily button is checked.
		assertTrue(((RadioButton) detail.findViewById(R.id.radio1)).isChecked());
		detail.findViewById(R.id.btnDelete).performClick();
		assertTrue(alarms().getScheduledAlarms().isEmpty());
		// The list opened earlier is updated by the delete: no date, and an empty type again.
		assertEquals("", text(list, R.id.txtDate2));
		assertEquals("\n", text(list, R.id.txtType2));
	}

	/** Station Alpha stored in preset 2, with the alarm list and the tuner open; returns its UNIQUEID. */
	private int alphaInSlot2WithAlarmListAndTunerOpen() throws Exception {
		int alpha = addStation(0, "Alpha", "Jazz", "English", "Europe", "Italy", "Lazio", 3, "", "MP3", "http://stream.example/alpha");
		prefs.edit().putInt("Stored2", alpha).putString("StoredName2", "Alpha").putBoolean("PlayOnOpen", false).commit();
		open(Stored_Alarm.class, new Intent(app, Stored_Alarm.class));
		open(Tuner.class, new Intent(app, Tuner.class));
		return alpha;
	}

	@Test
	public void onceWeeklyAndBuzzStoppedByTouch() throws Exception {
		int alpha = alphaInSlot2WithAlarmListAndTunerOpen();
		// radio2 gives a weekly repeat, 7 times INTERVAL_DAY.
		assertEquals(AlarmManager.INTERVAL_DAY * 7, setAlarm(slot2(), R.id.radio2, R.id.radio11, "").interval);
		ScheduledAlarm once = setAlarm(slot2(), R.id.radio0, R.id.radio10, "");
		// Setting the same slot again replaces its alarm rather than adding one; radio0 is a
		// one-shot with interval 0, stored as 1 under "AlarmWhen2".
		assertEquals(1, alarms().getScheduledAlarms().size());
		assertEquals(0, once.interval);
		assertEquals(1, prefs.getInt("AlarmWhen2", 0));

		((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_ALARM, 5, 0);
		while (shadowOf(app).getNextStartedService() != null) ;
		// The receiver is called directly with the alarm's intent, and it starts no service.
		new AlarmReceiver().onReceive(app, shadowOf(once.operation).getSavedIntent());
		assertNull(shadowOf(app).getNextStartedService());
		Activity ring = open(AlarmReceiverActivity.class, new Intent(app, AlarmReceiverActivity.class)).get();
		// An empty reminder hides its text view.
		assertEquals(View.GONE, ring.findViewById(R.id.txtReminder).getVisibility());
		ImageView img = (ImageView) ring.findViewById(R.id.imgAlarm);
		idle(1000);
		assertNull(Avvio.WWMP);
		// A touch during the countdown starts the preset at once instead of waiting for the end.
		img.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		idle(100);
		assertEquals(alpha, Tuner.current_id);
		assertTrue(Avvio.WWMP.isPlaying());
		assertEquals(R.drawable.btn_gartenor500, drawable(img));
		// After that first touch the screen stays open, and 9 s later the image has not gone back
		// to the countdown.
		assertFalse(ring.isFinishing());
		idle(9000);
		assertEquals(R.drawable.btn_gartenor500, drawable(img));
		img.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		// A second touch closes the ringing screen.
		assertTrue(ring.isFinishing());
	}

	/** The tone the alarm screen holds. */
	private static MediaPlayer tone(AlarmReceiverActivity ring) throws Exception {
		// Reads the private player field by reflection, since the activity offers no accessor.
		Field f = AlarmReceiverActivity.class.getDeclaredField("mMediaPlayer");
		f.setAccessible(true);
		return (MediaPlayer) f.get(ring);
	}

	@Test
	public void silentAlarmStaysSilentAndEachToneIsReleased() throws Exception {
		int alpha = alphaInSlot2WithAlarmListAndTunerOpen();
		((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_ALARM, 5, 0);
		new AlarmReceiver().onReceive(app, shadowOf(setAlarm(slot2(), R.id.radio0, R.id.radio11, "").operation).getSavedIntent());
		ActivityController<AlarmReceiverActivity> ring = open(AlarmReceiverActivity.class, new Intent(app, AlarmReceiverActivity.class));
		// With radio11 no tone is created, even after the countdown and past the first 30-second
		// repeat.
		idle(9000 + 31000); // the countdown, then past the first 30 s repeat
		assertEquals(alpha, Tuner.current_id);
		assertNull(tone(ring.get()));
		ring.pause().stop().destroy();

		new AlarmReceiver().onReceive(app, shadowOf(setAlarm(slot2(), R.id.radio0, R.id.radio10, "").operation).getSavedIntent());
		ring = open(AlarmReceiverActivity.class, new Intent(app, AlarmReceiverActivity.class));
		MediaPlayer first = tone(ring.get());
		// With radio10 a tone plays as soon as the screen opens.
		assertTrue(first.isPlaying());
		idle(9000 + 31000);
		MediaPlayer again = tone(ring.get());
		assertNotNull(again);
		// After the repeat the field holds a new player and the first has reached END, meaning it
		// was released; destroying the screen releases the second too.
		assertEquals(State.END, shadowOf(first).getState());
		ring.pause().stop().destroy();
		assertEquals(State.END, shadowOf(again).getState());
	}
}
