/*
 * Produces a second, separately stored Retrofit instance for APIService. Its OkHttp client sets no
 * custom socket factory, so TLS relies on the platform's default certificate authorities. As in
 * RetrofitClient, the first successful build is kept in a static field, and later calls return it
 * whatever baseUrl they pass.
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

public class RetrofitClient2 {

    private static Retrofit retrofit = null;

    public static Retrofit getClient(String baseUrl, Context context) {
        final Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(baseUrl);

        OkHttpClient okClient = null;
        try {
            // This uses the same HTTP/1.1-only protocol list and 30-second timeouts as
            // RetrofitClient, but it makes no sslSocketFactory call.
            okClient = new OkHttpClient.Builder()
                    .protocols(Arrays.asList(Protocol.HTTP_1_1))
                    .connectTimeout(30000, TimeUnit.MILLISECONDS)
                    .readTimeout(30000, TimeUnit.MILLISECONDS)
                    .writeTimeout(30000, TimeUnit.MILLISECONDS)
                    .build();

            // This static field is separate from RetrofitClient's, so the two classes never share
            // an instance.
            if (retrofit == null) {

                retrofit = builder.client(okClient)
                        .addConverterFactory(GsonConverterFactory.create())
                        .build();
            }
        } catch (Exception e) {
            // A failure is printed, and the current field value is returned, which is null if
            // nothing has been built yet.
            e.printStackTrace();
        }
        return retrofit;
    }

    private static SSLContext getSSLConfig(Context context) throws CertificateException, IOException, KeyStoreException, NoSuchAlgorithmException, KeyManagementException {

        // Loading CAs from an InputStream
        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        Certificate ca;
        try (InputStream cert = context.getResources().openRawResource(R.raw.seldetec)) {
            ca = cf.generateCertificate(cert);
        }

        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        keyStore.load(null, null);
        keyStore.setCertificateEntry("ca", ca);

        // Creating a TrustManager that trusts the CAs in our KeyStore.
        String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
        tmf.init(keyStore);

        // Creating an SSLContext that uses our TrustManager
        SSLContext sslContext = SSLContext.getInstance("TLS");

        sslContext.init(null, tmf.getTrustManagers(), null);

        return sslContext;
    }

}
