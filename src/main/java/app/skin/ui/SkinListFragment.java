/*
 * Lists the skins of the "skin_custom" group in a three-column grid through an inner adapter that
 * always appends SkinInfo.createDefault() to the list. Entries of type 1 are drawn as image
 * previews; any other entry is drawn as a header cell whose click starts image picking in the host
 * ActivitySkin. A BooleanHolder event reloads the list and can open PreviewActivity on the type 1
 * entries. A RefreshEvent rereads the saved wallpaper path so the check mark moves.
 */
package app.skin.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.common.activity.PreviewActivity;
import com.android.ijoysoftlib.entity.SkinInfo;
import com.android.lockscreen.activity.ActivitySkin;

import app.util.AppContextHolder;
import app.util.DensityUtil;

import app.notify.BooleanHolder;
import app.notify.RefreshEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tool.keypad.locker.lockscreen.R;

import lockscreen.LockScreenSettings;

import dialog.SkinDialogFragment;

import image.ImageLoader;

import app.skin2.SkinManager;

import fragment.BaseSkinFragment;

import decoration.GridSpacingDecoration;

public class SkinListFragment extends BaseSkinFragment {

    private SkinAdapter adapter;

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
        RecyclerView recyclerView = rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 3));
        int space = DensityUtil.dpToPx(activity, 2f);
        recyclerView.addItemDecoration(new GridSpacingDecoration(space));
        recyclerView.setAdapter(adapter = new SkinAdapter());
        adapter.setSkins(SkinManager.getInstance().getSkins("skin_custom"));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefresh(BooleanHolder holder) {
        if (adapter != null) {
            adapter.setSkins(SkinManager.getInstance().getSkins("skin_custom"));
            // When the flag is set, it opens the preview on the type 1 entries, starting at the
            // first one.
            if (holder.getFlag()) {
                PreviewActivity.launchPreview(activity, adapter.getCustomSkins(), 0);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefresh(RefreshEvent event) {
        if (adapter != null) {
            adapter.refreshCurrentSkin();
        }
    }

    class SkinAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Backing list for the grid; setSkins rebuilds it completely.
         */
        private final List<SkinInfo> skins = new ArrayList<>();

        /**
         * Saved wallpaper path; a cell shows its check icon only when its skin path equals this
         * value.
         */
        private String currentSkinPath;

        /**
         * Rebinds every cell, because the old and new checked cells are not tracked.
         */
        void refreshCurrentSkin() {
            currentSkinPath = LockScreenSettings.getInstance().getSetWallpaper();
            notifyDataSetChanged();
        }

        /**
         * Keeps only type 1 entries, in grid order; this is the list handed to PreviewActivity.
         */
        public ArrayList<SkinInfo> getCustomSkins() {
            ArrayList<SkinInfo> list = new ArrayList<>();
            for (SkinInfo skin : skins) {
                if (skin.type == 1) {
                    list.add(skin);
                }
            }
            return list;
        }

        /**
         * Clears, copies the given skins, then appends the default entry, so a null or empty list
         * still leaves one cell. It ends by rereading the current path, which also triggers a full
         * rebind.
         */
        void setSkins(List<SkinInfo> list) {
            skins.clear();
            if (null != list && list.size() != 0) {
                skins.addAll(list);
            }
            skins.add(SkinInfo.createDefault());
            refreshCurrentSkin();
        }

        @Override
        public int getItemCount() {
            return skins.size();
        }

        @Override
        public int getItemViewType(int position) {
            // View type 1 is a preview cell; view type 0, used for every other skin type, is the
            // header cell.
            return skins.get(position).type != 1 ? 0 : 1;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Header cells have no data to bind.
            if (holder instanceof HeaderViewHolder) {
                return;
            }
            SkinViewHolder viewHolder = (SkinViewHolder) holder;
            viewHolder.skin = skins.get(position);
            viewHolder.checkIcon.setVisibility(currentSkinPath.equals(viewHolder.skin.path) ? View.VISIBLE : View.GONE);
            // Loads the preview from the skin path with the context held by AppContextHolder.
            ImageLoader.load(AppContextHolder.getInstance().getContext(), viewHolder.skin.path, viewHolder.previewImage);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 0) {
                return new HeaderViewHolder(activity.getLayoutInflater().inflate(R.layout.item_skin_header, parent, false));
            }
            return new SkinViewHolder(activity.getLayoutInflater().inflate(R.layout.item_skin, parent, false));
        }

        class HeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            HeaderViewHolder(View view) {
                super(view);

                view.setOnClickListener(this);
            }

            /**
             * Casts the host activity, so this fragment must be placed in an ActivitySkin.
             */
            @Override
            public void onClick(View v) {
                ((ActivitySkin) activity).pickImageWithPermission();
            }
        }

        class SkinViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

            ImageView previewImage;
            ImageView checkIcon;

            /**
             * Set on each bind, so long-click acts on the skin currently shown in this cell.
             */
            SkinInfo skin;

            SkinViewHolder(View itemView) {
                super(itemView);
                previewImage = itemView.findViewById(R.id.theme_image);
                checkIcon = itemView.findViewById(R.id.theme_check);
                itemView.setOnLongClickListener(this);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // Passes this cell's adapter position as the start index into the type 1 list from
                // getCustomSkins.
                PreviewActivity.launchPreview(activity, getCustomSkins(), getAdapterPosition());
            }

            @Override
            public boolean onLongClick(View v) {
                // Only type 1 skins open SkinDialogFragment and consume the long press; other
                // types return false and let the event pass on.
                if (skin.type == 1) {
                    SkinDialogFragment.newInstance(skin).show(getParentFragmentManager(), null);
                    return true;
                }
                return false;
            }
        }
    }
}
