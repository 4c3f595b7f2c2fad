package com.cyvolio.cloud.homepage.hotsearch;

import com.cyvolio.cloud.homepage.view.measure.GridMeasure;

/** The hot search grid: five rows of two ranked titles, each row one text line. */
public final class SearchHeightManager extends GridMeasure {
	private static final SearchHeightManager INSTANCE = new SearchHeightManager();

	private SearchHeightManager() {
		super(2, 5, 0f, 32, 0);
	}

	public static SearchHeightManager getInstance() {
		return INSTANCE;
	}
}
