/*
 * Shows a web page. onCreate reads the URL from the launching intent's "web_url" extra and loads
 * it into the WebView, while a chrome client moves the progress bar as the page loads. The action
 * bar's home button acts like the back button.
 */
package com.galnoto.columbusnewsteam;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

public class WebViewActivity extends ActionBarActivity {

	private ActionBar actionBar;
	private WebView webView;
	private ProgressBar progressBar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_view);
		actionBar = getSupportActionBar();
		SetUpActionBar.homeUpWithLogoNoTitle(actionBar);
		
		webView = (WebView) findViewById(R.id.generalWV);
		progressBar = (ProgressBar) findViewById(R.id.web_view_progress);
		
		// Null when the launching intent carries no "web_url" extra.
		final String urlString = getIntent().getStringExtra("web_url");
		
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				progressBar.setProgress(progress);
				// 100 is the top of the WebView progress range, so the bar is hidden once the page
				// has fully loaded.
				if (progress == 100) {
					progressBar.setVisibility(View.INVISIBLE);
				}
			}
		});
		webView.loadUrl(urlString);
		WebSettings webSettings = webView.getSettings();
		// Turns on JavaScript and the built-in pinch-zoom controls for the loaded page.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(true);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.web_view, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		boolean actionResult;
		int id = item.getItemId();
		switch(id){
			case android.R.id.home:
				// The up arrow closes this screen the same way the back button does, so the user
				// returns to the previous screen.
				super.onBackPressed();
				actionResult = true;
				break;
			default:
				actionResult = super.onOptionsItemSelected(item);
				break;
		}
		return actionResult;
	}
}
