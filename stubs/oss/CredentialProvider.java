// Stand-in for the storage bucket's credential provider (signs a request string).
package oss;

public interface CredentialProvider {
    String signContent(String content);
}
