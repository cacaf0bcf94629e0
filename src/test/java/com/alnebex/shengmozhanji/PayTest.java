package com.alnebex.shengmozhanji;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import com.alnebex.stubs.SmsBilling;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;

/** The mall and the paid points ask the billing stand-in; the title uploads scores and shows the ranking. */
public class PayTest extends GameTestBase {
	final SmsBilling.Service standIn = SmsBilling.service;

	@After
	public void restore() {
		SmsBilling.service = standIn;
	}

	void stick(int action, int dy) {
		MotionEvent e = MotionEvent.obtain(0, 0, action, 160, (240 + dy) * 2, 0);
		gc.onTouchEvent(e);
		e.recycle();
	}

	/** Frames, closing dialogs, until the billing stand-in has been asked n times. */
	void until(List<Integer> asked, int n) throws Exception {
		for (int i = 0; i < 300 && asked.size() < n; i++) {
			if (GCanvas.systemEvent == 1) {
				tap(240, 160);
			}
			frame();
		}
	}

	@Test
	public void mallAndPaidPointsAreAskedAndRefused() throws Exception {
		play();
		List<Integer> asked = new ArrayList<>();
		SmsBilling.service = item -> asked.add(item) && standIn.pay(item); // the stand-in answers
		Sprite f = Engine.sprite[0];
		int money = Engine.money;
		tap(235, 300); // menu, then the mall tab
		tap(410, 25);
		assertEquals(59, GCanvas.gameStatus);
		frame();
		for (int[] p : new int[][] { { 75, 105 }, { 75, 225 }, { 430, 105 }, { 430, 225 } }) {
			tap(p[0], p[1]); // an entry acts on its second tap
			tap(p[0], p[1]);
		}
		assertEquals("此功能尚未开启！", Engine.strInfo[0]); // flying: not open, not asked
		frame();
		tap(450, 295);
		assertEquals(7, GCanvas.gameStatus);

		f.x = 600; // by the door to the Old Road
		for (int i = 0; i < 300 && (Engine.gameRank != 1 || GCanvas.gameStatus != 7 || !Script.isUserCtrl || GCanvas.systemEvent != 0); i++) {
			frame();
		}
		f = Engine.sprite[0];
		f.x = 160; // below the shrine, facing it
		f.y = 128;
		f.dir = 0;
		tap(450, 280);
		until(asked, 4);
		f.x = 312; // north to the gate
		stick(MotionEvent.ACTION_DOWN, 0);
		stick(MotionEvent.ACTION_MOVE, -60);
		until(asked, 5);
		stick(MotionEvent.ACTION_UP, -60);
		frame();
		assertEquals(1, Engine.gameRank);
		assertEquals("购买失败", Engine.strInfo[0]);

		f.injure(0, 1_000_000, 0, 0, 0, 10, null);
		assertEquals(8, GCanvas.gameStatus);
		frame();
		tap(240, 260); // revive
		assertEquals(8, GCanvas.gameStatus);
		assertEquals(0, f.hp);
		assertEquals(List.of(1, 2, 3, 3, 0, 6, 6), asked);
		assertArrayEquals(new byte[] { 1, 1, 1, 1, 1, 1, 1 }, GMessage.PPData);
		assertEquals(money, Engine.money);
		assertEquals(1, f.level);
	}

	int rowPixels() throws Exception {
		frame();
		int n = 0; // the first row of the ranking
		for (int x = 60; x < 400; x++) {
			for (int y = 150; y < 180; y++) {
				n += screen.getPixel(x, y) == 0xFFF7E0A9 ? 1 : 0;
			}
		}
		return n;
	}

	@Test
	public void uploadFromTheTitleThenTheRanking() throws Exception {
		frames(2);
		tap(390, 205); // ranking: none yet
		assertEquals(60, GCanvas.gameStatus);
		int empty = rowPixels();
		tap(450, 300);
		Achievement.achPoint = 30;
		tap(390, 247); // upload
		frame();
		tap(115, 295);
		assertEquals("积分30上传成功", GCanvas.qqInfo);
		frame();
		tap(115, 295);
		assertEquals(2, GCanvas.gameStatus);
		tap(390, 205);
		assertEquals("30|", GCanvas.qqInfo);
		assertTrue(rowPixels() > empty);
		tap(450, 300);
		assertEquals(2, GCanvas.gameStatus);
	}
}
