package com.alnebex.shengmozhanji;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Starts GMIDlet as Android does and drives its GCanvas: frames are painted on a 960x640 bitmap
 * (twice the logical screen) while Engine loads on its timer thread; taps are given in logical points.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class GameTestBase {
	final Bitmap screen = Bitmap.createBitmap(960, 640, Bitmap.Config.ARGB_8888);
	GCanvas gc;
	ActivityController<GMIDlet> activity;

	@Before
	public void setUp() {
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
		GCanvas.gameStatus = 0; // a fresh process starts here
		GCanvas.initStep = 0;
		GCanvas.systemEvent = 0;
		activity = Robolectric.buildActivity(GMIDlet.class).setup();
		gc = GCanvas.me;
	}

	void frame() throws Exception {
		gc.paint(new Canvas(screen));
		if (GCanvas.gameStatus <= 1 || GCanvas.gameStatus == 13 || GCanvas.gameStatus == 14) {
			Thread.sleep(10); // Engine loads on its timer thread
		}
	}

	void frames(int state) throws Exception {
		for (int i = 0; i < 600 && GCanvas.gameStatus != state; i++) {
			frame();
			Thread.sleep(10);
		}
		assertEquals(state, GCanvas.gameStatus);
	}

	void tap(int x, int y) {
		for (int a : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			MotionEvent e = MotionEvent.obtain(0, 0, a, x * 2, y * 2, 0);
			gc.onTouchEvent(e);
			e.recycle();
		}
	}

	/** Title, tap on "new game", then frames (closing talks) until the opening event has filled the bag. */
	void play() throws Exception {
		frames(2);
		tap(390, 37);
		frames(7);
		for (int i = 0; i < 300 && (Engine.bag.isEmpty() || !Script.isUserCtrl || GCanvas.systemEvent != 0); i++) {
			if (GCanvas.systemEvent == 1) {
				tap(240, 160);
			}
			frame();
		}
		frame();
	}
}
