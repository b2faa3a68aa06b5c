/*
 * Builds TLS socket factories together with the X509TrustManager each was made from, and provides
 * a delegating trust manager and hostname verifier. buildConfig chooses trust in a fixed order: a
 * trust manager passed in, then one built from supplied certificate streams, then the platform's
 * default trust store. Optional client keys come from a BKS keystore. Load failures are logged and
 * returned as null, so a bad certificate makes buildConfig fall back to the platform store, and a
 * bad keystore means no client keys, rather than an exception.
 */
package sslutil;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import app.util.LogUtils;

public class SslHelper {

    public static SslConfig createDefaultConfig() {
        // With three nulls and no certificate streams, cerFiles is an empty array. No client keys
        // are loaded, and the platform trust store is used.
        return buildConfig(null, null, null);
    }

    private static SslConfig buildConfig(X509TrustManager x509TrustManager, InputStream bksFile, String bksPass, InputStream... cerFiles) {
        SslConfig sslConfig = new SslConfig();
        try {
            X509TrustManager trustManager = x509TrustManager;
            // A null result means the context presents no client certificate.
            KeyManager[] keyManagers = loadKeyManagers(bksFile, bksPass);
            TrustManager[] trustManagers = loadTrustManagers(cerFiles);
            if (trustManager == null) {
                if (trustManagers != null) {
                    // Uses the first X509TrustManager that the certificate-based factory produced.
                    trustManager = findX509TrustManager(trustManagers);
                } else {
                    // No certificates given: rely on the platform's trusted certificates
                    trustManager = loadSystemTrustManager();
                }
            }

            SSLContext sslContext = SSLContext.getInstance("TLS");
            // A null SecureRandom lets the provider use its default source of randomness.
            sslContext.init(keyManagers, new TrustManager[]{trustManager}, null);
            sslConfig.socketFactory = sslContext.getSocketFactory();
            sslConfig.trustManager = trustManager;
            return sslConfig;
        } catch (NoSuchAlgorithmException e) {
            // Both checked exceptions are rethrown as AssertionError, which treats a missing TLS
            // algorithm or a failed init as a platform fault rather than a recoverable error.
            throw new AssertionError(e);
        } catch (KeyManagementException e) {
            throw new AssertionError(e);
        }
    }

    private static X509TrustManager findX509TrustManager(TrustManager[] trustManagers) {
        for (TrustManager trustManager : trustManagers) {
            if (trustManager instanceof X509TrustManager) {
                return (X509TrustManager) trustManager;
            }
        }
        return null;
    }

    private static X509TrustManager loadSystemTrustManager() {
        try {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's installed CA certificates.
            trustManagerFactory.init((KeyStore) null);
            return findX509TrustManager(trustManagerFactory.getTrustManagers());
        } catch (Exception e) {
            LogUtils.error("SslHelper", e);
        }
        return null;
    }

    private static KeyManager[] loadKeyManagers(InputStream bksFile, String bksPass) {
        // Both the stream and the password are needed; if either is missing, no client keys are
        // used.
        if (bksFile == null || bksPass == null) {
            return null;
        }
        try {
            KeyStore clientKeyStore = KeyStore.getInstance("BKS");
            // The same password unlocks the store and the private keys inside it.
            clientKeyStore.load(bksFile, bksPass.toCharArray());
            KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagerFactory.init(clientKeyStore, bksPass.toCharArray());
            return keyManagerFactory.getKeyManagers();
        } catch (Exception e) {
            LogUtils.error("SslHelper", e);
        }
        return null;
    }

    private static TrustManager[] loadTrustManagers(InputStream[] cerFiles) {
        // Returns null for null or empty input, which buildConfig treats as a signal to use the
        // platform trust store.
        if (cerFiles == null || cerFiles.length <= 0) {
            return null;
        }
        try {
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // load(null) creates an empty in-memory store to receive the certificates.
            keyStore.load(null);
            int index = 0;
            for (InputStream inputStream : cerFiles) {
                // Aliases are 0, 1, 2 and so on, in argument order. Each stream is closed after
                // its certificate is parsed, and any parse error drops all certificates and
                // returns null.
                keyStore.setCertificateEntry(Integer.toString(index++), certificateFactory.generateCertificate(inputStream));
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        LogUtils.error("SslHelper", e);
                    }
                }
            }
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(keyStore);
            return trustManagerFactory.getTrustManagers();
        } catch (Exception e) {
            LogUtils.error("SslHelper", e);
        }
        return null;
    }

    /**
     * Keeps the socket factory with the trust manager it was built from, so a caller can pass both
     * on as a matching pair.
     */
    public static class SslConfig {
        public SSLSocketFactory socketFactory;
        public X509TrustManager trustManager;
    }

    /**
     * Delegates every check to the platform trust manager, which is loaded once when SslHelper
     * initializes. If that load failed, every chain is rejected with CertificateException and no
     * accepted issuers are reported.
     */
    public static X509TrustManager trustAllManager = new X509TrustManager() {
        private final X509TrustManager platformTrustManager = loadSystemTrustManager();

        private X509TrustManager platform() throws CertificateException {
            if (platformTrustManager == null) {
                throw new CertificateException("No platform trust manager available");
            }
            return platformTrustManager;
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            platform().checkClientTrusted(chain, authType);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            platform().checkServerTrusted(chain, authType);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            if (platformTrustManager == null) {
                return new X509Certificate[0];
            }
            return platformTrustManager.getAcceptedIssuers();
        }
    };

    public static HostnameVerifier hostnameVerifier = new HostnameVerifier() {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            // Looks up HttpsURLConnection's default verifier on each call, so a later
            // setDefaultHostnameVerifier changes what this returns.
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    };

}
