/*
 * Checks the featured-news pager on the home screen after MainActivity starts. The action bar
 * shows the logo without a title. The pager fills with six headline pages, the first of which
 * shows its breaking banner. Tapping that page opens NewsActivity with the matching NewsItem.
 */
package com.galnoto.columbusnewsteam;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppTestBase {

	@Test
	public void featuredFeedBecomesPagerOfSixHeadlinesAndOpensStory() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// the action bar shows the logo and no title
		int shown = ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_USE_LOGO | ActionBar.DISPLAY_SHOW_TITLE;
		// Masking with the three flags ignores every other display option. Of the three, only home
		// and logo may be set.
		assertEquals(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_USE_LOGO, activity.getSupportActionBar().getDisplayOptions() & shown);
		final ViewPager pager = (ViewPager) activity.findViewById(R.id.feed_pager);
		// The adapter is set only once the feed has loaded, so the test waits for it before
		// counting pages.
		until(() -> pager.getAdapter() != null);

		assertEquals(6, pager.getAdapter().getCount());
		View page = pager.getChildAt(0);
		assertEquals(View.VISIBLE, page.findViewById(R.id.feed_breaking_container).getVisibility());
		String title = ((TextView) page.findViewById(R.id.feed_title)).getText().toString();

		page.findViewById(R.id.feed_container).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(NewsActivity.class.getName(), next.getComponent().getClassName());
		NewsItem item = next.getParcelableExtra("news_item");
		// The title read from the page must match the parcelled item's title, which ties the tap
		// to that headline.
		assertEquals(title, item.getTitle());
	}
}
