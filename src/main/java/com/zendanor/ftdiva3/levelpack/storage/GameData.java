/*
 * Gson target of gamedata.json. Fields are filled by name, and keys missing from the JSON leave
 * the Java defaults: initial false and the two strings null.
 */
package com.zendanor.ftdiva3.levelpack.storage;

import java.util.List;

/**
 * The level pack as read from its JSON file: the levels and what the level description tells of the
 * next update.
 */
public class GameData {
	public List<Level> levels;
	public boolean initial;
	/** yyyy-MM-dd, or null */
	public String expectedUpdateDate;
	/** Package of the follow-up app, or null */
	public String newVerId;

	public List<Level> getLevels() {
		return levels;
	}

	public boolean isInitial() {
		return initial;
	}

	public String getExpectedUpdateDate() {
		return expectedUpdateDate;
	}

	public String getNewVerId() {
		return newVerId;
	}
}
