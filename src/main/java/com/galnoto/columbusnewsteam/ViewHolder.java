/*
 * Holds the toggle found in a list row. The two-argument form looks up a different toggle, and
 * only for type "unkChild"; for any other type it leaves the toggle null.
 */
package com.galnoto.columbusnewsteam;

import android.view.View;
import android.widget.ToggleButton;

public class ViewHolder {
    ToggleButton categoryToggle = null;
    ViewHolder(View row) {
    	categoryToggle = (ToggleButton)row.findViewById(R.id.cat_toggle);
    }
    ViewHolder(View row,String childType) {
    	if(childType.equalsIgnoreCase("unkChild")){
    		categoryToggle = (ToggleButton)row.findViewById(R.id.unk_one_many_tb);
    	}
    }
}
