package com.cyvolio.cloud.view;

import android.graphics.Bitmap;

import com.nineoldandroids.animation.ObjectAnimator;

/**
 * One picture the radar shows: its bitmap, centre, the radius it keeps clear around it, and the
 * half size it is drawn at ("scale", which its animator grows from 0).
 */
public class ShapeHolder {
	final Bitmap shape;
	int x;
	int y;
	int radius;
	float scale;
	ObjectAnimator mObjectAnimator;

	public ShapeHolder(Bitmap shape) {
		this.shape = shape;
	}

	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}

	public int getRadius() {
		return radius;
	}

	public void setRadius(int radius) {
		this.radius = radius;
	}

	public float getScale() {
		return scale;
	}

	public void setScale(float scale) {
		this.scale = scale;
	}

	@Override
	public String toString() {
		return "ShapeHolder[x=" + x + ",y=" + y + ",radius=" + radius + ",scale=" + scale + "]";
	}
}
