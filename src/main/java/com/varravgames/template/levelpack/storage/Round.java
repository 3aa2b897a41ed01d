/*
 * Holder that DataManager fills for one level: the level, its saved data, a done flag and the pack
 * folder. SkipLevelListener sets the done flag and updateGameState reads it to move on. isExternal
 * is true exactly when the folder is not null.
 */
package com.varravgames.template.levelpack.storage;

import java.io.File;

/**
 * A level being played, with its saved data and where its pictures come from.
 */
public class Round<L, LSD> {
	public L level;
	public LSD levelSD;
	public boolean finishedOrSkipped;
	/**
	 * Folder of a level pack on the device, or null for the pack in the assets
	 */
	public File levelPackDir;

	public L getLevel() {
		return level;
	}

	public LSD getLevelSD() {
		return levelSD;
	}

	public boolean isFinishedOrSkipped() {
		return finishedOrSkipped;
	}

	public void setFinishedOrSkipped(boolean finishedOrSkipped) {
		this.finishedOrSkipped = finishedOrSkipped;
	}

	public boolean isExternal() {
		return levelPackDir != null;
	}

	public File getLevelPackDir() {
		return levelPackDir;
	}
}
