/*
 * Base Glide decoder for android.graphics.ImageDecoder sources. decode reads Glide's decode
 * format, downsample strategy, hardware permission and preferred color space from the options. It
 * then hands subclasses a header listener that applies these settings once the image size is
 * known. Subclasses implement decodeBitmap to run the actual ImageDecoder call with that listener
 * and wrap the result in a Resource.
 */
package app.imageload;

import android.annotation.SuppressLint;
import android.graphics.ColorSpace;
import android.graphics.ImageDecoder;
import android.os.Build;
import android.util.Log;
import android.util.Size;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.PreferredColorSpace;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.load.resource.bitmap.Downsampler;
import com.bumptech.glide.load.resource.bitmap.HardwareConfigState;

import java.io.IOException;

public abstract class BaseImageDecoder<T> implements ResourceDecoder<ImageDecoder.Source, T> {

    /**
     * Glide's shared state that decides whether a hardware bitmap may be used for a given size.
     */
    final HardwareConfigState strategy = HardwareConfigState.getInstance();

    @Override
    public final boolean handles(ImageDecoder.Source source, Options options) {
        // Claims every source regardless of options.
        return true;
    }

    @Override
    public final Resource<T> decode(ImageDecoder.Source source, int width, int height, Options options)
            throws IOException {
        final DecodeFormat decodeFormat = options.get(Downsampler.DECODE_FORMAT);
        final DownsampleStrategy downsampleStrategy = options.get(DownsampleStrategy.OPTION);
        // The option may be unset, so null counts as not allowed and is never unboxed.
        final boolean allowHardwareCopy = options.get(Downsampler.ALLOW_HARDWARE_CONFIG) != null
                && options.get(Downsampler.ALLOW_HARDWARE_CONFIG);
        final PreferredColorSpace colorSpace = options.get(Downsampler.PREFERRED_COLOR_SPACE);
        return decodeBitmap(
                source,
                width,
                height,
                new ImageDecoder.OnHeaderDecodedListener() {
                    @SuppressLint("Override")
                    @Override
                    public void onHeaderDecoded(
                            ImageDecoder decoder, ImageDecoder.ImageInfo info, ImageDecoder.Source source) {
                        // Checked against the requested width and height, not the resized size
                        // computed below.
                        if (strategy.isHardwareConfigAllowed(
                                width, height, allowHardwareCopy, false)) {
                            decoder.setAllocator(ImageDecoder.ALLOCATOR_HARDWARE);
                        } else {
                            decoder.setAllocator(ImageDecoder.ALLOCATOR_SOFTWARE);
                        }
                        // PREFER_RGB_565 maps to the low-RAM memory policy; other formats keep
                        // ImageDecoder's default.
                        if (decodeFormat == DecodeFormat.PREFER_RGB_565) {
                            decoder.setMemorySizePolicy(ImageDecoder.MEMORY_POLICY_LOW_RAM);
                        }
                        decoder.setOnPartialImageListener(
                                new ImageDecoder.OnPartialImageListener() {
                                    @Override
                                    public boolean onPartialImage(ImageDecoder.DecodeException e) {
                                        // Returning false makes a truncated or corrupt image fail
                                        // the decode instead of yielding a partial bitmap.
                                        return false;
                                    }
                                });

                        Size size = info.getSize();
                        // Integer.MIN_VALUE requests the original size
                        int targetWidth = width == Integer.MIN_VALUE ? size.getWidth() : width;
                        int targetHeight = height == Integer.MIN_VALUE ? size.getHeight() : height;

                        // The strategy gives the scale from source to target, and both sides are
                        // multiplied by it and rounded. For example, a 4000x3000 image with a
                        // 1000x1000 target under a fit-center strategy scales by 0.25 to 1000x750.
                        float scaleFactor =
                                downsampleStrategy.getScaleFactor(size.getWidth(), size.getHeight(), targetWidth, targetHeight);
                        int resizeWidth = Math.round(scaleFactor * size.getWidth());
                        int resizeHeight = Math.round(scaleFactor * size.getHeight());
                        if (Log.isLoggable("ImageDecoder", Log.VERBOSE)) {
                            Log.v(
                                    "ImageDecoder",
                                    "Resizing from ["
                                            + size.getWidth()
                                            + "x"
                                            + size.getHeight()
                                            + "] to ["
                                            + resizeWidth
                                            + "x"
                                            + resizeHeight
                                            + "] scaleFactor: "
                                            + scaleFactor);
                        }
                        decoder.setTargetSize(resizeWidth, resizeHeight);
                        // Display P3 is chosen only when the options ask for it and the image's
                        // own color space is wide gamut; otherwise the output is converted to
                        // sRGB.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            boolean isP3Eligible =
                                    colorSpace == PreferredColorSpace.DISPLAY_P3
                                            && info.getColorSpace() != null
                                            && info.getColorSpace().isWideGamut();
                            decoder.setTargetColorSpace(
                                    ColorSpace.get(
                                            isP3Eligible ? ColorSpace.Named.DISPLAY_P3 : ColorSpace.Named.SRGB));
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            decoder.setTargetColorSpace(ColorSpace.get(ColorSpace.Named.SRGB));
                        }
                    }
                });
    }

    /**
     * Subclasses must pass listener to ImageDecoder so the settings above take effect; width and
     * height are the values Glide requested.
     */
    protected abstract Resource<T> decodeBitmap(
            ImageDecoder.Source source,
            int width,
            int height,
            ImageDecoder.OnHeaderDecodedListener listener)
            throws IOException;
}
