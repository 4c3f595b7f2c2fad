package com.cyvolio.cloud.homepage.hotmovie;

import com.cyvolio.cloud.app.BrothersApplication;
import com.cyvolio.cloud.device.DensityUtil;
import com.cyvolio.cloud.homepage.view.measure.ImageRatioCalculator;

/**
 * Sizes of the hot-movie grids: a poster is 3 wide by 4 high; a grid shows one row of COLUMNS
 * posters with SPACING_DP between them and a title line of TITLE_DP under each.
 */
public final class MovieHeightManager implements ImageRatioCalculator {
	static final int COLUMNS = 3;
	static final int SPACING_DP = 8;
	static final int TITLE_DP = 24;
	private static MovieHeightManager instance;

	private MovieHeightManager() {
	}

	public static synchronized MovieHeightManager getInstance() {
		if (instance == null) {
			instance = new MovieHeightManager();
		}
		return instance;
	}

	@Override
	public int calculateItemHeight(int width) {
		return width * 4 / 3;
	}

	/** Height of a one-row grid the given width wide. */
	public int calculateHeight(int gridWidth) {
		int spacing = DensityUtil.dp2px(BrothersApplication.getContext(), SPACING_DP);
		int column = (gridWidth - spacing * (COLUMNS - 1)) / COLUMNS;
		return calculateItemHeight(column) + DensityUtil.dp2px(BrothersApplication.getContext(), TITLE_DP);
	}
}
