/*
 * Runs the main radio screen and the static play state that other screens and the notification
 * share. onCreate stores itself and its views in static fields, loads the station list for the
 * saved filters into cursorStations, shows the last station text again and wires the buttons. It
 * then starts the current station if nothing plays and PlayOnOpen is set. Database stations go
 * through playRadio and directory stations through PlaySHOUTcast. Both set current_id, current_url
 * and the shown text, then StartPlaying unmutes, updates the button, hands the URL to
 * Avvio.PlayRadio and refreshes the notification. The static methods check their views for null
 * because they can run while no tuner is shown.
 */
package com.GarteNor;

import Database.D_Stations;
import Database.DatabaseHelper;
import Database.DatabaseManager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.GarteNor.PlayListParser.exception.JPlaylistParserException;
import com.google.android.gms.analytics.GoogleAnalytics;

import org.xml.sax.SAXException;

/**
 * The main screen: shows the station playing, plays, mutes and switches stations, and opens the
 * other screens.
 */
public class Tuner extends Activity {

	/**
	 * DoSpegni finishes this activity.
	 */
	public static Activity activity;
	public static Context context;
	public static boolean isRunning = false;
	/**
	 * Flipped by btn_play_mute_pressed and cleared each time StartPlaying starts a station.
	 */
	public static boolean isMute = false;
	public static boolean bEcoOn = false;
	public static ImageView imgEcoOn;
	public static TextView radioTitleLabel;
	public static TextView txtMetaGenre;
	public static TextView txtMetaTitle;
	/**
	 * The list the arrow buttons step through; its position is the station now playing, and
	 * SelectRadio can hand over its own list.
	 */
	public static Cursor cursorStations;
	/**
	 * A UNIQUEID above 0 for a database station, -1 for a directory station, 0 before anything was
	 * played in this process.
	 */
	public static int current_id = 0;
	public static String current_station = "";
	public static String current_url = "";
	/**
	 * Not empty while a directory station is current; PlayCurrent then plays current_url again
	 * instead of a database row.
	 */
	public static String SHOUTcastID = "";
	public static int LastValidVolume = 0;
	/**
	 * Static, so a recreated screen shows the same genre and detail line as the one before it.
	 */
	static String current_genre = "";
	static String current_meta = "";

	static LinearLayout layout;
	static ImageView imgLogo;
	static ImageButton btnPlay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		context = this;
		isRunning = true;
		// Later code reads Avvio.context, which is still null when Avvio.onCreate has not run in
		// this process.
		if (Avvio.context == null) Avvio.context = getApplicationContext();

		WWApplication application = (WWApplication) getApplication();
		application.getTracker(WWApplication.TrackerName.APP_TRACKER);
		DatabaseManager.initializeInstance(new DatabaseHelper(Avvio.context));

		setContentView(R.layout.tuner);
		layout = (LinearLayout) findViewById(R.id.layout);
		radioTitleLabel = (TextView) findViewById(R.id.radioTitleLabel);
		txtMetaGenre = (TextView) findViewById(R.id.txtMetaGenre);
		txtMetaTitle = (TextView) findViewById(R.id.txtMetaTitle);
		imgLogo = (ImageView) findViewById(R.id.imgLogo);
		imgEcoOn = (ImageView) findViewById(R.id.imgEcoOn);
		btnPlay = (ImageButton) findViewById(R.id.btnPlay);

		// The music stream volume, read once when the screen is created.
		LastValidVolume = ((AudioManager) getSystemService(AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC);

		D_Stations dSTATIONS = new D_Stations(Avvio.context);
		dSTATIONS.open();
		// A fresh query on every onCreate, placed before its first row.
		cursorStations = dSTATIONS.getFilteredStations(GetFilter());

		SharedPreferences myappPreferences = PreferenceManager.getDefaultSharedPreferences(Avvio.getContextMain());
		bEcoOn = myappPreferences.getBoolean("EcoMode", false);
		ImpostaEcoMode(bEcoOn);
		// Shows the station text that the static fields still hold from earlier plays.
		ShowStation(current_station, current_genre, current_meta);

		btnPlay.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				btn_play_mute_pressed(true);
			}
		});
		findViewById(R.id.btnOFF).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				DoSpegni();
			}
		});
		imgEcoOn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				bEcoOn = !bEcoOn;
				PreferenceManager.getDefaultSharedPreferences(Avvio.getContextMain()).edit().putBoolean("EcoMode", bEcoOn).commit();
				ImpostaEcoMode(bEcoOn);
			}
		});
		// -2 jumps to the first row, -1 to the previous one, 1 to the next one and 2 to the last.
		setArrow(R.id.btnArrowLL, -2);
		setArrow(R.id.btnArrowL, -1);
		setArrow(R.id.btnArrowR, 1);
		setArrow(R.id.btnArrowRR, 2);
		setOpen(R.id.btnMenu, Menu.class, null);
		setOpen(R.id.btnStored, Stored.class, null);
		setOpen(R.id.btnSHOUTcast, SHOUTcastMenu.class, null);
		setOpen(R.id.btnAbout, About.class, null);
		setOpen(R.id.btnHelp, Help.class, "Tuner");
		Button btnWWW = (Button) findViewById(R.id.btnWWW);
		btnWWW.setVisibility(myappPreferences.getBoolean("ShowButtonWWW", true) ? View.VISIBLE : View.GONE);
		btnWWW.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Covers both no station yet (0) and a directory station (-1), which has no
				// database row.
				if (current_id <= 0) return;
				D_Stations d = new D_Stations(Avvio.context);
				d.open();
				Cursor c = d.fetchStationsByUniqueID(current_id);
				// The website opens in the Help screen through its HELP extra; an empty WEBSITE
				// does nothing.
				if (c.moveToFirst() && !c.getString(c.getColumnIndex("WEBSITE")).equals(""))
					startActivity(new Intent(Tuner.this, Help.class).putExtra("HELP", c.getString(c.getColumnIndex("WEBSITE"))));
				c.close();
			}
		});

		// A null player means nothing plays, so a recreated screen does not restart a stream that
		// is already on.
		if (Avvio.WWMP == null && myappPreferences.getBoolean("PlayOnOpen", true)) {
			try {
				PlayCurrent();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		Avvio.ShowNotification();
	}

	void setArrow(int id, final int iMove) {
		findViewById(id).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Each move returns false when it would leave the rows or the list is empty, and
				// then nothing is played.
				boolean bMoved = iMove == -2 ? cursorStations.moveToFirst() : iMove == -1 ? cursorStations.moveToPrevious()
						: iMove == 1 ? cursorStations.moveToNext() : cursorStations.moveToLast();
				if (bMoved) {
					try {
						playRadio(cursorStations.getInt(cursorStations.getColumnIndex("_id")));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	void setOpen(int id, final Class<?> screen, final String sHelp) {
		findViewById(id).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), screen);
				// Only the Help button passes a topic, "Tuner".
				if (sHelp != null) intent.putExtra("HELP", sHelp);
				startActivity(intent);
			}
		});
	}

	/** Plays the station shown last, else the last one played, else the first of the list. */
	static void PlayCurrent() throws SAXException, JPlaylistParserException {
		// A directory station plays its tune-in URL again.
		if (!SHOUTcastID.equals("")) {
			Avvio.PlayRadio(current_url);
			return;
		}
		// The current station comes first, then the LastStation preference, then the first row of
		// the list.
		int id = current_id != 0 ? current_id
				: PreferenceManager.getDefaultSharedPreferences(Avvio.getContextMain()).getInt("LastStation", 0);
		if (id == 0 && cursorStations != null && cursorStations.moveToFirst())
			id = cursorStations.getInt(cursorStations.getColumnIndex("_id"));
		// No station anywhere: nothing plays and no state changes.
		if (id == 0) return;
		if (cursorStations != null) {
			// The arrows go on from the station that plays, when the list holds it.
			int iPosition = cursorStations.getPosition();
			// Example: with list ids 5, 7 and 9 and id 7, the scan stops on row 1, so the next
			// arrow plays 9.
			cursorStations.moveToPosition(-1);
			while (cursorStations.moveToNext() && cursorStations.getInt(cursorStations.getColumnIndex("_id")) != id);
			// The scan ended past the last row without a match, so the cursor goes back to where
			// it was.
			if (cursorStations.isAfterLast()) cursorStations.moveToPosition(iPosition);
		}
		playRadio(id);
	}

	/** Plays a station of the database by its UNIQUEID. */
	public static void playRadio(int uniqueId) throws SAXException, JPlaylistParserException {
		D_Stations dSTATIONS = new D_Stations(Avvio.context);
		dSTATIONS.open();
		Cursor c = dSTATIONS.fetchStationsByUniqueID(uniqueId);
		try {
			// An unknown id returns without changing state or playing.
			if (!c.moveToFirst()) return;
			String url = c.getString(c.getColumnIndex("URL"));
			// Imported stations keep their URL as the update thread stored it.
			if (c.getInt(c.getColumnIndex("ID")) != 0) url = new Decrypt().WWDecrypt(url);
			current_id = uniqueId;
			current_station = c.getString(c.getColumnIndex("NOME"));
			current_url = url;
			SHOUTcastID = "";
			ShowStation(current_station, c.getString(c.getColumnIndex("GENERE")),
					c.getString(c.getColumnIndex("LOCALITA")) + " " + c.getString(c.getColumnIndex("NAZIONE")));
		} finally {
			// Closed even when reading the row throws.
			c.close();
		}
		// A later process starts from this station, because current_id is 0 there.
		PreferenceManager.getDefaultSharedPreferences(Avvio.getContextMain()).edit().putInt("LastStation", uniqueId).commit();
		StartPlaying(current_url);
	}

	/** Plays a station of the SHOUTcast directory through its tune-in playlist. */
	public static void PlaySHOUTcast(String tuneInBase, String id) {
		SHOUTcastID = id;
		// -1 keeps the website button idle and marks the station as not a database row.
		current_id = -1;
		// Example: a base ending in "tunein-station.pls" with id "123" gives
		// "...tunein-station.pls?id=123", a PLS URL that Avvio.PlayRadio resolves to its first
		// entry.
		current_url = tuneInBase + "?id=" + id;
		if (SHOUTcastTop500.adapter != null) {
			// The name and details shown come from the row with the same id; if the list lacks
			// that id, the previous name stays.
			for (int i = 0; i < SHOUTcastTop500.adapter.getCount(); i++) {
				SHOUTcastTop500_Row_Item item = SHOUTcastTop500.adapter.getItem(i);
				if (id.equals(item.getId())) {
					current_station = item.getName();
					ShowStation(item.getName(), item.getGenre(), item.getCt());
				}
			}
		}
		try {
			StartPlaying(current_url);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	static void StartPlaying(String url) throws SAXException, JPlaylistParserException {
		isMute = false;
		WWApplication.attivamusica();
		// The button shows the playing state before the player is replaced, even if
		// Avvio.PlayRadio then throws.
		ShowPlayButton();
		Avvio.PlayRadio(url);
		Avvio.ShowNotification();
	}

	static void ShowStation(String sName, String sGenre, String sMeta) {
		current_genre = sGenre;
		current_meta = sMeta;
		// The text is still stored when no tuner is shown, so the next screen can show it.
		if (radioTitleLabel == null) return;
		radioTitleLabel.setText(sName);
		txtMetaGenre.setText(sGenre);
		txtMetaTitle.setText(sMeta);
	}

	static void ShowPlayButton() {
		// The image shows the next action: play50 while muted, mute50 while sound is on.
		if (btnPlay != null) btnPlay.setImageResource(isMute ? R.drawable.play50 : R.drawable.mute50);
	}

	/** Mutes or unmutes the radio; with nothing playing, unmuting starts the current station. */
	public static void btn_play_mute_pressed(boolean bShowNotification) {
		isMute = !isMute;
		if (isMute) {
			WWApplication.disattivamusica();
		} else {
			WWApplication.attivamusica();
			// After DoSpegni the player is gone, so unmuting starts the current station again.
			if (Avvio.WWMP == null) {
				try {
					PlayCurrent();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		ShowPlayButton();
		if (bShowNotification) Avvio.ShowNotification();
	}

	/** Switches the radio off and closes the tuner. */
	public static void DoSpegni() {
		// Releases the player, leaving WWMP null, so unmuting or PlayOnOpen starts a new one
		// later.
		Avvio.stop();
		isRunning = false;
		if (activity != null) activity.finish();
		Avvio.ShowNotification();
	}

	/** Eco mode darkens the screen; the logo stays only with Show_logo_in_eco_mode. */
	public static void ImpostaEcoMode(boolean bEco) {
		bEcoOn = bEco;
		if (layout == null) return;
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(Avvio.getContextMain());
		// Eco mode uses black for the background and the title bar; otherwise they get the normal
		// dark grey and blue.
		layout.setBackgroundColor(bEco ? Color.BLACK : Color.rgb(0x26, 0x32, 0x38));
		radioTitleLabel.setBackgroundColor(bEco ? Color.BLACK : Color.rgb(0x15, 0x65, 0xC0));
		imgLogo.setVisibility(!bEco || prefs.getBoolean("Show_logo_in_eco_mode", true) ? View.VISIBLE : View.GONE);
		imgEcoOn.setImageResource(bEco ? R.drawable.led_on : R.drawable.led_off);
		// With Enable_no_eco_mode off, the eco toggle is hidden.
		if (!prefs.getBoolean("Enable_no_eco_mode", true)) imgEcoOn.setVisibility(View.GONE);
	}

	/** The WHERE condition of the saved filters; never empty, callers append " AND ...". */
	public static String GetFilter() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(Avvio.getContextMain());
		// Starting with the rating test keeps the result non-empty: FilterRating 3 and
		// FilterNazione "Italy", with WMA off, give "RATING>=3 AND NAZIONE='Italy' AND FLUSSO NOT
		// LIKE '%WMA%'".
		String sWhere = "RATING>=" + prefs.getInt("FilterRating", 0);
		String sGenere = prefs.getString("FilterGenere", "");
		if (!sGenere.equals("")) sWhere += " AND " + Avvio.CreaWhereCampoGenere(sGenere);
		String[][] fields = { { "FilterLingua", "LINGUA" }, { "FilterArea", "AREA" }, { "FilterNazione", "NAZIONE" },
				{ "FilterStato", "STATO" }, { "FilterNote", "NOTE" } };
		for (String[] field : fields) {
			String sValue = prefs.getString(field[0], "");
			// Values are quoted with sqlEscapeString; an empty preference adds no condition.
			if (!sValue.equals("")) sWhere += " AND " + field[1] + "=" + DatabaseUtils.sqlEscapeString(sValue);
		}
		// Rows whose FLUSSO mentions WMA are hidden unless EnableWMA is set.
		if (!prefs.getBoolean("EnableWMA", false)) sWhere += " AND FLUSSO NOT LIKE '%WMA%'";
		return sWhere;
	}

	@Override
	public void onStart() {
		super.onStart();
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		WWApplication.lastStopped = this;
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		WWApplication.activityResumed();
		isRunning = true;
		ShowPlayButton();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(Avvio.getContextMain());
		if (prefs.getBoolean("CalledFromAlarm", false)) {
			// The flag is cleared before the alarm screen opens, so it opens once per alarm.
			prefs.edit().putBoolean("CalledFromAlarm", false).commit();
			startActivity(new Intent(this, AlarmReceiverActivity.class));
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		WWApplication.activityPaused();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only the current instance clears the shared views, since a newer tuner may already own
		// them.
		if (activity == this) {
			isRunning = false;
			radioTitleLabel = null;
			layout = null;
			btnPlay = null;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// A configuration change brings back the system locale, so the saved language is applied
		// again.
		SetLanguage.init(Avvio.context);
	}
}
