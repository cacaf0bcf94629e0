package com.alnebex.shengmozhanji;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.util.Vector;

/**
 * Skeleton: signatures only, the real class follows.
 */
public class GCanvas extends SurfaceView implements SurfaceHolder.Callback {

	static GCanvas me;
	static Resources res;
	static Sound sound;
	GMessage msg;
	static byte gameStatus, lastStatus;
	static int stIndex, gameTime, systemEvent, keys;
	static boolean keyPressed, confirmKey, isNewGame, isFree;
	static int strWidth = 11, strHeight = 20;
	static int[] info2Array = { 420, 270, 480, 320 };
	static int[][] textAreaArray = { { 0, 0, 480, 320 }, { 400, 270, 480, 320 } };
	static String[] gamename, gameInfo, loadInfo;
	static String qqInfo;
	static int messageState;
	static Vector tempAchieve = new Vector();
	static int achieveIndex;
	static int getCardIndex, spX, spY;
	DrawThread thread;
	Paint paint = new Paint();

	public GCanvas(Context context) throws IOException, IllegalAccessException, NoSuchFieldException {
		super(context);
		me = this;
		res = context.getResources();
		sound = new Sound(context);
		msg = new GMessage();
		new Engine();
		getHolder().addCallback(this);
	}

	public void surfaceCreated(SurfaceHolder h) {
	}

	public void surfaceChanged(SurfaceHolder h, int f, int w, int hh) {
	}

	public void surfaceDestroyed(SurfaceHolder h) {
	}

	void paint(Canvas c) throws IOException {
		gameTime++;
	}

	static void setST(byte st) {
		lastStatus = gameStatus;
		gameStatus = st;
	}

	static void setInfo(String[] s) {
	}

	static void setInfo2(String[] s) {
	}

	static String[] changeString(String s, int maxChar) {
		return new String[0];
	}

	static boolean isPressed(int key) {
		return false;
	}

	static void press(int key) {
	}

	static void initTalk(byte head, byte side, int face, String title, String text, boolean a, boolean b) {
	}

	static void addOption(int slot, String text) {
	}

	static void initChoose(String title, String[] options, byte[] values, boolean isBack) {
	}

	static void initChoose(String title, boolean isBack) {
	}

	static void showTextArea(String text) {
	}

	static void showTextArea2(String text) {
	}

	static void loadRes(int type) {
	}

	static void upDataScore(int score, String extra) {
	}

	public boolean onTouchEvent(MotionEvent e) {
		return true;
	}
}
