/*
 * A PIN keypad view that works in three modes: unlocking, verifying the current PIN before a
 * change, and setting a new PIN by entering it twice. Each key press adds one digit string to
 * inputDigits, and the dot row shows how many are filled. When the count reaches 4 for a short PIN
 * or 6 for a long PIN, the list is hashed with PinHasher and compared with LockScreenSettings or
 * with the first entry. Results go to the PasswordCallback listener. setIsLockScreen or resume
 * must run before any input, because they pick the style and inflate the views that every other
 * method uses.
 */
package com.android.lspasswordui.pin;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.ads.VibratorHelper;

import java.util.ArrayList;
import java.util.List;

import lockscreen.LockScreenSettings;
import password.PasswordCallback;
import pinlock.StringIds;
import pinlock.ViewIds;
import pinstyle.PinStyle;
import pincode.PinHasher;
import task.DelayedTaskRunner;

public class PinLockView extends LinearLayout implements View.OnClickListener {

  /**
   * The position in this array is the digit value, and initViews passes that index to the style
   * for each key's background and image, so the order must stay 0 through 9.
   */
  private final int[] digitIds = {
          ViewIds.digit0, ViewIds.digit1, ViewIds.digit2, ViewIds.digit3, ViewIds.digit4, ViewIds.digit5, ViewIds.digit6, ViewIds.digit7, ViewIds.digit8, ViewIds.digit9
  };
  /**
   * Read once in the constructor, so a later change to the vibrate setting only takes effect in a
   * new view.
   */
  private final boolean hapticEnabled;
  /**
   * One string per entered digit; its size drives the dot fill and the completion check.
   */
  private List<String> inputDigits = new ArrayList<>();
  private boolean isLockScreen;
  /**
   * True only outside the lock screen when a password is already stored, so the user must enter
   * the current PIN before setting a new one.
   */
  private boolean isVerifying;
  private LinearLayout dotContainer;
  private TextView promptView;
  private TextView titleView;
  private TextView switchView;
  private PasswordCallback listener;
  /**
   * Hash of the first entry while setting a new PIN; null or empty means the first entry is still
   * awaited.
   */
  private String savedPin;
  /**
   * True means a 4-digit PIN, false means 6 digits.
   */
  private boolean isShortPin;
  private PinStyle style;

  public PinLockView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public PinLockView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    hapticEnabled = LockScreenSettings.getInstance().isVibrateWhenInputPasswordEnable();
  }

  /**
   * Shakes the dot row by ±20 px over 500 ms. clearInput runs only when the animation ends, so a
   * wrong entry stays visible while the row shakes.
   */
  private void shakeDots() {
    ObjectAnimator animator = ObjectAnimator.ofFloat(dotContainer, "translationX",
            0, -20, 0, 20, 0, -20, 0, 20, 0, -20, 0, 20, 0,
            -20, 0, 20, 0, -20, 0, 20, 0, -20, 0, 20, 0);
    animator.setDuration(500);
    animator.start();
    animator.addListener(new Animator.AnimatorListener() {
      @Override
      public void onAnimationStart(Animator animator) {
      }

      @Override
      public void onAnimationEnd(Animator animator) {
        clearInput();
      }

      @Override
      public void onAnimationCancel(Animator animator) {
      }

      @Override
      public void onAnimationRepeat(Animator animator) {
      }
    });
  }

  /**
   * Clears the digits, resets the prompt to cancel and makes the switch label offer the other
   * length. Example: with six dot children and a short PIN, children 4 and 5 become GONE.
   */
  private void resetState() {
    inputDigits.clear();
    promptView.setText(getResources().getString(StringIds.cancel));
    switchView.setText(isShortPin ? StringIds.switchToLong : StringIds.switchToShort);
    // Dots beyond the fourth are only shown for 6-digit PINs
    int childCount = dotContainer.getChildCount();
    for (int i = 4; i < childCount; i++) {
      dotContainer.getChildAt(i).setVisibility(isShortPin ? GONE : VISIBLE);
    }
    updateDots();
  }

  /**
   * Fills the first inputDigits.size() dots and empties the rest, including hidden dots.
   */
  private void updateDots() {
    int total = dotContainer.getChildCount();
    int filled = inputDigits.size();
    for (int i = 0; i < total; i++) {
      ImageView dot = (ImageView) dotContainer.getChildAt(i);
      dot.setImageResource(i < filled ? style.filledDrawable() : style.emptyDrawable());
    }
  }

  /**
   * The views must be looked up before resetState runs, because resetState uses promptView,
   * switchView and dotContainer.
   */
  private void initViews() {
    isShortPin = LockScreenSettings.getInstance().is4DigitPassword();
    removeAllViews();
    inflate(getContext(), style.layoutId(), this);
    dotContainer = findViewById(ViewIds.dotContainer);

    titleView = findViewById(ViewIds.title);
    titleView.setText(isLockScreen ? StringIds.titleUnlock
                                   : (isVerifying ? StringIds.titleVerify : StringIds.titleSetNew));

    TextView forgotView = findViewById(ViewIds.forgot);
    forgotView.setOnClickListener(this);
    // INVISIBLE rather than GONE keeps the layout space of the forgot link outside the lock
    // screen.
    if (!isLockScreen) forgotView.setVisibility(INVISIBLE);

    promptView = findViewById(ViewIds.prompt);
    promptView.setTextColor(style.textColor());
    promptView.setOnClickListener(this);

    switchView = findViewById(ViewIds.switchLength);
    switchView.setTextColor(style.textColor());
    // The length can only be switched while choosing a new PIN.
    switchView.setVisibility(isLockScreen || isVerifying ? INVISIBLE : VISIBLE);
    switchView.setOnClickListener(this);

    resetState();

    for (int i = 0; i < digitIds.length; i++) {
      ImageView view = findViewById(digitIds[i]);
      view.setOnClickListener(this);
      view.setBackgroundResource(style.backgroundResource(i));
      int iconRes = style.imageResource(i);
      // Only a positive resource id replaces the image defined in the layout.
      if (iconRes > 0) {
        view.setImageResource(iconRes);
      }
    }
  }

  private void hapticFeedback() {
    if (hapticEnabled) {
      VibratorHelper.getInstance().vibrateShort();
    }
  }

  /**
   * Ignores any press once the entry is already at full length.
   */
  public void onDigitClick(View view) {
    // A short PIN has 4 digits, otherwise 6
    if (isShortPin && inputDigits.size() >= 4 || !isShortPin && inputDigits.size() >= 6) return;

    int id = view.getId();
    boolean isDigit = true;
    if (id == ViewIds.digit1) inputDigits.add("1");
    else if (id == ViewIds.digit2) inputDigits.add("2");
    else if (id == ViewIds.digit3) inputDigits.add("3");
    else if (id == ViewIds.digit4) inputDigits.add("4");
    else if (id == ViewIds.digit5) inputDigits.add("5");
    else if (id == ViewIds.digit6) inputDigits.add("6");
    else if (id == ViewIds.digit7) inputDigits.add("7");
    else if (id == ViewIds.digit8) inputDigits.add("8");
    else if (id == ViewIds.digit9) inputDigits.add("9");
    else if (id == ViewIds.digit0) inputDigits.add("0");
    else isDigit = false;
    if (isDigit) {
      hapticFeedback();
    }

    // After the first digit the prompt changes from cancel to delete.
    if (inputDigits.size() == 1) {
      promptView.setText(getResources().getString(StringIds.delete));
    }

    // Drops a pending refresh from clearInputDelayed, since updateDots below already draws the
    // current state.
    DelayedTaskRunner.cancel("RefreshPinLayout");
    updateDots();

    if ((isShortPin && inputDigits.size() == 4) || (!isShortPin && inputDigits.size() == 6)) {
      // All checks compare hash strings, never raw digits.
      String entered = PinHasher.hash(inputDigits);
      if (isLockScreen) {
        String expected = LockScreenSettings.getInstance().getUnlockPasswordCopy();
        // On success the method returns without shaking or clearing; the listener decides what
        // happens next.
        if (entered.equals(expected)) {
          if (listener != null) listener.onVerifyUnlock();
          return;
        }
        titleView.setTextColor(style.errorColor());
        titleView.setText(getResources().getString(StringIds.wrongPassword));
      } else if (isVerifying) {
        titleView.setTextColor(style.textColor());
        if (entered.equals(LockScreenSettings.getInstance().getUnlockPasswordCopy())) {
          // Switches this view into set-new mode in place, so the next full entry takes the
          // first-entry branch.
          isVerifying = false;
          titleView.setText(getResources().getString(StringIds.titleSetNew));
          switchView.setVisibility(VISIBLE);
          if (listener != null) listener.onVerifyUnlock();
          // The digits are cleared now, but the dots stay filled for 300 ms before they are
          // redrawn.
          clearInputDelayed();
          return;
        } else {
          titleView.setText(getResources().getString(StringIds.wrongPassword));
          titleView.setTextColor(style.errorColor());
        }
      } else {
        if (TextUtils.isEmpty(savedPin)) {
          // Hides the switch so the length cannot change between the first entry and its
          // confirmation.
          switchView.setVisibility(INVISIBLE);
          savedPin = entered;
          clearInputDelayed();
          titleView.setTextColor(style.textColor());
          titleView.setText(getResources().getString(StringIds.titleConfirm));
          if (listener != null) listener.onFirstPasswordEntered();
          return;
        } else if (savedPin.equals(entered)) {
          String unlockPassword = PinHasher.hash(inputDigits);
          LockScreenSettings.getInstance().setUnlockPasswordCopy(unlockPassword);
          LockScreenSettings.getInstance().setPasswordUnlock(true);
          LockScreenSettings.getInstance().set4DigitPassword(isShortPin);
          LockScreenSettings.getInstance().setPinOrPattern(true);
          Toast.makeText(getContext(),
                  getResources().getString(StringIds.passwordSaved),
                  Toast.LENGTH_SHORT).show();
          if (listener != null) listener.onPasswordSaved();
          return;
        } else {
          titleView.setTextColor(style.errorColor());
          titleView.setText(getResources().getString(StringIds.wrongPassword));
        }
      }
      // Every failure path reaches this point; the input is cleared when the shake animation ends.
      shakeDots();
    }
  }

  /**
   * Restores the title text and color for the current mode and empties the entry.
   */
  public void showPrompt() {
    titleView.setText(isLockScreen ? StringIds.titleUnlock
                                   : (isVerifying ? StringIds.titleVerify : StringIds.titleSetNew));
    titleView.setTextColor(style.textColor());
    clearInput();
  }

  public void clearInput() {
    inputDigits.clear();
    promptView.setText(getResources().getString(StringIds.cancel));
    updateDots();
  }

  /**
   * Clears the digits at once but delays the dot redraw by 300 ms under a task key that
   * onDigitClick cancels.
   */
  public void clearInputDelayed() {
    inputDigits.clear();
    promptView.setText(getResources().getString(StringIds.cancel));
    DelayedTaskRunner.postDelayed("RefreshPinLayout", new Runnable() {
      @Override
      public void run() {
        updateDots();
      }
    }, 300);
  }

  /**
   * Restarts the set-new flow. On the first call it builds the style and views; on later calls it
   * only resets the title and shows the switch, leaving the digits and dots as they are.
   */
  public void resume() {
    isVerifying = false;
    savedPin = null;
    if (titleView == null) {
      style = PinViewFactory.create();
      initViews();
    } else {
      titleView.setText(StringIds.titleSetNew);
      switchView.setVisibility(VISIBLE);
    }
  }

  @Override
  public void onClick(View view) {
    // Toggling the length also clears any partial entry through resetState.
    if (view.getId() == ViewIds.switchLength) {
      isShortPin = !isShortPin;
      resetState();
      return;
    }
    if (view.getId() == ViewIds.forgot) {
      if (listener != null) {
        listener.onForgotPassword();
      }
      return;
    }
    // The prompt deletes the last digit while digits exist, and cancels when the entry is empty.
    if (view.getId() == ViewIds.prompt) {
      hapticFeedback();
      if (inputDigits.size() >= 1) {
        if (inputDigits.size() == 1) {
          promptView.setText(getResources().getString(StringIds.cancel));
        }
        inputDigits.remove(inputDigits.size() - 1);
      } else {
        // With no listener, an empty entry just falls through to redraw the dots.
        if (listener != null) {
          listener.onCancel();
          return;
        }
      }
      updateDots();
      return;
    }
    // Any other clicked view is handed to onDigitClick, which ignores ids that are not digits.
    onDigitClick(view);
  }

  /**
   * Chooses the mode: off the lock screen, an existing stored password means the user must verify
   * it first. Then it builds the style and views.
   */
  public void setIsLockScreen(boolean isLock) {
    isLockScreen = isLock;
    isVerifying = !isLock && !TextUtils.isEmpty(LockScreenSettings.getInstance().getUnlockPasswordCopy());
    style = PinViewFactory.create();
    initViews();
  }

  public void setListener(PasswordCallback listener) {
    this.listener = listener;
  }
}
