/*
 * Drives GCanvas through its status values by painting frames and tapping. It covers start-up and
 * the title, a new game, the game menu, dialogs, choices and tutorials that hold the script, and
 * game over leading back to a new game.
 */
package com.alnebex.shengmozhanji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer.State;

/** The state machine through GCanvas itself. */
public class GCanvasTest extends GameTestBase {

	@Test
	public void startUpLoadsThenShowsTheTitle() throws Exception {
		frame();
		assertEquals(0, GCanvas.gameStatus);
		frames(2);
		assertTrue(Engine.load1Completed && UI.helpInfo != null && GCanvas.loadInfo != null);
		frame();
		// Row 74 of the doubled bitmap is logical y 37, where the new-game tap lands; any pixel
		// that is neither opaque black nor transparent counts as drawn.
		int lit = 0; // the title menu's labels
		for (int x = 640; x < 920; x++) {
			lit += screen.getPixel(x, 74) != 0xFF000000 && screen.getPixel(x, 74) != 0 ? 1 : 0;
		}
		assertTrue(lit > 0);
	}

	@Test
	public void newGameBringsTheHeroOntoTheMap() throws Exception {
		Sound.curMusic = -1; // a fresh process plays nothing yet
		play();
		assertEquals(2, GCanvas.stIndex);
		Sprite f = Engine.sprite[0];
		assertTrue(f.hp > 0 && Engine.map.canRun(f.x, f.y));
		assertEquals(R.raw.music0, Sound.curMusic); // the village's music
		assertEquals(State.STARTED, shadowOf(Sound.mp).getState());
		frame();
	}

	@Test
	public void menuButtonOpensTheGameMenuAndReturns() throws Exception {
		play();
		tap(235, 300);
		assertEquals(31, GCanvas.gameStatus);
		frame();
		tap(450, 295); // UI.midmenuReturn
		assertEquals(7, GCanvas.gameStatus);
	}

	@Test
	public void dialogsHoldTheScriptUntilTapped() throws Exception {
		play();
		Event.waitTime = 100; // the script only counts this down while it runs
		GCanvas.initTalk((byte) -1, (byte) 0, 0, "T", "#B" + "一二三四五六七八九十".repeat(7), false, false);
		frame();
		frame();
		tap(240, 160); // second page
		frame();
		// While the second page is open the wait counter stays at 100; after the last tap, one
		// frame runs the script and takes it to 99.
		assertEquals(100, Event.waitTime);
		tap(240, 160);
		frame();
		assertEquals(99, Event.waitTime);

		GCanvas.addOption(5, "B");
		GCanvas.addOption(2, "A");
		GCanvas.initChoose("Q", false);
		frame();
		tap(240, 195); // second row: slot 5
		// The chosen option's slot, not its row, is stored in scriptVar[399]; a cancel stores -1.
		assertEquals(5, Variable.scriptVar[399]);
		GCanvas.initChoose("Q", new String[] { "A", "B" }, new byte[] { 0, 1 }, true);
		tap(5, 5); // outside the box: cancelled
		assertEquals(-1, Variable.scriptVar[399]);

		// Id 99 is past the four tutorial texts, so nothing opens; id 0 sets systemEvent to 1, and
		// a tap clears it.
		Teach.initTeachEvent(99);
		assertEquals(0, GCanvas.systemEvent);
		Teach.initTeachEvent(0);
		frame();
		assertEquals(1, GCanvas.systemEvent);
		tap(240, 160);
		assertEquals(0, GCanvas.systemEvent);
	}

	@Test
	public void deathGivesGameOverAndTheEndGoesToTheTitle() throws Exception {
		play();
		// A blow of 1,000,000 kills the hero, and status 8 is expected at once.
		Engine.sprite[0].injure(0, 1_000_000, 0, 0, 0, 10, null);
		assertEquals(8, GCanvas.gameStatus);
		frame();
		tap(240, 205); // back to the title
		frames(2);
		tap(390, 37);
		frames(7);
		Engine.setGameFinish();
		frames(2);
	}
}
