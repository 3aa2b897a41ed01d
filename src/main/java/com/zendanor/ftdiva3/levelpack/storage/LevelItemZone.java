/*
 * Read-only circle whose centre x, y and radius r are filled by Gson from a level's zones list.
 */
package com.zendanor.ftdiva3.levelpack.storage;

/**
 * A circle of 720x480 picture pixels in which a tap finds its item.
 */
public class LevelItemZone {
	public int x;
	public int y;
	public int r;

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getR() {
		return r;
	}
}
