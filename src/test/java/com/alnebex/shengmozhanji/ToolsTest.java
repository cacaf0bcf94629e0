/*
 * Checks Tools' queued drawing, hit boxes, random ranges and asset opening, with Robolectric's
 * native graphics rendering into real bitmaps. Shapes and images are only queued by add calls and
 * drawn at flush, lowest level first and in insertion order within a level, with images shifted by
 * the static Map offset that tests reset.
 */
package com.alnebex.shengmozhanji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import java.util.HashMap;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ToolsTest {
	static final int RED = 0xFFFF0000, GREEN = 0xFF00FF00, BLUE = 0xFF0000FF;

	@Test
	public void flushDrawsByLevelInOrderAndEmpties() {
		Map.setOff(0, 0);
		Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		// Blue has the lower level 1, so it is drawn first although added second; green, added
		// after red on level 5, ends on top.
		Tools.addRect(0, 0, 4, 4, true, (byte) 0, RED, 5);
		Tools.addRect(0, 0, 4, 4, true, (byte) 0, BLUE, 1);
		Tools.addRect(0, 0, 4, 4, true, (byte) 0, GREEN, 5);
		Tools.flush(new Canvas(b));
		assertEquals(GREEN, b.getPixel(1, 1));
		// A second flush draws nothing, which shows the first one emptied the queue.
		Bitmap empty = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		Tools.flush(new Canvas(empty));
		assertEquals(0, empty.getPixel(1, 1));
	}

	@Test
	public void anchorAndFlipPlaceImageLessCameraOffset() {
		// 4x2 image, red at its top-left, green elsewhere
		Bitmap img = Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888);
		img.eraseColor(GREEN);
		img.setPixel(0, 0, RED);
		HashMap<Integer, Bitmap> g = new HashMap<Integer, Bitmap>();
		g.put(1, img);
		Tools.images.put(99, g);
		Map.setOff(100, 50);
		Bitmap b = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
		// Offset (100,50) puts the anchor at screen (10,10); right-bottom anchoring makes the 4x2
		// box (6,8)-(10,10), and mirroring moves red to its top-right pixel (9,8).
		Tools.addImage(99, 1, 110, 60, (byte) 8, (byte) 1, 0); // right-bottom, mirrored: box (6,8)-(10,10)
		// Screen anchor (20,20) with right and vertical-centre anchoring gives box
		// (16,19)-(20,21); the vertical flip moves red to its bottom-left pixel (16,20).
		Tools.addImage(99, 1, 120, 70, (byte) 7, (byte) 2, 0); // right-vcentre, flipped: box (16,19)-(20,21)
		Tools.flush(new Canvas(b));
		// The image table and offset are static, so they are cleared before asserting to keep
		// later tests independent.
		Tools.removeImageGroup(99);
		Map.setOff(0, 0);
		assertEquals(RED, b.getPixel(9, 8));
		assertEquals(GREEN, b.getPixel(6, 8));
		assertEquals(GREEN, b.getPixel(6, 9));
		assertEquals(0, b.getPixel(5, 8));
		assertEquals(0, b.getPixel(9, 10));
		assertEquals(RED, b.getPixel(16, 20));
		assertEquals(GREEN, b.getPixel(16, 19));
		assertEquals(GREEN, b.getPixel(19, 20));
		assertEquals(0, b.getPixel(15, 19));
		assertEquals(0, b.getPixel(16, 21));
	}

	@Test
	public void hitUsesBottomLeftBoxes() {
		// Boxes are x, bottom y, width, height: x 0..10 against 10..20, or y 0..10 against 10..20,
		// only touch and do not hit.
		assertTrue(Tools.hit(0, 10, 10, 10, 5, 10, 10, 10));
		assertFalse(Tools.hit(0, 10, 10, 10, 10, 10, 10, 10));
		assertFalse(Tools.hit(0, 10, 10, 10, 0, 20, 10, 10));
		assertTrue(Tools.hit(5, 5, 0, 0, 0, 10, 10, 10));
		assertFalse(Tools.hit(0, 5, 0, 0, 0, 10, 10, 10));
		// Point against a 16-square with bottom-left (100,200): x 100..115 and y 184..199 hit, x
		// 116 and y 200 do not.
		assertTrue(Tools.hit(115, 199, 100, 200, 16, 16));
		assertTrue(Tools.hit(100, 184, 100, 200, 16, 16));
		assertFalse(Tools.hit(116, 199, 100, 200, 16, 16));
		assertFalse(Tools.hit(100, 200, 100, 200, 16, 16));
	}

	@Test
	public void nextIntIncludesBothEnds() {
		boolean[] one = new boolean[2], range = new boolean[4];
		for (int i = 0; i < 1000; i++) {
			// Both ends must appear over 1000 draws: nextInt(1) gives 0 or 1, and nextInt(3,1)
			// stays in 1..3 inclusive.
			one[Tools.nextInt(1)] = true;
			int r = Tools.nextInt(3, 1);
			assertTrue(r >= 1 && r <= 3);
			range[r] = true;
		}
		assertTrue(one[0] && one[1] && range[1] && range[3]);
	}

	@Test
	public void openFileMissingAssetIsNull() throws Exception {
		// openFile reads through the static GCanvas.res, so it is set first; an absent asset
		// returns null.
		GCanvas.res = RuntimeEnvironment.getApplication().getResources();
		assertNull(Tools.openFile("data/none.pak"));
	}
}
