// Stand-in for the obfuscated HTTP library's file callback (skin server client): the download is saved
// as dir/fileName; b() is called on success and a() on failure, both on the main thread.
package d6;

import j6.d_2;

import java.io.File;

public abstract class c_2 {
    public final String dir;
    public final String fileName;

    public c_2(String dir, String fileName) {
        this.dir = dir;
        this.fileName = fileName;
    }

    public void a(d_2<File> response) {
    }

    public abstract void b(d_2<File> response);
}
