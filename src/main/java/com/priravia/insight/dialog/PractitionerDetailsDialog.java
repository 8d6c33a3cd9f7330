/*
 * Collects a practitioner's workplace in a dialog that back presses cannot close, posts it to the
 * server, then refreshes the profile and reports back through an AuthAction callback. Three radio
 * buttons pick a mode: a facility from the spinner, a typed facility name with specialties, or an
 * individual practice with specialties. Checking a button enables that mode's inputs. The OK
 * button validates with checkData, then sendData works out the facility id, other name and
 * specialty ids and enqueues the request. After a successful reply the user acknowledges its
 * message, the profile is updated, and only then does callback.next run and the dialog close.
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Toast;

import com.priravia.insight.R;
import com.priravia.insight.fragment.auth.AuthAction;
import com.priravia.insight.manager.ProfileManager;
import com.priravia.insight.manager.StaticDataManager;
import com.priravia.insight.model.Facility;
import com.priravia.insight.model.Specialty;
import com.priravia.insight.model.auth.PractitionerResponse;
import com.priravia.insight.network.ApiClient;
import com.priravia.insight.network.ApiInterface;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PractitionerDetailsDialog extends DialogFragment {
    /**
     * Set through setData before showing; it receives cancel from the Cancel button and next once
     * a successful save has refreshed the profile. Null is allowed and skips both calls.
     */
    private AuthAction callback;

    public void setData(AuthAction callback){
        this.callback = callback;
    }

    private View view;
    private LinearLayout specialtiesContainer;
    private Spinner facilitiesSpinner;
    private EditText otherFacility;
    private ProgressDialog progressDialog;

    /**
     * Loaded once in onCreateDialog; spinner position i maps to facilities.get(i), and
     * findFacilityByName searches this same list.
     */
    private List<Facility> facilities;
    /**
     * Replaced each time the specialties picker opens; getSelectedSpecialties reads it by the
     * indexes in checkedSpecialties, so both come from the same load.
     */
    private List<Specialty> specialties;

    /**
     * The three mode buttons; the change listener unchecks the other two whenever one becomes
     * checked.
     */
    private List<RadioButton> buttons;

    @NonNull
    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflated with no parent because the AlertDialog below takes it through setView.
        view = inflater.inflate(R.layout.dialog_practitioner_details, null);

        buttons = getRadioButtonsList(view);
        facilitiesSpinner = view.findViewById(R.id.facilities);
        otherFacility = view.findViewById(R.id.other_edit_text);
        specialtiesContainer = view.findViewById(R.id.specialties_container);

        for (RadioButton r : buttons){
            r.setOnCheckedChangeListener(radioButtonListener);
        }

        Button selectSpecialties = view.findViewById(R.id.select_specialties);
        selectSpecialties.setOnClickListener(selectSpecialtiesListener);

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getString(R.string.please_wait));

        // Spinner entries follow this list's order, which getSelectedFacility relies on to turn a
        // position back into a facility id.
        facilities = StaticDataManager.getInstance().getFacilities(getActivity());
        String[] listFacilities = getFacilityNames(facilities);
        ArrayAdapter<String> spinAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, listFacilities);
        facilitiesSpinner.setAdapter(spinAdapter);

        Button cancel = view.findViewById(R.id.cancel);
        cancel.setOnClickListener(cancelListener);

        Button ok = view.findViewById(R.id.ok);
        ok.setOnClickListener(okListener);

        // Together with the builder's setCancelable(false), this keeps back presses from closing
        // the dialog, so it is left only through the Cancel or OK flows.
        setCancelable(false);

        return new AlertDialog.Builder(getActivity())
                .setTitle(getActivity().getString(R.string.practitioner_details))
                .setView(view)
                .setCancelable(false)
                .create();
    }

    /**
     * One label per facility in list order; an empty list gives an empty array.
     */
    private String[] getFacilityNames(List<Facility> facilities){
        String[] names = new String[facilities.size()];

        for (int i = 0; i < facilities.size(); i++)
            names[i] = facilities.get(i).getName();

        return names;
    }

    /**
     * Same mapping for specialties; label index i matches checkedSpecialties[i] in the picker.
     */
    private String[] getSpecialtiesNames(List<Specialty> specialties){
        String[] names = new String[specialties.size()];

        for (int i=0; i < specialties.size(); i++)
            names[i] = specialties.get(i).getName();

        return names;
    }

    /**
     * Gathers the three mode buttons so the listener can be attached and the other buttons
     * unchecked in one loop.
     */
    private List<RadioButton> getRadioButtonsList(View view){
        List<RadioButton> buttons = new ArrayList<>();

        RadioButton select_1 = view.findViewById(R.id.select_1);
        RadioButton select_2 = view.findViewById(R.id.select_2);
        RadioButton select_3 = view.findViewById(R.id.select_3);

        buttons.add(select_1);
        buttons.add(select_2);
        buttons.add(select_3);

        return buttons;
    }

    /**
     * Applies the input state for the checked mode: select_1 enables only the spinner, select_2
     * the typed name plus the specialties section, and select_3 only the specialties section. Any
     * other id throws, so the listener belongs on these three buttons only.
     */
    private void computeRadioButtons(CompoundButton button) {
        switch (button.getId()){
            case R.id.select_1:
                facilitiesSpinner.setEnabled(true);
                otherFacility.setEnabled(false);
                specialtiesContainer.setVisibility(View.GONE);
                break;

            case R.id.select_2:
                facilitiesSpinner.setEnabled(false);
                otherFacility.setEnabled(true);
                specialtiesContainer.setVisibility(View.VISIBLE);
                break;

            case R.id.select_3:
                facilitiesSpinner.setEnabled(false);
                otherFacility.setEnabled(false);
                specialtiesContainer.setVisibility(View.VISIBLE);
                break;

            default: throw new IllegalStateException();
        }
    }

    private final CompoundButton.OnCheckedChangeListener radioButtonListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Uncheck events, including those fired by the loop below, are ignored, so only the
            // newly checked button sets the input state.
            if (isChecked) {
                // Each other button is cleared by hand, which fires this listener again with
                // isChecked false.
                for (RadioButton r : buttons){
                    if (r != buttonView)
                        r.setChecked(false);
                }

                computeRadioButtons(buttonView);
            }
        }
    };

    private final View.OnClickListener selectSpecialtiesListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each open rebuilds the flags as all false, so earlier picks are dropped and the user
            // chooses again from scratch.
            specialties = StaticDataManager.getInstance().getSpecialties(getActivity());
            final String[] listSpecialties = getSpecialtiesNames(specialties);
            checkedSpecialties = new boolean[listSpecialties.length];

            // The picker writes straight into checkedSpecialties; its OK only closes it, and the
            // flags are read later by checkData and sendData.
            new AlertDialog.Builder(getActivity(), R.style.CustomAlertDialog)
                    .setMultiChoiceItems(listSpecialties, checkedSpecialties,
                            new DialogInterface.OnMultiChoiceClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                                    checkedSpecialties[which] = isChecked;
                                }
                            })
                    .setPositiveButton(android.R.string.ok, null).show();
        }
    };

    /**
     * Null until the picker first opens; getSelectedSpecialties treats null as no selection.
     */
    private boolean[] checkedSpecialties;

    private final View.OnClickListener cancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Reports a cancel with source CompletePractitioner, then closes.
            if (callback != null)
                callback.cancel(AuthAction.Source.CompletePractitioner);

            dismiss();
        }
    };

    private final View.OnClickListener okListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A failed check shows its message in a separate alert and leaves this dialog open for
            // correction.
            String error = checkData();
            if (error != null){
                new AlertDialog.Builder(getActivity(), R.style.CustomAlertDialog)
                        .setMessage(error)
                        .setPositiveButton(android.R.string.ok, null).show();
                return;
            }

            sendData();
        }
    };

    /**
     * Returns the first failing rule's message or null. Typed-name mode needs a name. Typed-name
     * and individual modes need at least one specialty, except when the typed name equals a known
     * facility name, because sendData then sends that facility's id and no specialties. With no
     * mode checked, both rules pass.
     */
    private String checkData(){
        RadioButton select_2 = view.findViewById(R.id.select_2);
        RadioButton select_3 = view.findViewById(R.id.select_3);

        if (select_2.isChecked() && otherFacility.getText().toString().isEmpty())
            return "You must set facility name";

        if ((select_2.isChecked() || select_3.isChecked()) && !hasThisOther() && getSelectedSpecialties().isEmpty())
            return "You must set specialties";

        return null;
    }

    /**
     * True only in typed-name mode when the text equals, case-sensitively, the name of a loaded
     * facility.
     */
    private boolean hasThisOther(){
        RadioButton select_2 = view.findViewById(R.id.select_2);

        if (!select_2.isChecked())
            return false;

        return findFacilityByName(otherFacility.getText().toString()) != null;
    }

    private void sendData(){
        String id = ProfileManager.getInstance(getActivity()).getId();
        EditText remarksText = view.findViewById(R.id.remarks);
        String remarks = remarksText.getText().toString();
        // Zero means no known facility: individual mode, a typed name with no match, or no mode
        // checked.
        int facility = getSelectedFacility();
        // Other facility name and specialties are only sent when no known facility is selected
        String other =  facility == 0 ? getOther(): "";
        // For example, facility 12 from the spinner sends empty other and specialties, while
        // individual mode sends 0, "Individual" and a list such as "3,7".
        String specialties = facility == 0 ? getSpecialties() : "";

        // Stays up until a reply or failure arrives; both callbacks dismiss it.
        progressDialog.show();
        ApiClient.getClient().
                create(ApiInterface.class).
                sendPractitionerDetails(id, facility, remarks, specialties, other).
                enqueue(new Callback<PractitionerResponse>() {
                    @Override
                    public void onResponse(Call<PractitionerResponse> call, final Response<PractitionerResponse> response) {
                        // A reply after the dialog has left its activity has no screen to show on.
                        if (!isAdded()) {
                            return;
                        }
                        progressDialog.dismiss();

                        // A null body, as with an error status, is passed to onFailure so it gets
                        // the same toast.
                        final PractitionerResponse body = response.body();
                        if (body == null) {
                            onFailure(call, new IOException("HTTP " + response.code()));
                            return;
                        }
                        // Not cancelable, so the flow goes on only through OK, which runs
                        // computeData with the same body.
                        new AlertDialog.Builder(getActivity(), R.style.CustomAlertDialog)
                                .setMessage(body.message)
                                .setCancelable(false)
                                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        computeData(response.body());
                                    }
                                })
                                .show();
                    }

                    @Override
                    public void onFailure(Call<PractitionerResponse> call, Throwable t) {
                        if (!isAdded()) {
                            return;
                        }
                        progressDialog.dismiss();
                        Toast.makeText(getActivity(), "Unable to fetch json: " + t.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * An unsuccessful reply leaves this dialog open after its message, so the user can change the
     * input and send again.
     */
    private void computeData(PractitionerResponse response){
        if (!response.isSuccessfull())
            return;

        ProfileManager manager = ProfileManager.getInstance(getActivity());
        // callback.next and dismiss wait for the profile refresh to finish, whether or not its
        // network part succeeded.
        manager.update(new ProfileManager.OnUpdatingFinished() {

            @Override
            public void onFinished(ProfileManager manager, boolean isNetworkSuccessfull) {
                if (callback != null)
                    callback.next(AuthAction.Source.CompletePractitioner);

                dismiss();
            }
        }, false);
    }

    /**
     * Returns the id to send: individual mode gives 0, spinner mode the id at the selected
     * position, typed-name mode the matching facility's id or 0, and no checked mode 0.
     */
    private int getSelectedFacility(){
        RadioButton select_1 = view.findViewById(R.id.select_1);
        RadioButton select_2 = view.findViewById(R.id.select_2);
        RadioButton select_3 = view.findViewById(R.id.select_3);

        if (select_3.isChecked())
            return 0;

        if (select_1.isChecked()){
            int position = facilitiesSpinner.getSelectedItemPosition();
            return facilities.get(position).getId();
        }

        if (select_2.isChecked()){
            String otherFacilityName = otherFacility.getText().toString();
            Facility otherFacility = findFacilityByName(otherFacilityName);
            return otherFacility != null ? otherFacility.getId() : 0;
        }

        return 0;
    }

    /**
     * Individual mode sends the literal Individual; otherwise the typed text is sent. sendData
     * calls this only when the facility id is 0.
     */
    private String getOther(){
        RadioButton select_3 = view.findViewById(R.id.select_3);

        if (select_3.isChecked())
            return "Individual";

        return otherFacility.getText().toString();
    }

    /**
     * Joins the selected specialty ids with commas and drops the trailing one; ids 3 and 7 give
     * "3,7", and no selection gives an empty string.
     */
    private String getSpecialties(){
        List<Specialty> specialties = getSelectedSpecialties();
        StringBuilder specialtiesBuilder = new StringBuilder();

        for(Specialty s : specialties){
            specialtiesBuilder.append(s.getId());
            specialtiesBuilder.append(",");
        }

        if (specialties.size() > 0)
            specialtiesBuilder.deleteCharAt(specialtiesBuilder.length()-1);

        return specialtiesBuilder.toString();
    }

    private Facility findFacilityByName(String name){
        for(Facility f : facilities){
            if (f.getName().equals(name))
                return f;
        }
        return null;
    }

    /**
     * Maps each true flag at index i to specialties.get(i), keeping picker order.
     */
    private List<Specialty> getSelectedSpecialties(){
        List<Specialty> selectedSpecialties = new ArrayList<>();

        if (checkedSpecialties == null)
            return selectedSpecialties;

        for(int i=0; i<checkedSpecialties.length; i++){
            if (checkedSpecialties[i])
                selectedSpecialties.add(specialties.get(i));
        }

        return selectedSpecialties;
    }
}
