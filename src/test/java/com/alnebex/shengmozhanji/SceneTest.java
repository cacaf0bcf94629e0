package com.alnebex.shengmozhanji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import org.junit.Test;

/** Scripted scenes: people, chests and signs, the popups, the way between the areas, and the shops. */
public class SceneTest extends GameTestBase {

	/** Frames while an event runs, until it opens a dialog or a screen of its own, or ends. */
	void run() throws Exception {
		frame();
		for (int i = 0; i < 200 && !Script.isUserCtrl && GCanvas.systemEvent != 1 && GCanvas.gameStatus == 7; i++) {
			frame();
		}
	}

	/** The hero at (x,y) facing dir presses attack. */
	void use(int x, int y, int dir) throws Exception {
		Sprite f = Engine.sprite[0];
		f.x = x;
		f.y = y;
		f.dir = (byte) dir;
		tap(450, 290);
		run();
	}

	/** Taps the open dialog (middle of the screen or a chooser row), then runs the event on. */
	void next(int y) throws Exception {
		assertEquals(1, GCanvas.systemEvent);
		tap(240, y);
		run();
	}

	@Test
	public void talkChoiceChestTutorialInfoAndPopups() throws Exception {
		play();
		Sprite f = Engine.sprite[0];
		use(112, 128, 0); // the elder: a talk, then his task
		assertEquals("村长", GCanvas.dlgTitle);
		next(160);
		assertEquals(1, Task.myTask.size());

		use(168, 128, 0); // the villager: a talk, then a choice
		next(160);
		assertEquals(GCanvas.DLG_CHOOSE, GCanvas.dlg);
		next(180); // "锻造" (the forge)
		assertEquals(1, Variable.scriptVar[399]);
		assertTrue(new String(GCanvas.dlgChars[0]).contains("铁匠"));
		next(160);

		use(344, 240, 2); // the chest, once: 2 Potion M and Shield 0
		assertEquals(2, Engine.getItemNum(0, 1));
		assertEquals(1, Engine.getItemNum(1, 1));
		assertFalse(Engine.sprite[6].visible);

		use(176, 240, 2); // the sign: four tutorials
		for (int i = 0; i < 4; i++) {
			assertEquals(GCanvas.DLG_AREA, GCanvas.dlg);
			next(160);
		}
		use(232, 240, 2); // the stone: the info panel
		assertEquals(GCanvas.DLG_BOX, GCanvas.dlg);
		next(160);
		assertTrue(Script.isUserCtrl);

		use(112, 128, 0); // the elder again: "已经打倒了" (beaten) gives exp, levels and achievements
		tap(240, 160);
		for (int i = 0; i < 20 && GCanvas.systemEvent == 0; i++) {
			frame();
		}
		assertEquals(9, GCanvas.systemEvent);
		assertEquals("初出茅庐", GCanvas.tempAchieve.elementAt(0));
		assertTrue(f.level >= 5);
		run(); // the popups pass, then his thanks
		assertEquals(0, GCanvas.tempAchieve.size());
		next(160);
		assertEquals(Task.TS_PAYED, Task.taskState[0]); // the log keeps it, marked paid
		int money = Engine.money;
		Task.finishTask(0, 0); // closing it again only clears it from the log
		assertEquals(money, Engine.money);
		assertEquals(0, Task.myTask.size());

		Sprite imp = Engine.sprite[12]; // the card carrier: one blow, a card flies in
		imp.hp = 1;
		use(imp.x - 16, imp.y, 1);
		for (int i = 0; i < 20 && GCanvas.systemEvent != 6; i++) {
			frame();
		}
		assertEquals(6, GCanvas.systemEvent);
		assertEquals(0, f.passiveSkill[5][2]);
		for (int i = 0; i < 60 && GCanvas.systemEvent == 6; i++) {
			frame();
		}
		assertEquals(1, f.passiveSkill[5][2]);
	}

	void stick(int action, int x) {
		MotionEvent e = MotionEvent.obtain(0, 0, action, x * 2, 480, 0);
		gc.onTouchEvent(e);
		e.recycle();
	}

	/** Holds the joystick to one side until the area changes, then lets go. */
	void walk(int x) throws Exception {
		int rank = Engine.gameRank;
		stick(MotionEvent.ACTION_DOWN, 80);
		stick(MotionEvent.ACTION_MOVE, x);
		for (int i = 0; i < 300 && Engine.gameRank == rank; i++) {
			frame();
		}
		stick(MotionEvent.ACTION_UP, x);
		frames(7);
	}

	@Test
	public void leaveForTheNextAreaAndBack() throws Exception {
		play();
		int music = Sound.curMusic;
		walk(130); // east through the door
		assertEquals(1, Engine.gameRank);
		assertEquals(48, Engine.sprite[0].x);
		assertEquals(192, Engine.sprite[0].y);
		assertNotEquals(music, Sound.curMusic); // its own music
		walk(30); // west through the way back
		assertEquals(0, Engine.gameRank);
		Sprite f = Engine.sprite[0];
		assertEquals(584, f.x);
		assertEquals(3, f.dir);
		assertEquals(music, Sound.curMusic);
	}

	/** Talks to the one at x in the NPC row; the merchant's chooser row (y) when one is given. */
	void shop(int x, int row, int state) throws Exception {
		use(x, 128, 0);
		next(160);
		if (row > 0) {
			next(row);
		}
		assertEquals(state, GCanvas.gameStatus);
	}

	/** Picks the first item of the merchant's tab at tab (y), then the buy or sell button. */
	void trade(int tab) throws Exception {
		tap(95, tab);
		tap(150, 70);
		tap(150, 70);
		tap(150, 210);
		frame();
		tap(450, 295); // back
		run();
	}

	@Test
	public void merchantSmithAndCardShop() throws Exception {
		play();
		Sprite f = Engine.sprite[0];
		shop(336, 0, 40); // the card dealer: the passive card 0 to level 1 for 500
		tap(120, 120);
		tap(193, 100);
		tap(240, 150);
		assertEquals(1, f.passiveSkill[0][1]);
		assertEquals(0, Engine.money);
		tap(450, 295);
		run();

		shop(224, 145, 53); // buy a Potion S without money: refused
		trade(60);
		assertEquals("金钱不足！", Engine.strInfo[0]);
		assertEquals(3, Engine.getItemNum(0, 0));
		shop(224, 215, 52); // sell a Gem for 10
		trade(120);
		assertEquals(10, Engine.money);
		assertEquals(1, Engine.getItemNum(0, 6));
		shop(224, 145, 53); // now the Potion S is bought
		trade(60);
		assertEquals(0, Engine.money);
		assertEquals(4, Engine.getItemNum(0, 0));

		Engine.money = 50;
		shop(280, 0, 100); // the smith: Sword 0 and the Gem make Sword 1 for 50
		tap(145, 70);
		tap(235, 155);
		assertEquals(1, Engine.getItemNum(1, 4));
		assertEquals(0, Engine.getItemNum(1, 0));
		assertEquals(0, Engine.getItemNum(0, 6));
		assertEquals(0, Engine.money);
		tap(450, 295);
		assertEquals(7, GCanvas.gameStatus);
	}
}
