/*
 * TableSpec for partial gift updates: it writes only the clicked count and matches rows by package
 * name. GiftDBManager.updateGift and updateGifts use it to fill ContentValues and build the WHERE
 * clause.
 */
package app.appwall;

import android.content.ContentValues;

import com.ijoysoft.appwall.GiftEntity;

import app.util.TableSpec;

public class GiftTableSpec implements TableSpec<GiftEntity> {
    @Override
    public String getTableName() {
        return "gift";
    }

    @Override
    public void fillValues(ContentValues contentValues, GiftEntity giftEntity) {
        contentValues.put("clicked", giftEntity.getClicked());
    }

    @Override
    public String[] getWhereArgs(GiftEntity giftEntity) {
        return new String[]{
                giftEntity.getPackageName()
        };
    }

    @Override
    public String getWhereClause(GiftEntity giftEntity) {
        return "package = ?";
    }
}
