/*
 * Shows a login form, checks both fields locally, then sends the credentials through Retrofit. On
 * a successful reply it stores the returned profile and tells the host through
 * AuthAction.next(Login). The host activity must implement AuthAction, because onAttach casts the
 * context to it. A progress dialog covers the network call, and replies that arrive after the
 * fragment is detached are dropped. The sign-up link opens a user-type chooser; its choice is
 * saved to shared preferences before RegisterFragment replaces this screen.
 */
package com.priravia.insight.fragment.auth;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.priravia.insight.R;
import com.priravia.insight.dialog.ResetPasswordDialog;
import com.priravia.insight.helper.InsightFirebaseInstanceIDService;
import com.priravia.insight.manager.ProfileManager;
import com.priravia.insight.model.auth.LoginResponse;
import com.priravia.insight.network.ApiClient;
import com.priravia.insight.network.ApiInterface;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginFragment extends Fragment {

    /**
     * Chooser dialog built by showRegister and dismissed by onRadioChooseListener; it is null
     * until showRegister has run once.
     */
    android.app.AlertDialog alertDialog;
    private View view;
    private AuthAction authListener;
    private ProgressDialog progressDialog;

    /**
     * Sign-in handler: if checkData reports an error, that message is shown in a dialog and no
     * request is sent.
     */
    private final View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String errorText = checkData();

            if (errorText != null) {
                new AlertDialog.Builder(getActivity(), R.style.CustomAlertDialog)
                        .setMessage(errorText).setPositiveButton(android.R.string.ok, null)
                        .setCancelable(true).show();
            } else {
                login();
            }
        }
    };

    private final View.OnClickListener forgotListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            new ResetPasswordDialog().show(getFragmentManager(), "reset_dialog");
        }
    };

    private final View.OnClickListener registerListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            showRegister();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is kept in a field so checkData and login can find the input fields later; with
        // no parent given, the layout root's own layout parameters are not applied.
        view = inflater.inflate(R.layout.login_content2, null);

        // Created once per view and reused for every login attempt.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getString(R.string.please_wait));

        Button signInMb = view.findViewById(R.id.login_sign_in_button);
        signInMb.setOnClickListener(listener);

        TextView signUpTv = view.findViewById(R.id.login_sign_up);
        signUpTv.setOnClickListener(registerListener);

        TextView forgotPassTv = view.findViewById(R.id.login_password_forgot);
        forgotPassTv.setOnClickListener(forgotListener);

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the hosting activity does not implement AuthAction.
        authListener = (AuthAction)context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        authListener = null;
    }

    /**
     * Returns the first problem found, checking the username before the password; null means both
     * fields have text.
     */
    private String checkData() {
        EditText usernameET = view.findViewById(R.id.username_input_field);
        EditText passwordET = view.findViewById(R.id.password_input_field);

        if (usernameET.getText().toString().isEmpty()) {
            return "Empty 'Username'";
        }

        if (passwordET.getText().toString().isEmpty()) {
            return "Empty 'Password'";
        }

        return null;
    }

    private void login() {
        String username = ((EditText)view.findViewById(R.id.username_input_field)).getText().toString().trim();
        // Only the username is trimmed; the password is sent exactly as typed, surrounding spaces
        // included.
        String password = ((EditText)view.findViewById(R.id.password_input_field)).getText().toString();

        progressDialog.show();
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<LoginResponse> call = apiService.login(username, password);

        call.enqueue(new Callback<LoginResponse>() {

            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                // A reply after the fragment has left its activity has no screen to show on.
                if (!isAdded()) {
                    return;
                }
                progressDialog.dismiss();

                // Retrofit gives a null body for a non-2xx reply; it is reported as a failed call.
                final LoginResponse logRes = response.body();
                // Runs for every reply that reaches here, including ones with no body, because it
                // comes before the body check.
                InsightFirebaseInstanceIDService.sendTokenIfNeed(getActivity(), 1);
                if (logRes == null) {
                    // Sends a non-2xx reply down the failure path; for example, a 401 reply shows
                    // the toast "Unable to fetch json: HTTP 401".
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }

                // The dialog appears for both good and rejected logins, and because it cannot be
                // cancelled, its button is the only way to reach computeResponse.
                new AlertDialog.Builder(getActivity(), R.style.SupportRequestDialog)
                    .setMessage(getDialogMessage(logRes)).setCancelable(false)
                    .setPositiveButton(R.string.keepgoing, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            computeResponse(logRes);
                        }
                    }).show();

            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                if (!isAdded()) {
                    return;
                }
                progressDialog.dismiss();
                // Covers both network errors and the non-2xx replies passed in from onResponse.
                Toast.makeText(getActivity(), "Unable to fetch json: " + t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Shared by both radio buttons: a tag of "patient" stores false, and any other tag stores
     * true.
     */
    private View.OnClickListener onRadioChooseListener = new View.OnClickListener() {
        @Override
        public void onClick(View radioButton) {
            alertDialog.dismiss();
            // true for a practitioner, false for a patient
            boolean userType = !radioButton.getTag().equals("patient");
            // The type is saved before RegisterFragment opens.
            getContext().getSharedPreferences("appShared", Context.MODE_PRIVATE)
                    .edit().putBoolean("userType", userType).apply();

            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            // The transaction is not added to the back stack, so pressing back does not return to
            // the login screen.
            fragmentTransaction.replace(R.id.fragment_content, new RegisterFragment(), "fragment_content");
            fragmentTransaction.commit();
        }
    };

    private void showRegister() {

        View alertLayout = LayoutInflater.from(getContext()).inflate(R.layout.user_type_chooser_dialog, null);

        alertLayout.findViewById(R.id.patient_radio_button).setOnClickListener(onRadioChooseListener);
        alertLayout.findViewById(R.id.practitioner_radio_button).setOnClickListener(onRadioChooseListener);

        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getContext());
        builder.setView(alertLayout);
        alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(true);
        // A transparent window background lets only the inflated layout's own drawing show.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();

        // The size is set after show() and is taken from the screen: on a 1080x1920 display the
        // chooser is 864 by 384 pixels.
        float screenWidth = getResources().getDisplayMetrics().widthPixels;
        int dialogWindowWidth = (int) (screenWidth * 0.8);
        int dialogWindowHeight = (int) (getResources().getDisplayMetrics().heightPixels * 0.2);

        alertDialog.getWindow().setLayout(dialogWindowWidth, dialogWindowHeight);
    }

    /**
     * Failed logins, and replies without details, return silently because the dialog has already
     * shown the server message. The profile is flagged authorized before it is stored.
     */
    private void computeResponse(LoginResponse response) {

        if (!response.isSuccessfull() || response.details == null) {
            return;
        }

        response.details.authorized = true;
        ProfileManager.getInstance(getActivity()).updateCurrent(response.details);
        // Called only after the profile has been stored, so the host already sees the updated
        // current profile.
        authListener.next(AuthAction.Source.Login);
    }

    /**
     * Returns a greeting with the first name only when the login succeeded and details are
     * present; otherwise it returns the server's message, which may be null.
     */
    private String getDialogMessage(LoginResponse response) {

        if (response == null) {
            // onResponse never passes null, since it returns early when the body is null.
            throw new NullPointerException("Response is null");
        }

        return response.isSuccessfull() && response.details != null
                ? "Hi " + response.details.firstName + "!" + "   Welcome to Portal"
                : response.message;
    }
}
