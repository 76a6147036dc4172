package com.lanrarix.nrm.base;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.lanrarix.nrm.R;
import com.lanrarix.nrm.fragment.EditPerfilFragment;
import com.lanrarix.nrm.fragment.MosaicFragment;
import com.lanrarix.nrm.fragment.PerfilFragment;
import com.lanrarix.nrm.fragment.PlaylistFragment;
import com.lanrarix.nrm.fragment.SettingsFragment;
import com.lanrarix.nrm.fragment.TopTenFragment;
import com.lanrarix.nrm.model.NavigationItem;

/**
 * Player activity that shows one section at a time in R.id.section_container, chosen by the block
 * number of a NavigationItem.
 */
public abstract class TabLayoutActivity extends PlayerActivity {

    /**
     * Builds the fragment of a block with the given arguments, or null for a block without one.
     */
    public Fragment newSection(NavigationItem item, Bundle args) {
        switch (item.getBlock()) {
            case NavigationItem.MOSAIC:
                return MosaicFragment.newInstance(args);
            case NavigationItem.TOP_TEN:
            case NavigationItem.LANZAMIENTOS:
                args.putInt("TYPE_KEY", item.getBlock() == NavigationItem.TOP_TEN ? TopTenFragment.TOP_TEN : TopTenFragment.LANZAMIENTOS);
                return TopTenFragment.newInstance(args);
            case NavigationItem.PERFIL:
                return PerfilFragment.newInstance(args);
            case NavigationItem.CONFIGURACION:
                return withArguments(new SettingsFragment(), args);
            case NavigationItem.PLAYLIST:
                return withArguments(new PlaylistFragment(), args);
            case NavigationItem.EDIT_PERFIL:
                return withArguments(new EditPerfilFragment(), args);
            default:
                return null;
        }
    }

    private static Fragment withArguments(Fragment fragment, Bundle args) {
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Shows the section, keeping the previous one on the back stack when asked.
     */
    public void showSection(Fragment fragment, boolean addToBackStack) {
        if (fragment.getArguments() != null && fragment.getArguments().containsKey("TITLE_KEY"))
            setToolbarTitle(fragment.getArguments().getString("TITLE_KEY"));
        FragmentTransaction transaction = mFragmentManager.beginTransaction().replace(R.id.section_container, fragment);
        if (addToBackStack)
            transaction.addToBackStack(null);
        transaction.commit();
    }
}
