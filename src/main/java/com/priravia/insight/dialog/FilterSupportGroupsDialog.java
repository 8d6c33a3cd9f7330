/*
 * Shows a single switch preset from the previous FilterData and, on OK, reports its state to the
 * listener as a new FilterData; Cancel reports nothing.
 */
package com.priravia.insight.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Switch;

import com.priravia.insight.R;

/**
 * setData must run before show, because onCreateDialog reads prevData.showOnlyMySpecialties. A
 * dialog that the system recreates without setData starts from the default FilterData.
 */
public class FilterSupportGroupsDialog extends DialogFragment {
    private onFinishFiltering listener;
    private FilterData prevData = new FilterData();
    private Switch switchButton;

    /**
     * previousData replaces the default, so it must not be null: onCreateDialog reads its field
     * directly.
     */
    public void setData(onFinishFiltering listener, FilterData previousData) {
        this.listener = listener;
        this.prevData = previousData;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // inflate our xml layout
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_filter_support_groups, null);

        // Kept in a field so the OK listener, which runs after this method returns, can read the
        // switch's current state.
        switchButton = view.findViewById(R.id.switch_button);
        switchButton.setChecked(prevData.showOnlyMySpecialties);

        return new AlertDialog.Builder(getActivity())
                .setCancelable(true)
                .setView(view)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, dialogListener)
                .create();
    }


    private final DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // With no listener, OK simply closes the dialog; the switch is read only when someone
            // will receive the result.
            if (listener != null) {
                boolean showOnlyMine = switchButton.isChecked();
                // A fresh object is built rather than changing prevData, so the caller's earlier
                // FilterData keeps its old value.
                listener.onFinish(new FilterData(showOnlyMine));
            }
        }
    };

    public interface onFinishFiltering {
        void onFinish(FilterData resultData);
    }

    /**
     * Holds the one filter flag; the no-argument constructor leaves it false.
     */
    public static class FilterData {
        public FilterData() {
            this(false);
        }

        public FilterData(boolean showMine) {
            this.showOnlyMySpecialties = showMine;
        }
        public boolean showOnlyMySpecialties;
    }
}
