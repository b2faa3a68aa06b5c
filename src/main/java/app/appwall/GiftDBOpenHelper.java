/*
 * Creates and migrates the SQLite file appwall.db, which holds the gift table, at schema version
 * 6.
 */
package app.appwall;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import tools.LogHelper;

public class GiftDBOpenHelper extends SQLiteOpenHelper {
    public GiftDBOpenHelper(Context context) {
        super(context, "appwall.db", null, 6);
    }


    @Override
    public void onCreate(SQLiteDatabase database) {
        // Fresh installs get the full version 6 schema here, so onUpgrade runs only for older
        // files. package is UNIQUE NOT NULL, which the upsert in GiftDBManager relies on.
        String sql = "CREATE TABLE IF NOT EXISTS gift (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "_index INTEGER DEFAULT 0," +
                "package TEXT UNIQUE NOT NULL, title TEXT, details TEXT, icon TEXT, url TEXT, poster TEXT, clicked INTEGER DEFAULT 0, submitted INTEGER DEFAULT 0, r_count INTEGER DEFAULT 0, d_count INTEGER DEFAULT 0, l_count INTEGER DEFAULT 0, s_count INTEGER DEFAULT 0, i_count INTEGER DEFAULT 0, b_count INTEGER DEFAULT 0, version TEXT, type TEXT, target TEXT )";
        database.execSQL(sql);
    }

    /**
     * The steps are cumulative: a file at version 1 runs every block, and one at version 4 runs
     * only the last two.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        if (oldVersion < 2) {
            // Only this step catches SQLException, so a failure adding type is logged and the
            // later steps still run. A failure in any other step propagates out of onUpgrade.
            try {
                database.execSQL("ALTER TABLE gift ADD type text");
            } catch (SQLException ex) {
                LogHelper.error("GiftDBOpenHelper", ex);
            }
        }
        if (oldVersion < 4) {
            database.execSQL("DROP TABLE IF EXISTS gift_strings");
            database.execSQL("ALTER TABLE gift ADD s_count INTEGER DEFAULT 0");
            database.execSQL("ALTER TABLE gift ADD i_count INTEGER DEFAULT 0");
        }
        if (oldVersion < 5) {
            database.execSQL("ALTER TABLE gift ADD b_count INTEGER DEFAULT 0");
        }
        if (oldVersion < 6) {
            database.execSQL("ALTER TABLE gift ADD target TEXT");
        }
    }
}
