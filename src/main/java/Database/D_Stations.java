/*
 * Stores and reads rows of an SQLite table named Stations. Each row holds two numeric keys, name
 * and stream text, one boolean column per genre flag, and language, place, rating and note fields.
 * A caller builds the object with a Context and must call open() before any other method, because
 * every statement goes through the database handle that open() fills in. Writes pass the full set
 * of fields through createContentValues, which maps each argument to its column, and then into
 * insert or update. Deletes work by key or by caller-supplied condition text, and reads return
 * Cursors that the caller owns and closes.
 */
package Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

/**
 * Every method except the constructor, open and close dereferences database, so calling one before
 * open() throws NullPointerException.
 */
public class D_Stations {
	private static String	LOG_TAG							= D_Stations.class.getSimpleName();

	/**
	 * Table name used by every statement in the class, both through the query helpers and inside
	 * the raw SQL strings built below.
	 */
	private static String	DATABASE_TABLE					= "Stations";

	/**
	 * Row key used by updateStation, deleteStation(int) and fetchStationsByUniqueID;
	 * createContentValues never puts it, so an insert leaves its value to the table definition and
	 * an update never changes it.
	 */
	public static String	UNIQUEID						= "UNIQUEID";
	/**
	 * Second numeric key, separate from UNIQUEID; deleteStationID, deleteStationByID and
	 * fetchStationsByID match on it, and a delete removes every row that shares the value.
	 */
	public static String	ID								= "ID";
	/**
	 * The column-name constants are public so callers can find columns in the returned Cursors by
	 * name, for example cursor.getColumnIndex(D_Stations.NOME), instead of relying on positions in
	 * the projection arrays.
	 */
	public static String	NOME							= "NOME";
	public static String	LOCALITA						= "LOCALITA";

	public static String	FLUSSO							= "FLUSSO";
	public static String	SPEED							= "SPEED";
	public static String	LAST_ACCESS_STATUS				= "LAST_ACCESS_STATUS";

	public static String	URL								= "URL";				// 6
	public static String	GENERE							= "GENERE";				// 7

	/**
	 * One column per genre flag, from G_ALTERNATIVE through G_WEATHER; each is written from a
	 * boolean argument, which Android binds as 1 or 0, so readers get it back with
	 * cursor.getInt(index) != 0.
	 */
	public static String	G_ALTERNATIVE					= "G_ALTERNATIVE";
	public static String	G_AMBIENT						= "G_AMBIENT";
	public static String	G_BIG_BAND						= "G_BIG_BAND";
	public static String	G_BLUEGRASS						= "G_BLUEGRASS";
	public static String	G_BLUES							= "G_BLUES";				// 5
	public static String	G_CELTIC						= "G_CELTIC";
	public static String	G_CHRISTIAN_CONTEMPORARY		= "G_CHRISTIAN_CONTEMPORARY";
	public static String	G_CHRISTIAN_ROCK				= "G_CHRISTIAN_ROCK";
	public static String	G_CLASSIC_ROCK					= "G_CLASSIC_ROCK";
	public static String	G_CLASSICAL						= "G_CLASSICAL";			// 10
	public static String	G_COLLEGE						= "G_COLLEGE";
	public static String	G_COUNTRY						= "G_COUNTRY";
	public static String	G_DANCE							= "G_DANCE";
	public static String	G_ELECTRONICA					= "G_ELECTRONICA";
	public static String	G_FOLK							= "G_FOLK";					// 15
	public static String	G_GOSPEL						= "G_GOSPEL";
	public static String	G_HARD_ROCK						= "G_HARD_ROCK";
	public static String	G_HIP_HOP						= "G_HIP_HOP";
	public static String	G_HOLIDAY						= "G_HOLIDAY";
	public static String	G_JAZZ							= "G_JAZZ";					// 20
	public static String	G_LATIN_HITS					= "G_LATIN_HITS";
	public static String	G_NEW_AGE						= "G_NEW_AGE";
	public static String	G_OLDIES						= "G_OLDIES";
	public static String	G_POP							= "G_POP";
	public static String	G_PUBLIC						= "G_PUBLIC";				// 25
	public static String	G_R_B							= "G_R_B";
	public static String	G_REGGAE						= "G_REGGAE";
	public static String	G_ROCK							= "G_ROCK";
	public static String	G_SHOW_TUNES					= "G_SHOW_TUNES";
	public static String	G_SMOOTH_JAZZ					= "G_SMOOTH_JAZZ";			// 30
	public static String	G_SOFT_ROCK						= "G_SOFT_ROCK";
	public static String	G_SOUNDTRACKS					= "G_SOUNDTRACKS";
	public static String	G_TOP_40						= "G_TOP_40";
	public static String	G_VARIETY						= "G_VARIETY";
	public static String	G_WORLD							= "G_WORLD";				// 35
	public static String	G_WORLD_ASIA					= "G_WORLD_ASIA";
	public static String	G_WORLD_EUROPE					= "G_WORLD_EUROPE";
	public static String	G_WORLD_HAWAIIAN				= "G_WORLD_HAWAIIAN";
	public static String	G_WORLD_INDIA					= "G_WORLD_INDIA";
	public static String	G_WORLD_MIDDLE_EAST				= "G_WORLD_MIDDLE_EAST";	// 40
	public static String	G_WORLD_NATIVE_AMERICAN			= "G_WORLD_NATIVE_AMERICAN";
	public static String	G_WORLD_TROPICAL				= "G_WORLD_TROPICAL";
	public static String	G_BUSINESS_NEWS					= "G_BUSINESS_NEWS";
	public static String	G_COMEDY						= "G_COMEDY";
	public static String	G_GOVERNMENT					= "G_GOVERNMENT";			// 45
	public static String	G_NEWS							= "G_NEWS";
	public static String	G_NEWS_TALK						= "G_NEWS_TALK";
	public static String	G_NEWS_UPDATES					= "G_NEWS_UPDATES";
	public static String	G_RADIO_DRAMA					= "G_RADIO_DRAMA";
	public static String	G_RELIGIOUS						= "G_RELIGIOUS";			// 50
	public static String	G_SCANNER						= "G_SCANNER";
	public static String	G_SPORTS						= "G_SPORTS";
	public static String	G_TALK							= "G_TALK";
	public static String	G_WEATHER						= "G_WEATHER";

	/**
	 * LINGUA, AREA, NAZIONE, STATO and NOTE each have a fetchUnique method below that lists their
	 * distinct values.
	 */
	public static String	LINGUA							= "LINGUA";
	public static String	AREA							= "AREA";
	public static String	NAZIONE							= "NAZIONE";
	public static String	STATO							= "STATO";
	public static String	BMUSIC							= "BMUSIC";
	public static String	BTALK							= "BTALK";
	public static String	WEBSITE							= "WEBSITE";
	public static String	URLLOGO							= "URLLOGO";
	public static String	RATING							= "RATING";
	public static String	NOTE							= "NOTE";
	/**
	 * Stored as a boolean like the genre columns; no read method here filters on it, so any
	 * condition on it has to come from the where text the caller passes.
	 */
	public static String	BELIMINATO						= "BELIMINATO";

	private Context			context;
	private SQLiteDatabase	database;
	private DatabaseHelper	dbHelper;

	/**
	 * Only keeps the Context; no database work happens until open().
	 */
	public D_Stations(Context ctx) {
		this.context = ctx;

	}

	/**
	 * Each field is set only while still null, so calling open() again reuses the same handle. It
	 * returns this so construction and opening can be chained, as in new D_Stations(ctx).open().
	 * The declared android.database.SQLException is unchecked, so callers are not forced to catch
	 * it.
	 */
	public D_Stations open() throws SQLException {
		if ( database == null )
			database = DatabaseManager.getInstance().openDatabase();
		// get database helper
		if ( dbHelper == null )
			dbHelper = DatabaseHelper.getInstance(this.context);
		return this;
	}

	public void close() {
	}

	/**
	 * Builds the column-to-value map shared by createStation and updateStation. Adding a column
	 * means adding a parameter to all three signatures, an argument at both call sites, a put
	 * here, and the name to the projection lists of the read methods.
	 */
	private ContentValues createContentValues(int id,
			String nome,
			String localita,
			String genere,
			String flusso,
			int speed,
			int last_access_status,
			String url,
			boolean alternative,
			boolean ambient,
			boolean big_band,
			boolean bluegrass,
			boolean blues,
			boolean celtic,
			boolean cristian_contemporary,
			boolean cristian_rock,
			boolean classic_rock,
			boolean classical,
			boolean college,
			boolean country,
			boolean dance,
			boolean electronica,
			boolean folk,
			boolean gospel,
			boolean hardrock,
			boolean hiphop,
			boolean holiday,
			boolean jazz,
			boolean latin_hits,
			boolean new_age,
			boolean oldies,
			boolean pop,
			boolean pubblic,
			boolean r_b,
			boolean reggae,
			boolean rock,
			boolean show_tunes,
			boolean smooth_jazz,
			boolean soft_rock,

			boolean soundtracks,
			boolean top_40,
			boolean variety,
			boolean world,
			boolean world_asia,
			boolean world_europe,
			boolean world_hawaian,
			boolean world_india,
			boolean world_middle_east,
			boolean world_native_american,
			boolean world_tropical,
			boolean business_news,
			boolean comedy,
			boolean government,
			boolean news,
			boolean news_talk,
			boolean news_updates,
			boolean radio_drama,
			boolean religious,
			boolean scanner,
			boolean sports,
			boolean talk,
			boolean weather,
			String lingua,
			String area,
			String nazione,
			String stato,
			boolean bmusic,
			boolean btalk,

			String WebSite,
			String UrlLogo,
			int Rating,
			String note,
			boolean beliminato)

	{
		ContentValues values = new ContentValues();
		values.put(ID, id);
		// A null String argument is stored as SQL NULL, which the GROUP BY queries further down
		// gather into a single group.
		values.put(NOME, nome);
		values.put(LOCALITA, localita);

		values.put(GENERE, genere);
		values.put(FLUSSO, flusso);
		values.put(SPEED, speed);
		values.put(LAST_ACCESS_STATUS, last_access_status);
		values.put(URL, url);

		// The boolean parameters follow the G_ constants in declaration order. An argument swapped
		// at a call site lands in the neighbouring genre column with no compiler error, since all
		// of them are boolean.
		values.put(G_ALTERNATIVE, alternative);
		values.put(G_AMBIENT, ambient);
		values.put(G_BIG_BAND, big_band);
		values.put(G_BLUEGRASS, bluegrass);
		values.put(G_BLUES, blues);
		values.put(G_CELTIC, celtic);
		values.put(G_CHRISTIAN_CONTEMPORARY, cristian_contemporary);
		values.put(G_CHRISTIAN_ROCK, cristian_rock);
		values.put(G_CLASSIC_ROCK, classic_rock);
		values.put(G_CLASSICAL, classical);
		values.put(G_COLLEGE, college);
		values.put(G_COUNTRY, country);
		values.put(G_DANCE, dance);
		values.put(G_ELECTRONICA, electronica);
		values.put(G_FOLK, folk);
		values.put(G_GOSPEL, gospel);
		values.put(G_HARD_ROCK, hardrock);
		values.put(G_HIP_HOP, hiphop);
		values.put(G_HOLIDAY, holiday);
		values.put(G_JAZZ, jazz);
		values.put(G_LATIN_HITS, latin_hits);
		values.put(G_NEW_AGE, new_age);
		values.put(G_OLDIES, oldies);
		values.put(G_POP, pop);
		values.put(G_PUBLIC, pubblic);
		values.put(G_R_B, r_b);
		values.put(G_REGGAE, reggae);
		values.put(G_ROCK, rock);
		values.put(G_SHOW_TUNES, show_tunes);
		values.put(G_SMOOTH_JAZZ, smooth_jazz);
		values.put(G_SOFT_ROCK, soft_rock);

		values.put(G_SOUNDTRACKS, soundtracks);
		values.put(G_TOP_40, top_40);
		values.put(G_VARIETY, variety);
		values.put(G_WORLD, world);
		values.put(G_WORLD_ASIA, world_asia);
		values.put(G_WORLD_EUROPE, world_europe);
		values.put(G_WORLD_HAWAIIAN, world_hawaian);
		values.put(G_WORLD_INDIA, world_india);
		values.put(G_WORLD_MIDDLE_EAST, world_middle_east);
		values.put(G_WORLD_NATIVE_AMERICAN, world_native_american);
		values.put(G_WORLD_TROPICAL, world_tropical);
		values.put(G_BUSINESS_NEWS, business_news);
		values.put(G_COMEDY, comedy);
		values.put(G_GOVERNMENT, government);
		values.put(G_NEWS, news);
		values.put(G_NEWS_TALK, news_talk);
		values.put(G_NEWS_UPDATES, news_updates);
		values.put(G_RADIO_DRAMA, radio_drama);
		values.put(G_RELIGIOUS, religious);
		values.put(G_SCANNER, scanner);
		values.put(G_SPORTS, sports);
		values.put(G_TALK, talk);
		values.put(G_WEATHER, weather);
		values.put(LINGUA, lingua);
		values.put(AREA, area);
		values.put(NAZIONE, nazione);
		values.put(STATO, stato);
		values.put(BMUSIC, bmusic);
		values.put(BTALK, btalk);

		values.put(WEBSITE, WebSite);
		values.put(URLLOGO, UrlLogo);
		values.put(RATING, Rating);
		values.put(NOTE, note);
		values.put(BELIMINATO, beliminato);

		return values;
	}

	/**
	 * Inserts one new row from the given fields and returns the row ID that SQLiteDatabase reports
	 * for it. Unlike insert(), insertOrThrow raises SQLException on a failure such as a constraint
	 * violation instead of returning -1.
	 */
	public long createStation(int id,
			String nome,
			String localita,
			String genere,
			String flusso,
			int speed,
			int last_access_status,
			String url,
			boolean alternative,
			boolean ambient,
			boolean big_band,
			boolean bluegrass,
			boolean blues,
			boolean celtic,
			boolean cristian_contemporary,
			boolean cristian_rock,
			boolean classic_rock,
			boolean classical,
			boolean college,
			boolean country,
			boolean dance,
			boolean electronica,
			boolean folk,
			boolean gospel,
			boolean hardrock,
			boolean hiphop,
			boolean holiday,
			boolean jazz,
			boolean latin_hits,
			boolean new_age,
			boolean oldies,
			boolean pop,
			boolean pubblic,
			boolean r_b,
			boolean reggae,
			boolean rock,
			boolean show_tunes,
			boolean smooth_jazz,
			boolean soft_rock,

			boolean soundtracks,
			boolean top_40,
			boolean variety,
			boolean world,
			boolean world_asia,
			boolean world_europe,
			boolean world_hawaian,
			boolean world_india,
			boolean world_middle_east,
			boolean world_native_american,
			boolean world_tropical,
			boolean business_news,
			boolean comedy,
			boolean government,
			boolean news,
			boolean news_talk,
			boolean news_updates,
			boolean radio_drama,
			boolean religious,
			boolean scanner,
			boolean sports,
			boolean talk,
			boolean weather,
			String lingua,
			String area,
			String nazione,
			String stato,
			boolean bmusic,
			boolean btalk,

			String WebSite,
			String UrlLogo,
			int Rating,
			String note,
			boolean beliminato) {

		ContentValues initialValues = createContentValues(id,
				nome,
				localita,
				genere,
				flusso,
				speed,
				last_access_status,
				url,
				alternative,
				ambient,
				big_band,
				bluegrass,
				blues,
				celtic,
				cristian_contemporary,
				cristian_rock,
				classic_rock,
				classical,
				college,
				country,
				dance,
				electronica,
				folk,
				gospel,
				hardrock,
				hiphop,
				holiday,
				jazz,
				latin_hits,
				new_age,
				oldies,
				pop,
				pubblic,
				r_b,
				reggae,
				rock,
				show_tunes,
				smooth_jazz,
				soft_rock,

				soundtracks,
				top_40,
				variety,
				world,
				world_asia,
				world_europe,
				world_hawaian,
				world_india,
				world_middle_east,
				world_native_american,
				world_tropical,
				business_news,
				comedy,
				government,
				news,
				news_talk,
				news_updates,
				radio_drama,
				religious,
				scanner,
				sports,
				talk,
				weather,
				lingua,
				area,
				nazione,
				stato,
				bmusic,
				btalk,

				WebSite,
				UrlLogo,
				Rating,
				note,
				beliminato);
		// A null nullColumnHack is fine here because initialValues always holds every column put
		// by createContentValues, so it is never empty.
		return this.database.insertOrThrow(DATABASE_TABLE, null, initialValues);

	}

	/**
	 * Overwrites every column except UNIQUEID in the row whose UNIQUEID equals uniqueid, so fields
	 * the caller means to keep must be passed with their current values. Returns true when at
	 * least one row changed; a uniqueid with no matching row gives 0 rows and false, not an error.
	 */
	public boolean updateStation(int uniqueid,
			int id,
			String nome,
			String localita,
			String genere,
			String flusso,
			int speed,
			int last_access_status,
			String url,
			boolean alternative,
			boolean ambient,
			boolean big_band,
			boolean bluegrass,
			boolean blues,
			boolean celtic,
			boolean cristian_contemporary,
			boolean cristian_rock,
			boolean classic_rock,
			boolean classical,
			boolean college,
			boolean country,
			boolean dance,
			boolean electronica,
			boolean folk,
			boolean gospel,
			boolean hardrock,
			boolean hiphop,
			boolean holiday,
			boolean jazz,
			boolean latin_hits,
			boolean new_age,
			boolean oldies,
			boolean pop,
			boolean pubblic,
			boolean r_b,
			boolean reggae,
			boolean rock,
			boolean show_tunes,
			boolean smooth_jazz,
			boolean soft_rock,

			boolean soundtracks,
			boolean top_40,
			boolean variety,
			boolean world,
			boolean world_asia,
			boolean world_europe,
			boolean world_hawaian,
			boolean world_india,
			boolean world_middle_east,
			boolean world_native_american,
			boolean world_tropical,
			boolean business_news,
			boolean comedy,
			boolean government,
			boolean news,
			boolean news_talk,
			boolean news_updates,
			boolean radio_drama,
			boolean religious,
			boolean scanner,
			boolean sports,
			boolean talk,
			boolean weather,
			String lingua,
			String area,
			String nazione,
			String stato,
			boolean bmusic,
			boolean btalk,

			String WebSite,
			String UrlLogo,
			int Rating,
			String note,
			boolean beliminato) {

		ContentValues updateValues = createContentValues(id,
				nome,
				localita,
				genere,
				flusso,
				speed,
				last_access_status,
				url,
				alternative,
				ambient,
				big_band,
				bluegrass,
				blues,
				celtic,
				cristian_contemporary,
				cristian_rock,
				classic_rock,
				classical,
				college,
				country,
				dance,
				electronica,
				folk,
				gospel,
				hardrock,
				hiphop,
				holiday,
				jazz,
				latin_hits,
				new_age,
				oldies,
				pop,
				pubblic,
				r_b,
				reggae,
				rock,
				show_tunes,
				smooth_jazz,
				soft_rock,

				soundtracks,
				top_40,
				variety,
				world,
				world_asia,
				world_europe,
				world_hawaian,
				world_india,
				world_middle_east,
				world_native_american,
				world_tropical,
				business_news,
				comedy,
				government,
				news,
				news_talk,
				news_updates,
				radio_drama,
				religious,
				scanner,
				sports,
				talk,
				weather,
				lingua,
				area,
				nazione,
				stato,
				bmusic,
				btalk,

				WebSite,
				UrlLogo,
				Rating,
				note,
				beliminato);

		// For uniqueid 42 the condition text is "UNIQUEID=42"; the int is formatted into the
		// string rather than passed as a bound argument, so the whereArgs array stays null.
		return this.database.update(DATABASE_TABLE, updateValues, UNIQUEID + "=" + uniqueid, null) > 0;
	}

	/**
	 * A null where clause matches all rows, so this empties the table. Returns false when the
	 * table was already empty, because delete then reports 0 rows.
	 */
	public boolean deleteStations() {
		return this.database.delete(DATABASE_TABLE, null, null) > 0; // cancello
																		// tutti
																		// gli
																		// elementi
	}

	// ---deletes a particular record---
	public boolean deleteStation(int uniqueid) {
		// For uniqueid 7 the condition reads "UNIQUEID =7"; the result is true only if a row was
		// actually removed.
		return this.database.delete(DATABASE_TABLE, UNIQUEID + " =" + uniqueid, null) > 0;
	}

	public boolean deleteStationID(int id) {
		// Same statement as deleteStationByID below; both remove every row whose ID equals id and
		// report whether any went.
		return this.database.delete(DATABASE_TABLE, ID + " =" + id, null) > 0;
	}

	/**
	 * sWhere is the condition without the WHERE keyword, for example "RATING<2". A null sWhere
	 * deletes every row, like deleteStations, and malformed text makes SQLite throw SQLException.
	 */
	public boolean deleteStation(String sWhere) {
		return this.database.delete(DATABASE_TABLE, sWhere, null) > 0;
	}

	/**
	 * Same delete as deleteStation(String), followed by VACUUM, which rebuilds the database file
	 * to give back the space the removed rows occupied.
	 */
	public boolean deleteCompactStation(String sWhere) {
		// The delete result is captured before VACUUM so the return value reports the delete
		// alone.
		boolean rB = this.database.delete(DATABASE_TABLE, sWhere, null) > 0;
		// VACUUM runs even when nothing was deleted and rewrites the whole database, not just this
		// table; SQLite refuses it inside an open transaction, and execSQL then throws
		// SQLException.
		this.database.execSQL("VACUUM");
		return rB;

	}

	/**
	 * Identical in effect to deleteStationID.
	 */
	public boolean deleteStationByID(int id) {
		return this.database.delete(DATABASE_TABLE, ID + " =" + id, null) > 0;
	}

	// ---retrieves all the stations---
	public Cursor fetchAllStations() {
		// The projection lists columns in a fixed order starting with UNIQUEID at index 0, so code
		// that reads this cursor by index depends on that order. With no selection or ordering,
		// rows come back in whatever order SQLite scans them. UNIQUEID keeps its own name here,
		// unlike the raw queries below that alias it to _id, which CursorAdapter requires.
		return this.database.query(DATABASE_TABLE, new String[] { UNIQUEID, ID, NOME, LOCALITA, FLUSSO, SPEED, LAST_ACCESS_STATUS, URL, GENERE, G_ALTERNATIVE, G_AMBIENT, G_BIG_BAND,
				G_BLUEGRASS, G_BLUES, G_CELTIC, G_CHRISTIAN_CONTEMPORARY, G_CHRISTIAN_ROCK, G_CLASSIC_ROCK, G_CLASSICAL, G_COLLEGE, G_COUNTRY, G_DANCE, G_ELECTRONICA, G_FOLK, G_GOSPEL,
				G_HARD_ROCK, G_HIP_HOP, G_HOLIDAY, G_JAZZ, G_LATIN_HITS, G_NEW_AGE, G_OLDIES, G_POP, G_PUBLIC, G_R_B, G_REGGAE, G_ROCK, G_SHOW_TUNES, G_SMOOTH_JAZZ, G_SOFT_ROCK,

		G_SOUNDTRACKS, G_TOP_40, G_VARIETY, G_WORLD, G_WORLD_ASIA, G_WORLD_EUROPE, G_WORLD_HAWAIIAN, G_WORLD_INDIA, G_WORLD_MIDDLE_EAST, G_WORLD_NATIVE_AMERICAN, G_WORLD_TROPICAL,
				G_BUSINESS_NEWS, G_COMEDY, G_GOVERNMENT, G_NEWS, G_NEWS_TALK, G_NEWS_UPDATES, G_RADIO_DRAMA, G_RELIGIOUS, G_SCANNER, G_SPORTS, G_TALK, G_WEATHER, LINGUA, AREA, NAZIONE, STATO,
				BMUSIC, BTALK,

		WEBSITE, URLLOGO, RATING, NOTE, BELIMINATO },

		null, null, null, null, null);
	}

	// ---retrieves a particular record---
	public Cursor fetchStationsByID(Integer iID) {
		// distinct=true drops only rows identical in every listed column, and since UNIQUEID is
		// listed, rows with different UNIQUEID all stay. The Integer is concatenated, so a null
		// iID yields "ID=null", which SQL treats as unknown and matches no row, giving an empty
		// cursor.
		Cursor mCursor =
				this.database.query(true, DATABASE_TABLE, new String[] { UNIQUEID, ID, NOME, LOCALITA, FLUSSO, SPEED, LAST_ACCESS_STATUS, URL, GENERE, G_ALTERNATIVE, G_AMBIENT, G_BIG_BAND,
						G_BLUEGRASS, G_BLUES, G_CELTIC, G_CHRISTIAN_CONTEMPORARY, G_CHRISTIAN_ROCK, G_CLASSIC_ROCK, G_CLASSICAL, G_COLLEGE, G_COUNTRY, G_DANCE, G_ELECTRONICA, G_FOLK, G_GOSPEL,
						G_HARD_ROCK, G_HIP_HOP, G_HOLIDAY, G_JAZZ, G_LATIN_HITS, G_NEW_AGE, G_OLDIES, G_POP, G_PUBLIC, G_R_B, G_REGGAE, G_ROCK, G_SHOW_TUNES, G_SMOOTH_JAZZ, G_SOFT_ROCK,

				G_SOUNDTRACKS, G_TOP_40, G_VARIETY, G_WORLD, G_WORLD_ASIA, G_WORLD_EUROPE, G_WORLD_HAWAIIAN, G_WORLD_INDIA, G_WORLD_MIDDLE_EAST, G_WORLD_NATIVE_AMERICAN, G_WORLD_TROPICAL,
						G_BUSINESS_NEWS, G_COMEDY, G_GOVERNMENT, G_NEWS, G_NEWS_TALK, G_NEWS_UPDATES, G_RADIO_DRAMA, G_RELIGIOUS, G_SCANNER, G_SPORTS, G_TALK, G_WEATHER, LINGUA, AREA, NAZIONE,
						STATO, BMUSIC, BTALK,

				WEBSITE, URLLOGO, RATING, NOTE, BELIMINATO },

				ID + "=" + iID,

				null, null, null, null, null);
		// The cursor is returned unpositioned, so the caller moves it to the first row and checks
		// getCount() for the empty case.
		return mCursor;
	}

	public Cursor fetchStationsByUniqueID(Integer iUniqueID) {
		// Same projection and distinct flag as fetchStationsByID, but matched on UNIQUEID; a null
		// iUniqueID likewise gives an empty cursor.
		Cursor mCursor =
				this.database.query(true, DATABASE_TABLE, new String[] { UNIQUEID, ID, NOME, LOCALITA, FLUSSO, SPEED, LAST_ACCESS_STATUS, URL, GENERE, G_ALTERNATIVE, G_AMBIENT, G_BIG_BAND,
						G_BLUEGRASS, G_BLUES, G_CELTIC, G_CHRISTIAN_CONTEMPORARY, G_CHRISTIAN_ROCK, G_CLASSIC_ROCK, G_CLASSICAL, G_COLLEGE, G_COUNTRY, G_DANCE, G_ELECTRONICA, G_FOLK, G_GOSPEL,
						G_HARD_ROCK, G_HIP_HOP, G_HOLIDAY, G_JAZZ, G_LATIN_HITS, G_NEW_AGE, G_OLDIES, G_POP, G_PUBLIC, G_R_B, G_REGGAE, G_ROCK, G_SHOW_TUNES, G_SMOOTH_JAZZ, G_SOFT_ROCK,

				G_SOUNDTRACKS, G_TOP_40, G_VARIETY, G_WORLD, G_WORLD_ASIA, G_WORLD_EUROPE, G_WORLD_HAWAIIAN, G_WORLD_INDIA, G_WORLD_MIDDLE_EAST, G_WORLD_NATIVE_AMERICAN, G_WORLD_TROPICAL,
						G_BUSINESS_NEWS, G_COMEDY, G_GOVERNMENT, G_NEWS, G_NEWS_TALK, G_NEWS_UPDATES, G_RADIO_DRAMA, G_RELIGIOUS, G_SCANNER, G_SPORTS, G_TALK, G_WEATHER, LINGUA, AREA, NAZIONE,
						STATO, BMUSIC, BTALK,

				WEBSITE, URLLOGO, RATING, NOTE, BELIMINATO },

				UNIQUEID + "=" + iUniqueID,

				null, null, null, null, null);
		return mCursor;

	}

	/**
	 * sORDERBY is the ORDER BY clause without the keyword, for example "RATING DESC" or "NOME
	 * COLLATE NOCASE"; null leaves the order to SQLite, matching fetchAllStations.
	 */
	public Cursor fetchStationsorderBy(String sORDERBY) {
		return this.database.query(DATABASE_TABLE, new String[] { UNIQUEID, ID, NOME, LOCALITA, FLUSSO, SPEED, LAST_ACCESS_STATUS, URL, GENERE, G_ALTERNATIVE, G_AMBIENT, G_BIG_BAND,
				G_BLUEGRASS, G_BLUES, G_CELTIC, G_CHRISTIAN_CONTEMPORARY, G_CHRISTIAN_ROCK, G_CLASSIC_ROCK, G_CLASSICAL, G_COLLEGE, G_COUNTRY, G_DANCE, G_ELECTRONICA, G_FOLK, G_GOSPEL,
				G_HARD_ROCK, G_HIP_HOP, G_HOLIDAY, G_JAZZ, G_LATIN_HITS, G_NEW_AGE, G_OLDIES, G_POP, G_PUBLIC, G_R_B, G_REGGAE, G_ROCK, G_SHOW_TUNES, G_SMOOTH_JAZZ, G_SOFT_ROCK,

		G_SOUNDTRACKS, G_TOP_40, G_VARIETY, G_WORLD, G_WORLD_ASIA, G_WORLD_EUROPE, G_WORLD_HAWAIIAN, G_WORLD_INDIA, G_WORLD_MIDDLE_EAST, G_WORLD_NATIVE_AMERICAN, G_WORLD_TROPICAL,
				G_BUSINESS_NEWS, G_COMEDY, G_GOVERNMENT, G_NEWS, G_NEWS_TALK, G_NEWS_UPDATES, G_RADIO_DRAMA, G_RELIGIOUS, G_SCANNER, G_SPORTS, G_TALK, G_WEATHER, LINGUA, AREA, NAZIONE, STATO,
				BMUSIC, BTALK,

		WEBSITE, URLLOGO, RATING, NOTE, BELIMINATO },

		null, null, null, null, sORDERBY);
	}

	/**
	 * Returns one row per distinct LINGUA value, sorted ascending. _id is the UNIQUEID of one row
	 * in each group, picked by SQLite without a guaranteed rule, so it serves as a row id for
	 * adapters rather than naming a chosen row. Example: three rows with LINGUA "a", "b", "a" give
	 * two rows, "a" then "b". Rows with NULL LINGUA form one group, which sorts first.
	 */
	public Cursor fetchUniqueLingua() {
		return this.database.rawQuery("SELECT " + UNIQUEID + " AS _id, " + LINGUA + " FROM " + DATABASE_TABLE + " GROUP BY " + LINGUA + " ORDER BY " + LINGUA, null);
	}

	/**
	 * Same grouping and _id rule as fetchUniqueLingua, applied to AREA.
	 */
	public Cursor fetchUniqueArea() {
		return this.database.rawQuery("SELECT " + UNIQUEID + " AS _id, " + AREA + " FROM " + DATABASE_TABLE + " GROUP BY " + AREA + " ORDER BY " + AREA, null);
	}

	/**
	 * Same grouping and _id rule as fetchUniqueLingua, applied to NAZIONE.
	 */
	public Cursor fetchUniqueNazione() {
		return this.database.rawQuery("SELECT " + UNIQUEID + " AS _id, " + NAZIONE + " FROM " + DATABASE_TABLE + " GROUP BY " + NAZIONE + " ORDER BY " + NAZIONE, null);
	}

	/**
	 * Same grouping and _id rule as fetchUniqueLingua, applied to STATO.
	 */
	public Cursor fetchUniqueStato() {
		return this.database.rawQuery("SELECT " + UNIQUEID + " AS _id, " + STATO + " FROM " + DATABASE_TABLE + " GROUP BY " + STATO + " ORDER BY " + STATO, null);
	}

	/**
	 * Same grouping as fetchUniqueLingua, applied to NOTE. GROUP BY uses the default binary
	 * collation here, so texts differing only in letter case become separate rows.
	 */
	public Cursor fetchUniqueNote() {
		return this.database.rawQuery("SELECT " + UNIQUEID + " AS _id, " + NOTE + " FROM " + DATABASE_TABLE + " GROUP BY " + NOTE + " ORDER BY " + NOTE, null);
	}

	/**
	 * Selects the same columns as fetchAllStations, with UNIQUEID aliased to _id so the cursor can
	 * back a CursorAdapter. sWhere is inserted after WHERE as raw SQL and must be a condition. An
	 * empty string leaves "WHERE  ORDER BY" and throws SQLException, while null becomes "WHERE
	 * null", which is valid but returns no rows. Passing "1" returns every row.
	 */
	public Cursor getFilteredStations(String sWhere) {
		String query =
				"select " + UNIQUEID + " AS _id , " +

				ID + ", " + NOME + "," +

				"\t" + LOCALITA + ", " + FLUSSO + "," + SPEED + "," + LAST_ACCESS_STATUS + ", " + URL + ", " + GENERE + ", " + G_ALTERNATIVE + ", " + G_AMBIENT + "," +

				G_BIG_BAND + ", " + G_BLUEGRASS + ", " + G_BLUES + ", " + G_CELTIC + "," +

				G_CHRISTIAN_CONTEMPORARY + ", " + G_CHRISTIAN_ROCK + ", " + G_CLASSIC_ROCK + "," +

				G_CLASSICAL + ", " + G_COLLEGE + ", " + G_COUNTRY + ", " + G_DANCE + ", " + G_ELECTRONICA + "," +

				G_FOLK + ", " + G_GOSPEL + ", " + G_HARD_ROCK + ", " + G_HIP_HOP + ", " + G_HOLIDAY + ", " + G_JAZZ + "," +

				G_LATIN_HITS + ", " + G_NEW_AGE + ", " + G_OLDIES + ", " + G_POP + ", " + G_PUBLIC + ", " + G_R_B + "," +

				G_REGGAE + ", " + G_ROCK + ", " + G_SHOW_TUNES + ", " + G_SMOOTH_JAZZ + ", " + G_SOFT_ROCK + "," +

				G_SOUNDTRACKS + ", " + G_TOP_40 + ", " + G_VARIETY + ", " + G_WORLD + ", " + G_WORLD_ASIA + "," +

				G_WORLD_EUROPE + ", " + G_WORLD_HAWAIIAN + ", " + G_WORLD_INDIA + "," +

				G_WORLD_MIDDLE_EAST + ", " + G_WORLD_NATIVE_AMERICAN + ", " + G_WORLD_TROPICAL + "," +

				G_BUSINESS_NEWS + ", " + G_COMEDY + ", " + G_GOVERNMENT + ", " + G_NEWS + ", " + G_NEWS_TALK + "," +

				G_NEWS_UPDATES + ", " + G_RADIO_DRAMA + ", " + G_RELIGIOUS + ", " + G_SCANNER + "," +

				G_SPORTS + ", " + G_TALK + ", " + G_WEATHER + ", " + LINGUA + ", " +

				AREA + ", " + NAZIONE + ", " + STATO + "," +

				BMUSIC + ", " + BTALK + "," +

				"" + WEBSITE + ", " + URLLOGO + ", " + RATING + ", " + NOTE + ", " + BELIMINATO + " FROM " + DATABASE_TABLE + " WHERE " + sWhere + " ORDER BY " + NOME + " COLLATE NOCASE";

		// Rows are sorted by NOME ignoring case. NOCASE folds only ASCII letters, so "radio" and
		// "Radio" sort together, but accented letters still compare by code point.
		return this.database.rawQuery(query, null);

	}

	/**
	 * Runs any caller-built SELECT text with no bind arguments and returns its cursor unchanged;
	 * the column names, including any _id alias, come entirely from sQuery.
	 */
	public Cursor getStationsQuery(String sQuery) {
		return this.database.rawQuery(sQuery, null);
	}

}
