/*
 * Plain ListView subclass with only the attribute-set constructor, so it can be inflated from a
 * layout but not built from a context alone.
 */
package com.cyvolio.video.business.radar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class RadarListView extends ListView {
	

	public RadarListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
