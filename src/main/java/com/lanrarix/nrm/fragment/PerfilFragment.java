/*
 * Shows the signed-in user's profile and lets them choose which of seven push-notification topics
 * they receive. Login state, name, e-mail, affiliation number, image path and device id come from
 * the "USER_PREFERENCES" store. The topic choices are kept in "NRM_PREFERENCES" as one
 * seven-character string of '1'/'0' flags, with one index per switch. loadInfo builds the screen
 * on creation and rebuilds it after login, profile editing or logout. Every switch change rewrites
 * the flag string and posts the whole string to the server. The options menu shows either a login
 * item or an edit item, depending on the same login flag.
 */
package com.lanrarix.nrm.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.android.volley.VolleyError;
import com.lanrarix.nrm.R;
import com.lanrarix.nrm.activity.DetailsActivity;
import com.lanrarix.nrm.activity.LoginActivity;
import com.lanrarix.nrm.base.ReceiverFragment;
import com.lanrarix.nrm.base.TabLayoutActivity;
import com.lanrarix.nrm.configuration.Configuration;
import com.lanrarix.nrm.listener.OnDownloadedListerner;
import com.lanrarix.nrm.model.NavigationItem;
import com.lanrarix.nrm.model.NotificationMessage;
import com.lanrarix.nrm.parser.Parser;
import com.lanrarix.nrm.util.DownloadInternalImage;
import com.lanrarix.nrm.util.ImageUtil;
import com.lanrarix.nrm.web.receiver.Receiver;
import com.lanrarix.nrm.web.request.Request;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

public class PerfilFragment extends ReceiverFragment implements View.OnClickListener, OnDownloadedListerner, CompoundButton.OnCheckedChangeListener
{
    /**
     * Request code that serves two purposes: it identifies the login activity result and it tags
     * the notification network request.
     */
    private final int NOTIFICATION_REQUEST;
    private final int EDIT_REQUEST;
    private final int IMAGE_DOWNLOAD_REQUEST;
    private SharedPreferences mPreferences;
    /**
     * Kept so onDestroy can cancel a download that is still running.
     */
    private DownloadInternalImage mDownloadInternalImage;

    /**
     * The three request codes are assigned here rather than at declaration, giving
     * login/notification 0, edit 1 and image download 2.
     */
    public PerfilFragment()
    {
        NOTIFICATION_REQUEST = 0;
        EDIT_REQUEST = 1;
        IMAGE_DOWNLOAD_REQUEST = 2;
    }

    /**
     * Callers should create the fragment through this method, because onCreateView reads
     * "TITLE_KEY" from the arguments and would fail if they were null.
     */
    public static Fragment newInstance(Bundle arguments)
    {
        PerfilFragment fragment = new PerfilFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Requires the host to be a TabLayoutActivity, since the cast for the toolbar title would fail
     * otherwise; the title falls back to "Perfil" when the key is absent.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        ((TabLayoutActivity)getActivity()).setToolbarTitle(getArguments().getString("TITLE_KEY", "Perfil"));
        // The view field is inherited, and loadInfo and every later lookup depend on it being set
        // here.
        mFragmentView = inflater.inflate(R.layout.perfil_fragment, container, false);
        mPreferences = getContext().getSharedPreferences("USER_PREFERENCES", Context.MODE_PRIVATE);
        loadInfo();
        return mFragmentView;
    }

    /**
     * Switches between the logged-in and logged-out layouts using "USER_LOGGED_PARAM_KEY". It is
     * safe to call repeatedly, because each branch sets the visibility of both containers and the
     * logout button explicitly.
     */
    public void loadInfo()
    {
        Button logout = mFragmentView.findViewById(R.id.perfil_logout);

        if(!mPreferences.getBoolean("USER_LOGGED_PARAM_KEY", false))
        {
            logout.setVisibility(View.GONE);
            mFragmentView.findViewById(R.id.perfil_logged_container).setVisibility(View.GONE);
            mFragmentView.findViewById(R.id.perfil_not_logged_container).setVisibility(View.VISIBLE);
        } else
        {
            Configuration.setupButton(getContext(), logout);
            logout.setOnClickListener(this);
            logout.setVisibility(View.VISIBLE);
            mFragmentView.findViewById(R.id.perfil_logged_container).setVisibility(View.VISIBLE);
            mFragmentView.findViewById(R.id.perfil_not_logged_container).setVisibility(View.GONE);

            ((TextView)mFragmentView.findViewById(R.id.perfil_name)).setText(String.format("%s %s", mPreferences.getString("field_nombre", ""), mPreferences.getString("field_apellido", "")));
            ((TextView)mFragmentView.findViewById(R.id.perfil_email)).setText(mPreferences.getString("mail", ""));
            ((TextView)mFragmentView.findViewById(R.id.perfil_no_afiliacion)).setText(String.format("No. de afiliación: %s", mPreferences.getString("uid", "")));

            // The profile image is loaded only for a signed-in user, because its URL and path are
            // read from the user's preferences.
            checkProfileImage();
        }
        // Notification switches are configured whatever the login state, because their flags live
        // in a separate preference store.
        setupNotifications();
        setHasOptionsMenu(true);
    }

    private void setupNotifications()
    {
        // The order of these ids must match the character positions in the status string and the
        // positions used in setNotificationState.
        int[] switches = new int[] { R.id.perfil_notificaciones_noticias, R.id.perfil_notificaciones_promociones, R.id.perfil_notificaciones_eventos, R.id.perfil_notificaciones_transmision_en_vivo, R.id.perfil_notificaciones_duelos, R.id.perfil_notificaciones_encuestas, R.id.perfil_notificaciones_te_crees_muy_salsa };
        String[] preferenceKey = new String[] { "MOSAIC_TITLE_NOTICIAS_PARAM_KEY", "MOSAIC_TITLE_PROMOCIONES_PARAM_KEY", "MOSAIC_TITLE_EVENTO_PARAM_KEY", "MOSAIC_TITLE_TRANSMISIONES_PARAM_KEY", "MOSAIC_TITLE_DUELO_PARAM_KEY", "MOSAIC_TITLE_ENCUESTA_PARAM_KEY", "MOSAIC_TITLE_SALSA_PARAM_KEY" };
        SharedPreferences preferences = getActivity().getSharedPreferences("NRM_PREFERENCES", Context.MODE_PRIVATE);
        // With no saved value, all seven topics count as enabled. A saved string must have at
        // least seven characters, or the loop indexes past its end.
        char[] notificationStatus = preferences.getString("USER_NOTIFICATION_ESTATUS", "1111111").toCharArray();

        for(int i = 0; i < 7; i++)
        {
            SwitchCompat notification = mFragmentView.findViewById(switches[i]);

            // Only enabled switches get their label from the stored topic title, falling back to
            // the layout's label; disabled switches keep the label from the layout.
            if(notificationStatus[i] == '1')
            {
                notification.setText(preferences.getString(preferenceKey[i], notification.getText().toString()));
                notification.getTrackDrawable().setColorFilter(Configuration.mPrimaryColor, PorterDuff.Mode.SRC_ATOP);
                notification.setChecked(true);
            } else
            {
                notification.getTrackDrawable().setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_ATOP);
                notification.setChecked(false);
            }
            // The listener is attached after setChecked, so the initial state set during the first
            // setup sends no request.
            notification.setOnCheckedChangeListener(this);
        }
        // The seventh topic is still loaded and saved, but its switch is always hidden here.
        mFragmentView.findViewById(R.id.perfil_notificaciones_te_crees_muy_salsa).setVisibility(View.GONE);
    }

    /**
     * Maps a switch id to its flag index, rewrites that one character, saves the string and sends
     * it. For example, turning promociones off on "1111111" stores and sends "1011111". Unknown
     * ids (-1) change nothing.
     */
    private void setNotificationState(int id, boolean isChecked)
    {
        int position;

        // Index of the switch inside the notification status string
        switch(id)
        {
            case R.id.perfil_notificaciones_noticias:
                position = 0;
                break;

            case R.id.perfil_notificaciones_promociones:
                position = 1;
                break;

            case R.id.perfil_notificaciones_eventos:
                position = 2;
                break;

            case R.id.perfil_notificaciones_transmision_en_vivo:
                position = 3;
                break;

            case R.id.perfil_notificaciones_duelos:
                position = 4;
                break;

            case R.id.perfil_notificaciones_encuestas:
                position = 5;
                break;

            case R.id.perfil_notificaciones_te_crees_muy_salsa:
                position = 6;
                break;

            default:
                position = -1;
                break;
        }

        if(position != -1)
        {
            SharedPreferences notifications = getActivity().getSharedPreferences("NRM_PREFERENCES", Context.MODE_PRIVATE);
            char[] oldNotifications = notifications.getString("USER_NOTIFICATION_ESTATUS", "1111111").toCharArray();
            oldNotifications[position] = isChecked ? '1' : '0';
            notifications.edit().putString("USER_NOTIFICATION_ESTATUS", new String(oldNotifications)).apply();
            // The device id comes from "USER_PREFERENCES", which logout clears all but that id.
            makePushNotificationRequest(mPreferences.getString("USER_DEVICE_ID", ""), new String(oldNotifications));
        }
    }

    /**
     * Saves and sends the change, then tints the track with the primary colour when on and grey
     * when off, matching setupNotifications.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        SwitchCompat notification = (SwitchCompat)buttonView;
        notification.setOnCheckedChangeListener(this);
        setNotificationState(buttonView.getId(), isChecked);
        if (isChecked)
            notification.getTrackDrawable().setColorFilter(Configuration.mPrimaryColor, PorterDuff.Mode.SRC_ATOP);
        else
            notification.getTrackDrawable().setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * The presence of "field_imagen.png" in the image directory decides the path. If the file is
     * missing, the image is downloaded from the URL stored under "field_image" and onDownloaded
     * stores its path under "field_imagen" and displays it. If it exists, that path is decoded.
     */
    private void checkProfileImage()
    {
        String path = ImageUtil.getAbsolutePath(getContext());
        File file = new File(path, "field_imagen.png");

        if(!file.exists())
        {
            final String profileImageUrl = mPreferences.getString("field_image", "");
            mDownloadInternalImage = new DownloadInternalImage((AppCompatActivity)getActivity(), IMAGE_DOWNLOAD_REQUEST);
            mDownloadInternalImage.setOnDownloadedListerner(this);
            mDownloadInternalImage.execute(profileImageUrl, "field_imagen");
        } else
            setProfileImage(mPreferences.getString("field_imagen", ""));
    }

    /**
     * An empty path falls back to the bundled default image instead of decoding a file.
     */
    private void setProfileImage(String value)
    {
        ((CircleImageView)mFragmentView.findViewById(R.id.perfil_image)).setImageBitmap(value.isEmpty() ? BitmapFactory.decodeResource(getResources(), R.drawable.img_perfil) : BitmapFactory.decodeFile(value));
    }

    public void showLogin()
    {
        Intent login = new Intent(getContext(), LoginActivity.class);
        // The result comes back to onActivityResult under NOTIFICATION_REQUEST.
        startActivityForResult(login, NOTIFICATION_REQUEST);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // After login, the screen is rebuilt only on RESULT_OK, and the menu is invalidated so
        // onPrepareOptionsMenu swaps the login item for the edit item. Returning from the edit
        // screen always rebuilds the screen, whatever the result.
        if(requestCode == NOTIFICATION_REQUEST)
        {
            if(resultCode == Activity.RESULT_OK)
            {
                getActivity().supportInvalidateOptionsMenu();
                loadInfo();
            }
        } else if(requestCode == EDIT_REQUEST)
            loadInfo();
    }

    @Override
    public void onError(int requestCode, VolleyError error)
    {
        super.onError(requestCode, error);
    }

    @Override
    public void onDownloaded(int requestCode, String path)
    {
        if(requestCode == IMAGE_DOWNLOAD_REQUEST)
        {
            String imagePath = path == null ? "" : path;
            mPreferences.edit().putString("field_imagen", imagePath).apply();
            setProfileImage(imagePath);
        }
    }

    @Override
    public void onClick(View v)
    {
        if(v.getId() == R.id.perfil_logout)
        {
            // Clears the user store but the device id, and the user's downloaded image, then
            // refreshes the menu and redraws the logged-out layout.
            mPreferences.edit().clear().putString("USER_DEVICE_ID", mPreferences.getString("USER_DEVICE_ID", "")).apply();
            new File(ImageUtil.getAbsolutePath(getContext()), "field_imagen.png").delete();
            getActivity().supportInvalidateOptionsMenu();
            loadInfo();
        }
    }

    /**
     * Sends the full flag string, not just the changed flag, as a JSON body. The request is
     * executed, then added to the inherited queue; its response arrives in onResponse, which does
     * nothing with it.
     */
    public void makePushNotificationRequest(String deviceId, String notifications)
    {
        HashMap parameters = new HashMap();
        parameters.put("idEstacion", 4);
        parameters.put("usuario", deviceId);
        parameters.put("dispositivo", "a");
        parameters.put("notificaciones", notifications);

        Receiver request = new Receiver(this, Request.Method.JSON, Parser.ParserType.RESPONSE, NOTIFICATION_REQUEST, NotificationMessage.class, "Cargando");
        request.execute("https://api.example/apps/api/Servicios/setUsuario.php", "", new JSONObject(parameters).toString());
        mRequestQueue.add(request);
    }

    @Override
    public void onResponse(int requestCode, Object object)
    {

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.edit_menu, menu);
        Configuration.setupActionIcon(menu, R.id.edit);
        Configuration.setupActionIcon(menu, R.id.login);
    }

    /**
     * Exactly one of login and edit is visible at a time, and both follow the current login flag.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu)
    {
        super.onPrepareOptionsMenu(menu);

        MenuItem editMenu = menu.findItem(R.id.edit);
        MenuItem loginMenu = menu.findItem(R.id.login);

        boolean isLogged = mPreferences.getBoolean("USER_LOGGED_PARAM_KEY", false);
        loginMenu.setVisible(!isLogged);
        editMenu.setVisible(isLogged);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch(item.getItemId())
        {
            case R.id.edit:
                Intent details = new Intent(getContext(), DetailsActivity.class);
                // The edit screen is opened with an empty arguments bundle; its result triggers
                // loadInfo through EDIT_REQUEST.
                details.putExtra("BLOCK_KEY", NavigationItem.EDIT_PERFIL);
                details.putExtra("ARGUMENTS_KEY", new Bundle());
                startActivityForResult(details, EDIT_REQUEST);
                break;

            case R.id.login:
                showLogin();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy()
    {
        // Only a task that is still running is cancelled; one that is pending or finished is left
        // alone.
        if (mDownloadInternalImage != null && mDownloadInternalImage.getStatus() == AsyncTask.Status.RUNNING)
            mDownloadInternalImage.cancel(true);
        super.onDestroy();
    }
}
