package adstub;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * Stand-in for the ad network, which can't be had here. An ad is a plain placeholder strip
 * reading 广告; an interstitial is never shown. isChange is taken as the network would take it
 * and changes nothing here.
 */
public class AdNetwork {

	public static View loadAd(Context context, boolean isChange) {
		TextView view = new TextView(context);
		view.setText("广告");
		view.setGravity(Gravity.CENTER);
		view.setTextColor(Color.WHITE);
		view.setBackgroundColor(Color.DKGRAY);
		view.setPadding(0, 30, 0, 30);
		return view;
	}

	public static void loadInterstitial(Activity activity, boolean isChange) {
	}
}
