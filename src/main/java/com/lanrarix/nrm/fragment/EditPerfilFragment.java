/*
 * FIELDS[i] is both the preferences key and the JSON key of the value shown in view VIEWS[i].
 * onCreateView fills each view from USER_PREFERENCES. onClick builds mUser from the uid and the
 * trimmed texts and posts it. onResponse copies those same values from mUser into the preferences,
 * so mUser is the state shared between the click and its response.
 */
package com.lanrarix.nrm.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanrarix.nrm.R;
import com.lanrarix.nrm.base.ReceiverFragment;
import com.lanrarix.nrm.base.TabLayoutActivity;
import com.lanrarix.nrm.model.Response;
import com.lanrarix.nrm.parser.Parser;
import com.lanrarix.nrm.util.ConstantsUtil;
import com.lanrarix.nrm.web.receiver.Receiver;
import com.lanrarix.nrm.web.request.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Edits the user's name, last name, e-mail and number: posts them with the uid to URL_PERFIL_EDIT,
 * then saves them in USER_PREFERENCES and closes the screen with RESULT_OK.
 */
public class EditPerfilFragment extends ReceiverFragment implements View.OnClickListener {
    /**
     * FIELDS must keep the same length and order as VIEWS, because both are walked with one index.
     */
    private static final String[] FIELDS = {"field_nombre", "field_apellido", "mail", "field_numero"};
    private static final int[] VIEWS = {R.id.edit_perfil_nombre, R.id.edit_perfil_apellido, R.id.edit_perfil_mail, R.id.edit_perfil_numero};
    private SharedPreferences mPreferences;
    private JSONObject mUser;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((TabLayoutActivity) getActivity()).setToolbarTitle(getArguments().getString("TITLE_KEY", getString(R.string.edit_perfil_title)));
        mFragmentView = inflater.inflate(R.layout.edit_perfil_fragment, container, false);
        // The same preferences also hold the "uid" that onClick sends.
        mPreferences = getContext().getSharedPreferences("USER_PREFERENCES", Context.MODE_PRIVATE);
        for (int i = 0; i < FIELDS.length; i++)
            ((TextView) mFragmentView.findViewById(VIEWS[i])).setText(mPreferences.getString(FIELDS[i], ""));
        mFragmentView.findViewById(R.id.edit_perfil_save).setOnClickListener(this);
        return mFragmentView;
    }

    @Override
    public void onClick(View v) {
        try {
            // A missing uid is sent as an empty string. mUser is rebuilt on each click, so a
            // response stores the values of the latest click.
            mUser = new JSONObject().put("uid", mPreferences.getString("uid", ""));
            for (int i = 0; i < FIELDS.length; i++)
                mUser.put(FIELDS[i], ((TextView) mFragmentView.findViewById(VIEWS[i])).getText().toString().trim());
        } catch (JSONException e) {
            // If building the JSON fails, no request is sent.
            return;
        }
        Receiver request = new Receiver(this, Request.Method.JSON, Parser.ParserType.RESPONSE, 0, Object.class, getString(R.string.edit_perfil_saving));
        // The request body is the JSON text of mUser, for example
        // {"uid":"…","field_nombre":"Ana",…}.
        request.execute(ConstantsUtil.URL_PERFIL_EDIT, "", mUser.toString());
        mRequestQueue.add(request);
    }

    /**
     * The server answers code 200 with the updated user; only then are the fields kept.
     */
    @Override
    public void onResponse(int requestCode, Object result) {
        // A result that is not a Response, or has a code other than 200, goes to onError with a
        // null result and leaves the preferences untouched.
        if (!(result instanceof Response) || ((Response) result).getCode() != 200) {
            onError(requestCode, null);
            return;
        }
        SharedPreferences.Editor editor = mPreferences.edit();
        for (String field : FIELDS)
            editor.putString(field, mUser.optString(field));
        editor.apply();
        // RESULT_OK tells the calling activity the profile changed. finish closes the whole
        // hosting activity, not only this fragment.
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }
}
