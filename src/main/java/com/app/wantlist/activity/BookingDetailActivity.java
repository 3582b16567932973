/*
 * Shows one booked service. It loads the booking named by the "id" extra from the server, stores
 * the reply in the shared ServiceDetailModel singleton, and fills the header, status label and tab
 * pager from it. Which action buttons appear depends on the returned status code and on whether
 * the stored user type is "buyer". Each button sends its own POST request and, on success, hides
 * its buttons and sends a local "service" broadcast with message "refresh". Finished extend or
 * dispute screens trigger a full reload through onActivityResult. An open tracking sheet polls the
 * ride position every five minutes, and a local "review" receiver drops the review tab once a
 * review is reported added.
 */
package com.app.wantlist.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.app.wantlist.R;
import com.app.wantlist.adapter.TabPagerAdapter;
import com.app.wantlist.databinding.ActivityBookingDetailBinding;
import com.app.wantlist.databinding.LayoutTrackPackageBinding;
import com.app.wantlist.fragment.AddReviewFragment;
import com.app.wantlist.fragment.LocationFragment;
import com.app.wantlist.fragment.ServiceDetailFragment;
import com.app.wantlist.helper.SnackBarMaster;
import com.app.wantlist.helper.ToastMaster;
import com.app.wantlist.helper.Validator;
import com.app.wantlist.model.CommonModel;
import com.app.wantlist.model.ServiceDataItem;
import com.app.wantlist.model.ServiceDetailModel;
import com.app.wantlist.model.TaskDataItem;
import com.app.wantlist.model.TrackPackageModel;
import com.app.wantlist.network.ApiCall;
import com.app.wantlist.util.PrefsUtil;
import com.app.wantlist.util.Util;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;

/**
 * Registered as the click listener for the buttons wired in initClickListener; onClick picks the
 * action by view id.
 */
public class BookingDetailActivity extends AppCompatActivity implements View.OnClickListener {
    private String TAG = BookingDetailActivity.class.getSimpleName();
    private ActivityBookingDetailBinding binding;
    private Context mContext;
    /**
     * Stays empty unless the intent carries "id"; every request of this class sends it as
     * booking_id.
     */
    private String bookingId = "";
    /**
     * Request codes matched in onActivityResult; a RESULT_OK for either one reloads the detail.
     */
    private static final int REQUEST_EXTEND_SERVICE = 100;
    private static final int RAISE_DISPUTE = 1000;
    /**
     * Read from the intent and may be null. Its status is compared with the server's after each
     * load, and it is handed on to ExtendServiceActivity.
     */
    private TaskDataItem taskDataItem;
    private ArrayList<Fragment> fragList;
    private ArrayList<String> tabTitle;
    private TabPagerAdapter tabPagerAdapter;
    /**
     * Refreshed from the adapter on every page scroll and page selection.
     */
    private Fragment currentFragment;
    private String latitude = "", longitude = "";
    /**
     * Kept in a field so onDestroy can unregister the same instance.
     */
    private BroadcastReceiver mMessageReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_booking_detail);
        mContext = BookingDetailActivity.this;
        latitude = PrefsUtil.with(this).readString("latitude");
        longitude = PrefsUtil.with(mContext).readString("longitude");
        // The toolbar and button listeners are set before getIntentData starts the load, so the
        // screen is usable while the request runs.
        setUpToolBar();
        initClickListener();
        getIntentData();
        initBroadcast();
    }

    /**
     * The action bar's own title is cleared so only the custom title view shows. The up arrow it
     * enables is handled in onOptionsItemSelected.
     */
    private void setUpToolBar() {
        setSupportActionBar(binding.tbView.toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(null);
        binding.tbView.tvTitle.setText(R.string.title_booked_service);

    }

    /**
     * Only the fixed buttons are wired here. The raise-dispute button and the two profile rows get
     * their listeners in the load result, because they need the loaded item.
     */
    private void initClickListener() {
        binding.btnBookNow.setOnClickListener(this);
        binding.btnAcceptService.setOnClickListener(this);
        binding.btnRejectService.setOnClickListener(this);
        binding.btnExtendService.setOnClickListener(this);
        binding.btnEndSerivce.setOnClickListener(this);
        binding.btnTrackService.setOnClickListener(this);
        binding.btnCancel.setOnClickListener(this);
    }

    private void getIntentData() {
        // Without an "id" extra no request is made, so the tabs and status are never filled.
        if (getIntent().hasExtra("id")) {
            bookingId = getIntent().getStringExtra("id");
            // Yields null when the extra is absent; later uses check for that or pass it on as is.
            taskDataItem = (TaskDataItem) getIntent().getSerializableExtra("taskDataItem");
            getServiceDetail();
        }
    }

    /**
     * Builds two or three pages: the detail page is always first, the location page always last,
     * and the review page sits between them only when the condition below holds. Examples: status
     * "c" with review flag "n" gives Detail, Add review, Location; status "d" for a non-buyer
     * gives Detail, Location.
     */
    private void initTab() {
        fragList = new ArrayList<>();
        tabTitle = new ArrayList<>();
        fragList.add(new ServiceDetailFragment());
        tabTitle.add(getString(R.string.tab_service_detail));
        // The review tab needs status "c", or status "d" when the user type is "buyer", and in
        // both cases a review flag of "n". It reads the singleton, so setData must already have
        // run.
        if ((ServiceDetailModel.getInstance().getServiceDataItem().getServiceStatus().equalsIgnoreCase("c") || (ServiceDetailModel.getInstance().getServiceDataItem().getServiceStatus().equalsIgnoreCase("d") && PrefsUtil.with(mContext).readString("user_type").equalsIgnoreCase("buyer"))) && ServiceDetailModel.getInstance().getServiceDataItem().getIsReviewAdded().equalsIgnoreCase("n")) {
            tabTitle.add(getString(R.string.tab_add_reviews));
            fragList.add(new AddReviewFragment());
        }
        tabTitle.add(getString(R.string.tab_location));
        fragList.add(new LocationFragment());
        // There are at most three pages, so a limit of 4 keeps every page alive and switching tabs
        // does not recreate fragments.
        binding.vpDetail.setOffscreenPageLimit(4);
        tabPagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragList, tabTitle);
        binding.vpDetail.setAdapter(tabPagerAdapter);
        // A reload runs initTab again: the listeners of the earlier run go before new ones come.
        binding.tabBooking.clearOnTabSelectedListeners();
        binding.vpDetail.clearOnPageChangeListeners();
        // Creates one tab per adapter page, titled from tabTitle in the same order as fragList.
        binding.tabBooking.setupWithViewPager(binding.vpDetail);
        binding.tabBooking.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tab strip is the TabLayout's first child and the tab's view is at the tab's
                // position inside it. Every TextView found there gets the bold font.
                ViewGroup vg = (ViewGroup) binding.tabBooking.getChildAt(0);
                ViewGroup vgTab = (ViewGroup) vg.getChildAt(tab.getPosition());
                int tabChildsCount = vgTab.getChildCount();
                for (int i = 0; i < tabChildsCount; i++) {
                    View tabViewChild = vgTab.getChildAt(i);
                    if (tabViewChild instanceof TextView) {
                        Typeface typeface = ResourcesCompat.getFont(mContext, R.font.montserrat_bold);
                        ((TextView) tabViewChild).setTypeface(typeface);
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Same lookup as onTabSelected, but it puts back the regular font on the tab that
                // lost selection.
                ViewGroup vg = (ViewGroup) binding.tabBooking.getChildAt(0);
                ViewGroup vgTab = (ViewGroup) vg.getChildAt(tab.getPosition());
                int tabChildsCount = vgTab.getChildCount();
                for (int i = 0; i < tabChildsCount; i++) {
                    View tabViewChild = vgTab.getChildAt(i);
                    if (tabViewChild instanceof TextView) {
                        Typeface typeface = ResourcesCompat.getFont(mContext, R.font.montserrat_regular);
                        ((TextView) tabViewChild).setTypeface(typeface);
                    }
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // After setup tab 0 is already selected, so selecting it again would only call
        // onTabReselected. Selecting tab 1 first and then tab 0 makes onTabSelected run for tab 0
        // and gives it the bold font. Tab 1 always exists because at least two pages are built.
        binding.tabBooking.getTabAt(1).select();
        binding.tabBooking.getTabAt(0).select();
        binding.vpDetail.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The keyboard is hidden on every scroll step as well as on selection, so it
                // closes as soon as a swipe begins.
                Util.hideKeyboard(BookingDetailActivity.this);
                currentFragment = tabPagerAdapter.getCurrentFragment();
            }

            @Override
            public void onPageSelected(int position) {
                Util.hideKeyboard(BookingDetailActivity.this);
                currentFragment = tabPagerAdapter.getCurrentFragment();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Loads the booking for the stored user and fills the whole screen from the reply. It runs at
     * start and again after a successful extend or dispute screen.
     */
    private void getServiceDetail() {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        // The user id is stored as an int and turned into text by concatenation, e.g. 42 becomes
        // "42".
        params.put("user_id", "" + PrefsUtil.with(mContext).readInt("userid"));
        params.put("booking_id", "" + bookingId);
        // Unlike the action requests, this call passes the coordinator layout and the progress
        // layout of this screen.
        new ApiCall(mContext, binding.coordinatorlayout,
                "https://app-backend.example/app_web/ws/v1.0/service.bookedServiceDetail", params, ServiceDetailModel.class, false,
                binding.layoutProgress.llProgress, new ApiCall.OnResultListener() {
            @Override
            public void onAsync(AsyncTask asyncTask) {
            }

            @Override
            public void onResult(boolean status, Object obj) {
                try {
                    if (status) {
                        ServiceDetailModel serviceDetailModel = (ServiceDetailModel) obj;
                        final ServiceDataItem serviceDataItem = serviceDetailModel.getServiceDataItem();
                        // Stored in the singleton before initTab and any later onClick reads it;
                        // both read only the singleton.
                        ServiceDetailModel.setData(serviceDetailModel);
                        // Kept for the tracking sheet, which shows these two values when it opens.
                        uniqueId = bookingId;
                        totalKM = serviceDataItem.getTotalDistance();
                        // All three button groups are hidden first, so a reload after a status
                        // change never leaves buttons from the old status. Each status branch
                        // below shows only its own group.
                        binding.llAcceptRejectButton.setVisibility(View.GONE);
                        binding.llExtendEndButton.setVisibility(View.GONE);
                        binding.llCancelButton.setVisibility(View.GONE);
                        // Broadcasts only when the server's status differs from the one the intent
                        // carried. Example: item status "p", server status "a" gives a "refresh"
                        // broadcast; equal codes, ignoring case, give none.
                        if (taskDataItem != null && !serviceDataItem.getServiceStatus().equalsIgnoreCase(taskDataItem.getServiceStatus())) {
                            sendBroadcast();
                        }
                        // Rebuilt on every successful load, so the tabs follow the fresh model.
                        initTab();
                        if (!Validator.isEmpty(serviceDataItem.getCustomerName())) {
                            binding.tvCustomerName.setText(serviceDataItem.getCustomerName());
                        }
                        if (!Validator.isEmpty(serviceDataItem.getProviderContactNo())) {
                            binding.tvProviderPhone.setText(serviceDataItem.getProviderContactNo());
                        }
                        if (!Validator.isEmpty(serviceDataItem.getCustomerContactNo())) {
                            binding.tvCustomerPhone.setText(serviceDataItem.getCustomerContactNo());
                        }
                        // Each code sets its own status label. A code matching none of these
                        // branches leaves tvStatus as it was.
                        if (serviceDataItem.getServiceStatus().equalsIgnoreCase("p")) {
                            binding.tvStatus.setText(getResources().getString(R.string.label_pending));
                            // For a pending booking a buyer gets the cancel button and any other
                            // user type gets accept and reject.
                            if (PrefsUtil.with(mContext).readString("user_type").equalsIgnoreCase("buyer")) {
                                binding.llCancelButton.setVisibility(View.VISIBLE);
                            } else {
                                binding.llAcceptRejectButton.setVisibility(View.VISIBLE);

                            }
                        } else if (serviceDataItem.getServiceStatus().equalsIgnoreCase("a")) {
                            binding.tvStatus.setText(getResources().getString(R.string.label_accepted));
                            if (PrefsUtil.with(mContext).readString("user_type").equalsIgnoreCase("buyer")) {
                                binding.llExtendEndButton.setVisibility(View.GONE);
                                // The tracking button appears only for a buyer, with service type
                                // "in" and a non-empty ride booking id.
                                if (serviceDataItem.getServiceType().equalsIgnoreCase("in") && !TextUtils.isEmpty(serviceDataItem.getRideBookingId())) {
                                    binding.flTrackService.setVisibility(View.VISIBLE);
                                }
                            } else {
                                binding.flTrackService.setVisibility(View.GONE);
                            }
                        } else if (serviceDataItem.getServiceStatus().equalsIgnoreCase("r")) {
                            binding.tvStatus.setText(getResources().getString(R.string.label_rejected));
                        } else if (serviceDataItem.getServiceStatus().equalsIgnoreCase("d")) {
                            binding.tvStatus.setText(getResources().getString(R.string.label_disputed));
                        } else if (serviceDataItem.getServiceStatus().equalsIgnoreCase("cl")) {
                            binding.tvStatus.setText(getResources().getString(R.string.label_cancelled));
                        } else if (serviceDataItem.getServiceStatus().equalsIgnoreCase("c")) {
                            // The raise-dispute button is made visible only for status "c" and
                            // status "s".
                            binding.btnRaiseDispute.setVisibility(View.VISIBLE);
                            binding.tvStatus.setText(getResources().getString(R.string.label_completed));
                        } else if (serviceDataItem.getServiceStatus().equalsIgnoreCase("s")) {
                            binding.tvStatus.setText(getResources().getString(R.string.label_started));
                            binding.btnRaiseDispute.setVisibility(View.VISIBLE);
                            if (PrefsUtil.with(mContext).readString("user_type").equalsIgnoreCase("buyer")) {
                                binding.llExtendEndButton.setVisibility(View.VISIBLE);
                                // For a started service the buyer sees extend only when no
                                // extension is requested and none is granted. Example: request
                                // "n", extended "n" gives visible; request "y" or extended "y"
                                // gives hidden.
                                if (serviceDataItem.getIsExtendedRequest().equalsIgnoreCase("n")) {
                                    if (serviceDataItem.getIsExtended().equalsIgnoreCase("y")) {
                                        binding.btnExtendService.setVisibility(View.GONE);
                                    } else {
                                        binding.btnExtendService.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    binding.btnExtendService.setVisibility(View.GONE);
                                }
                            } else {
                                // A non-buyer gets accept and reject when an extension is
                                // requested but not yet granted. onClick then sends these taps to
                                // the extension endpoint, because the request flag is "y".
                                if (!serviceDataItem.getIsExtended().equalsIgnoreCase("y") && serviceDataItem.getIsExtendedRequest().equalsIgnoreCase("y")) {
                                    binding.llAcceptRejectButton.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                        // Joins both names, e.g. "Cleaning" and "Home" become "Cleaning > Home".
                        if (!Validator.isEmpty(serviceDataItem.getCategoryName())) {
                            binding.tvCategory.setText(serviceDataItem.getCategoryName() + " > " + serviceDataItem.getSubcategoryName());
                        }
                        // Reparses the server timestamp with the first pattern and shows it with
                        // the second.
                        if (!Validator.isEmpty(serviceDataItem.getPostedDate())) {
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(Util.parseDate("yyyy-MM-dd HH:mm:ss", serviceDataItem.getPostedDate()));
                            binding.tvPostedDate.setText(Util.formatDate("dd MMM yyyy", calendar));
                        }
                        if (!Validator.isEmpty(serviceDataItem.getServiceHour())) {
                            binding.tvHours.setText(serviceDataItem.getServiceHour());
                        }
                        if (!Validator.isEmpty(serviceDataItem.getServiceRate())) {
                            binding.tvPrice.setText(serviceDataItem.getServiceRate());
                        }
                        if (!Validator.isEmpty(serviceDataItem.getProviderName())) {
                            binding.tvProviderName.setText(serviceDataItem.getProviderName());
                        }
                        if (!Validator.isEmpty(serviceDataItem.getServiceName())) {
                            binding.tvServiceName.setText(serviceDataItem.getServiceName());
                        }
                        if (!Validator.isEmpty(serviceDataItem.getServiceDeliveryType())) {
                            binding.tvServiceType.setText(serviceDataItem.getServiceDeliveryType());
                        }
                        if (!Validator.isEmpty(serviceDataItem.getDescription())) {
                            binding.tvDesc.setText(serviceDataItem.getDescription());
                        }
                        // The same total distance is written to both the customer and the provider
                        // location fields.
                        if (!Validator.isEmpty(serviceDataItem.getTotalDistance())) {
                            binding.tvCustomerLocation.setText(serviceDataItem.getTotalDistance());
                        }
                        if (!Validator.isEmpty(serviceDataItem.getTotalDistance())) {
                            binding.tvProviderLocation.setText(serviceDataItem.getTotalDistance());
                        }
                        // Shows the placeholder colour until Glide has loaded the image.
                        if (!Validator.isEmpty(serviceDataItem.getProviderImage())) {
                            Glide.with(mContext).load(serviceDataItem.getProviderImage()).apply(new RequestOptions().placeholder(R.color.colorImagePlaceHolder)).into(binding.ivProvider);
                        }
                        if (!Validator.isEmpty(serviceDataItem.getCustomerImage())) {
                            Glide.with(mContext).load(serviceDataItem.getCustomerImage()).apply(new RequestOptions().placeholder(R.color.colorImagePlaceHolder)).into(binding.ivCustomer);
                        }
                        // The listeners capture this load's item, so a reload replaces them with
                        // ones for the fresh data.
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
                                intent.putExtra("user_name", "" + serviceDataItem.getProviderName());
                                mContext.startActivity(intent);
                            }
                        });
                        // Started for a result so that a filed dispute comes back to
                        // onActivityResult with RAISE_DISPUTE.
                        binding.btnRaiseDispute.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(mContext, RaiseDisputeActivity.class);
                                intent.putExtra("id", bookingId);
                                intent.putExtra("name", serviceDataItem.getServiceName());
                                startActivityForResult(intent, RAISE_DISPUTE);
                            }
                        });
                    } else {
                        // On failure the reply object is read as a CommonModel and its message is
                        // shown in a snackbar.
                        CommonModel falseModel = (CommonModel) obj;
                        SnackBarMaster.showSnackBarShort(binding.coordinatorlayout, falseModel.getMessage());
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onCancelled() {
            }
        }, "POST");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow acts like back, and the item is still passed on to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_EXTEND_SERVICE) {
            if (resultCode == Activity.RESULT_OK) {
                getServiceDetail();
            }
        } else if (requestCode == RAISE_DISPUTE) {
            if (resultCode == Activity.RESULT_OK) {
                // Hidden before the reload because getServiceDetail only ever makes this button
                // visible, never hides it.
                binding.btnRaiseDispute.setVisibility(View.GONE);
                getServiceDetail();
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_accept_service:
                // The same button serves both flows: with request flag "n" it answers the booking,
                // otherwise the extension. It reads the singleton, so a load must have finished.
                if (ServiceDetailModel.getInstance().getServiceDataItem().getIsExtendedRequest().equalsIgnoreCase("n")) {
                    acceptRejectServiceRequest("a");
                } else {
                    acceptRejectExtendServiceRequest("a");
                }
                break;
            case R.id.btn_extend_service:
                Intent intent = new Intent(mContext, ExtendServiceActivity.class);
                // Passes the item from the intent as is, which may be null.
                intent.putExtra("taskDataItem", taskDataItem);
                startActivityForResult(intent, REQUEST_EXTEND_SERVICE);
                break;
            case R.id.btn_reject_service:
                if (ServiceDetailModel.getInstance().getServiceDataItem().getIsExtendedRequest().equalsIgnoreCase("n")) {
                    acceptRejectServiceRequest("r");
                } else {
                    acceptRejectExtendServiceRequest("r");
                }
                break;
            case R.id.btn_end_serivce:
                endService();
                break;
            case R.id.btn_track_service:
                initTrackServiceBottomSheet();
                break;
            case R.id.btn_cancel:
                // Cancelling reuses the booking-request endpoint with status "cl".
                acceptRejectServiceRequest("cl");
                break;
        }
    }

    /**
     * Sends the given status ("a", "r" or "cl") for this booking. The current user id always goes
     * under provider_id, even for a buyer's cancel.
     */
    private void acceptRejectServiceRequest(final String serviceStatus) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("provider_id", "" + PrefsUtil.with(mContext).readInt("userid"));
        params.put("booking_id", "" + bookingId);
        params.put("booking_status", serviceStatus);
        new ApiCall(mContext, null, "https://app-backend.example/app_web/ws/v1.0/service.handlebookingrequest",
                params, CommonModel.class, true, new ApiCall.OnResultListener() {
            @Override
            public void onAsync(AsyncTask asyncTask) {
            }

            @Override
            public void onResult(boolean status, Object obj) {
                try {
                    CommonModel commonModel = (CommonModel) obj;
                    if (commonModel.isStatus()) {
                        // On success both the accept/reject and the cancel groups are hidden,
                        // whichever one was tapped.
                        binding.llAcceptRejectButton.setVisibility(View.GONE);
                        binding.llCancelButton.setVisibility(View.GONE);
                        sendBroadcast();
                        // Accept and reject relabel the status only for a non-buyer, while "cl"
                        // relabels it for any user.
                        if (serviceStatus.equalsIgnoreCase("a") && !PrefsUtil.with(mContext).readString("user_type").equalsIgnoreCase("buyer")) {
                            binding.tvStatus.setText(getResources().getString(R.string.label_accepted));
                        } else if (serviceStatus.equalsIgnoreCase("r") && !PrefsUtil.with(mContext).readString("user_type").equalsIgnoreCase("buyer")) {
                            binding.tvStatus.setText(getResources().getString(R.string.label_rejected));
                        } else if (serviceStatus.equalsIgnoreCase("cl")) {
                            binding.tvStatus.setText(getResources().getString(R.string.label_cancelled));
                        }
                        // The server message is shown whether or not the request succeeded.
                        ToastMaster.showToastShort(mContext, commonModel.getMessage());
                    } else {
                        ToastMaster.showToastShort(mContext, commonModel.getMessage());
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onCancelled() {
            }
        }, "POST");
    }

    /**
     * Answers a pending extension with "a" or "r" under extend_service_status. It does not reload
     * the detail afterwards.
     */
    private void acceptRejectExtendServiceRequest(final String serviceStatus) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("provider_id", "" + PrefsUtil.with(mContext).readInt("userid"));
        params.put("booking_id", "" + bookingId);
        params.put("extend_service_status", serviceStatus);
        new ApiCall(mContext, null, "https://app-backend.example/app_web/ws/v1.0/service.acceptRejectExtendServiceRequest",
                params, CommonModel.class, true, new ApiCall.OnResultListener() {
            @Override
            public void onAsync(AsyncTask asyncTask) {
            }

            @Override
            public void onResult(boolean status, Object obj) {
                try {
                    CommonModel commonModel = (CommonModel) obj;
                    if (commonModel.isStatus()) {
                        sendBroadcast();
                        binding.llAcceptRejectButton.setVisibility(View.GONE);
                        // A granted extension marks the shared model as extended without
                        // reloading, so later checks in onClick and initTab see it as granted.
                        if (serviceStatus.equalsIgnoreCase("a")) {
                            ServiceDetailModel.getInstance().getServiceDataItem().setIsExtended("y");
                        }
                        ToastMaster.showToastShort(mContext, commonModel.getMessage());
                    } else {
                        ToastMaster.showToastShort(mContext, commonModel.getMessage());
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onCancelled() {
            }
        }, "POST");
    }

    /**
     * Ends the service for this booking. On success it hides the accept/reject and extend/end
     * groups and broadcasts, but does not reload the detail.
     */
    private void endService() {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("provider_id", "" + PrefsUtil.with(mContext).readInt("userid"));
        params.put("booking_id", "" + bookingId);
        new ApiCall(mContext, null, "https://app-backend.example/app_web/ws/v1.0/service.end_service",
                params, CommonModel.class, true, new ApiCall.OnResultListener() {
            @Override
            public void onAsync(AsyncTask asyncTask) {
            }

            @Override
            public void onResult(boolean status, Object obj) {
                try {
                    CommonModel commonModel = (CommonModel) obj;
                    if (commonModel.isStatus()) {
                        sendBroadcast();
                        binding.llAcceptRejectButton.setVisibility(View.GONE);
                        binding.llExtendEndButton.setVisibility(View.GONE);
                        ToastMaster.showToastShort(mContext, commonModel.getMessage());
                    } else {
                        ToastMaster.showToastShort(mContext, commonModel.getMessage());
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onCancelled() {
            }
        }, "POST");
    }

    /**
     * Created on the thread that builds the activity, so the polling runnable runs there too.
     */
    private Handler handler = new Handler();
    private Runnable runnable;
    /**
     * 1000 * 60 * 5 = 300000 ms, i.e. five minutes between polls.
     */
    private int delay = 1000 * 60 * 5;
    private BottomSheetDialog dialogTrackService;
    /**
     * Both are set by getServiceDetail, so they are null until a load has succeeded.
     */
    private String totalKM, uniqueId;

    /**
     * Builds and shows the tracking sheet. The local binding here is the sheet's layout and hides
     * the activity's binding field within this method.
     */
    private void initTrackServiceBottomSheet() {
        LayoutTrackPackageBinding binding = DataBindingUtil.inflate(
                LayoutInflater.from(mContext), R.layout.layout_track_package, null, false);
        dialogTrackService = new BottomSheetDialog(this);
        dialogTrackService.setContentView(binding.getRoot());
        // Touches outside the sheet do not close it, but back still does, and either close goes
        // through the dismiss listener.
        dialogTrackService.setCanceledOnTouchOutside(false);
        dialogTrackService.setCancelable(true);
        dialogTrackService.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Stops the polling chain that trackService started.
                handler.removeCallbacks(runnable);
            }
        });
        // The first fetch runs at once and trackService schedules the next, so requests go out at
        // about 0, 5, 10 minutes and so on while the sheet is open.
        callAPITrackService(binding);
        trackService(binding);
        binding.tvTitle.setText(getString(R.string.label_booking_id));
        binding.tvOrderId.setText(uniqueId);
        binding.tvTotalKm.setText(totalKM);
        binding.txtClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogTrackService.dismiss();
            }
        });
        dialogTrackService.show();
    }

    // Polls the ride position every `delay` ms until the sheet is dismissed
    private void trackService(final LayoutTrackPackageBinding binding) {
        // Each run fetches once and posts itself again, so the chain goes on until removeCallbacks
        // takes it off the handler.
        runnable = new Runnable() {
            @Override
            public void run() {
                callAPITrackService(binding);
                handler.postDelayed(runnable, delay);
            }
        };
        handler.postDelayed(runnable, delay);
    }

    /**
     * Sends only booking_id. On success the progress bar and the message show the remaining
     * distance.
     */
    private void callAPITrackService(final LayoutTrackPackageBinding binding) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("booking_id", bookingId);

        new ApiCall(mContext, null, "https://app-backend.example/app_web/ws/v1.0/service.trackserviceride",
                params, TrackPackageModel.class, false, new ApiCall.OnResultListener() {
            @Override
            public void onAsync(AsyncTask asyncTask) {
            }

            @Override
            public void onResult(boolean status, Object obj) {
                try {
                    TrackPackageModel trackPackageModel = (TrackPackageModel) obj;
                    if (trackPackageModel.isStatus()) {
                        // The distance text is parsed and rounded for the bar, e.g. "3.6" becomes
                        // progress 4. A value that does not parse ends in the catch below.
                        binding.pbTrackPackage.setProgress((int) Math.round(Double.parseDouble(trackPackageModel.getData().getRemainingDistance())));
                        binding.tvMessage.setText("Service provider is " + trackPackageModel.getData().getRemainingDistance() + " away.");
                    } else {
                        CommonModel falseModel = (CommonModel) obj;
                        ToastMaster.showToastShort(mContext, falseModel.getMessage());
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onCancelled() {
            }
        }, "POST");
    }

    /**
     * Sends action "service" with message "refresh" to local receivers. This activity listens only
     * to "review", so it does not receive its own broadcast.
     */
    private void sendBroadcast() {
        Intent intent = new Intent("service");
        // add data
        intent.putExtra("message", "refresh");
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    private void initBroadcast() {
        // Reacts only to the message "reviewAdded"; any other or empty message is ignored.
        mMessageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String message = intent.getStringExtra("message");
                if (!Validator.isEmpty(message)) {
                    if (message.equals("reviewAdded")) {
                        // Setting the flag to "y" makes any later initTab leave the review tab
                        // out.
                        ServiceDetailModel.getInstance().getServiceDataItem().setIsReviewAdded("y");
                        // Tab 0 is selected first, so the tab about to be removed is not the
                        // selected one.
                        binding.tabBooking.selectTab(binding.tabBooking.getTabAt(0), true);
                        // This relies on the review tab sitting at index 1, where initTab puts it.
                        // Its page goes too, so the pager's pages match the tabs again.
                        binding.tabBooking.removeTabAt(1);
                        fragList.remove(1);
                        tabTitle.remove(1);
                        tabPagerAdapter.notifyDataSetChanged();
                    }
                }
            }
        };
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mMessageReceiver,
                new IntentFilter("review"));
    }

    /**
     * The receiver is unregistered so that LocalBroadcastManager stops holding a reference to this
     * activity, and the ride polling of a track sheet still open stops.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The check covers the case where onCreate ended before initBroadcast assigned the
        // receiver.
        if (mMessageReceiver != null) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mMessageReceiver);
        }
        handler.removeCallbacks(runnable);
    }
}
