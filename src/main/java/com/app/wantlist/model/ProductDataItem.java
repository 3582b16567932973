/*
 * Gson model of one product, used both for list pages in ProductModel and for the detail reply in
 * ProductDetailModel, so fields that a reply omits stay null. Every scalar field is text,
 * including prices, rating, distance and coordinates, and two fields are lists of nested models.
 */
package com.app.wantlist.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** A product, as listed and as shown in detail. */
public class ProductDataItem {
    /**
     * The id is text, so comparisons need equals rather than ==.
     */
    @SerializedName("id")
    private String id;

    @SerializedName("product_name")
    private String productName;

    /**
     * Picture list; null when the key is absent, so check it before reading the first image.
     */
    @SerializedName("image_data_items")
    private List<ImageDataItem> imageDataItems;

    /**
     * Each entry exposes only its values text.
     */
    @SerializedName("product_dynamic_fields_list")
    private List<ProductDynamicFieldsDataItem> productDynamicFieldsList;

    @SerializedName("category_name")
    private String categoryName;

    @SerializedName("subcategory_name")
    private String subcategoryName;

    @SerializedName("description")
    private String description;

    /**
     * Actual and discounted prices are both text; parse before comparing them, since string order
     * differs from numeric order, e.g. "9" sorts after "10".
     */
    @SerializedName("actual_price")
    private String actualPrice;

    @SerializedName("discounted_price")
    private String discountedPrice;

    @SerializedName("average_rating")
    private String averageRating;

    @SerializedName("is_like")
    private String isLike;

    @SerializedName("is_available")
    private String isAvailable;

    @SerializedName("is_provider_available")
    private String isProviderAvailable;

    @SerializedName("seller_id")
    private String sellerId;

    @SerializedName("seller_name")
    private String sellerName;

    @SerializedName("seller_image")
    private String sellerImage;

    /**
     * Coordinates as text; parse to double before placing the item on a map or measuring distance.
     */
    @SerializedName("latitude")
    private String latitude;

    @SerializedName("longitude")
    private String longitude;

    @SerializedName("distance")
    private String distance;

    public String getId() {
        return id;
    }

    public String getProductName() {
        return productName;
    }

    public List<ImageDataItem> getImageDataItems() {
        return imageDataItems;
    }

    public List<ProductDynamicFieldsDataItem> getProductDynamicFieldsList() {
        return productDynamicFieldsList;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getSubcategoryName() {
        return subcategoryName;
    }

    public String getDescription() {
        return description;
    }

    public String getActualPrice() {
        return actualPrice;
    }

    public String getDiscountedPrice() {
        return discountedPrice;
    }

    public String getAverageRating() {
        return averageRating;
    }

    public String getIsLike() {
        return isLike;
    }

    /**
     * The only setter, so a screen can flip the like state of the held item without reloading; it
     * only assigns the field and sends nothing to the server.
     */
    public void setIsLike(String isLike) {
        this.isLike = isLike;
    }

    public String getIsAvailable() {
        return isAvailable;
    }

    public String getIsProviderAvailable() {
        return isProviderAvailable;
    }

    public String getSellerId() {
        return sellerId;
    }

    public String getSellerName() {
        return sellerName;
    }

    public String getSellerImage() {
        return sellerImage;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getDistance() {
        return distance;
    }
}
