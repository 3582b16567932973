package com.app.wantlist.model;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Search filter for products, built by the app (not parsed): ids and price 0 and empty strings
 * mean "not set", so a new instance is the empty filter.
 */
public class FilterProductModel {
    private int categoryId;
    private int subCategoryId;
    private String available = "";
    private int price;
    private List<String> fieldIdList;
    private Map<String, String> answerList = new LinkedHashMap<>();

    public int getCategoryId() {
        return categoryId;
    }

    public int getSubCategoryId() {
        return subCategoryId;
    }

    public String getAvailable() {
        return available;
    }

    public int getPrice() {
        return price;
    }

    public List<String> getFieldIdList() {
        return fieldIdList;
    }

    public Map<String, String> getAnswerList() {
        return answerList;
    }
}
