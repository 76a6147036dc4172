package com.lanrarix.nrm.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.lanrarix.nrm.R;
import com.lanrarix.nrm.base.TabLayoutActivity;
import com.lanrarix.nrm.model.NavigationItem;

/**
 * Shows the section of the block in BLOCK_KEY, with the ARGUMENTS_KEY bundle as its arguments, and
 * a back arrow.
 */
public class DetailsActivity extends TabLayoutActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBackIconAsDisplayHome();
        if (savedInstanceState != null)
            return;
        Bundle args = getIntent().getBundleExtra("ARGUMENTS_KEY");
        Fragment section = newSection(new NavigationItem(getIntent().getIntExtra("BLOCK_KEY", 0)), args == null ? new Bundle() : args);
        if (section != null)
            showSection(section, false);
        else
            finish();
    }

    @Override
    public int getLayoutResource() {
        return R.layout.details_activity;
    }
}
