/*
 * Drives a paged survey. WellnessSurveyModel supplies the page sequence, and each step shows one
 * page's fragment in the container. The step equal to the page count shows the review instead. The
 * model calls back through onPageDataChanged and onPageTreeChanged, which refresh the cached page
 * list and the button state, and page fragments reach their Page through onGetPage. Next advances
 * until the review, where it sends the selected answer ids of each page and closes the screen on
 * success.
 */
package com.priravia.insight.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priravia.insight.R;
import com.priravia.insight.manager.ProfileManager;
import com.priravia.insight.model.SendQuestionsResponse;
import com.priravia.insight.model.survey.SurveyData;
import com.priravia.insight.model.wizard.ModelCallbacks;
import com.priravia.insight.model.wizard.Page;
import com.priravia.insight.model.wizard.ReviewItem;
import com.priravia.insight.model.wizard.WellnessSurveyModel;
import com.priravia.insight.network.ApiClient;
import com.priravia.insight.network.ApiInterface;
import com.priravia.insight.ui.PageFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Walks through the wellness survey one page at a time, shows a review of the answers after the
 * last page and sends them for the facility given under EXTRA_FACILITY_ID_KEY.
 */
public class WizardActivity extends BaseActivity implements ModelCallbacks, PageFragment.Callbacks {

    /**
     * Read in submit with a default of 0 when the intent carries no facility id.
     */
    public static final String EXTRA_FACILITY_ID_KEY = "extra_facility_id_key";

    private WellnessSurveyModel model;
    /**
     * Cached from the model and refetched in onPageTreeChanged, so that step always indexes the
     * current sequence.
     */
    private List<Page> pages;
    /**
     * Index into pages; pages.size() is the review.
     */
    private int step;
    private Button prevButton;
    private Button nextButton;

    @Override
    protected int getViewId() {
        return R.layout.wizard_content;
    }

    @Override
    protected void initialize(Bundle savedInstanceState) {
        TextView tvTitleBar = findViewById(R.id.tvTitleBar);
        tvTitleBar.setText("Wellness Survey");
        setToolbarImage(R.drawable.logo);

        // The model is built from the intent and the listener is set before the first showStep, so
        // changes to a page update the buttons from the start.
        model = new WellnessSurveyModel(this, getIntent());
        model.setListener(this);
        pages = model.getCurrentPageSequence();

        prevButton = findViewById(R.id.wizard_prev);
        nextButton = findViewById(R.id.wizard_next);
        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reached only with step > 0, because updateButtons disables Prev on the first
                // page.
                showStep(step - 1);
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Below pages.size() the button moves one step; on the review, where step ==
                // pages.size(), the same button submits.
                if (step < pages.size()) {
                    showStep(step + 1);
                } else {
                    submit();
                }
            }
        });
        // step starts at 0, so the first page is shown; with an empty sequence, 0 equals
        // pages.size() and the review appears at once.
        showStep(step);
    }

    @Override
    public Page onGetPage(String key) {
        return model.findByKey(key);
    }

    @Override
    public void onPageDataChanged(Page page) {
        updateButtons();
    }

    @Override
    public void onPageTreeChanged() {
        // The model reports a new sequence, so the list is refetched before the buttons are
        // updated; step itself keeps its value.
        pages = model.getCurrentPageSequence();
        updateButtons();
    }

    private void showStep(int newStep) {
        step = newStep;
        // Example: with 4 pages, steps 0 to 3 show pages and step 4 shows the review.
        boolean review = step == pages.size();
        findViewById(R.id.wizard_page_container).setVisibility(review ? View.GONE : View.VISIBLE);
        findViewById(R.id.wizard_review).setVisibility(review ? View.VISIBLE : View.GONE);
        if (review) {
            showReview();
        } else {
            // replace removes the previous page's fragment, so only one page sits in the
            // container.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.wizard_page_container, pages.get(step).createFragment())
                    .commit();
        }
        updateButtons();
    }

    /**
     * Next is enabled on a required page only once it is completed, and becomes Submit on the
     * review.
     */
    private void updateButtons() {
        prevButton.setEnabled(step > 0);
        if (step == pages.size()) {
            nextButton.setText("Submit");
            nextButton.setEnabled(true);
        } else {
            Page page = pages.get(step);
            nextButton.setText("Next");
            nextButton.setEnabled(!page.isRequired() || page.isCompleted());
        }
    }

    /**
     * One row per review item, by weight.
     */
    private void showReview() {
        ArrayList<ReviewItem> items = new ArrayList<>();
        for (Page page : pages) {
            // Each page appends its own items to the shared list.
            page.getReviewItems(items);
        }
        // Collections.sort is stable, so items with equal weights keep their page order.
        Collections.sort(items, new Comparator<ReviewItem>() {
            @Override
            public int compare(ReviewItem a, ReviewItem b) {
                return Integer.compare(a.getWeight(), b.getWeight());
            }
        });

        LinearLayout rows = findViewById(R.id.wizard_review_rows);
        // Cleared first so that reopening the review does not add the rows twice.
        rows.removeAllViews();
        for (ReviewItem item : items) {
            View row = getLayoutInflater().inflate(R.layout.wizard_review_row, rows, false);
            ((TextView) row.findViewById(R.id.review_title)).setText(item.getTitle());
            ((TextView) row.findViewById(R.id.review_value)).setText(item.getDisplayValue());
            rows.addView(row);
        }
    }

    /**
     * Sends the chosen answer ids of every page; the server message is shown and a success (1)
     * closes the wizard.
     */
    private void submit() {
        SurveyData data = new SurveyData();
        for (Page page : pages) {
            // One entry per page of the current sequence, keyed by the page id.
            data.addData(page.getId(), page.getSelectedIds());
        }
        String userId = ProfileManager.getInstance(this).getId();
        int facilityId = getIntent().getIntExtra(EXTRA_FACILITY_ID_KEY, 0);

        // Disabled while the request runs so that repeated taps send nothing twice; every outcome
        // below enables it again, except success, which finishes.
        nextButton.setEnabled(false);
        ApiInterface api = ApiClient.getClient().create(ApiInterface.class);
        Call<SendQuestionsResponse> call = api.sendQuestions(userId, facilityId, data.toJson());
        call.enqueue(new Callback<SendQuestionsResponse>() {
            @Override
            public void onResponse(Call<SendQuestionsResponse> call, Response<SendQuestionsResponse> response) {
                SendQuestionsResponse result = response.body();
                // A response without a body, as Retrofit gives for an HTTP error, is handled like
                // a network failure.
                if (result == null) {
                    onFailure(call, null);
                    return;
                }
                Toast.makeText(WizardActivity.this, result.message, Toast.LENGTH_LONG).show();
                if (result.success == 1) {
                    finish();
                } else {
                    nextButton.setEnabled(true);
                }
            }

            @Override
            public void onFailure(Call<SendQuestionsResponse> call, Throwable t) {
                Toast.makeText(WizardActivity.this, "Could not send the answers", Toast.LENGTH_LONG).show();
                nextButton.setEnabled(true);
            }
        });
    }
}
