/*
 * Maps data classes to encoders. get returns the first added encoder whose class accepts the
 * requested class, or null if none does.
 */
package cache.registry;

import java.util.ArrayList;
import java.util.List;

import util.options.ResourceEncoder;

public class EncoderRegistry {
    private final List<EncoderEntry<?>> entries = new ArrayList<>();

    public synchronized <Z> void add(Class<Z> dataClass, ResourceEncoder<Z> encoder) {
        entries.add(new EncoderEntry<>(dataClass, encoder));
    }

    /**
     * The order of add decides ties. After add(Object, e1) and add(String, e2), get(String)
     * returns e1.
     */
    public synchronized <Z> ResourceEncoder<Z> get(Class<Z> dataClass) {
        int size = entries.size();
        for (int i = 0; i < size; i++) {
            EncoderEntry<?> entry = entries.get(i);
            if (entry.handles(dataClass)) {
                return (ResourceEncoder<Z>) entry.encoder;
            }
        }

        return null;
    }

    private static final class EncoderEntry<T> {
        private final Class<T> dataClass;
        final ResourceEncoder<T> encoder;

        EncoderEntry(Class<T> dataClass, ResourceEncoder<T> encoder) {
            this.dataClass = dataClass;
            this.encoder = encoder;
        }

        /**
         * A request for a subclass is handled by an entry for any of its supertypes.
         */
        boolean handles(Class<?> dataClass) {
            return this.dataClass.isAssignableFrom(dataClass);
        }
    }
}
