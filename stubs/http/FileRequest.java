// Stand-in for the HTTP library's GET request (skin server client): get(url) makes the request,
// execute(callback) downloads it over HTTP on a worker thread into the callback's file and reports on
// the main thread.
package http;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileRequest {
    private final String url;

    private FileRequest(String url) {
        this.url = url;
    }

    public static FileRequest get(String url) {
        return new FileRequest(url);
    }

    public void execute(final FileCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = new File(callback.dir, callback.fileName);
                Response<File> response;
                try {
                    fetch(url, file);
                    response = new Response<>(file, null);
                } catch (Exception e) {
                    file.delete();
                    response = new Response<>(null, e);
                }
                final Response<File> result = response;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (result.exception() == null) {
                            callback.onSuccess(result);
                        } else {
                            callback.onError(result);
                        }
                    }
                });
            }
        }, "FileRequest").start();
    }

    /** Plain HTTP GET of url into file (a 2xx answer only). */
    public static void fetch(String url, File file) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            if (connection.getResponseCode() / 100 != 2) {
                throw new java.io.IOException("HTTP " + connection.getResponseCode() + " " + url);
            }
            File parent = file.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            }
        } finally {
            connection.disconnect();
        }
    }
}
