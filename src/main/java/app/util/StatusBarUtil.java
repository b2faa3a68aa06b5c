/*
 * Configures a window's status and navigation bars: their colors, whether content is laid out
 * beneath them, and whether their icons are dark. The Activity overloads only unwrap the window.
 * setStatusBarColor and setBarsStyle draw the bar backgrounds with explicit colors and system UI
 * visibility flags from API 22, fall back to translucent window flags on API 19 to 21, and do
 * nothing below that; applyTransparentNavigationBar switches at API 21 instead. fitViewToStatusBar
 * sets a view's height to the status bar height so content under a transparent bar can be offset.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Insets;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import graphics.ColorUtil;

public class StatusBarUtil {

    public static void applyTransparentStatusBar(Activity activity) {
        applyTransparentStatusBar(activity.getWindow());
    }

    public static void setStatusBarMode(Activity activity, boolean light) {
        setStatusBarMode(activity.getWindow(), light);
    }

    public static void setBarsStyle(Activity activity, boolean statusLight, int statusColor,
                                  boolean shouldApplyNavColor, boolean navLight, int navColor) {
        setBarsStyle(activity.getWindow(), statusLight, statusColor, shouldApplyNavColor,
                navLight, navColor);
    }

    /**
     * Transparent here means color 0 with dark icons off, through setStatusBarMode.
     */
    public static void applyTransparentStatusBar(Window window) {
        setStatusBarMode(window, false);
    }

    /**
     * light only toggles dark status bar icons; the color is always 0, fully transparent.
     */
    public static void setStatusBarMode(Window window, boolean light) {
        setStatusBarColor(window, light, 0);
    }

    public static void setStatusBarColor(Window window, boolean shouldDarken, int overlayColor) {
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= 22) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // FLAG_TRANSLUCENT_STATUS overrides a custom status bar color, so it must be cleared
            // for setStatusBarColor to show.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(overlayColor);
            int oldUi = window.getDecorView().getSystemUiVisibility();
            // LAYOUT_FULLSCREEN lets content draw under the status bar, and LAYOUT_STABLE keeps
            // the reported insets steady when bars show or hide.
            int ui = oldUi | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            window.getDecorView().setSystemUiVisibility(ui);
            setLightStatusBar(window, shouldDarken, overlayColor);
        } else if (sdkInt >= 19) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * transparentNav decides whether content extends under the navigation bar and whether navLight
     * and navColor are used at all; when it is false, both are ignored and only the status
     * translucency flag is cleared.
     */
    public static void setBarsStyle(Window window, boolean statusLight, int statusColor,
                                  boolean transparentNav, boolean navLight, int navColor) {
        int sdkInt = Build.VERSION.SDK_INT;
        int translucentFlags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (sdkInt >= 22) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            int oldUi = window.getDecorView().getSystemUiVisibility();
            int ui = oldUi | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            if (transparentNav) {
                ui |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
                translucentFlags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                        | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
            }
            window.clearFlags(translucentFlags);
            window.getDecorView().setSystemUiVisibility(ui);
            window.setStatusBarColor(statusColor);
            // The navigation bar color is set to 0 here in both cases; navColor is applied later
            // only through setLightBarsStyle when transparentNav is true.
            window.setNavigationBarColor(0); // 实现导航栏透明
            if (sdkInt >= 29) {
                // From API 29 the system may add a scrim behind a transparent navigation bar for
                // contrast; turning enforcement off keeps it fully transparent.
                window.setNavigationBarContrastEnforced(false);
            }
            if (transparentNav) {
                setLightBarsStyle(window, statusLight, statusColor, navLight, navColor);
            } else {
                setLightStatusBar(window, statusLight, statusColor);
            }
        } else if (sdkInt >= 19) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (transparentNav) {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            }
        }
    }

    /**
     * Does nothing below KitKat, for a null view, or for a view without a parent. The height is
     * first set from ScreenUtils; on API P and later inside an Activity, a posted check reads the
     * real window insets after layout and enlarges the view if needed.
     */
    public static void fitViewToStatusBar(final View view) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT || view == null) {
            return;
        }
        ViewParent viewParent = view.getParent();
        if (viewParent == null) {
            return;
        }
        final Context context = view.getContext();
        final int statusBarHeight = ScreenUtils.getStatusBarHeight(context);
        final ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null) {
            lp.height = statusBarHeight;
            view.setLayoutParams(lp);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && context instanceof Activity){
            // Posting defers the read until after the view is attached; before that
            // getRootWindowInsets returns null, which the check below handles.
            view.post(new Runnable() {
                @Override
                public void run() {
                    WindowInsets insets = view.getRootWindowInsets();
                    if (insets == null) {
                        return;
                    }
                    int realHeight = 0;
                    // The top system window inset is tried first on API Q and later; if it yields
                    // nothing, the cutout's safe top inset is used.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        Insets rawInsets = insets.getSystemWindowInsets();
                        if (rawInsets != null) {
                            realHeight = rawInsets.top;
                        }
                    }
                    if (realHeight <= 0) { // 通过DisplayCutout获取状态栏高度
                        DisplayCutout displayCutout = insets.getDisplayCutout();
                        if (displayCutout != null) {
                            realHeight = displayCutout.getSafeInsetTop();
                        }
                    }
                    // 通过WindowInsets获取的高度可能偏小
                    if (realHeight > statusBarHeight + DensityUtil.dpToPx(context, 3.0F)) {
                        // Reached only when the inset exceeds statusBarHeight by more than 3dp, so
                        // the view only grows. Example at density 3: with statusBarHeight 63px the
                        // limit is 72px, so an inset of 72 keeps 63 while 73 resizes the view to
                        // 73.
                        if (lp != null) {
                            lp.height = realHeight;
                            view.setLayoutParams(lp);
                        }
                    }
                }
            });
        }
    }

    public static void applyTransparentNavigationBar(Activity activity) {
        applyTransparentNavigationBar(activity.getWindow());
    }

    /**
     * Also adds LAYOUT_FULLSCREEN, so content runs under the status bar as well as the navigation
     * bar; below API 19 nothing changes.
     */
    public static void applyTransparentNavigationBar(Window window) {
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= 21) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            int oldUi = window.getDecorView().getSystemUiVisibility();
            int newUi = FlagUtil.addFlags(oldUi, View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            // Clearing this flag always leaves light-coloured navigation icons on the transparent
            // bar, whatever was set before.
            newUi = FlagUtil.removeFlags(newUi, View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            window.getDecorView().setSystemUiVisibility(newUi);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setNavigationBarColor(Color.TRANSPARENT);
            if (sdkInt >= 29) {
                window.setNavigationBarContrastEnforced(false);
            }
        } else {
            if (sdkInt >= 19) {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            }
        }
    }

    public static void setLightStatusBar(Activity activity, boolean light) {
        setLightStatusBar(activity.getWindow(), light);
    }

    public static void setLightStatusBar(Window window, boolean light) {
        setLightStatusBar(window, light, 0);
    }

    /**
     * shouldDarken adds the light-status-bar flag, which darkens the icons, but that flag is
     * honoured only from API M. On API 22 the icons stay light, so a darkened color is used
     * instead: overlayColor blended with black at alpha 0x33 (51 of 255).
     */
    public static void setLightStatusBar(Window window, boolean shouldDarken, int overlayColor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            int oldUi = window.getDecorView().getSystemUiVisibility();
            int ui = shouldDarken ? FlagUtil.addFlags(oldUi, View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
                    : FlagUtil.removeFlags(oldUi, View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            window.getDecorView().setSystemUiVisibility(ui);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && shouldDarken) {
                window.setStatusBarColor(ColorUtil.blendColors(0x33000000, overlayColor));
            } else {
                window.setStatusBarColor(overlayColor);
            }
        }
    }

    /**
     * Like setLightStatusBar with the navigation bar added. The light-navigation flag is honoured
     * only from API O, so on earlier versions navLight sets a flag the system ignores while
     * navColor is still applied; the darkening blend applies to the status bar only.
     */
    public static void setLightBarsStyle(Window window, boolean statusLight, int statusColor,
                                              boolean navLight, int navColor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            int oldUi = window.getDecorView().getSystemUiVisibility();
            int ui = statusLight ? FlagUtil.addFlags(oldUi, View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) :
                    FlagUtil.removeFlags(oldUi, View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            ui = navLight ? FlagUtil.addFlags(ui, View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR) :
                    FlagUtil.removeFlags(ui, View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            window.getDecorView().setSystemUiVisibility(ui);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && statusLight) {
                window.setStatusBarColor(ColorUtil.blendColors(0x33000000, statusColor));
            } else {
                window.setStatusBarColor(statusColor);
            }
            window.setNavigationBarColor(navColor);
        }
    }
}
