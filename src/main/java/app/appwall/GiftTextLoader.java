/*
 * Overwrites a gift's title and details with string resources, and keeps the stored text when a
 * resource is empty.
 */
package app.appwall;

import android.content.Context;
import android.text.TextUtils;

import com.ijoysoft.appwall.GiftEntity;

import app.util.LogUtils;

public class GiftTextLoader {
    private int[] detailsResIds;
    private int titleResId;

    public GiftTextLoader(int titleResId, int[] detailsResIds) {
        this.titleResId = titleResId;
        this.detailsResIds = detailsResIds;
    }

    public void applyTextResources(Context context, int index, GiftEntity gift) {
        try {
            String title = context.getString(titleResId);
            if (!TextUtils.isEmpty(title)) {
                gift.setTitle(title);
            }
            int[] ids = detailsResIds;
            // Details rotate through the array by index: with three ids, index 4 picks ids[1]. An
            // empty array or a negative index throws here, the exception is logged, and only the
            // title is applied.
            String details = context.getString(ids[index % ids.length]);
            if (!TextUtils.isEmpty(details)) {
                gift.setDetails(details);
            }
        } catch (Exception ex) {
            LogUtils.logError("GiftLanguage", ex);
        }
    }
}
