package com.cyvolio.cloud.app;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The app's day/night theme. The theme type is kept in the "thundernightday" preferences under
 * "thundernighttype" (1 night, 2 day; none read as day), where the screens read it. Night mode dims
 * the current activity's content with a dark layer that takes no touches; day mode removes it.
 */
public final class NightModeManager {
	public static final int THEME_NIGHT = 1;
	public static final int THEME_DAY = 2;

	static final String PREFS = "thundernightday";
	static final String KEY_TYPE = "thundernighttype";
	/** The dark layer's colour: black at 60% opacity. */
	static final int NIGHT_LAYER_COLOR = 0x99000000;

	private static NightModeManager instance;

	private Context context;
	private Activity activity;
	private int themeType = THEME_DAY;

	private NightModeManager() {
	}

	public static synchronized NightModeManager getInstance() {
		if (instance == null) {
			instance = new NightModeManager();
		}
		return instance;
	}

	/** Reads the kept theme type. */
	public void init(Context context) {
		this.context = context.getApplicationContext();
		themeType = prefs().getLong(KEY_TYPE, 0L) == THEME_NIGHT ? THEME_NIGHT : THEME_DAY;
	}

	public boolean isNightMode() {
		return themeType == THEME_NIGHT;
	}

	/** The activity the theme is applied to. */
	public void setActivity(Activity activity) {
		setCurrentActivity(activity);
	}

	public void setCurrentActivity(Activity activity) {
		this.activity = activity;
		if (activity != null && context == null) {
			init(activity);
		}
	}

	/** Keeps the theme type. */
	public void setThemeType(int type) {
		themeType = type;
		if (context != null) {
			prefs().edit().putLong(KEY_TYPE, type).apply();
		}
	}

	/** Puts the current activity in night mode and keeps it. */
	public void applyNightMode() {
		setThemeType(THEME_NIGHT);
		applyTheme(THEME_NIGHT);
	}

	public void applyNightMode(Activity activity) {
		setCurrentActivity(activity);
		applyNightMode();
	}

	/** Shows the current activity in the given theme: night dims it, any other type clears the dimming. */
	public void applyTheme(int type) {
		if (activity == null) {
			return;
		}
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		if (content == null) {
			return;
		}
		View layer = content.findViewWithTag(NightModeManager.class);
		if (type == THEME_NIGHT) {
			if (layer == null) {
				layer = new View(activity);
				layer.setTag(NightModeManager.class);
				layer.setBackgroundColor(NIGHT_LAYER_COLOR);
				layer.setClickable(false);
				layer.setFocusable(false);
				content.addView(layer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
			}
			layer.bringToFront();
		} else if (layer != null) {
			content.removeView(layer);
		}
	}

	private SharedPreferences prefs() {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
