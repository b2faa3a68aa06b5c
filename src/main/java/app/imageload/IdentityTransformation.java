package app.imageload;

import android.content.Context;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;

import java.security.MessageDigest;

public final class IdentityTransformation<T> implements Transformation<T> {

    /**
     * One shared instance serves every T, because transform() never looks at the resource type.
     */
    private static final Transformation<?> instance = new IdentityTransformation();

    private IdentityTransformation() {}

    /**
     * Returns an untyped transformation.
     */
    @SuppressWarnings("unchecked")
    public static <T> IdentityTransformation<T> getInstance() {
        return (IdentityTransformation<T>) instance;
    }

    @Override
    public Resource<T> transform(Context context, Resource<T> resource, int outWidth, int outHeight) {
        // Returns the input as is. outWidth and outHeight are ignored.
        return resource;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {

    }
}
