/*
 * Binds a list of products into RecyclerView rows, with one extra footer row that holds a progress
 * bar. getItemCount and getItemViewType put the footer at index productList.size(), and
 * onCreateViewHolder and onBindViewHolder choose the footer or product layout by view type and
 * holder class. A product row shows name, a price pair with optional discount, like state, rating,
 * distance from the stored device location and the first image; both the card and a detail button
 * open the product detail screen. The heart flips the like flag at once and sends an add or remove
 * request, and undo flips the flag back when that request fails.
 */
package com.app.wantlist.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.app.wantlist.R;
import com.app.wantlist.activity.ProductDetailActivity;
import com.app.wantlist.databinding.FooterLoaderBinding;
import com.app.wantlist.databinding.RowProductBinding;
import com.app.wantlist.helper.ToastMaster;
import com.app.wantlist.helper.Validator;
import com.app.wantlist.model.CommonModel;
import com.app.wantlist.model.ProductDataItem;
import com.app.wantlist.network.ApiCall;
import com.app.wantlist.util.PrefsUtil;
import com.app.wantlist.util.Util;
import com.squareup.picasso.Picasso;

import java.util.LinkedHashMap;
import java.util.List;

public class SearchProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference, not copied: rows are read from it, and like toggles write back into it.
     */
    private List<ProductDataItem> productList;
    private Context mContext;
    private Activity mActivity;
    /**
     * Consulted only when the footer row is bound.
     */
    private boolean showLoader = false;
    /**
     * Device coordinates read once from preferences in the constructor and compared with each
     * product's coordinates.
     */
    private String latitude = "", longitude = "";
    /**
     * Footer view type; product rows use the default type 0 from super.getItemViewType.
     */
    public static final int VIEW_TYPE_LOADER = 2;
    /**
     * Assigned only in the constructor, so the check in onBindViewHolder always passes and the
     * heart's visibility depends only on user_type.
     */
    private String flavor = "";

    public SearchProductAdapter(Context mContext, List<ProductDataItem> productList) {
        this.mContext = mContext;
        // The cast requires an Activity Context, otherwise the constructor throws
        // ClassCastException.
        this.mActivity = (Activity) mContext;
        this.productList = productList;
        latitude = PrefsUtil.with(mContext).readString("latitude");
        longitude = PrefsUtil.with(mContext).readString("longitude");
        flavor = "wantListCustomer";
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // Only the footer index yields VIEW_TYPE_LOADER; every other type inflates a product row.
        if (viewType == VIEW_TYPE_LOADER) {
            FooterLoaderBinding binding = DataBindingUtil.inflate(layoutInflater, R.layout.footer_loader, parent, false);
            return new LoaderViewHolder(binding);
        } else {
            RowProductBinding binding = DataBindingUtil.inflate(layoutInflater, R.layout.row_product, parent, false);
            return new MyViewHolder(binding);

        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof LoaderViewHolder) {
            LoaderViewHolder loaderViewHolder = (LoaderViewHolder) holder;
            if (showLoader) {
                loaderViewHolder.footerLoaderBinding.pbFooter.setVisibility(View.VISIBLE);
            } else {
                loaderViewHolder.footerLoaderBinding.pbFooter.setVisibility(View.GONE);
            }
        } else if (holder instanceof MyViewHolder) {
            // Final because the click listeners below read the holder's live adapter position.
            final MyViewHolder myViewHolder = (MyViewHolder) holder;
            // The footer index equals productList.size() and is bound by the other branch, so this
            // get stays in range.
            final ProductDataItem productDataItem = productList.get(position);

            myViewHolder.binding.tvProductName.setText(productDataItem.getProductName());

            // 1. when not login then hide heart icon.
            // 2. check if login user is customer then show heart button.
            // 3. check if login user is seller then hide heart button.
            if (flavor.equalsIgnoreCase("wantlistcustomer")) {
                // user_type is read from preferences on every bind; only a value that passes the
                // Validator check and equals buyer, ignoring case, shows the heart.
                if (!Validator.isEmpty(PrefsUtil.with(mContext).readString("user_type")) &&
                        PrefsUtil.with(mContext).readString("user_type").equalsIgnoreCase("buyer")) {
                    myViewHolder.binding.ivLike.setVisibility(View.VISIBLE);
                } else {
                    myViewHolder.binding.ivLike.setVisibility(View.GONE);
                }
            } else {
                myViewHolder.binding.ivLike.setVisibility(View.GONE);
            }

            // A non-empty discounted price other than the exact string 0 shows that price with the
            // actual price struck through beside it; otherwise the actual price takes the main
            // slot and the second view goes INVISIBLE, which keeps its layout space. Example:
            // discounted 80 and actual 100 show 80 and a struck 100; discounted 0 shows 100 alone.
            // Only the exact string 0 counts as no discount, so 0.00 takes the discount branch.
            if (!Validator.isEmpty(productDataItem.getDiscountedPrice())) {
                if (!productDataItem.getDiscountedPrice().equals("0")) {
                    myViewHolder.binding.tvPriceDiscount.setText(productDataItem.getDiscountedPrice());
                    myViewHolder.binding.tvPrice.setVisibility(View.VISIBLE);
                    if (!Validator.isEmpty(productDataItem.getActualPrice())) {
                        myViewHolder.binding.tvPrice.setText(productDataItem.getActualPrice());
                        // The strike flag is OR-ed in so the view's other paint flags stay.
                        myViewHolder.binding.tvPrice.setPaintFlags(myViewHolder.binding.tvPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    }

                } else {
                    myViewHolder.binding.tvPrice.setVisibility(View.INVISIBLE);
                    myViewHolder.binding.tvPriceDiscount.setText(productDataItem.getActualPrice());
                }
            } else {
                myViewHolder.binding.tvPriceDiscount.setText(productDataItem.getActualPrice());
                myViewHolder.binding.tvPrice.setVisibility(View.INVISIBLE);

            }


            // y in any case draws the filled heart and any other value the empty one; clicks
            // change the flag and rebind to swap the image.
            if (productDataItem.getIsLike().equalsIgnoreCase("y")) {
                myViewHolder.binding.ivLike.setImageResource(R.drawable.ic_like);
            } else {
                myViewHolder.binding.ivLike.setImageResource(R.drawable.ic_unlike);
            }

            // Text and stars share one string, e.g. 3.5 shows (3.5) and setRating(3.5f); an empty
            // rating resets both so a recycled row shows nothing.
            if (!Validator.isEmpty(productDataItem.getAverageRating())) {
                myViewHolder.binding.tvRating.setText("(" + productDataItem.getAverageRating() + ")");
                myViewHolder.binding.rbRating.setRating(Float.parseFloat(productDataItem.getAverageRating()));
            } else {
                myViewHolder.binding.tvRating.setText("");
                myViewHolder.binding.rbRating.setRating(0);
            }

            // calculate distance between current to store location
            myViewHolder.binding.tvLocation.setText("");
            // All four coordinates must be non-empty before a distance is computed; an empty
            // result from getDistance leaves the cleared text.
            if (!Validator.isEmpty(productDataItem.getLatitude()) && !Validator.isEmpty(productDataItem.getLongitude()) && !Validator.isEmpty(latitude) && !Validator.isEmpty(longitude)) {
                // All four coordinates must be non-empty. An empty result from getDistance leaves
                // tvLocation empty.
                String distance = Util.getDistance(latitude, longitude, productDataItem.getLatitude(), productDataItem.getLongitude());
                if (!TextUtils.isEmpty(distance)) {
                    myViewHolder.binding.tvLocation.setText(distance);
                }
            }
            // Cancels any load still pending for this recycled view, so an old product's image
            // cannot land after the new one is set.
            Picasso.get().cancelRequest(myViewHolder.binding.ivProduct);
            if (productDataItem.getImageDataItems() != null && productDataItem.getImageDataItems().size() > 0) {
                // get only first image of the list
                if (!Validator.isEmpty(productDataItem.getImageDataItems().get(0).getImageUrl())) {
                    // Only the first image is loaded, with the placeholder shown until it arrives;
                    // both fallbacks set the placeholder directly.
                    Picasso.get().load(productDataItem.getImageDataItems().get(0).getImageUrl()).placeholder(R.color.colorImagePlaceHolder).into(myViewHolder.binding.ivProduct);
                } else {
                    myViewHolder.binding.ivProduct.setImageResource(R.color.colorImagePlaceHolder);
                }
            } else {
                myViewHolder.binding.ivProduct.setImageResource(R.color.colorImagePlaceHolder);
            }

            // Listeners are replaced on every bind, so each acts on the product this row now
            // shows.
            myViewHolder.binding.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ProductDetailActivity.class);
                    // Concatenating with an empty string turns both values into Strings; a null
                    // name becomes the text null.
                    intent.putExtra("id", "" + productDataItem.getId());
                    intent.putExtra("name", "" + productDataItem.getProductName());
                    mContext.startActivity(intent);
                }
            });

            // The detail button opens the same screen with the same extras as tapping the card.
            myViewHolder.binding.btnViewDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ProductDetailActivity.class);
                    intent.putExtra("id", "" + productDataItem.getId());
                    intent.putExtra("name", "" + productDataItem.getProductName());
                    mContext.startActivity(intent);
                }
            });

            myViewHolder.binding.ivLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clicks on a row with no adapter position are ignored, since the list and
                    // notify calls below need a valid index.
                    if (myViewHolder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    // Optimistic toggle: the flag flips and the row redraws before the request,
                    // and undo reverts it on failure. The live adapter position is used, not the
                    // bound position, so a shifted list still gets the right index. Example:
                    // isLike n becomes y, the row shows ic_like, and addToFavorite is sent.
                    if(productDataItem.getIsLike().equalsIgnoreCase("y")) {
                        productDataItem.setIsLike("n");
                        productList.set(myViewHolder.getAdapterPosition(), productDataItem);
                        // The payload does not change the bind path, because only the two-argument
                        // onBindViewHolder is overridden.
                        notifyItemChanged(myViewHolder.getAdapterPosition(), productDataItem);
                        removeFavorite(myViewHolder.getAdapterPosition(),productDataItem);
                    }else{
                        productDataItem.setIsLike("y");
                        productList.set(myViewHolder.getAdapterPosition(), productDataItem);
                        notifyItemChanged(myViewHolder.getAdapterPosition(), productDataItem);
                        addToFavorite(myViewHolder.getAdapterPosition(),productDataItem);
                    }

                }
            });
        }
    }

    /**
     * Only stores the flag; the progress bar updates when the footer row is next bound.
     */
    public void showLoading(boolean status) {
        showLoader = status;
    }

    @Override
    public int getItemCount() {
        // The count includes the footer: null gives 0, an empty list gives 1 row that is just the
        // footer at index 0, and 5 products give 6 rows with the footer at index 5.
        if (productList == null) {
            return 0;
        } else if (productList.size() == 0) {
            return 1;
        } else {
            return productList.size() + 1;
        }
    }

    @Override
    public long getItemId(int position) {
        // RecyclerView reads this only when stable ids are enabled; the id follows the position,
        // not the product.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // the position after the last item holds the loading footer
        if (position == productList.size()) {
            return VIEW_TYPE_LOADER;
        } else {
            return super.getItemViewType(position);
        }
    }

    private class LoaderViewHolder extends RecyclerView.ViewHolder {
        FooterLoaderBinding footerLoaderBinding;

        private LoaderViewHolder(FooterLoaderBinding footerLoaderBinding) {
            super(footerLoaderBinding.getRoot());
            this.footerLoaderBinding = footerLoaderBinding;
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private RowProductBinding binding;

        private MyViewHolder(RowProductBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    /**
     * Sends the user and product ids to add a favorite; the captured position and item let the
     * callback revert exactly this row.
     */
    private void addToFavorite(final int position, final ProductDataItem productDataItem) {
        LinkedHashMap<String, String> linkedHashMap= new LinkedHashMap<>();
        // user_id is an int preference turned into a string by concatenation.
        linkedHashMap.put("user_id","" +PrefsUtil.with(mContext).readInt("userid"));
        linkedHashMap.put("product_id",""+productDataItem.getId());

        new ApiCall(mContext, null, "https://api.example/app_web/ws/v1.0/product.addProductToFavorite",linkedHashMap, CommonModel.class, false, new ApiCall.OnResultListener() {
            @Override
            public void onResult(boolean status, Object obj) {

                // The status argument is unused, and the parsed CommonModel decides. A false
                // status reverts and shows the server message; any exception, for example a null
                // result or one of another type, reverts silently after printing the trace.
                try {
                    CommonModel commonModel = (CommonModel) obj;
                    if (commonModel.isStatus()) {

                        ToastMaster.showToastShort(mContext, commonModel.getMessage());

                    } else {
                        undo(position,productDataItem);
                        ToastMaster.showToastShort(mContext, commonModel.getMessage());
                    }

                } catch (Exception e) {
                    undo(position,productDataItem);
                    e.printStackTrace();
                }
            }

            @Override
            public void onAsync(AsyncTask async) {

            }

            @Override
            public void onCancelled() {

            }

        }, "POST");
    }

    /**
     * Same request shape as addToFavorite, sent to the removal endpoint, with the same revert on
     * failure.
     */
    private void removeFavorite(final int position, final ProductDataItem productDataItem) {
        LinkedHashMap<String, String> linkedHashMap= new LinkedHashMap<>();
        linkedHashMap.put("user_id","" +PrefsUtil.with(mContext).readInt("userid"));
        linkedHashMap.put("product_id",""+productDataItem.getId());

        new ApiCall(mContext, null, "https://api.example/app_web/ws/v1.0/product.removeProductFromFavorite",linkedHashMap, CommonModel.class, false, new ApiCall.OnResultListener() {
            @Override
            public void onResult(boolean status, Object obj) {

                try {
                    CommonModel commonModel = (CommonModel) obj;
                    if (commonModel.isStatus()) {

                        ToastMaster.showToastShort(mContext, commonModel.getMessage());

                    } else {
                        undo(position,productDataItem);
                        ToastMaster.showToastShort(mContext, commonModel.getMessage());
                    }

                } catch (Exception e) {
                    undo(position,productDataItem);
                    e.printStackTrace();
                }
            }

            @Override
            public void onAsync(AsyncTask async) {

            }

            @Override
            public void onCancelled() {

            }

        }, "POST");
    }

    /**
     * Reverts by flipping the flag once more, so it must run only once per failed request. The
     * product is the object already in the list, so notifying the captured position redraws the
     * row with its earlier heart.
     */
    private void undo(int position, ProductDataItem productDataItem) {

        if(productDataItem.getIsLike().equalsIgnoreCase("y")){
            productDataItem.setIsLike("n");
        }else{
            productDataItem.setIsLike("y");
        }
        notifyItemChanged(position,productDataItem);
    }
}
