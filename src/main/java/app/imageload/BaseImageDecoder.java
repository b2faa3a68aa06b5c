package app.imageload;

import android.annotation.SuppressLint;
import android.graphics.ColorSpace;
import android.graphics.ImageDecoder;
import android.os.Build;
import android.util.Log;
import android.util.Size;

import b3.v_2;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.PreferredColorSpace;

import i3.l_2;
import i3.m_2;
import i3.r_2;

import java.io.IOException;

import util.options.e_2;
import util.options.f_2;

/**
 * Reads decode options, configures the platform ImageDecoder once the header is known, and leaves
 * the actual decode call to subclasses.
 */
public abstract class BaseImageDecoder<T> implements f_2<ImageDecoder.Source, T> {

    final r_2 strategy = r_2.b();

    @Override
    public final boolean a(ImageDecoder.Source source, e_2 options) {
        // Accepts every source, whatever the options.
        return true;
    }

    @Override
    public final v_2<T> b(ImageDecoder.Source source, int width, int height, e_2 options)
            throws IOException {
        final DecodeFormat decodeFormat = options.c(m_2.f);
        final l_2 downsampleStrategy = options.c(l_2.f);
        // An absent option counts as false. The null check avoids unboxing a null Boolean.
        final boolean allowHardwareCopy = options.c(m_2.i) != null
                && options.c(m_2.i);
        final PreferredColorSpace colorSpace = options.c(m_2.g);
        return decodeBitmap(
                source,
                width,
                height,
                new ImageDecoder.OnHeaderDecodedListener() {
                    @SuppressLint("Override")
                    @Override
                    public void onHeaderDecoded(
                            ImageDecoder decoder, ImageDecoder.ImageInfo info, ImageDecoder.Source source) {
                        // Hardware allocation only when the strategy allows it for this size.
                        // Otherwise bitmaps are software-backed.
                        if (strategy.e(
                                width, height, allowHardwareCopy, false)) {
                            decoder.setAllocator(ImageDecoder.ALLOCATOR_HARDWARE);
                        } else {
                            decoder.setAllocator(ImageDecoder.ALLOCATOR_SOFTWARE);
                        }
                        // A request for RGB_565 is expressed as the low-RAM memory policy.
                        if (decodeFormat == DecodeFormat.PREFER_RGB_565) {
                            decoder.setMemorySizePolicy(ImageDecoder.MEMORY_POLICY_LOW_RAM);
                        }
                        decoder.setOnPartialImageListener(
                                new ImageDecoder.OnPartialImageListener() {
                                    @Override
                                    public boolean onPartialImage(ImageDecoder.DecodeException e) {
                                        // Returning false makes an incomplete or corrupt image
                                        // fail the decode instead of yielding a partial bitmap.
                                        return false;
                                    }
                                });

                        Size size = info.getSize();
                        // Integer.MIN_VALUE requests the original size
                        int targetWidth = width == Integer.MIN_VALUE ? size.getWidth() : width;
                        int targetHeight = height == Integer.MIN_VALUE ? size.getHeight() : height;

                        // One factor is applied to both sides, so the aspect ratio is kept. For
                        // example, 4000x3000 at 0.25 becomes 1000x750.
                        float scaleFactor =
                                downsampleStrategy.b(size.getWidth(), size.getHeight(), targetWidth, targetHeight);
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
                        // On API 28+ Display P3 is used only when it was requested and the source
                        // is wide gamut. Everything else, including API 26–27, gets sRGB.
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

    protected abstract v_2<T> decodeBitmap(
            ImageDecoder.Source source,
            int width,
            int height,
            ImageDecoder.OnHeaderDecodedListener listener)
            throws IOException;
}
