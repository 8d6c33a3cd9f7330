/*
 * Runs as an activity that lists every degree from StaticDataManager with the caller's choices
 * ticked, lets the user toggle them, and returns the chosen list under "degrees". The display list
 * holds fresh copies that start unselected. selectedDegrees starts as the caller's list and is
 * edited in step with each tap, and both confirm and back return it with RESULT_OK.
 */
package com.priravia.insight.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.priravia.insight.R;
import com.priravia.insight.adapter.DegreesArrayAdapter;
import com.priravia.insight.interactor.RecyclerViewItemClickListener;
import com.priravia.insight.manager.StaticDataManager;
import com.priravia.insight.model.Degree;

import java.util.ArrayList;
import java.util.List;

public class DegreesArrayDialog extends AppCompatActivity implements RecyclerViewItemClickListener {

    private RecyclerView degreesRecyclerView;
    private DegreesArrayAdapter degreesArrayAdapter;
    private List<Degree> degreeList;
    private ArrayList<Degree> selectedDegrees;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.degrees_dialog);

        degreesRecyclerView = findViewById(R.id.degrees_recycler_view);
        degreesRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        degreesRecyclerView.setNestedScrollingEnabled(false);

        populateDegreesList();
        degreesArrayAdapter = new DegreesArrayAdapter(this, degreeList);
        degreesRecyclerView.setAdapter(degreesArrayAdapter);
        degreesArrayAdapter.setOnRecyclerViewItemClickListener(this);

        // Must follow the adapter setup, since it ends with notifyDataSetChanged on that adapter.
        setSelectedDegrees();

        findViewById(R.id.confirm_selection).setOnClickListener(onConfirmListener);
    }

    @Override
    public void onBackPressed() {

        Intent returnIntent = new Intent();
        returnIntent.putExtra("degrees", selectedDegrees);
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }

    private void populateDegreesList(){

        degreeList = new ArrayList<>();
        List<Degree> degrees = StaticDataManager.getInstance().getDegrees(this);

        for(Degree degree: degrees){

            // Copies each degree with selected set to false, so ticks made here never touch the
            // objects StaticDataManager returns.
            Degree degreeToAdd = new Degree(degree.getId(), degree.getDegree_name(), false);
            degreeList.add(degreeToAdd);
        }
    }

    private void setSelectedDegrees(){

        // Matching is by id, because the caller's objects are not the same instances as the fresh
        // copies in degreeList.
        selectedDegrees = (ArrayList<Degree>) getIntent().getSerializableExtra("degrees");
        for(int i = 0; i < degreeList.size(); i++){

            for(Degree selectedDegree: selectedDegrees){

                if(degreeList.get(i).getId()==selectedDegree.getId())
                    degreeList.get(i).setSelected(true);
            }
        }

        degreesArrayAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(int position, int action, View view) {

        // A tap flips the degree's state and mirrors the change in selectedDegrees, then redraws
        // only that row.
        if(degreeList.get(position).isSelected()){

            Degree degreeToRemove = degreeList.get(position);
            degreeList.get(position).setSelected(false);
            int removeIndex = 0;

            // Entries in selectedDegrees may be the caller's objects rather than list items, so
            // the one to drop is found by id; the last match wins.
            for (int i = 0; i < selectedDegrees.size(); i++) {

                if(degreeToRemove.getId()==selectedDegrees.get(i).getId()){

                    removeIndex = i;
                }
            }
            selectedDegrees.remove(removeIndex);
            degreesArrayAdapter.notifyItemChanged(position);
        }
        else{

            Degree degree = degreeList.get(position);
            degreeList.get(position).setSelected(true);
            // The display-list object itself is added, so it goes back to the caller with its
            // selected flag set to true.
            selectedDegrees.add(degree);
            degreesArrayAdapter.notifyItemChanged(position);
        }
    }

    private View.OnClickListener onConfirmListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {

            Intent returnIntent = new Intent();
            returnIntent.putExtra("degrees", selectedDegrees);
            setResult(Activity.RESULT_OK, returnIntent);
            finish();
        }
    };
}
