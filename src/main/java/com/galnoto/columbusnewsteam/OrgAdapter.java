/*
 * Backs a searchable list of organizations, where each row shows an OrgItem's name and city and a
 * text query narrows the rows. The list passed to the constructor is held twice: once as the
 * displayed list, and once as the source every search reads. updateData and filter results replace
 * only the displayed list. Filtering builds a new list off the UI thread, then publishResults
 * swaps it in and redraws, so getCount, getItem and getView read whichever list was last
 * published.
 */
package com.galnoto.columbusnewsteam;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class OrgAdapter extends BaseAdapter implements Filterable {

    private Context context;
    private List<OrgItem> orgs;
    /**
     * Same reference as orgs at construction, and later replacements of orgs leave it untouched,
     * so every search starts from the list first given to the constructor.
     */
    private final List<OrgItem> staticOrgs; //don't want to modify OrgItems. Saving a version for the List in OrgFilter
    private LayoutInflater inflater;

    private Filter itemFilter;

    public OrgAdapter(Context context, List<OrgItem> orgs) {
        this.context = context;
        this.orgs = orgs;
        this.staticOrgs = orgs;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return orgs.size();
    }

    @Override
    public OrgItem getItem(int position) {
        return orgs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so a given organization's id shifts whenever
        // filtering changes the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView orgName;
        TextView orgCity;
        // A recycled row already carries its ViewHolder tag, so findViewById runs only when a row
        // is first inflated.
        if(convertView == null) {
            convertView = inflater.inflate(R.layout.org_row_layout, parent, false);

            orgName = (TextView) convertView.findViewById(R.id.org_name);
            orgCity = (TextView) convertView.findViewById(R.id.org_city);

            convertView.setTag(new ViewHolder(orgName, orgCity));
        } else {
            ViewHolder holder = (ViewHolder) convertView.getTag();

            orgName = holder.vhOrgName;
            orgCity = holder.vhOrgCity;
        }

        orgName.setText(getItem(position).getOrgName());
        orgCity.setText(getItem(position).getOrgCity());
        return convertView;
    }

    /**
     * Only the displayed list changes here; the caller must then call notifyDataSetChanged, as
     * publishResults does, for the ListView to redraw.
     */
    public void updateData(List<OrgItem> orgs) {
        this.orgs = orgs;
    }

    @Override
    public Filter getFilter() {
        // Created lazily once and reused, so repeated filter calls while typing all go through one
        // Filter instance.
        if(itemFilter == null)
            itemFilter = new OrgFilter();
        return itemFilter;
    }

    private class ViewHolder {
        public final TextView vhOrgName;
        public final TextView vhOrgCity;

        public ViewHolder(TextView vhOrgName, TextView vhOrgCity) {
            this.vhOrgName = vhOrgName;
            this.vhOrgCity = vhOrgCity;
        }
    }

    private class OrgFilter extends Filter {

        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();

            // A null or empty query restores the full original list instead of testing each item.
            if (constraint == null || constraint.length() == 0) {
                results.values = staticOrgs;
                results.count = staticOrgs.size();
            } else {
                List<OrgItem> newItems = new ArrayList<OrgItem>();
                for(OrgItem item : staticOrgs) {
                    // Both sides are upper-cased so the match ignores case: query "col" matches
                    // city "Columbus" because "COLUMBUS" contains "COL".
                    if(item.getOrgName().toUpperCase().contains(constraint.toString().toUpperCase()) ||
                            item.getOrgCity().toUpperCase().contains(constraint.toString().toUpperCase())) {
                        newItems.add(item);
                    }
                }
                results.values = newItems;
                results.count = newItems.size();
            }

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            updateData((ArrayList<OrgItem>) results.values);
            notifyDataSetChanged();
        }
    }
}
