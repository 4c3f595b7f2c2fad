package com.cyvolio.cloud.commonview.animation;

/** Makes the shared animations of the common views. */
public final class AnimationFactory {

	private AnimationFactory() {
	}

	/** A flip about the vertical axis through (centerX, centerY), between the two angles. */
	public static Rotate3dAnimation createRotate3d(float fromDegrees, float toDegrees, float centerX, float centerY) {
		return new Rotate3dAnimation(fromDegrees, toDegrees, centerX, centerY);
	}
}
