/*
 * Glide transformation that ignores outWidth and outHeight and returns a quarter-size blurred
 * bitmap. All instances are equal and share one disk-cache key, since the blur takes no
 * parameters, so Glide reuses their cached results.
 */
package image;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import jp.wasabeef.glide.transformations.internal.FastBlur;

/**
 * Blurs a quarter-size copy of the picture in Java; the view scales it back to its own size.
 */
public class BlurTransformation extends BitmapTransformation {

    private static final String ID = "image.BlurTransformation";

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Integer division: 1080x1920 becomes 270x480. Both sides must be at least 4 px, because a
        // side of 0 makes createScaledBitmap throw.
        Bitmap small = Bitmap.createScaledBitmap(toTransform, toTransform.getWidth() / 4, toTransform.getHeight() / 4, true);
        // Blur radius 10, applied to the reduced copy.
        return FastBlur.blur(small, 10, false);
    }

    /**
     * Any BlurTransformation equals any other, matching the single hash and cache key below.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof BlurTransformation;
    }

    @Override
    public int hashCode() {
        return ID.hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID.getBytes(StandardCharsets.UTF_8));
    }
}
