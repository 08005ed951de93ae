/*
 * Displays the news_categories string array through a NewsCategoryAdapter. A tap is passed to the
 * activity through OnFragmentInteractionListener, which onAttach requires and onDetach clears, so
 * list clicks only arrive while the fragment is attached.
 */
package com.galnoto.columbusnewsteam;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;

/**
 * Lists the news categories; a tap hands the category's name to the hosting activity.
 */
public class NewsCategoriesFragment extends ListFragment {

    private NewsCategoryAdapter adapter;
    private OnFragmentInteractionListener interactionListener;

    public static NewsCategoriesFragment newInstance() {
        return new NewsCategoriesFragment();
    }

    public NewsCategoriesFragment() {
        // Required empty public constructor
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The names are the keys of Constants.newsCategoryIcons and Constants.newsCategoryUrl.
        adapter = new NewsCategoryAdapter(getActivity(), getResources().getStringArray(R.array.news_categories));
        // The adapter is built in onActivityCreated, once getActivity() is available for its
        // context.
        setListAdapter(adapter);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            interactionListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            // The cast is checked when the fragment attaches, so a host that does not implement
            // the listener fails at once instead of at the first tap.
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the listener drops the reference to the detached activity.
        interactionListener = null;
    }

    @Override
    public void onListItemClick(ListView listView, View view, int position, long id) {
        // The category name at the tapped position, not the position itself, is handed to the
        // activity.
        interactionListener.onNewsCatFragmentInteraction(adapter.getItem(position));
    }

    public interface OnFragmentInteractionListener {
        void onNewsCatFragmentInteraction(String newsCategory);
    }
}
