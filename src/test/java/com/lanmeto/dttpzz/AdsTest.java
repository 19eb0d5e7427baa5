/*
 * Robolectric tests of the ad, payment and prompt behaviour around MainActivity, using the helpers
 * and the app instance of AppTest. A banner counts as shown when a view reading "广告" is found in
 * the window. Prompts are driven by writing first-due timestamps into their prefs. The update
 * check is served by a MockWebServer set as the HTTP proxy. The tests change process-wide state
 * such as Publicdata flags, WxPay's paid state, prefs and system properties; of these, only the
 * proxy properties are reset here.
 */
package com.lanmeto.dttpzz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import androidx.test.platform.app.InstrumentationRegistry;

import com.lanmeto.dttpzz.guanggao.MySplashActivity;
import com.lanmeto.dttpzz.guanggao.SplashActivity;
import com.lanmeto.dttpzz.wxapi.PaynoatActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import wxpay.WxPay;

public class AdsTest extends AppTest {

	/**
	 * 86,400,000 ms in a day.
	 */
	private static final long DAY = 24L * 60 * 60 * 1000;

	private boolean bannerShown(MainActivity main) {
		return find(main.getWindow().getDecorView(), "广告") != null;
	}

	/** Stores that the prompt kept in prefs was first due days ago. */
	private void firstLaunchDaysAgo(String prefs, double days) {
		// 1.1 days sets firstTime 95,040,000 ms before now. Writing noShow false turns the prompt
		// back on in case an earlier test stopped it.
		app.getSharedPreferences(prefs, 0).edit().putLong("firstTime", System.currentTimeMillis() - (long) (days * DAY))
				.putBoolean("noShow", false).commit();
	}

	@Test
	public void bannerUntilClosed() {
		MainActivity main = start();
		assertTrue(bannerShown(main));
		main.closeBanner();
		assertFalse(bannerShown(main));
	}

	@Test
	public void splashAfterConsent() {
		// Storing a "bz" value marks consent as given, which is what the splash route needs.
		app.getSharedPreferences("yindao", 0).edit().putInt("bz", 1).commit();
		SplashActivity splash = next(launch(), SplashActivity.class);
		assertNotNull(find(splash.getWindow().getDecorView(), "广告"));
		splash.findViewById(R.id.skip).performClick();
		assertTrue(splash.isFinishing());

		// With the network's ads off, the launch is expected to lead to the app's own splash, and
		// idling 3 s runs its delayed finish.
		Publicdata.isShowAd = false;
		splash = next(launch(), MySplashActivity.class);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(splash.isFinishing());
	}

	@Test
	public void payingRemovesAds() {
		MainActivity main = start();
		main.findViewById(R.id.dsqgg).performClick();
		PaynoatActivity pay = next(main, PaynoatActivity.class);
		// WxPay starts unpaid here, so the tap is expected to toast and leave the screen open.
		pay.findViewById(R.id.pay).performClick();
		assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
		assertFalse(pay.isFinishing());

		WxPay.setPaid(true);
		pay.findViewById(R.id.pay).performClick();
		assertTrue(pay.isFinishing());
		assertTrue(app.getSharedPreferences("userInfo", 0).getBoolean("isPayNoadvertisement", false));
		// Resuming the main screen must drop the banner now that the paid flag is set.
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
		assertFalse(bannerShown(main));

		// Only the in-memory flag is reset. A fresh launch must read the stored flag back, so
		// there is no banner, no started screen and no new dialog, even with the donation prompt
		// two days due.
		Publicdata.isPayNoadvertisement = false;
		firstLaunchDaysAgo("Dashang", 2);
		int shown = ShadowDialog.getShownDialogs().size();
		main = launch();
		assertNull(shadowOf(main).getNextStartedActivity());
		assertFalse(bannerShown(main));
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void donationPromptAfterADay() {
		// 1.1 days is past the one-day threshold, so the donation prompt shows.
		firstLaunchDaysAgo("Dashang", 1.1);
		MainActivity main = start();
		clickDialog("打赏去广告");
		assertEquals(PaynoatActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		start();
		// After "不再提示" the dialog count must not grow on the next start.
		clickDialog("不再提示");
		int shown = ShadowDialog.getShownDialogs().size();
		start();
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void ratingPromptAfterTwoDays() {
		// At 1.9 days the rating prompt is not yet due; at 2.1 days it is.
		firstLaunchDaysAgo("PingjiaV1", 1.9);
		int shown = ShadowDialog.getShownDialogs().size();
		start();
		assertEquals(shown, ShadowDialog.getShownDialogs().size());

		firstLaunchDaysAgo("PingjiaV1", 2.1);
		MainActivity main = start();
		assertNotNull(inDialog("亲给个五星好评吧！您的支持是我们优化应用的最大的动力！"));
		clickDialog("去评价");
		Intent store = shadowOf(main).getNextStartedActivity();
		// "去评价" must open the store page for this package.
		assertEquals("market://details?id=com.lanmeto.dttpzz", store.getDataString());
		start();
		clickDialog("不再提示");
		shown = ShadowDialog.getShownDialogs().size();
		start();
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
	}

	/** Launches with update.php answering json, until the dialog reading text shows. */
	private MainActivity launchWithUpdate(MockWebServer server, String json, String text) throws Exception {
		server.enqueue(new MockResponse().setBody(json));
		MainActivity main = start();
		// Through an HTTP proxy the request line carries the absolute URL, which shows the update
		// URL that was requested.
		assertEquals("GET http://gifmaker.example/update/update.php HTTP/1.1", server.takeRequest(10, TimeUnit.SECONDS).getRequestLine());
		// Waits up to 200 × 20 ms, idling the main looper each round, for a dialog reading text to
		// appear.
		for (int i = 0; i < 200 && inDialog(text) == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNotNull(text, inDialog(text));
		return main;
	}

	@Test
	public void updateCheck() throws Exception {
		MockWebServer server = new MockWebServer();
		server.start();
		// The proxy system properties route the app's plain-HTTP request to the mock server.
		System.setProperty("http.proxyHost", server.getHostName());
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
		try {
			// A stored yinsi_version of 1 and a last check two days ago set up a due check, where
			// the server's yinsi_version 2 brings the privacy prompt.
			app.getSharedPreferences("updateCheckV1", 0).edit().putInt("yinsi_version", 1).putLong("checkTime", System.currentTimeMillis() - 2 * DAY).commit();
			launchWithUpdate(server, "{versioncode:2,versionname:'2.0',isforceupdate:0,yinsi_version:2}", "隐私政策和用户协议更新提示");
			clickDialog("同意并继续");
			List<Dialog> dialogs = ShadowDialog.getShownDialogs();
			// The update dialog is expected to be the one shown just before the last.
			Dialog update = dialogs.get(dialogs.size() - 2);
			assertNotNull(find(update.getWindow().getDecorView(), "版本更新"));
			find(update.getWindow().getDecorView(), "不再提示").performClick();
			// "不再提示" must store the offered version as noShowVersion, and consent must store the
			// new yinsi_version.
			assertEquals(2, app.getSharedPreferences("updateCheckV1", 0).getInt("noShowVersion", 0));
			assertEquals(2, app.getSharedPreferences("updateCheckV1", 0).getInt("yinsi_version", 0));
			start();
			// The next start must make no second request, so the count stays at 1.
			assertEquals(1, server.getRequestCount());

			// Clearing the prefs removes noShowVersion, so the forced update (isforceupdate 1)
			// shows again and its "退出" must finish the screen.
			app.getSharedPreferences("updateCheckV1", 0).edit().clear().putLong("checkTime", System.currentTimeMillis() - 2 * DAY).commit();
			MainActivity main = launchWithUpdate(server, "{versioncode:2,versionname:'2.0',isforceupdate:1,yinsi_version:2}", "版本更新");
			clickDialog("退出");
			assertTrue(main.isFinishing());
		} finally {
			// The proxy properties are cleared so later tests do not send their traffic to the
			// stopped server.
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
			server.shutdown();
		}
	}
}
