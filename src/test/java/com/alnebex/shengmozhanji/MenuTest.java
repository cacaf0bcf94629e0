package com.alnebex.shengmozhanji;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import java.util.Arrays;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowProcess;

/** The game menu, saving and loading, help and about, leaving, and pausing, by taps. */
public class MenuTest extends GameTestBase {

	int px(int x, int y) {
		return screen.getPixel(x * 2, y * 2);
	}

	void twice(int x, int y) {
		tap(x, y);
		tap(x, y);
	}

	@Test
	public void gameMenuPages() throws Exception {
		play();
		Sprite f = Engine.sprite[0];
		tap(235, 300); // menu button: hero stats and equipment
		frame();
		assertNotEquals(px(460, 66), px(400, 66)); // HP bar
		assertNotEquals(px(292, 250), px(292, 142)); // the worn sword's icon

		tap(120, 25); // bag: Sword 0, Gem x2, Potion S x3
		assertEquals(32, GCanvas.gameStatus);
		twice(134, 79); // the potion: asks
		frame();
		tap(240, 147); // yes
		assertEquals(2, ((short[]) Engine.bag.elementAt(2))[2]);
		assertEquals(f.hp_max, f.hp);
		twice(310, 85); // the weapon slot: unequip
		assertNull(f.itemData[0]);
		twice(48, 79); // the sword in the bag: equip
		assertEquals(1024, f.itemData[0][1]);
		frame();

		tap(168, 25); // skill cards: the third card to the first slot (swapped)
		assertEquals(39, GCanvas.gameStatus);
		twice(258, 100);
		frame();
		tap(235, 185);
		assertEquals(2, f.equipSkill[0]);
		assertEquals(0, f.equipSkill[2]);

		Task.addTask(0, 0);
		tap(215, 25); // tasks
		assertEquals(30, GCanvas.gameStatus);
		assertEquals(1, UI.itemList.length);
		frame();

		tap(262, 25); // world map: this area is marked
		frame();
		int[] m = UI.mapLocationData[Engine.gameRank];
		assertEquals(0xFF007400, px(m[0] + 5, m[1] + 5));

		Achievement.achPoint = 20; // enough for the first award
		tap(310, 25);
		assertEquals(38, GCanvas.gameStatus);
		tap(40, 207); // awards
		int n = Engine.bag.size();
		tap(150, 77); // claim the first
		assertTrue(Achievement.ach[4][0].isAchieve);
		assertEquals(n + 1, Engine.bag.size());
		for (Achievement a : Achievement.ach[Achievement.A_TASK]) {
			a.isAchieve = true; // every task achievement, no action one
		}
		assertTrue(Achievement.isAward(14)); // "完成所有的任务成就"
		assertFalse(Achievement.isAward(15));
		frame();

		tap(356, 25); // system
		assertEquals(29, GCanvas.gameStatus);
		frame();
		tap(450, 295);
		assertEquals(7, GCanvas.gameStatus);
	}

	@Test
	public void taskPageOpensOnTheFirstTaskNotPaid() throws Exception {
		play();
		Task.addTask(1, 0); // a side task and no main one
		tap(235, 300);
		tap(215, 25);
		assertEquals(0, UI.itemList.length);
		Task.addTask(0, 0); // nine main tasks: the first open, the rest paid
		for (int i = 0; i < 8; i++) {
			Task.addTask(0, 1);
		}
		Task.finishTask(0, 1);
		tap(215, 25);
		assertEquals(9, UI.itemList.length);
		assertEquals(0, UI.itemIndex);
		assertEquals(0, UI.itemFirst); // on the page that shows it
		assertEquals(1, UI.taskPage);
	}

	@Test
	public void mapCursorStepsDownIntoTheLastRow() throws Exception {
		frames(2);
		Engine.gameRank = 30; // row 19, above area 31 in the last row
		UI.initMap();
		UI.drawThumbnail();
		UI.mapCorrect(-2);
		assertEquals(20 * 14 + 11, UI.thumbnailIndex);
	}

	@Test
	public void activeCardDetailKeepsItsOwnLevels() throws Exception {
		play();
		UI.cardType = UI.itemIndex = UI.itemFirst = UI.subST = 0;
		GCanvas.setST((byte) 40); // the card shop, as its event opens it
		tap(260, 245); // the first active card's detail
		frame();
		int[] a = new int[800 * 640], b = new int[800 * 640]; // left of the blinking back label
		screen.getPixels(a, 0, 800, 0, 0, 800, 640);
		Data.pSkill[0][1] = 11; // the first passive skill shows sizes
		frame();
		screen.getPixels(b, 0, 800, 0, 0, 800, 640);
		tap(450, 295); // ok: the detail closes
		assertArrayEquals(a, b);
	}

	@Test
	public void longDescriptionScrollsToItsLastLine() throws Exception {
		frames(2);
		String[] lines = new String[20];
		Arrays.fill(lines, "说明");
		int most = 0;
		for (int i = 0; i < 500; i++) {
			UI.drawUpString(lines, 0, 0, 215, 50, 0, 10000);
			most = Math.max(most, UI.offY);
		}
		frame();
		assertTrue(most > 10 + 19 * 20); // the last row, 20 px below the one before, reached the top
	}

	/** Menu button, then the system page (a second tap on an entry opens it; the first, save, at once). */
	void system() {
		tap(235, 300);
		tap(356, 25);
	}

	void saveIn(int slotY) throws Exception {
		assertEquals(12, GCanvas.gameStatus);
		twice(200, slotY);
		for (int i = 0; i < 20 && UI.isSaving; i++) {
			frame();
		}
		tap(450, 295); // back
	}

	@Test
	public void saveAndLoadInBothSlots() throws Exception {
		Record.saveTime = new byte[2][4]; // a fresh install has no saves
		frames(2);
		tap(390, 79); // continue
		assertEquals(27, GCanvas.gameStatus);
		twice(200, 100);
		assertEquals("没有存档", Engine.strInfo[0]);
		tap(450, 295);
		play();
		Sprite f = Engine.sprite[0];
		int x0 = f.x;
		system();
		tap(145, 105); // save
		saveIn(100); // slot 1
		tap(450, 295);
		assertEquals(7, GCanvas.gameStatus);

		Sprite c = Engine.sprite[9]; // the save crystal: face it and press attack
		f.x = c.x;
		f.y = c.y + 20;
		f.dir = 0;
		tap(450, 280);
		frames(12);
		saveIn(220); // slot 2
		frame();
		assertEquals(7, GCanvas.gameStatus);

		system();
		twice(345, 105); // load slot 1
		assertEquals(27, GCanvas.gameStatus);
		twice(200, 100);
		frames(7);
		assertEquals(x0, Engine.sprite[0].x);

		system();
		twice(240, 260); // back to the title, then continue with slot 2
		tap(115, 295);
		frames(2);
		tap(390, 79);
		twice(200, 220);
		frames(7);
		assertEquals(c.x, Engine.sprite[0].x);
	}

	@Test
	public void helpAndAboutThenBack() throws Exception {
		frames(2);
		for (int[] p : new int[][] { { 121, 4 }, { 163, 5 } }) {
			tap(390, p[0]);
			assertEquals(p[1], GCanvas.gameStatus);
			frame();
			int text = 0; // the page's text on its background
			for (int x = 105; x < 230; x++) {
				for (int y = 50; y < 100; y++) {
					text += px(x, y) != px(300, 150) ? 1 : 0;
				}
			}
			assertTrue(text > 0);
			tap(450, 295);
			assertEquals(2, GCanvas.gameStatus);
		}
	}

	@Test
	public void backToTitleAndExit() throws Exception {
		play();
		system();
		twice(240, 260);
		assertEquals(101, GCanvas.gameStatus);
		frame();
		tap(115, 295);
		frames(2);
		GMIDlet.me.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("确定要退出吗?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		tap(390, 289); // exit
		tap(115, 295);
		frame();
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void musicPausesWithTheActivity() throws Exception {
		play();
		activity.pause();
		assertEquals(State.PAUSED, shadowOf(Sound.mp).getState());
		activity.resume();
		assertEquals(State.STARTED, shadowOf(Sound.mp).getState());
	}
}
