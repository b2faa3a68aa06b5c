/*
 * Opens any URL with ACTION_VIEW; when no activity can handle it, the exception is caught and only
 * logged.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 打开应用市场页面
 */
public class MarketUtils {

    public static void openMarket(Context context, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            context.startActivity(intent);
        } catch (Exception e) {
            LogUtils.error("MarketUtils", e);
        }
    }
}
