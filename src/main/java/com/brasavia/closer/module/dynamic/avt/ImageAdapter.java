/*
 * Binds picture urls to gallery cells. getView reuses a recycled ImageView, or makes a new one
 * sized to fill the gallery, and then has XBitmapUtil load the url into it. The helper only
 * supplies the Context for new cells.
 */
package com.brasavia.closer.module.dynamic.avt;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.brasavia.closer.utils.XBitmapUtil;

import java.util.List;

/**
 * Pictures of one moments post in its gallery, one full-size cell per picture url. A null list
 * shows nothing.
 */
public class ImageAdapter extends BaseAdapter {

    private List<String> mImageItems;
    private LayoutGalleryHelper mGalleryHelper;

    public ImageAdapter(List<String> imageItems, LayoutGalleryHelper galleryHelper) {
        mImageItems = imageItems;
        mGalleryHelper = galleryHelper;
    }

    @Override
    public int getCount() {
        // getItem still fails for any position once the list is null. The gallery asks only for
        // positions below this count.
        return mImageItems == null ? 0 : mImageItems.size();
    }

    @Override
    public String getItem(int position) {
        return mImageItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast holds because every recycled view passed back here was made by this method as
        // an ImageView.
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new ImageView(mGalleryHelper.getContext());
            // CENTER_CROP fills the whole cell and cuts off what overflows, so pictures of any
            // shape cover it without bars.
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Called for new and recycled cells alike, so a reused cell is pointed at its new url
        // instead of keeping the old picture.
        XBitmapUtil.diaPlay(imageView, getItem(position), null);
        return imageView;
    }
}
