/*
 * Opens a web page inside the app and signs the user in by POSTing the username and password
 * passed in the starting intent. The page loads in a WebView with JavaScript and zoom controls
 * enabled, and a progress bar tracks the load and hides once it reaches 100. The credentials are
 * form-encoded and the body is converted to UTF-8 bytes before the single postUrl call made from
 * onCreate.
 */
package com.galnoto.columbusnewsteam;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import org.apache.http.util.EncodingUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class StorySubmitActivity extends ActionBarActivity {
	
	private static final String	
					UTF8 = "utf-8";
	private WebView	webView;
	private ProgressBar progressBar;
	private ActionBar actionBar;

	@SuppressLint("SetJavaScriptEnabled") @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_story_submit);
		
		actionBar = getSupportActionBar();
		SetUpActionBar.homeUpWithLogoNoTitle(actionBar);
		
		this.webView = (WebView) findViewById(R.id.story_submit_webview);
		this.progressBar = (ProgressBar) findViewById(R.id.story_submit_progress);
		
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// an external browser.
		webView.setWebViewClient(new WebViewClient());
		webView.setWebChromeClient(new WebChromeClient() {
			
			 @Override
			 public void onProgressChanged(WebView view, int progress) {			      					                             
                 progressBar.setProgress(progress);
                    // Progress runs from 0 to 100, and only full completion hides the bar.
                    if(progress == 100) {
                        progressBar.setVisibility(View.INVISIBLE);
                    } else {
                        progressBar.setVisibility(View.VISIBLE);
                    }			        							            
		      }
	     });
		 		
		
		// The extras are read without checks, so a missing one reaches encodeFormValue as null.
		String userName = getIntent().getStringExtra("username");
		String userPass = getIntent().getStringExtra("user_pass");			
				
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(true);
			
		String urlString = "https://newsroom.example/wp-login.php?app_login=1";
		String postData = 
				"app_login_user=" + encodeFormValue(userName) + "&app_login_pass=" + encodeFormValue(userPass);		
		// postUrl takes the body as bytes, so the already-encoded form string is converted with
		// UTF-8.
		webView.postUrl(urlString, EncodingUtils.getBytes(postData, UTF8));						
	}

	// Form-encodes a credential so characters like '&' or '+' can't alter the POST body
	private static String encodeFormValue(String value) {
		try {
			// String.valueOf turns null into the text "null", and that text is what gets sent for
			// a missing extra. Example: "a b&c" encodes to "a+b%26c".
			return URLEncoder.encode(String.valueOf(value), UTF8);
		} catch (UnsupportedEncodingException e) {
			// Falls back to the raw value; Java platforms are required to support UTF-8, so this
			// branch is not expected to run.
			return String.valueOf(value);
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.story_submit, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		boolean actionResult;
		// The Up arrow behaves exactly like Back.
		if(id == android.R.id.home) {
			super.onBackPressed();	
			actionResult = true;
		}else actionResult = super.onOptionsItemSelected(item);
			return actionResult;
	}
}
