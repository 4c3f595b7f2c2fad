package com.cyvolio.cloud.homepage.view.measure;

/**
 * Gives the height of a picture cell for the width it is laid out at, so a poster keeps its
 * shape on every screen.
 */
public interface ImageRatioCalculator {
	int calculateItemHeight(int width);
}
