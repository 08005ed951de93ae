/*
 * Checks that StorySubmitActivity, once set up, posts a login form from its web view to the
 * newsroom login URL, with the username and password from the intent's extras URL-encoded into the
 * body.
 */
package com.galnoto.columbusnewsteam;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;

/**
 * Registers the shadow for this class's tests, so the activity's WebView is backed by
 * PostRecordingWebView and its post can be read back.
 */
@Config(shadows = StorySubmitTest.PostRecordingWebView.class)
public class StorySubmitTest extends AppTestBase {

	/** Robolectric's web view records loaded URLs only; this one also keeps what was posted. */
	@Implements(WebView.class)
	public static class PostRecordingWebView extends ShadowWebView {
		String postedUrl;
		byte[] postedData;

		@Implementation
		protected void postUrl(String url, byte[] postData) {
			// Only the latest post is kept; a second call overwrites both fields.
			postedUrl = url;
			postedData = postData;
		}
	}

	@Test
	public void webViewPostsEncodedCredentialsToLogin() {
		Intent intent = new Intent(app, StorySubmitActivity.class)
				.putExtra("username", "news desk").putExtra("user_pass", "a&b=c+d");
		StorySubmitActivity activity = Robolectric.buildActivity(StorySubmitActivity.class, intent).setup().get();
		PostRecordingWebView web = Shadow.extract(activity.findViewById(R.id.story_submit_webview));
		assertEquals("https://newsroom.example/wp-login.php?app_login=1", web.postedUrl);
		// Form encoding: the space becomes '+', and '&', '=' and '+' in the password become %26,
		// %3D and %2B, so they can't split or join the form's fields.
		assertEquals("app_login_user=news+desk&app_login_pass=a%26b%3Dc%2Bd",
				new String(web.postedData, StandardCharsets.UTF_8));
	}
}
