/*
 * Process-wide holder of the game's settings, which subclasses supply, and of one DataManager made
 * on first request. It also tells whether a package is installed and reads a pack's ad settings
 * from the assets.
 */
package com.varravgames.template.ftclike.ftdsmi2like;

import android.app.Application;
import android.content.pm.PackageManager;

import com.varravgames.template.levelpack.storage.DataManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Properties;

/**
 * Application of a find-the-difference game: its settings and its level pack.
 */
public abstract class FTDSmi2LikeApplication<L, LSD, GD> extends Application {
	private DataManager<L, LSD, GD> dataManager;

	/**
	 * Folder of the level pack in the assets, and in the app's folder on the device
	 */
	public abstract String getAssetsFolder();

	public abstract int getLevelPackId();

	public abstract int getTimerMinutes();

	public abstract int getTimerSeconds();

	public abstract int getSkipLevelPrice();

	public abstract int getShowAreaPrice();

	public abstract Class<GD> getGameDataClass();

	public abstract Class<LSD> getLevelSDClass();

	public abstract List<L> getLevels(GD gameData);

	public DataManager<L, LSD, GD> getDataManager() {
		// Made on the first call and then kept, so every screen shares the same loaded pack and
		// its cached game data.
		if (dataManager == null) {
			dataManager = new DataManager<L, LSD, GD>(this);
		}
		return dataManager;
	}

	public boolean isAppInstalled(String packageName) {
		try {
			// Only whether the lookup throws matters; flags 0 asks for no extra package details.
			getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Ad settings of a level pack: ads.properties in its assets folder, empty without one
	 */
	public Properties getAdConfig(String assetsFolder) {
		Properties config = new Properties();
		// try-with-resources closes the asset stream. A missing file and a read error both land in
		// the catch, so the caller gets an empty set instead of an exception.
		try (InputStream in = getAssets().open(assetsFolder + "/ads.properties")) {
			config.load(in);
		} catch (IOException e) {
			// A level pack without ad settings gets an empty set
		}
		return config;
	}
}
