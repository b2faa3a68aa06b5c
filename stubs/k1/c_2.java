// Stand-in for the storage bucket's credential provider (signs a request string).
package k1;

public interface c_2 {
    String a(String content);
}
