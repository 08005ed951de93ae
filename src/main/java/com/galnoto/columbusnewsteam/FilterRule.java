/*
 * Plain data holder for one filter choice: a category, a subcategory, a filter type and a category
 * type, each a string with a getter and setter. The no-argument constructor starts category and
 * subcategory as "None", the value FilterDrawerAdapter treats as having no subcategory when it
 * splits rules. The three-argument constructor leaves catType null.
 */
package com.galnoto.columbusnewsteam;

public class FilterRule {

    private String catType;
    private String category;
    private String subCategory;
    private String filterType;

    public FilterRule() {
        this.category = "None";
        this.subCategory = "None";
    }

    public FilterRule(String category, String subCategory, String filterType) {
        this.category = category;
        this.subCategory = subCategory;
        this.filterType = filterType;
    }

    public String getCatType() {
        return catType;
    }

    public void setCatType(String catType) {
        this.catType = catType;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getSubCategory() {
        return subCategory;
    }

    public void setSubCategory(String subCategory) {
        this.subCategory = subCategory;
    }

    public String getFilterType() {
        return filterType;
    }

    public void setFilterType(String filterType) {
        this.filterType = filterType;
    }
}
