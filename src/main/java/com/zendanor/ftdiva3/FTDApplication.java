/*
 * Fixes the settings for this game: the pack in the ftd folder with id 1, a timer of 2 minutes 30
 * seconds, a skip price of 10, a show-area price of 5, and GameData and LevelSD as the Gson
 * classes. The levels are the parsed GameData's own list.
 */
package com.zendanor.ftdiva3;

import com.varravgames.template.ftclike.ftdsmi2like.FTDSmi2LikeApplication;
import com.zendanor.ftdiva3.levelpack.storage.GameData;
import com.zendanor.ftdiva3.levelpack.storage.Level;
import com.zendanor.ftdiva3.levelpack.storage.LevelSD;

import java.util.List;

/**
 * The game's settings and its level pack.
 */
public class FTDApplication extends FTDSmi2LikeApplication<Level, LevelSD, GameData> {
	@Override
	public String getAssetsFolder() {
		return "ftd";
	}

	@Override
	public int getLevelPackId() {
		return 1;
	}

	@Override
	public int getTimerMinutes() {
		return 2;
	}

	@Override
	public int getTimerSeconds() {
		return 30;
	}

	@Override
	public int getSkipLevelPrice() {
		return 10;
	}

	@Override
	public int getShowAreaPrice() {
		return 5;
	}

	@Override
	public Class<GameData> getGameDataClass() {
		return GameData.class;
	}

	@Override
	public Class<LevelSD> getLevelSDClass() {
		return LevelSD.class;
	}

	@Override
	public List<Level> getLevels(GameData gameData) {
		return gameData.getLevels();
	}
}
