// Stand-in for the skin image downloader (skin server client): gives the URL to fetch for a key.
package download;

public interface DownloadCallback {
    String getDownloadPath(String key);
}
