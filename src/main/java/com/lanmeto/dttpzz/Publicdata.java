/*
 * Process-wide mutable flags for ads and payment, plus the quality level that IO.saveGif turns
 * into a frame size.
 */
package com.lanmeto.dttpzz;

public class Publicdata {
	public static boolean isPayNoadvertisement = false;
	public static boolean isShowAd = true;
	public static boolean isShowMyAd = true;
	public static boolean isShowKaiPing = true;
	// GIF画质: 1 低, 2 中, 3 高
	public static int ZhiLiang = 2;
}
