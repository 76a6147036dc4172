package com.lanrarix.nrm;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.lanrarix.nrm.configuration.StationsInformation;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/**
 * Test helper: starts the local replacement of the station's servers (stubs/server/Stub.java)
 * once per JVM as a child process and points the JVM's HTTP(S) proxy at it.
 */
public final class StubServer
{
    private static final String READY = "[stub] READY port=";
    private static int sPort;

    private StubServer()
    {
    }

    /** Starts the server (once per JVM), sets the proxy properties and returns its port. */
    public static synchronized int start()
    {
        if(sPort > 0)
        {
            return sPort;
        }
        File keystore = new File(System.getProperty("buildDir", "target"), "stub.p12").getAbsoluteFile();
        try
        {
            keystore.getParentFile().mkdirs();
            Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                    "stubs/server/Stub.java", "0", keystore.getPath()).redirectErrorStream(true).start();
            Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
            BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
            String line;
            while((line = out.readLine()) != null && !line.startsWith(READY))
            {
                System.out.println(line);
            }
            if(line == null)
            {
                throw new IllegalStateException("stub server ended before it was ready");
            }
            sPort = Integer.parseInt(line.substring(READY.length()).trim());
            // Keeps reading its output, or the child blocks once the pipe is full
            Thread drain = new Thread(() -> out.lines().forEach(System.out::println));
            drain.setDaemon(true);
            drain.start();
        } catch(IOException e)
        {
            throw new IllegalStateException(e);
        }
        // The device trusts the server's certificate hosts, as it would a public certificate
        System.setProperty("javax.net.ssl.trustStore", keystore.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        for(String scheme : new String[]{"http", "https"})
        {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", String.valueOf(sPort));
        }
        return sPort;
    }

    /** Saves the server's certificate under the names NRMApplication reads and loads them. */
    public static void trust(Context context) throws IOException
    {
        byte[] pem = read("certs/nrm.pem");
        for(String name : new String[]{"nrm.pem", StationsInformation.STATION_CERT[BuildConfig.STATION_ID], "cdn.pem", "videos.pem"})
        {
            Files.write(new File(context.getFilesDir(), name).toPath(), pem);
        }
        NRMApplication.cargarCertificados(context);
    }

    /** Fetches a path straight from the server (not through the proxy), e.g. "_stub/stored". */
    public static String get(String path) throws IOException
    {
        return new String(read(path), StandardCharsets.UTF_8);
    }

    private static byte[] read(String path) throws IOException
    {
        URL url = new URL("http://127.0.0.1:" + start() + "/" + path.replaceFirst("^/", ""));
        try(InputStream in = url.openConnection(Proxy.NO_PROXY).getInputStream())
        {
            return in.readAllBytes();
        }
    }

    /** Idles the main looper until the condition holds or ms pass; returns the condition. */
    public static boolean idleUntil(BooleanSupplier condition, long ms)
    {
        long end = System.currentTimeMillis() + ms;
        while(true)
        {
            shadowOf(Looper.getMainLooper()).idle();
            if(condition.getAsBoolean())
            {
                return true;
            }
            if(System.currentTimeMillis() > end)
            {
                return false;
            }
            try
            {
                Thread.sleep(20);
            } catch(InterruptedException e)
            {
                Thread.currentThread().interrupt();
                return condition.getAsBoolean();
            }
        }
    }
}
