/*
 * Drives both GIF加文字 modes end to end. open writes a three-frame 40×30 GIF of red, green and blue
 * with delays 100, 200 and 300. It then opens the mode's screen through the tb4 dialog and returns
 * that GIF as the picker's result. Each test types text and saves, and assertSaved reads the one
 * saved GIF back.
 */
package com.lanmeto.dttpzz;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.widget.EditText;

import com.lanmeto.dttpzz.jiawenzi.GudingJiawenziActivity;
import com.lanmeto.dttpzz.jiawenzi.JiawenziActivity;
import com.lanmeto.dttpzz.publics.IO;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class JiawenziTest extends AppTest {

	private static final int[] COLORS = {Color.RED, Color.GREEN, Color.BLUE};

	/** Opens the mode's screen from GIF加文字 and answers its picker with a GIF of three frames. */
	private <T extends JiawenziActivity> T open(String mode, Class<T> type) throws Exception {
		File gif = new File(app.getCacheDir(), "in.gif");
		IO.saveGif(app, Arrays.asList(picture(40, 30, COLORS[0]), picture(40, 30, COLORS[1]), picture(40, 30, COLORS[2])),
				new int[]{100, 200, 300}).renameTo(gif);
		MainActivity main = start();
		tap(main, R.id.tb4);
		clickDialog(mode);
		T screen = next(main, type);
		Intent picker = shadowOf(screen).getNextStartedActivity();
		assertEquals("image/gif", picker.getType());
		shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(gif)));
		return screen;
	}

	/** Checks the saved GIF: its delays, and the dark band under the text on the frames that have one. */
	private void assertSaved(boolean... hasText) throws Exception {
		List<Integer> delays = new ArrayList<>();
		List<Bitmap> frames = savedGif(delays);
		assertEquals(Arrays.asList(100, 200, 300), delays);
		for (int i = 0; i < 3; i++) {
			// Pixel (20, 5) is near the top centre, away from any text band, so every frame must
			// keep its own colour there.
			assertEquals(COLORS[i], frames.get(i).getPixel(20, 5));
			// Pixel (0, 29) is the bottom-left corner of a 40×30 frame; it differs from the frame
			// colour exactly when the dark band under text was drawn.
			assertEquals(hasText[i], COLORS[i] != frames.get(i).getPixel(0, 29));
		}
	}

	@Test
	public void fixedTextOnEveryFrame() throws Exception {
		GudingJiawenziActivity screen = open("添加固定不变的文字", GudingJiawenziActivity.class);
		screen.findViewById(R.id.save).performClick();
		// Empty text is refused with a toast and nothing is written, since assertSaved later still
		// finds exactly one file.
		assertEquals("请输入文字", ShadowToast.getTextOfLatestToast());
		((EditText) screen.findViewById(R.id.text)).setText("你好");
		screen.findViewById(R.id.save).performClick();
		assertSaved(true, true, true);
	}

	@Test
	public void textForEachFrame() throws Exception {
		JiawenziActivity screen = open("选择帧图添加不同的文字", JiawenziActivity.class);
		EditText text = screen.findViewById(R.id.text);
		text.setText("第一帧");
		screen.findViewById(R.id.next).performClick();
		screen.findViewById(R.id.next).performClick();
		text.setText("第三帧");
		screen.findViewById(R.id.prev).performClick();
		// Each frame keeps its own text: frame 2 was never given any, so stepping back from frame
		// 3 shows it empty.
		assertEquals("", text.getText().toString());
		screen.findViewById(R.id.prev).performClick();
		assertEquals("第一帧", text.getText().toString());
		screen.findViewById(R.id.save).performClick();
		// Frame 3's text was kept even though prev was pressed right after typing it, and frame 2
		// stayed empty, so only frames 1 and 3 get the band.
		assertSaved(true, false, true);
	}
}
