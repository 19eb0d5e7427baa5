/*
 * Checks MainActivity's gatekeeping and menu: the privacy consent dialog on first launch and the
 * answer it stores under yindao/bz, the storage-permission flow that stands in front of a feature,
 * and the mode dialog of tb4. consent reads the stored answer, with -1 meaning none was stored.
 */
package com.lanmeto.dttpzz;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.provider.Settings;

import com.lanmeto.dttpzz.jiawenzi.GudingJiawenziActivity;
import com.lanmeto.dttpzz.jiawenzi.JiawenziActivity;
import com.lanmeto.dttpzz.picturegif.PictureGifActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

public class MainActivityTest extends AppTest {

	private int consent() {
		return app.getSharedPreferences("yindao", 0).getInt("bz", -1);
	}

	@Test
	public void launchThenExit() {
		MainActivity main = start();
		assertTrue(main.findViewById(R.id.tb1).isShown());
		main.findViewById(R.id.tb6).performClick();
		assertTrue(main.isFinishing());
	}

	@Test
	public void firstLaunchAsksForConsent() {
		MainActivity main = launch();
		assertNotNull(inDialog("隐私政策和用户协议"));
		clickDialog("同意并继续");
		assertEquals(1, consent());
		assertFalse(main.isFinishing());

		// Clearing the prefs makes the next launch a first launch again.
		app.getSharedPreferences("yindao", 0).edit().clear().commit();
		main = launch();
		// Refusing opens a second prompt; 放弃使用 there finishes the activity and stores nothing.
		clickDialog("不同意");
		clickDialog("放弃使用");
		assertTrue(main.isFinishing());
		assertEquals(-1, consent());

		main = launch();
		clickDialog("不同意");
		// Agreeing from that second prompt still stores 1 and keeps the app open.
		clickDialog("同意并继续");
		assertEquals(1, consent());
		assertFalse(main.isFinishing());

		// With consent stored, a further launch must show no new dialog, so the count of shown
		// dialogs stays the same.
		int shown = ShadowDialog.getShownDialogs().size();
		launch();
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void featureNeedsStoragePermission() throws Exception {
		// Consent only, with no permissions granted, so the tap on tb1 is held back by a
		// permission dialog instead of starting a screen.
		app.getSharedPreferences("yindao", 0).edit().putInt("bz", 1).commit();
		MainActivity main = launch();
		shadowOf(main).clearNextStartedActivities();
		tap(main, R.id.tb1);
		assertNull(shadowOf(main).getNextStartedActivity());
		clickDialog("开始授权");
		ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
		assertEquals(1024, request.requestCode);
		assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, request.requestedPermissions);
		// Both denied (-1 is PackageManager.PERMISSION_DENIED), which brings up the dialog that
		// leads to the app's settings page.
		main.onRequestPermissionsResult(1024, request.requestedPermissions, new int[]{-1, -1});
		clickDialog("打开权限");
		Intent settings = shadowOf(main).getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
		assertEquals("package:com.lanmeto.dttpzz", settings.getDataString());

		// Once both are granted, the same tap starts PictureGifActivity directly.
		shadowOf(app).grantPermissions(request.requestedPermissions);
		tap(main, R.id.tb1);
		next(main, PictureGifActivity.class);
	}

	@Test
	public void gifTextAsksForMode() throws Exception {
		MainActivity main = start();
		tap(main, R.id.tb4);
		assertNotNull(inDialog("请选择添加模式"));
		clickDialog("添加固定不变的文字");
		// Picking a mode dismisses the dialog as the screen starts.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(GudingJiawenziActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		tap(main, R.id.tb4);
		clickDialog("选择帧图添加不同的文字");
		assertEquals(JiawenziActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		tap(main, R.id.tb4);
		clickDialog("取消");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertNull(shadowOf(main).getNextStartedActivity());
	}
}
