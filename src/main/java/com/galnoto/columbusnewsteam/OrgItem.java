/*
 * Holds one organization's fields as plain strings with no checks. Every field is null until its
 * setter is called. orgState, orgTypeId and orgCounty have setters only, so they can be filled but
 * not read from here.
 */
package com.galnoto.columbusnewsteam;

/**
 * One organization a user can subscribe to, as parsed from the org list or read from the
 * subscription table.
 */
public class OrgItem {
    private String orgId;
    private String orgName;
    private String orgCity;
    private String orgState;
    private String orgTypeId;
    private String orgCounty;

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getOrgCity() {
        return orgCity;
    }

    public void setOrgCity(String orgCity) {
        this.orgCity = orgCity;
    }

    public void setOrgState(String orgState) {
        this.orgState = orgState;
    }

    public void setOrgTypeId(String orgTypeId) {
        this.orgTypeId = orgTypeId;
    }

    public void setOrgCounty(String orgCounty) {
        this.orgCounty = orgCounty;
    }
}
