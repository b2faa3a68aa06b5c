/*
 * Turns storage-host image URLs into fetchable ones. resolveUrl strips the configured storage
 * host, and buildPath turns the remaining path into a full URL. It does this either by presigning
 * through the shared OssClient or by prefixing a configured host. The storage host in the result
 * is then swapped for the connect host. One lazily built instance owns the client. Its signer
 * reads two DataWrapper values through the application context on every signing call.
 */
package app.helpers;

import com.android.common.util.DataWrapper;

import app.util.AppContextHolder;
import app.util.LogUtils;
import config.AppConfig;
import oss.CredentialProvider;
import oss.OssClient;
import oss.OssUtils;

import android.content.Context;

/**
 * @Description 资源映射
 */
public class CdnPathResolver {

    private static volatile CdnPathResolver instance;
    private final OssClient client;

    /**
     * Computed once when the class loads, from the configured region. The client is built with it,
     * so a later change to the region setting does not reach an existing instance.
     */
    public static final String baseUrl = "https://" + AppConfig.getInstance().getConfig().endpointRegion + ".aliyuncs.com";

    private CdnPathResolver(){
        DataWrapper dataWrapper = new DataWrapper();
        // Hands the two DataWrapper values and the URL to OssUtils.sign. The values are fetched on
        // each call, not captured when the instance is constructed.
        CredentialProvider urlSigner = new CredentialProvider() {
            @Override
            public String signContent(String url) {
                return OssUtils.sign(dataWrapper.getValue(getContext(), "1")
                        ,dataWrapper.getValue(getContext(), "2"), url);
            }
        };
        client = new OssClient(getContext(), baseUrl, urlSigner);
    }

    /**
     * Double-checked locking on the volatile field: only the first caller builds the client, and
     * later calls return without taking the lock.
     */
    public static CdnPathResolver getInstance(){
        if(instance == null){
            synchronized (CdnPathResolver.class){
                if(instance == null){
                    instance = new CdnPathResolver();
                }
            }
        }
        return instance;
    }

    /**
     * Null input, or input without the storage host, comes back unchanged. Otherwise the path is
     * everything after the first contentHost.length() characters. For example, host H and
     * "H/a/b.png" give "/a/b.png". buildPath makes a full URL from that, and any H left in it
     * becomes the connect host.
     */
    public String resolveUrl(String imagePath) {
        String resolvedPath = imagePath;
        String contentHost = AppConfig.getInstance().getConfig().ossBaseUrl;
        if (imagePath != null && imagePath.contains(contentHost)) {
            String path = imagePath.substring(contentHost.length());
            resolvedPath = buildPath(path).replace(AppConfig.getInstance().getConfig().ossBaseUrl, AppConfig.getInstance().getConfig().connectBaseUrl);
        }
        return resolvedPath;
    }

    public Context getContext() {
        return AppContextHolder.getInstance().getContext();
    }

    /**
     * When direct host is off, it returns a URL presigned for the configured bucket with an expiry
     * argument of 3600. If presigning throws, it logs and falls back to the storage host. When
     * direct host is on, the test host is used. In both fallback cases the path is appended as
     * given, so it needs its own leading slash.
     */
    public String buildPath(String relativePath) {
        String host;
        if (!AppConfig.getInstance().getConfig().useDirectHost) {
            try {
                String resourceId = AppConfig.getInstance().getConfig().bucketName;
                return client.presignUrl(resourceId, relativePath, 3600L);
            } catch (Exception e) {
                LogUtils.log("LockerLog", "获取阿里加密路径失败 relativePath = " + relativePath);
                host = AppConfig.getInstance().getConfig().ossBaseUrl;
            }
        } else {
            host = AppConfig.getInstance().getConfig().testBaseUrl;
        }
        return host + relativePath;
    }
}
