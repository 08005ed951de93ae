/*
 * Hosts news fragments in R.id.news_container and picks the first screen from the launch extras. A
 * "news_headline" type with a NewsItem opens that story directly; a "news_cat" extra opens the
 * category list with that category's article list stacked on top; anything else opens the category
 * list. Fragment callbacks push article lists and stories onto the back stack. The listen-live
 * callbacks chain a station dialog to an option dialog and start the intent it returns.
 * straightToCategory is saved across recreation and makes back, at the bottom of the stack,
 * relaunch MainActivity instead of the default behaviour.
 */
package com.galnoto.columbusnewsteam;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

public class NewsActivity extends ActionBarActivity implements NewsCategoriesFragment.OnFragmentInteractionListener,
        NewsFragment.OnFragmentInteractionListener, NewsStoryFragment.OnFragmentInteractionListener, ListenLiveDialogFragment.ListenLiveStationCallback ,
        ListenLiveOptDialogFragment.ListenLiveOptionCallback{
    private boolean straightToCategory;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news2);
        // Kept across recreation, since the back stack it guards is restored too.
        straightToCategory = savedInstanceState != null && savedInstanceState.getBoolean("straightToCategory");
        // Only on first creation. After recreation the fragment manager restores the fragments
        // itself, and adding them again would stack duplicates.
        if(savedInstanceState == null) {
            //check if category was set
            if(getIntent() != null && getIntent().getStringExtra("news_type") != null) {
                //straight to the story fragment
                if (getIntent().getStringExtra("news_type").equals("news_headline")){
                    // The instanceof test also rejects null. A headline without a usable NewsItem
                    // falls back to the category list.
                    if(getIntent().getParcelableExtra("news_item") != null && getIntent().getParcelableExtra("news_item") instanceof NewsItem) {
                        straightToStoryFragment((NewsItem) getIntent().getParcelableExtra("news_item"));
                    }
                    else {
                        startNewsNormally();
                    }
                }
                else{
                    //no correct extra sent, start normally
                    startNewsNormally();
                }
            }
            else if(getIntent() != null && getIntent().getStringExtra("news_cat") != null){
                //straight to category frag
                straightToCategoryFragment(getIntent().getStringExtra("news_cat"));
            }
            else {
                startNewsNormally();
            }
        }
        // Runs on every creation, including recreation, since the action bar setup is not
        // restored.
        SetUpActionBar.homeUpWithLogoNoTitle(getSupportActionBar());
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.news, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch(id){
            // The settings item is consumed by returning true but triggers nothing.
            case R.id.action_settings:
                break;
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
		return true;
	}

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("straightToCategory", straightToCategory);
    }

    @Override
    public void onBackPressed(){
        // Example with "news_cat": the stack holds one entry, the article list. The first back
        // pops it to the categories (count 0). The second back starts MainActivity with
        // FLAG_ACTIVITY_CLEAR_TOP.
        if(straightToCategory && getSupportFragmentManager().getBackStackEntryCount() == 0){
            Intent mainIntent = new Intent(this, MainActivity.class);
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(mainIntent);
        }
        else{
            super.onBackPressed();
        }

    }

    private void startNewsNormally(){
        NewsCategoriesFragment categoriesFragment = new NewsCategoriesFragment();
        getSupportFragmentManager().beginTransaction()
                .add(R.id.news_container, categoriesFragment)
                .commit();
    }

    /**
     * Creates a new news fragment with a list then starts it with a back stack.
     * @param newsCategory what category of news to start with
     */
    private void startNewsFragment(String newsCategory){
        // Uses add, not replace, so the categories fragment stays underneath in the container and
        // back pops to it.
        NewsFragment newsFragment = NewsFragment.newInstance(newsCategory);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.news_container, newsFragment)
                .addToBackStack(null)
                .commit();
    }

    private void startStoryFragment(NewsItem newsArticle){
        NewsStoryFragment newsStoryFragment = NewsStoryFragment.newInstance(newsArticle);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.news_container, newsStoryFragment)
                .addToBackStack(null)
                .commit();
    }

    /**
     * No back stack entry, and straightToCategory stays false on this path, so back leaves the
     * activity with default behaviour.
     */
    private void straightToStoryFragment(NewsItem newsArticle){
        NewsStoryFragment newsStoryFragment = NewsStoryFragment.newInstance(newsArticle);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.news_container, newsStoryFragment)
                .commit();
    }

    /**
     * Two separate transactions. The categories fragment is the base with no back stack entry, and
     * the list is a back stack entry, so back pops to the categories rather than exiting.
     */
    private void straightToCategoryFragment(String newsCategory){
        NewsCategoriesFragment categoriesFragment = NewsCategoriesFragment.newInstance();
        NewsFragment newsFragment = NewsFragment.newInstance(newsCategory);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.news_container, categoriesFragment)
                .commit();
        getSupportFragmentManager().beginTransaction()
                .add(R.id.news_container, newsFragment)
                .addToBackStack(null)
                .commit();
        straightToCategory = true;
    }

    /**
     * Listen-live opens a dialog. More-news starts OnClickUtil's intent and finishes this
     * activity. Any other id starts OnClickUtil's intent and keeps this activity open.
     */
    public void onButtonClick(View view){
        switch(view.getId()){
            case R.id.footer_listenlive_button:
                ListenLiveDialogFragment listenLive = ListenLiveDialogFragment.newInstance();
                listenLive.show(getSupportFragmentManager(), "ListenLiveDialog");
                break;
            case R.id.footer_more_news_button:
                startActivity(OnClickUtil.onClick(view.getId(), this));
                finish();
                break;
            default:
                startActivity(OnClickUtil.onClick(view.getId(), this));
                break;
        }
    }

    /** NEWS INTERFACE ***********************/
    /**
     * Called when the user clicks a news category.
     *
     * @param newsCategory gets the news category of the item that just clicked
     */
    @Override
    public void onNewsCatFragmentInteraction(String newsCategory) {
        // The weather category opens a web view at the URL mapped to that category name. Every
        // other category opens an article list.
        if(getString(R.string.weather).equals(newsCategory)){
            Intent webView = new Intent(this, WebViewActivity.class);
            String url = Constants.newsCategoryUrl(this).get(newsCategory);
            webView.putExtra("web_url", url);
            startActivity(webView);
        }
        else {
            startNewsFragment(newsCategory);
        }
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    /** NEWS ITEM INTERFACE *************************/
    /**
     * Called when the user clicks on the news item. Starts the new story fragment.
     *
     * @param newsArticle news item that holds all the information about the article.
     */
    @Override
    public void onStoryListInteraction(NewsItem newsArticle) {
        startStoryFragment(newsArticle);
    }

    /**
     * Called when the ListenLiveDialog is clicked in this class.
     * @param selection which livestation the user selected
     */
    @Override
    public void stationCallback(String selection) {
        // Second dialog step. Whatever intent it produces comes back through optionCallback and is
        // started.
        ListenLiveOptDialogFragment listenLiveOption = ListenLiveOptDialogFragment.newInstance(selection);
        listenLiveOption.show(getSupportFragmentManager(), "ListenLiveOptionDialog");
    }

    @Override
    public void optionCallback(Intent intent) {
        startActivity(intent);
    }
}
