package com.cyvolio.video.business.share;

import android.graphics.Bitmap;

/**
 * 电影海报回调接口
 *
 */
public interface MoviePosterInterface {
	
	/**
	 * 获得电影海报
	 */
	public Bitmap getMoviePoster();
}
