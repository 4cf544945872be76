package com.android.slidingmenu;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.widget.EditText;

import net.provenlogic.crushmatic.R;

/**
 * Main screen: the matches and moments (MessageFragment) under a toolbar, with the drawer menu.
 */
public class BaseActivity extends AppCompatActivity {

    public static boolean isFragmentOpened = false;
    /**
     * The search box is shown while this is false.
     */
    public static boolean hideSearch = false;
    /**
     * While true, Back hides the open moment layer instead of leaving.
     */
    public static boolean onBackHideMoment = false;

    private static DrawerLayout mDrawerLayout;
    private static View container;
    private MessageFragment messageFragment;
    private EditText searchBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        container = findViewById(R.id.container);

        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar,
                R.string.drawer_open, R.string.drawer_close);
        mDrawerLayout.setDrawerListener(drawerToggle);
        drawerToggle.syncState();

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        int[] iconIds = {R.drawable.ic_menu_discovery, R.drawable.ic_menu_settings, R.drawable.ic_menu_share,
                R.drawable.ic_menu_help, R.drawable.ic_menu_feedback, R.drawable.ic_menu_payment};
        RecyclerView drawerList = (RecyclerView) findViewById(R.id.drawer_list);
        drawerList.setLayoutManager(new LinearLayoutManager(this));
        drawerList.setAdapter(new MyAdapter(this, preferences, getSupportFragmentManager(),
                getResources().getStringArray(R.array.drawer_titles), iconIds,
                getResources().getStringArray(R.array.drawer_summaries),
                preferences.getString("userName", ""), "", R.drawable.no_photo));

        searchBox = (EditText) findViewById(R.id.search_box);
        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                messageFragment.searchFilter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        messageFragment = new MessageFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.container, messageFragment).commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        searchBox.setVisibility(hideSearch ? View.GONE : View.VISIBLE);
    }

    public static void closeDrawer() {
        mDrawerLayout.closeDrawers();
    }

    public static void startFragmentAnim(Animation animation) {
        container.startAnimation(animation);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_base, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_preferences) {
            startActivity(new Intent(this, PreferenceActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (onBackHideMoment) {
            onBackHideMoment = false;
            messageFragment.hideSwipeLayout();
        } else {
            super.onBackPressed();
        }
    }
}
