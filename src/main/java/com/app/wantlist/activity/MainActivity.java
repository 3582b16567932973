/*
 * Hosts the app's main screen: a navigation drawer whose selections swap fragments into one
 * container or start other activities, plus toolbar badges for unread messages and notifications.
 * onCreate wires the drawer, the header, the flavor and role menus, two broadcast receivers and
 * the location permission request, shows Home, routes any push payload from the launch intent, and
 * then fetches both badge counts. The stored user_type preference decides which drawer items are
 * visible, and the header toggle rewrites that preference. Location is read on demand into
 * preferences when permission is granted, when the settings screen returns, and shortly after GPS
 * providers change. Logging out clears preferences and restarts at the login screen.
 */
package com.app.wantlist.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.app.wantlist.R;
import com.app.wantlist.application.MyApplication;
import com.app.wantlist.databinding.ActivityMainBinding;
import com.app.wantlist.fragment.BlockedUserFragment;
import com.app.wantlist.fragment.FavoriteProductFragment;
import com.app.wantlist.fragment.FavoritePropertyFragment;
import com.app.wantlist.fragment.FavoriteProviderFragment;
import com.app.wantlist.fragment.HomeFragment;
import com.app.wantlist.fragment.MyBookingFragment;
import com.app.wantlist.fragment.MyDeliveryRequestFragment;
import com.app.wantlist.fragment.MyProductFragment;
import com.app.wantlist.fragment.MyPropertyFragment;
import com.app.wantlist.fragment.MyPurchaseHistoryFragment;
import com.app.wantlist.fragment.MyReservationFragment;
import com.app.wantlist.fragment.MyReviewAndRatingFragment;
import com.app.wantlist.fragment.MySalesHistoryFragment;
import com.app.wantlist.fragment.MyServiceFragment;
import com.app.wantlist.fragment.MyTaskFragment;
import com.app.wantlist.fragment.ProfileFragment;
import com.app.wantlist.fragment.TransactionHistoryFragment;
import com.app.wantlist.helper.ToastMaster;
import com.app.wantlist.helper.Validator;
import com.app.wantlist.location.GPSTracker;
import com.app.wantlist.model.CommonModel;
import com.app.wantlist.model.CountDataItem;
import com.app.wantlist.model.CountModel;
import com.app.wantlist.network.ApiCall;
import com.app.wantlist.util.PrefsUtil;
import com.app.wantlist.util.Util;
import com.google.android.material.navigation.NavigationView;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.LinkedHashMap;

/**
 * Also serves as the click listener for the three toolbar badge views and as the location listener
 * passed to GPSTracker.
 */
public class MainActivity extends AppCompatActivity implements
        View.OnClickListener,
        GPSTracker.OnLocationChangeListener {

    private ActivityMainBinding binding;
    /**
     * Request code checked in onActivityResult; either result code from that screen triggers a
     * fresh location read.
     */
    private final int GPS_SETTINGS = 100;
    private final String TAG = MainActivity.class.getSimpleName();
    /**
     * The activity itself, captured once so inner listeners and callbacks can use it as their
     * Context.
     */
    private final Context mContext = MainActivity.this;

    /**
     * Request code for the plan purchase screen, started when a listing menu item is chosen
     * without a purchased plan.
     */
    private static final int REQUEST_PLAN_DETAIL = 102;
    /**
     * Request code for the notifications screen; a RESULT_OK return opens the reservation or
     * booking list for the current role.
     */
    private static final int NOTIFICATION = 1001;

    /**
     * Request code for the fine location permission; matched in onRequestPermissionsResult.
     */
    private static final int MY_PERMISSIONS_REQUEST_PERMISSION = 200;

    /**
     * Extras of the most recent push payload; id is read again later when the service confirmation
     * dialog's No button opens a dispute.
     */
    private String type = "", id = "", message = "";
    /**
     * Set once in onCreate before any menu or header setup, because checkFlavor, setHeaderData and
     * the plan-gated menu items all compare against it.
     */
    private String flavor = "";

    /**
     * Registered in onCreate and unregistered in onDestroy; reacts to GPS provider changes.
     */
    private GPSLocationReceiver gpsLocationReceiver;
    /**
     * Local-broadcast receiver that clears a toolbar badge when another screen reports that its
     * items were read.
     */
    private BroadcastReceiver mMessageReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding must exist before anything else runs, since every later step reaches views
        // through it.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_main);
        flavor = "wantListCustomer";
        // The drawer is set up before setHeaderData, which reads the navigation view's header and
        // menu.
        initDrawer();
        setHeaderData();
        // Runs after setHeaderData so that, for the free flavor, its menu visibility overrides
        // what the role-based header setup applied.
        checkFlavor();
        initLocationBroadCast();
        initBroadcast();

        // May request the location permission now; if it is already granted, the location is read
        // and stored immediately.
        checkPermission();

        setClickListener();
        // Home is loaded before getPushIntent so a push can replace it with a more specific
        // screen. A recreated activity keeps its restored fragment and has handled its push.
        if (savedInstanceState == null) {
            updateFragment(new HomeFragment(), getResources().getString(R.string.nav_home));
            getPushIntent();
        }

        // Both badge counts are requested on every creation, including recreation, so badges
        // reflect the server after rotation as well.
        getNotificationCount();
        getMessageCount();
    }


    /**
     * Listens for local "count" broadcasts; the extra "message" names the badge to reset, where
     * "inbox" clears the message badge and "notification" clears the notification badge.
     */
    private void initBroadcast() {
        mMessageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A missing or empty extra fails the isEmpty check and is ignored; an unknown
                // value matches neither branch and changes nothing.
                String message = intent.getStringExtra("message");

                if (!Validator.isEmpty(message)) {
                    if (message.equals("inbox")) {
                        // The badge is hidden and its text set to "0", so a later count fetch must
                        // both show it and replace the text.
                        binding.tbView.layoutMessageBadge.tvMessageBadge.setVisibility(View.GONE);
                        binding.tbView.layoutMessageBadge.tvMessageBadge.setText("0");
                    } else if (message.equals("notification")) {
                        binding.tbView.layoutNotificationBadge.tvNotificationBadge.setVisibility(View.GONE);
                        binding.tbView.layoutNotificationBadge.tvNotificationBadge.setText("0");
                    }
                }
            }
        };

        //registering the badge reset receiver.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mMessageReceiver, new IntentFilter("count"));

    }

    /**
     * Applies the free flavor's layout: no wallet, no message badge, and a reduced drawer. Any
     * other flavor value leaves the views as the layout and role setup left them.
     */
    private void checkFlavor() {
        if (flavor.equalsIgnoreCase("wantlistcustomerfree")) {
            binding.tbView.layoutWalletBadge.llWallet.setVisibility(View.GONE);
            // INVISIBLE rather than GONE keeps the message badge's space in the toolbar, so the
            // notification badge keeps its position.
            binding.tbView.layoutMessageBadge.flMessage.setVisibility(View.INVISIBLE);
            binding.tbView.layoutNotificationBadge.flNotification.setVisibility(View.VISIBLE);

            Menu nav_Menu = binding.navigationView.getMenu();
            nav_Menu.findItem(R.id.menu_purchase_history).setVisible(false);
            nav_Menu.findItem(R.id.menu_booking).setVisible(false);
            nav_Menu.findItem(R.id.menu_fav_provider).setVisible(false);
            nav_Menu.findItem(R.id.menu_fav_property).setVisible(false);
            nav_Menu.findItem(R.id.menu_wantlist).setVisible(false);
            nav_Menu.findItem(R.id.menu_reservation).setVisible(false);
            nav_Menu.findItem(R.id.menu_trans_history).setVisible(false);
            nav_Menu.findItem(R.id.menu_shopping_cart).setVisible(false);
            nav_Menu.findItem(R.id.menu_delivery_request).setVisible(false);
            nav_Menu.findItem(R.id.menu_sales_history).setVisible(false);

            // Service, property and product stay visible but are made non-checkable below, so
            // choosing them does not mark them as the current screen.
            nav_Menu.findItem(R.id.menu_service).setVisible(true);
            nav_Menu.findItem(R.id.menu_task).setVisible(false);

            // The same item is hidden twice in this block; only the last setVisible call on an
            // item decides its state.
            nav_Menu.findItem(R.id.menu_booking).setVisible(false);
            nav_Menu.findItem(R.id.menu_property).setVisible(true);
            nav_Menu.findItem(R.id.menu_my_product).setVisible(true);
            nav_Menu.findItem(R.id.menu_review).setVisible(false);

            // These three items lead to the plan check or the paid-app alert rather than reliably
            // to a screen, so they are not shown as selected.
            nav_Menu.findItem(R.id.menu_my_product).setCheckable(false);
            nav_Menu.findItem(R.id.menu_property).setCheckable(false);
            nav_Menu.findItem(R.id.menu_service).setCheckable(false);

        }
    }

    /**
     * Clicks on the message, wallet and notification badges are all handled by this activity's
     * onClick, which switches on the view id.
     */
    private void setClickListener() {
        binding.tbView.layoutMessageBadge.flMessage.setOnClickListener(this);
        binding.tbView.layoutWalletBadge.llWallet.setOnClickListener(this);
        binding.tbView.layoutNotificationBadge.flNotification.setOnClickListener(this);
    }

    private void initLocationBroadCast() {
        gpsLocationReceiver = new GPSLocationReceiver();
        // A global, not local, registration, because the provider-change broadcast comes from the
        // system; it is removed in onDestroy.
        registerReceiver(gpsLocationReceiver, new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));
    }


    /**
     * Routes a push payload by its "type" extra; matching ignores case, and extras without a type
     * are no push. Product, order and property-booking pushes open the buyer or seller list
     * depending on the stored user_type.
     */
    private void getPushIntent() {
        // Requires both an extras bundle and a non-null "type"; a plain launch without a payload
        // does nothing here.
        if (getIntent().getExtras() != null && getIntent().getStringExtra("type") != null) {
            // The header is refreshed first so the buyer or seller menu matches the stored role
            // before the target screen is chosen.
            setHeaderData();

            // Stored in fields rather than locals because serviceConfirmAlert's No button later
            // reads id from the field.
            type = getIntent().getStringExtra("type");
            id = getIntent().getStringExtra("id");
            message = getIntent().getStringExtra("message");

            // The branches below either start a detail activity on top of this one or replace the
            // fragment and move the drawer check mark. Types not listed here leave the current
            // screen unchanged.
            if (type.equalsIgnoreCase("service")) {
                Intent intent = new Intent(mContext, BookingDetailActivity.class);
                intent.putExtra("id", id);
                startActivity(intent);
            } else if (type.equalsIgnoreCase("product") || type.equalsIgnoreCase("order")) {
                // The buyer or seller list is chosen by the stored role. For example, a "product"
                // push with user_type "Buyer" opens purchase history, and any other value,
                // including empty, opens sales history.
                if (PrefsUtil.with(mContext).readString("user_type").equalsIgnoreCase("buyer")) {
                    setMenuChecked(R.id.menu_purchase_history);
                    updateFragment(new MyPurchaseHistoryFragment(), getResources().getString(R.string.nav_purchase_history));
                } else {
                    setMenuChecked(R.id.menu_sales_history);
                    updateFragment(new MySalesHistoryFragment(), getResources().getString(R.string.nav_sales_history));

                }
            } else if (type.equalsIgnoreCase("property")) {
                Intent intent = new Intent(mContext, PropertyDetailActivity.class);
                intent.putExtra("id", id);
                startActivity(intent);

            } else if (type.equalsIgnoreCase("ridebooking")) {
                Intent intent = new Intent(mContext, DeliveryServiceBookingActivity.class);
                intent.putExtra("id", id);
                startActivity(intent);

            } else if (type.equalsIgnoreCase("propertybooking")) {
                // For property bookings, a buyer sees their reservations and any other role sees
                // bookings received on their listings.
                if (PrefsUtil.with(mContext).readString("user_type").equalsIgnoreCase("buyer")) {
                    setMenuChecked(R.id.menu_reservation);
                    updateFragment(new MyReservationFragment(), getResources().getString(R.string.nav_my_reservation));
                } else {
                    setMenuChecked(R.id.menu_booking);
                    updateFragment(new MyBookingFragment(), getResources().getString(R.string.nav_bookings));
                }
            } else if (type.equalsIgnoreCase("verify")) {
                // Started for a result so that returning with RESULT_OK opens the reservation or
                // booking list in onActivityResult.
                Intent intent = new Intent(mContext, NotificationActivity.class);
                startActivityForResult(intent, NOTIFICATION);
            } else if (type.equalsIgnoreCase("admin")) {
                Intent intent = new Intent(mContext, NotificationActivity.class);
                startActivityForResult(intent, NOTIFICATION);
            } else if (type.equalsIgnoreCase("Serviceconfirm")) {
                // The push message becomes the dialog text; id stays in the field for the dispute
                // screen opened by No.
                serviceConfirmAlert(message);
            } else if (type.equalsIgnoreCase("ServiceRequest")) {
                setMenuChecked(R.id.menu_task);
                updateFragment(new MyTaskFragment(), getResources().getString(R.string.nav_task));

            } else if (type.equalsIgnoreCase("serviceDispute")) {
                Intent intent = new Intent(mContext, BookingDetailActivity.class);
                intent.putExtra("id", id);
                startActivity(intent);
            } else if (type.equalsIgnoreCase("productDispute")) {
                // This screen receives the id under "order_id", unlike the other detail screens,
                // which take it under "id".
                Intent intent = new Intent(mContext, OrderDetailActivity.class);
                intent.putExtra("order_id", id);
                startActivity(intent);
            } else if (type.equalsIgnoreCase("message")) {
                Intent intent = new Intent(mContext, InboxActivity.class);
                startActivity(intent);
            }

        }
    }

    /**
     * Handles a push that arrives while this activity already exists, routing it through the same
     * path as a launch push.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so getPushIntent reads the new extras instead of the ones
        // from the first launch.
        setIntent(intent);
        getPushIntent();
    }

    /**
     * Location updates pushed by the tracker are ignored; coordinates reach preferences only when
     * getCurrentLocation runs.
     */
    @Override
    public void onLocationChange(Location location) {
    }

    /**
     * Reads one location fix and writes latitude and longitude as strings to preferences, where
     * other screens can read them.
     */
    private void getCurrentLocation() {
        // The tracker is built on the application context; this activity is passed as its change
        // listener.
        GPSTracker tracker = new GPSTracker(MyApplication.getContext(), this);
        Location location = tracker.getLocation();
        if (location != null) {

            // With a fix object but no usable provider, the tracker is asked to show its location
            // settings request; the coordinates are still written below.
            if (!tracker.canGetLocation()) {
                tracker.displayLocationSettingsRequest(MainActivity.this);
            }
            // The write is skipped only when both coordinates equal GPSTracker.NO_FIX; if just one
            // matches, both are stored.
            if (location.getLatitude() != GPSTracker.NO_FIX || location.getLongitude() != GPSTracker.NO_FIX) {
                PrefsUtil.with(mContext).write("latitude", String.valueOf(location.getLatitude()));
                PrefsUtil.with(mContext).write("longitude", String.valueOf(location.getLongitude()));

            }

        } else {
            // With no location at all, fixed strings overwrite any previously stored coordinates.
            PrefsUtil.with(mContext).write("latitude", "0000000");
            PrefsUtil.with(mContext).write("longitude", "0000000");
        }
    }

    private void initDrawer() {
        // The toggle links the drawer to the toolbar; its open and close strings are accessibility
        // descriptions.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this,
                binding.drawer,
                binding.tbView.toolbar,
                R.string.nav_drawer_open,
                R.string.nav_drawer_close) {
            @Override
            public void onDrawerClosed(View v) {
                super.onDrawerClosed(v);
            }

            @Override
            public void onDrawerOpened(View v) {
                // Hides the keyboard so it does not cover the drawer, then reloads the header so
                // name, email and photo changes made elsewhere appear.
                Util.hideKeyboard(MainActivity.this);
                setHeaderData();
                super.onDrawerOpened(v);
            }
        };

        // With the toggle's own indicator disabled, the toolbar shows the custom menu icon, and
        // its clicks go to the navigation click listener set below, which must open and close the
        // drawer itself.
        toggle.setDrawerIndicatorEnabled(false);
        toggle.setHomeAsUpIndicator(R.drawable.ic_menu);
        binding.drawer.addDrawerListener(toggle);
        // Brings the toggle in line with the drawer's current open or closed state.
        toggle.syncState();

        toggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (binding.drawer.isDrawerOpen(GravityCompat.START)) {
                    binding.drawer.closeDrawer(GravityCompat.START);
                } else {
                    binding.drawer.openDrawer(GravityCompat.START);
                }
            }
        });


        // Each branch either swaps the container fragment or starts an activity, then closes the
        // drawer. A fresh fragment instance is created on every selection, so reselecting a screen
        // reloads it.
        binding.navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.menu_home: {
                        updateFragment(new HomeFragment(), getResources().getString(R.string.nav_home));
                        binding.drawer.closeDrawers();
                        break;
                    }
                    case R.id.menu_fav_property: {
                        updateFragment(new FavoritePropertyFragment(), getResources().getString(R.string.nav_fav_listing));
                        binding.drawer.closeDrawers();
                        break;
                    }
                    case R.id.menu_fav_provider: {
                        updateFragment(new FavoriteProviderFragment(), getResources().getString(R.string.nav_fav_provider));
                        binding.drawer.closeDrawers();
                        break;
                    }
                    case R.id.menu_wantlist: {
                        updateFragment(new FavoriteProductFragment(), getResources().getString(R.string.nav_wantlist));
                        binding.drawer.closeDrawers();

                        break;
                    }
                    case R.id.menu_reservation: {
                        updateFragment(new MyReservationFragment(), getResources().getString(R.string.nav_my_reservation));
                        binding.drawer.closeDrawers();
                        break;
                    }
                    case R.id.menu_booking: {
                        updateFragment(new MyBookingFragment(), getResources().getString(R.string.nav_bookings));
                        binding.drawer.closeDrawers();
                        break;
                    }
                    case R.id.menu_purchase_history: {
                        updateFragment(new MyPurchaseHistoryFragment(), getResources().getString(R.string.nav_purchase_history));
                        binding.drawer.closeDrawers();
                        break;
                    }
                    case R.id.menu_sales_history: {
                        updateFragment(new MySalesHistoryFragment(), getResources().getString(R.string.nav_sales_history));
                        binding.drawer.closeDrawers();
                        break;
                    }
                    case R.id.menu_delivery_request: {
                        updateFragment(new MyDeliveryRequestFragment(), getResources().getString(R.string.nav_my_delivery_request));
                        binding.drawer.closeDrawers();
                        break;
                    }
                    case R.id.menu_trans_history: {
                        updateFragment(new TransactionHistoryFragment(), getResources().getString(R.string.nav_transaction_history));
                        binding.drawer.closeDrawers();
                        break;
                    }
                    case R.id.menu_blocked_users: {
                        updateFragment(new BlockedUserFragment(), getResources().getString(R.string.nav_block_users));
                        binding.drawer.closeDrawers();
                        break;
                    }
                    case R.id.menu_contact_support: {
                        Intent intent = new Intent(mContext, ContactSupportActivity.class);
                        startActivity(intent);
                        binding.drawer.closeDrawers();
                        break;
                    }
                    case R.id.menu_faq: {
                        Intent intent = new Intent(mContext, StaticPagesActivity.class);
                        intent.putExtra("title", getResources().getString(R.string.title_faq));
                        intent.putExtra("from", "faq");
                        startActivity(intent);
                        binding.drawer.closeDrawers();
                        break;
                    }
                    case R.id.menu_privacy: {
                        Intent intent = new Intent(mContext, StaticPagesActivity.class);
                        intent.putExtra("title", getResources().getString(R.string.title_privacy_policy));
                        intent.putExtra("from", "privacy");
                        startActivity(intent);
                        binding.drawer.closeDrawers();

                        break;
                    }
                    case R.id.menu_terms: {
                        Intent intent = new Intent(mContext, StaticPagesActivity.class);
                        intent.putExtra("title", getResources().getString(R.string.title_terms_and_condition));
                        intent.putExtra("from", "terms");
                        startActivity(intent);
                        binding.drawer.closeDrawers();

                        break;
                    }

                    case R.id.menu_shopping_cart: {
                        Intent intent = new Intent(mContext, CartActivity.class);
                        startActivity(intent);
                        binding.drawer.closeDrawers();

                        break;
                    }
                    case R.id.menu_partner: {
                        // Launches a separate installed app by package name with an empty extra
                        // argument; this activity stays underneath.
                        Util.openApp(mContext, "com.app.wantlistpartner", "");
                        binding.drawer.closeDrawers();
                        break;
                    }
                    case R.id.menu_logout: {
                        // Only shows a confirmation; the logout request is sent when Yes is
                        // pressed.
                        logOutAlert();
                        binding.drawer.closeDrawers();
                        break;
                    }
                    case R.id.menu_profile: {
                        updateFragment(new ProfileFragment(), getResources().getString(R.string.nav_user_profile));
                        binding.drawer.closeDrawers();
                        break;
                    }
                    case R.id.menu_account_setting: {
                        Intent intent = new Intent(mContext, AccountSettingsActivity.class);
                        startActivity(intent);
                        binding.drawer.closeDrawers();

                        break;
                    }
                    // Property, product and service are gated twice. Without "is_plan_purchased"
                    // equal to "y" (any case), the plan screen opens. With a plan, only the
                    // "wantListCustomer" flavor (compared ignoring case) gets the list, and any
                    // other flavor gets the paid-app alert.
                    case R.id.menu_property: {
                        // The drawer is closed first here, so it also closes when the plan screen
                        // or alert opens instead of a fragment.
                        binding.drawer.closeDrawers();
                        if (PrefsUtil.with(mContext).readString("is_plan_purchased").equalsIgnoreCase("y")) {
                            if (flavor.equalsIgnoreCase("wantListcustomer")) {
                                updateFragment(new MyPropertyFragment(), getResources().getString(R.string.nav_property_list));
                            } else {
                                Util.paidAppAlert(mContext);
                            }
                        } else {
                            // Started for a result with REQUEST_PLAN_DETAIL; the same request is
                            // made from all three gated items.
                            Intent intent = new Intent(mContext, PlanDetailActivity.class);
                            startActivityForResult(intent, REQUEST_PLAN_DETAIL);
                        }
                        break;
                    }
                    case R.id.menu_my_product: {
                        binding.drawer.closeDrawers();

                        if (PrefsUtil.with(mContext).readString("is_plan_purchased").equalsIgnoreCase("y")) {
                            if (flavor.equalsIgnoreCase("wantListcustomer")) {
                                updateFragment(new MyProductFragment(), getResources().getString(R.string.nav_my_products));
                            } else {
                                Util.paidAppAlert(mContext);
                            }
                        } else {
                            Intent intent = new Intent(mContext, PlanDetailActivity.class);
                            startActivityForResult(intent, REQUEST_PLAN_DETAIL);
                        }
                        break;
                    }
                    case R.id.menu_service: {
                        binding.drawer.closeDrawers();
                        if (PrefsUtil.with(mContext).readString("is_plan_purchased").equalsIgnoreCase("y")) {
                            if (flavor.equalsIgnoreCase("wantListcustomer")) {
                                updateFragment(new MyServiceFragment(), getResources().getString(R.string.nav_my_service));
                            } else {
                                Util.paidAppAlert(mContext);
                            }
                        } else {
                            Intent intent = new Intent(mContext, PlanDetailActivity.class);
                            startActivityForResult(intent, REQUEST_PLAN_DETAIL);
                        }
                        break;
                    }

                    case R.id.menu_review: {
                        updateFragment(new MyReviewAndRatingFragment(), getResources().getString(R.string.nav_my_review));
                        binding.drawer.closeDrawers();
                        break;
                    }

                    case R.id.menu_task: {
                        updateFragment(new MyTaskFragment(), getResources().getString(R.string.nav_task));
                        binding.drawer.closeDrawers();
                        break;
                    }

                }

                // Returning true lets the navigation view mark the chosen item as selected, except
                // for items made non-checkable.
                return true;
            }
        });

        // Marks the first menu item as the current screen at startup, to match the Home fragment
        // that onCreate loads.
        binding.navigationView.getMenu().getItem(0).setChecked(true);

    }

    /**
     * Fills the drawer header from preferences and applies the buyer or seller look and menu.
     * Called from onCreate, on every drawer open and before routing a push, so each call reapplies
     * the stored state.
     */
    private void setHeaderData() {
        View header = binding.navigationView.getHeaderView(0);
        CircleImageView img_profile = header.findViewById(R.id.iv_profile);
        TextView tv_name = header.findViewById(R.id.tv_name);
        TextView tv_email = header.findViewById(R.id.tv_email);
        Button btn_edit_profile = header.findViewById(R.id.btn_edit_profile);
        ToggleButton tb_user_type = header.findViewById(R.id.tb_user_type);
        RelativeLayout ll_header = header.findViewById(R.id.ll_header);


        // The free flavor has no role switch; the toggle is removed and the menu is left to
        // checkFlavor.
        if (flavor.equalsIgnoreCase("wantlistcustomerfree")) {
            tb_user_type.setVisibility(View.GONE);
        } else {
            // Only a stored role equal to "buyer" (any case) gives the buyer state; an empty or
            // any other value falls through to the seller state.
            if (!Validator.isEmpty(PrefsUtil.with(mContext).readString("user_type")) && PrefsUtil.with(mContext).readString("user_type").equalsIgnoreCase("buyer")) {
                // The checked state is set before this call attaches its listener, so it matches
                // the stored role.
                tb_user_type.setChecked(true);
                hideSellerMenu();
                binding.navigationView.setItemBackgroundResource(R.color.colorWhite);
                ll_header.setBackgroundColor(getResources().getColor(R.color.colorWhite1));
            } else {
                tb_user_type.setChecked(false);
                ll_header.setBackgroundColor(getResources().getColor(R.color.colorSellerMenu));
                binding.navigationView.setItemBackgroundResource(R.color.colorSellerMenu);
                showSellerMenu();
            }

            // Switching the toggle resets the screen to Home and the check mark to the first item,
            // saves the new role and swaps the menu set. The role written here is the one that
            // getPushIntent and onActivityResult later read.
            tb_user_type.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    binding.navigationView.getMenu().getItem(0).setChecked(true);

                    if (isChecked) {
                        binding.navigationView.setItemBackgroundResource(R.color.colorWhite);
                        ll_header.setBackgroundColor(getResources().getColor(R.color.colorWhite1));
                        updateFragment(new HomeFragment(), getResources().getString(R.string.nav_home));
                        PrefsUtil.with(mContext).write("user_type", "buyer");
                        hideSellerMenu();
                    } else {
                        ll_header.setBackgroundColor(getResources().getColor(R.color.colorSellerMenu));
                        binding.navigationView.setItemBackgroundResource(R.color.colorSellerMenu);
                        updateFragment(new HomeFragment(), getResources().getString(R.string.nav_home));
                        PrefsUtil.with(mContext).write("user_type", "seller");
                        showSellerMenu();
                    }

                }
            });
        }

        // A stored image path or URL is loaded with the default avatar as placeholder; without
        // one, the default avatar itself is shown.
        if (!Validator.isEmpty(PrefsUtil.with(mContext).readString("profile_image"))) {
            Picasso.get().load(PrefsUtil.with(mContext).readString("profile_image")).placeholder(R.drawable.ic_no_user_img).into(img_profile);

        } else {
            Picasso.get().load(R.drawable.ic_no_user_img).into(img_profile);
        }

        // The name needs both parts for "first last"; with only a first name it shows that, and
        // with no first name it shows "-" even if a last name is stored.
        if (!Validator.isEmpty(PrefsUtil.with(mContext).readString("first_name")) && !Validator.isEmpty(PrefsUtil.with(mContext).readString("last_name"))) {
            String firstName = PrefsUtil.with(mContext).readString("first_name");
            String lastName = PrefsUtil.with(mContext).readString("last_name");
            tv_name.setText(firstName + " " + lastName);
        } else if (!Validator.isEmpty(PrefsUtil.with(mContext).readString("first_name"))) {
            tv_name.setText(PrefsUtil.with(mContext).readString("first_name"));
        } else {
            tv_name.setText("-");
        }


        // With no stored email, the view keeps whatever text it already had.
        if (!Validator.isEmpty(PrefsUtil.with(mContext).readString("email"))) {
            tv_email.setText(PrefsUtil.with(mContext).readString("email"));
        }

        // Re-set on each header refresh; the drawer closes before the edit screen opens, so it is
        // closed on return.
        btn_edit_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                binding.drawer.closeDrawers();
                Intent intent = new Intent(mContext, EditProfileActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Seller menu: buyer-only items hidden, seller items shown, support and account items
     * untouched.
     */
    private void showSellerMenu() {
        Menu nav_Menu = binding.navigationView.getMenu();
        nav_Menu.findItem(R.id.menu_purchase_history).setVisible(false);
        nav_Menu.findItem(R.id.menu_booking).setVisible(false);
        nav_Menu.findItem(R.id.menu_fav_provider).setVisible(false);
        nav_Menu.findItem(R.id.menu_fav_property).setVisible(false);
        nav_Menu.findItem(R.id.menu_wantlist).setVisible(false);
        nav_Menu.findItem(R.id.menu_reservation).setVisible(false);
        nav_Menu.findItem(R.id.menu_trans_history).setVisible(false);
        nav_Menu.findItem(R.id.menu_shopping_cart).setVisible(false);
        nav_Menu.findItem(R.id.menu_delivery_request).setVisible(true);
        nav_Menu.findItem(R.id.menu_sales_history).setVisible(true);

        nav_Menu.findItem(R.id.menu_service).setVisible(true);

        nav_Menu.findItem(R.id.menu_task).setVisible(true);
        // Booking is set twice in this method; this later call decides, so sellers see it.
        nav_Menu.findItem(R.id.menu_booking).setVisible(true);
        nav_Menu.findItem(R.id.menu_property).setVisible(true);
        nav_Menu.findItem(R.id.menu_my_product).setVisible(true);
        nav_Menu.findItem(R.id.menu_review).setVisible(true);
    }

    /**
     * Buyer menu: purchase, favourites, reservations, wantlist, transactions and cart shown,
     * seller listings hidden. Task stays visible in both roles.
     */
    private void hideSellerMenu() {
        Menu nav_Menu = binding.navigationView.getMenu();
        nav_Menu.findItem(R.id.menu_purchase_history).setVisible(true);
        nav_Menu.findItem(R.id.menu_booking).setVisible(true);
        nav_Menu.findItem(R.id.menu_fav_provider).setVisible(true);
        nav_Menu.findItem(R.id.menu_fav_property).setVisible(true);
        nav_Menu.findItem(R.id.menu_reservation).setVisible(true);
        nav_Menu.findItem(R.id.menu_wantlist).setVisible(true);
        nav_Menu.findItem(R.id.menu_trans_history).setVisible(true);
        nav_Menu.findItem(R.id.menu_shopping_cart).setVisible(true);
        nav_Menu.findItem(R.id.menu_delivery_request).setVisible(false);
        nav_Menu.findItem(R.id.menu_sales_history).setVisible(false);

        nav_Menu.findItem(R.id.menu_service).setVisible(false);

        nav_Menu.findItem(R.id.menu_task).setVisible(true);
        // Overrides the earlier call on the same item, so buyers do not see bookings.
        nav_Menu.findItem(R.id.menu_booking).setVisible(false);
        nav_Menu.findItem(R.id.menu_property).setVisible(false);
        nav_Menu.findItem(R.id.menu_my_product).setVisible(false);
        nav_Menu.findItem(R.id.menu_review).setVisible(false);
    }

    /**
     * Replaces whatever fragment occupies containerView; the title argument is not applied to any
     * view here.
     */
    private void updateFragment(Fragment fragment, String title) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // commit() schedules the transaction, so the new fragment is attached after this method
        // returns, not during it.
        fragmentManager.beginTransaction().replace(R.id.containerView, fragment).commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both OK and cancelled from the settings screen re-read the location, since
        // getCurrentLocation writes a value either way.
        if (requestCode == GPS_SETTINGS) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    getCurrentLocation();
                    break;
                case Activity.RESULT_CANCELED:
                    getCurrentLocation();
                    break;
            }
        }
        else if (requestCode == NOTIFICATION && resultCode == Activity.RESULT_OK) {
            // Same role rule as the property booking push: buyers go to reservations and all other
            // roles to bookings.
            if (PrefsUtil.with(mContext).readString("user_type").equalsIgnoreCase("buyer")) {
                setMenuChecked(R.id.menu_reservation);
                updateFragment(new MyReservationFragment(), getResources().getString(R.string.nav_my_reservation));
            } else {
                setMenuChecked(R.id.menu_booking);
                updateFragment(new MyBookingFragment(), getResources().getString(R.string.nav_bookings));
            }
        }
    }


    /**
     * On versions where Util.checkAndroidVersion is true, the runtime permission is checked and
     * requested if missing; otherwise the location is read directly.
     */
    private void checkPermission() {
        if (Util.checkAndroidVersion()) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // The outcome arrives in onRequestPermissionsResult with
                // MY_PERMISSIONS_REQUEST_PERMISSION.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, MY_PERMISSIONS_REQUEST_PERMISSION);
            } else {
                getCurrentLocation();
            }

        } else {
            getCurrentLocation();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Starts as denied so that anything other than an explicit grant of the first permission
        // shows the error dialog.
        boolean locationAccepted = false;

        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_PERMISSION:
                // The try block also covers an empty grantResults array, as when the request is
                // interrupted: the exception is caught and neither the dialog nor the location
                // read occurs.
                try {
                    // Only the first result is checked, since only one permission is requested.
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        locationAccepted = true;
                    }

                    if (!locationAccepted) {
                        // Denial only informs; the dialog's button dismisses it and no new request
                        // is made.
                        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DialogTheme);
                        builder.setMessage(R.string.message_permission_error);
                        builder.setPositiveButton(R.string.message_ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.show();
                    } else {
                        getCurrentLocation();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
        }
    }

    /**
     * Posts the user id to the notification count service and shows the toolbar badge when the
     * count is non-zero.
     */
    private void getNotificationCount() {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        // readInt returns an int, so it is turned into a string by concatenation with "" for the
        // string parameter map.
        params.put("user_id", ""+PrefsUtil.with(mContext).readInt("userid"));

        new ApiCall(mContext, null, "https://api.example/app_web/ws/v1.0/general.notificationCount", params, CountModel.class, false, new ApiCall.OnResultListener() {
            @Override
            public void onResult(boolean status, Object obj) {
                try {

                    // The cast and all badge updates sit inside the try block, so a null or wrong
                    // result is caught and the badge is left as it was.
                    CountModel countModel = (CountModel) obj;

                    if (countModel.isStatus()) {
                        CountDataItem countDataItem = countModel.getCountDataItem();
                        // An empty or "0" count leaves the badge untouched, so it keeps any
                        // earlier visibility and text.
                        if (!Validator.isEmpty(countDataItem.getNotificationCount()) && !countDataItem.getNotificationCount().equalsIgnoreCase("0")) {
                            binding.tbView.layoutNotificationBadge.tvNotificationBadge.setVisibility(View.VISIBLE);
                            // Counts above 99 are capped for display, so "150" shows "99+" while
                            // "42" shows "42".
                            if (Integer.parseInt(countDataItem.getNotificationCount()) > 99) {
                                binding.tbView.layoutNotificationBadge.tvNotificationBadge.setText("99+");
                            } else {
                                binding.tbView.layoutNotificationBadge.tvNotificationBadge.setText(countDataItem.getNotificationCount());
                            }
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

    /**
     * Same flow as getNotificationCount, but against the message count service and the message
     * badge.
     */
    private void getMessageCount() {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("user_id", ""+PrefsUtil.with(mContext).readInt("userid"));

        new ApiCall(mContext, null, "https://api.example/app_web/ws/v1.0/general.messageCount", params, CountModel.class, false, new ApiCall.OnResultListener() {
            @Override
            public void onResult(boolean status, Object obj) {
                try {

                    CountModel countModel = (CountModel) obj;

                    if (countModel.isStatus()) {
                        CountDataItem countDataItem = countModel.getCountDataItem();
                        // An empty or "0" count leaves the message badge as it was.
                        if (!Validator.isEmpty(countDataItem.getMessageCount()) && !countDataItem.getMessageCount().equalsIgnoreCase("0")) {
                            binding.tbView.layoutMessageBadge.tvMessageBadge.setVisibility(View.VISIBLE);
                            // Counts over 99 show "99+", for example "100" gives "99+" and "99"
                            // stays "99".
                            if (Integer.parseInt(countDataItem.getMessageCount()) > 99) {
                                binding.tbView.layoutMessageBadge.tvMessageBadge.setText("99+");
                            } else {
                                binding.tbView.layoutMessageBadge.tvMessageBadge.setText(countDataItem.getMessageCount());
                            }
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

    /**
     * Dispatches badge clicks by view id; the ids match the three views registered in
     * setClickListener.
     */
    @Override
    public void onClick(View v) {
        Intent i;
        switch (v.getId()) {
            case R.id.fl_message:
                i = new Intent(this, InboxActivity.class);
                startActivity(i);
                break;

            case R.id.fl_notification:
                i = new Intent(mContext, NotificationActivity.class);
                // Opened for a result so that RESULT_OK switches to the reservation or booking
                // list.
                startActivityForResult(i, NOTIFICATION);
                break;
            case R.id.ll_wallet:
                // Opens another installed app by package name and passes it "refresh".
                Util.openApp(mContext, "com.app.wantlistwallet", "refresh");
                break;
        }
    }

    /**
     * Asks for confirmation; Yes dismisses and calls logOut, No only dismisses.
     */
    private void logOutAlert() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(mContext);
        builder.setMessage(mContext.getResources().getString(R.string.message_logout_confirm))
                .setPositiveButton(mContext.getResources().getString(R.string.button_yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        logOut();
                    }
                }).setNegativeButton(mContext.getResources().getString(R.string.button_no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        // create() builds a dialog that is not used; show() builds and shows its own.
        builder.create();
        builder.show();
    }

    /**
     * Sends the logout request; on success the local session is wiped and the login screen
     * replaces the whole task.
     */
    private void logOut() {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("user_id", ""+ PrefsUtil.with(mContext).readInt("userid"));
        // The same stored token is sent as both device_token and device_id.
        params.put("device_token",  PrefsUtil.with(mContext).readString("firebaseToken"));
        params.put("device_id", PrefsUtil.with(mContext).readString("firebaseToken"));


        new ApiCall(mContext, null, "https://api.example/app_web/ws/v1.0/auth.logout", params, CommonModel.class, true, new ApiCall.OnResultListener() {
            @Override
            public void onResult(boolean status, Object  obj) {
                try {
                    CommonModel commonModel = (CommonModel) obj;
                    // On a false status nothing local is cleared and the server's message is
                    // shown, so the user stays logged in.
                    if (commonModel.isStatus()) {

                        // All preferences are removed, then isFirstTime is written back so that
                        // this single flag survives the logout.
                        PrefsUtil.with(mContext).clearPrefs();
                        PrefsUtil.with(mContext).write("isFirstTime", true);

                        // Clears this app's shown notifications so none remain that belong to the
                        // logged-out account.
                        NotificationManager nMgr = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
                        if (nMgr != null) {
                            nMgr.cancelAll();
                        }

                        // The login screen opens 200 ms later; its helper clears the back stack,
                        // so back from login does not return here.
                        final Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Util.openActivityAndClearPreviousStack(mContext, LoginActivity.class);
                            }
                        }, 200);

                    } else {
                        // Shows the server's text for a failed logout.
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

    /**
     * Back closes an open drawer first; otherwise Home exits the activity and any other screen
     * returns to Home.
     */
    @Override
    public void onBackPressed() {

        if (binding.drawer.isDrawerOpen(GravityCompat.START)) {
            binding.drawer.closeDrawer(GravityCompat.START);
        } else {
            // Reads the fragment currently in the container, which updateFragment's committed
            // replace has already installed.
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.containerView);
            // Only a HomeFragment finishes the activity; for example, back from purchase history
            // loads Home, and a second back finishes.
            if (fragment instanceof HomeFragment) {
                finish();
            } else {
                // The check mark is moved together with the fragment so the drawer shows Home as
                // current.
                setMenuChecked(R.id.menu_home);
                updateFragment(new HomeFragment(), getResources().getString(R.string.nav_home));
                binding.drawer.closeDrawers();
            }
        }
    }

    /**
     * Moves the drawer's check mark to the given item; used when code, not a drawer tap, changes
     * the screen.
     */
    private void setMenuChecked(int id) {
        // post queues the change on the UI thread through the view, so it runs after the current
        // call, such as onCreate's push routing, returns.
        binding.navigationView.post(new Runnable() {
            @Override
            public void run() {
                binding.navigationView.setCheckedItem(id);
            }
        });
    }

    /**
     * Inner class so it can reach showDialogHandler; it only schedules work and never reads
     * location itself.
     */
    class GPSLocationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            // matches treats the constant as a regular expression; the action string contains
            // dots, which match any character, so the exact action still matches.
            if (intent.getAction().matches(LocationManager.PROVIDERS_CHANGED_ACTION)) {
                // re-read the location shortly after the provider state changes
                showDialogHandler.removeMessages(1);
                // Any earlier pending read is dropped before a new one is queued 2 seconds ahead,
                // so repeated changes collapse: broadcasts at 0 s and 1.5 s give one read at 3.5
                // s.
                showDialogHandler.sendEmptyMessageDelayed(1, 2000);
            }
        }


    }

    /**
     * Created when the activity is constructed on the main thread, so its messages and the
     * location read run on the main looper.
     */
    private final Handler showDialogHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                // Clears any duplicate message 1 still queued before reading the location.
                showDialogHandler.removeMessages(1);
                getCurrentLocation();

            }

            // Returns true for every message, including ones other than 1, marking them as handled
            // without further processing.
            return true;
        }


    });

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both receivers were registered in onCreate, so both are removed here to avoid a leaked
        // registration.
        if (gpsLocationReceiver != null) {
            unregisterReceiver(gpsLocationReceiver);
        }
        if (mMessageReceiver != null) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(
                    mMessageReceiver);
        }
    }



    /**
     * Shows a push message with Yes and No; Yes only dismisses, and No opens the dispute screen.
     */
    private void serviceConfirmAlert(String message) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(mContext);
        // The text comes straight from the push "message" extra; a null message gives a dialog
        // with buttons only.
        builder.setMessage(message)
                .setPositiveButton(getResources().getString(R.string.button_yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                }).setNegativeButton(getResources().getString(R.string.button_no), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // id here is the activity's field set by getPushIntent, since this
                        // listener's own parameter is named which; a later push can change it
                        // before No is pressed.
                        Intent intent = new Intent(mContext, RaiseDisputeActivity.class);
                        intent.putExtra("id", id);
                        startActivity(intent);
                    }
                });
        builder.create();
        builder.show();
    }
}
