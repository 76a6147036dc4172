package com.lanrarix.nrm.base;

import android.os.Bundle;
import android.view.View;

import com.lanrarix.nrm.R;
import com.lanrarix.nrm.fragment.ControlAudioFragment;

/**
 * Toolbar activity that hosts the radio bar (ControlAudioFragment) in the view
 * R.id.player_container of its layout, when the layout has one.
 */
public abstract class PlayerActivity extends ToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null && findViewById(R.id.player_container) != null)
            mFragmentManager.beginTransaction().replace(R.id.player_container, new ControlAudioFragment()).commit();
    }

    /**
     * Shows or hides the radio bar's container.
     */
    public void showAudioControl(boolean show) {
        View container = findViewById(R.id.player_container);
        if (container != null)
            container.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
