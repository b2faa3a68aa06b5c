/*
 * Exposes one fixed integer resource id as a constant for other code.
 */
package app.attrs;

public final class ResourceIds {

    public static final int resourceId = 2131821294;

}
