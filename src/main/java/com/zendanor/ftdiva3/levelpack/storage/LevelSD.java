/*
 * Saved data that DataManager turns into JSON and back. found is a set, so marking the same index
 * twice keeps a single entry.
 */
package com.zendanor.ftdiva3.levelpack.storage;

import java.util.HashSet;
import java.util.Set;

/**
 * Saved data of the level being played: the indices of the items found so far.
 */
public class LevelSD {
	public Set<Integer> found = new HashSet<Integer>();

	public boolean isDifferenceFound(int idx) {
		return found.contains(idx);
	}

	public void setDifferenceFound(int idx) {
		found.add(idx);
	}
}
