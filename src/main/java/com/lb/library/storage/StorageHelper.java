/*
 * Keeps static lists of storage change listeners and mounted paths. When the nested receiver gets
 * a broadcast, it empties the path list and then calls each listener in list order.
 */
package com.lb.library.storage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import u5.StorageChangeListener;

/**
 * 存储设备相关的工具类。
 */
public class StorageHelper {
    private static List<StorageChangeListener> storageChangeListeners = new ArrayList<>();
    private static final List<String> mountedPaths = new ArrayList<>(2);

    public static class StorageBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Runs for every intent delivered, without checking its action.
            mountedPaths.clear();
            for (StorageChangeListener listener : storageChangeListeners) {
                listener.onStorageChanged();
            }
        }
    }
}
