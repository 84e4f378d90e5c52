/*
 * Builds and hands out Retrofit instances for the app's HTTP calls. Each one is backed by an
 * OkHttpClient whose TLS setup sends server-certificate and hostname checks to the platform
 * defaults. Base URLs come from EnviroUtil unless the caller passes one. getClient and
 * getPreLoginClient build once and reuse, updateBaseURL replaces the shared main instance,
 * getTerminalClientLowTimeout rebuilds only when the URL changes, and the attachment, terminal and
 * lenient getters build a fresh instance on every call. The two OkHttp factories differ only in
 * timeouts: one minute versus ten seconds.
 */
package com.raltavia.oasis.services;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.raltavia.oasis.utilities.helper.EnviroUtil;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

/**
 * Class for Api client Object used to make api call.
 */
public final class ApiClient {

    /**
     * Shared main JSON client; it is filled lazily by getClient and overwritten by either
     * updateBaseURL, so later getClient calls return the replaced instance.
     */
    private static Retrofit retrofit;
    private static Retrofit preLoginConfigRetrofit;
    private static Retrofit retrofitAttachment;
    private static Retrofit retrofitTerminal;
    /**
     * Holds the last low-timeout terminal client, whose base URL is compared on each request to
     * decide whether it can be reused.
     */
    private static Retrofit retrofitTerminalLowTimeout;
    private static Retrofit lenientRetrofit;

    /**
     * Throwing here also blocks reflective instantiation, so all access goes through the static
     * getters.
     */
    private ApiClient() {
        throw new IllegalStateException("Utility class can not be instantiated");
    }

    /**
     * Initialising the default TrustManagerFactory with a null KeyStore loads the system trust
     * store, and the first X509 manager it yields is returned. Any lookup failure is wrapped as a
     * CertificateException, so it surfaces through checkServerTrusted as a failed handshake.
     */
    private static X509TrustManager getDefaultTrustManager() throws CertificateException {
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init((KeyStore) null);
            for (TrustManager tm : tmf.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    return (X509TrustManager) tm;
                }
            }
        } catch (GeneralSecurityException e) {
            throw new CertificateException(e);
        }
        // Reached only when the factory yields no X509TrustManager at all.
        throw new CertificateException("No default X509TrustManager");
    }

    public static OkHttpClient getSSLOkHttpClient() {
        try {
            final TrustManager[] trustAllCerts = new TrustManager[]{
                    new X509TrustManager() {
                        @Override
                        public X509Certificate[] getAcceptedIssuers() {
                            return new X509Certificate[]{};
                        }

                        @Override
                        public void checkClientTrusted(
                                X509Certificate[] certs, String authType
                        )
                                throws CertificateException {
                        }

                        // Server chains go to the default trust manager, looked up anew on every
                        // handshake, so a certificate the system store rejects makes the
                        // connection fail.
                        @Override
                        public void checkServerTrusted(
                                X509Certificate[] chain, String authType
                        )
                                throws CertificateException {
                            getDefaultTrustManager().checkServerTrusted(chain, authType);
                        }
                    }
            };

            final SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, trustAllCerts, new SecureRandom());
            final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();
            final OkHttpClient.Builder mBuilder = new OkHttpClient.Builder();
            // OkHttp is given the same manager instance the SSLContext was initialised with, which
            // it uses to clean certificate chains; a different one would make the two disagree.
            mBuilder.sslSocketFactory(sslSocketFactory, (X509TrustManager) trustAllCerts[0]);
            // Defers to the HttpsURLConnection default verifier, so the certificate must match the
            // requested host.
            mBuilder.hostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                }
            });
            // One minute for connecting and for each read; the write timeout stays at OkHttp's
            // default.
            mBuilder.connectTimeout(1, TimeUnit.MINUTES)
                    .readTimeout(1, TimeUnit.MINUTES);
            OkHttpClient okHttpClient = mBuilder.build();
            return okHttpClient;
        } catch (Exception e) {
            // Any setup failure, such as an unavailable protocol, is rethrown unchecked, so
            // callers never receive a partly configured client.
            throw new RuntimeException(e);
        }
    }

    /**
     * Same TLS setup as getSSLOkHttpClient; only the timeouts differ.
     */
    public static OkHttpClient getSSLOkHttpClientLowTimeout() {
        try {
            final TrustManager[] trustAllCerts = new TrustManager[]{
                    new X509TrustManager() {
                        @Override
                        public X509Certificate[] getAcceptedIssuers() {
                            return new X509Certificate[]{};
                        }

                        @Override
                        public void checkClientTrusted(
                                X509Certificate[] certs, String authType
                        )
                                throws CertificateException {
                        }

                        @Override
                        public void checkServerTrusted(
                                X509Certificate[] chain, String authType
                        )
                                throws CertificateException {
                            getDefaultTrustManager().checkServerTrusted(chain, authType);
                        }
                    }
            };

            final SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, trustAllCerts, new SecureRandom());
            final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();
            final OkHttpClient.Builder mBuilder = new OkHttpClient.Builder();
            mBuilder.sslSocketFactory(sslSocketFactory, (X509TrustManager) trustAllCerts[0]);
            mBuilder.hostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                }
            });
            // Ten-second connect and read timeouts make calls to an unreachable terminal fail
            // quickly.
            mBuilder.connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS);
            OkHttpClient okHttpClient = mBuilder.build();
            return okHttpClient;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Built on first call; later calls return the same instance even if the environment's base URL
     * changes, until updateBaseURL replaces it.
     */
    public static Retrofit getClient() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(EnviroUtil.getInstance().getApiOnlyBaseURL())
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(getSSLOkHttpClient())
                    .build();
        }
        return retrofit;
    }

    public static Retrofit getPreLoginClient() {
        if (preLoginConfigRetrofit == null) {
            preLoginConfigRetrofit = new Retrofit.Builder()
                    .baseUrl(EnviroUtil.getInstance().getPreLoginConfigBaseURL())
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(getSSLOkHttpClient())
                    .build();
        }
        return preLoginConfigRetrofit;
    }

    public static Retrofit getAttachmentClient() {
        // Rebuilt on every call. Retrofit asks converter factories in the order they were added,
        // so SimpleXml is tried first and Gson handles only the types SimpleXml declines.
        retrofitAttachment = new Retrofit.Builder()
                .baseUrl(EnviroUtil.getInstance().getApiOnlyBaseURL())
                .addConverterFactory(SimpleXmlConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .client(getSSLOkHttpClient())
                .build();

        return retrofitAttachment;
    }

    /**
     * Rebuilds the shared instance from the current environment URL; call it after switching
     * environment so getClient stops returning the old host.
     */
    public static void updateBaseURL() {
        retrofit = new Retrofit.Builder()
                .baseUrl(EnviroUtil.getInstance().getApiOnlyBaseURL())
                .addConverterFactory(GsonConverterFactory.create())
                .client(getSSLOkHttpClient())
                .build();
    }

    /**
     * Points the shared instance at an explicit URL; Retrofit's builder throws if the URL cannot
     * be parsed or its path does not end in a slash.
     */
    public static void updateBaseURL(String baseUrl) {
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(getSSLOkHttpClient())
                .build();
    }

    /**
     * Unlike the no-argument getClient, this always builds a new instance and never touches the
     * shared one.
     */
    public static Retrofit getClient(String baseUrl) {
        retrofitTerminal = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(getSSLOkHttpClient())
                .build();

        return retrofitTerminal;
    }

    public static Retrofit getTerminalClientLowTimeout(String baseUrl) {
        if (retrofitTerminalLowTimeout == null
                || !retrofitTerminalLowTimeout.baseUrl().toString().equals(baseUrl)) {
            retrofitTerminalLowTimeout = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(getSSLOkHttpClientLowTimeout())
                    .build();
        }
        return retrofitTerminalLowTimeout;
    }

    /**
     * Lenient Gson accepts malformed JSON such as unquoted names or a bare top-level string. A new
     * instance is built on every call.
     */
    public static Retrofit getLenientClient() {
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();
        lenientRetrofit = new Retrofit.Builder()
                .baseUrl(EnviroUtil.getInstance().getApiOnlyBaseURL())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(getSSLOkHttpClient())
                .build();
        return lenientRetrofit;
    }
}
