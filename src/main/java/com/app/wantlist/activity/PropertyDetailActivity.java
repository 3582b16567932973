/*
 * Shows one property's details and lets a buyer favourite it, message or view its host, and send a
 * booking request. onCreate reads the property id from the Intent and posts a detail request. Only
 * when that answer arrives are the text views filled, the image pager and four tabs built, and the
 * like, host, message and Book Now handlers wired to the returned item. The booking bottom sheet
 * is built up front and fetches accommodation choices for one of its spinners. Its check-in and
 * check-out fields share one date picker whose picks land in onDateSet, which stores 1-based date
 * parts and recomputes the shown price.
 */
package com.app.wantlist.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.app.wantlist.R;
import com.app.wantlist.adapter.AccommodationAdapter;
import com.app.wantlist.adapter.DetailImagePagerAdapter;
import com.app.wantlist.adapter.SpinnerAdapter;
import com.app.wantlist.adapter.TabPagerAdapter;
import com.app.wantlist.databinding.ActivityPropertyDetailBinding;
import com.app.wantlist.fragment.AboutPropertyFragment;
import com.app.wantlist.fragment.AmenityFragment;
import com.app.wantlist.fragment.CalendarPropertyFragment;
import com.app.wantlist.fragment.LocationPropertyFragment;
import com.app.wantlist.helper.ToastMaster;
import com.app.wantlist.helper.Validator;
import com.app.wantlist.model.AccommodationDataItem;
import com.app.wantlist.model.AccommodationModel;
import com.app.wantlist.model.CommonModel;
import com.app.wantlist.model.DateDataItem;
import com.app.wantlist.model.ImageDataItem;
import com.app.wantlist.model.PropertyDetailDataItem;
import com.app.wantlist.model.PropertyDetailModel;
import com.app.wantlist.network.ApiCall;
import com.app.wantlist.util.PrefsUtil;
import com.app.wantlist.util.Util;
import com.app.wantlist.watcher.ErrorWatcher;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;

/**
 * Acts as its own DatePickerDialog listener, so both date fields report through onDateSet and the
 * tvDate field tells them apart.
 */
public class PropertyDetailActivity extends AppCompatActivity implements View.OnClickListener
        , DatePickerDialog.OnDateSetListener {
    private final String TAG = "PropertyDetailActivity";
    private ActivityPropertyDetailBinding binding;
    private Context mContext;
    /**
     * Both stay empty strings when the Intent lacks an "id" extra, and in that case no detail
     * request is sent.
     */
    private String propertyId = "", propertyName = "";
    private TabPagerAdapter tabPagerAdapter;
    private Fragment currentFragment;
    /**
     * One picker instance is shared by both date fields. showDatePicker creates it on its first
     * call and re-initialises it afterwards, so initMinimumStartDate and initMinimumEndDate may
     * only run after showDatePicker.
     */
    private DatePickerDialog dpd;
    /**
     * Kept so showDatePicker can read the unavailable dates. It is null until initTab runs after
     * the detail response.
     */
    private CalendarPropertyFragment calendarPropertyFragment;
    private BottomSheetDialog dialogBookNow;
    /**
     * tvDate points at whichever of tvCheckIn or tvCheckOut opened the picker. onDateSet compares
     * it by reference to know which date was chosen.
     */
    private TextView tvCheckIn, tvCheckOut, tvDate, tvFinalPrice;
    /**
     * Raw price strings from the detail response. onDateSet and the price-type spinner parse them
     * with Long.parseLong when computing a total.
     */
    private String pricePerNight, pricePerWeek, pricePerMonth;
    /**
     * The default matches one of the labels onDateSet compares against. It is replaced by the
     * price-type spinner's selection and sent as price_type in bookProperty.
     */
    private String priceType = "Per Night";
    private List<String> priceTypeList;
    /**
     * 0 means no accommodation chosen, matching the id given to the placeholder first spinner
     * entry.
     */
    private int accommodationId = 0;
    private ArrayList<AccommodationDataItem> accommodationList;
    private String flavor = "";
    /**
     * Months here are 1-based, as stored by onDateSet. A year of 0 means that date has not been
     * picked yet, which showDatePicker and initMinimumEndDate test for.
     */
    private int startYear, startMonth, startDay;
    private int endYear, endMonth, endDay;
    private String checkInDate = "", checkOutDate = "";
    /**
     * Day count between check-in and check-out. It is reset to 0 when check-in changes, so the
     * per-night spinner branch then shows the bare nightly price.
     */
    private long totalDays = 0;
    private String finalPrice = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_property_detail);
        mContext = this;
        // The flavor value gates the buyer check below and the Book Now handler; both compare it
        // ignoring case.
        flavor = "wantListCustomer";
        priceTypeList = new ArrayList<>();
        accommodationList = new ArrayList<>();
        // Must run before setUpToolBar, which copies propertyName into the title. It also fires
        // the detail request, whose answer arrives later.
        getIntentData();
        setUpToolBar();
        // Built now so the Book Now handler, wired after the detail response, only has to show it.
        // This also starts the accommodation request.
        initBookNowBottomSheet();

        if (flavor.equalsIgnoreCase("wantlistcustomer")) {
            // Like, Book Now and Message are shown only when the stored user_type is buyer.
            // getPropertyDetail later hides them again if the viewer is the host.
            if (!Validator.isEmpty(PrefsUtil.with(mContext).readString("user_type")) &&
                    PrefsUtil.with(mContext).readString("user_type").equalsIgnoreCase("buyer")) {
                binding.ivLike.setVisibility(View.VISIBLE);
                binding.flBookNow.setVisibility(View.VISIBLE);
                binding.btnMessage.setVisibility(View.VISIBLE);
            } else {
                binding.ivLike.setVisibility(View.GONE);
                binding.flBookNow.setVisibility(View.GONE);
                binding.btnMessage.setVisibility(View.GONE);
            }
        } else {
            binding.ivLike.setVisibility(View.GONE);
        }
    }

    private void setUpToolBar() {
        setSupportActionBar(binding.tbView.toolbar);
        // requireNonNull fails fast if the toolbar was not installed as the action bar, and the
        // following getSupportActionBar calls rely on that check.
        Objects.requireNonNull(getSupportActionBar()).setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // The system title is blanked so only the custom tvTitle text shows. It starts as the
        // Intent name and is replaced by the fetched name.
        getSupportActionBar().setTitle(null);
        binding.tbView.tvTitle.setText(propertyName);
    }

    private void getIntentData() {
        // Without an "id" extra nothing is fetched and the screen keeps its layout defaults.
        if (getIntent().hasExtra("id")) {
            propertyId = getIntent().getStringExtra("id");
            propertyName = getIntent().getStringExtra("name");
            getPropertyDetail();
        }
    }

    private void setImageAdapter(List<ImageDataItem> imageList) {
        DetailImagePagerAdapter detailImagePagerAdapter = new DetailImagePagerAdapter(mContext, imageList);
        binding.vpProductImage.setClipToPadding(false);
        binding.vpProductImage.setAdapter(detailImagePagerAdapter);
        // The dots indicator follows the pager, so it is attached after the pager has its adapter.
        binding.dotsIndicator.setViewPager(binding.vpProductImage);
    }

    /**
     * Builds four tab fragments in a fixed order that must match the tabTitle order. It is called
     * only from the detail response, so the tabs exist only once data has arrived.
     */
    private void initTab() {
        ArrayList<Fragment> fragList = new ArrayList<>();
        ArrayList<String> tabTitle = new ArrayList<>();

        fragList.add(new AboutPropertyFragment());
        fragList.add(new AmenityFragment());
        // Keeps a reference to the calendar fragment so showDatePicker can read its unavailable
        // dates.
        fragList.add(calendarPropertyFragment = new CalendarPropertyFragment());
        fragList.add(new LocationPropertyFragment());

        tabTitle.add(getString(R.string.tab_about));
        tabTitle.add(getString(R.string.tab_amenities));
        tabTitle.add(getString(R.string.tab_calendar));
        tabTitle.add(getString(R.string.tab_location));

        // A limit of 4 keeps the pages of all four tabs loaded instead of rebuilding them while
        // the user swipes.
        binding.vpDetail.setOffscreenPageLimit(4);
        tabPagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragList, tabTitle);
        binding.vpDetail.setAdapter(tabPagerAdapter);
        binding.tabProperty.setupWithViewPager(binding.vpDetail);

        binding.tabProperty.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The TabLayout's first child holds one view per tab, indexed by tab position. The
                // TextView among that tab view's children gets the bold font here and the regular
                // font when unselected.
                ViewGroup vg = (ViewGroup) binding.tabProperty.getChildAt(0);
                ViewGroup vgTab = (ViewGroup) vg.getChildAt(tab.getPosition());
                int tabChildCount = vgTab.getChildCount();
                for (int childIndex = 0; childIndex < tabChildCount; childIndex++) {
                    View tabViewChild = vgTab.getChildAt(childIndex);
                    if (tabViewChild instanceof TextView) {
                        Typeface typeface = ResourcesCompat.getFont(mContext, R.font.montserrat_bold);
                        ((TextView) tabViewChild).setTypeface(typeface);
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                ViewGroup vg = (ViewGroup) binding.tabProperty.getChildAt(0);
                ViewGroup vgTab = (ViewGroup) vg.getChildAt(tab.getPosition());
                int tabChildCount = vgTab.getChildCount();
                for (int childIndex = 0; childIndex < tabChildCount; childIndex++) {
                    View tabViewChild = vgTab.getChildAt(childIndex);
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
        // Selecting tab 1 and then tab 0 makes the listener, added after setupWithViewPager, fire
        // for tab 0. Its title therefore starts bold, while tab 1 returns to regular.
        binding.tabProperty.getTabAt(1).select();
        binding.tabProperty.getTabAt(0).select();

        binding.vpDetail.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Both callbacks hide the keyboard and refresh currentFragment from the adapter,
                // on every scroll step and on selection.
                Util.hideKeyboard(PropertyDetailActivity.this);
                currentFragment = tabPagerAdapter.getCurrentFragment();
            }

            @Override
            public void onPageSelected(int position) {
                Util.hideKeyboard(PropertyDetailActivity.this);
                currentFragment = tabPagerAdapter.getCurrentFragment();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Builds the booking sheet once. Its view references are kept in fields so onDateSet and the
     * spinner listener can update the date and price texts later.
     */
    private void initBookNowBottomSheet() {
        View attachmentSheet = getLayoutInflater().inflate(R.layout.layout_booking_form, null);
        dialogBookNow = new BottomSheetDialog(this);
        dialogBookNow.setContentView(attachmentSheet);
        dialogBookNow.setCanceledOnTouchOutside(true);
        dialogBookNow.setCancelable(true);

        ImageView ivBottomSheetClose = dialogBookNow.findViewById(R.id.iv_close);
        Button btnBook = dialogBookNow.findViewById(R.id.btn_book);
        tvFinalPrice = dialogBookNow.findViewById(R.id.tv_price);
        Button btnCancel = dialogBookNow.findViewById(R.id.btn_cancel);
        TextInputLayout tilCheckIn = dialogBookNow.findViewById(R.id.til_check_in);
        TextInputLayout tilCheckOut = dialogBookNow.findViewById(R.id.til_check_out);
        tvCheckIn = dialogBookNow.findViewById(R.id.tv_check_in);
        tvCheckOut = dialogBookNow.findViewById(R.id.tv_check_out);
        Spinner spinnerAccommodation = dialogBookNow.findViewById(R.id.spinner_accomodation);
        Spinner spinnerPerNight = dialogBookNow.findViewById(R.id.spinner_per_night);
        // Asynchronous: the accommodation spinner stays empty until the response fills
        // accommodationList.
        getAccommodation(spinnerAccommodation);
        tvCheckIn.addTextChangedListener(new ErrorWatcher(tilCheckIn));
        tvCheckOut.addTextChangedListener(new ErrorWatcher(tilCheckOut));
        // Price types come from a string array, and the listener below prices position 0 with
        // pricePerNight.
        String[] priceTypeArray = getResources().getStringArray(R.array.price_type);
        priceTypeList = new ArrayList<String>(Arrays.asList(priceTypeArray));
        SpinnerAdapter spinnerAdapter = new SpinnerAdapter(mContext, priceTypeList);
        spinnerPerNight.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Only position 0 updates the text at once. With pricePerNight "120" and totalDays
                // 3 it shows "360"; with no days counted yet it shows "120". Other choices only
                // change priceType, which onDateSet uses on the next check-out pick.
                priceType = (String) adapterView.getSelectedItem();
                if (position == 0 && totalDays != 0) {
                    finalPrice = "" + Long.parseLong(pricePerNight) * totalDays;
                    tvFinalPrice.setText(finalPrice);
                } else if (position == 0) {
                    tvFinalPrice.setText(pricePerNight);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // The listener is attached before the adapter, so the spinner's first report of position 0
        // reaches it.
        spinnerPerNight.setAdapter(spinnerAdapter);
        btnBook.setOnClickListener(v -> {
            // Both fields are checked without stopping at the first failure, so each empty field
            // shows its own error from a single tap.
            boolean result = true;
            if (Validator.isEmpty(tvCheckIn.getText().toString())) {
                tilCheckIn.setErrorEnabled(true);
                tilCheckIn.setError(getString(R.string.error_select_check_in_date));
                result = false;
            }
            if (Validator.isEmpty(tvCheckOut.getText().toString())) {
                tilCheckOut.setErrorEnabled(true);
                tilCheckOut.setError(getString(R.string.error_select_check_out_date));
                result = false;
            }
            if (result) {
                // Dismisses before sending. The booking goes out with whatever accommodationId and
                // priceType the spinners last set, with 0 when no accommodation was chosen.
                dialogBookNow.dismiss();
                bookProperty(tvCheckIn.getText().toString(), tvCheckOut.getText().toString(), accommodationId);
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogBookNow.dismiss();
            }
        });

        tvCheckIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // tvDate must be set before showDatePicker, which picks the start or end seed from
                // it. The minimum date is set afterwards because the first showDatePicker call is
                // what creates dpd.
                tvDate = tvCheckIn;
                showDatePicker();
                initMinimumStartDate();
            }
        });

        tvCheckOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same order as check-in. The minimum here is the day after check-in, or tomorrow
                // when no check-in is picked.
                tvDate = tvCheckOut;
                showDatePicker();
                initMinimumEndDate();
            }
        });

        ivBottomSheetClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogBookNow.dismiss();
            }
        });
    }

    /**
     * Seeds the shared picker with the field's stored date, or with today when that date is unset.
     * It then disables the calendar tab's unavailable dates and shows the picker.
     */
    private void showDatePicker() {
        Calendar now = Calendar.getInstance();
        ArrayList<Calendar> calendarArrayList = new ArrayList<>();

        if (tvDate == tvCheckIn) {
            if (dpd == null) {
                // The stored month is 1-based and the picker's is 0-based. For example, a stored
                // startMonth of 3 seeds month index 2.
                if (startYear != 0) {
                    dpd = DatePickerDialog.newInstance(this, startYear, startMonth - 1,
                            startDay);
                } else {
                    dpd = DatePickerDialog.newInstance(this, now.get(Calendar.YEAR), now.get(Calendar.MONTH),
                            now.get(Calendar.DAY_OF_MONTH)
                    );
                }
            } else {
                // An existing picker is re-initialised rather than recreated, so the listener and
                // seed date are reset for the field now being edited.
                if (startYear != 0) {
                    dpd.initialize(this, startYear, startMonth - 1, startDay);
                } else {
                    dpd.initialize(this, now.get(Calendar.YEAR), now.get(Calendar.MONTH),
                            now.get(Calendar.DAY_OF_MONTH));
                }
            }
        } else {
            if (dpd == null) {
                if (endYear != 0) {
                    dpd = DatePickerDialog.newInstance(this, endYear, endMonth - 1,
                            endDay);
                } else {
                    dpd = DatePickerDialog.newInstance(this, now.get(Calendar.YEAR), now.get(Calendar.MONTH),
                            now.get(Calendar.DAY_OF_MONTH)
                    );
                }
            } else {
                if (endYear != 0) {
                    dpd.initialize(this, endYear, endMonth - 1, endDay);
                } else {
                    dpd.initialize(this, now.get(Calendar.YEAR), now.get(Calendar.MONTH),
                            now.get(Calendar.DAY_OF_MONTH));
                }
            }
        }

        dpd.setAccentColor(mContext.getResources().getColor(R.color.colorAccent));
        dpd.setVersion(DatePickerDialog.Version.VERSION_2);
        // Disabled days come from CalendarPropertyFragment and are parsed with the dd/MM/yyyy
        // pattern. When the fragment or its list is null or empty, only an error log is written
        // and this call disables no days.
        if (calendarPropertyFragment != null && calendarPropertyFragment.getUnavailableDateList() != null
                && calendarPropertyFragment.getUnavailableDateList().size() > 0) {
            for (DateDataItem dateDataItem : calendarPropertyFragment.getUnavailableDateList()) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(Util.parseDate("dd/MM/yyyy", dateDataItem.getDate()));
                calendarArrayList.add(calendar);
            }
            Calendar[] calendars = new Calendar[calendarArrayList.size()];
            calendars = calendarArrayList.toArray(calendars);
            dpd.setDisabledDays(calendars);
        } else {
            Log.e(TAG, "showDatePicker: something null");
        }
        dpd.show(getFragmentManager(), "DatePickerDialog");
    }

    /**
     * Sets today's year, month and day as the earliest selectable check-in. The time of day stays
     * as the current time.
     */
    private void initMinimumStartDate() {
        Calendar calendar = Calendar.getInstance();
        int yy = calendar.get(Calendar.YEAR);
        int mm = calendar.get(Calendar.MONTH);
        int dd = calendar.get(Calendar.DAY_OF_MONTH);
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.MONTH, mm);
        cal.set(Calendar.DAY_OF_MONTH, dd);
        cal.set(Calendar.YEAR, yy);
        dpd.setMinDate(cal);
    }

    /**
     * Check-out's earliest day is the day after check-in. For example, startMonth 3 with startDay
     * 31 sets month index 2 and day 32, which the default lenient Calendar rolls over to the first
     * day of the following month.
     */
    private void initMinimumEndDate() {
        Log.e(TAG, "initMinimumEndDate: startYear:: " + startYear);
        if (startYear != 0) {
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.MONTH, startMonth - 1);
            cal.set(Calendar.DAY_OF_MONTH, startDay + 1);
            cal.set(Calendar.YEAR, startYear);
            dpd.setMinDate(cal);
        } else {
            // With no check-in yet, adding one day to now gives tomorrow, and its parts are copied
            // into a fresh Calendar.
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DATE, 1);
            int yy = calendar.get(Calendar.YEAR);
            int mm = calendar.get(Calendar.MONTH);
            int dd = calendar.get(Calendar.DAY_OF_MONTH);
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.MONTH, mm);
            cal.set(Calendar.DAY_OF_MONTH, dd);
            cal.set(Calendar.YEAR, yy);
            dpd.setMinDate(cal);
        }
    }

    private void getPropertyDetail() {
        // Sends the stored user id and the property id. The response drives almost every view on
        // the screen.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("user_id", "" + PrefsUtil.with(mContext).readInt("userid"));
        params.put("property_id", "" + propertyId);

        new ApiCall(mContext, binding.coordinatorlayout, "https://api.example/web/ws/v1.0/property.propertyDetail", params
                , PropertyDetailModel.class, false, binding.layoutProgress.llProgress
                , new ApiCall.OnResultListener() {
            @Override
            public void onResult(boolean status, Object result) {
                // Any exception while binding is only printed. Views after the failing line then
                // keep their layout defaults, and the handlers below it are not wired.
                try {
                    if (status) {
                        PropertyDetailModel propertyDetailModel = (PropertyDetailModel) result;
                        PropertyDetailDataItem propertyDetailDataItem = propertyDetailModel.getData();
                        // The static holder is filled before initTab builds the tabs.
                        PropertyDetailModel.setData(propertyDetailModel);
                        binding.tvPropertyType.setText(propertyDetailModel.getData().getPropertyTypeName());
                        binding.tbView.tvTitle.setText(propertyDetailDataItem.getPropertyName());
                        // Tabs are built only here, after data arrives, which is also when
                        // calendarPropertyFragment gets set.
                        initTab();
                        setImageAdapter(propertyDetailDataItem.getImageDataItems());
                        // Only the liked state changes the icon here; otherwise the layout's
                        // default image stays.
                        if (propertyDetailDataItem.getIsLike().equalsIgnoreCase("y")) {
                            binding.ivLike.setImageResource(R.drawable.ic_like);
                        }
                        // pricePerNight stays null when the nightly price is empty. The weekly and
                        // monthly prices are copied without a check.
                        if (!Validator.isEmpty(propertyDetailDataItem.getNightlyPrice())) {
                            binding.tvNighlyPrice.setText(propertyDetailDataItem.getNightlyPrice());
                            pricePerNight = propertyDetailDataItem.getNightlyPrice();
                        }
                        pricePerWeek = propertyDetailDataItem.getWeeklyPrice();
                        pricePerMonth = propertyDetailDataItem.getMonthlyPrice();
                        if (!Validator.isEmpty(propertyDetailDataItem.getPropertyName())) {
                            binding.tvPropertyName.setText(propertyDetailDataItem.getPropertyName());
                        }
                        if (!Validator.isEmpty(propertyDetailDataItem.getAverageRating())) {
                            binding.tvRating.setText(propertyDetailDataItem.getAverageRating());
                            // parseFloat throws on non-numeric rating text, and the surrounding
                            // catch then ends the binding.
                            binding.rbRating.setRating(Float.parseFloat(propertyDetailDataItem.getAverageRating()));
                        }
                        if (!Validator.isEmpty(propertyDetailDataItem.getBathroom())) {
                            binding.tvBathroom.setText(propertyDetailDataItem.getBathroom());
                        }
                        if (!Validator.isEmpty(propertyDetailDataItem.getBedroom())) {
                            binding.tvBedroom.setText(propertyDetailDataItem.getBedroom());
                        }
                        if (!Validator.isEmpty(propertyDetailDataItem.getOccupants())) {
                            binding.tvAccommodation.setText(propertyDetailDataItem.getOccupants());
                        }
                        if (!Validator.isEmpty(propertyDetailDataItem.getLocation())) {
                            binding.tvLocation.setText(propertyDetailDataItem.getLocation());
                        }
                        if (!Validator.isEmpty(propertyDetailDataItem.getHostName())) {
                            binding.tvUserName.setText(propertyDetailDataItem.getHostName());
                        }
                        if (!Validator.isEmpty(propertyDetailDataItem.getHostContactNumber())) {
                            binding.tvPhone.setText(propertyDetailDataItem.getHostContactNumber());
                        }

                        if (!Validator.isEmpty(propertyDetailDataItem.getHostImage())) {
                            Glide.with(mContext).load(propertyDetailDataItem.getHostImage())
                                    .apply(new RequestOptions().placeholder(R.drawable.ic_no_user_img))
                                    .into(binding.ivProfile);
                        }

                        // Optimistic toggle: the item's flag and icon flip before the request. The
                        // favourite calls flip them back if the server refuses or handling the
                        // response throws.
                        binding.ivLike.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (propertyDetailDataItem.getIsLike().equalsIgnoreCase("y")) {
                                    propertyDetailDataItem.setIsLike("n");
                                    binding.ivLike.setImageResource(R.drawable.ic_unlike);
                                    removeFromFavorite(propertyDetailDataItem);
                                } else {
                                    propertyDetailDataItem.setIsLike("y");
                                    binding.ivLike.setImageResource(R.drawable.ic_like);
                                    addToFavorite(propertyDetailDataItem);
                                }

                            }
                        });

                        // Passes the host's id and name as strings. The message handler below
                        // sends the same two extras, plus type accommodation and the property id.
                        binding.llUser.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(mContext, OtherProfileActivity.class);
                                intent.putExtra("user_id", "" + propertyDetailDataItem.getHostId());
                                intent.putExtra("user_name", "" + propertyDetailDataItem.getHostName());
                                mContext.startActivity(intent);
                            }
                        });

                        binding.btnMessage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(mContext, ChatActivity.class);
                                intent.putExtra("user_id", "" + propertyDetailDataItem.getHostId());
                                intent.putExtra("user_name", "" + propertyDetailDataItem.getHostName());
                                intent.putExtra("type", "accommodation");
                                intent.putExtra("type_id", propertyDetailDataItem.getId());
                                mContext.startActivity(intent);
                            }
                        });
                        // When the stored user id matches the host id, the viewer owns this
                        // property, so booking, liking and messaging are hidden even for a buyer.
                        if (String.valueOf(PrefsUtil.with(mContext).readInt("userid"))
                                .equalsIgnoreCase(propertyDetailDataItem.getHostId())) {
                            binding.flBookNow.setVisibility(View.GONE);
                            binding.ivLike.setVisibility(View.GONE);
                            binding.btnMessage.setVisibility(View.GONE);
                        }
                        // Book Now needs is_plan_purchased equal to y; otherwise it opens the plan
                        // screen. With a purchased plan, the flavor check chooses between the
                        // booking sheet and the paid-app alert.
                        binding.flBookNow.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (PrefsUtil.with(mContext).readString("is_plan_purchased")
                                        .equalsIgnoreCase("y")) {
                                    if (flavor.equalsIgnoreCase("wantListcustomer")) {
                                        dialogBookNow.show();
                                    } else {
                                        Util.paidAppAlert(mContext);
                                    }
                                } else {
                                    Intent intent = new Intent(mContext, PlanDetailActivity.class);
                                    startActivity(intent);
                                }
                            }
                        });
                    } else {
                        // On failure the result is cast to CommonModel, and its message is shown
                        // in the no-data layout.
                        CommonModel falseModel = (CommonModel) result;
                        binding.layoutNodata.llNoData.setVisibility(View.VISIBLE);
                        binding.layoutNodata.tvNoData.setText(falseModel.getMessage());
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
     * Called after the icon already shows unliked. Success sends a refresh broadcast and a toast;
     * a refusal or any exception restores "y" and the liked icon.
     */
    private void removeFromFavorite(PropertyDetailDataItem propertyDetailDataItem) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("user_id", "" + PrefsUtil.with(mContext).readInt("userid"));
        params.put("property_id", "" + propertyDetailDataItem.getId());
        new ApiCall(mContext, null, "https://api.example/web/ws/v1.0/property.removePropertyFromFavorite", params
                , CommonModel.class, false, new ApiCall.OnResultListener() {
            @Override
            public void onResult(boolean status, Object result) {
                try {
                    CommonModel commonModel = (CommonModel) result;
                    if (commonModel.isStatus()) {
                        sendBroadcast();
                        ToastMaster.showToastShort(mContext, commonModel.getMessage());
                    } else {
                        propertyDetailDataItem.setIsLike("y");
                        binding.ivLike.setImageResource(R.drawable.ic_like);
                        ToastMaster.showToastShort(mContext, commonModel.getMessage());
                    }
                } catch (Exception e) {
                    propertyDetailDataItem.setIsLike("y");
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
     * Mirror of removeFromFavorite. Called after the icon already shows liked, and a refusal or
     * exception restores "n" and the unliked icon.
     */
    private void addToFavorite(PropertyDetailDataItem propertyDetailDataItem) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("user_id", "" + PrefsUtil.with(mContext).readInt("userid"));
        params.put("property_id", "" + propertyDetailDataItem.getId());

        new ApiCall(mContext, null, "https://api.example/web/ws/v1.0/property.addPropertyToFavorite", params
                , CommonModel.class, false, new ApiCall.OnResultListener() {
            @Override
            public void onResult(boolean status, Object result) {
                try {
                    CommonModel commonModel = (CommonModel) result;
                    if (commonModel.isStatus()) {
                        sendBroadcast();
                        ToastMaster.showToastShort(mContext, commonModel.getMessage());
                    } else {
                        propertyDetailDataItem.setIsLike("n");
                        binding.ivLike.setImageResource(R.drawable.ic_unlike);
                        ToastMaster.showToastShort(mContext, commonModel.getMessage());
                    }
                } catch (Exception e) {
                    propertyDetailDataItem.setIsLike("n");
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
     * Sends the hyphen-joined day-month-year texts from the two fields, the accommodation id (0
     * when none chosen) and the price type. On success a long toast shows and the activity
     * finishes; otherwise a short toast shows the message.
     */
    private void bookProperty(String checkInDate, String checkOutDate, int accommodationId) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("user_id", "" + PrefsUtil.with(mContext).readInt("userid"));
        params.put("property_id", "" + propertyId);
        params.put("check_in", "" + checkInDate);
        params.put("check_out", "" + checkOutDate);
        params.put("accommodation", "" + accommodationId);
        params.put("price_type", "" + priceType);

        new ApiCall(mContext, binding.coordinatorlayout, "https://api.example/web/ws/v1.0/property.bookingRequest", params
                , CommonModel.class, true, new ApiCall.OnResultListener() {
            @Override
            public void onResult(boolean status, Object result) {
                try {
                    CommonModel commonModel = (CommonModel) result;
                    if (commonModel.isStatus()) {
                        ToastMaster.showToastLong(mContext, commonModel.getMessage());
                        finish();
                    } else {
                        ToastMaster.showToastShort(mContext, commonModel.getMessage());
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

    private void getAccommodation(Spinner spinnerAccommodation) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();

        // Sent with an empty parameter map. The spinner is filled only when both the call status
        // and the model's own status are true.
        new ApiCall(mContext, binding.coordinatorlayout, "https://api.example/web/ws/v1.0/service.accommodation", params
                , AccommodationModel.class, false, new ApiCall.OnResultListener() {
            @Override
            public void onResult(boolean status, Object result) {
                try {
                    if (status) {
                        AccommodationModel accommodationModel = (AccommodationModel) result;
                        if (accommodationModel.getStatus()) {
                            // A placeholder with id 0 goes first, so position 0 means no choice.
                            AccommodationDataItem accommodationDataItem = new AccommodationDataItem();
                            accommodationDataItem.setId(0);
                            accommodationDataItem.setAccommodationName(getResources().getString(R.string.label_select_accommodation));

                            // Cleared before adding, so a repeated response never duplicates
                            // entries.
                            accommodationList.clear();
                            accommodationList.add(accommodationDataItem);
                            accommodationList.addAll(accommodationModel.getData());
                            setAccommodationAdapter(spinnerAccommodation);
                        }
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

    private void setAccommodationAdapter(Spinner spinnerAccommodation) {
        AccommodationAdapter accommodationAdapter = new AccommodationAdapter(mContext, accommodationList);
        spinnerAccommodation.setAdapter(accommodationAdapter);
        spinnerAccommodation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Position 0 is the placeholder, so it maps to id 0 instead of reading the item.
                if (position != 0) {
                    AccommodationDataItem accommodationDataItem = (AccommodationDataItem) adapterView.getSelectedItem();
                    accommodationId = accommodationDataItem.getId();
                } else {
                    accommodationId = 0;
                }
                Log.e(TAG, "accommodationId : " + accommodationId);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow goes through onBackPressed, so the static detail model is cleared
        // on that path too.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * The picker's month is 0-based. The pre-increment stores it 1-based, and the same incremented
     * value goes into the text. For example, monthOfYear 2 is stored as 3. Each text part passes
     * through Util.addLeadingZero and the parts are joined by hyphens as day, month, year.
     */
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        if (tvDate == tvCheckIn) {
            startYear = year;
            startMonth = ++monthOfYear;
            startDay = dayOfMonth;
            checkInDate = Util.addLeadingZero(dayOfMonth) + "-" + Util.addLeadingZero(monthOfYear)
                    + "-" + Util.addLeadingZero(year);
            tvCheckIn.setText(checkInDate);
            // A new check-in clears the check-out text and totalDays, so the price is recomputed
            // only when check-out is picked again.
            tvCheckOut.setText("");
            totalDays = 0;
        } else {
            endYear = year;
            endMonth = ++monthOfYear;
            endDay = dayOfMonth;
            checkOutDate = Util.addLeadingZero(dayOfMonth) + "-" + Util.addLeadingZero(monthOfYear)
                    + "-" + Util.addLeadingZero(year);
            tvCheckOut.setText(checkOutDate);
            // The price is recomputed only when both date strings are set. Util.getCountOfDays is
            // multiplied by the rate that priceType selects. For example, Per Week with
            // pricePerWeek 500 and totalDays 14 gives 7000, since the day count multiplies the
            // weekly rate directly.
            if (!Validator.isEmpty(checkInDate) && !Validator.isEmpty(checkOutDate)) {
                totalDays = Util.getCountOfDays(checkInDate, checkOutDate);
                if (priceType.equalsIgnoreCase("Per Week")) {
                    finalPrice = "" + Long.parseLong(pricePerWeek) * totalDays;
                    tvFinalPrice.setText(finalPrice);
                } else if (priceType.equalsIgnoreCase("Per Month")) {
                    finalPrice = "" + Long.parseLong(pricePerMonth) * totalDays;
                    tvFinalPrice.setText(finalPrice);
                } else if (priceType.equalsIgnoreCase("Per Night")) {
                    finalPrice = "" + Long.parseLong(pricePerNight) * totalDays;
                    tvFinalPrice.setText(finalPrice);
                }
            }
        }
    }

    /**
     * Local broadcast with action "property" and message "refresh", sent after a favourite change
     * succeeds, for any receiver registered for that action.
     */
    private void sendBroadcast() {
        Intent intent = new Intent("property");
        intent.putExtra("message", "refresh");
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    /**
     * Clears the static detail model after the normal back handling has run.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        PropertyDetailModel.clear();
    }
}
