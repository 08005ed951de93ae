/*
 * Shows one news category as a list, filled first from a cache loader and then from a network
 * loader, and passes a tapped story to the host activity. onCreateView binds the views and starts
 * the cache loader. When that load finishes, onLoadFinished starts the network loader, and a
 * swipe-to-refresh restarts only the network loader. Both loaders report to the same callbacks,
 * which create the adapter on the first non-empty list and swap its data after that. Three
 * overlays (the full-screen loading view, the smaller update view and the no-news text) are shown
 * or hidden by loader id and by whether the result is empty.
 */
package com.galnoto.columbusnewsteam;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

/**
 * News Fragment
 */
public class NewsFragment extends Fragment implements LoaderManager.LoaderCallbacks<List<NewsItem>> {

    /**
     * Bundle key under which newInstance stores the category and onCreate reads it back.
     */
    private static final String ARG_CAT = "category";
    /**
     * Read from the arguments in onCreate; it becomes the header text and is passed to both
     * loaders as the category to load.
     */
    private String category;
    private SwipeRefreshLayout refreshLayout;
    private ListView newsItemList;
    private RelativeLayout updateContainer;
    private RelativeLayout mainUpdateContainer;
    private TextView noNews;
    private Parcelable newsListState;
    /**
     * Created on the first non-empty result and kept afterwards; later results only replace its
     * list.
     */
    private NewsItemListAdapter adapter;

    /**
     * Host activity, cast in onAttach and cleared in onDetach; list taps are forwarded to it.
     */
    private OnFragmentInteractionListener interactionListener;

    /**
     * The category goes into the arguments bundle rather than a field, so it is still there when
     * the framework recreates the fragment through the empty constructor.
     */
    public static NewsFragment newInstance(String category) {
        NewsFragment fragment = new NewsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_CAT, category);
        fragment.setArguments(args);
        return fragment;
    }

    public NewsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the category stays null, and so do the header text and the loaders'
        // category.
        if (getArguments() != null) {
            category = getArguments().getString(ARG_CAT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_news, container, false);

        TextView headerText = (TextView) view.findViewById(R.id.news_stories_header_text);
        newsItemList = (ListView) view.findViewById(R.id.news_stories_listview);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.news_stories_swipe_container);
        updateContainer = (RelativeLayout) view.findViewById(R.id.news_stories_loading_container);
        mainUpdateContainer = (RelativeLayout) view.findViewById(R.id.news_stories_loading);
        noNews = (TextView) view.findViewById(R.id.news_stories_not_available);

        headerText.setText(category);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner is hidden at once and the update container is shown in its
                // place while the news loader runs.
                refreshLayout.setRefreshing(false);
                updateContainer.setVisibility(View.VISIBLE);
                startLoader(Constants.NEWS_FRAGMENT_LOADER_ID);
            }
        });

        // Show cached news first; fresh news is fetched once it finishes
        startLoader(Constants.NEWS_FRAGMENT_CACHE_LOADER_ID);

        return view;
    }

    /**
     * Rethrows the ClassCastException with a message naming the activity, so a host without the
     * interface fails when the fragment attaches rather than on the first tap.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            interactionListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        interactionListener = null;
        Log.d("NewsFragment", "onDetach called");
    }

    /**
     * Destroying the loader first makes initLoader build a new loader through onCreateLoader
     * instead of reattaching to an existing one and handing back its old result; without this a
     * refresh would not fetch again.
     */
    private void startLoader(int id) {
        getActivity().getSupportLoaderManager().destroyLoader(id);
        getActivity().getSupportLoaderManager().initLoader(id, null, this);
    }

    @Override
    public Loader<List<NewsItem>> onCreateLoader(int id, Bundle args) {
        AsyncTaskLoader<List<NewsItem>> loader = null;
        // The cache loader shows the full-screen loading view; any other id fetches from the
        // network.
        if (id == Constants.NEWS_FRAGMENT_CACHE_LOADER_ID) {
            if (mainUpdateContainer != null) {
                mainUpdateContainer.setVisibility(View.VISIBLE);
            }
            loader = new NewsCacheLoader(getActivity(), category);
        } else {
            if (updateContainer != null) {
                // The update view is raised only when the full-screen loading view is not already
                // up, so the two never show together. For example, when the cache is empty the
                // full-screen view stays visible and the network loader started after it leaves
                // the update view hidden.
                if (updateContainer.getVisibility() == View.GONE && mainUpdateContainer.getVisibility() != View.VISIBLE) {
                    updateContainer.setVisibility(View.VISIBLE);
                }
            }
            loader = new NewsLoader(getActivity(), category);
        }

        return loader;
    }

    @Override
    public void onLoadFinished(Loader<List<NewsItem>> loader, List<NewsItem> data) {
        Log.d("NewsFragment", "Load finished");
        // A null or empty result leaves the adapter and list untouched, so rows already on screen
        // from the cache stay when a later load returns nothing.
        if (data != null && data.size() > 0) {
            if (adapter == null) {
                adapter = new NewsItemListAdapter(getActivity(), data);
                newsItemList.setAdapter(adapter);
            } else {
                adapter.updateData(data);
                adapter.notifyDataSetChanged();
            }
            // Both listeners are set again on every non-empty result; the click listener captures
            // the current adapter.
            setListClickListener(newsItemList, adapter);
            setListScrollListener(newsItemList);
        }

        refreshLayout.setRefreshing(false);

        // When the cache load finishes, the network load always starts next, even if the cache was
        // empty; the loading view stays up until the news loader reports.
        if (loader.getId() == Constants.NEWS_FRAGMENT_CACHE_LOADER_ID) {
            if (data != null && data.size() > 0) {
                mainUpdateContainer.setVisibility(View.GONE);
            }
            startLoader(Constants.NEWS_FRAGMENT_LOADER_ID);
        } else if (loader.getId() == Constants.NEWS_FRAGMENT_LOADER_ID) {
            // On the network result: a non-empty list hides all three overlays. An empty list
            // shows the no-news text only when the list has no rows on screen; otherwise it just
            // hides the loading views. A null result matches no branch and leaves every overlay as
            // it is.
            if (data != null && data.size() > 0) {
                /* Hide appropriate views */
                if (mainUpdateContainer.getVisibility() == View.VISIBLE) {
                    mainUpdateContainer.setVisibility(View.GONE);
                }
                if (updateContainer.getVisibility() == View.VISIBLE) {
                    updateContainer.setVisibility(View.GONE);
                }
                if (noNews.getVisibility() == View.VISIBLE) {
                    noNews.setVisibility(View.GONE);
                }
            } else if (data != null && data.size() == 0 && newsItemList.getChildCount() == 0) {
                /* Show appropriate views */
                if (noNews.getVisibility() == View.GONE) {
                    noNews.setVisibility(View.VISIBLE);
                }
                if (updateContainer.getVisibility() == View.VISIBLE) {
                    updateContainer.setVisibility(View.GONE);
                }
                if (mainUpdateContainer.getVisibility() == View.VISIBLE) {
                    mainUpdateContainer.setVisibility(View.GONE);
                }
            } else if (data != null && data.size() == 0 && newsItemList.getChildCount() > 0) {
                if (updateContainer.getVisibility() == View.VISIBLE) {
                    updateContainer.setVisibility(View.GONE);
                }
                if (mainUpdateContainer.getVisibility() == View.VISIBLE) {
                    mainUpdateContainer.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Nothing is released here; the adapter keeps the last list it was given.
     */
    @Override
    public void onLoaderReset(Loader<List<NewsItem>> loader) {
    }

    /**
     * Each tap hands the NewsItem at the tapped position to the host through interactionListener.
     */
    private void setListClickListener(ListView listView, final NewsItemListAdapter adapter) {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                interactionListener.onStoryListInteraction(adapter.getItem(position));
            }
        });
    }

    private void setListScrollListener(final ListView listView) {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Swipe-to-refresh stays enabled only while the first visible row's top is at or
                // below the list's top edge. For example, a top of 0 enables it and a top of -40
                // after scrolling disables it, so a downward drag in a scrolled list scrolls
                // instead of refreshing. An empty list counts as 0.
                int topRowVerticalPosition = (listView == null || listView.getChildCount() == 0) ? 0 : listView.getChildAt(0).getTop();
                refreshLayout.setEnabled((topRowVerticalPosition >= 0));
            }
        });
    }

    /**
     * The host activity must implement this; it receives the NewsItem of the tapped row.
     */
    public interface OnFragmentInteractionListener {
        void onStoryListInteraction(NewsItem item);
    }

}
