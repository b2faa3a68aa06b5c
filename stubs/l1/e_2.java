// Stand-in for the storage bucket's request signer. Nothing is signed: the content comes back as it is.
package l1;

public class e_2 {
    public static String h(String accessKeyId, String accessKeySecret, String content) {
        return content;
    }
}
