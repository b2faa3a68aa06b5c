package app.imageload;

import android.content.Context;

import b3.v_2;

import java.security.MessageDigest;

import util.options.h_2;

public final class IdentityTransformation<T> implements h_2<T> {

    /**
     * One shared instance serves every T, because a() never looks at the resource type.
     */
    private static final h_2<?> instance = new IdentityTransformation();

    private IdentityTransformation() {}

    /**
     * Returns an untyped transformation.
     */
    @SuppressWarnings("unchecked")
    public static <T> IdentityTransformation<T> getInstance() {
        return (IdentityTransformation<T>) instance;
    }

    @Override
    public v_2<T> a(Context context, v_2<T> resource, int outWidth, int outHeight) {
        // Returns the input as is. outWidth and outHeight are ignored.
        return resource;
    }

    @Override
    public void b(MessageDigest messageDigest) {

    }
}
