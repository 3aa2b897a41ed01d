/*
 * Gson fills the point, the mark type and the zones. idx and found are transient, so Gson never
 * reads or writes them; init sets both after loading, and setFound changes found during play.
 */
package com.zendanor.ftdiva3.levelpack.storage;

import java.util.List;

/**
 * A difference: its point in 720x480 picture pixels, the type of its mark and the zones a tap must hit.
 */
public class LevelItem {
	public int x;
	public int y;
	public int markType;
	public List<LevelItemZone> zones;
	public transient int idx;
	public transient boolean found;

	/**
	 * Sets the item's index in its level and whether it is found already
	 */
	public void init(int idx, boolean found) {
		this.idx = idx;
		this.found = found;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getMarkType() {
		return markType;
	}

	public List<LevelItemZone> getZones() {
		return zones;
	}

	public int getIdx() {
		return idx;
	}

	public boolean isFound() {
		return found;
	}

	public void setFound(boolean found) {
		this.found = found;
	}
}
