/*
 * Passes the list to CommentListAdapter with isGuest set to true, so AnoCommentAvt's rows inflate
 * and bind exactly as the parent's do.
 */
package com.brasavia.closer.module.me.activity;

import android.content.Context;

import com.brasavia.closer.module.me.AnoComEntity;
import com.brasavia.closer.views.BitmapCache;

import java.util.List;

/**
 * AnoCommentAvt's comments on the selected friend: the rows of CommentListAdapter. Comments
 * carry no picture, so the BitmapCache is not kept.
 */
public class AnoCommentComAdapter extends CommentListAdapter {

    public AnoCommentComAdapter(Context context, List<AnoComEntity> commentList, BitmapCache bitmapCache) {
        super(context, commentList, true);
    }
}
