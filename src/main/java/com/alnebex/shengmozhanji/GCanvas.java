/*
 * Runs the game's screen on a SurfaceView. paint builds one frame: it scales the 480x320 logical
 * screen to the canvas, advances gameTime, runs or draws the current gameStatus, and flushes
 * Tools' draw queue. Touches are mapped to logical coordinates and dispatched by gameStatus in
 * touchDown. While playing, a virtual joystick and tapped buttons set bits in the shared keys
 * mask. Dialogs and popups are chosen by systemEvent and drawn over the game world. Screen-fixed
 * drawing is offset by ox/oy, the camera position copied from Map each frame.
 */
package com.alnebex.shengmozhanji;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.alnebex.stubs.ScoreServer;

import java.io.IOException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;

/**
 * The game's screen: the state machine (gameStatus), one frame per paint, touch input on the
 * 480x320 logical screen, and the dialogs and popups that scripts and the game open.
 * States: 0 start-up loading, 1 loading, 2 title, 7 playing, 8 game over, 13 area loaded,
 * 14 area ended, 17 exit, 60 ranking, 61 score upload; the menu and shop states draw through UI.
 * systemEvent: 1 a dialog waits for a tap, 4 team reload, 6 card popup, 9 achievement popup.
 */
public class GCanvas extends SurfaceView implements SurfaceHolder.Callback {

	/**
	 * Set in the constructor; static helpers reach the Context and msg through it.
	 */
	static GCanvas me;
	static Resources res;
	static Sound sound;
	GMessage msg;
	/**
	 * setST keeps the state being left in lastStatus.
	 */
	static byte gameStatus, lastStatus;
	/**
	 * keys is a bitmask laid out by bit(). gameTime counts paint calls and times the loading text,
	 * the progress bar and the blinking page arrow.
	 */
	static int stIndex, gameTime, systemEvent, keys;
	/**
	 * keyPressed is set on any press or touch-down and cleared at the end of paint, so it lasts
	 * one frame; confirmKey is set by key -5 or '5' and cleared after each game update.
	 */
	static boolean keyPressed, confirmKey, isNewGame, isFree;
	/**
	 * Base character advance and line height in logical pixels; openText and the chooser's tap
	 * layout are both derived from them.
	 */
	static int strWidth = 11, strHeight = 20;
	/** Back button of the sub-screens (help, about, save/load, shops, exit prompt, upload). */
	static int[] info2Array = { 420, 270, 480, 320 };
	/** [0] the text box, [1] its back button (covers the "返回" at 422,300). */
	static int[][] textAreaArray = { { 60, 60, 420, 260 }, { 400, 270, 480, 320 } };
	/**
	 * Each array is null-checked before it is drawn, so screens may be drawn before these are
	 * filled.
	 */
	static String[] gamename, gameInfo, loadInfo;
	/**
	 * Text for the ranking and upload screens: the fetched ranking, or the message after a
	 * successful upload.
	 */
	static String qqInfo = "";
	/**
	 * 1 after a ranking fetch or a successful upload, 2 after a failed upload.
	 */
	static int messageState;
	/**
	 * Queue of achievement names; achieveIndex counts the frames the first one has been shown.
	 */
	static Vector tempAchieve = new Vector();
	static int achieveIndex;
	/**
	 * getCardIndex is the card popup's frame counter; spX/spY is its start point in world pixels,
	 * since the end point is ox+215, oy+110.
	 */
	static int getCardIndex, spX, spY;

	static final byte ST_START = 0, ST_RANKING = 60, ST_UPLOAD = 61;
	/**
	 * Draw level of every overlay, dialog and popup on this screen.
	 */
	static final int LAYER = 21000;

	DrawThread thread;
	Paint paint = new Paint();
	int scrW, scrH;
	/**
	 * Camera offset: screen-fixed items are queued at ox+x, oy+y, so they stay put while the world
	 * scrolls.
	 */
	static int ox, oy;
	/**
	 * Start-up progress from 0 to 3; it also sets the width of the start-up progress bar.
	 */
	static int initStep;

	public GCanvas(Context context) throws IOException, IllegalAccessException, NoSuchFieldException {
		super(context);
		me = this;
		res = context.getResources();
		sound = new Sound(context);
		msg = new GMessage();
		new Engine();
		// The callback is registered last, so the draw thread can only start once Sound, GMessage
		// and Engine exist.
		getHolder().addCallback(this);
	}

	/**
	 * Each new surface gets a new DrawThread; isViewOn is set before start so the thread sees it
	 * as running.
	 */
	public void surfaceCreated(SurfaceHolder h) {
		thread = new DrawThread(this, h);
		thread.isViewOn = true;
		thread.start();
	}

	public void surfaceChanged(SurfaceHolder h, int format, int w, int hh) {
	}

	public void surfaceDestroyed(SurfaceHolder h) {
		// Clearing isViewOn and joining waits for the thread to finish before the surface goes
		// away; an interrupt simply ends the wait.
		thread.isViewOn = false;
		try {
			thread.join();
		} catch (InterruptedException e) {
		}
	}

	static void setST(byte st) {
		lastStatus = gameStatus;
		gameStatus = st;
	}

	/** One frame: logic and drawing of the current state, notices, then the draw queue. */
	void paint(Canvas c) throws IOException {
		scrW = c.getWidth();
		scrH = c.getHeight();
		c.save();
		// For example, a 960x640 canvas is scaled by 2, so all drawing uses 480x320 coordinates.
		c.scale(scrW / 480f, scrH / 320f);
		gameTime++;
		// Read before the state runs; state 7 reads them again after runGame has moved the camera.
		ox = Map.setOffX;
		oy = Map.setOffY;
		boolean world = false;
		switch (gameStatus) {
		case ST_START:
			// Three loads are chained: each step waits for Engine.loadCompleted from the previous
			// load before it starts the next.
			if (initStep == 0) {
				initStep = 1;
				Engine.me.sourceManager(Engine.SM_INIT0);
			} else if (initStep == 1 && Engine.loadCompleted) {
				initStep = 2;
				Engine.load0Completed = true;
				Engine.me.sourceManager(Engine.SM_INIT1);
			} else if (initStep == 2 && Engine.loadCompleted) {
				initStep = 3;
				Engine.load1Completed = true;
				Engine.me.sourceManager(Engine.SM_INIT2);// ends in state 2
			}
			drawLoading();
			break;
		case 13:
			drawLoading();
			if (Engine.loadCompleted) {
				stIndex = 2;
				// Keys held before the load are cleared so they do not carry into play.
				keys = 0;
				setST((byte) 7);
			}
			break;
		case 14:
			// 2-argument form: state 1 at once, so this runs once.
			if (Engine.gameFinish) {
				// A finished game returns through SM_GAME_MENU to state 2; otherwise SM_RANK runs
				// with target state 13.
				Engine.me.sourceManager(Engine.SM_GAME_MENU, (byte) 2);
			} else {
				Engine.me.sourceManager(Engine.SM_RANK, (byte) 13);
			}
			drawLoading();
			break;
		case 1:
			drawLoading();
			break;
		case 2:
			drawTitle();
			break;
		case 7:
			Engine.me.runGame();
			// Cleared after the update, so a confirm press counts for one game step only.
			confirmKey = false;
			ox = Map.setOffX;// the camera moved
			oy = Map.setOffY;
			Engine.me.drawGame(c, paint);
			Engine.drawScreenFlash();
			world = true;
			// At most one popup is drawn, picked by systemEvent; it is drawn on top of the world.
			if (systemEvent == 1) {
				drawDialog();
			} else if (systemEvent == 6) {
				drawCard();
			} else if (systemEvent == 9) {
				drawAchieve();
			}
			break;
		case 8:
			// Only drawn, never run, so the world stays frozen under the game-over overlay.
			Engine.me.drawGame(c, paint);
			world = true;
			drawOver();
			break;
		case 17:
			GMIDlet.quitApp();
			break;
		case 3: UI.midMenuDraw(); break;
		case 4: UI.helpDraw(); break;
		case 5: UI.aboutDraw(); break;
		case 12:
		case 27: UI.recordDraw(); break;
		case 29: UI.systemDraw(); break;
		case 30: UI.taskDraw(); break;
		case 31: UI.propDraw(); break;
		case 32: UI.itemDraw(); break;
		case 35: UI.MapDraw(); break;
		case 38: UI.achieveDraw(); break;
		case 39: UI.cardDraw(); break;
		case 40: UI.cardShopDraw(); break;
		case 52:
		case 53: UI.shopDraw(); break;
		case 59: UI.smsShopDraw(); break;
		case 100: UI.makeDraw(); break;
		case 101: UI.backDraw(); break;
		case ST_RANKING: UI.rankDraw(); break;
		case ST_UPLOAD: UI.uploadDraw(); break;
		}
		if (!world) {
			Engine.drawInfo();// drawGame already draws it
		}
		// The queue is flushed while the scale is still applied; restore then undoes the scale, so
		// it does not compound on the next frame.
		Tools.flush(c);
		c.restore();
		keyPressed = false;
	}

	// ---------------------------------------------------------------- screens

	static void drawLoading() {
		Tools.addRect(ox, oy, 480, 320, true, (byte) 0, 0xFF000000, 100);
		if (gamename != null && gamename.length > 0) {
			Tools.addString(gamename[0], ox + 240, oy + 110, (byte) 4, 0xFFFFD700, 100, 28);
		}
		if (loadInfo != null && loadInfo.length > 0) {
			// The loading tip changes every 60 frames; with 3 tips and gameTime 130, 130/60 = 2
			// and 2 % 3 = 2, so the third is shown.
			Tools.addString(loadInfo[gameTime / 60 % loadInfo.length], ox + 240, oy + 200, (byte) 4, 0xFFFFFFFF, 100, 20);
		}
		// During start-up the bar fills by thirds (0, 66, 133, 200); otherwise it loops, e.g.
		// gameTime 30 gives 240 % 200 = 40.
		int w = gameStatus == ST_START ? initStep * 200 / 3 : gameTime * 8 % 200;
		Tools.addRect(ox + 140, oy + 240, w, 8, true, (byte) 0, 0xFFCF9241, 100);
		Tools.addRect(ox + 140, oy + 240, 200, 8, false, (byte) 0, 0xFFCF9241, 100);
	}

	static final String[] titleMenu = { "新游戏", "继续游戏", "帮助", "关于", "排行榜", "上传积分", "退出游戏" };

	/**
	 * Used for both drawing and hit testing, so the two always agree; button 0 is {320,20,460,54},
	 * each next one is 42 lower, and button 6 reaches 306.
	 */
	static int[] titleButton(int i) {
		return new int[] { 320, 20 + i * 42, 460, 54 + i * 42 };
	}

	/** Title: image 8/0 the background, 8/1 a button, labels and the game name as text. */
	static void drawTitle() {
		Tools.addImage(8, 0, ox, oy, (byte) 0, (byte) 0, 9000);
		for (int i = 0; gamename != null && i < gamename.length; i++) {
			Tools.addString(gamename[i], ox + 160, oy + 80 + i * 32, (byte) 4, 0xFFFFD700, 9002, 28);
		}
		// gameInfo shows at most 5 lines, 22 pixels apart.
		for (int i = 0; gameInfo != null && i < gameInfo.length && i < 5; i++) {
			Tools.addString(gameInfo[i], ox + 160, oy + 160 + i * 22, (byte) 4, 0xFFFFFFFF, 9002, 16);
		}
		for (int i = 0; i < titleMenu.length; i++) {
			int[] b = titleButton(i);
			Tools.addImage(8, 1, ox + b[0], oy + b[1], (byte) 0, (byte) 0, 9001);
			// Labels are centred on the button's midpoint.
			Tools.addColorString(titleMenu[i], ox + (b[0] + b[2]) / 2, oy + (b[1] + b[3]) / 2, (byte) 4, 0xFF000000, 0xFFFFFFFF, 9002);
		}
	}

	static void titleTap(int[] p) {
		// Buttons are 34 high on a 42 step and do not overlap, so at most one of them matches a
		// tap.
		for (int i = 0; i < titleMenu.length; i++) {
			if (!UI.comparePosition(titleButton(i), p)) {
				continue;
			}
			switch (i) {
			case 0:
				// Record -1 and target state 13 mean that, once the load completes, state 13
				// switches to play.
				isNewGame = true;
				Engine.isChangMap = true;
				Engine.record = -1;
				Engine.me.sourceManager(Engine.SM_MENU_GAME, (byte) 13);
				break;
			case 1:
				setST((byte) 27);
				break;
			case 2:
				setST((byte) 4);
				break;
			case 3:
				setST((byte) 5);
				break;
			case 4:
				// The ranking is fetched on the touch thread, inside the holder lock, before the
				// screen switches.
				qqInfo = ScoreServer.ranking(me.getContext());
				messageState = 1;
				setST(ST_RANKING);
				break;
			case 5:
				// The upload screen starts with no answer shown; upDataScore sets isUpload once an
				// upload is made.
				UI.isUpload = false;
				setST(ST_UPLOAD);
				break;
			case 6:
				setST((byte) 101);
				break;
			}
		}
	}

	static final int[][] overButton = { { 170, 130, 310, 170 }, { 170, 185, 310, 225 }, { 170, 240, 310, 280 } };
	static final String[] overMenu = { "读取进度", "返回标题", "复活" };

	/** Game over: load a save, back to the title, or (when revive is offered) pay for a revive. */
	static void drawOver() {
		Tools.addMask(ox, oy, 480, 320, 0x80000000, LAYER);
		Tools.addColorString("游戏结束", ox + 240, oy + 90, (byte) 4, 0xFF000000, 0xFFFF5050, LAYER);
		// The third button, the revive, is drawn only when scriptVar[44] is 1; overTap checks the
		// same condition.
		int n = Variable.scriptVar[44] == 1 ? 3 : 2;
		for (int i = 0; i < n; i++) {
			int[] b = overButton[i];
			panel(ox + b[0], oy + b[1], b[2] - b[0], b[3] - b[1]);
			Tools.addString(overMenu[i], ox + (b[0] + b[2]) / 2, oy + (b[1] + b[3]) / 2, (byte) 4, 0xFFF7E0A9, LAYER, 20);
		}
	}

	/** A box in the UI's description colours, filled then outlined. */
	static void panel(int x, int y, int w, int h) {
		Tools.addRoundRect(x, y, w, h, 8, 8, true, (byte) 0, UI.disBgCol, LAYER);
		Tools.addRoundRect(x, y, w, h, 8, 8, false, (byte) 0, UI.disBdCol, LAYER);
	}

	static void overTap(int[] p) {
		if (UI.comparePosition(overButton[0], p)) {
			setST((byte) 27);
		} else if (UI.comparePosition(overButton[1], p)) {
			Engine.me.sourceManager(Engine.SM_GAME_MENU, (byte) 2);
		} else if (Variable.scriptVar[44] == 1 && UI.comparePosition(overButton[2], p)) {
			// Buys slot 6 through GMessage; on success it refills hp and mp and returns to state
			// 7.
			me.msg.toSendState(6);
		}
	}

	// ---------------------------------------------------------------- popups

	/** systemEvent 6: the card flies from the enemy to the middle, then is awarded. */
	static void drawCard() {
		// The card moves for 20 frames; e.g. spX 100 with ox 0 gives x = 100 + 115*10/20 = 157 at
		// t = 10.
		int t = Math.min(++getCardIndex, 20);
		int x = spX + (ox + 215 - spX) * t / 20;
		int y = spY + (oy + 110 - spY) * t / 20;
		Sprite f = Engine.sprite[0];
		// cardType 0 takes the active skill table, anything else the passive one; s[0] is the
		// skill id.
		short[] s = Sprite.cardType == 0 ? f.activeSkill[Sprite.cardId] : f.passiveSkill[Sprite.cardId];
		int icon = Sprite.cardType == 0 ? Engine.sk[s[0]].icon : Data.pSkill[s[0]][0];
		UI.drawCardIcon(0, x, y, icon, LAYER);
		if (t == 20) {
			Tools.addColorString("获得卡片：" + UI.bossName[Sprite.cardType][Sprite.cardId], ox + 240, oy + 190, (byte) 4, 0xFF000000, 0xFFFFD700, LAYER);
		}
		// Award comes 30 frames after the card arrives, at frame 50.
		if (getCardIndex >= 50) {
			// awarded as the card shop does, without the price
			f.getSkill(Sprite.cardType, s[0], s[2] == 0 ? s[1] : s[1] + 1);
			// exp is saved around getFighterVaule, so recomputing the fighter's values leaves exp
			// unchanged.
			int exp = f.exp;
			f.getFighterVaule();
			f.exp = exp;
			// Clearing cardId and systemEvent ends the popup and resumes normal taps.
			Sprite.cardId = -1;
			systemEvent = 0;
		}
	}

	/** systemEvent 9: each name in tempAchieve is shown for 40 frames, then removed. */
	static void drawAchieve() {
		if (tempAchieve.size() > 0) {
			Tools.addMask(ox, oy + 60, 480, 40, 0x80000000, LAYER);
			Tools.addColorString("获得成就：" + tempAchieve.elementAt(0), ox + 240, oy + 80, (byte) 4, 0xFF000000, 0xFFFFD700, LAYER);
			// Each name stays for 40 frames; after that it is removed and the next name shows from
			// the next frame.
			if (++achieveIndex < 40) {
				return;
			}
			tempAchieve.removeElementAt(0);
			achieveIndex = 0;
		}
		// An empty queue ends the popup at once, even if it was opened with nothing in it.
		if (tempAchieve.size() == 0) {
			systemEvent = 0;
		}
	}

	// ---------------------------------------------------------------- dialogs (systemEvent 1)

	static final byte DLG_TALK = 1, DLG_CHOOSE = 2, DLG_AREA = 3, DLG_BOX = 4;
	/** Per text dialog: x, y, width of the text, lines a page. */
	static final int[][] dlgLayout = { null, { 30, 230, 420, 3 }, null, { 105, 60, 270, 9 }, { 80, 80, 320, 6 } };
	static byte dlg;
	/**
	 * Two parallel arrays from UI.changeString, [0] the characters and [1] a same-length
	 * companion; padding adds ' ' to [0] and 'A' to [1].
	 */
	static char[][] dlgChars;
	static int dlgPage, dlgCharW, dlgPerLine;
	static String dlgTitle;
	static byte dlgHead, dlgSide;
	static String[] chOptions;
	static byte[] chValues;
	static boolean chBack;
	/**
	 * Sorted by slot, so a chooser lists options in ascending slot order; a repeated slot replaces
	 * the earlier text.
	 */
	static TreeMap<Integer, String> options = new TreeMap<Integer, String>();

	/**
	 * Opens a paged text dialog; every line starts on a new row. Text without wide (CJK)
	 * characters advances strWidth a character, other text strWidth + 9.
	 */
	static void openText(byte kind, String[] lines) {
		dlgCharW = strWidth;
		for (int i = 0; i < lines.length; i++) {
			for (int k = 0; k < lines[i].length(); k++) {
				// A single wide character anywhere widens the advance for the whole dialog.
				if (lines[i].charAt(k) >= 0x2E80) {
					dlgCharW = strWidth + 9;
				}
			}
		}
		// For example, a talk box 420 wide holds 420/11 = 38 characters a row, or 420/20 = 21 when
		// wide.
		int per = dlgPerLine = dlgLayout[kind][2] / dlgCharW;
		StringBuilder cs = new StringBuilder(), cc = new StringBuilder();
		char[][] t = new char[2][];
		for (int i = 0; i < lines.length; i++) {
			UI.changeString(lines[i], t);
			cs.append(t[0]);
			cc.append(t[1]);
			// Each line is padded to a whole number of rows; with 21 per row, 25 characters gain
			// 17 spaces, and an empty line becomes one blank row.
			for (int k = t[0].length; k == 0 || k % per != 0; k++) {
				cs.append(' ');
				cc.append('A');
			}
		}
		// Every new dialog starts at page 0 and replaces any dialog still open.
		dlgChars = new char[][] { cs.toString().toCharArray(), cc.toString().toCharArray() };
		dlgPage = 0;
		dlg = kind;
		systemEvent = 1;
	}

	static void initTalk(byte head, byte side, int face, String title, String text, boolean a, boolean b) {
		dlgTitle = title;
		dlgHead = head;
		dlgSide = side;
		openText(DLG_TALK, text.split("\n"));
	}

	static void showTextArea(String text) {
		openText(DLG_AREA, text.split("\n"));
	}

	static void showTextArea2(String text) {
		openText(DLG_BOX, text.split("\n"));
	}

	static void setInfo2(String[] lines) {
		openText(DLG_BOX, lines);
	}

	static void addOption(int slot, String text) {
		options.put(slot, text);
	}

	/** The chosen value goes to Variable.scriptVar[399]; a cancel stores -1. */
	static void initChoose(String title, String[] opts, byte[] values, boolean isBack) {
		dlgTitle = title;
		chOptions = opts;
		chValues = values;
		chBack = isBack;
		UI.chooseIndex = 0;
		dlg = DLG_CHOOSE;
		systemEvent = 1;
	}

	/** Chooses among the options stored by addOption; each option's value is its slot. */
	static void initChoose(String title, boolean isBack) {
		String[] o = new String[options.size()];
		byte[] v = new byte[o.length];
		Iterator<Integer> it = options.keySet().iterator();
		for (int i = 0; i < o.length; i++) {
			int k = it.next();
			v[i] = (byte) k;
			o[i] = options.get(k);
		}
		options.clear();
		initChoose(title, o, v, isBack);
	}

	static void drawDialog() {
		if (dlg == DLG_CHOOSE) {
			UI.drawSure(dlgTitle, chOptions, LAYER);
			return;
		}
		int[] l = dlgLayout[dlg];
		if (dlg == DLG_TALK) {
			panel(ox + 10, oy + 196, 460, 118);
			Tools.addString(dlgTitle, ox + 30, oy + 202, (byte) 0, 0xFFFFD700, LAYER, 20);
			// The head is drawn only for an index that has frame data; side 0 puts it on the left,
			// any other side on the right with flag 1.
			if (dlgHead >= 0 && Data.headFrameData != null && dlgHead < Data.headFrameData.length && Data.headFrameData[dlgHead] != null) {
				// The width byte is read unsigned and right-aligns the head, e.g. w 80 gives x
				// 386.
				int w = Data.headFrameData[dlgHead][0][2] & 0xFF;
				Tools.addFrame(5, dlgHead, Data.headFrameData[dlgHead], Data.headClipData[dlgHead],
						ox + (dlgSide == 0 ? 14 : 466 - w), oy + 196, 0, dlgSide == 0 ? 0 : 1, (byte) 2, LAYER);
			}
		} else if (dlg == DLG_AREA) {
			Tools.addImage(11, 103, ox, oy, (byte) 0, (byte) 0, LAYER);// the page's own back button
		} else {
			int[] r = textAreaArray[0];
			Tools.addMask(ox, oy, 480, 320, 0x80000000, LAYER);
			panel(ox + r[0], oy + r[1], r[2] - r[0], r[3] - r[1]);
		}
		// Characters per page; a talk box with 38 a row holds 38*3 = 114.
		int per = dlgPerLine * l[3];
		int start = dlgPage * per, end = Math.min(start + per, dlgChars[0].length);
		char[][] page = { Arrays.copyOfRange(dlgChars[0], start, end), Arrays.copyOfRange(dlgChars[1], start, end) };
		Tools.addChars(page, ox + l[0], oy + l[1], dlgCharW, 24, dlgPerLine, (byte) 0, LAYER);
		// Shown only when more text follows, blinking in steps of 4 frames.
		if (end < dlgChars[0].length && gameTime / 4 % 2 == 0) {
			Tools.addString("▼", ox + l[0] + l[2], oy + l[1] + l[3] * 24, (byte) 8, 0xFFFFFFFF, LAYER, 16);
		}
	}

	/** A tap turns the page or closes the dialog; on a chooser it picks an option. */
	static void dialogTap(int[] p) {
		if (dlg == DLG_CHOOSE) {
			int n = chOptions.length;
			// Repeats the chooser box geometry so taps match what is drawn: a 4-character title
			// gives w = 20*4 + 106 = 186 and x = 147; 2 options give h = 27*3 + 55 = 136 and y =
			// 92.
			int w = (strWidth + 9) * dlgTitle.length() + 106;
			int h = (strHeight + 7) * (n + 1) + 55;
			int x = (480 - w) / 2, y = (320 - h) / 2;
			for (int i = 0; i < n; i++) {
				// Rows are tested only on y; with y 92, option 0 covers 146 to 177.
				int top = y + 20 + (i + 1) * (strHeight + 13);
				if (p[1] > top && p[1] < top + strHeight + 13) {
					UI.chooseIndex = i;
					closeDialog(chValues[i]);
					return;
				}
			}
			// Outside the box, a cancelable chooser closes with -1; a tap inside the box but off
			// the rows does nothing.
			if (chBack && !UI.comparePosition(new int[] { x, y, x + w, y + h }, p)) {
				closeDialog(-1);
			}
			return;
		}
		int per = dlgPerLine * dlgLayout[dlg][3];
		// The last page closes with choice 0, which only a chooser would store.
		if ((dlgPage + 1) * per < dlgChars[0].length) {
			dlgPage++;
		} else {
			closeDialog(0);
		}
	}

	static void closeDialog(int choice) {
		if (dlg == DLG_CHOOSE) {
			// The value is stored as a byte, so -1 marks a cancel.
			Variable.scriptVar[399] = (byte) choice;
			UI.chooseIndex = 0;
		}
		dlg = 0;
		systemEvent = 0;
	}

	// ---------------------------------------------------------------- notices, text, requests

	static void setInfo(String[] lines) {
		Engine.setInfo(lines, 40);
	}

	/** Lines of at most maxChar characters, broken also at '\n'; never an empty line. */
	static String[] changeString(String s, int maxChar) {
		// maxChar must be positive; e.g. "abcdefg" with 3 gives "abc", "def", "g", and empty lines
		// yield nothing.
		Vector v = new Vector();
		String[] parts = s.split("\n");
		for (int i = 0; i < parts.length; i++) {
			for (int k = 0; k < parts[i].length(); k += maxChar) {
				v.addElement(parts[i].substring(k, Math.min(k + maxChar, parts[i].length())));
			}
		}
		String[] r = new String[v.size()];
		v.copyInto(r);
		return r;
	}

	/** Reloads the fighters of the new team; systemEvent 4 freezes the game until SM_TEAM ends. */
	static void loadRes(int type) {
		systemEvent = 4;
		Engine.me.sourceManager(Engine.SM_TEAM);
	}

	/** Uploads the score to the ranking stand-in; uploadDraw shows the answer. */
	static void upDataScore(int score, String extra) {
		UI.isUpload = true;
		// Set before the upload, so the screen shows the answer; a failure leaves qqInfo
		// unchanged.
		if (ScoreServer.upload(me.getContext(), score, extra)) {
			qqInfo = "积分" + score + "上传成功";
			messageState = 1;
		} else {
			messageState = 2;
		}
	}

	// ---------------------------------------------------------------- keys and touch

	static final int DIRS = 0xF;
	/**
	 * Pointer id holding the joystick, -1 for none.
	 */
	int joyId = -1;
	/**
	 * Key code pressed by each pointer id below 10, so lifting that finger clears only its key.
	 */
	int[] btnKey = new int[10];
	static int lastKey;

	/** The bit of a key code: -1..-7 and '0'..'9'; 0 for any other code. */
	static int bit(int key) {
		// For example, -5 maps to 1<<4 = 16, '0' to 1<<7 and '9' to 1<<16.
		if (key <= -1 && key >= -7) {
			return 1 << (-key - 1);
		}
		if (key >= 48 && key <= 57) {
			return 1 << (key - 48 + 7);
		}
		return 0;
	}

	static boolean isPressed(int key) {
		return (keys & bit(key)) != 0;
	}

	/**
	 * Codes without a bit are ignored entirely, so they neither set keyPressed nor lastKey.
	 */
	static void press(int key) {
		if (bit(key) == 0) {
			return;
		}
		keys |= bit(key);
		keyPressed = true;
		lastKey = key;
		if (key == -5 || key == 53) {
			confirmKey = true;
		}
	}

	public boolean onTouchEvent(MotionEvent e) {
		// Touch handling holds the same holder object the DrawThread was given, serialising it
		// with any drawing done under that lock.
		synchronized (getHolder()) {
			int i = e.getActionIndex();
			switch (e.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_POINTER_DOWN:
				keyPressed = true;
				touchDown(e.getPointerId(i), pos(e, i));
				break;
			case MotionEvent.ACTION_MOVE:
				// Only the joystick pointer is tracked on moves, and only while playing.
				for (int k = 0; k < e.getPointerCount(); k++) {
					if (e.getPointerId(k) == joyId && gameStatus == 7) {
						joystick(pos(e, k));
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
				touchUp(e.getPointerId(i));
				break;
			// A cancel releases every pointer still down.
			case MotionEvent.ACTION_CANCEL:
				for (int k = 0; k < e.getPointerCount(); k++) {
					touchUp(e.getPointerId(k));
				}
				break;
			}
		}
		return true;
	}

	/** Screen pixels to the 480x320 logical screen. */
	int[] pos(MotionEvent e, int i) {
		// Before the first frame scrW is 0, so the device size is used; on 960x640, a touch at
		// 480,320 becomes 240,160.
		int w = scrW > 0 ? scrW : GMIDlet.screenWidth, h = scrH > 0 ? scrH : GMIDlet.screenHeight;
		return new int[] { (int) (e.getX(i) * 480 / w), (int) (e.getY(i) * 320 / h) };
	}

	void touchDown(int id, int[] p) {
		switch (gameStatus) {
		case 2: titleTap(p); break;
		case 7:
			// While a dialog waits, taps go to it; during systemEvent 4 taps are ignored.
			if (systemEvent == 1) {
				dialogTap(p);
			} else if (systemEvent != 4) {
				int dx = p[0] - Engine.RockerCircleX, dy = p[1] - Engine.RockerCircleY;
				if (dx * dx + dy * dy <= Engine.RockerCircleR * Engine.RockerCircleR) {
					joyId = id;
					joystick(p);
				} else {
					// lastKey is zeroed first, so btnKey records only a key pressed during
					// ctrlPlay, or 0.
					lastKey = 0;
					Engine.me.ctrlPlay(p);
					if (id < btnKey.length) {
						btnKey[id] = lastKey;
					}
				}
			}
			break;
		case 8: overTap(p); break;
		case 3: UI.midMenuCtrl(p); break;
		case 4: UI.helpCtrl(p); break;
		case 5: UI.aboutCtrl(p); break;
		case 12: UI.recordCtrl(p, true); break;
		case 27: UI.recordCtrl(p, false); break;
		case 29: UI.systemCtrl(p); break;
		case 30: UI.taskCtrl(p); break;
		case 31: UI.propCtrl(p); break;
		case 32: UI.itemCtrl(p); break;
		case 35: UI.mapCtrl(p); break;
		case 38: UI.achieveCtrl(p); break;
		case 39: UI.cardCtrl(p); break;
		case 40: UI.cardShopCtrl(p); break;
		case 52:
		case 53: UI.shopCtrl(p); break;
		case 59: UI.smsShopCtrl(p); break;
		case 100: UI.makeCtrl(p); break;
		case 101: UI.backCtrl(p); break;
		case ST_RANKING:
			// The back box sends key -7 to rankCtrl.
			if (UI.comparePosition(new int[] { 400, 280, 480, 320 }, p)) {// "返回"
				UI.rankCtrl(-7);
			}
			break;
		case ST_UPLOAD: UI.uploadCtrl(p); break;
		}
	}

	void touchUp(int id) {
		// Help and about get a release on any pointer lift.
		if (gameStatus == 4 || gameStatus == 5) {
			UI.helpCtrlRelease();
		}
		if (id == joyId) {
			joyId = -1;
			// Direction bits are dropped and the knob returns to the base centre.
			keys &= ~DIRS;
			Engine.SmallRockerCircleX = Engine.RockerCircleX;
			Engine.SmallRockerCircleY = Engine.RockerCircleY;
		} else if (id < btnKey.length && btnKey[id] != 0) {
			keys &= ~bit(btnKey[id]);
			btnKey[id] = 0;
			Engine.isAttacked = false;
			Engine.isPressed = false;
		} else {
			// Untracked pointers return here, so ctrlReleased is only called for the joystick or a
			// tracked button.
			return;
		}
		if (gameStatus == 7) {
			Engine.me.ctrlReleased();
		}
	}

	/** Moves the knob (held within the base) and holds the one direction it points to. */
	static void joystick(int[] p) {
		float dx = p[0] - Engine.RockerCircleX, dy = p[1] - Engine.RockerCircleY;
		float d = (float) Math.sqrt(dx * dx + dy * dy);
		// The knob stays within the base: with radius 50 and a drag of 60,80 (distance 100), s is
		// 0.5 and the knob sits at 30,40 from the centre.
		float s = d > Engine.RockerCircleR ? Engine.RockerCircleR / d : 1;
		Engine.SmallRockerCircleX = Engine.RockerCircleX + dx * s;
		Engine.SmallRockerCircleY = Engine.RockerCircleY + dy * s;
		int old = keys & DIRS;
		keys &= ~DIRS;
		// Within 10 pixels of the centre no direction is held.
		if (d >= 10) {
			// The larger axis wins and a tie goes vertical; 60,80 gives -2.
			int k = Math.abs(dx) > Math.abs(dy) ? (dx < 0 ? -3 : -4) : (dy < 0 ? -1 : -2);
			press(k);
			if (bit(k) != old && Script.isUserCtrl) {// a new direction is a key press: dealKey only walks, this also flies
				Engine.sprite[Engine.spriteIndex].ctrl(k);
			}
		}
	}
}
