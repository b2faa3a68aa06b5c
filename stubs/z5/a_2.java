// Stand-in for the obfuscated HTTP library's GET request (skin server client): a(url) makes the request,
// d(callback) downloads it over HTTP on a worker thread into the callback's file and reports on the
// main thread.
package z5;

import android.os.Handler;
import android.os.Looper;

import d6.c_2;
import j6.d_2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class a_2 {
    private final String url;

    private a_2(String url) {
        this.url = url;
    }

    public static a_2 a(String url) {
        return new a_2(url);
    }

    public void d(final c_2 callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = new File(callback.dir, callback.fileName);
                d_2<File> response;
                try {
                    fetch(url, file);
                    response = new d_2<>(file, null);
                } catch (Exception e) {
                    file.delete();
                    response = new d_2<>(null, e);
                }
                final d_2<File> result = response;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (result.exception() == null) {
                            callback.b(result);
                        } else {
                            callback.a(result);
                        }
                    }
                });
            }
        }, "a_2").start();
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
