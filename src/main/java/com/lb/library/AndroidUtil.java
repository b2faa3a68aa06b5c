/*
 * Small activity helpers: start an activity by class from any context, finish one, and check the
 * signing certificate, which closes the app's task when it does not match.
 */
package com.lb.library;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

public class AndroidUtil {

    public static void start(Context context, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        // A non-activity context such as the application has no task to start into, so the
        // new-task flag is added for it.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void end(Activity activity) {
        activity.finish();
    }

    /**
     * Checks the app's signing certificate against the expected hash; on a mismatch the app ends here.
     */
    public static boolean verify(Activity activity, int expected) {
        boolean match = false;
        try {
            Signature[] signatures = activity.getPackageManager()
                    .getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            if (signatures != null) {
                for (Signature signature : signatures) {
                    // The OR keeps match true once any certificate's Signature.hashCode equals
                    // expected.
                    match |= signature.hashCode() == expected;
                }
            }
        } catch (Exception ignored) {
        }
        // A failure while reading the package info also leaves match false and ends the app.
        // finishAffinity closes this activity and the ones below it in its task.
        if (!match) {
            activity.finishAffinity();
        }
        return match;
    }
}
