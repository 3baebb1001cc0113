/*
 * Starts the app. It stores the application context and this activity in static fields, applies
 * the saved language, registers the shared database helper, checks connectivity, starts the single
 * thread_Updates instance and the notification service, and opens Tuner. On a first run, when
 * AreGenresLoaded is not yet true, it sets bSleepImport and checks on the main thread every 500
 * ms. Once Generi holds 54 rows it opens Tuner and FirstAccess; when there is no connection it
 * clears bSleepImport and opens Tuner alone. It also holds the static MediaPlayer that PlayRadio
 * replaces and stop releases, plus CreaWhereCampoGenere, which turns a genre name into a Stations
 * condition.
 */
package com.GarteNor;

import Database.D_Generi;
import Database.DatabaseHelper;
import Database.DatabaseManager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.preference.PreferenceManager;

import com.GarteNor.PlayListParser.PlaylistParser;
import com.GarteNor.PlayListParser.exception.JPlaylistParserException;

import org.xml.sax.SAXException;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Launcher: opens the database, starts the import thread and the notification, then opens the
 * tuner. On the first run the import waits until FirstAccess has chosen the first genre.
 */
public class Avvio extends Activity {

	/**
	 * Read by the other screens through Avvio.context or getContextMain; Tuner fills it when Avvio
	 * has not run in this process.
	 */
	public static Context context;
	public static Activity activity;
	/**
	 * Static so that launching Avvio again in the same process does not start a second update
	 * thread.
	 */
	public static thread_Updates thr;
	public static boolean bIsOnline = true;
	/**
	 * Set to true on a first run and back to false when the poll finds no connection.
	 */
	public static boolean bSleepImport = false;
	/**
	 * The one player of the app: null while nothing plays, which Tuner checks before starting a
	 * station.
	 */
	public static MediaPlayer WWMP;

	// The 54 genres in the order of the G_ columns of D_Stations.
	static final List<String> GENERI = Arrays.asList("Alternative", "Ambient", "Big Band", "Bluegrass",
			"Blues", "Celtic", "Christian Contemporary", "Christian Rock", "Classic Rock", "Classical",
			"College", "Country", "Dance", "Electronica", "Folk", "Gospel", "Hard Rock", "Hip Hop",
			"Holiday", "Jazz", "Latin Hits", "New Age", "Oldies", "Pop", "Public", "Rhythm & Blues",
			"Reggae", "Rock", "Show Tunes", "Smooth Jazz", "Soft Rock", "Soundtracks", "Top 40",
			"Variety", "World", "World Asia", "World Europe", "World Hawaiian", "World India",
			"World Middle East", "World Native American", "World Tropical", "Business News", "Comedy",
			"Government", "News", "News Talk", "News Updates", "Radio Drama", "Religious", "Scanner",
			"Sports", "Talk", "Weather");

	/**
	 * Bound to the main thread, so the first-run poll reads the database and starts activities on
	 * the UI thread; it is also handed to thread_Updates.
	 */
	final Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = getApplicationContext();
		activity = this;
		// Playlists are read on the caller's thread when a station starts.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
		SetLanguage.init(context);
		DatabaseManager.initializeInstance(new DatabaseHelper(context));

		NetworkInfo ni = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// getActiveNetworkInfo gives null with no network at all, and that case counts as offline.
		bIsOnline = ni != null && ni.isConnected();

		// The preference defaults to false, so every launch counts as a first run until true is
		// stored under AreGenresLoaded.
		final boolean bFirstRun = !PreferenceManager.getDefaultSharedPreferences(context).getBoolean("AreGenresLoaded", false);
		bSleepImport = bFirstRun;

		// A thread already running from an earlier launch is kept and not replaced.
		if (thr == null) {
			thr = new thread_Updates(handler);
			thr.start();
		}
		ShowNotification();

		if (!bFirstRun) {
			OpenTuner();
			return;
		}
		// First run: FirstAccess opens once the import thread has loaded the genres.
		handler.post(new Runnable() {
			public void run() {
				D_Generi dGENERI = new D_Generi(context);
				dGENERI.open();
				Cursor cursor = dGENERI.fetchAllGeneri();
				int iGeneri = cursor.getCount();
				cursor.close();
				// 54 is the size of GENERI, so Tuner and FirstAccess open only once every genre
				// row exists and the thread has not reported a failed connection.
				if (iGeneri == 54 && !thr.bNoConnection) {
					OpenTuner();
					startActivity(new Intent(Avvio.this, FirstAccess.class));
				} else if (thr.bNoConnection || !bIsOnline) {
					bSleepImport = false;
					OpenTuner();
				} else {
					// Posts this same Runnable again, so the check repeats every 500 ms until one
					// of the two branches above ends it.
					handler.postDelayed(this, 500);
				}
			}
		});
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Back from the tuner: nothing left to show here.
		finish();
	}

	public static Context getContextMain() {
		return context;
	}

	public static void OpenTuner() {
		Intent intent = new Intent(context, Tuner.class);
		// Required because the activity is started from the application context and not from an
		// activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void ShowNotification() {
		Intent intent = new Intent(context, CustomNotificationService.class);
		intent.setAction(CustomNotificationService.ACTION_NOTIFICATION_INIT);
		context.startService(intent);
	}

	/** The condition on the G_ column of a genre; a name outside the 54 is compared with GENERE. */
	public static String CreaWhereCampoGenere(String sGenere) {
		// Both spellings map to G_R_B, since converting the name the way the last line does would
		// not give a valid column name.
		if (sGenere.equals("Rythm & Blues") || sGenere.equals("Rhythm & Blues"))
			return "G_R_B=1";
		// Any name outside the list is matched against the GENERE text column, quoted and escaped
		// by sqlEscapeString.
		if (!GENERI.contains(sGenere))
			return "GENERE=" + DatabaseUtils.sqlEscapeString(sGenere);
		// Example: "Classic Rock" gives "G_CLASSIC_ROCK=1" and "Top 40" gives "G_TOP_40=1";
		// Locale.US keeps the upper-casing independent of the device language.
		return "G_" + sGenere.toUpperCase(Locale.US).replace(' ', '_') + "=1";
	}

	/** Plays a stream URL; a playlist URL (PLS, M3U, ASX) plays its first entry. */
	public static void PlayRadio(String url) throws SAXException, JPlaylistParserException {
		String stream = url;
		String path = url.toLowerCase(Locale.US).split("\\?")[0];
		if (path.endsWith(".pls") || path.endsWith(".m3u") || path.endsWith(".m3u8") || path.endsWith(".asx")) {
			try {
				// Blocks the calling thread; onCreate's permitAll thread policy lets this run on
				// the main thread.
				InputStream in = new URL(url).openStream();
				try {
					stream = PlaylistParser.getFirstUrl(url, in);
				} finally {
					in.close();
				}
			} catch (IOException e) {
				// Read errors surface as a JPlaylistParserException with the cause attached;
				// stop() has not run yet at this point, so the previous station keeps playing.
				throw new JPlaylistParserException("Playlist not readable: " + url, e);
			}
		}
		// The old player is released before a new one is made, so only one stream plays.
		stop();
		WWMP = new MediaPlayer();
		WWMP.setAudioStreamType(AudioManager.STREAM_MUSIC);
		try {
			WWMP.setDataSource(stream);
		} catch (IOException e) {
			e.printStackTrace();
			// A rejected source releases the new player and leaves WWMP null, so nothing plays.
			stop();
			return;
		}
		WWMP.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			public void onPrepared(MediaPlayer mp) {
				mp.start();
				// When WWApplication.getstasuonando returns false, the stream still starts but at
				// volume 0.
				if (!WWApplication.getstasuonando("Avvio"))
					mp.setVolume(0, 0);
			}
		});
		// Returns at once; playback begins only in the listener above, once preparation ends.
		WWMP.prepareAsync();
	}

	public static void stop() {
		if (WWMP != null) {
			try {
				// MediaPlayer.stop throws IllegalStateException while it is still preparing; the
				// catch lets release() and the reset to null run anyway.
				WWMP.stop();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
			WWMP.release();
			WWMP = null;
		}
	}
}
