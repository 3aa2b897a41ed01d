/*
 * Gson-filled level data with two helpers. getFoundCount counts the items whose found flag is set,
 * and isAllItemsFound compares that count with the item total, so a level with an empty item list
 * counts as done.
 */
package com.zendanor.ftdiva3.levelpack.storage;

import java.util.List;

/**
 * One level of the pack: the background picture, the picture of the differences laid over the second
 * picture, and the items to find.
 */
public class Level {
	public List<LevelItem> items;
	public String bg;
	public String diff;
	public String author;
	public String authorLink;

	public List<LevelItem> getItems() {
		return items;
	}

	public String getBg() {
		return bg;
	}

	public String getDiff() {
		return diff;
	}

	public String getAuthor() {
		return author;
	}

	public String getAuthorLink() {
		return authorLink;
	}

	public int getFoundCount() {
		int count = 0;
		for (LevelItem item : items) {
			if (item.isFound()) {
				count++;
			}
		}
		return count;
	}

	public boolean isAllItemsFound() {
		return getFoundCount() == items.size();
	}
}
