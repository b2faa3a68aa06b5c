/*
 * Shows a grid of lock style previews, pin styles when the page argument is 111 and pattern styles
 * otherwise. The position of a cell in the grid is the style value stored in LockScreenSettings.
 * Tapping a cell saves that value, moves the check mark by rebinding the old and new cells, and
 * may show a tip layout whose reset button opens PasswordActivity. It then posts a StatusCode on
 * EventBus. The onEvent handler hides the tip when a matching or enabled StatusCode arrives.
 */
package app.skin.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.android.common.activity.PasswordActivity;

import app.util.DensityUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tool.keypad.locker.lockscreen.R;

import org.greenrobot.eventbus.EventBus;

import app.notify.StatusCode;

import lockscreen.LockScreenSettings;

import image.ImageLoader;

import fragment.BaseSkinFragment;

import decoration.GridSpacingDecoration;

public class StyleSelectFragment extends BaseSkinFragment implements View.OnClickListener {

    /**
     * The adapter compares this with 111 and the click handler compares it with 222. It stays 0
     * without arguments, which takes the pattern path in the adapter and the pin path on click.
     */
    private int pageType;

    /**
     * Array order must match the stored pin style values, because the tapped position is saved as
     * the style and the saved style selects the checked cell.
     */
    private final int[] pinPreviewIds = {
            R.drawable.pin_style_preview_0, R.drawable.pin_style_preview_1, R.drawable.pin_style_preview_2,
            R.drawable.pin_style_preview_3, R.drawable.pin_style_preview_4, R.drawable.pin_style_preview_5,
            R.drawable.pin_style_preview_6, R.drawable.pin_style_preview_7, R.drawable.pin_style_preview_8,
            R.drawable.pin_style_preview_9
    };

    /**
     * Same position-equals-style rule as the pin array, but for pattern styles.
     */
    private final int[] patternPreviewIds = {
            R.drawable.pattern_style_preview_circle, R.drawable.pattern_style_preview_dot,
            R.drawable.pattern_style_preview_heart, R.drawable.pattern_style_preview_emoji,
            R.drawable.pattern_style_preview_gift, R.drawable.pattern_style_preview_donuts,
            R.drawable.pattern_style_preview_planet, R.drawable.pattern_style_preview_gem,
            R.drawable.pattern_style_preview_start, R.drawable.pattern_style_preview_bear,
            R.drawable.pattern_style_preview_orange, R.drawable.pattern_style_preview_chips
    };

    /**
     * Banner with cancel and reset buttons; shown by a style tap and hidden by either button or by
     * onEvent.
     */
    private View tipLayout;

    public static StyleSelectFragment newInstance(int type) {
        StyleSelectFragment fragment = new StyleSelectFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("page", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_recyclerview;
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    protected void initView(View contentView, LayoutInflater inflater, Bundle savedInstanceState) {
        if (getArguments() != null) {
            pageType = getArguments().getInt("page");
        }
        RecyclerView recyclerView = rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 3));
        int space = DensityUtil.dpToPx(activity, 2f);
        recyclerView.addItemDecoration(new GridSpacingDecoration(space));
        // Turns off change animations so that the two notifyItemChanged calls on a tap only swap
        // the check icon, without a crossfade. The cast relies on the default animator being a
        // SimpleItemAnimator.
        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        if (itemAnimator != null) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
        // The adapter reads pageType in its initializer, so it must be created after the arguments
        // are read above.
        StyleAdapter adapter = new StyleAdapter();
        recyclerView.setAdapter(adapter);

        tipLayout = contentView.findViewById(R.id.set_password_tip_layout);
        contentView.findViewById(R.id.set_password_tip_cancel).setOnClickListener(this);
        contentView.findViewById(R.id.set_password_tip_reset).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int vid = view.getId();
        if (vid == R.id.set_password_tip_cancel) {
            tipLayout.setVisibility(View.GONE);
        } else if (vid == R.id.set_password_tip_reset) {
            tipLayout.setVisibility(View.GONE);
            // Opens PasswordActivity with 101 on the page whose type is 222, and with 100
            // otherwise.
            PasswordActivity.startWithStyle(activity, pageType == 222 ? 101 : 100);
        }
    }

    class StyleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Starts at the saved style value, which also serves as the index of the checked cell.
         */
        private int selectedPosition;

        {
            //pin or pattern
            if (pageType == 111) {
                // The initializer runs once, when the adapter is created, so a style changed
                // elsewhere is not picked up until the view is rebuilt.
                selectedPosition = LockScreenSettings.getInstance().getPinStyle();
            } else {
                selectedPosition = LockScreenSettings.getInstance().getPatternStyle();
            }
        }

        @Override
        public int getItemCount() {
            return pageType == 111 ? pinPreviewIds.length : patternPreviewIds.length;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            StyleViewHolder viewHolder = (StyleViewHolder) holder;
            viewHolder.checkIcon.setVisibility(selectedPosition == position ? View.VISIBLE : View.GONE);
            // Loads the drawable at the same position in whichever array matches the page.
            ImageLoader.loadResource(activity, pageType == 111 ? pinPreviewIds[position] : patternPreviewIds[position], viewHolder.previewImage);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new StyleViewHolder(activity.getLayoutInflater().inflate(R.layout.item_skin, parent, false));
        }

        class StyleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            ImageView previewImage;
            ImageView checkIcon;

            StyleViewHolder(View itemView) {
                super(itemView);
                previewImage = itemView.findViewById(R.id.theme_image);
                checkIcon = itemView.findViewById(R.id.theme_check);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // Rebinds the old cell before the index changes so its check icon hides; the
                // second notifyItemChanged below shows the icon on the new cell. Example: the
                // check is on 2 and the user taps 5, so cell 2 is rebound without the check, 5 is
                // saved, and cell 5 is rebound with it.
                notifyItemChanged(selectedPosition);
                selectedPosition = getAdapterPosition();
                // The pattern branch shows the tip when isPinOrPattern() is true and posts
                // createForPinPage(). The pin branch shows it when the same call is false and
                // posts createForPatternPage().
                if (pageType == 222) {
                    LockScreenSettings.getInstance().setPatternStyle(selectedPosition);
                    if (LockScreenSettings.getInstance().isPinOrPattern()) {
                        tipLayout.setVisibility(View.VISIBLE);
                    }
                    EventBus.getDefault().post(StatusCode.createForPinPage());
                } else {
                    LockScreenSettings.getInstance().setPinStyle(selectedPosition);
                    if (!LockScreenSettings.getInstance().isPinOrPattern()) {
                        tipLayout.setVisibility(View.VISIBLE);
                    }
                    EventBus.getDefault().post(StatusCode.createForPatternPage());
                }
                notifyItemChanged(selectedPosition);

            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(StatusCode code) {
        // Hides the tip when the code is enabled or when its value equals this page's type.
        if (code.isEnabled() || pageType == code.getCode()) {
            tipLayout.setVisibility(View.GONE);
        }
    }
}
