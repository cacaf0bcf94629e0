package com.alnebex.shengmozhanji;

import java.io.IOException;
import java.util.Vector;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * The area map: 16x16 ground tiles, a passability grid, decorations, cut-scene pictures and the
 * camera. Coordinates are world pixels; boxes are bottom-anchored (x left, y bottom).
 *
 * The scene's dat1 (Script.loadScript) describes the map, operands as in Variable:
 * [0] string name, [1] int cols, [2] int rows, [3] int tileset id (image group 0, -1 none),
 * [4] array ground tiles cols*rows row-major (-1 cell empty), [5] array collision cols*rows
 * (0 walkable), [6] array decorations as triples type,x,bottomY, [7] array enemy table,
 * [8] int enemy level. Missing trailing entries mean none/0; cols or rows <= 0 gives 30x20.
 *
 * Data/Def_Obj.dat rows (objData): [0] image id (group 2), [1] clip x, [2] clip y, [3] solid,
 * [4] unused, [5] width, [6] height. Rows 19 and 20 are breakable (Engine breaks them).
 *
 * init/free run on the loader thread while the draw thread paints, so every array is built
 * whole and then assigned, and readers take it into a local first.
 */
public class Map {
	static final int tileWidth = 16, tileHight = 16;
	static int screenWidth = 480, screenHeight = 320;
	static short setOffX, setOffY;		// camera: world position of the screen's top-left corner
	static int mapW, mapH;				// map size in pixels
	static int[] mapSize = {0, 0};		// {cols, rows}
	static short[][] objData;			// decoration types, data/Def_Obj.dat
	static short[][] decData = new short[0][];	// {type, x, bottomY} per decoration
	static byte[] decStatus = new byte[0];		// 1 = destroyed
	static int infoMapId = 71, infoX, infoY;	// guide target; 71 = no marker
	static byte curMusic;
	static boolean isShow, isMoveScreen;
	static int[][] cgs = new int[0][];	// {cg, x, y, trans, flag}, screen-relative

	static final int PAN_STEP = 8;		// scripted pan speed, px per frame
	static final int NAME_TIME = 40;	// map name banner frames

	String mapName = "";
	short[] enemys;
	byte enemyLevel;
	int showIndex;
	boolean showMapName;
	Bitmap mapBuff;

	int tileSet = -1;
	short[][] tiles;		// [row][col] tile index, -1 empty; null = no ground
	byte[][] block;			// [row][col] 0 walkable
	Event sendEvent;		// scripted pan waiting to end
	short sendPath;
	Rect src = new Rect(), dst = new Rect();

	public Map(Engine engine, int w, int h) {
		screenWidth = w;
		screenHeight = h;
	}

	static void setOff(int x, int y) {
		setOffX = (short) x;
		setOffY = (short) y;
	}

	/** Draw level offset added to a caster's bottom y; 0 = with the sprites. */
	static int getLayer(int layerCode) {
		return 1000 + layerCode;
	}

	static void addCG(int cg, int x, int y, int trans, int flag) {
		int[][] old = cgs;
		int[][] c = new int[old.length + 1][];
		System.arraycopy(old, 0, c, 0, old.length);
		c[old.length] = new int[] { cg, x, y, trans, flag };
		cgs = c;
	}

	/** Removes every CG opened with this flag. */
	static void removeCG(int flag) {
		Vector v = new Vector();
		int[][] old = cgs;
		for (int i = 0; i < old.length; i++) {
			if (old[i][4] != flag) {
				v.addElement(old[i]);
			}
		}
		int[][] c = new int[v.size()][];
		v.copyInto(c);
		cgs = c;
	}

	private static short op(short[] dat, int i, int def) {
		return i < dat.length ? dat[i] : (short) def;
	}

	void init(short[] dat) throws Exception {
		String[] exp = Script.exp;
		int[] bInt = Script.bInt;
		short[][] array = Script.array;
		mapName = Variable.getString(op(dat, 0, -1), exp);
		int cols = Variable.getInt(op(dat, 1, 0), exp, bInt);
		int rows = Variable.getInt(op(dat, 2, 0), exp, bInt);
		if (cols <= 0 || rows <= 0) {
			cols = 30;
			rows = 20;
		}
		short[] ground = Variable.getArray(op(dat, 4, -1), array);
		short[] coll = Variable.getArray(op(dat, 5, -1), array);
		short[] dec = Variable.getArray(op(dat, 6, -1), array);
		enemys = Variable.getArray(op(dat, 7, -1), array);
		enemyLevel = (byte) Variable.getInt(op(dat, 8, 0), exp, bInt);

		short[][] t = ground == null ? null : new short[rows][cols];
		byte[][] b = new byte[rows][cols];
		for (int r = 0; r < rows; r++) {
			for (int c = 0; c < cols; c++) {
				int k = r * cols + c;
				if (t != null) {
					t[r][c] = k < ground.length ? ground[k] : -1;
				}
				if (coll != null && k < coll.length && coll[k] != 0) {
					b[r][c] = 1;
				}
			}
		}
		int n = dec == null ? 0 : dec.length / 3;
		short[][] d = new short[n][];
		for (int i = 0; i < n; i++) {
			d[i] = new short[] { dec[i * 3], dec[i * 3 + 1], dec[i * 3 + 2] };
		}

		tileSet = Variable.getInt(op(dat, 3, -1), exp, bInt);
		tiles = t;
		block = b;
		mapSize = new int[] { cols, rows };
		mapW = cols * tileWidth;
		mapH = rows * tileHight;
		// decData is empty after free(), so a new, longer decStatus goes first
		decStatus = new byte[n];
		decData = d;
	}

	/** Loads the tileset (group 0) and the decoration images (group 2). */
	void initMap() throws IOException {
		isMoveScreen = false;
		sendEvent = null;
		if (tileSet >= 0) {
			Tools.loadImages(0, new String[] { "" + tileSet });
		}
		Vector v = new Vector();
		short[][] d = decData;
		for (int i = 0; i < d.length; i++) {
			int id = getObjIndex(d[i][0]);
			if (id != -1 && !v.contains("" + objData[id][0])) {
				v.addElement("" + objData[id][0]);
			}
		}
		String[] ids = new String[v.size()];
		v.copyInto(ids);
		Tools.loadImages(2, ids);
		if (isShow) {
			showMapName();
		}
	}

	void free() {
		tiles = null;
		block = null;
		decData = new short[0][];
		decStatus = new byte[0];
		cgs = new int[0][];
		enemys = null;
		isMoveScreen = false;
		sendEvent = null;
		Tools.removeImageGroup(0);
		Tools.removeImageGroup(1);
		Tools.removeImageGroup(2);
	}

	void drawMapBG(Canvas g, Paint paint) {
		// DrawThread already clears the screen to black.
	}

	/** Ground tiles straight onto g (under every queued entry); decorations queued by bottom y. */
	void setMap(Canvas g) {
		short[][] t = tiles;
		Bitmap bmp = Tools.getImage(0, tileSet);
		int ox = setOffX, oy = setOffY;
		if (t != null && bmp != null) {
			int tsCols = bmp.getWidth() / tileWidth;
			int r1 = Math.min(t.length - 1, (oy + screenHeight - 1) >> 4);
			for (int r = Math.max(0, oy >> 4); r <= r1; r++) {
				short[] row = t[r];
				int c1 = Math.min(row.length - 1, (ox + screenWidth - 1) >> 4);
				for (int c = Math.max(0, ox >> 4); c <= c1; c++) {
					int k = row[c];
					if (k < 0) {
						continue;
					}
					src.set(k % tsCols * 16, k / tsCols * 16, k % tsCols * 16 + 16, k / tsCols * 16 + 16);
					dst.set(c * 16 - ox, r * 16 - oy, c * 16 - ox + 16, r * 16 - oy + 16);
					g.drawBitmap(bmp, src, dst, null);
				}
			}
		}
		short[][] d = decData;
		byte[] st = decStatus;
		for (int i = 0; i < d.length; i++) {
			int id = getObjIndex(d[i][0]);
			if (id == -1 || i >= st.length || st[i] != 0) {
				continue;
			}
			short[] o = objData[id];
			Tools.addImage(2, o[0], d[i][1], d[i][2] - o[6], o[1], o[2], o[5], o[6], (byte) 0, (byte) 0, d[i][2] + 1000);
		}
	}

	/** CGs sit at 3000, between sprite draw levels 3 (2998) and 4 (3002). */
	void drawCG() {
		int[][] c = cgs;
		for (int i = 0; i < c.length; i++) {
			Tools.addImage(1, c[i][0], setOffX + c[i][1], setOffY + c[i][2], (byte) 0, (byte) c[i][3], 3000);
		}
	}

	void drawMapName(int x, int y) {
		if (!showMapName) {
			return;
		}
		Tools.addMask(x, y + 28, screenWidth, 26, 0x80000000, 8999);
		Tools.addString(mapName, x + screenWidth / 2, y + 40, (byte) 4, 0xFFF7E0A9, 9000, 20);
		if (++showIndex >= NAME_TIME) {
			showMapName = false;
		}
	}

	void showMapName() {
		showMapName = true;
		showIndex = 0;
	}

	/** Camera offset on one axis: clamped to the map, or centred when the map is narrower. */
	private static int clampOff(int v, int map, int screen) {
		return map < screen ? -((screen - map) / 2) : Math.max(0, Math.min(v, map - screen));
	}

	/** Follows (x, y); during a scripted pan steps toward it and ends the event on arrival. */
	void moveSrceen(int x, int y) {
		int tx = clampOff(x - screenWidth / 2, mapW, screenWidth);
		int ty = clampOff(y - screenHeight / 2, mapH, screenHeight);
		if (!isMoveScreen) {
			setOff(tx, ty);
			return;
		}
		setOff(setOffX + Math.max(-PAN_STEP, Math.min(PAN_STEP, tx - setOffX)),
				setOffY + Math.max(-PAN_STEP, Math.min(PAN_STEP, ty - setOffY)));
		if (setOffX == tx && setOffY == ty) {
			isMoveScreen = false;
			Event e = sendEvent;
			sendEvent = null;
			if (e != null) {
				e.setEnd(sendPath);
			}
		}
	}

	void adjustScreen(int x, int y) {
		setOff(clampOff(x - screenWidth / 2, mapW, screenWidth), clampOff(y - screenHeight / 2, mapH, screenHeight));
	}

	void sender(Event e, short path) {
		sendEvent = e;
		sendPath = path;
	}

	/** True on a walkable tile; false outside the map. */
	boolean canRun(int x, int y) {
		byte[][] b = block;
		if (b == null || x < 0 || y < 0 || y >> 4 >= b.length || x >> 4 >= b[y >> 4].length) {
			return false;
		}
		return b[y >> 4][x >> 4] == 0;
	}

	/** Index of the intact solid decoration whose box holds (x, y), or -1. */
	int hitDecorations(int x, int y) {
		short[][] d = decData;
		byte[] st = decStatus;
		for (int i = 0; i < d.length; i++) {
			int id = getObjIndex(d[i][0]);
			if (id != -1 && i < st.length && st[i] == 0 && objData[id][3] != 0
					&& Tools.hit(x, y, d[i][1], d[i][2], objData[id][5], objData[id][6])) {
				return i;
			}
		}
		return -1;
	}

	/** Decoration type -> objData row, or -1. */
	int getObjIndex(int type) {
		short[][] o = objData;
		return o != null && type >= 0 && type < o.length ? type : -1;
	}
}
