/*
 * Keeps one SQLiteOpenHelper for the whole app behind a lazily made singleton and exposes its
 * writable database after open(). The helper runs every CREATE_TABLES statement when the file is
 * first made and runs them again on a version bump. BaseDB calls getInstance().open() before each
 * operation and then uses the public database field.
 */
package util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fenveto.textonphoto.App;

/**
 * Holds the app's one database. Call open() before using {@link #database}; it is safe to call
 * again, and every call gives the same handle while the database is open.
 */
public class DatabaseManager {

	public static final String DATABASE_NAME = "textonphoto.db";

	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade on the next open, which adds any new
	 * entry in CREATE_TABLES.
	 */
	public static final int DATABASE_VERSION = 1;

	/**
	 * One table a line. Columns are named like the model fields that BaseDB writes; Lang is read
	 * by the quote list and has no model field, so rows get the default language.
	 */
	private static final String[] CREATE_TABLES = {
			"CREATE TABLE IF NOT EXISTS [Quotes] ("
					+ "QuotesID TEXT PRIMARY KEY, "
					+ "Content TEXT, "
					+ "Type INTEGER NOT NULL DEFAULT 0, "
					+ "Sort INTEGER NOT NULL DEFAULT 0, "
					+ "CreatedDate TEXT, "
					+ "Premium INTEGER NOT NULL DEFAULT 0, "
					+ "Lang TEXT DEFAULT 'en')",
			"CREATE TABLE IF NOT EXISTS [Asset] ("
					+ "AssetID TEXT PRIMARY KEY, "
					+ "Asset TEXT, "
					+ "Type INTEGER NOT NULL DEFAULT 0, "
					+ "Coin INTEGER NOT NULL DEFAULT 0, "
					+ "Status INTEGER NOT NULL DEFAULT 0)",
			"CREATE TABLE IF NOT EXISTS [AssetsUnlock] ("
					+ "AssetsUnlockID TEXT PRIMARY KEY, "
					+ "Asset TEXT, "
					+ "Type INTEGER NOT NULL DEFAULT 0)",
			"CREATE TABLE IF NOT EXISTS [AppConfig] ("
					+ "AppConfigID TEXT PRIMARY KEY, "
					+ "[Key] TEXT, "
					+ "Value TEXT)",
	};

	private static DatabaseManager instance;

	/**
	 * Null until the first open().
	 */
	public SQLiteDatabase database;

	private final OpenHelper helper;

	private DatabaseManager(Context context) {
		helper = new OpenHelper(context);
	}

	public static synchronized DatabaseManager getInstance() {
		if (instance == null) {
			// Built on first request. The synchronized method keeps two threads from each making a
			// helper.
			instance = new DatabaseManager(App.getAppContext());
		}
		return instance;
	}

	/**
	 * Opens the database for reading and writing, creating the tables on first use.
	 */
	public synchronized void open() {
		// Reopens only if the handle is missing or was closed. The first getWritableDatabase call
		// may create the file, so it can be slow.
		if (database == null || !database.isOpen()) {
			database = helper.getWritableDatabase();
		}
	}

	private static class OpenHelper extends SQLiteOpenHelper {

		OpenHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Runs only when the database file does not exist yet.
			createTables(db);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Tables only ever get added, so an upgrade creates whichever are missing.
			createTables(db);
		}

		private static void createTables(SQLiteDatabase db) {
			// IF NOT EXISTS in each statement lets this run against a database that already has
			// some of the tables.
			for (String sql : CREATE_TABLES) {
				db.execSQL(sql);
			}
		}
	}
}
