/*
 * Shows one news story: its title, its body text when present, its image and, for stories with a
 * video link, a play button. The NewsItem travels in the arguments bundle as a Parcelable, is read
 * back in onCreate, and fills the views in onCreateView. A tap on the image opens the video either
 * through a plain view intent or in VideoWebViewActivity, depending on the OS version, with
 * ACCESS_TOKEN appended to the link.
 */
package com.galnoto.columbusnewsteam;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

public class NewsStoryFragment extends Fragment {
    private static final String ARG_NEWS_ITEM = "news_item";
    /**
     * Appended to the video link in both branches of the image click; it starts with an ampersand,
     * so it is joined as another query parameter after any the link already has.
     */
    private static final String ACCESS_TOKEN = "&access=1";
    private NewsItem newsItem;
    private OnFragmentInteractionListener mListener;

    public static NewsStoryFragment newInstance(NewsItem newsItem) {
        NewsStoryFragment fragment = new NewsStoryFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_NEWS_ITEM, newsItem);
        fragment.setArguments(args);
        return fragment;
    }

    public NewsStoryFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            newsItem = getArguments().getParcelable(ARG_NEWS_ITEM);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_news_story, container, false);

        TextView header = (TextView) v.findViewById(R.id.story_header_text);
        TextView content = (TextView) v.findViewById(R.id.story_content);
        ImageView storyImage = (ImageView) v.findViewById(R.id.story_image);
        ImageView playButton = (ImageView) v.findViewById(R.id.story_play_button);

        // The title is rendered through Html.fromHtml, so markup in it shows as styling.
        header.setText(Html.fromHtml(newsItem.getTitle()));

        // A body that is null, empty or the "DEFAULT" marker is skipped, leaving the view's text
        // as the layout sets it.
        if (newsItem.getContent() != null && !newsItem.getContent().isEmpty()
                && !newsItem.getContent().equals("DEFAULT")) {
            content.setText(Html.fromHtml(newsItem.getContent()));
        }

        Picasso picasso = Picasso.with(getActivity());
        picasso.setIndicatorsEnabled(false);
        picasso.setLoggingEnabled(false);
        // No placeholder or error image is set, so until the load succeeds the view keeps whatever
        // the layout gives it.
        picasso.load(newsItem.getImage()).into(storyImage);

        enablePlayButton(newsItem, playButton);

        setImageListener(storyImage, newsItem);

        return v;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Uses the same video test as the image click listener, so the play button is made visible for
     * the stories whose image opens a video; this method never hides the button.
     */
    private void enablePlayButton(NewsItem item, ImageView imageView) {
        if (item != null && item.getVideo() != null && !item.getVideo().isEmpty()
                && !item.getVideo().equals("DEFAULT")) {
            if (imageView.getVisibility() == View.GONE) {
                imageView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void setImageListener(ImageView imageView, final NewsItem item) {
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item != null && item.getVideo() != null && !item.getVideo().isEmpty()
                        && !item.getVideo().equals("DEFAULT")) {
                    Intent intent;
                    // Only on API level 10 is the link sent as a view intent to whichever app
                    // handles it; every other level opens it in VideoWebViewActivity under the
                    // "web_url" extra.
                    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.GINGERBREAD_MR1) {
                        intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(item.getVideo() + ACCESS_TOKEN));
                    } else {
                        intent = new Intent(getActivity(), VideoWebViewActivity.class);
                        intent.putExtra("web_url", item.getVideo() + ACCESS_TOKEN);
                    }
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * onAttach requires the host activity to implement this interface.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

}
