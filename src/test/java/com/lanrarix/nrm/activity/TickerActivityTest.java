/*
 * Exercises TickerActivity against the stub server; setUp trusts the stub server, starts the
 * activity and waits until its message list holds at least three mailbox rows. One test checks the
 * first row, the toast for an empty message, and a sent message that raises the VoteDialog,
 * reaches the server's stored log and appears as the list's last row. The other loads the
 * forbidden-word list into the activity through its own onResponse, then shows that a message with
 * a forbidden whole word is refused while a longer word containing those letters is sent. The
 * helpers type and click send, read the stub's stored requests, and read a row's text after
 * forcing layout.
 */
package com.lanrarix.nrm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.lanrarix.nrm.R;
import com.lanrarix.nrm.StubServer;
import com.lanrarix.nrm.model.BadWord;
import com.lanrarix.nrm.parser.Parser;
import com.lanrarix.nrm.util.ConstantsUtil;
import com.lanrarix.nrm.web.VolleySingleton;
import com.lanrarix.nrm.web.receiver.Receiver;
import com.lanrarix.nrm.web.request.Request;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

/**
 * The messages screen lists the server's mailbox and sends a message.
 */
@RunWith(RobolectricTestRunner.class)
public class TickerActivityTest {
    private TickerActivity mActivity;
    private RecyclerView mList;

    @Before
    public void setUp() throws Exception {
        // Trust is set up before the activity is built, so its first request can reach the stub
        // server.
        StubServer.trust(RuntimeEnvironment.getApplication());
        mActivity = Robolectric.buildActivity(TickerActivity.class).setup().get();
        mList = mActivity.findViewById(R.id.ticker_message_list);
        // The adapter is set asynchronously, so both its presence and a count of at least three
        // rows are awaited, for up to 10 s.
        assertTrue(StubServer.idleUntil(() -> mList.getAdapter() != null && mList.getAdapter().getItemCount() >= 3, 10000));
    }

    @Test
    public void listsMailboxAndSendsMessage() throws Exception {
        assertEquals("Lupita", text(0, R.id.ticker_item_name));
        assertEquals("Saludos a toda la familia desde Toluca", text(0, R.id.ticker_item_message));

        // An empty text is refused on the device with a toast.
        send("");
        assertEquals("Debes ingresar un mensaje", ShadowToast.getTextOfLatestToast());

        // nanoTime makes the text unique, so the stored-log check cannot match a message from an
        // earlier run.
        String message = "Mañanitas para mi mamá " + System.nanoTime();
        send(message);
        // The confirmation dialog is shown only after the server replies, and it is found by its
        // fragment tag.
        assertTrue(StubServer.idleUntil(() -> mActivity.getSupportFragmentManager().findFragmentByTag("VoteDialog") != null, 10000));
        DialogFragment dialog = (DialogFragment) mActivity.getSupportFragmentManager().findFragmentByTag("VoteDialog");
        TextView dialogText = dialog.requireDialog().findViewById(android.R.id.message);
        assertTrue(dialogText.getText().toString().startsWith("Recibimos tu mensaje"));
        assertTrue(stored().contains(message));
        // The sent message becomes the list's last row once the list reloads, which may take
        // several looper turns.
        assertTrue(StubServer.idleUntil(() -> message.equals(text(mList.getAdapter().getItemCount() - 1, R.id.ticker_item_message)), 10000));
        // The name is compared with its trailing space, as the row shows it.
        assertEquals("Anónimo ", text(mList.getAdapter().getItemCount() - 1, R.id.ticker_item_name));
    }

    /**
     * Only the other flavour requests the list; it is loaded here the same way, answered to the
     * screen under its request code.
     */
    @Test
    public void refusesForbiddenWordsAsWholeWordsOnceLoaded() throws Exception {
        // A one-element array so that the anonymous listener can set the flag.
        boolean[] loaded = {false};
        // Request code 4 travels with the parsed BadWord list into mActivity.onResponse, and
        // loaded turns true only after the activity has handled the list.
        Receiver<BadWord> badWords = new Receiver<>(new Receiver.OnReceiverListener() {
            @Override
            public void onResponse(int requestCode, Object result) {
                mActivity.onResponse(requestCode, result);
                loaded[0] = true;
            }

            @Override
            public void onError(int requestCode, VolleyError error) {
                // A failed load is raised as an assertion error rather than leaving the test to
                // wait out the timeout.
                throw new AssertionError(error);
            }
        }, Request.Method.GET, Parser.ParserType.ARRAY, 4, BadWord.class, (ProgressBar) null);
        // The receiver is given the bad-words URL and is then added to the app's shared Volley
        // queue like any other request.
        badWords.execute(ConstantsUtil.URL_NRM_BAD_WORDS, null);
        VolleySingleton.getInstance().getRequestQueue().add(badWords);
        assertTrue(StubServer.idleUntil(() -> loaded[0], 10000));

        // A forbidden standalone word is refused with a toast, and the message never reaches the
        // server.
        String refused = "Eres un TONTO " + System.nanoTime();
        send(refused);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("El contenido de este mensaje está prohibido"));
        // Tontonapa holds the same letters inside a longer word, so it must be sent, which shows
        // that matching is by whole word.
        String allowed = "Saludos desde Tontonapa " + System.nanoTime();
        send(allowed);
        assertTrue(StubServer.idleUntil(() -> stored().contains(allowed), 10000));
        // This is checked only after the allowed message has arrived, so the refused one would
        // have had time to be stored if it had been sent.
        assertFalse(stored().contains(refused));
    }

    /**
     * Wraps the checked IOException so that the method can be called inside idleUntil lambdas.
     */
    private static String stored() {
        try {
            return StubServer.get("_stub/stored");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The text is set and send is clicked on the calling thread; any network work follows on later
     * looper turns.
     */
    private void send(String text) {
        ((EditText) mActivity.findViewById(R.id.ticker_message)).setText(text);
        mActivity.findViewById(R.id.ticker_send).performClick();
    }

    private String text(int position, int id) {
        // Measuring and laying out at 1080 x 20000 px binds view holders before a row is read; the
        // large height lets far rows be bound without scrolling.
        mList.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        mList.layout(0, 0, 1080, 20000);
        RecyclerView.ViewHolder holder = mList.findViewHolderForAdapterPosition(position);
        // Null when the position has no bound holder yet, which lets idleUntil keep polling.
        return holder == null ? null : ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }
}
