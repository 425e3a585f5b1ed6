/*
 * Builds each wheel row as a single bold, centred TextView. getItem checks the index, reuses the
 * cached view when it is a TextView or makes a new padded one, restyles it through
 * configureTextView, and sets getItemText's text. Subclasses change the text by overriding
 * getItemText, which getItem calls, and the style by overriding configureTextView.
 */
package com.brasavia.closer.timer.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Wheel adapter over the integers from a minimum to a maximum value, both included. Item
 * {@code index} shows {@code min + index} in decimal.
 */
public class NumericWheelAdapter implements WheelViewAdapter {

    /** Text colour of the items */
    private static final int DEFAULT_TEXT_COLOR = 0xFF101010;
    /** Text size of the items in sp */
    private static final int DEFAULT_TEXT_SIZE = 18;
    /** Padding above and below each item, in dp */
    private static final int ITEM_PADDING_DIP = 8;

    /**
     * Needed to create views and to convert dp; subclasses can read it too.
     */
    protected final Context context;
    private final int minValue;
    private final int maxValue;
    /**
     * Read on every bind, so a change reaches each row as it is rebound.
     */
    private int textSize = DEFAULT_TEXT_SIZE;

    public NumericWheelAdapter(Context context, int minValue, int maxValue) {
        this.context = context;
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    /**
     * Sets the item text size in sp.
     */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    @Override
    public int getItemsCount() {
        // Both ends count: 0 to 23 gives 24 items, and 5 to 5 gives 1.
        return maxValue - minValue + 1;
    }

    public CharSequence getItemText(int index) {
        if (index >= 0 && index < getItemsCount()) {
            // The index is an offset from the minimum: in a 1-to-12 range, index 0 gives "1" and
            // index 11 gives "12".
            return Integer.toString(minValue + index);
        }
        return null;
    }

    /**
     * Styles an item; subclasses may change the style after calling this.
     */
    protected void configureTextView(TextView view) {
        view.setTextColor(DEFAULT_TEXT_COLOR);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        view.setLines(1);
        view.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
    }

    @Override
    public View getItem(int index, View cachedView, ViewGroup parent) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        TextView view = getTextView(cachedView);
        // Every bind restyles, so a recycled view gets the current text size whatever it had
        // before.
        configureTextView(view);
        CharSequence text = getItemText(index);
        // If a subclass returns null for an index in range, the row is blank.
        view.setText(text == null ? "" : text);
        return view;
    }

    @Override
    public View getEmptyItem(View cachedView, ViewGroup parent) {
        // Blank row for places with no item, styled the same way so it has the same height.
        TextView view = getTextView(cachedView);
        configureTextView(view);
        view.setText("");
        return view;
    }

    private TextView getTextView(View cachedView) {
        // A cached view of another type is not reused; a new TextView is made instead.
        if (cachedView instanceof TextView) {
            return (TextView) cachedView;
        }
        TextView view = new TextView(context);
        // The 8 dp top and bottom padding sets the row height, which WheelView measures from item
        // 0.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                ITEM_PADDING_DIP, context.getResources().getDisplayMetrics());
        view.setPadding(0, padding, 0, padding);
        return view;
    }

    /**
     * The range is fixed, so observers are never notified and need not be kept.
     */
    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
    }
}
