// Stand-in for the storage bucket's URL-signing client. There is no bucket to sign for: a() fails, and
// the app reaches its skin host through the direct-host setting instead (SkinConfig.useDirectHost).
package i1;

import android.content.Context;

import k1.c_2;

public class d_2 {
    public d_2(Context context, String endpoint, c_2 signer) {
    }

    public String a(String bucketName, String objectKey, long expireSeconds) throws Exception {
        throw new UnsupportedOperationException("no storage bucket");
    }
}
