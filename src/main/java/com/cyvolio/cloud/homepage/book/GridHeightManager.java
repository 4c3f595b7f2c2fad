package com.cyvolio.cloud.homepage.book;

import com.cyvolio.cloud.homepage.view.measure.GridMeasure;

/** The book grid: one row of four covers (4:3 tall) with their titles. */
public final class GridHeightManager extends GridMeasure {
	private static final GridHeightManager INSTANCE = new GridHeightManager();

	private GridHeightManager() {
		super(4, 1, 4f / 3f, 20, 8);
	}

	public static GridHeightManager getInstance() {
		return INSTANCE;
	}
}
