/*
 * A process-wide singleton holding the Application passed to init; getApplication and getContext
 * return that same object, and both are null until init runs. The initialized flag is separate and
 * changes only through setInitialized.
 */
package app.util;

import android.app.Application;
import android.content.Context;

/**
 * 全局Application持有者, 在Application.onCreate中初始化
 */
public class AppContextHolder {

    private static final AppContextHolder INSTANCE = new AppContextHolder();

    private Application application;
    // Set once the first-launch setup has run in this process.
    private boolean initialized;

    private AppContextHolder() {
    }

    public static AppContextHolder getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        this.application = application;
    }

    public Application getApplication() {
        return application;
    }

    public Context getContext() {
        return application;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }
}
