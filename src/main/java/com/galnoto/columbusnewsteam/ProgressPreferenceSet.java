package com.galnoto.columbusnewsteam;

import android.widget.ProgressBar;

//Implemented by components that are handed a progress bar to show or hide.

public interface ProgressPreferenceSet {
	/**
	 * The bar is handed in; the implementer decides when to show it.
	 */
	public void setProgressBar(ProgressBar progressBar);
}
