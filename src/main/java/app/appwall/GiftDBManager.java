/*
 * Singleton data access for the app wall's gift table, built on a DatabaseHolder around
 * GiftDBOpenHelper. Writes use an upsert: update the row that matches a package name, and insert a
 * new row only when no row changed, which relies on package being UNIQUE in the schema. Multi-row
 * writes run in one transaction that is marked successful only at the end, so an exception is
 * logged and the transaction is left uncommitted. Every method pairs getDatabase with
 * dbHelper.release in finally. Reads map rows into GiftEntity through cursorToGift and then add
 * install and cache-file state.
 */
package app.appwall;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ijoysoft.appwall.GiftEntity;

import app.util.AppContextHolder;
import app.util.CloseUtil;
import app.util.FileUtil;
import app.util.ListUtils;
import app.util.TableSpec;

import java.util.ArrayList;
import java.util.List;

import storage.DatabaseHolder;

import tools.AppIconHelper;
import tools.CachePaths;
import tools.LogHelper;

public class GiftDBManager {
    /**
     * Built along with the instance, so the first getInstance call needs AppContextHolder to
     * already hold a context.
     */
    private DatabaseHolder dbHelper = new DatabaseHolder(new GiftDBOpenHelper(AppContextHolder.getInstance().getContext()));
    private static volatile GiftDBManager instance;

    private GiftDBManager() {

    }

    public static GiftDBManager getInstance() {
        if (instance == null) {
            synchronized (GiftDBManager.class) {
                if (instance == null) {
                    instance = new GiftDBManager();
                }
            }
        }
        return instance;
    }

    /**
     * Reads the current row by column name. Only type is looked up defensively: getColumnIndex
     * returns -1 when the column is absent, and then the entity keeps its default type. submitted
     * maps any nonzero integer to true.
     */
    private GiftEntity cursorToGift(Cursor cursor) {
        GiftEntity giftEntity = new GiftEntity();
        giftEntity.setIndex(cursor.getInt(cursor.getColumnIndex("_index")));
        giftEntity.setPackageName(cursor.getString(cursor.getColumnIndex("package")));
        giftEntity.setTitle(cursor.getString(cursor.getColumnIndex("title")));
        giftEntity.setDetails(cursor.getString(cursor.getColumnIndex("details")));
        giftEntity.setIcon(cursor.getString(cursor.getColumnIndex("icon")));
        giftEntity.setPoster(cursor.getString(cursor.getColumnIndex("poster")));
        giftEntity.setUrl(cursor.getString(cursor.getColumnIndex("url")));
        giftEntity.setVersion(cursor.getString(cursor.getColumnIndex("version")));
        giftEntity.setClicked(cursor.getInt(cursor.getColumnIndex("clicked")));
        giftEntity.setSubmitted(cursor.getInt(cursor.getColumnIndex("submitted")) != 0);
        giftEntity.setRCount(cursor.getInt(cursor.getColumnIndex("r_count")));
        giftEntity.setDCount(cursor.getInt(cursor.getColumnIndex("d_count")));
        giftEntity.setLCount(cursor.getInt(cursor.getColumnIndex("l_count")));
        giftEntity.setSCount(cursor.getInt(cursor.getColumnIndex("s_count")));
        giftEntity.setICount(cursor.getInt(cursor.getColumnIndex("i_count")));
        giftEntity.setBCount(cursor.getInt(cursor.getColumnIndex("b_count")));
        giftEntity.setTarget(cursor.getString(cursor.getColumnIndex("target")));
        int columnIndex = cursor.getColumnIndex("type");
        if (columnIndex != -1) {
            giftEntity.setType(cursor.getString(columnIndex));
        }
        return giftEntity;
    }

    /**
     * A package in both lists gets two updates in the same transaction, so its row ends with
     * clicked and submitted both 1. A package with no row is inserted with only that flag set, and
     * its other columns take the schema defaults.
     */
    public void markClickedAndSubmitted(List<String> clickedPackages, List<String> submittedPackages) {
        SQLiteDatabase database = null;
        try {
            database = dbHelper.getDatabase();
            database.beginTransaction();
            ContentValues values = new ContentValues();
            for (String pkg : clickedPackages) {
                // The ContentValues is reused, so clearing it stops the previous package's name
                // and flag from leaking into this row.
                values.clear();
                values.put("clicked", 1);
                if (database.update("gift", values, "package=?", new String[]{pkg}) <= 0) {
                    // package is added only for the insert; on update it is the WHERE key and
                    // stays as it is.
                    values.put("package", pkg);
                    database.insert("gift", null, values);
                }
            }
            for (String pkg : submittedPackages) {
                values.clear();
                values.put("submitted", 1);
                if (database.update("gift", values, "package=?", new String[]{pkg}) <= 0) {
                    values.put("package", pkg);
                    database.insert("gift", null, values);
                }
            }
            // Reached only if every write succeeded. On an exception this is skipped, and ending
            // the transaction discards the partial writes.
            database.setTransactionSuccessful();
        } catch (Exception ex) {
            LogHelper.error("GiftDBManager", ex);
        } finally {
            CloseUtil.endTransactionSafely(database);
            dbHelper.release();
        }
    }


    /**
     * saveSubmitted and saveCounts choose whether those columns are written. When a flag is false,
     * an updated row keeps its stored values and a newly inserted row gets the schema default 0.
     * For example, saveGifts(list, false, false) rewrites titles and URLs but leaves clicked and
     * r_count untouched.
     */
    public void saveGifts(List<GiftEntity> gifts, boolean saveSubmitted, boolean saveCounts) {
        SQLiteDatabase database = null;
        try {
            database = dbHelper.getDatabase();
            database.beginTransaction();
            ContentValues values = new ContentValues();
            for (GiftEntity gift : gifts) {
                values.clear();
                values.put("_index", gift.getIndex());
                values.put("title", gift.getTitle());
                values.put("details", gift.getDetails());
                values.put("icon", gift.getIcon());
                values.put("poster", gift.getPoster());
                values.put("url", gift.getUrl());
                values.put("version", gift.getVersion());
                values.put("type", gift.getType());
                values.put("target", gift.getTarget());
                if (saveSubmitted) {
                    values.put("submitted", gift.isSubmitted() ? 1 : 0);
                }
                if (saveCounts) {
                    values.put("clicked", gift.getClicked());
                    values.put("r_count", gift.getRCount());
                    values.put("d_count", gift.getDCount());
                    values.put("l_count", gift.getLCount());
                    values.put("s_count", gift.getSCount());
                    values.put("i_count", gift.getICount());
                    values.put("b_count", gift.getBCount());
                }
                // Zero rows updated means the package is new, so the same values plus package are
                // inserted.
                if (database.update("gift", values, "package=?", new String[]{gift.getPackageName()}) <= 0) {
                    values.put("package", gift.getPackageName());
                    database.insert("gift", null, values);
                }
            }
            database.setTransactionSuccessful();
        } catch (Exception ex) {
            LogHelper.error("GiftDBManager", ex);
        } finally {
            CloseUtil.endTransactionSafely(database);
            dbHelper.release();
        }
    }
    /**
     * Returns 0 both when no row has this version and when the query fails.
     */
    public int countGiftsByVersion(String version) {
        Cursor cursor = null;
        try {
            SQLiteDatabase database = dbHelper.getDatabase();
            cursor = database.rawQuery("select count(_id) from gift where version = ?", new String[]{version});
            if (cursor != null && cursor.moveToNext()) {
                return cursor.getInt(0);
            }
        } catch (Exception ex) {
            LogHelper.error("GameDBManager", ex);
        } finally {
            CloseUtil.closeCursor(cursor);
            dbHelper.release();
        }
        return 0;
    }

    /**
     * Rows come back ordered by stored _index, and index is then renumbered by position: stored 5,
     * 9 and 12 become 0, 1 and 2. Each gift also records whether its package is installed and
     * whether its icon and poster files exist in the cache. A failing query returns whatever rows
     * were read before the failure.
     */
    public List<GiftEntity> queryGiftsByVersion(Context context, String version) {
        List<GiftEntity> result = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase database = dbHelper.getDatabase();
            cursor = database.rawQuery("select * from gift where version = ? order by _index asc", new String[]{version});
            if (cursor != null) {
                int index = 0;
                while (cursor.moveToNext()) {
                    GiftEntity gift = cursorToGift(cursor);
                    gift.setIndex(index);
                    gift.setInstalled(AppIconHelper.isInstalled(context, gift.getPackageName()));
                    gift.setIconDownloaded(FileUtil.fileExists(CachePaths.getCachePath(gift.getIcon())));
                    // A gift without a poster counts as not downloaded, and no cache path is
                    // checked for it.
                    gift.setPosterDownloaded(gift.getPoster() != null && FileUtil.fileExists(CachePaths.getCachePath(gift.getPoster())));
                    ++index;
                    result.add(gift);
                }
            }
        } catch (Exception ex) {
            LogHelper.error("GiftDBManager", ex);
        } finally {
            CloseUtil.closeCursor(cursor);
            dbHelper.release();
        }
        // Decoration runs after the database is released and is skipped for an empty result.
        if (!result.isEmpty()) {
            GiftDecorator.decorate(context, result);
        }
        return result;
    }


    /**
     * A single update without a transaction. The spec supplies the table, the columns and the
     * WHERE clause, so with GiftTableSpec only clicked is written for the matching package.
     * Nothing is inserted when no row matches.
     */
    public void updateGift(GiftEntity gift, TableSpec<GiftEntity> spec) {
        try {
            SQLiteDatabase database = dbHelper.getDatabase();
            ContentValues values = new ContentValues();
            spec.fillValues(values, gift);
            database.update(spec.getTableName(), values, spec.getWhereClause(gift), spec.getWhereArgs(gift));
        } catch (Exception ex) {
            LogHelper.error("GiftDBManager", ex);
        } finally {
            dbHelper.release();
        }

    }

    public void updateGifts(List<GiftEntity> giftList, TableSpec<GiftEntity> spec) {
        // Returns before opening the database when ListUtils reports no items.
        if (ListUtils.size(giftList) == 0) {
            return;
        }
        SQLiteDatabase database = null;
        try {
            database = dbHelper.getDatabase();
            database.beginTransaction();
            ContentValues values = new ContentValues();
            for (GiftEntity giftEntity : giftList) {
                values.clear();
                spec.fillValues(values, giftEntity);
                // A plain update for each entity; gifts with no matching row are skipped rather
                // than inserted.
                database.update(spec.getTableName(), values, spec.getWhereClause(giftEntity), spec.getWhereArgs(giftEntity));
            }
            database.setTransactionSuccessful();
        } catch (Exception ex) {
            LogHelper.error("GiftDBManager", ex);
        } finally {
            CloseUtil.endTransactionSafely(database);
            dbHelper.release();
        }
    }
}
