/*
 * Shows one product's details. The product id comes from the launching intent, and the screen
 * posts it with the user id and any stored coordinates to a product details endpoint, then fills
 * the layout from the reply. Like, cart and seller views are first shown or hidden in onCreate by
 * the stored user_type, then narrowed after the reply by seller ownership and availability. Only
 * after a successful reply are the click handlers attached for cart, seller profile, chat, like
 * toggle and dispute submit, each of which sends its own ApiCall. A like tap changes the icon at
 * once and the favorite callbacks put it back if the request fails.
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

import com.app.wantlist.R;
import com.app.wantlist.adapter.DetailImagePagerAdapter;
import com.app.wantlist.databinding.ActivityProductDetailBinding;
import com.app.wantlist.helper.SnackBarMaster;
import com.app.wantlist.helper.ToastMaster;
import com.app.wantlist.helper.Validator;
import com.app.wantlist.model.CommonModel;
import com.app.wantlist.model.ImageDataItem;
import com.app.wantlist.model.ProductDataItem;
import com.app.wantlist.model.ProductDetailModel;
import com.app.wantlist.model.ProductDynamicFieldsDataItem;
import com.app.wantlist.network.ApiCall;
import com.app.wantlist.util.PrefsUtil;
import com.app.wantlist.util.Util;
import com.app.wantlist.watcher.ErrorWatcher;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.LinkedHashMap;
import java.util.List;

public class ProductDetailActivity extends AppCompatActivity {

    private Context mContext;
    /**
     * Set from the "id" intent extra and reused for the detail request, the dispute request and
     * the chat intent's type_id; it stays empty when the extra is missing, and then no request is
     * sent.
     */
    private String productId = "";
    private ActivityProductDetailBinding binding;
    private DetailImagePagerAdapter detailImagePagerAdapter;
    /**
     * Coordinates start empty so getProductDetail can leave them out of the request; flavor is
     * compared case-insensitively in onCreate and in the cart click handler.
     */
    private String latitude = "", longitude = "", flavor = "";


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding must exist before getIntentData runs, because getProductDetail hands binding
        // views to ApiCall.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_product_detail);
        mContext = this;
        // Coordinates are read before getIntentData because getProductDetail copies them into its
        // params map when the request is built.
        latitude = PrefsUtil.with(this).readString("latitude");
        longitude = PrefsUtil.with(mContext).readString("longitude");
        flavor = "wantListCustomer";
        getIntentData();
        setUpToolBar();
        initErrorListener();

        if (flavor.equalsIgnoreCase("wantlistcustomer")) {
            // user_type is checked for emptiness before equalsIgnoreCase; a buyer sees like, cart
            // and seller views, and any other or missing type hides all three.
            if (!Validator.isEmpty(PrefsUtil.with(mContext).readString("user_type")) && PrefsUtil.with(mContext).readString("user_type").equalsIgnoreCase("buyer")) {
                binding.ivLike.setVisibility(View.VISIBLE);
                binding.btnAddToCart.setVisibility(View.VISIBLE);
                binding.llSellerDetail.setVisibility(View.VISIBLE);
            } else {
                binding.ivLike.setVisibility(View.GONE);
                binding.btnAddToCart.setVisibility(View.GONE);
                binding.llSellerDetail.setVisibility(View.GONE);
            }

        } else {
            binding.ivLike.setVisibility(View.GONE);
            binding.llSellerDetail.setVisibility(View.GONE);
        }

    }

    /**
     * Clears the action bar's own title so only the custom tvTitle shows, which the detail
     * response later fills with the product name.
     */
    private void setUpToolBar() {
        setSupportActionBar(binding.tbView.toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(null);
        binding.tbView.tvTitle.setText("");
    }

    private void initErrorListener() {
        // Ties the dispute reason field to tilDisputeReason, the same layout that isInputValid
        // puts its error on.
        binding.etDisputeReason.addTextChangedListener(new ErrorWatcher(binding.tilDisputeReason));
    }


    private void getIntentData() {
        // Without an "id" extra no request goes out, so the screen keeps its layout defaults and
        // none of the click listeners set in the response are ever attached.
        if (getIntent().hasExtra("id")) {
            productId = getIntent().getStringExtra("id");
            getProductDetail();
        }
    }

    private void setImageAdapter(final List<ImageDataItem> imageList) {
        // A new adapter is built for each call, and the dots indicator is bound only after the
        // pager has its adapter so it can read the page count.
        detailImagePagerAdapter = new DetailImagePagerAdapter(mContext, imageList);
        // With clipToPadding off, pages are drawn into the pager's padding instead of being
        // clipped at it.
        binding.vpProductImage.setClipToPadding(false);
        binding.vpProductImage.setAdapter(detailImagePagerAdapter);
        binding.dotsIndicator.setViewPager(binding.vpProductImage);
    }


    private void getProductDetail() {

        final LinkedHashMap<String, String> params = new LinkedHashMap<>();
        // The stored integer user id is sent as text; latitude and longitude are added only when
        // non-empty, so the map has two to four entries.
        params.put("user_id", "" + PrefsUtil.with(mContext).readInt("userid"));
        params.put("product_id", "" + productId);

        if (!latitude.equals("")) {
            params.put("latitude", latitude);
        }

        if (!longitude.equals("")) {
            params.put("longitude", longitude);
        }

        // The response is turned into ProductDetailModel on success, while failures are handled
        // below as CommonModel; the progress layout passed here is given only to this request.
        new ApiCall(mContext, binding.coordinatorlayout, "https://shop.example/web/ws/v1.0/product.productDetails", params, ProductDetailModel.class, false, binding.layoutProgress.llProgress, new ApiCall.OnResultListener() {
            @Override
            public void onAsync(final AsyncTask asyncTask) {

            }

            @Override
            public void onResult(final boolean status, final Object obj) {

                try {

                    // On success the object is a ProductDetailModel; on failure it is read as a
                    // CommonModel whose message fills the no-data layout. Any exception while
                    // filling views is caught below, so views set before it keep their values and
                    // any later listeners are not attached.
                    if (status) {

                        ProductDetailModel productDetailModel = (ProductDetailModel) obj;
                        final ProductDataItem productDataItem = productDetailModel.getProductDataItem();
                        setImageAdapter(productDataItem.getImageDataItems());

                        // The stored user id is compared as a string with the seller id, so an
                        // owner loses cart, message and like; for another user an unavailable
                        // provider hides only the cart button.
                        if (String.valueOf(PrefsUtil.with(mContext).readInt("userid")).equalsIgnoreCase(productDataItem.getSellerId())) {
                            binding.btnAddToCart.setVisibility(View.GONE);
                            binding.btnMessage.setVisibility(View.GONE);
                            binding.ivLike.setVisibility(View.GONE);
                        } else if (productDataItem.getIsProviderAvailable().equalsIgnoreCase("n")) {
                            binding.btnAddToCart.setVisibility(View.GONE);
                        }

                        // Runs after the ownership check, so an unavailable product viewed by a
                        // buyer hides cart, message and like and shows the not-available label,
                        // whatever the earlier branch did.
                        if (productDataItem.getIsAvailable().equalsIgnoreCase("n") && PrefsUtil.with(mContext).readString("user_type").equalsIgnoreCase("buyer")) {
                            binding.btnAddToCart.setVisibility(View.GONE);
                            binding.btnMessage.setVisibility(View.GONE);
                            binding.ivLike.setVisibility(View.GONE);
                            binding.tvNotAvailable.setVisibility(View.VISIBLE);
                        }
                        binding.tbView.tvTitle.setText(productDataItem.getProductName());
                        // A null or empty list hides the dynamic value view; otherwise the values
                        // are joined by setDynamicFieldValue.
                        if (productDataItem.getProductDynamicFieldsList() != null && productDataItem.getProductDynamicFieldsList().size() > 0) {
                            binding.tvDynamicValue.setText(setDynamicFieldValue(productDataItem.getProductDynamicFieldsList()));
                        } else {
                            binding.tvDynamicValue.setVisibility(View.GONE);
                        }
                        // Only the liked case sets an image here; any other value keeps the
                        // layout's default icon.
                        if (productDataItem.getIsLike().equalsIgnoreCase("y")) {
                            binding.ivLike.setImageResource(R.drawable.ic_like);
                        }

                        if (!Validator.isEmpty(productDataItem.getProductName())) {
                            binding.tvBrandName.setText(productDataItem.getProductName());
                        }
                        // Category and subcategory names are shown as a path, for example "Shoes"
                        // and "Sneakers" give "Shoes > Sneakers".
                        binding.tvCategory.setText(productDataItem.getCategoryName() + " > " + productDataItem.getSubcategoryName());

                        if (!Validator.isEmpty(productDataItem.getAverageRating())) {
                            binding.tvRating.setText(productDataItem.getAverageRating());
                            // A rating that Float.parseFloat cannot read throws
                            // NumberFormatException, which the outer catch takes, so nothing after
                            // this point is set up.
                            binding.rbRating.setRating(Float.parseFloat(productDataItem.getAverageRating()));
                        }

                        if (!Validator.isEmpty(productDataItem.getActualPrice())) {
                            binding.tvPrice.setText(productDataItem.getActualPrice());
                        }

                        if (!Validator.isEmpty(productDataItem.getSellerName())) {
                            binding.tvSellerName.setText(productDataItem.getSellerName());
                        }
                        binding.tvDesc.setText(Util.fromHtml(productDataItem.getDescription()));
                        if (!Validator.isEmpty(productDataItem.getDistance())) {
                            binding.tvLocation.setText(productDataItem.getDistance());
                        }

                        // Listeners capture the final productDataItem, so later clicks act on this
                        // response's item. A purchased plan leads to addToCart when flavor
                        // matches, or to the paid-app alert otherwise; without a plan the user is
                        // sent to PlanDetailActivity.
                        binding.btnAddToCart.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(final View v) {

                                if (PrefsUtil.with(mContext).readString("is_plan_purchased").equalsIgnoreCase("y")) {
                                    if (flavor.equalsIgnoreCase("wantListcustomer")) {
                                        addToCart(productDataItem);
                                    } else {
                                        Util.paidAppAlert(mContext);
                                    }
                                } else {
                                    Intent intent = new Intent(mContext, PlanDetailActivity.class);
                                    startActivity(intent);
                                }
                            }
                        });

                        // Seller id and name are passed as strings; the "" prefix turns a null
                        // into the text "null" instead of a null extra.
                        binding.llSeller.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(final View v) {
                                Intent intent = new Intent(mContext, OtherProfileActivity.class);
                                intent.putExtra("user_id", "" + productDataItem.getSellerId());
                                intent.putExtra("user_name", "" + productDataItem.getSellerName());
                                mContext.startActivity(intent);
                            }
                        });
                        // Opens a chat with the seller, tagged with type "product" and the
                        // intent's product id so the chat is linked to this item.
                        binding.btnMessage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(final View v) {
                                Intent intent = new Intent(mContext, ChatActivity.class);
                                intent.putExtra("user_id", "" + productDataItem.getSellerId());
                                intent.putExtra("user_name", "" + productDataItem.getSellerName());
                                intent.putExtra("type", "product");
                                intent.putExtra("type_id", productId);
                                mContext.startActivity(intent);
                            }
                        });

                        // Flips the flag and icon before the request is sent; removeFromFavorite
                        // and addToFavorite set both back if their call fails, so the item's
                        // isLike always picks the next action.
                        binding.ivLike.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (productDataItem.getIsLike().equalsIgnoreCase("y")) {
                                    productDataItem.setIsLike("n");
                                    binding.ivLike.setImageResource(R.drawable.ic_unlike);
                                    removeFromFavorite(productDataItem);
                                } else {
                                    productDataItem.setIsLike("y");
                                    binding.ivLike.setImageResource(R.drawable.ic_like);
                                    addToFavorite(productDataItem);
                                }
                            }
                        });

                        // The dispute request is sent only when isInputValid passes; otherwise the
                        // field's layout shows an error.
                        binding.btnSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (isInputValid()) {
                                    raiseDispute();
                                }
                            }
                        });

                        // Uses the application context for Glide and a placeholder colour while
                        // the seller image loads; with no image URL the view keeps its layout
                        // default.
                        if (!Validator.isEmpty(productDataItem.getSellerImage())) {
                            Glide.with(getApplicationContext())
                                    .load(productDataItem.getSellerImage())
                                    .apply(new RequestOptions().placeholder(R.color.colorImagePlaceHolder))
                                    .into(binding.ivSellerProfile);
                        }

                    } else {
                        final CommonModel falseModel = (CommonModel) obj;
                        binding.layoutNodata.llNoData.setVisibility(View.VISIBLE);
                        binding.layoutNodata.tvNoData.setText(falseModel.getMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onCancelled() {

            }
        }, "POST");
    }

    /**
     * Joins each field's values with ", " and then drops the last separator. For example, values
     * "Red" and "XL" build "Red, XL, ", which becomes "Red, XL"; an empty list returns "".
     */
    private String setDynamicFieldValue(List<ProductDynamicFieldsDataItem> productDynamicFieldsList) {
        final String separator = ", ";

        // The size passed is only the builder's starting capacity; it grows as values are added.
        StringBuilder sb = new StringBuilder(productDynamicFieldsList.size());

        for (int i = 0; i < productDynamicFieldsList.size(); i++) {
            sb.append(productDynamicFieldsList.get(i).getValues()).append(separator);
        }

        // drop the trailing separator
        return (sb.length() > 0) ? sb.substring(0, sb.length() - separator.length()) : "";

    }

    /**
     * Only emptiness is checked, through Validator.isEmpty; on failure the error is shown on
     * tilDisputeReason and false is returned.
     */
    private boolean isInputValid() {

        boolean result = true;

        if (Validator.isEmpty(binding.etDisputeReason.getText().toString())) {
            result = false;
            binding.tilDisputeReason.setErrorEnabled(true);
            binding.tilDisputeReason.setError(getString(R.string.error_enter_dispute_message));
        }

        return result;
    }

    private void raiseDispute() {

        // The reason is trimmed before sending, while validation ran on the untrimmed text.
        final LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("user_id", "" + PrefsUtil.with(mContext).readInt("userid"));
        params.put("product_id", productId);
        params.put("reason", binding.etDisputeReason.getText().toString().trim());

        // Outcome is read from the CommonModel's own status flag, not the callback's status
        // argument. Success shows a toast and clears the field; failure shows a snackbar on the
        // coordinator layout.
        new ApiCall(mContext, binding.coordinatorlayout, "https://shop.example/web/ws/v1.0/product.raiseDisputeProduct", params, CommonModel.class, true, new ApiCall.OnResultListener() {
            @Override
            public void onAsync(final AsyncTask asyncTask) {

            }

            @Override
            public void onResult(final boolean status, final Object obj) {

                try {
                    final CommonModel commonModel = (CommonModel) obj;

                    if (commonModel.isStatus()) {

                        ToastMaster.showToastShort(mContext, commonModel.getMessage());
                        binding.etDisputeReason.setText("");

                    } else {
                        SnackBarMaster.showSnackBarShort(binding.coordinatorlayout, commonModel.getMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancelled() {

            }
        }, "POST");

    }

    /**
     * Sends the id from the loaded product item rather than the intent's productId. Success and
     * failure both show the server message as a toast, and with no snackbar view passed, any
     * message must come from the toast.
     */
    private void addToCart(final ProductDataItem productDataItem) {

        final LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("user_id", "" + PrefsUtil.with(mContext).readInt("userid"));
        params.put("product_id", "" + productDataItem.getId());

        new ApiCall(mContext, null, "https://shop.example/web/ws/v1.0/cart.addToCart", params, CommonModel.class, true, new ApiCall.OnResultListener() {
            @Override
            public void onAsync(final AsyncTask asyncTask) {

            }

            @Override
            public void onResult(final boolean status, final Object obj) {

                try {

                    final CommonModel commonModel = (CommonModel) obj;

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
            public void onCancelled() {

            }
        }, "POST");
    }

    /**
     * Called after the click has set isLike to "n". Success broadcasts a refresh and shows a
     * toast; a false status or an exception sets isLike back to "y" and restores the liked icon,
     * so the view matches the server again.
     */
    private void removeFromFavorite(final ProductDataItem productDataItem) {

        final LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("user_id", "" + PrefsUtil.with(mContext).readInt("userid"));
        params.put("product_id", "" + productDataItem.getId());

        new ApiCall(mContext, null, "https://shop.example/web/ws/v1.0/product.removeProductFromFavorite", params, CommonModel.class, false, new ApiCall.OnResultListener() {
            @Override
            public void onAsync(final AsyncTask asyncTask) {

            }

            @Override
            public void onResult(final boolean status, final Object obj) {

                try {

                    final CommonModel commonModel = (CommonModel) obj;

                    if (commonModel.isStatus()) {
                        sendBroadcast();
                        ToastMaster.showToastShort(mContext, commonModel.getMessage());
                    } else {
                        productDataItem.setIsLike("y");
                        binding.ivLike.setImageResource(R.drawable.ic_like);
                        ToastMaster.showToastShort(mContext, commonModel.getMessage());
                    }

                } catch (Exception e) {
                    productDataItem.setIsLike("y");
                    binding.ivLike.setImageResource(R.drawable.ic_like);
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancelled() {

            }
        }, "POST");
    }

    /**
     * Called after the click has set isLike to "y". Success broadcasts a refresh; a false status
     * or an exception sets it back to "n" with the unliked icon, the mirror of removeFromFavorite.
     */
    private void addToFavorite(final ProductDataItem productDataItem) {

        final LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("user_id", "" + PrefsUtil.with(mContext).readInt("userid"));
        params.put("product_id", "" + productDataItem.getId());

        new ApiCall(mContext, null, "https://shop.example/web/ws/v1.0/product.addProductToFavorite", params, CommonModel.class, false, new ApiCall.OnResultListener() {
            @Override
            public void onAsync(final AsyncTask asyncTask) {

            }

            @Override
            public void onResult(final boolean status, final Object obj) {

                try {

                    final CommonModel commonModel = (CommonModel) obj;

                    if (commonModel.isStatus()) {
                        sendBroadcast();
                        ToastMaster.showToastShort(mContext, commonModel.getMessage());
                    } else {
                        productDataItem.setIsLike("n");
                        binding.ivLike.setImageResource(R.drawable.ic_unlike);
                        ToastMaster.showToastShort(mContext, commonModel.getMessage());
                    }

                } catch (Exception e) {
                    productDataItem.setIsLike("n");
                    binding.ivLike.setImageResource(R.drawable.ic_unlike);
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancelled() {

            }
        }, "POST");
    }

    /**
     * Sent only inside the app through LocalBroadcastManager with action "product" and message
     * "refresh", so receivers registered for that action can reload after a favorite change.
     */
    private void sendBroadcast() {
        Intent intent = new Intent("product");
        intent.putExtra("message", "refresh");
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        // The toolbar's up arrow acts as back; the event is still passed to super and its result
        // returned.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }
}
