/*
 * Lists events fetched from the API and lets practitioners switch between all events and their
 * own. getEvents refills the static events list. In "my events" mode it keeps only events whose
 * facility id equals the profile id, then notifies the adapter and toggles the empty-list text.
 * Tapping an event opens either a web view of its description or EventDetailsActivity. Modes for
 * EventDetailsActivity are passed through "appShared" shared preferences, not intent extras. The
 * activity must be started with extras, since initialize reads the "events_type" boolean from
 * them.
 */
package com.priravia.insight.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.priravia.insight.R;
import com.priravia.insight.adapter.EventAdapter;
import com.priravia.insight.helper.CustomMarginItemDecoration;
import com.priravia.insight.manager.ProfileManager;
import com.priravia.insight.model.events.Event;
import com.priravia.insight.model.events.EventResponse;
import com.priravia.insight.network.ApiClient;
import com.priravia.insight.network.ApiInterface;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EventsActivity extends FlexibleActivity implements SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Public and static, so it outlives this activity and is shared with other code. The adapter
     * holds this same list, and it is cleared only after a response with a body arrives.
     */
    public static final List<Event> events = new ArrayList<>();
    private EventAdapter adapter;
    private Button newEventButton;
    private TextView eventsTypeText;
    /**
     * True means "my events" mode: the list is limited to the user's facility and the new-event
     * button is shown. False means all events.
     */
    private boolean eventsType;

    private ProgressDialog progressDialog;

    @Override
    protected void initialize(Bundle savedInstanceState) {
        getWindow().setStatusBarColor(getColor(R.color.wetasphalt));

        CardView contentCardView = findViewById(R.id.card_view_content);
        // The card is made flat and edge-to-edge by removing its corner radius and, inside a
        // CoordinatorLayout, its margins.
        contentCardView.setRadius(0);

        ViewGroup.LayoutParams params = contentCardView.getLayoutParams();
        if (params instanceof CoordinatorLayout.LayoutParams) {
            ((CoordinatorLayout.LayoutParams) params).setMargins(0, 0, 0, 0);
        }

        RecyclerView recyclerView = findViewById(R.id.recycler_view_events);
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Loading..");

        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);

        findViewById(R.id.tvTitle).setVisibility(View.GONE);

        LinearLayout eventsTypeLayout = findViewById(R.id.events_type_layout);
        // The type switch layout is shown only to practitioners; other users keep the layout's
        // default visibility.
        if (ProfileManager.getInstance(this).isPractitioner()) {
            eventsTypeLayout.setVisibility(View.VISIBLE);
        }

        Switch eventsSwitch = findViewById(R.id.events_switch);
        eventsTypeText = findViewById(R.id.events_type_text);

        newEventButton = findViewById(R.id.new_event_button);
        newEventButton.setOnClickListener(onNewEventListener);

        CollapsingToolbarLayout collapsingToolbarLayout = findViewById(R.id.collapsingToolbarLayout);
        collapsingToolbarLayout.setTitle(getString(R.string.events_title));
        setTopBannerImage(R.drawable.events_background);

        // getExtras() must not be null here, or this line throws. A missing key reads as false,
        // which means all events.
        eventsType = getIntent().getExtras().getBoolean("events_type");
        setEventAttributes();
        // The switch is set before its listener is attached at the next line, so this initial
        // setChecked does not trigger a toggle or reload.
        eventsSwitch.setChecked(eventsType);

        eventsSwitch.setOnCheckedChangeListener(onEventTypeChanged);

        // The adapter is built around the same static list, so clearing and refilling events
        // followed by notifyDataSetChanged is enough to refresh it.
        adapter = new EventAdapter(this, events, listener, eventsType);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new CustomMarginItemDecoration(20, 20, 25, 25));
        recyclerView.setAdapter(adapter);

        // The first load is posted to run after pending view work.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                getEvents();
            }
        });

        setEmptyListText(getString(R.string.events_empty_list));
    }

    @Override
    protected int getViewId() {
        return R.layout.events_content;
    }

    @Override
    protected void onLogout() {
        super.onLogout();

        // Leaving the screen on logout stops a user-specific list from staying visible.
        finish();
    }

    private final EventAdapter.EventAdapterListener listener = new EventAdapter.EventAdapterListener() {
        @Override
        public void onEventClicked(int position) {
            Event event = events.get(position);

            // For web-view events, the description is passed as the content of WebViewActivity
            // instead of opening the details screen.
            if (event.isItWebView()) {
                String title = getResources().getString(R.string.web_events_title);
                Intent intent = WebViewActivity.createIntent(EventsActivity.this, event.getDescription(), title);

                startActivity(intent);
                return;
            }

            Intent intent = new Intent(EventsActivity.this, EventDetailsActivity.class);
            intent.putExtra(EventDetailsActivity.EXTRA_EVENT_ID, event.getId());

            // The mode travels through shared preferences. apply() updates the in-memory values at
            // once, so the started activity sees them even though the disk write is asynchronous.
            SharedPreferences sharedPref = getSharedPreferences("appShared", MODE_PRIVATE);
            sharedPref.edit().putBoolean(EventDetailsActivity.PREF_EVENT_TYPE, eventsType).apply();
            sharedPref.edit().putBoolean(EventDetailsActivity.PREF_NEW_EVENT, false).apply();

            startActivity(intent);
        }

        @Override
        public void onChangeClicked(int position) {
            // Edit path: both flags are set true, unlike a plain tap, which stores the current
            // list mode and marks the event as not new.
            Event event = events.get(position);

            Intent intent = new Intent(EventsActivity.this, EventDetailsActivity.class);
            intent.putExtra(EventDetailsActivity.EXTRA_EVENT_ID, event.getId());

            SharedPreferences sharedPref = getSharedPreferences("appShared", MODE_PRIVATE);
            sharedPref.edit().putBoolean(EventDetailsActivity.PREF_EVENT_TYPE, true).apply();
            sharedPref.edit().putBoolean(EventDetailsActivity.PREF_NEW_EVENT, true).apply();

            startActivity(intent);
        }
    };

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        super.onOffsetChanged(appBarLayout, verticalOffset);

        // Same rule as the facilities screen: pull-to-refresh works only while the app bar is
        // fully expanded.
        swipeRefreshLayout.setEnabled(verticalOffset == 0);
    }

    /**
     * Fetching  events json by making http call
     */
    @Override
    public void onRefresh() {
        getEvents();
    }

    /**
     * Used for the first load, pull-to-refresh and mode toggles. The response handlers also
     * dismiss the progress dialog that a toggle shows.
     */
    private void getEvents() {
        // showing refresh animation before making http call
        swipeRefreshLayout.setRefreshing(true);

        ApiInterface apiService =
                ApiClient.getClient().create(ApiInterface.class);

        Call<EventResponse> call = apiService.getEvents();
        call.enqueue(new Callback<EventResponse>() {
            @Override
            public void onResponse(Call<EventResponse> call, Response<EventResponse> response) {
                swipeRefreshLayout.setRefreshing(false);
                // A missing body goes to onFailure before events is cleared, so the previous list
                // stays on screen.
                if (response.body() == null) {
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                events.clear();

                EventResponse eventResponse = response.body();
                List<Event> eventList = eventResponse.contents;
                // When the body has no contents, the list stays cleared and the empty-list text is
                // shown.
                if (eventList == null) {
                    setEmptyListVisibility(events.isEmpty());
                    adapter.notifyDataSetChanged();
                    progressDialog.dismiss();
                    return;
                }

                if (eventsType) {
                    // The profile id must be numeric or parseInt throws. For example, id "42"
                    // keeps only events whose facility id is 42.
                    int profileId = Integer.parseInt(ProfileManager.getInstance(EventsActivity.this).getId());
                    for (Event event : eventList) {
                        if (event.getFacilityId() == profileId) {
                            events.add(event);
                        }
                    }
                } else {
                    events.addAll(eventList);
                }

                setEmptyListVisibility(events.isEmpty());
                adapter.notifyDataSetChanged();
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<EventResponse> call, Throwable t) {
                // dismiss is called even if the dialog was never shown, as on a pull-to-refresh,
                // and the empty text reflects whatever list remains.
                progressDialog.dismiss();
                Toast.makeText(EventsActivity.this, "Unable to fetch json: " + t.getMessage(), Toast.LENGTH_LONG).show();
                swipeRefreshLayout.setRefreshing(false);
                setEmptyListVisibility(events.isEmpty());
            }
        });
    }

    /**
     * Applies the current mode to the UI: the new-event button and the "my events" label appear
     * only when eventsType is true.
     */
    private void setEventAttributes() {
        if (!eventsType) {
            newEventButton.setVisibility(View.GONE);
            eventsTypeText.setText(getResources().getString(R.string.all_events));

        }
        else {
            newEventButton.setVisibility(View.VISIBLE);
            eventsTypeText.setText(getResources().getString(R.string.my_events));
        }
    }

    private final View.OnClickListener onNewEventListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(EventsActivity.this, EventDetailsActivity.class);
            SharedPreferences sharedPref = getSharedPreferences("appShared", MODE_PRIVATE);
            // A brand-new event stores type false and new true. This pairing is distinct from the
            // tap and edit paths above.
            sharedPref.edit().putBoolean(EventDetailsActivity.PREF_EVENT_TYPE, false).apply();
            sharedPref.edit().putBoolean(EventDetailsActivity.PREF_NEW_EVENT, true).apply();

            startActivity(intent);
        }
    };

    private final CompoundButton.OnCheckedChangeListener onEventTypeChanged = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            // The progress dialog is shown only for mode toggles, and getEvents' callbacks dismiss
            // it.
            progressDialog.show();

            // Flips the field instead of reading isChecked. It stays in step with the switch only
            // because the initial setChecked ran before this listener was attached.
            eventsType = !eventsType;
            adapter.changeEventType(eventsType);
            getEvents();

            // Set attributes of event
            setEventAttributes();
        }
    };

}
