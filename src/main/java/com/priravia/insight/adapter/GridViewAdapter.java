/*
 * Supplies a GridView with one TextView tag per string in the list and reuses recycled cells.
 */
package com.priravia.insight.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.priravia.insight.R;

import java.util.ArrayList;

/**
 * One tag cell per specialty name in a GridView. A null name shows an empty tag.
 */
public class GridViewAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<String> items;

    public GridViewAdapter(Context context, ArrayList<String> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids stay stable only while the list is unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell comes from item_grid_view, whose root must be a TextView for both casts
        // to work; a new cell is inflated only when none is passed in.
        TextView view = (TextView) convertView;
        if (view == null) {
            view = (TextView) LayoutInflater.from(context).inflate(R.layout.item_grid_view, parent, false);
        }
        // Set on every call because a reused cell still shows the name of its previous item.
        view.setText(items.get(position));
        return view;
    }
}
