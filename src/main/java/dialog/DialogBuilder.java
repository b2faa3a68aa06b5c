/*
 * Two kinds of dialog. The static show turns a DialogConfig of texts, colours, backgrounds and
 * listeners into a shown AlertDialog, styling the buttons only after show, once AlertDialog has
 * created them. An instance shows the apply-wallpaper layout and forwards taps on its three
 * choices. For that path, setOnItemClickListener must be called before any choice is tapped.
 */
package dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import tool.keypad.locker.lockscreen.R;

/**
 * Shows a two-button dialog described by a {@link DialogConfig}.
 */
public class DialogBuilder {

    /**
     * A colour of 0 and a null drawable both mean the theme's default. cancelable and
     * canceledOnTouchOutside start as true.
     */
    public static class DialogConfig {
        public Drawable background;
        public Drawable positiveBackground;
        public Drawable negativeBackground;
        public boolean cancelable = true;
        public boolean canceledOnTouchOutside = true;
        public int titleColor;
        public int messageColor;
        public int positiveColor;
        public int negativeColor;
        public String title;
        public String message;
        public String positiveText;
        public String negativeText;
        public DialogInterface.OnClickListener onPositiveClick;
        public DialogInterface.OnClickListener onNegativeClick;
        public DialogInterface.OnKeyListener onKeyListener;

        /**
         * The context argument is not read; each call returns a fresh config with the defaults.
         */
        public static DialogConfig create(Context context) {
            return new DialogConfig();
        }
    }

    public static AlertDialog show(Activity activity, DialogConfig config) {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(config.title)
                .setMessage(config.message)
                .setPositiveButton(config.positiveText, config.onPositiveClick)
                .setNegativeButton(config.negativeText, config.onNegativeClick)
                .setCancelable(config.cancelable)
                .setOnKeyListener(config.onKeyListener)
                .create();
        // Set on the created dialog, since the builder offers no touch-outside option.
        dialog.setCanceledOnTouchOutside(config.canceledOnTouchOutside);
        if (config.background != null) {
            // The window exists once create has run, so its background can be replaced before
            // showing.
            dialog.getWindow().setBackgroundDrawable(config.background);
        }
        dialog.show();
        // getButton returns the buttons only after show, which is why styling comes after it.
        style(dialog.getButton(DialogInterface.BUTTON_POSITIVE), config.positiveColor, config.positiveBackground);
        style(dialog.getButton(DialogInterface.BUTTON_NEGATIVE), config.negativeColor, config.negativeBackground);
        return dialog;
    }

    /**
     * A 0 colour keeps the theme's text colour, so fully transparent black cannot be picked. A
     * null background keeps the default one.
     */
    private static void style(Button button, int color, Drawable background) {
        if (color != 0) {
            button.setTextColor(color);
        }
        if (background != null) {
            button.setBackground(background);
        }
    }

    private Activity activity;
    private View.OnClickListener onItemClickListener;

    /**
     * The preview's apply dialog: lock screen, home screen, or both. A tap is passed on to the
     * item click listener and closes the dialog.
     */
    public DialogBuilder(Activity activity) {
        this.activity = activity;
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void show() {
        // The layout is passed by resource id and inflated when the dialog is shown. So the
        // findViewById calls below work only after show.
        final AlertDialog dialog = new AlertDialog.Builder(activity).setView(R.layout.dialog_apply_wallpaper).create();
        dialog.show();
        // One listener serves all three choices: it closes the dialog first, then passes on the
        // tapped view so the receiver can tell lock, home and both apart by its id.
        View.OnClickListener forward = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                onItemClickListener.onClick(v);
            }
        };
        for (int id : new int[]{R.id.lock, R.id.home, R.id.lock_home}) {
            dialog.findViewById(id).setOnClickListener(forward);
        }
    }
}
