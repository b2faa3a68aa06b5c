/*
 * Implements a lock-screen panel that shows a clock, a notification list, flashlight and camera
 * shortcuts and a looping unlock hint, and dismisses itself when its content is dragged far enough
 * in a configured direction. The constructor inflates the layout, binds views and reads
 * LockScreenSettings, and refreshClock later repeats the clock steps. Touches that start in the
 * bottom area, away from enabled flash or camera icons, go from onInterceptTouchEvent to
 * onTouchEvent. That method moves and fades the content through setContentTranslationX/Y while
 * dragging, then calls animateSlideBack on release to snap back or slide out, reporting progress
 * to a SlideListener.
 */
package com.android.common.view;

import app.helpers.ClockFormatter;
import app.helpers.AppUtils;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.ijoysoftlib.entity.AppInformation;
import com.android.ijoysoftlib.entity.NotificationInfo;

import lockscreen.LockScreenSettings;

import app.util.ScreenUtils;
import app.util.ToastUtils;
import app.util.DensityUtil;

import java.util.ArrayList;

import interpolator.SlideInterpolator;

import app.notification.NotificationAdapter;

import app.notify.NotifyMessage;

import app.lockscreen.LockWindowManager;

import org.greenrobot.eventbus.EventBus;

import task.DelayedTaskRunner;

import decoration.NotificationSpaceDecoration;

import app.helpers.TorchController;

import interpolator.LineInterpolator;

import tool.keypad.locker.lockscreen.R;

public class SlideLayout extends LinearLayout implements View.OnLongClickListener, View.OnClickListener {
    private final float screenWidth;
    private final float screenHeight;
    /**
     * Read once at construction: 0 dismisses on an upward drag, 1 downward, 2 leftward, 3
     * rightward, and any other value never dismisses.
     */
    private final int slideDirection;
    /**
     * Set by the attach and detach callbacks; the hint animation's end listener reads it to stop
     * replaying once the view is off the window.
     */
    private boolean detached;
    /**
     * Touch position at ACTION_DOWN, used as the origin for drag offsets in later MOVE and UP
     * events.
     */
    private float downX;
    private float downY;
    private View slideContent;
    private ViewGroup clockLayout;
    private View timeView;
    private View dateView;
    private ImageView timeNum1;
    private ImageView timeNum2;
    private ImageView timeNum3;
    private ImageView timeNum4;
    private TextView weekText;
    private TextView monthText;
    private TextView ownerText;
    private View notificationTitleLayout;
    private RecyclerView notificationList;
    private TextView unlockTipText;
    private View unlockLineView;
    private View bottomLayout;
    private ImageView flashLightView;
    private ImageView cameraView;
    private NotificationAdapter notificationAdapter;
    private AnimationSet lineAnimationSet;
    /**
     * Hit-test results taken on ACTION_DOWN only, then reused by onInterceptTouchEvent for every
     * later event of the same gesture.
     */
    private boolean touchInBottom;
    private boolean touchInFlash;
    private boolean touchInCamera;
    /**
     * Shared by the long-click toggle, setFlashState and turnOffFlash, so the icon and the toggle
     * direction stay in step.
     */
    private boolean flashOn = false;
    /**
     * Kept so that a new release can cancel an animation that is still running before starting
     * another.
     */
    private ValueAnimator slideBackAnimator;
    private SlideListener slideListener;
    private AnimationSet tipAnimationSet;
    private CameraManager cameraManager;

    public SlideLayout(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public SlideLayout(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        inflate(context, R.layout.layout_slide, this);

        screenWidth = ScreenUtils.getScreenWidth(getContext());
        screenHeight = ScreenUtils.getScreenHeight(getContext());
        slideDirection = LockScreenSettings.getInstance().getSlideToUnlockStyle();

        // initViews must run first, because every later step reads fields it assigns, such as
        // notificationList, the clock digit views and ownerText.
        initViews();
        initNotificationList();
        updateTimeDigits();
        applyClockFont();
        updateOwnerText();
        initPlaceholder();
        updateIconVisibility();

        // Below API 23 cameraManager stays null; the torch methods only touch it behind the same
        // version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        }
    }

    /**
     * Exceptions from the torch call are swallowed, and the icon and flashOn are reset regardless,
     * so the UI shows "off" even if switching the torch failed.
     */
    private void turnOffFlash() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                cameraManager.setTorchMode("0", false);
            } else {
                TorchController.getInstance().releaseCamera();
            }
        } catch (Exception e) {
        }

        flashLightView.setSelected(false);
        flashLightView.setColorFilter(null);
        flashOn = false;
    }

    /**
     * Clock format 1, 2 and 3 pick layouts 2, 3 and 4; 0 and any other value fall back to layout
     * 1. Old views are removed so only one clock is shown, and every clock field is rebound so
     * later updates write to the new views.
     */
    private void inflateClockLayout() {
        View view;
        switch (LockScreenSettings.getInstance().getLockScreenClockFormat()) {
            case 1:
                view = inflate(getContext(), R.layout.layout_clock_format_2, null);
                break;
            case 2:
                view = inflate(getContext(), R.layout.layout_clock_format_3, null);
                break;
            case 3:
                view = inflate(getContext(), R.layout.layout_clock_format_4, null);
                break;
            default:
                view = inflate(getContext(), R.layout.layout_clock_format_1, null);
                break;
        }

        clockLayout.removeAllViews();
        clockLayout.addView(view);
        timeView = view.findViewById(R.id.time);
        dateView = view.findViewById(R.id.date);
        timeNum1 = view.findViewById(R.id.lock_time_num1);
        timeNum2 = view.findViewById(R.id.lock_time_num2);
        timeNum3 = view.findViewById(R.id.lock_time_num3);
        timeNum4 = view.findViewById(R.id.lock_time_num4);
        weekText = view.findViewById(R.id.lock_week);
        monthText = view.findViewById(R.id.lock_month);
        ownerText = view.findViewById(R.id.owner);
    }

    private void initNotificationList() {
        // The adapter receives the notification title view along with the context; the list's own
        // scrolling is turned off below.
        this.notificationAdapter = new NotificationAdapter(getContext(), this.notificationTitleLayout);
        this.notificationList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        this.notificationList.addItemDecoration(new NotificationSpaceDecoration());
        this.notificationList.setAdapter(this.notificationAdapter);
        this.notificationList.setNestedScrollingEnabled(false);
    }

    private void startTipAnimation() {
        // With the unlock text disabled, neither animation set is created and both fields stay
        // null, which the null checks in onTouchEvent and setVisibility allow for.
        if (LockScreenSettings.getInstance().isLockScreenUnlockTextEnable()) {
            this.tipAnimationSet = new AnimationSet(true);
            // The hint rises 40dp and fades in over the first 1000 ms, then fades out from 1000 to
            // 2000 ms, so one cycle lasts 2000 ms, matching the line animation below.
            TranslateAnimation translateAnimation = new TranslateAnimation(0.0f, 0.0f, 0.0f, -DensityUtil.dpToPx(getContext(), 40.0f));
            translateAnimation.setInterpolator(new SlideInterpolator());
            translateAnimation.setDuration(1000);
            AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
            alphaAnimation.setInterpolator(new SlideInterpolator());
            alphaAnimation.setDuration(1000);
            AlphaAnimation alphaAnimation2 = new AlphaAnimation(1.0f, 0.0f);
            alphaAnimation2.setDuration(1000);
            // The offset holds the fade-out back until the fade-in has finished, instead of
            // running both fades at once.
            alphaAnimation2.setStartOffset(1000);
            this.tipAnimationSet.addAnimation(translateAnimation);
            this.tipAnimationSet.addAnimation(alphaAnimation);
            this.tipAnimationSet.addAnimation(alphaAnimation2);
            this.tipAnimationSet.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationStart(Animation animation) {
                    unlockTipText.setVisibility(VISIBLE);
                }

                public void onAnimationRepeat(Animation animation) {

                }

                // Once detached, the loop stops here (cancelling here would report this end again
                // without end). Otherwise the hint is hidden and replayed 2000 ms later under a
                // fixed key, so a new post replaces a pending one and onTouchEvent can cancel it.
                public void onAnimationEnd(Animation animation) {
                    if (SlideLayout.this.detached) {
                        return;
                    }

                    unlockTipText.setVisibility(INVISIBLE);
                    // Replay the hint animation after a pause
                    DelayedTaskRunner.postDelayed("UniqueSlideTipAnimation", new Runnable() {
                        public void run() {
                            unlockTipText.startAnimation(SlideLayout.this.tipAnimationSet);
                            unlockLineView.startAnimation(SlideLayout.this.lineAnimationSet);
                        }
                    }, 2000);
                }
            });
            // The replay runnable reads lineAnimationSet only when it runs, so creating it after
            // the listener is attached still gives the runnable a built set.
            this.lineAnimationSet = new AnimationSet(true);
            this.lineAnimationSet.setInterpolator(new LineInterpolator());
            TranslateAnimation lineAnimation = new TranslateAnimation(0.0f, 0.0f, 0.0f, -DensityUtil.dpToPx(getContext(), 20.0f));
            lineAnimation.setDuration(2000);
            this.lineAnimationSet.addAnimation(lineAnimation);
            this.unlockTipText.startAnimation(this.tipAnimationSet);
            this.unlockLineView.startAnimation(this.lineAnimationSet);
        }
    }

    private void initViews() {
        slideContent = findViewById(R.id.slide_content);
        clockLayout = findViewById(R.id.clock_layout);
        inflateClockLayout();
        notificationTitleLayout = findViewById(R.id.notification_title_layout);
        findViewById(R.id.clear).setOnClickListener(this);
        flashLightView = findViewById(R.id.slide_flash_light);
        flashLightView.setOnLongClickListener(this);
        flashLightView.setOnClickListener(this);
        setFlashState(flashOn);
        cameraView = findViewById(R.id.slide_camera);
        cameraView.setOnLongClickListener(this);
        unlockTipText = findViewById(R.id.slide_to_unlock_tip);
        unlockLineView = findViewById(R.id.slide_to_unlock_line);
        notificationList = findViewById(R.id.notification_recyclerView);
        notificationList.setNestedScrollingEnabled(false);
        bottomLayout = findViewById(R.id.bottom_layout);
        startTipAnimation();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            flashLightView.setForceDarkAllowed(false);
            cameraView.setForceDarkAllowed(false);
            unlockLineView.setForceDarkAllowed(false);
        }
    }

    /**
     * Compares the point with the view's window-coordinate bounds, edges included. For example, a
     * 200x150 view at (100, 1800) matches x from 100 to 300 and y from 1800 to 1950. A null view
     * never matches.
     */
    private boolean isPointInView(View view, float x, float y) {
        boolean result = false;
        if (view == null) {
            return false;
        }
        int[] location = new int[2];
        view.getLocationInWindow(location);
        float left = location[0];
        float top = location[1];
        float right = view.getWidth() + left;
        float bottom = view.getHeight() + top;
        if (y >= top && y <= bottom && x >= left && x <= right) {
            result = true;
        }
        return result;
    }

    /**
     * Directions 0 and 1 move content along Y; every other value, including 2 and 3, moves it
     * along X.
     */
    private boolean isVerticalSlide() {
        return this.slideDirection == 0 || this.slideDirection == 1;
    }

    /**
     * Without a camera flash feature, only a toast is shown. Below API 23, a null from openTorch
     * shows a permission toast and returns, leaving flashOn false. Exceptions are swallowed, and
     * flashOn is set only after a successful call.
     */
    private void turnOnFlash() {
        if (getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    cameraManager.setTorchMode("0", true);
                    flashLightView.setSelected(true);
                    flashLightView.setColorFilter(Color.BLACK);
                } else if (TorchController.getInstance().openTorch() != null) {
                    flashLightView.setSelected(true);
                    flashLightView.setColorFilter(Color.BLACK);
                } else {
                    ToastUtils.showToast(getContext(), getResources().getString(R.string.tips_no_permission), Toast.LENGTH_SHORT);
                    return;
                }

                flashOn = true;
            } catch (Exception ex) {
            }
        } else {
            ToastUtils.showToast(getContext(), getResources().getString(R.string.tips_no_fight), Toast.LENGTH_SHORT);
        }
    }

    /**
     * INVISIBLE keeps each hidden icon's space in the layout. The whole clock area collapses only
     * when clock and date are both off and the owner text is empty, so updateOwnerText must run
     * before this.
     */
    private void updateIconVisibility() {
        boolean cameraEnabled = LockScreenSettings.getInstance().isLockScreenCameraEnable();
        cameraView.setVisibility(cameraEnabled ? VISIBLE : INVISIBLE);

        boolean flashEnabled = LockScreenSettings.getInstance().isLockScreenFlashlightEnable();
        flashLightView.setVisibility(flashEnabled ? VISIBLE : INVISIBLE);

        boolean clockEnabled = LockScreenSettings.getInstance().isLockScreenClockEnable();
        timeView.setVisibility(clockEnabled ? VISIBLE : INVISIBLE);

        boolean dateEnabled = LockScreenSettings.getInstance().isLockScreenDateEnable();
        dateView.setVisibility(dateEnabled ? VISIBLE : INVISIBLE);

        if (!clockEnabled && !dateEnabled && TextUtils.isEmpty(ownerText.getText())) {
            clockLayout.setVisibility(GONE);
        } else {
            clockLayout.setVisibility(VISIBLE);
        }
    }

    private void initPlaceholder() {
    }

    /**
     * Animates the drag offset from its release value either to 0 (snap back) or, when sliding
     * out, to minus or plus the screen height or width. For example, direction 0 released at dy =
     * -450 runs from -450 to -screenHeight in 200 ms. With an unknown direction, the target stays
     * 0.
     */
    private void animateSlideBack(final boolean slideOut, final float downX) {
        // Cancelling the previous animator fires its cancel listener, which resets the translation
        // to 0 and may report completion.
        if (slideBackAnimator != null) {
            slideBackAnimator.cancel();
        }
        float endValue = 0;
        if (slideOut) {
            switch (this.slideDirection) {
                case 0:
                    endValue = -this.screenHeight;
                    break;
                case 1:
                    endValue = this.screenHeight;
                    break;
                case 2:
                    endValue = -this.screenWidth;
                    break;
                case 3:
                    endValue = this.screenWidth;
                    break;
            }
        }
        slideBackAnimator = ValueAnimator.ofFloat(downX, endValue);
        slideBackAnimator.setDuration(200L);
        slideBackAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        slideBackAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float val = (float) valueAnimator.getAnimatedValue();
                if (isVerticalSlide()) {
                    setContentTranslationY(val);
                } else {
                    setContentTranslationX(val);
                }
            }
        });
        slideBackAnimator.addListener(new Animator.AnimatorListener() {
            public void onAnimationRepeat(Animator animator) {
            }

            public void onAnimationStart(Animator animator) {
            }

            // A cancelled slide-out still counts as completed: the content is reset to 0 and the
            // listener is told, as on a normal end.
            public void onAnimationCancel(Animator animator) {
                if (isVerticalSlide()) {
                    setContentTranslationY(0);
                } else {
                    setContentTranslationX(0);
                }

                if (slideListener != null && slideOut) {
                    slideListener.onSlideCompleted();
                }
            }

            // The content is put back at 0 after sliding out, so its hidden state comes from alpha
            // and from what the listener does, not from its position.
            public void onAnimationEnd(Animator animator) {
                if (isVerticalSlide()) {
                    setContentTranslationY(0);
                } else {
                    setContentTranslationX(0);
                }

                if (slideListener != null && slideOut) {
                    slideListener.onSlideCompleted();
                }
            }
        });
        slideBackAnimator.start();
    }

    private void applyClockFont() {
        int clockFormat = LockScreenSettings.getInstance().getLockScreenClockFormat();
        // Format 3 uses the short weekday and date text; every other format uses the full form.
        if (clockFormat == 3) {
            ClockFormatter.setShortWeekdayAndDate(weekText, monthText);
        } else {
            ClockFormatter.setFullWeekdayAndDate(weekText, monthText);
        }
    }

    /**
     * Ignored when notifications are disabled; otherwise the item is added and the screen is
     * woken.
     */
    public void addNotification(String packageName, NotificationInfo info) {
        if (LockScreenSettings.getInstance().isNotificationEnable()) {
            notificationAdapter.addNotification(packageName, info);
            AppUtils.wakeUpScreen(getContext());
        }
    }

    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        detached = false;
    }

    /**
     * Only the clear button is handled: the list is emptied by passing null to setData, and
     * NotifyMessage(3) is posted on the default EventBus.
     */
    public void onClick(View view) {
        if (view.getId() == R.id.clear) {
            notificationAdapter.setData(null);
            EventBus.getDefault().post(new NotifyMessage(3));
        }
    }

    protected void onDetachedFromWindow() {
        detached = true;
        super.onDetachedFromWindow();
    }

    /**
     * When it intercepts, this calls onTouchEvent directly so that ACTION_DOWN records downX and
     * downY. Returning true then routes the rest of the gesture to onTouchEvent.
     */
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            touchInBottom = isPointInView(bottomLayout, motionEvent.getX(), motionEvent.getY());
            touchInFlash = isPointInView(flashLightView, motionEvent.getX(), motionEvent.getY());
            touchInCamera = isPointInView(cameraView, motionEvent.getX(), motionEvent.getY());
        }
        // Handle the slide ourselves when it starts in the bottom area but not on an enabled flash or camera icon
        if (!touchInBottom || (touchInFlash && LockScreenSettings.getInstance().isLockScreenFlashlightEnable()) || (touchInCamera && LockScreenSettings.getInstance().isLockScreenCameraEnable())) {
            return super.onInterceptTouchEvent(motionEvent);
        }
        return onTouchEvent(motionEvent);
    }

    /**
     * A camera long-press turns the torch off before asking for the camera launch; a flash
     * long-press toggles on flashOn. Returning true consumes the long click.
     */
    public boolean onLongClick(View view) {
        int id = view.getId();
        if (id == R.id.slide_camera) {
            if (flashOn) {
                turnOffFlash();
            }
            LockWindowManager.getInstance().requestCameraLaunch();
        } else if (id == R.id.slide_flash_light) {
            if (flashOn) {
                turnOffFlash();
            } else {
                turnOnFlash();
            }
        }

        return true;
    }

    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent motionEvent) {
        boolean shouldDismiss = false;
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = motionEvent.getX();
                downY = motionEvent.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (isVerticalSlide()) {
                    setContentTranslationY(motionEvent.getY() - this.downY);
                } else {
                    setContentTranslationX(motionEvent.getX() - this.downX);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Both offsets are taken, but only the one on the configured axis is used.
                float dx = motionEvent.getX() - this.downX;
                float dy = motionEvent.getY() - this.downY;
                // A slide of at least 300px in the configured direction unlocks
                switch (this.slideDirection) {
                    case 0:
                        // Example: direction 0, down at y = 1600, up at y = 1200 gives dy = -400,
                        // which passes -300, so the content slides out from -400. A dy of -200
                        // snaps back from -200 to 0.
                        if (dy <= -300.0F) {
                            shouldDismiss = true;
                        }
                        animateSlideBack(shouldDismiss, dy);
                        break;
                    case 1:
                        if (dy >= 300.0F) {
                            shouldDismiss = true;
                        }
                        animateSlideBack(shouldDismiss, dy);
                        break;
                    case 2:
                        if (dx <= -300.0F) {
                            shouldDismiss = true;
                        }
                        animateSlideBack(shouldDismiss, dx);
                        break;
                    case 3:
                        if (dx >= 300.0F) {
                            shouldDismiss = true;
                        }
                        animateSlideBack(shouldDismiss, dx);
                        break;
                }

                // On dismissal, both hint animations and any pending replay are stopped, so the
                // hint does not reappear over the unlocked screen.
                if (shouldDismiss) {
                    if (this.tipAnimationSet != null) {
                        this.tipAnimationSet.cancel();
                    }
                    if (this.lineAnimationSet != null) {
                        this.lineAnimationSet.cancel();
                    }
                    DelayedTaskRunner.cancel("UniqueSlideTipAnimation");
                }
        }
        return true;
    }

    /**
     * Removes every notification of the package, only while notifications are enabled.
     */
    public void removeNotifications(String packageName) {
        if (LockScreenSettings.getInstance().isNotificationEnable()) {
            notificationAdapter.removePackage(packageName);
        }
    }

    public void removeNotification(String packageName, int notificationId) {
        if (LockScreenSettings.getInstance().isNotificationEnable()) {
            notificationAdapter.removeNotification(packageName, notificationId);
        }
    }

    @Keep
    public void setContentTranslationX(float x) {
        slideContent.setTranslationX(x);
        // Fade progress grows linearly up to 300px of travel. For example, x = -150 gives 0.5, so
        // content alpha is 0.5 and the listener gets 0.5; at 300px or more, the content is fully
        // transparent.
        float alpha = Math.min(Math.abs(x) / 300, 1);
        slideContent.setAlpha(1 - alpha);
        if (slideListener != null) {
            slideListener.onSlide(alpha);
        }
    }

    @Keep
    public void setContentTranslationY(float y) {
        slideContent.setTranslationY(y);
        // Same 300px fade as the X setter, applied to vertical travel.
        float alpha = Math.min(Math.abs(y) / 300, 1);
        slideContent.setAlpha(1 - alpha);
        if (slideListener != null) {
            slideListener.onSlide(alpha);
        }
    }

    /**
     * Replaces the adapter's data only when notifications are enabled; otherwise the call is
     * ignored.
     */
    public void setNotificationList(ArrayList<AppInformation> notifications) {
        if (LockScreenSettings.getInstance().isNotificationEnable()) {
            notificationAdapter.setData(notifications);
        }
    }

    public void setSlideListener(SlideListener listener) {
        slideListener = listener;
    }

    /**
     * Every visibility change, hiding included, cancels and restarts both hint animations if they
     * exist.
     */
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (tipAnimationSet != null) {
            tipAnimationSet.cancel();
            tipAnimationSet.start();
        }
        if (lineAnimationSet != null) {
            lineAnimationSet.cancel();
            lineAnimationSet.start();
        }
    }

    public void updateOwnerText() {
        boolean ownerEnable = LockScreenSettings.getInstance().isLockScreenOwnerEnable();
        String ownerText = LockScreenSettings.getInstance().getLockScreenOwnerText();
        // Hidden when the owner line is disabled or its text is empty. When disabled, the text is
        // also cleared, so updateIconVisibility sees it as empty.
        this.ownerText.setVisibility((!ownerEnable || TextUtils.isEmpty(ownerText)) ? GONE : VISIBLE);
        this.ownerText.setText(!ownerEnable ? "" : ownerText);
    }

    /**
     * Follows the constructor's order for the clock steps: the clock is re-inflated first, because
     * the remaining steps write to the views it rebinds.
     */
    public void refreshClock() {
        inflateClockLayout();
        updateTimeDigits();
        applyClockFont();
        updateOwnerText();
        updateIconVisibility();
    }

    /**
     * Only acts on API 23 and above; on older versions, the call leaves flashOn and the icon
     * unchanged.
     */
    public void setFlashState(boolean enabled) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flashOn = enabled;
            if (flashLightView != null) {
                flashLightView.setSelected(flashOn);
                if (flashOn) {
                    flashLightView.setColorFilter(Color.BLACK);
                } else {
                    flashLightView.setColorFilter(null);
                }
            }
        }
    }

    /**
     * ClockFormatter sets the four digit images of the clock views currently bound.
     */
    public void updateTimeDigits() {
        ClockFormatter.setClockImages(timeNum1, timeNum2, timeNum3, timeNum4);
    }

    /**
     * onSlide receives the 0 to 1 fade progress from each translation update; onSlideCompleted
     * follows a slide-out that ends or is cancelled.
     */
    public interface SlideListener {
        void onSlide(float alpha);

        void onSlideCompleted();
    }
}
