/*
 * Shows a bottom-anchored rating dialog with a row of stars, an emoji preview, rate and cancel
 * buttons and an optional gift entry, and reports the outcome through ResultListener. A static
 * current reference tracks the dialog last created by showRateDialog; showRateDialog dismisses the
 * previous one, and dismissCurrent, dismissForActivity and onDismiss clear the reference. The
 * constructor builds the view tree through initLayout, which picks the portrait or landscape
 * layout, wires StarRatingView and the buttons, and themes every view that has an id. An
 * orientation change, seen either through the configuration listener or when the dialog regains
 * focus, rebuilds the tree. Star picks, button clicks and back presses update rating preferences
 * and statistics, dismiss the dialog, then notify the listener after a 50 ms delay.
 */
package app.rate;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.ijoysoft.appwall.GiftEntity;
import com.lb.library.configuration.ConfigurationLinearLayout;

import g4.AppWallManager;
import q4.GiftRequest;
import f4.RatePrefs;
import c4.StatisticsManager;
import t4.DebugConfig;
import l4.ImageLoader;
import s5.AnimationMath;
import x3.ColorIds;
import x3.DrawableIds;
import x3.LayoutIds;
import x3.RatingStore;
import x3.StringIds;
import x3.ThemeIds;
import x3.ViewIds;

import app.util.AppContextUtil;
import app.util.DensityUtil;
import app.util.LogUtils;
import app.util.MainExecutor;
import app.util.NavigationBarUtils;
import app.util.RippleUtil;
import app.util.ScreenUtils;
import app.util.StateListUtil;
import app.util.ToastUtils;

import k5.ConfigurationChangeListener;

import java.util.LinkedList;

public class RateDialog2 extends Dialog implements DialogInterface.OnDismissListener, View.OnClickListener, StarRatingView.StarSelectListener, DialogInterface.OnShowListener, ConfigurationChangeListener {
    /**
     * One emoji per star, indexed by the star index that onStarSelected receives.
     */
    private final int[] emojiResIds = new int[]{DrawableIds.EMOJI_1, DrawableIds.EMOJI_2, DrawableIds.EMOJI_3, DrawableIds.EMOJI_4, DrawableIds.EMOJI_5};
    private final ResultListener listener;
    private StarRatingView starView;
    private final Activity activity;
    private ImageView imageView;
    private TextView rateButton;
    private ScaleAnimation animation;
    /**
     * Orientation the current layout was built for; new readings are compared against it so the
     * tree is only rebuilt on a real change.
     */
    private boolean landscape;
    /**
     * Chooses both the window background drawable and the dark or light text and ripple colors
     * passed to themeChildren.
     */
    private boolean darkBackground;
    /**
     * True only when the caller asked for a gift and the app-wall gift config enables gifts.
     */
    private final boolean hasGift;
    /**
     * Its negation is passed to StatisticsManager.setRemindEnabled when the rate button is
     * pressed, or when cancel is pressed after a star pick.
     */
    private boolean remindEnabled;
    /**
     * Null when gifts are off or no gift was returned; in that case the gift stub is never
     * inflated.
     */
    private final GiftEntity giftEntity;

    /**
     * Walks the tree breadth-first, using the list as a queue. Each dequeued group is styled, then
     * each of its children is styled and any child group is queued so its own children are reached
     * later. Views whose id is 0 are skipped.
     */
    private void themeChildren(ViewGroup parent, boolean dark) {
        LinkedList<ViewGroup> groups = new LinkedList<>();
        groups.add(parent);
        while (!groups.isEmpty()) {
            ViewGroup parent2 = groups.remove(0);
            if (parent2.getId() != 0) {
                applyTextTheme(parent2, parent2.getId(), dark);
            }
            int count = parent2.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = parent2.getChildAt(i);
                if (child.getId() != 0) {
                    applyTextTheme(child, child.getId(), dark);
                }
                if (child instanceof ViewGroup) {
                    groups.add((ViewGroup) child);
                }
            }
        }
    }

    /**
     * Styles one view by its id, and ids not listed here are left untouched. The casts assume
     * every listed text id belongs to a TextView.
     */
    private void applyTextTheme(View child, int id, boolean dark) {
        // Header text color for dark mode; light mode replaces it with opaque white.
        int headerColor = 0x66FFFFFF;
        int radius;
        int colorId;
        int color;
        Context context;
        if (id == ViewIds.ID_HEADER) {
            GradientDrawable d = new GradientDrawable();
            d.setColor(dark ? 0x1AFFFFFF : 0x1A000000);
            radius = DensityUtil.dp(child.getContext(), 10.0f);
            float[] radiusArr = new float[8];
            // Round the corners facing the content: top-left in landscape, top-right otherwise
            if (this.landscape) {
                radiusArr[0] = radius;
                radiusArr[1] = radius;
            } else {
                radiusArr[2] = radius;
                radiusArr[3] = radius;
            }
            d.setCornerRadii(radiusArr);
            NavigationBarUtils.setBackground(child, d);
            TextView textView = (TextView) child;
            if (!dark) {
                headerColor = 0xFFFFFFFF;
            }
            textView.setTextColor(headerColor);
        } else if (id == ViewIds.ID_TEXT_NORMAL) {
            context = child.getContext();
            colorId = ColorIds.TEXT_SECONDARY_DARK;
            if (dark) {
                colorId = ColorIds.TEXT_SECONDARY_LIGHT;
            }
            color = AppContextUtil.getColor(context, colorId);
            ((TextView) child).setTextColor(color);
        } else if (id == ViewIds.ID_TEXT_ACCENT) {
            context = child.getContext();
            colorId = ColorIds.TEXT_PRIMARY_DARK;
            if (dark) {
                colorId = ColorIds.TEXT_PRIMARY_LIGHT;
            }
            color = AppContextUtil.getColor(context, colorId);
            ((TextView) child).setTextColor(color);
        } else if (id == ViewIds.ID_BUTTON_BG) {
            // Button background: a ripple round rect with a 40 dp radius, tinted with the photo
            // tint color of the chosen theme.
            radius = DensityUtil.dp(child.getContext(), 40.0f);
            NavigationBarUtils.setBackground(child, RippleUtil.createRippleRoundRect(AppContextUtil.getColor(child.getContext(), dark ? ColorIds.PHOTO_TINT_DARK : ColorIds.PHOTO_TINT_LIGHT), 0x26FFFFFF, radius));
        } else if (id == ViewIds.ID_TEXT_SMALL) {
            context = child.getContext();
            colorId = ColorIds.TEXT_SECONDARY_DARK;
            if (dark) {
                colorId = ColorIds.TEXT_SECONDARY_LIGHT;
            }
            color = AppContextUtil.getColor(context, colorId);
            ((TextView) child).setTextColor(color);
        } else if (id != ViewIds.ID_TEXT_HINT) {
            // Reached for every id not matched above except ID_TEXT_HINT, which falls to the last
            // branch. Only the rate and cancel buttons are styled here; any other id returns
            // unchanged.
            if (id != ViewIds.ID_RATE_BUTTON && id != ViewIds.ID_CANCEL_BUTTON) {
                return;
            }
            // Rate and cancel get an 8 dp rounded ripple and a two-color state list for their
            // text, both picked by theme.
            NavigationBarUtils.setBackground(child, RippleUtil.createRippleRoundRect(dark ? 0x1AFFFFFF : 0xFFEEEEEE, dark ? 0x1AFFFFFF : 0x1A000000, DensityUtil.dp(this.activity, 8.0f)));
            ((TextView) child).setTextColor(dark ? StateListUtil.createColorStateList(0xFFFFFFFF, 0x80FFFFFF) : StateListUtil.createColorStateList(0xFF4D4D4D, 0x604D4D4D));
        } else {
            context = child.getContext();
            colorId = ColorIds.TEXT_PRIMARY_DARK;
            if (dark) {
                colorId = ColorIds.TEXT_PRIMARY_LIGHT;
            }
            color = AppContextUtil.getColor(context, colorId);
            ((TextView) child).setTextColor(color);
        }
    }

    /**
     * Built once and reused for every star pick; it scales from 0 to full size over 300 ms.
     */
    private Animation createStarAnimation() {
        if (this.animation == null) {
            // The image scales about its center.
            this.animation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            this.animation.setInterpolator(new Interpolator() {

                @Override
                public float getInterpolation(float input) {
                    // The first half of the time goes to lerp from 1.0 toward 0.5, and the second
                    // half to lerp from 0.5 to 1.0. inverseLerp rescales each half to its own 0..1
                    // range first.
                    if (input < 0.5f) {
                        return AnimationMath.lerp(1.0f, 0.5f, AnimationMath.inverseLerp(0.0f, 0.5f, input));
                    }
                    return AnimationMath.lerp(0.5f, 1.0f, AnimationMath.inverseLerp(0.5f, 1.0f, input));
                }
            });
            this.animation.setDuration(300);
        }
        return this.animation;
    }

    /**
     * The dialog last created by showRateDialog. The dismiss helpers and onDismiss clear it.
     */
    private static RateDialog2 current;

    /**
     * The finally block clears current even when dismiss throws, so a failed dismiss does not
     * leave the reference set.
     */
    public static void dismissCurrent() {
        try {
            RateDialog2 rateDialog2 = current;
            if (rateDialog2 != null) {
                rateDialog2.dismiss();
            }
        } catch (Exception e) {
            LogUtils.e("RateDialog", e);
        } finally {
            current = null;
        }
    }

    /**
     * Dismisses only when the tracked dialog belongs to the given activity; a dialog of any other
     * activity stays open and tracked. An exception from dismiss is logged and leaves current set.
     */
    public static void dismissForActivity(Activity activity) {
        try {
            RateDialog2 rateDialog2 = current;
            if (rateDialog2 != null && rateDialog2.activity == activity) {
                rateDialog2.dismiss();
                current = null;
            }
        } catch (Exception e) {
            LogUtils.e("RateDialog", e);
        }
    }

    /**
     * Fills the inflated gift view with the gift's icon, title and details, and stores the gift as
     * a tag under ID_GIFT_TAG. The fallback branch of onClick reads that tag back to report the
     * gift click.
     */
    private void bindGiftView(GiftEntity g, View view) {
        ImageView img = view.findViewById(ViewIds.ID_GIFT_TAG);
        TextView info0 = view.findViewById(ViewIds.ID_TEXT_NORMAL);
        TextView info1 = view.findViewById(ViewIds.ID_TEXT_ACCENT);
        ImageLoader.load(img, g.getIconPath());
        info0.setText(g.getTitle());
        info1.setText(g.getDetails());
        view.setTag(ViewIds.ID_GIFT_TAG, g);
        view.setOnClickListener(this);
    }

    private void notifyResult(final boolean like, final boolean later) {
        if (this.listener != null) {
            this.listener.onResult(like, later);
        }
    }

    /**
     * The listener runs from a runnable posted 50 ms later. Every caller has already run
     * dismissCurrent by the time the listener sees the result.
     */
    private void notifyResultDelayed(final boolean like, final boolean later) {
        MainExecutor.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                notifyResult(like, later);
            }
        }, 50);
    }

    /**
     * Runs from the constructor and again on each orientation change. setContentView replaces the
     * whole tree, so a new StarRatingView is built, any earlier star pick is lost and the rate
     * button starts disabled again.
     */
    private void initLayout(boolean dark) {
        setContentView(this.landscape ? LayoutIds.LAYOUT_LANDSCAPE : LayoutIds.LAYOUT_PORTRAIT);
        imageView = findViewById(ViewIds.ID_IMAGE);
        starView = new StarRatingView((ViewGroup) findViewById(ViewIds.ID_STAR_LAYOUT));
        starView.setListener(this);
        rateButton = findViewById(ViewIds.ID_RATE_BUTTON);
        // Stays disabled until onStarSelected enables it.
        rateButton.setEnabled(false);
        TextView cancelButton = findViewById(ViewIds.ID_CANCEL_BUTTON);
        rateButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        ConfigurationLinearLayout layout = findViewById(ViewIds.ID_CONFIG_LAYOUT);
        layout.setOnConfigurationChangeListener(this);
        // Checks the activity's configuration against the orientation just used. If they differ,
        // onConfigurationChanged updates landscape and runs initLayout once more with the other
        // layout.
        onConfigurationChanged(this.activity.getResources().getConfiguration());
        if (this.giftEntity != null) {
            ViewStub giftStub = findViewById(ViewIds.ID_GIFT_STUB);
            // A stub that was already inflated has no parent, so it is inflated at most once per
            // tree.
            if (!(giftStub == null || giftStub.getParent() == null)) {
                View giftView = giftStub.inflate();
                if (giftView != null) {
                    bindGiftView(giftEntity, giftView);
                }
            }
        }
        // Theming runs last so the freshly inflated gift views are styled too.
        themeChildren(layout, dark);
    }

    /**
     * Anchors the dialog at the bottom, full width and content height, dims the activity behind it
     * by 0.6, and then sets the themed background drawable.
     */
    private void styleWindow(Window window) {
        window.setBackgroundDrawable(new ColorDrawable(0));
        // windowAnimations 0 turns window animations off.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.horizontalMargin = 0.0f;
        lp.dimAmount = 0.6f;
        lp.windowAnimations = 0;
        window.setAttributes(lp);
        int res = this.darkBackground ? DrawableIds.BACKGROUND_DARK : DrawableIds.BACKGROUND_LIGHT;
        window.setBackgroundDrawableResource(res);
    }

    /**
     * Does nothing for a null or finishing activity. Any tracked dialog is dismissed before the
     * new one is created and shown. darkBackground is the only theme flag passed to the
     * constructor.
     */
    public static void showRateDialog(Activity activity, ResultListener listener, boolean darkBackground, boolean darkMode, boolean hasGift, boolean remindEnabled) {
        if (activity != null && !activity.isFinishing()) {
            if (current != null) {
                current.dismiss();
            }
            current = new RateDialog2(activity, listener, darkBackground, hasGift, remindEnabled);
            current.show();
        }
    }

    public RateDialog2(Activity activity, ResultListener l, boolean darkBackground, boolean hasGift, boolean remindEnabled) {
        super(activity, ThemeIds.DIALOG_THEME);
        this.listener = l;
        this.activity = activity;
        this.darkBackground = darkBackground;
        // The gift is requested only when both conditions hold. A null result leaves the dialog
        // without a gift view.
        this.hasGift = hasGift && AppWallManager.getInstance().getGiftConfig().isGiftEnabled();
        this.remindEnabled = remindEnabled;
        this.giftEntity = this.hasGift ? AppWallManager.getInstance().getGiftManager().getGift(new GiftRequest(true)) : null;
        // Must be set before initLayout, which chooses the layout from it.
        this.landscape = ScreenUtils.isLandscape(activity.getResources().getConfiguration());
        initLayout(darkBackground);
        setOnDismissListener(this);
        setOnShowListener(this);
    }

    /**
     * index is the tapped star's position from StarRatingView and is mapped to the matching emoji;
     * for example, index 1 shows EMOJI_2, and a negative index falls back to the last emoji. At
     * index 3 or 4 (four or five stars) the rating is recorded and reminders are turned off. The
     * dialog is then dismissed and the listener gets like=true, later=false with no button press.
     * Lower picks wait for rate or cancel.
     */
    @Override
    public void onStarSelected(int index) {
        if (DebugConfig.isDebug()) {
            Log.i("RateDialog", "onRate index:" + index);
        }
        int res = this.emojiResIds[this.emojiResIds.length - 1];
        if (index >= 0) {
            res = this.emojiResIds[index % this.emojiResIds.length];
        }
        this.imageView.setImageResource(res);
        this.imageView.startAnimation(createStarAnimation());
        this.rateButton.setEnabled(true);
        Context context = getContext();
        if (index >= 3) {
            RatePrefs.setRated(true);
            StatisticsManager.onRated();
            StatisticsManager.setRemindEnabled(false);
            RatingStore.getInstance().markRated(context);
            dismissCurrent();
            notifyResultDelayed(true, false);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        boolean landscape = ScreenUtils.isLandscape(newConfig);
        if (LogUtils.DEBUG) {
            Log.e("RateDialog", "onViewConfigurationChanged landscape:" + landscape);
        }
        if (this.landscape != landscape) {
            this.landscape = landscape;
            initLayout(this.darkBackground);
        }
    }

    @Override
    public void onBackPressed() {
        dismissCurrent();
        notifyResultDelayed(false, true);
    }

    @Override
    public void onClick(View v) {
        if (ViewIds.ID_CANCEL_BUTTON == v.getId()) {
            if (starView.getSelectedIndex() >= 0) {
                ToastUtils.show(getContext(), StringIds.RATE_MESSAGE);
                RatePrefs.setRated(false);
                StatisticsManager.onRateClick();
                StatisticsManager.setRemindEnabled(!this.remindEnabled);
            }
            dismissCurrent();
            notifyResultDelayed(false, true);
        } else if (ViewIds.ID_RATE_BUTTON == v.getId()) {
            ToastUtils.show(getContext(), StringIds.RATE_MESSAGE);
            RatePrefs.setRated(false);
            StatisticsManager.onRateClick();
            StatisticsManager.setRemindEnabled(!this.remindEnabled);
            dismissCurrent();
            notifyResultDelayed(true, false);
        } else {
            Object tag = v.getTag(ViewIds.ID_GIFT_TAG);
            if (tag instanceof GiftEntity) {
                AppWallManager.getInstance().onGiftClick((GiftEntity) tag);
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        StatisticsManager.onDialogDismissed();
        if (current == this) {
            current = null;
        }
    }

    @Override
    public void onShow(DialogInterface dialog) {
        StatisticsManager.onDialogShown();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (!hasFocus || this.activity == null) {
            return;
        }
        boolean landscape = ScreenUtils.isLandscape(this.activity);
        if (LogUtils.DEBUG) {
            Log.e("RateDialog", "onWindowFocusChanged landscape:" + landscape);
        }
        if (this.landscape != landscape) {
            this.landscape = landscape;
            initLayout(this.darkBackground);
        }
    }

    @Override
    public void show() {
        super.show();
        if (getWindow() != null) {
            styleWindow(getWindow());
        }
    }

    /**
     * like=true, later=false comes from the rate button or a four- or five-star pick; like=false,
     * later=true comes from cancel or back.
     */
    public interface ResultListener {
        void onResult(boolean like, boolean later);
    }
}
