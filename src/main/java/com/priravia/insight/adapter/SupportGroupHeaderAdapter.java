/*
 * Lists support-group headers. Each row shows a DataSupportGroup's specialty and post count, plus
 * a coloured cube whose colour cycles through three resources by position. A row tap goes to an
 * optional RecyclerViewItemClickListener with the adapter position and the code 1, and every row
 * view carries the tag "sg_header". A static helper reformats a date string from one
 * SimpleDateFormat pattern to another.
 */
package com.priravia.insight.adapter;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.priravia.insight.R;
import com.priravia.insight.helper.LogUtil;
import com.priravia.insight.interactor.RecyclerViewItemClickListener;
import com.priravia.insight.model.supportGroups.DataSupportGroup;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SupportGroupHeaderAdapter extends RecyclerView.Adapter<SupportGroupHeaderAdapter.ViewHolder> {

    private FragmentActivity activity;
    private static final String TAG = "SupportGroupHeaderAdapter";
    private List<DataSupportGroup> list;
    private RecyclerViewItemClickListener listener = null;
    /**
     * Pattern letters follow SimpleDateFormat: yyyy is the year, MM the month, dd the day, and HH,
     * mm and ss the 24-hour time.
     */
    private static final String DATE_YYYY_MM_DD_HH_MM_SS_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final String DATE_YYYY_MM_DD_FORMAT = "yyyy-MM-dd";
    public SupportGroupHeaderAdapter(FragmentActivity activity, List<DataSupportGroup> list) {
        this.activity = activity;
        this.list = list;

        // The list must be non-null, because size() is called on it here.
        LogUtil.Print(TAG, "Size...." + list.size());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.support_groups_row_header_item
                , parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        DataSupportGroup dataSupportGroup  = list.get(position);

        // String concatenation turns any value into text, so a null specialty shows as "null".
        holder.tv_title.setText(""+dataSupportGroup.getSpecialty());
        // A null count and a zero count both display "0".
        if (dataSupportGroup.getPostCount()!= null && dataSupportGroup.getPostCount() != 0){
            holder.tv_count.setText(String.valueOf(dataSupportGroup.getPostCount()));
        }else {
            holder.tv_count.setText(String.valueOf(0));
        }

        // Example: positions 0, 3 and 6 get the first colour, 1 and 4 the second, and 2 and 5 the
        // third. Since val is always 0, 1 or 2, one case always runs, which also resets any colour
        // left on a recycled holder.
        int val = position % 3;
        switch (val){
            case 0:
                holder.cubeIndicator.setBackgroundColor(activity.getResources().getColor(R.color.cube_indicator_1));
                break;
            case 1:
                holder.cubeIndicator.setBackgroundColor(activity.getResources().getColor(R.color.cube_indicator_2));
                break;
            case 2:
                holder.cubeIndicator.setBackgroundColor(activity.getResources().getColor(R.color.cube_indicator_3));
                break;
        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private TextView tv_title, tv_count;
        private View cubeIndicator;
        ViewHolder(View view){
            super(view);
            tv_title = view.findViewById(R.id.tv_title);
            tv_count = view.findViewById(R.id.tv_count);
            cubeIndicator =  view.findViewById(R.id.cube_indicator);
            view.setOnClickListener(this);
            // The tag lets code that receives the view tell a header row apart from a row tagged
            // "sg_question".
            view.setTag("sg_header");
        }

        @Override
        public void onClick(View view) {
            // Only clicks on the whole row view are reported.
            if (view == itemView) {
                if (listener != null) {
                    listener.onItemClick(getAdapterPosition(), 1, itemView);
                }
            }
        }
    }

    public void setOnRecyclerViewItemClickListener(RecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Parses inputDate with inputFormat and formats the result with outputFormat, both in the
     * English locale. Passing DATE_YYYY_MM_DD_HH_MM_SS_FORMAT and DATE_YYYY_MM_DD_FORMAT keeps
     * only the date part. Any failure, including null or unparseable input, is printed and returns
     * "".
     */
    private static String GetDateOnRequireFormat(String inputDate, String inputFormat, String outputFormat) {
        //pattern does not have to have same input format
        String outputDate = "";
        try {
            // New formatters are created on every call, so no SimpleDateFormat instance, which is
            // not thread-safe, is shared between calls.
            SimpleDateFormat postFormater = new SimpleDateFormat(inputFormat, Locale.ENGLISH);
            SimpleDateFormat newDateFormat = new SimpleDateFormat(outputFormat, Locale.ENGLISH);

            Date date = postFormater.parse(inputDate);
            outputDate = newDateFormat.format(date);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return outputDate;
    }
}
