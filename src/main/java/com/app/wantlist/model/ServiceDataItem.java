/*
 * Gson model for one service record, shared by the detail and booked-service replies, so fields
 * that one reply does not carry stay null. Every field but the two lists is a String, including
 * counts, rates, flags and coordinates. It implements Serializable, as do TimeSlotModel and
 * ImageDataItem, so a whole record with its lists can be put in an Intent extra or Bundle.
 * isReviewAdded and isExtended are the only fields with setters, letting a screen update the held
 * record in place.
 */
package com.app.wantlist.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/** A service, as detailed (service.serviceDetailPage) or as booked (service.bookedServiceDetail). */
public class ServiceDataItem implements Serializable {
    /**
     * Text rather than a number, so ids are compared with equals, not ==.
     */
    @SerializedName("service_id")
    private String serviceId;

    @SerializedName("service_name")
    private String serviceName;

    @SerializedName("service_type")
    private String serviceType;

    @SerializedName("service_delivery_type")
    private String serviceDeliveryType;

    @SerializedName("service_status")
    private String serviceStatus;

    /**
     * Count, hours and rate are all text; parsing is needed for arithmetic, and it fails on null
     * or non-numeric values.
     */
    @SerializedName("service_count")
    private String serviceCount;

    @SerializedName("service_hour")
    private String serviceHour;

    @SerializedName("service_rate")
    private String serviceRate;

    @SerializedName("category_name")
    private String categoryName;

    @SerializedName("subcategory_name")
    private String subcategoryName;

    @SerializedName("description")
    private String description;

    /**
     * Kept exactly as the server formats it; no date parsing happens in this class.
     */
    @SerializedName("posted_date")
    private String postedDate;

    @SerializedName("last_available")
    private String lastAvailable;

    /**
     * Availability flags here are text, so tests compare strings, and a missing key leaves null
     * rather than false.
     */
    @SerializedName("is_available")
    private String isAvailable;

    @SerializedName("is_schedule_available")
    private String isScheduleAvailable;

    @SerializedName("is_provider_available")
    private String isProviderAvailable;

    @SerializedName("is_fixed")
    private String isFixed;

    /**
     * List of TimeSlotModel entries, each holding its price as text; null when the key is absent,
     * so check before iterating.
     */
    @SerializedName("fixed_rate")
    private List<TimeSlotModel> fixedRate;

    @SerializedName("multi_hours")
    private String multiHours;

    @SerializedName("fix_price")
    private String fixPrice;

    /**
     * Null when absent; Gson fills a present list as an ArrayList, which keeps the record
     * serializable.
     */
    @SerializedName("gallery_image_list")
    private List<ImageDataItem> galleryImageList;

    @SerializedName("is_review_added")
    private String isReviewAdded;

    @SerializedName("is_extended_request")
    private String isExtendedRequest;

    @SerializedName("is_extended")
    private String isExtended;

    @SerializedName("ride_booking_id")
    private String rideBookingId;

    /**
     * Both distances are text exactly as sent; no unit is attached here.
     */
    @SerializedName("distance")
    private String distance;

    @SerializedName("total_distance")
    private String totalDistance;

    /**
     * Provider and customer sides live in one record; each side's fields are null when the reply
     * omits them.
     */
    @SerializedName("provider_id")
    private String providerId;

    @SerializedName("provider_name")
    private String providerName;

    @SerializedName("provider_nick_name")
    private String providerNickName;

    @SerializedName("provider_image")
    private String providerImage;

    @SerializedName("provider_contact_no")
    private String providerContactNo;

    @SerializedName("customer_id")
    private String customerId;

    @SerializedName("customer_name")
    private String customerName;

    @SerializedName("customer_image")
    private String customerImage;

    @SerializedName("customer_contact_no")
    private String customerContactNo;

    /**
     * Customer coordinates as text; parse to double before use on a map.
     */
    @SerializedName("customer_latitude")
    private String customerLatitude;

    @SerializedName("customer_longitude")
    private String customerLongitude;

    public String getServiceId() {
        return serviceId;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getServiceType() {
        return serviceType;
    }

    public String getServiceDeliveryType() {
        return serviceDeliveryType;
    }

    public String getServiceStatus() {
        return serviceStatus;
    }

    public String getServiceCount() {
        return serviceCount;
    }

    public String getServiceHour() {
        return serviceHour;
    }

    public String getServiceRate() {
        return serviceRate;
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

    public String getPostedDate() {
        return postedDate;
    }

    public String getLastAvailable() {
        return lastAvailable;
    }

    public String getIsAvailable() {
        return isAvailable;
    }

    public String getIsScheduleAvailable() {
        return isScheduleAvailable;
    }

    public String getIsProviderAvailable() {
        return isProviderAvailable;
    }

    public String getIsFixed() {
        return isFixed;
    }

    public List<TimeSlotModel> getFixedRate() {
        return fixedRate;
    }

    public String getMultiHours() {
        return multiHours;
    }

    public String getFixPrice() {
        return fixPrice;
    }

    public List<ImageDataItem> getGalleryImageList() {
        return galleryImageList;
    }

    public String getIsReviewAdded() {
        return isReviewAdded;
    }

    /**
     * Changes only this in-memory copy; a record already serialized into an Intent keeps the old
     * value.
     */
    public void setIsReviewAdded(String isReviewAdded) {
        this.isReviewAdded = isReviewAdded;
    }

    public String getIsExtendedRequest() {
        return isExtendedRequest;
    }

    public String getIsExtended() {
        return isExtended;
    }

    /**
     * Same rule as setIsReviewAdded: only this object changes.
     */
    public void setIsExtended(String isExtended) {
        this.isExtended = isExtended;
    }

    public String getRideBookingId() {
        return rideBookingId;
    }

    public String getDistance() {
        return distance;
    }

    public String getTotalDistance() {
        return totalDistance;
    }

    public String getProviderId() {
        return providerId;
    }

    public String getProviderName() {
        return providerName;
    }

    public String getProviderNickName() {
        return providerNickName;
    }

    public String getProviderImage() {
        return providerImage;
    }

    public String getProviderContactNo() {
        return providerContactNo;
    }

    public String getCustomerId() {
        return customerId;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getCustomerImage() {
        return customerImage;
    }

    public String getCustomerContactNo() {
        return customerContactNo;
    }

    public String getCustomerLatitude() {
        return customerLatitude;
    }

    public String getCustomerLongitude() {
        return customerLongitude;
    }
}
