/*
 * Tests send Receiver requests through Volley's queue to a JDK HttpServer on loopback and check
 * what each parser type delivers. Listener, an Activity, records every callback by request code,
 * and await polls until the expected number of codes have an answer. The server answers /echo with
 * the request method and body, /bad with text that is not JSON, /fail with status 500, and any
 * other path with REPLY. The second test also checks that a progress bar, a pull-to-refresh view
 * or a dialog is shown while a request runs and cleared once it fails.
 */
package com.lanrarix.nrm.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ProgressBar;

import com.android.volley.ParseError;
import com.android.volley.VolleyError;
import com.lanrarix.nrm.StubServer;
import com.lanrarix.nrm.model.Media;
import com.lanrarix.nrm.model.Response;
import com.lanrarix.nrm.parser.Parser.ParserType;
import com.lanrarix.nrm.web.receiver.Receiver;
import com.lanrarix.nrm.web.request.Request.Method;
import com.sun.net.httpserver.HttpServer;
import com.yalantis.phoenix.PullToRefreshView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Receiver and Parser through Volley against a loopback server. */
@RunWith(RobolectricTestRunner.class)
public class ReceiverTest {

    /**
     * A wrapper with code and message, an object under data that also has an unrelated field, and
     * a two-element array under lista whose second element is empty.
     */
    private static final String REPLY = "{\"code\":200,\"message\":\"OK\",\"data\":{\"rutaRecurso\":\"a.mp3\",\"otro\":1},"
            + "\"lista\":[{\"rutaRecurso\":\"b.mp3\"},{}]}";

    /**
     * Set once for the class from the port the server got.
     */
    private static String sBase;

    /** Records what each request code got. */
    public static class Listener extends Activity implements Receiver.OnReceiverListener {
        /**
         * Keyed by request code, so a repeated code would overwrite and await counts distinct
         * codes, not callbacks.
         */
        final Map<Integer, Object> mResults = new HashMap<>();

        @Override
        public void onResponse(int requestCode, Object result) {
            mResults.put(requestCode, result);
        }

        @Override
        public void onError(int requestCode, VolleyError error) {
            mResults.put(requestCode, error);
        }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the system choose a free port, read back after start.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String posted = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] body = (path.equals("/echo") ? exchange.getRequestMethod() + " " + posted
                    : path.equals("/bad") ? "no es json" : REPLY).getBytes(StandardCharsets.UTF_8);
            // /fail still sends the REPLY body, so its failure comes from the 500 status alone.
            exchange.sendResponseHeaders(path.equals("/fail") ? 500 : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        sBase = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private Listener send(Listener listener, Receiver<?> receiver, String path, String node, String body) {
        // The URL, node and body are handed to the receiver before it joins the queue.
        receiver.execute(sBase + path, node, body);
        VolleySingleton.getInstance().getRequestQueue().add(receiver);
        return listener;
    }

    private void await(Listener listener, int count) {
        // Waits up to 10 s until exactly count request codes have a result.
        assertTrue(StubServer.idleUntil(() -> listener.mResults.size() == count, 10000));
    }

    @Test
    public void parsesTheNodeOfTheReplyAsEachTypeAsks() {
        Listener l = Robolectric.buildActivity(Listener.class).setup().get();
        // RESPONSE with an empty node returns the whole wrapper as a Response, its data parsed as
        // Media.
        send(l, new Receiver<>(l, Method.GET, ParserType.RESPONSE, 1, Media.class, (String) null), "/r", "", null);
        // ARRAY on lista gives two Media, and the empty object still counts as one.
        send(l, new Receiver<>(l, Method.GET, ParserType.ARRAY, 2, Media.class, (String) null), "/r", "lista", null);
        send(l, new Receiver<>(l, Method.GET, ParserType.OBJECT, 3, Media.class, (String) null), "/r", "data", null);
        // The echo shows what Method.JSON sends: POST with the body as given.
        send(l, new Receiver<>(l, Method.JSON, ParserType.TEXT, 4, Media.class, (String) null), "/echo", null, "{\"a\":1}");
        // OBJECT on a node missing from the reply, falta, ends in a ParseError.
        send(l, new Receiver<>(l, Method.GET, ParserType.OBJECT, 5, Media.class, (String) null), "/r", "falta", null);
        await(l, 5);

        Response<?> response = (Response<?>) l.mResults.get(1);
        assertEquals(200, response.getCode());
        assertEquals("a.mp3", ((Media) response.getData()).getRutaRecurso());
        List<?> list = (List<?>) l.mResults.get(2);
        assertEquals(2, list.size());
        assertEquals("b.mp3", ((Media) list.get(0)).getRutaRecurso());
        assertEquals("a.mp3", ((Media) l.mResults.get(3)).getRutaRecurso());
        assertEquals("POST {\"a\":1}", l.mResults.get(4));
        assertTrue(l.mResults.get(5) instanceof ParseError);
    }

    @Test
    public void failuresReachOnErrorAndClearTheProgress() {
        Listener l = Robolectric.buildActivity(Listener.class).setup().get();
        ProgressBar bar = new ProgressBar(l);
        PullToRefreshView refresh = new PullToRefreshView(l);
        send(l, new Receiver<>(l, Method.GET, ParserType.OBJECT, 7, Media.class, bar), "/fail", "", null);
        send(l, new Receiver<>(l, Method.GET, ParserType.OBJECT, 8, Media.class, refresh), "/bad", "", null);
        send(l, new Receiver<>(l, Method.GET, ParserType.OBJECT, 9, Media.class, "Cargando"), "/fail", "", null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // All three indicators show as soon as the requests are queued, before any answer.
        assertTrue(bar.getVisibility() == View.VISIBLE && refresh.isRefreshing() && dialog.isShowing());
        await(l, 3);

        // The VolleyError keeps the server's response, so its status code, 500, can be read.
        assertEquals(500, ((VolleyError) l.mResults.get(7)).networkResponse.statusCode);
        // The /bad reply, with status 200 but no JSON, becomes a ParseError.
        assertTrue(l.mResults.get(8) instanceof ParseError);
        assertTrue(l.mResults.get(9) instanceof VolleyError);
        // Every failure has cleared the indicator its request was given.
        assertFalse(bar.getVisibility() == View.VISIBLE || refresh.isRefreshing() || dialog.isShowing());
    }
}
