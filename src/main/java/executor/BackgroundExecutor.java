/*
 * Both executors are static: created when the class loads and never shut down.
 */
package executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Background threads: a shared pool for short jobs and a single thread for downloads.
 */
public class BackgroundExecutor {

    private static final ExecutorService INSTANCE = Executors.newCachedThreadPool();
    /**
     * A single thread runs downloads one at a time in the order they were submitted, so a second
     * download waits for the first to finish.
     */
    private static final ExecutorService DOWNLOAD_EXECUTOR = Executors.newSingleThreadExecutor();

    public static ExecutorService getInstance() {
        return INSTANCE;
    }

    public static ExecutorService getDownloadExecutor() {
        return DOWNLOAD_EXECUTOR;
    }
}
