/*
 * Callback receiving a highlighted subcategory row's view and its category key.
 */
package com.galnoto.columbusnewsteam;

import android.view.View;

public interface FilterInterface {
    void clickedView(View view, String category);
}
