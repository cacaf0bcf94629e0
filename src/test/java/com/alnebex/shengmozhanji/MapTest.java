/*
 * Builds Map objects from hand-made scene data and checks the camera limits, walkable tiles and
 * decoration hit boxes, with 16 px tiles and a 480x320 screen.
 */
package com.alnebex.shengmozhanji;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MapTest {
	// scene dat1 as Script.loadScript hands it: name, cols, rows, tileset, ground, collision, decorations
	private Map load(int cols, int rows, short[][] array, int coll, int dec) throws Exception {
		Script.exp = new String[] { "Field" };
		Script.bInt = new int[0];
		Script.array = array;
		Map map = new Map(null, 480, 320);
		map.free();
		// coll and dec pick rows of Script.array; the tests pass -1 when a map has none.
		map.init(new short[] { 0, (short) cols, (short) rows, -1, -1, (short) coll, (short) dec });
		return map;
	}

	@Test
	public void cameraClampsAndCentresNarrowMap() throws Exception {
		Map map = load(60, 40, new short[0][], -1, -1);	// 960x640
		map.moveSrceen(10, 10);
		assertEquals(0, Map.setOffX);
		assertEquals(0, Map.setOffY);
		map.moveSrceen(2000, 2000);
		// The camera stops at map size less screen size: 960-480 = 480 and 640-320 = 320.
		assertEquals(480, Map.setOffX);
		assertEquals(320, Map.setOffY);
		map.moveSrceen(500, 400);
		// Inside those limits the target is centred: 500-240 = 260 and 400-160 = 240.
		assertEquals(260, Map.setOffX);
		assertEquals(240, Map.setOffY);

		map = load(20, 10, new short[0][], -1, -1);	// 320x160, centred on both axes
		map.adjustScreen(300, 150);
		// A map smaller than the screen is centred: (320-480)/2 = -80 and (160-320)/2 = -80.
		assertEquals(-80, Map.setOffX);
		assertEquals(-80, Map.setOffY);
	}

	@Test
	public void canRunOnGridOnly() throws Exception {
		// 3x2 tiles, tile (col 1, row 1) blocked
		Map map = load(3, 2, new short[][] { { 0, 0, 0, 0, 1, 0 } }, 0, -1);
		// Index 4 of the row-major grid is col 1, row 1, so pixels 16..31 on both axes are
		// blocked; x 48 or y 32 fall off the 48x32 map.
		assertTrue(map.canRun(0, 0));
		assertTrue(map.canRun(47, 31));
		assertFalse(map.canRun(-1, 0));
		assertFalse(map.canRun(0, -1));
		assertFalse(map.canRun(48, 0));
		assertFalse(map.canRun(0, 32));
		assertFalse(map.canRun(16, 16));
		assertFalse(map.canRun(31, 31));
	}

	@Test
	public void decorationBoxBlocksUntilBroken() throws Exception {
		Map.objData = new short[21][7];
		Map.objData[19] = new short[] { 0, 0, 0, 1, 0, 16, 24 };
		// one box at left 32, bottom 48: covers x 32..47, y 24..47
		Map map = load(10, 10, new short[][] { { 19, 32, 48 } }, -1, 0);
		assertEquals(0, map.hitDecorations(32, 24));
		assertEquals(0, map.hitDecorations(47, 47));
		assertEquals(-1, map.hitDecorations(48, 40));
		assertEquals(-1, map.hitDecorations(40, 48));
		assertEquals(-1, map.hitDecorations(40, 23));
		Map.decStatus[0] = 1;
		assertEquals(-1, map.hitDecorations(40, 40));
		// objData is static, so it is cleared for later tests.
		Map.objData = null;
	}
}
