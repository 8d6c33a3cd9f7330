/*
 * Hosts the full-screen login and registration flow. initialize shows either a prompt to complete
 * practitioner registration, when the intent asks for it, or the login fragment. Fragments and
 * dialogs report back through the AuthAction methods next and cancel, which finish this activity
 * and then notify the AuthManager singleton of the outcome. Registration first shows a
 * patient/practitioner chooser. The choice is stored as the boolean "userType" in the "appShared"
 * preferences, and only then is the register fragment swapped in.
 */
package com.priravia.insight.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priravia.insight.R;
import com.priravia.insight.dialog.AuthDialog;
import com.priravia.insight.dialog.PractitionerDetailsDialog;
import com.priravia.insight.fragment.auth.AuthAction;
import com.priravia.insight.fragment.auth.LoginFragment;
import com.priravia.insight.fragment.auth.RegisterFragment;
import com.priravia.insight.manager.AuthManager;

public class AuthActivity extends BaseActivity implements AuthAction {

    /**
     * Intent extra read by isCompleteDialogRequested; when it is true, the practitioner-completion
     * prompt replaces the login screen.
     */
    public static final String EXTRA_SHOW_COMPLETE_DIALOG = "show_complete_dialog";
    private AlertDialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, and BaseActivity.onCreate
        // calls setContentView, so these calls precede super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onBackButtonPressed() {
        // Back closes this activity and those beneath it in the task with the same affinity,
        // instead of using BaseActivity's return-to-home logic.
        finishAffinity();
    }

    @Override
    protected int getViewId() {
        return R.layout.activity_auth;
    }

    @Override
    protected void initialize(Bundle savedInstanceState) {
        setToolbarImage(R.drawable.logo);
        RelativeLayout parent = findViewById(R.id.base_content);
        // Makes the base content area fill the screen, so the auth fragments get the full height.
        parent.setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ((TextView) findViewById(R.id.tvTitleBar)).setText("");

        if (isCompleteDialogRequested()) {
            showCompletePractitionerDialog();
        } else {
            showLogin();
        }
    }

    @Override
    public void next(Source src) {
        // Each success path finishes first and then notifies AuthManager. Completing practitioner
        // details counts as a finished registration, while BackPressed is not a valid success
        // source and throws.
        switch (src) {
            case Login:
                finish();
                AuthManager.getInstance().loginFinished();
                break;
            case Register:
                finish();
                AuthManager.getInstance().registerFinished();
                break;
            case CompletePractitioner:
                finish();
                AuthManager.getInstance().registerFinished();
                break;
            case BackPressed:
                throw new IllegalStateException();
            default:
                throw new IllegalStateException();
        }
    }

    @Override
    public void cancel(Source src) {
        switch (src) {
            case Login:
                finish();
                AuthManager.getInstance().onAuthCancel();
                break;
            case Register:
                finish();
                AuthManager.getInstance().onAuthCancel();
                break;
            case CompletePractitioner:
                finish();
                AuthManager.getInstance().registerFinished();
                break;
            case BackPressed:
                finish();
                AuthManager.getInstance().onAuthCancel();
                break;
            default:
                throw new IllegalStateException();
        }
    }

    private void showRegister() {
        ((TextView) findViewById(R.id.tvTitleBar)).setText(getString(R.string.auth_activity_sign_up));
        // Inflated without a parent, so the layout's own root size is ignored; the dialog size is
        // set explicitly below.
        View rootView = LayoutInflater.from(this).inflate(R.layout.user_type_chooser_dialog, null);
        rootView.findViewById(R.id.patient_radio_button).setOnClickListener(onRadioChooseListener);
        rootView.findViewById(R.id.practitioner_radio_button).setOnClickListener(onRadioChooseListener);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setView(rootView);
        alertDialog = dialogBuilder.create();
        alertDialog.setCanceledOnTouchOutside(true);
        // A transparent window background lets the chooser layout's own background show without
        // the default dialog frame.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        alertDialog.show();

        // The size is applied after show(), because the dialog window's layout is reset when it is
        // shown. For example, on a 1080x1920 screen the window becomes 864 by 384 pixels.
        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.80);
        int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.2);
        alertDialog.getWindow().setLayout(width, height);
    }

    private void showLogin() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Replacing by container id swaps out whatever fragment is currently shown, such as the
        // register fragment.
        fragmentTransaction.replace(R.id.fragment_content, new LoginFragment(), "fragment_content");
        fragmentTransaction.commit();
    }

    private void showAuthDialog() {
        AuthDialog authDialog = new AuthDialog();
        authDialog.setData(authDialogListener);
        authDialog.show(getSupportFragmentManager(), "auth_dialog");
    }


    private View.OnClickListener onRadioChooseListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            alertDialog.dismiss();
            Object selectedUserType = v.getTag();
            // Both radio buttons must carry a tag. Any tag other than "patient" counts as a
            // practitioner.
            boolean isPractitioner = !selectedUserType.equals("patient");
            // apply() updates the in-memory preferences at once, so RegisterFragment sees the new
            // value even though the disk write is asynchronous.
            getSharedPreferences("appShared", Context.MODE_PRIVATE).edit().putBoolean("userType", isPractitioner).apply();
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.fragment_content, new RegisterFragment(), "fragment_content");
            fragmentTransaction.commit();
        }
    };

    private final AuthDialog.OnFinishDialog authDialogListener = new AuthDialog.OnFinishDialog() {
        @Override
        public void onFinish(AuthDialog.State state) {
            switch (state) {
                case Cancel:
                    // Dismissing the auth dialog is handled exactly like a back press: the
                    // activity finishes and onAuthCancel is reported.
                    cancel(Source.BackPressed);
                    break;
                case Register:
                    showRegister();
                    break;
                case Login:
                    showLogin();
                    break;
                default:
                    throw new IllegalStateException("Unknown auth state");
            }
        }
    };

    private void showCompletePractitionerDialog() {
        ((TextView) findViewById(R.id.tvTitleBar)).setText(getString(R.string.auth_activity_complete_register));
        // Back, an outside tap and the negative button all route to cancel(CompletePractitioner).
        // The positive button opens the details dialog, passing this activity as its AuthAction so
        // the dialog can call next or cancel.
        new android.support.v7.app.AlertDialog.Builder(this, R.style.CustomAlertDialog_Dark)
                .setMessage(getString(R.string.registration_practitioner))
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        cancel(Source.CompletePractitioner);
                    }
                }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        cancel(Source.CompletePractitioner);
                    }
                }).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        PractitionerDetailsDialog practitionerDetailsDialog = new PractitionerDetailsDialog();
                        practitionerDetailsDialog.setData(AuthActivity.this);
                        practitionerDetailsDialog.show(getSupportFragmentManager(), "practitioner_dialog");
                    }
                }).show();
    }

    /**
     * Returns false when there is no intent or no extras; otherwise it returns the extra's value,
     * which defaults to false.
     */
    private boolean isCompleteDialogRequested() {
        Intent intent = getIntent();
        if(intent == null) {
            return false;
        }
        Bundle b = intent.getExtras();
        if(b == null) {
            return false;
        }
        return b.getBoolean(EXTRA_SHOW_COMPLETE_DIALOG, false);
    }

}
