/*
 * Builds the settings screen. It shows the installed version name, sizes the header from the
 * shared configuration and lets SettingsDialog wire up the theme controls, with clicks sent back
 * to onClick. It also drives the same notification flag string in "NRM_PREFERENCES" as the profile
 * screen, so a change made on either screen shows on the other the next time it is built. Each
 * toggle saves the string and posts it to the server, and the response is ignored.
 */
package com.lanrarix.nrm.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.lanrarix.nrm.R;
import com.lanrarix.nrm.base.ReceiverFragment;
import com.lanrarix.nrm.configuration.Configuration;
import com.lanrarix.nrm.dialog.SettingsDialog;
import com.lanrarix.nrm.model.NotificationMessage;
import com.lanrarix.nrm.parser.Parser;
import com.lanrarix.nrm.web.receiver.Receiver;
import com.lanrarix.nrm.web.request.Request;

import java.util.HashMap;

import org.json.JSONObject;

public class SettingsFragment extends ReceiverFragment implements CompoundButton.OnCheckedChangeListener, View.OnClickListener
{
    private final static int NOTIFICATION_REQUEST = 0;
    /**
     * This field hides the view field inherited from ReceiverFragment; every method here reads
     * this one.
     */
    private View mFragmentView;
    private SharedPreferences mPreferences;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        mFragmentView = inflater.inflate(R.layout.configuracion_fragment, container, false);

        // If the package lookup fails, the stack trace is only printed and the version label keeps
        // its layout text.
        try
        {
            PackageInfo packageInfo = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
            ((TextView)mFragmentView.findViewById(R.id.configuracion_version)).setText(String.format("Versión %s", packageInfo.versionName));
        } catch(PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }

        // The header height comes from Configuration.mHeaderHeight, so the header has a fixed
        // pixel height instead of the height set in the layout.
        mFragmentView.findViewById(R.id.configuracion_header).setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Configuration.mHeaderHeight));
        mPreferences = getActivity().getSharedPreferences("USER_PREFERENCES", Context.MODE_PRIVATE);
        // Passes this fragment as the click listener, so theme-control clicks reach onClick.
        SettingsDialog.setupConfiguration(getContext(), mFragmentView, this);
        setupNotifications();
        return mFragmentView;
    }

    /**
     * Reuses the profile screen's switch ids and flag order. Unlike the profile screen, it sets no
     * labels, hides no switch, and uses the secondary colour for enabled tracks.
     */
    private void setupNotifications()
    {
        int[] switches = new int[] { R.id.perfil_notificaciones_noticias, R.id.perfil_notificaciones_promociones, R.id.perfil_notificaciones_eventos, R.id.perfil_notificaciones_transmision_en_vivo, R.id.perfil_notificaciones_duelos, R.id.perfil_notificaciones_encuestas, R.id.perfil_notificaciones_te_crees_muy_salsa };
        SharedPreferences preferences = getActivity().getSharedPreferences("NRM_PREFERENCES", Context.MODE_PRIVATE);
        char[] notificationStatus = preferences.getString("USER_NOTIFICATION_ESTATUS", "1111111").toCharArray();

        for(int i = 0; i < 7; i++)
        {
            SwitchCompat notification = mFragmentView.findViewById(switches[i]);

            // The null check lets the layout leave out any of the seven switches; a missing switch
            // keeps its stored flag untouched.
            if(notification != null)
            {
                if(notificationStatus[i] == '1')
                {
                    notification.getTrackDrawable().setColorFilter(Configuration.mSecondaryColor, PorterDuff.Mode.SRC_ATOP);
                    notification.setChecked(true);
                } else
                {
                    notification.getTrackDrawable().setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_ATOP);
                    notification.setChecked(false);
                }
                notification.setOnCheckedChangeListener(this);
            }
        }
    }

    /**
     * Works the same way as on the profile screen: the switch's index gets '1' or '0'. For
     * example, turning eventos off on "1111111" gives "1101111", which is saved and sent with the
     * device id from "USER_PREFERENCES".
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
            makePushNotificationRequest(mPreferences.getString("USER_DEVICE_ID", ""), new String(oldNotifications));
        }
    }

    /**
     * Saves the new flag first, then tints the track with the secondary colour when on and grey
     * when off.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        SwitchCompat notification = (SwitchCompat)buttonView;
        notification.setOnCheckedChangeListener(this);
        setNotificationState(buttonView.getId(), isChecked);
        if (isChecked)
            notification.getTrackDrawable().setColorFilter(Configuration.mSecondaryColor, PorterDuff.Mode.SRC_ATOP);
        else
            notification.getTrackDrawable().setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Sends the complete flag string as JSON under NOTIFICATION_REQUEST, then adds the request to
     * the inherited queue.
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
    public void onClick(View v)
    {
        // Tells SettingsDialog whether the click came from one of the two background buttons or
        // from another theme control.
        boolean isBackground = v.getId() == R.id.settings_dark_background || v.getId() == R.id.settings_light_background;
        SettingsDialog.setupPreferences(isBackground, v.getId(), mFragmentView, getContext());
    }

    @Override
    public void onResponse(int requestCode, Object object)
    {

    }
}
