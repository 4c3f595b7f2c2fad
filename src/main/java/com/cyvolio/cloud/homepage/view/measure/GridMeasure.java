package com.cyvolio.cloud.homepage.view.measure;

/**
 * Sizes a home module's grid from its width: columns of items with a picture of a fixed ratio and a
 * title line under it, rows of them with spacing between. Lengths in dp are turned into pixels with
 * the screen density that {@link com.cyvolio.cloud.homepage.util.HomeUtil#prepare} sets.
 */
public class GridMeasure implements ImageRatioCalculator {
	static float density = 1f;

	final int columns;
	final int rows;
	/** Picture height over width. */
	final float ratio;
	final int titleDp;
	final int spacingDp;

	protected GridMeasure(int columns, int rows, float ratio, int titleDp, int spacingDp) {
		this.columns = columns;
		this.rows = rows;
		this.ratio = ratio;
		this.titleDp = titleDp;
		this.spacingDp = spacingDp;
	}

	public static void setDensity(float screenDensity) {
		density = screenDensity;
	}

	static int px(int dp) {
		return Math.round(dp * density);
	}

	public int getColumns() {
		return columns;
	}

	@Override
	public int calculateItemHeight(int width) {
		return Math.round(width * ratio);
	}

	/** The grid's height for its width: each row is an item's picture and title, rows spaced. */
	public int calculateHeight(int width) {
		int itemWidth = (width - px(spacingDp) * (columns - 1)) / columns;
		int rowHeight = calculateItemHeight(itemWidth) + px(titleDp);
		return rows * rowHeight + (rows - 1) * px(spacingDp);
	}
}
