/*
 * Stand-in for Google Play services: the map fragment (support library), without rendering. Its view
 * lists the map as text: a line with the camera's target and zoom, then a row per marker (icon, title,
 * snippet); tapping a row counts as tapping that marker's info window.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.Map;

public class SupportMapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap(new Runnable() {
        @Override
        public void run() {
            showMap();
        }
    });
    private LinearLayout list;

    /**
     * The map is always returned, even before onCreateView, unlike Play services, where getMap
     * gives null until the fragment's view is ready.
     */
    public final GoogleMap getMap() {
        return map;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        list = new LinearLayout(inflater.getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        showMap();
        ScrollView view = new ScrollView(inflater.getContext());
        view.addView(list);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        list = null;
    }

    private void showMap() {
        if (list == null) {
            return;
        }
        Context context = list.getContext();
        list.removeAllViews();
        TextView camera = new TextView(context);
        camera.setText("Camera: " + map.target.latitude + ", " + map.target.longitude + " zoom " + map.zoom);
        list.addView(camera);
        for (Map.Entry<Marker, MarkerOptions> entry : map.markers.entrySet()) {
            final Marker marker = entry.getKey();
            MarkerOptions options = entry.getValue();
            LinearLayout row = new LinearLayout(context);
            ImageView icon = new ImageView(context);
            if (options.getIcon() != null) {
                icon.setImageResource(options.getIcon().getResourceId());
            }
            row.addView(icon);
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            TextView title = new TextView(context);
            title.setText(options.getTitle());
            texts.addView(title);
            TextView snippet = new TextView(context);
            snippet.setText(options.getSnippet());
            texts.addView(snippet);
            row.addView(texts);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (map.onInfoWindowClickListener != null) {
                        map.onInfoWindowClickListener.onInfoWindowClick(marker);
                    }
                }
            });
            list.addView(row);
        }
    }
}
