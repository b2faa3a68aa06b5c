// Stand-in for the skin image downloader (skin server client): one download request.
package download;

import android.util.SparseArray;

import skin.SkinPathProvider;

import java.util.concurrent.Executor;

public class DownloadRequestBuilder {
    String key;
    int priority;
    final SparseArray<String> extras = new SparseArray<>();
    SkinPathProvider skinInfo;
    DownloadListener listener;
    DownloadCallback callback;
    Executor executor;
    volatile boolean cancelled;

    public DownloadRequestBuilder setKey(String key) {
        this.key = key;
        return this;
    }

    public DownloadRequestBuilder setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public DownloadRequestBuilder putExtra(int id, String value) {
        extras.put(id, value);
        return this;
    }

    public DownloadRequestBuilder setSkinInfo(SkinPathProvider skinInfo) {
        this.skinInfo = skinInfo;
        return this;
    }

    public DownloadRequestBuilder setListener(DownloadListener listener) {
        this.listener = listener;
        return this;
    }

    public DownloadRequestBuilder setCallback(DownloadCallback callback) {
        this.callback = callback;
        return this;
    }

    public DownloadRequestBuilder setExecutor(Executor executor) {
        this.executor = executor;
        return this;
    }
}
