/*
 * Hosts every main screen in one content frame chosen from a navigation drawer. The drawer's
 * entries come from the screens string array, and selectItem turns a position into a BaseFragment,
 * swaps it in and titles the screen with that entry. A local broadcast named refreshAlarms,
 * listened for from onCreate until onDestroy, makes refreshData ask the fragment now shown to
 * reload.
 */
package com.lorvirio.wolfshund.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

public class MainActivity extends BaseActivity {

    private DrawerLayout drawerLayout;
    private ListView drawerList;
    private ActionBarDrawerToggle drawerToggle;
    private String[] screens;

    /**
     * Runs on the main thread whenever another part of the app sends the refreshAlarms local
     * broadcast.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshData();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        screens = getResources().getStringArray(R.array.screens);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerList = (ListView) findViewById(R.id.left_drawer);
        drawerList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, screens));
        drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectItem(position);
            }
        });

        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.drawer_open, R.string.drawer_close);
        drawerLayout.addDrawerListener(drawerToggle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        drawerToggle.syncState();

        LocalBroadcastManager.getInstance(this).registerReceiver(refreshReceiver, new IntentFilter("refreshAlarms"));

        // After a recreation the fragment manager restores the shown fragment, so only a first
        // start adds the main screen.
        if (savedInstanceState == null) {
            selectItem(0);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle takes the home button press to open or close the drawer; other items go to
        // the default handling.
        return drawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(refreshReceiver);
        super.onDestroy();
    }

    public int getActionBarHeight() {
        return getSupportActionBar().getHeight();
    }

    // Shows the screen of the drawer entry at this position; 0 is the main screen
    public void selectItem(int position) {
        BaseFragment fragment;
        // Positions outside 1 to 6 fall to MainFragment; position 3, for example, shows
        // AlarmsFragment.
        switch (position) {
            case 1:
                fragment = new AddNewAlarmFragment();
                break;
            case 2:
                fragment = new AddNewQuickButtonFragment();
                break;
            case 3:
                fragment = new AlarmsFragment();
                break;
            case 4:
                fragment = new QuickButtonsFragment();
                break;
            case 5:
                fragment = new SettingsFragment();
                break;
            case 6:
                fragment = new MembersFragment();
                break;
            default:
                fragment = new MainFragment();
        }
        fragment.setArguments(new Bundle());
        // replace drops the fragment shown before; the commit runs later, not within this call.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();

        // The position also indexes screens, so it must be below the array's length or this
        // throws.
        setTitle(screens[position]);
        drawerLayout.closeDrawer(drawerList);
    }

    public void refreshData() {
        // Null when no fragment has been committed yet, such as a broadcast that arrives before
        // the first transaction runs.
        BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.content_frame);
        if (fragment != null) {
            fragment.refreshData();
        }
    }
}
