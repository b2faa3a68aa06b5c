// Stand-in for the HTTP library's file callback (skin server client): the download is saved as
// dir/fileName; onSuccess() is called on success and onError() on failure, both on the main thread.
package http;

import java.io.File;

public abstract class FileCallback {
    public final String dir;
    public final String fileName;

    public FileCallback(String dir, String fileName) {
        this.dir = dir;
        this.fileName = fileName;
    }

    public void onError(Response<File> response) {
    }

    public abstract void onSuccess(Response<File> response);
}
