/*
 * Fills a drawer with menu rows read asynchronously from the local database and shows the chosen
 * section above the radio bar. onCreate starts a MenuDAO select whose rows arrive in
 * onSelectListener. Drawer taps and the first start both go through OnItemSelected, which closes
 * the drawer and either opens TickerActivity or shows what newSection builds.
 */
package com.lanrarix.nrm.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.lanrarix.nrm.R;
import com.lanrarix.nrm.base.DataAccessObject;
import com.lanrarix.nrm.base.TabLayoutActivity;
import com.lanrarix.nrm.configuration.Configuration;
import com.lanrarix.nrm.dao.MenuDAO;
import com.lanrarix.nrm.model.Menu;
import com.lanrarix.nrm.model.NavigationItem;
import com.lanrarix.nrm.sql.NRMDataBase;
import com.lanrarix.nrm.util.ImageUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * Main screen: the menu stored by the splash in a drawer, the chosen section above the radio bar.
 * It opens on the mosaic.
 */
public class HomeActivity extends TabLayoutActivity implements DataAccessObject.OnQueryListener, AdapterView.OnItemClickListener {
    private DrawerLayout mDrawer;
    private ActionBarDrawerToggle mDrawerToggle;
    private ArrayAdapter<Menu> mMenuAdapter;
    private NRMDataBase mDataBase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mDrawer = findViewById(R.id.home_drawer);
        // The toggle turns the up button into the drawer's menu icon and animates it while the
        // drawer slides, which is why it is also added as a drawer listener.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawer, R.string.home_menu_open, R.string.home_menu_close);
        mDrawerToggle.getDrawerArrowDrawable().setColor(Configuration.mToolbarTextColor);
        mDrawer.addDrawerListener(mDrawerToggle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Each row is the TextView of home_menu_item; the title is set explicitly so the row does
        // not show Menu.toString().
        mMenuAdapter = new ArrayAdapter<Menu>(this, R.layout.home_menu_item) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                Menu menu = getItem(position);
                TextView item = (TextView) super.getView(position, convertView, parent);
                item.setText(menu.getTitulo());
                item.setTextColor(Configuration.mNavItemTextColor);
                // The icon is a file in the image directory named by the menu's icon value;
                // createFromPath returns null when that file is missing or can't be decoded, and
                // the row then shows no icon.
                Drawable icon = Drawable.createFromPath(new File(ImageUtil.getAbsolutePath(getContext()), String.valueOf(menu.getUrlIcon())).getPath());
                int size = getResources().getDimensionPixelSize(R.dimen.home_menu_icon_size);
                // setCompoundDrawables draws nothing without bounds, so the icon is first sized to
                // the menu icon dimension.
                if (icon != null)
                    icon.setBounds(0, 0, size, size);
                item.setCompoundDrawables(icon, null, null, null);
                return item;
            }
        };
        ListView menuList = findViewById(R.id.home_menu_list);
        menuList.setBackground(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{Configuration.mNavColor1, Configuration.mNavColor2}));
        menuList.setAdapter(mMenuAdapter);
        menuList.setOnItemClickListener(this);

        // The query runs off the main thread; the menu appears only once onSelectListener receives
        // its rows.
        mDataBase = new NRMDataBase(this);
        MenuDAO menuDAO = new MenuDAO(mDataBase, DataAccessObject.Action.SELECT);
        menuDAO.setOnQueryListener(this);
        menuDAO.openDataBase();
        menuDAO.execute();

        // After a recreation the fragment manager restores the shown section, so the mosaic is
        // added only on a first start.
        if (savedInstanceState == null)
            OnItemSelected(new NavigationItem(NavigationItem.MOSAIC), new Bundle(), false);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mDrawerToggle.syncState();
    }

    @Override
    public int getLayoutResource() {
        return R.layout.home_activity;
    }

    /**
     * Shows the section of the item's block (the messages block opens TickerActivity), on the back
     * stack when addToBackStack is true.
     */
    public void OnItemSelected(NavigationItem item, Bundle args, boolean addToBackStack) {
        mDrawer.closeDrawers();
        if (item.getBlock() == NavigationItem.TICKER) {
            startActivity(new Intent(this, TickerActivity.class));
            return;
        }
        Fragment section = newSection(item, args);
        if (section != null)
            showSection(section, addToBackStack);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Menu menu = mMenuAdapter.getItem(position);
        Bundle args = new Bundle();
        // Sections read the menu title under TITLE_KEY; the entry goes on the back stack so back
        // returns to the section shown before.
        args.putString("TITLE_KEY", menu.getTitulo());
        OnItemSelected(new NavigationItem(menu.getBloque()), args, true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes the home button tap to open or close the drawer; other items go to
        // the base.
        return mDrawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    @Override
    public void onSelectListener(ArrayList results) {
        // The query is done, so the database opened in onCreate is closed here; clear then addAll
        // replaces any earlier menu instead of appending to it.
        mDataBase.close();
        mMenuAdapter.clear();
        mMenuAdapter.addAll((ArrayList<Menu>) results);
    }

    @Override
    public void onDeletedListener(long rowsAffected) {
    }

    @Override
    public void onInsertedListener(long rowsAffected) {
    }

    @Override
    public void onUpdateListener(int requestCode) {
    }
}
