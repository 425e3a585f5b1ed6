/*
 * A flow layout in which onMeasure and onLayout walk the visible children in the same order with
 * the same wrapping rule, so the rows counted for the size are the rows that get placed. A row
 * wraps when adding the horizontal gap and the next child would pass the width inside the padding.
 * A child wider than that width still gets a row of its own. GONE children take neither space nor
 * a gap.
 */
package com.brasavia.closer.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right, starting a new row when the next child does not fit.
 * Children in a row are set apart by the horizontal margin, rows by the vertical margin. Rows
 * are centred unless {@link #setCenterShow(boolean)} is given false.
 */
public class FixGridLayout extends ViewGroup {

	private int mMarginHorizontal = 0;
	private int mMarginVertical = 0;
	private boolean mCenterShow = true;

	public FixGridLayout(Context context) {
		super(context);
	}

	public FixGridLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FixGridLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Sets the gap between children in a row, in pixels.
	 */
	public void setMarginHorizontal(int marginHorizontal) {
		mMarginHorizontal = marginHorizontal;
		requestLayout();
	}

	/**
	 * Sets the gap between rows, in pixels.
	 */
	public void setMarginVertical(int marginVertical) {
		mMarginVertical = marginVertical;
		requestLayout();
	}

	/**
	 * Sets whether each row is centred (the default) or starts at the left.
	 */
	public void setCenterShow(boolean centerShow) {
		mCenterShow = centerShow;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		// With no width limit, every child fits in one row.
		int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();

		int rowWidth = 0;
		int rowHeight = 0;
		int usedWidth = 0;
		int totalHeight = 0;
		boolean firstRow = true;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			// The child is measured against this layout's own specs, so the gaps are not taken off
			// the room it is offered.
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			int childWidth = child.getMeasuredWidth();
			int childHeight = child.getMeasuredHeight();
			// rowWidth > 0 keeps the first child of a row from ever wrapping. With maxWidth 300,
			// children 100 wide and a gap of 10, the row reaches 100, then 210, and 320 > 300
			// sends the third child to a new row.
			if (rowWidth > 0 && rowWidth + mMarginHorizontal + childWidth > maxWidth) {
				// Row full: close it and start the next one with this child.
				totalHeight += (firstRow ? 0 : mMarginVertical) + rowHeight;
				firstRow = false;
				usedWidth = Math.max(usedWidth, rowWidth);
				rowWidth = 0;
				rowHeight = 0;
			}
			rowWidth += (rowWidth > 0 ? mMarginHorizontal : 0) + childWidth;
			rowHeight = Math.max(rowHeight, childHeight);
		}
		if (rowWidth > 0) {
			totalHeight += (firstRow ? 0 : mMarginVertical) + rowHeight;
			usedWidth = Math.max(usedWidth, rowWidth);
		}

		int width = usedWidth + getPaddingLeft() + getPaddingRight();
		int height = totalHeight + getPaddingTop() + getPaddingBottom();
		// resolveSize lets an EXACTLY spec win and caps the size at an AT_MOST spec.
		setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
				resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Wrapping here uses the final width; it gives the same rows as onMeasure when that width
		// matches the measured one.
		int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
		int y = getPaddingTop();
		int rowStart = 0;
		int rowWidth = 0;
		int rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int childWidth = child.getMeasuredWidth();
			if (rowWidth > 0 && rowWidth + mMarginHorizontal + childWidth > maxWidth) {
				layoutRow(rowStart, i, rowWidth, maxWidth, y);
				// A row is as tall as its tallest child, and every child is top-aligned within the
				// row.
				y += rowHeight + mMarginVertical;
				rowStart = i;
				rowWidth = 0;
				rowHeight = 0;
			}
			rowWidth += (rowWidth > 0 ? mMarginHorizontal : 0) + childWidth;
			rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
		}
		if (rowWidth > 0) {
			// The last row runs to the end of the children; layoutRow skips any GONE ones in that
			// range.
			layoutRow(rowStart, getChildCount(), rowWidth, maxWidth, y);
		}
	}

	/**
	 * Places children {@code start} to {@code end - 1} side by side, from the left or centred.
	 */
	private void layoutRow(int start, int end, int rowWidth, int maxWidth, int y) {
		// The free width is split evenly on both sides: a 210 px row in 300 px starts 45 px in. A
		// row wider than the limit starts at the left padding and runs past the right edge.
		int x = getPaddingLeft() + (mCenterShow ? Math.max(maxWidth - rowWidth, 0) / 2 : 0);
		for (int i = start; i < end; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
			x += child.getMeasuredWidth() + mMarginHorizontal;
		}
	}
}
