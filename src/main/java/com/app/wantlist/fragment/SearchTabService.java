/*
 * Shows service search results in a paged vertical list and fetches them with POST from the
 * search.searchService endpoint. The host calls refreshList with a service filter, keyword,
 * location, sort order and a result-count TextView; refreshList copies the keyword into the filter
 * and loads page 1, replacing the list. Scrolling to the end requests the next page and appends
 * it. The page, isLast and isLoading fields are shared by the scroll listener and both response
 * handlers to decide when another page may be requested. refreshList must run before any request,
 * because getService reads the filter and the TextView it stores.
 */
package com.app.wantlist.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.wantlist.R;
import com.app.wantlist.adapter.ViewAllServiceAdapter;
import com.app.wantlist.databinding.FragmentSearchTabServiceBinding;
import com.app.wantlist.helper.SnackBarMaster;
import com.app.wantlist.helper.VerticalSpaceItemDecoration;
import com.app.wantlist.model.CommonModel;
import com.app.wantlist.model.FilterServiceModel;
import com.app.wantlist.model.ServiceDataItem;
import com.app.wantlist.model.ServiceModel;
import com.app.wantlist.network.ApiCall;
import com.app.wantlist.util.PrefsUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class SearchTabService extends Fragment {
	private Context mContext;
	private FragmentSearchTabServiceBinding binding;
	private List<ServiceDataItem> serviceList;
	private float VERTICAL_ITEM_SPACE;
	/**
	 * Filled on each downward scroll from the layout manager and read only by the end-of-list
	 * check there.
	 */
	private int pastVisibleItems, visibleItemCount, totalItemCount;
	/**
	 * page is the 1-based page to request next and is reset to 1 by every clearing load; limit is
	 * the page size sent with each request.
	 */
	private int page = 1, limit = 10;
	/**
	 * isLast becomes true once the server's last page has arrived or a load-more request fails;
	 * isLoading blocks new load-more triggers until a response clears it.
	 */
	private boolean isLast = false;
	private boolean isLoading = false;
	private ViewAllServiceAdapter viewAllServiceAdapter;
	private FilterServiceModel filterServiceModel;
	private String keyword = "", latitude = "", longitude = "", sortByService = "";
	private String appType = "free";
	private String flavor = "";
	private TextView tvResult;

	public static SearchTabService getInstance() {
		return new SearchTabService();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		binding = DataBindingUtil.inflate(inflater, R.layout.fragment_search_tab_service, container, false);
		flavor = "wantListCustomer";
		// flavor is set just above to a value equal to "wantlistcustomer" ignoring case, so
		// appType becomes "paid" and is sent as app_type.
		if (flavor.equalsIgnoreCase("wantlistcustomer")) {
			appType = "paid";
		} else {
			appType = "free";
		}
		init();
		return binding.getRoot();
	}

	private void init() {
		mContext = binding.getRoot().getContext();
		VERTICAL_ITEM_SPACE = getResources().getDimension(R.dimen.vertical_space);
		serviceList = new ArrayList<>();
		// The cast holds because serviceList was just created as an ArrayList. The adapter shares
		// that instance, so changing serviceList and then calling notifyDataSetChanged updates the
		// view.
		viewAllServiceAdapter = new ViewAllServiceAdapter(mContext, (ArrayList<ServiceDataItem>) serviceList);

		RecyclerView.ItemDecoration itemDecoration = new VerticalSpaceItemDecoration((int) VERTICAL_ITEM_SPACE);
		binding.rvService.addItemDecoration(itemDecoration);

		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
		binding.rvService.setLayoutManager(linearLayoutManager);
		// Nested scrolling is turned off, so this list does not pass its scroll movement to an
		// enclosing scrolling parent.
		binding.rvService.setNestedScrollingEnabled(false);
		binding.rvService.setHasFixedSize(false);
		binding.rvService.setItemAnimator(new DefaultItemAnimator());
		binding.rvService.setAdapter(viewAllServiceAdapter);

		binding.rvService.addOnScrollListener(new RecyclerView.OnScrollListener() {
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				// Only downward movement checks for the end of the list, so upward scrolls and
				// calls with dy of 0 never request a page.
				if (dy > 0) // for scroll down
				{
					visibleItemCount = linearLayoutManager.getChildCount();
					totalItemCount = linearLayoutManager.getItemCount();
					pastVisibleItems = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
					if (!isLoading) {
						// Example: first visible position 6 plus 4 visible rows reaches 10 total
						// items, so page goes from 1 to 2 and a load-more request starts.
						// isLoading is set even when isLast holds, so no further checks run until
						// a clearing load resets it.
						if ((visibleItemCount + pastVisibleItems) >= totalItemCount) {
							isLoading = true;
							if (!isLast) {
								page++;
								getService(false, true);
							}
						}
					}
				}
			}
		});
	}

	public void refreshList(FilterServiceModel filterServiceModel, String keyword, String latitude, String longitude,
							TextView tvResult, String sortByService) {
		this.filterServiceModel = filterServiceModel;
		this.keyword = keyword;
		this.latitude = latitude;
		this.longitude = longitude;
		this.sortByService = sortByService;
		this.tvResult = tvResult;
		// The keyword also goes into the filter, because getService reads search_keyword from the
		// filter rather than from the keyword field.
		filterServiceModel.setKeyword(keyword);
		getService(true, false);
	}

	private void getService(boolean clearFlag, boolean isOnLoadMore) {
		// A clearing load restarts at page 1 and empties the shared list. It also shows the list
		// again, in case an earlier failure hid it behind the no-data text.
		if (clearFlag) {
			page = 1;
			isLast = false;
			isLoading = false;
			serviceList.clear();
			viewAllServiceAdapter.notifyDataSetChanged();
			binding.rvService.setVisibility(View.VISIBLE);
			binding.tvNoData.setVisibility(View.GONE);
		}

		LinkedHashMap<String, String> params = new LinkedHashMap<>();
		// user_id is the int stored in preferences under "userid", converted to text.
		params.put("user_id", "" + PrefsUtil.with(mContext).readInt("userid"));
		params.put("page", "" + page);
		params.put("limit", "" + limit);

		// Each filter value is sent only when set: ids when above 0, and strings when not empty.
		// The filter's string getters must not return null, since equals is called on their
		// results.
		if (filterServiceModel.getCategoryId() > 0)
			params.put("category_id", "" + filterServiceModel.getCategoryId());

		if (filterServiceModel.getSubCategoryId() > 0)
			params.put("subcategory_id", "" + filterServiceModel.getSubCategoryId());

		if (!(filterServiceModel.getKeyword()).equals(""))
			params.put("search_keyword", filterServiceModel.getKeyword());

		if (!(filterServiceModel.getServiceType()).equals(""))
			params.put("service_type", "" + filterServiceModel.getServiceType());

		// The filter's coordinates are sent as provider_latitude and provider_longitude. These are
		// separate from the latitude and longitude passed to refreshList, and both pairs may be
		// sent together.
		if (!(filterServiceModel.getLatitude()).equals(""))
			params.put("provider_latitude", filterServiceModel.getLatitude());

		if (!(filterServiceModel.getLongitude()).equals(""))
			params.put("provider_longitude", filterServiceModel.getLongitude());

		if (!latitude.equals(""))
			params.put("latitude", latitude);
		if (!longitude.equals(""))
			params.put("longitude", longitude);
		if (!sortByService.equals(""))
			params.put("sort_by", sortByService);

		params.put("app_type", appType);
		params.put("user_type", PrefsUtil.with(mContext).readString("user_type"));

		if (isOnLoadMore) { //load more
			// Posting defers the footer change until after the current scroll callback, because
			// RecyclerView rejects data change notifications while it is scrolling or computing a
			// layout.
			binding.rvService.post(new Runnable() {
				@Override
				public void run() {
					viewAllServiceAdapter.showLoading(true);
					viewAllServiceAdapter.notifyDataSetChanged();
				}
			});

			new ApiCall(mContext, binding.coordinatorlayout,
					"https://shop.example/app_web/ws/v1.0/search.searchService", params,
					ServiceModel.class, false, new ApiCall.OnResultListener() {
				@Override
				public void onResult(boolean status, Object obj) {
					try {
						if (status) {
							ServiceModel serviceModel = (ServiceModel) obj;
							if (serviceModel.isStatus()) {
								// Example: with lastPage 3, the response for page 3 marks the list
								// complete, so further scrolling requests nothing.
								if (serviceModel.getLastPage() <= page)
									isLast = true;

								viewAllServiceAdapter.showLoading(false);
								isLoading = false;
								// Load-more appends to the rows already shown, so the displayed
								// count is the total loaded so far, not the server's total.
								serviceList.addAll(serviceModel.getServiceDataItems());
								viewAllServiceAdapter.notifyDataSetChanged();
								tvResult.setText("(" + serviceList.size() + ")");
							}
						} else {
							// On a failed load-more the list stops paging and keeps its rows. The
							// footer is hidden and the server message appears in a snackbar.
							isLast = true;
							isLoading = false;
							viewAllServiceAdapter.showLoading(false);
							viewAllServiceAdapter.notifyDataSetChanged();
							CommonModel commonModel = (CommonModel) obj;
							SnackBarMaster.showSnackBarShort(binding.coordinatorlayout, commonModel.getMessage());
						}
					} catch (Exception e) {
						// Any exception while handling, such as a response object whose type does
						// not match the cast, is printed here and the rest of the branch is
						// skipped.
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

		} else { //normal loading
			// Unlike load-more, this request passes the progress layout to ApiCall and shows no
			// adapter footer.
			new ApiCall(mContext, binding.coordinatorlayout,
					"https://shop.example/app_web/ws/v1.0/search.searchService", params,
					ServiceModel.class, false, binding.layoutProgress.llProgress, new ApiCall.OnResultListener() {
				@Override
				public void onResult(boolean status, Object obj) {
					try {
						if (status) {
							ServiceModel serviceModel = (ServiceModel) obj;
							if (serviceModel.isStatus()) {
								if (serviceModel.getLastPage() <= page)
									isLast = true;
								// The list is cleared again before adding, so this response
								// replaces any rows present instead of appending to them.
								serviceList.clear();
								serviceList.addAll(serviceModel.getServiceDataItems());
								viewAllServiceAdapter.notifyDataSetChanged();
								tvResult.setText("(" + serviceList.size() + ")");
							}
						} else {
							// A failed first page hides the list and shows the server message in
							// its place, with the count set to "(0)".
							CommonModel commonModel = (CommonModel) obj;
							binding.rvService.setVisibility(View.GONE);
							binding.tvNoData.setVisibility(View.VISIBLE);
							binding.tvNoData.setText(commonModel.getMessage());
							tvResult.setText("(0)");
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
	}
}
