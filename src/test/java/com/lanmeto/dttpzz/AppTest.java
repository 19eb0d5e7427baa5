/*
 * Shared base for the Robolectric UI tests: each test resets the static flags, then brings
 * MainActivity up either fresh through launch or ready for use through start, with consent stored
 * and storage granted. From there a test drives screens with tap, finds dialog buttons by their
 * exact text with inDialog and clickDialog, and follows started intents into built screens with
 * next. savedGif reads back the one GIF a feature saved. tap must be used for views whose handler
 * goes through Utils.isFastClick, since it clears the static last-click time first.
 */
package com.lanmeto.dttpzz;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanmeto.dttpzz.publics.IO;
import com.lanmeto.dttpzz.publics.Utils;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;

/** Helpers for the tests: each starts from MainActivity, as a user does. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void resetStatics() {
		// Statics outlive a test.
		Publicdata.isShowAd = true;
		wxpay.WxPay.setPaid(false);
	}

	protected MainActivity launch() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** MainActivity after consent and with the storage permissions, its splash screen passed. */
	protected MainActivity start() {
		// Key bz set to 1 in prefs yindao is what the consent dialog stores on 同意并继续, as
		// MainActivityTest checks, so no privacy dialog appears.
		app.getSharedPreferences("yindao", 0).edit().putInt("bz", 1).commit();
		shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE);
		MainActivity main = launch();
		// Drops whatever MainActivity started while launching, so next and getNextStartedActivity
		// see only what the test itself triggers.
		shadowOf(main).clearNextStartedActivities();
		return main;
	}

	/** Taps a view as if the last tap were long ago, so that Utils.isFastClick lets it through. */
	protected static void tap(Activity activity, int id) throws Exception {
		Field lastClickTime = Utils.class.getDeclaredField("lastClickTime");
		lastClickTime.setAccessible(true);
		// The field is static, so the target object is null; a zero time makes the gap to now as
		// large as it can be.
		lastClickTime.setLong(null, 0);
		activity.findViewById(id).performClick();
	}

	/** The screen that from started, built. */
	protected static <T extends Activity> T next(Activity from, Class<T> type) {
		// If nothing was started this is null and the next line fails with a NullPointerException
		// rather than an assertion message.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// Built with the very intent that was started, so the screen sees the data and extras its
		// caller set.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The view reading text in the latest dialog, or null. */
	protected static View inDialog(String text) {
		return ShadowDialog.getLatestDialog() == null ? null : find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
	}

	protected static void clickDialog(String text) {
		assertNotNull(text, inDialog(text));
		inDialog(text).performClick();
	}

	protected static View find(View view, String text) {
		// Only a whole, exact match counts; a view whose text merely contains the words is not
		// found.
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
			return view;
		}
		// Last first: a button, below a title of the same words, is found.
		for (int i = view instanceof ViewGroup ? ((ViewGroup) view).getChildCount() - 1 : -1; i >= 0; i--) {
			View found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** A picture of one colour. */
	protected static Bitmap picture(int width, int height, int color) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		return bitmap;
	}

	/** The frames of the one GIF saved, their delays added to delays. */
	protected List<Bitmap> savedGif(List<Integer> delays) throws Exception {
		File[] gifs = IO.getGifDir(app).listFiles();
		// Exactly one file must be in the GIF directory, so a test must keep any input GIF of its
		// own out of it.
		assertEquals(1, gifs.length);
		return IO.readGif(Files.readAllBytes(gifs[0].toPath()), delays);
	}
}
