package app.imageload;

import b3.v_2;

import v3.j_2;

/**
 * Wraps a value already held in memory. Releasing it frees nothing.
 */
public class DirectResource<T> implements v_2<T> {

    protected final T value;

    public DirectResource(T value) {
        this.value = j_2.d(value);
    }

    @Override
    public final int b() {
        // Constant 1, whatever the wrapped value.
        return 1;
    }


    @Override
    public void a() {
        // Do nothing.
    }

    @Override
    public Class<T> c() {
        // Runtime class of the value, by unchecked cast.
        return (Class<T>) value.getClass();
    }

    @Override
    public final T get() {
        return value;
    }
}
