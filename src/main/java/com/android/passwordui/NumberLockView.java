/*
 * A numeric keypad view that collects digit taps into a buffer up to a set length and reports
 * progress and the finished entry through listeners. setNumberStyle loads the ten digit drawables,
 * builds the keypad from the style's layout in setupViews, and paints the keys in refreshDigits.
 * Child views are found only in setupViews, so most other methods rely on a style having been set
 * first. onClick is the one click handler for digit keys, back/delete, hint text and the extra "X"
 * key. It edits inputBuffer, vibrates, notifies the input listener and, once the entry is full,
 * locks input and delivers the text 100 ms later.
 */
package com.android.passwordui;

import listener.OnNumberXListener;
import listener.OnPasswordBackListener;
import listener.OnPasswordInputListener;
import listener.OnVibrateListener;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import style.NumberStyle;

import util.ColorUtils;
import util.SystemSettings;
import util.ViewHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import res.PasswordViewIds;

public class NumberLockView extends LinearLayout implements View.OnClickListener {
    // 输入缓存区
    private final StringBuilder inputBuffer = new StringBuilder();
    // 是否开启点击响应
    private boolean clickEnabled = true;
    // 是否开启数字乱序
    private boolean shuffleDigits = false;
    // 密码长度
    private int numberPasswordCount;
    private AppCompatImageView backImage;
    /**
     * Maps a key position to the digit it shows and enters, starting as 0..9 in order. If
     * reshuffle sets position 3 to 7, key 3 shows digit 7's image and appends '7', so display and
     * input stay in step.
     */
    private final List<Integer> digitOrder = new ArrayList<Integer>(10) { {
        // 按照默认顺序
        for (int i = 0; i < 10; i++) {
            add(i);
        }
    } };
    private TextView hintText;
    private OnPasswordInputListener onCompleteListener;
    /**
     * Indexed by key position, like foregroundDigitViews, while digitDrawables is indexed by digit
     * value.
     */
    private final AppCompatImageView[] backgroundDigitViews = new AppCompatImageView[10];
    private final AppCompatImageView[] foregroundDigitViews = new AppCompatImageView[10];
    private final Drawable[] digitDrawables = new Drawable[10];
    private TextView numberXText;
    private OnNumberXListener numberXListener;
    private NumberStyle numberStyle;
    private OnVibrateListener onVibrateListener;
    private OnPasswordBackListener passwordBackListener;
    private View numberXContainer;

    public NumberLockView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberLockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Does nothing without a style. It clears the old children first so that restyling does not
     * stack a second layout, then looks up every key view by id.
     */
    private void setupViews() {
        if (numberStyle == null) {
            return;
        }
        removeAllViews();
        inflate(getContext(), numberStyle.getLayoutId(), this);
        backgroundDigitViews[0] = findViewById(PasswordViewIds.numberBackground0);
        backgroundDigitViews[1] = findViewById(PasswordViewIds.numberBackground1);
        backgroundDigitViews[2] = findViewById(PasswordViewIds.numberBackground2);
        backgroundDigitViews[3] = findViewById(PasswordViewIds.numberBackground3);
        backgroundDigitViews[4] = findViewById(PasswordViewIds.numberBackground4);
        backgroundDigitViews[5] = findViewById(PasswordViewIds.numberBackground5);
        backgroundDigitViews[6] = findViewById(PasswordViewIds.numberBackground6);
        backgroundDigitViews[7] = findViewById(PasswordViewIds.numberBackground7);
        backgroundDigitViews[8] = findViewById(PasswordViewIds.numberBackground8);
        backgroundDigitViews[9] = findViewById(PasswordViewIds.numberBackground9);
        foregroundDigitViews[0] = findViewById(PasswordViewIds.number0);
        foregroundDigitViews[1] = findViewById(PasswordViewIds.number1);
        foregroundDigitViews[2] = findViewById(PasswordViewIds.number2);
        foregroundDigitViews[3] = findViewById(PasswordViewIds.number3);
        foregroundDigitViews[4] = findViewById(PasswordViewIds.number4);
        foregroundDigitViews[5] = findViewById(PasswordViewIds.number5);
        foregroundDigitViews[6] = findViewById(PasswordViewIds.number6);
        foregroundDigitViews[7] = findViewById(PasswordViewIds.number7);
        foregroundDigitViews[8] = findViewById(PasswordViewIds.number8);
        foregroundDigitViews[9] = findViewById(PasswordViewIds.number9);
        numberXContainer = findViewById(PasswordViewIds.numberXContainer);
        AppCompatImageView numberXButton = findViewById(PasswordViewIds.numberXButton);
        ViewHelper.setImage(numberXButton, numberStyle.getNumberXImage());
        numberXText = findViewById(PasswordViewIds.numberXText);

        AppCompatImageView backDigitView = findViewById(PasswordViewIds.backDigit);
        backDigitView.setImageDrawable(numberStyle.getBackDigitDrawable());
        backImage = findViewById(PasswordViewIds.backImage);

        hintText = findViewById(PasswordViewIds.hintText);
        // Must run after backImage and hintText are found, because it shows one of them and hides
        // the other.
        updateBackImage();

        // 颜色设置
        int numberColor = numberStyle.getNumberColor();
        // -1 (0xFFFFFFFF as an ARGB int) means no tint, so existing filters are removed rather
        // than set.
        if (numberColor == -1) {
            this.clearColorFilters();
        } else {
            this.setNumberColorFilter(numberColor);
        }

        String bgStyle = numberStyle.getStyleType();
        // The style type decides which views receive clicks. "background" wires the background
        // keys, X button and back digit. "image" and "alpha" wire the foreground keys, X text,
        // back image and hint. Any other value wires none.
        switch (bgStyle) {
            case "background":
                for (AppCompatImageView bgDigitView : backgroundDigitViews) {
                    bgDigitView.setOnClickListener(this);
                }
                ViewHelper.setOnClickListener(numberXButton, this);
                backDigitView.setOnClickListener(this);
                break;
            case "image":
            case "alpha":
                for (AppCompatImageView fgDigitView : foregroundDigitViews) {
                    fgDigitView.setOnClickListener(this);
                }
                ViewHelper.setOnClickListener(numberXText, this);
                backImage.setOnClickListener(this);
                hintText.setOnClickListener(this);
                break;
        }
    }

    /**
     * Permutes digitOrder whenever shuffleDigits is on, but redraws the keys only when the
     * argument is true. The completion callback passes shuffleDigits, so the two agree there.
     */
    private void reshuffle(boolean shuffle) {
        if (shuffleDigits) {
            Collections.shuffle(digitOrder);
        }
        if (numberStyle == null) return;

        if (shuffle) {
            refreshDigits();
        }
    }

    // 震动
    private void vibrate() {
        if (onVibrateListener != null) onVibrateListener.onVibrate();
    }

    @Override
    protected void attachViewToParent(View child, int index, ViewGroup.LayoutParams params) {
        super.attachViewToParent(child, index, params);
    }

    @Override
    protected void detachAllViewsFromParent() {
        super.detachAllViewsFromParent();
    }

    // 清除所有前景颜色变化
    public void clearColorFilters() {
        // The style check stands in for "views exist", since the views are only found once a style
        // is set.
        if (numberStyle == null) return;

        for (int i = 0; i < 10; i++) {
            foregroundDigitViews[i].clearColorFilter();
        }
        backImage.clearColorFilter();
    }

    public int getNumberPasswordCount() {
        return numberPasswordCount;
    }

    public NumberStyle getNumberStyle() {
        return numberStyle;
    }

    // 设置数字对应图片并刷新
    public void refreshDigits() {
        // Stops at the first position whose views are missing. Position i shows
        // digitDrawables[digitOrder.get(i)], so after shuffling the images move with the mapping.
        if (numberStyle == null) return;

        for (int i = 0; i < 10; i++) {
            if (backgroundDigitViews[i] == null || foregroundDigitViews[i] == null) break;

            // 设置背景
            Drawable bgDrawable = numberStyle.getDigitBackground();
            if (bgDrawable != null) {
                backgroundDigitViews[i].setImageDrawable(bgDrawable);
            }
            // 设置数字
            foregroundDigitViews[i].setImageDrawable(digitDrawables[digitOrder.get(i)]);
        }
    }

    // 重置(清除输入/设置点击)
    public void reset() {
        // Clicks are re-enabled only when the global input-lock setting is off. The hint is
        // refreshed because the buffer may have just been emptied.
        setClickEnable(!SystemSettings.getInstance().isInputLocked());
        if (inputBuffer != null && inputBuffer.length() != 0) {
            inputBuffer.delete(0, inputBuffer.length());
        }
        updateHint();
    }

    public void updateBackImage() {
        // When the style has a back drawable, the image is shown and the hint hidden. Otherwise
        // the hint text takes its place and is refreshed.
        Drawable drawable = numberStyle.getBackDrawable();
        if (drawable != null) {
            backImage.setVisibility(VISIBLE);
            hintText.setVisibility(GONE);
            backImage.setImageDrawable(drawable);
        } else {
            backImage.setVisibility(GONE);
            hintText.setVisibility(VISIBLE);

            updateHint();
        }
    }

    public void updateHint() {
        // The style's hint shows only while the buffer is empty and the hint is non-empty. After
        // the first digit, for example, the text switches to the style's back text.
        if (inputBuffer == null || inputBuffer.length() == 0) {
            // 尝试设置hint
            String hintString = numberStyle.getHint();
            if (!TextUtils.isEmpty(hintString)) {
                hintText.setText(hintString);
                return;
            }
        }
        hintText.setText(numberStyle.getBackText());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The X key is handled before the clickEnabled check, so it still responds while input is
        // locked.
        if (id == PasswordViewIds.numberXButton || id == PasswordViewIds.numberXText) {
            if (numberXListener != null) numberXListener.onNumberXClick();
            vibrate();
            return;
        }

        // With an empty buffer, back means "leave" and fires the back listener. With digits
        // present it falls through and deletes one, subject to clickEnabled.
        if (id == PasswordViewIds.backDigit || id == PasswordViewIds.backImage || id == PasswordViewIds.hintText) {
            if (inputBuffer.length() == 0) {
                if (passwordBackListener != null) passwordBackListener.onPasswordBack();
                vibrate();
                return;
            }
        }

        if (!clickEnabled) return;

        // 如果溢出清空
        if (inputBuffer.length() >= numberPasswordCount) {
            inputBuffer.delete(0, inputBuffer.length());
        }

        boolean inputChanged = true;
        // The tapped key's position, not its label, picks the digit through digitOrder.
        if (id == PasswordViewIds.numberBackground0 || id == PasswordViewIds.number0) inputBuffer.append(digitOrder.get(0));
        else if (id == PasswordViewIds.numberBackground1 || id == PasswordViewIds.number1) inputBuffer.append(digitOrder.get(1));
        else if (id == PasswordViewIds.numberBackground2 || id == PasswordViewIds.number2) inputBuffer.append(digitOrder.get(2));
        else if (id == PasswordViewIds.numberBackground3 || id == PasswordViewIds.number3) inputBuffer.append(digitOrder.get(3));
        else if (id == PasswordViewIds.numberBackground4 || id == PasswordViewIds.number4) inputBuffer.append(digitOrder.get(4));
        else if (id == PasswordViewIds.numberBackground5 || id == PasswordViewIds.number5) inputBuffer.append(digitOrder.get(5));
        else if (id == PasswordViewIds.numberBackground6 || id == PasswordViewIds.number6) inputBuffer.append(digitOrder.get(6));
        else if (id == PasswordViewIds.numberBackground7 || id == PasswordViewIds.number7) inputBuffer.append(digitOrder.get(7));
        else if (id == PasswordViewIds.numberBackground8 || id == PasswordViewIds.number8) inputBuffer.append(digitOrder.get(8));
        else if (id == PasswordViewIds.numberBackground9 || id == PasswordViewIds.number9) inputBuffer.append(digitOrder.get(9));
        else if ((id == PasswordViewIds.backDigit || id == PasswordViewIds.backImage || id == PasswordViewIds.hintText)
                && inputBuffer.length() >= 1) {
            // Removes the last digit. The length check keeps an empty buffer from throwing here.
            inputBuffer.deleteCharAt(inputBuffer.length() - 1);
        } else {
            // 无有效输入时不震动，但仍通知当前长度
            inputChanged = false;
        }
        // Only a real append or delete vibrates. Unknown ids still reach the length callback
        // below.
        if (inputChanged) {
            vibrate();
        }

        if (onCompleteListener != null) {
            if (inputBuffer.length() <= numberPasswordCount) {
                onCompleteListener.onInputLengthChanged(inputBuffer.length());

                // Fires whenever the length becomes 1, including after backspacing from 2 digits
                // to 1.
                if (inputBuffer.length() == 1) {
                    onCompleteListener.onInputStarted();
                }

                if (inputBuffer.length() == numberPasswordCount) {
                    // 输入满位后禁止继续输入，延迟回调完整密码
                    clickEnabled = false;
                    // The delayed task reads inputBuffer when it runs, 100 ms later, not when it
                    // is posted.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onCompleteListener.onInputComplete(inputBuffer.toString());
                            reshuffle(shuffleDigits);
                        }
                    }, 100);
                }
            } else {
                // Reached only when the length exceeds the required count, for example when the
                // count is 0. The buffer is then emptied.
                inputBuffer.delete(0, inputBuffer.length());
            }
        }
        // Runs on every path that gets this far, with or without a listener, so the hint tracks
        // the buffer.
        updateHint();
    }

    /**
     * Sets the click flag and the enabled state of this view and all twenty key views together.
     */
    public void setClickEnable(boolean clickEnabled) {
        this.clickEnabled = clickEnabled;
        setEnabled(clickEnabled);

        for(AppCompatImageView v : backgroundDigitViews) {
            v.setEnabled(clickEnabled);
        }
        for(AppCompatImageView v : foregroundDigitViews) {
            v.setEnabled(clickEnabled);
        }
    }

    // 设置前景数字颜色
    public void setNumberColorFilter(int color) {
        if (numberStyle == null) return;

        for (int i = 0; i < 10; i++) {
            foregroundDigitViews[i].setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
        backImage.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        switch(numberStyle.getStyleType()) {
            case "background":
                ViewHelper.setTextColor(numberXText, color);
                hintText.setTextColor(color);
                break;
            case "image":
            case "alpha":
                // The second colour keeps the RGB and masks the alpha with 0x80. For example,
                // 0xFF112233 becomes 0x80112233, while an alpha below 0x80 becomes 0.
                ViewHelper.setTextColors(numberXText, ColorUtils.pressedColors(color, 0x80FFFFFF & color));
                hintText.setTextColor(ColorUtils.pressedColors(color, 0x80FFFFFF & color));
                break;
        }
    }

    // 输入密码长度
    public void setNumberPasswordCount(int numberPasswordCount) {
        this.numberPasswordCount = numberPasswordCount;
    }

    public void setNumberStyle(NumberStyle numberStyle) {
        // Digit drawables are loaded before setupViews and refreshDigits, because refreshDigits
        // reads them. A null style throws NullPointerException at getDigitDrawable.
        this.numberStyle = numberStyle;

        for (int i = 0; i <= 9; i++) {
            digitDrawables[i] = this.numberStyle.getDigitDrawable(i);
        }

        setupViews();
        refreshDigits();
    }

    public void setNumberX(String x) {
        // Empty or null text hides the whole X container. Otherwise the container is shown with
        // the text.
        ViewHelper.setVisibility(numberXContainer, TextUtils.isEmpty(x) ? GONE : VISIBLE);

        ViewHelper.setText(numberXText, x);
    }

    public void setOnCompleteListener(OnPasswordInputListener onCompleteListener) {
        this.onCompleteListener = onCompleteListener;
    }

    public void setOnNumberXListener(OnNumberXListener onNumberXListener) {
        numberXListener = onNumberXListener;
    }

    public void setOnPasswordBackListener(OnPasswordBackListener listener) {
        passwordBackListener = listener;
    }

    public void setOnVibrateListener(OnVibrateListener onVibrateListener) {
        this.onVibrateListener = onVibrateListener;
    }
}
