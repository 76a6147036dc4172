/*
 * Shows a ticker of messages in one of two modes chosen by the stored MD_TYPE_PARAM_KEY
 * preference: mailbox mode (0) lists posted messages and lets the user send one, and Twitter mode
 * (1) lists a timeline and opens a tweet composer when the message field gains focus. Each network
 * call is a Receiver queued on the inherited mRequestQueue with a request code. Every reply comes
 * back through onResponse, which dispatches on that code. List replies fill the shared
 * TickerAdapter, and where isSabrositaApp holds they also fetch regex patterns into mBadWords,
 * which isValid checks before sendMessage posts the text.
 */
package com.lanrarix.nrm.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanrarix.nrm.BuildConfig;
import com.lanrarix.nrm.R;
import com.lanrarix.nrm.adapter.TickerAdapter;
import com.lanrarix.nrm.base.PlayerActivity;
import com.lanrarix.nrm.configuration.Configuration;
import com.lanrarix.nrm.configuration.StationsInformation;
import com.lanrarix.nrm.dialog.VoteDialog;
import com.lanrarix.nrm.model.BadWord;
import com.lanrarix.nrm.model.Marquee;
import com.lanrarix.nrm.model.TickerItem;
import com.lanrarix.nrm.model.twitter.TwitterMessage;
import com.lanrarix.nrm.parser.Parser;
import com.lanrarix.nrm.util.ConstantsUtil;
import com.lanrarix.nrm.web.receiver.Receiver;
import com.lanrarix.nrm.web.request.Request;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class TickerActivity extends PlayerActivity implements View.OnClickListener, View.OnFocusChangeListener {
    /**
     * Request codes handed to each Receiver and matched in onResponse, so they must stay distinct;
     * the update call after a successful send uses 100, which onResponse has no case for, so its
     * reply is dropped.
     */
    private final int         BUZON_REQUEST_CODE = 0;
    private final int         TWITTER_REQUEST_CODE = 1;
    private final int         SEND_MESSAGE_REQUEST_CODE = 2;
    private final int         TWITTER_MARQUESINA_CODE = 3;
    private final int         BAD_WORDS_CODE = 4;
    /**
     * 0 selects mailbox mode and 1 selects Twitter mode; any other stored value leaves the title
     * empty and sends no request.
     */
    private int               mMarqueeType;
    /**
     * Twitter account and hashtag taken from the marquee reply, prefilled as "user hashtag " into
     * the tweet text.
     */
    private String            mHashtag = "";
    private String            mUser = "";
    /**
     * Regex fragments from the bad-word list; while it is empty isValid accepts any text, and each
     * bad-word reply replaces it wholesale.
     */
    private ArrayList<String> mBadWords = new ArrayList<>();
    private EditText          mMessage;
    private TickerAdapter     mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setBackIconAsDisplayHome();
        // The toolbar shows either an image or a stored title, depending on
        // TOOLBAR_TYPE_PARAM_KEY; the title falls back to this station's name.
        SharedPreferences prefs = getSharedPreferences("NRM_PREFERENCES", Context.MODE_PRIVATE);
        boolean isToolbarLogo = prefs.getBoolean("TOOLBAR_TYPE_PARAM_KEY", false);
        if(!isToolbarLogo) {
            setToolbarTitle(prefs.getString("TOOLBAR_TITLE_PARAM_KEY", StationsInformation.STATION_NAME[BuildConfig.STATION_ID]));
        } else {
            setToolbarImage();
        }

        mAdapter = new TickerAdapter(this);

        mMessage = findViewById(R.id.ticker_message);
        findViewById(R.id.ticker_close).setOnClickListener(this);
        findViewById(R.id.ticker_send).setOnClickListener(this);
        RelativeLayout write = findViewById(R.id.ticker_write);
        // Apps where isEnfoqueApp holds hide the whole write bar, so no message can be typed or
        // sent there.
        if(StationsInformation.isEnfoqueApp()) {
            write.setVisibility(View.GONE);
        } else {
            write.setBackgroundColor(Configuration.mPrimaryColor);
        }

        mMarqueeType = prefs.getInt("MD_TYPE_PARAM_KEY", 0);
        TextView title = findViewById(R.id.ticker_title);
        switch(mMarqueeType) {
            case 0:
                findViewById(R.id.ticker_twitter).setVisibility(View.GONE);
                title.setTextColor(Configuration.mPrimaryColor);
                title.setText(prefs.getString("MD_BUZON_TEXT_PARAM_KEY", ""));
                mMessage.setOnClickListener(this);
                makeBuzonRequest();
                break;
            // In Twitter mode the focus listener that opens the composer is attached only when the
            // timeline reply arrives, in onResponse.
            case 1:
                title.setTextColor(Color.parseColor("#00aced"));
                // Both requests go out together and may answer in either order. Until the marquee
                // reply sets mUser and mHashtag, they are still empty.
                makeTwitterMarquesinaRequest();
                makeTwitterRequest();
                break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Focus is cleared at once, so a later tap can gain focus again and fire this listener
        // anew instead of leaving the field for typing.
        v.clearFocus();
        if(hasFocus) {
            boolean success = false;
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT, String.format("%s %s ", mUser, mHashtag));
            intent.setType("text/plain");

            // Searches the apps that accept a plain-text ACTION_SEND for one whose package starts
            // with com.twitter.android; if one is found, the intent targets that exact activity,
            // so no chooser appears.
            List activityList = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            for(Object anActivityList : activityList) {
                ResolveInfo app = (ResolveInfo) anActivityList;
                if(app.activityInfo.packageName.startsWith("com.twitter.android")) {
                    intent.setClassName(app.activityInfo.packageName, app.activityInfo.name);
                    success = true;
                    break;
                }
            }

            if(success) {
                startActivity(intent);
            } else {
                // Without that app, the same text is URL-encoded into the web tweet-intent link
                // and opened with ACTION_VIEW; e.g. user "@radio" and hashtag "#tag" give
                // text=%40radio+%23tag+.
                try {
                    Intent web = new Intent();
                    web.putExtra(Intent.EXTRA_TEXT, android.R.id.message);
                    web.setAction(Intent.ACTION_VIEW);
                    web.setData(Uri.parse("https://twitter.com/intent/tweet?text=" + URLEncoder.encode(String.format("%s %s ", mUser, mHashtag), "UTF-8")));
                    startActivity(web);
                } catch(UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            v.clearFocus();
        }
    }

    public void makeBuzonRequest() {
        // Mailbox messages arrive as an array of TickerItem from the marquee URL, with "contenido"
        // as the second argument.
        Receiver<TickerItem> request = new Receiver<>(this, Request.Method.GET, Parser.ParserType.ARRAY, BUZON_REQUEST_CODE, TickerItem.class, "Cargando");
        request.execute(ConstantsUtil.URL_MARQUESINA, "contenido");
        mRequestQueue.add(request);
    }

    private void makeTwitterRequest() {
        Map<String, String> params = new HashMap<>();
        // The timeline is requested with the JSON body {"appId":"4"}; the value goes out as a
        // string, not a number.
        params.put("appId", Integer.toString(4));

        Receiver<TwitterMessage> request = new Receiver<>(this, Request.Method.JSON, Parser.ParserType.ARRAY, TWITTER_REQUEST_CODE, TwitterMessage.class, "Cargando");
        request.execute("https://radio.example/apps/api/Servicios/getTimeline.php","", new JSONObject(params).toString());
        mRequestQueue.add(request);
    }

    public void makeTwitterMarquesinaRequest() {
        // Parsed as a single object rather than an array; its reply supplies the hashtag and
        // account used in Twitter mode.
        Receiver<Marquee> request = new Receiver<>(this, Request.Method.GET, Parser.ParserType.OBJECT, TWITTER_MARQUESINA_CODE, Marquee.class, "Cargando");
        request.execute(ConstantsUtil.URL_MARQUESINA, "twitter");
        mRequestQueue.add(request);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onResponse(int requestCode, Object object) {
        ArrayList<Object> result;
        switch(requestCode) {
            // No break: a timeline reply first enables the composer on the message field, then is
            // shown exactly like mailbox items.
            case TWITTER_REQUEST_CODE:
                mMessage.setOnFocusChangeListener(this);
            case BUZON_REQUEST_CODE:
                result = (ArrayList<Object>) object;
                // A null or empty reply leaves the list as it was; otherwise the list is wired to
                // the adapter and its contents are replaced rather than appended. The cast through
                // Object only changes the static type, and the parsed items reach the adapter as
                // they are.
                if(result != null && !result.isEmpty()) {
                    RecyclerView messageList = findViewById(R.id.ticker_message_list);
                    messageList.setLayoutManager(new LinearLayoutManager(this));
                    messageList.setAdapter(mAdapter);
                    mAdapter.clear();
                    mAdapter.addAll((ArrayList<TickerItem>) (Object) result);
                }
                // The bad-word list is fetched again after every list reply, including the reload
                // that follows each successful send.
                if(StationsInformation.isSabrositaApp()) {
                    makeBadWordsRequest();
                }
                break;
            case TWITTER_MARQUESINA_CODE:
                if(object != null) {
                    Marquee marquee = (Marquee) object;
                    // A marquee without a Twitter part leaves the hashtag, the account and the
                    // title unchanged.
                    if(marquee.getMarqueeTwitter() != null) {
                        mHashtag = marquee.getMarqueeTwitter().getTitle();
                        mUser = marquee.getCuenta();
                        ((TextView) findViewById(R.id.ticker_title)).setText(mHashtag);
                    }
                }
                break;
            case SEND_MESSAGE_REQUEST_CODE:
                String title;
                String message;
                try {
                    // A send counts as accepted only if the reply parses as a JSON object that has
                    // a success key, whatever its value; any other reply, including text that
                    // cannot be parsed, leads to the error dialog.
                    JSONObject jsonObject = new JSONObject((String) object);
                    if(jsonObject.has("success")) {
                        title = "Envio exitoso";
                        message = "Recibimos tu mensaje, pronto podrás verlo en esta sección.";
                        // On success the field is cleared, the marquee update endpoint is called,
                        // and the list is reloaded so the new message can appear.
                        mMessage.setText("");
                        Receiver<TickerItem> request = new Receiver<>(this, Request.Method.GET, Parser.ParserType.TEXT, 100, TickerItem.class, "Cargando");
                        request.execute(ConstantsUtil.URL_MARQUESINA_UPDATE, "");
                        mRequestQueue.add(request);
                        makeBuzonRequest();
                    } else {
                        title = getString(R.string.error_title);
                        message = "Error al enviar el mensaje.";
                    }
                } catch(JSONException e) {
                    title = getString(R.string.error_title);
                    message = "Error al enviar el mensaje.";
                    e.printStackTrace();
                }
                VoteDialog voteDialog = VoteDialog.newInstance(title, message);
                // commitAllowingStateLoss lets the dialog be added even when the reply arrives
                // after the activity's state has been saved.
                mFragmentManager.beginTransaction().add(voteDialog, "VoteDialog").commitAllowingStateLoss();
                break;
            case BAD_WORDS_CODE:
                result = (ArrayList<Object>) object;
                // The list is rebuilt rather than extended, so a null reply clears earlier
                // patterns and isValid then accepts everything.
                mBadWords = new ArrayList<>();
                if(result != null) {
                    for(BadWord badWord : (ArrayList<BadWord>) (Object) result) {
                        mBadWords.add(badWord.getRegex());
                    }
                }
                break;
        }
    }

    private void makeBadWordsRequest() {
        Receiver<BadWord> request = new Receiver<>(this, Request.Method.GET, Parser.ParserType.ARRAY, BAD_WORDS_CODE, BadWord.class, "Cargando");
        // Parsed as an array of BadWord, each supplying one regex fragment through getRegex.
        request.execute("https://apps.radio.example/certs/badwords.txt", null);
        mRequestQueue.add(request);
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.ticker_close:
                finish();
                break;
            case R.id.ticker_send:
                // Checks run in order: empty text is rejected first, then text matching any
                // bad-word pattern, and only after both is the sender's name read and the message
                // posted.
                String text = mMessage.getText().toString();
                if(text.isEmpty()) {
                    Toast.makeText(this, "Debes ingresar un mensaje", Toast.LENGTH_SHORT).show();
                } else if(!isValid(text)) {
                    Toast.makeText(this, "El contenido de este mensaje está prohibido por la regulación de RTC, favor " +
                            "de modificarlo.", Toast.LENGTH_SHORT).show();
                } else {
                    SharedPreferences userPrefs = getSharedPreferences("USER_PREFERENCES", Context.MODE_PRIVATE);
                    // The sender name is the first and last name joined by a space; with no saved
                    // profile it becomes "Anónimo " with a trailing space.
                    String user = userPrefs.getString("field_nombre", "Anónimo") + " " + userPrefs.getString("field_apellido", "");
                    sendMessage(user);
                    // The keyboard is hidden only when some view holds focus, because that view's
                    // window token is needed to hide it.
                    if(getCurrentFocus() != null) {
                        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                    }
                }
                break;
        }
    }

    /**
     * Returns false as soon as any pattern from mBadWords is found in s as a whole word, ignoring
     * case, and returns true for an empty list.
     */
    private boolean isValid(final String s) {
        Iterator<String> iterator;
        iterator = mBadWords.iterator();
        while(iterator.hasNext()) {
            final String word = iterator.next();
            // Each entry is inserted as raw regex between word boundaries, so its regex syntax
            // stays active; e.g. the entry "foo(s)?" matches "Two FOOS here" because (?i) ignores
            // case.
            Pattern pattern = Pattern.compile(String.format("(?i).*?\\b%s\\b.*?", word));
            java.util.regex.Matcher matcher = pattern.matcher(s);
            if(matcher.find()) {
                return false;
            }
        }
        return true;
    }

    private void sendMessage(String name) {
        Map<String, String> params = new HashMap<>();
        params.put("nombre", name);
        // The text is read again from the field at send time and sent with nombre in a JSON body.
        params.put("mensaje", mMessage.getText().toString());

        // The reply is taken as raw text, which onResponse then parses as JSON.
        Receiver<String> request = new Receiver<>(this, Request.Method.JSON, Parser.ParserType.TEXT, SEND_MESSAGE_REQUEST_CODE, String.class, "Enviando mensaje");
        request.execute(ConstantsUtil.URL_MARQUESINA_MESSAGE, "", new JSONObject(params).toString());
        mRequestQueue.add(request);
    }

    /**
     * @return resource id of the fragment layout.
     */
    @Override
    public int getLayoutResource() {
        return R.layout.ticker_fragment;
    }
}
