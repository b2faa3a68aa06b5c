// Stand-in for the network cache's policies (see cache.CacheManager).
package cachemode;

public enum CachePolicy {
    NO_CACHE
}
