package com.galnoto.columbusnewsteam;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The list tab of MapActivity: shows the places last given through setPlaces, one group per
 * category under its display name, and opens PlaceDetailsActivity for a tapped place.
 */
public class ListViewFragment extends Fragment {

    private List<Place> places;
    /**
     * The adapter holds these two, so update() refills them in place and the expanded groups
     * stay expanded.
     */
    private List<String> headers = new ArrayList<String>();
    private HashMap<String, List<Place>> children = new HashMap<String, List<Place>>();
    private ExpandableListView listView;
    private ExpandableListAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new ExpandableListView(getActivity());
        adapter = new ExpandableListAdapter(getActivity(), headers, children);
        listView.setAdapter(adapter);

        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                startActivity(OnClickUtil.getIntentForPlaceDetailsActivity(getActivity(),
                        adapter.getChild(groupPosition, childPosition)));
                return true;
            }
        });

        // Places that arrived before the view existed are shown now.
        update();

        return listView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        listView = null;
    }

    public void setPlaces(List<Place> places) {
        this.places = places;
    }

    /**
     * Regroups the places by category. Before the view exists this does nothing; onCreateView
     * calls it again.
     */
    public void update() {
        if (listView == null || places == null) {
            return;
        }

        headers.clear();
        children.clear();

        // The header is the category's display name, which ExpandableListAdapter maps back to the
        // category for its icon and child layout.
        TwoWayHashmap<String, String> categoryHash = Constants.categoryHash();
        for (Place place : places) {
            String header = categoryHash.getForward(place.getCategory());
            if (!children.containsKey(header)) {
                headers.add(header);
                children.put(header, new ArrayList<Place>());
            }
            children.get(header).add(place);
        }

        adapter.notifyDataSetChanged();
    }
}
