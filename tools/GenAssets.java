/*
 * Builds binary game data, scene scripts, PNG images and a help text under one asset folder. main
 * clears the image folder, then runs data(), scenes() and images(), and writes gameInfo.txt last.
 * Every binary encoder appends to W, a big-endian in-memory writer, and hands the finished bytes
 * to file() or pack(). Sc collects a scene's strings, short arrays, sprite rows and events, so
 * orders can refer to them by index before body() writes everything in a fixed order. Images are
 * drawn with Java2D in headless mode, mostly as coloured shapes carrying short centred labels.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import javax.imageio.ImageIO;

/**
 * Writes the placeholder data and images under src/main/assets. Run from the project root:
 * java tools/GenAssets.java
 * Layouts follow the readers (Data, Script, Engine, Task, Maker, Tools, Map, Variable): big-endian,
 * strings as a short length plus UTF-8. Script operands: a literal, 0x4000|i for expression i,
 * a plain index for strings and arrays.
 */
public class GenAssets {
	/**
	 * A relative path, so every output lands under the working directory; file() and save() both
	 * prefix it.
	 */
	static final String OUT = "src/main/assets/";

	/** Big-endian writer. */
	static class W {
		/**
		 * Bytes stay in memory until a() is handed to file() or pack(); nothing is written to disk
		 * as it is built.
		 */
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		/**
		 * ByteArrayOutputStream.write(int) keeps only the low 8 bits, so b(300) stores 0x2C and
		 * b(-1) stores 0xFF.
		 */
		W b(int... v) { for (int x : v) o.write(x); return this; }
		/**
		 * Each value becomes two bytes, high first, and only its low 16 bits survive: -1 is FF FF
		 * and 0x4000|3 is 40 03.
		 */
		W s(int... v) { for (int x : v) { o.write(x >> 8); o.write(x); } return this; }
		/**
		 * A 32-bit value is written as its high short and then its low short; 70000 (0x11170)
		 * becomes 00 01 11 70.
		 */
		W i(int v) { return s(v >> 16, v); }
		/**
		 * The length prefix counts UTF-8 bytes, not characters: a two-character Chinese name is 6
		 * bytes, so its prefix is 00 06.
		 */
		W t(String str) { byte[] u = str.getBytes(StandardCharsets.UTF_8); s(u.length); return w(u); }
		W w(byte[] d) { o.write(d, 0, d.length); return this; }
		/**
		 * Returns the bytes written so far; the writer can still be appended to afterwards.
		 */
		byte[] a() { return o.toByteArray(); }
	}

	/**
	 * Creates any missing folders first; Files.write then replaces an existing file of the same
	 * name.
	 */
	static void file(String path, byte[] d) throws IOException {
		File f = new File(OUT + path);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), d);
	}

	/** Pack: 'A', count, names (byte length), cumulative end offsets, data. */
	static byte[] pack(String[] names, byte[][] data) {
		// Header: the short 0x41 ('A') followed by the entry count as a short.
		W w = new W().s(0x41, names.length);
		// Each name is a one-byte length followed by its bytes; the length comes from
		// String.length(), which equals the byte count for the ASCII names passed in here.
		for (String n : names) w.b(n.length()).w(n.getBytes(StandardCharsets.UTF_8));
		// Offsets are running totals from the start of the data section: blobs of 10 and 4 bytes
		// give ends 10 and 14.
		int end = 0;
		for (byte[] d : data) w.i(end += d.length);
		// Blobs follow in the same order as the names, so names[i] pairs with data[i].
		for (byte[] d : data) w.w(d);
		return w.a();
	}

	/**
	 * Turns numeric ids into decimal names ("12" for id 12) and packs them like any other named
	 * entries.
	 */
	static byte[] numPack(int[] ids, byte[][] data) {
		String[] n = new String[ids.length];
		for (int i = 0; i < n.length; i++) n[i] = "" + ids[i];
		return pack(n, data);
	}

	// ---- graphic entries (Data.getSpecialData) ----
	static W clips(W w, int... r) { w.s('c', r.length / 4); for (int v : r) w.b(v); return w; }

	/** Frames with 5-byte parts: each frame {box x,y,w,h, parts {clip,x,y,trans}...}. */
	static W frames(W w, int[]... f) {
		// The tag 'f' is a short; the frame count is one byte, so only counts up to 255 survive.
		w.s('f').b(f.length);
		for (int[] fr : f) {
			// A frame array holds four box values and then four values per part;
			// {0,0,48,48,0,0,0,0} has one part, and any leftover values short of four are ignored.
			int parts = (fr.length - 4) / 4;
			// The leading byte is 4 plus the part count (5 for one part), followed by the box x,
			// y, w, h.
			w.b(4 + parts).b(fr[0], fr[1], fr[2], fr[3]);
			// Every part is written as five bytes, clip, x, y and trans, plus a trailing 0.
			for (int p = 0; p < parts; p++) w.b(fr[4 + p * 4], fr[5 + p * 4], fr[6 + p * 4], fr[7 + p * 4], 0);
		}
		return w;
	}

	/** Motion rows: {row id, then per frame: index, trans, time, x adjust, mirrored x adjust, y adjust}. */
	static W motions(W w, int[]... rows) {
		// The tag 'm' is a short; the row count is one byte.
		w.s('m').b(rows.length);
		for (int[] r : rows) {
			// Each row starts with its id and a frame count, which is the number of six-value
			// groups after the id.
			w.b(r[0], (r.length - 1) / 6);
			// Seven bytes are written per frame: the y adjust r[k+5] goes out twice after the two
			// x adjusts.
			for (int k = 1; k < r.length; k += 6) w.b(r[k], r[k + 1], r[k + 2], r[k + 3], r[k + 4], r[k + 5], r[k + 5]);
		}
		return w;
	}

	/**
	 * Row of n frames cycling idx, time t, image adjusted by (ax, ay); odd frames move b px: toward
	 * the row's facing (down, up, left by id % 3) when b > 0, up when b < 0.
	 */
	static int[] row(int id, int n, int[] idx, int t, int ax, int ay, int b, int trans) {
		// One id slot plus six values for each of the n frames.
		int[] r = new int[1 + n * 6];
		r[0] = id;
		for (int k = 0; k < n; k++) {
			// Only odd frames move (d = b); f = id % 3 gives the facing, and an x shift applies
			// only when b > 0 and the facing is 2.
			int d = k % 2 == 1 ? b : 0, f = id % 3, dx = b > 0 && f == 2 ? d : 0;
			// Traced: b = 4, id 6 (f = 0), frames 0..2 give dy 0, -4, 0; id 7 (f = 1) gives 0, 4,
			// 0; b = -2 on any id gives 0, 2, 0 on odd frames.
			int dy = b < 0 ? -d : f == 0 ? -d : f == 1 ? d : 0;
			// The image index cycles through idx by k % idx.length, so wk = {1, 0} with n = 2
			// gives indices 1, 0; the mirrored x adjust is ax - dx.
			System.arraycopy(new int[] { idx[k % idx.length], trans, t, ax + dx, ax - dx, ay + dy }, 0, r, 1 + k * 6, 6);
		}
		return r;
	}

	/**
	 * Frame script: areas body, alarm, reach; attack boxes on rows 6-8, 18-20 (and 30-32 with
	 * combo) on the frames in hit. Values are stored ones; the file holds y - h (base 0).
	 */
	static W script(W w, int s, int alarmW, int alarmH, boolean combo) {
		// Header: 's', 'A' and four zero shorts.
		w.s('s', 'A', 0, 0, 0, 0);
		// The reach area grows with the box size s: s = 16 gives 56 x 56 and s = 32 gives 88 x 88;
		// the fourth area is empty.
		int[][] area = { { 0, 0, 16, 16 }, { 0, 0, alarmW, alarmH }, { 0, 0, 2 * s + 24, 2 * s + 24 }, { 0, 0, 0, 0 } };
		// Each area is written as x, y - h, w, h, so {0, 0, 16, 16} goes out as 0, -16, 16, 16.
		for (int[] a : area) w.s(a[0], a[1] - a[3], a[2], a[3]);
		// These ids match the attack rows that data() gives every combat model, with 30-32 only in
		// the player's set.
		int[] ids = combo ? new int[] { 6, 7, 8, 18, 19, 20, 30, 31, 32 } : new int[] { 6, 7, 8, 18, 19, 20 };
		w.b(ids.length);
		for (int id : ids) {
			// Frames per row: 3 for rows 6-8, 4 for 18-20 and 16 for 30-32, the same counts that
			// data() gives those motion rows.
			int n = id < 18 ? 3 : id < 30 ? 4 : 16;
			w.b(id, n);
			// down: below, up: above, left: beside (mirrored for right)
			int d = id % 3;
			// For s = 16 the boxes are {-16, 32, 32, 28}, {-16, -4, 32, 28} and {-32, 16, 28, 32}.
			int[] box = d == 0 ? new int[] { -s, 2 * s, 2 * s, 2 * s - 4 } : d == 1 ? new int[] { -s, -4, 2 * s, 2 * s - 4 } : new int[] { -2 * s, s, 2 * s - 4, 2 * s };
			for (int k = 0; k < n; k++) {
				// Rows below 18 carry a box on odd frames (row 6: frame 1 only); rows 18 and up
				// carry one on even frames (row 18: frames 0 and 2).
				if (k % 2 == 1 && id < 18 || k % 2 == 0 && id >= 18) {
					// One box record: shorts 1, 6, 2, then x, y - h, w, h and 0; the s = 16
					// downward box is stored as -16, 4, 32, 28.
					w.s(1, 6, 2, box[0], box[1] - box[3], box[2], box[3], 0);
				} else {
					// A frame without a box is the single short 0.
					w.s(0);
				}
			}
		}
		// Three zero shorts close the script.
		return w.s(0, 0, 0);
	}

	// ---- script files (Script.loadScriptDat) ----
	static class Sc {
		/**
		 * String table; orders refer to strings by index, and S() keeps entries unique.
		 */
		List<String> exp = new ArrayList<>();
		/**
		 * Short arrays that orders and rows refer to by index; A() appends one and returns its
		 * index.
		 */
		List<short[]> arr = new ArrayList<>();
		/**
		 * Resource rows written by scene() ahead of the body.
		 */
		List<int[]> res = new ArrayList<>();
		/**
		 * Leading header row; when it is null, body() writes nothing for it.
		 */
		int[] dat1;
		List<int[]> sprites = new ArrayList<>();
		/**
		 * Events are encoded into their own writer so body() can put the event count in front of
		 * them.
		 */
		W ev = new W();
		int events;

		/**
		 * A repeated string returns its first index, so "v399==0" used in several orders shares
		 * one table entry.
		 */
		int S(String s) { int i = exp.indexOf(s); if (i < 0) { exp.add(s); i = exp.size() - 1; } return i; }
		/**
		 * The 0x4000 bit marks the operand as expression S(s); string index 3 becomes 0x4003.
		 */
		int E(String s) { return 0x4000 | S(s); }
		/**
		 * Values are narrowed to short, so anything above 32767 wraps; each call adds a new array,
		 * even for equal contents.
		 */
		int A(int... v) { short[] a = new short[v.length]; for (int i = 0; i < v.length; i++) a[i] = (short) v[i]; arr.add(a); return arr.size() - 1; }

		/** Sprite row; x and y are the box's left and bottom edges. */
		void sp(String name, int ai, int model, int x, int y, int w, int h, int dir, int type, int lev, int camp) {
			// The stored y is y + h - 16, which is unchanged for 16-high boxes; the boss box (h =
			// 32, y = 208) is stored at 224.
			sprites.add(new int[] { S(name), 1, ai, 0, 1, A(model, x, y + h - 16, w, h, dir), type, lev, camp });
		}

		/**
		 * Event layout: shorts 4, type, sVar, trigger string index and key, then the order count
		 * and each order as its length followed by its values; o(COMPLETE, 1) becomes 2, 0x60, 1.
		 */
		void ev(int type, int sVar, String trigger, int key, int[]... orders) {
			events++;
			ev.s(4, type, sVar, S(trigger), key).s(orders.length);
			for (int[] o : orders) { ev.s(o.length); ev.s(o); }
		}

		/**
		 * The order of sections is fixed: header row, sprites (only when dat2), events, strings, a
		 * zero short, then arrays. Every S() and A() call must happen before this, or its entry is
		 * missing from the output.
		 */
		byte[] body(boolean dat2) {
			W w = new W();
			if (dat1 != null) { w.s(dat1.length); w.s(dat1); }
			if (dat2) { w.s(sprites.size()); for (int[] r : sprites) { w.s(r.length); w.s(r); } }
			w.s(events).w(ev.a()).s(exp.size());
			for (String s : exp) w.t(s);
			w.s(0).s(arr.size());
			for (short[] a : arr) { w.s(a.length); for (short v : a) w.s(v); }
			return w.a();
		}

		/**
		 * The resource row count and each row's length are single bytes, followed by the body with
		 * its sprite section.
		 */
		byte[] scene() {
			W w = new W().b(res.size());
			for (int[] r : res) { w.b(r.length); w.s(r); }
			return w.w(body(true)).a();
		}
	}

	// opcodes
	static final int IF = 0xFF, ELSE = 0xF7, ENDIF = 0xFE, SET_BGM = 0x0B, ADD_LOG = 0x23, DEL_LOG = 0x24, ITEM = 0x25, EQUIP = 0x26,
			MONEY = 0x28, EXP = 0x29, SKILL = 0x2B, DEF_EQUIP = 0x2C, BUY_EQUIP = 0x2E, BUY_ITEM = 0x2F, SELL_ITEM = 0x31, MAKE = 0x35,
			CARD_SHOP = 0x38, SET_SKILL = 0x3B, MAP_NAME = 0x3C, BOSS_HP = 0x3E, CARD = 0x85, MOVE = 0x40, SHOW = 0x43, TASK = 0x4F,
			COMPLETE = 0x60, SCENE = 0x61, TEXT = 0x62, SET = 0x64, CHOOSE = 0x66, OVER = 0x67, SAVE = 0x6B, GUIDE = 0x6C, TEACH = 0x6D,
			PAY = 0x6E, OPTION = 0x71, CHOOSE_EX = 0x72, CAN_FLY = 0x75, INFO = 0x78, HP1 = 0x55;

	/**
	 * Varargs shortcut for building order and row arrays inline.
	 */
	static int[] o(int... v) { return v; }

	/**
	 * A TEXT order: head image, two zeros, then the string indexes of speaker and line.
	 */
	static int[] say(Sc c, int head, String who, String text) { return o(TEXT, head, 0, 0, c.S(who), c.S(text)); }

	/** Ground layer: grass, with rectangles {tile, col, row, w, h} painted over. */
	static int ground(Sc c, int cols, int rows, int... rects) {
		// Base grass with value 2 wherever (i * 7 + i / cols) % 11 == 0; i = 0 gives 2 and i = 1
		// gives 0.
		int[] g = new int[cols * rows];
		for (int i = 0; i < g.length; i++) g[i] = (i * 7 + i / cols) % 11 == 0 ? 2 : 0;
		// Each rectangle takes five values, and later ones paint over earlier ones. A rectangle
		// that reaches past the grid throws ArrayIndexOutOfBoundsException.
		for (int k = 0; k < rects.length; k += 5)
			for (int r = rects[k + 2]; r < rects[k + 2] + rects[k + 4]; r++)
				for (int q = rects[k + 1]; q < rects[k + 1] + rects[k + 3]; q++) g[r * cols + q] = rects[k];
		// Returns the array index, which the scene's header row stores in place of the grid.
		return c.A(g);
	}

	static void scenes() throws IOException {
		// global.dat: start rank 0, loader delay 45 ms, controlled sprite 0; one global event
		// that never fires (a "sprite" trigger without ids).
		Sc g = new Sc();
		// The three header values listed above, in that order.
		g.dat1 = o(0, 45, 0);
		g.ev(1, -1, "sprite", 0, o(0x65, 0));
		// global.dat is the three bytes 1, 0, 1 followed by a body without a sprite section.
		file("scene/global.dat", new W().b(1, 0, 1).w(g.body(false)).a());

		// scene 0: village (west), field with enemies (east), exit east
		Sc a = new Sc();
		a.res.add(o(98, 0, 1, 2, 3, 4, 5, 6));
		// Traced, the ground rectangles are: tile 1 over rows 11-12 across all 40 columns; tile 1
		// at column 5, rows 2-20; tile 1 at column 14, rows 8-16; tile 2 over columns 26-39, rows
		// 4-21. The next array holds triples whose first values (0, 1, 19, 20) are the ids defined
		// in Def_Obj.dat.
		a.dat1 = o(a.S("村庄"), 40, 24, 0, ground(a, 40, 24, 1, 0, 11, 40, 2, 1, 5, 2, 2, 19, 1, 14, 8, 2, 9, 2, 26, 4, 14, 18), -1,
				a.A(0, 16, 80, 0, 16, 368, 0, 560, 48, 1, 48, 320, 19, 432, 336, 19, 456, 336, 20, 480, 336), -1, 0);
		// Sprite rows take their index from the order of these calls; the "sprite,N" triggers
		// below use those indexes, so 村长 is 1 and 门 is 13.
		a.sp("勇者", 0, 0, 48, 192, 16, 16, 1, 0, 1, 1);
		a.sp("村长", 0, 7, 112, 112, 16, 16, 2, 1, 1, 0);
		a.sp("村民", 0, 1, 168, 112, 16, 16, 2, 1, 1, 0);
		a.sp("商人", 0, 24, 224, 112, 16, 16, 2, 1, 1, 0);
		a.sp("铁匠", 0, 25, 280, 112, 16, 16, 2, 1, 1, 0);
		a.sp("卡牌商", 0, 26, 336, 112, 16, 16, 2, 1, 1, 0);
		a.sp("宝箱", 0, 3, 344, 256, 16, 16, 2, 1, 1, 0);
		a.sp("路牌", 0, 5, 176, 256, 16, 16, 2, 1, 1, 0);
		a.sp("石碑", 0, 29, 232, 256, 16, 16, 2, 1, 1, 0);
		a.sp("水晶", 0, 6, 288, 256, 16, 16, 2, 1, 1, 0);
		a.sp("史莱姆", 3, 2, 480, 176, 16, 16, 3, 2, 2, 3);
		a.sp("史莱姆", 3, 2, 544, 240, 16, 16, 3, 2, 2, 3);
		a.sp("小鬼", 3, 13, 528, 112, 16, 16, 3, 3, 3, 3);
		a.sp("门", 0, 4, 616, 192, 16, 16, 3, 1, 1, 0);
		// One array shared by several events; each ev() call copies its values into the event
		// bytes, so sharing it has no effect on the output.
		int[] end = o(COMPLETE, 0);
		// The string indexes are taken as the event is built, so they exist before body() runs.
		a.ev(0, -1, "null", 0, o(SET, a.S("v2"), a.S("1")), o(SET, a.S("v44"), a.S("1")), o(SET, a.S("v5"), a.S("1")),
				o(SET, a.S("v7"), a.S("1")), o(CAN_FLY, 1), o(SET_BGM, 0, 1, 0), o(MAP_NAME, 1), o(GUIDE, a.S("1,480,192")),
				o(TASK, 1, a.A(0)), o(CARD, 12), o(HP1, -1));
		a.ev(1, 300, "null", 0, o(MOVE, 0, a.A(96, 192)), say(a, 0, "勇者", "宁静的村庄。四处看看吧。"),
				o(SKILL, 0, 0, 1), o(SKILL, 0, 1, 1), o(SKILL, 0, 2, 1), o(SKILL, 1, 0, 1), o(SET_SKILL, 0, 0), o(SET_SKILL, 1, 1),
				o(SET_SKILL, 2, 2), o(DEF_EQUIP, 0, a.A(0, -1, -1, -1)), o(EQUIP, 9, 0, 1), o(ITEM, 9, 6, 2), o(ITEM, 9, 0, 3),
				o(MONEY, 9, 500), o(COMPLETE, 1));
		a.ev(1, 201, "sprite,1", 1, say(a, 1, "村长", "东边田野有史莱姆出没，替我打倒两只吧。"),
				o(ADD_LOG, 0, 0), o(COMPLETE, 1));
		// The same expression string feeds both IF and COMPLETE, and S() gives both one table
		// index.
		a.ev(1, 202, "sprite,1", 1, o(CHOOSE, 1, a.S("村长"), a.S("已经打倒了,还没有")), o(IF, a.E("v399==0")), o(DEL_LOG, 0, 0),
				o(EXP, 9, 0, 8000), say(a, 1, "村长", "干得好！这是给你的奖励。"), o(ELSE),
				say(a, 1, "村长", "打倒史莱姆后再来找我。"), o(ENDIF), o(COMPLETE, a.E("v399==0")));
		a.ev(1, -1, "sprite,2", 1, say(a, 6, "村民", "你好啊。"), o(CHOOSE, 1, a.S("打听"), a.S("宝箱,锻造,再见")),
				o(IF, a.E("v399==0")), say(a, 6, "村民", "卡牌商南边有个宝箱。"), o(ENDIF), o(IF, a.E("v399==1")),
				say(a, 6, "村民", "铁匠能用剑0和宝石打造剑1。"), o(ENDIF), end);
		a.ev(1, -1, "sprite,3", 1, say(a, 2, "商人", "买还是卖？"), o(OPTION, 0, a.S("买道具")), o(OPTION, 1, a.S("买装备")),
				o(OPTION, 2, a.S("出售")), o(CHOOSE_EX, 1, a.S("商人")), o(IF, a.E("v399==0")), o(BUY_ITEM, a.A(0, 1, 2, 3, 4, 5, 6, 7)),
				o(ENDIF), o(IF, a.E("v399==1")), o(BUY_EQUIP, a.A(1024, 1025, 1026, 1027, 1028, 1029, 1030, 1031)), o(ENDIF),
				o(IF, a.E("v399==2")), o(SELL_ITEM), o(ENDIF), end);
		a.ev(1, -1, "sprite,4", 1, say(a, 3, "铁匠", "选一件装备来锻造。"), o(MAKE), end);
		a.ev(1, -1, "sprite,5", 1, say(a, 4, "卡牌商", "出售技能卡。"), o(CARD_SHOP), end);
		a.ev(1, 121, "sprite,6", 1, o(ITEM, 9, 1, 2), o(EQUIP, 9, 1, 1), o(SHOW, a.S("6,false")), o(COMPLETE, 1));
		a.ev(1, -1, "sprite,7", 1, o(TEACH, 0), o(TEACH, 1), o(TEACH, 2), o(TEACH, 3), end);
		a.ev(1, -1, "sprite,8", 1, o(INFO, a.S("石碑/菜单键可打开任务和地图。")), end);
		a.ev(1, -1, "sprite,9", 1, o(SAVE), end);
		// Sprite 13 is the 门 row, the last one added above.
		a.ev(1, -1, "sprite,13", 0, o(SCENE, 1, 48, 192, 1), end);

		// scene 1: way back west, gate north (map 7), shrine (pay point), boss east, crystal behind it
		Sc b = new Sc();
		b.res.add(o(98, 0, 1, 2, 3, 4, 5, 6));
		// Tile 1 covers rows 11-12 and two vertical strips; tile 2 covers columns 26-31, rows
		// 14-25... traced from the values 2, 26, 6, 14, 12: columns 26-31, rows 14-25.
		b.dat1 = o(b.S("古道"), 40, 24, 0, ground(b, 40, 24, 1, 0, 11, 40, 2, 1, 18, 2, 2, 9, 3, 26, 6, 14, 12), -1,
				b.A(0, 64, 320, 0, 400, 64, 1, 200, 320), -1, 0);
		b.sp("勇者", 0, 0, 48, 192, 16, 16, 1, 0, 1, 1);
		b.sp("门", 0, 4, 0, 192, 16, 16, 1, 1, 1, 0);
		b.sp("大门", 0, 27, 312, 48, 16, 16, 2, 1, 1, 0);
		b.sp("神龛", 0, 28, 160, 112, 16, 16, 2, 1, 1, 0);
		b.sp("魔王", 3, 20, 480, 208, 32, 32, 3, 4, 10, 3);
		b.sp("祭坛", 0, 30, 592, 192, 16, 16, 3, 1, 1, 0);
		b.sp("小鬼", 3, 13, 256, 320, 16, 16, 3, 3, 4, 3);
		b.ev(0, -1, "null", 0, o(SET_BGM, 2, 1, 0), o(MAP_NAME, 1), o(GUIDE, b.S("1,480,192")), o(BOSS_HP, 4), o(HP1, -1));
		// Here sprite 1 is this scene's 门 row, the second sp() call.
		b.ev(1, -1, "sprite,1", 0, o(SCENE, 0, 584, 192, 3), end);
		b.ev(1, -1, "area,296,80,48,24", 0, say(b, 5, "大门", "通往远方的路从这里开始。"), o(SCENE, 7, 320, 300, 2), end);
		b.ev(1, -1, "sprite,3", 1, say(b, 5, "神龛", "供奉以求金币吗？"), o(PAY, 3), end);
		b.ev(1, -1, "sprite,5", 0, say(b, 5, "祭坛", "大地重归和平。全剧终。"), o(OVER));
		// Entries are named "0" and "1" in the same order as the scene blobs.
		file("scene/sPackage.dat", pack(new String[] { "0", "1" }, new byte[][] { a.scene(), b.scene() }));
	}

	// ---- data/db.pak and the other data files ----
	static void data() throws IOException {
		String[] kinds = { "剑", "盾", "甲", "戒" };
		W eq = new W().s(117);
		for (int i = 0; i < 117; i++) {
			// t picks the kind, cycling every row; tier = i / 4 runs from 0 to 29.
			int t = i % 4, tier = i / 4;
			// Traced for i = 5: name 盾1, bytes 1 and 1, shorts 0, 5, 0, 0, 0, string "null", short
			// 50, bytes 9 and 1. Rows with tier above 19 (i 80 to 116) get "+3" appended; kind 3
			// gets "2,n" with n = 3 + tier % 5.
			eq.t(kinds[t] + tier + (tier > 19 ? "+3" : "")).b(t, 1 + tier / 4).s(t == 0 ? 8 + tier * 4 : 0, t == 0 ? 0 : 3 + tier * 2, 0, 0, 0)
					.t(t == 3 ? "2," + (3 + tier % 5) : "null").s(30 + tier * 20).b(t * 9 + tier / 4, t == 3 ? 0 : 1);
		}
		String[] cn = { "小药水", "中药水", "小魔水", "中魔水", "万灵药", "怒气饮", "宝石", "回城卷", "钥匙", "力量种子" };
		int[][] cp = { { 0, 20, 30 }, { 0, 40, 60 }, { 1, 20, 20 }, { 1, 40, 40 }, { 5, 0, 10 }, { 12, 0, 0 }, { 13, 0, 0 }, { 8, 0, 0 }, { 14, 0, 0 }, { 5, 2, 1 } };
		W cs = new W().s(22);
		for (int i = 0; i < 22; i++) {
			// Rows beyond the ten listed take {0, 10, 10 + i}, so row 15 gets {0, 10, 25} and its
			// name is 药水15.
			int[] p = i < cp.length ? cp[i] : new int[] { 0, 10, 10 + i };
			// The third byte is 0 only where the first value is 13 or 14 (rows 6 and 8), and 1 for
			// every other row.
			cs.t(i < cn.length ? cn[i] : "药水" + i).b(p[0], 0, p[0] == 13 || p[0] == 14 ? 0 : 1).s(p[1], p[2]).b(0, 0).s(10 + i * 5).b(36 + i % 17);
		}
		W fi = new W().s(5);
		String[] drops = { "null", "null", "0,600", "2,500,6,300", "1,1000,4,1000" };
		int[] crit = { 5, 0, 0, 0, 10 };
		// Each row gets its index, the string "null", a crit byte and three zeros, then its drop
		// string.
		for (int i = 0; i < 5; i++) fi.b(i).t("null").b(crit[i], 0, 0, 0).t(drops[i]);
		int[][] fm = { { 200, 20, 50, 5, 20, 3, 5, 1, 0 }, { 100, 1, 0, 0, 0, 0, 0, 0, 0 }, { 60, 10, 0, 0, 10, 2, 2, 1, 5 },
				{ 90, 12, 0, 0, 14, 2, 3, 1, 8 }, { 400, 0, 50, 0, 200, 0, 8, 0, 100 } };
		W fo = new W().s(5);
		// f[0] goes out as an int, then seven shorts and four zero shorts, then f[8] twice, once
		// as an int and once as a short.
		for (int[] f : fm) fo.i(f[0]).s(f[1], f[2], f[3], f[4], f[5], f[6], f[7], 0, 0, 0, 0).i(f[8]).s(f[8]);
		W ps = new W().s(14);
		for (int i = 0; i < 14; i++) ps.t("被动" + i).t("加成\\num").b(i, i % 12).s(1, 1);
		W task = new W().s(2);
		// The two task rows are written one after another, with no separator besides the count in
		// front.
		task.t("讨伐史莱姆").t("打倒东边田野的两只史莱姆。").b(1).s(-1, 2, 0).b(0, 2).s(100, 50).t("0,2");
		task.t("杂事").t("无事可做。").b(0).s(-1, 0, 0).b(0, 1).s(10, 0).t("Null");
		W shot = new W().s(14);
		// Row 7 is the only one that differs: first byte 0 and size 240 x 160; the others are 1
		// and 12 x 12.
		for (int i = 0; i < 14; i++) shot.b(i == 7 ? 0 : 1).s(i == 7 ? 240 : 12, i == 7 ? 160 : 12, 12, 12).b(4, 0);
		// north, south, west, east: a step is open only where the thumbnail grid has a neighbour
		String flags = " 0:-S-- 2:NSWE 3:-S-- 7:-SWE 8:NSW- 9:NS-- 10:-SWE 11:N-WE 12:NSW- 13:N--E 14:--WE 15:--W- 16:N--E 17:NS-E 18:NS-- 19:NS--"
				+ " 20:-SW- 21:N--E 22:NS-- 23:-S-- 24:N-W- 25:---E 26:NSW- 27:-S-- 28:N--E 29:-SW- 30:NS-- 31:N--- 32:N-W- 34:NS-E 35:NSWE"
				+ " 36:-SW- 38:-SWE 39:NS-E 40:NSW- 41:-SW- 45:N--E 46:NS-E 49:NS-- 50:NS-- 51:NS-- 52:NS-- 53:NS-- 54:NS-- 55:NSW- 56:NSW-"
				+ " 57:NSW- 58:NSWE 59:NS-E 60:NS-E 61:N-WE 62:NSWE 63:N--- 64:-SW- 65:N--E 66:-S-E 67:--WE 68:N-W- 70:NS-- 82:NS-- 100:--WE"
				+ " 101:NS-- 102:N-W- 103:N--E 104:-SW- 105:-S-E 106:N-WE 107:-SWE";
		// One row for each map area 0-107; areas absent from flags get four closed sides.
		W mm = new W().s(108);
		for (int i = 0; i < 108; i++) {
			// The leading space keeps " 7:" from matching inside "17:"; the string begins with a
			// space so area 0 is found too.
			int k = flags.indexOf(" " + i + ":");
			mm.b(0).t("区域" + i);
			// The flags start after the space, the digits and the colon; for area 7 ("-SWE") the
			// bytes are 0, 1, 1, 1.
			for (int j = 0; j < 4; j++) mm.b(k < 0 || flags.charAt(k + 2 + ("" + i).length() + j) == '-' ? 0 : 1);
		}
		// pack pairs names[i] with d[i], so these two arrays must keep the same order.
		String[] names = { "equip", "consumable", "other", "crude", "fighter", "formula", "passiveSkill", "roleEquipType", "makeList", "task", "shot", "miniMap" };
		byte[][] d = { eq.a(), cs.a(), new W().s(1).t("古币").s(5).b(40).a(), new W().s(1).t("矿石").s(5).b(41).a(), fi.a(), fo.a(), ps.a(),
				new W().s(1).t("0").t("1").t("2").t("3").a(), new W().s(1).s(1028, 1, 50, 100, 1024, 1, 6, 1, 0, 0, 0, 0).a(), task.a(), shot.a(), mm.a() };
		file("data/db.pak", pack(names, d));

		// skills: 27, prop {name, info, formula, perHurt, numHurt, lossMP, lossEP, lossHP, icon}
		int[] icons = { 1, 2, 3, 4, 6, 13, 17, 0, 8 };
		W sk = new W().s(27);
		for (int i = 0; i < 27; i++) {
			// Name and info are string indexes 2i and 2i + 1; the icon comes from the table for i
			// < 9 and is i % 23 for the rest (i = 24 gives 1).
			sk.s(9, 2 * i, 2 * i + 1, 0, 0, 1, 2, 0, 0, i < 9 ? icons[i] : i % 23);
			// Skills 6 and 7 differ only in the third value of their first row (0 and 1); skill 8
			// has its own two rows.
			int[][] rows = i == 6 || i == 7 ? new int[][] { { 16, 0, i - 6, 300 }, { 23, 2 } } : i == 8 ? new int[][] { { 25, 0 }, { 23, 45 } }
					: new int[][] { { 0, 0, -10 }, { 5, 0, 3, 8, 0, 0, 0 }, { 24, 2, 0, 0, 0, 8, 0, 20, 0 }, { 23, 12 } };
			sk.s(rows.length);
			for (int[] r : rows) { sk.s(r.length); sk.s(r); }
		}
		// 54 strings: 27 names followed by 27 infos, matching the indexes used in the rows above.
		sk.s(54);
		for (int i = 0; i < 27; i++) sk.t("技能" + i).t("伤害\\per外加\\num");
		sk.s(0).s(3).s(3, 100, 120, 140).s(3, 5, 10, 15).s(3, 5, 6, 7);
		file("data/skill.dat", sk.a());

		W eg = new W().s(3);
		// Three identical groups except for one value, 3 + i.
		for (int i = 0; i < 3; i++) eg.s(0, 2).s(7, 0, 0, 3 + i, 0, 0, 0, 0).s(2, 7, 12);
		file("data/eftGroup.dat", eg.a());

		// effects 0..64: whole image 24x24, four motion sets of 3 frames, centred 4 px above y
		int[] ids = new int[65];
		byte[][] ef = new byte[65][];
		for (int i = 0; i < 65; i++) {
			ids[i] = i;
			// Three frames of six values each; r() puts a row id in front, and motions() writes
			// seven bytes per frame.
			int[] m = { 0, 0, 3, 12, 12, 4, 0, 0, 3, 12, 12, 4, 0, 0, 3, 12, 12, 4 };
			ef[i] = motions(new W().b(1), r(0, m), r(1, m), r(2, m), r(3, m)).a();
		}
		file("data/effect.pak", numPack(ids, ef));

		W rc = new W();
		int[][] layer = { { 8, 12 }, { 14, 22 }, { 5, 20 }, { 14, 10 }, { 10, 10 } };
		byte[][] rcd = new byte[5][];
		// One entry per layer: a count of 1, then a clip at 0, 0 with that layer's width and
		// height.
		for (int i = 0; i < 5; i++) rcd[i] = new W().s(1).b(0, 0, layer[i][0], layer[i][1]).a();
		file("data/roleClip.pak", pack(new String[] { "0", "1", "2", "3", "4" }, rcd));
		// role frames 24x32: body, armour, head, shield, weapon (parts {clip,x,y,trans,0,slot})
		int[][] rf = { { 5, 10, 5, 12, 7, 1, 1, 14, 18, 4, 0 }, { 5, 10, 5, 11, 7, 0, 1, 13, 18, 3, 0 }, { 5, 10, 5, 12, 7, 1, 1, 14, 19, 12, 2 } };
		W rw = new W().b(3);
		for (int[] f : rf) {
			// Every frame box is 24 x 32 at the origin.
			rw.b(9, 0, 0, 24, 32);
			int[] slot = { 1, 3, 4, 0, 2 };
			// Five parts of six bytes each; only the last part (p == 4) takes a non-zero trans,
			// from f[10].
			for (int p = 0; p < 5; p++) rw.b(0, f[p * 2], f[p * 2 + 1], p == 4 ? f[10] : 0, 0, slot[p]);
		}
		file("data/roleFrame.dat", rw.a());

		// decorations: 0 tree, 1 bush (walk-through), 19 crate, 20 barrel; columns img, clip x, y, solid, -, w, h
		W df = new W().b(21, 7);
		for (int i = 0; i < 21; i++) {
			// Rows 19 and 20 use images 2 and 3 (i - 17), the two solid 16 x 16 shapes images()
			// draws into group 2.
			int[] r = i == 0 ? o(0, 0, 0, 1, 0, 24, 32) : i == 1 ? o(1, 0, 0, 0, 0, 16, 16) : i >= 19 ? o(i - 17, 0, 0, 1, 0, 16, 16) : o(0, 0, 0, 0, 0, 16, 16);
			df.s(r);
		}
		file("data/Def_Obj.dat", df.a());

		// rep() puts the same byte array under all seven ids, so the entries are identical.
		file("data/head.pak", numPack(new int[] { 0, 1, 2, 3, 4, 5, 6 }, rep(7, frames(clips(new W().b(2), 0, 0, 48, 48), new int[] { 0, 0, 48, 48, 0, 0, 0, 0 }).a())));
		// One frame, followed by an 'o' tag with count 1 and a 16 x 16 box.
		byte[] fe = frames(clips(new W().b(3), 0, 0, 16, 16), new int[] { 0, 0, 16, 16, 0, 0, 0, 0 }).s('o', 1).b(0, 0, 16, 16).a();
		file("data/fighter.pak", numPack(new int[] { 0, 5, 10 }, rep(3, fe)));
		// Six 16 x 16 clips side by side, matching the six cells that images() draws into group
		// 18.
		W fa = clips(new W().b(2), 0, 0, 16, 16, 16, 0, 16, 16, 32, 0, 16, 16, 48, 0, 16, 16, 64, 0, 16, 16, 80, 0, 16, 16);
		int[][] ff = new int[42][];
		// 42 frames over 6 clips: clip i / 7, so frames 0-6 use clip 0 and 35-41 use clip 5.
		for (int i = 0; i < 42; i++) ff[i] = new int[] { 0, 0, 16, 16, i / 7, 0, 0, 0 };
		file("data/face.pak", numPack(new int[] { 0 }, new byte[][] { frames(fa, ff).a() }));

		// sprite models: {model, image w, h, box size, alarm w, h}; combat models get frame scripts
		int[][] models = { { 1, 16, 24, 16, 0 }, { 2, 20, 16, 16, 1 }, { 3, 20, 16, 16, 0 }, { 4, 16, 28, 16, 0 }, { 5, 16, 20, 16, 0 },
				{ 6, 14, 24, 16, 0 }, { 7, 16, 24, 16, 0 }, { 13, 18, 20, 16, 1 }, { 20, 40, 44, 32, 1 }, { 24, 16, 24, 16, 0 },
				{ 25, 18, 24, 16, 0 }, { 26, 16, 24, 16, 0 }, { 27, 32, 32, 16, 0 }, { 28, 20, 28, 16, 0 }, { 29, 16, 18, 16, 0 }, { 30, 16, 30, 16, 0 } };
		// One slot more than models; sid[0] stays 0, so entry "0" holds the motions built into p.
		int[] sid = new int[models.length + 1];
		byte[][] sd = new byte[models.length + 1][];
		W p = new W().b(2);
		// Image index patterns: one standing frame, a two-frame walk, a three-frame attack and a
		// four-frame skill.
		int[] st = { 0 }, wk = { 1, 0 }, at = { 2, 2, 0 }, sk4 = { 2, 0, 2, 0 };
		motions(p, row(0, 1, st, 4, 12, -8, 0, 0), row(1, 1, st, 4, 12, -8, 0, 0), row(2, 1, st, 4, 12, -8, 0, 0), row(3, 2, wk, 3, 12, -8, 0, 0),
				row(4, 2, wk, 3, 12, -8, 0, 0), row(5, 2, wk, 3, 12, -8, 0, 0), row(6, 3, at, 2, 12, -8, 0, 0), row(7, 3, at, 2, 12, -8, 0, 0),
				row(8, 3, at, 2, 12, -8, 0, 0), row(9, 1, st, 10, 12, -8, 0, 2), row(10, 1, st, 10, 12, -8, 0, 2), row(11, 1, st, 10, 12, -8, 0, 2),
				row(12, 1, st, 4, 12, -16, 0, 0), row(13, 1, st, 4, 12, -16, 0, 0), row(14, 1, st, 4, 12, -16, 0, 0), row(15, 1, st, 4, 12, -8, 0, 0),
				row(16, 1, st, 4, 12, -8, 0, 0), row(17, 1, st, 4, 12, -8, 0, 0), row(18, 4, sk4, 3, 12, -8, 0, 0), row(19, 4, sk4, 3, 12, -8, 0, 0),
				row(20, 4, sk4, 3, 12, -8, 0, 0), row(30, 16, sk4, 2, 12, -8, 0, 0), row(31, 16, sk4, 2, 12, -8, 0, 0), row(32, 16, sk4, 2, 12, -8, 0, 0),
				row(33, 4, st, 2, 12, -12, 0, 0), row(34, 4, st, 2, 12, -12, 0, 0));
		// Only this first entry gets the combo rows 30-32 in its frame script.
		sd[0] = script(p, 16, 192, 160, true).a();
		for (int i = 0; i < models.length; i++) {
			int[] m = models[i];
			// The anchor is half the image width and minus half the box size; the boss (40 wide,
			// box 32) gets ax 20 and ay -16.
			int ax = m[1] / 2, ay = -m[3] / 2;
			sid[i + 1] = m[0];
			// Models with m[4] == 1 start with byte 3 and also get attack motions and a frame
			// script; the rest start with 2.
			W w = clips(new W().b(m[4] == 1 ? 3 : 2), 0, 0, m[1], m[2]);
			if (m[4] == 1) {
				int[] z = { 0 };
				motions(w, row(0, 1, z, 4, ax, ay, 0, 0), row(3, 2, z, 3, ax, ay, -2, 0), row(4, 2, z, 3, ax, ay, -2, 0), row(5, 2, z, 3, ax, ay, -2, 0),
						row(6, 3, z, 3, ax, ay, 4, 0), row(7, 3, z, 3, ax, ay, 4, 0), row(8, 3, z, 3, ax, ay, 4, 0), row(9, 1, z, 10, ax, ay, 0, 2),
						row(10, 1, z, 10, ax, ay, 0, 2), row(11, 1, z, 10, ax, ay, 0, 2), row(18, 4, z, 3, ax, ay, 4, 0), row(19, 4, z, 3, ax, ay, 4, 0),
						row(20, 4, z, 3, ax, ay, 4, 0));
				// Models with a 32 box get the larger alarm area, 256 x 192 instead of 192 x 160.
				script(w, m[3], m[3] == 32 ? 256 : 192, m[3] == 32 ? 192 : 160, false);
			} else {
				motions(w, row(0, 1, new int[] { 0 }, 4, ax, ay, 0, 0));
			}
			sd[i + 1] = w.a();
		}
		file("data/sprite.pak", numPack(sid, sd));
	}

	/**
	 * Returns a new array with id in front of m's values.
	 */
	static int[] r(int id, int[] m) { int[] v = new int[1 + m.length]; v[0] = id; System.arraycopy(m, 0, v, 1, m.length); return v; }

	/**
	 * All n slots refer to the same array, not copies.
	 */
	static byte[][] rep(int n, byte[] d) { byte[][] r = new byte[n][]; for (int i = 0; i < n; i++) r[i] = d; return r; }

	// ---- images: assets/img/<group>/<id>.png ----
	static BufferedImage im(int w, int h) { return new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB); }

	static Graphics2D gr(BufferedImage i) {
		Graphics2D g = i.createGraphics();
		// Smoothing for shapes and for text is turned on once here, for every image.
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		return g;
	}

	static void save(int group, int id, BufferedImage i) throws IOException {
		// The path is img/<group>/<id>.png, for example img/11/34.png.
		File f = new File(OUT + "img/" + group + "/" + id + ".png");
		f.getParentFile().mkdirs();
		ImageIO.write(i, "png", f);
	}

	/**
	 * The hue steps by 0.137 per k and wraps: k = 8 gives 1.096 % 1 = 0.096.
	 */
	static Color hue(int k, float b) { return Color.getHSBColor(k * 0.137f % 1f, 0.6f, b); }

	/**
	 * Alpha is used only when the top byte is non-zero: 0x70304060 is partly transparent, while
	 * 0x206020 is opaque.
	 */
	static Color rgb(int c) { return new Color(c, (c >>> 24) != 0); }

	/** Word centred in the box, shrunk to fit, outlined dark. */
	static void word(Graphics2D g, String s, int x, int y, int w, int h, Color c) {
		if (s == null || s.isEmpty()) return;
		// Starting size is three quarters of the box height, kept between 6 and 22: h = 16 gives
		// 12 and h = 40 gives 22.
		int size = Math.max(6, Math.min(h * 3 / 4, 22));
		// Shrinks one point at a time until the text fits w - 2 or the size reaches 6; at size 6
		// it is drawn even if too wide.
		do g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, size)); while (g.getFontMetrics().stringWidth(s) > w - 2 && --size > 6);
		int tx = x + (w - g.getFontMetrics().stringWidth(s)) / 2, ty = y + (h - g.getFontMetrics().getHeight()) / 2 + g.getFontMetrics().getAscent();
		g.setColor(new Color(0, 0, 0, 190));
		// Four dark copies offset by one pixel left, right, up and down form the outline under the
		// coloured text.
		for (int d = 0; d < 4; d++) g.drawString(s, tx + (d == 0 ? -1 : d == 1 ? 1 : 0), ty + (d == 2 ? -1 : d == 3 ? 1 : 0));
		g.setColor(c);
		g.drawString(s, tx, ty);
	}

	/** Shape 0 rounded box, 1 oval, 2 triangle pointing right, with a word. */
	static void shape(Graphics2D g, int shape, int x, int y, int w, int h, Color c, String s) {
		// The corner arc is a third of the shorter side, capped at 8: a 48 x 48 box gets 8 and a
		// 12 x 12 box gets 4.
		int a = Math.min(8, Math.min(w, h) / 3);
		g.setColor(c);
		if (shape == 0) g.fillRoundRect(x, y, w, h, a, a);
		else if (shape == 1) g.fillOval(x, y, w, h);
		else g.fillPolygon(new int[] { x, x + w, x }, new int[] { y, y + h / 2, y + h }, 3);
		// Only the rounded box and the oval get a lighter outline; the triangle has none.
		g.setColor(c.brighter());
		if (shape == 0) g.drawRoundRect(x, y, w - 1, h - 1, a, a);
		else if (shape == 1) g.drawOval(x, y, w - 1, h - 1);
		word(g, s, x, y, w, h, Color.WHITE);
	}

	static void solid(int group, int id, int w, int h, int shape, int c, String s) throws IOException {
		BufferedImage i = im(w, h);
		shape(gr(i), shape, 0, 0, w, h, rgb(c), s);
		save(group, id, i);
	}

	/** Shape drawn at (x,y,sw,sh) on a transparent w x h image. */
	static void at(int group, int id, int w, int h, int x, int y, int sw, int sh, int shape, int c, String s) throws IOException {
		BufferedImage i = im(w, h);
		shape(gr(i), shape, x, y, sw, sh, rgb(c), s);
		save(group, id, i);
	}

	/** cols x rows cells for addGridImage, each its own colour (brightness b) and label. */
	static void cells(int group, int id, int cols, int rows, int cw, int ch, float b, String... labels) throws IOException {
		BufferedImage i = im(cols * cw, rows * ch);
		Graphics2D g = gr(i);
		for (int k = 0; k < cols * rows; k++)
			shape(g, 0, k % cols * cw + 1, k / cols * ch + 1, cw - 2, ch - 2, hue(k + id, b), k < labels.length ? labels[k] : "" + k);
		save(group, id, i);
	}

	/** One glyph a cell, for Tools.addNum. */
	static void digits(int group, int id, String chars, int cw, int ch, int c) throws IOException {
		BufferedImage i = im(chars.length() * cw, ch);
		Graphics2D g = gr(i);
		// Each glyph box is cw + 2 wide and ch + 1 tall, slightly larger than its cell.
		for (int k = 0; k < chars.length(); k++) word(g, chars.substring(k, k + 1), k * cw, 0, cw + 2, ch + 1, rgb(c));
		save(group, id, i);
	}

	/** Source rectangles "x,y,w,h,word;..." each filled with its own colour (dim, bright alternating). */
	static void rects(int group, int id, int w, int h, String spec) throws IOException {
		BufferedImage i = im(w, h);
		Graphics2D g = gr(i);
		String[] r = spec.split(";");
		for (int k = 0; k < r.length; k++) {
			// The added space keeps a trailing empty word: split drops trailing empty strings, so
			// "0,0,14,14," would give only four fields.
			String[] v = (r[k] + " ").split(",");
			// Each pair of rectangles shares a hue; even ones are dim (0.55) and odd ones bright
			// (0.95).
			shape(g, 0, Integer.parseInt(v[0]), Integer.parseInt(v[1]), Integer.parseInt(v[2]), Integer.parseInt(v[3]), hue(id + k / 2, k % 2 == 0 ? 0.55f : 0.95f), v[4].trim());
		}
		save(group, id, i);
	}

	/**
	 * Entries are left, top, right and bottom edges, not widths; BACK is the last TABS entry on
	 * its own.
	 */
	static final String TABS = "40,0,98,50,Role;98,0,145,50,Bag;145,0,192,50,Skill;192,0,239,50,Task;239,0,286,50,Map;286,0,333,50,Feats;"
			+ "333,0,380,50,System;380,0,440,50,Mall;420,270,480,320,Back", BACK = "420,270,480,320,Back";

	/** Full 480x320 page: title at the bottom, buttons "l,t,r,b,word" (box sel highlighted, "#" outline only). */
	static void page(int group, int id, String title, int sel, String tabs, String spec) throws IOException {
		BufferedImage i = im(480, 320);
		Graphics2D g = gr(i);
		g.setColor(hue(id, 0.22f));
		g.fillRect(0, 0, 480, 320);
		g.setColor(hue(id, 0.32f));
		g.fillRoundRect(8, 54, 464, 212, 12, 12);
		word(g, title, 150, 290, 180, 26, new Color(0xF7E0A9));
		// With empty tabs the joined text starts with ";", and the empty piece this produces is
		// skipped below.
		String all = tabs + ";" + spec;
		int k = -1;
		for (String b : all.split(";")) {
			if (b.isEmpty()) continue;
			String[] v = b.split(",");
			int l = Integer.parseInt(v[0].replace("#", "")), t = Integer.parseInt(v[1]), rr = Integer.parseInt(v[2]), bb = Integer.parseInt(v[3]);
			// A "#" entry is only outlined and does not count as a button for sel.
			if (v[0].startsWith("#")) {
				g.setColor(hue(id, 0.6f));
				g.drawRect(l, t, rr - l - 1, bb - t - 1);
				continue;
			}
			// Buttons found at or after the end of tabs belong to this page; an entry written
			// exactly like a tab is found at the tab's position and drawn as a tab.
			boolean own = all.indexOf(b) >= tabs.length();
			// k counts only this page's own buttons, so sel = 0 highlights the first of them; sel
			// = -1 highlights none.
			boolean hi = own && ++k == sel;
			shape(g, 0, l + 2, t + 2, rr - l - 4, bb - t - 4, hi ? new Color(0xC89020) : own ? hue(id + 3, 0.5f) : new Color(0x405878), v[4]);
		}
		save(group, id, i);
	}

	static String grid(int l, int t, int cw, int ch, int cols, int rows) {
		String s = "";
		// Produces "#" outline entries row by row; grid(27, 53, 43, 49, 5, 3) starts with
		// ";#27,53,70,102".
		for (int k = 0; k < cols * rows; k++) s += ";#" + (l + k % cols * cw) + "," + (t + k / cols * ch) + "," + (l + k % cols * cw + cw) + "," + (t + k / cols * ch + ch);
		return s;
	}

	static void images() throws IOException {
		// group 0 tileset (grass, path, dark grass, stone); group 2 decorations
		BufferedImage t = im(64, 16);
		Graphics2D g = gr(t);
		int[] tc = { 0x4A8A3A, 0xB89A60, 0x3A7030, 0x808488 };
		// Tile k takes columns k * 16 to k * 16 + 15 of a 64 x 16 strip, and the values 0-3
		// written by ground() index these tiles.
		for (int k = 0; k < 4; k++) { g.setColor(rgb(tc[k])); g.fillRect(k * 16, 0, 16, 16); }
		save(0, 0, t);
		solid(2, 0, 24, 32, 1, 0x206020, "");
		solid(2, 1, 16, 16, 1, 0x3C7C2C, "");
		solid(2, 2, 16, 16, 0, 0x8A5A2A, "x");
		solid(2, 3, 16, 16, 1, 0x7A4A1A, "o");
		// group 3 effects (12, 35, 50 use 11, 34, 49)
		for (int k = 0; k <= 64; k++) if (k != 12 && k != 35 && k != 50) solid(3, k, 24, 24, 1, hue(k, 0.95f).getRGB(), "" + k);
		// group 4 fighters, group 5 heads, group 18 faces
		for (int k : new int[] { 0, 5, 10 }) solid(4, k, 16, 16, 0, 0x606090, "F");
		String[] heads = { "Hero", "Elder", "Merchant", "Smith", "Cards", "Note", "Villager" };
		int[] hc = { 0x3050C0, 0x9090A8, 0xC0A020, 0x606060, 0x9040B0, 0xC0C0C0, 0x3C9A3C };
		for (int k = 0; k < 7; k++) solid(5, k, 48, 48, 0, hc[k], heads[k]);
		cells(18, 0, 6, 1, 16, 16, 0.9f, "!", "?", "..", "<3", "#", "~");
		// group 10 sprite models
		Object[][] mo = { { 1, 16, 24, 0, 0x3C9A3C, "V" }, { 2, 20, 16, 1, 0xD04040, "S" }, { 3, 20, 16, 0, 0x9A6A2A, "$" },
				{ 4, 16, 28, 0, 0x7040A0, "D" }, { 5, 16, 20, 0, 0xC8A060, "?" }, { 6, 14, 24, 1, 0x40C8E0, "S" }, { 7, 16, 24, 0, 0xB0B0C0, "E" },
				{ 13, 18, 20, 1, 0xE08020, "I" }, { 20, 40, 44, 1, 0x901020, "Boss" }, { 24, 16, 24, 0, 0xD0B020, "M" }, { 25, 18, 24, 0, 0x707070, "F" },
				{ 26, 16, 24, 0, 0xA040C0, "C" }, { 27, 32, 32, 0, 0x303030, "7" }, { 28, 20, 28, 0, 0xE0C040, "P" }, { 29, 16, 18, 0, 0x6080A0, "i" },
				{ 30, 16, 30, 0, 0xF0F0F0, "*" } };
		// Every field is unboxed from the mixed array; the last one is the label.
		for (Object[] m : mo) solid(10, (Integer) m[0], (Integer) m[1], (Integer) m[2], (Integer) m[3], (Integer) m[4], (String) m[5]);
		// groups 12-16 hero layers (0 = nothing worn, 1 = worn)
		at(12, 0, 8, 12, 2, 5, 4, 4, 1, 0xE8B890, "");
		solid(12, 1, 8, 12, 0, 0x3070D0, "");
		solid(13, 0, 14, 22, 0, 0x283870, "");
		at(14, 0, 5, 20, 0, 8, 4, 4, 1, 0xE8B890, "");
		// The sword is drawn by hand: a blade 3 pixels wide and 15 tall over a 5 x 5 brown hilt.
		BufferedImage sw = im(5, 20);
		g = gr(sw);
		g.setColor(rgb(0xE0E0F0));
		g.fillRect(1, 0, 3, 15);
		g.setColor(rgb(0x805020));
		g.fillRect(0, 15, 5, 5);
		save(14, 1, sw);
		solid(15, 0, 14, 10, 0, 0x4A7A3A, "");
		solid(15, 1, 14, 10, 0, 0xA0A8B8, "");
		solid(16, 0, 10, 10, 1, 0xE8B890, "");
		// group 8 title, group 9 battle overlays
		page(8, 0, "", -1, "", "");
		solid(8, 1, 140, 34, 0, 0x405878, "");
		digits(9, 5, "0123456789", 12, 16, 0xFF4040);
		digits(9, 6, "0123456789", 12, 16, 0xFFFFFF);
		digits(9, 7, "0123456789", 12, 16, 0xFFA020);
		cells(9, 8, 3, 1, 33, 24, 0.9f, "!", "...", "?");
		rects(9, 9, 89, 92, "0,0,64,31,Combo;0,31,61,30,Hits;0,61,64,31,Max;64,0,25,19,x;64,19,20,13,+;67,32,6,11,;73,32,5,4,;61,42,7,6,;61,48,3,6,;67,49,6,8,;73,52,7,5,;64,57,13,8,");
		for (int k : new int[] { 10, 13, 14, 15 }) digits(9, k, "0123456789", 16, 20, hue(k, 1f).getRGB());
		at(9, 11, 160, 120, 0, 0, 60, 40, 2, 0xC02020, "");
		cells(9, 12, 3, 1, 25, 40, 0.9f, "^", "^^", "^");
		ui();
	}

	/** Group 11: HUD, controls, digit strips, icon grids and full pages. */
	static void ui() throws IOException {
		// A transparent 278 x 50 image with a single button at its left end.
		at(11, 0, 278, 50, 2, 6, 84, 42, 0, 0x405878, "Menu");
		cells(11, 4, 2, 1, 40, 24, 0.6f, "Tab", "Tab");
		digits(11, 5, "0123456789+", 9, 16, 0xFFFFFF);
		digits(11, 6, "0123456789%", 8, 14, 0xFFE060);
		cells(11, 9, 9, 6, 20, 20, 0.8f);
		solid(11, 10, 16, 16, 1, 0x20A040, "v");
		at(11, 11, 9, 9, 0, 3, 9, 3, 0, 0xCF9241, "");
		at(11, 12, 9, 9, 3, 0, 3, 9, 0, 0xCF9241, "");
		solid(11, 13, 16, 16, 1, 0xE0B020, "G");
		rects(11, 15, 60, 15, "0,0,14,14,;14,1,12,12,;27,0,6,14,");
		solid(11, 16, 40, 40, 0, 0x3050C0, "Hero");
		solid(11, 17, 12, 12, 2, 0xCF9241, "");
		solid(11, 18, 12, 12, 2, 0xCF9241, "");
		solid(11, 19, 90, 19, 0, 0x5A3A24, "");
		solid(11, 20, 60, 72, 0, 0x5A3A24, "");
		rects(11, 21, 60, 22, "0,0,60,6,;1,6,59,4,;1,10,59,4,;1,14,59,4,;1,18,59,4,");
		solid(11, 22, 90, 19, 0, 0xB07830, "");
		cells(11, 23, 3, 1, 30, 30, 0.5f, "", "", "");
		rects(11, 24, 116, 24, "0,0,116,12,HP;0,12,116,12,MP");
		rects(11, 26, 18, 13, "0,0,9,13,<;9,0,9,13,<");
		cells(11, 27, 3, 3, 10, 10, 0.4f, "", "", "", "", "", "", "", "", "");
		digits(11, 28, "0123456789/", 14, 12, 0xFFFFFF);
		solid(11, 29, 16, 16, 1, 0xE0B020, "$");
		solid(11, 30, 88, 204, 0, 0x5A3A24, "");
		solid(11, 31, 152, 166, 0, 0x7A5A3A, "");
		rects(11, 32, 34, 14, "0,0,15,14,X;15,0,19,14,OK");
		rects(11, 33, 52, 19, "0,0,15,19,;15,0,37,19,");
		// The HUD is built from several calls on one image, so its labels sit over a
		// half-transparent panel.
		BufferedImage hud = im(175, 55);
		Graphics2D g = gr(hud);
		shape(g, 0, 0, 0, 175, 55, new Color(20, 24, 40, 200), "");
		word(g, "HP", 28, 11, 20, 14, Color.WHITE);
		word(g, "MP", 28, 24, 20, 14, Color.WHITE);
		word(g, "Lv", 2, 22, 20, 14, Color.WHITE);
		save(11, 34, hud);
		cells(11, 36, 3, 1, 50, 55, 0.9f, "EP", "EP!", "EP");
		rects(11, 37, 48, 33, "0,0,24,33,;24,0,24,31,");
		solid(11, 40, 16, 16, 2, 0xFFD040, "");
		solid(11, 41, 14, 14, 2, 0xFF8040, "");
		solid(11, 46, 40, 16, 0, 0x405878, "Lv");
		solid(11, 51, 60, 18, 0, 0xC02020, "CRIT");
		digits(11, 53, "0123456789%", 5, 7, 0xFFFFFF);
		solid(11, 55, 16, 16, 1, 0xE0B020, "!");
		rects(11, 57, 20, 17, "0,0,7,7,;9,0,10,11,;0,8,9,9,;9,13,2,2,;12,13,3,3,;16,13,4,4,");
		cells(11, 58, 12, 2, 32, 40, 0.85f);
		cells(11, 137, 12, 2, 32, 40, 0.55f);
		digits(11, 59, "0123456789", 8, 11, 0xFFFFFF);
		solid(11, 60, 22, 16, 0, 0x405878, "Lv");
		solid(11, 61, 24, 16, 0, 0xA03030, "ATK");
		solid(11, 62, 24, 16, 0, 0x3050A0, "DEF");
		rects(11, 64, 34, 160, "0,0,34,20,MPr;0,20,34,20,Miss;0,40,34,20,Crit;0,60,34,20,Burn;0,80,34,20,Stun;0,100,34,20,Drain;0,120,34,20,MP;0,140,34,20,HP");
		rects(11, 65, 77, 60, "0,0,77,20,EP gain;0,20,77,20,Craft;0,40,77,20,Luck");
		digits(11, 68, "0123456789+%", 9, 16, 0xFFFFFF);
		rects(11, 69, 94, 110, "0,0,94,22,Auto HP;0,22,94,22,Auto MP;0,44,94,22,below;0,66,94,22,below;0,88,94,22,Volume");
		cells(11, 70, 1, 3, 80, 24, 0.6f, "", "", "");
		cells(11, 72, 2, 1, 12, 12, 0.9f, "", "");
		digits(11, 73, "0123456789", 8, 12, 0xFFE060);
		solid(11, 75, 240, 32, 0, 0x000000, "");
		rects(11, 76, 52, 22, "0,0,23,22,Boss;23,0,29,22,");
		solid(11, 77, 30, 16, 0, 0x20A040, "UP");
		cells(11, 81, 3, 1, 24, 24, 0.9f, "o", "O", "o");
		solid(11, 82, 6, 12, 0, 0xFFFFFF, "");
		solid(11, 90, 70, 70, 1, 0xA03030, "ATK");
		solid(11, 91, 65, 65, 1, 0xFF6040, "ATK");
		solid(11, 99, 44, 24, 0, 0x20A040, "取消");
		solid(11, 109, 64, 40, 0, 0x405878, "OK");
		cells(11, 110, 3, 1, 50, 55, 0.9f, "FLY", "FLY", "FLY!");
		digits(11, 111, "0123456789", 8, 12, 0xFFFFFF);
		rects(11, 113, 57, 33, "0,0,19,16,up;0,17,19,16,dn;19,0,19,16,UP;38,0,19,17,UP;19,16,19,17,DN;38,16,19,17,DN");
		cells(11, 114, 9, 1, 48, 48, 0.6f, "S1", "S2", "S3", "S4", "S5", "S6", "S7", "S8", "-");
		cells(11, 115, 9, 1, 48, 48, 1f, "S1", "S2", "S3", "S4", "S5", "S6", "S7", "S8", "-");
		cells(11, 116, 9, 6, 38, 38, 0.8f);
		rects(11, 117, 34, 57, "0,0,17,19,<;17,0,17,19,>;0,19,17,19,<;0,38,17,19,<;17,19,17,19,>;17,38,17,19,>");
		rects(11, 128, 60, 30, "45,0,15,15,+;45,15,15,15,-;30,0,15,15,+;30,15,15,15,-;0,0,15,15,+;0,15,15,15,-;15,0,15,15,+;15,15,15,15,-");
		digits(11, 129, "0123456789x", 14, 20, 0xFFFFFF);
		// These two colours carry alpha in their top byte, so the circles come out partly
		// transparent.
		at(11, 133, 120, 120, 0, 0, 120, 120, 1, 0x70304060, "");
		solid(11, 135, 76, 76, 1, 0xB06080C0, "");
		cells(11, 140, 3, 1, 38, 38, 1f, "G", "G", "G");
		// Full-screen transparent images with a single shape at a fixed spot; 138 and 139 differ
		// only in colour.
		at(11, 101, 480, 320, 60, 190, 14, 14, 1, 0xE0B020, "!");
		at(11, 138, 480, 320, 300, 124, 60, 16, 0, 0x20A040, "SET");
		at(11, 139, 480, 320, 300, 124, 60, 16, 0, 0x60E080, "SET");
		page(11, 92, "Role", -1, TABS, "18,155,42,171,Lv;36,255,66,271,ATK;146,255,176,271,DEF;36,282,66,298,CRIT;146,282,176,298,MISS;300,58,328,74,HP;300,98,328,114,MP;326,296,356,312,Gold");
		for (int k = 0; k < 5; k++)
			page(11, 93 + k, "System", k, TABS, "50,70,240,140,Save;240,70,450,140,Load;50,140,240,200,Help;240,140,450,200,About;125,230,360,290,Quit");
		page(11, 98, "Bag", -1, TABS, "242,53,289,116,Up;242,150,289,220,Down;289,53,330,120,Weapon;330,53,370,120,Shield;370,53,410,120,Armor;410,53,460,120,Ring" + grid(27, 53, 43, 49, 5, 3));
		page(11, 100, "Tasks", 0, TABS, "20,60,72,145,Main;20,145,72,240,Side;#390,55,460,130;#390,160,460,250");
		page(11, 112, "Tasks", 1, TABS, "20,60,72,145,Main;20,145,72,240,Side;#390,55,460,130;#390,160,460,250");
		page(11, 103, "", -1, BACK, "");
		page(11, 104, "Mall", -1, TABS, "#0,50,150,160;#0,170,150,280;#380,50,480,160;#380,170,480,280");
		for (int k = 0; k < 5; k++)
			page(11, 118 + k, "Feats", k, TABS, "10,58,75,97,Growth;10,97,75,127,Collect;10,127,75,157,Action;10,157,75,187,Tasks;10,187,75,227,Awards;#390,56,460,108;#390,180,460,240");
		for (int k = 0; k < 2; k++) {
			// The cell outlines come after the named buttons, so grid() adds no highlightable
			// entries.
			page(11, 123 + k, "Skill cards", k, TABS, "5,60,78,102,Active;5,102,78,170,Passive;#398,60,460,148;#128,242,343,292" + grid(113, 60, 58, 88, 5, 1));
			page(11, 131 + k, "Card shop", k, BACK, "80,40,160,102,Active;80,102,160,150,Passive;#348,60,400,140;#180,220,340,270" + grid(160, 60, 62, 80, 3, 1));
		}
		for (int k = 0; k < 3; k++)
			page(11, 125 + k, "Shop", k, BACK, "60,30,130,100,Items;60,100,130,155,Gems;60,155,130,230,Gear;#344,40,414,120;#344,150,414,240" + grid(129, 40, 43, 60, 5, 3));
		page(11, 130, "Forge", -1, BACK, "#342,40,400,100;#342,100,400,170" + grid(121, 50, 43, 50, 5, 2));
		page(11, 136, "World map", -1, TABS, "");
	}

	/**
	 * Sections open with <name> and end with a line holding "/>".
	 */
	static final String GAME_INFO = "<help>\n左下摇杆：行走。\n攻击键：战斗；靠近人或宝箱时对话、开启。\n技能键：施放设置好的技能。\n"
			+ "怒气满时按EP键放怒气技。\n菜单键：打开角色、背包、技能、任务、地图、成就、系统和商城。\n/>\n"
			+ "<about>\n\n动作角色扮演游戏。\n本版的数据和图片均为简单占位。\n/>\n<game>\n动作角色扮演\n/>\n"
			+ "<dis>\n一位勇者，一座村庄，一条古道。\n对话、交易、锻造、战斗。\n/>\n<load>\n载入中……\n正在磨剑……\n史莱姆正在醒来……\n/>\n";

	static void clear(File f) {
		// listFiles returns null for a plain file or a missing path, so only the delete below
		// runs.
		File[] l = f.listFiles();
		if (l != null) for (File c : l) clear(c);
		// Children are deleted first because File.delete fails on a folder that is not empty.
		f.delete();
	}

	public static void main(String[] args) throws IOException {
		// Headless mode has to be set before the first AWT class is used, which happens in
		// images().
		System.setProperty("java.awt.headless", "true");
		// Only the image folder is cleared; the data files are overwritten when they are written
		// again.
		clear(new File(OUT + "img"));
		data();
		scenes();
		images();
		file("gameInfo.txt", GAME_INFO.getBytes(StandardCharsets.UTF_8));
	}
}
