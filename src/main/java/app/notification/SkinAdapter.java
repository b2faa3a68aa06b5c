/*
 * Binds each SkinInfo to a row that shows its thumbnail, an optional title, a check mark for the
 * skin set as wallpaper in LockScreenSettings, and a progress view while the skin is not
 * installed. setSkins replaces the list and reloads the current skin before redrawing. Tapping an
 * installed skin opens a preview of the whole list. Tapping the progress view of an uninstalled
 * skin opens a download dialog and queues a download keyed by the skin's description. Each row
 * listens for events on that key, updates the one dialog the adapter shares, and posts
 * SkinChangedEvent on success.
 */
package app.notification;

import app.helpers.AppUtils;
import app.helpers.CdnPathResolver;
import app.helpers.StoragePermissionHelper;
import app.util.FileUtil;
import app.util.LogUtils;
import app.util.ToastUtils;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.common.activity.PreviewActivity;
import com.android.common.view.DownloadProgressView;
import com.android.ijoysoftlib.entity.SkinInfo;

import org.greenrobot.eventbus.EventBus;
import config.AppConfig;
import lockscreen.LockScreenSettings;
import executor.BackgroundExecutor;
import dialog.SkinDownloadDialog;
import app.notify.SkinChangedEvent;
import image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import tool.keypad.locker.lockscreen.R;

import download.DownloadCallback;
import download.DownloadListener;
import download.DownloadManager;
import download.DownloadRequestBuilder;

public class SkinAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Activity activity;
    /**
     * The adapter owns this list. setSkins copies entries into it instead of keeping the caller's
     * list, and the same list is handed to the preview screen.
     */
    private final List<SkinInfo> skins = new ArrayList<>();
    /**
     * Path of the skin set as wallpaper, filled by reloadSkinSettings. bind compares it with each
     * skin's path to decide whether to show the check mark.
     */
    private String currentSkin;
    /**
     * One dialog shared by all rows. A new download replaces it, and progress reaches it only
     * while it is showing.
     */
    private SkinDownloadDialog downloadDialog;

    public SkinAdapter(Activity activity) {
        this.activity = activity;
    }

    public int getItemCount() {
        return skins.size();
    }

    /**
     * Call after the wallpaper setting changes so that every row redraws its check mark.
     */
    public void reloadSkinSettings() {
        currentSkin = LockScreenSettings.getInstance().getSetWallpaper();
        notifyDataSetChanged();
    }

    /**
     * A null or empty list leaves the adapter empty. In either case currentSkin is refreshed and
     * all rows are redrawn.
     */
    public void setSkins(List<SkinInfo> list) {
        skins.clear();
        if (list != null && list.size() != 0) {
            skins.addAll(list);
        }
        reloadSkinSettings();
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SkinViewHolder) {
            ((SkinViewHolder) holder).bind(skins.get(position));
        }
    }

    /**
     * Every row uses the same layout, so viewType is ignored and each holder is a SkinViewHolder.
     */
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SkinViewHolder(activity.getLayoutInflater().inflate(R.layout.item_skin, parent, false));
    }

    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    /**
     * One row. It is the click handler for the row and its progress view, and the download
     * listener and callback for whichever skin it currently shows.
     */
    public class SkinViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, DownloadListener, DownloadCallback {
        public final ImageView thumbnail;
        public final TextView titleView;
        private final ImageView checkMark;
        private final DownloadProgressView progressView;
        private SkinInfo skin;
        /**
         * URL resolved when this row starts a download and handed back through getDownloadPath. It
         * stays null until then.
         */
        private String downloadPath;

        SkinViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.theme_image);
            checkMark = view.findViewById(R.id.theme_check);
            progressView = view.findViewById(R.id.theme_progress);
            titleView = view.findViewById(R.id.theme_title);
            progressView.setOnClickListener(this);
            view.setOnClickListener(this);
        }

        /**
         * Type 0 skins need no download. Any other type counts as installed only when the download
         * manager reports status 3 for its description key.
         */
        private boolean isSkinInstalled() {
            return skin.type == 0 || DownloadManager.getStatus(skin.description, skin) == 3;
        }

        @Override
        public void onDownloadProgress(String key, long downloaded, long total) {
            // Events arrive by key, so events for a skin this holder no longer shows are ignored.
            // Example: 512 of 2048 bytes gives progress 0.25.
            if (key.equals(skin.description)) {
                float progress = (float) downloaded / total;
                if (downloadDialog != null && downloadDialog.isShowing()) {
                    downloadDialog.setProgress(progress, false);
                }
            }
        }

        @Override
        public void onDownloadCancelled(String key) {
            // A cancelled download resets the dialog's bar to zero but leaves the dialog open.
            if (key.equals(skin.description)) {
                if (downloadDialog != null && downloadDialog.isShowing()) {
                    downloadDialog.setProgress(0, false);
                }
            }
        }

        @Override
        public void onDownloadFinished(String key, int status) {
            // The download can finish after the activity is gone. In that case no toast or dialog
            // is touched.
            if (AppUtils.isActivityDestroyed(activity)) {
                return;
            }
            if (key.equals(skin.description)) {
                progressView.setVisibility(isSkinInstalled() ? View.GONE : View.VISIBLE);
                // Status 0 means success. Status 2 shows the update dialog, and any other value
                // shows the failure toast.
                if (status == 0) {
                    ToastUtils.showToast(activity, R.string.download_succeed);
                    if (downloadDialog != null && downloadDialog.isShowing()) {
                        downloadDialog.setProgress(1, true);
                    }
                    // Reload the thumbnail from the downloaded file so the row no longer shows the
                    // image chosen in bind.
                    if (FileUtil.fileExists(skin.path)) {
                        ImageLoader.load(activity, skin.path, thumbnail);
                    }
                    EventBus.getDefault().post(new SkinChangedEvent());
                } else {
                    if (downloadDialog != null && downloadDialog.isShowing()) {
                        // Clear the dismiss listener first, so closing the dialog here does not
                        // also cancel the download and show the cancel toast.
                        downloadDialog.setOnDismissListener(null);
                        downloadDialog.dismiss();
                    }
                    if (status == 2) {
                        AppUtils.showUpdateDialog(activity);
                    } else {
                        ToastUtils.showToast(activity, R.string.download_failed);
                    }
                }
            }
        }

        @Override
        public String getDownloadPath(String key) {
            return downloadPath;
        }

        public void bind(SkinInfo skinInfo) {
            skin = skinInfo;
            // currentSkin is set by reloadSkinSettings, which setSkins runs before the rows are
            // redrawn.
            checkMark.setVisibility(currentSkin.equals(skin.path) ? View.VISIBLE : View.GONE);
            progressView.setVisibility(isSkinInstalled() ? View.GONE : View.VISIBLE);

            if (AppConfig.getInstance().getConfig().showTitle) {
                try {
                    titleView.setVisibility(View.VISIBLE);
                    // The title is the last path segment with .webp and .ijs removed, so
                    // skins/blue.webp gives blue. A null path throws inside the try, and the title
                    // text is left as it was.
                    String[] parts = skin.path.split("/");
                    String fileName = parts[parts.length - 1]
                            .replace(".webp", "")
                            .replace(".ijs", "");
                    titleView.setText(fileName);
                } catch (Exception ignored) {
                }
            }

            Activity loadActivity = activity;
            String loadUrl;
            // Type 2 skins load skin.name until their file is downloaded and storage can be read;
            // every other case loads skin.path. For example, a downloaded type 2 skin without
            // storage permission still loads skin.name.
            if (skin.type == 2 && !(DownloadManager.getStatus(skin.description, skin) == 3
                    && StoragePermissionHelper.hasStoragePermission(activity))) {
                loadUrl = skin.name;
            } else {
                loadUrl = skin.path;
            }
            ImageLoader.load(loadActivity, loadUrl, thumbnail);
            // Registers this holder for the bound key on every bind. The key checks in the
            // callbacks stop events from earlier bindings from changing this row.
            DownloadManager.addListener(skin.description, this);
        }

        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            // An installed skin opens the preview whichever view was tapped. For an uninstalled
            // skin, only the progress view starts a download, and a tap anywhere else does
            // nothing.
            if (isSkinInstalled()) {
                progressView.setVisibility(View.GONE);
                // Type 0 skins open without storage permission. Other types ask for it with
                // request code 1 instead of opening.
                if (skin.type == 0 || StoragePermissionHelper.hasStoragePermission(activity)) {
                    PreviewActivity.openPreview(activity, skins, skin);
                } else {
                    StoragePermissionHelper.requestStoragePermission(activity, 1);
                }
            } else if (viewId == R.id.theme_progress) {
                if (StoragePermissionHelper.hasStoragePermission(activity)) {
                    // Dismiss any earlier dialog with its listener removed, so replacing it does
                    // not cancel that dialog's download.
                    if (downloadDialog != null) {
                        downloadDialog.setOnDismissListener(null);
                        downloadDialog.dismiss();
                    }
                    downloadDialog = new SkinDownloadDialog(activity, skin);
                    downloadDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            // Closing the dialog before the skin counts as installed cancels the
                            // download for this key.
                            if (!isSkinInstalled()) {
                                LogUtils.log("DevLog", "下载弹框关闭 取消下载");
                                DownloadManager.cancel(skin.description);
                                ToastUtils.showToast(activity, R.string.cancel_download);
                            }
                        }
                    });
                    downloadDialog.show();
                    // Set before enqueueing, so getDownloadPath already returns the resolved URL
                    // once the request is queued.
                    downloadPath = CdnPathResolver.getInstance().resolveUrl(skin.description);
                    LogUtils.log("DevLog", "下载路径: " + downloadPath);
                    // The holder is both listener and callback, so progress and result come back
                    // to this row and are filtered by the description key.
                    DownloadManager.enqueue(new DownloadRequestBuilder()
                            .setKey(skin.description)
                            .setPriority(1)
                            .putExtra(231, AppConfig.getInstance().getConfig().getChannel())
                            .setSkinInfo(skin)
                            .setListener(this)
                            .setCallback(this)
                            .setExecutor(BackgroundExecutor.getDownloadExecutor()));
                } else {
                    StoragePermissionHelper.requestStoragePermission(activity, 1);
                }
            }
        }
    }

}
