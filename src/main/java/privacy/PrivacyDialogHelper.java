/*
 * Shows a consent dialog that cannot be dismissed without a choice, and remembers an acceptance in
 * a private preferences file. Callers check shouldShow before calling show. Agreeing writes the
 * flag and then calls onAccepted. Declining only calls onDeclined and leaves the flag unset, so
 * the dialog returns on the next check. The neutral button opens the policy page with the
 * callback's config while the dialog stays up.
 */
package privacy;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;

import com.ijoysoft.privacy.PrivacyPolicyActivity;

import tool.keypad.locker.lockscreen.R;

/**
 * Asks for consent to the privacy policy until it is given once; the policy itself can be read
 * from the dialog.
 */
public class PrivacyDialogHelper {
    private static final String PREFS = "privacy";
    private static final String KEY_ACCEPTED = "accepted";

    public static boolean shouldShow(Context context) {
        return !context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_ACCEPTED, false);
    }

    public static void show(final Activity activity, ViewGroup container, boolean cancelable, int color,
                            final PrivacyCallback callback) {
        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.privacy_policy)
                .setMessage(R.string.privacy_message)
                .setCancelable(false)
                .setPositiveButton(R.string.privacy_agree, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_ACCEPTED, true).apply();
                        callback.onAccepted();
                    }
                })
                .setNegativeButton(R.string.privacy_decline, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        callback.onDeclined();
                    }
                })
                .setNeutralButton(R.string.privacy_policy, null)
                .show();
        // This is wired after show() because getButton returns null before the dialog exists. A
        // listener set on the button itself also bypasses the dialog's own dismiss-on-click.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener(v ->
                PrivacyPolicyActivity.start(activity, callback.getConfig()));
    }
}
