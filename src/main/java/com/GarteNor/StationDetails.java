/*
 * Shows one radio station's record for viewing and editing, and writes changes back through
 * D_Stations when the user leaves. onCreate reads the station whose UNIQUEID arrives in the intent
 * extra "id", where 0 means a new station, and fills the form. It then picks a fully editable
 * layout for new stations and for rows whose ID column is 0, and a read-only layout for other
 * rows. The genre spinner is filled from D_Generi and copies each choice into the hidden genre
 * field, which save() later reads. save() creates a row, updates every field of an ID-0 row, or
 * updates only the rating and note of other rows, and tells SelectRadio to refresh when it is
 * running. The Test button saves a new station first so that it has a key to pass to
 * Tuner.playRadio, and Delete removes the row after a confirmation; both depend on the static id
 * shared with save().
 */
package com.GarteNor;

import Database.D_Generi;
import Database.D_Stations;
import Database.DatabaseHelper;
import Database.DatabaseManager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.GarteNor.PlayListParser.exception.JPlaylistParserException;
import com.google.android.gms.analytics.GoogleAnalytics;

import org.xml.sax.SAXException;

public class StationDetails extends Activity {
    /**
     * Static, so every StationDetails instance and every listener below share one value: 0 while
     * the form describes a station not yet stored, otherwise the UNIQUEID of the row being shown.
     * onCreate sets it from the intent, and the Test listener replaces 0 with the new row's
     * UNIQUEID after a successful save, which turns later saves into updates.
     */
    public static int id;
    EditText txtName;
    EditText txtLocation;
    EditText txtFlusso;
    EditText txtSpeed;
    /**
     * Label of the URL field; it is hidden together with txtURL when a row with a nonzero ID is
     * shown read-only.
     */
    TextView lbURL;
    EditText txtURL;
    EditText txtGenre;
    EditText txtLanguage;
    EditText txtArea;
    EditText txtNazione;
    EditText txtState;
    EditText txtWebSite;
    EditText txtURLLogo;
    EditText txtNote;
    Button btnDelete;
    /**
     * Station table access, opened in onCreate and used afterwards by save() and by the Test and
     * Delete listeners, which is why it is kept in a field rather than a local.
     */
    D_Stations dSSTATIONS;
    /**
     * Genre table access; onCreate reads every genre from it once to fill array_spinner.
     */
    D_Generi dGENERI;
    Spinner spinnerGenre;
    ImageButton btnTest;
    /**
     * Items of the genre spinner. It starts empty and is replaced by an array sized to the genre
     * count when genres are loaded, so the adapter gets an empty list when the genre table has no
     * rows or, for an existing station, when its row is not found.
     */
    String array_spinner[] = {};
    RatingBar ratingBar;
    /**
     * The activity itself, kept so that the anonymous listeners and save() can build AlertDialogs
     * and read string resources.
     */
    Context context;
    LinearLayout layout;
    /**
     * True between onStart and onStop.
     */
    boolean active;




    /**
     * Wires the form in one pass: window flags, database setup, view lookup, loading either a
     * blank form or the stored row, the genre list, then the button and spinner listeners. The
     * genre cursor opened here stays open until the end of the method because the fill loops read
     * it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The flags are added to the window of Tuner.activity, a static reference kept
            // elsewhere; any exception, including a NullPointerException when that reference is
            // not set, is printed and the form still opens.
            Window window = Tuner.activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
            window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The cast requires the application object to be a WWApplication; any other application
        // class throws ClassCastException here.
        WWApplication application = (WWApplication) getApplication();
        application.getTracker(
                WWApplication.TrackerName.APP_TRACKER);

        // Hands the shared DatabaseManager a helper built on Avvio.context, a static context set
        // elsewhere; the two DAOs below are built on the same context.
        DatabaseManager.initializeInstance(new DatabaseHelper(Avvio.context));
        System.gc();

        context = this;
        setContentView(R.layout.station_details);
        layout = (LinearLayout) findViewById(R.id.layout);
        txtName=  (EditText) findViewById(R.id.txtName);
        txtLocation= (EditText) findViewById(R.id.txtLocation);
        txtFlusso= (EditText) findViewById(R.id.txtFlusso);
        txtSpeed= (EditText) findViewById(R.id.txtSpeed);
        lbURL= (TextView) findViewById(R.id.lbURL);
        txtURL= (EditText) findViewById(R.id.txtURL);
        txtGenre= (EditText) findViewById(R.id.txtGenre);
        txtLanguage= (EditText) findViewById(R.id.txtLanguage);
        txtArea= (EditText) findViewById(R.id.txtArea);
        txtNazione= (EditText) findViewById(R.id.txtNazione);
        txtState= (EditText) findViewById(R.id.txtState);
        txtWebSite= (EditText) findViewById(R.id.txtWebSite);
        txtURLLogo= (EditText) findViewById(R.id.txtURLLogo);
        txtNote= (EditText) findViewById(R.id.txtNote);
        spinnerGenre = (Spinner) findViewById(R.id.spinnerGenre);
        ratingBar = (RatingBar) findViewById(R.id.ratingBar);
        btnDelete = (Button) findViewById(R.id.btnDelete);
        btnTest = (ImageButton) findViewById(R.id.btnTest);

        // The caller passes the station's UNIQUEID under the key "id". Bundle.getInt returns 0 for
        // a missing key, so a missing extra opens the blank new-station form, while an intent with
        // no extras at all makes getExtras return null and this line throw.
        Bundle extras = getIntent().getExtras();
        id = extras.getInt("id");
        // Both DAOs are opened before any fetch; they are read in this method and again later by
        // save() and the listeners.
        dSSTATIONS = new D_Stations(Avvio.context);
        dSSTATIONS.open();
        dGENERI = new D_Generi(Avvio.context);
        dGENERI.open();
        // The cursor starts before its first row, so each fill loop below can walk it with
        // moveToNext alone; only one of the two loops runs per call, which is why the cursor is
        // walked at most once.
        Cursor cursor_generi = dGENERI.fetchAllGeneri();
        // Index of the stored genre inside array_spinner; it stays -1, meaning no preselection,
        // for a new station and whenever the stored genre matches no list entry.
        int iAdapterPos = -1;
        if (id == 0) {
            // The spinner items are filled only when the genre table has rows. Otherwise
            // array_spinner stays empty when the adapter is built below.
            if (cursor_generi.getCount() > 0)
            {
                // cont is the next free slot: with three genre rows the array gets length 3 and
                // the loop writes slots 0, 1 and 2 in cursor order.
                int cont = 0;
                array_spinner=new String[cursor_generi.getCount()];
                while (cursor_generi.moveToNext()) {
                    array_spinner[cont] = cursor_generi.getString(cursor_generi.getColumnIndex("GENERE"));
                    cont++;
                }
                // A new station is fully editable; txtNote is not in this list and keeps whatever
                // focus setting the layout gives it.
                txtName.setFocusableInTouchMode(true);
                txtLocation.setFocusableInTouchMode(true);
                txtFlusso.setFocusableInTouchMode(true);
                txtSpeed.setFocusableInTouchMode(true);
                txtURL.setFocusableInTouchMode(true);
                txtGenre.setFocusableInTouchMode(true);
                txtLanguage.setFocusableInTouchMode(true);
                txtArea.setFocusableInTouchMode(true);
                txtNazione.setFocusableInTouchMode(true);
                txtState.setFocusableInTouchMode(true);
                txtWebSite.setFocusableInTouchMode(true);
                txtURLLogo.setFocusableInTouchMode(true);
                // These cleared values match the blank values save() checks for, with speed "0"
                // rather than empty.
                txtName.setText("");
                txtLocation.setText("");
                txtFlusso.setText("");
                txtSpeed.setText("0");
                txtURL.setText("");
                txtGenre.setText("");
                txtLanguage.setText("");
                txtArea.setText("");
                txtNazione.setText("");
                txtState.setText("");
                txtWebSite.setText("");
                txtURLLogo.setText("");
                txtNote.setText("");
                // The genre is picked from the spinner instead of typed; txtGenre stays hidden but
                // still carries the chosen text, because the spinner listener copies each
                // selection into it and save() reads only txtGenre.
                spinnerGenre.setVisibility(View.VISIBLE);
                txtGenre.setVisibility(View.GONE);
                btnDelete.setVisibility(View.VISIBLE);
                btnTest.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            // When no row matches the id, the fields stay as in the layout and the genre list is
            // not filled.
            Cursor cursor = dSSTATIONS.fetchStationsByUniqueID(id);
            try {
                // Only the first returned row is read.
                if (cursor.getCount() > 0) {
                    cursor.moveToNext();
                    txtName.setText(cursor.getString(cursor.getColumnIndex("NOME")));
                    txtLocation.setText(cursor.getString(cursor.getColumnIndex("LOCALITA")));
                    txtFlusso.setText(cursor.getString(cursor.getColumnIndex("FLUSSO")));
                    txtSpeed.setText(cursor.getString(cursor.getColumnIndex("SPEED")));
                    txtURL.setText(cursor.getString(cursor.getColumnIndex("URL")));
                    txtGenre.setText(cursor.getString(cursor.getColumnIndex("GENERE")));
                    txtLanguage.setText(cursor.getString(cursor.getColumnIndex("LINGUA")));
                    txtArea.setText(cursor.getString(cursor.getColumnIndex("AREA")));
                    txtNazione.setText(cursor.getString(cursor.getColumnIndex("NAZIONE")));
                    txtState.setText(cursor.getString(cursor.getColumnIndex("STATO")));
                    txtWebSite.setText(cursor.getString(cursor.getColumnIndex("WEBSITE")));
                    txtURLLogo.setText(cursor.getString(cursor.getColumnIndex("URLLOGO")));
                    txtNote.setText(cursor.getString(cursor.getColumnIndex("NOTE")));
                    // RATING is read as an integer, so the bar shows whole stars for stored
                    // stations.
                    ratingBar.setRating(cursor.getInt(cursor.getColumnIndex("RATING")));
                    // The ID column, separate from UNIQUEID, chooses the mode: 0 gives the same
                    // editable layout as a new station, any other value gives the read-only layout
                    // below.
                    if (cursor.getInt(cursor.getColumnIndex("ID")) == 0) {
                        txtName.setFocusableInTouchMode(true);
                        txtLocation.setFocusableInTouchMode(true);
                        txtFlusso.setFocusableInTouchMode(true);
                        txtSpeed.setFocusableInTouchMode(true);
                        txtURL.setFocusableInTouchMode(true);
                        txtGenre.setFocusableInTouchMode(true);
                        txtLanguage.setFocusableInTouchMode(true);
                        txtArea.setFocusableInTouchMode(true);
                        txtNazione.setFocusableInTouchMode(true);
                        txtState.setFocusableInTouchMode(true);
                        txtWebSite.setFocusableInTouchMode(true);
                        txtURLLogo.setFocusableInTouchMode(true);
                        spinnerGenre.setVisibility(View.VISIBLE);
                        txtGenre.setVisibility(View.GONE);
                        btnDelete.setVisibility(View.VISIBLE);
                        btnTest.setVisibility(View.VISIBLE);
                    } else {
                        // Turning off focus in touch mode keeps taps from placing the cursor in
                        // these fields while their stored text stays visible.
                        txtName.setFocusableInTouchMode(false);
                        txtLocation.setFocusableInTouchMode(false);
                        txtFlusso.setFocusableInTouchMode(false);
                        txtSpeed.setFocusableInTouchMode(false);
                        txtURL.setFocusableInTouchMode(false);
                        txtGenre.setFocusableInTouchMode(false);
                        txtLanguage.setFocusableInTouchMode(false);
                        txtArea.setFocusableInTouchMode(false);
                        txtNazione.setFocusableInTouchMode(false);
                        txtState.setFocusableInTouchMode(false);
                        txtWebSite.setFocusableInTouchMode(false);
                        txtURLLogo.setFocusableInTouchMode(false);
                        spinnerGenre.setVisibility(View.GONE);
                        txtGenre.setVisibility(View.VISIBLE);
                        btnDelete.setVisibility(View.GONE);
                        // For these rows the stream URL is not shown at all, and without btnDelete
                        // and btnTest the row can be neither deleted nor test-played from this
                        // screen.
                        lbURL.setVisibility(View.GONE);
                        txtURL.setVisibility(View.GONE);
                        btnTest.setVisibility(View.GONE);
                    }
                    if (cursor_generi.getCount() > 0)
                    {
                        int cont = 0;
                        // The stored genre is compared against each list entry to find the spinner
                        // position to preselect.
                        String sGenre = cursor.getString(cursor.getColumnIndex("GENERE"));
                        // The array is sized exactly to the number of genres, as for a new station.
                        array_spinner=new String[cursor_generi.getCount()];
                        // Matching is exact and case-sensitive, and a later duplicate overwrites
                        // an earlier match: with genres Jazz, Pop, Rock and a stored genre of Pop,
                        // iAdapterPos ends as 1; a stored "pop" leaves it at -1.
                        while (cursor_generi.moveToNext()) {
                            array_spinner[cont] = cursor_generi.getString(cursor_generi.getColumnIndex("GENERE"));
                            if (cursor_generi.getString(cursor_generi.getColumnIndex("GENERE")).equals(sGenre))
                                iAdapterPos = cont;
                            cont++;
                        }
                    }
                }
            }
            finally
            {
                // The finally block closes the station cursor even when a column read throws.
                cursor.close();
            }
        }
        // Test plays the station shown on the form. A new station must be stored first, because
        // Tuner.playRadio takes a UNIQUEID, not the form values.
        btnTest.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                if (id == 0) {
                    if (save() == true) {
                        // save() does not return the new key, so the row with the largest UNIQUEID
                        // is taken as the one just created; this holds only if createStation gives
                        // each new row a larger UNIQUEID than any existing row.
                        Cursor curTest = dSSTATIONS.getStationsQuery("select UNIQUEID FROM Stations ORDER BY UNIQUEID DESC");
                        try {
                            if (curTest.getCount() > 0) {
                                curTest.moveToNext();
                                // Writing the static id here switches the activity into
                                // existing-station mode: later calls to save(), including the one
                                // from onBackPressed, update this row instead of creating another.
                                id = curTest.getInt(curTest.getColumnIndex("UNIQUEID"));
                            }
                        }
                        finally
                        {
                            curTest.close();
                        }
                    }
                }
                // Still 0 when save() stored nothing, for example with an empty URL, and then
                // nothing is played.
                if (id != 0) {
                    try {
                        // Playlist parsing failures surface as SAXException or
                        // JPlaylistParserException; both are only printed, so the user sees no
                        // error from this button.
                        Tuner.playRadio(id);
                    } catch (SAXException e) {
                        e.printStackTrace();
                    } catch (JPlaylistParserException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // Delete asks for confirmation first; the dialog is cancelable, and cancelling or pressing
        // No leaves the row and the form unchanged.
        btnDelete.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
                builder1.setMessage(context.getString(R.string.Sure_you_want_to_delete_this_station));
                builder1.setCancelable(true);
                builder1.setPositiveButton(context.getText(R.string.Yes),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                                // With id 0 there is no stored row, so Yes only closes the form.
                                // finish() does not go through onBackPressed, so the unsaved form
                                // is not saved either.
                                if (id != 0) {
                                    dSSTATIONS.deleteStation(id);
                                    // SelectRadio is refreshed only when its static isRunning flag
                                    // is set; the argument is true after a delete and false after
                                    // each write in save().
                                    if(SelectRadio.isRunning == true) {
                                        SelectRadio.notifyDataSetChanged(true);
                                    }
                                }
                                finish();
                            }
                        });
                builder1.setNegativeButton(context.getText(R.string.No),
                        new DialogInterface.OnClickListener() {
                            // The parameter named id shadows the static field; this handler uses
                            // neither.
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alert11 = builder1.create();
                alert11.show();
            }
        });
        // ww_spinner is the item layout. The adapter takes array_spinner as it stands now, so the
        // genres must be loaded before this point, and a later reassignment of the field would not
        // reach the adapter.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                R.layout.ww_spinner, array_spinner);
        spinnerGenre.setAdapter(adapter);
        // Preselects the stored genre and copies it into txtGenre. Since the match was exact, the
        // copied text equals the GENERE value already in txtGenre, so an unchanged form still
        // compares equal when save() checks for changes.
        if (iAdapterPos >= 0) {
            spinnerGenre.setSelection(iAdapterPos);
            txtGenre.setText(""+spinnerGenre.getItemAtPosition(iAdapterPos));
        }
        spinnerGenre.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // In a Spinner the first child is the view showing the current selection; it is
                // recoloured on every selection, and the null check covers a call before that view
                // exists.
                TextView selectedText = (TextView)parent.getChildAt(0);
                if (selectedText != null) {
                    selectedText.setTextColor(Color.YELLOW);
                }
                // Concatenating with "" turns the item into its string form; this is the only path
                // by which a spinner choice reaches the station record. The long id parameter
                // shadows the static id field.
                Object item = parent.getItemAtPosition(pos);
                txtGenre.setText(""+item);
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // The adapter holds the copied String array, not the cursor, so the genre cursor can be
        // closed once the fill loops are done.
        cursor_generi.close();
    }
    /**
     * Google Analytics start and stop reports are paired in onStart and onStop.
     */
    @Override
    public void onStart() {
        super.onStart();
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
        active = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Records this activity as the last stopped one in WWApplication's static field before the
        // analytics stop report.
        WWApplication.lastStopped = this;
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
        active = false;
    }
    public void onDestroy()
    {
        super.onDestroy();
    }
    /**
     * The window flags are added again on every resume, with the same catch-and-print handling as
     * in onCreate; WWApplication.activityResumed pairs with activityPaused in onPause.
     */
    protected void onResume() {
        super.onResume();
        WWApplication.activityResumed();
        try {
            Window window = Tuner.activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
            window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        WWApplication.activityPaused();
    }
    /**
     * Leaving with Back stores the form through save() and closes the screen whatever save()
     * returns.
     */
    public void onBackPressed() {
        save();
        finish();
    }

    /**
     * Writes the form to the station table and returns true only when a row was created or
     * updated. The steps run in order: the blank check first, then the URL requirement for new
     * stations, then defaults are filled in, and only then is a create or an update chosen by id.
     */
    public boolean save() {
        boolean bRetVal = false;
        // A form counts as untouched when every field holds its cleared value, with speed "0"
        // rather than empty; txtNote is not checked, so a new form with only a note typed is
        // treated as untouched and nothing is written.
        if (txtName.getText().toString().equals("") && txtLocation.getText().toString().equals("") && txtFlusso.getText().toString().equals("") && txtSpeed.getText().toString().equals("0") &&
            txtURL.getText().toString().equals("") && txtGenre.getText().toString().equals("") && txtLanguage.getText().toString().equals("") && txtArea.getText().toString().equals("") &&
            txtNazione.getText().toString().equals("") && txtState.getText().toString().equals("") && txtWebSite.getText().toString().equals("") && txtURLLogo.getText().toString().equals("")) {
        } else {
            // A new station needs a stream URL: with a blank or whitespace-only URL the field gets
            // focus and the method returns false without writing.
            if ((id == 0) && (txtURL.getText().toString().trim().equals(""))) {
                txtURL.setFocusable(true);
                txtURL.setFocusableInTouchMode(true);
                txtURL.requestFocus();
            } else {
                // Defaults fill fields left blank or whitespace-only: a name of three spaces
                // becomes USER DEFINED STATION, an empty genre becomes World, and an empty speed
                // becomes 0 so that Integer.parseInt below gets a number. A non-numeric speed such
                // as "fast" still reaches parseInt, which throws NumberFormatException out of
                // save().
                if (txtName.getText().toString().trim().equals(""))
                    txtName.setText("USER DEFINED STATION");
                if (txtGenre.getText().toString().trim().equals(""))
                    txtGenre.setText("World");
                if (txtSpeed.getText().toString().trim().equals(""))
                    txtSpeed.setText("0");
                if (id == 0) {
                    // Each genre flag is true only when txtGenre equals that genre's text exactly,
                    // so at most one is set, and none for a genre outside this list or in a
                    // different case: "Jazz" sets the Jazz flag, "jazz" sets none. The R&B flag
                    // accepts both spellings. The two true values and the final false sit where
                    // the update for other rows passes BMUSIC, BTALK and BELIMINATO, and the
                    // rating is truncated, so 3.5 stars is stored as 3.
                    dSSTATIONS.createStation(0,
                            txtName.getText().toString(),
                            txtLocation.getText().toString(),
                            txtGenre.getText().toString(),
                            txtFlusso.getText().toString(),
                            Integer.parseInt("" + txtSpeed.getText()),
                            0,
                            txtURL.getText().toString(),
                            (txtGenre.getText().toString().equals("Alternative")),  //Alternative
                            (txtGenre.getText().toString().equals("Ambient")),  //Ambient
                            (txtGenre.getText().toString().equals("Big Band")),  //Big Band
                            (txtGenre.getText().toString().equals("Bluegrass")),  //Bluegrass
                            (txtGenre.getText().toString().equals("Blues")),  //Blues
                            (txtGenre.getText().toString().equals("Celtic")),  //Celtic
                            (txtGenre.getText().toString().equals("Christian Contemporary")),  //Christian Contemporary
                            (txtGenre.getText().toString().equals("Christian Rock")),  //Christian Rock
                            (txtGenre.getText().toString().equals("Classic Rock")),  //Classic Rock
                            (txtGenre.getText().toString().equals("Classical")),  //Classical
                            (txtGenre.getText().toString().equals("College")),  //College
                            (txtGenre.getText().toString().equals("Country")),  //Country
                            (txtGenre.getText().toString().equals("Dance")),  //Dance
                            (txtGenre.getText().toString().equals("Electronica")),  //Electronica
                            (txtGenre.getText().toString().equals("Folk")),  //Folk
                            (txtGenre.getText().toString().equals("Gospel")),  //Gospel
                            (txtGenre.getText().toString().equals("Hard Rock")),  //Hard Rock
                            (txtGenre.getText().toString().equals("Hip Hop")),  //Hip Hop
                            (txtGenre.getText().toString().equals("Holiday")),  //Holiday
                            (txtGenre.getText().toString().equals("Jazz")),  //Jazz
                            (txtGenre.getText().toString().equals("Latin Hits")),  //Latin Hits
                            (txtGenre.getText().toString().equals("New Age")),  //New Age
                            (txtGenre.getText().toString().equals("Oldies")),  //Oldies
                            (txtGenre.getText().toString().equals("Pop")),  //Pop
                            (txtGenre.getText().toString().equals("Public")),  //Public
                            (txtGenre.getText().toString().equals("Rythm & Blues") || txtGenre.getText().toString().equals("Rhythm & Blues")),  //Rhythm & Blues
                            (txtGenre.getText().toString().equals("Reggae")),  //Reggae
                            (txtGenre.getText().toString().equals("Rock")),  //Rock
                            (txtGenre.getText().toString().equals("Show Tunes")),  //Show Tunes
                            (txtGenre.getText().toString().equals("Smooth Jazz")),  //Smooth Jazz
                            (txtGenre.getText().toString().equals("Soft Rock")),  //Soft Rock
                            (txtGenre.getText().toString().equals("Soundtracks")),  //Soundtracks
                            (txtGenre.getText().toString().equals("Top 40")),  //Top 40
                            (txtGenre.getText().toString().equals("Variety")),  //Variety
                            (txtGenre.getText().toString().equals("World")),  //World
                            (txtGenre.getText().toString().equals("World Asia")),  //World Asia
                            (txtGenre.getText().toString().equals("World Europe")),  //World Europe
                            (txtGenre.getText().toString().equals("World Hawaiian")),  //World Hawaiian
                            (txtGenre.getText().toString().equals("World India")),  //World India
                            (txtGenre.getText().toString().equals("World Middle East")),  //World Middle East
                            (txtGenre.getText().toString().equals("World Native American")),  //World Native American
                            (txtGenre.getText().toString().equals("World Tropical")),  //World Tropical
                            (txtGenre.getText().toString().equals("Business News")),  //Business News
                            (txtGenre.getText().toString().equals("Comedy")),  //Comedy
                            (txtGenre.getText().toString().equals("Government")),  //Government
                            (txtGenre.getText().toString().equals("News")),  //News
                            (txtGenre.getText().toString().equals("News Talk")),  //News Talk
                            (txtGenre.getText().toString().equals("News Updates")),  //News Updates
                            (txtGenre.getText().toString().equals("Radio Drama")),  //Radio Drama
                            (txtGenre.getText().toString().equals("Religious")),  //Religious
                            (txtGenre.getText().toString().equals("Scanner")),  //Scanner
                            (txtGenre.getText().toString().equals("Sports")),  //Sports
                            (txtGenre.getText().toString().equals("Talk")),  //Talk
                            (txtGenre.getText().toString().equals("Weather")),  //Weather
                            txtLanguage.getText().toString(),
                            txtArea.getText().toString(),
                            txtNazione.getText().toString(),
                            txtState.getText().toString(),
                            true,
                            true,
                            txtWebSite.getText().toString(),
                            txtURLLogo.getText().toString(),
                            (int) ratingBar.getRating(),
                            txtNote.getText().toString(),
                            false);

                    // id is not changed here; the Test listener looks up the new key itself.
                    bRetVal = true;
                    if(SelectRadio.isRunning == true) {
                        SelectRadio.notifyDataSetChanged(false);
                    }
                } else {
                    // Set once any compared field differs from the stored row; the row is written
                    // only when it is true, so leaving an unchanged form costs no update and no
                    // SelectRadio refresh.
                    boolean bSalvaModifiche = false;
                    // The row is read again here, so changes are measured against the values
                    // stored at the time of saving rather than those loaded in onCreate.
                    Cursor cursor = dSSTATIONS.fetchStationsByUniqueID(id);
                        try {
                            if (cursor.getCount() > 0) {
                                cursor.moveToNext();
                                // Rows whose ID column is 0 are saved from every form field; other
                                // rows only take the note and rating.
                                if (cursor.getInt(cursor.getColumnIndex("ID")) == 0) {
                                    if (txtName.getText().toString().trim().equals("")) {
                                        AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
                                        builder1.setMessage(context.getText(R.string.Sure_you_want_to_delete_this_station));
                                        builder1.setCancelable(true);
                                        builder1.setPositiveButton(context.getText(R.string.Yes),
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.cancel();
                                                        dSSTATIONS.deleteStation(id);
                                                        if(SelectRadio.isRunning == true) {
                                                            SelectRadio.notifyDataSetChanged(true);
                                                        }
                                                        finish();
                                                    }
                                                });
                                        builder1.setNegativeButton(context.getText(R.string.No),
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        dialog.cancel();
                                                    }
                                                });
                                        AlertDialog alert11 = builder1.create();
                                        alert11.show();
                                    } else {
                                        //controllo se i dati delle stazioni non ufficiali sono cambiati
                                        if (!txtName.getText().toString().equals(cursor.getString(cursor.getColumnIndex("NOME"))))
                                            bSalvaModifiche = true;
                                        else
                                        if (!txtLocation.getText().toString().equals(cursor.getString(cursor.getColumnIndex("LOCALITA"))))
                                            bSalvaModifiche = true;
                                        else
                                        if (!txtFlusso.getText().toString().equals(cursor.getString(cursor.getColumnIndex("FLUSSO"))))
                                            bSalvaModifiche = true;
                                        else
                                        if (!txtSpeed.getText().toString().equals(cursor.getString(cursor.getColumnIndex("SPEED"))))
                                            bSalvaModifiche = true;
                                        else
                                        if (!txtURL.getText().toString().equals(cursor.getString(cursor.getColumnIndex("URL"))))
                                            bSalvaModifiche = true;
                                        else
                                        if (!txtGenre.getText().toString().equals(cursor.getString(cursor.getColumnIndex("GENERE"))))
                                            bSalvaModifiche = true;
                                        else
                                        if (!txtLanguage.getText().toString().equals(cursor.getString(cursor.getColumnIndex("LINGUA"))))
                                            bSalvaModifiche = true;
                                        else
                                        if (!txtArea.getText().toString().equals(cursor.getString(cursor.getColumnIndex("AREA"))))
                                            bSalvaModifiche = true;
                                        else
                                        if (!txtNazione.getText().toString().equals(cursor.getString(cursor.getColumnIndex("NAZIONE"))))
                                            bSalvaModifiche = true;
                                        else
                                        if (!txtState.getText().toString().equals(cursor.getString(cursor.getColumnIndex("STATO"))))
                                            bSalvaModifiche = true;
                                        else
                                        if (!txtWebSite.getText().toString().equals(cursor.getString(cursor.getColumnIndex("WEBSITE"))))
                                            bSalvaModifiche = true;
                                        else
                                        if (!txtURLLogo.getText().toString().equals(cursor.getString(cursor.getColumnIndex("URLLOGO"))))
                                            bSalvaModifiche = true;
                                        else
                                        if (!txtNote.getText().toString().equals(cursor.getString(cursor.getColumnIndex("NOTE"))))
                                            bSalvaModifiche = true;
                                        else
                                        if (ratingBar.getRating() != cursor.getInt(cursor.getColumnIndex("RATING")))
                                            bSalvaModifiche = true;
                                        // The else-if chain above stops at the first difference.
                                        // String.equals returns false for a stored NULL, so a NULL
                                        // column against an empty field counts as a change; the
                                        // rating compares the bar's float with the stored int, so
                                        // 4.0 equals 4 but 3.5 differs from 3.
                                        if (bSalvaModifiche == true) {
                                            // The update keeps UNIQUEID and LAST_ACCESS_STATUS
                                            // from the stored row, writes 0 in the slot that other
                                            // rows fill from ID, and takes everything else from
                                            // the form; the genre flags, the two true values, the
                                            // final false and the rating truncation follow the
                                            // same rules as in the create call.
                                            dSSTATIONS.updateStation(
                                                    cursor.getInt(cursor.getColumnIndex("UNIQUEID")),
                                                    0,
                                                    txtName.getText().toString(),
                                                    txtLocation.getText().toString(),
                                                    txtGenre.getText().toString(),
                                                    txtFlusso.getText().toString(),
                                                    Integer.parseInt("" + txtSpeed.getText()),
                                                    cursor.getInt(cursor.getColumnIndex("LAST_ACCESS_STATUS")),
                                                    txtURL.getText().toString(),
                                                    (txtGenre.getText().toString().equals("Alternative")),  //Alternative
                                                    (txtGenre.getText().toString().equals("Ambient")),  //Ambient
                                                    (txtGenre.getText().toString().equals("Big Band")),  //Big Band
                                                    (txtGenre.getText().toString().equals("Bluegrass")),  //Bluegrass
                                                    (txtGenre.getText().toString().equals("Blues")),  //Blues
                                                    (txtGenre.getText().toString().equals("Celtic")),  //Celtic
                                                    (txtGenre.getText().toString().equals("Christian Contemporary")),  //Christian Contemporary
                                                    (txtGenre.getText().toString().equals("Christian Rock")),  //Christian Rock
                                                    (txtGenre.getText().toString().equals("Classic Rock")),  //Classic Rock
                                                    (txtGenre.getText().toString().equals("Classical")),  //Classical
                                                    (txtGenre.getText().toString().equals("College")),  //College
                                                    (txtGenre.getText().toString().equals("Country")),  //Country
                                                    (txtGenre.getText().toString().equals("Dance")),  //Dance
                                                    (txtGenre.getText().toString().equals("Electronica")),  //Electronica
                                                    (txtGenre.getText().toString().equals("Folk")),  //Folk
                                                    (txtGenre.getText().toString().equals("Gospel")),  //Gospel
                                                    (txtGenre.getText().toString().equals("Hard Rock")),  //Hard Rock
                                                    (txtGenre.getText().toString().equals("Hip Hop")),  //Hip Hop
                                                    (txtGenre.getText().toString().equals("Holiday")),  //Holiday
                                                    (txtGenre.getText().toString().equals("Jazz")),  //Jazz
                                                    (txtGenre.getText().toString().equals("Latin Hits")),  //Latin Hits
                                                    (txtGenre.getText().toString().equals("New Age")),  //New Age
                                                    (txtGenre.getText().toString().equals("Oldies")),  //Oldies
                                                    (txtGenre.getText().toString().equals("Pop")),  //Pop
                                                    (txtGenre.getText().toString().equals("Public")),  //Public
                                                    (txtGenre.getText().toString().equals("Rythm & Blues") || txtGenre.getText().toString().equals("Rhythm & Blues")),  //Rhythm & Blues
                                                    (txtGenre.getText().toString().equals("Reggae")),  //Reggae
                                                    (txtGenre.getText().toString().equals("Rock")),  //Rock
                                                    (txtGenre.getText().toString().equals("Show Tunes")),  //Show Tunes
                                                    (txtGenre.getText().toString().equals("Smooth Jazz")),  //Smooth Jazz
                                                    (txtGenre.getText().toString().equals("Soft Rock")),  //Soft Rock
                                                    (txtGenre.getText().toString().equals("Soundtracks")),  //Soundtracks
                                                    (txtGenre.getText().toString().equals("Top 40")),  //Top 40
                                                    (txtGenre.getText().toString().equals("Variety")),  //Variety
                                                    (txtGenre.getText().toString().equals("World")),  //World
                                                    (txtGenre.getText().toString().equals("World Asia")),  //World Asia
                                                    (txtGenre.getText().toString().equals("World Europe")),  //World Europe
                                                    (txtGenre.getText().toString().equals("World Hawaiian")),  //World Hawaiian
                                                    (txtGenre.getText().toString().equals("World India")),  //World India
                                                    (txtGenre.getText().toString().equals("World Middle East")),  //World Middle East
                                                    (txtGenre.getText().toString().equals("World Native American")),  //World Native American
                                                    (txtGenre.getText().toString().equals("World Tropical")),  //World Tropical
                                                    (txtGenre.getText().toString().equals("Business News")),  //Business News
                                                    (txtGenre.getText().toString().equals("Comedy")),  //Comedy
                                                    (txtGenre.getText().toString().equals("Government")),  //Government
                                                    (txtGenre.getText().toString().equals("News")),  //News
                                                    (txtGenre.getText().toString().equals("News Talk")),  //News Talk
                                                    (txtGenre.getText().toString().equals("News Updates")),  //News Updates
                                                    (txtGenre.getText().toString().equals("Radio Drama")),  //Radio Drama
                                                    (txtGenre.getText().toString().equals("Religious")),  //Religious
                                                    (txtGenre.getText().toString().equals("Scanner")),  //Scanner
                                                    (txtGenre.getText().toString().equals("Sports")),  //Sports
                                                    (txtGenre.getText().toString().equals("Talk")),  //Talk
                                                    (txtGenre.getText().toString().equals("Weather")),  //Weather
                                                    txtLanguage.getText().toString(),
                                                    txtArea.getText().toString(),
                                                    txtNazione.getText().toString(),
                                                    txtState.getText().toString(),
                                                    true,
                                                    true,
                                                    txtWebSite.getText().toString(),
                                                    txtURLLogo.getText().toString(),
                                                    (int) ratingBar.getRating(),
                                                    txtNote.getText().toString(),
                                                    false);
                                            // SelectRadio is refreshed only after a write, and
                                            // bRetVal is set after the refresh.
                                            if(SelectRadio.isRunning == true) {
                                                SelectRadio.notifyDataSetChanged(false);
                                            }
                                            bRetVal = true;
                                        }
                                    }
                                } else {
                                    //per le stazioni ufficiali controllo solo se note o valutazione sono cambiate
                                    if (!txtNote.getText().toString().equals(cursor.getString(cursor.getColumnIndex("NOTE"))))
                                        bSalvaModifiche = true;
                                    else
                                    if (ratingBar.getRating() != cursor.getInt(cursor.getColumnIndex("RATING")))
                                        bSalvaModifiche = true;
                                    // For these rows only the note and the rating are compared,
                                    // and a change in either triggers the write.
                                    if (bSalvaModifiche == true) {
                                        // Every column except RATING and NOTE is copied back
                                        // unchanged from the row, including ID, the G_ genre
                                        // flags, BMUSIC, BTALK and BELIMINATO read through
                                        // getBoolean, so the form fields cannot alter them for
                                        // these rows. The new rating is truncated: 3.5 stars is
                                        // stored as 3.
                                        dSSTATIONS.updateStation(
                                                cursor.getInt(cursor.getColumnIndex("UNIQUEID")),
                                                cursor.getInt(cursor.getColumnIndex("ID")),
                                                cursor.getString(cursor.getColumnIndex("NOME")),
                                                cursor.getString(cursor.getColumnIndex("LOCALITA")),
                                                cursor.getString(cursor.getColumnIndex("GENERE")),
                                                cursor.getString(cursor.getColumnIndex("FLUSSO")),
                                                cursor.getInt(cursor.getColumnIndex("SPEED")),
                                                cursor.getInt(cursor.getColumnIndex("LAST_ACCESS_STATUS")),
                                                cursor.getString(cursor.getColumnIndex("URL")),
                                                getBoolean(cursor, cursor.getColumnIndex("G_ALTERNATIVE")),
                                                getBoolean(cursor, cursor.getColumnIndex("G_AMBIENT")),
                                                getBoolean(cursor, cursor.getColumnIndex("G_BIG_BAND")),
                                                getBoolean(cursor, cursor.getColumnIndex("G_BLUEGRASS")),
                                                getBoolean(cursor, cursor.getColumnIndex("G_BLUES")),
                                                getBoolean(cursor, cursor.getColumnIndex("G_CELTIC")),
                                                getBoolean(cursor, cursor.getColumnIndex("G_CHRISTIAN_CONTEMPORARY")),
                                                getBoolean(cursor, cursor.getColumnIndex("G_CHRISTIAN_ROCK")),
                                                getBoolean(cursor, cursor.getColumnIndex("G_CLASSIC_ROCK")),
                                                getBoolean(cursor, cursor.getColumnIndex("G_CLASSICAL")),
                                                getBoolean(cursor, cursor.getColumnIndex("G_COLLEGE")),
                                                getBoolean(cursor, cursor.getColumnIndex("G_COUNTRY")),
                                                getBoolean(cursor, cursor.getColumnIndex("G_DANCE")),
                                                getBoolean(cursor, cursor.getColumnIndex("G_ELECTRONICA")),
                                                getBoolean(cursor, cursor.getColumnIndex("G_FOLK")),
                                                getBoolean(cursor, cursor.getColumnIndex("G_GOSPEL")),
                                                getBoolean(cursor, cursor.getColumnIndex("G_HARD_ROCK")),
                                                getBoolean(cursor, cursor.getColumnIndex("G_HIP_HOP")),
                                                getBoolean(cursor, cursor.getColumnIndex("G_HOLIDAY")),
                                                getBoolean(cursor, cursor.getColumnIndex("G_JAZZ")),
                                                getBoolean(cursor, cursor.getColumnIndex("G_LATIN_HITS")),
                                                getBoolean(cursor, cursor.getColumnIndex("G_NEW_AGE")),
                                                getBoolean(cursor, cursor.getColumnIndex("G_OLDIES")),
                                                getBoolean(cursor, cursor.getColumnIndex("G_POP")),
                                                getBoolean(cursor, cursor.getColumnIndex("G_PUBLIC")),
                                                getBoolean(cursor, cursor.getColumnIndex("G_R_B")),
                                                getBoolean(cursor, cursor.getColumnIndex("G_REGGAE")),
                                                getBoolean(cursor, cursor.getColumnIndex("G_ROCK")),
                                                getBoolean(cursor, cursor.getColumnIndex("G_SHOW_TUNES")),
                                                getBoolean(cursor, cursor.getColumnIndex("G_SMOOTH_JAZZ")),
                                                getBoolean(cursor, cursor.getColumnIndex("G_SOFT_ROCK")),
                                                getBoolean(cursor, cursor.getColumnIndex("G_SOUNDTRACKS")),
                                                getBoolean(cursor, cursor.getColumnIndex("G_TOP_40")),
                                                getBoolean(cursor, cursor.getColumnIndex("G_VARIETY")),
                                                getBoolean(cursor, cursor.getColumnIndex("G_WORLD")),
                                                getBoolean(cursor, cursor.getColumnIndex("G_WORLD_ASIA")),
                                                getBoolean(cursor, cursor.getColumnIndex("G_WORLD_EUROPE")),
                                                getBoolean(cursor, cursor.getColumnIndex("G_WORLD_HAWAIIAN")),
                                                getBoolean(cursor, cursor.getColumnIndex("G_WORLD_INDIA")),
                                                getBoolean(cursor, cursor.getColumnIndex("G_WORLD_MIDDLE_EAST")),
                                                getBoolean(cursor, cursor.getColumnIndex("G_WORLD_NATIVE_AMERICAN")),
                                                getBoolean(cursor, cursor.getColumnIndex("G_WORLD_TROPICAL")),
                                                getBoolean(cursor, cursor.getColumnIndex("G_BUSINESS_NEWS")),
                                                getBoolean(cursor, cursor.getColumnIndex("G_COMEDY")),
                                                getBoolean(cursor, cursor.getColumnIndex("G_GOVERNMENT")),
                                                getBoolean(cursor, cursor.getColumnIndex("G_NEWS")),
                                                getBoolean(cursor, cursor.getColumnIndex("G_NEWS_TALK")),
                                                getBoolean(cursor, cursor.getColumnIndex("G_NEWS_UPDATES")),
                                                getBoolean(cursor, cursor.getColumnIndex("G_RADIO_DRAMA")),
                                                getBoolean(cursor, cursor.getColumnIndex("G_RELIGIOUS")),
                                                getBoolean(cursor, cursor.getColumnIndex("G_SCANNER")),
                                                getBoolean(cursor, cursor.getColumnIndex("G_SPORTS")),
                                                getBoolean(cursor, cursor.getColumnIndex("G_TALK")),
                                                getBoolean(cursor, cursor.getColumnIndex("G_WEATHER")),
                                                cursor.getString(cursor.getColumnIndex("LINGUA")),
                                                cursor.getString(cursor.getColumnIndex("AREA")),
                                                cursor.getString(cursor.getColumnIndex("NAZIONE")),
                                                cursor.getString(cursor.getColumnIndex("STATO")),
                                                getBoolean(cursor, cursor.getColumnIndex("BMUSIC")),
                                                getBoolean(cursor, cursor.getColumnIndex("BTALK")),
                                                cursor.getString(cursor.getColumnIndex("WEBSITE")),
                                                cursor.getString(cursor.getColumnIndex("URLLOGO")),
                                                (int) ratingBar.getRating(),
                                                txtNote.getText().toString(),
                                                getBoolean(cursor, cursor.getColumnIndex("BELIMINATO")));
                                        if(SelectRadio.isRunning == true) {
                                            SelectRadio.notifyDataSetChanged(false);
                                        }
                                        bRetVal = true;
                                    }
                                }
                            }
                        } finally {
                            // The update arguments are read from this cursor, so it is closed only
                            // in finally, after the update has run or an exception has left the
                            // block.
                            cursor.close();
                        }
                    }
            }
        }
        // False on every path that wrote nothing: untouched form, missing URL on a new station,
        // unchanged existing row, or a stored row not found.
        return bRetVal;
    }
    /**
     * Reads a stored flag column as a boolean, so flags can be copied back unchanged into
     * updateStation.
     */
    public boolean getBoolean(Cursor cursor, int columnIndex) {
        // NULL and 0 both count as false
        return !cursor.isNull(columnIndex) && (cursor.getShort(columnIndex) != 0);
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Language settings are applied again through SetLanguage with Avvio.context after each
        // configuration change this activity handles itself.
        SetLanguage.init(Avvio.context);
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
        }
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
        }
    }
}
