package com.alnebex.shengmozhanji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import java.util.function.BooleanSupplier;
import org.junit.Test;

/** Walking, fighting, skills and flight in the village, by touches on the on-screen controls. */
public class PlayTest extends GameTestBase {

	void touch(int action, int x, int y) {
		MotionEvent e = MotionEvent.obtain(0, 0, action, x * 2, y * 2, 0);
		gc.onTouchEvent(e);
		e.recycle();
	}

	/** Holds the joystick pushed by (dx, dy) for n frames, then lets go. */
	void walk(int dx, int dy, int n) throws Exception {
		touch(MotionEvent.ACTION_DOWN, 80, 240);
		touch(MotionEvent.ACTION_MOVE, 80 + dx, 240 + dy);
		for (int i = 0; i < n; i++) {
			frame();
		}
		touch(MotionEvent.ACTION_UP, 80 + dx, 240 + dy);
		frame();
	}

	@Test
	public void joystickWalksWallsStopAndTheCameraFollows() throws Exception {
		play();
		Sprite f = Engine.sprite[0];
		int x0 = f.x;
		walk(50, 0, 40); // east along the path
		assertTrue(f.x > x0 + 100);
		assertEquals(f.x + f.w / 2 - 240, Map.setOffX); // the camera keeps him in the middle
		walk(-50, 0, 58);
		walk(0, -50, 100); // north at x 20: the tree at (16,80) stops him
		assertEquals(96, f.y);
		assertEquals(0, Map.setOffY);
	}

	/** Chases s with the joystick; beside it turns to it and, if hit, taps attack; until done. */
	void chase(Sprite s, boolean hit, BooleanSupplier done) throws Exception {
		Sprite f = Engine.sprite[0];
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			int dx = s.x - f.x, dy = s.y - f.y;
			boolean h = Math.abs(dx) > Math.abs(dy), near = Math.abs(dx) < 24 && Math.abs(dy) < 24;
			walk(h ? Integer.signum(dx) * 50 : 0, h ? 0 : Integer.signum(dy) * 50, near ? 0 : 3);
			if (near && hit) {
				tap(450, 290);
			}
			for (int k = 0; k < 4; k++) {
				frame();
			}
		}
	}

	@Test
	public void attackButtonFightsTheSlime() throws Exception {
		play();
		Sprite f = Engine.sprite[0], s = Engine.sprite[10]; // the first slime
		f.hp = f.hp_max * Engine.perHP / 100; // just at the auto-potion threshold
		chase(s, false, () -> Engine.getItemNum(0, 0) < 3); // it hits back
		assertEquals(2, Engine.getItemNum(0, 0)); // below the threshold a Potion S is drunk by itself
		assertTrue(f.hp > f.hp_max * Engine.perHP / 100);

		f.hp = f.hp_max; // no second potion while he fights
		f.exp = f.exp_max - 1; // one kill short of level 2
		f.luck = 100; // the slime's 60% potion drop becomes certain
		chase(s, true, () -> !s.visible);
		assertEquals(0, s.hp);
		assertEquals(2, f.level);
		for (int i = 0; i < 30 && !Engine.drop.isEmpty(); i++) {
			frame();
		}
		assertTrue(Engine.getItemNum(0, 0) > 2); // its drop picked up
	}

	@Test
	public void skillButtonsRageAndFlight() throws Exception {
		play();
		Sprite f = Engine.sprite[0];
		int[][] slot = { { 450, 205 }, { 390, 235 }, { 355, 295 }, { 350, 25 } }; // S1-S3, rage
		for (int k = 0; k < 4; k++) {
			if (k == 3) {
				tap(350, 25); // the rage bar is empty: refused
				assertEquals(-1, f.skillID);
				f.ep = f.ep_max; // full, as hits or a Rage Drink make it
			}
			int mp = f.mp;
			tap(slot[k][0], slot[k][1]);
			assertEquals(f.activeSkill[k == 3 ? f.activeSkill.length - 1 : f.equipSkill[k]][0], f.skillID);
			assertTrue(f.mp < mp);
			for (int i = 0; i < 80 && f.skillID != -1; i++) {
				frame();
			}
		}
		assertEquals(0, f.ep);

		walk(-50, 0, 18); // to x 20, below the tree at (16,80)
		tap(440, 25); // take off
		frame();
		assertTrue(Engine.isFly);
		walk(0, -50, 12); // fly over the tree
		assertEquals(72, f.y);
		tap(440, 25); // no landing on it
		assertTrue(Engine.isFly);
		walk(0, 50, 3);
		tap(440, 25);
		assertFalse(Engine.isFly);
	}

	@Test
	public void setBonusFinisherAndPickedUpGear() throws Exception {
		play();
		Sprite f = Engine.sprite[0], s = Engine.sprite[10];
		for (int k = 0; k < 4; k++) { // Sword, Shield, Mail and Ring 20
			f.itemData[k] = new short[] { 0, (short) (1024 + 80 + k), 1 };
		}
		f.getFighterVaule();
		int atk = f.atk;
		for (int k = 0; k < 4; k++) {
			Engine.equip[80 + k].name = "钢铁" + k; // made one set
		}
		f.getFighterVaule();
		assertTrue(f.isSuit);
		assertEquals(atk + 8, f.atk); // 10% of the sword's 88, once

		f.comboMode = 3; // a mode-3 weapon's finisher does double damage
		f.index = 15;
		s.hp = 10000;
		s.injure(0, 200, 0, 0, 0, 0, f);
		assertTrue(10000 - s.hp >= (200 - s.getDefend()) * 2 * 9 / 10);
		f.index = 0;

		Engine.drop.addElement(new short[] { (short) f.x, (short) f.y, 1025, 200, 0 }); // Shield 1
		for (int i = 0; i < 12; i++) {
			frame();
		}
		assertEquals(1, Engine.getItemNum(1, 1));
	}
}
