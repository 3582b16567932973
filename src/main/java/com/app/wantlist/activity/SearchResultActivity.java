package com.app.wantlist.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.app.wantlist.R;
import com.app.wantlist.adapter.TabPagerAdapter;
import com.app.wantlist.fragment.SearchTabProductFragment;
import com.app.wantlist.fragment.SearchTabService;
import com.app.wantlist.model.FilterProductModel;
import com.app.wantlist.model.FilterServiceModel;
import com.app.wantlist.util.PrefsUtil;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

/**
 * Search results for the "keyword" extra in two tabs, products and services. Each tab's label
 * carries its own result count, which the tab sets as its results arrive.
 */
public class SearchResultActivity extends AppCompatActivity {

    private Context mContext;
    private String keyword = "";
    private TabLayout tabSearch;
    private ViewPager vpSearch;
    private SearchTabProductFragment searchTabProductFragment;
    private SearchTabService searchTabService;
    private TextView tvProductResult, tvServiceResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);
        mContext = this;
        tabSearch = findViewById(R.id.tab_search);
        vpSearch = findViewById(R.id.vp_search);
        if (getIntent().hasExtra("keyword")) {
            keyword = getIntent().getStringExtra("keyword");
        }
        setUpToolBar();
        initTab();
        // The tabs build their views when the pager lays out its pages, which is after onCreate,
        // and refreshList needs those views.
        vpSearch.post(new Runnable() {
            @Override
            public void run() {
                search();
            }
        });
    }

    private void setUpToolBar() {
        Toolbar toolbar = findViewById(R.id.tb_view);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(null);
        ((TextView) toolbar.findViewById(R.id.tv_title)).setText(keyword);
    }

    private void initTab() {
        ArrayList<Fragment> fragList = new ArrayList<>();
        ArrayList<String> tabTitle = new ArrayList<>();
        fragList.add(searchTabProductFragment = SearchTabProductFragment.getInstance());
        fragList.add(searchTabService = SearchTabService.getInstance());
        tabTitle.add(getString(R.string.tab_search_products));
        tabTitle.add(getString(R.string.tab_search_services));
        vpSearch.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), fragList, tabTitle));
        tabSearch.setupWithViewPager(vpSearch);
        tvProductResult = setTabView(0);
        tvServiceResult = setTabView(1);
    }

    /**
     * Gives the tab a label with a count beside its title and returns the count view.
     */
    private TextView setTabView(int position) {
        TabLayout.Tab tab = tabSearch.getTabAt(position);
        View view = getLayoutInflater().inflate(R.layout.item_search_tab, null);
        ((TextView) view.findViewById(R.id.tv_tab_title)).setText(tab.getText());
        tab.setCustomView(view);
        return view.findViewById(R.id.tv_result);
    }

    /**
     * Searches both tabs for the keyword near the stored location, with no filter and no sort.
     */
    private void search() {
        String latitude = PrefsUtil.with(mContext).readString("latitude");
        String longitude = PrefsUtil.with(mContext).readString("longitude");
        searchTabProductFragment.refreshList(new FilterProductModel(), "", keyword, latitude, longitude, tvProductResult);
        searchTabService.refreshList(new FilterServiceModel(), keyword, latitude, longitude, tvServiceResult, "");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
