/*
 * Maps a skin key to the location of its downloaded file.
 */
package skin;

/**
 * Where the file of a downloadable skin lives once it is downloaded.
 */
public interface SkinPathProvider {
    String getSkinPath(String key);
}
