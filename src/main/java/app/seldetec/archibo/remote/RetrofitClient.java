/*
 * Produces the Retrofit instance behind APIService. It sends HTTPS through an OkHttp client whose
 * TLS trust comes from a single certificate stored as a raw resource. getClient builds that client
 * through getSSLConfig, then keeps the first Retrofit it builds in a static field. Later calls
 * return the kept instance, so the baseUrl they pass has no effect.
 */
package app.seldetec.archibo.remote;

import android.content.Context;

import app.seldetec.archibo.R;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {

    private static Retrofit retrofit = null;

    public static Retrofit getClient(String baseUrl, Context context) {
        final Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(baseUrl);

        OkHttpClient okClient = null;
        try {
            // Limiting protocols to HTTP/1.1 stops OkHttp from negotiating HTTP/2; each timeout is
            // 30000 ms, which is 30 seconds.
            okClient = new OkHttpClient.Builder()
                    .sslSocketFactory(getSSLConfig(context).getSocketFactory())
                    .protocols(Arrays.asList(Protocol.HTTP_1_1))
                    .connectTimeout(30000, TimeUnit.MILLISECONDS)
                    .readTimeout(30000, TimeUnit.MILLISECONDS)
                    .writeTimeout(30000, TimeUnit.MILLISECONDS)
                    .build();

            // Only the first successful build is stored; on later calls the freshly built client
            // is not used.
            if (retrofit == null) {

                retrofit = builder.client(okClient)
                        .addConverterFactory(GsonConverterFactory.create())
                        .build();
            }
        } catch (Exception e) {
            // Any failure, such as a null context or an unreadable certificate, is printed, and
            // the stored value is returned; that value is null if no build has succeeded yet.
            e.printStackTrace();
        }
        return retrofit;
    }

    private static SSLContext getSSLConfig(Context context) throws CertificateException, IOException, KeyStoreException, NoSuchAlgorithmException, KeyManagementException {

        // Loading CAs from an InputStream
        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        Certificate ca;
        // try-with-resources closes the raw resource stream even if parsing the certificate
        // throws.
        try (InputStream cert = context.getResources().openRawResource(R.raw.seldetec)) {
            ca = cf.generateCertificate(cert);
        }

        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        // Loading with null creates an empty keystore; setCertificateEntry would throw
        // KeyStoreException on a store that was never loaded.
        keyStore.load(null, null);
        keyStore.setCertificateEntry("ca", ca);

        // Creating a TrustManager that trusts the CAs in our KeyStore.
        String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
        // These trust managers trust only entries in this keystore, so the platform's default
        // certificate authorities are not consulted and the server's chain must lead to this one
        // certificate.
        tmf.init(keyStore);

        // Creating an SSLContext that uses our TrustManager
        SSLContext sslContext = SSLContext.getInstance("TLS");

        // Null key managers mean no client certificate is offered; null randomness selects the
        // default source.
        sslContext.init(null, tmf.getTrustManagers(), null);

        return sslContext;
    }

}
