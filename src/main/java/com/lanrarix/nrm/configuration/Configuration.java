/*
 * Keeps the app's theme colors in one process-wide object backed by the private SharedPreferences
 * file NRM_PREFERENCES, with each color stored as a hex string under its own key. The first
 * getInstance call builds the object, which reads each stored color into a public static int
 * field. A missing color falls back to the app's primary or accent resource color, or to white for
 * the two text colors. Each public setter writes the new hex string and then copies the value into
 * the matching static field through a private setup method, so readers see it at once. The static
 * view helpers read those fields, so before getInstance has run every color they use is 0.
 */
package com.lanrarix.nrm.configuration;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.lanrarix.nrm.R;

public class Configuration {
    public final static String TOOLBAR_TYPE_PARAM_KEY = "TOOLBAR_TYPE_PARAM_KEY";
    public static final String TOOLBAR_TITLE_PARAM_KEY = "TOOLBAR_TITLE_PARAM_KEY";
    public static final String PL_MODE_PARAM_KEY = "PL_MODE_PARAM_KEY";
    public static final String PG_MODE_PARAM_KEY = "PG_MODE_PARAM_KEY";
    public static final String AD_AUDIO_PARAM_KEY = "AD_AUDIO_PARAM_KEY";
    public static final String NAV_IMAGE_KEY = "NAV_IMAGE_KEY";
    public static final int NRM_ID = 3;
    public static final String PB_ID_PARAM_KEY = "PB_ID_PARAM_KEY";
    public static final String BM_VOTO_PARAM_KEY = "BM_VOTO_PARAM_KEY";
    public static final String BM_PORCENTAJE_PARAM_KEY = "BM_PORCENTAJE_PARAM_KEY";
    public static final String BM_MINUTO_PARAM_KEY = "BM_MINUTO_PARAM_KEY";
    public static final String MI_TYPE_PARAM_KEY = "MI_TYPE_PARAM_KEY";
    public static final String MI_TEXT_PARAM_KEY = "MI_TEXT_PARAM_KEY";
    public static final String MD_TYPE_PARAM_KEY = "MD_TYPE_PARAM_KEY";
    public static final String MD_BUZON_TEXT_PARAM_KEY = "MD_BUZON_TEXT_PARAM_KEY";
    public static final String LA_VOTO_PARAM_KEY = "LA_VOTO_PARAM_KEY";
    public static final String LA_MINUTO_PARAM_KEY = "LA_MINUTO_PARAM_KEY";
    public static final String LA_PORCENTAJE_PARAM_KEY = "LA_PORCENTAJE_PARAM_KEY";
    public static final String LA_VOTE_TIMEMS_PARAM_KEY = "LA_VOTE_TIMEMS_PARAM_KEY";
    public static final String LA_VOTE_INDEX_PARAM_KEY = "LA_VOTE_INDEX_PARAM_KEY";
    public static final String TT_VOTO_PARAM_KEY = "TT_VOTO_PARAM_KEY";
    public static final String TT_MINUTO_PARAM_KEY = "TT_MINUTO_PARAM_KEY";
    public static final String TT_PORCENTAJE_PARAM_KEY = "TT_PORCENTAJE_PARAM_KEY";
    public static final String TT_VOTE_TIMEMS_PARAM_KEY = "TT_VOTE_TIMEMS_PARAM_KEY";
    public static final String TT_VOTE_INDEX_PARAM_KEY = "TT_VOTE_INDEX_PARAM_KEY";
    public static final String DU_MINUTO_PARAM_KEY = "DU_MINUTO_PARAM_KEY";
    public static final String EN_MINUTO_PARAM_KEY = "EN_MINUTO_PARAM_KEY";
    public static final String PM_EXITOSO_PARAM_KEY = "PM_EXITOSO_PARAM_KEY";
    public static final String PM_FALLIDO_PARAM_KEY = "PM_FALLIDO_PARAM_KEY";
    /**
     * The stored value is AD_SPLASH_PARAM_KEY, not the constant's own name, so any code that
     * compares against the literal must use that string.
     */
    public static final String AD_SPLASH_PANTALLA_PARAM_KEY = "AD_SPLASH_PARAM_KEY";
    public static final String AD_SPLASH_BANNER_PARAM_KEY = "AD_SPLASH_BANNER_PARAM_KEY";
    public static final String AD_PROGRAMACION_PARAM_KEY = "AD_PROGRAMACION_PARAM_KEY";
    public static final String AD_ESTACION_PARAM_KEY = "AD_ESTACION_PARAM_KEY";
    public static final String AD_PLAYLIST_PARAM_KEY = "AD_PLAYLIST_PARAM_KEY";
    public static final String AD_PODCAST_PARAM_KEY = "AD_PODCAST_PARAM_KEY";
    public static final String AD_COLABORADOR_PARAM_KEY = "AD_COLABORADOR_PARAM_KEY";
    public static final String AD_MOSAIC_PARAM_KEY = "AD_MOSAIC_PARAM_KEY";
    public static final String AD_BLOQUE_PARAM_KEY = "AD_BLOQUE_PARAM_KEY";
    public static final String AD_ALARMA_PARAM_KEY = "AD_ALARMA_PARAM_KEY";
    public static final String AD_ENCUESTA_PARAM_KEY = "AD_ENCUESTA_PARAM_KEY";
    public static final String AD_DUELO_PARAM_KEY = "AD_DUELO_PARAM_KEY";
    public static final String AD_ENTREVISTAS_PARAM_KEY = "AD_ENTREVISTAS_PARAM_KEY";
    public static final String AD_EVENTOS_PARAM_KEY = "AD_EVENTOS_PARAM_KEY";
    public static final String AD_LANZAMIENTOS_PARAM_KEY = "AD_LANZAMIENTOS_PARAM_KEY";
    public static final String AD_TOP_TEN_PARAM_KEY = "AD_TOP_TEN_PARAM_KEY";
    public static final String JUEGOS_PARAM_KEY = "JUEGOS_PARAM_KEY";
    public static final String AD_COLOR_PARAM_KEY = "AD_COLOR_PARAM_KEY";
    public static final String MOSAIC_TITLE_EVENTO_PARAM_KEY = "MOSAIC_TITLE_EVENTO_PARAM_KEY";
    public static final String MOSAIC_TITLE_PROMOCIONES_PARAM_KEY = "MOSAIC_TITLE_PROMOCIONES_PARAM_KEY";
    public static final String MOSAIC_TITLE_ENCUESTA_PARAM_KEY = "MOSAIC_TITLE_ENCUESTA_PARAM_KEY";
    public static final String MOSAIC_TITLE_NOTICIAS_PARAM_KEY = "MOSAIC_TITLE_NOTICIAS_PARAM_KEY";
    public static final String MOSAIC_TITLE_SALSA_PARAM_KEY = "MOSAIC_TITLE_SALSA_PARAM_KEY";
    public static final String MOSAIC_TITLE_LO_VIRAL_PARAM_KEY = "MOSAIC_TITLE_LO_VIRAL_PARAM_KEY";
    public static final String MOSAIC_TITLE_TRANSMISIONES_PARAM_KEY = "MOSAIC_TITLE_TRANSMISIONES_PARAM_KEY";
    public static final String MOSAIC_TITLE_GALERIA_PARAM_KEY = "MOSAIC_TITLE_GALERIA_PARAM_KEY";
    public static final String MOSAIC_TITLE_DUELO_PARAM_KEY = "MOSAIC_TITLE_DUELO_PARAM_KEY";
    public static final String MOSAIC_TITLE_PLAYLIST_PARAM_KEY = "MOSAIC_TITLE_PLAYLIST_PARAM_KEY";
    public static final String MOSAIC_TITLE_PROGRAMA_PARAM_KEY = "MOSAIC_TITLE_PROGRAMA_PARAM_KEY";
    /**
     * Preference keys for the nine colors, each stored as a '#'-prefixed hex string; the
     * constructor is the only place that reads them and each is written only by its matching
     * public setter.
     */
    private static final String NAV_ITEM_TEXT_COLOR_KEY = "NAV_ITEM_TEXT_COLOR_KEY";
    private static final String NAV_COLOR2_KEY = "NAV_COLOR2_KEY";
    private static final String NAV_COLOR1_KEY = "NAV_COLOR1_KEY";
    private static final String TOOLBAR_TEXT_COLOR_KEY = "TOOLBAR_TEXT_COLOR_KEY";
    private static final String TOOLBAR_COLOR2_KEY = "TOOLBAR_COLOR2_KEY";
    private static final String TOOLBAR_COLOR1_KEY = "TOOLBAR_COLOR1_KEY";
    private static final String TERCIARY_COLOR_KEY = "TERCIARY_COLOR_KEY";
    private static final String SECONDARY_COLOR_KEY = "SECONDARY_COLOR_KEY";
    private static final String PRIMARY_COLOR_KEY = "PRIMARY_COLOR_KEY";
    /**
     * Created on the first getInstance call and never replaced afterwards.
     */
    private static Configuration mConfiguration = null;
    /**
     * Current colors as ARGB ints, shared through static access; only the private setup methods
     * assign them, once in the constructor and again in each setter.
     */
    public static int mToolbarColor1;
    public static int mToolbarColor2;
    public static int mToolbarTextColor;
    public static int mNavColor1;
    public static int mNavColor2;
    public static int mNavItemTextColor;
    public static int mPrimaryColor;
    public static int mSecondaryColor;
    public static int mTerciaryColor;
    /**
     * Header height in pixels, left at 0 until setImagesHeights has run.
     */
    public static int mHeaderHeight;
    /**
     * Bound to the Context passed on the first getInstance call; every later read and write goes
     * through this handle.
     */
    private final SharedPreferences mPreferences;

    public static void setNrmId(int nrmId) {
    }

    /**
     * The preferences must be assigned first because every following line reads from them. A
     * default is the resource color masked to its RGB bits and printed as hex, so parseColor
     * returns it fully opaque. A malformed stored string makes Color.parseColor throw
     * IllegalArgumentException, and construction then fails.
     */
    private Configuration(Context context) {
        mPreferences = context.getSharedPreferences("NRM_PREFERENCES", Context.MODE_PRIVATE);
        // Six digits always, so a red byte below 0x10 keeps its leading zeros: "#0051b5".
        int color1 = Color.parseColor(mPreferences.getString(TOOLBAR_COLOR1_KEY, String.format("#%06x", ActivityCompat.getColor(context, R.color.colorPrimary) & 0x00ffffff)));
        // The second toolbar color uses the same default as the first, so with nothing stored both
        // toolbar colors are equal.
        int color2 = Color.parseColor(mPreferences.getString(TOOLBAR_COLOR2_KEY, String.format("#%06x", ActivityCompat.getColor(context, R.color.colorPrimary) & 0x00ffffff)));
        setupToolbarColors(color1, color2);
        int textColor = Color.parseColor(mPreferences.getString(TOOLBAR_TEXT_COLOR_KEY, "#FFFFFF"));
        setupToolbarTextColor(textColor);
        // Navigation colors default to the accent resource color instead of the primary one.
        int navColor1 = Color.parseColor(mPreferences.getString(NAV_COLOR1_KEY, String.format("#%06x", ActivityCompat.getColor(context, R.color.colorAccent) & 0x00ffffff)));
        int navColor2 = Color.parseColor(mPreferences.getString(NAV_COLOR2_KEY, String.format("#%06x", ActivityCompat.getColor(context, R.color.colorAccent) & 0x00ffffff)));
        setupNavColor(navColor1, navColor2);
        int navItemTextColor = Color.parseColor(mPreferences.getString(NAV_ITEM_TEXT_COLOR_KEY, "#FFFFFF"));
        setupNavItemTextColor(navItemTextColor);
        // Primary, secondary and tertiary all default to colorPrimary until a setter stores
        // something else.
        int primaryColor = Color.parseColor(mPreferences.getString(PRIMARY_COLOR_KEY, String.format("#%06x", ActivityCompat.getColor(context, R.color.colorPrimary) & 0x00ffffff)));
        setupPrimaryColor(primaryColor);
        int secondaryColor = Color.parseColor(mPreferences.getString(SECONDARY_COLOR_KEY, String.format("#%06x", ActivityCompat.getColor(context, R.color.colorPrimary) & 0x00ffffff)));
        setupSecondaryColor(secondaryColor);
        int terciaryColor = Color.parseColor(mPreferences.getString(TERCIARY_COLOR_KEY, String.format("#%06x", ActivityCompat.getColor(context, R.color.colorPrimary) & 0x00ffffff)));
        setupTerciaryColor(terciaryColor);
    }

    /**
     * The context is used only on the first call; later calls return the existing object and
     * ignore the argument.
     */
    public static Configuration getInstance(Context context) {
        if (mConfiguration == null)
            mConfiguration = new Configuration(context);
        return mConfiguration;
    }

    public void setToolbarColors(int toolbarColor1, int toolbarColor2) {
        // With %06X an opaque color such as 0xFF0051B5 prints as "#FF0051B5", which parseColor
        // reads back as ARGB, so the stored value round-trips to the same int in the next
        // constructor run.
        mPreferences.edit().putString(TOOLBAR_COLOR1_KEY, String.format("#%06X", toolbarColor1)).apply();
        mPreferences.edit().putString(TOOLBAR_COLOR2_KEY, String.format("#%06X", toolbarColor2)).apply();
        // apply() updates the in-memory preferences at once and writes to disk in the background;
        // the static fields are then set so readers need not wait for the disk write.
        setupToolbarColors(toolbarColor1, toolbarColor2);
    }

    private static void setupToolbarColors(int toolbarColor1, int toolbarColor2) {
        mToolbarColor1 = toolbarColor1;
        mToolbarColor2 = toolbarColor2;
    }

    public void setToolbarTextColor(int toolbarTextColor) {
        mPreferences.edit().putString(TOOLBAR_TEXT_COLOR_KEY, String.format("#%06X", toolbarTextColor)).apply();
        setupToolbarTextColor(toolbarTextColor);
    }

    private static void setupToolbarTextColor(int toolbarTextColor) {
        mToolbarTextColor = toolbarTextColor;
    }

    public void setNavColors(String p_navColor1, String p_navColor2) {
        // Both strings are parsed before anything is written, so a bad color string throws and
        // leaves the stored preferences and the static fields unchanged.
        int navColor1 = Color.parseColor(p_navColor1);
        int navColor2 = Color.parseColor(p_navColor2);
        mPreferences.edit().putString(NAV_COLOR1_KEY, String.format("#%06X", navColor1)).apply();
        mPreferences.edit().putString(NAV_COLOR2_KEY, String.format("#%06X", navColor2)).apply();
        setupNavColor(navColor1, navColor2);
    }

    private static void setupNavColor(int navColor1, int navColor2) {
        mNavColor1 = navColor1;
        mNavColor2 = navColor2;
    }

    public void setNavItemTextColor(int navItemTextColor) {
        mPreferences.edit().putString(NAV_ITEM_TEXT_COLOR_KEY, String.format("#%06X", navItemTextColor)).apply();
        setupNavItemTextColor(navItemTextColor);
    }

    private static void setupNavItemTextColor(int navItemTextColor) {
        mNavItemTextColor = navItemTextColor;
    }

    /**
     * setupButton reads mPrimaryColor at call time, so only buttons styled after this call get the
     * new color; buttons styled earlier keep their old tint.
     */
    public void setPrimaryColor(int primaryColor) {
        mPreferences.edit().putString(PRIMARY_COLOR_KEY, String.format("#%06X", primaryColor)).apply();
        setupPrimaryColor(primaryColor);
    }

    private static void setupPrimaryColor(int primaryColor) {
        mPrimaryColor = primaryColor;
    }

    public void setSecondaryColor(int secondaryColor) {
        mPreferences.edit().putString(SECONDARY_COLOR_KEY, String.format("#%06X", secondaryColor)).apply();
        setupSecondaryColor(secondaryColor);
    }

    private static void setupSecondaryColor(int secondaryColor) {
        mSecondaryColor = secondaryColor;
    }

    public void setTerciaryColor(int terciaryColor) {
        mPreferences.edit().putString(TERCIARY_COLOR_KEY, String.format("#%06X", terciaryColor)).apply();
        setupTerciaryColor(terciaryColor);
    }

    private static void setupTerciaryColor(int terciaryColor) {
        mTerciaryColor = terciaryColor;
    }

    public static void setImagesHeights(AppCompatActivity activity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The height is two thirds of the display width in pixels, truncated to an int: for
        // example, a width of 1080 gives 720 and a width of 1081 also gives 720.
        mHeaderHeight = (int) (displayMetrics.widthPixels / 1.5f);
    }

    /**
     * SRC_ATOP paints the color only where the drawable already has pixels, so the drawable's
     * shape and transparent areas are kept while its color is replaced.
     */
    public static void setupView(Context context, View view, int color) {
        Drawable drawable = ActivityCompat.getDrawable(context, R.drawable.corner_color_background);
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        view.setBackground(drawable);
    }

    /**
     * Both the background tint and the text color come from mPrimaryColor, so the result depends
     * on getInstance or setPrimaryColor having run first.
     */
    public static void setupButton(Context context, Button view) {
        setupView(context, view, mPrimaryColor);
        view.setTextColor(mPrimaryColor);
    }

    /**
     * The id must exist in the menu, otherwise findItem yields no item and the icon lookup fails.
     * mutate() gives this icon its own drawable state, so the tint does not spread to other users
     * of the same icon resource. SRC_IN keeps the icon's alpha shape and fills it with the toolbar
     * text color. The item is returned so the caller can keep configuring it.
     */
    public static MenuItem setupActionIcon(Menu menu, int id) {
        MenuItem item = menu.findItem(id);
        Drawable drawable = item.getIcon();
        drawable.mutate().setColorFilter(mToolbarTextColor, PorterDuff.Mode.SRC_IN);
        item.setIcon(drawable);
        return item;
    }
}
