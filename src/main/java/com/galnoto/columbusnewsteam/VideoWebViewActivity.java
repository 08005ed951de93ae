package com.galnoto.columbusnewsteam;

/**
 * Plays the video page at the URL passed in the "web_url" extra (the live feed or a story's
 * video); WebViewActivity already shows it in a WebView with JavaScript on.
 */
public class VideoWebViewActivity extends WebViewActivity {
}
