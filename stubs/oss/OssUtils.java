// Stand-in for the storage bucket's request signer. Nothing is signed: the content comes back as it is.
package oss;

public class OssUtils {
    public static String sign(String accessKeyId, String accessKeySecret, String content) {
        return content;
    }
}
