/*
 * Stacks up to five FrameLayouts inside the mainLayout RelativeLayout and turns vertical drags on
 * it into page changes, with the current page on top and the pages behind it pushed down, shrunk
 * and faded. initUI runs init and creates the first three layouts. onTouch accumulates the drag
 * and calls movingUp or movingDown, which shift and rescale neighbours in half steps through
 * movingLayout. On a commit it updates position (an index into frameLayouts) and commentIndex (an
 * item in comments), then adjustUI adds, hides or rotates layouts.
 */
package com.brasavia.closer.views;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.brasavia.closer.R;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Comment;

public class SlidingPageActivity extends FragmentActivity implements View.OnTouchListener{
	private static final int DOWN = -1;
	private static final int UP = 1;
	private static final int FORWARD = 1;
	private static final int REVERSE = -1;
	/**
	 * Armed on ACTION_DOWN and cleared once a page change is committed mid-drag, so one gesture
	 * moves at most one page.
	 */
	private boolean canMoving;
	private float preY;
	/**
	 * Damped drag distance since ACTION_DOWN, compared against secondLayout and half of it.
	 */
	private float temDexY;
	private List<FrameLayout> frameLayouts;
	private RelativeLayout mainlayout;
	private int position = 0;
	private List<Comment> comments;
	private int commentIndex = 0;
	/**
	 * True while the first half step of a move is applied, so dropping back under halfway can undo
	 * it.
	 */
	private boolean returnTolatest;
	private float dexY;
	/**
	 * Offsets and scale/alpha for layouts two and one places behind the current one; init replaces
	 * both offsets from dimension resources, and being static they are shared by every instance.
	 */
	private static float thirdLayout = 80;
	private static float thirdAnimation = 0.8387096f;
	private static float secondLayout = 40;
	private static float secondAnimation = 0.9193548f;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * init looks up R.id.mainLayout, so the content view holding it must be set first; with
	 * comments null or empty no layout is created and onTouch never arms canMoving.
	 */
	public void initUI(){
		init();
		if(comments != null){
			for(int i = 0 ; i < 3 && i < comments.size() ; i++){
				addFragment(this);
			}
		}
	}
	
	/**
	 * Called after position has moved one step toward flag. Below five layouts it appends one when
	 * comments remain and fewer than two layouts lie beyond position, then hides the layout three
	 * places behind and shows the one two places ahead.
	 */
	public void adjustUI(int flag){
		if(frameLayouts.size() < 5){
			if(comments != null && comments.size() > frameLayouts.size() && position +1 + 2 > frameLayouts.size()){
				addFragment(this);
			}
			if(flag == UP){
				if(position - 3 >= 0)
					frameLayouts.get(position -3).setVisibility(View.INVISIBLE);
				if(position + 2 < frameLayouts.size())
					frameLayouts.get(position + 2).setVisibility(View.VISIBLE);
			}else if(flag == DOWN){
				if(position + 3 < frameLayouts.size())
					frameLayouts.get(position + 3).setVisibility(View.INVISIBLE);
				if(position - 2 >= 0)
					frameLayouts.get(position - 2).setVisibility(View.VISIBLE);
			}
		}else{
			// With five layouts, moves within two items of either end of comments only toggle
			// visibility; otherwise one layout is rotated from one end of the list to the other.
			if(commentIndex < 2 && flag == DOWN){
				frameLayouts.get(position + 3).setVisibility(View.INVISIBLE);
			}else if(commentIndex <= 2 && flag == UP){
				frameLayouts.get(position + 2).setVisibility(View.VISIBLE);
			}else if(commentIndex > comments.size() - 1 - 2 && flag == UP){
				frameLayouts.get(position - 3).setVisibility(View.INVISIBLE);
			}else if(commentIndex >= comments.size() - 1 - 2 && flag == DOWN){
				frameLayouts.get(position - 2).setVisibility(View.VISIBLE);
			}else{
				// UP sends index 0 to the end and DOWN sends index 4 to the front, both drawn at
				// the back. Either way the current layout lands at index 2: moving up from 2 to 3,
				// removing index 0 shifts it back to 2.
				if(flag == UP){
					FrameLayout layout = frameLayouts.remove(0);
					bringToBackground(layout);
					resetFrameLayout(layout, flag);
					frameLayouts.add(layout);
				}else if(flag == DOWN){
					FrameLayout layout = frameLayouts.remove(4);
					bringToBackground(layout);
					resetFrameLayout(layout, flag);
					frameLayouts.add(0, layout);
				}
				position = 2;
			}
		}
	}
	
	/**
	 * Offsets a recycled layout one third-level step below (UP) or above (DOWN); scale and alpha
	 * are left as they were.
	 */
	private void resetFrameLayout(FrameLayout layout, int flag){
		if(flag == UP)
			layout.setTranslationY(thirdLayout);
		else if(flag == DOWN)
			layout.setTranslationY(-thirdLayout);
	}

	/**
	 * Returning true for every action keeps the rest of the gesture coming to this listener.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			preY = event.getRawY();
			temDexY = 0;
			if(frameLayouts.size() > 0){
				canMoving = true;
			}else{
				canMoving = false;
			}
			returnTolatest = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// preY is refreshed on each event, so dexY is the travel since the previous event.
			dexY = event.getRawY() - preY;
			preY = event.getRawY();
			if(canMoving){
				// Damped by six: with secondLayout 40, the first half step fires after 120 px of
				// finger travel and a commit after 240 px.
				temDexY += dexY/6;
				
				if(temDexY>0 && position > 0){// moving down
					// Dragged back under halfway after the first half step, so it is undone with a
					// negative distance and REVERSE scaling.
					if(returnTolatest && temDexY < secondLayout/2){
						movingDown(-secondLayout/2,REVERSE);
						returnTolatest = false;
					}
					// The first crossing of halfway applies half the move; passing the full
					// secondLayout applies the second half and commits at once.
					if(temDexY > secondLayout/2 && returnTolatest == false){
	                    movingDown(secondLayout/2,FORWARD);
						returnTolatest = true;
					}else if(temDexY > secondLayout){
						movingDown(secondLayout/2,FORWARD);
						canMoving = false;
						position--;
						commentIndex--;
						adjustUI(DOWN);
						bringToFront(frameLayouts.get(position));
						startAnimation();
					}
				}else if(temDexY < 0 && position < frameLayouts.size()-1){ // moving up
					 if(returnTolatest && temDexY > -secondLayout/2){
						movingUp(secondLayout/2,REVERSE);
						returnTolatest = false;
					}
					if(temDexY < -secondLayout/2 && returnTolatest == false){
						movingUp(-secondLayout/2,FORWARD);
						returnTolatest = true;
					}else if(temDexY < -secondLayout){
						movingUp(-secondLayout/2,FORWARD);
						canMoving = false;
						position++;
						commentIndex++;
						adjustUI(UP);
						bringToFront(frameLayouts.get(position));
						startAnimation();
					}
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			// A release past halfway is committed; MOVE handling has already applied the first
			// half step, so only the second half is added here.
			if(canMoving){
				if(temDexY > secondLayout/2 && position > 0){
					movingDown(secondLayout/2,FORWARD);
					position--;
					commentIndex--;
					adjustUI(DOWN);
					startAnimation();
				}else if(temDexY < -secondLayout/2 && position < frameLayouts.size()-1){
					movingUp(-secondLayout/2,FORWARD);
					position++;
					commentIndex++;
					adjustUI(UP);
					startAnimation();
				}
				bringToFront(frameLayouts.get(position));
			}
			break;
		default:
			break;
		}
		return true;
	}
	
	private void startAnimation(){
		
	}
	
	/**
	 * With FORWARD, the current and next layouts shrink while the two before it grow, raising the
	 * previous page; REVERSE turns each direction around to undo the step.
	 */
	private void movingDown(float distance,int flag){
		movingLayout(frameLayouts.get(position), distance,-flag);
		if(position - 2 >= 0){
			movingLayout(frameLayouts.get(position - 2), distance, flag);
		}
		if(position - 1 >= 0){
			movingLayout(frameLayouts.get(position - 1), distance,flag);
		}
		if(position + 1 < frameLayouts.size()){
			movingLayout(frameLayouts.get(position + 1), distance, -flag);
		}
	}
	
	/**
	 * With FORWARD, the current and previous layouts shrink while the next two grow; REVERSE
	 * undoes the step.
	 */
	private void movingUp(float distance,int flag){
		movingLayout(frameLayouts.get(position), distance,-flag);
		if(position - 1 >= 0){
			movingLayout(frameLayouts.get(position - 1), distance, -flag);
		}
		if(position + 1 < frameLayouts.size()){
			movingLayout(frameLayouts.get(position + 1), distance,flag);
		}
		if(position + 2 < frameLayouts.size()){
			movingLayout(frameLayouts.get(position + 2), distance,flag);
		}
	}
	
	/**
	 * Grows (FORWARD) or shrinks (REVERSE) the scale by |dexY| over the height and uses it for
	 * both axes and alpha; height 500, scale 0.9 and dexY 20 forward give 0.94. A layout with
	 * height 0 is only translated.
	 */
	private void movingLayout(FrameLayout frameLayout,float dexY,int flag){
		frameLayout.setTranslationY(frameLayout.getTranslationY()+dexY);
		if(frameLayout.getHeight() == 0)
			return;
		float scale = 0.0f;
		if(flag == FORWARD)
			scale = frameLayout.getScaleY() + Math.abs(dexY)/frameLayout.getHeight();
		else if(flag == REVERSE)
			scale = frameLayout.getScaleY() - Math.abs(dexY)/frameLayout.getHeight();
		frameLayout.setScaleY(scale);
		frameLayout.setScaleX(scale);
		frameLayout.setAlpha(scale);
		Log.d("test", "scale"+frameLayouts.get(0).getScaleX());
	}
	
	/**
	 * Inserting at child index 0 draws the new layout behind the others; the second gets
	 * second-level values, later ones third-level values, and the first stays at rest.
	 */
	private void addFragment(Context context){
		FrameLayout frameLayout = new FrameLayout(context);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		frameLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
		frameLayout.setLayoutParams(params);
		mainlayout.addView(frameLayout,0);
		frameLayouts.add(frameLayout);
		if(frameLayouts.size() == 2){
			frameLayout.setTranslationY(secondLayout);
			frameLayout.setScaleX(secondAnimation);
			frameLayout.setScaleY(secondAnimation);
			frameLayout.setAlpha(secondAnimation);
		}else if(frameLayouts.size() > 2){
			frameLayout.setTranslationY(thirdLayout);
			frameLayout.setScaleX(thirdAnimation);
			frameLayout.setScaleY(thirdAnimation);
			frameLayout.setAlpha(thirdAnimation);
		}
	}
	
	private void removeFragment(){
		
	}
	
	private void init() {
		secondLayout = getResources().getDimension(R.dimen.sliding_page_second_layout);
		thirdLayout = getResources().getDimension(R.dimen.sliding_page_third_layout);
		mainlayout = (RelativeLayout) findViewById(R.id.mainLayout);
		frameLayouts = new ArrayList<FrameLayout>();
		position = 0;
		mainlayout.setOnTouchListener(this);
	}
	
	//置顶
	private void bringToFront(FrameLayout frameLayout){
		// Re-adding at the end makes the layout draw over its siblings.
		mainlayout.removeView(frameLayout);
		mainlayout.addView(frameLayout);
	}
	
	//置底
	private void bringToBackground(FrameLayout frameLayout){
		// Index 0 draws first, so the layout ends up under the others.
		mainlayout.removeView(frameLayout);
		mainlayout.addView(frameLayout, 0);
	}

	public List<Comment> getComments() {
		return comments;
	}

	public void setComments(List<Comment> comments) {
		this.comments = comments;
	}
	
}
