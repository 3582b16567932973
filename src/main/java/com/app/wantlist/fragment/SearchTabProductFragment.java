/*
 * Shows product search results in a paged vertical list and fetches them with POST from the
 * search.searchProduct endpoint. A host calls refreshList with the filter, sort order, keyword,
 * location and a result-count TextView; refreshList stores them and loads page 1, replacing the
 * list. Scrolling to the end requests the next page and appends it. A local broadcast with action
 * "product" and message "refresh" reloads page 1 with the stored criteria. The page, isLast and
 * isLoading fields are shared by the scroll listener and both response handlers, and together they
 * decide when another page may be requested.
 */
package com.app.wantlist.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.wantlist.R;
import com.app.wantlist.adapter.SearchProductAdapter;
import com.app.wantlist.databinding.FragmentSearchTabProductBinding;
import com.app.wantlist.helper.SnackBarMaster;
import com.app.wantlist.helper.Validator;
import com.app.wantlist.helper.VerticalSpaceItemDecoration;
import com.app.wantlist.model.CommonModel;
import com.app.wantlist.model.FilterProductModel;
import com.app.wantlist.model.ProductDataItem;
import com.app.wantlist.model.ProductModel;
import com.app.wantlist.network.ApiCall;
import com.app.wantlist.util.PrefsUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SearchTabProductFragment extends Fragment {
	private Context mContext;
	private FragmentSearchTabProductBinding binding;
	private SearchProductAdapter adapter;
	private List<ProductDataItem> list;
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
	private String appType = "free";
	private String flavor = "";
	private FilterProductModel filterProductModel;
	private String keyword = "", sortBy = "", latitude = "", longitude = "";
	private TextView tvResult;
	private BroadcastReceiver mMessageReceiver;

	public static SearchTabProductFragment getInstance() {
		return new SearchTabProductFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		binding = DataBindingUtil.inflate(inflater, R.layout.fragment_search_tab_product, container, false);
		flavor = "wantListCustomer";
		// flavor is set just above to a value equal to "wantlistcustomer" ignoring case, so
		// appType becomes "paid" and is sent as app_type.
		if (flavor.equalsIgnoreCase("wantlistcustomer")) {
			appType = "paid";
		} else {
			appType = "free";
		}
		init();
		initBroadcast();
		return binding.getRoot();
	}

	/**
	 * Registers on the context captured in init, so init must run first; onDestroyView unregisters
	 * this receiver, and a new one is registered each time the view is created.
	 */
	private void initBroadcast() {
		mMessageReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String message = intent.getStringExtra("message");
				// A missing or empty message is ignored, and only the exact, case-sensitive text
				// "refresh" reloads page 1. refreshList must have run once before this, because
				// the reload reads the stored filterProductModel and tvResult.
				if (!Validator.isEmpty(message)) {
					if (message.equals("refresh")) {
						getSearchProducts(true, false);
					}
				}
			}
		};
		LocalBroadcastManager.getInstance(mContext).registerReceiver(mMessageReceiver,
				new IntentFilter("product"));
	}

	private void init() {
		mContext = binding.getRoot().getContext();
		// The dimension is returned in pixels as a float and is truncated to an int for the
		// decoration.
		VERTICAL_ITEM_SPACE = getResources().getDimension(R.dimen.vertical_space);
		list = new ArrayList<>();

		// The adapter shares this list instance, so changing the list and then calling
		// notifyDataSetChanged updates the view.
		adapter = new SearchProductAdapter(mContext, list);
		RecyclerView.ItemDecoration itemDecoration = new VerticalSpaceItemDecoration((int) VERTICAL_ITEM_SPACE);
		binding.rvProduct.addItemDecoration(itemDecoration);

		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL,
				false);
		binding.rvProduct.setLayoutManager(linearLayoutManager);
		binding.rvProduct.setItemAnimator(new DefaultItemAnimator());
		binding.rvProduct.setAdapter(adapter);
		binding.rvProduct.addOnScrollListener(new RecyclerView.OnScrollListener() {
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				// Only downward movement checks for the end of the list, so upward scrolls and
				// calls with dy of 0 never request a page.
				if (dy > 0) //check for scroll down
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
								getSearchProducts(false, true);
							}
						}
					}
				}
			}
		});
	}

	/**
	 * Stores every search criterion so later pages and broadcast refreshes reuse it, then starts a
	 * clearing load; tvResult receives the count as "(n)" after each successful response.
	 */
	public void refreshList(FilterProductModel filterProductModel, String sortBy, String keyword, String latitude
			, String longitude, TextView tvResult) {
		this.filterProductModel = filterProductModel;
		this.sortBy = sortBy;
		this.keyword = keyword;
		this.latitude = latitude;
		this.longitude = longitude;
		this.tvResult = tvResult;
		getSearchProducts(true, false);
	}

	private void getSearchProducts(boolean clearFlag, boolean isOnLoadMore) {
		// A clearing load restarts at page 1 and empties the shared list. It also shows the list
		// again, in case an earlier failure hid it behind the no-data text.
		if (clearFlag) {
			page = 1;
			isLast = false;
			isLoading = false;
			list.clear();
			adapter.notifyDataSetChanged();
			binding.rvProduct.setVisibility(View.VISIBLE);
			binding.tvNoData.setVisibility(View.GONE);
		}

		LinkedHashMap<String, String> params = new LinkedHashMap<>();
		// user_id is the int stored in preferences under "userid", converted to text.
		params.put("user_id", "" + PrefsUtil.with(mContext).readInt("userid"));
		params.put("page", "" + page);
		params.put("limit", "" + limit);

		// Optional filters are sent only when set: ids and price when above 0, and strings when
		// not empty. search_keyword, however, is always sent, even when it is empty.
		if (filterProductModel.getCategoryId() > 0)
			params.put("category_id", "" + filterProductModel.getCategoryId());
		if (filterProductModel.getSubCategoryId() > 0)
			params.put("subcategory_id", "" + filterProductModel.getSubCategoryId());
		if (!(filterProductModel.getAvailable()).equals(""))
			params.put("available", filterProductModel.getAvailable());
		if (filterProductModel.getPrice() > 0)
			params.put("price_range", "" + filterProductModel.getPrice());
		if (!sortBy.equals(""))
			params.put("sort_by", sortBy);

		params.put("search_keyword", keyword);
		if (!latitude.equals(""))
			params.put("latitude", latitude);
		if (!longitude.equals(""))
			params.put("longitude", longitude);

		params.put("app_type", appType);
		params.put("user_type", PrefsUtil.with(mContext).readString("user_type"));

		// Dynamic answers are sent only when the field id list is non-empty, each under a
		// bracketed key; for example, answer "5" -> "Red" becomes dynamic_data[5]=Red.
		if (filterProductModel.getFieldIdList() != null && filterProductModel.getFieldIdList().size() > 0) {
			for (Map.Entry<String, String> entry : filterProductModel.getAnswerList().entrySet()) {
				params.put("dynamic_data[" + entry.getKey() + "]", filterProductModel.getAnswerList().get(entry.getKey()));
			}
		}

		if (isOnLoadMore) { //load more
			// Posting defers the footer change until after the current scroll callback, because
			// RecyclerView rejects data change notifications while it is scrolling or computing a
			// layout.
			binding.rvProduct.post(new Runnable() {
				@Override
				public void run() {
					adapter.showLoading(true);
					adapter.notifyDataSetChanged();
				}
			});

			new ApiCall(mContext, binding.coordinatorlayout,
					"https://shop.example/app_web/ws/v1.0/search.searchProduct", params,
					ProductModel.class, false, new ApiCall.OnResultListener() {
				@Override
				public void onResult(boolean status, Object obj) {
					try {
						if (status) {
							ProductModel productModel = (ProductModel) obj;
							if (productModel.isStatus()) {
								// Example: with lastPage 3, the response for page 3 marks the list
								// complete, so further scrolling requests nothing.
								if (productModel.getLastPage() <= page)
									isLast = true;

								adapter.showLoading(false);
								isLoading = false;
								// Load-more appends to the rows already shown, so the displayed
								// count is the total loaded so far, not the server's total.
								list.addAll(productModel.getProductDataItemList());
								adapter.notifyDataSetChanged();
								tvResult.setText("(" + list.size() + ")");
							}
						} else {
							// On a failed load-more the list stops paging and keeps its rows. The
							// footer is hidden and the server message appears in a snackbar.
							isLast = true;
							isLoading = false;
							adapter.showLoading(false);
							adapter.notifyDataSetChanged();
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
					"https://shop.example/app_web/ws/v1.0/search.searchProduct", params,
					ProductModel.class, false, binding.layoutProgress.llProgress, new ApiCall.OnResultListener() {
				@Override
				public void onResult(boolean status, Object obj) {
					try {
						if (status) {
							ProductModel productModel = (ProductModel) obj;
							if (productModel.isStatus()) {
								if (productModel.getLastPage() <= page)
									isLast = true;
								// The list is cleared again before adding, so this response
								// replaces any rows present instead of appending to them.
								list.clear();
								list.addAll(productModel.getProductDataItemList());
								adapter.notifyDataSetChanged();
								tvResult.setText("(" + list.size() + ")");
							}
						} else {
							// A failed first page hides the list and shows the server message in
							// its place, with the count set to "(0)".
							CommonModel commonModel = (CommonModel) obj;
							binding.rvProduct.setVisibility(View.GONE);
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

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The null check covers a view destroyed before initBroadcast ran; unregistering uses the
		// same context the receiver was registered on.
		if (mMessageReceiver != null) {
			LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mMessageReceiver);
		}
	}
}
