/*
 * Binds a list of accommodation properties into RecyclerView rows and adds one extra footer row
 * that holds a progress bar. getItemCount and getItemViewType together put the footer at index
 * propertyList.size(), and onCreateViewHolder and onBindViewHolder pick between footer and
 * property row by that view type and by holder class. Each property row shows name, category,
 * prices, first image, rating and distance from the stored device location, and opens the detail
 * screen on tap. Tapping the heart flips the item's like flag at once, redraws the row and sends
 * an add or remove request; a failed request calls undo to flip the flag back.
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
import com.app.wantlist.activity.PropertyDetailActivity;
import com.app.wantlist.databinding.FooterLoaderBinding;
import com.app.wantlist.databinding.RowAccommodationBinding;
import com.app.wantlist.helper.ToastMaster;
import com.app.wantlist.helper.Validator;
import com.app.wantlist.model.CommonModel;
import com.app.wantlist.model.PropertyDataItem;
import com.app.wantlist.network.ApiCall;
import com.app.wantlist.util.PrefsUtil;
import com.app.wantlist.util.Util;
import com.squareup.picasso.Picasso;

import java.util.LinkedHashMap;
import java.util.List;

public class SearchAccommodationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * View type of the footer row; property rows use super.getItemViewType, which
     * RecyclerView.Adapter returns as 0, so the two types never collide.
     */
    public static final int VIEW_TYPE_LOADER = 2;
    private Context mContext;
    /**
     * Held by reference, not copied, so items the caller adds show after a notify call, and like
     * toggles write into this same list.
     */
    private List<PropertyDataItem> propertyList;
    private Activity mActivity;
    /**
     * Read only when the footer row is bound, so a change made through showLoading shows once that
     * row is rebound.
     */
    private boolean showLoader = false;
    /**
     * Device coordinates read from preferences once, in the constructor; later changes to those
     * preferences are not seen by this adapter instance.
     */
    private String latitude="",longitude="";
    /**
     * Set only in the constructor, to a value that passes the check in onBindViewHolder, so the
     * heart's visibility always comes down to the stored user type.
     */
    private String flavor="";

    public SearchAccommodationAdapter(Context mContext, List<PropertyDataItem> propertyList) {
        this.mContext = mContext;
        // The cast requires the given Context to be an Activity, otherwise the constructor throws
        // ClassCastException; mActivity is what starts the detail screen.
        this.mActivity=(Activity)mContext;
        this.propertyList = propertyList;
        latitude=PrefsUtil.with(mContext).readString("latitude");
        longitude=PrefsUtil.with(mContext).readString("longitude");
        flavor = "wantListCustomer";
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // VIEW_TYPE_LOADER comes only from getItemViewType at the footer index; every other type
        // inflates a property row.
        if (viewType == VIEW_TYPE_LOADER) {
            FooterLoaderBinding binding = DataBindingUtil.inflate(layoutInflater, R.layout.footer_loader, parent, false);
            return new LoaderViewHolder(binding);
        } else {
            RowAccommodationBinding binding = DataBindingUtil.inflate(layoutInflater, R.layout.row_accommodation, parent, false);
            return new MyViewHolder(binding);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        // The branch follows the holder class, which matches the type chosen in
        // onCreateViewHolder.
        if (holder instanceof LoaderViewHolder) {
            LoaderViewHolder loaderViewHolder = (LoaderViewHolder)holder;
            if (showLoader) {
                loaderViewHolder.footerLoaderBinding.pbFooter.setVisibility(View.VISIBLE);
            } else {
                loaderViewHolder.footerLoaderBinding.pbFooter.setVisibility(View.GONE);
            }

        } else if (holder instanceof MyViewHolder){
            MyViewHolder myViewHolder = (MyViewHolder)holder;
            // The footer index equals propertyList.size() and goes to the other branch, so
            // position here is always below the list size.
            final PropertyDataItem propertyDataItem = propertyList.get(position);
            myViewHolder.binding.tvPropertyName.setText(propertyDataItem.getPropertyName());

            // 1. when not login then hide heart icon.
            // 2. check if login user is customer then show heart button.
            // 3. check if login user is seller then hide heart button.
            if(flavor.equalsIgnoreCase("wantListCustomer")){
                // user_type is read from preferences on every bind; only a value that passes the
                // Validator check and equals buyer, ignoring case, shows the heart, and any other
                // value hides it.
                if(!Validator.isEmpty(PrefsUtil.with(mContext).readString("user_type")) &&
                        PrefsUtil.with(mContext).readString("user_type").equalsIgnoreCase("buyer")){
                    myViewHolder.binding.ivLike.setVisibility(View.VISIBLE);
                }else{
                    myViewHolder.binding.ivLike.setVisibility(View.GONE);
                }
            }else{
                myViewHolder.binding.ivLike.setVisibility(View.GONE);
            }

            // Only the first entry of the property type list is shown as the category.
            if(propertyDataItem.getPropertyType() != null){
                myViewHolder.binding.tvCategory.setText(propertyDataItem.getPropertyType().get(0));
            }
            // The heart image follows the like flag: y in any case draws ic_like, anything else
            // ic_unlike. The click handler below flips this flag and rebinds, which is how the
            // image changes.
            if(propertyDataItem.getIsLike().equalsIgnoreCase("y")){
                myViewHolder.binding.ivLike.setImageResource(R.drawable.ic_like);
            }else{
                myViewHolder.binding.ivLike.setImageResource(R.drawable.ic_unlike);
            }

            // Each text field is written in both branches so a recycled row never keeps the
            // previous property's value.
            if(!Validator.isEmpty(propertyDataItem.getNightlyPrice())) {
                myViewHolder.binding.tvPriceDiscount.setText(propertyDataItem.getNightlyPrice());
            }else{
                myViewHolder.binding.tvPriceDiscount.setText("");
            }

            if(!Validator.isEmpty(propertyDataItem.getActualPrice())){
                myViewHolder.binding.tvPrice.setText(propertyDataItem.getActualPrice());
                // The flag is OR-ed into the existing paint flags, so the strike-through is added
                // without dropping the view's other flags.
                myViewHolder.binding.tvPrice.setPaintFlags(myViewHolder.binding.tvPrice.getPaintFlags()|Paint.STRIKE_THRU_TEXT_FLAG);
            }else{
                myViewHolder.binding.tvPrice.setText("");
            }

            // The value is wrapped in parentheses, e.g. Instant becomes (Instant).
            if(!Validator.isEmpty(propertyDataItem.getInstantBooking())){
                myViewHolder.binding.tvInstantBooking.setText("("+propertyDataItem.getInstantBooking()+")");
            }else{
                myViewHolder.binding.tvInstantBooking.setText("");
            }

            // A recycled row drops the previous property's picture and its pending load first.
            Picasso.get().cancelRequest(myViewHolder.binding.ivProperty);
            // Drawing the placeholder color first means a row with no images, or an empty first
            // URL, still clears the old picture.
            myViewHolder.binding.ivProperty.setImageResource(R.color.colorImagePlaceHolder);
            // get only first image of the list
            if(propertyDataItem.getImageDataItems() != null && propertyDataItem.getImageDataItems().size() > 0){
                    // Only the first image is loaded, and only when its URL is non-empty; Picasso
                    // shows the placeholder until the download arrives.
                    if(!Validator.isEmpty(propertyDataItem.getImageDataItems().get(0).getImageUrl())) {
                        Picasso.get().load(propertyDataItem.getImageDataItems().get(0).getImageUrl()).placeholder(R.color.colorImagePlaceHolder).into(myViewHolder.binding.ivProperty);
                    }
            }

            // Text and stars come from the same string, e.g. 4.5 gives the text (4.5) and
            // setRating(4.5f); an empty rating resets both.
            if(!Validator.isEmpty(propertyDataItem.getAverageRating())) {
                myViewHolder.binding.tvRating.setText("(" + propertyDataItem.getAverageRating() + ")");
                myViewHolder.binding.rbRating.setRating(Float.parseFloat(propertyDataItem.getAverageRating()));
            }else{
                myViewHolder.binding.tvRating.setText("");
                myViewHolder.binding.rbRating.setRating(0);
            }

            // calculate distance between current to store location
            myViewHolder.binding.tvLocation.setText("");
            if(!Validator.isEmpty(propertyDataItem.getLatitude()) &&
                    !Validator.isEmpty(propertyDataItem.getLongitude()) &&
                    !Validator.isEmpty(latitude) &&
                    !Validator.isEmpty(longitude)) {
                // All four coordinates must be non-empty. An empty result from getDistance leaves
                // tvLocation empty.
                String distance=Util.getDistance(latitude,longitude,propertyDataItem.getLatitude(),propertyDataItem.getLongitude());
                if(!TextUtils.isEmpty(distance)) {
                    myViewHolder.binding.tvLocation.setText(distance);
                }
            }

            // Listeners are set again on every bind, so a recycled row always acts on the item it
            // now shows, captured here as propertyDataItem.
            myViewHolder.binding.flContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mActivity, PropertyDetailActivity.class);
                    // The id goes out as a String extra, with the property name alongside it.
                    intent.putExtra("id", String.valueOf(propertyDataItem.getId()));
                    intent.putExtra("name", propertyDataItem.getPropertyName());
                    mActivity.startActivity(intent);
                }
            });

            myViewHolder.binding.ivLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A row without an adapter position, for instance one being removed, ignores
                    // the click, since the index calls below would be invalid.
                    if(myViewHolder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    // Optimistic update: the flag flips and the row redraws before the request is
                    // sent, and undo flips it back on failure. The live adapter position is used,
                    // not the bound position, so a list that shifted since binding still gets the
                    // right index. Example: isLike y becomes n, the row shows ic_unlike, and
                    // removeFavorite is sent.
                    if(propertyDataItem.getIsLike().equalsIgnoreCase("y")) {
                        propertyDataItem.setIsLike("n");
                        propertyList.set(myViewHolder.getAdapterPosition(), propertyDataItem);
                        // The item is passed as a payload, but onBindViewHolder with payloads is
                        // not overridden, so RecyclerView's default runs the full bind above.
                        notifyItemChanged(myViewHolder.getAdapterPosition(), propertyDataItem);
                        removeFavorite(myViewHolder.getAdapterPosition(),propertyDataItem);
                    }else{
                        propertyDataItem.setIsLike("y");
                        propertyList.set(myViewHolder.getAdapterPosition(), propertyDataItem);
                        notifyItemChanged(myViewHolder.getAdapterPosition(), propertyDataItem);
                        addToFavorite(myViewHolder.getAdapterPosition(),propertyDataItem);
                    }
                }
            });

        }
    }

    /**
     * Keeps the row binding so onBindViewHolder reaches each view without lookups.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        private RowAccommodationBinding binding;

        private MyViewHolder(RowAccommodationBinding binding){
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    private class LoaderViewHolder extends RecyclerView.ViewHolder {
        FooterLoaderBinding footerLoaderBinding;

        private LoaderViewHolder(FooterLoaderBinding footerLoaderBinding) {
            super(footerLoaderBinding.getRoot());
            this.footerLoaderBinding = footerLoaderBinding;
        }
    }

    /**
     * Only stores the flag; the progress bar changes when the footer row is next bound.
     */
    public void showLoading(boolean status) {
        showLoader = status;
    }

    @Override
    public int getItemViewType(int position) {
        // the position after the last item holds the loading footer
        if (position == propertyList.size()) {
            return VIEW_TYPE_LOADER;
        } else {
            return super.getItemViewType(position);
        }
    }

    @Override
    public int getItemCount() {
        // The count includes the footer: null gives 0 rows, an empty list gives 1 row that is only
        // the footer at index 0, and 3 items give 4 rows with the footer at index 3, matching
        // getItemViewType.
        if(propertyList == null){
            return 0;
        }else if(propertyList.size() == 0) {
            return 1;
        }else {
            return propertyList.size() +1;
        }
    }

    @Override
    public long getItemId(int position) {
        // RecyclerView reads this only when stable ids are enabled; the id follows the position,
        // not the item.
        return position;
    }

    /**
     * Sends the user and property ids to add a favorite. The position and item are captured so the
     * callback can revert exactly this row.
     */
    private void addToFavorite(final int position, final PropertyDataItem propertyDataItem) {
        LinkedHashMap<String, String> linkedHashMap= new LinkedHashMap<>();
        // user_id comes from an int preference turned into a string by concatenation.
        linkedHashMap.put("user_id","" +PrefsUtil.with(mContext).readInt("userid"));
        linkedHashMap.put("property_id",""+propertyDataItem.getId());

        new ApiCall(mContext, null, "https://api.example/app_web/ws/v1.0/property.addPropertyToFavorite",linkedHashMap, CommonModel.class, false, new ApiCall.OnResultListener() {
            @Override
            public void onResult(boolean status, Object obj) {

                // The status argument is ignored, and the parsed CommonModel decides. A false
                // status reverts and shows the server message; any exception, such as a null
                // result or one of another type, reverts without a message.
                try {
                    CommonModel commonModel = (CommonModel) obj;
                    if (commonModel.isStatus()) {

                        ToastMaster.showToastShort(mContext, commonModel.getMessage());

                    } else {
                        undo(position,propertyDataItem);
                        ToastMaster.showToastShort(mContext, commonModel.getMessage());
                    }

                } catch (Exception e) {
                    undo(position,propertyDataItem);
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
    private void removeFavorite(final int position, final PropertyDataItem propertyDataItem) {
        LinkedHashMap<String, String> linkedHashMap= new LinkedHashMap<>();
        linkedHashMap.put("user_id","" +PrefsUtil.with(mContext).readInt("userid"));
        linkedHashMap.put("property_id",""+propertyDataItem.getId());

        new ApiCall(mContext, null, "https://api.example/app_web/ws/v1.0/property.removePropertyFromFavorite",linkedHashMap, CommonModel.class, false, new ApiCall.OnResultListener() {
            @Override
            public void onResult(boolean status, Object obj) {
                try {
                    CommonModel commonModel = (CommonModel) obj;
                    if (commonModel.isStatus()) {

                        ToastMaster.showToastShort(mContext, commonModel.getMessage());
                    } else {
                        undo(position,propertyDataItem);
                        ToastMaster.showToastShort(mContext, commonModel.getMessage());
                    }

                } catch (Exception e) {
                    undo(position,propertyDataItem);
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
     * Reverts an optimistic toggle by flipping the flag again rather than restoring a saved value,
     * so it must run once per failed request. The item is the same object stored in the list, so
     * the row at the captured position redraws with its earlier heart.
     */
    private void undo(int position, PropertyDataItem propertyDataItem) {

        if(propertyDataItem.getIsLike().equalsIgnoreCase("y")){
            propertyDataItem.setIsLike("n");
        }else{
            propertyDataItem.setIsLike("y");
        }
        notifyItemChanged(position,propertyDataItem);
    }
}
