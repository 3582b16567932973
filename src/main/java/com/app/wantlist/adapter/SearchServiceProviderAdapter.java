/*
 * RecyclerView adapter that lists service providers from a search, with one extra footer row
 * holding a progress bar after the last provider. Each provider row shows name, an availability
 * dot, price, rating, distance from the user's saved location and a profile image. Tapping the row
 * opens that provider's profile screen. The like icon flips the favorite flag at once, rebinds the
 * row and then posts to a favorite endpoint; a failed response or an exception calls undo, which
 * flips the flag back. The context passed in must be an Activity.
 */
package com.app.wantlist.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.app.wantlist.R;
import com.app.wantlist.activity.OtherProfileActivity;
import com.app.wantlist.databinding.FooterLoaderBinding;
import com.app.wantlist.databinding.RowServiceProviderBinding;
import com.app.wantlist.helper.ToastMaster;
import com.app.wantlist.helper.Validator;
import com.app.wantlist.model.CommonModel;
import com.app.wantlist.model.ServiceProviderDataItem;
import com.app.wantlist.network.ApiCall;
import com.app.wantlist.util.PrefsUtil;
import com.app.wantlist.util.Util;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.LinkedHashMap;
import java.util.List;

public class SearchServiceProviderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Provider rows use the default type from super.getItemViewType, which is 0, so 2 never
     * collides with them.
     */
    public static final int VIEW_TYPE_LOADER = 2;
    /**
     * Read only when the footer row is bound; changing it alone does not redraw the footer.
     */
    private boolean showLoader = false;
    private List<ServiceProviderDataItem> serviceProviderList;
    private Context mContext;
    private Activity mActivity;
    /**
     * The user's coordinates are read from preferences once, in the constructor, so a location
     * saved later is not used by this adapter instance.
     */
    private String latitude = "", longitude = "",flavor="";

    public SearchServiceProviderAdapter(Context context, List<ServiceProviderDataItem> serviceProviderList) {
        this.mContext = context;
        // The cast throws ClassCastException for a non-Activity context; the Activity is used to
        // tie Glide image loads to its lifecycle.
        this.mActivity = (Activity) context;
        this.serviceProviderList = serviceProviderList;
        latitude = PrefsUtil.with(context).readString("latitude");
        longitude = PrefsUtil.with(context).readString("longitude");
        flavor = "wantListCustomer";
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        if (viewType == VIEW_TYPE_LOADER) {
            FooterLoaderBinding footerLoaderBinding = DataBindingUtil.inflate(layoutInflater, R.layout.footer_loader, parent, false);
            return new LoaderViewHolder(footerLoaderBinding);
        } else {
            RowServiceProviderBinding rowServiceProviderBinding = DataBindingUtil.inflate(layoutInflater, R.layout.row_service_provider, parent, false);
            return new MyViewHolder(rowServiceProviderBinding);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof LoaderViewHolder) {
            LoaderViewHolder loaderViewHolder = (LoaderViewHolder) holder;
            if (showLoader) {
                loaderViewHolder.footerLoaderBinding.pbFooter.setVisibility(View.VISIBLE);
            } else {
                loaderViewHolder.footerLoaderBinding.pbFooter.setVisibility(View.GONE);
            }
        } else if (holder instanceof MyViewHolder) {

            final MyViewHolder myViewHolder = (MyViewHolder) holder;

            // Only provider rows reach here, so position is below the list size; the footer sits
            // at index size.
            final ServiceProviderDataItem serviceProviderDataItem = serviceProviderList.get(position);

            myViewHolder.binding.tvProviderName.setText(serviceProviderDataItem.getNickName());

            // Only an isAvailable of "y", in any case, gets the green dot; empty or any other
            // value gets gray.
            if (!Validator.isEmpty(serviceProviderDataItem.getIsAvailable()) && serviceProviderDataItem.getIsAvailable().equalsIgnoreCase("y")) {
                myViewHolder.binding.tvProviderName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.dot_green, 0);
            } else {
                myViewHolder.binding.tvProviderName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.dot_gray, 0);
            }

            // Recycled views keep the previous row's text, so the empty case must clear the price
            // explicitly.
            if (!Validator.isEmpty(serviceProviderDataItem.getFixPrice())) {
                myViewHolder.binding.tvPrice.setText(serviceProviderDataItem.getFixPrice());
            } else {
                myViewHolder.binding.tvPrice.setText("");
            }


            // flavor is fixed in the constructor and matches here regardless of case, so
            // visibility depends on the saved user_type: only "buyer" sees the like icon.
            if (flavor.equalsIgnoreCase("wantlistcustomer")) {
                if (!Validator.isEmpty(PrefsUtil.with(mContext).readString("user_type")) && PrefsUtil.with(mContext).readString("user_type").equalsIgnoreCase("buyer")) {
                    myViewHolder.binding.ivLike.setVisibility(View.VISIBLE);
                } else {
                    myViewHolder.binding.ivLike.setVisibility(View.GONE);
                }
            } else {
                myViewHolder.binding.ivLike.setVisibility(View.GONE);
            }


            if (serviceProviderDataItem.getIsFav().equalsIgnoreCase("y")) {
                myViewHolder.binding.ivLike.setImageResource(R.drawable.ic_like);
            } else {
                myViewHolder.binding.ivLike.setImageResource(R.drawable.ic_unlike);
            }
            // "n/a" and empty both show "(0)" with no stars; any other value, e.g. "4.5", shows
            // "(4.5)" and is parsed as a float for 4.5 stars.
            if (!Validator.isEmpty(serviceProviderDataItem.getAverageRating())) {
                if (!serviceProviderDataItem.getAverageRating().equalsIgnoreCase("n/a")) {
                    myViewHolder.binding.tvRating.setText("(" + serviceProviderDataItem.getAverageRating() + ")");
                    myViewHolder.binding.rbRating.setRating(Float.parseFloat(serviceProviderDataItem.getAverageRating()));
                } else {
                    myViewHolder.binding.tvRating.setText("(0)");
                    myViewHolder.binding.rbRating.setRating(0);
                }
            } else {
                myViewHolder.binding.tvRating.setText("(0)");
                myViewHolder.binding.rbRating.setRating(0);
            }


            // Distance is only computed when both the provider's and the user's coordinates are
            // present; otherwise the row shows none.
            myViewHolder.binding.tvLocation.setText("");
            if (!Validator.isEmpty(serviceProviderDataItem.getLatitude()) &&
                    !Validator.isEmpty(serviceProviderDataItem.getLongitude()) &&
                    !Validator.isEmpty(latitude) &&
                    !Validator.isEmpty(longitude)) {
                // A result from Util.getDistance is shown only when non-empty; otherwise the
                // cleared text above stays.
                String distance = Util.getDistance(latitude, longitude, serviceProviderDataItem.getLatitude(), serviceProviderDataItem.getLongitude());
                if (!TextUtils.isEmpty(distance))
                    myViewHolder.binding.tvLocation.setText(distance);
            }

            if (!Validator.isEmpty(serviceProviderDataItem.getProviderImage())) {
                Glide.with(mActivity).load(serviceProviderDataItem.getProviderImage())
                        .apply(new RequestOptions().placeholder(R.color.colorImagePlaceHolder))
                        .into(myViewHolder.binding.ivProfile);
            } else {
                // Clearing cancels any pending Glide load for this recycled view, so an image
                // requested for an earlier row cannot arrive after the fallback icon is set.
                Glide.with(mActivity).clear(myViewHolder.binding.ivProfile);
                myViewHolder.binding.ivProfile.setImageResource(R.drawable.ic_no_user_img);
            }

            // The listener captures this bind's item, and the click reads the holder's current
            // adapter position, returning early if the row is no longer in the adapter.
            myViewHolder.binding.ivLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //Favorite/unfavorite
                    if (myViewHolder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    // The flag is flipped and the row redrawn before the request is sent, so the
                    // icon changes at once; the same position is handed to the request so its
                    // failure path can revert that row.
                    if (serviceProviderDataItem.getIsFav().equalsIgnoreCase("y")) {
                        serviceProviderDataItem.setIsFav("n");
                        serviceProviderList.set(myViewHolder.getAdapterPosition(), serviceProviderDataItem);
                        notifyItemChanged(myViewHolder.getAdapterPosition(), serviceProviderDataItem);
                        removeFavorite(myViewHolder.getAdapterPosition(), serviceProviderDataItem);
                    } else {
                        serviceProviderDataItem.setIsFav("y");
                        serviceProviderList.set(myViewHolder.getAdapterPosition(), serviceProviderDataItem);
                        notifyItemChanged(myViewHolder.getAdapterPosition(), serviceProviderDataItem);
                        addToFavorite(myViewHolder.getAdapterPosition(), serviceProviderDataItem);
                    }
                }
            });

            // Both extras are built by string concatenation, so a null id or name would be passed
            // as the text "null".
            myViewHolder.binding.flContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(mContext, OtherProfileActivity.class);
                    i.putExtra("user_id", "" + serviceProviderDataItem.getProvider_id());
                    i.putExtra("user_name", "" + serviceProviderDataItem.getProviderName());

                    mContext.startActivity(i);
                }
            });

        }

    }

    /**
     * No notify call is made here; the footer only shows or hides the next time it is bound.
     */
    public void showLoading(boolean status) {
        showLoader = status;
    }

    /**
     * A null list gives no rows at all, an empty list gives only the footer, and a list of 3 gives
     * 4 rows with the footer at index 3.
     */
    @Override
    public int getItemCount() {
        // One extra row for the footer loader
        if (serviceProviderList == null) {
            return 0;
        } else if (serviceProviderList.size() == 0) {
            return 1;
        } else {
            return serviceProviderList.size() + 1;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 providers, positions 0 to 2 are provider rows and position 3 is the loader;
        // getItemCount returns 0 for a null list, so this is not reached in that case.
        if (position == serviceProviderList.size()) {
            return VIEW_TYPE_LOADER;
        }
        return super.getItemViewType(position);
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {

        private RowServiceProviderBinding binding;

        /**
         * The row's root view becomes the item view, and the binding is kept so each bind can
         * reach the row's views directly.
         */
        private MyViewHolder(RowServiceProviderBinding rowServiceProviderBinding) {
            super(rowServiceProviderBinding.getRoot());
            binding = rowServiceProviderBinding;
        }
    }

    private class LoaderViewHolder extends RecyclerView.ViewHolder {
        FooterLoaderBinding footerLoaderBinding;

        /**
         * The footer binding is kept so each bind can show or hide its progress bar.
         */
        private LoaderViewHolder(FooterLoaderBinding footerLoaderBinding) {
            super(footerLoaderBinding.getRoot());
            this.footerLoaderBinding = footerLoaderBinding;
        }
    }

    /**
     * Sends user_id, read from the int preference "userid", and provider_id as a POST; the
     * LinkedHashMap keeps that order. The outcome is decided from the response body: status true
     * shows its message, status false reverts the flag and shows the message, and an exception
     * such as a failed cast reverts without a message.
     */
    private void addToFavorite(final int position, final ServiceProviderDataItem serviceProviderDataItem) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("user_id", "" + PrefsUtil.with(mContext).readInt("userid"));
        params.put("provider_id", "" + serviceProviderDataItem.getProvider_id());

        new ApiCall(mContext, null, "https://api.example/web/ws/v1.0/provider.addProviderToFavorite", params, CommonModel.class, false, new ApiCall.OnResultListener() {
            @Override
            public void onResult(boolean isSuccess, Object result) {
                try {
                    CommonModel commonModel = (CommonModel) result;
                    if (commonModel.isStatus()) {
                        ToastMaster.showToastShort(mContext, commonModel.getMessage());
                    } else {
                        undo(position, serviceProviderDataItem);
                        ToastMaster.showToastShort(mContext, commonModel.getMessage());
                    }
                } catch (Exception e) {
                    undo(position, serviceProviderDataItem);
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
     * Same request and result handling as addToFavorite, against the remove endpoint; it is called
     * after the flag has already been set to "n".
     */
    private void removeFavorite(final int position, final ServiceProviderDataItem serviceProviderDataItem) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("user_id", "" + PrefsUtil.with(mContext).readInt("userid"));
        params.put("provider_id", "" + serviceProviderDataItem.getProvider_id());

        new ApiCall(mContext, null, "https://api.example/web/ws/v1.0/provider.removeProviderFromFavorite", params, CommonModel.class, false, new ApiCall.OnResultListener() {
            @Override
            public void onResult(boolean isSuccess, Object result) {
                try {
                    CommonModel commonModel = (CommonModel) result;
                    if (commonModel.isStatus()) {
                        ToastMaster.showToastShort(mContext, commonModel.getMessage());
                    } else {
                        undo(position, serviceProviderDataItem);
                        ToastMaster.showToastShort(mContext, commonModel.getMessage());
                    }
                } catch (Exception e) {
                    undo(position, serviceProviderDataItem);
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
     * Flips whatever the flag currently is, which after a click is the new value, so it restores
     * the pre-click state: "n" becomes "y" on click, the server returns status false, and undo
     * sets it back to "n".
     */
    private void undo(int position, ServiceProviderDataItem serviceProviderDataItem) {
        if (serviceProviderDataItem.getIsFav().equalsIgnoreCase("y")) {
            serviceProviderDataItem.setIsFav("n");
        } else {
            serviceProviderDataItem.setIsFav("y");
        }
        // The item is passed as a payload, but only the two-argument onBindViewHolder is
        // overridden, so the whole row is rebound, including its like icon.
        notifyItemChanged(position, serviceProviderDataItem);
    }
}
