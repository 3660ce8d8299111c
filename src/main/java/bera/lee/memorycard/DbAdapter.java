/*
 * Stores the game's settings and best times as name/value text rows in one SQLite table, through a
 * helper that creates the table and seeds default rows on first use. Callers build an adapter and
 * call open() before anything else. They look rows up by name with fetchValue, change them with
 * updateValue, and call close() when done. Rows point9 to point16 are not seeded at creation:
 * add4Level and add4Level2 insert them, and MainMenu records that it has done so in the temp1 row.
 */
package bera.lee.memorycard;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DbAdapter 
{
	private static final String TAG="MemoryCardDbAdapter";
	private DatabaseHelper mDbHelper;
	private SQLiteDatabase mDb;
	
	public static final String KEY_ROWID="_id";
	public static final String KEY_NAME="name";
	public static final String KEY_VALUE="value";
	
	private static final String DATABASE_NAME="data";
	private static final String DATABASE_TABLE="beramc";
	/**
	 * Raising this past the version stored on the device runs onUpgrade, which wipes every row.
	 */
	private static final int DATABASE_VERSION=2;
	
	private final Context mCtx;
	
	/**
	 * name has no unique constraint, so inserting an existing name adds a second row rather than
	 * replacing the first.
	 */
	private static final String DATABASE_CREATE=
			"create table beramc (_id integer primary key autoincrement, "+"name text "+"not null, value text not null);";
	
	 private static class DatabaseHelper extends SQLiteOpenHelper {
	    	
	        DatabaseHelper(Context context) {
	            super(context, DATABASE_NAME, null, DATABASE_VERSION);
	        }
	        @Override
	        public void onCreate(SQLiteDatabase db) {
	    	        	
	            db.execSQL(DATABASE_CREATE);
	            // One ContentValues is reused: each pair of puts replaces both columns before the
	            // next insert, so each insert writes exactly one new row.
	            ContentValues initialValues = new ContentValues();

	            initialValues.put(KEY_NAME, "maxpoint");
	            initialValues.put(KEY_VALUE, "3");
	            db.insert(DATABASE_TABLE, null, initialValues);
	            
	            initialValues.put(KEY_NAME, "openbgm");
	            initialValues.put(KEY_VALUE, "0");
	            db.insert(DATABASE_TABLE, null, initialValues);
	            
	            initialValues.put(KEY_NAME, "openmusic");
	            initialValues.put(KEY_VALUE, "0");
	            db.insert(DATABASE_TABLE, null, initialValues);
	            
	            // Level times in milliseconds, matching Config.pointvaluemap for levels 1 to 8.
	            initialValues.put(KEY_NAME, "point1");
	            initialValues.put(KEY_VALUE, "12000");
	            db.insert(DATABASE_TABLE, null, initialValues);
	            initialValues.put(KEY_NAME, "point2");
	            initialValues.put(KEY_VALUE, "20000");
	            db.insert(DATABASE_TABLE, null, initialValues);
	            initialValues.put(KEY_NAME, "point3");
	            initialValues.put(KEY_VALUE, "30000");
	            db.insert(DATABASE_TABLE, null, initialValues);
	            initialValues.put(KEY_NAME, "point4");
	            initialValues.put(KEY_VALUE, "40000");
	            db.insert(DATABASE_TABLE, null, initialValues);
	            initialValues.put(KEY_NAME, "point5");
	            initialValues.put(KEY_VALUE, "70000");
	            db.insert(DATABASE_TABLE, null, initialValues);
	            initialValues.put(KEY_NAME, "point6");
	            initialValues.put(KEY_VALUE, "110000");
	            db.insert(DATABASE_TABLE, null, initialValues);
	            initialValues.put(KEY_NAME, "point7");
	            initialValues.put(KEY_VALUE, "130000");
	            db.insert(DATABASE_TABLE, null, initialValues);
	            initialValues.put(KEY_NAME, "point8");
	            initialValues.put(KEY_VALUE, "160000");
	            db.insert(DATABASE_TABLE, null, initialValues);
	            // Challenge time in milliseconds. HighScoreList shows 200000 as 200.000 seconds
	            // and offers a rank refresh only below 200.
	            initialValues.put(KEY_NAME, "callent");
	            initialValues.put(KEY_VALUE, "200000");
	            db.insert(DATABASE_TABLE, null, initialValues);
	            // HighScoreList uploads only when this is "1", and writes "0" after a successful
	            // upload.
	            initialValues.put(KEY_NAME, "canupdate");
	            initialValues.put(KEY_VALUE, "0");
	            db.insert(DATABASE_TABLE, null, initialValues);
	            
	            
	            // HighScoreList leaves its rank label untouched while the value is still this
	            // placeholder.
	            initialValues.put(KEY_NAME, "worldscore");
	            initialValues.put(KEY_VALUE, "100+");
	            db.insert(DATABASE_TABLE, null, initialValues);
 
	            initialValues.put(KEY_NAME, "iconsize");
	            initialValues.put(KEY_VALUE, "48");
	            db.insert(DATABASE_TABLE, null, initialValues);
	            
	            // MainMenu.initData reads this empty temp1 value to decide which extra level rows
	            // to add.
	            initialValues.put(KEY_NAME, "temp1");
	            initialValues.put(KEY_VALUE, "");
	            db.insert(DATABASE_TABLE, null, initialValues);
	            initialValues.put(KEY_NAME, "temp2");
	            initialValues.put(KEY_VALUE, "");
	            db.insert(DATABASE_TABLE, null, initialValues);
	            
	            initialValues.put(KEY_NAME, "temp3");
	            initialValues.put(KEY_VALUE, "");
	            db.insert(DATABASE_TABLE, null, initialValues);
	            
	            initialValues.put(KEY_NAME, "temp4");
	            initialValues.put(KEY_VALUE, "");
	            db.insert(DATABASE_TABLE, null, initialValues);
	            
	            initialValues.put(KEY_NAME, "temp5");
	            initialValues.put(KEY_VALUE, "");
	            db.insert(DATABASE_TABLE, null, initialValues);
	            
	            
	        
	        }

	     
	       

			/**
			 * Drops everything, including saved times and temp1, then reseeds. MainMenu then adds
			 * levels 9 to 16 again, because temp1 is empty once more.
			 */
			@Override
	        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	            Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
	                    + newVersion + ", which will destroy all old data");
	            db.execSQL("DROP TABLE IF EXISTS beramc");
	            onCreate(db);
	        }
	    }
	 public DbAdapter(Context ctx) {
	        this.mCtx = ctx;
	    }
	    
	    
	    /**
	     * Must run before any query or update, since mDb stays null until then.
	     * getWritableDatabase creates or upgrades the table on first use, and returning this lets
	     * callers chain the call.
	     */
	    public DbAdapter open() throws SQLException {
	        mDbHelper = new DatabaseHelper(mCtx);
	        mDb = mDbHelper.getWritableDatabase();
	        return this;
	    }
	    
	    /**
	     * Closes the helper's database. open() can be called again afterwards, since it builds a
	     * new helper.
	     */
	    public void close() {
	        mDbHelper.close();
	    }
	    
	 
	    /**
	     * Appends a row with the given name and value and returns its row id, or -1 if the insert
	     * fails. An existing row with that name is left as it is.
	     */
	    public long createScore(String name,  String score) {
	        ContentValues initialValues = new ContentValues();
	        initialValues.put(KEY_NAME, name);
	        initialValues.put(KEY_VALUE, score);
	        return mDb.insert(DATABASE_TABLE, null, initialValues);
	    }

	  
	    /**
	     * True only when at least one row with that id was removed.
	     */
	    public boolean deleteNote(long rowId) {

	        return mDb.delete(DATABASE_TABLE, KEY_ROWID + "=" + rowId, null) > 0;

	    }
	    public Cursor fetchAllNotes() {

	        return mDb.query(DATABASE_TABLE, new String[] {KEY_ROWID, KEY_NAME,
	                KEY_VALUE}, null, null, null, null, null);

	    }

	     
	    /**
	     * The cursor comes back moved to its first row. With no matching id it is empty, and
	     * reading a column from it throws.
	     */
	    public Cursor fetchNote(long rowId) throws SQLException {

	        Cursor mCursor =

	                mDb.query(true, DATABASE_TABLE, new String[] {KEY_ROWID,
	                        KEY_NAME, KEY_VALUE}, KEY_ROWID + "=" + rowId, null,
	                        null, null, null, null);
	        if (mCursor != null) {
	            mCursor.moveToFirst();
	        }
	        return mCursor;

	    }
	    /**
	     * Main lookup used by the activities. The name is bound as a parameter, and the returned
	     * cursor already sits on the first matching row, so callers read KEY_VALUE directly and
	     * then close it. A missing name gives an empty cursor whose reads throw.
	     */
	    public Cursor fetchValue(String keyname) throws SQLException {

	        Cursor mCursor =

	                mDb.query(true, DATABASE_TABLE, new String[] {KEY_ROWID,
	                        KEY_NAME, KEY_VALUE}, KEY_NAME + "=?", new String[] {String.valueOf(keyname)},
	                        null, null, null, null);
	        if (mCursor != null) {
	            mCursor.moveToFirst();
	        }
	        return mCursor;

	    }
	 
	    public boolean updateScore(long rowId, String value) {
	        ContentValues args = new ContentValues();
	        args.put(KEY_VALUE, value);
	        return mDb.update(DATABASE_TABLE, args, KEY_ROWID + "=" + rowId, null) > 0;
	    }
	    /**
	     * Sets the value of every row with this name and returns false when none exists. It never
	     * inserts, so the row must have been seeded or added first.
	     */
	    public boolean updateValue(String name, String value) {
	        ContentValues args = new ContentValues();
	        args.put(KEY_VALUE, value);
	        return mDb.update(DATABASE_TABLE, args, KEY_NAME + "=?", new String[] {String.valueOf(name)}) > 0;
	    }
	    /**
	     * Inserts point9 to point12 without checking for them, so each call adds another set.
	     * MainMenu.initData calls it only while temp1 is empty.
	     */
	    public void add4Level(){
	    	ContentValues initialValues = new ContentValues();
	    	initialValues.put(KEY_NAME, "point9");
	        initialValues.put(KEY_VALUE, "60000");
	        mDb.insert(DATABASE_TABLE, null, initialValues);
	        initialValues.put(KEY_NAME, "point10");
	        initialValues.put(KEY_VALUE, "160000");
	        mDb.insert(DATABASE_TABLE, null, initialValues);
	        initialValues.put(KEY_NAME, "point11");
	        initialValues.put(KEY_VALUE, "160000");
	        mDb.insert(DATABASE_TABLE, null, initialValues);
	        initialValues.put(KEY_NAME, "point12");
	        initialValues.put(KEY_VALUE, "160000");
	        mDb.insert(DATABASE_TABLE, null, initialValues);
	    }
	    
	    /**
	     * Inserts point13 to point16 the same way. MainMenu.initData calls it whenever temp1 is
	     * not yet "2".
	     */
	    public void add4Level2(){
	    	ContentValues initialValues = new ContentValues();
	    	initialValues.put(KEY_NAME, "point13");
	        initialValues.put(KEY_VALUE, "110000");
	        mDb.insert(DATABASE_TABLE, null, initialValues);
	        initialValues.put(KEY_NAME, "point14");
	        initialValues.put(KEY_VALUE, "120000");
	        mDb.insert(DATABASE_TABLE, null, initialValues);
	        initialValues.put(KEY_NAME, "point15");
	        initialValues.put(KEY_VALUE, "120000");
	        mDb.insert(DATABASE_TABLE, null, initialValues);
	        initialValues.put(KEY_NAME, "point16");
	        initialValues.put(KEY_VALUE, "120000");
	        mDb.insert(DATABASE_TABLE, null, initialValues);
	    }
	 
	    
}
