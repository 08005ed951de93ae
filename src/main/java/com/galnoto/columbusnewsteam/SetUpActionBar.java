/*
 * Gives an action bar an up-enabled home button and the app logo in place of the title text.
 */
package com.galnoto.columbusnewsteam;

import android.support.v7.app.ActionBar;

public class SetUpActionBar {
    protected static void homeUpWithLogoNoTitle(ActionBar actionBar) {
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setLogo(R.drawable.cnews_logo);
    }
}
