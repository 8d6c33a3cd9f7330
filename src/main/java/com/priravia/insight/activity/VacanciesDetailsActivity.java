/*
 * Shows one job vacancy, rebuilt from the JSON extra that VacanciesActivity writes under
 * EXTRA_JOBS_KEY. It fills the title, text, facility name, contact rows, numbered qualification
 * rows and image. Email and phone buttons appear only when the job has that contact detail. The
 * login-back target is VacanciesActivity.
 */
package com.priravia.insight.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.priravia.insight.R;
import com.priravia.insight.helper.Tools;
import com.priravia.insight.model.vacancies.Job;
import com.priravia.insight.model.vacancies.Qualifications;

import java.util.List;

public class VacanciesDetailsActivity extends BaseActivity{

    /**
     * This key must match the one VacanciesActivity uses in putExtra.
     */
    public static final String EXTRA_JOBS_KEY = "jobs_key";
    /**
     * Set in initialize before either click listener can run. Both listeners read it.
     */
    private Job job;
    private ImageView image;
    private LinearLayout qualificationsLayout;

    private final View.OnClickListener emailListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent i = Tools.createMailIntent(VacanciesDetailsActivity.this, job.getFacilityEmail(), "Booking Request");
            startActivity(i);
        }
    };

    private final View.OnClickListener phoneListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent i = Tools.createPhoneIntent(job.getFacilityPhone());
            startActivity(i);
        }
    };

    @Override
    protected int getViewId() {
        return R.layout.vacancy_details_content;
    }

    @Override
    protected void initialize(Bundle savedInstanceState) {
        TextView tvTitleBar = findViewById(R.id.tvTitleBar);
        tvTitleBar.setText(getString(R.string.vacancy_details));
        setToolbarImage(R.drawable.logo);

        Bundle bundle = getIntent().getExtras();
        String jobString = bundle.getString(VacanciesDetailsActivity.EXTRA_JOBS_KEY);
        Gson gson = new Gson();
        // The same Gson mapping that wrote the extra is used here to read it back into a Job.
        job = gson.fromJson(jobString, Job.class);

        ((TextView) findViewById(R.id.vacancy_title)).setText(Tools.capitalizeFirstChar(job.getTitle()));
        ((TextView) findViewById(R.id.vacancy_text)).setText(job.getText());
        findViewById(R.id.book_by_email).setOnClickListener(emailListener);
        findViewById(R.id.book_by_phone).setOnClickListener(phoneListener);
        ((TextView) findViewById(R.id.facility_data)).setText(Tools.capitalizeFirstChar(job.getFacilityName()));
        // Each contact row hides its button when the value is null or empty.
        setDataOrHide(R.id.phone_data, R.id.book_by_phone, job.getFacilityPhone());
        setDataOrHide(R.id.email_data, R.id.book_by_email, job.getFacilityEmail());

        image = findViewById(R.id.vacancy_image);
        qualificationsLayout = findViewById(R.id.qualifications);
        // A null qualification list adds no rows.
        if(job.getQualifications() != null) {
            List<Qualifications> q = job.getQualifications();
            for (int i = 0; i < q.size(); i++) {
                // Numbering starts at 1 for the first qualification.
                addRow(i + 1, q.get(i).getQualification());
            }
        }
        applyPicture(job);
    }

    @Override
    protected Class<? extends Activity> getLoginBackActivity() {
        return VacanciesActivity.class;
    }

    /**
     * A non-empty URL is loaded by Glide with a half-size thumbnail first and a cross-fade, cached
     * on disk. Any colour filter is cleared so the photo shows as loaded. Otherwise the circle
     * drawable is shown.
     */
    private void applyPicture(Job job) {
        if (!TextUtils.isEmpty(job.getImage())) {
            Glide.with(this).load(job.getImage())
                    .thumbnail(0.5f)
                    .crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(image);
            image.setColorFilter(null);
        } else {
            image.setImageResource(R.drawable.bg_circle);
        }
    }

    private void addRow(int number, String qualification) {
        // Null or empty qualifications add no row.
        if(qualification == null || qualification.isEmpty()) return;
        RelativeLayout relativeLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.vacancy_details_row_item, null);
        ((TextView) relativeLayout.findViewById(R.id.qualification_text)).setText(qualification);
        qualificationsLayout.addView(relativeLayout);
    }

    /**
     * The text view is filled only when data is present. When data is missing, only the button is
     * hidden, and the text view keeps its layout content.
     */
    private void setDataOrHide(int textViewId, int buttonId, String data) {
        TextView textView = findViewById(textViewId);
        Button button = findViewById(buttonId);
        if(data != null && !data.isEmpty()) {
            button.setVisibility(View.VISIBLE);
            textView.setText(data);
        } else {
            button.setVisibility(View.GONE);
        }
    }
}
