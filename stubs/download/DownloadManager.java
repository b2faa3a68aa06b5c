// Stand-in for the skin image downloader (skin server client): keyed downloads over HTTP. The URL comes
// from the request's callback, the file goes to the skin's path; listeners hear about it on the main
// thread. Status of a key: 3 when the skin's file exists, 1 while it downloads, 0 otherwise.
package download;

import android.os.Handler;
import android.os.Looper;

import skin.SkinPathProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class DownloadManager {
    private static final Map<String, DownloadListener> listeners = new HashMap<>();
    private static final Map<String, DownloadRequestBuilder> running = new HashMap<>();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static int getStatus(String key, SkinPathProvider skin) {
        String path = skin.getSkinPath(key);
        if (path != null && new File(path).exists()) {
            return 3;
        }
        synchronized (running) {
            return key != null && running.containsKey(key) ? 1 : 0;
        }
    }

    /** The newest listener of a key hears its events (a null key is kept too and never reported). */
    public static void addListener(String key, DownloadListener listener) {
        synchronized (listeners) {
            listeners.put(key, listener);
        }
    }

    public static void cancel(String key) {
        synchronized (running) {
            DownloadRequestBuilder request = running.remove(key);
            if (request != null) {
                request.cancelled = true;
            }
        }
    }

    public static void cancelAll() {
        synchronized (running) {
            for (DownloadRequestBuilder request : running.values()) {
                request.cancelled = true;
            }
            running.clear();
        }
    }

    public static void enqueue(final DownloadRequestBuilder request) {
        synchronized (running) {
            if (running.containsKey(request.key)) {
                return;
            }
            running.put(request.key, request);
        }
        addListener(request.key, request.listener);
        Runnable work = new Runnable() {
            @Override
            public void run() {
                download(request);
            }
        };
        if (request.executor != null) {
            request.executor.execute(work);
        } else {
            new Thread(work, "DownloadManager").start();
        }
    }

    private static void download(final DownloadRequestBuilder request) {
        final String key = request.key;
        File file = new File(request.skinInfo.getSkinPath(key));
        File temp = new File(file.getPath() + ".tmp");
        int status = 1;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(request.callback.getDownloadPath(key)).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            try {
                if (connection.getResponseCode() / 100 == 2) {
                    final long total = connection.getContentLength();
                    file.getParentFile().mkdirs();
                    long done = 0;
                    try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                        byte[] buffer = new byte[8192];
                        int len;
                        while (!request.cancelled && (len = in.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                            done += len;
                            final long progress = done;
                            post(key, new Event() {
                                public void send(DownloadListener listener) {
                                    listener.onDownloadProgress(key, progress, total);
                                }
                            });
                        }
                    }
                    if (!request.cancelled && temp.renameTo(file)) {
                        status = 0;
                    }
                }
            } finally {
                connection.disconnect();
            }
        } catch (Exception ignored) {
        }
        temp.delete();
        synchronized (running) {
            if (running.get(key) == request) {
                running.remove(key);
            }
        }
        final int result = status;
        post(key, new Event() {
            public void send(DownloadListener listener) {
                if (request.cancelled) {
                    listener.onDownloadCancelled(key);
                } else {
                    listener.onDownloadFinished(key, result);
                }
            }
        });
    }

    private interface Event {
        void send(DownloadListener listener);
    }

    private static void post(final String key, final Event event) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                DownloadListener listener;
                synchronized (listeners) {
                    listener = listeners.get(key);
                }
                if (listener != null) {
                    event.send(listener);
                }
            }
        });
    }
}
