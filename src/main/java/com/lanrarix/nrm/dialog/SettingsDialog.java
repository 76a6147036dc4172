package com.lanrarix.nrm.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;

import com.lanrarix.nrm.R;
import com.lanrarix.nrm.configuration.Configuration;

import java.util.ArrayList;
import java.util.List;

/**
 * The theme controls of the settings screen. Each control is a child of settings_backgrounds
 * (dark and light background) or settings_colors (theme colours) and carries its "#RRGGBB"
 * colour as its tag. A background sets the navigation colours, a theme colour the toolbar and
 * primary colours; the header shows the toolbar colours and the chosen controls stay opaque.
 */
public class SettingsDialog {
    private static final int[] GROUPS = { R.id.settings_backgrounds, R.id.settings_colors };

    /**
     * Paints every control with its colour and sends its clicks to the listener.
     */
    public static void setupConfiguration(Context context, View root, View.OnClickListener listener) {
        for (View control : getControls(root)) {
            Configuration.setupView(context, control, Color.parseColor((String) control.getTag()));
            control.setOnClickListener(listener);
        }
        showConfiguration(root);
    }

    /**
     * Saves the colour of the control with the given id and shows it at once.
     */
    public static void setupPreferences(boolean isBackground, int id, View root, Context context) {
        String color = (String) root.findViewById(id).getTag();
        Configuration configuration = Configuration.getInstance(context);
        if (isBackground) {
            configuration.setNavColors(color, color);
            configuration.setNavItemTextColor(id == R.id.settings_dark_background ? Color.WHITE : Color.BLACK);
        } else {
            int themeColor = Color.parseColor(color);
            configuration.setToolbarColors(themeColor, themeColor);
            configuration.setPrimaryColor(themeColor);
        }
        showConfiguration(root);
    }

    private static void showConfiguration(View root) {
        root.findViewById(R.id.configuracion_header).setBackground(new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[] { Configuration.mToolbarColor1, Configuration.mToolbarColor2 }));
        for (View control : getControls(root)) {
            int color = Color.parseColor((String) control.getTag());
            control.setAlpha(color == Configuration.mNavColor1 || color == Configuration.mPrimaryColor ? 1f : 0.4f);
        }
    }

    private static List<View> getControls(View root) {
        List<View> controls = new ArrayList<>();
        for (int group : GROUPS) {
            ViewGroup controlGroup = root.findViewById(group);
            for (int i = 0; i < controlGroup.getChildCount(); i++)
                controls.add(controlGroup.getChildAt(i));
        }
        return controls;
    }
}
