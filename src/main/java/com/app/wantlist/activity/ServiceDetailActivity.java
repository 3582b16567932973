/*
 * Loads one service's details from the server and decides which actions the viewer may take on it.
 * onCreate reads the stored location and user type, sets up the toolbar, and reads the "id" extra,
 * which starts a POST request. The result callback stores the returned ServiceDataItem in a field,
 * applies several visibility rules to the Book Now and Message buttons, fills the text and image
 * views, and attaches the message and profile click handlers. The Book Now listener is attached in
 * onCreate but reads the stored item, which is only filled once a request succeeds.
 */
package com.app.wantlist.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.app.wantlist.R;
import com.app.wantlist.adapter.ServiceGalleryAdapter;
import com.app.wantlist.databinding.ActivityServiceDetailBinding;
import com.app.wantlist.helper.HorizontalSpaceItemDecoration2;
import com.app.wantlist.helper.ToastMaster;
import com.app.wantlist.helper.Validator;
import com.app.wantlist.model.CommonModel;
import com.app.wantlist.model.ImageDataItem;
import com.app.wantlist.model.ServiceDataItem;
import com.app.wantlist.model.ServiceDetailModel;
import com.app.wantlist.network.ApiCall;
import com.app.wantlist.util.PrefsUtil;
import com.app.wantlist.util.Util;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * Shows one service with its gallery, provider and customer, and sends the viewer on to booking,
 * chat or profile screens.
 */
public class ServiceDetailActivity extends AppCompatActivity {

    private String TAG = "ServiceDetailActivity";
    private ActivityServiceDetailBinding binding;
    private Context mContext;
    private ServiceGalleryAdapter serviceGalleryAdapter;
    private ServiceDataItem serviceDataItem;
    /**
     * Holds a dimension resource in pixels and is cast to int when the gallery decoration is
     * built.
     */
    private float HORIZONTAL_ITEM_SPACE;
    /**
     * serviceId comes from the "id" extra and is sent as service_id in both requests.
     */
    private String serviceId = "", serviceName = "";
    /**
     * Read from preferences in onCreate. An empty value keeps that coordinate out of the request
     * and skips the local distance calculation.
     */
    private String latitude = "", longitude = "";
    /**
     * Every flavor check compares ignoring case, so the value set in onCreate matches
     * "wantlistcustomer".
     */
    private String flavor = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding must exist before any later step, because the toolbar, the buttons and the
        // request callback all reach views through it.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_service_detail);
        mContext = this;
        HORIZONTAL_ITEM_SPACE = getResources().getDimension(R.dimen.horizontal_space);

        flavor = "wantListCustomer";
        // These reads must come before getIntentData, because getServiceDetail reads both fields
        // when it builds its parameters.
        latitude = PrefsUtil.with(mContext).readString("latitude");
        longitude = PrefsUtil.with(mContext).readString("longitude");

        // Sets the starting visibility of Book Now from the stored user type alone. The response
        // callback refines it later using the service's own availability.
        if(flavor.equalsIgnoreCase("wantlistcustomer")){
            if(!Validator.isEmpty(PrefsUtil.with(mContext).readString("user_type")) && PrefsUtil.with(mContext).readString("user_type")
                    .equalsIgnoreCase("buyer")) {
                binding.btnBookNow.setVisibility(View.VISIBLE);
            } else {
                binding.btnBookNow.setVisibility(View.GONE);
            }
        }

        // The toolbar is set up before the request starts, and the click listener is attached
        // after it. Both happen before the asynchronous result can arrive.
        setUpToolBar();
        getIntentData();
        allClickListeners();
    }

    private void allClickListeners() {
        binding.btnBookNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Users whose plan flag is "y" (any case) go on to booking, carrying the service
                // item fetched by getServiceDetail. All other users are sent to the plan screen
                // instead.
                if (PrefsUtil.with(mContext).readString("is_plan_purchased").equalsIgnoreCase("y")) {
                    if(flavor.equalsIgnoreCase("wantlistcustomer")) {
                        Intent intent = new Intent(mContext, ServiceBookActivity.class);
                        intent.putExtra("serviceDetailModel", serviceDataItem);
                        startActivity(intent);
                    } else {
                        Util.paidAppAlert(mContext);
                    }
                } else {
                    Intent intent = new Intent(mContext, PlanDetailActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    private void setUpToolBar() {
        setSupportActionBar(binding.tbView.toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // Clears the built-in action bar title so only the custom tvTitle text shows in the
        // toolbar.
        getSupportActionBar().setTitle(null);
        binding.tbView.tvTitle.setText(R.string.title_service_detail);
    }

    private void getIntentData() {
        // Without an "id" extra no request is made, and the screen keeps its layout defaults.
        if (getIntent().hasExtra("id")) {
            serviceId = getIntent().getStringExtra("id");
            serviceName = getIntent().getStringExtra("name");
            getServiceDetail();
        }
    }

    /**
     * Builds a horizontal, non-reversed gallery list from the response's images, with spacing
     * between items taken from HORIZONTAL_ITEM_SPACE.
     */
    private void setGalleryAdapter(List<ImageDataItem> imageDataItemList) {
        serviceGalleryAdapter = new ServiceGalleryAdapter(mContext, imageDataItemList);
        binding.rvGallery.addItemDecoration(new HorizontalSpaceItemDecoration2((int) HORIZONTAL_ITEM_SPACE));
        binding.rvGallery.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        // Turning off nested scrolling keeps the gallery from passing its scroll gestures up to an
        // enclosing scrolling parent.
        binding.rvGallery.setNestedScrollingEnabled(false);
        binding.rvGallery.setHasFixedSize(false);
        binding.rvGallery.setItemAnimator(new DefaultItemAnimator());
        binding.rvGallery.setAdapter(serviceGalleryAdapter);
    }

    private void getServiceDetail() {
        // A LinkedHashMap keeps the parameters in insertion order: user_id, service_id, then any
        // coordinates.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        // The stored int user id is turned into a string, so a stored 42 is sent as "42".
        params.put("user_id", "" + PrefsUtil.with(mContext).readInt("userid"));
        params.put("service_id", "" + serviceId);
        // Empty coordinates are left out. With latitude "23.0" and longitude "", only latitude is
        // added.
        if (!latitude.equals("")) {
            params.put("latitude", latitude);
        }
        if (!longitude.equals("")) {
            params.put("longitude", longitude);
        }
        // The listener casts the result to ServiceDetailModel when status is true and to
        // CommonModel when it is false.
        new ApiCall(mContext, binding.coordinatorlayout,
                "https://service.example/web/ws/v1.0/service.serviceDetailPage",
                params, ServiceDetailModel.class, false, binding.layoutProgress.llProgress, new ApiCall.OnResultListener() {
            @Override
            public void onResult(boolean status, Object result) {
                try {
                    if (status) {
                        ServiceDetailModel serviceDetailModel = (ServiceDetailModel) result;
                        final ServiceDataItem serviceDataItem = serviceDetailModel.getServiceDataItem();
                        // Copies the item into the field so the Book Now listener in
                        // allClickListeners can pass it to the booking screen.
                        ServiceDetailActivity.this.serviceDataItem = serviceDataItem;
                        // The visibility rules run in order and later ones override earlier ones.
                        // For example, a buyer whose provider flag is "y" first sees Book Now. If
                        // that service's isAvailable is "n", the third rule then hides Book Now
                        // and Message and shows the not-available text.
                        if(flavor.equalsIgnoreCase("wantlistcustomer")){
                            if(!Validator.isEmpty(PrefsUtil.with(mContext).readString("user_type")) && PrefsUtil.with(mContext).readString("user_type")
                                    .equalsIgnoreCase("buyer")) {
                                if (serviceDataItem.getIsProviderAvailable().equalsIgnoreCase("y")) {
                                    binding.btnBookNow.setVisibility(View.VISIBLE);
                                } else {
                                    binding.btnBookNow.setVisibility(View.GONE);
                                }
                            }
                        }

                        // Sellers never get Book Now or the not-available text, whatever the
                        // availability flags say.
                        if(flavor.equalsIgnoreCase("wantlistcustomer") && PrefsUtil.with(mContext).readString("user_type")
                                .equalsIgnoreCase("seller")){
                            binding.btnBookNow.setVisibility(View.GONE);
                            binding.tvNotAvailable.setVisibility(View.GONE);
                        }

                        // Applies only to buyers. If either the service or its schedule is flagged
                        // "n", booking and messaging are replaced by the not-available notice.
                        if((serviceDataItem.getIsAvailable().equalsIgnoreCase("n") || serviceDataItem.getIsScheduleAvailable().equalsIgnoreCase("n")) && PrefsUtil.with(mContext)
                                .readString("user_type").equalsIgnoreCase("buyer")){
                            binding.btnBookNow.setVisibility(View.GONE);
                            binding.tvNotAvailable.setVisibility(View.VISIBLE);
                            binding.btnMessage.setVisibility(View.GONE);
                        }

                        // Compares the provider id string with the stored int user id as text, so
                        // "42" matches a stored 42. Viewers who are the provider get neither Book
                        // Now nor Message.
                        if(!TextUtils.isEmpty(serviceDataItem.getProviderId()) && serviceDataItem.getProviderId().equalsIgnoreCase(String.valueOf(PrefsUtil.with(mContext).readInt("userid")))){
                            binding.btnBookNow.setVisibility(View.GONE);
                            binding.btnMessage.setVisibility(View.GONE);
                        }

                        // The gallery adapter is set up only when the response has an image list.
                        if (serviceDataItem.getGalleryImageList() != null) {
                            setGalleryAdapter(serviceDataItem.getGalleryImageList());
                        }

                        if(flavor.equalsIgnoreCase("wantlistcustomer")) {
                            if (!Validator.isEmpty(PrefsUtil.with(mContext).readString("user_type")) && PrefsUtil.with(mContext).readString("user_type")
                                    .equalsIgnoreCase("buyer")) {
                                if (!Validator.isEmpty(serviceDataItem.getServiceStatus()) && serviceDataItem.getServiceStatus().equalsIgnoreCase("upcoming")) {

                                }
                            }
                        }

                        // Each text view is filled only when its value is non-empty, so empty
                        // fields keep whatever the layout shows by default.
                        if(!Validator.isEmpty(serviceDataItem.getCustomerName())){
                            binding.tvCustomerName.setText(serviceDataItem.getCustomerName());
                        }

                        if(!Validator.isEmpty(serviceDataItem.getServiceType())){
                            binding.tvServiceDeliveryType.setText(serviceDataItem.getServiceType());
                        }

                        if(!Validator.isEmpty(serviceDataItem.getLastAvailable())){
                            binding.tvLastAvailable.setText(serviceDataItem.getLastAvailable());
                        }

                        if(!Validator.isEmpty(serviceDataItem.getServiceHour())){
                            binding.tvHours.setText(serviceDataItem.getServiceHour());
                        }

                        if(!Validator.isEmpty(serviceDataItem.getProviderNickName())) {
                            binding.tvProviderName.setText(serviceDataItem.getProviderNickName());
                            binding.tvProviderName1.setText(serviceDataItem.getProviderNickName());
                        }

                        if(!Validator.isEmpty(serviceDataItem.getServiceName())) {
                            binding.tvServiceName.setText(serviceDataItem.getServiceName());
                        }

                        if(!Validator.isEmpty(serviceDataItem.getServiceCount())) {
                            // The count is shown in parentheses, so "5" appears as "(5)".
                            binding.tvServiceCount.setText("(" + serviceDataItem.getServiceCount() + ")");
                        }

                        // A flag of "y" means fixed time, priced from the first fixed rate if
                        // there is one. A flag of "n" means multi-hour, priced from multiHours.
                        // Any other non-empty value gets the "both" label and is also priced from
                        // multiHours.
                        if(!Validator.isEmpty(serviceDataItem.getIsFixed())) {
                            if (serviceDataItem.getIsFixed().equalsIgnoreCase("y")) {
                                binding.tvServiceType.setText(getResources().getString(R.string.label_fixtime));
                                if (serviceDataItem.getFixedRate().size() > 0) {
                                    binding.tvProviderPrice.setText(serviceDataItem.getFixedRate().get(0).getPrice());
                                }
                            } else if (serviceDataItem.getIsFixed().equalsIgnoreCase("n")) {
                                binding.tvServiceType.setText(getResources().getString(R.string.label_multihour));
                                binding.tvProviderPrice.setText(serviceDataItem.getMultiHours());
                            } else {
                                binding.tvServiceType.setText(getResources().getString(R.string.label_both));
                                binding.tvProviderPrice.setText(serviceDataItem.getMultiHours());
                            }
                        }

                        // A non-empty fixPrice overwrites whatever price the isFixed branch set
                        // just above.
                        if(!Validator.isEmpty(serviceDataItem.getFixPrice())) {
                            binding.tvProviderPrice.setText(serviceDataItem.getFixPrice());
                        }

                        if(!Validator.isEmpty(serviceDataItem.getDescription())) {
                            binding.tvDesc.setText(serviceDataItem.getDescription());
                        }

                        // Computes a distance locally only when both the customer's coordinates
                        // and the stored device coordinates are all non-empty. The result goes
                        // into the customer location view.
                        if(!Validator.isEmpty(serviceDataItem.getCustomerLatitude()) && !Validator.isEmpty(serviceDataItem.getCustomerLongitude()) && !Validator.isEmpty(latitude) && !Validator.isEmpty(longitude)) {
                            String distance = Util.getDistance(latitude, longitude, serviceDataItem.getCustomerLatitude(), serviceDataItem.getCustomerLongitude());
                            if(!TextUtils.isEmpty(distance)) {
                                binding.tvCustomerLocation.setText(distance);
                            }
                        }

                        // The server-supplied distance goes into a separate view from the one
                        // computed above.
                        if(!Validator.isEmpty(serviceDataItem.getDistance())) {
                            binding.tvLocation.setText(serviceDataItem.getDistance());
                        }

                        // Glide shows the placeholder colour while the provider image loads into
                        // ivProvider.
                        if(!Validator.isEmpty(serviceDataItem.getProviderImage())) {
                            Glide.with(mContext).load(serviceDataItem.getProviderImage()).apply(new RequestOptions()
                                    .placeholder(R.color.colorImagePlaceHolder))
                                    .into(binding.ivProvider);
                        }

                        if(!Validator.isEmpty(serviceDataItem.getCustomerImage())) {
                            Glide.with(mContext).load(serviceDataItem.getCustomerImage()).apply(new RequestOptions()
                                    .placeholder(R.color.colorImagePlaceHolder))
                                    .into(binding.ivCustomer);
                        }

                        // This and the two profile handlers below are attached only after a
                        // successful response. Until then, this code sets no click handler on
                        // these views.
                        binding.btnMessage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(mContext, ChatActivity.class);
                                // Concatenating with "" turns a null provider id into the string
                                // "null" instead of leaving the extra null.
                                intent.putExtra("user_id", "" + serviceDataItem.getProviderId());
                                intent.putExtra("user_name", "" + serviceDataItem.getProviderNickName());
                                intent.putExtra("type", "service");
                                intent.putExtra("type_id", serviceDataItem.getServiceId());
                                mContext.startActivity(intent);
                            }
                        });

                        binding.llCustomer.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(mContext, OtherProfileActivity.class);
                                intent.putExtra("user_id", "" + serviceDataItem.getCustomerId());
                                intent.putExtra("user_name", "" + serviceDataItem.getCustomerName());
                                mContext.startActivity(intent);
                            }
                        });

                        binding.llProvider.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(mContext, OtherProfileActivity.class);
                                intent.putExtra("user_id", "" + serviceDataItem.getProviderId());
                                intent.putExtra("user_name", "" + serviceDataItem.getProviderNickName());
                                mContext.startActivity(intent);
                            }
                        });
                    } else {
                        // On failure the server message is shown in the no-data layout.
                        CommonModel falseModel = (CommonModel) result;
                        binding.layoutNodata.llNoData.setVisibility(View.VISIBLE);
                        binding.layoutNodata.tvNoData.setText(falseModel.getMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAsync(AsyncTask task) {
            }

            @Override
            public void onCancelled() {
            }
        }, "POST");
    }

    /**
     * Posts the user id and service id to the booking endpoint and shows the server's message as a
     * short toast.
     */
    private void bookService() {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("user_id", "" + PrefsUtil.with(mContext).readInt("userid"));
        params.put("service_id", "" + serviceId);
        new ApiCall(mContext, null, "https://service.example/web/ws/v1.0/service.bookService", params, CommonModel.class,
                true, new ApiCall.OnResultListener() {
            @Override
            public void onResult(boolean status, Object result) {

                try {
                    CommonModel commonModel = (CommonModel) result;
                    // Both branches show the same server message, so success and failure look
                    // alike to the user.
                    if (commonModel.isStatus()) {
                        ToastMaster.showToastShort(mContext, commonModel.getMessage());
                    } else {
                        ToastMaster.showToastShort(mContext, commonModel.getMessage());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAsync(AsyncTask task) {

            }

            @Override
            public void onCancelled() {

            }
        }, "POST");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home arrow acts as the back button. The item is still passed on to the
        // superclass afterwards.
        if (item.getItemId() == android.R.id.home)
            onBackPressed();

        return super.onOptionsItemSelected(item);
    }

}
