/*
 * Creates and recreates the SQLite schema of two tables: Generi, with one row per genre holding
 * file counts and an enabled flag, and Stations, with one row per station holding text fields, one
 * 0/1 flag column per genre, and rating and note fields. getInstance hands out one helper per
 * process, built on the application context, while the public constructor lets the shown screens
 * build their own. onCreate builds the Stations statement column by column, taking the genre
 * columns from GENRE_COLUMNS. onUpgrade drops both tables and calls onCreate, so any version bump
 * discards every stored row.
 */
package Database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Creates the Generi and Stations tables used by D_Generi and D_Stations.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	/**
	 * Changing this name makes the helper open a different file, so the stations already stored
	 * are no longer seen.
	 */
	private static final String	DATABASE_NAME		= "GarteNor.db";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on the next open, and onUpgrade
	 * empties both tables.
	 */
	private static final int	DATABASE_VERSION	= 1;

	/**
	 * Created lazily by getInstance and then kept for the life of the process.
	 */
	private static DatabaseHelper	instance;

	// Flag columns hold 0/1 (ContentValues stores booleans as integers).
	private static final String[]	GENRE_COLUMNS	= { D_Stations.G_ALTERNATIVE, D_Stations.G_AMBIENT, D_Stations.G_BIG_BAND,
			D_Stations.G_BLUEGRASS, D_Stations.G_BLUES, D_Stations.G_CELTIC, D_Stations.G_CHRISTIAN_CONTEMPORARY,
			D_Stations.G_CHRISTIAN_ROCK, D_Stations.G_CLASSIC_ROCK, D_Stations.G_CLASSICAL, D_Stations.G_COLLEGE,
			D_Stations.G_COUNTRY, D_Stations.G_DANCE, D_Stations.G_ELECTRONICA, D_Stations.G_FOLK, D_Stations.G_GOSPEL,
			D_Stations.G_HARD_ROCK, D_Stations.G_HIP_HOP, D_Stations.G_HOLIDAY, D_Stations.G_JAZZ, D_Stations.G_LATIN_HITS,
			D_Stations.G_NEW_AGE, D_Stations.G_OLDIES, D_Stations.G_POP, D_Stations.G_PUBLIC, D_Stations.G_R_B,
			D_Stations.G_REGGAE, D_Stations.G_ROCK, D_Stations.G_SHOW_TUNES, D_Stations.G_SMOOTH_JAZZ,
			D_Stations.G_SOFT_ROCK, D_Stations.G_SOUNDTRACKS, D_Stations.G_TOP_40, D_Stations.G_VARIETY, D_Stations.G_WORLD,
			D_Stations.G_WORLD_ASIA, D_Stations.G_WORLD_EUROPE, D_Stations.G_WORLD_HAWAIIAN, D_Stations.G_WORLD_INDIA,
			D_Stations.G_WORLD_MIDDLE_EAST, D_Stations.G_WORLD_NATIVE_AMERICAN, D_Stations.G_WORLD_TROPICAL,
			D_Stations.G_BUSINESS_NEWS, D_Stations.G_COMEDY, D_Stations.G_GOVERNMENT, D_Stations.G_NEWS,
			D_Stations.G_NEWS_TALK, D_Stations.G_NEWS_UPDATES, D_Stations.G_RADIO_DRAMA, D_Stations.G_RELIGIOUS,
			D_Stations.G_SCANNER, D_Stations.G_SPORTS, D_Stations.G_TALK, D_Stations.G_WEATHER };

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	public static synchronized DatabaseHelper getInstance(Context context) {
		// A static field holding an activity would keep that activity alive, so the cached helper
		// takes the application context instead.
		if ( instance == null )
			instance = new DatabaseHelper(context.getApplicationContext());
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Generi keeps a name, two file counters and a flag for each genre; ID is filled by
		// AUTOINCREMENT.
		db.execSQL("CREATE TABLE Generi (" + D_Generi.ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + D_Generi.GENERE + " TEXT, "
				+ D_Generi.NRFILES + " INTEGER, " + D_Generi.IMPORTEDFILES + " INTEGER, " + D_Generi.ENABLED + " INTEGER)");

		// Each fixed column ends with ", " and only the last one, BELIMINATO, closes the
		// parenthesis, so any new column must go before it.
		StringBuilder sql = new StringBuilder("CREATE TABLE Stations (");
		sql.append(D_Stations.UNIQUEID).append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
		sql.append(D_Stations.ID).append(" INTEGER, ");
		sql.append(D_Stations.NOME).append(" TEXT, ");
		sql.append(D_Stations.LOCALITA).append(" TEXT, ");
		sql.append(D_Stations.FLUSSO).append(" TEXT, ");
		sql.append(D_Stations.SPEED).append(" INTEGER, ");
		sql.append(D_Stations.LAST_ACCESS_STATUS).append(" INTEGER, ");
		sql.append(D_Stations.URL).append(" TEXT, ");
		sql.append(D_Stations.GENERE).append(" TEXT, ");
		// The genre flags are placed after GENERE and before LINGUA, in the order of
		// GENRE_COLUMNS, each as INTEGER.
		for ( String col : GENRE_COLUMNS )
			sql.append(col).append(" INTEGER, ");
		sql.append(D_Stations.LINGUA).append(" TEXT, ");
		sql.append(D_Stations.AREA).append(" TEXT, ");
		sql.append(D_Stations.NAZIONE).append(" TEXT, ");
		sql.append(D_Stations.STATO).append(" TEXT, ");
		sql.append(D_Stations.BMUSIC).append(" INTEGER, ");
		sql.append(D_Stations.BTALK).append(" INTEGER, ");
		sql.append(D_Stations.WEBSITE).append(" TEXT, ");
		sql.append(D_Stations.URLLOGO).append(" TEXT, ");
		sql.append(D_Stations.RATING).append(" INTEGER, ");
		sql.append(D_Stations.NOTE).append(" TEXT, ");
		sql.append(D_Stations.BELIMINATO).append(" INTEGER)");
		db.execSQL(sql.toString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// No migration: the station list is downloaded again.
		db.execSQL("DROP TABLE IF EXISTS Generi");
		db.execSQL("DROP TABLE IF EXISTS Stations");
		// The drops must run first: onCreate uses plain CREATE TABLE, which fails when the table
		// still exists.
		onCreate(db);
	}
}
