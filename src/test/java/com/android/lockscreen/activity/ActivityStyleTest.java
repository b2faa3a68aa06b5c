/*
 * Drives the style screen end to end under Robolectric. A click on the main screen's lock-style
 * image starts ActivityStyle, where the test moves the pager to the PIN page and then the pattern
 * page, taps a style in each list and checks that the choice lands in LockScreenSettings. It then
 * follows the pattern page's tip into PasswordActivity and checks that this screen draws both the
 * pattern and the PIN keys in the chosen styles. Both helpers idle the main looper after every
 * page switch or click, so fragment creation and click handlers have run before any view is read.
 */
package com.android.lockscreen.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.common.activity.PasswordActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import lockscreen.LockScreenSettings;
import tool.keypad.locker.lockscreen.R;

@RunWith(RobolectricTestRunner.class)
public class ActivityStyleTest {

    @Before
    public void setUp() {
        // The singleton field is cleared by reflection so getInstance builds a fresh settings
        // object, and choices saved by an earlier test in the same run cannot leak into this one.
        ReflectionHelpers.setStaticField(LockScreenSettings.class, "instance", null);
    }

    /**
     * Returns the root view of the fragment at index. This relies on the fragment manager listing
     * fragments in page order, so index 0 is the PIN page and index 1 the pattern page.
     */
    private View page(ActivityStyle activity, int index) {
        ViewPager pager = activity.findViewById(R.id.view_pager);
        pager.setCurrentItem(index);
        shadowOf(Looper.getMainLooper()).idle();
        return ((androidx.fragment.app.FragmentActivity) activity).getSupportFragmentManager().getFragments().get(index).getView();
    }

    private void pick(View page, int position) {
        RecyclerView list = page.findViewById(R.id.recyclerView);
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so position
        // must be one of the visible rows.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void chooseStyles_savedAndUsedByTheViews_tipOpensPasswordScreen() {
        LockScreenSettings settings = LockScreenSettings.getInstance();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.lock_style_image).performClick();
        // Robolectric records started activities without launching them, so the intent
        // MainActivity fired is replayed into a real ActivityStyle.
        ActivityStyle activity = Robolectric.buildActivity(ActivityStyle.class, shadowOf(main).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        View pinPage = page(activity, 0);
        // Row 3 is expected to be stored as PIN style 3, so the adapter position is saved
        // unchanged; row 1 on the pattern page likewise stores 1.
        pick(pinPage, 3);
        assertEquals(3, settings.getPinStyle());
        // The lock type is PIN, so the PIN page shows no tip.
        assertEquals(View.GONE, pinPage.findViewById(R.id.set_password_tip_layout).getVisibility());

        View patternPage = page(activity, 1);
        pick(patternPage, 1);
        assertEquals(1, settings.getPatternStyle());
        assertEquals(View.VISIBLE, patternPage.findViewById(R.id.set_password_tip_layout).getVisibility());
        patternPage.findViewById(R.id.set_password_tip_reset).performClick();
        // getNextStartedActivity removes the intent from the queue, so it can be read only once.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PasswordActivity.class.getName(), started.getComponent().getClassName());
        // 0 is the default returned for a missing extra, so this check also proves the extra was
        // set.
        assertEquals(101, started.getIntExtra("UsePasswordStyle", 0));

        // The password screen opened by the tip shows the pattern in the chosen style.
        PasswordActivity password = Robolectric.buildActivity(PasswordActivity.class, started).setup().get();
        View patternView = password.findViewById(R.id.pattern_lock_view);
        assertEquals(View.VISIBLE, patternView.getVisibility());
        // The private selectedDrawable field is read by reflection, and getCreatedFromResId names
        // the resource that built it, which ties the drawn pattern to the style picked above.
        assertEquals(R.drawable.pattern_compact_red_secondary,
                shadowOf((android.graphics.drawable.Drawable) ReflectionHelpers.getField(patternView, "selectedDrawable")).getCreatedFromResId());
        // The PIN view of the same screen uses the chosen PIN style for its keys.
        assertEquals(R.drawable.pin_key_bg_3,
                shadowOf(password.findViewById(R.id.pin_digit_1).getBackground()).getCreatedFromResId());
    }
}
