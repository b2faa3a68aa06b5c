// Stand-in for the skin storage bucket (the remote server that serves version.xml, xml/<key>.xml and the
// net wallpapers): a small static file server on loopback that serves the files of one folder over HTTP.
// The app's skin host setting (SkinConfig.testBaseUrl, and replaceTo for the catalogue's image host)
// points at it; stubs/skinserver/files holds a sample folder.
package skinserver;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class SkinServer implements Runnable {
    /** Where the app looks for the skin server unless the setting is changed. */
    public static final String DEFAULT_URL = "http://127.0.0.1:8765/";

    private final File root;
    private final ServerSocket serverSocket;

    private SkinServer(File root, int port) throws Exception {
        this.root = root.getCanonicalFile();
        this.serverSocket = new ServerSocket(port, 16, InetAddress.getByName("127.0.0.1"));
    }

    /** Serves root on a free loopback port (port 0) or the given one. */
    public static SkinServer start(File root, int port) throws Exception {
        SkinServer server = new SkinServer(root, port);
        Thread thread = new Thread(server, "SkinServer");
        thread.setDaemon(true);
        thread.start();
        return server;
    }

    /**
     * Runs the stand-in on DEFAULT_URL's port, e.g. `java -cp target/classes skinserver.SkinServer
     * stubs/skinserver/files` (a device reaches it after `adb reverse tcp:8765 tcp:8765`).
     */
    public static void main(String[] args) throws Exception {
        SkinServer server = new SkinServer(new File(args.length > 0 ? args[0] : "stubs/skinserver/files"), 8765);
        System.out.println("Skin server on " + server.getUrl());
        server.run();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + serverSocket.getLocalPort() + "/";
    }

    public void stop() {
        try {
            serverSocket.close();
        } catch (Exception ignored) {
        }
    }

    @Override
    public void run() {
        while (!serverSocket.isClosed()) {
            try (Socket socket = serverSocket.accept()) {
                serve(socket);
            } catch (Exception ignored) {
            }
        }
    }

    private void serve(Socket socket) throws Exception {
        BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
        String requestLine = reader.readLine();
        String line;
        while ((line = reader.readLine()) != null && !line.isEmpty()) {
            // headers are not needed
        }
        OutputStream out = socket.getOutputStream();
        String[] parts = requestLine == null ? new String[0] : requestLine.split(" ");
        File file = null;
        if (parts.length >= 2 && parts[0].equals("GET")) {
            String path = parts[1].split("\\?")[0];
            file = new File(root, path).getCanonicalFile();
            if (!file.getPath().startsWith(root.getPath()) || !file.isFile()) {
                file = null;
            }
        }
        if (file == null) {
            out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes("UTF-8"));
        } else {
            out.write(("HTTP/1.1 200 OK\r\nContent-Length: " + file.length() + "\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
            try (InputStream in = new FileInputStream(file)) {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            }
        }
        out.flush();
    }
}
