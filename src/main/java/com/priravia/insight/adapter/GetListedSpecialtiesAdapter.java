package com.priravia.insight.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.priravia.insight.R;

import java.util.List;

/**
 * The specialties chosen on the get-listed form, each shown as a tag with a close button. The
 * close button hands the specialty to the listener, which removes it from the list.
 */
public class GetListedSpecialtiesAdapter extends RecyclerView.Adapter<GetListedSpecialtiesAdapter.MyViewHolder> {

    private final List<String> items;
    private final OnCloseListener listener;

    public interface OnCloseListener {
        void onClose(String specialty);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView name;
        private ImageView close;

        public MyViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.get_listed_specialty_name);
            close = view.findViewById(R.id.get_listed_specialty_close);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The current position is read at click time: rows after a removed one are not
                    // rebound, so a position saved at bind time could be stale.
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION && listener != null) {
                        listener.onClose(items.get(position));
                    }
                }
            });
        }
    }

    public GetListedSpecialtiesAdapter(List<String> items, OnCloseListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_get_listed_specialty, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.name.setText(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
