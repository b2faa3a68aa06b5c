/*
 * Keeps a list of favorite skins in the favorite_skin table, keyed by each skin's path, and lets
 * callers list, test, add and remove them. Every public operation opens the shared database with
 * openDatabase and releases it with closeCursor, so the single SQLiteDatabase stays open while any
 * operation is running. Both methods synchronize on the singleton, so the count and the handle
 * change together. SQL errors are swallowed, so callers get a partial or empty list, false, or no
 * change.
 */
package app.skin.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.android.ijoysoftlib.entity.SkinInfo;

import app.util.AppContextHolder;
import app.util.CloseUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class FavoriteSkinDao {

    /**
     * volatile so the double-checked getInstance never publishes a half-built object to another
     * thread.
     */
    private static volatile FavoriteSkinDao instance = null;

    private final LockScreenDbHelper dbHelper;

    /**
     * Opened by the first openDatabase caller and shared by all callers until the count drops back
     * to zero.
     */
    private SQLiteDatabase database;

    /**
     * Number of operations that currently hold the database; each openDatabase must be matched by
     * exactly one closeCursor, or the handle is never closed or is closed too early.
     */
    private final AtomicInteger openCount = new AtomicInteger();

    public static FavoriteSkinDao getInstance() {
        if (instance == null) {
            synchronized (FavoriteSkinDao.class) {
                if (instance == null) {
                    instance = new FavoriteSkinDao();
                }
            }
        }
        return instance;
    }

    private FavoriteSkinDao() {
        dbHelper = new LockScreenDbHelper(AppContextHolder.getInstance().getContext());
    }

    // Reference counted: the database is opened by the first user and closed by the last one in closeCursor
    public synchronized SQLiteDatabase openDatabase() {
        if (openCount.incrementAndGet() == 1) {
            database = dbHelper.getWritableDatabase();
        }
        return database;
    }

    /**
     * Closes the cursor every time, but hands the database to CloseUtil only when the count
     * reaches zero. Example: two overlapping calls raise the count 1→2; the first close takes it
     * to 1 and keeps the database open; the second takes it to 0 and closes it.
     */
    public synchronized void closeCursor(Cursor metaCursor) {
        if (openCount.decrementAndGet() == 0) {
            CloseUtil.closeQuietly(metaCursor, database);
        } else {
            CloseUtil.closeQuietly(metaCursor, null);
        }
    }

    /**
     * Returns the newest rows first by _id. Columns map as image_url→path, from_type→type,
     * download_url→description and thumb_url→name.
     */
    public List<SkinInfo> getFavorites() {
        List<SkinInfo> list = new ArrayList<>();
        Cursor metaCursor = null;
        SQLiteDatabase db = openDatabase();
        try {
            metaCursor = db.rawQuery("select * from favorite_skin order by _id desc", null);
            // An empty table returns the empty list; the finally block still runs, so the open
            // count stays balanced.
            if (null == metaCursor || !metaCursor.moveToFirst()) {
                return list;
            }
            do {
                SkinInfo fold = new SkinInfo();
                fold.path = metaCursor.getString(metaCursor.getColumnIndex("image_url"));
                int from = metaCursor.getInt(metaCursor.getColumnIndex("from_type"));

                fold.type = from;
                fold.description = metaCursor.getString(metaCursor.getColumnIndex("download_url"));
                fold.name = metaCursor.getString(metaCursor.getColumnIndex("thumb_url"));

                // Only type 1 entries are checked against the file system; a missing file drops
                // them from the result but leaves the row in the table.
                if (fold.type == 1) {
                    //判断资源是否存在
                    if (new File(fold.path).exists()) {
                        list.add(fold);
                    }
                } else {
                    list.add(fold);
                }
            } while (metaCursor.moveToNext());
        } catch (Exception ignore) {

        } finally {
            // Runs on every exit path, including the early return and swallowed errors, which
            // return whatever rows were collected so far.
            closeCursor(metaCursor);
        }
        return list;
    }

    public boolean isFavorite(SkinInfo skin) {
        // A null skin or an empty path returns false without opening the database.
        if (null == skin || TextUtils.isEmpty(skin.path)) {
            return false;
        }
        Cursor metaCursor = null;
        SQLiteDatabase db = openDatabase();
        try {
            metaCursor = db.query("favorite_skin", null, "image_url = ?", new String[] { skin.path }, null, null, null);
            if (metaCursor != null && metaCursor.moveToFirst()) {
                // Returning inside try still runs the finally block, so the count is released.
                return true;
            }
        } catch (Exception ignore) {

        } finally {
            closeCursor(metaCursor);
        }
        return false;
    }

    /**
     * Deletes every row whose image_url equals the path; nothing happens for a null skin or an
     * empty path.
     */
    public void removeFavorite(SkinInfo skin) {
        if (null == skin || TextUtils.isEmpty(skin.path)) {
            return;
        }
        SQLiteDatabase db = openDatabase();
        try {
            db.delete("favorite_skin", "image_url = ?", new String[] { skin.path });
        } catch (Exception ignore) {

        } finally {
            // There is no cursor to close; passing null only releases this operation's hold on the
            // database.
            closeCursor(null);
        }
    }

    public void addFavorite(SkinInfo skin) {
        if (null == skin || TextUtils.isEmpty(skin.path)) {
            return;
        }
        SQLiteDatabase db = openDatabase();
        try {
            // image_url is UNIQUE, so adding a path that is already saved replaces that row
            // instead of failing; the replacement gets a new _id and moves to the top of
            // getFavorites. The type is bound as a string and stored in the INTEGER column.
            db.execSQL("insert or replace into favorite_skin (image_url, from_type, download_url, thumb_url) values (?, ?, ?, ?)", new String[]{
                    skin.path, String.valueOf(skin.type), skin.description, skin.name
            });
        } catch (Exception ignore) {

        } finally {
            closeCursor(null);
        }
    }


}
