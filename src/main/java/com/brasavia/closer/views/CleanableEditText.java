/*
 * Puts the clear drawable in the right compound slot only while the field is focused and not
 * empty, and refreshes that slot on every text and focus change. A tap released over the slot
 * clears the text. The left, top and bottom drawables from the layout are kept as they are.
 */
package com.brasavia.closer.views;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * EditText with a clear button at its right end, shown while it has focus and text. A tap on
 * the button empties the field.
 */
public class CleanableEditText extends EditText {

	private Drawable mClearDrawable;

	public CleanableEditText(Context context) {
		super(context);
		init();
	}

	public CleanableEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CleanableEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// A right drawable from the layout is the button; otherwise the platform's clear icon.
		Drawable drawable = getCompoundDrawables()[2];
		if (drawable == null) {
			drawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
			// The icon is a square 1.2 times the text size, so 40 px text gives 48 px; bounds must
			// be set by hand because setCompoundDrawables uses them as given.
			int size = (int) (getTextSize() * 1.2f);
			drawable.setBounds(0, 0, size, size);
		}
		mClearDrawable = drawable;
		updateClearButton();
	}

	private void updateClearButton() {
		if (mClearDrawable == null) {
			// Still in the constructor of the EditText.
			return;
		}
		Drawable[] drawables = getCompoundDrawables();
		Drawable right = isFocused() && length() > 0 ? mClearDrawable : null;
		// The drawables are set only when the right slot actually changes, not again on every
		// keystroke.
		if (drawables[2] != right) {
			setCompoundDrawables(drawables[0], drawables[1], right, drawables[3]);
		}
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		updateClearButton();
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		updateClearButton();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
			// The hit area is the drawable's width to the left of the right padding, over the full
			// height. The event still goes to super afterwards, so normal touch handling runs
			// after the clear.
			int buttonLeft = getWidth() - getPaddingRight() - mClearDrawable.getBounds().width();
			if (event.getX() >= buttonLeft && event.getX() <= getWidth() - getPaddingRight()) {
				setText("");
			}
		}
		return super.onTouchEvent(event);
	}
}
