/*
 * Robolectric tests that drive the PIN and pattern setup screen the way a user reaches it.
 * MainActivity is built and its password control is clicked, and the intent it records is used to
 * build PasswordActivity. Digits are entered by clicking key views whose ids are looked up from
 * each character. Results are read back from the LockScreenSettings singleton, which setUp
 * discards so every test starts from freshly built settings. After a rejected entry, the tests
 * advance the main looper clock before entering the next one.
 */
package com.android.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import com.android.lockscreen.activity.MainActivity;

import app.lockscreen.LockScreenTest;
import lockscreen.LockScreenSettings;
import pincode.PinHasher;
import tool.keypad.locker.lockscreen.R;

@RunWith(RobolectricTestRunner.class)
public class PasswordActivityTest {

    private LockScreenSettings settings;

    @Before
    public void setUp() {
        // Nulling the static field makes getInstance on the next line build a new object, so
        // values saved by an earlier test cannot leak in. Reversing the two lines would leave the
        // field holding the stale instance.
        ReflectionHelpers.setStaticField(LockScreenSettings.class, "instance", null);
        settings = LockScreenSettings.getInstance();
    }

    /** From MainActivity's password control. */
    private PasswordActivity open() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.password_image).performClick();
        // The click only records the intent on the shadow. Building PasswordActivity from that
        // same intent carries over whatever MainActivity put in it, such as the six-digit length
        // noted in the first test.
        Intent intent = shadowOf(main).getNextStartedActivity();
        PasswordActivity activity = Robolectric.buildActivity(PasswordActivity.class, intent).setup().get();
        // Runs work posted to the main looper during setup, so the screen is settled before any
        // key is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private void type(PasswordActivity activity, String digits) {
        for (char c : digits.toCharArray()) {
            // The id name is built at run time as "pin_digit_" plus the character, so only
            // characters with a matching key view can be typed.
            activity.findViewById(activity.getResources().getIdentifier("pin_digit_" + c, "id", activity.getPackageName())).performClick();
        }
    }

    private String pinTitle(PasswordActivity activity) {
        return ((TextView) activity.findViewById(R.id.pin_title)).getText().toString();
    }

    private void waitShake() {
        // Moves the main looper clock forward 600 ms, which runs tasks delayed up to then. The
        // tests call this between a rejected entry and the next attempt.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    @Test
    public void setNewPin_confirmedTwice_savesHashAndCloses() {
        // With no password stored, MainActivity sets the PIN length to 6 digits.
        PasswordActivity activity = open();
        type(activity, "123456");
        assertEquals(activity.getString(R.string.pin_title_confirm), pinTitle(activity));
        // The mismatched confirmation is rejected and nothing is stored. The first entry stays
        // pending, so retyping "123456" after the wait completes the confirmation.
        type(activity, "654321");
        assertEquals(activity.getString(R.string.pin_wrong_password), pinTitle(activity));
        assertEquals("", settings.getUnlockPasswordCopy());
        waitShake();
        type(activity, "123456");
        // The stored copy is the PinHasher hash of the digits as one-character strings, so the
        // expected value is built the same way rather than compared to raw text.
        assertEquals(PinHasher.hash(Arrays.asList("1", "2", "3", "4", "5", "6")), settings.getUnlockPasswordCopy());
        assertTrue(settings.isPasswordUnlock());
        assertTrue(settings.isPinOrPattern());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void switchLength_setsFourDigitPin() {
        PasswordActivity activity = open();
        LinearLayout dots = activity.findViewById(R.id.pin_dot_container);
        // Child 5 is the sixth dot. It disappears after the switch, which is how the test detects
        // the four-digit mode.
        assertEquals(View.VISIBLE, dots.getChildAt(5).getVisibility());
        activity.findViewById(R.id.pin_switch_length).performClick();
        assertEquals(View.GONE, dots.getChildAt(5).getVisibility());
        assertEquals(activity.getString(R.string.pin_switch_to_long), ((TextView) activity.findViewById(R.id.pin_switch_length)).getText().toString());
        type(activity, "1234");
        type(activity, "1234");
        assertEquals(PinHasher.hash(Arrays.asList("1", "2", "3", "4")), settings.getUnlockPasswordCopy());
        assertTrue(settings.is4DigitPassword());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void setNewPattern_fromMenu_drawnTwice() {
        PasswordActivity activity = open();
        shadowOf(activity).clickMenuItem(R.id.menu_change_pwd_style);
        // The menu click posts work, so the pattern view is only checked after idling.
        shadowOf(Looper.getMainLooper()).idle();
        View patternView = activity.findViewById(R.id.pattern_lock_view);
        assertEquals(View.VISIBLE, patternView.getVisibility());
        TextView message = activity.findViewById(R.id.pattern_message);
        // Three nodes are rejected as too short. The four-node pattern 1,2,3,5 is accepted, and
        // after confirmation it is stored as the plain comma-joined text, not as a hash.
        LockScreenTest.draw(patternView, 1, 2, 3);
        assertEquals(activity.getString(R.string.pattern_too_short), message.getText().toString());
        waitShake();
        LockScreenTest.draw(patternView, 1, 2, 3, 5);
        assertEquals(activity.getString(R.string.draw_pattern_again), message.getText().toString());
        LockScreenTest.draw(patternView, 1, 2, 3, 5);
        assertEquals("1,2,3,5", settings.getUnlockPassword());
        assertFalse(settings.isPinOrPattern());
        assertTrue(settings.isPasswordUnlock());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void changePin_oldOneAskedFirst() {
        // Seeding a hashed PIN with password unlock on makes the screen open in verify mode, so
        // the old PIN must pass before a new one is set.
        settings.setUnlockPasswordCopy(PinHasher.hash(Arrays.asList("1", "2", "3", "4")));
        settings.setPasswordUnlock(true);
        PasswordActivity activity = open();
        assertEquals(activity.getString(R.string.pin_title_verify), pinTitle(activity));
        type(activity, "9999");
        assertEquals(activity.getString(R.string.pin_wrong_password), pinTitle(activity));
        waitShake();
        type(activity, "1234");
        assertEquals(activity.getString(R.string.pin_title_set_new), pinTitle(activity));
        shadowOf(Looper.getMainLooper()).idle();
        type(activity, "5678");
        type(activity, "5678");
        assertEquals(PinHasher.hash(Arrays.asList("5", "6", "7", "8")), settings.getUnlockPasswordCopy());
        assertTrue(activity.isFinishing());
    }
}
