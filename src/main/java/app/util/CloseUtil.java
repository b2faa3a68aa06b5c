/*
 * Null-tolerant closing of Cursor and SQLiteDatabase objects; closeQuietly closes the cursor
 * before the database, and a database still inside a transaction has that transaction ended before
 * it is closed.
 */
package app.util;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class CloseUtil {

    public static void closeQuietly(Cursor cursor, SQLiteDatabase database) {
        closeCursor(cursor);
        closeDatabase(database);
    }

    public static void closeCursor(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    public static void closeDatabase(SQLiteDatabase database) {
        if (database != null && database.isOpen()) {
            // Unless setTransactionSuccessful was called on the open transaction, ending it here
            // rolls its changes back.
            if (database.inTransaction()) {
                database.endTransaction();
            }
            database.close();
        }
    }

    public static void endTransactionSafely(SQLiteDatabase database) {
        if (database != null && database.inTransaction()) {
            database.endTransaction();
        }
    }
}
