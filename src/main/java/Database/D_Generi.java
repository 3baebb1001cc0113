package Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

/**
 * Data access for the Generi table; every query and write goes through the shared connection
 * obtained in open(), so open() must run before any other method.
 */
public class D_Generi {
    private static String LOG_TAG = D_Generi.class.getSimpleName();

    // Database fields
    private static String DATABASE_TABLE = "Generi";
    public static String ID="ID";
    public static String GENERE="GENERE";
    public static String NRFILES="NRFILES";
    public static String IMPORTEDFILES="IMPORTEDFILES";
    public static String ENABLED="ENABLED";

        private SQLiteDatabase database;
        private DatabaseHelper dbHelper;

        private Context context=null;



    /**
     * Constructor - takes the context to allow the database to be
     * opened/created
     *
     * @param context the Context within which to work
    */
    public D_Generi(Context context){
        this.context = context;
    }

    public D_Generi open() throws SQLException
    {
        // Reuses an existing handle, so calling open() repeatedly leaves the first connection in
        // place.
        if(database ==null)
            database = DatabaseManager.getInstance().openDatabase();
        if(dbHelper ==null)
            dbHelper = DatabaseHelper.getInstance(this.context);

        return this;
    }

    /**
     * The connection is shared through DatabaseManager and is not closed here.
     */
    public void close() {

    }

    /**
     * Column values shared by insert and update, so both always write all four non-ID columns.
     */
    private ContentValues createContentValues(String sGenere, int iNrFiles, int iImportedFiles, int iEnabled) {
        ContentValues values = new ContentValues();
        values.put(GENERE, sGenere);
        values.put(NRFILES, iNrFiles);
        values.put(IMPORTEDFILES, iImportedFiles);
        values.put(ENABLED, iEnabled);
        return values;
    }

    /**
     * Create a new Genere using the values provided.
     *
     * @return the rowId of the new Genere
     */
    
    public long createGenere(String sGenere, int iNrFiles, int iImportedFiles, int iEnabled) {
        ContentValues initialValues = createContentValues(sGenere, iNrFiles, iImportedFiles, iEnabled);

        // Throws SQLException on a constraint failure instead of returning -1.
        return database.insertOrThrow(DATABASE_TABLE, null, initialValues);
    }

    /**
     * Update the Genere using the details provided. The Genere to be updated is
     * specified using the rowId.
     * 
     * @param iRowID id of Genere to update
     * @return true if the Genere was successfully updated, false otherwise
     *
    */
    public boolean updateGenere(int iRowID, String sGenere, int iNrFiles, int iImportedFiles, int iEnabled) {
        ContentValues updateValues = createContentValues(sGenere,  iNrFiles, iImportedFiles, iEnabled);

        // Returns false when no row has that ID, as well as when nothing was written.
        return database.update(DATABASE_TABLE, updateValues, ID + "=" + iRowID, null) > 0;
    }

     /**
     * Delete all Generi
     * @return true if deleted, false otherwise
     */
     public boolean deleteGeneri() {
        // A null where clause removes every row; returns false if the table was already empty.
        return database.delete(DATABASE_TABLE, null, null) > 0;
     }
    /**
     * Delete the Genere with the given rowId
     * @param iRowID id of Genere to delete
     * @return true if deleted, false otherwise
     */
    public boolean deleteGenere(int iRowID) {
        return database.delete(DATABASE_TABLE, ID + "=" + iRowID, null) > 0;
    }

    /**
     * Return a Cursor over the list of all Generi in the database
     * 
     * @return Cursor over all Generi
     */
    public Cursor fetchAllGeneri() {
        return database.query(DATABASE_TABLE, new String[] { ID, GENERE, NRFILES, IMPORTEDFILES, ENABLED }, null, null, null, null, null);
    }

    /**
     * Return a Cursor over the Generi matching the given where clause
     *
     * @return Cursor over the matching Generi
     */
    public Cursor fetchAllGeneri(String sWhere) {
        // sWhere is passed as raw SQL with no bound arguments; null returns all rows, like the
        // overload above.
        return database.query(DATABASE_TABLE, new String[] { ID, GENERE, NRFILES, IMPORTEDFILES, ENABLED }, sWhere, null, null, null, null);
    }

    
    public Cursor fetchAllEnabledGeneri() {
        // ENABLED is treated as a flag: any non-zero value counts as enabled.
        return database.query(DATABASE_TABLE, new String[] { ID, GENERE, NRFILES, IMPORTEDFILES, ENABLED }, ENABLED + "!=0" , null, null, null, null);
    }





    public Cursor getFilteredGenres() {
            // ID is aliased to _id so the cursor fits adapters that need that column; NOCASE sorts
            // names regardless of letter case.
            String sQuery = "select "+ID+" AS _id , "+ GENERE + ", " + NRFILES + ", " + IMPORTEDFILES + ", " + ENABLED + " FROM Generi WHERE Enabled!=0 " + " ORDER BY " + GENERE + " COLLATE NOCASE ";


            return database.rawQuery(sQuery,null);
    }


    public Cursor getAllGenres() {
            String sQuery = "select "+ID+" AS _id , "+ GENERE + ", " + NRFILES + ", " + IMPORTEDFILES + ", " + ENABLED + " FROM Generi " + " ORDER BY " + GENERE + " COLLATE NOCASE ";
            return database.rawQuery(sQuery,null);
    }


    /**
     * Runs the given SQL as is; the caller must close the returned cursor.
     */
    public Cursor QueryExecute(String sSql) {
        return database.rawQuery(sSql, null);
    }


}
