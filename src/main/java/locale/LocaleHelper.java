/*
 * A static switch, set by the app, chooses the locale. wrap pushes that locale into a context's
 * resources in place. applyLanguage does the same for the application, then recreates the activity
 * so its views load the new strings.
 */
package locale;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Applies the app's language: English when the switch says so, else the system's.
 */
public class LocaleHelper {

    public interface LanguageSwitch {
        boolean isEnglishEnabled();
    }

    /**
     * Until it is set, or when it is set to null, isEnglish is false and the system locale is
     * used.
     */
    private static LanguageSwitch languageSwitch;

    public static void setLanguageSwitch(LanguageSwitch languageSwitch) {
        LocaleHelper.languageSwitch = languageSwitch;
    }

    public static boolean isEnglish() {
        return languageSwitch != null && languageSwitch.isEnglishEnabled();
    }

    public static Locale getLocale() {
        return isEnglish() ? Locale.ENGLISH : Locale.getDefault();
    }

    public static void updateConfiguration(Context context, Configuration config) {
        config.setLocale(getLocale());
        // Changes the given context's resources in place rather than creating a new context.
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
    }

    public static Context wrap(Context context) {
        updateConfiguration(context, context.getResources().getConfiguration());
        // Returns the same context, which BaseActivity passes on to attachBaseContext.
        return context;
    }

    public static void applyLanguage(Activity activity) {
        // The application context is updated first, so strings read outside activities change too.
        // recreate then rebuilds the activity, and its attachBaseContext applies the locale again.
        wrap(activity.getApplicationContext());
        activity.recreate();
    }
}
