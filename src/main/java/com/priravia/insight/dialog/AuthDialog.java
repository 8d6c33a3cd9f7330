/*
 * Shows a dialog that offers register, login or cancel, and reports the choice once through an
 * OnFinishDialog callback. The host sets the callback with setData before showing the dialog. Each
 * button then closes the dialog and passes the matching State, or does nothing more when no
 * callback is set.
 */
package com.priravia.insight.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;

import com.priravia.insight.R;

public class AuthDialog extends DialogFragment {

    /**
     * Held only in this field and not in any saved state, so it stays null unless setData runs on
     * this instance.
     */
    private AuthDialog.OnFinishDialog callback;

    public enum State{
        Cancel,
        Register,
        Login;
    }

    private final View.OnClickListener registerClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // These buttons live in the inflated layout, not in the AlertDialog's button bar, so
            // they must close the dialog themselves.
            dismiss();

            if(callback!=null)
                callback.onFinish(State.Register);
        }
    };

    private final View.OnClickListener loginClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            dismiss();

            if(callback!=null)
                callback.onFinish(State.Login);
        }
    };

    public void setData(AuthDialog.OnFinishDialog c) {

        callback = c;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_register, null);

        Button btnRegister = view.findViewById(R.id.register_button);
        btnRegister.setOnClickListener(registerClick);

        Button btnLogin = view.findViewById(R.id.login_button);
        btnLogin.setOnClickListener(loginClick);

        // Together with the builder's setCancelable(false), this stops back presses and outside
        // taps from closing the dialog, so the three buttons are the only exits.
        setCancelable(false);

        return new AlertDialog.Builder(getActivity(), R.style.CustomAlertDialog_Dark)
                .setTitle(getActivity().getString(R.string.auth_dialog_title))
                .setView(view)
                .setIcon(R.mipmap.ic_launcher)
                .setCancelable(false)
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The builder's negative button closes the dialog on its own, so only the
                        // callback is needed here.
                        if(callback!=null)
                            callback.onFinish(State.Cancel);
                    }
                })
                .create();
    }

    public interface OnFinishDialog {

        void onFinish(State state);
    }
}
