/*
 * Builds the shared popup dialog look: a background drawable, black button text on selector
 * backgrounds, and black title and message text at reduced alpha. It starts cancelable, and
 * callers override fields afterwards.
 */
package app.helpers;

import android.content.Context;
import android.graphics.Color;

import androidx.core.content.res.ResourcesCompat;

import dialog.DialogBuilder;

import tool.keypad.locker.lockscreen.R;

public class PopupMenuStyle {

    public static DialogBuilder.DialogConfig buildPopupMenu(Context context) {
        DialogBuilder.DialogConfig config = DialogBuilder.DialogConfig.create(context);
        config.background = ResourcesCompat.getDrawable(context.getResources(), R.drawable.popup_menu_bg, context.getTheme());
        config.cancelable = true;

        config.positiveColor = Color.BLACK;
        config.negativeColor = Color.BLACK;

        // Alpha 0xDB is 219/255, about 86% opaque, for the title. 0x8A is 138/255, about 54%, for
        // the message.
        config.titleColor = 0xDB000000;
        config.messageColor = 0x8A000000;

        config.positiveBackground = ResourcesCompat.getDrawable(context.getResources(), R.drawable.selector_item_bg_t_ab, context.getTheme());
        config.negativeBackground = ResourcesCompat.getDrawable(context.getResources(), R.drawable.selector_item_bg_t_ab, context.getTheme());
        return config;
    }
}
