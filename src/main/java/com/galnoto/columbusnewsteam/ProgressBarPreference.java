package com.galnoto.columbusnewsteam;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

/**
 * The manual-update preference. Its row holds a hidden ProgressBar that is handed once to
 * progressPreferenceSet when the row is first bound.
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
        if (progressBar == null) {
            progressBar = (ProgressBar) view.findViewById(R.id.preference_progress_bar);
            progressPreferenceSet.setProgressBar(progressBar);
        }
    }
}
