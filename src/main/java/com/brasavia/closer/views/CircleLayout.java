/*
 * Lays out twelve slot views 30 degrees apart on a circle whose center is the middle of the bottom
 * edge of a view half as tall as it is wide, plus a thirteenth child fixed at 345 degrees as a
 * clear button. An adapter fills the slots through getView from a sliding window of positions,
 * firstIndex to lastIndex, which starts at the end of the data. Drags go from the gesture listener
 * into rotateButtons, which shifts the shared angle field and moves every slot. As a slot crosses
 * 165 or 345 degrees, rotateButtons moves the window by one and loads or hides that slot. On
 * release, if rotateToCenter is set, a FlingRunnable turns the selected slot toward firstChildPos.
 */
package com.brasavia.closer.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.brasavia.closer.R;
import com.brasavia.closer.utils.DensityUtil;

public class CircleLayout extends ViewGroup {
	private final int DEFAULT_CHILD_SIZE = 43;
	private final int DEFAULT_CHILD_NUMBER = 12;
	private final int DEFAULT_VISIBLE_CHILD_NUMBER = 5;//可见个数
	/**
	 * Layout angles are degrees measured clockwise on screen from the positive x axis, because y
	 * grows downward, so 180 to 360 is the arc above the center.
	 */
	private final int DEFAULT_FIRST_CHILD_POSITION = 195; // Bottom-left (Just a style)
	/**
	 * rotateButtons uses this and the next value as thresholds: a slot crossing one either
	 * receives the next item or is hidden, depending on the direction of travel.
	 */
	private final float DEFAULT_INIT_VIEW_POSITION_1 = 345;//可见第一个位置
	private final float DEFAULT_INIT_VIEW_POSITION_2 = 165;//可见第最后一个位置
	private final int DEFAULT_WIDTH = 240;
	private Bitmap imageOriginal, imageScaled;
	private Matrix matrix;
	
	/**
	 * Slot position, 0 to 11, of the child last found within 15 degrees of firstChildPos; the snap
	 * animation uses that child as its target.
	 */
	private int selected = 0;
	/**
	 * Holds the value from getAngle, counterclockwise with y up, and is updated on every scroll so
	 * each delta is only the latest step.
	 */
	private double startAngle;// The Angle where the touch has started
	private GestureDetector mGestureDetector;
	private int childWidth = 0, childHeight = 0, radius = 0;
	/**
	 * Cleared in onDown so a running FlingRunnable stops at its next step, and set again on
	 * ACTION_UP.
	 */
	private boolean allowRotating = true;
	private CircleLayoutAdapter layoutAdapter;
	/**
	 * Angle of slot 0. onLayout, initData and rotateButtons each advance it by 30 per slot, which
	 * leaves it back at slot 0's angle modulo 360.
	 */
	private float angle = DEFAULT_FIRST_CHILD_POSITION;
	private int layoutWidth;
	private float firstChildPos = DEFAULT_FIRST_CHILD_POSITION;
	private boolean rotateToCenter = true;
	private boolean isRotating = true;
	/**
	 * Item count, refreshed by initData; rotation toward the end stops once lastIndex reaches
	 * dataSize - 1.
	 */
	private int dataSize = 20;
	/**
	 * Inclusive window of adapter positions on the visible arc; both ends always shift together by
	 * one.
	 */
	private int firstIndex=0,lastIndex=4;
	/**
	 * Set only in onDraw, with the height forced equal to the width. getAngle and rotateButtons
	 * take the circle center from these, so they rely on a draw having happened.
	 */
	private int circleWidth,circleHeight; 

	public CircleLayout(Context context) {
		this(context, null);

	}

	public CircleLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Order matters: init may replace the start angle, initLayout computes the sizes all later
	 * placement uses, and addView creates the 13 children that every other method casts to
	 * CircleMenuImageView.
	 */
	public CircleLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mGestureDetector = new GestureDetector(getContext(), new FingleGesture());
		init(attrs);
		initLayout();
		addView();
	}

	/**
	 * Everything here, including setWillNotDraw(false), runs only when attrs is non-null. Turning
	 * rotation off also turns snapping to center off.
	 */
	protected void init(AttributeSet attrs){
		if (attrs != null) {
			TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.Circle);
			// Extract only the angle.
			angle = typedArray.getInt(R.styleable.Circle_init_angle,DEFAULT_FIRST_CHILD_POSITION);
			firstChildPos = angle;
			
			rotateToCenter = typedArray.getBoolean(R.styleable.Circle_rotate_center,true);
			// Can it rotate?
			isRotating = typedArray.getBoolean(R.styleable.Circle_rotating, true);
			if (isRotating == false) {
				// Can't rotate
				rotateToCenter = false;
			}
			// Checks if the image has set or not..
			if (imageOriginal == null) {
				// Extract the id
				int picId = typedArray.getResourceId(R.styleable.Circle_background, -1);
				if (picId != -1) {
					imageOriginal = BitmapFactory.decodeResource(getResources(), picId);
				}
			}
			// Free the array for the future uses
			typedArray.recycle();
			// Avoid to create the maxtrix every time
			// If the image was modified, reset it
			if (matrix == null) {
				matrix = new Matrix();
			} else {
				matrix.reset();
			}
			// Enable onDraw
			setWillNotDraw(false);
		}
	}
	private void initLayout(){
		layoutWidth = DensityUtil.dip2px(getContext(), DEFAULT_WIDTH);
		childWidth = childHeight = DensityUtil.dip2px(getContext(), DEFAULT_CHILD_SIZE);
		// If dip2px returns 240 and 43, radius = (int)(120 - 30.1) = 89, which keeps slot centers
		// 0.7 of a child inside the edge.
		radius = (int) (layoutWidth/2 - 0.7*childWidth);
	}
	private void addView(){
		CircleMenuImageView childView = null;
		// Twelve rotating slots plus one extra child at index 12, which onLayout turns into the
		// clear button. All start invisible until initData or onLayout shows them.
		for(int i=0;i<DEFAULT_CHILD_NUMBER+1;i++){
			childView = new CircleMenuImageView(getContext());
			childView.setVisibility(View.INVISIBLE);
			this.addView(childView);
		}
	}
	public View getSelectedItem() {
		if (selected >= 0) {
			return getChildAt(selected);
		} else {
			return null;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		circleWidth = this.getWidth();
		circleHeight = circleWidth;
		if (imageOriginal != null) {
			// Resize image
			if (imageScaled == null) {
				matrix = new Matrix();
				// The image will fill the imageView
				float scaleWidth = (float) (((radius + childWidth/4) * 2)) / imageOriginal.getWidth();
				float scaleHeight = (float) (((radius + childWidth/4) * 2)) / imageOriginal.getHeight();
				// Scaling
				matrix.postScale(scaleWidth, scaleHeight);
				// Scaled image
				imageScaled = Bitmap.createBitmap(imageOriginal, 0, 0, imageOriginal.getWidth(), imageOriginal.getHeight(),
						matrix, false);
			}
			if (imageScaled != null) {
				int x = ( circleWidth - imageScaled.getWidth()) / 2;
				int y = (circleHeight - imageScaled.getHeight()) / 2;
				// Draw on canvas
				canvas.rotate(0, circleWidth/2, circleHeight/2);
				canvas.drawBitmap(imageScaled, x, y , null);
			}
		}
		
		Paint circleBackPaint = new Paint();
		circleBackPaint.setColor(Color.rgb(59, 205, 47));
		circleBackPaint.setAntiAlias(true);
		// A filled disc inside the ring of slots, radius 89 - 25.8 = 63.2 with the numbers above,
		// then an outline circle drawn 0.1 of a child inside the layout edge.
		canvas.drawCircle(layoutWidth/2, layoutWidth/2, (float)(radius-0.6*childWidth), circleBackPaint);
		
		circleBackPaint.setColor(getResources().getColor(R.color.line_sepera));
		circleBackPaint.setStyle(Paint.Style.STROKE);
		canvas.drawCircle(layoutWidth/2, layoutWidth/2, (float)(layoutWidth/2 - 0.1*childWidth), circleBackPaint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The parent's specs are ignored: the view is always layoutWidth wide and half as tall, so
		// only the upper half of the circle falls inside it.
		this.setMeasuredDimension(layoutWidth, layoutWidth/2);
		
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = this.layoutWidth;
		int height = this.layoutWidth / 2;

		int childNumber = DEFAULT_CHILD_NUMBER	;
		// Angle between the views
		float angleDelay = 360/childNumber;
		
		for (int i = 0; i < childNumber; i++) {
			CircleMenuImageView child = (CircleMenuImageView) getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				// Wraps before use so a stored slot angle never exceeds 360.
				if(angle > 360){
					angle -= 360;
				}
				child.setAngle(angle);
				child.setPosition(i);
				// The slot center is at width/2 + r·cos in x and height + r·sin in y, so the
				// circle's center is on the bottom edge.
				int left = Math.round((float) ((width - childWidth)/2 + (radius) * Math.cos(Math.toRadians(angle))));
				int top = Math.round((float) ((height-childHeight/2)  + (radius) * Math.sin(Math.toRadians(angle))));
				child.layout(left, top, left + childWidth, top + childHeight);
				angle += angleDelay;
			}
		}
		// The clear button sits at a fixed 345 degrees outside the rotating set. Every layout pass
		// lays it out again, shows it and gives it a new listener; its click calls the adapter.
		int lastChildDelay = 345;
		CircleMenuImageView child = (CircleMenuImageView) getChildAt(getChildCount() - 1);
		int left = Math.round((float) ((width - childWidth)/2 + (radius) * Math.cos(Math.toRadians(lastChildDelay))));
		int top = Math.round((float) ((height-childHeight/2)  + (radius) * Math.sin(Math.toRadians(lastChildDelay))));
		child.setImageResource(R.drawable.ic_juhui_clear);
		child.layout(left, top, left + childWidth, top + childHeight);
		child.setVisibility(View.VISIBLE);
		child.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				layoutAdapter.clearBtnClicked();
			}
		});
	}

	private void rotateButtons(float delta) {

		// Brings delta into (-180, 180): a drag across the 0/360 seam, say from 2 to 358, gives 2
		// - 358 = -356, plus 360 = 4, not a near-full turn.
		if(delta >= 180)
			delta -= 360;
		else if(delta <= -180)
			delta += 360;
		
		int move = delta > 0? 1 : -1;

		
		// Return if there's no rotation
		if (!(delta > 0 || delta < 0)) {
			return;
		}

		// If it's a negative delta, it's looking for a valid first child
		if (delta < 0) {
			if (lastIndex >= dataSize - 1) {
				return;
			}
		}
		// Positive Delta. It's looking for a valid last child
		else {
			// if the fist view is visible
			// Nothing to do
			if (firstIndex == 0) {
				return;
			}
		}
		// Caps one step at 14 degrees, under the 30-degree spacing, so each threshold is crossed
		// by at most one slot per call; 1500 / 75 = 20 from a fling is cut to 14.
		if(delta >=15){
			delta=14;
		}else if(delta <= -15){
			delta = -14; 
		}
		int childNumber = DEFAULT_CHILD_NUMBER ;
		float angleDelay = 360/DEFAULT_CHILD_NUMBER;
		// Rotate all the buttons
		this.angle += delta;
		
		for (int i = 0; i < childNumber; i++) {
			// Wraps into [0, 360) before each slot, because the crossing tests compare this new
			// value with the slot's stored angle.
			if (angle >= 360) {
				angle = angle - 360;
			} else if (angle < 0) {
				angle = 360 + angle;
			}
			CircleMenuImageView child = (CircleMenuImageView) getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				int left = Math.round((float) (circleWidth/2 - childWidth/2  + (radius) * Math.cos(Math.toRadians(angle))));
				int top = Math.round((float) (circleHeight/2 - childHeight/2 + (radius) * Math.sin(Math.toRadians(angle))));
				
				float temAngle = child.getAngle();
				if(move == 1){
					// Positive step across 165: the window moves back one, and if an earlier item
					// exists this slot takes firstIndex - 1. With window 3..7, the slot reaching
					// 165 drops it to 2..6 and takes item 1. A slot crossing 345 instead leaves
					// the arc and is hidden.
					if((temAngle <= 165 && angle >= 165) ){
						firstIndex -= 1;
						lastIndex -= 1;
						if(firstIndex-1>=0){
							child.setVisibility(View.VISIBLE);
							layoutAdapter.getView(firstIndex - 1, child, null);
							child.setIndex(firstIndex-1);
						}
						
					}else if((temAngle < 345 && angle >= 345)){
						child.setVisibility(View.INVISIBLE);
						
					}
					child.setAngle(angle);
					child.layout(left, top, left+childWidth, top + childHeight);
				}else if(move == -1){
					// Negative step across 345: the window moves forward one and this slot takes
					// the new lastIndex if the adapter has it, so window 2..6 becomes 3..7 and the
					// slot takes item 7. A slot crossing 165 downward is hidden.
					if((temAngle >= 345 && angle <= 345)){
						firstIndex += 1;
						lastIndex += 1;
						if(lastIndex < layoutAdapter.getCount()){
							child.setVisibility(View.VISIBLE);
							layoutAdapter.getView(lastIndex, child, null);
							child.setIndex(lastIndex);
						}
					}else if((temAngle > 165 && angle <= 165)){
						
						child.setVisibility(View.INVISIBLE);
					}
					child.setAngle(angle);
					child.layout(left, top, left+childWidth, top + childHeight);
				}
				// Slots are 30 apart and the test is strictly under 15, so at most one slot
				// qualifies per step.
				if (Math.abs(angle - firstChildPos) < angleDelay / 2) {
					if(selected != child.getPosition()){
						selected = child.getPosition();
					}
				}
				
				angle += angleDelay;
			}
			
		}
	}

	/**
	 * Returns the touch direction about (circleWidth/2, circleHeight/2) in degrees
	 * counterclockwise with y up, in [0, 360). A touch straight above the center has x 0 and y
	 * positive, which is quadrant 1, and asin(1) gives 90. A touch straight left is quadrant 2:
	 * 180 - asin(0) = 180. At the exact center, hypot is 0 and the result is NaN.
	 */
	private double getAngle(double xTouch, double yTouch) {
		double x = xTouch - (circleWidth / 2d);
		double y = circleHeight - yTouch - (circleHeight / 2d);

		switch (getQuadrant(x, y)) {
		case 1:
			return Math.asin(y / Math.hypot(x, y)) * 180 / Math.PI;

		case 2:
		case 3:
			return 180 - (Math.asin(y / Math.hypot(x, y)) * 180 / Math.PI);

		case 4:
			return 360 + Math.asin(y / Math.hypot(x, y)) * 180 / Math.PI;
		default:
			return 0;
		}
	}

	/**
	 * Points on an axis count toward the non-negative side: x = 0 is treated as right and y = 0 as
	 * up.
	 */
	private static int getQuadrant(double x, double y) {
		if (x >= 0) {
			return y >= 0 ? 1 : 4;
		} else {
			return y >= 0 ? 2 : 3;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every event goes to the gesture detector first, which drives onDown, onScroll and taps.
		mGestureDetector.onTouchEvent(event);
		boolean value = false;
		if (this.isEnabled()) {
			if(isRotating == true){
				// Try to select the button:
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					allowRotating = true;
					// false lets the snap started here add one follow-up correction when it ends.
					rotateViewToCenter((CircleMenuImageView)getChildAt(selected),false);
					break;
				}
			}
			// Returning true while enabled keeps later move and up events coming to this view, and
			// the detector needs them.
			value = true;
		}
		return value;
	}
	
	/**
	 * Animates rotation by posting itself back to the view's queue. Each run turns by velocity /
	 * 75 degrees and divides velocity by 1.0666, until |velocity| is 5 or less or allowRotating is
	 * cleared. A run ending that way with isFirstForwarding set starts one snap of the selected
	 * slot with the flag off, so each release produces at most two successive animations.
	 */
	private class FlingRunnable implements Runnable {
		boolean isFirstForwarding=true;
		private float velocity;
		float angleDelay;

		public FlingRunnable(float velocity, boolean isFirst) {
			this.velocity = velocity;
			this.angleDelay = 360/DEFAULT_CHILD_NUMBER;
			this.isFirstForwarding = isFirst;
		}

		public FlingRunnable(float velocity) {
			this(velocity,true);
		}

		public void run() {
			if (Math.abs(velocity) > 5 && allowRotating) {
				if(rotateToCenter == true){
					if(Math.abs(velocity) < 200 ){
						// Once velocity is under 200 and |angle - firstChildPos| mod 30 is under
						// 2, the animation ends here with no snap.
						if (Math.abs(angle - firstChildPos) % angleDelay < 2 ) {
							return;
						}
					}
					rotateButtons(velocity / 75);
					velocity /= 1.0666F;
					// Post outselfs
					post(this);
				}else{
					rotateButtons(velocity / 75);
					velocity /= 1.0666F;
					// Post outselfs
					post(this);
				}
				
			} else if(isFirstForwarding){
				isFirstForwarding = false;
				rotateViewToCenter((CircleMenuImageView)getChildAt(selected),true);
			}
		}
	}
	
	/**
	 * Takes the shorter way round: with firstChildPos 195 and a child at 250, 195 - 250 + 360 =
	 * 305, over 180, so the turn is 55 degrees with reverser -1, lowering angle. The start
	 * velocity comes from running the decay forward from 1 until the summed steps reach that
	 * distance. The runnable then walks this back down as it divides.
	 */
	private void rotateViewToCenter(CircleMenuImageView child,boolean isLastOne) { 
		if(rotateToCenter == true){
			float velocityTemp = 1.0f;
			float destAngle = firstChildPos - child.getAngle();
			if (destAngle < 0) {
				destAngle += 360;
			}
			int reverser = 1;
			if(destAngle > 180){
				destAngle = 360 - destAngle;
				reverser = -1;
			}
			float startAngle = 0;
			while(startAngle < destAngle){
				startAngle += velocityTemp/75;
				velocityTemp *= 1.0666F;
			}
			
			this.post(new FlingRunnable(velocityTemp*reverser,!isLastOne));
		}
	}
	private int pointToPosition(float x, float y) {
		for (int i = 0; i < DEFAULT_CHILD_NUMBER; i++) {
			View tempView = getChildAt(i);
			if (tempView.getLeft() < x && tempView.getRight() > x
					&& tempView.getTop() < y && tempView.getBottom() > y) {
				return i;
			}
		}
		return -1;
	}

	private class FingleGesture extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDown(MotionEvent e) {
			// Stops any running FlingRunnable at its next step and records where the drag begins.
			allowRotating = false;
			startAngle = getAngle(e.getX(), e.getY());
			return super.onDown(e);
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			childClick(e);
			return super.onSingleTapUp(e);
		}

		/**
		 * Hit-tests only the twelve slots, edges included, and reports the first shown one under
		 * the tap with its adapter position from getIndex; the clear button has its own listener.
		 */
		private void childClick(MotionEvent e) {
			int x = (int) e.getX();
			int y = (int) e.getY();
			// 循环查找目标按钮，执行点击事件
			for (int i = 0; i < DEFAULT_CHILD_NUMBER ; i++) {
				CircleMenuImageView c = (CircleMenuImageView) getChildAt(i);
				// 按钮是否可见，以及触摸事件是否落点
				if ((c.isShown()) && (x >= c.getLeft()) && (x <= c.getRight())
						&& (y >= c.getTop()) && (y <= c.getBottom())) {
					if (mItemClickListener != null) {
						mItemClickListener.itemClick(c,c.getIndex());
					}
					return;
				}
			}
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			// startAngle - currentAngle converts the counterclockwise touch angle into a step of
			// the clockwise layout angle, so slots follow the finger. Dragging 10 degrees
			// counterclockwise gives -10, which lowers angle and moves the slots counterclockwise
			// on screen.
			if (isEnabled() && isRotating == true) {
				// Get the angle from the current touch position
				double currentAngle = getAngle(e2.getX(), e2.getY());
				// Pass the angle difference so we can rotate the buttons
				rotateButtons((float)(startAngle - currentAngle));
				// Store current angle
				startAngle = currentAngle;
			}
			return super.onScroll(e1, e2, distanceX, distanceY);
		}

		@Override
		public void onLongPress(MotionEvent e) {
			Log.d("juhui", "onLongPress");
			super.onLongPress(e);
		}

	}
	/**
	 * Call this before any rotation or clear-button click, since those call the adapter; it fills
	 * the slots at once.
	 */
	public void setAdapter(CircleLayoutAdapter layoutAdapter){
		this.layoutAdapter = layoutAdapter;
		initData();
	}
	
	/**
	 * Hides all twelve slots and places them from 195 + 1 at 196, 226, ..., 346, 16, ..., 166, one
	 * degree off the 165 and 345 thresholds. The window becomes the last five items at most, in
	 * slots 0 onward. For 8 items, slots 0 to 4 show items 3 to 7 and slot 11 shows item 2; for 3
	 * items, slots 0 to 2 show 0 to 2.
	 */
	private void initData(){
		int width = this.layoutWidth;
		int height = this.layoutWidth / 2;

		int childNumber = DEFAULT_CHILD_NUMBER;
		// Startup position
		angle = DEFAULT_FIRST_CHILD_POSITION + 1;
		// Angle between the views
		float angleDelay = 360/childNumber;
		CircleMenuImageView child;
		for (int i = 0; i < childNumber; i++) {
			child = (CircleMenuImageView) getChildAt(i);
			child.setPosition(i);
			child.setVisibility(View.INVISIBLE);
			if(angle > 360){
				angle -= 360;
			}else if(angle < 0){
				angle += 360;
			}
			child.setAngle(angle);
			int left = Math.round((float) ((width - childWidth)/2 + (radius) * Math.cos(Math.toRadians(angle))));
			int top = Math.round((float) ((height-childHeight/2)  + (radius) * Math.sin(Math.toRadians(angle))));
			child.layout(left, top, left + childWidth, top + childHeight);
			angle += angleDelay;
		}
		
		dataSize = layoutAdapter.getCount();
		if(dataSize <= DEFAULT_VISIBLE_CHILD_NUMBER){
			firstIndex = 0;
		}else{
			firstIndex = dataSize-DEFAULT_VISIBLE_CHILD_NUMBER;
		}
		// With 0 items, lastIndex is -1 and the loop fills no slot.
		lastIndex = dataSize-1;
		for(int i=firstIndex,j=0;i<dataSize;i++,j++){
			child = (CircleMenuImageView) getChildAt(j);
			layoutAdapter.getView(i, child, null);
			child.setVisibility(View.VISIBLE);
			child.setIndex(i);
		}
		// Stages the item before the window in slot 11 at 166, ready to enter on a positive
		// rotation.
		if(firstIndex > 0){
			child = (CircleMenuImageView) getChildAt(childNumber-1);
			layoutAdapter.getView(firstIndex-1, child, null);
			child.setVisibility(View.VISIBLE);
			child.setIndex(firstIndex-1);
		}
		
	}
	/**
	 * Rebuilds everything through initData, so the scroll position is lost and the window returns
	 * to the last items.
	 */
	public void notifyDataSetChange(){
		initData();
	}
	
	/**
	 * Receives taps on slots from childClick; while it is null, taps are ignored.
	 */
	private onItemClickListener mItemClickListener;
	public interface onItemClickListener{
		public void itemClick(View v,int postion);
	}
	
	public void setOnItemClickListener(onItemClickListener itemClickListener){
		this.mItemClickListener = itemClickListener;
	}
	

}
