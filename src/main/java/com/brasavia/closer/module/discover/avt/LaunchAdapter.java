/*
 * Hands a ready-made list of cell views to a grid. The count, the item and the view for each
 * position all come straight from that list, and the item id is simply the position.
 */
package com.brasavia.closer.module.discover.avt;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Photo grid of LaunchDynamicAvt. The activity builds each cell view itself (the pictures, then
 * the camera tile last) and keeps them in the list, so a cell is shown as it is.
 */
public class LaunchAdapter extends BaseAdapter {

    private List<View> mImageList;

    public LaunchAdapter(Context context, List<View> imageList) {
        mImageList = imageList;
    }

    @Override
    public int getCount() {
        // A null list gives an empty grid instead of a NullPointerException. getItem and getView
        // still assume a position below this count.
        return mImageList == null ? 0 : mImageList.size();
    }

    @Override
    public View getItem(int position) {
        return mImageList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * convertView is not reused: every cell is its own view, and onItemClick looks a picture's
     * file up by that view.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getItem(position);
    }
}
