/*
 * Shows a station list from the SHOUTcast directory API. The XML is fetched on AsyncTasks, and the
 * query state sits in static fields that SHOUTcastSearch and Tuner also read and set. onCreate
 * reads the mode from the intent and the filters from preferences, builds the list adapter and two
 * spinner adapters, starts loads of the primary genres and of the sub-genres of the saved genre,
 * then calls refresh. refresh picks an endpoint from the mode and filters, and AsyncLoadStations
 * fills the list and records the tune-in base that Tuner.PlaySHOUTcast uses. AsyncLoadSubGenres
 * fills listGenres or listSubGenres together with its spinner adapter, index for index.
 */
package com.GarteNor;

import Database.DatabaseHelper;
import Database.DatabaseManager;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.android.gms.analytics.GoogleAnalytics;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * SHOUTcast directory list in one of four modes (extra "Mode"): Top500, SHOUTcastKeyWords (station
 * name), SHOUTcastByGenre and SHOUTcastByNowPlaying (artist or song); SHOUTcastSearch sets the filters.
 */
public class SHOUTcastTop500 extends Activity {

	/**
	 * Every request adds a path to this base and passes KEY as the k parameter.
	 */
	static final String API = "http://api.shoutcast.com/";
	static final String KEY = "YOUR_SHOUTCAST_API_KEY";

	/**
	 * refresh treats any value other than the three search modes as the Top500 list.
	 */
	public static String sMode = "Top500";
	public static SHOUTcastTop500CustomAdapter adapter;
	/**
	 * Used until a station list response holds a tunein element, which then replaces it.
	 */
	public static String TuneInBase = "http://yp.shoutcast.com/sbin/tunein-station.pls";
	/**
	 * "ALL" with ID "0" means no genre filter; a sub-genre other than ALL takes precedence in
	 * refresh.
	 */
	public static String wGenre = "ALL";
	public static String wGenreID = "0";
	public static String wSubGenre = "ALL";
	public static String wSubGenreID = "0";
	public static String wStation = "";
	public static String wArtistSong = "";
	/**
	 * Parallel to dataAdapterGenre: spinner position i is Genre i, and position 0 is always ALL.
	 */
	public static List<Genre> listGenres = new ArrayList<Genre>();
	public static List<Genre> listSubGenres = new ArrayList<Genre>();
	public static ArrayAdapter<String> dataAdapterGenre;
	public static ArrayAdapter<String> dataAdapterSubGenre;
	/**
	 * Set just before SHOUTcastSearch opens, for that screen to read.
	 */
	public static boolean bPreparingGenres = false;
	/**
	 * Kept in a static field so other classes can reach the latest sub-genre load.
	 */
	public static AsyncLoadSubGenres taskSubGenre;

	public static class Genre {
		public String Id;
		public String Name;

		Genre(String id, String name) {
			Id = id;
			Name = name;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		WWApplication application = (WWApplication) getApplication();
		application.getTracker(WWApplication.TrackerName.APP_TRACKER);
		// Has no effect once any helper has been registered.
		DatabaseManager.initializeInstance(new DatabaseHelper(Avvio.context));

		Bundle extras = getIntent().getExtras();
		// With no extras the screen shows the Top500 list.
		sMode = extras == null ? "Top500" : extras.getString("Mode", "Top500");
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(Avvio.getContextMain());
		wGenre = prefs.getString("SHOUTcast_genre", "ALL");
		wGenreID = prefs.getString("SHOUTcast_genreID", "0");
		wSubGenre = prefs.getString("SHOUTcast_subgenre", "ALL");
		wSubGenreID = prefs.getString("SHOUTcast_subgenreID", "0");
		wStation = prefs.getString("SHOUTcast_Station", "");
		wArtistSong = prefs.getString("SHOUTcast_ArtistSong", "");

		setContentView(R.layout.shoutcast_top500);
		// Static so that refresh and Tuner.PlaySHOUTcast reach the list of the screen now shown.
		adapter = new SHOUTcastTop500CustomAdapter(this, R.layout.shoutcast_top500_list_item,
				new ArrayList<SHOUTcastTop500_Row_Item>());
		((ListView) findViewById(R.id.list)).setAdapter(adapter);

		dataAdapterGenre = new ArrayAdapter<String>(this, R.layout.ww_spinner);
		dataAdapterSubGenre = new ArrayAdapter<String>(this, R.layout.ww_spinner);
		AsyncLoadSubGenres taskGenre = new AsyncLoadSubGenres();
		taskGenre.bPrimary = true;
		// bPrimary sends this result to listGenres and dataAdapterGenre instead of the sub-genre
		// pair.
		taskGenre.execute(API + "genre/primary?k=" + KEY + "&f=xml");
		taskSubGenre = new AsyncLoadSubGenres();
		// Asks for the sub-genres of the saved genre ID, which is "0" when no genre was chosen.
		taskSubGenre.execute(API + "genre/secondary?parentid=" + wGenreID + "&k=" + KEY + "&f=xml");

		findViewById(R.id.btnSearch).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// SHOUTcastSearch skips the selection its genre spinner fires by itself.
				bPreparingGenres = true;
				startActivity(new Intent(getApplicationContext(), SHOUTcastSearch.class));
			}
		});
		// Runs before the genre loads finish; the station query needs only the saved filters.
		refresh();
	}

	/** Loads the list again for the mode, the filters and MaxStations. */
	public static void refresh() {
		// Null once the screen is destroyed, so calls made after it closed do nothing.
		if (adapter == null) return;
		// The limit parameter defaults to 500 stations.
		int iMax = PreferenceManager.getDefaultSharedPreferences(Avvio.getContextMain()).getInt("MaxStations", 500);
		// Example: wGenre "Rock" with wSubGenre "ALL" searches "Rock"; any chosen sub-genre is
		// searched instead.
		String sGenre = wSubGenre.equals("ALL") ? wGenre : wSubGenre;
		String sUrl = API + "legacy/Top500?k=" + KEY;
		try {
			// Each mode needs its filter: with an empty wStation, for example, SHOUTcastKeyWords
			// falls back to the Top500 endpoint.
			if (sMode.equals("SHOUTcastKeyWords") && !wStation.equals(""))
				sUrl = API + "legacy/stationsearch?k=" + KEY + "&search=" + URLEncoder.encode(wStation, "UTF-8");
			else if (sMode.equals("SHOUTcastByGenre") && !sGenre.equals("ALL"))
				sUrl = API + "legacy/genresearch?k=" + KEY + "&genre=" + URLEncoder.encode(sGenre, "UTF-8");
			else if (sMode.equals("SHOUTcastByNowPlaying") && !wArtistSong.equals(""))
				sUrl = API + "station/nowplaying?k=" + KEY + "&f=xml&ct=" + URLEncoder.encode(wArtistSong, "UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			// Every Java platform supports UTF-8, so this branch does not run in practice.
			e.printStackTrace();
		}
		// Every endpoint above already carries "?k=", so the limit can always be appended with
		// "&".
		new AsyncLoadStations().execute(sUrl + "&limit=" + iMax);
	}

	/**
	 * Blocking network read and DOM parse, called only from doInBackground; the stream is closed
	 * even when parsing throws.
	 */
	static Document load(String sUrl) throws Exception {
		InputStream in = new URL(sUrl).openStream();
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
		} finally {
			in.close();
		}
	}

	static class AsyncLoadStations extends AsyncTask<String, Void, List<SHOUTcastTop500_Row_Item>> {
		@Override
		protected List<SHOUTcastTop500_Row_Item> doInBackground(String... urls) {
			List<SHOUTcastTop500_Row_Item> rows = new ArrayList<SHOUTcastTop500_Row_Item>();
			try {
				Document doc = load(urls[0]);
				NodeList tunein = doc.getElementsByTagName("tunein");
				// The base attribute is a path placed after the host, so a base of
				// "/sbin/tunein-station.pls" gives back the default value.
				if (tunein.getLength() > 0)
					TuneInBase = "http://yp.shoutcast.com" + ((Element) tunein.item(0)).getAttribute("base");
				NodeList stations = doc.getElementsByTagName("station");
				for (int i = 0; i < stations.getLength(); i++) {
					Element s = (Element) stations.item(i);
					// DOM getAttribute returns "" for a missing attribute, so a row never gets
					// null fields.
					rows.add(new SHOUTcastTop500_Row_Item(s.getAttribute("name"), s.getAttribute("genre"), s.getAttribute("ct"),
							s.getAttribute("id"), s.getAttribute("lc"), s.getAttribute("mt"), s.getAttribute("br")));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return rows;
		}

		@Override
		protected void onPostExecute(List<SHOUTcastTop500_Row_Item> rows) {
			// The screen may have closed while the request ran.
			if (adapter == null) return;
			adapter.clear();
			adapter.addAll(rows);
		}
	}

	/** Loads the sub-genres of a genre, or the genres with bPrimary; item 0 is ALL. */
	public static class AsyncLoadSubGenres extends AsyncTask<String, Void, List<Genre>> {
		boolean bPrimary;

		@Override
		protected List<Genre> doInBackground(String... urls) {
			List<Genre> genres = new ArrayList<Genre>();
			// ALL with id "0" is added before the request, so a spinner has at least one item even
			// when loading fails.
			genres.add(new Genre("0", "ALL"));
			try {
				NodeList nodes = load(urls[0]).getElementsByTagName("genre");
				for (int i = 0; i < nodes.getLength(); i++) {
					Element g = (Element) nodes.item(i);
					genres.add(new Genre(g.getAttribute("id"), g.getAttribute("name")));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return genres;
		}

		@Override
		protected void onPostExecute(List<Genre> genres) {
			List<Genre> list = bPrimary ? listGenres : listSubGenres;
			ArrayAdapter<String> dataAdapter = bPrimary ? dataAdapterGenre : dataAdapterSubGenre;
			list.clear();
			dataAdapter.clear();
			// ALL is always in the list, so a sub-genre of ALL always counts as held.
			boolean bHeld = false;
			for (Genre g : genres) {
				list.add(g);
				dataAdapter.add(g.Name);
				bHeld |= g.Name.equals(wSubGenre);
			}
			// Another genre's sub-genres: its old sub-genre goes back to ALL.
			if (!bPrimary && !bHeld) {
				wSubGenre = "ALL";
				wSubGenreID = "0";
				// Static view of the search screen; null when that screen has not built it.
				if (SHOUTcastSearch.spinnerSubGenre != null) SHOUTcastSearch.spinnerSubGenre.setSelection(0);
			}
		}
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
	}

	@Override
	protected void onPause() {
		super.onPause();
		WWApplication.activityPaused();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only the adapter this instance made is dropped, since a newer instance may already have
		// replaced it in onCreate.
		if (adapter != null && adapter.getContext() == this) adapter = null;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// A configuration change brings back the system locale, so the saved language is applied
		// again.
		SetLanguage.init(Avvio.context);
	}
}
