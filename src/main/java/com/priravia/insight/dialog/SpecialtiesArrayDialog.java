/*
 * Lets the user toggle specialties in a list screen and returns the chosen ones to the caller. The
 * screen reads the intent extra "specialties", an ArrayList of SpecialtyChooserModel, and marks
 * those rows as selected by their array id. Each row tap then keeps that same list in step with
 * the rows. Confirm returns the list under the same key with RESULT_OK and finishes.
 */
package com.priravia.insight.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.priravia.insight.R;
import com.priravia.insight.adapter.SpecialtiesArrayAdapter;
import com.priravia.insight.interactor.RecyclerViewItemClickListener;
import com.priravia.insight.manager.StaticDataManager;
import com.priravia.insight.model.Specialty;
import com.priravia.insight.model.SpecialtyChooserModel;

import java.util.ArrayList;
import java.util.List;

public class SpecialtiesArrayDialog extends AppCompatActivity implements RecyclerViewItemClickListener {
    private RecyclerView specialtiesRecycler;
    private SpecialtiesArrayAdapter specialtiesArrayAdapter;

    private List<SpecialtyChooserModel> specialtiesList;
    /**
     * Starts as the list from the launching intent, changes with each tap, and is returned as the
     * result.
     */
    private ArrayList<SpecialtyChooserModel> selectedSpecialties;

    private View.OnClickListener onConfirmListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent data = new Intent();
            data.putExtra("specialties", selectedSpecialties);
            setResult(RESULT_OK, data);
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.specialties_chooser_layout);

        specialtiesRecycler = findViewById(R.id.specialties_chooser_recycler);
        specialtiesRecycler.setLayoutManager(new LinearLayoutManager(this));
        specialtiesRecycler.setNestedScrollingEnabled(false);

        populateSpecialtiesList();

        specialtiesArrayAdapter = new SpecialtiesArrayAdapter(this, specialtiesList);
        specialtiesRecycler.setAdapter(specialtiesArrayAdapter);
        specialtiesArrayAdapter.setOnRecyclerViewItemClickListener(this);

        setSelectedSpecialties();

        findViewById(R.id.confirm_selection).setOnClickListener(onConfirmListener);
    }

    private void populateSpecialtiesList() {
        specialtiesList = new ArrayList<>();
        // The array id is the row position, so a model carried in from an earlier launch points at
        // the right row only while StaticDataManager returns specialties in the same order.
        int index = 0;
        for (Specialty s : StaticDataManager.getInstance().getSpecialties(this)) {
            specialtiesList.add(new SpecialtyChooserModel(index, false, s.getName(), s.getId()));
            index++;
        }
    }

    private void setSelectedSpecialties() {
        // Each model's array id is used as a row index in specialtiesList to mark that row
        // selected.
        selectedSpecialties = (ArrayList<SpecialtyChooserModel>) getIntent().getSerializableExtra("specialties");
        for (SpecialtyChooserModel m : selectedSpecialties) {
            specialtiesList.get(m.getArrayId()).setSelected(true);
        }
        specialtiesArrayAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(int position, int action, View view) {
        // A click toggles both the row's flag and its membership in the result list, then
        // refreshes only that row.
        SpecialtyChooserModel selected = specialtiesList.get(position);
        if (specialtiesList.get(position).isSelected()) {
            specialtiesList.get(position).setSelected(false);
            // List.remove matches by equals, so this removes the entry equal to the tapped row's
            // model.
            selectedSpecialties.remove(selected);
            specialtiesArrayAdapter.notifyItemChanged(position);
        } else {
            specialtiesList.get(position).setSelected(true);
            selectedSpecialties.add(selected);
            specialtiesArrayAdapter.notifyItemChanged(position);
        }
    }
}
