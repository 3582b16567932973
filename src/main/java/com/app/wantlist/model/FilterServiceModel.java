package com.app.wantlist.model;

/**
 * Search filter for services, built by the app (not parsed): ids 0 and empty strings mean "not
 * set", so a new instance is the empty filter.
 */
public class FilterServiceModel {
    private int categoryId;
    private int subCategoryId;
    private String keyword = "";
    private String serviceType = "";
    private String latitude = "";
    private String longitude = "";

    public int getCategoryId() {
        return categoryId;
    }

    public int getSubCategoryId() {
        return subCategoryId;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getServiceType() {
        return serviceType;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }
}
