/*
 * Collects an email, the old password and a confirmed new password, checks them locally, then
 * sends an asynchronous change-password request and shows the server's message. The OK button is a
 * view in the inflated layout, so a click runs checkData and either shows the first problem found
 * or calls changePassword, while the dialog stays open. A progress dialog covers the request. Both
 * callbacks return early once the fragment is detached, and the dialog closes only after the user
 * acknowledges a successful reply.
 */
package com.priravia.insight.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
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

public class ChangePasswordDialog extends DialogFragment {

    /**
     * Kept so checkData and changePassword can read the input fields; both depend on
     * onCreateDialog having inflated the layout first.
     */
    private View view;

    private ProgressDialog progressDialog;

    private final View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // A non-null result is the message of the first failed check; null means every check
            // passed.
            String check = checkData();

            if(check!=null){

                new AlertDialog.Builder(getActivity(), R.style.CustomAlertDialog)
                        .setMessage(check)
                        .setPositiveButton(android.R.string.ok, null)
                        .show();
            }
            else
                changePassword();
        }
    };

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        view = getActivity().getLayoutInflater().inflate(R.layout.dialog_change_password, null);

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getString(R.string.please_wait));

        Button ok = view.findViewById(R.id.ok);
        ok.setOnClickListener(listener);

        return new AlertDialog.Builder(getActivity(), R.style.CustomAlertDialog)
                .setTitle(getActivity().getString(R.string.change_password_title))
                .setView(view)
                .create();
    }

    /**
     * Checks run in order and stop at the first failure: email, old password and new password must
     * be non-empty, and the confirmation must equal the new password exactly. For example, new
     * "abc" with confirmation "abc " fails the last check, because nothing is trimmed.
     */
    private String checkData(){

        EditText et_your_email = view.findViewById(R.id.your_email);
        EditText et_old_password = view.findViewById(R.id.old_password);
        EditText et_password = view.findViewById(R.id.password);
        EditText et_confirm_password = view.findViewById(R.id.confirm_password);

        if(et_your_email.getText().toString().isEmpty()){

            return "Empty 'Email'";
        }
        else
        if(et_old_password.getText().toString().isEmpty()){

            return "Empty 'Old Password'";
        }
        else
        if(et_password.getText().toString().isEmpty()){

            return "Empty 'New Password'";
        }
        else
        if(!et_confirm_password.getText().toString().equals(et_password.getText().toString())){

            return "Password and Confirm Password don't match";
        }
        return null;
    }

    private void changePassword() {

        String email = ((EditText) view.findViewById(R.id.your_email)).getText().toString();
        String old_password = ((EditText) view.findViewById(R.id.old_password)).getText().toString();
        String password = ((EditText) view.findViewById(R.id.password)).getText().toString();

        progressDialog.show();

        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);

        // The first argument is passed as the action for the request. enqueue returns at once, and
        // the result arrives later in one of the two callbacks below.
        Call<PasswordResponse> call = apiService.changePassword("update", email, old_password, password);

        call.enqueue(new Callback<PasswordResponse>() {

            @Override
            public void onResponse(Call<PasswordResponse> call, Response<PasswordResponse> response) {
                // A reply after the dialog has left its activity has no screen to show on.
                if (!isAdded()) {
                    return;
                }

                progressDialog.dismiss();

                final PasswordResponse passwordResponse = response.body();
                // A null body, as when the server answers with an error status, is reported
                // through onFailure with the status code, e.g. "HTTP 500".
                if (passwordResponse == null) {
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }

                new AlertDialog.Builder(getActivity(), R.style.CustomAlertDialog)
                        .setMessage(passwordResponse.message)
                        .setCancelable(false)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // Only a successful reply closes the change-password dialog, so
                                // after a failure the user can correct the fields and try again.
                                if(passwordResponse.isSuccessfull())
                                    dismiss();
                            }
                        }).show();
            }

            @Override
            public void onFailure(Call<PasswordResponse> call, Throwable t) {
                if (!isAdded()) {
                    return;
                }

                // On a network or parsing failure, or an error status, the dialog stays open and
                // only a toast is shown.
                progressDialog.dismiss();

                Toast.makeText(getActivity(), "Unable to fetch json: "+t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }
}
