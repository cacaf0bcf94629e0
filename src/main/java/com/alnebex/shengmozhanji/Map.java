package com.alnebex.shengmozhanji;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/** Skeleton: real code follows. */
public class Map {
	static final int tileWidth = 16, tileHight = 16;
	static int screenWidth = 480, screenHeight = 320;
	static short setOffX, setOffY;
	static int mapW, mapH;
	static int[] mapSize = {0, 0};
	static short[][] objData;
	static short[][] decData = new short[0][];
	static byte[] decStatus = new byte[0];
	static int infoMapId = -1, infoX, infoY;
	static byte curMusic;
	static boolean isShow, isMoveScreen;
	String mapName = "";
	short[] enemys;
	byte enemyLevel;
	int showIndex;
	boolean showMapName;
	Bitmap mapBuff;

	public Map(Engine engine, int w, int h) {
		screenWidth = w;
		screenHeight = h;
	}

	static void setOff(int x, int y) {
		setOffX = (short) x;
		setOffY = (short) y;
	}

	static int getLayer(int l) {
		return 1000 + l;
	}

	static void addCG(int cg, int x, int y, int trans, int flag) {
	}

	static void removeCG(int flag) {
	}

	void init(short[] dat) throws Exception {
	}

	void initMap() throws java.io.IOException {
	}

	void free() {
	}

	void drawMapBG(Canvas g, Paint p) {
	}

	void setMap(Canvas g) {
	}

	void drawCG() {
	}

	void drawMapName(int x, int y) {
	}

	void showMapName() {
		showMapName = true;
		showIndex = 0;
	}

	void moveSrceen(int x, int y) {
	}

	void adjustScreen(int x, int y) {
	}

	void sender(Event e, short path) {
	}

	boolean canRun(int x, int y) {
		return true;
	}

	int hitDecorations(int x, int y) {
		return -1;
	}

	int getObjIndex(int type) {
		return -1;
	}
}
