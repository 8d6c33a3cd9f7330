/*
 * Runs as an activity that lets the user pick weekdays, each with a start and an end time, and
 * hands the list back to its caller as a result. Days arrive in the "daysAndHours" extra and are
 * keyed by Calendar day constants in a SparseArray shared with the RecyclerView adapter. Selecting
 * a new day opens a time picker that is confirmed twice, first for the start time and then for the
 * end time, before the entry is stored; deselecting a stored day removes it. Confirm, which
 * refuses an empty list, and back both return the current list in ascending day order.
 */
package com.priravia.insight.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.dpro.widgets.OnWeekdaysChangeListener;
import com.dpro.widgets.WeekdaysPicker;
import com.priravia.insight.R;
import com.priravia.insight.adapter.DaysAndHoursAdapter;
import com.priravia.insight.model.DaysAndHoursModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DaysAndHoursDialog extends AppCompatActivity {

    private WeekdaysPicker weekdaysPicker;
    private RecyclerView daysAndHoursRv;
    private DaysAndHoursAdapter daysAndHoursAdapter;
    /**
     * Keyed by Calendar day constant. The adapter reads this same instance, so every change here
     * must be followed by a matching notify call.
     */
    private SparseArray<DaysAndHoursModel> listOfDaysAndHours;
    private AlertDialog alertDialog;
    /**
     * True between the first and second confirmation of a time picker, that is, while the end time
     * is being asked for.
     */
    private boolean pickingEndTime = false;
    /**
     * Counts confirmations in the open time picker; the dismiss listener uses it to tell a
     * finished pick (2) from one abandoned early.
     */
    private int confirmCount = 0;
    private ArrayList<DaysAndHoursModel> selectedDaysAndHours;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.days_and_hours_dialog);

        weekdaysPicker = findViewById(R.id.days_picker);
        weekdaysPicker.setSelectedDays(new ArrayList<Integer>());
        weekdaysPicker.setOnWeekdaysChangeListener(onWeekdaysChangeListener);

        daysAndHoursRv = findViewById(R.id.selected_days_with_times);
        daysAndHoursRv.setLayoutManager(new LinearLayoutManager(this));
        daysAndHoursRv.setNestedScrollingEnabled(false);
        listOfDaysAndHours = new SparseArray<>();
        daysAndHoursAdapter = new DaysAndHoursAdapter(this, listOfDaysAndHours);
        daysAndHoursRv.setAdapter(daysAndHoursAdapter);

        Button confirm = findViewById(R.id.confirm_hours);
        confirm.setOnClickListener(onConfirmListener);

        setDaysAndHours();
    }

    @Override
    public void onBackPressed() {

        Intent returnIntent = new Intent();
        returnIntent.putExtra("daysAndHours", asList(listOfDaysAndHours));
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }

    private OnWeekdaysChangeListener onWeekdaysChangeListener = new OnWeekdaysChangeListener() {

        @Override
        public void onChange(View view, final int pickedDay, final List<Integer> selectedDays) {

            Log.d("Picked day", String.valueOf(pickedDay));

            // A day with no stored entry is being selected; a day that already has one is being
            // deselected.
            if(listOfDaysAndHours.get(pickedDay)==null){

                LayoutInflater inflater = LayoutInflater.from(DaysAndHoursDialog.this);

                View inputLayout = inflater.inflate(R.layout.time_picker_dialog, null);

                final TextView dialogTitle = inputLayout.findViewById(R.id.dialog_title);

                if(!pickingEndTime)
                    dialogTitle.setText(getString(R.string.set_start_time));
                else
                    dialogTitle.setText(getString(R.string.set_end_time));

                final TimePicker timePicker = inputLayout.findViewById(R.id.time_picker);

                // setHour and setMinute exist from API 23; older versions only have setCurrentHour
                // and setCurrentMinute. The picker starts at 08:00.
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
                    timePicker.setCurrentHour(8);
                    timePicker.setCurrentMinute(0);
                }
                else{
                    timePicker.setHour(8);
                    timePicker.setMinute(0);
                }

                Button confirmTime = inputLayout.findViewById(R.id.confirm_picked_time);

                AlertDialog.Builder dialog = new AlertDialog.Builder(DaysAndHoursDialog.this);

                dialog.setView(inputLayout);

                alertDialog = dialog.create();
                alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {

                        Log.d("Dismiss", "DISMISSED");

                        // Fewer than two confirmations means the dialog closed before an end time
                        // was set, so the day is unticked again and nothing is stored. indexOf
                        // gives a position, and remove(int) drops the element at that position,
                        // not by value.
                        if(confirmCount<2){
                            selectedDays.remove(selectedDays.indexOf(pickedDay));
                            weekdaysPicker.setSelectedDays(selectedDays);
                            pickingEndTime = false;
                            confirmCount = 0;
                        }
                        else
                            confirmCount = 0;
                    }
                });

                alertDialog.setCanceledOnTouchOutside(true);

                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                alertDialog.show();

                // One-element arrays let the click listener, which can only capture final locals,
                // keep the start time between its two calls.
                final String[] startTime = new String[1];
                final String[] endTime = new String[1];

                confirmTime.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        confirmCount++;

                        String hour = "", minute = "";

                        int hr, min;

                        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {

                            hr = timePicker.getCurrentHour();
                            min = timePicker.getCurrentMinute();
                        }
                        else{

                            hr = timePicker.getHour();
                            min = timePicker.getMinute();
                        }

                        // Pads single digits with a leading zero so times read like "08:05"; hr 14
                        // and min 30 give "14:30".
                        if(hr<10)
                            hour = getFormattedTime(hr);
                        else
                            hour = String.valueOf(hr);

                        if(min<10)
                            minute = getFormattedTime(min);
                        else
                            minute = String.valueOf(min);

                        if(!pickingEndTime)
                            startTime[0] = hour+":"+minute;
                        else
                            endTime[0] = hour+":"+minute;

                        if(pickingEndTime){

                            // The end time has now been confirmed, so both times are set. The
                            // entry is stored and the dialog dismissed, and the dismiss listener
                            // sees a count of 2.
                            DaysAndHoursModel daysAndHoursModel = new DaysAndHoursModel(getDayNameForId(pickedDay), startTime[0], endTime[0]);
                            listOfDaysAndHours.append(pickedDay, daysAndHoursModel);
                            // indexOfKey gives the entry's sorted position, because append keeps
                            // keys in order even when a smaller day is added after a larger one,
                            // so the adapter is told the right row.
                            daysAndHoursAdapter.notifyItemInserted(listOfDaysAndHours.indexOfKey(pickedDay));

                            alertDialog.dismiss();
                        }
                        else
                            dialogTitle.setText(getString(R.string.set_end_time));

                        // Flipping here leaves the flag false again after the end time, ready for
                        // the next day.
                        pickingEndTime = !pickingEndTime;
                    }
                });
            }
            else{ // Deselected day

                // The position is read before removal, because afterwards the key is gone and
                // indexOfKey can no longer find it.
                int deselectIndex = listOfDaysAndHours.indexOfKey(pickedDay);
                listOfDaysAndHours.remove(pickedDay);
                daysAndHoursAdapter.notifyItemRemoved(deselectIndex);
            }
        }
    };

    private View.OnClickListener onConfirmListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {

            if(listOfDaysAndHours.size()==0){

                Toast.makeText(DaysAndHoursDialog.this, "Please select some days!", Toast.LENGTH_SHORT).show();
            }
            else{

                Intent returnIntent = new Intent();
                returnIntent.putExtra("daysAndHours", asList(listOfDaysAndHours));
                setResult(Activity.RESULT_OK, returnIntent);
                finish();
            }
        }
    };

    private void setDaysAndHours() {

        listOfDaysAndHours.clear();

        List<Integer> selectedDaysIds = new ArrayList<>();
        // The caller must supply this extra. Each entry's trimmed day name is mapped back to its
        // Calendar key, and the same days are ticked in the picker.
        selectedDaysAndHours = (ArrayList<DaysAndHoursModel>) getIntent().getSerializableExtra("daysAndHours");

        for(DaysAndHoursModel daysAndHoursModel: selectedDaysAndHours){

            int id = getIdForDayName(daysAndHoursModel.getDayName().trim());

            selectedDaysIds.add(id);
            listOfDaysAndHours.append(id, daysAndHoursModel);
        }

        weekdaysPicker.setSelectedDays(selectedDaysIds);

        daysAndHoursAdapter.notifyDataSetChanged();
    }

    /**
     * Inverse of getDayNameForId; a name outside the seven plural forms maps to 0, which is not a
     * Calendar day constant.
     */
    private int getIdForDayName(String dayName){

        switch (dayName){

            case "Sundays":
                return Calendar.SUNDAY;

            case "Mondays":
                return Calendar.MONDAY;

            case "Tuesdays":
                return Calendar.TUESDAY;

            case "Wednesdays":
                return Calendar.WEDNESDAY;

            case "Thursdays":
                return Calendar.THURSDAY;

            case "Fridays":
                return Calendar.FRIDAY;

            case "Saturdays":
                return Calendar.SATURDAY;

            default:
                return 0;
        }
    }

    private String getFormattedTime(int hr) {

        return "0"+String.valueOf(hr);
    }

    /**
     * Copies values in ascending key order, so Sunday (1) comes before Monday (2) whatever order
     * they were picked in. Null gives null, and an empty array gives an empty list.
     */
    public static <C> ArrayList<C> asList(SparseArray<C> sparseArray) {

        if (sparseArray == null) return null;

        ArrayList<C> arrayList = new ArrayList<>(sparseArray.size());

        for (int i = 0; i < sparseArray.size(); i++){

            arrayList.add(sparseArray.valueAt(i));
        }
        return arrayList;
    }

    private String getDayNameForId(int id){

        switch (id){

            case Calendar.SUNDAY:
                return "Sundays";

            case Calendar.MONDAY:
                return "Mondays";

            case Calendar.TUESDAY:
                return "Tuesdays";

            case Calendar.WEDNESDAY:
                return "Wednesdays";

            case Calendar.THURSDAY:
                return "Thursdays";

            case Calendar.FRIDAY:
                return "Fridays";

            case Calendar.SATURDAY:
                return "Saturdays";

            default:
                return "";
        }
    }
}
