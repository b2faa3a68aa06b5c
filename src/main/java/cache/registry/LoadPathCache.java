/*
 * Caches LoadPath objects by the triple of data, resource and transcode classes. Lookups reuse one
 * pooled MultiKey held in an AtomicReference instead of allocating a key per call, while put
 * stores a fresh key. A null path is stored as the shared EMPTY_PATH, so callers can tell a triple
 * known to have no path from one never cached.
 */
package cache.registry;

import androidx.collection.ArrayMap;

import load.DecodePath;
import load.LoadPath;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import decode.ResourceDecodeCollection;

import key.MultiKey;

public class LoadPathCache {
    private static final LoadPath<?, ?, ?> EMPTY_PATH = new LoadPath(Object.class, Object.class,
            Object.class, Collections.singletonList(
            new DecodePath(Object.class, Object.class, Object.class,
                    Collections.emptyList(), new ResourceDecodeCollection<>(), null)), null);
    private final ArrayMap<MultiKey, LoadPath<?, ?, ?>> cache = new ArrayMap<>();
    private final AtomicReference<MultiKey> cachedKey = new AtomicReference<>();

    /**
     * 从缓存池对象创建key
     */
    private MultiKey obtainKey(Class<?> dataClass, Class<?> resourceClass, Class<?> transcodeClass) {
        // Taking the key out leaves the pool empty, so a concurrent call builds its own key
        // instead of changing this one.
        MultiKey key = cachedKey.getAndSet(null);
        if (key == null) {
            key = new MultiKey();
        }

        key.set(dataClass, resourceClass, transcodeClass);
        return key;
    }

    /**
     * 从缓存池中获取
     */
    public <Data, TResource, Transcode> LoadPath<Data, TResource, Transcode> get(Class<Data> dataClass,
                                                                                 Class<TResource> resourceClass,
                                                                                 Class<Transcode> transcodeClass) {
        MultiKey key = obtainKey(dataClass, resourceClass, transcodeClass);
        LoadPath<Data, TResource, Transcode> result;
        // 只允许一个线程操作集合
        synchronized (cache) {
            result = (LoadPath<Data, TResource, Transcode>) cache.get(key);
        }
        // The key goes back to the pool only after the lookup has finished with it.
        cachedKey.set(key);
        return result;
    }

    /**
     * Tells a cached no-path result apart from null, which get returns for a triple that was never
     * put.
     */
    public boolean isEmptyPath(LoadPath<?, ?, ?> path) {
        return EMPTY_PATH.equals(path);
    }

    public void put(Class<?> dataClass, Class<?> resourceClass, Class<?> transcodeClass,
                    LoadPath<?, ?, ?> path) {
        synchronized (cache) {
            // The map keeps this key, so it must be a new one and not the pooled key that later
            // lookups overwrite.
            cache.put(new MultiKey(dataClass, resourceClass, transcodeClass),
                    path == null ? EMPTY_PATH : path);
        }
    }
}
