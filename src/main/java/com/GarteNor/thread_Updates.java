/*
 * Keeps a local genre and station database in step with text files served under BaseWEBAddress,
 * using a worker thread that loops until bKillThread is set. Each pass first makes sure the genre
 * table is filled from Genres.txt. It then imports numbered per-genre files until every enabled
 * genre has all of its files, and only after that reads updates.txt and applies numbered update
 * files in order. Aggiorna downloads one file and turns its lines into station deletes, updates
 * and inserts, reporting trouble through the shared bNoConnection flag, which callers check right
 * after each call. Import progress lives in the genre rows and in default SharedPreferences, so a
 * later pass resumes where an earlier one stopped.
 */
package com.GarteNor;

import Database.D_Generi;
import Database.D_Stations;
import Database.DatabaseHelper;
import Database.DatabaseManager;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Handler;
import android.preference.PreferenceManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.params.CoreProtocolPNames;

/**
 * The Thread subclass acts as a launcher: its run starts a second Thread that does all the work,
 * so the public fields below are read and written both by that inner thread and by whatever code
 * holds this object.
 */
public class thread_Updates extends Thread  { 
    /**
     * Becomes "reading" when a download starts to be parsed, then, for Genres.txt and station
     * files, the lines as received joined with newlines; for updates.txt it stays "reading".
     */
    public String text ;
    /**
     * True while a pass is importing genres, station files or updates; false once bUpdatesComplete
     * has been reached and the loop idles, and also written false just before the worker starts.
     */
    public Boolean bUpdating = false;
    /**
     * True just while the cleanup that drops stations outside the enabled genres is running, after
     * all updates are in.
     */
    public boolean bCleaningDatabase = false;
    /**
     * Never set to true in this class; when set from outside, the next pass zeroes the stored
     * UpdatesLoaded counter and every genre's IMPORTEDFILES so both the import and the update
     * phases start over.
     */
    public Boolean bRestart = false;
    /**
     * Cleared when the genre table is rebuilt from Genres.txt and set again after each genre file
     * that imports without bNoConnection being raised.
     */
    public Boolean bWasUpdated = true;
    /**
     * Checked at the top of each pass and before the genre import phase; in this class it is set
     * true just when an unexpected exception is thrown while reading the update list or applying
     * update files.
     */
    public Boolean bKillThread = false;
    /**
     * Set true by the inner thread as its first step and left true after that.
     */
    public Boolean bThreadIsRunning = false;
    /**
     * Prefix joined with every requested file name: Genres.txt, updates.txt, and the per-genre and
     * update files fetched by Aggiorna.
     */
    public String BaseWEBAddress="http://updates.example/GarteNor/Public/";
    /**
     * Shared failure flag: network, read and parse problems set it, the loop clears it at the
     * start of each pass and Aggiorna clears it at the start of each download, so its value tells
     * something only right after the step that could have set it.
     */
    public Boolean bNoConnection = false;
    /**
     * Row count of the genre table as last fetched, or of the single-genre query for
     * FirstGenreToDownload; -1 until the first online pass reads the table.
     */
    public int GeneriLoaded =-1;
    /**
     * True when the genre table has its full row count and no enabled genre has NRFILES greater
     * than IMPORTEDFILES; it also stays true when no genre is enabled at all. Only while it is
     * true does the update phase run.
     */
    public boolean bFirstImportComplete = false;
    public boolean bUpdatesComplete = false;
    /**
     * Recomputed while checking a full genre table: true when every genre row has ENABLED equal to
     * 0.
     */
    public boolean NoGenreEnabled = false;
    /**
     * Name of the genre whose line is being read from Genres.txt; emptied once the whole file has
     * been read.
     */
    public String ImportingGenre = "";
    /**
     * Genre currently being looked at, with a suffix such as "(3/10)" giving IMPORTEDFILES and
     * NRFILES as they were when the row was read.
     */
    public String ProcessingGenre = "";
    /**
     * Station name taken from field 2 of the line Aggiorna is applying.
     */
    public String ProcessingStation = "";
    /**
     * Station count read from the table when the worker starts, then raised by one for each
     * station Aggiorna creates; deletes do not lower it.
     */
    public int ImportedStations = 0;
    /**
     * Set by Aggiorna when a delete line removes a stored station; once updates are complete the
     * loop uses it to run the cleanup of stations outside the enabled genres, then clears it.
     */
    public boolean bDeletions =false;
    /**
     * Set after each file Aggiorna reads through; never cleared in this class.
     */
    public boolean bDataSetChanged = false;
    /**
     * Written false for every line of updates.txt; nothing in this class sets it true.
     */
    public boolean bGiveAwayIsON = false;
    /**
     * When true at the start of a pass, or before any line in Aggiorna, the worker sets
     * isImportSuspended and waits in 5 second steps.
     */
    public boolean bSuspendImport = false;
    /**
     * The wait ends once isImportSuspended is set back to false from outside; clearing
     * bSuspendImport alone does not end a wait already in progress.
     */
    public boolean isImportSuspended = false;

    public thread_Updates(Handler _handler)
    {

    }

    @Override
    public void run() {

        // Every sleep call inside this Runnable resolves to the static Thread.sleep, so it pauses
        // the inner thread that runs it, not this object's thread.
        Thread th = new Thread( new Runnable() {
            public void run()
            {
                bThreadIsRunning = true;
                Cursor cursorGenere;
                Cursor cursorSTATIONS;

                // The database manager is set up before any D_Generi or D_Stations object below is
                // opened.
                DatabaseManager.initializeInstance(new DatabaseHelper(Avvio.context));

                // Local copy of the stored update counter, reloaded from preferences each time the
                // update phase runs.
                int UpdatesLoaded = 0;

                // This D_Stations stays open for the whole loop and is reused for the cleanup
                // query; Aggiorna opens its own instances per line.
                D_Stations dSTATIONS = new D_Stations(Avvio.context);

                dSTATIONS.open();
                cursorSTATIONS = dSTATIONS.fetchAllStations();
                // Starting value for the ImportedStations progress figure.
                ImportedStations = cursorSTATIONS.getCount();
                cursorSTATIONS.close();
                // Each pass runs one step: an optional pause, an optional restart, then idling,
                // genre work or updates depending on bUpdatesComplete and bFirstImportComplete.
                while (!bKillThread)
                {
                    // Cleared so that a failure in the previous pass does not count against this
                    // one.
                    bNoConnection = false;

                    if (bSuspendImport)
                    {
                        isImportSuspended = true;
                        while (isImportSuspended)
                        {
                            // sleep until suspend is off.
                            try {
                                // 5000 ms between checks of isImportSuspended.
                                sleep(5000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // The stored counter goes to 0 first and then every genre keeps its ID, name,
                    // NRFILES and ENABLED but gets IMPORTEDFILES 0, so later passes redo both
                    // phases.
                    if (bRestart)
                    {

                        // Clearing this makes the current pass take the work branch below instead
                        // of idling.
                        bUpdatesComplete =false;
                        SharedPreferences myappPreferences = PreferenceManager.getDefaultSharedPreferences(Avvio.getContextMain());
                        SharedPreferences.Editor editor = myappPreferences.edit();
                        editor.putInt("UpdatesLoaded", 0);
                        // commit writes synchronously, so the zero is stored before the genre rows
                        // are reset.
                        editor.commit();

                        bRestart=false;
                        D_Generi dGENERI = new D_Generi(Avvio.context);
                        dGENERI.open();

                        cursorGenere = dGENERI.fetchAllGeneri();
                        // The fourth argument of updateGenere is the imported-file count, here
                        // forced to 0 for each row.
                        while (cursorGenere.moveToNext()) {
                            dGENERI.updateGenere (
                                    cursorGenere.getInt(cursorGenere.getColumnIndex("ID")),
                                    cursorGenere.getString(cursorGenere.getColumnIndex("GENERE")),
                                    cursorGenere.getInt(cursorGenere.getColumnIndex("NRFILES")),
                                    0,
                                    cursorGenere.getInt(cursorGenere.getColumnIndex("ENABLED"))
                            );

                        }
                        cursorGenere.close();


                    }

                    if (bUpdatesComplete)
                    {
                        bUpdating = false;
                        try {
                            sleep(50000);
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        }

                    }
                    else

                    {
                        // Set for the whole work pass, whether or not the device is online.
                        bUpdating = true;
                        // Online state comes from Avvio; when it is false the pass does nothing
                        // but sleep 5 seconds.
                        if (Avvio.bIsOnline)
                        {
                            SharedPreferences myappPreferences;
                            Boolean AreGenresLoaded = false;

                            // The same default preference store holds AreGenresLoaded,
                            // FirstGenreToDownload and UpdatesLoaded.
                            myappPreferences = PreferenceManager.getDefaultSharedPreferences(Avvio.getContextMain());

                            // dGENERI serves the rest of this pass: rebuild, imports and cleanup
                            // all go through it.
                            D_Generi dGENERI = new D_Generi(Avvio.context);
                            dGENERI.open();

                            cursorGenere =  dGENERI.fetchAllGeneri();

                            // A genre table with exactly 54 rows counts as loaded; any other
                            // count, including 0 after a failed download, makes the pass delete
                            // the table and rebuild it from Genres.txt.
                            if (cursorGenere.getCount()==54)
                            {
                                AreGenresLoaded = true;
                                // Both flags start true and the scan clears them: the first
                                // enabled genre clears NoGenreEnabled, and the first enabled genre
                                // with more files listed than imported clears bFirstImportComplete
                                // and stops the scan. An enabled genre with NRFILES 10 and
                                // IMPORTEDFILES 10 keeps it true; one with 10 and 7 sets it false.
                                GeneriLoaded = cursorGenere.getCount();
                                bFirstImportComplete = true;
                                NoGenreEnabled= true;
                                while (cursorGenere.moveToNext()) {
                                    if (!(cursorGenere.getInt(cursorGenere.getColumnIndex("ENABLED"))==0) )
                                    {
                                        NoGenreEnabled= false;
                                        if (cursorGenere.getInt(cursorGenere.getColumnIndex("NRFILES"))>cursorGenere.getInt(cursorGenere.getColumnIndex("IMPORTEDFILES")))
                                        {
                                            bFirstImportComplete = false;
                                            break;
                                        }
                                    }
                                }

                            }
                            else
                            {
                                // Rebuild branch; the same dC instance serves every line of
                                // Genres.txt.
                                Decrypt dC = new Decrypt();
                                AreGenresLoaded = false;
                                cursorGenere.close();
                                cursorGenere =  dGENERI.fetchAllGeneri();
                                // GeneriLoaded below keeps the row count that caused the rebuild,
                                // read before deleteGeneri empties the table.
                                bWasUpdated = false;
                                GeneriLoaded = cursorGenere.getCount();
                                dGENERI.deleteGeneri();

                                // HTTP/1.1 with ISO-8859-1 as element charset, the same setup used
                                // for every download in this class.
                                HttpClient httpclient = HttpClientFactory.getThreadSafeClient();
                                httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
                                httpclient.getParams().setParameter(CoreProtocolPNames.HTTP_ELEMENT_CHARSET, "iso-8859-1");
                                String sWebAddress = BaseWEBAddress + "Genres.txt";

                                HttpGet httpget = new HttpGet(sWebAddress);

                                // Asks for ISO-8859-1, which is also the charset the reader below
                                // decodes with.
                                httpget.setHeader( "Accept-Charset", "iso-8859-1, unicode-1-1;q=0.8" );

                                HttpResponse response = null;
                                try {
                                    response = httpclient.execute(httpget);
                                } catch (ClientProtocolException e1) {
                                    // Either failure leaves response null, so parsing is skipped
                                    // and the table stays empty; a count of 0 then triggers
                                    // another rebuild on a later pass.
                                    bNoConnection = true;
                                    e1.printStackTrace();
                                } catch (IOException e1) {
                                    bNoConnection = true;
                                    e1.printStackTrace();
                                }

                                // With no response, nothing is created and the preference below is
                                // still written.
                                if (response != null) {

                                    HttpEntity ht;
                                    ht = response.getEntity();

                                    BufferedHttpEntity buf = null;
                                    try {
                                        // The entity is read fully into memory before its content
                                        // is parsed.
                                        buf = new BufferedHttpEntity(ht);
                                    } catch (IOException e) {
                                        bNoConnection = true;
                                        httpget.abort(); // releases the connection of the answer cut short
                                        e.printStackTrace();
                                    }
                                    // Only a buffered entity is parsed; otherwise the genre table
                                    // stays empty for this pass.
                                    if (buf != null) {
                                        InputStream is = null;
                                        try {
                                            is = buf.getContent();
                                        } catch (IOException e) {
                                            bNoConnection = true;
                                            e.printStackTrace();
                                        }

                                        BufferedReader r = null;
                                        try {
                                            r = new BufferedReader(new InputStreamReader(is, "iso-8859-1"));
                                        } catch (UnsupportedEncodingException e) {
                                            e.printStackTrace();
                                        }
                                        // Collects the lines as received, before WWDecrypt, for
                                        // the text field.
                                        StringBuilder total = new StringBuilder();

                                        String cvsSplitBy = ",";
                                        String line ;
                                        text = "reading";
                                        try {

                                            // Each line of Genres.txt is passed through WWDecrypt
                                            // and split on commas; field 0 is the quoted genre
                                            // name and field 1 its file count.
                                            while (!((line = r.readLine())== null))
                                            { 
                                                String decriptedString = dC.WWDecrypt(line);
                                                String[] values = decriptedString.split(cvsSplitBy);

                                                // Lines with fewer than two fields are skipped but
                                                // raise bNoConnection, so the loop pauses 5 seconds
                                                // at the end of this pass.
                                                if (values.length<2)
                                                {
                                                    bNoConnection = true;
                                                    continue;
                                                }

                                                // substring(1, length-1) drops the first and last
                                                // character, so a field written as "Rock" with its
                                                // quotes becomes Rock.
                                                ImportingGenre = values [0].substring(1,values [0].length()-1);
                                                // New genres start with IMPORTEDFILES 0 and ENABLED
                                                // 1, so every genre from the list is imported unless
                                                // disabled later.
                                                dGENERI.createGenere(values [0].substring(1,values [0].length()-1), Integer.parseInt(values [1]), 0, 1);

                                                total.append(line + "\n");
                                            }
                                            // Emptied after the last line so progress readers no
                                            // longer show a genre name.
                                            ImportingGenre = "";

                                            text = total.toString();
                                        } catch (IOException e) {
                                            bNoConnection = true;
                                            e.printStackTrace();
                                        }
                                    }
                                }
                                // AreGenresLoaded is stored as true after every rebuild attempt;
                                // the next pass still decides by the row count of the table
                                // itself.
                                SharedPreferences.Editor editor = myappPreferences.edit();
                                editor.putBoolean("AreGenresLoaded", true);
                                editor.commit();

                                // Lets the import phase below run in this same pass right after a
                                // rebuild.
                                AreGenresLoaded = true;
                            }
                            // Closes the cursor of whichever branch ran above.
                            cursorGenere.close();
                            if (!bKillThread )
                            {
                                if (AreGenresLoaded)
                                {
                                    // Import phase: runs when the last full-table check found an
                                    // enabled genre with files left, or when bFirstImportComplete
                                    // has not yet been set.
                                    if (!bFirstImportComplete)
                                    {

                                        // Avvio.bSleepImport holds the import back, checked once a
                                        // second.
                                        while (Avvio.bSleepImport)
                                        {
                                            try {
                                                sleep(1000);
                                            } catch (InterruptedException e1) {
                                                e1.printStackTrace();
                                            }
                                        }
                                        // Preferences are read again after the wait, so a
                                        // FirstGenreToDownload written meanwhile is seen.
                                        myappPreferences = PreferenceManager.getDefaultSharedPreferences(Avvio.getContextMain());
                                        // FirstGenreToDownload names one genre to import ahead of
                                        // the others; the empty default means none.
                                        String FirstGenreToDownload = myappPreferences.getString("FirstGenreToDownload", "");
                                        if (!FirstGenreToDownload.equals(""))
                                        {
                                            // Single quotes in the name are doubled so it can sit
                                            // inside the quoted SQL literal: Rock'n becomes
                                            // GENERE='Rock''n'.
                                            cursorGenere = dGENERI.fetchAllGeneri("GENERE='"+ FirstGenreToDownload.replace("'", "''") +"'");
                                            // Here GeneriLoaded is the number of rows matching
                                            // that name rather than the size of the table.
                                            GeneriLoaded = cursorGenere.getCount();

                                            if (cursorGenere.getCount()>0)
                                            {
                                                // For the chosen genre, files are imported back to
                                                // back until all are in or one fails, with
                                                // IMPORTEDFILES stored after each success so an
                                                // interruption loses at most the file in progress.
                                                while (cursorGenere.moveToNext()) {
                                                    // Set for every row, including disabled genres and
                                                    // genres with no files, which the next check then
                                                    // skips.
                                                    ProcessingGenre = cursorGenere.getString(cursorGenere.getColumnIndex("GENERE"));
                                                    if (cursorGenere.getInt(cursorGenere.getColumnIndex("NRFILES")) > 0 && !(cursorGenere.getInt(cursorGenere.getColumnIndex("ENABLED"))==0))
                                                    {
                                                        int iImportati = cursorGenere.getInt(cursorGenere.getColumnIndex("IMPORTEDFILES"));
                                                        // The suffix is built once per genre and is not
                                                        // refreshed as files import.
                                                        ProcessingGenre += "(" + iImportati +"/" +cursorGenere.getInt(cursorGenere.getColumnIndex("NRFILES")) + ")";
                                                        while (cursorGenere.getInt(cursorGenere.getColumnIndex("NRFILES"))>iImportati)
                                                        {
                                                            // The name is the genre name plus the next file
                                                            // number padded to four digits: with GENERE Rock and
                                                            // 4 files imported, "%4s" turns "5" into "   5",
                                                            // spaces become zeros, and the name is Rock0005.txt.
                                                            // Numbers above 9999 keep all their digits.
                                                            String sFileName = cursorGenere.getString(cursorGenere.getColumnIndex("GENERE")) +   String.format("%4s", Integer.toString(iImportati+1)).replace(' ','0') + ".txt";
                                                            // Aggiorna resets bNoConnection and may set it
                                                            // again, and can return true after stopping early on
                                                            // a bad line, so both results are needed before the
                                                            // file counts as imported.
                                                            if (Aggiorna(sFileName) && !bNoConnection)
                                                            {
                                                                // iImportati is the number of the last imported
                                                                // file; it advances only on success.
                                                                iImportati +=1;
                                                                dGENERI.updateGenere (
                                                                        cursorGenere.getInt(cursorGenere.getColumnIndex("ID")),
                                                                        cursorGenere.getString(cursorGenere.getColumnIndex("GENERE")),
                                                                        cursorGenere.getInt(cursorGenere.getColumnIndex("NRFILES")),
                                                                        iImportati,
                                                                        cursorGenere.getInt(cursorGenere.getColumnIndex("ENABLED"))
                                                                );
                                                                bWasUpdated = true;

                                                            }
                                                            else
                                                                break;
                                                        }
                                                    }
                                                }
                                            }
                                            // The cursor for the chosen genre is closed before the
                                            // round over all genres opens a new one.
                                            cursorGenere.close();
                                            myappPreferences = PreferenceManager.getDefaultSharedPreferences(Avvio.getContextMain());
                                            SharedPreferences.Editor editor = myappPreferences.edit();
                                            // The preference is cleared even when not all of the
                                            // genre's files imported; any left are picked up by
                                            // the round over all genres below.
                                            editor.putString("FirstGenreToDownload", "");
                                            editor.commit();
                                        }

                                        // Round over all genres: each enabled genre with files
                                        // left gets at most one file per pass, so genres advance
                                        // in turn rather than one finishing before the next
                                        // starts.
                                        cursorGenere = dGENERI.fetchAllGeneri();
                                        GeneriLoaded = cursorGenere.getCount();

                                        if (cursorGenere.getCount()>0)
                                        {
                                            while (cursorGenere.moveToNext()) {
                                                ProcessingGenre = cursorGenere.getString(cursorGenere.getColumnIndex("GENERE"));
                                                if (cursorGenere.getInt(cursorGenere.getColumnIndex("NRFILES")) > 0 && !(cursorGenere.getInt(cursorGenere.getColumnIndex("ENABLED"))==0))
                                                {
                                                    int iImportati = cursorGenere.getInt(cursorGenere.getColumnIndex("IMPORTEDFILES"));
                                                    ProcessingGenre += "(" + iImportati +"/" +cursorGenere.getInt(cursorGenere.getColumnIndex("NRFILES")) + ")";
                                                    {
                                                        // At most one file per genre in this round, hence an
                                                        // if instead of the while used for the chosen genre.
                                                        if (cursorGenere.getInt(cursorGenere.getColumnIndex("NRFILES"))>iImportati)
                                                        {
                                                            String sFileName = cursorGenere.getString(cursorGenere.getColumnIndex("GENERE")) +   String.format("%4s", Integer.toString(iImportati+1)).replace(' ','0') + ".txt";
                                                            if (Aggiorna(sFileName) && !bNoConnection)
                                                            {
                                                                // Since one file is imported here, the stored count
                                                                // is simply iImportati plus 1.
                                                                dGENERI.updateGenere (
                                                                        cursorGenere.getInt(cursorGenere.getColumnIndex("ID")),
                                                                        cursorGenere.getString(cursorGenere.getColumnIndex("GENERE")),
                                                                        cursorGenere.getInt(cursorGenere.getColumnIndex("NRFILES")),
                                                                        iImportati+1,
                                                                        cursorGenere.getInt(cursorGenere.getColumnIndex("ENABLED"))
                                                                );
                                                                bWasUpdated = true;
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }

                                        // The import phase does not update bFirstImportComplete;
                                        // the next pass recomputes it from the genre rows.
                                        cursorGenere.close();
                                    }
                                }
                            }
                            // Update phase: reached only when the check at the start of this pass
                            // found every enabled genre complete, so finishing the last genre file
                            // still leaves the updates for the next pass.
                            if (bFirstImportComplete) 
                            {
                                // Stays 0 unless a line of updates.txt is parsed, and then the
                                // update loop below fetches nothing.
                                int TotaleAggiornamenti = 0;

                                {
                                    myappPreferences = PreferenceManager.getDefaultSharedPreferences(Avvio.getContextMain());
                                    // The position in the update sequence is kept in preferences,
                                    // so it survives a restart of the app.
                                    UpdatesLoaded = myappPreferences.getInt("UpdatesLoaded", 0);

                                    HttpClient httpclient = HttpClientFactory.getThreadSafeClient();
                                    httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
                                    httpclient.getParams().setParameter(CoreProtocolPNames.HTTP_ELEMENT_CHARSET, "iso-8859-1");
                                    // Unlike the genre and station files, updates.txt is not
                                    // passed through WWDecrypt.
                                    String sWebAddress  = BaseWEBAddress + "updates.txt";

                                    HttpGet httpget = new HttpGet(sWebAddress);

                                    httpget.setHeader( "Accept-Charset", "iso-8859-1, unicode-1-1;q=0.8" );

                                    HttpResponse response = null;
                                    try {
                                        response = httpclient.execute(httpget);
                                    } catch (ClientProtocolException e1) {
                                        bNoConnection = true;
                                        e1.printStackTrace();
                                    } catch (IOException e1) {
                                        bNoConnection = true;
                                        e1.printStackTrace();
                                    }

                                    // With no response the update phase does nothing more this
                                    // pass, and bUpdatesComplete stays false.
                                    if (response != null) {

                                        HttpEntity ht;
                                        ht = response.getEntity();

                                        BufferedHttpEntity buf = null;
                                        try {
                                            // The entity is buffered before parsing, as in the
                                            // genre download.
                                            buf = new BufferedHttpEntity(ht);
                                        } catch (IOException e) {
                                            bNoConnection = true;
                                            httpget.abort(); // releases the connection of the answer cut short
                                            e.printStackTrace();
                                        }
                                        if (buf != null) {
                                            InputStream is = null;
                                            try {
                                                is = buf.getContent();
                                            } catch (IOException e) {
                                                bNoConnection = true;
                                                e.printStackTrace();
                                            }

                                            BufferedReader r;
                                            try {
                                                // The reader is built inside this try, so the
                                                // catches below cover reading updates.txt, parsing
                                                // it and applying every update file.
                                                r = new BufferedReader(new InputStreamReader(is, "iso-8859-1"));

                                                String cvsSplitBy = ",";
                                                String line ;
                                                text = "reading";

                                                // Each line overwrites the total, so the last line
                                                // of updates.txt gives the number of updates.
                                                while (!((line = r.readLine())== null))
                                                {
                                                    String[] values = line.split(cvsSplitBy);

                                                    // Spaces are removed and a "0" is put in front, so "
                                                    // 15" becomes "015" and parses to 15, and an empty
                                                    // field parses to 0 instead of throwing.
                                                    TotaleAggiornamenti = Integer.parseInt("0" + values[0].replace(" ", ""));
                                                    bGiveAwayIsON = false;
                                                }

                                                // the update counter starts again from zero after update 92
                                                if (UpdatesLoaded==92)
                                                {
                                                    UpdatesLoaded=0;
                                                }
                                                // Updates are fetched in order from UpdatesLoaded
                                                // plus 1 up to the total, one file per update.
                                                while (!bNoConnection && (UpdatesLoaded<TotaleAggiornamenti)) 
                                                {

                                                    UpdatesLoaded += 1;
                                                    // Every update is a single file with suffix 0001:
                                                    // update 7 gives Update_7_0001.txt.
                                                    String sFileName ="Update_"+UpdatesLoaded+"_"+String.format("%4s", Integer.toString(1)).replace(' ','0')+".txt";
                                                    if (Aggiorna(sFileName) && !bNoConnection)
                                                    {
                                                        // The counter is stored after each update that
                                                        // applies with bNoConnection still false.
                                                        myappPreferences = PreferenceManager.getDefaultSharedPreferences(Avvio.getContextMain());
                                                        SharedPreferences.Editor editor = myappPreferences.edit();
                                                        editor.putInt("UpdatesLoaded", UpdatesLoaded);
                                                        editor.commit();

                                                    }
                                                    else
                                                        break;


                                                }
                                                // When the counter has reached the total the pass
                                                // marks updates complete, and later passes idle
                                                // until a restart.
                                                if (UpdatesLoaded>=TotaleAggiornamenti)
                                                {
                                                    bUpdatesComplete = true;
                                                }


                                            } catch (UnsupportedEncodingException e) {
                                                // An unsupported encoding is only printed;
                                                // bNoConnection stays as it was.
                                                e.printStackTrace();
                                            }
                                            catch (IOException e) 
                                            {
                                                // A read failure marks the pass as failed, so the
                                                // loop pauses 5 seconds before trying again.
                                                bNoConnection = true;
                                                e.printStackTrace();
                                            }
                                            catch (Exception e) 
                                            {
                                                // Any other exception here, such as a non-numeric
                                                // first field in updates.txt, ends the loop at the
                                                // start of the next pass.
                                                bNoConnection = true;
                                                bKillThread  = true;
                                                e.printStackTrace();
                                            }

                                        }
                                    }
                                }
                            }

                            if (bUpdatesComplete)
                            {
                                // Cleanup runs once all updates are in and at least one delete
                                // line has removed a station.
                                if (bDeletions)
                                {

                                    // Lets code that reads this field see that the cleanup is
                                    // under way.
                                    bCleaningDatabase = true;
                                    cursorGenere = dGENERI.fetchAllGeneri();
                                    // The clause starts with ID==0 and each enabled genre adds "
                                    // OR " plus the condition from Avvio.CreaWhereCampoGenere, so
                                    // with two enabled genres it reads ID==0 OR <first> OR
                                    // <second>; with none it stays ID==0.
                                    String sSql = "ID==0";
                                    while (cursorGenere.moveToNext()) 
                                    {
                                        if (!(cursorGenere.getInt(cursorGenere.getColumnIndex("ENABLED"))==0) )
                                        {
                                            if (!sSql.equals(""))
                                                sSql += " OR ";

                                            sSql += Avvio.CreaWhereCampoGenere(cursorGenere.getString(cursorGenere.getColumnIndex("GENERE"))) ;

                                        }
                                        else
                                        if (!(cursorGenere.getInt(cursorGenere.getColumnIndex("IMPORTEDFILES"))==0))
                                        {
                                            // Disabled genres that had files imported get
                                            // IMPORTEDFILES 0, so enabling them again makes the
                                            // import phase fetch all their files anew.
                                            dGENERI.updateGenere (
                                                    cursorGenere.getInt(cursorGenere.getColumnIndex("ID")),
                                                    cursorGenere.getString(cursorGenere.getColumnIndex("GENERE")),
                                                    cursorGenere.getInt(cursorGenere.getColumnIndex("NRFILES")),
                                                    0,
                                                    cursorGenere.getInt(cursorGenere.getColumnIndex("ENABLED"))
                                            );
                                        }

                                    }

                                    cursorGenere.close();

                                    // remove the stations that belong to no enabled genre
                                    cursorSTATIONS = dSTATIONS.getFilteredStations("not (" + sSql + ")");
                                    // Stations are deleted just when the negated clause matches at
                                    // least one; with no genre enabled, not (ID==0) matches every
                                    // station whose ID is not 0.
                                    if (!sSql.equals(""))
                                    {
                                        if (cursorSTATIONS.getCount() != 0)
                                        {
                                            dSTATIONS = new D_Stations(Avvio.context);
                                            dSTATIONS.open();
                                            // The delete uses the same negated clause as the query
                                            // that counted the matches.
                                            dSTATIONS.deleteCompactStation("not (" + sSql + ")");
                                        }
                                    }
                                    cursorSTATIONS.close();
                                    bCleaningDatabase =false;
                                    // Cleared so that the cleanup waits for the next delete
                                    // applied by Aggiorna.
                                    bDeletions = false;
                                }


                            }
                        } else {
                            try {
                                // Offline wait before the next check of Avvio.bIsOnline.
                                sleep(5000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    if (bNoConnection)
                    {
                        // a pass that failed is tried again after a pause
                        try {
                            sleep(5000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }


        }); 
        // Both flags are written before th.start, so the inner thread's later bThreadIsRunning =
        // true is not overwritten by them.
        bUpdating = false;
        bThreadIsRunning = false;
        th.start();
    }

    // Downloads sFileName and applies the station changes it contains
    boolean Aggiorna(String sFileName) 
    {
        // Returns true once the file's lines have been read through, including when reading
        // stopped early on a short line or a failed station write; those stops raise
        // bNoConnection, so callers count a file as imported only on true with bNoConnection
        // false. False means no response, no entity or a read error.
        Cursor cursorSTATIONS;
        boolean bRetVal = false;
        Decrypt dC = new Decrypt();
        HttpClient httpclient;
        String sWebAddress;
        // Reset so the flag reflects only this download; this also drops any failure the caller
        // had recorded before the call.
        bNoConnection = false;

        httpclient = HttpClientFactory.getThreadSafeClient();
        httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
        httpclient.getParams().setParameter(CoreProtocolPNames.HTTP_ELEMENT_CHARSET, "iso-8859-1");

        HttpGet httpget = null;
        try {

            // The name is URL-encoded as UTF-8 and the + that URLEncoder uses for spaces becomes
            // %20, so Jazz Blues0001.txt is requested as Jazz%20Blues0001.txt.
            sWebAddress = BaseWEBAddress+URLEncoder.encode(sFileName,"UTF-8").replace("+","%20");
            httpget = new HttpGet(sWebAddress);

        } catch (UnsupportedEncodingException e1) {
            bNoConnection = true;
            e1.printStackTrace();
        }
        finally
        {
            httpget.setHeader( "Accept-Charset", "iso-8859-1, unicode-1-1;q=0.8" );

            HttpResponse response = null;
            try {
                response = httpclient.execute(httpget);
            } catch (ClientProtocolException e1) {
                bNoConnection = true;
                e1.printStackTrace();
            } catch (IOException e1) {
                bNoConnection = true;
                e1.printStackTrace();
            }

            if (response != null) {

                HttpEntity ht;
                ht = response.getEntity();

                BufferedHttpEntity buf = null;
                // A response without an entity leaves bRetVal false, as no response does.
                if (ht != null) {
                    try {
                        buf = new BufferedHttpEntity(ht);
                    } catch (IOException e) {
                        bNoConnection = true;
                        httpget.abort(); // releases the connection of the answer cut short
                        e.printStackTrace();
                    }
                    InputStream is = null;

                    if (buf != null) {
                        try {
                            is = buf.getContent();
                        } catch (IOException e) {
                            bNoConnection = true;
                            e.printStackTrace();
                        }

                        // Only a readable stream is parsed; otherwise the result stays false.
                        if (is != null) {



                            BufferedReader r;
                            try {
                                r = new BufferedReader(new InputStreamReader(is, "iso-8859-1"));

                                StringBuilder total = new StringBuilder();

                                String cvsSplitBy = ",";
                                String line ;
                                text = "reading";

                                try {
                                    // Reading stops at end of file or as soon as a line has raised
                                    // bNoConnection.
                                    while (!((line = r.readLine())== null)&& !bNoConnection)
                                    { 
                                        // Checked before every line, so a long file can be paused
                                        // between stations.
                                        if (bSuspendImport)
                                        {
                                            isImportSuspended = true;
                                            while (isImportSuspended)
                                            {
                                                // sleep until suspend is off.
                                                try {
                                                    sleep(5000);
                                                } catch (InterruptedException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }


                                        // Each line is passed through WWDecrypt and split on
                                        // commas into the station fields.
                                        String decriptedString = dC.WWDecrypt(line);

                                        String[] values = decriptedString.split(cvsSplitBy);
                                        // A line with fewer than 72 fields marks the file as
                                        // failed and ends reading; lines already applied stay in
                                        // the database.
                                        if (values.length <72)
                                        {
                                            bNoConnection = true;
                                            break;
                                        }

                                        // Quoted fields, this one included, lose their first and
                                        // last character; numeric fields such as the ID in field 1
                                        // are parsed as they are.
                                        ProcessingStation = values[2].substring(1,values[2].length()-1);
                                        // A fresh D_Stations is opened for each line.
                                        D_Stations dSTATIONS = new D_Stations(Avvio.context);
                                        dSTATIONS.open();

                                        // The lookup by the numeric ID in field 1 decides between
                                        // update and create.
                                        cursorSTATIONS = dSTATIONS.fetchStationsByID(Integer.parseInt(values[1])); 


                                        // Field 0 selects the action; a line with any other value
                                        // is appended to text but changes no row.
                                        if (values[0].substring(1,values[0].length()-1).equals("Elimina")) 
                                        {
                                            // A delete for an ID that is not stored changes
                                            // nothing and leaves bDeletions as it was.
                                            if (cursorSTATIONS.getCount()>0)
                                            {
                                                dSTATIONS.deleteStationID(Integer.parseInt(values[1]));
                                                bDeletions = true;
                                            }
                                        }
                                        else if (values[0].substring(1,values[0].length()-1).equals("Modifica") ||  values[0].substring(1,values[0].length()-1).equals("Inserisci"))
                                        {
                                            // "Modifica" and "Inserisci" are handled alike: a
                                            // stored ID is updated and a missing one is created,
                                            // so applying the same line twice still leaves one row
                                            // for that ID.
                                            if (cursorSTATIONS.getCount()>0)
                                            {
                                                try
                                                {
                                                    // moveToNext puts the cursor on the first matching
                                                    // row, whose UNIQUEID, LAST_ACCESS_STATUS, RATING
                                                    // and NOTE are carried over into the update.
                                                    cursorSTATIONS.moveToNext();

                                                    // Fields 2 to 5 are quoted strings, field 71 an
                                                    // integer, field 6 is passed through dC.Crypt,
                                                    // fields 7 to 60, 65 and 66 are integers turned into
                                                    // booleans with non-zero meaning true, and fields 61
                                                    // to 64, 68 and 69 are quoted strings; fields 67 and
                                                    // 70 are not used by the update.
                                                    dSTATIONS.updateStation(
                                                            cursorSTATIONS.getInt(cursorSTATIONS.getColumnIndex("UNIQUEID")), 
                                                            Integer.parseInt(values[1]), 
                                                            values[2].substring(1,values[2].length()-1), 
                                                            values[3].substring(1,values[3].length()-1), 
                                                            values[4].substring(1,values[4].length()-1), 
                                                            values[5].substring(1,values[5].length()-1), 
                                                            Integer.parseInt(values[71]), 
                                                            cursorSTATIONS.getInt(cursorSTATIONS.getColumnIndex("LAST_ACCESS_STATUS")),
                                                            dC.Crypt(values[6].substring(1,values[6].length()-1)),
                                                            Integer.parseInt(values[7])!=0,
                                                            Integer.parseInt(values[8])!=0,
                                                            Integer.parseInt(values[9])!=0,
                                                            Integer.parseInt(values[10])!=0,
                                                            Integer.parseInt(values[11])!=0,
                                                            Integer.parseInt(values[12])!=0,
                                                            Integer.parseInt(values[13])!=0,
                                                            Integer.parseInt(values[14])!=0,
                                                            Integer.parseInt(values[15])!=0,
                                                            Integer.parseInt(values[16])!=0,
                                                            Integer.parseInt(values[17])!=0,
                                                            Integer.parseInt(values[18])!=0,
                                                            Integer.parseInt(values[19])!=0,
                                                            Integer.parseInt(values[20])!=0,
                                                            Integer.parseInt(values[21])!=0,
                                                            Integer.parseInt(values[22])!=0,
                                                            Integer.parseInt(values[23])!=0,
                                                            Integer.parseInt(values[24])!=0,
                                                            Integer.parseInt(values[25])!=0,
                                                            Integer.parseInt(values[26])!=0,
                                                            Integer.parseInt(values[27])!=0,
                                                            Integer.parseInt(values[28])!=0,
                                                            Integer.parseInt(values[29])!=0,
                                                            Integer.parseInt(values[30])!=0,
                                                            Integer.parseInt(values[31])!=0,
                                                            Integer.parseInt(values[32])!=0,
                                                            Integer.parseInt(values[33])!=0,
                                                            Integer.parseInt(values[34])!=0,
                                                            Integer.parseInt(values[35])!=0,
                                                            Integer.parseInt(values[36])!=0,
                                                            Integer.parseInt(values[37])!=0,
                                                            Integer.parseInt(values[38])!=0,
                                                            Integer.parseInt(values[39])!=0,
                                                            Integer.parseInt(values[40])!=0,
                                                            Integer.parseInt(values[41])!=0,
                                                            Integer.parseInt(values[42])!=0,
                                                            Integer.parseInt(values[43])!=0,
                                                            Integer.parseInt(values[44])!=0,
                                                            Integer.parseInt(values[45])!=0,
                                                            Integer.parseInt(values[46])!=0,
                                                            Integer.parseInt(values[47])!=0,
                                                            Integer.parseInt(values[48])!=0,
                                                            Integer.parseInt(values[49])!=0,
                                                            Integer.parseInt(values[50])!=0,
                                                            Integer.parseInt(values[51])!=0,
                                                            Integer.parseInt(values[52])!=0,
                                                            Integer.parseInt(values[53])!=0,
                                                            Integer.parseInt(values[54])!=0,
                                                            Integer.parseInt(values[55])!=0,
                                                            Integer.parseInt(values[56])!=0,
                                                            Integer.parseInt(values[57])!=0,
                                                            Integer.parseInt(values[58])!=0,
                                                            Integer.parseInt(values[59])!=0,
                                                            Integer.parseInt(values[60])!=0,
                                                            values[61].substring(1,values[61].length()-1),
                                                            values[62].substring(1,values[62].length()-1),
                                                            values[63].substring(1,values[63].length()-1),
                                                            values[64].substring(1,values[64].length()-1),
                                                            Integer.parseInt(values[65])!=0,
                                                            Integer.parseInt(values[66])!=0,
                                                            values[68].substring(1,values[68].length()-1),
                                                            values[69].substring(1,values[69].length()-1),
                                                            cursorSTATIONS.getInt(cursorSTATIONS.getColumnIndex("RATING")),
                                                            cursorSTATIONS.getString(cursorSTATIONS.getColumnIndex("NOTE")),
                                                            false
                                                    );

                                                }
                                                catch (Exception e)
                                                {
                                                    // Any parse or database error on the line marks the
                                                    // file failed; the cursor is closed here because
                                                    // break skips the close after the if.
                                                    e.printStackTrace();
                                                    bNoConnection = true;
                                                    cursorSTATIONS.close();
                                                    break;
                                                }

                                            }
                                            else
                                            {
                                                try
                                                {
                                                    // Same fields as the update, except 0 in the slot
                                                    // the update fills from LAST_ACCESS_STATUS, and
                                                    // field 70 as an integer and field 72 as a quoted
                                                    // string where the update keeps RATING and NOTE from
                                                    // the stored row.
                                                    dSTATIONS.createStation(
                                                            Integer.parseInt(values[1]), 
                                                            values[2].substring(1,values[2].length()-1), 
                                                            values[3].substring(1,values[3].length()-1), 
                                                            values[4].substring(1,values[4].length()-1), 
                                                            values[5].substring(1,values[5].length()-1), 
                                                            Integer.parseInt(values[71]), 
                                                            0,
                                                            dC.Crypt(values[6].substring(1,values[6].length()-1)),
                                                            Integer.parseInt(values[7])!=0,
                                                            Integer.parseInt(values[8])!=0,
                                                            Integer.parseInt(values[9])!=0,
                                                            Integer.parseInt(values[10])!=0,
                                                            Integer.parseInt(values[11])!=0,
                                                            Integer.parseInt(values[12])!=0,
                                                            Integer.parseInt(values[13])!=0,
                                                            Integer.parseInt(values[14])!=0,
                                                            Integer.parseInt(values[15])!=0,
                                                            Integer.parseInt(values[16])!=0,
                                                            Integer.parseInt(values[17])!=0,
                                                            Integer.parseInt(values[18])!=0,
                                                            Integer.parseInt(values[19])!=0,
                                                            Integer.parseInt(values[20])!=0,
                                                            Integer.parseInt(values[21])!=0,
                                                            Integer.parseInt(values[22])!=0,
                                                            Integer.parseInt(values[23])!=0,
                                                            Integer.parseInt(values[24])!=0,
                                                            Integer.parseInt(values[25])!=0,
                                                            Integer.parseInt(values[26])!=0,
                                                            Integer.parseInt(values[27])!=0,
                                                            Integer.parseInt(values[28])!=0,
                                                            Integer.parseInt(values[29])!=0,
                                                            Integer.parseInt(values[30])!=0,
                                                            Integer.parseInt(values[31])!=0,
                                                            Integer.parseInt(values[32])!=0,
                                                            Integer.parseInt(values[33])!=0,
                                                            Integer.parseInt(values[34])!=0,
                                                            Integer.parseInt(values[35])!=0,
                                                            Integer.parseInt(values[36])!=0,
                                                            Integer.parseInt(values[37])!=0,
                                                            Integer.parseInt(values[38])!=0,
                                                            Integer.parseInt(values[39])!=0,
                                                            Integer.parseInt(values[40])!=0,
                                                            Integer.parseInt(values[41])!=0,
                                                            Integer.parseInt(values[42])!=0,
                                                            Integer.parseInt(values[43])!=0,
                                                            Integer.parseInt(values[44])!=0,
                                                            Integer.parseInt(values[45])!=0,
                                                            Integer.parseInt(values[46])!=0,
                                                            Integer.parseInt(values[47])!=0,
                                                            Integer.parseInt(values[48])!=0,
                                                            Integer.parseInt(values[49])!=0,
                                                            Integer.parseInt(values[50])!=0,
                                                            Integer.parseInt(values[51])!=0,
                                                            Integer.parseInt(values[52])!=0,
                                                            Integer.parseInt(values[53])!=0,
                                                            Integer.parseInt(values[54])!=0,
                                                            Integer.parseInt(values[55])!=0,
                                                            Integer.parseInt(values[56])!=0,
                                                            Integer.parseInt(values[57])!=0,
                                                            Integer.parseInt(values[58])!=0,
                                                            Integer.parseInt(values[59])!=0,
                                                            Integer.parseInt(values[60])!=0,
                                                            values[61].substring(1,values[61].length()-1),
                                                            values[62].substring(1,values[62].length()-1),
                                                            values[63].substring(1,values[63].length()-1),
                                                            values[64].substring(1,values[64].length()-1),
                                                            Integer.parseInt(values[65])!=0,
                                                            Integer.parseInt(values[66])!=0,
                                                            values[68].substring(1,values[68].length()-1),
                                                            values[69].substring(1,values[69].length()-1),
                                                            Integer.parseInt(values[70]),
                                                            values[72].substring(1,values[72].length()-1),
                                                            false
                                                    );
                                                    // Counts each station created; updates and deletes
                                                    // leave it unchanged.
                                                    ImportedStations++;

                                                }
                                                catch (Exception e)
                                                {
                                                    // As with a failed update, the file is marked failed
                                                    // and the cursor closed before leaving the loop.
                                                    e.printStackTrace();
                                                    bNoConnection = true;
                                                    cursorSTATIONS.close();
                                                    break;
                                                }

                                            }
                                        }

                                        // Closes the per-line lookup cursor for the delete and the
                                        // successful update or create paths.
                                        cursorSTATIONS.close();


                                        // The line as received, before WWDecrypt, goes into text.
                                        total.append(line + "\n");
                                    }

                                    // Reached after end of file, a short line or a failed write
                                    // alike, so bRetVal and bDataSetChanged are set in each of
                                    // these cases.
                                    text = total.toString();
                                    bRetVal = true;
                                    bDataSetChanged = true;

                                } catch (IOException e) {
                                    // A read error leaves bRetVal false and marks the download as
                                    // failed.
                                    bNoConnection = true;
                                    e.printStackTrace();

                                }
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }


        // False unless parsing reached the end of the read loop without an IOException.
        return bRetVal;

    }
}
