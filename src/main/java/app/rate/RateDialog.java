/*
 * Builds and shows a bottom-anchored rating dialog whose middle part comes from a RateContent
 * provider. show2() picks the provider, or none, in which case the callback runs at once and
 * nothing is shown. The constructor and every configuration change rebuild the provider's view for
 * the current orientation and re-theme the dialog's views by id, while a static field tracks the
 * visible dialog. OK and back close it and run the callback 50 ms later; cancel only closes it,
 * and showing and dismissing are reported to DialogController.
 */
package app.rate;

import a4.RateContent;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ijoysoft.appwall.GiftEntity;
import com.lb.library.configuration.ConfigurationFrameLayout;

import app.util.AppContextUtil;
import app.util.DensityUtil;
import app.util.LogUtils;
import app.util.MainExecutor;
import app.util.NavigationBarUtils;
import app.util.RippleUtil;
import app.util.ScreenUtils;

import java.util.LinkedList;

import k5.ConfigurationChangeListener;

/**
 * 评分页面
 */
public class RateDialog extends Dialog implements DialogInterface.OnDismissListener, View.OnClickListener, DialogInterface.OnShowListener, ConfigurationChangeListener {
    /**
     * The dialog last created by show2(); cleared by dismissCurrent() and by onDismiss().
     */
    private static RateDialog current;
    private final Runnable callback;
    private final Activity activity;
    private final RateContent adProvider;
    private boolean lightTheme;
    private ConfigurationFrameLayout configurationLayout;
    private View contentView;

    public RateDialog(Activity activity, boolean lightTheme, Runnable callback, RateContent adProvider) {
        super(activity, com.ijoysoft.base.R.style.RateDialogStyle);
        this.callback = callback;
        this.lightTheme = lightTheme;
        this.activity = activity;
        this.adProvider = adProvider;
        setContentView(com.ijoysoft.base.R.layout.dialog_rate);
        contentView = findViewById(com.ijoysoft.base.R.id.dialog_rate);
        configurationLayout = findViewById(com.ijoysoft.base.R.id.configuration_layout);
        configurationLayout.setOnConfigurationChangeListener(this);
        // Called once by hand so the first layout matches the current orientation before any
        // change is reported.
        onConfigurationChanged(activity.getResources().getConfiguration());
        findViewById(com.ijoysoft.base.R.id.dialog_rate_cancel).setOnClickListener(this);
        findViewById(com.ijoysoft.base.R.id.dialog_rate_ok).setOnClickListener(this);
        setOnDismissListener(this);
        setOnShowListener(this);
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        configurationLayout.removeAllViews();
        View adView = adProvider.createView(ScreenUtils.isLandscape(configuration));
        if (null != adView) {
            configurationLayout.addView(adView, new FrameLayout.LayoutParams(-1, -2));
            // Theming starts at configurationLayout's parent, so the new provider view and the
            // surrounding dialog views are styled together. contentView is passed to setGone with
            // true when the provider made no view.
            applyThemeToChildren((ViewGroup) configurationLayout.getParent(), lightTheme);
        }
        NavigationBarUtils.setGone(contentView, adView == null);
    }

    /**
     * Breadth-first walk: the queue holds view groups, each child with a non-zero id is themed as
     * it is listed, and a dequeued group is themed by its own id, so the root is themed once and
     * each nested group twice in the same mode. Views without an id are skipped.
     */
    private void applyThemeToChildren(ViewGroup root, boolean lightTheme) {
        LinkedList<ViewGroup> list = new LinkedList<>();
        list.add(root);
        while (!list.isEmpty()) {
            ViewGroup group = list.remove(0);
            if (group.getId() != 0)
                applyThemeToView(group, group.getId(), lightTheme);
            int childCount = group.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View view = group.getChildAt(i);
                if (view.getId() != 0)
                    applyThemeToView(view, view.getId(), lightTheme);
                if (view instanceof ViewGroup) {
                    list.add((ViewGroup) view);
                }
            }
        }
    }

    /**
     * Maps known ids to a background or text color for the chosen mode, with emptyThem true
     * picking the light drawables and the L1 colors; views with other ids are left as they are.
     * Ids given text colors must belong to TextViews, or the cast fails.
     */
    private void applyThemeToView(View view, int viewId, boolean emptyThem) {
        if (viewId == com.ijoysoft.base.R.id.dialog_rate_content || viewId == com.ijoysoft.base.R.id.dialog_rate_background) {
            view.setBackgroundResource(emptyThem ? com.ijoysoft.base.R.drawable.dialog_rate_bg_light : com.ijoysoft.base.R.drawable.dialog_rate_bg);
        } else if (viewId == com.ijoysoft.base.R.id.dialog_rate_panel) {
            view.setBackgroundColor(emptyThem ? 0x1A000000 : 0xffffffff);
        } else if (viewId == com.ijoysoft.base.R.id.dialog_rate_title) {
            ((TextView) view).setTextColor(emptyThem ? 0xffffffff : 0xff000000);
        } else if (viewId == com.ijoysoft.base.R.id.dialog_rate_cancel || viewId == com.ijoysoft.base.R.id.dialog_rate_ok) {
            ((TextView) view).setTextColor(emptyThem ? 0xffffffff : 0xff000000);
            Drawable drawable = RippleUtil.createRippleRect(0, emptyThem ? 0x33FFFFFF : 0x1A000000);
            NavigationBarUtils.setBackground(view, drawable);
        } else if (viewId == com.ijoysoft.base.R.id.dialog_rate_line) {
            view.setBackgroundColor(emptyThem ? 0x26FFFFFF : 0x1A000000);
        } else if (viewId == com.ijoysoft.base.R.id.dialog_rate_divider) {
            view.setBackgroundColor(emptyThem ? 0xffF1F1F1 : 0x99000000);
        } else if (viewId == com.ijoysoft.base.R.id.content_text || viewId == com.ijoysoft.base.R.id.dialog_rate_message || viewId == com.ijoysoft.base.R.id.dialog_rate_tip) {
            ((TextView) view).setTextColor(AppContextUtil.getColor(view.getContext(), emptyThem ? com.ijoysoft.base.R.color.colorTextSecondL1 : com.ijoysoft.base.R.color.colorTextSecondL));
        } else if (viewId == com.ijoysoft.base.R.id.dialog_rate_cancel_text || viewId == com.ijoysoft.base.R.id.dialog_rate_ok_text) {
            ((TextView) view).setTextColor(AppContextUtil.getColor(view.getContext(), emptyThem ? com.ijoysoft.base.R.color.colorTextL1 : com.ijoysoft.base.R.color.colorTextL));
        } else if (viewId == com.ijoysoft.base.R.id.appwall_rate_top || viewId == com.ijoysoft.base.R.id.adContainer) {
            // The 40 dp corner radius is converted to pixels for the screen's density before the
            // round ripple is built.
            int radius = DensityUtil.dp2px(view.getContext(), 40.0F);
            Drawable drawable = RippleUtil.createRippleRoundRect(AppContextUtil.getColor(view.getContext(), emptyThem ? com.ijoysoft.base.R.color.colorL1 : com.ijoysoft.base.R.color.colorL), 0x26FFFFFF, radius);
            NavigationBarUtils.setBackground(view, drawable);
        }
    }

    /**
     * finally clears the field even when dismiss() throws, so a failed dialog is not kept.
     */
    public static void dismissCurrent() {
        try {
            if (current != null) current.dismiss();
        } catch (Exception e) {
            LogUtils.error("RateDialog", e);
        } finally {
            current = null;
        }
    }

    private void runCallbackDelayed() {
        // Posted 50 ms later on MainExecutor, so the callback runs after dismissCurrent() has
        // returned, not inside the click or back handler.
        MainExecutor.getInstance().postDelayed(this::runCallback, 50L);
    }

    private void runCallback() {
        if (null != callback) {
            callback.run();
        }
    }

    /**
     * Back works like OK: the dialog closes and the callback is scheduled; super is not called, so
     * the default cancel path is skipped.
     */
    @Override
    public void onBackPressed() {
        dismissCurrent();
        runCallbackDelayed();
    }

    /**
     * Cancel closes without running the callback, so a caller waiting on it gets nothing after a
     * cancel tap; other ids do nothing.
     */
    @Override
    public void onClick(View v) {
        if (com.ijoysoft.base.R.id.dialog_rate_ok == v.getId()) {
            dismissCurrent();
            runCallbackDelayed();
        } else if (com.ijoysoft.base.R.id.dialog_rate_cancel == v.getId()) {
            dismissCurrent();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Paired with onShow's onDialogShown call; clearing current here also covers dismissals
        // that bypass dismissCurrent().
        c4.DialogController.onDialogDismissed();
        current = null;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        c4.DialogController.onDialogShown();
    }

    @Override
    public void show() {
        // Styling runs after super.show() on every call, and only when a window exists.
        super.show();
        if (null != getWindow()) {
            styleWindow(getWindow());
        }
    }

    /**
     * Width -1 and height -2 are MATCH_PARENT and WRAP_CONTENT, so the dialog spans the screen
     * width at the bottom with 0.6 dim and no window animation. The transparent background set
     * first is then replaced by the theme's window drawable.
     */
    private void styleWindow(Window window) {
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = -1;
        params.height = -2;
        params.horizontalMargin = 0;
        params.gravity = Gravity.BOTTOM;
        params.dimAmount = 0.6f;
        params.windowAnimations = 0;
        window.setAttributes(params);
        window.setBackgroundDrawableResource(lightTheme ? com.ijoysoft.base.R.drawable.dialog_rate_window_light : com.ijoysoft.base.R.drawable.dialog_rate_window);
    }

    public static void show2(Activity activity, String source, boolean lightTheme, boolean testStyle, Runnable callback) {
        // Any of these means no dialog: the callback runs synchronously and no request is
        // recorded.
        if (!c4.DialogController.canShowDialog() || null == activity || activity.isFinishing()) {
            if (null != callback) {
                callback.run();
            }
            return;
        }
        // Rate wanted plus a gift gives RateGiftContent, rate alone gives RateOnlyContent, and
        // otherwise the request is recorded and GiftOnlyContent is used only if a gift exists. The
        // gift lookup happens only when testStyle is true.
        boolean showStyle = x3.RateManager.getInstance().shouldShowRate(source);
        GiftEntity entity = testStyle ? g4.AppWallManager.getInstance().getGiftLoader().findGift(new q4.GiftFilter(true)) : null;
        RateContent adProvider = null;
        if (showStyle) {
            if (null != entity) {
                adProvider = new a4.RateGiftContent(activity, source, entity);
            } else {
                adProvider = new a4.RateOnlyContent(activity, source);
            }
        } else {
            x3.RateManager.getInstance().recordRequest(source);
            if (null != entity) {
                adProvider = new a4.GiftOnlyContent(activity, entity);
            }
        }
        if (null != adProvider) {
            current = new RateDialog(activity, lightTheme, callback, adProvider);
            current.show();
        } else {
            // No provider means no dialog, so the caller is released at once.
            if (null != callback) {
                callback.run();
            }
        }
    }
}
