/*
 * File-system helpers: creating a file or directory, recursive deletion, resolving and caching the
 * app's external files directory, cutting names out of paths, and reading total RAM from
 * /proc/meminfo. One static lock serialises createFile and the first computation of the external
 * directory, whose result is then cached for the life of the process. The path-parsing methods
 * work on plain strings with the platform separator and do not touch the file system.
 */
package app.util;

import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class FileUtil {

    /**
     * Shared by createFile and getExternalDir, so a file creation and the first directory lookup
     * never run at the same time.
     */
    private static final Object lock = new Object();
    /**
     * Null until getExternalDir first runs; after that it is never recomputed, and it always ends
     * with "/".
     */
    private static String sdCardDirCache;

    /**
     * A path ending in the separator is created as a directory. An existing entry is left as it is
     * unless delIfExists, in which case it is deleted and recreated; missing parent directories
     * are created first, and an IOException is only logged.
     */
    public static void createFile(String path, boolean delIfExists) {
        synchronized (lock) {
            File file = new File(path);
            boolean isDir = path.endsWith(File.separator);
            if (file.exists()) {
                if (delIfExists) {
                    file.delete();
                } else { // 不删除则直接返回
                    return;
                }
            }
            File dirFile = file.getParentFile();
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }
            try {
                if (isDir) {
                    file.mkdir();
                } else {
                    file.createNewFile();
                }
            } catch (IOException e) {
                LogUtils.error("FileUtil", e);
            }
        }
    }

    /**
     * Depth-first, so children are removed before their directory; a missing or unwritable entry
     * is skipped, and a directory that still holds such a child is not removed because delete
     * fails on a non-empty directory.
     */
    public static void deleteRecursive(File file) {
        if (file == null || !file.exists() || !file.canWrite()) {
            return;
        }
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File theFile : files) {
                    deleteRecursive(theFile);
                }
            }
        }
        file.delete();
    }

    /**
     * 文件是否存在
     */
    public static boolean fileExists(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * 获取SD卡DIR, 如果无法创建该目录, 则使用应用的外部文件目录
     */
    public static String getExternalDir() {
        // The unsynchronised read skips the lock once the value is cached; the second check inside
        // the lock stops two threads from both computing it.
        if (sdCardDirCache == null) {
            synchronized (lock) {
                if (sdCardDirCache == null) {
                    Application application = AppContextHolder.getInstance().getApplication();
                    String sdCardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
                    // Builds the app-specific path under the external storage root by hand. Only
                    // if it is absent and mkdirs fails is getExternalFilesDir tried, and if that
                    // returns null the hand-built path is still cached.
                    File sdCardDir = new File(sdCardPath + "/Android/data/" + application.getPackageName() + "/files/");
                    try {
                        if (!sdCardDir.exists()) {
                            if (!sdCardDir.mkdirs()) {
                                File filesDir = application.getExternalFilesDir(null);
                                if (filesDir != null) {
                                    sdCardDir = filesDir;
                                }
                            }
                        }
                    } catch (Exception e) {
                        LogUtils.error("FileUtil", e);
                    }
                    // The trailing slash lets callers append a file name directly.
                    sdCardDirCache = sdCardDir.getAbsolutePath() + "/";
                }
            }
        }
        return sdCardDirCache;
    }

    /**
     * 获取文件名， 不包含扩展名
     */
    public static String getFileNameWithoutExtension(String filePath) {
        return getFileName(filePath, false);
    }

    /**
     * 获取文件名
     *
     * @param filePath         文件路径
     * @param hasExtensionName 是否包含扩展名
     * @return 文件名
     */
    public static String getFileName(String filePath, boolean hasExtensionName) {
        if (TextUtils.isEmpty(filePath)) {
            return "";
        }
        // A path ending in the separator names a directory, so there is no file name to return.
        if (filePath.endsWith(File.separator)) {
            return "";
        } else {
            int fileNameIndexStart = filePath.lastIndexOf(File.separatorChar);
            // With no separator the whole string is the name; a start of -1 makes the substring
            // begin at index 0.
            if (fileNameIndexStart < 0 || fileNameIndexStart == filePath.length() - 1) {
                fileNameIndexStart = -1;
            }

            int fileNameIndexEnd;
            if (hasExtensionName) {
                fileNameIndexEnd = filePath.length();
            } else {
                fileNameIndexEnd = filePath.lastIndexOf(".");
            }
            // A missing dot, or one before the last separator as in "/a.b/c", is not an extension,
            // so the name runs to the end. Example: "/sd/dir/song.mp3" without extension gives
            // start 7 and end 12, so substring(8, 12) is "song".
            if (fileNameIndexEnd <= fileNameIndexStart) {
                fileNameIndexEnd = filePath.length();
            }

            return filePath.substring(fileNameIndexStart + 1, fileNameIndexEnd);
        }
    }

    /**
     * 获取相对于SD卡的路径, 不包含文件名
     */
    public static String getRelativeSdPath(String filePath) {
        if (filePath == null) {
            return filePath;
        }
        // Example, if the root were "/storage/emulated/0": sdPath is 20 characters, and
        // "/storage/emulated/0/Music/a.mp3" has its last separator at 25, so substring(20, 25)
        // gives "Music".
        String sdPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
        if (!filePath.startsWith(sdPath)) {
            return filePath;
        }
        int sdPathLength = sdPath.length();
        int pathLastIndex = filePath.lastIndexOf(File.separatorChar);
        // A file lying directly in the root has its last separator inside the prefix, so the path
        // comes back unchanged rather than as an empty string.
        if (pathLastIndex <= sdPathLength) {
            return filePath;
        }
        return filePath.substring(sdPathLength, pathLastIndex);
    }

    /**
     * 获取系统总内存
     *
     * @param context 为了服务上下文
     * @return 系统总内存
     */
    public static long getTotalMemory(Context context) {
        // 系统内存信息文件
        String memInfoPath = "/proc/meminfo";
        String firstLine;
        String[] parts;
        long totalMemoryKb = 0;
        try {
            FileReader fileReader = new FileReader(memInfoPath);
            BufferedReader bufferedReader = new BufferedReader(
                    fileReader, 8192);
            // 读取meminfo第一行，系统总内存大小
            firstLine = bufferedReader.readLine();
            // The first meminfo line is "MemTotal:" followed by whitespace, a number and "kB", so
            // after splitting on whitespace the number is element 1.
            parts = firstLine.split("\\s+");
            for (String num : parts) {
                Log.d("AppUtil.class", num + "\t");
            }
            // 获得系统总内存，单位是KB
            totalMemoryKb = Integer.parseInt(parts[1]);
            bufferedReader.close();
        } catch (Exception e) {
            LogUtils.error("FileUtil", e);
        }
        // Converts kB to bytes; a read or parse failure leaves the count at 0, so the result is 0
        // instead of an exception.
        return totalMemoryKb * 1024;
    }
}
