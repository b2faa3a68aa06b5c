/*
 * Exposes one fixed integer resource id as a constant for other code.
 */
package app.ids;

public final class ThemeResourceIds {

    public static final int resourceId = 2131755070;

}
