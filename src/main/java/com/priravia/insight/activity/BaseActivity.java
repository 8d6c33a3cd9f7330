/*
 * Shared shell for the app's screens: a toolbar, a navigation drawer with a user header, and a
 * content area. onCreate builds the shell, wires the drawer list and buttons, and inflates the
 * subclass layout from getViewId into base_content. It then fills the welcome text and photo from
 * ProfileManager, and calls initialize last. Drawer entries are string resource ids, used both as
 * labels and as switch keys in onNavigationItemSelected, which opens each top-level screen in a
 * fresh task. onResume hides the default title unless setToolbarTitle was called, and refreshes
 * which account buttons are visible. Back presses close the drawer first, then defer to
 * onBackButtonPressed, which subclasses may override.
 */
package com.priravia.insight.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.priravia.insight.R;
import com.priravia.insight.manager.AuthManager;
import com.priravia.insight.manager.ProfileManager;

public abstract class BaseActivity extends AppCompatActivity {

    DrawerLayout drawer;
    AlertDialog alertDialog;
    /**
     * Order defines the drawer list order. Each id is both the row label and the key matched in
     * onNavigationItemSelected, so a new entry needs a matching case there.
     */
    public int[] navbarItems = new int[]{R.string.home, R.string.mental_facilities,
            R.string.alt_facilities, R.string.supportive_therapy, R.string.support_groups_title, R.string.meetings_item};
    /**
     * Set by setToolbarTitle, so that onResume leaves the title visible.
     */
    private boolean baseToolbarShowed;

    /**
     * Layout resource inflated into base_content, underneath the shared shell.
     */
    protected abstract int getViewId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before every findViewById below, since all those views live in this layout.
        setContentView(R.layout.activity_base);
        setItems();

        ImageView closeNavigation = this.findViewById(R.id.close_navigation_image);
        closeNavigation.setOnClickListener(closeNavigationListener);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);
        toggle.getDrawerArrowDrawable().setColor(getColor(R.color.wetasphalt));
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        RelativeLayout mRLayout = findViewById(R.id.base_content);
        // attachToRoot is true, so the subclass layout becomes a child of base_content.
        getLayoutInflater().inflate(getViewId(), mRLayout, true);


        TextView welcomeUser = findViewById(R.id.welcome_user);
        ImageView users_image = findViewById(R.id.users_image);

        // Guests get no welcome text; the layout's default is kept.
        if(!ProfileManager.getInstance(this).isGuest()) {
            welcomeUser.setText("Welcome " + ProfileManager.getInstance(this).getFirstName());
        }
        // An empty URL means no photo, so the logo stays. Glide also falls back to the logo while
        // loading or on error.
        if(!ProfileManager.getInstance(this).getImagePhotoUrl().equals("")) {
            Glide.with(this)
                    .load(ProfileManager.getInstance(this).getImagePhotoUrl())
                    .placeholder(R.drawable.logo)
                    .error(R.drawable.logo)
                    .into(users_image);
        }

        // Called last, so subclasses can reach both the shell views and their own inflated views.
        initialize(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if(!baseToolbarShowed) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        // Refreshed on every resume because the login state may have changed while another screen
        // was in front.
        updateNawDrawerData();
    }


    private View.OnClickListener closeNavigationListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            drawer.closeDrawer(GravityCompat.START);
        }
    };

    protected abstract void initialize(Bundle savedInstanceState);

    /**
     * Always returns true and always closes the drawer, even for an id without a case.
     */
    private boolean onNavigationItemSelected(int item) {
        switch (item) {
            case R.string.home:
                Intent homeIntent = new Intent(this, HomeActivity.class);
                setIntentFlags(homeIntent);
                startActivity(homeIntent);
                break;
            case R.string.mental_facilities:
                Intent mentalFacilitiesIntent = new Intent(this, MentalFacilitiesActivity.class);
                setIntentFlags(mentalFacilitiesIntent);
                startActivity(mentalFacilitiesIntent);
                break;
            case R.string.alt_facilities:
                Intent altFacilitiesIntent = new Intent(this, AltFacilitiesActivity.class);
                setIntentFlags(altFacilitiesIntent);
                startActivity(altFacilitiesIntent);
                break;
            case R.string.supportive_therapy:
                Intent behaviouralFacilitiesIntent = new Intent(this, BehaviouralFacilitiesActivity.class);
                setIntentFlags(behaviouralFacilitiesIntent);
                startActivity(behaviouralFacilitiesIntent);
                break;
            case R.string.support_groups_title:
                Intent supportGroupsIntent = new Intent(this, SupportGroupsActivity.class);
                setIntentFlags(supportGroupsIntent);
                startActivity(supportGroupsIntent);
                break;
            case R.string.meetings_item:
                Intent meetingsIntent = new Intent(this, MeetingsActivity.class);
                setIntentFlags(meetingsIntent);
                startActivity(meetingsIntent);
                break;
            case R.string.action_settings:

                Intent settingsIntent = new Intent(this, SettingsActivity.class);
                setIntentFlags(settingsIntent);
                // "isUser" is stored as the inverse of isPractitioner before the settings screen
                // starts.
                getSharedPreferences("appShared", Context.MODE_PRIVATE).edit().putBoolean("isUser", !ProfileManager.getInstance(this).isPractitioner()).apply();
                startActivity(settingsIntent);
                break;
            case R.string.navbar_logout_button:
                // The drawer is refreshed right after logout and before onLogout, whose default
                // asks the user to log in again.
                AuthManager.getInstance().logout(BaseActivity.this);
                updateNawDrawerData();
                onLogout();
                break;
            case R.string.navbar_login_button:
                // The same Runnable serves as both callbacks, so either outcome restarts at
                // getLoginBackActivity.
                AuthManager.getInstance().requestLogin(BaseActivity.this, loginCallback, loginCallback);
                break;
        }

        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            // Subclasses override onBackButtonPressed rather than onBackPressed, so an open drawer
            // is always closed first.
            onBackButtonPressed();
        }
    }

    private void setItems() {
        ListView navbarItemsList = findViewById(R.id.navbar_items);
        // Row position indexes straight back into navbarItems, because getStrings keeps the same
        // order.
        ListAdapter adapter = new ArrayAdapter<String>(this, R.layout.navbar_item, getStrings());
        navbarItemsList.setAdapter(adapter);
        navbarItemsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onNavigationItemSelected(navbarItems[position]);
            }
        });

        TextView settingsButton = findViewById(R.id.settings_button);
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNavigationItemSelected(R.string.action_settings);
            }
        });

        TextView logoutButton = findViewById(R.id.logout_button);
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNavigationItemSelected(R.string.navbar_logout_button);
            }
        });


        TextView loginButton = findViewById(R.id.login_button);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNavigationItemSelected(R.string.navbar_login_button);
            }
        });
    }

    private String[] getStrings() {
        String[] strings = new String[navbarItems.length];
        for (int i = 0; i < strings.length; i++) {
            strings[i] = getString(navbarItems[i]);
        }
        return strings;
    }

    protected void setIntentFlags(Intent intent) {
        // CLEAR_TASK takes effect only together with NEW_TASK. The target becomes the only
        // activity in its task, so going back from it leaves the app instead of returning here.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /**
     * Outside the task root, a normal back is used. At the task root, home and auth screens exit
     * normally, while any other screen relaunches HomeActivity. For example, a facilities screen
     * opened from the drawer is the task root because of the clearing flags, so back leads home
     * instead of closing the app.
     */
    protected void onBackButtonPressed() {
        if (isTaskRoot()) {
            if (!(this instanceof HomeActivity)) {
                if (this instanceof AuthActivity) {
                    super.onBackPressed();
                } else {
                    Intent intent = new Intent(this, HomeActivity.class);
                    setIntentFlags(intent);
                    startActivity(intent);
                }
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Default after logout: ask for login at once. Subclasses can override this.
     */
    protected void onLogout() {
        AuthManager.getInstance().requestLogin(BaseActivity.this, loginCallback, loginCallback);
    }

    protected void updateNawDrawerData() {

        NavigationView nawView = findViewById(R.id.nav_view);
        ImageView imgView = nawView.findViewById(R.id.imageView);
        TextView userName = nawView.findViewById(R.id.drawer_user_name);


        ProfileManager m = ProfileManager.getInstance(BaseActivity.this);


        TextView login_button = findViewById(R.id.login_button);
        TextView logout_button = findViewById(R.id.logout_button);
        TextView settings_button = findViewById(R.id.settings_button);


        // Guests see only the login button; signed-in users see logout and settings instead.
        if (m.isGuest()) {

            login_button.setVisibility(View.VISIBLE);
            logout_button.setVisibility(View.GONE);
            settings_button.setVisibility(View.GONE);
        } else {
            login_button.setVisibility(View.GONE);
            logout_button.setVisibility(View.VISIBLE);
            settings_button.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Destination after a login attempt; subclasses override this to return somewhere other than
     * home.
     */
    protected Class<? extends Activity> getLoginBackActivity() {
        return HomeActivity.class;
    }

    private final Runnable loginCallback = new Runnable() {
        @Override
        public void run() {
            Intent homeIntent = new Intent(BaseActivity.this, getLoginBackActivity());
            setIntentFlags(homeIntent);
            startActivity(homeIntent);
        }
    };

    protected void setToolbarTitle(String title) {
        if (getSupportActionBar() != null) {
            // The flag stops onResume from hiding the title again.
            baseToolbarShowed = true;
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setTitle(title);
        }
    }

    protected void setToolbarImage(int imageResource) {
        // The image is only set when an action bar exists, even though it goes onto a separate
        // toolbar view.
        if (getSupportActionBar() != null) {
            ImageView toolbarImage = findViewById(R.id.toolbarImage);
            toolbarImage.setImageResource(imageResource);
        }
    }

    protected void setToolbarTextColor(int color) {
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setTitleTextColor(color);
        }
    }

    private final View.OnClickListener onRadioChooseListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // alertDialog must have been created and shown before this runs. A tag of "my_events"
            // becomes a true "events_type" extra; any other tag becomes false.
            alertDialog.dismiss();
            boolean myEvents = v.getTag().toString().equals("my_events");
            Intent intent = new Intent(BaseActivity.this, EventsActivity.class);
            intent.putExtra("events_type", myEvents);
            startActivity(intent);
        }
    };
}
