/*
 * Creates and opens lock_screen.db at schema version 1, which holds the single favorite_skin table
 * that FavoriteSkinDao uses.
 */
package app.skin.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class LockScreenDbHelper extends SQLiteOpenHelper {

    private final static String NAME = "lock_screen.db";

    private final static int VERSION = 1;

    public LockScreenDbHelper(Context context) {
        super(context, NAME, null, VERSION);
    }

    private void createFavoriteTable(SQLiteDatabase db) {
        // UNIQUE NOT NULL on image_url is what lets the DAO's insert or replace overwrite an entry
        // by path.
        db.execSQL("CREATE TABLE IF NOT EXISTS favorite_skin (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "image_url TEXT UNIQUE NOT NULL, " +
                "from_type INTEGER, " +
                "download_url TEXT, " +
                "thumb_url TEXT)");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createFavoriteTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
