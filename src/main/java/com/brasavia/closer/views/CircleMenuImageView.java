/*
 * A CircleImageView with three plain fields for its place in CircleLayout: angle, position and
 * index. All are 0 until set; this class only stores them and never draws or lays out by them.
 */
package com.brasavia.closer.views;

import android.content.Context;

/**
 * A round child of {@link CircleLayout}: its angle on the ring, its place among the ring's
 * children, and the adapter item it shows.
 */
public class CircleMenuImageView extends CircleImageView {

	private float angle = 0;
	private int position = 0;
	private int index = 0;

	public CircleMenuImageView(Context context) {
		super(context);
	}

	public float getAngle() {
		return angle;
	}

	public void setAngle(float angle) {
		this.angle = angle;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}
}
