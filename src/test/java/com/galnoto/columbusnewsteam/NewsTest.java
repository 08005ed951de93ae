/*
 * Checks NewsActivity's category list, the stories loaded for a category, the cached fallback when
 * the servers stop, the empty-feed message and the video link. It also checks how
 * NewsItemListAdapter reuses a row. open builds the activity with an optional news_cat extra.
 * stories idles the main looper and waits until the story list holds three items, so each story
 * test relies on a feed of exactly three entries.
 */
package com.galnoto.columbusnewsteam;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

public class NewsTest extends AppTestBase {
	private static final String STORM = "Storm knocks out power to parts of Columbus";

	private NewsActivity open(String category) {
		Intent intent = new Intent(app, NewsActivity.class);
		// A null category leaves out news_cat, and the activity then shows its category list.
		if (category != null) {
			intent.putExtra("news_cat", category);
		}
		return Robolectric.buildActivity(NewsActivity.class, intent).setup().get();
	}

	private ListView stories(NewsActivity activity) throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		final ListView list = (ListView) activity.findViewById(R.id.news_stories_listview);
		until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		return list;
	}

	private void click(ListView list, String category) {
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Clicks every row whose item equals the category string, not only the first.
			if (adapter.getItem(i).equals(category)) {
				list.performItemClick(null, i, i);
			}
		}
	}

	@Test
	public void categoriesOpenStoriesAndWeatherOpensWebView() throws Exception {
		NewsActivity activity = open(null);
		ListView categories = (ListView) activity.findViewById(android.R.id.list);
		// Fifteen category rows are expected.
		assertEquals(15, categories.getAdapter().getCount());

		click(categories, app.getString(R.string.weather));
		Intent web = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals(Constants.LOCAL_WEATHER, web.getStringExtra("web_url"));

		// Drops the cached Local News so the stories below must come from the server.
		UserDatabaseHelper.getInstance(app).removeNewsCache(app.getString(R.string.local_news));
		click(categories, app.getString(R.string.local_news));
		ListView list = stories(activity);
		assertEquals(STORM, ((NewsItem) list.getAdapter().getItem(0)).getTitle());
	}

	@Test
	public void newsCatGoesStraightToCategoryAndCacheServesWhenServerFails() throws Exception {
		// The first open fills the cache; after the servers stop, the second open can only be
		// served from that cache.
		stories(open(app.getString(R.string.local_news)));
		servers.stop();

		NewsActivity offline = open(app.getString(R.string.local_news));
		ListView list = stories(offline);
		assertEquals(STORM, ((NewsItem) list.getAdapter().getItem(0)).getTitle());
	}

	@Test
	public void aRecycledRowShowsNoTextForAMissingField() {
		NewsItem first = new NewsItem();
		first.setTitle("First");
		first.setDescription("About the first");
		NewsItem second = new NewsItem();
		second.setTitle("Second");
		NewsItemListAdapter adapter = new NewsItemListAdapter(app, Arrays.asList(first, second));
		ListView parent = new ListView(app);
		View row = adapter.getView(0, null, parent);
		// Handing the first row back as convertView must return that same view; the second item
		// has no description, so the field must show nothing rather than the first item's text.
		assertSame(row, adapter.getView(1, row, parent));
		assertEquals("Second", ((TextView) row.findViewById(R.id.news_item_title)).getText().toString());
		assertEquals("", ((TextView) row.findViewById(R.id.news_item_desc)).getText().toString());
	}

	@Test
	public void emptyFeedShowsNoNewsMessage() throws Exception {
		NewsActivity activity = open(app.getString(R.string.obituaries));
		View noNews = activity.findViewById(R.id.news_stories_not_available);
		// The obituaries feed is expected to be empty, so the no-news view shows and the loading
		// view is gone.
		until(() -> noNews.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, activity.findViewById(R.id.news_stories_loading).getVisibility());
	}

	@Test
	public void storyWithVideoOpensVideoWebView() throws Exception {
		NewsActivity activity = open(app.getString(R.string.local_news));
		// Position 1 is the story with a video; tapping its image is expected to start
		// VideoWebViewActivity with the embed URL.
		stories(activity).performItemClick(null, 1, 1);
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(View.VISIBLE, activity.findViewById(R.id.story_play_button).getVisibility());
		activity.findViewById(R.id.story_image).performClick();
		Intent video = shadowOf(activity).getNextStartedActivity();
		assertEquals(VideoWebViewActivity.class.getName(), video.getComponent().getClassName());
		assertEquals("http://video.news-one.example/embed.php?id=4521&access=1", video.getStringExtra("web_url"));
	}
}
