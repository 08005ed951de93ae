package com.galnoto.columbusnewsteam;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

/**
 * The manual-update preference. Its row holds a hidden ProgressBar that is handed to
 * progressPreferenceSet whenever the row is bound with another bar than the one handed last.
 */
public class ProgressBarPreference extends Preference {

    /**
     * Must be set before the row is bound; NewSettingsActivity sets it in onCreate.
     */
    public ProgressPreferenceSet progressPreferenceSet;
    private ProgressBar progressBar;

    public ProgressBarPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutResource(R.layout.progress_bar_preference);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        ProgressBar boundBar = (ProgressBar) view.findViewById(R.id.preference_progress_bar);
        if (boundBar != progressBar) {
            progressBar = boundBar;
            progressPreferenceSet.setProgressBar(progressBar);
        }
    }
}
