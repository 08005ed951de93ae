/*
 * Renders Place rows for the event list, showing the name, a short month date and a start–end time
 * range, and lets the owner replace the contents. Each row is inflated once and its three
 * TextViews are cached in a ViewHolder stored as the view tag, so recycled rows skip the lookups.
 * setData refills the ArrayAdapter base list, which is what getItem and getView read.
 */
package com.galnoto.columbusnewsteam;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class SingleListAdapter extends ArrayAdapter<Place> {

	/**
	 * Only the constructors assign this; getView and setData work through the base ArrayAdapter's
	 * own item list.
	 */
	private List<Place> places = null;
		
	public SingleListAdapter(Context context, int textViewResourceId, List<Place> places) {
		super(context, textViewResourceId, places);
		this.places = places;	
	}
	
	/**
	 * Starts with no items; the list is filled later through setData.
	 */
	public SingleListAdapter(Context context, int textViewResourceId) {
		super(context, textViewResourceId);
		places = null;	
	}
		
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		TextView vhName, vhTime, vhDate;		
		Place place = getItem(position);
		
		if (convertView == null) {			
			LayoutInflater inflater = 
					(LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Always inflates event_list_child, whatever resource id was given to the constructor.
			convertView = inflater.inflate(R.layout.event_list_child, parent, false);
			vhName = (TextView) convertView.findViewById(R.id.event_child_name);
			vhTime = (TextView) convertView.findViewById(R.id.event_child_time);
			vhDate = (TextView) convertView.findViewById(R.id.event_child_date_text);
			convertView.setTag(new ViewHolder(vhName, vhTime, vhDate));
		} else {
			// Every recycled row was built by the branch above, so its tag is a ViewHolder.
			ViewHolder viewHolder = (ViewHolder) convertView.getTag();
			vhName = viewHolder.vhName;
			vhTime = viewHolder.vhTime;
			vhDate = viewHolder.vhDate;
		}
		
		vhName.setText(place.getName());
		vhDate.setText(DateTimeUtil.getThreeLetterMonthDate(place.getStartDate()));
		vhTime.setText(DateTimeUtil.getTimeRange(place.getStartDate(), place.getEndDate()));
		
			
		return convertView;
	    
	}		
	
	public void setData(List<Place> places) {
		// A null argument leaves the adapter empty.
		clear();
		if (places !=null) {
			for (Place place : places) {
				add(place);
			}		
		}
	}
		
	private class ViewHolder {
		public TextView vhName;
		public TextView vhTime;
		public TextView vhDate;
		
		public ViewHolder(TextView vhName, TextView vhTime, TextView vhDate){
			this.vhName = vhName;
			this.vhTime = vhTime;
			this.vhDate = vhDate;			
		}
	}
}
