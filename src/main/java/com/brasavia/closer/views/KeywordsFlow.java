/*
 * Keeps a queue of words fed by feedKeyword. On go2Show, all children are replaced by one TextView
 * per queued word, each with a random size between 14 and 20 sp, a random colour from COLORS, the
 * shared click listener and a start animation. Each view carries its cell number and a random
 * horizontal share in its tag, and onLayout turns these into a position in a two-column grid of
 * equal rows. go2Show does not empty the queue, so calling it again shows the same words with new
 * random looks unless rubKeywords runs first.
 */
package com.brasavia.closer.views;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * A cloud of clickable keywords. Words are queued with {@link #feedKeyword(String)} and shown
 * together by {@link #go2Show(int)}, each in its own cell of a two-column grid at a random
 * place within the cell, with a random size and colour, fading and scaling in.
 */
public class KeywordsFlow extends FrameLayout {

	/** go2Show type: the words grow from small */
	private static final int ANIMATION_IN = 1;
	private static final int COLUMNS = 2;
	private static final int MIN_TEXT_SIZE_SP = 14;
	private static final int MAX_TEXT_SIZE_SP = 20;
	private static final int[] COLORS = { Color.rgb(0xF0, 0x6E, 0x6E), Color.rgb(0x5A, 0xAA, 0xE6),
			Color.rgb(0x3B, 0xCD, 0x2F), Color.rgb(0xF5, 0xA6, 0x23), Color.rgb(0x99, 0x77, 0xDD) };

	private final List<String> mKeywords = new ArrayList<String>();
	private final Random mRandom = new Random();
	/**
	 * In milliseconds, for both the scale and the fade; it is read when go2Show builds the
	 * animations, so a change affects only later calls.
	 */
	private long mDuration = 800;
	private View.OnClickListener mItemClickListener;

	public KeywordsFlow(Context context) {
		super(context);
	}

	public KeywordsFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public KeywordsFlow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Sets how long the words take to appear, in milliseconds.
	 */
	public void setDuration(long duration) {
		mDuration = duration;
	}

	/**
	 * Sets the listener of a tap on a word; the view it gets is the word's TextView.
	 */
	public void setOnItemClickListener(View.OnClickListener listener) {
		mItemClickListener = listener;
	}

	/**
	 * Queues a word for the next {@link #go2Show(int)}.
	 */
	public void feedKeyword(String keyword) {
		// Null and empty strings never enter the queue.
		if (!TextUtils.isEmpty(keyword)) {
			mKeywords.add(keyword);
		}
	}

	/**
	 * Empties the queue of words.
	 */
	public void rubKeywords() {
		mKeywords.clear();
	}

	/**
	 * Replaces the words on show by the queued ones.
	 *
	 * @param animType 1 to grow the words from small, any other value to shrink them from large
	 */
	public void go2Show(int animType) {
		// Removes every child, including any not added by go2Show.
		removeAllViews();
		for (int i = 0; i < mKeywords.size(); i++) {
			TextView tv = new TextView(getContext());
			tv.setText(mKeywords.get(i));
			tv.setSingleLine(true);
			tv.setEllipsize(TextUtils.TruncateAt.END);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,
					MIN_TEXT_SIZE_SP + mRandom.nextInt(MAX_TEXT_SIZE_SP - MIN_TEXT_SIZE_SP + 1));
			tv.setTextColor(COLORS[mRandom.nextInt(COLORS.length)]);
			tv.setOnClickListener(mItemClickListener);
			// The cell and the share of its free width to the left of the word; onLayout places it.
			tv.setTag(new float[] { i, mRandom.nextFloat() });
			addView(tv, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			tv.startAnimation(createAnimation(animType == ANIMATION_IN));
		}
	}

	private AnimationSet createAnimation(boolean growIn) {
		// true makes the scale and the fade share one interpolator.
		AnimationSet set = new AnimationSet(true);
		// Grows from 0.2 or shrinks from 2 times the size to the natural size, around the word's
		// centre.
		float from = growIn ? 0.2f : 2f;
		set.addAnimation(new ScaleAnimation(from, 1f, from, 1f,
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f));
		set.addAnimation(new AlphaAnimation(0f, 1f));
		set.setDuration(mDuration);
		return set;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int width = right - left - getPaddingLeft() - getPaddingRight();
		int height = bottom - top - getPaddingTop() - getPaddingBottom();
		int count = getChildCount();
		if (count == 0 || width <= 0 || height <= 0) {
			return;
		}
		// The row count is rounded up: 5 words need 3 rows, so a 300x300 view gets cells 150 wide
		// and 100 tall.
		int rows = (count + COLUMNS - 1) / COLUMNS;
		int cellWidth = width / COLUMNS;
		int cellHeight = height / rows;
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			float[] place = (float[]) child.getTag();
			int cell = (int) place[0];
			// Capped at the view's width.
			int childWidth = Math.min(child.getMeasuredWidth(), width);
			int childHeight = child.getMeasuredHeight();
			int cellLeft = (cell % COLUMNS) * cellWidth;
			int cellTop = (cell / COLUMNS) * cellHeight;
			// A word wider than its cell runs into the next one but stays inside the view.
			int x = cellLeft + (int) (Math.max(cellWidth - childWidth, 0) * place[1]);
			// A 100 px word with a share of 0.5 in a 150 px cell starts 25 px into the cell. A 200
			// px word in the right cell of a 300 px view would start at 150 and is pulled back to
			// 100.
			x = Math.min(x, width - childWidth);
			// Centred vertically in its row; a word taller than its cell gets a negative offset
			// and spreads above the cell.
			int y = cellTop + (cellHeight - childHeight) / 2;
			x += getPaddingLeft();
			y += getPaddingTop();
			child.layout(x, y, x + childWidth, y + childHeight);
		}
	}
}
