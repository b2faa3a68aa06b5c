// Stand-in for the skin image downloader (skin server client): progress and result of one keyed
// download, reported on the main thread. Status 0 is done, 2 needs an app update (never here), 1 failed.
package download;

public interface DownloadListener {
    void onDownloadProgress(String key, long downloaded, long total);

    void onDownloadCancelled(String key);

    void onDownloadFinished(String key, int status);
}
