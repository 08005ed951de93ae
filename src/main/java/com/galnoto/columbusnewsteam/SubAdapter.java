/*
 * Backs the subscription list with exactly two rows, one per slot. Each row shows its slot number
 * and either a subscribed organization with a remove button or a "none" text without one. Rows are
 * built from subscribe_org_row and cache their views in a ViewHolder tag. Pressing remove passes
 * that row's OrgItem to the RemoveCallBack supplied by the owner, and updateData swaps the list
 * without redrawing.
 */
package com.galnoto.columbusnewsteam;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.List;

public class SubAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<OrgItem> orgs;	
	/**
	 * The owner receives remove presses and does the actual unsubscribe work.
	 */
	private RemoveCallBack removeCallBack;
	
	private class ViewHolder{
		public final TextView		  vhOrgName, vhOrgNum;		
		public final ImageButton      vhOrgRemove;
		
		public ViewHolder(TextView vhOrgName, TextView vhOrgNum, ImageButton vhOrgRemove){
			this.vhOrgName = vhOrgName;
			this.vhOrgNum = vhOrgNum;
			this.vhOrgRemove = vhOrgRemove;
		}		
	}
	
	public interface RemoveCallBack{
		public void removeButtonPressed(OrgItem orgItem);
	}
		
	public SubAdapter(Context context, List<OrgItem> orgs, RemoveCallBack removeCallBack){
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.orgs = orgs;
		this.removeCallBack = removeCallBack;
	}
	
	// Always two rows: one per allowed subscription slot
	@Override
	public int getCount() {
		return 2;
	}

	@Override
	public OrgItem getItem(int position) {
		// Positions past the end of the list give null. Example: with one subscription, position 0
		// returns it and position 1 returns null, which becomes the "none" row.
		return (orgs.size() > 0 && position < orgs.size()) ? 
				orgs.get(position) :
				null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView orgName, orgNum;
		ImageButton orgRemove;
							
		if(convertView == null){
			convertView = inflater.inflate(R.layout.subscribe_org_row, parent, false);								
			orgName = (TextView) convertView.findViewById(R.id.subscribe_org_name);		
			orgNum = (TextView) convertView.findViewById(R.id.subscribe_org_num);
			orgRemove = (ImageButton) convertView.findViewById(R.id.subscribe_remove);				
			convertView.setTag(new ViewHolder(orgName, orgNum, orgRemove));
		} else {
			ViewHolder viewHolder = (ViewHolder) convertView.getTag();
			orgName = viewHolder.vhOrgName;
			orgNum = viewHolder.vhOrgNum;
			orgRemove = viewHolder.vhOrgRemove;			
		}		
		
		// Null for an empty slot.
		final OrgItem orgItem = getItem(position);		
		
		if(orgItem != null) {			
			orgName.setText(orgItem.getOrgName());
			orgRemove.setVisibility(View.VISIBLE);
		} 
		
		else { 			
			orgName.setText(context.getResources().getString(R.string.none));
			// The button is hidden for an empty slot, so the listener set below is not reachable
			// with a null item.
			orgRemove.setVisibility(View.GONE);
		}
		
		// Slot numbers are shown one-based: "1." and "2.".
		orgNum.setText(String.valueOf(position + 1 + "."));
		
		// The listener is replaced on every bind, so a recycled row reports its current item and
		// not an earlier one.
		orgRemove.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				removeCallBack.removeButtonPressed(orgItem);			
			}
			
		});
		
		// Disabling the row and clearing its click listener leaves the remove button as the row's
		// only action.
		convertView.setEnabled(false);
		convertView.setOnClickListener(null);
		
		return convertView;					
	}
	
	public void updateData(List<OrgItem> orgs){
		// Does not redraw; the caller must call notifyDataSetChanged afterwards.
		this.orgs = orgs;
	}
}
