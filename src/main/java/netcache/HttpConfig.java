/*
 * Holds network settings with defaults: five threads, 60,000 ms read and connect timeouts, a cache
 * size of 5 * 1024 * 1024, two retries, and caching and logging off. Instances are made by create.
 */
package netcache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HttpConfig {

    /**
     * Stays 0 when never assigned, and path stays null.
     */
    private int port;

    private String path;

    private int threadCount = 5;

    private int readTimeout = 60 * 1000;

    private int connectTimeout = 60 * 1000;

    /**
     * 5 * 1024 * 1024 = 5,242,880, computed as an int and widened to long.
     */
    private long cacheSize = 5 * 1024 * 1024;

    private int maxRetries = 2;

    private List<String> hosts = new ArrayList<>();

    private boolean cacheEnabled = false;

    private boolean logEnabled = false;

    public static HttpConfig create() {
        return new HttpConfig();
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public List<String> getHosts() {
        // Read-only view of the live list. Callers cannot add or remove hosts, but later changes
        // to the list are visible through it.
        return Collections.unmodifiableList(hosts);
    }

    public int getThreadCount() {
        return threadCount;
    }

    public int getMaxRetries() {
        return maxRetries;
    }

    public long getCacheSize() {
        return cacheSize;
    }

    public String getPath() {
        return path;
    }

    public int getPort() {
        return port;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public boolean isLogEnabled() {
        return logEnabled;
    }
    public boolean isCacheEnabled() {
        return cacheEnabled;
    }

}
