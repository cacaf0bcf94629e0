package com.alnebex.shengmozhanji;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Random;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Deferred drawing in world coordinates (drawn by flush, sorted by layer), images by group,
 * asset files and small helpers.
 * Anchor: horizontal = anchor / 3 (left, centre, right), vertical = anchor % 3 (top, centre, bottom).
 * Trans: bit 0 mirrors left-right, bit 1 flips top-bottom, inside the drawn box.
 */
public final class Tools {
	// entry kinds
	private static final byte E_IMAGE = 0, E_TEXT = 1, E_RECT = 2, E_ROUND = 3, E_ARC = 4, E_MASK = 5, E_CLIP = 6, E_RESTORE = 7;

	/** One queued draw; x, y is the top-left of the box in world coordinates. */
	private static final class Entry {
		byte kind;
		int layer, x, y, w, h, color, trans;
		int sx, sy, sw, sh; // image source, or arc sizes / angles
		boolean fill;
		Bitmap bmp;
		String s;
		int size;
	}

	private static final ArrayList<Entry> queue = new ArrayList<Entry>();
	private static final Comparator<Entry> byLayer = new Comparator<Entry>() {
		public int compare(Entry a, Entry b) {
			return a.layer < b.layer ? -1 : a.layer > b.layer ? 1 : 0;
		}
	};
	private static final Paint paint = new Paint();
	private static final Paint measure = new Paint();
	private static final Rect src = new Rect(), dst = new Rect();
	private static final RectF oval = new RectF();

	static final HashMap<Integer, HashMap<Integer, Bitmap>> images = new HashMap<Integer, HashMap<Integer, Bitmap>>();
	private static final Random rnd = new Random();
	static final int TEXT_SIZE = 20;

	private static int left(int x, int w, int anchor) {
		return x - (anchor / 3 == 1 ? w / 2 : anchor / 3 == 2 ? w : 0);
	}

	private static int top(int y, int h, int anchor) {
		return y - (anchor % 3 == 1 ? h / 2 : anchor % 3 == 2 ? h : 0);
	}

	private static Entry add(byte kind, int x, int y, int w, int h, int anchor, int layer) {
		Entry e = new Entry();
		e.kind = kind;
		e.x = left(x, w, anchor);
		e.y = top(y, h, anchor);
		e.w = w;
		e.h = h;
		e.layer = layer;
		queue.add(e);
		return e;
	}

	/** Queues region (sx,sy,sw,sh) of bmp stretched to dw x dh at the anchored point. */
	private static void region(Bitmap bmp, int x, int y, int sx, int sy, int sw, int sh, int dw, int dh, int anchor, int trans, int layer) {
		if (bmp == null || sw <= 0 || sh <= 0 || dw <= 0 || dh <= 0) {
			return;
		}
		Entry e = add(E_IMAGE, x, y, dw, dh, anchor, layer);
		e.bmp = bmp;
		e.sx = sx;
		e.sy = sy;
		e.sw = sw;
		e.sh = sh;
		e.trans = trans & 3;
	}

	static void addImage(int group, int id, int x, int y, byte anchor, byte trans, int layer) {
		Bitmap b = getImage(group, id);
		if (b != null) {
			region(b, x, y, 0, 0, b.getWidth(), b.getHeight(), b.getWidth(), b.getHeight(), anchor, trans, layer);
		}
	}

	static void addImage(int group, int id, int x, int y, byte[] clip, byte anchor, byte trans, int layer) {
		addImage(group, id, x, y, clip[0] & 0xFF, clip[1] & 0xFF, clip[2] & 0xFF, clip[3] & 0xFF, anchor, trans, layer);
	}

	static void addImage(int group, int id, int x, int y, int[] clip, byte anchor, byte trans, int layer) {
		addImage(group, id, x, y, clip[0], clip[1], clip[2], clip[3], anchor, trans, layer);
	}

	static void addImage(int group, int id, int x, int y, int sx, int sy, int sw, int sh, byte anchor, byte trans, int layer) {
		region(getImage(group, id), x, y, sx, sy, sw, sh, sw, sh, anchor, trans, layer);
	}

	/** Draws cell (col,row) of an image cut into cols x rows equal cells. */
	static void addGridImage(int group, int id, int x, int y, int cols, int rows, int col, int row, byte anchor, byte trans, int layer) {
		Bitmap b = getImage(group, id);
		if (b == null || cols <= 0 || rows <= 0) {
			return;
		}
		int cw = b.getWidth() / cols, ch = b.getHeight() / rows;
		region(b, x, y, col * cw, row * ch, cw, ch, cw, ch, anchor, trans, layer);
	}

	/** Frame record: {left, top, w, h} then parts {clip, x, y, trans, 0}. */
	static void addFrame(int group, int id, byte[][] frames, byte[][] clips, int x, int y, int frame, int trans, byte anchor, int layer) {
		if (frames == null || clips == null || frame < 0 || frame >= frames.length || frames[frame] == null) {
			return;
		}
		frame(frames[frame], 5, getImage(group, id), clips, null, null, x, y, trans, anchor, layer);
	}

	/** Role frame record: parts carry a 6th byte, the slot choosing imgs[slot] and clips[slot]. */
	static void addSpFrame(short[] imgs, byte[][] frames, byte[][][] clips, int x, int y, int frame, boolean mirror, byte anchor, int layer) {
		if (frames == null || clips == null || frame < 0 || frame >= frames.length || frames[frame] == null) {
			return;
		}
		frame(frames[frame], 6, null, null, imgs, clips, x, y, mirror ? 1 : 0, anchor, layer);
	}

	private static void frame(byte[] f, int part, Bitmap bmp, byte[][] clips, short[] imgs, byte[][][] slotClips, int x, int y, int trans, int anchor, int layer) {
		int bx = f[0], by = f[1], bw = f[2] & 0xFF, bh = f[3] & 0xFF;
		int l = left(x, bw, anchor), t = top(y, bh, anchor);
		for (int p = 4; p + part <= f.length; p += part) {
			byte[] c;
			Bitmap b = bmp;
			if (part == 6) {
				int slot = f[p + 5];
				if (slotClips[slot] == null) {
					continue;
				}
				c = slotClips[slot][f[p] & 0xFF];
				b = getImage(imgs[slot] / 1000, imgs[slot] % 1000);
			} else {
				c = clips[f[p] & 0xFF];
			}
			int sw = c[2] & 0xFF, sh = c[3] & 0xFF;
			int lx = f[p + 1] - bx, ly = f[p + 2] - by;
			if ((trans & 1) != 0) {
				lx = bw - lx - sw;
			}
			if ((trans & 2) != 0) {
				ly = bh - ly - sh;
			}
			region(b, l + lx, t + ly, c[0] & 0xFF, c[1] & 0xFF, sw, sh, sw, sh, 0, f[p + 3] ^ trans, layer);
		}
	}

	/** Draws num's digits from a strip of cells equal glyphs, digits cw + spacing apart. */
	static void addNum(int num, int group, int id, int x, int y, int cells, int spacing, byte anchor, int layer) {
		Bitmap b = getImage(group, id);
		if (b == null || cells <= 0) {
			return;
		}
		String d = String.valueOf(Math.abs((long) num));
		int cw = b.getWidth() / cells, ch = b.getHeight(), n = d.length();
		int l = left(x, n * cw + (n - 1) * spacing, anchor), t = top(y, ch, anchor);
		for (int i = 0; i < n; i++) {
			region(b, l + i * (cw + spacing), t, (d.charAt(i) - '0') * cw, 0, cw, ch, cw, ch, 0, 0, layer);
		}
	}

	private static Entry text(String s, int x, int y, int anchor, int color, int layer, int size) {
		measure.setTextSize(size);
		int w = (int) Math.ceil(measure.measureText(s));
		int h = (int) Math.ceil(measure.descent() - measure.ascent());
		Entry e = add(E_TEXT, x, y, w, h, anchor, layer);
		e.s = s;
		e.color = color | 0xFF000000;
		e.size = size;
		return e;
	}

	static void addString(String s, int x, int y, byte anchor, int color, int layer, int size) {
		if (s != null) {
			text(s, x, y, anchor, color, layer, size);
		}
	}

	/** Text outlined in edgeColor (1 px each side), default size; a "#X" code colours the text after it. */
	static void addColorString(String s, int x, int y, byte anchor, int edgeColor, int color, int layer) {
		if (s == null) {
			return;
		}
		String[] parts = s.split("#", -1);
		String plain = parts[0];
		for (int i = 1; i < parts.length; i++) {
			plain += parts[i].isEmpty() ? "" : parts[i].substring(1);
		}
		text(plain, x - 1, y, anchor, edgeColor, layer, TEXT_SIZE);
		text(plain, x + 1, y, anchor, edgeColor, layer, TEXT_SIZE);
		text(plain, x, y - 1, anchor, edgeColor, layer, TEXT_SIZE);
		text(plain, x, y + 1, anchor, edgeColor, layer, TEXT_SIZE);
		if (parts.length == 1) {
			text(s, x, y, anchor, color, layer, TEXT_SIZE);
			return;
		}
		measure.setTextSize(TEXT_SIZE);
		float cx = left(x, (int) Math.ceil(measure.measureText(plain)), anchor);
		for (int i = 0; i < parts.length; i++) {
			String seg = i == 0 || parts[i].isEmpty() ? parts[i] : parts[i].substring(1);
			text(seg, (int) cx, y, anchor % 3, i == 0 || parts[i].isEmpty() ? color : getColor(parts[i].charAt(0)), layer, TEXT_SIZE);
			cx += measure.measureText(seg);
		}
	}

	/** chars[0] = characters, chars[1] = colour code of each; perLine characters a line. */
	static void addChars(char[][] chars, int x, int y, int charW, int lineH, int perLine, byte anchor, int layer) {
		for (int i = 0; i < chars[0].length; i++) {
			text(String.valueOf(chars[0][i]), x + (i % perLine) * charW, y + (i / perLine) * lineH, anchor, getColor(chars[1][i]), layer, TEXT_SIZE);
		}
	}

	/** A filled or outlined shape, always opaque. */
	private static Entry shape(byte kind, int x, int y, int w, int h, boolean fill, int anchor, int color, int layer) {
		Entry e = add(kind, x, y, w, h, anchor, layer);
		e.fill = fill;
		e.color = color | 0xFF000000;
		return e;
	}

	static void addRect(int x, int y, int w, int h, boolean fill, byte anchor, int color, int layer) {
		shape(E_RECT, x, y, w, h, fill, anchor, color, layer);
	}

	static void addRoundRect(int x, int y, int w, int h, int arcW, int arcH, boolean fill, byte anchor, int color, int layer) {
		Entry e = shape(E_ROUND, x, y, w, h, fill, anchor, color, layer);
		e.sw = arcW;
		e.sh = arcH;
	}

	/** Arc in box w x h; degrees counter-clockwise from 3 o'clock. */
	static void addARC(int x, int y, int w, int h, int startAngle, int arcAngle, boolean fill, byte anchor, int color, int layer) {
		Entry e = shape(E_ARC, x, y, w, h, fill, anchor, color, layer);
		e.sx = startAngle;
		e.sy = arcAngle;
	}

	/** Fills a rectangle keeping argb's alpha; (x,y) is the top-left. */
	static void addMask(int x, int y, int w, int h, int argb, int layer) {
		add(E_MASK, x, y, w, h, 0, layer).color = argb;
	}

	/** Nine-slice panel from an image cut into 3 x 3 cells. */
	static void addPane(int group, int id, int x, int y, int w, int h, boolean fill, int layer) {
		Bitmap b = getImage(group, id);
		if (b == null || w <= 0 || h <= 0) {
			return;
		}
		int cw = b.getWidth() / 3, ch = b.getHeight() / 3;
		int[] dx = {x, x + cw, x + w - cw}, dw = {cw, w - 2 * cw, cw};
		int[] dy = {y, y + ch, y + h - ch}, dh = {ch, h - 2 * ch, ch};
		for (int r = 0; r < 3; r++) {
			for (int c = 0; c < 3; c++) {
				if (fill || r != 1 || c != 1) {
					region(b, dx[c], dy[r], c * cw, r * ch, cw, ch, dw[c], dh[r], 0, 0, layer);
				}
			}
		}
	}

	static void addClip(int x, int y, int w, int h, int layer) {
		add(E_CLIP, x, y, w, h, 0, layer);
	}

	static void restoreClip(int layer) {
		add(E_RESTORE, 0, 0, 0, 0, 0, layer);
	}

	/** Draws the queue sorted by layer (stable), less the camera offset, and empties it. */
	static void flush(Canvas g) {
		int base = g.save();
		g.translate(-Map.setOffX, -Map.setOffY);
		Collections.sort(queue, byLayer);
		int clips = 0;
		for (int i = 0; i < queue.size(); i++) {
			Entry e = queue.get(i);
			paint.reset();
			paint.setColor(e.color);
			paint.setStyle(e.fill || e.kind == E_MASK ? Paint.Style.FILL : Paint.Style.STROKE);
			paint.setStrokeWidth(1);
			switch (e.kind) {
			case E_IMAGE:
				g.save();
				g.translate(e.x + ((e.trans & 1) != 0 ? e.w : 0), e.y + ((e.trans & 2) != 0 ? e.h : 0));
				g.scale((e.trans & 1) != 0 ? -1 : 1, (e.trans & 2) != 0 ? -1 : 1);
				src.set(e.sx, e.sy, e.sx + e.sw, e.sy + e.sh);
				dst.set(0, 0, e.w, e.h);
				g.drawBitmap(e.bmp, src, dst, null);
				g.restore();
				break;
			case E_TEXT:
				paint.setAntiAlias(true);
				paint.setStyle(Paint.Style.FILL);
				paint.setTextSize(e.size);
				g.drawText(e.s, e.x, e.y - paint.ascent(), paint);
				break;
			case E_RECT:
			case E_ROUND:
			case E_ARC:
				// outlines cover x..x+w as MIDP drawRect does
				float d = e.fill ? 0 : 0.5f;
				oval.set(e.x + d, e.y + d, e.x + e.w + d, e.y + e.h + d);
				if (e.kind == E_RECT) {
					g.drawRect(oval, paint);
				} else if (e.kind == E_ROUND) {
					g.drawRoundRect(oval, e.sw / 2f, e.sh / 2f, paint);
				} else {
					paint.setAntiAlias(true);
					g.drawArc(oval, -e.sx, -e.sy, e.fill, paint);
				}
				break;
			case E_MASK:
				g.drawRect(e.x, e.y, e.x + e.w, e.y + e.h, paint);
				break;
			case E_CLIP:
				g.save();
				g.clipRect(e.x, e.y, e.x + e.w, e.y + e.h);
				clips++;
				break;
			case E_RESTORE:
				if (clips > 0) {
					g.restore();
					clips--;
				}
				break;
			}
		}
		g.restoreToCount(base);
		queue.clear();
	}

	/** Loads every img/<group>/*.png. */
	static void loadImages(int group) throws IOException {
		String[] names = GCanvas.res.getAssets().list("img/" + group);
		if (names == null) {
			return;
		}
		for (int i = 0; i < names.length; i++) {
			names[i] = names[i].endsWith(".png") ? names[i].substring(0, names[i].length() - 4) : null;
		}
		loadImages(group, names);
	}

	/** Loads img/<group>/<id>.png for each id not yet loaded; missing files are skipped. */
	static void loadImages(int group, String[] ids) throws IOException {
		HashMap<Integer, Bitmap> g = images.get(group);
		if (g == null) {
			g = new HashMap<Integer, Bitmap>();
			images.put(group, g);
		}
		for (int i = 0; i < ids.length; i++) {
			if (ids[i] == null) {
				continue;
			}
			int id = Integer.parseInt(ids[i].trim());
			if (g.containsKey(id)) {
				continue;
			}
			InputStream in = asset("img/" + group + "/" + id + ".png");
			if (in == null) {
				continue;
			}
			Bitmap b = BitmapFactory.decodeStream(in);
			in.close();
			if (b != null) {
				g.put(id, b);
			}
		}
	}

	/** Drops the group's references (no recycle: queued entries may still use them). */
	static void removeImageGroup(int group) {
		images.remove(group);
	}

	static Bitmap getImage(int group, int id) {
		HashMap<Integer, Bitmap> g = images.get(group);
		return g == null ? null : g.get(id);
	}

	/** Flips are canvas transforms, so there is no cache of transformed images to free. */
	static void freeTranImage() {
	}

	/** The asset, or null when it is missing. */
	private static InputStream asset(String path) throws IOException {
		try {
			return GCanvas.res.getAssets().open(path);
		} catch (FileNotFoundException e) {
			return null;
		}
	}

	/** The whole asset as a stream, or null when it is missing. */
	static DataInputStream openFile(String path) throws IOException {
		InputStream in = asset(path);
		if (in == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		in.close();
		return new DataInputStream(new ByteArrayInputStream(out.toByteArray()));
	}

	/** Uniform in [0, n], both ends included. */
	static int nextInt(int n) {
		return nextInt(0, n);
	}

	/** Uniform between a and b, both included, in either order. */
	static int nextInt(int a, int b) {
		int lo = Math.min(a, b);
		return lo + rnd.nextInt(Math.max(a, b) - lo + 1);
	}

	/** True with probability p percent. */
	static boolean percent(int p) {
		return nextInt(0, 99) < p;
	}

	/** Boxes given as (left, bottom, w, h); strict overlap, touching boxes do not hit. */
	static boolean hit(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
		return x1 < x2 + w2 && x2 < x1 + w1 && y1 - h1 < y2 && y2 - h2 < y1;
	}

	/** Point inside the box (left, bottom, w, h): columns rx..rx+rw-1, rows ry-rh..ry-1. */
	static boolean hit(int px, int py, int rx, int ry, int rw, int rh) {
		return px >= rx && px < rx + rw && py >= ry - rh && py < ry;
	}

	/** The motion record's value at index, signed. */
	static int getMotionValue(byte[] motion, int index) {
		return motion[index];
	}

	static int simpleFormula(int base, int step, int lev) {
		return base + step * lev;
	}

	static int conversionRatio(int value, int percent) {
		return value * percent / 100;
	}

	/** Decimal digits of |num|; 0 has one. */
	static int getDigitCounter(int num) {
		return String.valueOf(Math.abs((long) num)).length();
	}

	/** Colour of a text code (the letter after '#'); 'A' and unknown codes give the default text colour. */
	static int getColor(char code) {
		switch (code) {
		case 'B':
			return 0xFF00ED00;
		case 'C':
			return 0xFFFF5050;
		case 'D':
		case 'W':
			return 0xFFFFFFFF;
		case 'F':
			return 0xFFFFA000;
		case 'H':
			return 0xFF50C8FF;
		case 'I':
			return 0xFFC878FF;
		case 'J':
			return 0xFFFFD700;
		default:
			return 0xFFF7E0A9;
		}
	}
}
