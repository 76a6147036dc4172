/*
 * Sends the typed user name and password as a JSON body, stores the returned user's fields in
 * private preferences and closes with RESULT_OK. onClick builds and queues the request, and its
 * reply reaches onResponse. Any failure, including a reply without a user, ends in onError, which
 * prefers the server's own message over the generic notice.
 */
package com.lanrarix.nrm.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.lanrarix.nrm.R;
import com.lanrarix.nrm.base.ReceiverActivity;
import com.lanrarix.nrm.parser.Parser;
import com.lanrarix.nrm.util.ConstantsUtil;
import com.lanrarix.nrm.web.receiver.Receiver;
import com.lanrarix.nrm.web.request.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * Sign in: posts the user name and password, keeps the user's fields in USER_PREFERENCES and
 * finishes with RESULT_OK; a refused sign in shows the server's message.
 */
public class LoginActivity extends ReceiverActivity implements View.OnClickListener {

    private static final int LOGIN_REQUEST = 0;

    /**
     * Fields of the server's user kept in USER_PREFERENCES.
     */
    private static final String[] USER_FIELDS = {ConstantsUtil.USER_NAME_PARAM_KEY, ConstantsUtil.USER_LAST_NAME_PARAM_KEY,
            ConstantsUtil.USER_MAIL_PARAM_KEY, ConstantsUtil.USER_AFILIACION_PARAM_KEY, ConstantsUtil.USER_IMAGE_PERFIL_PARAM_KEY,
            ConstantsUtil.USER_NUMERO_PARAM_KEY, ConstantsUtil.USER_USERNAME_PARAM_KEY};

    private TextView mError;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mError = findViewById(R.id.login_error);
        findViewById(R.id.login_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clears the previous attempt's message before a new one.
        mError.setText("");
        try {
            // The user name is trimmed but the password is sent as typed, so its spaces count.
            JSONObject body = new JSONObject()
                    .put(ConstantsUtil.USER_USERNAME_PARAM_KEY, ((EditText) findViewById(R.id.login_user)).getText().toString().trim())
                    .put(ConstantsUtil.USER_PASSWORD_PARAM_KEY, ((EditText) findViewById(R.id.login_password)).getText().toString());
            // The TEXT parser hands onResponse the reply as a raw String, which onResponse parses
            // itself.
            Receiver<String> request = new Receiver<>(this, Request.Method.JSON, Parser.ParserType.TEXT, LOGIN_REQUEST,
                    String.class, getString(R.string.login_loading));
            request.execute(ConstantsUtil.URL_LOGIN_USUARIO_LOGIN, "", body.toString());
            mRequestQueue.add(request);
        } catch (JSONException e) {
            // With a null error, onError falls through to the base's generic failure notice.
            onError(LOGIN_REQUEST, null);
        }
    }

    /**
     * Keeps the signed-in user and returns RESULT_OK.
     */
    @Override
    public void onResponse(int requestCode, Object result) {
        try {
            // A reply without a "user" object throws here and is reported as a failure.
            JSONObject user = new JSONObject((String) result).getJSONObject("user");
            SharedPreferences.Editor edit = getSharedPreferences(ConstantsUtil.USER_PREFERENCES, MODE_PRIVATE).edit();
            // optString gives an empty string for a missing field, so every key in USER_FIELDS is
            // overwritten on each sign in.
            for (String field : USER_FIELDS)
                edit.putString(field, user.optString(field));
            edit.putBoolean(ConstantsUtil.USER_LOGGED_PARAM_KEY, true).apply();
            setResult(RESULT_OK);
            finish();
        } catch (JSONException e) {
            onError(requestCode, null);
        }
    }

    /**
     * Shows the server's message of a refused sign in (a JSON list of texts), else the base's
     * failure notice.
     */
    @Override
    public void onError(int requestCode, VolleyError error) {
        try {
            // An error body that is a JSON list of texts shows its first text. A null error, or
            // one without a network response, throws NullPointerException. A body that is not a
            // JSON list throws JSONException. Both of these end in the base notice.
            mError.setText(new JSONArray(new String(error.networkResponse.data, StandardCharsets.UTF_8)).getString(0));
        } catch (JSONException | NullPointerException e) {
            super.onError(requestCode, error);
        }
    }

    @Override
    public int getLayoutResource() {
        return R.layout.login_activity;
    }
}
