/*
 * Contact form that sends a message through the API and offers phone, email and privacy-policy
 * shortcuts. The send handler reads every field and refuses to send until the privacy checkbox is
 * ticked. It then posts the message asynchronously with Retrofit and shows the server's reply text
 * in a dialog, or a toast when the call fails or returns no body. The phone and email rows build
 * intents from the text currently shown on screen, and the terms link opens PrivacyDialog.
 */
package com.priravia.insight.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.priravia.insight.R;
import com.priravia.insight.dialog.PrivacyDialog;
import com.priravia.insight.helper.Tools;
import com.priravia.insight.manager.ProfileManager;
import com.priravia.insight.model.SendMessageResponse;
import com.priravia.insight.network.ApiClient;
import com.priravia.insight.network.ApiInterface;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ContactUsActivity extends BaseActivity {

    private EditText nameView;
    private EditText emailView;
    private Spinner categoriesView;
    private EditText subjectView;
    private EditText messageView;

    @Override
    protected void initialize(Bundle savedInstanceState) {
        // Sets the toolbar title and text colour before the views are looked up.
        setVisualStyle();

        nameView = findViewById(R.id.name_view);
        emailView = findViewById(R.id.email_view);
        categoriesView = findViewById(R.id.categories_view);
        subjectView = findViewById(R.id.subject_view);
        messageView = findViewById(R.id.message_view);

        Button sendButton = findViewById(R.id.send_button);
        sendButton.setOnClickListener(sendListener);

        findViewById(R.id.phone_layout).setOnClickListener(phoneListener);

        findViewById(R.id.email_layout).setOnClickListener(emailListener);

        // Spinner entries come from a string-array resource, which is why getSelectedItem can be
        // cast to String when sending.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.contact_us_categories, R.layout.contact_us_dropdown_item);
        categoriesView.setAdapter(adapter);

        TextView privacyText = findViewById(R.id.contact_us_terms_link);
        privacyText.setOnClickListener(termsLinkListener);
    }

    private void setVisualStyle() {
        setToolbarTitle(getString(R.string.get_in_touch_title));
        setToolbarTextColor(getResources().getColor(R.color.pearl));
    }

    @Override
    protected int getViewId() {
        return R.layout.contact_us_content;
    }

    private final View.OnClickListener sendListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The logged-in profile id is sent with the message alongside the typed fields.
            String userId = ProfileManager.getInstance(ContactUsActivity.this).getId();
            String name = nameView.getText().toString();
            String email = emailView.getText().toString();
            String category = (String) categoriesView.getSelectedItem();
            String subject = subjectView.getText().toString();
            String message = messageView.getText().toString();

            // The checkbox is checked before any network work. If it is unticked, an alert is
            // shown and nothing is sent.
            CheckBox privacyAgreementCheckBox = findViewById(R.id.contact_us_checkbox);
            if (!privacyAgreementCheckBox.isChecked()) {
                new AlertDialog.Builder(ContactUsActivity.this, R.style.CustomAlertDialog)
                        .setMessage(getString(R.string.terms_error))
                        .setPositiveButton(android.R.string.ok, null)
                        .show();
                return;
            }

            ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
            Call<SendMessageResponse> call = apiService.sendMessage(userId, name, email, category, subject, message, 1);

            // enqueue runs the request off the main thread, and Retrofit on Android delivers these
            // callbacks back on the main thread, so the dialogs can be shown directly.
            call.enqueue(new Callback<SendMessageResponse>() {
                @Override
                public void onResponse(Call<SendMessageResponse> call, Response<SendMessageResponse> response) {
                    SendMessageResponse sendMessageResponse = response.body();
                    // A missing body, such as on a non-2xx status, is routed to onFailure. For
                    // example, a 500 reply ends as a toast reading "Unable to fetch json: HTTP
                    // 500".
                    if (sendMessageResponse == null) {
                        onFailure(call, new IOException("HTTP " + response.code()));
                        return;
                    }

                    // Shows the server's own message text, whatever it reports.
                    new AlertDialog.Builder(ContactUsActivity.this, R.style.CustomAlertDialog)
                            .setMessage(sendMessageResponse.message)
                            .setPositiveButton(android.R.string.ok, null)
                            .show();
                }

                @Override
                public void onFailure(Call<SendMessageResponse> call, Throwable t) {
                    Toast.makeText(ContactUsActivity.this, "Unable to fetch json: "+t.getMessage(), Toast.LENGTH_LONG).show();
                }
            });
        }
    };

    private final View.OnClickListener phoneListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Dials the number shown in the layout, so changing that displayed text changes the
            // number called.
            String phoneNumber = ((TextView) findViewById(R.id.contact_us_phone)).getText().toString();

            Intent intent = Tools.createPhoneIntent(phoneNumber);
            startActivity(intent);
        }
    };

    private final View.OnClickListener emailListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String email = ((TextView) findViewById(R.id.contact_us_email)).getText().toString();
            // Opens a mail draft to the shown address with an empty subject, offered through a
            // chooser so the user picks the mail app.
            Intent intent = Tools.createMailIntent(ContactUsActivity.this, email, "");

            startActivity(Intent.createChooser(intent, "Send Email"));
        }
    };

    private final View.OnClickListener termsLinkListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The dialog is shown through the support fragment manager under the tag
            // "privacy_dialog".
            PrivacyDialog dialog = new PrivacyDialog();
            dialog.show(getSupportFragmentManager(), "privacy_dialog");
        }
    };

}
