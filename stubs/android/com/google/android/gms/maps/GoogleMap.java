/*
 * Stand-in for Play services' GoogleMap, which is not served for the support library. It keeps the
 * markers it is given as rows of its MapView (position as text, on the marker's hue); clicking a
 * row hands its marker to the OnMarkerClickListener. Camera moves change nothing.
 */
package com.google.android.gms.maps;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public final class GoogleMap {
    private final ViewGroup markerViews;
    private OnMarkerClickListener markerClickListener;

    GoogleMap(ViewGroup markerViews) {
        this.markerViews = markerViews;
    }

    public void clear() {
        markerViews.removeAllViews();
    }

    public Marker addMarker(MarkerOptions options) {
        final Marker marker = new Marker();
        TextView row = new TextView(markerViews.getContext());
        row.setText(String.valueOf(options.getPosition()));
        row.setBackgroundColor(Color.HSVToColor(new float[]{options.getIcon().getHue(), 0.6f, 1f}));
        row.setPadding(16, 16, 16, 16);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (markerClickListener != null) {
                    markerClickListener.onMarkerClick(marker);
                }
            }
        });
        markerViews.addView(row);
        return marker;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void moveCamera(CameraUpdate update) {
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }
}
