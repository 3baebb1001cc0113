package Database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Holds the one writable connection that every D_* class shares.
 */
public class DatabaseManager {
	private static DatabaseManager	instance;

	/**
	 * Whichever helper reached initializeInstance first. Later helpers are dropped.
	 */
	private final SQLiteOpenHelper	helper;
	private SQLiteDatabase			database;

	/**
	 * Private: the only instance comes from initializeInstance.
	 */
	private DatabaseManager(SQLiteOpenHelper helper) {
		this.helper = helper;
	}

	// Every screen calls this again: only the first helper is kept.
	public static synchronized void initializeInstance(SQLiteOpenHelper helper) {
		if ( instance == null )
			instance = new DatabaseManager(helper);
	}

	/**
	 * Every Activity calls initializeInstance in onCreate, so any screen can be the first one
	 * opened.
	 */
	public static synchronized DatabaseManager getInstance() {
		if ( instance == null )
			throw new IllegalStateException(DatabaseManager.class.getSimpleName() + " is not initialized, call initializeInstance() first");
		return instance;
	}

	// Opening again returns the same connection while it is open.
	public synchronized SQLiteDatabase openDatabase() {
		// A connection closed elsewhere is opened again here, not handed out closed.
		if ( database == null || !database.isOpen() )
			database = helper.getWritableDatabase();
		return database;
	}
}
