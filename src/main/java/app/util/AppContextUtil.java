/*
 * Static helpers around an Android Context: copying an Intent's action, data, type, extras and
 * URI-grant flags into a fresh Intent, reading a color or the locale, deciding right-to-left
 * layout, and starting an activity from any Context. The RTL answer combines isRtlConfig, which
 * reads the current configuration, with isRtlSupported, which reads the application's manifest
 * flags, so both must agree. No method keeps state; each reads only from the Context or Intent
 * passed in.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.view.View;

import locale.LocaleUtil;

import java.util.Locale;

public class AppContextUtil {

    /**
     * Returns an empty Intent when the source is null. Only the read and write URI-grant flags are
     * carried over; all other flags on the source, and any component or categories set on it, are
     * left off the copy.
     */
    public static Intent copyIntent(Intent intent) {
        Intent target = new Intent();
        if (intent != null) {
            target.setAction(intent.getAction());
            // setDataAndType is used because setData and setType each clear the other value.
            target.setDataAndType(intent.getData(), intent.getType());
            target.putExtras(intent);
            int flags = intent.getFlags();
            if (FlagUtil.hasFlag(flags, Intent.FLAG_GRANT_READ_URI_PERMISSION)) {
                target.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            if (FlagUtil.hasFlag(flags, Intent.FLAG_GRANT_WRITE_URI_PERMISSION)) {
                target.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
        }
        return target;
    }

    public static int getColor(Context context, int colorId) {
        return context.getResources().getColor(colorId);
    }

    public static boolean isRtlSupported(Context context) {
        return FlagUtil.hasFlag(context.getApplicationInfo().flags,
                ApplicationInfo.FLAG_SUPPORTS_RTL);
    }

    /**
     * Only the language prefix is matched, so any locale whose language code starts with "zh"
     * counts, whatever its region or script.
     */
    public static boolean isChineseLocale(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        boolean localeCheck = false;
        if (locale != null) {
            String language = locale.getLanguage();
            if (language != null && language.startsWith("zh")) {
                localeCheck = true;
            }
        }
        return localeCheck;
    }

    /**
     * True only when the configured locale reads right-to-left and the app's manifest also
     * declares RTL support.
     */
    public static boolean isLayoutRtl(Context context) {
        return isRtlConfig(context.getResources().getConfiguration()) && isRtlSupported(context);
    }

    @Deprecated
    public static boolean isRtlConfig(Configuration configuration) {
        // A non-null locale decides the direction, and the configuration's own direction is used
        // only when it is null.
        Locale locale = configuration.locale;
        int layoutDirectionFromLocale;
        if (locale != null) {
            layoutDirectionFromLocale = LocaleUtil.getLayoutDirection(locale);
        } else {
            layoutDirectionFromLocale = configuration.getLayoutDirection();
        }
        return layoutDirectionFromLocale == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * A non-Activity Context has no task to launch into, so FLAG_ACTIVITY_NEW_TASK is added; this
     * changes the caller's Intent object as well.
     */
    public static void startActivitySafely(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
