/*
 * Maps animation progress onto two joined parabolas. The output rises from 0 at input 0 to a peak
 * of 1.013 at input 0.53, then settles back to 1 at input 1.
 */
package com.cyvolio.cloud.app.ui;

import android.view.animation.Interpolator;

public final class OvershootInterpolator implements Interpolator {
	private float anchor = 0.53f;
	private float overshoot = 1.013f;
	/**
	 * -1.013 / 0.2809 ≈ -3.606, so the first curve gives 0 at input 0; the second coefficient,
	 * 0.013 / 0.2209 ≈ 0.0589, gives 1.013 at the anchor, so the two curves meet there.
	 */
	private float easeInCoefficient = -overshoot/(anchor*anchor);
	private float easeOutCoefficient = (overshoot - 1)/((1-anchor)*(1-anchor));

	@Override
	public final float getInterpolation(float input) {
		float ret = 0;
		if(input <= anchor) {
			ret = easeInCoefficient*(input-anchor)*(input-anchor)+overshoot;
		}
		else {
			ret = easeOutCoefficient*(input-1)*(input-1)+1;
		}
		new StringBuilder("input:").append(input).append("ret:").append(ret);
		return ret;
	}

}
