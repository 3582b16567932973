/*
 * Builds the home screen: a banner pager and three horizontal lists of services, products and
 * properties, plus a search box that opens a results screen. onCreateView creates four empty
 * lists, hands each to its adapter and view, then sends four POST requests. Each request's
 * callback refills its list in place and notifies the matching adapter, so the adapters must exist
 * before the requests go out. Location and app type, read once in onCreateView, feed the request
 * parameters. When a list request fails, that list is hidden and the server's message is shown in
 * its place.
 */
package com.app.wantlist.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.app.wantlist.R;
import com.app.wantlist.activity.SearchResultActivity;
import com.app.wantlist.activity.ViewAllProductActivity;
import com.app.wantlist.activity.ViewAllPropertyActivity;
import com.app.wantlist.activity.ViewAllServiceActivity;
import com.app.wantlist.adapter.PopularServiceAdapter;
import com.app.wantlist.adapter.RecentProductAdapter;
import com.app.wantlist.adapter.RecentPropertyAdapter;
import com.app.wantlist.adapter.TopProductPagerAdapter;
import com.app.wantlist.databinding.FragmentHomeBinding;
import com.app.wantlist.helper.HorizontalSpaceItemDecoration;
import com.app.wantlist.model.CommonModel;
import com.app.wantlist.model.ImageDataItem;
import com.app.wantlist.model.ImageModel;
import com.app.wantlist.model.ProductDataItem;
import com.app.wantlist.model.ProductModel;
import com.app.wantlist.model.PropertyDataItem;
import com.app.wantlist.model.PropertyModel;
import com.app.wantlist.model.ServiceDataItem;
import com.app.wantlist.model.ServiceModel;
import com.app.wantlist.network.ApiCall;
import com.app.wantlist.util.PrefsUtil;
import com.app.wantlist.util.Util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class HomeFragment extends Fragment {


    private static final int REQUEST_PLAN_DETAIL = 100;
    private String TAG = "HomeFragment";
    private Context mContext;
    private RecentProductAdapter recentProductAdapter;
    private PopularServiceAdapter popularServiceAdapter;
    private RecentPropertyAdapter recentPropertyAdapter;
    private FragmentHomeBinding binding;
    private List<ServiceDataItem> serviceList;
    private List<ProductDataItem> productList;
    private List<ImageDataItem> imageList;
    private TopProductPagerAdapter topProductPagerAdapter;
    private List<PropertyDataItem> propertyList;
    /**
     * page and limit never change in this class, so every list request asks for the first page of
     * five items, sent as the strings "1" and "5".
     */
    private int page = 1;
    private int limit = 5;
    private String keyword = "";
    /**
     * Set in onCreateView from a dimension resource in pixels, and truncated to int wherever a
     * decoration is built.
     */
    private float HORIZONTAL_ITEM_SPACE;
    private String flavor = "";
    private String latitude = "";
    private String longitude = "";
    /**
     * Default only; onCreateView always overwrites it before any request reads it.
     */
    private String appType = "free";

    public HomeFragment() {
        // Required empty constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_home, container, false);
        // ADJUST_PAN moves the window so the focused search field stays visible when the keyboard
        // opens, instead of resizing the layout.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        mContext = getContext();
        flavor = "wantListCustomer";
        // An empty stored value counts as unknown location; the service and product requests then
        // omit that parameter.
        latitude = PrefsUtil.with(mContext).readString("latitude");
        longitude = PrefsUtil.with(mContext).readString("longitude");
        // The comparison ignores case, so the constant "wantListCustomer" set just above matches
        // "wantlistcustomer" and appType becomes "paid"; with this value the else branch is not
        // reached.
        if (flavor.equalsIgnoreCase("wantlistcustomer")) {
            appType = "paid";
        } else {
            appType = "free";
        }

        // getDimension returns pixels as a float, for example 12.75, which the adapter setup casts
        // to 12.
        HORIZONTAL_ITEM_SPACE = getResources().getDimension(R.dimen.horizontal_space);

        // The adapters keep these exact list objects, and the callbacks clear and refill them in
        // place; assigning a new list later would detach it from its adapter.
        serviceList = new ArrayList<>();
        productList = new ArrayList<>();
        imageList = new ArrayList<>();
        propertyList = new ArrayList<>();

        // Adapters are set up before the requests are sent because each callback calls
        // notifyDataSetChanged on these adapter fields.
        setPopularServiceAdapter();
        setRecentProductAdapter();
        setImageAdapter();
        setRecentPropertyAdapter();
        getBannerImages();
        getPopularService();
        getRecentProduct();
        getRecentProperty();

        // The search icon and the keyboard's search action share the same rules: trim the text and
        // open the results screen only if something is left.
        binding.ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only this path hides the keyboard; the editor-action path leaves it to the
                // system.
                Util.hideKeyboard((Activity)mContext);
                keyword = binding.etSearch.getText().toString().trim();
                // Trimming means input of only spaces becomes length 0, so nothing is launched.
                if (keyword.length() > 0) {
                    Intent intent = new Intent(mContext, SearchResultActivity.class);
                    intent.putExtra("keyword", keyword);
                    startActivity(intent);
                }

            }
        });


        binding.etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is handled and consumed by returning true, even when the
                // keyword is empty and nothing opens.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    keyword = binding.etSearch.getText().toString().trim();
                    if (keyword.length() > 0) {
                        Intent intent = new Intent(mContext, SearchResultActivity.class);
                        intent.putExtra("keyword", keyword);
                        startActivity(intent);
                    }
                    return true;
                }
                // Returning false lets the text field apply its default handling for any other
                // action.
                return false;
            }
        });
        return binding.getRoot();
    }

    /**
     * Wires the banner pager to imageList; the pager stays empty until getBannerImages fills the
     * list.
     */
    private void setImageAdapter() {
        topProductPagerAdapter = new TopProductPagerAdapter(mContext,imageList);
        // With clipping off, pages can draw into the pager's padding area instead of being cut at
        // the padding edge.
        binding.vpTopProduct.setClipToPadding(false);
        binding.vpTopProduct.setAdapter(topProductPagerAdapter);
        // The dots indicator is attached after the adapter is set, so it reads its page count from
        // that adapter.
        binding.dotsIndicator.setViewPager(binding.vpTopProduct);

    }


    /**
     * Sets up the services row; the product and property rows below use the same configuration
     * with their own adapter and list.
     */
    private void setPopularServiceAdapter() {
        popularServiceAdapter = new PopularServiceAdapter(mContext, serviceList);
        // Each call adds one more decoration, so this setup runs once per view, on the binding
        // created in onCreateView.
        binding.rvService.addItemDecoration(new HorizontalSpaceItemDecoration((int) HORIZONTAL_ITEM_SPACE));
        binding.rvService.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        // Nested scrolling is off so that vertical drags over this horizontal row are left to the
        // enclosing scroll container.
        binding.rvService.setNestedScrollingEnabled(false);
        // The row's content size changes as results arrive, so fixed size is not claimed.
        binding.rvService.setHasFixedSize(false);
        binding.rvService.setItemAnimator(new DefaultItemAnimator());
        binding.rvService.setAdapter(popularServiceAdapter);

    }

    private void setRecentProductAdapter() {
        recentProductAdapter = new RecentProductAdapter(mContext, productList);
        binding.rvRecentProduct.addItemDecoration(new HorizontalSpaceItemDecoration((int) HORIZONTAL_ITEM_SPACE));
        binding.rvRecentProduct.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        binding.rvRecentProduct.setNestedScrollingEnabled(false);
        binding.rvRecentProduct.setHasFixedSize(false);
        binding.rvRecentProduct.setItemAnimator(new DefaultItemAnimator());
        binding.rvRecentProduct.setAdapter(recentProductAdapter);

    }


    private void setRecentPropertyAdapter() {
        recentPropertyAdapter = new RecentPropertyAdapter(mContext, propertyList);
        binding.rvRecentProperty.addItemDecoration(new HorizontalSpaceItemDecoration((int) HORIZONTAL_ITEM_SPACE));
        binding.rvRecentProperty.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        binding.rvRecentProperty.setNestedScrollingEnabled(false);
        binding.rvRecentProperty.setHasFixedSize(false);
        binding.rvRecentProperty.setItemAnimator(new DefaultItemAnimator());
        binding.rvRecentProperty.setAdapter(recentPropertyAdapter);

    }

    /**
     * Banner request sends no parameters, checks no status flag and has no failure branch; on
     * success it only appends the returned images and refreshes the pager.
     */
    private void getBannerImages() {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        new ApiCall(mContext, binding.coordinatorlayout, "https://app.example/wantlist_web/ws/v1.0/general.bannerImage", params, ImageModel.class, false, new ApiCall.OnResultListener() {
            @Override
            public void onResult(boolean success, Object object) {
                try {
                    if (success) {
                        ImageModel imageModel = (ImageModel) object;

                        // Appends without clearing; within one view, this request is sent only
                        // once, from onCreateView.
                        imageList.addAll(imageModel.getData());
                        topProductPagerAdapter.notifyDataSetChanged();


                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onAsync(AsyncTask asyncTask) {

            }
        }, "POST");
    }

    /**
     * Sends the first page of popular services for the stored user, adding location only when
     * known, plus app type and user type.
     */
    private void getPopularService() {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        // The stored int user id is sent as text, for example 42 becomes "42".
        params.put("user_id", "" + PrefsUtil.with(mContext).readInt("userid"));
        params.put("page", "" + page);
        params.put("limit", "" + limit);
        if (!latitude.equals("")){
            params.put("latitude",latitude);
        }
        if (!longitude.equals("")){
            params.put("longitude",longitude);
        }
        params.put("app_type", appType);
        params.put("user_type",PrefsUtil.with(mContext).readString("user_type"));
        // Unlike the other three requests, this one is also given the progress layout view.
        new ApiCall(mContext, binding.coordinatorlayout, "https://app.example/wantlist_web/ws/v1.0/service.popularService", params, ServiceModel.class, false,binding.layoutProgress.llProgress, new ApiCall.OnResultListener() {
            @Override
            public void onResult(boolean success, Object object) {
                try {
                    if (success) {
                        ServiceModel serviceModel = (ServiceModel) object;
                        // A successful call whose status flag is false changes nothing: the list
                        // stays empty and View all keeps no listener from this code.
                        if (serviceModel.isStatus()){
                            // Clear then addAll replaces the contents rather than stacking a
                            // second copy on the same list.
                            serviceList.clear();
                            serviceList.addAll(serviceModel.getServiceDataItems());
                            popularServiceAdapter.notifyDataSetChanged();

                            // The View all link gets its listener only after a successful load
                            // with a true status.
                            binding.tvViewAllService.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(mContext, ViewAllServiceActivity.class);
                                    startActivity(intent);
                                }
                            });

                        }


                     } else {
                        // On failure the result object is read as a CommonModel; its message
                        // replaces the hidden list.
                        CommonModel commonModel = (CommonModel) object;
                        binding.rvService.setVisibility(View.GONE);
                        binding.tvNoService.setVisibility(View.VISIBLE);
                        binding.tvNoService.setText(commonModel.getMessage());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onAsync(AsyncTask asyncTask) {

            }
        }, "POST");
    }


    /**
     * Same parameters and result handling as getPopularService, for recently added products, but
     * without the progress view.
     */
    private void getRecentProduct() {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("user_id", ""+PrefsUtil.with(mContext).readInt("userid"));
        params.put("page",""+page);
        params.put("limit", ""+limit);
        if (!latitude.equals("")){
            params.put("latitude",latitude);
        }
        if (!longitude.equals("")){
            params.put("longitude",longitude);
        }
        params.put("app_type", appType);
        params.put("user_type",PrefsUtil.with(mContext).readString("user_type"));

        new ApiCall(mContext, binding.coordinatorlayout, "https://app.example/wantlist_web/ws/v1.0/product.recentlyAddedProduct", params, ProductModel.class, false, new ApiCall.OnResultListener() {
            @Override
            public void onResult(boolean success, Object object) {
                try {
                    if (success) {
                        ProductModel productModel = (ProductModel) object;

                        // As with services, a false status leaves the product list and View all
                        // link untouched.
                        if(productModel.isStatus()) {
                            productList.clear();
                            productList.addAll(productModel.getProductDataItemList());
                            recentProductAdapter.notifyDataSetChanged();

                            binding.tvViewAllProduct.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(mContext, ViewAllProductActivity.class);
                                    startActivity(intent);
                                }
                            });
                        }
                    } else {
                        // A result that is not a CommonModel throws here; the catch below prints
                        // it and the list stays visible.
                        CommonModel commonModel = (CommonModel) object;
                        binding.rvRecentProduct.setVisibility(View.GONE);
                        binding.tvNoProduct.setVisibility(View.VISIBLE);
                        binding.tvNoProduct.setText(commonModel.getMessage());



                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onAsync(AsyncTask asyncTask) {

            }
        }, "POST");
    }

    /**
     * The property request sends only user id, page, limit and user type; location and app type
     * are not included.
     */
    private void getRecentProperty() {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("user_id", "" + PrefsUtil.with(mContext).readInt("userid"));
        params.put("page", "" + page);
        params.put("limit", "" + limit);
        params.put("user_type",PrefsUtil.with(mContext).readString("user_type"));
        new ApiCall(mContext, binding.coordinatorlayout, "https://app.example/wantlist_web/ws/v1.0/property.recentProperty", params, PropertyModel.class, false, new ApiCall.OnResultListener() {
            @Override
            public void onResult(boolean success, Object object) {
                try {
                    if (success) {
                        PropertyModel propertyModel = (PropertyModel) object;
                        // Only a true status replaces the property list and wires the View all
                        // link.
                        if (propertyModel.isStatus()){

                            propertyList.clear();
                            propertyList.addAll(propertyModel.getPropertyDataItems());
                            recentPropertyAdapter.notifyDataSetChanged();

                            binding.tvViewAllProperty.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(mContext, ViewAllPropertyActivity.class);
                                    startActivity(intent);
                                }
                            });
                        }
                    } else {
                        // Failure hides the property row and shows the server message in its
                        // place.
                        CommonModel commonModel = (CommonModel) object;
                        binding.rvRecentProperty.setVisibility(View.GONE);
                        binding.tvNoProperty.setVisibility(View.VISIBLE);
                        binding.tvNoProperty.setText(commonModel.getMessage());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onAsync(AsyncTask asyncTask) {

            }
        }, "POST");
    }

    private void ageAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(mContext.getResources().getString(R.string.message_age_verify))
                .setPositiveButton(mContext.getResources().getString(R.string.button_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        builder.create();

        builder.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

}
