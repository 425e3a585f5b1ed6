/*
 * Each item is turned into a drawable id with Resources.getIdentifier and shown in the image view
 * of row_expression. getItem still returns the name, which the emoji page's click handler reads
 * back to choose between adding an emoji and deleting.
 */
package com.brasavia.closer.module.chat.avt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.brasavia.closer.R;

import java.util.List;

/**
 * One emoji page: each item is a drawable name ("em1" .. "em184", or "delete_expression") shown
 * as its image.
 */
public class ExpressionAdapter extends ArrayAdapter<String> {

    private final LayoutInflater inflater;

    public ExpressionAdapter(Context context, int textViewResourceId, List<String> objects) {
        super(context, textViewResourceId, objects);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused; only the image is set again.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_expression, parent, false);
        }
        ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_expression);
        // The name is looked up by string on every draw; getIdentifier returns 0 for a name that
        // has no drawable.
        int resId = getContext().getResources().getIdentifier(getItem(position), "drawable",
                getContext().getPackageName());
        imageView.setImageResource(resId);
        return convertView;
    }
}
