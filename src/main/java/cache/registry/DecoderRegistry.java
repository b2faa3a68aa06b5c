/*
 * Keeps resource converters grouped in named buckets and returns those that fit a pair of data and
 * resource classes. Buckets are searched in bucketOrder, and entries inside a bucket in the order
 * they were added, so earlier matches come first in the result. setOrder moves the named buckets
 * to the front and keeps the rest after them. Each public method synchronizes on the registry.
 */
package cache.registry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import util.options.ResourceConverter;

public class DecoderRegistry {
    /**
     * Bucket names in search order. A name can appear here without a bucket, and the lookups skip
     * such names.
     */
    private final List<String> bucketOrder = new ArrayList<>();
    private final Map<String, List<DecoderEntry<?, ?>>> buckets = new HashMap<>();

    /**
     * On first use, creates the bucket and appends its name to the order, so a new bucket is
     * searched after all existing ones.
     */
    private synchronized List<DecoderEntry<?, ?>> getBucket(String resourceClass) {
        if (!bucketOrder.contains(resourceClass)) {
            bucketOrder.add(resourceClass);
        }

        List<DecoderEntry<?, ?>> bucket = buckets.get(resourceClass);
        if (bucket == null) {
            bucket = new ArrayList<>();
            buckets.put(resourceClass, bucket);
        }

        return bucket;
    }

    public synchronized <T, R> void add(String bucketKey, ResourceConverter<T, R> decoder,
                                        Class<T> dataClass, Class<R> resourceClass) {
        getBucket(bucketKey).add(new DecoderEntry<>(dataClass, resourceClass, decoder));
    }

    public synchronized <T, R> List<ResourceConverter<T, R>> getDecoders(Class<T> dataClass, Class<R> resourceClass) {
        List<ResourceConverter<T, R>> decoders = new ArrayList<>();
        for (String resource : bucketOrder) {
            List<DecoderEntry<?, ?>> entries = buckets.get(resource);
            if (entries == null) {
                continue;
            }

            for (DecoderEntry<?, ?> entry : entries) {
                if (entry.matches(dataClass, resourceClass)) {
                    decoders.add((ResourceConverter<T, R>) entry.decoder);
                }
            }
        }

        return decoders;
    }

    public synchronized <T, R> List<Class<R>> getDecoderClasses(Class<T> dataClass, Class<R> resourceClass) {
        List<Class<R>> classes = new ArrayList<>();
        for (String resource : bucketOrder) {
            List<DecoderEntry<?, ?>> entries = buckets.get(resource);
            if (entries == null) {
                continue;
            }

            for (DecoderEntry<?, ?> entry : entries) {
                // Each resource class is listed once, even when several converters produce it.
                if (entry.matches(dataClass, resourceClass) && !classes.contains(entry.resourceClass)) {
                    classes.add((Class<R>) entry.resourceClass);
                }
            }
        }

        return classes;
    }

    /**
     * The given names come first, then any earlier names not given, in their old order. Example:
     * with order [a, b, c], setOrder([c, x]) gives [c, x, a, b].
     */
    public synchronized void setOrder(List<String> order) {
        List<String> previousOrder = new ArrayList<>(bucketOrder);
        bucketOrder.clear();
        for (String type : order) {
            bucketOrder.add(type);
        }

        for (String type : previousOrder) {
            if (!order.contains(type)) {
                bucketOrder.add(type);
            }
        }
    }

    private static class DecoderEntry<T, R> {
        private final Class<T> dataClass;
        final Class<R> resourceClass;
        final ResourceConverter<T, R> decoder;

        public DecoderEntry(Class<T> dataClass, Class<R> resourceClass, ResourceConverter<T, R> decoder) {
            this.dataClass = dataClass;
            this.resourceClass = resourceClass;
            this.decoder = decoder;
        }

        /**
         * Matches when the stored data class accepts the requested one and the stored resource
         * class can stand in for the requested one. Example: an entry for (Object, String) matches
         * a request for (Integer, CharSequence).
         */
        public boolean matches(Class<?> dataClass, Class<?> resourceClass) {
            return this.dataClass.isAssignableFrom(dataClass) && resourceClass.isAssignableFrom(this.resourceClass);
        }
    }
}
