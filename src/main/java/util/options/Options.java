package util.options;

import androidx.collection.ArrayMap;

import com.bumptech.glide.util.CachedHashCodeArrayMap;

import java.security.MessageDigest;

/**
 * A set of {@link Key}/value mappings.
 */
public final class Options implements Digestible {

  private final ArrayMap<Key<?>, Object> values = new CachedHashCodeArrayMap<>();

  /**
   * The cast holds because set() only stores a value alongside a Key of the same type.
   */
  private static <T> void updateDigestEntry(
      Key<T> key, Object value, MessageDigest digest) {
    key.update((T) value, digest);
  }

  @Override
  public void updateDigest(MessageDigest digest) {
    // Only explicitly set entries are digested. Keys left at their default add nothing.
    for (int i = 0; i < values.size(); i++) {
      updateDigestEntry(values.keyAt(i), values.valueAt(i), digest);
    }
  }

  /**
   * Returns the value for the given {@link Key} or the Key's default value if no value is set for
   * the key.
   *
   * @param key The key to check for a set value.
   * @param <T> The type of the value.
   * @see #set(Key, T)
   */
  public <T> T getValue(Key<T> key) {
    // Uses containsKey rather than a null check, so a value explicitly set to null is returned
    // instead of the default.
    return values.containsKey(key) ? (T) values.get(key) : key.getDefaultValue();
  }

  /**
   * Copies all values from the given Options object into the current Options object.
   *
   * <p>If a given Key is present in the given Options but not in the current Options, this method
   * will add all the information associated with the new key.
   *
   * @param other The Options to copy values into the current object from.
   */
  public void putAll(Options other) {
    values.putAll(other.values);
  }

  /**
   * Sets the given value for the Key.
   *
   * <p>The set value will be mapped to the given Key until {@link #set(Key, Object)} is called
   * again with a new value.
   *
   * @param key The key to set the value for.
   * @param value The value to set.
   * @param <T> The type of the value.
   * @return This Options object.
   * @see #getValue(Key)
   */
  public <T> Options set(Key<T> key, T value) {
    // Replaces any earlier value for the same key.
    values.put(key, value);
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (o instanceof Options) {
      Options other = (Options) o;
      return values.equals(other.values);
    }
    return false;
  }

  @Override
  public int hashCode() {
    return values.hashCode();
  }

  @Override
  public String toString() {
    return "Options{" + "values=" + values + '}';
  }
}
