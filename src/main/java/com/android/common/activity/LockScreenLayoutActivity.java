/*
 * Previews and edits the lock-screen clock style and the owner text shown on the lock screen. One
 * of four clock layouts is inflated into clockLayout according to the saved format, and its digit
 * and date views are filled through ClockFormatter, while four example tiles show the current time
 * in each style. Tapping a tile saves that format, rebuilds the preview and asks LockWindowManager
 * to refresh the live lock view. A bottom settings panel can be dragged between two heights and
 * snaps open or shut on release. The owner-info button collapses that panel and expands an owner
 * editor, whose cancel and ok buttons reverse this, and ok also persists the edits.
 */
package com.android.common.activity;

import app.helpers.ClockFormatter;
import app.lockscreen.LockWindowManager;
import app.ads.AdManager;
import app.skin2.SkinManager;
import app.util.AppContextHolder;
import app.util.DensityUtil;
import app.util.KeyboardUtils;
import app.util.NotchUtil;
import app.util.ScreenUtils;
import lockscreen.LockScreenSettings;
import lockscreen.MinuteTimer;
import lockscreen.TextLengthLimiter;

import android.Manifest;
import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.android.common.view.ClockFormatExample;
import com.android.common.view.CustomToolbarLayout;
import com.android.ijoysoftlib.base.BaseActivity;

import config.AppConfig;

import permission.PermissionUtils;


import image.ImageLoader;

import tool.keypad.locker.lockscreen.R;

import java.util.Locale;

/**
 * The activity itself is the click handler for the tiles and buttons, the touch handler for the
 * settings panel, the layout listener on the owner editor's view tree and the per-minute listener,
 * so all of these callbacks share the fields below.
 */
public class LockScreenLayoutActivity extends BaseActivity implements OnClickListener, OnTouchListener, OnGlobalLayoutListener, MinuteTimer.MinuteListener {

    private AppCompatImageView wallpaperView;
    private ClockFormatExample example1, example2, example3, example4;
    private ViewGroup clockLayout;
    private ImageView timeNum1View, timeNum2View, timeNum3View, timeNum4View;
    private TextView weekView, monthView, ownerView;
    private ViewGroup settingView;
    /**
     * Pixel heights of the settings panel; setSettingHeight keeps currentSettingHeight between min
     * and max, and both dragging and the snap animation start from it.
     */
    private int minSettingHeight;
    private int maxSettingHeight;
    private int currentSettingHeight;
    private ValueAnimator settingAnimator;
    /**
     * Full expanded height of the owner editor in pixels; setOwnerLayoutFraction scales it by a
     * 0..1 fraction.
     */
    private int ownerLayoutHeight;
    private ViewGroup ownerParentLayout;
    private ViewGroup ownerLayout;

    private EditText ownerEdit;
    private AppCompatImageView ownerSwitch;

    private ValueAnimator ownerAnimator;

    private GestureDetector gestureDetector;
    private float flingVelocityY;
    /**
     * Y of the last ACTION_DOWN on the settings panel, used as the drag reference on each move.
     */
    private float touchStartY;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lock_screen_layout;
    }

    @Override
    protected void initView(Bundle state) {
        setupStatusBar(false);
        NotchUtil.setNotchScreen(this);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        clockLayout = findViewById(R.id.clock_layout);
        // Must run before setClockImages, updateDateStyle and refreshOwnerText below, because it
        // assigns the digit, week, month and owner view fields those calls write to.
        inflateClockLayout();
        AdManager.setRestartGiftPending(true);
        // dp values become pixels, e.g. at density 2.0 the panel spans 144px to 634px, and the
        // owner editor opens to 584px; the panel starts fully extended.
        minSettingHeight = DensityUtil.dpToPx(this, 72.0F);
        currentSettingHeight = maxSettingHeight = DensityUtil.dpToPx(this, 317.0F);
        ownerLayoutHeight = DensityUtil.dpToPx(this, 292.0F);
        gestureDetector = new GestureDetector(this, new FlingGestureListener());
        CustomToolbarLayout toolbarLayout = findViewById(R.id.custom_toolbar_layout);
        toolbarLayout.setupToolbar(this, "", R.drawable.vector_back_white, new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        wallpaperView = findViewById(R.id.wallpaper);
        example1 = findViewById(R.id.example_1);
        example1.setOnClickListener(this);
        example2 = findViewById(R.id.example_2);
        example2.setOnClickListener(this);
        example3 = findViewById(R.id.example_3);
        example3.setOnClickListener(this);
        example4 = findViewById(R.id.example_4);
        example4.setOnClickListener(this);
        settingView = findViewById(R.id.setting);
        settingView.setOnTouchListener(this);
        findViewById(R.id.lock_screen_owner_info).setOnClickListener(this);
        ownerParentLayout = findViewById(R.id.owner_parent_layout);
        ownerLayout = findViewById(R.id.owner_layout);
        ownerEdit = findViewById(R.id.owner_edit);
        // The limiter is given 20 and the edit field it watches.
        ownerEdit.addTextChangedListener(new TextLengthLimiter(20, ownerEdit));
        // Lets onGlobalLayout notice the soft keyboard opening or closing while the owner text is
        // edited; onDestroy removes it.
        ownerEdit.getViewTreeObserver().addOnGlobalLayoutListener(this);
        // The editor is seeded from the saved owner text, the switch from the saved enable flag,
        // and editability then follows the switch.
        ownerEdit.setText(LockScreenSettings.getInstance().getLockScreenOwnerText());
        ownerSwitch = findViewById(R.id.owner_switch);
        ownerSwitch.setOnClickListener(this);
        ownerSwitch.setSelected(LockScreenSettings.getInstance().isLockScreenOwnerEnable());
        setOwnerEditable(ownerSwitch.isSelected());
        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.ok).setOnClickListener(this);
        loadWallpaper();
        ClockFormatter.setClockImages(timeNum1View, timeNum2View, timeNum3View, timeNum4View);
        updateDateStyle();
        refreshOwnerText();
        refreshTime();
        // Highlights the tile that matches the format already used to inflate the preview.
        selectExample(LockScreenSettings.getInstance().getLockScreenClockFormat());
        // The registration is undone in onDestroy.
        MinuteTimer.getInstance().addListener(this);
    }

    @Override
    public void onMinuteChange() {
        refreshClockViews();
    }

    @SuppressLint("InflateParams")
    private void inflateClockLayout() {
        View view;
        int clockFormat = LockScreenSettings.getInstance().getLockScreenClockFormat();
        if (clockFormat == 1) {
            view = getLayoutInflater().inflate(R.layout.layout_clock_format_2, null);
        } else if (clockFormat == 2) {
            view = getLayoutInflater().inflate(R.layout.layout_clock_format_3, null);
        } else if (clockFormat == 3) {
            view = getLayoutInflater().inflate(R.layout.layout_clock_format_4, null);
        } else {
            view = getLayoutInflater().inflate(R.layout.layout_clock_format_1, null);
        }
        clockLayout.removeAllViews();
        clockLayout.addView(view);
        timeNum1View = view.findViewById(R.id.lock_time_num1);
        timeNum2View = view.findViewById(R.id.lock_time_num2);
        timeNum3View = view.findViewById(R.id.lock_time_num3);
        timeNum4View = view.findViewById(R.id.lock_time_num4);
        weekView = view.findViewById(R.id.lock_week);
        monthView = view.findViewById(R.id.lock_month);
        ownerView = view.findViewById(R.id.owner);
    }

    private void updateDateStyle() {
        // Format 3 uses the short weekday and date; every other format uses the full form.
        if (LockScreenSettings.getInstance().getLockScreenClockFormat() == 3) {
            ClockFormatter.setShortWeekdayAndDate(weekView, monthView);
        } else {
            ClockFormatter.setFullWeekdayAndDate(weekView, monthView);
        }
    }

    /**
     * Picks a wallpaper path, either a random skin or the saved one. It falls back to the
     * configured default when the path is empty, or when it is not an asset and storage permission
     * is missing. The result is then loaded at full screen size into the background view.
     */
    private void loadWallpaper() {
        if (null == wallpaperView) {
            return;
        }
        String wallpaperPath;
        if (LockScreenSettings.getInstance().isRandomWallpaper()) {
            wallpaperPath = SkinManager.getInstance().getRandomSkin().path;
        } else {
            wallpaperPath = LockScreenSettings.getInstance().getSetWallpaper();
        }
        if (TextUtils.isEmpty(wallpaperPath)) {
            wallpaperPath = AppConfig.getInstance().getConfig().defaultWallpaper;
        } else if (!wallpaperPath.contains("android_asset") && !PermissionUtils.hasPermission(AppContextHolder.getInstance().getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // Without storage permission only bundled asset wallpapers can be loaded
            wallpaperPath = AppConfig.getInstance().getConfig().defaultWallpaper;
            // The fallback is also saved, so later reads of the setting return the default rather
            // than the unreadable path.
            LockScreenSettings.getInstance().setSetWallpaper(AppConfig.getInstance().getConfig().defaultWallpaper);
        }
        ImageLoader.loadWallpaper(this, wallpaperPath, ScreenUtils.getScreenWidth(AppContextHolder.getInstance().getContext()),
            ScreenUtils.getScreenHeight(AppContextHolder.getInstance().getContext()), wallpaperView, null);
    }

    /**
     * Shared by the minute tick and style changes: redraws the preview digits and date, then the
     * four example tiles.
     */
    private void refreshClockViews() {
        ClockFormatter.setClockImages(timeNum1View, timeNum2View, timeNum3View, timeNum4View);
        updateDateStyle();
        refreshTime();
    }

    /**
     * Splits the current time into four digits for the tiles. In 24-hour mode 14:07 gives 1, 4, 0,
     * 7. In 12-hour mode characters 0, 1, 3 and 4 of the formatted string are parsed, so it must
     * be two digits, a separator, then two digits, e.g. "02:07" gives 0, 2, 0, 7.
     */
    private void refreshTime() {
        int hourTen;
        int hourUnit;
        int minuteTen;
        int minuteUnit;
        // Each tile gets its own gravity index 0 to 3, matching the style it previews.
        example1.setLayoutGravity(0);
        example2.setLayoutGravity(1);
        example3.setLayoutGravity(2);
        example4.setLayoutGravity(3);
        if (ClockFormatter.is24HourFormat()) {
            Time t = new Time();
            t.setToNow();
            hourTen = t.hour / 10;
            hourUnit = t.hour % 10;
            minuteTen = t.minute / 10;
            minuteUnit = t.minute % 10;
        } else {
            hourTen = Integer.parseInt(ClockFormatter.getTwelveHourTime().substring(0, 1));
            hourUnit = Integer.parseInt(ClockFormatter.getTwelveHourTime().substring(1, 2));
            minuteTen = Integer.parseInt(ClockFormatter.getTwelveHourTime().substring(3, 4));
            minuteUnit = Integer.parseInt(ClockFormatter.getTwelveHourTime().substring(4, 5));
        }
        example1.setDate1(String.format(Locale.getDefault(), "%d%d:%d%d", hourTen, hourUnit, minuteTen, minuteUnit));
        example2.setDate1(String.format(Locale.getDefault(), "%d%d:%d%d", hourTen, hourUnit, minuteTen, minuteUnit));
        // Style 3 stacks hours above minutes, e.g. "14\n07", instead of one "14:07" line.
        example3.setDate1(String.valueOf(hourTen) + hourUnit + "\n" + minuteTen + minuteUnit);
        example4.setDate1(String.format(Locale.getDefault(), "%d%d:%d%d", hourTen, hourUnit, minuteTen, minuteUnit));
        example1.setDate2(ClockFormatter.getFullWeekday() + ", " + ClockFormatter.getFormattedDate());
        example2.setDate2(ClockFormatter.getFullWeekday() + ", " + ClockFormatter.getFormattedDate());
        example3.setDate2(ClockFormatter.getFullWeekday() + ", " + ClockFormatter.getFormattedDate());
        // Style 4 shows the upper-cased short weekday above the month-day, unlike the
        // weekday-and-date line of the other three.
        example4.setDate2(ClockFormatter.getShortWeekday().toUpperCase() + "\n" + ClockFormatter.getMonthDay());
    }

    /**
     * The owner line is shown only when the feature is enabled and the saved text is non-empty;
     * the text is set either way, so it is ready if it later becomes visible.
     */
    private void refreshOwnerText() {
        boolean ownerEnable = LockScreenSettings.getInstance().isLockScreenOwnerEnable();
        String ownerText = LockScreenSettings.getInstance().getLockScreenOwnerText();
        boolean visible = ownerEnable && !TextUtils.isEmpty(ownerText);

        if (!visible) {
            ownerView.setVisibility(View.GONE);
        } else {
            ownerView.setVisibility(View.VISIBLE);
        }
        ownerView.setText(ownerText);
    }

    private void setOwnerEditable(boolean editable) {
        ownerEdit.setEnabled(editable);
        // Disabled text is drawn in black at half alpha (0x80), and the caret is moved to the end
        // of any existing text.
        ownerEdit.setTextColor(editable ? 0xFF000000 : 0x80000000);
        ownerEdit.setSelection(ownerEdit.getText().length());
    }

    /**
     * Opens or closes the owner editor over 300ms by animating a 0..1 height fraction. A running
     * animation is cancelled first, and because its listener stays attached, its cancel callback
     * snaps the layout to that animation's own target before the new one starts. The new run
     * always begins at 0 or 1.
     */
    private void animateOwnerLayout(final boolean visible) {
        if (null != ownerAnimator && ownerAnimator.isRunning()) {
            ownerAnimator.cancel();
        }
        ownerAnimator = visible ? ValueAnimator.ofFloat(0, 1) : ValueAnimator.ofFloat(1, 0);
        ownerAnimator.setDuration(300);
        ownerAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        ownerAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOwnerLayoutFraction((float) animation.getAnimatedValue());
            }
        });
        ownerAnimator.addListener(new AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The view is made visible at the start so the growth is seen even when it was
                // GONE after a previous close.
                ownerLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // On finishing, a close hides the view and the exact end fraction is applied, so
                // no partial height is left by the last frame.
                ownerLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
                setOwnerLayoutFraction(visible ? 1 : 0);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                ownerLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
                setOwnerLayoutFraction(visible ? 1 : 0);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        ownerAnimator.start();
    }

    /**
     * Sets the editor height to ownerLayoutHeight times the fraction, e.g. 584px at 0.5 gives
     * 292px.
     */
    private void setOwnerLayoutFraction(float fraction) {
        LayoutParams layoutParams = ownerLayout.getLayoutParams();
        layoutParams.height = (int) (ownerLayoutHeight * fraction);
        ownerLayout.setLayoutParams(layoutParams);
    }

    /**
     * Animates the panel from its current height to max (extend) or min over 300ms. Starting from
     * currentSettingHeight lets a release continue from wherever the drag left the panel.
     */
    private void animateSettingHeight(final boolean extend) {
        if (null != settingAnimator && settingAnimator.isRunning()) {
            // Its listener is dropped first, so the cancel does not snap to the old target.
            settingAnimator.removeAllListeners();
            settingAnimator.cancel();
        }
        settingAnimator = extend ? ValueAnimator.ofInt(currentSettingHeight, maxSettingHeight)
            : ValueAnimator.ofInt(currentSettingHeight, minSettingHeight);
        settingAnimator.setDuration(300);
        settingAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        settingAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                setSettingHeight(value);
            }
        });
        settingAnimator.addListener(new AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Applies the exact target when the animation finishes, so the last interpolated
                // frame cannot leave the height short of it.
                setSettingHeight(extend ? maxSettingHeight : minSettingHeight);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                setSettingHeight(extend ? maxSettingHeight : minSettingHeight);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        settingAnimator.start();
    }

    /**
     * Clamps the height into [min, max] and records it as current, e.g. with 144 and 634, a
     * request of 700 gives 634 and one of 100 gives 144.
     */
    private void setSettingHeight(int height) {
        LayoutParams layoutParams = settingView.getLayoutParams();
        currentSettingHeight = Math.min(maxSettingHeight, Math.max(minSettingHeight, height));
        layoutParams.height = currentSettingHeight;
        settingView.setLayoutParams(layoutParams);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.example_1) {
            chooseLockStyle(0);
        } else if (view.getId() == R.id.example_2) {
            chooseLockStyle(1);
        } else if (view.getId() == R.id.example_3) {
            chooseLockStyle(2);
        } else if (view.getId() == R.id.example_4) {
            chooseLockStyle(3);
        } else if (view.getId() == R.id.lock_screen_owner_info) {
            animateSettingHeight(false);
            animateOwnerLayout(true);
        } else if (view.getId() == R.id.owner_switch) {
            ownerSwitch.setSelected(!ownerSwitch.isSelected());
            setOwnerEditable(ownerSwitch.isSelected());
            if (ownerSwitch.isSelected()) {
                KeyboardUtils.showKeyboard(ownerEdit, this);
            } else {
                KeyboardUtils.hideKeyboard(ownerEdit, this);
            }
        } else if (view.getId() == R.id.cancel) {
            KeyboardUtils.hideKeyboard(ownerEdit, this);
            animateSettingHeight(true);
            animateOwnerLayout(false);
            // Reloading from settings discards any unsaved text or switch change before the editor
            // is reopened.
            ownerEdit.setText(LockScreenSettings.getInstance().getLockScreenOwnerText());
            ownerSwitch.setSelected(LockScreenSettings.getInstance().isLockScreenOwnerEnable());
            setOwnerEditable(ownerSwitch.isSelected());
        } else if (view.getId() == R.id.ok) {
            KeyboardUtils.hideKeyboard(ownerEdit, this);
            animateSettingHeight(true);
            animateOwnerLayout(false);
            // Both values are saved before refreshOwnerText and the lock window update, because
            // those read them back from LockScreenSettings.
            LockScreenSettings.getInstance().setLockScreenOwnerText(ownerEdit.getText().toString());
            LockScreenSettings.getInstance().setLockScreenOwnerEnable(ownerSwitch.isSelected());
            refreshOwnerText();
            LockWindowManager.getInstance().updateOwnerText();
        }
    }

    /**
     * For an index from 0 to 3 exactly one tile is selected; any other value leaves all four
     * unselected.
     */
    private void selectExample(int index) {
        example1.setSelected(index == 0);
        example2.setSelected(index == 1);
        example3.setSelected(index == 2);
        example4.setSelected(index == 3);
    }

    /**
     * The format is saved before inflating, because inflateClockLayout and updateDateStyle read it
     * from settings. refreshOwnerText is needed again because the new layout brings a fresh owner
     * view.
     */
    private void chooseLockStyle(int index) {
        selectExample(index);
        LockScreenSettings.getInstance().setLockScreenClockFormat(index);
        inflateClockLayout();
        refreshClockViews();
        refreshOwnerText();
        LockWindowManager.getInstance().refreshLockView();
    }

    @Override
    protected void onDestroy() {
        MinuteTimer.getInstance().removeListener(this);
        // removeOnGlobalLayoutListener exists only from API 16, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (null != ownerEdit) {
                ownerEdit.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        }
        super.onDestroy();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Every event goes to the gesture detector so fling velocity is recorded, whatever the
        // switch below does.
        gestureDetector.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStartY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger above the down point grows the panel, e.g. current 400, start
                // 300 and y 280 gives 420 before clamping.
                int height = (int) (currentSettingHeight + (touchStartY - event.getY()));
                setSettingHeight(height);
                break;
            case MotionEvent.ACTION_UP:
                // Snaps open when the height is above the midpoint, e.g. with 144 and 634 the
                // midpoint is 389, so 400 extends and 380 collapses.
                animateSettingHeight(currentSettingHeight > (minSettingHeight + maxSettingHeight) / 2f);
                break;
        }
        // Returning true consumes the down event, which is what keeps move and up events arriving
        // at this listener.
        return true;
    }

    @Override
    public void onGlobalLayout() {
        Rect rect = new Rect();
        ownerEdit.getWindowVisibleDisplayFrame(rect);
        int keypadHeight = ownerEdit.getRootView().getHeight() - rect.bottom;
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) ownerParentLayout.getLayoutParams();
        // Treat a covered area of at least 200px as an open soft keyboard
        if (keypadHeight >= 200) {
            if (layoutParams.height == rect.bottom) {
                // Returning when the height already matches avoids setting the layout params
                // again, which would start another layout pass and another call here.
                return;
            }
            layoutParams.height = rect.bottom;
        } else {
            if (layoutParams.height == LayoutParams.MATCH_PARENT) {
                return;
            }
            layoutParams.height = LayoutParams.MATCH_PARENT;
        }
        ownerParentLayout.setLayoutParams(layoutParams);
    }

    /**
     * Records the vertical velocity of each fling in flingVelocityY and otherwise keeps the
     * default behaviour.
     */
    private class FlingGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            flingVelocityY = velocityY;
            return super.onFling(e1, e2, velocityX, velocityY);
        }
    }
}
