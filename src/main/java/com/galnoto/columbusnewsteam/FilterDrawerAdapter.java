/*
 * Backs a filter drawer built on an expandable list. Each group row is a category with a toggle
 * button and a display label, and the chamber and event categories expand into subcategory rows
 * taken from categorySubCategoryHash. filterList holds the category keys toggled on: it is seeded
 * from the rules given to the constructor, edited by the toggle listener set in getGroupView, and
 * read back by callers through getFilterList. subFilterHash maps a category to its chosen
 * subcategory, and getChildView paints the matching row blue and reports it through
 * FilterInterface. Which fields are set depends on the constructor used, and the views read them
 * on each draw.
 */
package com.galnoto.columbusnewsteam;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FilterDrawerAdapter extends BaseExpandableListAdapter {


    /**
     * Source of the layout inflater, drawables, colours and text used by the row views.
     */
    private Context context;
    private List<String> categories;
    /**
     * Category key to its subcategory labels; only the chamber and event keys are looked up, and
     * each label list sets the order and text of that group's child rows.
     */
    private HashMap<String, List<String>> categorySubCategoryHash;
    private LayoutInflater inflater;
    /**
     * Forward lookup from category key to the label shown in each group row.
     */
    private TwoWayHashmap<String,String> categoryHash;
    private boolean unkMult;
    private boolean gshMult;
    private List<String> subCategories;
    private List<FilterRule> filterRules;
    /**
     * Category keys currently toggled on, in the order they were added.
     */
    private List<String> filterList;
    private List<String> subFilterList;
    /**
     * Category key to its one selected subcategory; a later put for the same key replaces the
     * earlier choice.
     */
    private HashMap<String, String> subFilterHash;
    /**
     * Receives the selected child row; set only by the first constructor, and null-checked before
     * each call.
     */
    protected FilterInterface filterInterface = null;

    private HashMap<String, Boolean> toggleState;

    //constructors
    public FilterDrawerAdapter(Context context, List<String> categories, HashMap<String, List<String>> categorySubCategoryHash, List<FilterRule> filterRules, FilterInterface filterInterface) {
        // Sole constructor that sets categorySubCategoryHash and filterInterface, so only adapters
        // built this way show child rows and report selections; the filter state comes from the
        // Filter helpers instead of breakApartFilterRules.
        this.context = context;
        this.categories = categories;
        this.categorySubCategoryHash = categorySubCategoryHash;
        this.categoryHash = Constants.categoryHash();
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.filterRules = filterRules;
        this.filterList = Filter.getMainFilterRules(filterRules);
        this.subFilterList = new ArrayList<>();
        this.unkMult = false;
        this.gshMult = false;
        this.subFilterHash = Filter.getSubFilterRules(filterRules);
        this.filterInterface = filterInterface;
    }


    /**
     * This constructor leaves categorySubCategoryHash null, so every group has no children.
     */
    public FilterDrawerAdapter(Context context, List<String> categories, List<String> subCategories, List<FilterRule> filterRules) {
        this.context = context;
        this.categories = categories;
        this.subCategories = subCategories;
        this.categoryHash = Constants.categoryHash();
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.filterList = new ArrayList<>();
        this.subFilterList = new ArrayList<>();
        this.filterRules = filterRules;
        this.unkMult = false;
        this.gshMult = false;
        // Has to run after the two lists are created above, since it clears and refills them;
        // subFilterHash is still null here, so the method makes a new map.
        breakApartFilterRules();
    }


    public FilterDrawerAdapter(Context context, List<String> categories, List<String> subCategories) {
        // No rules are given, so filterList starts empty and getGroupView sets no toggle checked
        // until the user turns one on.
        this.context = context;
        this.categories = categories;
        this.subCategories = subCategories;
        this.categoryHash = Constants.categoryHash();
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.filterList = new ArrayList<>();
        this.subFilterList = new ArrayList<>();

    }


    /**
     * subFilterList stays null and categorySubCategoryHash is never set, so groups have no children.
     */
    public FilterDrawerAdapter(Context context, List<String> categories) {
        this.context = context;
        this.categories = categories;
        this.categoryHash = Constants.categoryHash();
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.filterList = new ArrayList<>();
    }


    @Override
    public int getGroupCount() {
        return this.categories.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Child counts come from the map only for the first entry of the chamber or event
        // constants; any other group, or any group without the map, has zero children.
        if (this.categorySubCategoryHash == null) {
            return 0;
        }
        if (this.categories.get(groupPosition).equals(Constants.CHAMBER_CATEGORY[0])){
            return this.categorySubCategoryHash.get(Constants.CHAMBER_CATEGORY[0]).size();
        }
        else if (this.categories.get(groupPosition).equals(Constants.EVENT_CATEGORY[0])){
            return this.categorySubCategoryHash.get(Constants.EVENT_CATEGORY[0]).size();
        }
        else{
            return 0;
        }
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.categories.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Mirrors getChildrenCount and returns the subcategory label at that position; every other
        // group reports zero children in getChildrenCount.
        if (this.categories.get(groupPosition).equals(Constants.CHAMBER_CATEGORY[0])){
            return this.categorySubCategoryHash.get(Constants.CHAMBER_CATEGORY[0]).get(childPosition);
        }
        else if (this.categories.get(groupPosition).equals(Constants.EVENT_CATEGORY[0])){
            return this.categorySubCategoryHash.get(Constants.EVENT_CATEGORY[0]).get(childPosition);
        }
        else{
            return null;
        }
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View v;

        // A fresh row is inflated on every call and convertView is not reused, so each view gets
        // its toggle state and listener set up from scratch.
        v = this.inflater.inflate(R.layout.main_category_list_item, parent, false);

        ToggleButton categoryToggle = (ToggleButton) v.findViewById(R.id.cat_toggle);
        TextView catTextView = (TextView) v.findViewById(R.id.cat_text_view);

        // Every category in categories needs an entry in Constants.categoryToToggleHash, since the
        // drawable resource id is looked up by category key.
        Drawable drawable = context.getResources().getDrawable(Constants.categoryToToggleHash().get(this.categories.get(groupPosition)));
        categoryToggle.setBackgroundDrawable(drawable);

        // Detaching first keeps the setChecked below from reaching a change listener, so restoring
        // the saved state does not touch filterList.
        categoryToggle.setOnCheckedChangeListener(null);

        // The toggle is set checked whenever the key appears anywhere in filterList; duplicate
        // entries just check it again.
        for (String cat : this.filterList){
            if (cat.equals(this.categories.get(groupPosition))){
                categoryToggle.setChecked(true);
            }
        }

        catTextView.setText(this.categoryHash.getForward(this.categories.get(groupPosition)));

        final int pos = groupPosition;

        categoryToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Removing before adding keeps the key in the list once: with filterList [A],
                    // checking A gives [] then [A] rather than [A, A], and it also moves the key
                    // to the end.
                    if (isChecked){
                        filterList.remove(categories.get(pos));
                        filterList.add(categories.get(pos));
                    }
                    else {
                        // List.remove(Object) drops only the first match, e.g. [A, A] becomes [A].
                        filterList.remove(categories.get(pos));
                    }
                }
            });

        return v;
    }

    /**
     * Returns the live list rather than a copy, so callers see later toggles and their own edits
     * change which toggles getGroupView checks.
     */
    public List<String> getFilterList(){
        return this.filterList;
    }

    /**
     * Replaces the selection map; the new choice shows when child rows are next drawn.
     */
    public void setSubFilterHash(HashMap<String,String> hash){
        this.subFilterHash = hash;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Chamber and event rows follow the same steps with their own key: inflate a new row, set
        // the label from categorySubCategoryHash, then highlight it when it is the selected
        // subcategory.
        if (this.categories.get(groupPosition).equals(Constants.CHAMBER_CATEGORY[0])) {
            convertView = this.inflater.inflate(R.layout.sub_category_list_item, parent, false);
            final TextView subCatTextView = (TextView) convertView.findViewById(R.id.sub_cat_text);
            subCatTextView.setText(this.categorySubCategoryHash.get(Constants.CHAMBER_CATEGORY[0]).get(childPosition));

            // Highlighting needs a map, an entry for this category, and that entry equal to this
            // row's label: with {chamber key: "X"} and labels ["W", "X"], only row 1 turns blue.
            // The callback runs on each draw of that row, so it can fire many times as the list
            // redraws.
            if (this.subFilterHash != null) {
                if (this.subFilterHash.get(Constants.CHAMBER_CATEGORY[0]) != null) {
                    if (this.subFilterHash.get(Constants.CHAMBER_CATEGORY[0]).equals(this.categorySubCategoryHash.get(Constants.CHAMBER_CATEGORY[0]).get(childPosition))) {
                        convertView.setBackgroundColor(context.getResources().getColor(R.color.blue));
                        if (filterInterface != null){
                            filterInterface.clickedView(convertView, Constants.CHAMBER_CATEGORY[0]);
                        }
                    }
                }
            }
        }
        else if (this.categories.get(groupPosition).equals(Constants.EVENT_CATEGORY[0])){
            convertView = this.inflater.inflate(R.layout.sub_category_list_item, parent, false);
            final TextView subCatTextView = (TextView) convertView.findViewById(R.id.sub_cat_text);
            subCatTextView.setText(this.categorySubCategoryHash.get(Constants.EVENT_CATEGORY[0]).get(childPosition));

            if (this.subFilterHash != null) {
                if (this.subFilterHash.get(Constants.EVENT_CATEGORY[0]) != null) {
                    if (this.subFilterHash.get(Constants.EVENT_CATEGORY[0]).equals(this.categorySubCategoryHash.get(Constants.EVENT_CATEGORY[0]).get(childPosition))) {
                        convertView.setBackgroundColor(context.getResources().getColor(R.color.blue));
                        if (filterInterface != null){
                            filterInterface.clickedView(convertView, Constants.EVENT_CATEGORY[0]);
                        }
                    }
                }
            }
        }

        return convertView;
    }

    /**
     * Splits the rules: every rule adds its category to filterList, duplicates included, and rules
     * whose subcategory is not "None" also record it in subFilterHash. For rules (A, "None") and
     * (B, "x") the result is [A, B] and {B: "x"}. filterRules and each rule's subcategory must be
     * non-null.
     */
    private void breakApartFilterRules(){
        filterList.clear();
        subFilterList.clear();
        // An existing map is kept and added to, so earlier entries for other categories remain.
        if (subFilterHash == null) {
            subFilterHash = new HashMap<>();
        }

        for (FilterRule ft : filterRules){
            if (!ft.getSubCategory().equals("None")){
                filterList.add(ft.getCategory());
                subFilterHash.put(ft.getCategory(), ft.getSubCategory());
            }
            else{
                filterList.add(ft.getCategory());
            }
        }
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private class ViewHolderGroup {
        public TextView vhMainText;
        public ToggleButton vhToggle;

        public ViewHolderGroup (ToggleButton vhToggle, TextView vhMainText){
            this.vhToggle = vhToggle;
            this.vhMainText = vhMainText;
        }
    }
}
