/*
 * Supplies the pages of an image pager for one place, inflating a layout with an image and a
 * progress bar for each page. instantiateItem picks one of three getImage overloads: a listed
 * image by position when the image list is non-empty, a photo keyed by the place id for the first
 * real-estate category, or a bundled drawable otherwise. Both network loads hide the progress bar
 * in the success and the error callback, so a failed load does not leave the spinner showing.
 * destroyItem removes the page view that instantiateItem added and returned.
 */
package com.galnoto.columbusnewsteam;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

public class PlaceDetailsPagerAdapter extends PagerAdapter{
	
	private Context context;
	private Place place;
	private List<Image> images;
	/**
	 * Source of the page count; the image-less constructor fixes it at 1, and getCount raises 0 to
	 * 1, so an empty image list still yields one page.
	 */
	private int size;
	
	public PlaceDetailsPagerAdapter(Context context, Place place, List<Image> images) {
		this.context = context;
		this.place = place;
		this.images = images;
		this.size = images.size();
	}
	
	public PlaceDetailsPagerAdapter(Context context, Place place) {
		this.context = context;
		this.place = place;
		this.size = 1;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	
	@Override
	public Object instantiateItem(ViewGroup collection, int pos) {
		
		View placeDetsPagerLayout = ((LayoutInflater)collection.getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.place_details_pager_layout,
																null);
		ImageView imageView = (ImageView)placeDetsPagerLayout.findViewById(R.id.place_dets_pager_image);
		ProgressBar progressBar = (ProgressBar)placeDetsPagerLayout.findViewById(R.id.place_dets_pager_progressbar);
		
		// pos indexes images directly, so it relies on getCount matching images.size() whenever
		// the list is non-empty.
		if(images != null && images.size() > 0) {
			getImage(imageView, progressBar, images, pos);
		}
		else if(place.getCategory().equals(Constants.REAL_ESTATE_CATEGORY[0])) {
			getImage(imageView, progressBar);
		}
		else {
			// The bundled drawable loads without a callback, so the bar is hidden up front.
			progressBar.setVisibility(View.GONE);
			getImage(imageView, R.drawable.cnews_512);
		}
		
		collection.addView(placeDetsPagerLayout);
		
		// The inflated view is both the page key and the page, which is why isViewFromObject
		// compares by identity.
		return placeDetsPagerLayout;
	}
	
	private void getImage(final ImageView imageView, final ProgressBar progressBar, 
					List<Image> placeImages, int pos) {
		Picasso picasso = Picasso.with(context);
		picasso.setIndicatorsEnabled(false);
		picasso.setLoggingEnabled(true);
		picasso.load("http://images.listings.example/" + placeImages.get(pos).getFileName())
		.fit()
		.centerInside()
		.into(imageView, new Callback(){

			@Override
			public void onSuccess() {
				
				progressBar.setVisibility(View.GONE);
			}

			@Override
			public void onError() {
				
				progressBar.setVisibility(View.GONE);
			}});
	}
	
	private void getImage(final ImageView imageView, final ProgressBar progressBar) {
		Picasso picasso = Picasso.with(context);
		picasso.setIndicatorsEnabled(false);
		picasso.setLoggingEnabled(true);
		picasso.load("http://photos.listings.example/columbus_mls_images/viewImage.php?image_name=" + place.getId() + ".jpg")
		.fit()
		.centerInside()
		.into(imageView, new Callback(){

			@Override
			public void onSuccess() {
				
				progressBar.setVisibility(View.GONE);
			}

			@Override
			public void onError() {
				
				progressBar.setVisibility(View.GONE);
			}});
	}
	
	private void getImage(final ImageView imageView, int placeHolderId) {
		
		Picasso picasso = Picasso.with(context);
		picasso.setIndicatorsEnabled(false);
		picasso.setLoggingEnabled(false);
		picasso.load(placeHolderId)
			.fit()
			.centerInside()
			.into(imageView);
	}
	
	@Override
	public void destroyItem(ViewGroup collection, int position, Object view) {
        // The cast assumes the root of the inflated layout is a RelativeLayout.
        collection.removeView((RelativeLayout) view);
    }

	@Override
	public int getCount() {
		return size > 1 ? size : 1;
	}

}
