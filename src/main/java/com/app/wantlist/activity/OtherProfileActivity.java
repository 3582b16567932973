/*
 * Shows another user's public profile: profile details, a favourite toggle, and three horizontally
 * scrolling, paged lists of that user's services, products and properties. onCreate builds the
 * shared lists, reads the viewed user's id from the launching Intent, and that read wires the
 * three adapters and fires one profile request plus a first-page request per list. Each list keeps
 * its own page number and isLoading/isLast flags. Its scroll listener asks for the next page when
 * the user reaches the end. The response callback appends the rows and clears the flags. Favourite
 * changes go to the server and, on success, send an in-process broadcast so other listeners can
 * refresh.
 */
package com.app.wantlist.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.wantlist.R;
import com.app.wantlist.adapter.PopularServiceAdapter;
import com.app.wantlist.adapter.RecentProductAdapter;
import com.app.wantlist.adapter.RecentPropertyAdapter;
import com.app.wantlist.adapter.UserScheduleAdapter;
import com.app.wantlist.databinding.ActivityOtherProfileBinding;
import com.app.wantlist.helper.DividerItemDecoration;
import com.app.wantlist.helper.HorizontalSpaceItemDecoration;
import com.app.wantlist.helper.SnackBarMaster;
import com.app.wantlist.helper.ToastMaster;
import com.app.wantlist.helper.Validator;
import com.app.wantlist.model.CommonModel;
import com.app.wantlist.model.ProductDataItem;
import com.app.wantlist.model.ProductModel;
import com.app.wantlist.model.ProfileDataItem;
import com.app.wantlist.model.ProfileModel;
import com.app.wantlist.model.PropertyDataItem;
import com.app.wantlist.model.PropertyModel;
import com.app.wantlist.model.ServiceDataItem;
import com.app.wantlist.model.ServiceModel;
import com.app.wantlist.model.UserScheduleDataItem;
import com.app.wantlist.network.ApiCall;
import com.app.wantlist.util.PrefsUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Holds all state for one viewed profile; every network callback below writes into these fields
 * and the bound views, so fields are only touched from the main thread through those callbacks and
 * UI listeners.
 */
public class OtherProfileActivity extends AppCompatActivity {

    private String TAG = "OtherProfileActivity";
    private ActivityOtherProfileBinding binding;
    private Context mContext;
    /**
     * userId is the viewed profile's id from the Intent; isFav stays empty until the profile
     * response supplies "y" or "n", and an empty value makes the like button ignore clicks.
     */
    private String userId="",isFav="";
    private String userName;
    /**
     * Pixel gap between horizontal list cards, read once in onCreate and truncated to int when
     * handed to each item decoration.
     */
    private float HORIZONTAL_ITEM_SPACE;
    /**
     * These three lists are the same instances handed to the adapters, so clearing or appending
     * here and then calling notifyDataSetChanged is how every list on screen is refreshed.
     */
    private List<ServiceDataItem> serviceList;
    private List<ProductDataItem> productList;
    private List<PropertyDataItem> propertyList;
    /**
     * Page numbers start at 1 and are incremented by the scroll listeners before a load-more call;
     * limit is the page size sent to the server, five rows per request for each list.
     */
    private int pageService=1,pageProduct=1,pageProperty=1,limit=5;
    /**
     * isLoading blocks a second load-more while one is in flight; isLast stops paging once the
     * server reports no further pages or an error.
     */
    private boolean isLastService=false,isLoadingService=false;
    private boolean isLastProduct=false,isLoadingProduct=false;
    private boolean isLastProperty=false,isLoadingProperty=false;
    private PopularServiceAdapter myServiceAdapter;
    private RecentProductAdapter myProductsAdapter;
    private RecentPropertyAdapter myPropertyAdapter;
    /**
     * Scratch values for the end-of-list test in each scroll listener, overwritten on every
     * rightward scroll event.
     */
    private int visibleItemCountService, totalItemCountService, pastVisibleItemsService;
    private int visibleItemCountProduct, totalItemCountProduct, pastVisibleItemsProduct;
    private int visibleItemCountProperty, totalItemCountProperty, pastVisibleItemsProperty;
    private UserScheduleAdapter userScheduleAdapter;
    private String flavor ="";
    /**
     * Sent as app_type on service and product requests; onCreate sets it from flavor before any
     * request is built.
     */
    private  String appType = "free";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflates the layout and sets it as content; all later view access goes through this
        // binding.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_other_profile);
        mContext = OtherProfileActivity.this;
        HORIZONTAL_ITEM_SPACE = getResources().getDimension(R.dimen.horizontal_space);
        // With this value the case-insensitive comparison below matches, so appType becomes
        // "paid".
        flavor = "wantListCustomer";
        // The lists must exist before getIntentData runs, because the adapter setup methods it
        // calls wrap these exact instances.
        serviceList   = new ArrayList<>();
        productList   = new ArrayList<>();
        propertyList   = new ArrayList<>();
        if(flavor.equalsIgnoreCase("wantlistcustomer")){
            appType = "paid";
        }else {
            appType = "free";
        }
        // getIntentData runs before setUpToolBar because the toolbar title is read from userName,
        // which getIntentData assigns.
        getIntentData();
        setUpToolBar();
        allClickListeners();

    }

    /**
     * Only the like icon has a listener here; list and toolbar interactions are set up elsewhere.
     */
    private void allClickListeners() {

        binding.ivLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks before the profile response arrives, or when the server sent no favourite
                // flag, leave isFav empty and do nothing.
                if(!Validator.isEmpty(isFav)){
                    // The icon and isFav flip before the request is sent; removeFavorite and
                    // addToFavorite put them back if the server reports failure, so the UI shows
                    // the new state immediately.
                    if(isFav.equalsIgnoreCase("y")){
                        binding.ivLike.setImageResource(R.drawable.ic_unlike);
                        isFav = "n";
                        removeFavorite();
                    }else {
                        binding.ivLike.setImageResource(R.drawable.ic_like);
                        isFav = "y";
                        addToFavorite();
                    }
                }


            }
        });

    }


    /**
     * Replaces the default title with the custom TextView inside the bound toolbar and enables the
     * up arrow, which onOptionsItemSelected turns into a back press.
     */
    private void setUpToolBar() {
        setSupportActionBar(binding.tbView.toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // Clearing the built-in title keeps it from drawing over the custom tvTitle text.
        getSupportActionBar().setTitle(null);
        // userName comes straight from the "user_name" extra, so the title is blank if the
        // launcher did not pass one.
        binding.tbView.tvTitle.setText(userName);
    }


    /**
     * Nothing loads unless the Intent carries "user_id"; without it the screen stays empty.
     */
    private void getIntentData() {
        if(getIntent().hasExtra("user_id")){
            userId      = getIntent().getStringExtra("user_id");
            userName      = getIntent().getStringExtra("user_name");
            getProfile();
            // Adapters are created before the first fetches because each getX call with clearFlag
            // true calls notifyDataSetChanged on its adapter, which would fail on a null adapter.
            setMyServiceAdapter();
            setMyProductAdapter();
            setMyPropertyAdapter();
            // Each first load uses clearFlag true (reset to page 1 and empty the list) and
            // isOnLoadMore false (the branch that shows an empty-state message on failure).
            getService(true,false);
            getMyProduct(true,false);
            getMyProperty(true,false);


        }
    }


    /**
     * Builds a read-only vertical schedule list from the given rows; the false argument and the
     * empty click callbacks mean time and availability taps do nothing here.
     */
    private void setScheduleAdapter(ArrayList<UserScheduleDataItem> userScheduleDataItemList) {
        userScheduleAdapter = new UserScheduleAdapter(mContext, userScheduleDataItemList,false, new UserScheduleAdapter.OnItemClickListener() {
            @Override
            public void onStartTimeClick(UserScheduleDataItem userScheduleDataItem, int position) {

            }

            @Override
            public void onEndTimeClick(UserScheduleDataItem userScheduleDataItem, int position) {

            }

            @Override
            public void onAvailableCheck(boolean isChecked, UserScheduleDataItem userScheduleDataItem, int position) {

            }
        });
        // Adds a drawable divider between schedule rows; calling this method again would stack
        // another decoration on the same RecyclerView.
        binding.rvSchedule.addItemDecoration(new DividerItemDecoration(mContext, LinearLayoutManager.VERTICAL, R.drawable.divider));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        binding.rvSchedule.setLayoutManager(linearLayoutManager);
        // Nested scrolling is off so the outer scroll container moves the page instead of the
        // inner list grabbing vertical drags.
        binding.rvSchedule.setNestedScrollingEnabled(false);
        binding.rvSchedule.setHasFixedSize(false);
        binding.rvSchedule.setItemAnimator(new DefaultItemAnimator());
        binding.rvSchedule.setAdapter(userScheduleAdapter);
    }

    /**
     * Sets up the horizontal services row and its paging listener; it must run once, before
     * getService, since it creates myServiceAdapter.
     */
    private void setMyServiceAdapter() {
        myServiceAdapter = new PopularServiceAdapter(mContext, serviceList);
        // Adds a fixed horizontal gap between service cards, using the dimension read in onCreate.
        binding.rvService.addItemDecoration(new HorizontalSpaceItemDecoration((int) HORIZONTAL_ITEM_SPACE));
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        binding.rvService.setLayoutManager(linearLayoutManager);
        binding.rvService.setNestedScrollingEnabled(false);
        binding.rvService.setHasFixedSize(false);
        binding.rvService.setItemAnimator(new DefaultItemAnimator());
        binding.rvService.setAdapter(myServiceAdapter);
        binding.rvService.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                // Load the next page once the list is scrolled to its end
                if (dx > 0) {
                    visibleItemCountService = linearLayoutManager.getChildCount();
                    totalItemCountService = linearLayoutManager.getItemCount();
                    pastVisibleItemsService = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                    // End test: with 3 cards visible starting at position 2 out of 5 total, 3 + 2
                    // >= 5, so the last card is on screen and the next page is requested.
                    if (!isLoadingService && (visibleItemCountService + pastVisibleItemsService) >= totalItemCountService) {
                        // The flag is raised before the isLast check, so once the last page is
                        // known the listener stops entering this block.
                        isLoadingService = true;
                        if(!isLastService) {
                            // The page number is bumped before the call because getService reads
                            // pageService when it builds the request parameters.
                            pageService++;
                            getService(false,true);

                        }
                    }
                }
            }

        });

    }

    /**
     * Same layout and paging scheme as the services row, but for products, driven by the product
     * page and flag fields.
     */
    private void setMyProductAdapter() {
        myProductsAdapter = new RecentProductAdapter(mContext, productList);
        // Applies the same horizontal card gap as the other two rows.
        binding.rvProduct.addItemDecoration(new HorizontalSpaceItemDecoration((int) HORIZONTAL_ITEM_SPACE));
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        binding.rvProduct.setLayoutManager(linearLayoutManager);
        binding.rvProduct.setNestedScrollingEnabled(false);
        binding.rvProduct.setHasFixedSize(false);
        binding.rvProduct.setItemAnimator(new DefaultItemAnimator());
        binding.rvProduct.setAdapter(myProductsAdapter);
        binding.rvProduct.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                // Load the next page once the list is scrolled to its end
                if (dx > 0) {
                    visibleItemCountProduct = linearLayoutManager.getChildCount();
                    totalItemCountProduct = linearLayoutManager.getItemCount();
                    pastVisibleItemsProduct = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                    // Product end test, same arithmetic as the services row: visible count plus
                    // first visible position reaching the item total.
                    if (!isLoadingProduct && (visibleItemCountProduct + pastVisibleItemsProduct) >= totalItemCountProduct) {
                        isLoadingProduct = true;
                        if(!isLastProduct) {
                            // Incremented first so getMyProduct sends the new page number in its
                            // parameters.
                            pageProduct++;
                            getMyProduct(false,true);

                        }
                    }
                }
            }

        });

    }

    /**
     * Same layout and paging scheme for the property row; its requests differ in the parameters
     * getMyProperty sends.
     */
    private void setMyPropertyAdapter() {
        myPropertyAdapter = new RecentPropertyAdapter(mContext, propertyList);
        binding.rvProperty.addItemDecoration(new HorizontalSpaceItemDecoration((int) HORIZONTAL_ITEM_SPACE));
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        binding.rvProperty.setLayoutManager(linearLayoutManager);
        binding.rvProperty.setNestedScrollingEnabled(false);
        binding.rvProperty.setHasFixedSize(false);
        binding.rvProperty.setItemAnimator(new DefaultItemAnimator());
        binding.rvProperty.setAdapter(myPropertyAdapter);
        binding.rvProperty.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                // Load the next page once the list is scrolled to its end
                if (dx > 0) {
                    visibleItemCountProperty = linearLayoutManager.getChildCount();
                    totalItemCountProperty = linearLayoutManager.getItemCount();
                    pastVisibleItemsProperty = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                    // Property end test; the loading flag is raised before the isLast check, as in
                    // the other rows.
                    if (!isLoadingProperty && (visibleItemCountProperty + pastVisibleItemsProperty) >= totalItemCountProperty) {
                        isLoadingProperty = true;
                        if(!isLastProperty) {
                            // Bumped before the call so the request asks for the following page.
                            pageProperty++;
                            getMyProperty(false,true);
                        }
                    }
                }
            }

        });

    }

    /**
     * Fetches one page of the viewed user's products. clearFlag restarts at page 1 with an empty
     * list. isOnLoadMore chooses between appending a further page with a loading footer and
     * replacing the list on first load, where a failure shows tvNoProduct instead.
     */
    private void getMyProduct(boolean clearFlag, boolean isOnLoadMore) {
        if (clearFlag) {
            // Resets paging and shows the list again in case a previous failure had swapped it for
            // the empty-state text.
            pageProduct=1;
            binding.rvProduct.setVisibility(View.VISIBLE);
            binding.tvNoProduct.setVisibility(View.GONE);
            productList.clear();
            myProductsAdapter.notifyDataSetChanged();
        }

        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        // user_id is the signed-in user's id stored in preferences, while to_user_id is the
        // profile being viewed.
        params.put("user_id", PrefsUtil.with(mContext).readInt("userid")+"");
        params.put("to_user_id", userId+"");
        params.put("page", pageProduct+"");
        params.put("limit", ""+limit);
        params.put("app_type", appType);
        // Load-more branch: it appends to the list and reports errors with a snackbar instead of
        // the empty-state view.
        if (isOnLoadMore) {
            // Posting defers the footer change to a later main-thread pass, because this call is
            // made from inside a RecyclerView scroll callback, where adapter updates are rejected.
            binding.rvService.post(new Runnable() {
                public void run() {
                    myProductsAdapter.showLoading(true);
                    myProductsAdapter.notifyDataSetChanged();
                }
            });

            // The response is parsed into ProductModel and delivered to onResult; on a failed
            // request obj is a CommonModel carrying the server message instead.
            new ApiCall(mContext, binding.coordinatorlayout, "https://marketplace.example/app_web/ws/v1.0/product.myUploadedProducts", params, ProductModel.class, false, new ApiCall.OnResultListener() {
                @Override
                public void onResult(boolean status, Object obj) {
                    try {
                        if (status) {
                            ProductModel productModel = (ProductModel) obj;
                            if (productModel.isStatus()) {
                                // With lastPage 3 and pageProduct 3, 3 <= 3 marks this as the
                                // final page so no further scroll triggers a request.
                                if (productModel.getLastPage() <= pageProduct) {
                                    isLastProduct = true;
                                }
                                // The footer is hidden and loading cleared before the new rows are
                                // appended, so the next end-of-list check can fire again.
                                myProductsAdapter.showLoading(false);
                                isLoadingProduct = false;
                                productList.addAll(productModel.getProductDataItemList());
                                myProductsAdapter.notifyDataSetChanged();
                            } else {
                                isLastProduct = true;
                                isLoadingProduct = false;
                                myProductsAdapter.showLoading(false);
                                myProductsAdapter.notifyDataSetChanged();
                            }
                        } else {
                            // A failed request also ends paging for this list and shows the server
                            // message in a snackbar.
                            isLastProduct = true;
                            isLoadingProduct = false;
                            myProductsAdapter.showLoading(false);
                            myProductsAdapter.notifyDataSetChanged();
                            CommonModel falseModel = (CommonModel) obj;
                            SnackBarMaster.showSnackBarShort(binding.coordinatorlayout,falseModel.getMessage());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAsync(AsyncTask asyncTask) {
                }

                @Override
                public void onCancelled() {
                }
            }, "POST");
        }else {
            // First-load branch: it replaces the list contents and, on a failed request, hides the
            // row behind a message.
            new ApiCall(mContext, binding.coordinatorlayout, "https://marketplace.example/app_web/ws/v1.0/product.myUploadedProducts", params, ProductModel.class, false, new ApiCall.OnResultListener() {
                @Override
                public void onResult(boolean status, Object obj) {
                    try {
                        if (status) {
                            ProductModel productModel = (ProductModel) obj;
                            if (productModel.isStatus()) {
                                // Clearing again here means a late first-load response replaces
                                // rows instead of duplicating them.
                                productList.clear();
                                binding.rvProduct.setVisibility(View.VISIBLE);
                                binding.tvNoProduct.setVisibility(View.GONE);
                                productList.addAll(productModel.getProductDataItemList());
                                myProductsAdapter.notifyDataSetChanged();
                                // A single-page result marks the list finished right away, so
                                // scrolling never asks for page 2.
                                if (productModel.getLastPage() <= pageProduct) {
                                    isLastProduct = true;
                                }
                            }
                        } else {
                            // On a failed request the row is swapped for tvNoProduct showing the
                            // server's message.
                            CommonModel falseModel = (CommonModel) obj;
                            binding.rvProduct.setVisibility(View.GONE);
                            binding.tvNoProduct.setVisibility(View.VISIBLE);
                            binding.tvNoProduct.setText(falseModel.getMessage());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAsync(AsyncTask asyncTask) {
                }

                @Override
                public void onCancelled() {
                }
            }, "POST");
        }
    }

    /**
     * Same two-branch paging as getMyProduct, for the services row; it sends the same user_id,
     * to_user_id and app_type parameters and reads rows from getServiceDataItems.
     */
    private void getService(boolean clearFlag, boolean isOnLoadMore) {
        if (clearFlag) {
            // Restarts services at page 1 and undoes any earlier empty-state swap.
            pageService=1;
            binding.rvService.setVisibility(View.VISIBLE);
            binding.tvNoService.setVisibility(View.GONE);
            serviceList.clear();
            myServiceAdapter.notifyDataSetChanged();
        }

        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("user_id", PrefsUtil.with(mContext).readInt("userid")+"");
        params.put("to_user_id", userId+"");
        params.put("page", pageService+"");
        params.put("limit", ""+limit);
        params.put("app_type", appType);
        if (isOnLoadMore) {
            // The footer change is posted for the same reason as in getMyProduct: this runs from a
            // scroll callback.
            binding.rvService.post(new Runnable() {
                public void run() {
                    myServiceAdapter.showLoading(true);
                    myServiceAdapter.notifyDataSetChanged();
                }
            });

            new ApiCall(mContext, binding.coordinatorlayout, "https://marketplace.example/app_web/ws/v1.0/service.serviceList", params, ServiceModel.class, false, new ApiCall.OnResultListener() {
                @Override
                public void onResult(boolean status, Object obj) {
                    try {
                        if (status) {
                            ServiceModel serviceModel = (ServiceModel) obj;
                            if (serviceModel.isStatus()) {
                                // Final-page check as for products: the server's last page not
                                // exceeding the requested page ends paging.
                                if (serviceModel.getLastPage() <= pageService) {
                                    isLastService = true;
                                }
                                myServiceAdapter.showLoading(false);
                                isLoadingService = false;
                                serviceList.addAll(serviceModel.getServiceDataItems());
                                myServiceAdapter.notifyDataSetChanged();
                            } else {
                                isLastService = true;
                                isLoadingService = false;
                                myServiceAdapter.showLoading(false);
                                myServiceAdapter.notifyDataSetChanged();
                            }
                        } else {
                            // A failed load-more ends service paging and shows the message as a
                            // snackbar.
                            isLastService = true;
                            isLoadingService = false;
                            myServiceAdapter.showLoading(false);
                            myServiceAdapter.notifyDataSetChanged();
                            CommonModel falseModel = (CommonModel) obj;
                            SnackBarMaster.showSnackBarShort(binding.coordinatorlayout,falseModel.getMessage());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAsync(AsyncTask asyncTask) {
                }

                @Override
                public void onCancelled() {
                }
            }, "POST");
        }else {
            new ApiCall(mContext, binding.coordinatorlayout, "https://marketplace.example/app_web/ws/v1.0/service.serviceList", params, ServiceModel.class, false, new ApiCall.OnResultListener() {
                @Override
                public void onResult(boolean status, Object obj) {
                    try {
                        if (status) {
                            ServiceModel serviceModel = (ServiceModel) obj;
                            if (serviceModel.isStatus()) {
                                // Replaces rather than appends, so a first load always starts from
                                // a clean list.
                                serviceList.clear();
                                binding.rvService.setVisibility(View.VISIBLE);
                                binding.tvNoService.setVisibility(View.GONE);
                                serviceList.addAll(serviceModel.getServiceDataItems());
                                myServiceAdapter.notifyDataSetChanged();
                                if (serviceModel.getLastPage() <= pageService) {
                                    isLastService = true;
                                }
                            }
                        } else {
                            CommonModel falseModel = (CommonModel) obj;
                            // A failed first load hides the services row and shows the message in
                            // tvNoService.
                            binding.rvService.setVisibility(View.GONE);
                            binding.tvNoService.setVisibility(View.VISIBLE);
                            binding.tvNoService.setText(falseModel.getMessage());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAsync(AsyncTask asyncTask) {
                }

                @Override
                public void onCancelled() {
                }
            }, "POST");
        }
    }


    /**
     * Same two-branch paging for the property row, but the request carries only the viewed user's
     * id, page and limit, with no signed-in id or app_type.
     */
    private void getMyProperty(boolean clearFlag, boolean isOnLoadMore) {
        if (clearFlag) {
            // Restarts properties at page 1 and restores list visibility.
            pageProperty=1;
            binding.rvProperty.setVisibility(View.VISIBLE);
            binding.tvNoProperty.setVisibility(View.GONE);
            propertyList.clear();
            myPropertyAdapter.notifyDataSetChanged();
        }

        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        // Here user_id is the viewed profile's id, unlike the product and service requests, where
        // it is the signed-in user.
        params.put("user_id", userId+"");
        params.put("page", pageProperty+"");
        params.put("limit", ""+limit);
        if (isOnLoadMore) {
            // Posted so the footer is shown outside the scroll callback that triggered this call.
            binding.rvProperty.post(new Runnable() {
                public void run() {
                    myPropertyAdapter.showLoading(true);
                    myPropertyAdapter.notifyDataSetChanged();
                }
            });

            new ApiCall(mContext, binding.coordinatorlayout, "https://marketplace.example/app_web/ws/v1.0/property.myPropertyListing", params, PropertyModel.class, false, new ApiCall.OnResultListener() {
                @Override
                public void onResult(boolean status, Object obj) {
                    try {
                        if (status) {
                            PropertyModel propertyModel = (PropertyModel) obj;
                            if (propertyModel.isStatus()) {
                                // Marks the last page when the server's last page number is not
                                // above the one just fetched.
                                if (propertyModel.getLastPage() <= pageProperty) {
                                    isLastProperty = true;
                                }
                                myPropertyAdapter.showLoading(false);
                                isLoadingProperty = false;
                                propertyList.addAll(propertyModel.getPropertyDataItems());
                                myPropertyAdapter.notifyDataSetChanged();
                            } else {
                                // A status-false body ends property paging and hides the footer.
                                isLastProperty = true;
                                isLoadingProperty = false;
                                myPropertyAdapter.showLoading(false);
                                myPropertyAdapter.notifyDataSetChanged();
                            }
                        } else {
                            isLastProperty = true;
                            isLoadingProperty = false;
                            myPropertyAdapter.showLoading(false);
                            myPropertyAdapter.notifyDataSetChanged();
                            CommonModel falseModel = (CommonModel) obj;
                            SnackBarMaster.showSnackBarShort(binding.coordinatorlayout,falseModel.getMessage());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAsync(AsyncTask asyncTask) {
                }

                @Override
                public void onCancelled() {
                }
            }, "POST");
        }else {
            new ApiCall(mContext, binding.coordinatorlayout, "https://marketplace.example/app_web/ws/v1.0/property.myPropertyListing", params, PropertyModel.class, false, new ApiCall.OnResultListener() {
                @Override
                public void onResult(boolean status, Object obj) {
                    try {
                        if (status) {
                            PropertyModel propertyModel = (PropertyModel) obj;
                            if (propertyModel.isStatus()) {
                                // Clearing before adding means repeated first loads never
                                // duplicate property cards.
                                propertyList.clear();
                                binding.rvProperty.setVisibility(View.VISIBLE);
                                binding.tvNoProperty.setVisibility(View.GONE);
                                propertyList.addAll(propertyModel.getPropertyDataItems());
                                myPropertyAdapter.notifyDataSetChanged();
                                if (propertyModel.getLastPage() <= pageProperty) {
                                    isLastProperty = true;
                                }
                            }
                        } else {
                            CommonModel falseModel = (CommonModel) obj;
                            // Shows the server message in tvNoProperty in place of the property
                            // row.
                            binding.rvProperty.setVisibility(View.GONE);
                            binding.tvNoProperty.setVisibility(View.VISIBLE);
                            binding.tvNoProperty.setText(falseModel.getMessage());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAsync(AsyncTask asyncTask) {
                }

                @Override
                public void onCancelled() {
                }
            }, "POST");
        }
    }

    /**
     * Loads the viewed user's profile and fills name, photo, availability, age badge, rating and
     * the favourite state; it is the only place isFav is set from the server.
     */
    private void getProfile() {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("user_id", userId+"");
        // self_user_id tells the server who is looking, which is what the returned favourite flag
        // is relative to.
        params.put("self_user_id", PrefsUtil.with(mContext).readInt("userid")+"");

        // This overload also receives the llProgress view, so a progress layout is tied to this
        // request, unlike the list requests.
        new ApiCall(mContext, binding.coordinatorlayout, "https://marketplace.example/app_web/ws/v1.0/auth.profile", params, ProfileModel.class, false, binding.layoutProgress.llProgress, new ApiCall.OnResultListener() {
            @Override
            public void onResult(boolean status, Object obj) {
                try {
                    if (status) {
                        ProfileModel profileModel = (ProfileModel) obj;
                        if (profileModel.getStatus()) {
                            ProfileDataItem profileDataItem = profileModel.getProfileDataItem();
                            if (profileDataItem != null) {
                                // A green dot beside the name marks an available user; an empty or
                                // other value gets the grey dot.
                                if (!Validator.isEmpty(profileDataItem.getIsAvailable()) && profileDataItem.getIsAvailable().equalsIgnoreCase("y")) {
                                    binding.tvName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.dot_green, 0);
                                } else {
                                    binding.tvName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.dot_gray, 0);
                                }

                                if (!Validator.isEmpty(profileDataItem.getProfileImage())) {
                                    // Loaded only when a URL is present, scaled to 100 by 100
                                    // pixels, with the default avatar shown until the download
                                    // completes.
                                    Picasso.get().load(profileDataItem.getProfileImage()).resize(100, 100).placeholder(R.drawable.ic_no_user_img).into(binding.ivProfile);
                                }

                                // getIsAgeVerify is compared without an empty check, so a missing
                                // value throws here and the catch below skips the remaining
                                // fields.
                                if (profileDataItem.getIsAgeVerify().equalsIgnoreCase("y")) {
                                    binding.tvAgeVerified.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_verified_green, 0);
                                } else {
                                    binding.tvAgeVerified.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_verified_grey, 0);
                                }

                                // An empty flag hides the like button entirely; otherwise isFav is
                                // primed so the click listener can toggle it.
                                if (!Validator.isEmpty(profileDataItem.getIsFav())) {
                                    binding.ivLike.setVisibility(View.VISIBLE);
                                    isFav = profileDataItem.getIsFav();
                                    if (profileDataItem.getIsFav().equalsIgnoreCase("y")) {
                                        binding.ivLike.setImageResource(R.drawable.ic_like);
                                    } else {
                                        binding.ivLike.setImageResource(R.drawable.ic_unlike);
                                    }
                                }else {
                                    binding.ivLike.setVisibility(View.GONE);
                                }

                                // No favourite toggle on one's own profile
                                if(String.valueOf(PrefsUtil.with(mContext).readInt("userid")).equalsIgnoreCase(userId)){
                                    // This runs after the favourite branch so it overrides any
                                    // visibility set there; the stored int id, for example 42,
                                    // becomes "42" for comparison with the string userId.
                                    binding.ivLike.setVisibility(View.GONE);
                                }


                                if (!Validator.isEmpty(profileDataItem.getAverageRating())) {
                                    // parseFloat needs a numeric string; a non-numeric rating
                                    // throws, and the catch then skips the nickname step below.
                                    binding.rbRating.setRating(Float.parseFloat(profileDataItem.getAverageRating()));
                                    binding.tvRating.setText("(" + profileDataItem.getAverageRating() + ")");
                                }

                                if (!Validator.isEmpty(profileDataItem.getNickName())) {
                                    // The nickname, when present, replaces the name text; the
                                    // toolbar keeps the name passed in the Intent.
                                    binding.tvName.setText(profileDataItem.getNickName());
                                }
                            }
                        }
                    } else {
                        CommonModel commonModel = (CommonModel) obj;
                        // A failed profile request shows the shared no-data layout with the server
                        // message.
                        binding.layoutNodata.llNoData.setVisibility(View.VISIBLE);
                        binding.layoutNodata.tvNoData.setText(commonModel.getMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAsync(AsyncTask asyncTask) {
            }

            @Override
            public void onCancelled() {
            }
        }, "POST");

    }

    /**
     * The toolbar up arrow behaves like the back button; other items fall through to the default
     * handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                this.onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Sends the favourite request after the click has already shown the liked state. On success it
     * broadcasts a refresh and shows the message. If the server declines, the unliked icon and
     * isFav "n" are restored.
     */
    private void addToFavorite() {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("user_id", PrefsUtil.with(mContext).readInt("userid") + "");
        params.put("provider_id", userId+"");
        // A null view is passed instead of the coordinator layout, and results are reported with
        // toasts.
        new ApiCall(mContext, null, "https://marketplace.example/app_web/ws/v1.0/provider.addProviderToFavorite", params, CommonModel.class, false, new ApiCall.OnResultListener() {
            @Override
            public void onResult(boolean status, Object obj) {
                try {
                    // obj is cast to CommonModel whatever the request outcome; a cast failure or
                    // null lands in the catch, which only resets the icon.
                    CommonModel commonModel = (CommonModel) obj;
                    if(commonModel.isStatus()){
                        sendBroadcast();
                        ToastMaster.showToastShort(mContext, commonModel.getMessage());
                    }else {
                        binding.ivLike.setImageResource(R.drawable.ic_unlike);
                        isFav = "n";
                        ToastMaster.showToastShort(mContext, commonModel.getMessage());
                    }


                } catch (Exception e) {
                    // Puts the icon back to unliked when the response cannot be handled.
                    binding.ivLike.setImageResource(R.drawable.ic_unlike);
                    e.printStackTrace();
                }
            }

            @Override
            public void onAsync(AsyncTask asyncTask) {
            }

            @Override
            public void onCancelled() {
            }
        }, "POST");

    }

    /**
     * Mirror of addToFavorite: it sends the removal after the click showed the unliked state and
     * restores the liked icon and isFav "y" if the server declines.
     */
    private void removeFavorite() {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("user_id", PrefsUtil.with(mContext).readInt("userid") + "");
        params.put("provider_id", userId+"");
        new ApiCall(mContext, null, "https://marketplace.example/app_web/ws/v1.0/provider.removeProviderFromFavorite", params, CommonModel.class, false, new ApiCall.OnResultListener() {
            @Override
            public void onResult(boolean status, Object obj) {
                try {
                    CommonModel commonModel = (CommonModel) obj;
                    // Broadcasts only after a confirmed removal, so listeners refresh only on a
                    // real change.
                    if(commonModel.isStatus()){
                        sendBroadcast();
                        ToastMaster.showToastShort(mContext, commonModel.getMessage());
                    }else {
                        binding.ivLike.setImageResource(R.drawable.ic_like);
                        isFav = "y";
                        ToastMaster.showToastShort(mContext, commonModel.getMessage());
                    }

                } catch (Exception e) {
                    // Restores the liked icon when the response cannot be handled.
                    binding.ivLike.setImageResource(R.drawable.ic_like);
                    e.printStackTrace();
                }
            }

            @Override
            public void onAsync(AsyncTask asyncTask) {
            }

            @Override
            public void onCancelled() {
            }
        }, "POST");
    }
    /**
     * Sends an in-process broadcast with action "provider" and message "refresh" through
     * LocalBroadcastManager, so only receivers registered in this app for that action get it.
     */
    private void sendBroadcast() {
        Intent intent = new Intent("provider");
        intent.putExtra("message", "refresh");
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }
}
