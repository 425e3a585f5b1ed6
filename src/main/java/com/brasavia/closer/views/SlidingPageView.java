/*
 * A ViewGroup that stacks adapter pages, centred at a fixed child size, and lets vertical drags
 * step through them, with the pages behind the current one pushed down, shrunk and faded.
 * setAdapter must come before initUI, which creates the first three pages. onMeasure and onLayout
 * size and place them, and onTouchEvent moves neighbours in half steps through movingUp and
 * movingDown before committing through adjustUI. Up to five child views exist; after that adjustUI
 * recycles them through the adapter's getView with convertView, keeping the current page at index
 * 2.
 */
package com.brasavia.closer.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.brasavia.closer.R;

import java.util.ArrayList;
import java.util.List;

public class SlidingPageView extends ViewGroup {
	private static final int DOWN = -1;
	private static final int UP = 1;
	private static final int FORWARD = 1;
	private static final int REVERSE = -1;
	private boolean canMoving;
	private float preY;
	private float temDexY;
	private List<View> children;
	private int position = 0;
	private int childWidth = 600;
	private int childHeight = 494;
	private SlidingPageAdapter adapter;
	private int commentIndex = 0;
	private boolean returnTolatest;
	private float dexY;
	private static float thirdLayout = 60;
	private static float thirdAnimation = 0.0f;
	private static float secondLayout = 30;
	private static float secondAnimation = 0.0f;

	/**
	 * Attribute indexes 0 and 1 of the mlayout styleable give child width and height, falling back
	 * to 600 by 494.
	 */
	public SlidingPageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.mlayout);
		childWidth = (int) typedArray.getDimension(0, childWidth);
		childHeight = (int) typedArray.getDimension(1, childHeight);
	}

	public SlidingPageView(Context context) {
		this(context, null);
	}

	public SlidingPageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Every child is measured at exactly childWidth by childHeight whatever the parent's spec.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// child view's measure
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(
					MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Children are centred in the given bounds. With more than three children only the last
		// one is placed, given third-level values and sent to the back; addView and hasChanged
		// call this right after appending a view.
		if (changed) {
			int left = l + (r - l - childWidth) / 2;
			int top = t + (b - t - childHeight) / 2;
			if(getChildCount() > 3){
				getChildAt(getChildCount() -1).layout(left, top, left + childWidth, top + childHeight);
				reLayout(getChildAt(getChildCount() -1), getChildCount());
				bringToBackground(getChildAt(getChildCount() - 1));
			}else
				for (int i = 0; i < getChildCount(); i++) {
					getChildAt(i).layout(left, top, left + childWidth, top + childHeight);
					if(i >= 1){
						reLayout(getChildAt(i), i+1);
						bringToBackground(getChildAt(i));
					}
				}
		}
	}
	
	/**
	 * count is the one-based depth: 2 gives the second level, anything higher the third. Factors
	 * are computed once as 1 minus offset over height, e.g. 1 - 30/494 ≈ 0.939 and 1 - 60/494 ≈
	 * 0.879; moving a page by secondLayout in movingLayout then changes its scale by exactly one
	 * level.
	 */
	private void reLayout(View view, int count){
		if (count == 2) {
			if(secondAnimation == 0)
				secondAnimation = 1.0f - secondLayout/view.getHeight();
			view.setTranslationY(secondLayout);
			view.setScaleX(secondAnimation);
			view.setScaleY(secondAnimation);
			view.setAlpha(secondAnimation);
		} else if(count>2){
			if (thirdAnimation == 0) {
				thirdAnimation = 1.0f - thirdLayout / view.getHeight();
			}
			view.setTranslationY(thirdLayout);
			view.setScaleX(thirdAnimation);
			view.setScaleY(thirdAnimation);
			view.setAlpha(thirdAnimation);
		}
	}

	/**
	 * adapter must be set; these views are not measured here and rely on the layout pass that
	 * adding views requests.
	 */
	public void initUI() {
		children = new ArrayList<View>(5);
		for (int i = 0; i < 3 && i < adapter.getCount(); i++) {
			addView(false);
		}
	}

	/**
	 * Called after position has moved one step toward flag. Below five children it appends a
	 * measured page when the adapter has more items and fewer than two pages lie beyond position,
	 * then hides the page three places behind and shows the one two ahead. With five children,
	 * moves near either end only toggle visibility; otherwise the far page is recycled to the
	 * other end and position returns to 2.
	 */
	public void adjustUI(int flag) {
		if (children.size() < 5) {
			if (adapter.getCount() > children.size()
					&& position + 1 + 2 > children.size()) {
				addView(true);
			}
			if (flag == UP) {
				if (position - 3 >= 0)
					children.get(position - 3).setVisibility(View.INVISIBLE);
				if (position + 2 < children.size())
					children.get(position + 2).setVisibility(View.VISIBLE);
			} else if (flag == DOWN) {
				if (position + 3 < children.size())
					children.get(position + 3).setVisibility(View.INVISIBLE);
				if (position - 2 >= 0)
					children.get(position - 2).setVisibility(View.VISIBLE);
			}
		} else {
			if (commentIndex < 2 && flag == DOWN) {
				children.get(position + 3).setVisibility(View.INVISIBLE);
			} else if (commentIndex <= 2 && flag == UP) {
				children.get(position + 2).setVisibility(View.VISIBLE);
			} else if (commentIndex > adapter.getCount() - 1 - 2
					&& flag == UP) {
				children.get(position - 3).setVisibility(View.INVISIBLE);
			} else if (commentIndex >= adapter.getCount() - 1 - 2
					&& flag == DOWN) {
				children.get(position - 2).setVisibility(View.VISIBLE);
			} else {
				if (flag == UP) {
					View view = children.remove(0);
					bringToBackground(view);
					view = resetView(view, flag);
					children.add(view);
				} else if (flag == DOWN) {
					View view = children.remove(4);
					bringToBackground(view);
					view = resetView(view, flag);
					children.add(0,view);
				}
				position = 2;
			}
		}
	}
	
	/**
	 * Fetches the item two past (UP) or two before (DOWN) commentIndex, offering the old view as
	 * convertView; moving up to commentIndex 5 fetches item 7.
	 */
	private View resetView(View oldView,int flag){
		View newView;
		if(flag == UP){
			newView = adapter.getView(commentIndex + 2, oldView);
			hasChanged(oldView, newView);
			newView.setTranslationY(thirdLayout);
		}else{
			newView = adapter.getView(commentIndex - 2, oldView);
			hasChanged(oldView, newView);
			newView.setTranslationY(-thirdLayout);
		}
		return newView;
	}
	
	@SuppressLint("WrongCall")
	private boolean hasChanged(View oldView, View newView){
		boolean changed = false;
		if(newView != oldView){
			removeView(oldView);
			addView(newView);
			newView.measure(
					MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
			onLayout(true, 0,0,getMeasuredWidth(),getMeasuredHeight());
			changed = true;
		}
		return changed;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			preY = event.getRawY();
			temDexY = 0;
			if (children.size() > 0) {
				canMoving = true;
			} else {
				canMoving = false;
			}
			returnTolatest = false;
			break;
		case MotionEvent.ACTION_UP:
			// A release past halfway adds the second half step, the first having been applied
			// during MOVE, and commits.
			if (canMoving) {
				if (temDexY > secondLayout / 2 && position > 0) {
					movingDown(secondLayout / 2, FORWARD);
					position--;
					commentIndex--;
					adjustUI(DOWN);
				} else if (temDexY < -secondLayout / 2
						&& position < children.size() - 1) {
					movingUp(-secondLayout / 2, FORWARD);
					position++;
					commentIndex++;
					adjustUI(UP);
				}
				bringToFront(children.get(position));
			}
			break;
		case MotionEvent.ACTION_MOVE:
			dexY = event.getRawY() - preY;
			preY = event.getRawY();
			if (canMoving) {
				// Damped by six: with secondLayout 30, a half step fires after 90 px of finger
				// travel and a commit after 180 px.
				temDexY += dexY / 6;

				if (temDexY > 0 && position > 0) {// moving down
					if (returnTolatest && temDexY < secondLayout / 2) {
						movingDown(-secondLayout / 2, REVERSE);
						returnTolatest = false;
					}
					// Halfway applies half the move; passing the full secondLayout applies the
					// rest, and clearing canMoving limits the gesture to one page.
					if (temDexY > secondLayout / 2 && returnTolatest == false) {
						movingDown(secondLayout / 2, FORWARD);
						returnTolatest = true;
					} else if (temDexY > secondLayout) {
						movingDown(secondLayout / 2, FORWARD);
						canMoving = false;
						position--;
						commentIndex--;
						adjustUI(DOWN);
						bringToFront(children.get(position));
					}
				} else if (temDexY < 0 && position < children.size() - 1) { // moving
																					// up
					if (returnTolatest && temDexY > -secondLayout / 2) {
						movingUp(secondLayout / 2, REVERSE);
						returnTolatest = false;
					}
					if (temDexY < -secondLayout / 2 && returnTolatest == false) {
						movingUp(-secondLayout / 2, FORWARD);
						returnTolatest = true;
					} else if (temDexY < -secondLayout) {
						movingUp(-secondLayout / 2, FORWARD);
						canMoving = false;
						position++;
						commentIndex++;
						adjustUI(UP);
						bringToFront(children.get(position));
					}
				}
			}
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * With FORWARD, the current and next pages shrink while the two before grow; REVERSE undoes
	 * the step.
	 */
	private void movingDown(float distance, int flag) {
		movingLayout(children.get(position), distance, -flag);
		if (position - 2 >= 0) {
			movingLayout(children.get(position - 2), distance, flag);
		}
		if (position - 1 >= 0) {
			movingLayout(children.get(position - 1), distance, flag);
		}
		if (position + 1 < children.size()) {
			movingLayout(children.get(position + 1), distance, -flag);
		}
	}

	/**
	 * With FORWARD, the current and previous pages shrink while the next two grow; REVERSE undoes
	 * the step.
	 */
	private void movingUp(float distance, int flag) {
		movingLayout(children.get(position), distance, -flag);
		if (position - 1 >= 0) {
			movingLayout(children.get(position - 1), distance, -flag);
		}
		if (position + 1 < children.size()) {
			movingLayout(children.get(position + 1), distance, flag);
		}
		if (position + 2 < children.size()) {
			movingLayout(children.get(position + 2), distance, flag);
		}
	}

	/**
	 * Scale changes by |dexY| over the view height and is applied to both axes and alpha; height
	 * 494, scale 0.939 and 15 forward give about 0.970.
	 */
	private void movingLayout(View view, float dexY, int flag) {
		view.setTranslationY(view.getTranslationY() + dexY);
		float scale = 0.0f;
		if (flag == FORWARD)
			scale = view.getScaleY() + Math.abs(dexY) / view.getHeight();
		else if (flag == REVERSE)
			scale = view.getScaleY() - Math.abs(dexY) / view.getHeight();
		view.setScaleY(scale);
		view.setScaleX(scale);
		view.setAlpha(scale);
	}

	@SuppressLint("WrongCall")
	private void addView(boolean measure) {
        // The adapter position is the current child count, so this fetches items 0 to 4 as the
        // stack grows.
        View view = adapter.getView(children.size(), null);
        addView(view);
        children.add(view);
        // Views added after the first layout pass are measured and placed at once.
        if(measure){
        	getChildAt(children.size()-1).measure(
                    MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
        	onLayout(true, 0,0,getMeasuredWidth(),getMeasuredHeight());
        }
	}
	
	@SuppressLint("WrongCall")
	public void notifyDataSetChange(){
		removeAllViews();
		position = 0;
		commentIndex = 0;
		children.clear();
		for (int i = 0; i < 3 && i < adapter.getCount(); i++) {
			addView(false);
		}
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(
					MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
		}
		onLayout(true, 0,0,getMeasuredWidth(),getMeasuredHeight());
	}

	// 置顶
	private void bringToFront(View view) {
		// Re-adding at the end draws the view over its siblings.
		removeView(view);
		addView(view);
	}

	// 置底
	private void bringToBackground(View view) {
		// Index 0 draws first, under the rest.
		removeView(view);
		addView(view,0);
	}

	public SlidingPageAdapter getAdapter() {
		return adapter;
	}

	public void setAdapter(SlidingPageAdapter adapter) {
		this.adapter = adapter;
	}

}
