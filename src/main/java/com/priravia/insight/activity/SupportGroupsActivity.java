/*
 * Loads support groups, their questions and a question's replies through Retrofit calls, and shows
 * them in the views for the current step. A group click stores the group's specialty id and name
 * and fetches its questions. computeResults filters them into showingMessages. A question click
 * stores its position there and fetches its replies. Back steps up a level without a new request.
 * Two nested dialog fragments post a new inquiry or a comment, and reload the current step once
 * the server's answer is acknowledged. listHeader, showingMessages, questionPos and currentScreen
 * are the state the steps share.
 */
package com.priravia.insight.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.priravia.insight.R;
import com.priravia.insight.adapter.SupportGroupHeaderAdapter;
import com.priravia.insight.adapter.SupportQuestionsAdapter;
import com.priravia.insight.adapter.SupportRepliesAdapter;
import com.priravia.insight.dialog.FilterSupportGroupsDialog;
import com.priravia.insight.helper.CustomMarginItemDecoration;
import com.priravia.insight.helper.LogUtil;
import com.priravia.insight.interactor.RecyclerViewItemClickListener;
import com.priravia.insight.manager.ProfileManager;
import com.priravia.insight.manager.StaticDataManager;
import com.priravia.insight.model.Specialty;
import com.priravia.insight.model.UserDetails;
import com.priravia.insight.model.supportGroups.CommunityData;
import com.priravia.insight.model.supportGroups.CommunityMessage;
import com.priravia.insight.model.supportGroups.DataSupportGroup;
import com.priravia.insight.model.supportGroups.GsonSupportGroup;
import com.priravia.insight.model.supportGroups.ReplyResponse;
import com.priravia.insight.model.supportGroups.SupportInquiryResponse;
import com.priravia.insight.model.supportGroups.TicketData;
import com.priravia.insight.model.supportGroups.TicketMessage;
import com.priravia.insight.network.ApiClient;
import com.priravia.insight.network.ApiInterface;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Hosts a three-step drill-down in one layout: the support group list, then that group's
 * questions, then one question with its replies. currentScreen picks which views are shown and
 * which request a refresh sends.
 */
public class SupportGroupsActivity extends FlexibleActivity implements SwipeRefreshLayout.OnRefreshListener
        , RecyclerViewItemClickListener {


    private static final String TAG = "SupportGroupsActivity";

    private RecyclerView groupsRecycler;
    private RecyclerView questionsRecycler;
    Button addQuestionBtn;
    RelativeLayout questionAndRepliesLayout;
    private RecyclerView repliesRecycler;
    private TextView groupNameTv;

    /**
     * Raw questions from the last getCommunity reply, before filtering. computeResults reads it
     * and never changes it.
     */
    private final List<CommunityMessage> gettingMessages = new ArrayList<>();
    /**
     * The filtered questions. This same list object is handed to questionsAdapter, and questionPos
     * indexes it, so it is cleared and refilled in place rather than reassigned.
     */
    private final List<CommunityMessage> showingMessages = new ArrayList<>();
    /**
     * Not final: each replies load points it at the list from the reply, and a new
     * SupportRepliesAdapter is built around it.
     */
    private List<TicketMessage> ticketMessages = new ArrayList<>();
    /**
     * Only showOnlyMySpecialties is copied into it here, by filterListener. computeResults reads
     * it.
     */
    private final FilterSupportGroupsDialog.FilterData filters = new FilterSupportGroupsDialog.FilterData();

    private SwipeRefreshLayout swipeRefreshLayout;
    private SupportQuestionsAdapter questionsAdapter;
    private SupportRepliesAdapter repliesAdapter;

    /**
     * Support groups shown on the first screen. Like showingMessages, it is shared with its
     * adapter and refilled in place.
     */
    private final List<DataSupportGroup> listHeader = new ArrayList<>();

    private SupportGroupHeaderAdapter groupsAdapter;
    /**
     * Screen ids: 1 is the group list (groupsRecycler), 2 is the questions of one specialty
     * (questionsRecycler), 3 is a single question with its replies (questionAndRepliesLayout).
     */
    private static final int SCREEN_FIRST = 1, SCREEN_SECOND = 2, SCREEN_THIRD = 3;
    /**
     * Stays -1 until the posted Runnable in initialize runs. With -1, the add-question click
     * matches none of its branches and does nothing.
     */
    private int currentScreen = -1;
    /**
     * The id is kept as a string because getCommunity takes it that way. The name is passed to the
     * new-inquiry dialog to preselect the spinner. Going back does not reset either one, so screen
     * 1 still offers the last group opened.
     */
    private String selectedSpecialtyId = "", specialtyName = "";
    /**
     * Index into showingMessages of the question opened on screen 3. getQuestionReplies and the
     * post-comment option both read it.
     */
    private int questionPos;

    /* Applies the chosen filter and rebuilds the shown questions */
    private final FilterSupportGroupsDialog.onFinishFiltering filterListener = new FilterSupportGroupsDialog.onFinishFiltering() {
        @Override
        public void onFinish(FilterSupportGroupsDialog.FilterData data) {
            // Only this flag is copied, and the filter is applied to the already fetched questions
            // without a new request.
            filters.showOnlyMySpecialties = data.showOnlyMySpecialties;
            computeResults();
        }
    };


    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        super.onOffsetChanged(appBarLayout, verticalOffset);
        // Pull-to-refresh is enabled only when the app bar is fully expanded (offset 0), so a
        // downward drag while collapsed does not start a reload.
        swipeRefreshLayout.setEnabled(verticalOffset == 0);
    }

    @Override
    protected void initialize(Bundle savedInstanceState) {
        getWindow().setStatusBarColor(getColor(R.color.wetasphalt));

        addQuestionBtn = findViewById(R.id.add_question_button);
        addQuestionBtn.setOnClickListener(onAddQuestionListener);
        addQuestionBtn.setVisibility(View.VISIBLE);

        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        // The plain title view is hidden because the collapsing toolbar carries the title set just
        // below.
        findViewById(R.id.tvTitle).setVisibility(View.GONE);
        CollapsingToolbarLayout collapsingToolbar = findViewById(R.id.collapsingToolbarLayout);
        collapsingToolbar.setTitle(getString(R.string.support_groups_title));
        collapsingToolbar.setExpandedTitleTextAppearance(R.style.ExpandedAppBar);
        collapsingToolbar.setCollapsedTitleTextAppearance(R.style.CollapsedAppBar);
        setTopBannerImage(R.drawable.support_groups);

        /*1.*//* Setup MAIN LIST for questions */
        questionsAdapter = new SupportQuestionsAdapter(this, showingMessages);

        /*2.*//* Setup question details views */
        groupNameTv = findViewById(R.id.tv_name);
        questionAndRepliesLayout = findViewById(R.id.question_and_replies_layout);

        groupsRecycler = findViewById(R.id.rv);
        groupsRecycler.setLayoutManager(new LinearLayoutManager(this));
        groupsRecycler.setItemAnimator(new DefaultItemAnimator());

        questionsRecycler = findViewById(R.id.questions_recycler);
        questionsRecycler.setLayoutManager(new LinearLayoutManager(this));
        questionsRecycler.setItemAnimator(new DefaultItemAnimator());
        // questionsAdapter was built over showingMessages above, so computeResults only has to
        // refill that list and notify.
        questionsRecycler.setAdapter(questionsAdapter);
        questionsAdapter.setOnRecyclerViewItemClickListener(this);


        /*3.*//* Setup HEADER LIST for support groups --> groupsAdapter */
        groupsAdapter = new SupportGroupHeaderAdapter(this, listHeader);
        groupsRecycler.setAdapter(groupsAdapter);
        // Adds an equal margin on all four sides of each group card.
        groupsRecycler.addItemDecoration(new CustomMarginItemDecoration(20, 20, 20, 20));
        // Both adapters report clicks to this activity. onItemClick tells them apart by the
        // clicked view's tag.
        groupsAdapter.setOnRecyclerViewItemClickListener(this);


        /*4.*//* Setup REPLIES LIST for comments or replies --> repliesAdapter */
        repliesRecycler = findViewById(R.id.replies_recycler);
        repliesRecycler.setLayoutManager(new LinearLayoutManager(this));
        repliesRecycler.setItemAnimator(new DefaultItemAnimator());


        CardView cv = findViewById(R.id.card_view_content);
        // Removes the content card's rounded corners and, when its parent is a CoordinatorLayout,
        // its margins, so the card sits flush.
        cv.setRadius(0);
        ViewGroup.LayoutParams params = cv.getLayoutParams();
        // The cast is only valid when the parent gave CoordinatorLayout params, hence the
        // instanceof check.
        if (params instanceof CoordinatorLayout.LayoutParams) {
            ((CoordinatorLayout.LayoutParams) params).setMargins(0, 0, 0, 0);
        }

        // Deferred until the refresh layout is attached, so the first load's spinner can show.
        // currentScreen is set here, not earlier, so the button stays inert until then.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                currentScreen = SCREEN_FIRST;
                callAPIAsPerScreen();
            }
        });
        setEmptyListText(getString(R.string.support_groups_empty_list));
    }

    @Override
    protected void onLogout() {
        super.onLogout();
        // The screen depends on the signed-in user, so it closes after logout.
        finish();
    }


    @Override
    public void onRefresh() {
        // Reloads whatever the current step shows: groups, questions or replies.
        callAPIAsPerScreen();
    }


    @Override
    protected void onBackButtonPressed() {
        super.onBackButtonPressed();
    }


    private final View.OnClickListener onAddQuestionListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            // On the list screens the button opens the new-inquiry dialog directly. On screen 3 it
            // first offers a choice between commenting and posting a new inquiry.
            if (currentScreen == SCREEN_FIRST || currentScreen == SCREEN_SECOND) {
                SupportGroupsActivity.NewInquiryDialogFragment newFragment = new SupportGroupsActivity.NewInquiryDialogFragment();
                newFragment.setData(SupportGroupsActivity.this, specialtyName);
                newFragment.show(getSupportFragmentManager(), "new_inquiry_dialog");
            } else if (currentScreen == SCREEN_THIRD) {

                final Dialog popUpDialog = new Dialog(SupportGroupsActivity.this);
                View promptView = LayoutInflater.from(SupportGroupsActivity.this).inflate(R.layout.support_group_options_dialog, null);
                RadioButton rbPostComment = promptView.findViewById(R.id.comment_radio_btn);
                RadioButton rbNewInquiry = promptView.findViewById(R.id.make_new_radio_btn);

                rbPostComment.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        popUpDialog.dismiss();
                        // Resolves the opened question's id at click time from showingMessages and
                        // questionPos.
                        int ticketId = showingMessages.get(questionPos).getId();
                        SupportGroupsActivity.CommentMessageDialogFragment newFragment = new SupportGroupsActivity.CommentMessageDialogFragment();
                        newFragment.setData(SupportGroupsActivity.this, ticketId);
                        newFragment.show(getSupportFragmentManager(), "comment_message_dialog");
                    }
                });

                rbNewInquiry.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        popUpDialog.dismiss();
                        SupportGroupsActivity.NewInquiryDialogFragment newFragment = new SupportGroupsActivity.NewInquiryDialogFragment();
                        newFragment.setData(SupportGroupsActivity.this, specialtyName);
                        newFragment.show(getSupportFragmentManager(), "new_inquiry_dialog");
                    }
                });

                // The option dialog is sized from the screen. For example, 1080×1920 pixels gives
                // 864 wide (1080×0.8) and 249 high, because 1920×0.13 is 249.6 and the int cast
                // truncates it.
                int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.8);
                int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.13);

                popUpDialog.setContentView(promptView);
                // setLayout goes on the dialog's window after setContentView and before show, so
                // the popup opens at the computed size.
                popUpDialog.getWindow().setLayout(width, height);
                popUpDialog.show();
            }
        }
    };

    /**
     * Shows only the views for currentScreen. groupNameTv, the group title, stays visible on
     * screens 2 and 3.
     */
    private void setSupportGroupScreenVisibility() {
        groupsRecycler.setVisibility(currentScreen == SCREEN_FIRST ? View.VISIBLE : View.GONE);
        questionsRecycler.setVisibility(currentScreen == SCREEN_SECOND ? View.VISIBLE : View.GONE);
        groupNameTv.setVisibility(currentScreen == SCREEN_SECOND || currentScreen == SCREEN_THIRD ? View.VISIBLE : View.GONE);
        questionAndRepliesLayout.setVisibility(currentScreen == SCREEN_THIRD ? View.VISIBLE : View.GONE);
        // Screens 1 and 3 reset the background to white. Screen 2 leaves it as it is. The button
        // reads "new post" on the list screens and "post comment" on screen 3.
        if (currentScreen == SCREEN_FIRST) {
            findViewById(R.id.main_layout).setBackgroundColor(getColor(R.color.white));
            addQuestionBtn.setText(getResources().getString(R.string.new_post));
        } else if (currentScreen == SCREEN_SECOND) {
            addQuestionBtn.setText(getResources().getString(R.string.new_post));
        } else {
            findViewById(R.id.main_layout).setBackgroundColor(getColor(R.color.white));
            addQuestionBtn.setText(getResources().getString(R.string.post_comment));
        }
        // Always stops the spinner. Loaders that run after this turn it back on.
        swipeRefreshLayout.setRefreshing(false);
    }

    private void callAPIAsPerScreen() {
        // Visibility is applied first because it stops the spinner. Each loader below then starts
        // it again for its own request.
        setSupportGroupScreenVisibility();
        if (currentScreen == SCREEN_FIRST) {
            getSupportGroup();
            findViewById(R.id.main_layout).setBackgroundColor(getColor(R.color.white));
            questionsRecycler.setVisibility(View.GONE);
        } else if (currentScreen == SCREEN_SECOND) {
            questionsRecycler.setVisibility(View.VISIBLE);
            // getCommunityMessages hides the questions list again. It reappears only when
            // computeResults finishes.
            getCommunityMessages();
            findViewById(R.id.main_layout).setBackgroundColor(getColor(R.color.white));
        } else {
            questionsRecycler.setVisibility(View.GONE);
            getQuestionReplies();
        }
    }

    /* API call to get support group of main list */
    private void getSupportGroup() {
        // The spinner is started here and stopped by either callback.
        swipeRefreshLayout.setRefreshing(true);
        final ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<GsonSupportGroup> call = apiService.getSupportGroup();
        call.enqueue(new Callback<GsonSupportGroup>() {
            @Override
            public void onResponse(Call<GsonSupportGroup> call, Response<GsonSupportGroup> response) {
                GsonSupportGroup headerList = response.body();
                // The list is replaced only when the body is present and its code is 200; else the
                // failure is told as for a failed call.
                if (headerList != null && headerList.getCode() == 200) {
                    if (listHeader.size() > 0) {
                        listHeader.clear();
                    }
                    // Refilled in place because groupsAdapter holds this same list.
                    listHeader.addAll(headerList.getContents());
                    groupsAdapter.notifyDataSetChanged();
                    setEmptyListVisibility(listHeader.isEmpty());
                    swipeRefreshLayout.setRefreshing(false);
                } else {
                    onFailure(call, new IOException("HTTP " + response.code()));
                }
            }

            @Override
            public void onFailure(Call<GsonSupportGroup> call, Throwable t) {
                Toast.makeText(getApplicationContext(), "Unable to fetch json: " + t.getMessage(), Toast.LENGTH_LONG).show();
                swipeRefreshLayout.setRefreshing(false);
                // The empty-list view appears only when no groups are held, so a failed refresh
                // keeps showing the groups loaded before.
                setEmptyListVisibility(listHeader.isEmpty());
            }
        });
    }

    /* API call to get questions with support group name on 2nd screen */
    private void getCommunityMessages() {
        swipeRefreshLayout.setRefreshing(true);
        questionsRecycler.setVisibility(View.GONE);
        final ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<CommunityData> call = apiService.getCommunity(selectedSpecialtyId);
        call.enqueue(new Callback<CommunityData>() {
            @Override
            public void onResponse(Call<CommunityData> call, Response<CommunityData> response) {
                // Cleared before the null check, so a reply with no body empties the raw list but
                // leaves showingMessages, and the screen, unchanged, since computeResults is not
                // reached.
                gettingMessages.clear();
                CommunityData gettingMessagesData = response.body();
                if (gettingMessagesData == null) {
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                // A body with no messages is treated as an empty result. computeResults then shows
                // the empty-list view.
                if (gettingMessagesData.getMessages() != null) {
                    gettingMessages.addAll(gettingMessagesData.getMessages());
                }
                computeResults();
            }

            @Override
            public void onFailure(Call<CommunityData> call, Throwable t) {
                Toast.makeText(getApplicationContext(), "Unable to fetch json: " + t.getMessage(), Toast.LENGTH_LONG).show();
                swipeRefreshLayout.setRefreshing(false);
                // The questions list stays hidden after a failure, because only computeResults
                // makes it visible again.
                setEmptyListVisibility(showingMessages.isEmpty());
            }
        });
    }


    /* API call to get comments or replies on 3rd screen */
    private void getQuestionReplies() {
        swipeRefreshLayout.setRefreshing(true);
        // Old replies are hidden until the new ones arrive. On failure they stay hidden.
        repliesRecycler.setVisibility(View.GONE);

        // questionPos must still index showingMessages. The question's date, author and text are
        // filled from this local item right away, before the replies request returns.
        CommunityMessage item = showingMessages.get(questionPos);
        TextView date_posted = questionAndRepliesLayout.findViewById(R.id.date_posted_tv);
        TextView asked_by = questionAndRepliesLayout.findViewById(R.id.asked_by);
        TextView txtAskedQuestion = questionAndRepliesLayout.findViewById(R.id.question_content_tv);
        date_posted.setText(getResources().getString(R.string.date_posted) + " " + item.getPublished_date());
        asked_by.setText(getResources().getString(R.string.by) + " " + item.getAuthor());
        txtAskedQuestion.setText(item.getText());

        final ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<TicketData> call = apiService.getTicketMessages(item.getId());
        call.enqueue(new Callback<TicketData>() {
            @Override
            public void onResponse(Call<TicketData> call, Response<TicketData> response) {
                final TicketData replyDetails = response.body();
                if (replyDetails == null) {
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                ticketMessages.clear();
                // clear empties the previous list object, and the field is then pointed at the
                // list from the reply. A null list is replaced by an empty one, so the adapter
                // always gets a list.
                ticketMessages = replyDetails.getMessages();
                if (ticketMessages == null) {
                    ticketMessages = new ArrayList<>();
                }
                // A new adapter is built for each load because the field now refers to a different
                // list object.
                repliesAdapter = new SupportRepliesAdapter(SupportGroupsActivity.this, ticketMessages);
                repliesRecycler.setAdapter(repliesAdapter);
                repliesAdapter.notifyDataSetChanged();
                repliesRecycler.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(Call<TicketData> call, Throwable t) {
                Toast.makeText(SupportGroupsActivity.this, "Unable to fetch json: " + t.getMessage(), Toast.LENGTH_LONG).show();
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }


    @Override
    public void onBackPressed() {
        // Starts the spinner. On screens 3 and 2, setSupportGroupScreenVisibility stops it again.
        // Stepping back only switches views and shows the data loaded before, with no request.
        swipeRefreshLayout.setRefreshing(true);
        if (currentScreen == SCREEN_THIRD) {
            currentScreen = SCREEN_SECOND;
            setSupportGroupScreenVisibility();
        } else if (currentScreen == SCREEN_SECOND) {
            currentScreen = SCREEN_FIRST;
            setSupportGroupScreenVisibility();
        } else {
            super.onBackPressed();
        }
    }


    private void computeResults() {
        // Rebuilds showingMessages from gettingMessages. A practitioner with the my-specialties
        // filter on sees only questions whose specialty maps to one of their ids. Everyone else
        // sees all of them.
        showingMessages.clear();
        final ProfileManager pm = ProfileManager.getInstance(this);
        boolean isPractitioner = pm.isPractitioner();
        String csvIds = pm.getSpecialtiesIds();
        ArrayList<Integer> mySpecialties = UserDetails.getSpecialtiesArray(csvIds);
        List<Specialty> specialties = StaticDataManager.getInstance().getSpecialties(this);
        for (CommunityMessage msg : gettingMessages) {
            // When this condition holds, each message is kept without any name lookup.
            if (!isPractitioner || !filters.showOnlyMySpecialties) {
                showingMessages.add(msg);
                continue;
            }
            // Maps the message's specialty name to an id by exact match. For example, with my ids
            // [1, 4], a message whose specialty name maps to id 4 is kept. A name with no match
            // maps to -1 and is dropped.
            int specialtyID = getSpecialtyIdByName(specialties, msg.getSpecialty());
            if (hasSpeciality(mySpecialties, specialtyID)) {
                showingMessages.add(msg);
            }
        }
        // Notified before the screen check, so the adapter stays in step with the list even when
        // screen 2 isn't showing.
        questionsAdapter.notifyDataSetChanged();
        // Only screen 2 shows the questions; a reply that arrives after the user went back leaves
        // the screen now shown as it is.
        if (currentScreen == SCREEN_SECOND) {
            setEmptyListVisibility(showingMessages.isEmpty());
            questionsRecycler.setVisibility(View.VISIBLE);
        }
        // The spinner is stopped in every case, including when the user has already left screen 2.
        swipeRefreshLayout.setRefreshing(false);
    }

    private boolean hasSpeciality(final List<Integer> mySpecialties, int specialtyId) {
        // With no specialties on the profile, the filter keeps no question at all.
        if (mySpecialties == null || mySpecialties.size() == 0) {
            return false;
        }
        for (Integer integer : mySpecialties) {
            // The Integer is unboxed, so this compares values, not object identity.
            if (integer == specialtyId) {
                return true;
            }
        }
        return false;
    }


    private int getSpecialtyIdByName(final List<Specialty> specialties, final String name) {
        // Returns -1 when no specialties are loaded or no name matches. Matching uses equals, so
        // it is case-sensitive.
        if (specialties == null || specialties.size() == 0) {
            return -1;
        }
        for (Specialty specialty : specialties) {
            if (specialty.getName().equals(name)) {
                return specialty.getId();
            }
        }
        return -1;
    }

    @Override
    public void onItemClick(int position, int flag, View view) {
        // Group rows carry the tag "sg_header". Any other tag is taken as a question row, and
        // position then indexes showingMessages.
        if (view.getTag().toString().equals("sg_header")) {
            LogUtil.Print(TAG, "Position --> " + position);
            LogUtil.Print(TAG, "flag --> " + flag);

            // The id and name are read from listHeader at the clicked position. The title is set
            // before the switch, so screen 2 opens with it.
            selectedSpecialtyId = "" + listHeader.get(position).getSpecialtyId();
            specialtyName = listHeader.get(position).getSpecialty();
            groupNameTv.setText(specialtyName);

            currentScreen = SCREEN_SECOND;
        } else {
            currentScreen = SCREEN_THIRD;
            questionPos = position;
        }
        // The switch to the new screen and its request happen only after currentScreen and the
        // selection fields are set.
        callAPIAsPerScreen();
    }

    @Override
    protected int getViewId() {
        // Layout inflated for this activity.
        return R.layout.support_content_main2;
    }

    /**
     * setData must run before show. It keeps the specialty name in the arguments, which a
     * fragment recreated with its activity (e.g. on rotation) still has; onCreateDialog takes
     * both fields from there and from the activity the fragment is attached to.
     */
    public static class NewInquiryDialogFragment extends DialogFragment {
        private SupportGroupsActivity activity;
        private String specialtyName;

        public void setData(SupportGroupsActivity activity, String specialtyName) {
            Bundle arguments = new Bundle();
            // Only the name is stored. The fragment gets the activity from getActivity when the
            // dialog is built.
            arguments.putString("specialtyName", specialtyName);
            setArguments(arguments);
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            activity = (SupportGroupsActivity) getActivity();
            specialtyName = getArguments().getString("specialtyName");
            final View view = activity.getLayoutInflater().inflate(R.layout.dialog_new_support_request, null, false);

            ArrayList<String> data = getSpecialties();
            // The placeholder at index 0 shifts each real name by one. A specialty at position 2
            // in StaticDataManager's list appears at index 3, which is what indexOf returns.
            data.add(0, "Select Specialty");

            Spinner spinner = view.findViewById(R.id.specialty_spinner);
            ArrayAdapter<String> specialtyAdapter = new ArrayAdapter<String>(activity, R.layout.new_inquiry_dropdown, data);
            specialtyAdapter.setDropDownViewResource(R.layout.new_inquiry_dropdown_item);
            spinner.setAdapter(specialtyAdapter);
            // When no group has been opened, specialtyName is still its initial value and the
            // spinner stays on the placeholder.
            if (!specialtyName.equals(""))
                spinner.setSelection(data.indexOf(specialtyName));

            return new AlertDialog.Builder(activity, R.style.CustomAlertDialog)
                    .setTitle(activity.getString(R.string.create_new_inquiry))
                    .setView(view)
                    .setNegativeButton(android.R.string.cancel, null)
                    .setPositiveButton(android.R.string.ok, listener)
                    .create();
        }

        private ArrayList<String> getSpecialties() {
            List<Specialty> data = StaticDataManager.getInstance().getSpecialties(activity);
            ArrayList<String> specialties = new ArrayList<>();
            for (Specialty specialty : data) {
                specialties.add(specialty.getName());
            }
            return specialties;
        }


        private final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The spinner and text field are looked up through the dialog, because the
                // inflated view is only reachable from onCreateDialog.
                AlertDialog ad = (AlertDialog) dialog;


                final Spinner spSpeciality = ad.findViewById(R.id.specialty_spinner);
                final EditText etNewInquiry_Message = ad.findViewById(R.id.edit_message);

                final String uid = ProfileManager.getInstance(activity).getId();
                // The id is looked up before the checks. For the placeholder it is expected to
                // come back null, but the placeholder check runs first, so that case shows "Please
                // select a specialty".
                final String specialtyValue = getSpecialtyIdByName(spSpeciality.getSelectedItem().toString());
                final String messageValue = etNewInquiry_Message.getText().toString().trim();

                if (spSpeciality.getSelectedItem().toString().equals("Select Specialty")) {
                    Toast.makeText(activity, "Please select a specialty", Toast.LENGTH_LONG).show();
                } else if (specialtyValue == null) {
                    Toast.makeText(activity, "Specialty not found", Toast.LENGTH_LONG).show();
                } else {
                    final ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
                    // Sends the signed-in user's id, the specialty id as a string, and the trimmed
                    // message.
                    Call<SupportInquiryResponse> call = apiService.postSupportInquiry(uid, specialtyValue, messageValue);
                    call.enqueue(new Callback<SupportInquiryResponse>() {
                        @Override
                        public void onResponse(Call<SupportInquiryResponse> call, Response<SupportInquiryResponse> response) {
                            SupportInquiryResponse item = response.body();
                            if (item == null) {
                                onFailure(call, new IOException("HTTP " + response.code()));
                                return;
                            }
                            Log.d(TAG, "apiService.postSupportInquiry onResponse: " + item.toString());
                            AlertDialog.Builder dialog = new AlertDialog.Builder(activity, R.style.CustomAlertDialog);
                            dialog.setTitle(activity.getString(R.string.create_new_inquiry));
                            dialog.setMessage(item.message);
                            // Both closing the acknowledgement and tapping OK reload the current
                            // step, so the new question appears in the list.
                            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    activity.callAPIAsPerScreen();
                                }
                            });
                            dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    activity.callAPIAsPerScreen();
                                }
                            });
                            dialog.show();
                        }

                        @Override
                        public void onFailure(Call<SupportInquiryResponse> call, Throwable t) {
                            // On failure, only a toast is shown and nothing is reloaded.
                            Toast.makeText(activity, "Unable to fetch json: " + t.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        };

        private String getSpecialtyIdByName(final String name) {
            List<Specialty> data = StaticDataManager.getInstance().getSpecialties(activity);
            if (data == null) {
                return null;
            }

            for (Specialty specialty : data) {
                // Skips specialties with a null name and returns the matching id as a string, the
                // form postSupportInquiry takes. With no match, it returns null.
                if (specialty.getName() != null && specialty.getName().equals(name)) {
                    return Integer.toString(specialty.getId());
                }
            }
            return null;
        }
    }


    /**
     * setData must run before show. The id is the selected question's id, taken from
     * showingMessages at questionPos. It is kept in the arguments, as in NewInquiryDialogFragment.
     */
    public static class CommentMessageDialogFragment extends DialogFragment {
        private int ticketId;
        private SupportGroupsActivity activity;

        public void setData(SupportGroupsActivity activity, int ticketId) {
            Bundle arguments = new Bundle();
            // Stored under "articleId". onCreateDialog reads it back with the same key, so the two
            // must match.
            arguments.putInt("articleId", ticketId);
            setArguments(arguments);
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            activity = (SupportGroupsActivity) getActivity();
            // Read back here so a fragment rebuilt by the system still knows the question id.
            ticketId = getArguments().getInt("articleId");
            final View view = activity.getLayoutInflater().inflate(R.layout.dialog_add_comment, null, false);
            return new AlertDialog.Builder(activity, R.style.CustomAlertDialog)
                    .setTitle(activity.getString(R.string.new_comment))
                    .setView(view)
                    .setNegativeButton(android.R.string.cancel, null)
                    .setPositiveButton(android.R.string.ok, listener)
                    .create();
        }


        private final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AlertDialog ad = (AlertDialog) dialog;

                final EditText commentEditText = ad.findViewById(R.id.edit_text_comment);
                final String uid = ProfileManager.getInstance(activity).getId();
                final String messageText = commentEditText.getText().toString().trim();

                // Text that is empty after trimming is rejected with a toast and nothing is sent.
                if (messageText.isEmpty()) {
                    Toast.makeText(activity, "Text can't be empty", Toast.LENGTH_LONG).show();
                    return;
                }

                final ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
                // Posts the comment on the question id kept in the arguments, as the signed-in
                // user.
                Call<ReplyResponse> call = apiService.commentTicketMessage(ticketId, uid, messageText);
                call.enqueue(new Callback<ReplyResponse>() {
                    @Override
                    public void onResponse(Call<ReplyResponse> call, Response<ReplyResponse> response) {
                        ReplyResponse item = response.body();
                        if (item == null) {
                            onFailure(call, new IOException("HTTP " + response.code()));
                            return;
                        }
                        Log.d(TAG, "apiService.commentTicketMessage onResponse: " + item.toString());
                        AlertDialog.Builder dialog = new AlertDialog.Builder(activity, R.style.CustomAlertDialog);
                        dialog.setTitle(activity.getString(R.string.new_comment));
                        dialog.setMessage(item.message);
                        // Closing the acknowledgement either way reloads screen 3, so the new
                        // reply shows in the replies list.
                        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                activity.callAPIAsPerScreen();
                            }
                        });
                        dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                activity.callAPIAsPerScreen();
                            }
                        });
                        dialog.show();
                    }

                    @Override
                    public void onFailure(Call<ReplyResponse> call, Throwable t) {
                        // A failed post shows only this toast. The replies list is not reloaded.
                        Toast.makeText(activity, "Unable to fetch json: " + t.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
            }
        };
    }

}
