/*
 * Process-wide tap debounce: one shared timestamp, so an accepted tap anywhere blocks every caller
 * for the window.
 */
package com.lanmeto.dttpzz.publics;

public class Utils {

	private static long lastClickTime = 0;

	/**
	 * True when called again within ms of the last tap it let through.
	 */
	public static boolean isFastClick(int ms) {
		long time = System.currentTimeMillis();
		// A rejected call leaves the time unchanged. With the last accepted tap at 1000 and ms
		// 500, a call at 1300 returns true and one at 1500 goes through.
		if (time - lastClickTime < ms) {
			return true;
		}
		lastClickTime = time;
		return false;
	}
}
