/*
 * Lets the user see and change organization subscriptions, capped at two. The list has a
 * non-selectable header, the two SubAdapter slot rows filled from UserDatabaseHelper, and a
 * selectable footer that opens OrganizationsActivity for a result. Subscribing from that result
 * and unsubscribing from a row's remove button both go through ServerUtil. The rows are reloaded
 * only when a WT_SERVER_COM broadcast arrives, and the receiver for it is created in onCreate,
 * registered in onResume and unregistered in onPause.
 */
package com.galnoto.columbusnewsteam;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

public class SubscribeActivity extends ActionBarActivity implements 
	SubAdapter.RemoveCallBack {
	
	/**
	 * Request code for the organization picker, matched in onActivityResult.
	 */
	private static int  ACTIVITY_GOTOLIST = 400;
	private ListView subOrgs;
	private UserDatabaseHelper udbh;
	private Context context;
	private SubAdapter adapter;
	private BroadcastReceiver broadcastReceiver;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subscribe);
		
		context = this;
		udbh = UserDatabaseHelper.getInstance(this);		
		List<OrgItem> orgsSub = udbh.getOrgsSub();
		// Only creates the receiver; it is not registered until onResume.
		setBroadCastReceiver();
		
		LayoutInflater inflater = LayoutInflater.from(this);
		subOrgs = (ListView) findViewById(R.id.subscribe_list);	
		
		//Header
		final View header = 
				inflater.inflate(R.layout.subscribe_footer_header_row, subOrgs, false);
		((TextView)header.findViewById(R.id.sub_header_footer_text))
				.setText(R.string.subscribed_to);
		// Passing false makes the header unclickable.
		subOrgs.addHeaderView(header, null, false);
				
		//Footer
		final View footer = 
				inflater.inflate(R.layout.subscribe_footer_header_row, subOrgs, false);
		((TextView)footer.findViewById(R.id.sub_header_footer_text))
						.setText(R.string.find_orgs);	
		
		// Passing true lets footer clicks reach onItemClick.
		subOrgs.addFooterView(footer, null, true);
		
		adapter = new SubAdapter(this, orgsSub, this);
		subOrgs.setAdapter(adapter);	
		
		SetUpActionBar.homeUpWithLogoNoTitle(getSupportActionBar());					
		
		subOrgs.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only the footer reacts here; slot-row clicks are ignored.
				if(view == footer){					
					// The limit of two matches SubAdapter's fixed slot count, so with two
					// subscriptions the picker is not opened.
					if(udbh.countOrgs() < 2){
						Intent intent = new Intent(context, OrganizationsActivity.class);
						startActivityForResult(intent, ACTIVITY_GOTOLIST);
					} else {
						Toast.makeText(context, "You can only be subscribed to two organizations", Toast.LENGTH_LONG).show();
					}					
				}				
			}			
		});
	}
	
	private void setBroadCastReceiver(){
		broadcastReceiver = new BroadcastReceiver(){

			@Override
			public void onReceive(Context context, Intent intent) {
				// On this action, reloads the subscriptions from the user database and redraws the
				// rows.
				if(intent.getAction() != null && intent.getAction().equals("com.galnoto.columbusnewsteam.WT_SERVER_COM")){
					if(adapter != null){
						adapter.updateData(udbh.getOrgsSub());
						adapter.notifyDataSetChanged();
					}
				}
			}		
		};
	}
	
	@Override
    public void onResume()
    {
      super.onResume();    
      // Because the receiver is active only between onResume and onPause, broadcasts sent while
      // the activity is paused do not refresh the list.
      if(broadcastReceiver != null){
	    	IntentFilter intentFilter = new IntentFilter();
	    	intentFilter.addAction("com.galnoto.columbusnewsteam.WT_SERVER_COM");
	    	intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
	    	registerReceiver(broadcastReceiver, intentFilter);
      }      
    }
    
    @Override
    public void onPause()
    {
      super.onPause();
      if(broadcastReceiver != null)
      try{
      	// unregisterReceiver throws IllegalArgumentException for a receiver that is not
      	// registered, so that case is caught and logged.
      	unregisterReceiver(broadcastReceiver);
      } catch (IllegalArgumentException iae){
    	  iae.printStackTrace();
      }
	  }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.subscribe, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		boolean actionResult;
		if (id == android.R.id.home) {
			super.onBackPressed();
			actionResult = true;
		} else {
			actionResult = super.onOptionsItemSelected(item);
		}
		return actionResult;
	}
	
	@Override
	public void removeButtonPressed(OrgItem orgItem) {	
		
		// Calls wtSubUnsub with "UNSUBSCRIBE", then wtAppReg; the screen changes only when the
		// broadcast arrives.
		ServerUtil.wtSubUnsub(this, "UNSUBSCRIBE", orgItem.getOrgId(), orgItem.getOrgName());
		ServerUtil.wtAppReg(this);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		// Acts only on an OK result from the picker that carries both orgid and orgname extras;
		// any other result is ignored.
		if(requestCode == ACTIVITY_GOTOLIST && resultCode == RESULT_OK && data != null){
			if(data.getExtras() != null && 
					data.getStringExtra("orgid") != null &&
					data.getStringExtra("orgname") != null){						
				ServerUtil.wtSubUnsub(this, "SUBSCRIBE", data.getStringExtra("orgid"), data.getStringExtra("orgname"));
				ServerUtil.wtAppReg(this);				
			}
		}
	}

}
