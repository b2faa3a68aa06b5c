// Stand-in for the storage bucket's URL-signing client. There is no bucket to sign for: presignUrl()
// fails, and the app reaches its skin host through the direct-host setting instead
// (SkinConfig.useDirectHost).
package oss;

import android.content.Context;

public class OssClient {
    public OssClient(Context context, String endpoint, CredentialProvider signer) {
    }

    public String presignUrl(String bucketName, String objectKey, long expireSeconds) throws Exception {
        throw new UnsupportedOperationException("no storage bucket");
    }
}
