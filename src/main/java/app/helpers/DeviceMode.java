/*
 * getMode is fixed at 0, so isModeDefault always returns true and isModeAlt always returns false.
 */
package app.helpers;

/**
 * @Description Mode
 */
public class DeviceMode {

    public static int getMode() {
        return 0;
    }

    public static boolean isModeDefault() {
        return getMode() == 0;
    }

    public static boolean isModeAlt() {
        return getMode() == 1;
    }

}
