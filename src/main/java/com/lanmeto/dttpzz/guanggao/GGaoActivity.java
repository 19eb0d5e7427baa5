/*
 * Base activity that lays an ad banner over the bottom of the content while ads are on and not
 * paid off. It also offers an interstitial load and a way to drop the banner. Subclasses call
 * setContentView before super.onCreate, because a later setContentView would clear the content
 * frame and the banner with it.
 */
package com.lanmeto.dttpzz.guanggao;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lanmeto.dttpzz.Publicdata;

import adstub.AdNetwork;

/**
 * The base of the screens: the banner at the bottom while ads are on and nothing is paid.
 */
public class GGaoActivity extends Activity {

	protected boolean isChangeBannerAd = false;
	protected boolean isChangeChaPingAd = false;
	private View banner;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Publicdata.isShowAd && !Publicdata.isPayNoadvertisement) {
			banner = AdNetwork.loadAd(this, isChangeBannerAd);
			addContentView(banner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		}
	}

	public void initChaPing() {
		AdNetwork.loadInterstitial(this, isChangeChaPingAd);
	}

	public void closeBanner() {
		// banner stays null when no ad was added, and nulling it after removal makes a second call
		// do nothing.
		if (banner != null) {
			((ViewGroup) banner.getParent()).removeView(banner);
			banner = null;
		}
	}
}
