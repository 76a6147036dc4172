/*
 * Sets up the support action bar for each subclass screen. onCreate paints the bar with a
 * left-to-right gradient of the two toolbar colours that Configuration keeps in static fields. The
 * other methods switch the bar between a coloured text title, the logo, and a tinted back arrow
 * that acts as a back press. setToolbarTitle and setToolbarImage each turn off the other's display
 * flag, so whichever runs last decides what the bar shows.
 */
package com.lanrarix.nrm.base;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.content.res.AppCompatResources;

import com.lanrarix.nrm.R;
import com.lanrarix.nrm.configuration.Configuration;

/**
 * Activity whose support action bar shows a title or the station logo, painted with the toolbar
 * colours of Configuration.
 */
public abstract class ToolbarActivity extends ReceiverActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both Configuration calls run before the static colour fields are read on the next line,
        // and the result of getInstance is not kept.
        Configuration.getInstance(this);
        Configuration.setImagesHeights(this);
        // This needs a theme that has an action bar. The gradient runs from mToolbarColor1 on the
        // left to mToolbarColor2 on the right.
        getSupportActionBar().setBackgroundDrawable(new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{Configuration.mToolbarColor1, Configuration.mToolbarColor2}));
    }

    public void setToolbarTitle(String title) {
        ActionBar actionBar = getSupportActionBar();
        // A null title becomes an empty string, so the span below covers 0..0 and the bar shows no
        // text.
        SpannableString text = new SpannableString(title == null ? "" : title);
        // With INCLUSIVE_INCLUSIVE, text inserted at either end of the span also takes the toolbar
        // text colour.
        text.setSpan(new ForegroundColorSpan(Configuration.mToolbarTextColor), 0, text.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        // The logo is turned off because a prior setToolbarImage call would otherwise keep showing
        // it in place of the title.
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(text);
    }

    /**
     * Shows the logo instead of the title (TOOLBAR_TYPE_PARAM_KEY true).
     */
    public void setToolbarImage() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setLogo(R.drawable.ic_notification);
    }

    /**
     * Shows the back arrow, tinted in the toolbar text colour; tapping it goes back.
     */
    public void setBackIconAsDisplayHome() {
        // mutate() gives this drawable its own state, so the colour filter does not tint other
        // users of the same back icon resource.
        Drawable drawable = AppCompatResources.getDrawable(this, R.drawable.abc_ic_ab_back_material).mutate();
        // SRC_ATOP keeps the arrow's shape and alpha but replaces its colour with the toolbar text
        // colour.
        drawable.setColorFilter(Configuration.mToolbarTextColor, PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(drawable);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow reports android.R.id.home. It is handled as a back press and consumed by
        // returning true, while every other item goes to the superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
