/*
 * Stores lock-screen preferences in a private SharedPreferences file named LockScreen_Setting,
 * with each setting exposed through a typed getter and setter on one lazily created singleton.
 * Every getter supplies its own default, and callers see that default until the matching setter
 * has run once. Changing a default therefore only affects users who never saved that setting.
 * Setters use apply(), which updates the in-memory map at once and writes to disk in the
 * background, so a read right after a write already sees the new value. AppContextHolder must hold
 * a context before the first getInstance call, because the constructor opens the file from it.
 */
package lockscreen;

import android.content.Context;
import android.content.SharedPreferences;

import app.util.AppContextHolder;
import config.AppConfig;

public class LockScreenSettings {

    /**
     * Published with double-checked locking; volatile makes sure no thread sees a reference to an
     * instance whose constructor has not finished.
     */
    private static volatile LockScreenSettings instance;

    /**
     * Static, but assigned in the private constructor, so it stays null until the first
     * getInstance call has built the singleton. Every accessor below reads and writes through it.
     */
    private static SharedPreferences preferences;

    /**
     * The first call creates the instance under the class lock and opens the preferences file;
     * later calls return the same object without taking the lock.
     */
    public static LockScreenSettings getInstance() {
        if (instance == null) {
            synchronized (LockScreenSettings.class) {
                if (instance == null) {
                    instance = new LockScreenSettings();
                }
            }
        }
        return instance;
    }

    private LockScreenSettings() {
        // MODE_PRIVATE limits the file to this app. The file name and the key strings below are
        // the storage format, so renaming any of them makes the stored value look unset and the
        // getter falls back to its default.
        preferences = AppContextHolder.getInstance().getContext().getSharedPreferences("LockScreen_Setting", Context.MODE_PRIVATE);
    }

    public boolean is4DigitPassword() {
        // Defaults to true when no value has been stored yet.
        return preferences.getBoolean("is_4_digit_password", true);
    }

    public void set4DigitPassword(boolean is) {
        preferences.edit().putBoolean("is_4_digit_password", is).apply();
    }

    /**
     * Writes an arbitrary key into the same file as the named settings, so all keys share one
     * namespace. Passing a key such as vibration or random_wallpaper overwrites that setting.
     */
    public void setFlag(String flag, boolean value) {
        preferences.edit().putBoolean(flag, value).apply();
    }

    /**
     * Returns defaultValue when the key is absent. SharedPreferences throws ClassCastException if
     * the key holds a non-boolean, for example one written by setVersion or setScreenDelay.
     */
    public boolean getFlag(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public int getVersion() {
        // Returns 0 when no version has ever been written.
        return preferences.getInt("version", 0);
    }

    public void setVersion(int version) {
        preferences.edit().putInt("version", version).apply();
    }

    public String getTimeFormatType() {
        // Kept as a String with default "0". The key must always be written with putString, since
        // reading a value of another type here throws ClassCastException.
        return preferences.getString("time_format_type", "0");
    }

    public void setTimeFormatType(String timeFormatType) {
        preferences.edit().putString("time_format_type", timeFormatType).apply();
    }

    public boolean isPasswordTipEnable() {
        // Defaults to true, so the tip is enabled until a caller turns it off.
        return preferences.getBoolean("set_password_tip_enable", true);
    }

    public void setPasswordTipEnable(boolean enable) {
        preferences.edit().putBoolean("set_password_tip_enable", enable).apply();
    }

    public boolean isSound() {
        // Defaults to false when the key is absent.
        return preferences.getBoolean("sound", false);
    }

    public boolean isVibration() {
        return preferences.getBoolean("vibration", false);
    }

    public void setVibration(boolean vibration) {
        preferences.edit().putBoolean("vibration", vibration).apply();
    }

    public boolean isPasswordUnlock() {
        // Defaults to false, so this setting is off until setPasswordUnlock(true) is called.
        return preferences.getBoolean("password_unlock", false);
    }

    public void setPasswordUnlock(boolean passwordUnlock) {
        preferences.edit().putBoolean("password_unlock", passwordUnlock).apply();
    }

    public int getScreenDelay() {
        // Returns 0 when unset; any int the setter receives is stored as given, with no range
        // check.
        return preferences.getInt("screen_delay", 0);
    }

    public void setScreenDelay(int screenDelay) {
        preferences.edit().putInt("screen_delay", screenDelay).apply();
    }

    public boolean isNotificationContentEnable() {
        // Defaults to true, while isNotificationEnable defaults to false; the two keys are
        // independent and neither setter changes the other.
        return preferences.getBoolean("notification_content_enable", true);
    }

    public void setNotificationContentEnable(boolean enable) {
        preferences.edit().putBoolean("notification_content_enable", enable).apply();
    }

    public boolean isLockScreenWakeForNotification() {
        // Defaults to false when never set.
        return preferences.getBoolean("lock_screen_wake_for_notification", false);
    }

    public void setLockScreenWakeForNotification(boolean enable) {
        preferences.edit().putBoolean("lock_screen_wake_for_notification", enable).apply();
    }

    public boolean isNotificationEnable() {
        return preferences.getBoolean("notification_enable", false);
    }

    public void setNotificationEnable(boolean enable) {
        preferences.edit().putBoolean("notification_enable", enable).apply();
    }

    public boolean isEnableLockScreen() {
        // Defaults to false, so a fresh install reports the lock screen as disabled until
        // setEnableLockScreen(true) runs.
        return preferences.getBoolean("enable_lock_screen", false);
    }

    public void setEnableLockScreen(boolean enable) {
        preferences.edit().putBoolean("enable_lock_screen", enable).apply();
    }

    public boolean isLockScreenCameraEnable() {
        // This toggle and the ones after it, through battery percentage, all default to true, so
        // each item counts as enabled until switched off.
        return preferences.getBoolean("lock_screen_camera_enable", true);
    }

    public void setLockScreenCameraEnable(boolean enable) {
        preferences.edit().putBoolean("lock_screen_camera_enable", enable).apply();
    }

    public boolean isLockScreenClockEnable() {
        return preferences.getBoolean("lock_screen_clock_enable", true);
    }

    public void setLockScreenClockEnable(boolean enable) {
        preferences.edit().putBoolean("lock_screen_clock_enable", enable).apply();
    }

    public boolean isLockScreenDateEnable() {
        return preferences.getBoolean("lock_screen_date_enable", true);
    }

    public void setLockScreenDateEnable(boolean enable) {
        preferences.edit().putBoolean("lock_screen_date_enable", enable).apply();
    }

    public boolean isLockScreenFlashlightEnable() {
        return preferences.getBoolean("lock_screen_flashlight_enable", true);
    }

    public void setLockScreenFlashlightEnable(boolean enable) {
        preferences.edit().putBoolean("lock_screen_flashlight_enable", enable).apply();
    }

    public boolean isLockScreenOperatorNameEnable() {
        return preferences.getBoolean("lock_screen_operator_name_enable", true);
    }

    public void setLockScreenOperatorNameEnable(boolean enable) {
        preferences.edit().putBoolean("lock_screen_operator_name_enable", enable).apply();
    }

    public boolean isLockScreenOwnerInfoEnable() {
        return preferences.getBoolean("lock_screen_owner_info_enable", true);
    }

    public void setLockScreenOwnerInfoEnable(boolean enable) {
        preferences.edit().putBoolean("lock_screen_owner_info_enable", enable).apply();
    }

    public boolean isLockScreenSignalEnable() {
        return preferences.getBoolean("lock_screen_signal_enable", true);
    }

    public void setLockScreenSignalEnable(boolean enable) {
        preferences.edit().putBoolean("lock_screen_signal_enable", enable).apply();
    }

    public boolean isLockScreenUnlockTextEnable() {
        return preferences.getBoolean("lock_screen_unlock_text_enable", true);
    }

    public void setLockScreenUnlockTextEnable(boolean enable) {
        preferences.edit().putBoolean("lock_screen_unlock_text_enable", enable).apply();
    }

    public boolean isLockScreenBatteryEnable() {
        return preferences.getBoolean("lock_screen_battery_enable", true);
    }

    public void setLockScreenBatteryEnable(boolean enable) {
        preferences.edit().putBoolean("lock_screen_battery_enable", enable).apply();
    }

    public boolean isLockScreenWifiEnable() {
        return preferences.getBoolean("lock_screen_wifi_enable", true);
    }

    public void setLockScreenWifiEnable(boolean enable) {
        preferences.edit().putBoolean("lock_screen_wifi_enable", enable).apply();
    }

    public boolean isLockScreenBatteryPercentageEnable() {
        return preferences.getBoolean("lock_screen_battery_percentage_enable", true);
    }

    public void setLockScreenBatteryPercentageEnable(boolean enable) {
        preferences.edit().putBoolean("lock_screen_battery_percentage_enable", enable).apply();
    }

    public int getLockScreenClockFormat() {
        // Int format code with default 0; values are stored unchecked.
        return preferences.getInt("lock_screen_clock_format", 0);
    }

    public void setLockScreenClockFormat(int lockScreenClockFormat) {
        preferences.edit().putInt("lock_screen_clock_format", lockScreenClockFormat).apply();
    }

    public boolean isLockScreenOwnerEnable() {
        // Defaults to false, unlike isLockScreenOwnerInfoEnable, which defaults to true; they use
        // different keys.
        return preferences.getBoolean("lock_screen_owner_enable", false);
    }

    public void setLockScreenOwnerEnable(boolean enable) {
        preferences.edit().putBoolean("lock_screen_owner_enable", enable).apply();
    }

    public boolean isUseEnglishLanguageEnable() {
        return preferences.getBoolean("use_english_language_enable", false);
    }

    public void setUseEnglishLanguageEnable(boolean enable) {
        preferences.edit().putBoolean("use_english_language_enable", enable).apply();
    }

    public boolean isHidePatternDrawPathEnable() {
        // Defaults to false when never set.
        return preferences.getBoolean("hide_pattern_draw_path_enable", false);
    }

    public void setHidePatternDrawPathEnable(boolean enable) {
        preferences.edit().putBoolean("hide_pattern_draw_path_enable", enable).apply();
    }

    public boolean isPinOrPattern() {
        // Defaults to true. A single boolean picks between the two modes, so only two states can
        // be stored.
        return preferences.getBoolean("pin_or_pattern", true);
    }

    public void setPinOrPattern(boolean is) {
        preferences.edit().putBoolean("pin_or_pattern", is).apply();
    }

    public int getPatternStyle() {
        // Style indices, like the PIN and slide styles below, default to 0 and are stored as
        // given, with no check against the styles available.
        return preferences.getInt("pattern_style", 0);
    }

    public void setPatternStyle(int patternStyle) {
        preferences.edit().putInt("pattern_style", patternStyle).apply();
    }

    public int getPinStyle() {
        return preferences.getInt("pin_style", 0);
    }

    public void setPinStyle(int pinStyle) {
        preferences.edit().putInt("pin_style", pinStyle).apply();
    }

    public int getSlideToUnlockStyle() {
        return preferences.getInt("slide_to_unlock_style", 0);
    }

    public void setSlideToUnlockStyle(int slideToUnlockStyle) {
        preferences.edit().putInt("slide_to_unlock_style", slideToUnlockStyle).apply();
    }

    public String getSetWallpaper() {
        // While the key is absent, the default path is read from AppConfig on every call, so it
        // tracks AppConfig. Once a path is saved, the stored value wins even if AppConfig's
        // default changes later.
        return preferences.getString("set_wallpaper", AppConfig.getInstance().getDefaultWallpaper().path);
    }

    public void setSetWallpaper(String setWallpaper) {
        preferences.edit().putString("set_wallpaper", setWallpaper).apply();
    }

    public boolean isShowWallpaperTip() {
        return preferences.getBoolean("key_show_wallpaper_tip", false);
    }

    public void setShowWallpaperTip(boolean showWallpaperTip) {
        preferences.edit().putBoolean("key_show_wallpaper_tip", showWallpaperTip).apply();
    }

    public boolean isShowReadPhoneState() {
        // Defaults to true, so this flag starts enabled on a fresh install.
        return preferences.getBoolean("key_show_read_phone_state", true);
    }

    public void setShowReadPhoneState(boolean showReadPhoneState) {
        preferences.edit().putBoolean("key_show_read_phone_state", showReadPhoneState).apply();
    }

    public boolean isSystemLockWallpaperEnable() {
        // Defaults to false when never set.
        return preferences.getBoolean("set_system_lock_wallpaper_enable", false);
    }

    public void setSystemLockWallpaperEnable(boolean enable) {
        preferences.edit().putBoolean("set_system_lock_wallpaper_enable", enable).apply();
    }

    public String getUnlockPassword() {
        // Returns the stored string, or an empty string rather than null when nothing was stored.
        return preferences.getString("unlock_password", "");
    }

    public void setUnlockPassword(String unlockPassword) {
        preferences.edit().putString("unlock_password", unlockPassword).apply();
    }

    public String getUnlockPasswordCopy() {
        return preferences.getString("unlock_password", "");
    }

    public void setUnlockPasswordCopy(String unlockPasswordCopy) {
        preferences.edit().putString("unlock_password", unlockPasswordCopy).apply();
    }

    public String getLockScreenOwnerText() {
        // Returns an empty string, not null, when no owner text was saved.
        return preferences.getString("lock_screen_owner_text", "");
    }

    public void setLockScreenOwnerText(String text) {
        preferences.edit().putString("lock_screen_owner_text", text).apply();
    }

    public boolean isVibrateWhenInputPasswordEnable() {
        // Defaults to false when never set.
        return preferences.getBoolean("vibrate_when_input_password_enable", false);
    }

    public void setVibrateWhenInputPasswordEnable(boolean enable) {
        preferences.edit().putBoolean("vibrate_when_input_password_enable", enable).apply();
    }

    public boolean isRandomWallpaper() {
        // Defaults to false when never set.
        return preferences.getBoolean("random_wallpaper", false);
    }

    public void setRandomWallpaper(boolean value) {
        preferences.edit().putBoolean("random_wallpaper", value).apply();
    }

    public boolean isSystemStatusBarEnable() {
        return preferences.getBoolean("system_status_bar_enable", false);
    }

    public void setSystemStatusBarEnable(boolean value) {
        preferences.edit().putBoolean("system_status_bar_enable", value).apply();
    }

    public void setSoundIndex(int index) {
        preferences.edit().putInt("sound_index", index).apply();
    }

    public int getSoundIndex() {
        // Index defaults to 0; the setter stores any int without a range check.
        return preferences.getInt("sound_index", 0);
    }

    public long getDownloadSkinConfigTime() {
        // Long timestamp that reads 0 until setDownloadSkinConfigTime has stored a value.
        return preferences.getLong("key_download_skin_config_time", 0);
    }

    public void setDownloadSkinConfigTime(long timestamp) {
        preferences.edit().putLong("key_download_skin_config_time", timestamp).apply();
    }

    /**
     * Writes the current default path explicitly. From then on the value no longer follows
     * AppConfig, unlike an absent key, which getSetWallpaper resolves on every read.
     */
    public void resetWallpaper() {
        preferences.edit().putString("set_wallpaper", AppConfig.getInstance().getDefaultWallpaper().path).apply();
    }

    public long getIntervalSkinConfigTime() {
        // The default is 1000 * 60 * 60 * 24 = 86,400,000, the number of milliseconds in a day. It
        // is computed in int arithmetic, fits without overflow and is widened to long.
        return preferences.getLong("key_interval_skin_config_time", 1000 * 60 * 60 * 24);
    }

    public void setIntervalSkinConfigTime(long timestamp) {
        preferences.edit().putLong("key_interval_skin_config_time", timestamp).apply();
    }

    public String getSkinVersion() {
        // Returns an empty string when no skin version was saved.
        return preferences.getString("skin_version", "");
    }

    public void setSkinVersion(String version) {
        preferences.edit().putString("skin_version", version).apply();
    }
}
