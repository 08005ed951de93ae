package com.galnoto.columbusnewsteam;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Maps home-screen and footer button ids to the Intents that open the matching screens. It also
 * builds the Intents that carry a Place to the details screen and to the single-place map. Screens
 * pass the clicked view's id to onClick and start the returned Intent, as NoTabsMapActivity does.
 */
public class OnClickUtil {

    public static Intent onClick(int id, Activity activity) {

        Intent intent;

        switch (id) {
            case (R.id.home_screen_local_deals_garage_sales_button):
                intent = new Intent(activity, MapActivity.class);
                // The "map_type" extra selects how MapActivity presents its data; the places
                // button and the near-me button both send "MAP_PLACE".
                intent.putExtra("map_type", "LD_GS_MAP");
                break;
            case (R.id.home_screen_places_button):
                intent = new Intent(activity, MapActivity.class);
                intent.putExtra("map_type", "MAP_PLACE");
                break;
            case (R.id.home_screen_events_button):
                intent = new Intent(activity, SingleListActivity.class);
                break;
            case (R.id.home_screen_alerts_button):
                intent = new Intent(activity, AlertsActivity.class);
                break;
            case (R.id.footer_my_places_button):
                intent = new Intent(activity, MainActivity.class);
                // CLEAR_TOP makes an existing MainActivity in the task come forward with the
                // activities above it finished, instead of a new copy being stacked on top.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                break;
            case (R.id.footer_near_me_button):
                intent = new Intent(activity, MapActivity.class);
                intent.putExtra("map_type", "MAP_PLACE");
                // Near-me sends an empty categories array together with the near_me flag set to
                // true.
                intent.putExtra("categories", new String[0]);
                intent.putExtra("near_me", true);
                break;
            case (R.id.footer_live_feed_button):
                intent = new Intent(activity, VideoWebViewActivity.class);
                // The live feed opens a fixed embed address in VideoWebViewActivity through the
                // same "web_url" extra that NewsStoryFragment uses.
                intent.putExtra("web_url", "http://www.ustream.tv/embed/18750529?v=3&wmode=direct");
                break;
            case (R.id.footer_more_news_button):
                intent = new Intent(activity, NewsActivity.class);
                break;
            default:
                // Ids not listed above get an Intent with no component or action.
                intent = new Intent();
        }

        return intent;
    }

    public static Intent getIntentForPlaceDetailsActivity(Activity activity, Place place) {
        Intent intent = new Intent(activity, PlaceDetailsActivity.class);
        intent.putExtra("place", place);
        return intent;
    }

    /**
     * Builds the same Intent as the Activity overload for callers that hold only a Context; an
     * Activity argument resolves to the other overload.
     */
    public static Intent getIntentForPlaceDetailsActivity(Context context, Place place) {
        Intent intent = new Intent(context, PlaceDetailsActivity.class);
        intent.putExtra("place", place);
        return intent;
    }

    public static Intent getIntentForMapIt(Activity activity, Place place) {
        // The Place goes under the "place" key that NoTabsMapActivity reads in onCreate.
        Intent intent = new Intent(activity, NoTabsMapActivity.class);
        intent.putExtra("place", place);
        return intent;
    }

}
