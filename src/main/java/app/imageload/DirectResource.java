/*
 * Glide Resource that holds one non-null object, reports a size of 1 and releases nothing on
 * recycle.
 */
package app.imageload;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.util.Preconditions;

public class DirectResource<T> implements Resource<T> {

    protected final T value;

    public DirectResource(T value) {
        this.value = Preconditions.checkNotNull(value);
    }

    @Override
    public final int getSize() {
        return 1;
    }


    @Override
    public void recycle() {
        // Do nothing.
    }

    @Override
    public Class<T> getResourceClass() {
        // The class is the value's runtime class, which may be a subclass of T.
        return (Class<T>) value.getClass();
    }

    @Override
    public final T get() {
        return value;
    }
}
