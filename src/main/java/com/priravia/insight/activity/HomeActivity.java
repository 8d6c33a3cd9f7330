/*
 * Home screen built through the BaseActivity hooks getViewId and initialize. initialize restyles
 * the title bar into a white, taller header with no title, shows a portal label only for non-guest
 * profiles, places the logo, and wires five buttons that each start one section activity. It also
 * calls InsightFirebaseInstanceIDService.sendTokenIfNeed on every initialize, and a logout
 * finishes the screen.
 */
package com.priravia.insight.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priravia.insight.R;
import com.priravia.insight.helper.InsightFirebaseInstanceIDService;
import com.priravia.insight.manager.ProfileManager;

public class HomeActivity extends BaseActivity {
    private TextView usersPortalTv;
    private AlertDialog alertDialog;

    /**
     * Layout resource that BaseActivity inflates for this screen.
     */
    @Override
    protected int getViewId() {
        return R.layout.activity_home;
    }

    @Override
    protected void initialize(Bundle savedInstanceState) {
        getWindow().setStatusBarColor(getColor(R.color.white));
        TextView title = findViewById(R.id.tvTitleBar);
        RelativeLayout topView = findViewById(R.id.app_bar_layout);
        topView.setBackgroundColor(getColor(R.color.white));

        // Replaces the header's layout params, giving it full width and the who_we_are_top height.
        topView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                (int)getResources().getDimension(R.dimen.who_we_are_top)));
        title.setVisibility(View.GONE);
        usersPortalTv = findViewById(R.id.users_portal);

        // Guests see no portal label; for anyone else the label is the profile's first name
        // followed by 's Portal.
        if(ProfileManager.getInstance(this).isGuest()) {
            usersPortalTv.setVisibility(View.GONE);
        }
        else {
            usersPortalTv.setVisibility(View.VISIBLE);
            String portalTitle = ProfileManager.getInstance(this).getFirstName() + "'s Portal";
            usersPortalTv.setText(portalTitle);
        }

        ImageView logo = findViewById(R.id.imgViewLogo);
        int logoSize = (int)getResources().getDimension(R.dimen.logo_img_size);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(logoSize, logoSize);
        // The top margin is half the logo size, so a 96 px logo gets a 48 px margin, and the logo
        // is centered horizontally.
        layoutParams.topMargin = logoSize / 2;
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        logo.setLayoutParams(layoutParams);

        findViewById(R.id.btnCounselling).setOnClickListener(counsellingListener);
        findViewById(R.id.btnAlternativeFacilities).setOnClickListener(altListener);
        findViewById(R.id.btnBehaveFacilities).setOnClickListener(behaveListener);
        findViewById(R.id.btnSupport).setOnClickListener(supportListener);
        findViewById(R.id.btnMeetings).setOnClickListener(meetingsListener);

        InsightFirebaseInstanceIDService.sendTokenIfNeed(this, 1);
    }

    @Override
    protected void onLogout() {
        super.onLogout();

        // finish is called before the label is hidden; the view still exists during this call.
        finish();
        usersPortalTv.setVisibility(View.GONE);
    }

    private final View.OnClickListener counsellingListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(HomeActivity.this, MentalFacilitiesActivity.class);
            startActivity(intent);
        }
    };

    private final View.OnClickListener altListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(HomeActivity.this, AltFacilitiesActivity.class);
            startActivity(intent);
        }
    };

    private final View.OnClickListener behaveListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(HomeActivity.this, BehaviouralFacilitiesActivity.class);
            startActivity(intent);
        }
    };

    private final View.OnClickListener supportListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(HomeActivity.this, SupportGroupsActivity.class);
            startActivity(intent);
        }
    };

    private final View.OnClickListener meetingsListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(HomeActivity.this, MeetingsActivity.class);
            startActivity(intent);
        }
    };

    /**
     * Closes alertDialog, then opens EventsActivity with events_type set to true only when the
     * clicked view's tag is my_events.
     */
    private final View.OnClickListener onRadioChooseListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            alertDialog.dismiss();

            boolean onlyMyEvents = v.getTag().toString().equals("my_events");
            Intent intent = new Intent(HomeActivity.this, EventsActivity.class);
            intent.putExtra("events_type", onlyMyEvents);
            startActivity(intent);
        }
    };
}
