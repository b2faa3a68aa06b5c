/*
 * Copies wallpaper images into a public downloads folder and applies them as system and lock
 * screen wallpaper, both off the main thread. A source is either a bundled asset or a file on
 * disk, told apart by the SkinInfo type. applyWallpaper blocks overlapping runs with a shared flag
 * and hands the work to the background executor. setWallpaper then decodes a screen-sized bitmap
 * through decodeBitmap, applies it, clears the flag and posts the finish task to the main thread.
 */
package app.lockscreen.ui;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import com.android.ijoysoftlib.entity.SkinInfo;

import app.util.AppContextHolder;
import app.util.FileUtil;
import app.util.IoUtil;
import app.util.LogUtils;
import app.util.MainExecutor;
import app.util.ScreenUtils;
import app.util.ToastUtils;

import executor.BackgroundExecutor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicBoolean;

import tool.keypad.locker.lockscreen.R;

public class WallpaperHelper {

    public final static String wallpaperDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/LockScreen/Wallpaper/";
    /**
     * Holds true from the moment applyWallpaper hands work off until setWallpaper's finally block
     * ends, and is shared by all callers.
     */
    private static final AtomicBoolean settingInProgress = new AtomicBoolean(false);

    public static void downloadWallpaper(SkinInfo wallpaper) {
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                File dir = new File(wallpaperDir);
                // Proceeds when the folder already exists or could be created; otherwise the
                // download stops with a failure toast.
                if (!(dir.exists() || dir.mkdirs())) {
                    ToastUtils.showToast(AppContextHolder.getInstance().getContext(), R.string.download_failed);
                    return;
                }
                // The name uses the current time in milliseconds, so separate downloads get
                // separate files unless two start within the same millisecond.
                String filePath = wallpaperDir + System.currentTimeMillis() + ".png";
                Context context = AppContextHolder.getInstance().getContext();
                InputStream inputStream = null;
                FileOutputStream fileOutputStream = null;
                try {
                    // type 0 is a bundled asset, anything else a file path
                    if (wallpaper.type != 0) {
                        inputStream = new FileInputStream(wallpaper.path);
                    } else {
                        // AssetManager.open takes a path relative to the assets folder, so the
                        // URL-style asset prefix is stripped first.
                        inputStream = context.getAssets().open(wallpaper.path.replace("file:///android_asset/", ""));
                    }
                    fileOutputStream = new FileOutputStream(filePath);
                    byte[] data = new byte[1024];
                    int len;
                    // Copies raw bytes in 1 KB chunks until read returns -1 at end of stream. The
                    // image is never decoded or re-encoded.
                    while ((len = inputStream.read(data)) != -1) {
                        fileOutputStream.write(data, 0, len);
                    }
                    ToastUtils.showToast(AppContextHolder.getInstance().getContext(), filePath);
                    // Asks the media scanner to index the new file so apps that read the media
                    // store can see it. Both callbacks do nothing.
                    MediaScannerConnection.scanFile(context, new String[]{filePath}, null, new MediaScannerConnection.MediaScannerConnectionClient() {
                        @Override
                        public void onMediaScannerConnected() {

                        }

                        @Override
                        public void onScanCompleted(String path, Uri uri) {

                        }
                    });
                } catch (Exception e) {
                    LogUtils.error("WallPaperHelper", e);
                    ToastUtils.showToast(AppContextHolder.getInstance().getContext(), R.string.download_failed);
                } finally {
                    IoUtil.close(inputStream);
                    IoUtil.close(fileOutputStream);
                }
            }
        });
    }

    public static boolean isSettingWallpaper() {
        return settingInProgress.get();
    }

    private static void setWallpaper(Context context, SkinInfo wallpaperSkinInfo, boolean setUnlock, boolean setLock, Runnable finishTask) {
        // The flags are built up bit by bit. setUnlock adds FLAG_SYSTEM here and setLock adds
        // FLAG_LOCK below, so both together give FLAG_SYSTEM | FLAG_LOCK and setLock alone gives
        // only FLAG_LOCK.
        int which = 0;
        if (setUnlock) {
            which |= WallpaperManager.FLAG_SYSTEM;
        }
        Bitmap bitmap = null;
        try {
            bitmap = decodeBitmap(context, wallpaperSkinInfo);
            if (bitmap == null) {
                ToastUtils.showToast(context, "Failed!");
                return;
            }
            WallpaperManager wm = WallpaperManager.getInstance(context);
            // The flag form of setBitmap exists from API 24. Before that, the single-argument call
            // replaces the system wallpaper and the flags are not used.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (setLock) {
                    which |= WallpaperManager.FLAG_LOCK;
                }
                wm.setBitmap(bitmap, null, true, which);
            } else {
                wm.setBitmap(bitmap);
            }
            ToastUtils.showToast(context, R.string.wallpaper_set_successfully);
        } catch (Exception e) {
            LogUtils.error("WallPaperHelper", e);
            ToastUtils.showToast(context, "Failed!");
        } finally {
            // The bitmap is recycled once the manager has been given it. The flag is cleared
            // before finishTask is posted, so a new apply started from finishTask is not turned
            // away.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            settingInProgress.set(false);
            MainExecutor.getInstance().post(finishTask);
        }
    }

    private static Bitmap decodeBitmap(Context context, SkinInfo wallpaperSkinInfo) {
        InputStream inputStream = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            if (wallpaperSkinInfo.type != 0) {
                inputStream = new FileInputStream(wallpaperSkinInfo.path);
            } else {
                inputStream = context.getAssets().open(wallpaperSkinInfo.path.replace("file:///android_asset/", ""));
            }
            BitmapFactory.decodeStream(inputStream, null, options);
            // The bounds-only pass consumes the stream, so it is closed and a fresh one is opened
            // for the real decode below.
            inputStream.close();
            options.inJustDecodeBounds = false;
            // Scales by image width against screen width. For example, 2160 px on a 1080 px screen
            // gives 2, which decodes at half size. 1500 px rounds to 1, and 500 px rounds to 0,
            // which BitmapFactory treats as 1.
            options.inSampleSize = Math.round((float) options.outWidth / ScreenUtils.getScreenWidth(context));
            long storage = FileUtil.getTotalMemory(context);
            // lighter pixel format when at most 2 GB are reported
            if (storage == 0 || storage > 2147483648L) {
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            } else {
                options.inPreferredConfig = Bitmap.Config.RGB_565;
            }
            if (wallpaperSkinInfo.type != 0) {
                inputStream = new FileInputStream(wallpaperSkinInfo.path);
            } else {
                inputStream = context.getAssets().open(wallpaperSkinInfo.path.replace("file:///android_asset/", ""));
            }
            return BitmapFactory.decodeStream(inputStream, null, options);
        } catch (Exception e) {
            // Any read or decode error yields null, which setWallpaper turns into a failure toast.
            return null;
        } finally {
            IoUtil.close(inputStream);
        }
    }

    public static void applyWallpaper(Context context, SkinInfo wallpaperSkinInfo, boolean setUnlock, boolean setLock, Runnable finishTask) {
        // A call made while another is still running returns at once, and its finishTask is never
        // run.
        if (isSettingWallpaper()) {
            return;
        }
        // When neither target is chosen or there is no wallpaper, finishTask runs right away on
        // the caller's thread instead of being posted.
        if ((!setUnlock && !setLock) || wallpaperSkinInfo == null) {
            finishTask.run();
            return;
        }
        settingInProgress.set(true);
        BackgroundExecutor.getInstance().execute(() -> {
            setWallpaper(context, wallpaperSkinInfo, setUnlock, setLock, finishTask);
        });
    }
}
