package com.app.wantlist.adapter;

import android.content.Context;

import com.app.wantlist.model.ImageDataItem;

import java.util.List;

/**
 * One page per banner image of the home screen, as the detail screens show their images.
 */
public class TopProductPagerAdapter extends DetailImagePagerAdapter {

    public TopProductPagerAdapter(Context mContext, List<ImageDataItem> imageList) {
        super(mContext, imageList);
    }
}
