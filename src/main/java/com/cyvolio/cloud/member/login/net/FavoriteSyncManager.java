package com.cyvolio.cloud.member.login.net;

import com.cyvolio.cloud.model.FavoriteItem;
import com.cyvolio.cloud.model.FavoriteStore;

/**
 * Adds and removes the browser's favourites; each change is kept in the device's favourites
 * (FavoriteStore). Each call tells whether the change was made.
 */
public final class FavoriteSyncManager {
	private static FavoriteSyncManager instance;

	private FavoriteSyncManager() {
	}

	public static synchronized FavoriteSyncManager getInstance() {
		if (instance == null) {
			instance = new FavoriteSyncManager();
		}
		return instance;
	}

	public boolean addFavorite(FavoriteItem item) {
		return item != null && item.url != null && FavoriteStore.getInstance().add(item);
	}

	public boolean removeFavorite(String url) {
		return url != null && FavoriteStore.getInstance().remove(url);
	}
}
