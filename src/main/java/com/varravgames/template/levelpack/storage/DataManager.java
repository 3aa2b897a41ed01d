/*
 * Loads the pack's gamedata.json once with Gson, and prefers a copy in the app's files folder to
 * the assets. Progress goes to the private progress preferences under two keys per pack:
 * level_<id> holds the index and level_sd_<id> holds the level's data as JSON. getRound goes
 * through getLevels, which runs getGameData first, so levelPackDir is known before a round copies
 * it.
 */
package com.varravgames.template.levelpack.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.varravgames.template.ftclike.ftdsmi2like.FTDSmi2LikeApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.List;

/**
 * Reads the level pack and keeps the progress: the index of the level being played and its saved data.
 */
public class DataManager<L, LSD, GD> {
	public static final String GAME_DATA_FILE = "gamedata.json";
	private final FTDSmi2LikeApplication<L, LSD, GD> app;
	private final Gson gson = new Gson();
	private GD gameData;
	private File levelPackDir;

	public DataManager(FTDSmi2LikeApplication<L, LSD, GD> app) {
		this.app = app;
	}

	/**
	 * The level pack, read from the app's folder on the device when it holds one, else from the assets
	 */
	public GD getGameData() {
		if (gameData == null) {
			// A null folder puts the file at the top of both the files folder and the assets.
			String folder = app.getAssetsFolder() == null ? "" : app.getAssetsFolder() + "/";
			File dir = new File(app.getFilesDir(), folder);
			File file = new File(dir, GAME_DATA_FILE);
			// Only this line sets levelPackDir. It stays null when the pack comes from the assets,
			// and every round made later copies it.
			levelPackDir = file.exists() ? dir : null;
			try (InputStream in = levelPackDir != null ? new FileInputStream(file) : app.getAssets().open(folder + GAME_DATA_FILE);
				 Reader reader = new InputStreamReader(in, "UTF-8")) {
				gameData = gson.fromJson(reader, app.getGameDataClass());
			} catch (IOException e) {
				// An unreadable pack ends in an unchecked error. gameData stays null, so the next
				// call tries to read again.
				throw new IllegalStateException("Level pack can't be read", e);
			}
		}
		return gameData;
	}

	public List<L> getLevels() {
		return app.getLevels(getGameData());
	}

	public int getSavedIndex(int levelPackId) {
		// Level 0 until an index has been saved for this pack.
		return prefs().getInt("level_" + levelPackId, 0);
	}

	/**
	 * Makes the round of a level, with the saved data of the level being played or with new data
	 */
	public Round<L, LSD> getRound(int levelPackId, int index, boolean saved) {
		Round<L, LSD> round = new Round<L, LSD>();
		round.level = getLevels().get(index);
		// Stored data is read only for the resumed level. With saved false or no stored entry,
		// "{}" gives a fresh object with its field defaults.
		String json = saved ? prefs().getString("level_sd_" + levelPackId, null) : null;
		round.levelSD = gson.fromJson(json == null ? "{}" : json, app.getLevelSDClass());
		round.levelPackDir = levelPackDir;
		return round;
	}

	public void save(int levelPackId, int index, Round<L, LSD> round) {
		// Index and data go in one edit, so they are stored together; apply writes them in the
		// background.
		prefs().edit().putInt("level_" + levelPackId, index)
				.putString("level_sd_" + levelPackId, gson.toJson(round.getLevelSD())).apply();
	}

	private SharedPreferences prefs() {
		return app.getSharedPreferences("progress", Context.MODE_PRIVATE);
	}
}
