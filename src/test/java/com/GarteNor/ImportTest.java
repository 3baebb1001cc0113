package com.GarteNor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import Database.D_Generi;

import android.content.Intent;
import android.database.Cursor;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

/**
 * Runs the update thread Avvio.thr through a first import, a full update, an unreachable or
 * missing server, and cut-short answers.
 */
public class ImportTest extends AppTestBase {

	/**
	 * Gives up after 30 s without failing. Callers assert on the thread's flags afterwards.
	 */
	void waitPass() throws Exception {
		long end = System.currentTimeMillis() + 30000;
		// a complete pass ends once the thread has cleaned the database and gone to sleep
		while (!(Avvio.thr.bUpdatesComplete && !Avvio.thr.bUpdating || Avvio.thr.bNoConnection) && System.currentTimeMillis() < end) {
			Thread.sleep(50);
			idle(50);
		}
	}

	/**
	 * Joins the first column of every row with single spaces. An empty result gives "".
	 */
	String column(String sql) {
		Cursor c = stations.getStationsQuery(sql);
		StringBuilder s = new StringBuilder();
		while (c.moveToNext()) s.append(c.getString(0)).append(' ');
		c.close();
		return s.toString().trim();
	}

	/**
	 * Polls about 60 times for the text, then asserts, so a view that is still updating gets time
	 * to show it.
	 */
	static void shows(ActivityController<?> screen, int id, String text) throws Exception {
		TextView view = screen.get().findViewById(id);
		for (int i = 0; i < 60 && !text.equals(view.getText().toString()); i++) { // refreshed every 100 ms
			Thread.sleep(50);
			idle(50);
		}
		assertEquals(text, view.getText().toString());
	}

	@Test
	public void firstImportThenFullUpdate() throws Exception {
		// ID 502 is one of the server's stations, with the user's rating 5 and note "Mine". After
		// the update it takes the server's name, stream type and URL but keeps the rating and
		// note.
		addStation(502, "My Riff", "Rock", "English", "Europe", "Italy", "Lazio", 5, "Mine", "MP3", "x"); // rated before the update
		addStation(7, "Old Blues", "Blues", "English", "Europe", "Italy", "Lazio", 2, "", "MP3", "x"); // from an earlier import
		// ID 0 is the user's own station. It stays after the import.
		addStation(0, "My Blues", "Blues", "English", "Europe", "Italy", "Lazio", 2, "", "MP3", "http://s.example/b");
		open(Avvio.class, new Intent(app, Avvio.class));
		ActivityController<FirstAccess> first = null;
		// Waits up to 20 s for FirstAccess. Any other screens started meanwhile are taken off the
		// queue and dropped.
		for (long end = System.currentTimeMillis() + 20000; first == null && System.currentTimeMillis() < end; idle(50)) {
			Thread.sleep(50);
			for (Intent i; (i = nextScreen()) != null;)
				if (i.getComponent().getClassName().endsWith("FirstAccess")) first = open(FirstAccess.class, i);
		}
		Spinner spinner = first.get().findViewById(R.id.spinnerGenre);
		// The spinner lists 54 genres. Position 23 is Pop, which is saved as the first genre to
		// download.
		assertEquals(54, spinner.getCount());
		spinner.setSelection(23);
		idle(100);
		assertEquals("Pop", prefs.getString("FirstGenreToDownload", ""));

		// While FirstAccess waits: Blues turned off on Select genres, Menu > Import status opened
		ActivityController<SelectEnableGenre> select = open(SelectEnableGenre.class, null);
		ListView list = select.get().findViewById(R.id.list);
		shadowOf(list).populateItems();
		// Row 4 is Blues. Clicking it turns Blues off before the import goes on.
		assertEquals("Blues", ((TextView) list.getChildAt(4).findViewById(R.id.txtGenere)).getText().toString());
		shadowOf(list).performItemClick(4);
		ActivityController<Menu> menu = open(Menu.class, null);
		menu.get().findViewById(R.id.btnImportStatus).performClick();
		ActivityController<ImportStatus> status = open(ImportStatus.class, nextScreen());
		shows(status, R.id.txtUpdating, "Update in progress");

		// Leaving FirstAccess lets the waiting thread continue with the download.
		first.get().findViewById(R.id.btnExit).performClick();
		first.pause().stop().destroy();
		waitPass();
		assertTrue(Avvio.thr.bUpdatesComplete);
		// Pop first, then one genre file after the other; 503 (Rock's second file) deleted by the update,
		// 504 inserted, the Blues-only imported station cleaned away, the user's own kept
		assertEquals("502 0 401 402 101 102 201 301 302 501 504", column("SELECT ID FROM Stations ORDER BY UNIQUEID"));
		assertEquals("Riff Radio Plus 5 Mine AAC " + new Decrypt().Crypt("http://stream.example/rock2plus"),
				column("SELECT NOME || ' ' || RATING || ' ' || NOTE || ' ' || FLUSSO || ' ' || URL FROM Stations WHERE ID=502"));
		assertEquals(new Decrypt().Crypt("http://stream.example/pop1"), column("SELECT URL FROM Stations WHERE ID=401"));
		assertEquals("Alternative 1 Big Band 1 Jazz 1 Pop 1 Rock 2",
				column("SELECT GROUP_CONCAT(GENERE || ' ' || IMPORTEDFILES, ' ') FROM Generi WHERE NRFILES>0"));
		// A single update was applied in this pass.
		assertEquals(1, prefs.getInt("UpdatesLoaded", 0));
		shows(status, R.id.txtUpdating, "");
		shows(status, R.id.textViewGeneriLoaded, "54");
		shows(status, R.id.textViewImportedStations, "13");

		// Import status > Restart: a full update fetches every file again
		Avvio.thr.bKillThread = true; // the finished thread sleeps for 50 s: a new one stands in for it
		Avvio.thr = new thread_Updates(null);
		status.get().findViewById(R.id.buttonRestart).performClick();
		shows(status, R.id.txtUpdating, "Full update requested");
		// Deleting 101 before the restart shows that the full update fetches every file again and
		// brings it back.
		stations.deleteStationID(101);
		Avvio.thr.start();
		waitPass();
		assertTrue(Avvio.thr.bUpdatesComplete);
		assertEquals("0 101 102 201 301 302 401 402 501 502 504", column("SELECT ID FROM Stations ORDER BY ID"));
		// The full update leaves the count of loaded updates at 1.
		assertEquals(1, prefs.getInt("UpdatesLoaded", 0));
		status.pause().stop().destroy();
	}

	@Test
	public void serverDownOrShortLineImportsNothing() throws Exception {
		// first start with the server down: no genre to choose, the tuner opens
		Avvio.thr = new thread_Updates(null);
		Avvio.thr.BaseWEBAddress = "http://updates.example:9/GarteNor/Public/";
		Avvio.thr.start();
		open(Avvio.class, new Intent(app, Avvio.class));
		waitPass();
		idle(1000);
		assertTrue(Avvio.thr.bNoConnection);
		assertEquals(Tuner.class.getName(), nextScreen().getComponent().getClassName());
		// With the server down, Tuner is the only screen started. FirstAccess is not shown.
		assertEquals(null, nextScreen());
		Thread.sleep(1100); // the thread leaves its wait for FirstAccess
		// Genres.txt missing: its 404 page is a short line
		Avvio.thr.bKillThread = true; // a failed thread tries again after a pause: a new one stands in for it
		Avvio.thr = new thread_Updates(null);
		Avvio.thr.BaseWEBAddress = "http://updates.example/GarteNor/Missing/";
		Avvio.thr.start();
		waitPass();
		assertTrue(Avvio.thr.bNoConnection);
		// No genres and no stations were stored.
		assertEquals("0 0", column("SELECT (SELECT COUNT(*) FROM Generi) || ' ' || COUNT(*) FROM Stations"));
		// genres in place, Blues0001.txt missing: the short line stops the import before the updates
		D_Generi generi = new D_Generi(app);
		generi.open();
		for (String g : Avvio.GENERI) generi.createGenere(g, g.equals("Blues") ? 1 : 0, 0, 1);
		Avvio.thr.bKillThread = true;
		Avvio.thr = new thread_Updates(null);
		Avvio.thr.start();
		waitPass();
		assertTrue(Avvio.thr.bNoConnection);
		assertEquals("0 0", column("SELECT SUM(IMPORTEDFILES) || ' ' || (SELECT COUNT(*) FROM Stations) FROM Generi"));
		// UpdatesLoaded was never written, so the default comes back.
		assertEquals(-1, prefs.getInt("UpdatesLoaded", -1));
	}

	/** Answers each request on the update server's name with a body cut short, counting them. */
	static ServerSocket cutShort(final AtomicInteger asked) throws IOException {
		// Port 0 takes any free port, and the socket is bound to the address updates.example
		// resolves to.
		final ServerSocket server = new ServerSocket(0, 50, InetAddress.getByName("updates.example"));
		Thread t = new Thread() {
			public void run() {
				while (!server.isClosed()) {
					try (Socket s = server.accept()) {
						BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
						// Reads the request headers up to the blank line before answering.
						for (String l; (l = in.readLine()) != null && !l.isEmpty();) ;
						asked.incrementAndGet();
						// Promises 100 bytes but sends 3, then the socket closes, so the client
						// receives a short body.
						s.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 100\r\n\r\ncut".getBytes());
					} catch (IOException e) {
					}
				}
			}
		};
		// A daemon thread does not keep the JVM alive. Once the server closes, accept fails and
		// the loop ends.
		t.setDaemon(true);
		t.start();
		return server;
	}

	/**
	 * Exactly one request in the first second, then a second one within 10 s: the thread tries
	 * again after a pause.
	 */
	void askedAgainAfterAPause(AtomicInteger asked) throws Exception {
		waitPass();
		assertTrue(Avvio.thr.bNoConnection);
		Thread.sleep(1000);
		assertEquals(1, asked.get());
		for (long end = System.currentTimeMillis() + 10000; asked.get() < 2 && System.currentTimeMillis() < end;) Thread.sleep(50);
		assertEquals(2, asked.get());
		// Stops this thread so it sends no more requests to the closing server.
		Avvio.thr.bKillThread = true;
	}

	@Test
	public void cutShortListsAreAskedAgainAfterAPause() throws Exception {
		AtomicInteger asked = new AtomicInteger();
		try (ServerSocket server = cutShort(asked)) {
			// the genre list
			Avvio.thr = new thread_Updates(null);
			Avvio.thr.BaseWEBAddress = "http://updates.example:" + server.getLocalPort() + "/GarteNor/Public/";
			Avvio.thr.start();
			askedAgainAfterAPause(asked);
			// the update list, once the genres are in
			D_Generi generi = new D_Generi(app);
			generi.open();
			for (String g : Avvio.GENERI) generi.createGenere(g, 0, 0, 1);
			// Clears the count from the genre-list stage before the update-list stage.
			asked.set(0);
			Avvio.thr = new thread_Updates(null);
			Avvio.thr.BaseWEBAddress = "http://updates.example:" + server.getLocalPort() + "/GarteNor/Public/";
			Avvio.thr.start();
			askedAgainAfterAPause(asked);
		}
		// more updates stored than the server lists (its count started again): nothing left to fetch
		prefs.edit().putInt("UpdatesLoaded", 2).commit();
		Avvio.thr = new thread_Updates(null);
		Avvio.thr.start();
		waitPass();
		// The pass still counts as complete, and the stored count is not lowered to match the
		// server.
		assertTrue(Avvio.thr.bUpdatesComplete);
		assertEquals(2, prefs.getInt("UpdatesLoaded", 0));
	}
}
