/*
 * Null-safe string equality: two nulls are equal, one null is not.
 */
package app.util;

import android.text.TextUtils;

public class FormatUtil {

    public static boolean isEqual(String a, String b) {
        return TextUtils.equals(a, b);
    }
}
