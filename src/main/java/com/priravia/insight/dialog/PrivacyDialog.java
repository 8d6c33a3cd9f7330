/*
 * Shows the privacy policy in a dialog by reading the raw privacy_html resource as a string,
 * rendering it into the layout's text view, and offering an OK button that only closes the dialog.
 */
package com.priravia.insight.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.priravia.insight.R;
import com.priravia.insight.helper.Tools;

public class PrivacyDialog extends DialogFragment {
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater layoutInflater = getActivity().getLayoutInflater();
        View view = layoutInflater.inflate(R.layout.dialog_privacy, null);

        String inputPolicy = Tools.readTextFromRaw(getActivity(), R.raw.privacy_html);
        TextView text = view.findViewById(R.id.privacy_text);
        // fromHtml turns the markup into styled text rather than showing the raw tags.
        text.setText(Html.fromHtml(inputPolicy));

        return new AlertDialog.Builder(getActivity())
                .setView(view)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
