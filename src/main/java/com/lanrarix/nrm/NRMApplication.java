/*
 * Sets up process-wide services when the app process starts: the shared configuration, the Volley
 * request queue, Fresco, a deferred app-link fetch and comScore analytics. A separate static
 * routine builds a TLSv1.2 context and installs it as the default for HttpsURLConnection and
 * SSLContext. Its trust manager checks server chains against an in-memory keystore of app
 * certificates and, if that rejects them, against the platform's default trust store. Each
 * certificate is read from the app's files directory when a file with that name exists there,
 * otherwise from a raw resource.
 */
package com.lanrarix.nrm;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

import com.comscore.Analytics;
import com.comscore.PublisherConfiguration;
import com.facebook.applinks.AppLinkData;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.lanrarix.nrm.configuration.Configuration;
import com.lanrarix.nrm.configuration.StationsInformation;
import com.lanrarix.nrm.web.VolleySingleton;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Custom Application class: initialises configuration, networking and analytics.
 */
public class NRMApplication extends Application
{
    @Override
    public void onCreate()
    {
        super.onCreate();
        // Called for the side effect of creating the shared configuration with this context; the
        // returned instance is discarded.
        Configuration.getInstance(this);
        // inicializar Volley request queue
        VolleySingleton.getInstance().initRequestQueue(this);
        Fresco.initialize(this);
        //Initialize AppLinkData
        AppLinkData.fetchDeferredAppLinkData(
            this,
            new AppLinkData.CompletionHandler()
            {
                @Override
                public void onDeferredAppLinkDataFetched(AppLinkData appLinkData)
                {

                }
            });
        // The comScore client configuration is built and added, and the application name and
        // update mode are set, before Analytics.start is called.
        final PublisherConfiguration publisherConfiguration =
                new PublisherConfiguration.Builder()
                        .publisherId("YOUR_PUBLISHER_ID")
                        .build();
        Analytics.getConfiguration().addClient(publisherConfiguration);
        Analytics.getConfiguration().setApplicationName("appBandolera1410");
        Analytics.getConfiguration().
                setUsagePropertiesAutoUpdateMode(20501);
        Analytics.start(this);
    }

    @Override
    protected void attachBaseContext(Context base)
    {
        super.attachBaseContext(base);
        // MultiDex.install belongs in attachBaseContext so secondary dex files are loaded before
        // any class in them is first touched.
        MultiDex.install(base);
    }

    /**
     * If any step before setDefaultSSLSocketFactory throws, the exception is only printed and the
     * process keeps its previous default TLS settings.
     */
    public static void cargarCertificados(final Context applicationContext)
    {
        try
        {
            // Passing a null keystore makes the factory use the platform's default CA store.
            final X509TrustManager defaultTrustManager = getTrustManager(null);
            final X509TrustManager customTrustManager = getTrustManager(getCustomKeyStore(applicationContext));

            // Accepts the bundled certificates first and falls back to the system ones
            X509TrustManager trustManager =
                new X509TrustManager()
                {
                    @Override
                    public X509Certificate[] getAcceptedIssuers()
                    {
                        // Only the system issuers are reported, not those in the custom keystore.
                        return defaultTrustManager.getAcceptedIssuers();
                    }

                    @Override
                    public void checkServerTrusted(X509Certificate[] chain, String authType)
                            throws CertificateException
                    {
                        try
                        {
                            // Custom certificates are tried first; a rejection is caught and the
                            // default store decides, so a chain signed by either source passes,
                            // and the handshake fails only if both throw.
                            customTrustManager.checkServerTrusted(chain, authType);
                        } catch(CertificateException ce)
                        {
                            defaultTrustManager.checkServerTrusted(chain, authType);
                        }
                    }

                    @Override
                    public void checkClientTrusted(X509Certificate[] chain, String authType)
                            throws CertificateException
                    {
                        // Client certificates are checked only against the system store.
                        defaultTrustManager.checkClientTrusted(chain, authType);
                    }
                };

            SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
            // Null key managers mean no client certificate is offered, and a null SecureRandom
            // makes the platform pick its default source.
            sslContext.init(null, new TrustManager[]{ trustManager }, null);
            HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
            SSLContext.setDefault(sslContext);
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first X509TrustManager the factory produces, or null if it produces none.
     */
    private static X509TrustManager getTrustManager(KeyStore keyStore) throws KeyStoreException, NoSuchAlgorithmException
    {
        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagerFactory.init(keyStore);
        TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();

        X509TrustManager trustManager = null;
        for(TrustManager tm : trustManagers)
        {
            if(tm instanceof X509TrustManager)
            {
                trustManager = (X509TrustManager) tm;
                break;
            }
        }

        return trustManager;
    }

    /**
     * load(null, null) creates an empty keystore that lives only in memory. Four entries are
     * always added. The station certificate's file name comes from StationsInformation at index
     * BuildConfig.STATION_ID, and three of the entries fall back to the same R.raw.cert resource
     * when no downloaded file exists.
     */
    private static KeyStore getCustomKeyStore(Context applicationContext) throws KeyStoreException, CertificateException, NoSuchAlgorithmException, IOException
    {
        Certificate ca = obtenerCertificado(applicationContext, "nrm.pem", R.raw.nrm);
        Certificate nrm = obtenerCertificado(applicationContext, StationsInformation.STATION_CERT[BuildConfig.STATION_ID], R.raw.cert);
        Certificate cdnca = obtenerCertificado(applicationContext, "cdn.pem", R.raw.cert);
        Certificate videosca = obtenerCertificado(applicationContext, "videos.pem", R.raw.cert);


        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        keyStore.load(null, null);
        keyStore.setCertificateEntry("ca", ca);
        keyStore.setCertificateEntry("nrm", nrm);
        keyStore.setCertificateEntry("cdnca", cdnca);
        keyStore.setCertificateEntry("videosca", videosca);
        // The extra certificate entry is added only in debug builds.
        if(BuildConfig.DEBUG)
        {
            Certificate charlesca = obtenerCertificado(applicationContext, "charles.pem", R.raw.charles);
            keyStore.setCertificateEntry("charles", charlesca);
        }

        return keyStore;
    }

    /**
     * Parses a single X.509 certificate. On any failure, whether opening, parsing or the cast in
     * the log line, the exception is printed and the result is null.
     */
    private static Certificate obtenerCertificado(Context context, String nombreArchivo, int resId)
    {
        Certificate ca = null;
        try
        {
            InputStream entrada = getEntrada(context, nombreArchivo, resId);
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            try
            {
                ca = cf.generateCertificate(entrada);
            } finally
            {
                // Closing in finally releases the stream even when parsing throws.
                entrada.close();
            }

            System.out.println("ca=" + ((X509Certificate) ca).getSubjectDN());
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        return ca;
    }

    // Prefers a downloaded certificate file over the bundled raw resource
    private static InputStream getEntrada(Context context, String nombreArchivo, int resId) throws IOException
    {
        // Callers own the returned stream and must close it. A file placed in getFilesDir under
        // the same name replaces the bundled resource without a new build.
        InputStream entrada;
        File archivo = new File(context.getFilesDir(), nombreArchivo);
        if(archivo.exists())
        {
            entrada = new FileInputStream(archivo);
        }
        else
        {
            entrada = context.getResources().openRawResource(resId);
        }

        return entrada;
    }
}
