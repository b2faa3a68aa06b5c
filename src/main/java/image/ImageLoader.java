/*
 * Every call starts its own Glide request tied to the context's lifecycle. A newer load into the
 * same view replaces the older request.
 */
package image;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

/**
 * Loads pictures into views through Glide: file paths, asset URIs (file:///android_asset/...),
 * URLs and drawable resources.
 */
public class ImageLoader {

    public static void load(Context context, String path, ImageView view) {
        Glide.with(context).load(path).into(view);
    }

    public static void loadResource(Context context, int resId, ImageView view) {
        Glide.with(context).load(resId).into(view);
    }

    /** The wallpaper at screen size, centre-cropped; the blur view, when given, shows it blurred. */
    public static void loadWallpaper(Context context, String path, int width, int height, ImageView view, ImageView blurView) {
        // override makes Glide decode at the given pixel size, and centerCrop fills that size
        // without distortion.
        Glide.with(context).load(path).override(width, height).centerCrop().into(view);
        if (blurView != null) {
            // A second request for the same path: it centre-crops first, so the blur works on what
            // the sharp view shows, then reduces and blurs.
            Glide.with(context).load(path).override(width, height).transform(new CenterCrop(), new BlurTransformation()).into(blurView);
        }
    }
}
