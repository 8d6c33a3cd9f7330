/*
 * Asks for an email address and requests a password reset from the server, keeping the dialog open
 * until the server reports success. The layout's own OK button checks that the field is not empty,
 * shows a progress dialog and enqueues the request with the action reset. The reply's message
 * appears in an alert that cannot be cancelled. The reset dialog closes only when that alert is
 * acknowledged after a successful reply, so a failed attempt can be retried with a corrected
 * address.
 */
package com.priravia.insight.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.priravia.insight.R;
import com.priravia.insight.model.auth.PasswordResponse;
import com.priravia.insight.network.ApiClient;
import com.priravia.insight.network.ApiInterface;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ResetPasswordDialog extends DialogFragment {

    private View view;
    private ProgressDialog progressDialog;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        view = inflater.inflate(R.layout.dialog_reset_password, null);

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getString(R.string.please_wait));

        Button ok = view.findViewById(R.id.ok);
        // The builder adds no buttons, so this button from the layout is the only way to submit.
        ok.setOnClickListener(listener);

        return new AlertDialog.Builder(getActivity(), R.style.CustomAlertDialog)
                .setTitle(getActivity().getString(R.string.reset_password_title))
                .setView(view)
                .create();
    }

    private final View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only emptiness is checked here; the address format is not.
            String error = checkData();

            if (error != null){
                new AlertDialog.Builder(getActivity(), R.style.CustomAlertDialog)
                        .setMessage(error)
                        .setPositiveButton(android.R.string.ok, null).show();
                return;
            }

            resetPassword();
        }
    };

    private String checkData(){
        EditText email = view.findViewById(R.id.your_email);

        if (email.getText().toString().isEmpty())
            return "Empty 'Email'";

        return null;
    }

    private void resetPassword(){
        EditText emailText = view.findViewById(R.id.your_email);
        String email = emailText.getText().toString();

        // Shown until a reply or failure arrives; both callbacks dismiss it before doing anything
        // else.
        progressDialog.show();
        ApiClient.getClient().
                create(ApiInterface.class).
                resetPassword("reset", email).
                enqueue(new Callback<PasswordResponse>() {
                    @Override
                    public void onResponse(Call<PasswordResponse> call, final Response<PasswordResponse> response) {
                        // A reply after the dialog has left its activity has no screen to show on.
                        if (!isAdded()) {
                            return;
                        }
                        progressDialog.dismiss();

                        final PasswordResponse body = response.body();
                        // An empty body, such as on an error status, goes to onFailure so the user
                        // sees the same toast and can retry.
                        if (body == null) {
                            onFailure(call, new IOException("HTTP " + response.code()));
                            return;
                        }
                        new AlertDialog.Builder(getActivity(), R.style.CustomAlertDialog)
                                .setMessage(body.message)
                                .setCancelable(false)
                                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // An unsuccessful reply keeps this dialog open with the
                                        // typed address.
                                        if (body.isSuccessfull())
                                            dismiss();
                                    }
                                })
                                .show();
                    }

                    @Override
                    public void onFailure(Call<PasswordResponse> call, Throwable t) {
                        if (!isAdded()) {
                            return;
                        }
                        progressDialog.dismiss();
                        Toast.makeText(getActivity(), "Unable to fetch json: " + t.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });

    }
}
