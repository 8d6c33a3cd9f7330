/*
 * Renders a flat list of ModelSearchDistrict entries as two kinds of row, chosen by isHeader:
 * header rows show strHeader and district rows show strFooter. The view type picks both the layout
 * and the text view the holder binds. Only district holders register the click handler, which
 * forwards to the listener set through setOnRecyclerViewItemClickListener.
 */
package com.priravia.insight.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.priravia.insight.R;
import com.priravia.insight.interactor.RecyclerViewItemClickListener;
import com.priravia.insight.model.ModelSearchDistrict;

import java.util.List;

/**
 * District picker list: city header rows (isHeader 1) and, under each, its district rows. Only
 * district rows are clickable; a click reports the position with 0 as the second argument.
 */
public class SearchDistrictAdapter extends RecyclerView.Adapter<SearchDistrictAdapter.ViewHolder> {

    private static final int TYPE_DISTRICT = 0;
    private static final int TYPE_HEADER = 1;

    private final Context context;
    private final List<ModelSearchDistrict> list;
    private RecyclerViewItemClickListener listener = null;

    public SearchDistrictAdapter(Context context, List<ModelSearchDistrict> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getItemViewType(int position) {
        // Any isHeader value other than 1, such as 0, gives a district row.
        return list.get(position).getIsHeader() == 1 ? TYPE_HEADER : TYPE_DISTRICT;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // RecyclerView passes in the type from getItemViewType, so a holder is reused only for
        // rows of its own kind.
        int layout = viewType == TYPE_HEADER ? R.layout.item_search_district_header : R.layout.item_search_district;
        View itemView = LayoutInflater.from(context).inflate(layout, parent, false);
        return new ViewHolder(itemView, viewType);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ModelSearchDistrict item = list.get(position);
        // The type is derived again so that the text choice matches the holder's layout, which has
        // only one of the two text views.
        if (getItemViewType(position) == TYPE_HEADER) {
            holder.text.setText(item.getStrHeader());
        } else {
            holder.text.setText(item.getStrFooter());
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView text;

        ViewHolder(View view, int viewType) {
            super(view);
            if (viewType == TYPE_HEADER) {
                text = view.findViewById(R.id.search_district_header);
            } else {
                text = view.findViewById(R.id.search_district_name);
                view.setOnClickListener(this);
            }
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition() may be NO_POSITION (-1) while the list is being updated.
            if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                // The second argument is always 0 here; the third is the whole row view.
                listener.onItemClick(getAdapterPosition(), 0, itemView);
            }
        }
    }

    /**
     * May be set after the rows exist, because onClick reads the field at click time; null turns
     * clicks off.
     */
    public void setOnRecyclerViewItemClickListener(RecyclerViewItemClickListener listener) {
        this.listener = listener;
    }
}
