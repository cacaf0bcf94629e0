/*
 * Holds one game character, the player (ID 0) or a scripted NPC or enemy, with its stats,
 * animation state, AI and combat logic. Each tick run() advances timers, respawn, scripted steps,
 * player input through dealKey and ctrl, AI for every sprite other than Engine.spriteIndex, the
 * active skill and buffs, and then move(). State and direction changes go through setStates and
 * setDir, which only write the next* fields; move() commits them at its start and restarts the
 * animation. move() then picks a motion row from state and facing and calls setMotionVaules, which
 * reads Data.spriteMotionData and runs per-frame scripts that set hit boxes, push the sprite or
 * fire shots. paint() queues draw calls at the anchor move() computed, and finish() reports
 * scripted actions back to the Event that started them.
 */
package com.alnebex.shengmozhanji;

import java.util.Vector;

public class Sprite {

	/**
	 * Values of aiMode; AI() dispatches on them, and AI_STOP has no case there, so such a sprite
	 * takes no AI action.
	 */
	public final static byte AI_STOP = 0;
	public final static byte AI_RANDOM = 1;
	public final static byte AI_PATH = 2;
	public final static byte AI_melee = 3;
	public final static byte AI_melee2 = 4;
	public final static byte AI_range1 = 5;
	public final static byte AI_range2 = 6;
	public final static byte AI_boss1_bianfu = 7;
	public final static byte AI_boss2_鹰身女妖 = 8;
	public final static byte AI_boss3_炎魔 = 9;
	public final static byte AI_boss4_迅鬼 = 10;
	public final static byte AI_boss5_石像鬼 = 11;
	public final static byte AI_boss6_贝纳雷斯 = 12;
	public final static byte AI_boss7_螃蟹 = 13;
	public final static byte AI_melee_blank = 14;
	public final static byte AI_boss8_巨魔 = 15;

	/**
	 * Attack modes passed to injure() as attackMode; in injure only ATM_BACK has its own branch,
	 * which knocks the target back by the attacker's offset.
	 */
	public final static byte ATM_NORMAL = 0;
	public final static byte ATM_FALL = 1;
	public final static byte ATM_BACK = 2;
	public final static byte ATM_HOLD = 3;
	public final static byte ATM_FLOAT = 4;

	final static byte BUFF_攻击 = 0;
	final static byte BUFF_防御 = 1;
	final static byte BUFF_灼烧 = 3;
	final static byte BUFF_麻痹 = 4;
	final static byte BUFF_魂 = 5;

	/**
	 * Negative states are logical states; move() turns each one plus faceDir into one of the
	 * motion rows below. A non-negative row can also be set directly as a state and is then played
	 * by move()'s default branch.
	 */
	public final static byte ST_STOP = -1;
	public final static byte ST_MOVE = -2;
	public final static byte ST_ATTACK = -3;
	public final static byte ST_DEAD = -4;
	public final static byte ST_FLY = -5;
	public final static byte ST_FLYSTOP = -6;
	public final static byte ST_JUMP = -7;
	public final static byte ST_INJURE = -8;// 受伤
	public final static byte ST_RUSH = -9;
	public final static byte ST_SKILL  = -10;
	public final static byte ST_ROTATE = -12;
	public final static byte ST_CUT = -13;
	public final static byte ST_STORE = -14;
	public final static byte ST_BLANK = -15;

	/**
	 * Row indices into Data.spriteMotionData[modle]. There are no RIGHT rows: facing right plays
	 * the LEFT row with the mirror flag set.
	 */
	public final static byte ST_STOPDOWN = 0;
	public final static byte ST_STOPUP = 1;
	public final static byte ST_STOPLEFT = 2;
	public final static byte ST_MOVEDOWN = 3;
	public final static byte ST_MOVEUP = 4;
	public final static byte ST_MOVELEFT = 5;
	public final static byte ST_ATTDOWN = 6;
	public final static byte ST_ATTUP = 7;
	public final static byte ST_ATTLEFT = 8;
	public final static byte ST_DEADDOWN = 9;
	public final static byte ST_DEADUP = 10;
	public final static byte ST_DEADLEFT = 11;
	public final static byte ST_FLYDOWN = 12;
	public final static byte ST_FLYUP = 13;
	public final static byte ST_FLYLEFT = 14;
	public final static byte ST_RUSHDOWN = 15;
	public final static byte ST_RUSHUP = 16;
	public final static byte ST_RUSHLEFT = 17;
	public final static byte ST_SKILLDOWN = 18;
	public final static byte ST_SKILLUP = 19;
	public final static byte ST_SKILLLEFT = 20;
	public final static byte ST_ROTATEDOWN = 21;
	public final static byte ST_ROTATEUP = 22;
	public final static byte ST_ROTATELEFT = 23;
	public final static byte ST_CUTDOWN = 24;
	public final static byte ST_CUTUP = 25;
	public final static byte ST_CUTLEFT = 26;
	public final static byte ST_STOREDOWN = 27;
	public final static byte ST_STOREUP = 28;
	public final static byte ST_STORELEFT = 29;
	public final static byte ST_ATT2DOWN = 30;
	public final static byte ST_ATT2UP = 31;
	public final static byte ST_ATT2LEFT = 32;
	public final static byte ST_FLYHIGH = 33;
	public final static byte ST_FLYLAND = 34;
	public final static byte ST_BLANKDOWN = 35;
	public final static byte ST_BLANKUP = 36;
	public final static byte ST_BLANKLEFT = 37;

	/**
	 * camp decides side: init remaps the type and level of CAMP_ENEMY sprites from the map, injure
	 * flashes on critical hits against enemies, and CAMP_SELF triggers the injury flash.
	 */
	public final static byte CAMP_NEUTRAL = 0;// 野怪
	public final static byte CAMP_SELF = 1;// 主角
	public final static byte CAMP_FRIEND = 2;// 同族
	public final static byte CAMP_ENEMY = 3;// 敌人

	/**
	 * The four cardinal values are 0 to 3, so (dir + 2) % 4 and dir ^ 2 both give the opposite
	 * direction, e.g. DIR_RIGHT 1 becomes DIR_LEFT 3.
	 */
	public final static byte DIR_UP = 0;
	public final static byte DIR_RIGHT = 1;
	public final static byte DIR_DOWN = 2;
	public final static byte DIR_LEFT = 3;
	public final static byte DIR_LEFT_UP = 4;
	public final static byte DIR_RIGHT_UP = 5;
	public final static byte DIR_LEFT_DOWN = 6;
	public final static byte DIR_RIGHT_DOWN = 7;

	public final static byte EQU_ID = 1;
	public final static byte EQU_ADD = 2;

	final static byte LEVELMAX = 60;
	/** Boss models, read by dead and injure. */
	static final byte[] BOSS_MODLES = { 16, 17, 19, 20, 21, 22, 23, 38 };

	/**
	 * Quality selectors for Tools.getMotionValue; M_ADJUSTXDGX replaces M_ADJUSTX when the frame
	 * is drawn mirrored.
	 */
	public final static byte M_CURINDEX = 0;
	public final static byte M_TRANS = 1;
	public final static byte M_FRAMETIMES = 2;
	public final static byte M_ADJUSTX = 3;
	public final static byte M_ADJUSTXDGX = 4;
	public final static byte M_ADJUSTY = 5;
	public final static byte M_ADJUSTYDGX = 6;

	/**
	 * Type codes stored in slot 1 of each VhitNum entry. drawHitNum has no case for NUMTYPE_MISS,
	 * so such entries only age out without being drawn.
	 */
	public final static byte NUMTYPE_COMHIT = 0, NUMTYPE_CRUE = 1, NUMTYPE_CTRHIT = 2, NUMTYPE_MAIN = 3, NUMTYPE_MISS = 5;

	/**
	 * Ticks counted down by reborn() after dead() sets bornTime; the effect plays at 5 and the
	 * sprite returns at 0.
	 */
	static final int REBORN_DELAY = 330;
	public final static byte SK_ID = 0;

	/**
	 * Set by cardDrop together with cardId, telling whether cardId is a row of activeSkill or of
	 * passiveSkill.
	 */
	static byte cardType;
	// 0 主动
	// 1 被动

	static byte spriteHp1;
	/**
	 * Shared by all sprites: the ST_BLANK teleport stores its landing point here at frame 3 and
	 * applies it at frame 5.
	 */
	static int tmpX, tmpY;
	static byte[] jumpY = { 0, -4, -8, -4, 0 };
	/**
	 * When true, skill key '1' needs full ep and empties it; when false it costs no ep.
	 */
	static boolean epCost = true;
	/**
	 * Global switch: while false, reborn() does nothing and dead sprites stay gone.
	 */
	static boolean isReborn = true;
	public static byte deadIndex = -1;
	/**
	 * Pending card drop; -1 means none. cardDrop returns at once while it is 0 or more, so only
	 * one card can wait at a time.
	 */
	static short cardId = -1;
	/**
	 * ID of a sprite whose death passes the card chance roll; cardDrop resets it to -1 once a card
	 * is given.
	 */
	static byte hunPerId = -1;
	/**
	 * Shared level-up animation counter: -1 idle, checkLevelUp sets 0, levelUpEffect steps it up
	 * to 12 and back to -1.
	 */
	static byte levelUpIndex = -1;
	/**
	 * One row per faceID; drawFace shows one entry per call as the frame of the face animation and
	 * ends at the row's end.
	 */
	static byte[][] faceMotion = {
			{ 0, 1, 2, 3, 4, 5, 4, 5, 4, 5 },
			{ 0, 1, 2, 3, 21, 22, 21, 22, 21, 22 },
			{ 0, 1, 2, 3, 34, 35, 36, 35, 36, 35, 36 },
			{ 0, 1, 2, 3, 19, 20, 19, 20, 19, 20 },
			{ 0, 1, 2, 3, 26, 27, 26, 27, 26, 27 },
			{ 0, 1, 2, 3, 10, 11, 12, 13, 14 },
			{ 0, 1, 2, 3, 23, 24, 25, 23, 24, 25 },
			{ 0, 1, 2, 3, 6, 7, 37, 7, 6, 7, 37 },
			{ 0, 1, 2, 3, 15, 15, 16, 15, 16, 15, 16 },
			{ 0, 1, 2, 3, 40, 41, 40, 41, 40, 41 },
			{ 0, 1, 2, 3, 17, 18, 17, 18, 17, 18 },
			{ 0, 1, 2, 3, 8, 9, 8, 9, 8, 9 },
			{ 0, 1, 2, 3, 28, 29, 30, 31, 32, 33 },
			{ 0, 1, 2, 3, 37, 37, 38, 38, 39, 39 },
	};
	/**
	 * changeSpeed picks an entry for nextSpeed, and move() sets STEP = Map.tileWidth / speed, so a
	 * larger entry gives a smaller step; with a tile width of 16, entry 16 moves 1 pixel and entry
	 * 1 moves 16.
	 */
	static byte[] speeds = { 16, 8, 4, 2, 1 };
	/**
	 * changeFreq picks frequency, the number of ticks each walking frame is held before the next
	 * step.
	 */
	static byte[] Freq = { 5, 4, 3, 2, 1 };
	/**
	 * Floating damage numbers shared by all sprites; each entry is {value, type, x, y, age,
	 * layer}.
	 */
	static Vector VhitNum = new Vector();
	/**
	 * Offsets by age: row 0 for x, row 1 for y. The row length of 9 is the number of drawHitNum
	 * calls a number lives, rising to 35 pixels up.
	 */
	static byte[][] adNum = { 
		{ 0, 0, 0, 0, 0, 0, 0, 0, 0, },
		{ 0, -12, -18, -26, -30, -32, -35, -35, -35, }};

	byte AItype;
	/**
	 * The constructor narrows the id through byte, so ids above 127 wrap to negative values.
	 */
	int ID;// ID 0为主角
	/**
	 * Row of Data.fighterVauleData; for enemies init replaces it through the map's enemys table.
	 */
	byte type; // 规格内的属性的ID //下标
	byte level = 1;// 等级
	/**
	 * Per buff: [0] remaining ticks (0 means off; runBuff only counts down positive values) and
	 * [1] its strength.
	 */
	short[][] buff = new short[6][2];// time value
	Engine engine;
	/**
	 * x is the left edge and y the bottom edge: collision probes sample rows y-1 up to y-h, and
	 * drawing is anchored at y - h/2.
	 */
	int x, y;
	short w = 16, h = 16;
	int dir;
	/**
	 * Ticks left on the current animation frame; the index advances when it reaches 0.
	 */
	byte frameTimes = 0;
	int mx = 0, my = 0;
	boolean visible = true;
	String name;

	boolean pressed;
	boolean isCombo;
	boolean keyIsRelease;
	boolean beToside;

	/**
	 * Four equipment slots, null when empty; entries are read at Engine.BAG_INDEX for the
	 * equipment id, and slot 0's [1] decides comboMode.
	 */
	short[][] itemData = new short[4][];// 装备
	/**
	 * Committed state; setStates writes nextStates and move() copies it here, resetting index and
	 * frameTimes when they differ.
	 */
	byte curStates;

	/**
	 * Frame position within the current motion row, advanced by move().
	 */
	int index;
	byte curIndex;// 桢号
	byte trans;
	short modle;
	byte camp;

	/**
	 * bx, by: position where the current searchPath run began. dx to dh: defence box, reset from
	 * Data.defaultArea each frame and replaceable by frame scripts.
	 */
	int bx, by, dx, dy, dw, dh;
	/**
	 * Attack box from frame scripts; runFrameEvent resets aw to 0 every frame, so there is no
	 * attack box unless the frame's script sets one.
	 */
	int ax, ay, aw, ah;
	byte attMode;
	/**
	 * Target point recorded by the enemy AI; aimedFire aims shots at it.
	 */
	int aimX, aimY;
	/**
	 * Attack reach as half-extents: setDefaultArea halves the table widths, and the AI compares
	 * them with the absolute centre distances.
	 */
	short attX, attY, attW = 30, attH = 30;
	/**
	 * Draw anchor; move() zeroes it, setMotionVaules subtracts frame adjustments, and move() adds
	 * the position at the end.
	 */
	int sx, sy;

	/**
	 * Pixels per walking step, recomputed in every move() from speed.
	 */
	int STEP;
	byte aiMode;
	boolean isPass, isDrawShandow;

	short absorb; // 吸血
	byte fire; // 灼烧几率
	byte light; // 麻痹几率

	/**
	 * Active skill id, -1 when none; while set, input, dealKey and AI are skipped and runSkill
	 * drives Engine.sk[skillID].
	 */
	int skillID = -1, skillLevel, runIndex;
	/**
	 * AI_RANDOM alternates on this flag between a random outward step and a reverse step back.
	 */
	boolean isInBase = true, isStep, autoMove;
	int nextSpeed, nextDir, nextFaceDir;
	byte nextStates;

	int waitTime, followTime;

	byte walkTime;// 移动
	/**
	 * Points as [n][2] pairs, walked by autoMove or looped by AI_PATH.
	 */
	short[][] path;
	byte toStep;
	/**
	 * Detection half-extents around the sprite centre; 200 until setDefaultArea loads the model's
	 * values.
	 */
	short alarmX, alarmY, alarmW = 200, alarmH = 200;

	/**
	 * Offset added to the chase target in simpleSearch; each AI that falls back to wandering
	 * resets it to 0.
	 */
	int posx, posy;// 路线偏差值

	short atk, def;
	short exAtk, exDef, exHp, exMp;
	short damage;

	Event event;
	short pathIndex;
	boolean noFrame;

	int speed;
	int frequency;

	byte drawLevel = 1;
	byte changeP;

	boolean isAction;
	int steps;

	short[][] starData = new short[8][4];
	byte starSpeed = 2;

	int hp_max, hp;
	short mp_max, mp;
	short ep_max, ep;
	short luck;
	byte mpRecover;
	int exp, exp_max;
	byte comboMode;
	byte formula;
	int getMoney;// 掉落的钱
	int faceDir;
	byte epAdd;
	byte critical;
	byte miss;
	byte pimm;
	byte mimm;
	/**
	 * Rows of {item id, drop chance}; itemDrop scales the chance by the player's luck.
	 */
	short[][] dropItem;
	boolean isSuit;

	short[] taskId;
	/**
	 * Rows of {skill id, level, learned flag}; getSkill fills [1] and [2], and ctrl reads [0] and
	 * [1].
	 */
	short[][] activeSkill;
	short[][] passiveSkill;
	/**
	 * Three hotkey slots holding activeSkill row numbers, -1 when empty.
	 */
	short[] equipSkill;
	short[] imgs;
	byte showLifeTime;
	byte craftPower;//开启制作系统后，影响制作词条的等级
	byte eventBuff;

	int living = 50;//存活率（近身跑开的概率）
	int meleefrequency = 66;//攻击频率，数字大，攻击机会高
	int rangefrequency = 30;//远程攻击频率
	/**
	 * Main AI countdown; most AI routines decrement it per call and act when it passes below 0,
	 * and injure() cuts it by 10 so hits speed up the next action.
	 */
	int spd = 40;
	/**
	 * Second AI countdown, used by the boss routines for attack pacing.
	 */
	int apd;
	int useSkillPD;

	/**
	 * Shake offsets for the injure and jump animations, added to the draw anchor.
	 */
	int offX;
	int offY;
	boolean showStar = false;
	short effType, effOffX, effOffY;
	byte effSpeed, effMotion, effLayer;
	/**
	 * Task flags in priority order; getTaskFlag shows the one whose state appears earliest in this
	 * list.
	 */
	final byte stateList[] = new byte[] { 2, 0, 1, 3 };

	byte moveCD = 0;
	/**
	 * How many of the crab boss's three hit-point thresholds have already fired skill 17.
	 */
	byte isUseSpeSkillNum = 0;
	int BlankCD = 10;
	int yanmoUseSkill = 0;

	/**
	 * Ticks of invulnerability after a hit; injure() returns at once while it is positive.
	 */
	int injureTime;
	/**
	 * Blinking: while flashTime counts down, run() toggles visibility on ticks where flashTime /
	 * flashFreq is even, and calls finish() when it reaches 0.
	 */
	short flashTime, flashFreq;
	/**
	 * Respawn countdown handled by reborn(); 0 means no respawn is pending.
	 */
	int bornTime;
	int bornX, bornY;
	byte jumpIndex;
	int restTime;

	byte faceFrame;
	int faceIndex;
	/**
	 * Face animation row, -1 when no face is shown.
	 */
	int faceID = -1;

	byte[] checkDir = new byte[2];
	byte[] aimDir = new byte[2];
	byte[] temp = new byte[2];
	/**
	 * Stack of blocked directions kept by searchPath, stored as strings and parsed back with
	 * Byte.parseByte.
	 */
	Vector hideDir = new Vector();
	/**
	 * Which axis searchPath tries next: 0 for the x entry of aimDir, 1 for the y entry.
	 */
	int XorY = 0;

	/**
	 * Length of the motion row last set by setMotionVaules; move() wraps or ends the animation on
	 * it.
	 */
	private int motionLen;

	public Sprite(Engine eng, int id) {
		ID = (byte) id;
		engine = eng;
	}

	/**
	 * dat layout: [0] name, [1] visible, [2] aiMode, [4] shadow flag, [5] array index, [6] type,
	 * [7] level, [8] camp. dat[3] is not read and isPass is forced false.
	 */
	public void init(short[] dat) {
		name = Variable.getString(dat[0], Script.exp);
		visible = Variable.getBool(dat[1], Script.exp);
		aiMode = (byte) Variable.getInt(dat[2], Script.exp, Script.bInt);
		isPass = false;
		isDrawShandow = Variable.getBool(dat[4], Script.exp);
		// v2 is {modle, x, y, w, h, dir}; y is turned into the bottom edge: y = v2[2] - h + 16, so
		// an entry of y 100 and h 32 gives 84.
		short[] v2 = Variable.getArray(dat[5], Script.array);
		modle = v2[0];
		bornX = x = v2[1];
		bornY = y =v2[2]-v2[4]+16;
		w = v2[3];
		h = v2[4];
		dir = nextDir = faceDir = nextFaceDir = v2[5];
		type = (byte) dat[6];
		level = (byte) dat[7];
		camp = (byte) dat[8];
		// Enemies and model 33 take their type from the map's enemy table and, when it is set, the
		// map's level, so one map entry can scale a whole area.
		if (camp == CAMP_ENEMY || modle == 33) {
			if (Engine.map.enemys != null) {
				type = (byte) Engine.map.enemys[type];
			}
			if (Engine.map.enemyLevel > 0) {
				level = Engine.map.enemyLevel;
			}
		}
		// The player gets new skill tables with every row numbered but level 0 and unlearned, and
		// all hotkeys empty, before stats are computed.
		if (ID == 0) {
			activeSkill = new short[9][3];
			for (int i = 0; i < activeSkill.length; i++) {
				activeSkill[i][0] = (short) i;
			}
			passiveSkill = new short[14][3];
			for (int i = 0; i < passiveSkill.length; i++) {
				passiveSkill[i][0] = (short) i;
			}
			equipSkill = new short[]{-1, -1, -1};
			setRoleImage();
		}
		// initProp computes from the type and level fields just set; hp and mp are then filled to
		// their new maximum.
		initProp( type, level);
		hp = hp_max;
		mp = mp_max;
		// Both start at ST_STOP, so the first move() starts in the idle animation without a state
		// change.
		curStates = nextStates = ST_STOP;
		index = 0;
		frameTimes = 0;
		toStep = 0;
		path = null;
		speed = nextSpeed = 4;
		frequency = 1;
		injureTime = 0;
		drawLevel = 1;
		changeP = 0;
		eventBuff = -1;
		effType = -1;
	}
	
	/**
	 * Data.defaultArea[modle] rows: [0] defence box (read by runFrameEvent), [1] alarm area and
	 * [2] attack area, whose widths are halved into half-extents; a table width of 300 gives
	 * alarmW 150.
	 */
	void setDefaultArea() {
		if (Data.defaultArea[modle] != null) {
			alarmX = Data.defaultArea[modle][1][0];
			alarmY = Data.defaultArea[modle][1][1];
			alarmW = (short) (Data.defaultArea[modle][1][2]/2);
			alarmH = (short) (Data.defaultArea[modle][1][3]/2);
			attX = Data.defaultArea[modle][2][0];
			attY = Data.defaultArea[modle][2][1];
			attW = (short) (Data.defaultArea[modle][2][2]/2);
			attH = (short) (Data.defaultArea[modle][2][3]/2);
		}
	}

	/**
	 * After computing stats, exp and getMoney hold this sprite's reward values from its formula
	 * row; dead() pays exp directly for some formulas.
	 */
	public void initProp( int propType, int lev) {
		getFighterVaule();
		int[] v = Data.fighterFormula[formula];
		exp = v[12];
		getMoney = v[13];
	}

	/**
	 * Player input; ignored during scripted movement, scripted actions, an active skill or
	 * paralysis.
	 */
	public void ctrl(int keyCode) {
		if (autoMove  || isAction || isStep
				|| skillID != -1 || buff[BUFF_麻痹][0] != 0) {
			return;
		}
		// Key codes -1 to -4 walk up, down, left and right, starting a walk from ST_STOP or a
		// flight from ST_FLYSTOP; in other states they only turn. -5 attacks on the ground.
		switch (keyCode) {
		case -1:
			switch (curStates) {
			case ST_FLYSTOP:
				setStates(ST_FLY);
				Engine.isFly = true;
				break;
			case ST_STOP:
				setStates(ST_MOVE);
				Engine.isFly = false;
				break;
			}
			setDir(DIR_UP);
			resetKey();
			break;
		case -2:
			switch (curStates) {
			case ST_FLYSTOP:
				setStates(ST_FLY);
				Engine.isFly = true;
				break;
			case ST_STOP:
				setStates(ST_MOVE);
				Engine.isFly = false;
			}
			setDir(DIR_DOWN);
			resetKey();
			break;
		case -3:
			switch (curStates) {
			case ST_FLYSTOP:
				setStates(ST_FLY);
				Engine.isFly = true;
				break;
			case ST_STOP:
				setStates(ST_MOVE);
				Engine.isFly = false;
			}
			setDir(DIR_LEFT);
			resetKey();
			break;
		case -4:
			switch (curStates) {
			case ST_FLYSTOP:
				setStates(ST_FLY);
				Engine.isFly = true;
				break;
			case ST_STOP:
				setStates(ST_MOVE);
				Engine.isFly = false;
			}
			setDir(DIR_RIGHT);
			resetKey();
			break;
		case -5:
			if (Engine.isFly == false) {
				attack();
			}
			break;
		// Ultimate skill: the last activeSkill row, allowed only when scriptVar[5] is set; with
		// epCost on, ep must be full or drop info entry 1023 is shown instead.
		case '1':
			if (Engine.isFly) return;
			if (Variable.scriptVar[5] != 0) {
				if (ep < ep_max && epCost) {
					Engine.dropInfo.add(new short[]{1023, 8});
				} else {
					int id = activeSkill.length - 1;
					useSkill(activeSkill[id][0], activeSkill[id][1]);
					if (epCost) ep = 0;
					Achievement.craftNum++;
					Achievement.checkAchieve(2, 8);
				}
			}
			break;
		// Flying toggle, enabled by scriptVar[44]: landing needs the current spot to be walkable,
		// take-off needs Engine.canFly.
		case '3':
			if (Variable.scriptVar[44] != 0) {
				switch (curStates) {
				case ST_FLYSTOP:
					if (canRun(x, y)) {
						setStates(ST_STOP);
						Engine.isFly = false;
					} else {
						GCanvas.setInfo(new String[] { "无法降落！" });
					}
					break;
				case ST_STOP:
					if (Engine.canFly) {
						if (Variable.scriptVar[10] == 1 && GMessage.PPData[5] > 0) {
							GCanvas.setInfo(new String[] { "飞行功能可商城购买" });
							Engine.isFly = false;
						} else {
							setStates(ST_FLYSTOP);
							Engine.isFly = true;
						}
					} else {
						GCanvas.setInfo(new String[] { "现在不能飞行" });
					}
					break;
				}
			}
			break;
		// Keys '7', '9' and '0' cast the skill in hotkey slots 0, 1 and 2 and start the UI flash
		// for that slot.
		case '7':
			if (equipSkill[0] >= 0 && Engine.isFly == false) {
				UI.useSkillId = 0;
				UI.skillFlash = 6;
				useSkill(activeSkill[equipSkill[0]][0], activeSkill[equipSkill[0]][1]);
			}
			break;
		case '9':
			if (equipSkill[1] >= 0 && Engine.isFly == false) {
				UI.useSkillId = 1;
				UI.skillFlash = 6;
				useSkill(activeSkill[equipSkill[1]][0], activeSkill[equipSkill[1]][1]);
			}
			break;
		case '0':
			if (equipSkill[2] >= 0 && Engine.isFly == false) {
				UI.useSkillId = 2;
				UI.skillFlash = 6;
				useSkill(activeSkill[equipSkill[2]][0], activeSkill[equipSkill[2]][1]);
			}
			break;
		}
	}

	/**
	 * Assigning a skill already in another slot swaps: that slot receives this slot's old value.
	 * Slots {2, 5, -1} with equipSkill(2, 2) become {-1, 5, 2}.
	 */
	public void equipSkill(int pos, int skID) {
		for (int i=0; i<3; i++) {
			if (i == pos) continue;
			if (equipSkill[i] == skID) {
				equipSkill[i] = equipSkill[pos];
			}
		}
		equipSkill[pos] = (short) skID;
	}
	
	/**
	 * Clears a pending release so move() does not stop the new walk, and restarts the idle
	 * animation at frame 0.
	 */
	public void resetKey() {
		keyIsRelease = false;
		if (curStates == ST_STOP) {
			index = 0;
		}
	}

	/**
	 * Marks the key as released; move() then ends a walk or flight, but only under user control.
	 */
	public void ctrlRelease() {
		if (Script.isUserCtrl) {
			keyIsRelease = true;
		}
	}

	/**
	 * Row length for a state; a null row falls back to row 0, and a model without motion data has
	 * length 0.
	 */
	private int getMotionLength(byte st) {
		return Data.spriteMotionData[modle] == null ? 0
				: (Data.spriteMotionData[modle][st] == null ? Data.spriteMotionData[modle][0].length
						: Data.spriteMotionData[modle][st].length);
	}

	/**
	 * Reads one value of one frame. A missing state row uses row 0 with the index wrapped by its
	 * length, because index may count past that shorter row.
	 */
	private byte getMotionVaule(byte st, byte quality, int index) {
		byte b = 0;
		if (Data.spriteMotionData[modle] == null) {
			b = 0;
		} else {
			if (Data.spriteMotionData[modle][st] == null) {
				int temp = index
						% Data.spriteMotionData[modle][0].length;
				b = (byte) Tools.getMotionValue(
						Data.spriteMotionData[modle][0][temp],
						quality);
			} else {
				b = (byte) Tools.getMotionValue(
						Data.spriteMotionData[modle][st][index], quality);
			}
		}
		return b;
	}

	/**
	 * Loads frame ind of row st: image frame, mirror flag (flipped with ^ 1 when mirrored) and the
	 * x and y adjustments, subtracted from sx and sy.
	 */
	private void setMotionVaules(byte st, boolean mir, int ind) {
		curIndex = getMotionVaule(st, M_CURINDEX, ind);
		trans = (byte) (mir ? (getMotionVaule(st, M_TRANS, ind) ^ 1)
				: getMotionVaule(st, M_TRANS, ind));
		sx += -1 * getMotionVaule(st, mir ? M_ADJUSTXDGX : M_ADJUSTX,
				ind);
		sy += -1 * getMotionVaule(st, M_ADJUSTY, ind);
		// The hold time is reloaded only when the last one ran out. Walking rows use frequency;
		// other rows use the table value, where a negative value means a hidden frame (noFrame
		// makes paint skip it) held for its absolute value.
		if (frameTimes <= 0) {
			noFrame = false;
			switch (st) {
			case ST_MOVEDOWN:
			case ST_MOVEUP:
			case ST_MOVELEFT:
				frameTimes = (byte) frequency;
				break;
			default:
				frameTimes = getMotionVaule(st, M_FRAMETIMES, ind);
				if (frameTimes < 0) {
					noFrame = true;
					frameTimes = (byte) -frameTimes;
				}
				break;
			}
		}
		motionLen = getMotionLength(st);
		runFrameEvent(st,ind, mir);
	}

	/**
	 * Per-tick update; the order matters because move() commits the state and direction that
	 * input, AI and skills requested earlier in the same tick.
	 */
	public void run() {
		// 受伤
		if (injureTime > 0)
			injureTime--;
		// With flashFreq 2, ticks with flashTime 9 and 8 toggle visibility, 7 and 6 do not, and so
		// on, giving a blink.
		if (flashTime > 0) {
			if (flashTime / flashFreq % 2 == 0) {
				visible = !visible;
			}
			if (--flashTime == 0) {
				finish();
			}
		}
		// Called before the visibility check, because dead sprites are invisible and still need
		// their respawn countdown.
		reborn();

		if (!visible)
			return;
		if (isStep) {
			if (steps == 0) {
				setStates(ST_STOP);
				isStep = false;
				nextDir = faceDir;
				finish();
			}
		} else if (autoMove) {
			autoMove();
		}
		dealKey();
		// Every sprite except the controlled one runs AI against the controlled sprite's centre
		// point.
		if (ID != Engine.spriteIndex) {
			int tmpx = Engine.sprite[Engine.spriteIndex].x
					+ Engine.sprite[Engine.spriteIndex].w / 2;
			int tmpy = Engine.sprite[Engine.spriteIndex].y
					- Engine.sprite[Engine.spriteIndex].h / 2;
			AI(tmpx, tmpy);
		}
		runSkill();
		runBuff();
		move();
		// mp regenerates by mpRecover every 50 game ticks, capped at mp_max.
		if (GMIDlet.gameIndex % 50 == 0) {
			mp = (short) Math.min(mp_max, mp + mpRecover);
		}
	}

	/**
	 * Skills 6 and 7 toggle the attack and defence buffs: casting one while its buff runs clears
	 * both and returns. Any other cast also clears both buffs.
	 */
	public void useSkill(int skId, int lev) {
		boolean toggleOff = skId == 6 && buff[BUFF_攻击][0] != 0
				|| skId == 7 && buff[BUFF_防御][0] != 0;
		buff[BUFF_攻击][0] = buff[BUFF_防御][0] = 0;
		if (toggleOff) {
			return;
		}
		// hp must stay above the cost (hp equal to lossHP is refused), mp is checked at the
		// skill's level, and all three costs are paid only after every check passes.
		if (hp <= Engine.sk[skId].lossHP) {
			GCanvas.setInfo(new String[] { "生命值过低！" });
			return;
		} else if (mp < Engine.sk[skId].lossMP[lev]) {
			GCanvas.setInfo(new String[] { "法力不足！" });
			return;
		} else if (ep < Engine.sk[skId].lossEP) {
			GCanvas.setInfo(new String[] { "怒气不足！" });
			return;
		}
		hp -= Engine.sk[skId].lossHP;
		mp -= Engine.sk[skId].lossMP[lev];
		ep -= Engine.sk[skId].lossEP;

		skillID = skId;
		skillLevel = lev;
		runIndex = 0;
	}

	/**
	 * damage is refreshed every tick so buffs apply to the hits and shots the skill makes.
	 */
	public void runSkill() {
		damage = (short) getAttack();
		if (skillID >= 0) {
			Engine.sk[skillID].run(this, skillLevel);
		}
	}

	/**
	 * Scripted walk along path: closes the x gap first, then y; within STEP pixels counts as
	 * reached.
	 */
	public void autoMove() {
		int toX = path[toStep][0];
		int toY = path[toStep][1];
		if (x < toX - STEP) {
			setDir(DIR_RIGHT);
		} else if (x > toX + STEP) {
			setDir(DIR_LEFT);
		} else if (y < toY - STEP) {
			setDir(DIR_DOWN);
		} else if (y > toY + STEP) {
			setDir(DIR_UP);
		} else {
			// On reaching a point the next one is handled in the same tick by recursion; after the
			// last one the walk stops and the waiting Event is told.
			toStep++;
			if (toStep >= path.length) {
				setStates(ST_STOP);
				autoMove = false;
				finish();
				return;
			}
			autoMove();
		}
	}
	
	public void drawBossDead() {
		if (deadIndex < 0) {
			
		}
		
	}

	/**
	 * Respawn countdown: from 11 down to 6 an image is drawn at the birth point, at 5 an effect
	 * starts, and at 0 the sprite is restored with no buffs and full hp.
	 */
	void reborn() {
		if (!isReborn) return;
		if (bornTime > 0) {
			bornTime--;
			if (bornTime >= 6 && bornTime <= 11) {
				Tools.addGridImage(11, 81, bornX + 8, bornY - 8, 3, 1, GCanvas.gameTime%3, 0, (byte)4, (byte)0, 2);
			}
			switch (bornTime) {
			case 0:
				x = bornX;
				y = bornY;
				for (int i=0; i<buff.length; i++) {
					buff[i][0] = 0;
				}
				setStates(ST_STOP);
				index = 0;
				frameTimes = 0;
				hp = hp_max;
				visible = true;
				break;
			case 5:
				Effect.addEffect(bornX + 8, bornY, 31, trans, bornY+1000);
				break;
			}
		}
	}

	/**
	 * One animation tick: commits pending state and direction, plays the row for the state,
	 * applies its movement, and computes the draw anchor.
	 */
	public void move() {
		offX = offY  = sx = sy = 0;
		
		// A released key ends a walk or flight, unless a scripted walk or step is running.
		if (keyIsRelease && !autoMove && !isStep) {
			switch (curStates) {
			case ST_FLY:
				setStates(ST_FLYSTOP);
				keyIsRelease = false;
				index = 0;
				break;
			case ST_MOVE:
				setStates(ST_STOP);

				keyIsRelease = false;
				index = 0;
				break;
			}
		}
		// A state or direction change restarts the animation at frame 0 with a fresh hold time.
		if (curStates != nextStates) {
			curStates = nextStates;
			frameTimes = 0;
			index = 0;
		}
		if (dir != nextDir) {
			dir = nextDir;
			frameTimes = 0;
			index = 0;
		}
		faceDir = nextFaceDir;
		speed = nextSpeed;
		STEP = Map.tileWidth / speed;
		switch (curStates) {
		// Blink: frame 1 hides the sprite at (-100, -100), frame 3 chooses a spot 20 pixels off
		// the controlled sprite on one random axis, and frame 5 lands there. These run on every
		// tick while their frame is held, so frame 3 may re-roll the spot.
		case ST_BLANK: {
			switch (faceDir) {
			case DIR_UP:
				setMotionVaules(ST_BLANKUP,false,index);
				break;
			case DIR_RIGHT:
				setMotionVaules(ST_BLANKLEFT,true,index);
				break;
			case DIR_DOWN:
				setMotionVaules(ST_BLANKDOWN,false,index);
				break;
			case DIR_LEFT:
				setMotionVaules(ST_BLANKLEFT,false,index);
				break;
			}
			if (index == 1) {
				Effect.addEffect(x + w / 2, y, 37, 0, 2000);
				Effect.addEffect(x + w / 2, y - 10, 35, 0, 2000);
				x = y = -100;
			}
			if (index == 3) {
				int temp = 0;
				if (Tools.nextInt(100) > 50) {
					temp = 20;
				} else {
					temp = -20;
				}
				int blinkOffX = 0, blinkOffY = 0;
				if (Tools.nextInt(100) > 50) {
					blinkOffX = temp;
				} else {
					blinkOffY = temp;
				}
				tmpX = Engine.sprite[Engine.spriteIndex].x + blinkOffX;
				tmpY = Engine.sprite[Engine.spriteIndex].y + blinkOffY;
				Effect
						.addEffect(tmpX + w / 2, tmpY, 34, 0, 2000);
			}
			if (index == 5) {
				x = tmpX;
				y = tmpY;
				tmpX = tmpY = 0;
			}
			// At the end nextStates is written directly, so the next move() returns the sprite to
			// idle.
			if (--frameTimes <= 0) {
				if (++index >= motionLen) {
					index = frameTimes = 0;
					nextStates = ST_STOP;
				}
			}
			break;
		}
		// Storing never advances index: each time the hold runs out it stays on frame 0 and
		// finishes a scripted action, until something else changes the state.
		case ST_STORE: {
			switch (faceDir) {
			case DIR_UP:
				setMotionVaules(ST_STOREUP,false,index);
				break;
			case DIR_RIGHT:
				setMotionVaules(ST_STORELEFT,true,index);
				break;
			case DIR_DOWN:
				setMotionVaules(ST_STOREDOWN,false,index);
				break;
			case DIR_LEFT:
				setMotionVaules(ST_STORELEFT,false,index);
				break;
			}
			if (--frameTimes <= 0) {
				index = frameTimes = 0;
				if (isAction) {
					finish();
					isAction = false;
				}
			}
			break;
		}
		// Cutting and rotating play their row once and return to ST_STOP.
		case ST_CUT: {
			switch (faceDir) {
			case DIR_UP:
				setMotionVaules(ST_CUTUP,false,index);
				break;
			case DIR_RIGHT:
				setMotionVaules(ST_CUTLEFT,true,index);
				break;
			case DIR_DOWN:
				setMotionVaules(ST_CUTDOWN,false,index);
				break;
			case DIR_LEFT:
				setMotionVaules(ST_CUTLEFT,false,index);
				break;
			}
			keyIsRelease = false;
			if (--frameTimes <= 0) {
				if (++index >= motionLen) {
					index = frameTimes = 0;
					setStates(ST_STOP);
				}
			}

			break;
		}
		case ST_ROTATE: {
			switch (faceDir) {
			case DIR_UP:
				setMotionVaules(ST_ROTATEUP,false,index);
				break;
			case DIR_RIGHT:
				setMotionVaules(ST_ROTATELEFT,true,index);
				break;
			case DIR_DOWN:
				setMotionVaules(ST_ROTATEDOWN,false,index);
				break;
			case DIR_LEFT:
				setMotionVaules(ST_ROTATELEFT,false,index);
				break;
			}
			keyIsRelease = false;
			if (--frameTimes <= 0) {
				if (++index >= motionLen) {
					index = frameTimes = 0;
					setStates(ST_STOP);
				}
			}

			break;
		}
		// The skill animation plays once, returns to ST_STOP and reports a scripted action as
		// finished.
		case ST_SKILL: {
			switch (faceDir) {
			case DIR_UP:
				setMotionVaules(ST_SKILLUP,false,index);
				break;
			case DIR_RIGHT:
				setMotionVaules(ST_SKILLLEFT,true,index);
				break;
			case DIR_DOWN:
				setMotionVaules(ST_SKILLDOWN,false,index);
				break;
			case DIR_LEFT:
				setMotionVaules(ST_SKILLLEFT,false,index);
				break;
			}
			keyIsRelease = false;
			if (--frameTimes <= 0) {
				if (++index >= motionLen) {
					index = 0;
					setStates(ST_STOP);

					if (isAction) {
						finish();
						isAction = false;
					}
				}
			}
			break;
		}
		// The rush always shows frame 0 of its row and uses index only to count eight 15-pixel
		// moves.
		case ST_RUSH: {
			switch (faceDir) {
			case DIR_UP:
				setMotionVaules(ST_RUSHUP,false,0);
				break;
			case DIR_RIGHT:
				setMotionVaules(ST_RUSHLEFT,true,0);
				break;
			case DIR_DOWN:
				setMotionVaules(ST_RUSHDOWN,false,0);
				break;
			case DIR_LEFT:
				setMotionVaules(ST_RUSHLEFT,false,0);
				break;
			}
			if (--frameTimes <= 0) {
				mx = dir == DIR_RIGHT ? 1 : dir == DIR_LEFT ? -1
						: 0;
				my = dir == DIR_DOWN ? 1 : dir == DIR_UP ? -1 : 0;
				spriteMove(mx * 15, my * 15);
				if (++index >= 8) {
					index = frameTimes = 0;
					// Model 16 rushes back: a rush down is followed by a rush up, after which it
					// faces down and stops.
					if (modle == 16) {
						if (dir == DIR_DOWN) {
							setDir(DIR_UP);
							setStates(ST_RUSH);
						} else {
							setDir(DIR_DOWN);
							setStates(ST_STOP);
						}
					} else {
						setStates(ST_STOP);
					}
				}
			}
			break;
		}
		// The local sx and sy hide the draw anchor fields here; they hold the 48-pixel offset
		// toward the facing side where the combo effect group appears.
		case ST_ATTACK: {
			int sx = 0, sy = 0;
			switch (faceDir) {
			case DIR_UP:
				setMotionVaules(
						comboMode == 0 ? ST_ATTUP : ST_ATT2UP,false,index);
				sy = -48;
				break;
			case DIR_RIGHT:
				setMotionVaules(
						comboMode == 0 ? ST_ATTLEFT : ST_ATT2LEFT,true,index);
				sx = 48;
				break;
			case DIR_DOWN:
				setMotionVaules(comboMode == 0 ? ST_ATTDOWN
						: ST_ATT2DOWN,false,index);
				sy = 48;
				break;
			case DIR_LEFT:
				setMotionVaules(
						comboMode == 0 ? ST_ATTLEFT : ST_ATT2LEFT,false,index);
				sx = -48;
				break;
			}
			// comboMode 1 to 3 comes from the weapon id. Frame 12 adds a marker and frame 15 an
			// effect group; comboGroup maps mode 1, 2, 3 to groups 2, 1, 0.
			if (comboMode > 0) {
				if (index == 12) {
					Effect.addEffect(x + w / 2, y - 80, 52, 0, 2000,
							1, -1, 1, 0);
				} else if (index == 15) {
					byte[] comboGroup = { 2, 1, 0 };
					Effect.addEffectGroup(x + sx + w / 2, y + sy,
							comboGroup[comboMode - 1], 0, y + 1000 + sy);
					Engine.shakeTime = 2;
				}
			}
			// For the player, sounds start on frames 2, 5, 9 and 15 of the attack when those
			// frames begin.
			keyIsRelease = false;
			if (--frameTimes <= 0) {
				if (modle == 0) {
					try {
						if (index == 2) {
							GCanvas.sound.playMusicFromSoundPool(4);
						} else if (index == 5) {
							GCanvas.sound.playMusicFromSoundPool(5);
						} else if (index == 9) {
							GCanvas.sound.playMusicFromSoundPool(5);
						} else if (index == 15) {
							GCanvas.sound.playMusicFromSoundPool(6);
						}
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (SecurityException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (NoSuchFieldException e) {
						e.printStackTrace();
					}
				}
				// At the end of the row isCombo is set, so breakCombo decides whether the attack
				// loops from frame 0 or stops.
				if (++index >= motionLen) {
					index = 0;
					isCombo = true;
					if (isAction) {
						finish();
						isAction = false;
					}
				}
				breakCombo();
			}
			break;
		}
		// Walking moves STEP pixels each time a frame's hold runs out; steps, used by step(),
		// counts down once per tick.
		case ST_MOVE: {
			switch (faceDir) {
			case DIR_UP:
				setMotionVaules(ST_MOVEUP,false,index);
				break;
			case DIR_RIGHT:
				setMotionVaules(ST_MOVELEFT,true,index);
				break;
			case DIR_DOWN:
				setMotionVaules(ST_MOVEDOWN,false,index);
				break;
			case DIR_LEFT:
				setMotionVaules(ST_MOVELEFT,false,index);
				break;
			}
			if (steps > 0) {
				steps--;
			}
			if (--frameTimes <= 0) {
				mx = dir == DIR_RIGHT ? 1 : dir == DIR_LEFT ? -1
						: 0;
				my = dir == DIR_DOWN ? 1 : dir == DIR_UP ? -1 : 0;
				spriteMove(mx * STEP, my * STEP);
				if (++index >= motionLen) {
					index = 0;
					frameTimes = 0;
				}
			}
			break;
		}
		// Idle also runs roleWait's countdown, finishing the scripted wait when it reaches 0.
		case ST_STOP:
			switch (faceDir) {
			case DIR_UP:
				setMotionVaules(ST_STOPUP,false,index);
				break;
			case DIR_RIGHT:
				setMotionVaules(ST_STOPLEFT,true,index);
				break;
			case DIR_DOWN:
				setMotionVaules(ST_STOPDOWN,false,index);
				break;
			case DIR_LEFT:
				setMotionVaules(ST_STOPLEFT,false,index);
				break;
			}
			keyIsRelease = false;
			if (--frameTimes <= 0) {
				if (++index >= motionLen) {
					index = 0;
					frameTimes = 0;
				}
			}
			if (waitTime > 0) {
				if (--waitTime == 0) {
					isAction = false;
					finish();
				}
			}
			break;
		// Hovering keeps the sprite inside the map: x in 0 to mapW - w and y in 10 to mapH.
		case ST_FLYSTOP: {
			switch (faceDir) {
			case DIR_UP:
				setMotionVaules(ST_FLYUP,false,index);
				break;
			case DIR_RIGHT:
				setMotionVaules(ST_FLYLEFT,true,index);
				break;
			case DIR_DOWN:
				setMotionVaules(ST_FLYDOWN,false,index);
				break;
			case DIR_LEFT:
				setMotionVaules(ST_FLYLEFT,false,index);
				break;
			}
			x = Math.max(0, x);
			x = Math.min(x, Map.mapW - w);
			y = Math.max(10, y);
			y = Math.min(y, Map.mapH);
			if (--frameTimes <= 0) {
				if (++index >= motionLen) {
					index = 0;
					frameTimes = 0;
				} 
			}
			break;
		}
		// Flying moves 10 pixels per tick without collision checks and is clamped to the same
		// bounds as hovering.
		case ST_FLY: {
			switch (faceDir) {
			case DIR_UP:
				setMotionVaules(ST_FLYUP,false,index);
				break;
			case DIR_RIGHT:
				setMotionVaules(ST_FLYLEFT,true,index);
				break;
			case DIR_DOWN:
				setMotionVaules(ST_FLYDOWN,false,index);
				break;
			case DIR_LEFT:
				setMotionVaules(ST_FLYLEFT,false,index);
				break;
			}
			mx = dir == DIR_RIGHT ? 1 : dir == DIR_LEFT ? -1
					: 0;
			my = dir == DIR_DOWN ? 1 : dir == DIR_UP ? -1 : 0;
			x += mx * 10;
			y += my * 10;
			x = Math.max(0, x);
			x = Math.min(x, Map.mapW - w);
			y = Math.max(10, y);
			y = Math.min(y, Map.mapH);
			if (--frameTimes <= 0) {
				if (++index >= motionLen) {
					index = 0;
					frameTimes = 0;
				}
			}
			break;
		}
		// The death row loops until another state is set.
		case ST_DEAD: {
			switch (faceDir) {
			case DIR_UP:
				setMotionVaules(ST_DEADUP,false,index);
				break;
			case DIR_RIGHT:
				setMotionVaules(ST_DEADLEFT,true,index);
				break;
			case DIR_DOWN:
				setMotionVaules(ST_DEADDOWN,false,index);
				break;
			case DIR_LEFT:
				setMotionVaules(ST_DEADLEFT,false,index);
				break;
			}
			if (--frameTimes <= 0) {
				if (++index >= motionLen) {
					index = 0;
					frameTimes = 0;
				}
			}
			break;
		}
		// The injury shake uses frame 0 of the idle row and advances one entry per tick, so it
		// lasts 4 ticks; then the sprite dies if hp is 0 or less, else it goes idle.
		case ST_INJURE: { // injure
			switch (faceDir) {
			case DIR_UP:
				setMotionVaules(ST_STOPUP,false,0);
				break;
			case DIR_RIGHT:
				setMotionVaules(ST_STOPLEFT,true,0);
				break;
			case DIR_DOWN:
				setMotionVaules(ST_STOPDOWN,false,0);
				break;
			case DIR_LEFT:
				setMotionVaules(ST_STOPLEFT,false,0);
				break;
			}
			keyIsRelease = false;
			// Offsets -2, 2, -2, 2 shake along the facing axis.
			byte[] v = new byte[] { -2, 2, -2, 2 };
			if (faceDir == DIR_LEFT | faceDir == DIR_RIGHT) {
				offX = v[index];
			} else {
				offY = v[index];
			}
			if (modle == 0 && index == 1) {
				try {
					GCanvas.sound.playMusicFromSoundPool(7);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (NoSuchFieldException e) {
					e.printStackTrace();
				}
			}
			if (++index >= v.length) {
				index = 0;
				frameTimes = 0;
				if (hp <= 0) {
					dead();
				} else {
					setStates(ST_STOP);
				}
			}
			break;
		}
		// The jump lifts the sprite by 10, 15, 10 and 0 pixels over 4 ticks, then stops and
		// finishes a scripted action.
		case ST_JUMP: {
			switch (faceDir) {
			case DIR_UP:
				setMotionVaules(ST_STOPUP,false,0);
				break;
			case DIR_RIGHT:
				setMotionVaules(ST_STOPLEFT,true,0);
				break;
			case DIR_DOWN:
				setMotionVaules(ST_STOPDOWN,false,0);
				break;
			case DIR_LEFT:
				setMotionVaules(ST_STOPLEFT,false,0);
				break;
			}
			byte[] v = new byte[] { -10, -15, -10, 0 };
			offY = v[index];
			if (++index >= v.length) {
				index = 0;
				frameTimes = 0;
				setStates(ST_STOP);
				if (isAction) {
					finish();
					isAction = false;
				}
			}
			break;
		}
		// A raw motion row used as a state plays directly, mirrored when facing right.
		default:
			setMotionVaules(curStates,faceDir == DIR_RIGHT,index);
			if (--frameTimes <= 0) {
				if (++index >= motionLen) {
					if (motionLen == 1) {
						index = motionLen - 1;
					} else {
						// Single-frame rows hold their frame; model 23's ST_DEADUP and any
						// ST_FLYHIGH loop; every other row returns to ST_STOP after one pass.
						if (modle == 23 && curStates == ST_DEADUP
								|| curStates == ST_FLYHIGH) {
							index = 0;
						} else {
							index = 0;
							setStates(ST_STOP);
						}
					}
					
					frameTimes = 0;
					if (isAction) {
						finish();
						isAction = false;
					}
				}
			}
			break;
		}
		
		// Anchor at the horizontal centre and vertical middle, plus shake offsets, after the frame
		// adjustments already subtracted.
		sx += x + w / 2 + offX ;
		sy += y - h / 2 + offY;
	}

	/**
	 * Handles a death: enemies vanish, drop loot and cards, give exp and may respawn; the player
	 * enters ST_DEAD and the game moves to canvas state 8.
	 */
	public void dead() {
		// A boss is a boss model whose formula column 1 is 0; the same column 1 decides respawning
		// below.
		boolean isBoss = false;
		for (int i = 0; i < BOSS_MODLES.length; i++) {
			if (BOSS_MODLES[i] == modle
					&& Data.fighterFormula[formula][1] == 0) {
				isBoss = true;
			}
		}
		if (modle != 0) {
			visible = false;
			setStates(ST_STOP);
			try {
				switch (modle) {
				case 8:
				case 9:
				case 12:
				case 14:
				case 15:
				case 16:
				case 17:
				case 18:
				case 35:
				case 36:
				case 39:
				case 40:
					GCanvas.sound.playMusicFromSoundPool(1);
					break;
				case 10:
				case 11:
				case 13:
				case 37:
				case 38:
					GCanvas.sound.playMusicFromSoundPool(0);
					break;
				case 20:
				case 21:
				case 22:
					GCanvas.sound.playMusicFromSoundPool(2);
					break;
				case 41:
				case 42:
					GCanvas.sound.playMusicFromSoundPool(3);
					break;
				}
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			}
			// The life bar is hidden, then loot and card drops are rolled at the spot of death.
			showLifeTime = 0;
			itemDrop();
			cardDrop();

			// 加经验
			Sprite f = Engine.sprite[Engine.spriteIndex];
			// Exp bonus from the hit count: (hitCount + 4) / 5 is hitCount / 5 rounded up, added
			// to 100 percent and capped at 200. With hitCount 23 the rate is 105 percent; a base
			// of 40 from formula 22 (times 5) gives 200 and then 210.
			int getExp = Engine.getNormalEnemyExp(level);
			int expX = Math.min((Engine.hitCount + 4) / 5 + 100, 200);
			if (formula >= 20 && formula <= 28) {
				getExp *= 5;
			} else if (formula >= 41 && formula <= 50) {
				getExp *= 2;
			} else if (formula >= 29 && formula <= 40 || formula >= 60) {
				getExp = exp;
			}

			getExp = getExp * expX / 100;
			// Exp is doubled further when PPData[1] is 0.
			if (GMessage.PPData[1] == 0) {
				getExp *= 2;
			}
			f.exp += getExp;
			f.checkLevelUp();

			Effect.addEffect(x + w / 2, y, 16, 0, 2000, 1, -1, 2,
					0);
			if (Variable.scriptVar[2] == 1) {
				Achievement.killNum++;
			}
			for (int i = 9; i <= 13; i++) {
				Achievement.checkAchieve(2, i);
			}
			if (isBoss) {
				for (int i = 0; i <= 4; i++) {
					Engine.layer[i] = true;
				}
			}
			// Respawn is scheduled only for formula rows with column 1 non-zero, except model 14
			// and formulas 20 to 28.
			if (Data.fighterFormula[formula][1] != 0
					&& modle != 14
					&& !(formula >= 20 && formula <= 28)) {
				bornTime = REBORN_DELAY;
			}
		} else {
			// In both cases the player enters ST_DEAD and canvas state 8; with scriptVar[44] at 1,
			// msg.toSendState(6) is also called.
			if (Variable.scriptVar[44] == 1) {
				setStates(ST_DEAD);
				GCanvas.setST((byte) 8);
				GCanvas.me.msg.toSendState(6);
			} else {
				setStates(ST_DEAD);
				GCanvas.setST((byte) 8);
			}
		}
		// Task progress is told about every death, the player's included.
		Task.enemyIsKilled(Engine.gameRank, modle);
	}

	/**
	 * Each drop row rolls on its own, so one death can yield several items, each placed up to 20
	 * pixels off the death spot.
	 */
	void itemDrop() {
		if (dropItem != null) {
			for (int i = 0; i < dropItem.length; i++) {
				// The chance is scaled by the player's luck: a chance of 50 with luck 20 becomes
				// 60, compared against a draw from nextInt(0, 999).
				int prob = dropItem[i][1]
						* (Engine.sprite[0].luck + 100)
						/ 100;
				if (Tools.nextInt(0, 999) < prob) {
					short sx = (short) (x + Tools.nextInt(-20, 20));
					short sy = (short) (y + Tools.nextInt(-20, 20));
					Engine.drop.addElement(new short[] { sx, sy,
							dropItem[i][0], 200, -4 });
				}
			}
		}
	}

	/**
	 * per is scaled by 10 and by the player's luck: luckPer(1) with luck 20 compares the draw with
	 * 1 * 10 * 120 / 100 = 12.
	 */
	static boolean luckPer(int per) {
		int rnd = Tools.nextInt(0, 999);
		return rnd < per * 10 * (Engine.sprite[0].luck + 100) / 100;
	}

	void cardDrop() {
		// Returns if a card already waits, or if scriptVar[7] is 0 and this sprite is not the
		// guaranteed one.
		if (cardId >= 0 || Variable.scriptVar[7] == 0 && hunPerId != ID) {
			return;
		}
		// The position of a model in aSprite is the activeSkill row its card grants, and its
		// position in pSprite the passiveSkill row. The lists share no model, so at most one loop
		// can match.
		byte[] aSprite = new byte[] { 16, 17, 19, 20, 21, 22, 38, 42 };
		byte[] pSprite = new byte[] { 8, 35, 9, 36, 15, 13, 10, 37, 40, 39, 14, 11, 41, 12 };
		boolean z;
		Sprite f = Engine.sprite[0];
		// Model 16 drops only once scriptVar[6] is set. Bosses (formula column 1 is 0) roll
		// luckPer(50), others luckPer(1), and a card is given only while that skill's level is
		// below 2.
		for (int i = 0; i < aSprite.length; i++) {
			if (aSprite[i] == modle
					&& !(Variable.scriptVar[6] == 0 && modle == 16)) {
				if (Data.fighterFormula[formula][1] == 0) {
					z = luckPer(50);
				} else {
					z = luckPer(1);
				}
				if (f.activeSkill[i][1] < 2
						&& (ID == hunPerId || z)) {
					cardType = 0;
					cardId = (short) i;
					hunPerId = -1;
					break;
				}
			}
		}
		for (int i = 0; i < pSprite.length; i++) {
			if (pSprite[i] == modle && f.passiveSkill[i][1] < 2
					&& (ID == hunPerId || luckPer(1))) {
				cardType = 1;
				cardId = (short) i;
				hunPerId = -1;
				break;
			}
		}
		if (cardId >= 0) {
			GCanvas.getCardIndex = 0;
			GCanvas.spX = x;
			GCanvas.spY = y;
			GCanvas.systemEvent = 6;
		}
	}

	/**
	 * Passive movement for AI_RANDOM and AI_PATH, also used as the idle wandering of every enemy
	 * AI.
	 */
	void spriteAI(int aiMode) {
		switch (aiMode) {
		// Random walk: every 20 to 40 calls it alternates between an 8-step walk in a random
		// direction and an 8-step walk back with dir ^ 2, so the sprite keeps returning near its
		// base.
		case AI_RANDOM:// 随机
			if (--walkTime <= 0) {
				if (isInBase) {
					byte[] rndDir = new byte[] { DIR_UP, DIR_DOWN, DIR_LEFT,
							DIR_RIGHT };
					setDir(Tools.nextInt(rndDir.length - 1));
					step(false, 8);
					isInBase = false;
				} else {
					setDir(dir ^ 2);// 正反方向
					step(false, 8);
					isInBase = true;
				}
				walkTime = (byte) Tools.nextInt(20, 40);
			}
			break;
		// Patrol loops over path, wrapping toStep modulo its length.
		case AI_PATH:// 巡逻
			int toX = path[toStep][0];
			int toY = path[toStep][1];
			if (x < toX - STEP) {
				setDir(DIR_RIGHT);
			} else if (x > toX + STEP) {
				setDir(DIR_LEFT);
			} else if (y < toY - STEP) {
				setDir(DIR_DOWN);
			} else if (y > toY + STEP) {
				setDir(DIR_UP);
			} else {
				// The check below reads curStates, which move() has not updated yet, so the STOP
				// requested on arrival holds for one tick before the walk resumes toward the next
				// point.
				if (curStates == ST_FLY) {
					setStates(ST_FLYSTOP);
				} else {
					setStates(ST_STOP);
				}
				toStep = (byte) ((toStep + 1) % path.length);
			}
			if (curStates == ST_MOVE || curStates == ST_FLY) {

			} else {
				if (curStates == ST_FLYSTOP) {
					setStates(ST_FLY);
				} else {
					setStates(ST_MOVE);
				}
			}
			break;
		}
	}

	/**
	 * Only below LEVELMAX; at the cap exp is simply cleared.
	 */
	public void checkLevelUp() {
		if (level < LEVELMAX) {
			boolean leveledUp = false;
			// Can gain several levels at once, carrying leftover exp. Each new exp_max is the
			// threshold of the level just reached, as getFighterVaule sets it.
			while (exp >= exp_max) {
				level++;
				exp -= exp_max;
				exp_max = Engine.getExpmax(level);
				leveledUp = true;
			}
			// getFighterVaule overwrites exp with the formula's reward value, so the leftover exp
			// is saved and restored around it; hp and mp are then refilled.
			if (leveledUp) {
				int temp = exp;
				getFighterVaule();
				exp = temp;
				hp = hp_max;
				mp = mp_max;
				levelUpIndex = 0;
				for (int i = 0; i < 7; i++) {
					Achievement.checkAchieve(0, i);
				}
			}
		} else {
			exp = 0;
		}
	}

	/**
	 * Runs 12 calls: the effect shows frame levelUpIndex / 2 and the image rises 3 pixels per
	 * call.
	 */
	public void levelUpEffect() {
		if (levelUpIndex >= 0) {
			Effect.drawEffectModle(3, 20,
					levelUpIndex / 2, 0, x + 8, y, 3000,
					Data.effectClipData[20],
					Data.effectFrameData[20],
					Data.effectMotionData[20][0]);
			Tools.addImage(11, 77, x + 8, y - 16 - levelUpIndex * 3,
					(byte) 5, (byte) 0, 3000);
			if (++levelUpIndex >= 12) {
				levelUpIndex = -1;
			}
		}
	}

	/**
	 * Queues this sprite's draw calls; hidden sprites, model -1 and hidden animation frames draw
	 * nothing.
	 */
	public void paint() {
		if (!visible || modle == -1 || noFrame) {
			return;
		}
		// drawLevel picks the layer: entry 1, y + 1000, sorts sprites by their bottom edge; the
		// others are fixed layers.
		short[] layerArray = { 2, (short) (y + 1000), 2000, 2998, 3002 };
		short layer = layerArray[(drawLevel)];
		// Models 35 to 41 reuse the images of the models in sp, e.g. model 36 draws with image 9,
		// while motion and clip data still come from modle.
		int mod = modle;
		if (modle >= 35 && modle <= 41) {
			byte[] sp = new byte[] { 8, 9, 10, 11, 17, 19, 21 };
			mod = sp[modle - 35];
		}
		// Optional overlay effect; layer 1 adds effOffY to its depth so the overlay sorts with its
		// shifted position.
		if (effType != -1) {
			short s = effLayer == 1 ? (short) (layerArray[effLayer] + effOffY) : layerArray[effLayer];
			Effect.drawEffectModle(3, effType,
					GCanvas.gameTime / effSpeed, 0, x + w / 2 + effOffX,
					y + effOffY, s, Data.effectClipData[effType],
					Data.effectFrameData[effType],
					Data.effectMotionData[effType][effMotion]);
		}
		if (isDrawShandow) {
			if (modle == 0) {
				if (GCanvas.gameTime / 2 % 2 == 0)
					Tools.addARC(x + 7 - 11, y - 8 - 6, 11 * 2, 11, 0, 360,
							true, (byte) 0, 0xff210820, 2);
				else
					Tools.addARC(x + 7 - 9, y - 8 - 5, 9 * 2, 9, 0, 360, true,
							(byte) 0, 0xff210820, 2);
			} else if (modle >= 1 && modle <= 7 || modle >= 24
					&& modle <= 31 || modle == 57 || modle == 58) {
				Engine.drawShandow(x + w / 2, y - h / 2 - 2, w, w / 2, 0xff000000, 2);
			} else if (modle == 19 || modle == 21
					|| modle == 23 || modle == 38) {
				Engine.drawShandow(x + w / 2, y - h / 2 - 2, 37, 12, 0, 2);
			} else if (modle == 16 || modle == 18) {
			} else {
				Engine.drawShandow(x + w / 2, y - h / 2 - 2, 25, 9, 0, 2);
			}
		}
		// The player is drawn from layered role images, on top layer 4999 while flying; other
		// models draw from image group 10, except model 53, which uses image 5 of group 3.
		switch(modle){
			case 0:
				if (Engine.isFly)
					drawRole(4999);
				else
					drawRole(layer);
				if (showStar)
					drawStar(layer);
				levelUpEffect();
				break;
			default:
				if (formula >= 20 && formula <= 28) {
					Effect.drawEffectModle(3, 47,
							GMIDlet.gameIndex, trans, x + w / 2, y - h / 2 - 2,
							2, Data.effectClipData[47],
							Data.effectFrameData[47],
							Data.effectMotionData[47][0]);
				}
				// If the model's image is not loaded, the rest of paint() is skipped, including
				// buffs, face and life bar.
				if (Tools.getImage(10, mod) == null && mod != 53) {
					return;
				}
				// Three drawing paths: without clip data the whole image is drawn (centred on x
				// when there is no motion data either), with clip data only the clip curIndex is
				// drawn, and with frame data the frame curIndex.
				if (Data.spriteClipData[modle] == null) {
					if (Data.spriteMotionData[modle] == null) {
						if (mod != 53) {
							Tools.addImage(10, mod,
									x + w / 2
											- Tools.getImage(10, mod)
													.getWidth() / 2,
									y - h / 2, (byte) 2, (byte) 0, layer);
						} else {
							Tools.addImage(
									3,
									5,
									x
											+ w
											/ 2
											- Tools
													.getImage(3, 5)
													.getWidth() / 2, y - h / 2,
									(byte) 2, (byte) 0, layer);
						}
					} else {
						if (mod != 53) {
							Tools.addImage(10, mod, sx, sy, (byte) 2,
									(byte) 0, layer);
						} else {
							Tools.addImage(3, 5, sx, sy, (byte) 2,
									(byte) 0, layer);
						}
					}
				} else if (Data.spriteFrameData[modle] == null) {
					if (mod != 53) {
						Tools.addImage(10, mod, sx, sy,
								Data.spriteClipData[modle][curIndex], (byte) 2,
								trans == 0 ? (byte) 0 : (byte) 1, layer);
					} else {
						Tools.addImage(3, 5, sx, sy,
								Data.spriteClipData[modle][curIndex], (byte) 2,
								trans == 0 ? (byte) 0 : (byte) 1, layer);
					}
				} else {
					if (mod != 53) {
						Tools.addFrame(10, mod,
								Data.spriteFrameData[modle],
								Data.spriteClipData[modle], sx, sy,
								curIndex, trans, (byte) 2, layer);
					} else {
						Tools.addFrame(3, 5,
								Data.spriteFrameData[modle],
								Data.spriteClipData[modle], sx, sy,
								curIndex, trans, (byte) 2, layer);
					}
				}
		}
		if (modle == 33 && (GCanvas.gameTime/2) % 10 < 5) {
			Effect.drawEffectModle(3, 64,
					GCanvas.gameTime / 2, 0, x+8,
					y - 22, layer, Data.effectClipData[64],
					Data.effectFrameData[64],
					Data.effectMotionData[64][0]);
		} else if (modle == 34) {
			Effect.drawEffectModle(3, 63, GCanvas.gameTime / 2, 0, x + 16, y - 20,
					layer, Data.effectClipData[63], Data.effectFrameData[63],
					Data.effectMotionData[63][0]);
		}
		// Rushing models other than 16 show a trail effect; motion 1 for up, 2 for sideways, 0 for
		// down, and model 17 shifts it 20 pixels behind the rush.
		if (curStates == ST_RUSH && modle != 16) {
			int temp = 0;
			switch (dir) {
			case DIR_UP:
				temp = 1;
				break;
			case DIR_RIGHT:
			case DIR_LEFT:
				temp = 2;
				break;
			}
			int rushOffY = 0, rushOffX = 0;
			if (modle == 17) {
				switch (dir) {
				case DIR_UP:
					rushOffY = 20;
					break;
				case DIR_RIGHT:
					rushOffX = -20;
					break;
				case DIR_DOWN:
					rushOffY = -20;
					break;
				case DIR_LEFT:
					rushOffX = 20;
					break;
				}
			}
			Effect.drawEffectModle(3, 2,
					GMIDlet.gameIndex, trans, x + w / 2 + rushOffX, y + rushOffY, y
							+ 1000, Data.effectClipData[2],
					Data.effectFrameData[2],
					Data.effectMotionData[2][temp]);
		}
		if (modle == 16 && (curStates == ST_STOP || curStates == ST_MOVE)) {
			Effect.drawEffectModle(3, 49, GMIDlet.gameIndex, trans, x + w / 2,
					y - 44, y + 1000, Data.effectClipData[49], Data.effectFrameData[49],
					Data.effectMotionData[49][0]);
		}
		drawBuff(x, y);
		// Tall models lift the face and task flag by offy so they sit above the head.
		int offy = 0;
		switch (modle) {
		case 12:
		case 19:
		case 21:
		case 38:
			offy = 15;
			break;
		case 23:
			offy = 42;
			break;
		}
		drawFace(x - 8, y - 45 - offy, 4999);// 表情
		drawTaskFlag(x + w / 2, y - 40 - offy, y + 1000);
		drawLife(x + w / 2, y, y + 1000);
	}
	
	/**
	 * Builds the five role layer ids from fixed bases plus the img of the item in the weapon, slot
	 * 2 and shield slots; an empty slot adds 0.
	 */
	void setRoleImage() {
		if (modle != 0 || itemData == null) {
			return;
		}
		imgs = null;
		imgs = new short[5];
		int temp = 0;
		if (itemData[0] != null) {// 武器
			Equipment item = (Equipment) Engine.getItemObj(itemData[0]);
			temp = item.img;
		}
		imgs[2] = (short) (temp + 14000);
		temp = 0;
		if (itemData[2] != null) {
			Equipment item = (Equipment) Engine.getItemObj(itemData[2]);
			temp = item.img;
		}
		imgs[3] = (short) (temp + 15000);
		temp = 0;
		if (itemData[1] != null) {// 盾
			Equipment item = (Equipment) Engine.getItemObj(itemData[1]);
			temp = item.img;
		}
		imgs[0] = (short) (temp + 12000);
		imgs[1] = 13000;
		imgs[4] = 16000;
	}

	/**
	 * Starts a boss skill directly, without the cost checks of useSkill.
	 */
	public void bossUseSkill(int skId, int lev) {
		skillID = skId;
		skillLevel = lev;
		runIndex = 0;
	}

	/**
	 * Role frames are mirrored when facing right, as the LEFT rows are.
	 */
	void drawRole(int layer) {
		Tools.addSpFrame(imgs, Data.roleFrameData, Data.roleClipData, sx, sy,
				curIndex, faceDir == DIR_RIGHT, (byte) 2, layer);
	}

	/**
	 * Scatters the 8 sparkles around the sprite with random ages; starData rows are {x, y, clip,
	 * age}, and older sparkles start higher by age * starSpeed.
	 */
	void initStar() {
		for (int i = 0; i < starData.length; i++) {
			starData[i][0] = (short) Tools.nextInt(x - 8, x + 24);
			starData[i][3] = (short) Tools.nextInt(0, 15);
			starData[i][1] = (short) (Tools
					.nextInt(y, y - 16) - starData[i][3] * starSpeed);
			starData[i][2] = (short) Tools.nextInt(0, 5);
		}
	}

	void drawStar(int layer) {
		byte[][] clipData = {
				{ 0, 0, 7, 7 },
				{ 9, 0, 10, 11 },
				{ 0, 8, 9, 9 },
				{ 9, 13, 2, 2 },
				{ 12, 13, 3, 3 },
				{ 16, 13, 4, 4 }, };
		for (int i = 0; i < starData.length; i++) {
			int offX = 0;
			if (Tools.percent(10)) {
				starData[i][2] = (short) Tools.nextInt(0, 5);
			}
			Tools.addImage(11, 57, starData[i][0] + offX,
					starData[i][1], clipData[starData[i][2]],
					(byte) 4, (byte) 0, layer);
			starData[i][1] -= 2;
			if (starData[i][3] % 4 == 0) {
				starData[i][0] += Tools.nextInt(-1, 1);
			}
			// Each sparkle rises 2 pixels per call and respawns near the sprite once its age
			// passes 15 (with a 20 percent roll per call) or at the latest past 20.
			if (++starData[i][3] > 15&& Tools.percent(20)
					|| starData[i][3] > 20) {
				starData[i][0] = (short) Tools.nextInt(x - 8, x + 24);
				starData[i][1] = (short) Tools.nextInt(y, y - 16);
				starData[i][2] = (short) Tools.nextInt(0, 5);
				starData[i][3] = 0;
			}
		}
	}

	/**
	 * Position of a task state in stateList; unknown states count as the last position.
	 */
	private int getTaskIndex(int v) {
		for (int i = 0; i < stateList.length; i++) {
			if (v == stateList[i]) {
				return i;
			}
		}
		return stateList.length -1;
	}

	/**
	 * Chooses among all tasks the state with the best position. States {0, 3} give positions 1 and
	 * 3, so the flag is stateList[1] = 0.
	 */
	private byte getTaskFlag() {
		int index = this.stateList.length - 1;
		for (int i = 0; i < taskId.length; i++) {
			int rank = getTaskIndex(Task.taskState[taskId[i]]);
			if (rank < index) {
				index = rank;
			}
		}
		return stateList[index];
	}

	/**
	 * Flags 0 to 2 select a 33-pixel-wide cell of the flag image; flag 3 draws nothing.
	 */
	void drawTaskFlag(int x, int y, int layer) {
		if (taskId == null) {
			return;
		}
		int flag = getTaskFlag();
		switch (flag) {
		case 0:
		case 1:
		case 2:
			Tools.addImage(9, 8, x-17, y, flag * 33, 0, 33, 24, (byte) 2, (byte) 0, layer);
			break;
		}
	}

	public void showFace(int face) {
		faceID = face;
		faceIndex = 0;
	}

	/**
	 * Shows one face frame per call; after the last one the face is cleared and a waiting Event is
	 * told.
	 */
	public void drawFace(int x, int y, int lev) {
		if (faceID == -1) return;
		Tools.addFrame(18, 0, Data.faceFrameData[0], Data.faceClipData[0], x,
				y, faceMotion[faceID][faceIndex], 0, (byte) 2, lev);
		if (++faceIndex >= faceMotion[faceID].length) {
			faceIndex = 0;
			faceID = -1;
			finish();
		}
	}
	
	/**
	 * The red bar is 28 pixels at full hp: 50 of 200 hp gives 7 pixels.
	 */
	public void drawLife(int x, int y, int layer) {
		if (showLifeTime == 0) return;
		showLifeTime--;
		Tools.addRect(x - 14, y - 1, this.hp * 28 / this.hp_max, 2, true, (byte) 2, 0xffff0000, layer);
		Tools.addRoundRect(x - 16, y - 0, 31, 5, 6, 6, false, (byte) 2, 0xff000000, layer);
	}

	// 沿 (mx, my) 方向查找可通行出口，返回需要偏移的距离，找不到返回99
	int getExit(int x, int y, int toX, int toY, int mx, int my) {
		// Probes offsets 0 and 1 times (mx, my), stopping if the near point is blocked; the first
		// offset where the target point is free is used. The result is the pixel distance to that
		// tile's edge, with tiles taken as 16 pixels.
		int distance = -1;
		for (int i = 0; i < 2 && pass(x + mx * i, y + my * i); i++) {
			if (pass(toX + mx * i, toY + my * i)) {
				distance = i;
				break;
			}
		}
		// Offset 0 always gives a negative value. Offset 1 with mx = -16 and x = 40 gives 40 - (24
		// / 16 * 16 + 16) = 8, the slide needed to clear the corner.
		return distance == -1 ? 99
				: mx < 0 ? x - ((toX + mx * distance) / 16 * 16 + 16)
				: mx > 0 ? (toX + mx * distance) / 16 * 16 - (x + 1)
				: my < 0 ? y - ((toY + my * distance) / 16 * 16 + 16)
				: my > 0 ? (toY + my * distance) / 16 * 16 - y - 1 : 0;
	}

	// 撞墙时向侧面滑动，绕过拐角
	void moveCorrect(int toDir) {
		// When blocked moving up or down, the gaps to the left and right are measured; when
		// blocked moving sideways, the gaps below and above. The sprite slides toward the smaller
		// one.
		byte dx = (byte) (toDir == DIR_RIGHT ? 1 : toDir == DIR_LEFT ? -1 : 0);
		byte dy = (byte) (toDir == DIR_DOWN ? 1 : toDir == DIR_UP ? -1 : 0);
		int off = Map.tileWidth;
		int toX = x + dx * off;
		int toY = y + dy * off;
		switch (toDir) {
		case DIR_UP:
		case DIR_DOWN: {
			int ty = toDir == DIR_DOWN ? 1 : h;
			int dis1 = getExit(x, y - ty, toX, toY - ty, -off, 0);
			int dis2 = getExit(x + w - 1, y - ty, toX + w - 1, toY - ty, off, 0);
			// If neither gap is positive there is nothing to slide toward; equal gaps cause no
			// slide either.
			if (dis1 <= 0 && dis2 <= 0) {
				break;
			}
			// The slide is at most STEP per call: with dis1 99, dis2 5, w 16 and STEP 4, the
			// sprite moves 4 pixels right.
			if (dis1 < dis2) {
				roleMove(-Math.min(STEP, w + dis1), 0);
			} else if (dis1 > dis2) {
				roleMove(Math.min(STEP, w + dis2), 0);
			}
			break;
		}
		case DIR_RIGHT:
		case DIR_LEFT: {
			int tx = toDir == DIR_LEFT ? 0 : w - 1;
			int dis1 = getExit(x + tx, y - 1, toX + tx, toY - 1, 0, off);
			int dis2 = getExit(x + tx, y - h, toX + tx, toY - h, 0, -off);
			if (dis1 <= 0 && dis2 <= 0) {
				break;
			}
			if (dis1 < dis2) {
				roleMove(0, Math.min(STEP, h + dis1));
			} else if (dis1 > dis2) {
				roleMove(0, -Math.min(STEP, h + dis2));
			}
			break;
		}
		}
	}

	/**
	 * Moves each axis separately and snaps flush against a blocking tile; beToside is set when the
	 * sprite was already flush and could not move.
	 */
	public void roleMove(int mx, int my) {
		beToside = false;
		int tx = x + (mx > 0 ? w - 1 : 0) + mx;
		int ty = y + (my < 0 ? -h : -1) + my;
		// The leading column is tested at the top and bottom rows. With 16-pixel tiles, x 14, w 16
		// and mx 4, tx is 33; if that tile is blocked, x snaps to 32 - 16 = 16.
		if (canRun(tx, y - 1) && canRun(tx, y - h)) {
			x += mx;
		} else {
			int cx = x;
			if (mx < 0) {
				cx = getGridValue(tx, Map.tileWidth) + Map.tileWidth;
			} else if (mx > 0) {
				cx = getGridValue(tx, Map.tileWidth) - w;
			}
			if (x == cx) {
				beToside = true;
			} else {
				x = cx;
			}
		}
		// Moving up snaps the top just below the blocking tile; moving down places the bottom edge
		// on that tile's top.
		if (canRun(x, ty) && canRun(x + w - 1, ty)) {
			y += my;
		} else {
			int cy = y;
			if (my < 0) {
				cy = getGridValue(ty, Map.tileHight) + Map.tileHight + h;
			} else if (my > 0) {
				cy = getGridValue(ty, Map.tileHight);
			}
			if (y == cy) {
				beToside = true;
			} else {
				y = cy;
			}
		}
	}

	/**
	 * The player leaves a dust effect every 4th tick at speeds 2 or less; only the user-controlled
	 * sprite slides around corners.
	 */
	void spriteMove(int mx, int my) {
		if (modle == 0 && GMIDlet.gameIndex % 4 == 0 && speed <= 2) {
			Effect.addEffect(x + w / 2, y + h / 2, 23, trans, y + 1000 - 1);
		}
		roleMove(mx, my);
		if (Script.isUserCtrl && Engine.spriteIndex == ID && beToside) {
			moveCorrect(dir);
		}
	}

	/**
	 * Rounds down to a tile multiple; the added tileW makes small negatives round down too: 37
	 * gives 32, and -5 gives -16.
	 */
	private int getGridValue(int v, int tileW) {
		return (v + tileW) / tileW * tileW - tileW;
	}

	/**
	 * Collision test used for movement: scripted walks and model 16 pass everything; otherwise the
	 * map, other sprites and decorations must all be free.
	 */
	public boolean canRun(int x, int y) {
		if (autoMove || modle == 16) {
			return true;
		}
		Map map = Engine.map;
		return map.canRun(x, y) && engine.hitSprite(ID, x, y) == -1
				&& map.hitDecorations(x, y) == -1;
	}

	/**
	 * Like canRun but ignoring other sprites; used by getExit to look for corner exits.
	 */
	public boolean pass(int x, int y) {
		if (autoMove) {
			return true;
		}
		Map map = Engine.map;
		return map.canRun(x, y) && map.hitDecorations(x, y) == -1;
	}
	
	public static void addHitNum(int num, int type, int x, int y, int layer) {
		if (num == 0) return;
		VhitNum.addElement(new int[] {num, type, x, y, 0, layer});
	}

	/**
	 * Values are capped at 99999, each entry moves through adNum by age and is removed after the
	 * last offset; i-- keeps the loop from skipping the next entry.
	 */
	static void drawHitNum() {
		for (int i = 0; i < VhitNum.size(); i++) {
			int[] temp = (int[]) VhitNum.elementAt(i);
			int finishIndex = adNum[0].length;
			short img;
			switch (temp[1]) {
			case NUMTYPE_COMHIT:
				img = 6;
				temp[0] = Math.min(99999, temp[0]);
				Tools.addNum(temp[0], 9, img, temp[2] + adNum[0][temp[4]], 
						temp[3] + adNum[1][temp[4]], 10, -2, (byte) 5, temp[5]);
				break;
			case NUMTYPE_CRUE:
				img = 5;
				temp[0] = Math.min(99999, temp[0]);
				Tools.addNum(temp[0], 9, img, temp[2] + adNum[0][temp[4]], 
						temp[3] + adNum[1][temp[4]], 10, -2, (byte) 5, temp[5]);
				break;
			case NUMTYPE_CTRHIT:
				img = 7;
				temp[0] = Math.min(99999, temp[0]);
				Tools.addImage(11, 51, temp[2], temp[3] + 15 + adNum[1][temp[4]], (byte) 5, (byte) 0, temp[5]);
				Tools.addNum(temp[0], 9, img, temp[2] + adNum[0][temp[4]], 
						temp[3] + adNum[1][temp[4]], 10, -2, (byte) 5, temp[5]);
				break;
			case NUMTYPE_MAIN:
				img = 28;
				temp[0] = Math.min(99999, temp[0]);
				Tools.addNum(temp[0], 11, img, temp[2] + adNum[0][temp[4]], 
						temp[3] + adNum[1][temp[4]] / 2, 11, 0, (byte) 5, temp[5]);
				break;
			}
			temp[4] += 1;
			if (temp[4] >= finishIndex) {
				VhitNum.removeElementAt(i--);
			}
		}
	}

	/**
	 * Rebuilds all stats in order: table values, formula at level-1, extra values, suit check,
	 * equipment (which reads isSuit), then passive skills; hp, mp and critical are clamped last.
	 */
	public void getFighterVaule() {
		getFighterBaseVaule();
		getVauleFromFormula(formula, level - 1);
		getExProp();
		isSuit = checkSuit();
		equipmentAddition();
		getValueFromSkill();
		hp = Math.min(hp, hp_max);
		mp = (short) Math.min(mp, mp_max);
		critical = (byte) Math.min(critical, 100);

		Achievement.checkAchieve(1, 3);
		for (int i = 7; i <= 10; i++) {
			Achievement.checkAchieve(0, i);
		}
	}

	/**
	 * A suit needs all four slots filled. Some weapon name prefixes map to a different prefix that
	 * the other pieces must start with; otherwise the weapon's first two characters are used.
	 */
	private boolean checkSuit() {
		// 套装
		if (itemData != null) {
			String str = "";
			for (int i = 0; i < itemData.length; i++) {
				if (itemData[i] == null) {
					return false;
				}
				if (i == 0) {
					String name = Engine.equip[Engine
							.getID(itemData[0][Engine.BAG_INDEX])].name;
					if (name.startsWith("斩铁")) {
						str = "钢铁";
					} else if (name.startsWith("盘龙")) {
						str = "银蛇";
					} else if (name.startsWith("红莲")) {
						str = "火焰";
					} else if (name.startsWith("战神")) {
						str = "狂战";
					} else if (name.startsWith("死亡")) {
						str = "圣魔";
					} else if (name.startsWith("圣战")) {
						str = "运动";
					} else {
						str = name.substring(0, 2);
					}
				} else {
					String name = Engine.equip[Engine
							.getID(itemData[i][Engine.BAG_INDEX])].name;
					if (!str.equals(name.substring(0, 2))) {
						return false;
					}
				}
			}
			return true;
		}
		return false;
	}
	
	/**
	 * Resets the values that equipment and skills add to, so repeated recomputes do not pile up;
	 * luck starts at 20 when scriptVar[312] is 1.
	 */
	private void getFighterBaseVaule() {
		formula = Data.fighterVauleData[type][0];
		critical = Data.fighterVauleData[type][1];
		miss = Data.fighterVauleData[type][2];
		pimm = Data.fighterVauleData[type][3];
		mimm = Data.fighterVauleData[type][4];
		dropItem = Data.dropItemData[type];
		
		ep_max = 1000;
		absorb = 0;
		fire = 0;
		light = 0;
		mpRecover = 0;
		epAdd = 10;
		luck = Variable.scriptVar[312] == 1 ? (short)20 : 0;
		craftPower = 0;
		
		comboMode = 0;
	}
	
	private void getExProp() {
		hp_max += exHp;
		mp_max += exMp;
		atk += exAtk;
		def += exDef;
	}
	
	/**
	 * Each stat pair v[0..7] is fed to Tools.simpleFormula with lev, which is level - 1; exp_max
	 * is the threshold of the current level.
	 */
	private void getVauleFromFormula(int fm, int lev) {
		int[] v = Data.fighterFormula[fm];
		hp_max = Tools.simpleFormula(v[0],
				v[1], lev);
		mp_max = (short) Tools.simpleFormula(v[2],
				v[3], lev);
		atk = (short) Tools.simpleFormula(v[4],
				v[5], lev);
		def = (short) Tools.simpleFormula(v[6],
				v[7], lev);
		exp = v[12];
		getMoney = v[13];
		exp_max = Engine.getExpmax(lev + 1);
	}
	
	/**
	 * Special properties come as (type, value kind): kind 0 is the percent column and kind 1 the
	 * flat column. hp_max and mp_max apply the percent through Tools.conversionRatio, then the
	 * flat amount.
	 */
	private void equipmentAddition() {
		if (itemData != null) {
			atk += getBaseVauleFromEquipment(0);
			def += getBaseVauleFromEquipment(1);
			hp_max += Tools.conversionRatio(hp_max, getSpecialVauleFromEquipment(
					8, 0));
			hp_max += getSpecialVauleFromEquipment(8, 1);
			mp_max += Tools.conversionRatio(mp_max, getSpecialVauleFromEquipment(
					7, 0));
			mp_max += getSpecialVauleFromEquipment(7, 1);
			
			critical += getSpecialVauleFromEquipment(2, 0);
			miss += getSpecialVauleFromEquipment(1, 0);
			mpRecover += getSpecialVauleFromEquipment(0, 1);
			
			luck += getSpecialVauleFromEquipment(3, 0);
			luck += getSpecialVauleFromEquipment(3, 1);
			fire += getSpecialVauleFromEquipment(4, 0);
			fire += getSpecialVauleFromEquipment(4, 1);
			light += getSpecialVauleFromEquipment(5, 0);
			light += getSpecialVauleFromEquipment(5, 1);
			absorb += getSpecialVauleFromEquipment(6, 1);
			epAdd += getSpecialVauleFromEquipment(9, 1);
			craftPower += getSpecialVauleFromEquipment(10, 0);
			// The weapon's item id picks the combo style used by the attack animation: 1041 to
			// 1048 gives 1, 1049 to 1056 gives 2, 1057 to 1064 and 1128 to 1131 give 3.
			if (itemData[0] != null) {
				if (itemData[0][1] >= 1041
						&& itemData[0][1] <= 1048) {
					comboMode = 1;
				} else if (itemData[0][1] >= 1049
						&& itemData[0][1] <= 1056) {
					comboMode = 2;
				} else if (itemData[0][1] >= 1057
						&& itemData[0][1] <= 1064
						|| itemData[0][1] >= 1128
						&& itemData[0][1] <= 1131){
					comboMode = 3;
				}
			}
		}
	}
	
	/**装备中装备基本属性值**/
	private int getBaseVauleFromEquipment(int specialType) {
		// Also decides showStar: it ends true only if every slot is filled and every piece's name
		// ends with "+3".
		int temp = 0;
		showStar = true;
		for (int i = 0; i < itemData.length; i++) {
			if (itemData[i] == null) {
				showStar = false;
				continue;
			}
			int id = Engine.getID(itemData[i][Engine.BAG_INDEX]);
			switch (specialType) {
			case 0:
				temp += Engine.equip[id].atk;
				break;
			case 1:
				temp += Engine.equip[id].def;
				break;
			case 2:
				temp += Engine.equip[id].mga;
				break;
			case 3:
				temp += Engine.equip[id].mgd;
				break;
			case 4:
				temp += Engine.equip[id].speed;
				break;
			}
			if (showStar) {
				if (!Engine.equip[id].name.endsWith("+3")) {
					showStar = false;
				}
			}
		}
		// A full suit adds 10 percent, rounded down: 95 becomes 104.
		if (isSuit) {
			temp = temp * 11 / 10;
		}
		return temp;
	}

	
	/**获得装备的某一特殊属性值**/
	public int getSpecialVauleFromEquipment(int specialType, int vauleType) {
		// specialProperty rows are {type, percent, flat}; matching rows of all equipped pieces are
		// summed.
		int temp = 0;
		for (int i = 0; i < itemData.length; i++) {
			if (itemData[i] == null) {
				continue;
			}
			int id = Engine.getID(itemData[i][Engine.BAG_INDEX]);
			if (Engine.equip[id].specialProperty == null) {
				continue;
			}
			for (int j = 0; j < Engine.equip[id].specialProperty.length; j++) {
				int spType = Engine.equip[id].specialProperty[j][0];
				int perVaule = Engine.equip[id].specialProperty[j][1];
				int numVaule = Engine.equip[id].specialProperty[j][2];
				if (spType == specialType) {
					if (vauleType == 0) {
						temp += perVaule;
					} else {
						temp += numVaule;
					}
				}
			}
		}
		if (isSuit) {
			temp = temp * 11 / 10;
		}
		return temp;
	}

	/**
	 * 从被动技能中取得属性值
	 */
	public void getValueFromSkill() {
		// Each learned passive adds base + perLevel * level to the stat chosen by Data.pSkill
		// column 1: base 10, per level 5, level 3 adds 25.
		if (passiveSkill == null) {
			return;
		}
		for (int i = 0; i < passiveSkill.length; i++) {
			short[] temp = Data.pSkill[passiveSkill[i][0]];
			if (passiveSkill[i][2] == 0) {
				continue;
			}
			int value = temp[2]
					+ temp[3]
					* passiveSkill[i][1];
			switch (temp[1]) {
			case 0:
				hp_max += value;
				break;
			case 1:
				mp_max += value;
				break;
			case 2:
				atk += value;
				break;
			case 3:
				def += value;
				break;
			case 4:
				critical += value;
				break;
			case 5:
				miss += value;
				break;
			case 6:
				absorb += value;
				break;
			case 7:
				fire += value;
				break;
			case 8:
				light += value;
				break;
			case 9:
				mpRecover += value;
				break;
			case 10:
				epAdd += (byte) value;
				break;
			case 11:
				luck += value;
				break;
			}
		}
	}
	
	/**
	 * A new buff of the same type replaces the old one, time and strength together.
	 */
	public void addBuff(int type, int time, int value) {
		buff[type][0] = (short) time;
		buff[type][1] = (short) value;
	}

	/**
	 * Buffs tick only under user control, so cutscenes freeze them; paralysis only counts down and
	 * blocks input and AI elsewhere.
	 */
	public void runBuff() {
		if (!Script.isUserCtrl) {
			return;
		}
		for (int i = 0; i < buff.length; i++) {
			if (buff[i][0] == 0) continue;
			if (buff[i][0] > 0) {
				buff[i][0] -= 1;
			}
			switch (i) {
			// The attack buff costs buff[i][1] percent of mp_max every 10 ticks (mp_max 200 and 5
			// cost 10 mp) and ends when mp cannot pay.
			case BUFF_攻击:
				if (GMIDlet.gameIndex % 10 == 0) {
					if(this.mp >= this.mp_max * this.buff[i][1]/100){
						this.mp -= this.mp_max * this.buff[i][1]/100;
					}else{
						this.buff[i][0] = 0;
					}
				}
				break;
			case BUFF_防御:
				if (GMIDlet.gameIndex % 10 == 0) {
					if(this.mp >= this.buff[i][1]){
						this.mp -= this.buff[i][1];
					}else{
						this.buff[i][0] = 0;
					}
				}
				break;
			// Burning deals its strength every 5 ticks, shows it as a hit number and can kill.
			case BUFF_灼烧:
				if (GMIDlet.gameIndex % 5 == 0) {
					hp -= buff[i][1];
					addHitNum(buff[i][1], ID == 0? NUMTYPE_MAIN: NUMTYPE_COMHIT, x+w/2, y-30, 4999);
					if (hp <= 0) {
						hp = 0;
						dead();
					}
				}
				break;
			}
		}
	}

	/**
	 * Draws an effect for each active buff; eventBuff forces one index to show even when inactive,
	 * and the attack buff goes on fixed layer 2.
	 */
	public void drawBuff(int x, int y) {
		for (int i = 0; i < buff.length; i++) {
			if (buff[i][0] == 0 && i != eventBuff) continue;
			int temp = 0;
			int lev = y + 1000;
			switch (i) {
			case BUFF_攻击:
				temp = 47;
				lev = 2;
				break;
			case BUFF_防御:
				temp = 10;
				break;
			case BUFF_灼烧:
				temp = 17;
				break;
			case BUFF_麻痹:
				temp = 18;
				break;
			case BUFF_魂:
				temp = 21;
				break;
			}
			Effect.drawEffectModle(3, temp, GMIDlet.gameIndex, 0, w / 2 + x, y - h / 2, lev,
					Data.effectClipData[temp], Data.effectFrameData[temp],
					Data.effectMotionData[temp][0]);
		}
	}

	/**
	 * With the attack buff on, atk rises by the perHurt percent of the player's activeSkill row 6
	 * at its level: atk 80 with 25 gives 100. Other sprites also read the player's row.
	 */
	int getAttack() {
		int atk;
		if (buff[BUFF_攻击][0] == 0) {
			atk = this.atk;
		} else {
			short[] skill = Engine.sprite[0].activeSkill[6]; 
			int add = Engine.sk[skill[SK_ID]].perHurt[skill[1]];
			
			atk = this.atk * (add + 100) / 100;
		}
		return atk;
	}

	/**
	 * The defence buff adds 15 percent: 40 becomes 46.
	 */
	int getDefend() {
		return buff[BUFF_防御][0] == 0 ? def : def * 115 / 100;
	}

	int getCritical() {
		return critical;
	}

	/**
	 * Learns a skill or raises its level, never lowering it, then recomputes stats while keeping
	 * exp.
	 */
	void getSkill(int type, int id, int lev) {
		switch (type) {
		case 0:
			for (int i = 0; i < activeSkill.length; i++) {
				if (activeSkill[i][0] != id) {
					continue;
				}
				if (activeSkill[i][1] < lev || activeSkill[i][2] == 0) {
					activeSkill[i][1] = (short) lev;
					activeSkill[i][2] = 1;
					Achievement.checkAchieve(1, 0);
					Achievement.checkAchieve(1, 1);
				}
			}
			break;
		case 1:
			for (int i = 0; i < passiveSkill.length; i++) {
				if (passiveSkill[i][0] != id) {
					continue;
				}
				if (passiveSkill[i][1] < lev || passiveSkill[i][2] == 0) {
					passiveSkill[i][1] = (short) lev;
					passiveSkill[i][2] = 1;
					Achievement.checkAchieve(1, 0);
					Achievement.checkAchieve(1, 2);
				}
			}
			break;
		}
		int tmp = exp;
		getFighterVaule();
		exp = tmp;
	}

	/**
	 * Greedy chase: within 10 pixels on an axis that axis is ignored; the x direction is tried
	 * first, y only when x is not usable, and neither may reverse the current heading.
	 */
	public void simpleSearch(int px, int py) {
		byte xDir = x < px ? DIR_RIGHT : DIR_LEFT;
		byte yDir = y < py ? DIR_DOWN : DIR_UP;

		if (Math.abs(x - px) < 10) {
			xDir = -1;
		}
		if (Math.abs(y - py) < 10) {
			yDir = -1;
		}
		if (xDir >= 0 && xDir != (dir + 2) % 4) {
			if (checkCanPass(xDir)) {
				setDir(xDir);
				return;
			}
		} else if (yDir >= 0 && yDir != (dir + 2) % 4) {
			if (checkCanPass(yDir)) {
				setDir(yDir);
				return;
			}
		}
		// 朝原方向走就好
		if (!checkCanPass(dir)) {
			if (dir == xDir || dir == yDir) {// 朝目标角度方向走，撞了
				byte d = turn(x, y, px, py, dir);
				if (checkCanPass(d)) {
					setDir(d);
				} else {
					setDir((d + 2) % 4);
				}
			} else {// 朝路线方向走，撞了就回头
				setDir((dir + 2) % 4);
			}
		}
	}

	/**
	 * Paralysis and a running skill suspend all AI.
	 */
	public void AI(int px, int py) {
		if (skillID != -1 || buff[BUFF_麻痹][0] != 0) {// 使用技能中
			return;
		}
		switch (aiMode) {
		case AI_RANDOM:// 随机
		case AI_PATH:// 巡逻
			spriteAI(aiMode);
			break;

		case AI_melee:
			emyAI_melee_1(px, py);
			break;

		case AI_melee2:
			emyAI_melee_2(px, py);
			break;

		case AI_melee_blank:
			emyAI_melee_3(px, py);
			break;

		case AI_range1:
		case AI_range2:
			emyAI_Range_1(px, py);
			break;
		case AI_boss1_bianfu:// 蝙蝠
			emyAI_bianfu(px, py);
			break;
		case AI_boss2_鹰身女妖:// 女妖
			emyAI_nvyao(px, py);
			break;
		case AI_boss3_炎魔:// 炎魔
			emyAI_yanmo(px, py);
			break;
		case AI_boss4_迅鬼:// 迅鬼
			emyAI_xungui(px, py);
			break;
		case AI_boss5_石像鬼:// 石像鬼
			emyAI_shixianggui(px, py);
			break;
		case AI_boss6_贝纳雷斯:// 贝纳雷斯
			emyAI_beina(px, py);
			break;
		case AI_boss7_螃蟹:// 螃蟹
			emyAI_panxie(px, py);
			break;
		case AI_boss8_巨魔:// 巨魔
			emyAI_jumo(px, py);
			break;
		}
	}
	
	// 巨魔
	private void emyAI_jumo(int px, int py) {
		// Boss AIs act only while walking or idle, so attacks and skills run to their end. This
		// one wanders while apd is positive, otherwise chases the player.
		if ((nextStates != ST_MOVE) && (nextStates != ST_STOP))
			return;

		aimX = px;
		aimY = py;
		int tmpX = x + w / 2;
		int tmpY = y - h / 2;
		int rangX = Math.abs(tmpX - px);
		int rangY = Math.abs(tmpY - py);
		spd--;
		if (--apd > 0) {
			spriteAI(AI_RANDOM);
			posx = 0;
			posy = 0;
		} else {
			simpleSearch(posx + px, posy + py);
			setStates(ST_MOVE);
		}

		// Inside the alarm area, each time spd runs out skill 15 starts with a 100-tick wait; in
		// attack reach and with apd run out it faces the player on the longer axis and plays
		// ST_SKILL.
		if (rangX < alarmW && rangY < alarmH) {
			if (spd < 0) {
				setDir(DIR_DOWN);
				setStates(ST_STOPDOWN);
				bossUseSkill(15, 0);
				spd = 100;
				apd = 10;
			}
			if (rangX < attW && rangY < attH) {
				if (apd < 0) {
					if (rangX < rangY) {
						setDir(tmpY < py ? DIR_DOWN : DIR_UP);
					} else {
						setDir(tmpX < px ? DIR_RIGHT : DIR_LEFT);
					}
					setStates(ST_SKILL);
					apd = 50;
				}
			}
		} else {
			spriteAI(AI_RANDOM);
			posx = 0;
			posy = 0;
		}
	}

	// 螃蟹
	private void emyAI_panxie(int px, int py) {
		// Moves only left and right and acts once it is within 3 pixels of the player's x.
		if ((nextStates != ST_MOVE) && (nextStates != ST_STOP))
			return;
		aimX = px;
		aimY = py;
		int tmpX = x + w / 2;
		int tmpY = y - h / 2;
		int rangX = Math.abs(tmpX - px);
		spd--;
		apd--;
		// Below 2/3, 1/2 and 1/3 of hp it walks into line and casts skill 17 once per threshold;
		// with hp_max 900 these fall at 600, 450 and 300.
		if (hp < hp_max * 2 / 3 && isUseSpeSkillNum == 0) {
			if (rangX > 3) {
				if (tmpX > px) {
					setDir(DIR_LEFT);
					setStates(ST_MOVE);
				} else {
					setDir(DIR_RIGHT);
					setStates(ST_MOVE);
				}
			} else {
				bossUseSkill(17, 0);
				isUseSpeSkillNum++;
			}
		} else if (hp < hp_max / 2 && isUseSpeSkillNum == 1) {
			if (rangX > 3) {
				if (tmpX > px) {
					setDir(DIR_LEFT);
					setStates(ST_MOVE);
				} else {
					setDir(DIR_RIGHT);
					setStates(ST_MOVE);
				}
			} else {
				bossUseSkill(17, 0);
				isUseSpeSkillNum++;
			}
		} else if (hp < hp_max / 3 && isUseSpeSkillNum == 2) {
			if (rangX > 3) {
				if (tmpX > px) {
					setDir(DIR_LEFT);
					setStates(ST_MOVE);
				} else {
					setDir(DIR_RIGHT);
					setStates(ST_MOVE);
				}
			} else {
				bossUseSkill(17, 0);
				isUseSpeSkillNum++;
			}
		} else {
			// Otherwise, when spd runs out it lines up and casts skill 20 if Tools.nextInt(100) is
			// above 70, else skill 16, then waits 50.
			if (spd < 0) {
				if (rangX > 3) {
					if (tmpX > px) {
						setDir(DIR_LEFT);
						setStates(ST_MOVE);
					} else {
						setDir(DIR_RIGHT);
						setStates(ST_MOVE);
					}
				} else {
					setDir(DIR_DOWN);
					setStates(ST_STOPDOWN);
					if (Tools.nextInt(100) > 70)
						bossUseSkill(20, 0);
					else
						bossUseSkill(16, 0);
					spd = 50;
				}
			} else {
				// Between casts it picks left or right every 6 ticks, or walks toward the player
				// for 18 ticks when more than 80 pixels away.
				if (--moveCD < 0) {
					byte[] rndDir = new byte[] { DIR_LEFT, DIR_RIGHT };
					setDir(rndDir[Tools.nextInt(rndDir.length - 1)]);
					posx = 0;
					posy = 0;
					setStates(ST_MOVE);
					moveCD = 6;
					if (rangX > 80) {
						if (tmpX > px) {
							setDir(DIR_LEFT);
						} else {
							setDir(DIR_RIGHT);
						}
						setStates(ST_MOVE);
						moveCD = 18;
					}
				}
			}
		}
	}

	// 贝纳雷斯
	private void emyAI_beina(int px, int py) {
		// Does nothing outside the alarm area. Inside, skill 14 repeats whenever apd runs out.
		if ((nextStates != ST_MOVE) && (nextStates != ST_STOP))
			return;

		aimX = px;
		aimY = py;
		int tmpX = x + w / 2;
		int tmpY = y - h / 2;
		int rangX = Math.abs(tmpX - px);
		int rangY = Math.abs(tmpY - py);
		spd--;
		apd--;
		if (rangX < alarmW && rangY < alarmH) {
			if (apd < 0) {
				bossUseSkill(14, 0);
				apd = 50;
			}
			if (spd < 0) {
				// Close range (both axes under 40) adds 3 to the roll; far range (both over 100)
				// rolls again with Tools.nextInt(7). Roll 3 or less casts 24, 4 to 7 casts 25
				// (adding 50 to apd), and higher casts 23.
				int roll = Tools.nextInt(10);
				setDir(DIR_DOWN);
				if (rangX < 40 && rangY < 40) {
					roll += 3;
				}
				if (rangX > 100 && rangY > 100) {
					roll = Tools.nextInt(7);
				}
				if (roll <= 3) {
					bossUseSkill(24, 0);
					spd = 70;
					apd = 50;
				} else if (roll > 3 && roll <= 7) {
					bossUseSkill(25, 0);
					spd = 70;
					apd += 50;
				} else {
					bossUseSkill(23, 0);
					spd = 60;
					apd = 50;
				}
			} else {
				spriteAI(AI_RANDOM);
				posx = 0;
				posy = 0;
				setStates(ST_MOVE);
			}
		}
	}

	// 石像鬼
	private void emyAI_shixianggui(int px, int py) {
		// Inside the alarm area, skill 26 every 50 ticks and skill 13 every 100, every 30 once hp
		// is under one third; otherwise it wanders.
		if ((nextStates != ST_MOVE) && (nextStates != ST_STOP))
			return;

		aimX = px;
		aimY = py;
		int tmpX = x + w / 2;
		int tmpY = y - h / 2;
		int rangX = Math.abs(tmpX - px);
		int rangY = Math.abs(tmpY - py);
		if (rangX < alarmW && rangY < alarmH) {
			if (--apd < 0) {
				bossUseSkill(26, 0);
				apd = 50;
			}
			if (--spd < 0) {
				bossUseSkill(13, 0);
				spd = 100;
				if (hp < hp_max / 3) {
					spd = 30;
				}
			} else {
				spriteAI(AI_RANDOM);
				posx = 0;
				posy = 0;
				setStates(ST_MOVE);
			}
		}
	}

	// 迅鬼
	private void emyAI_xungui(int px, int py) {
		// The blink state is let through so timers keep running while it blinks; during the blink
		// no new orders are given.
		if ((nextStates != ST_MOVE) && (nextStates != ST_STOP) && (nextStates != ST_BLANK))
			return;

		aimX = px;
		aimY = py;
		int tmpX = x + w / 2;
		int tmpY = y - h / 2;
		int rangX = Math.abs(tmpX - px);
		int rangY = Math.abs(tmpY - py);
		spd--;
		apd--;
		BlankCD--;
		// Skill 12 repeats every 100 ticks. When apd runs out it attacks in reach; out of reach it
		// attacks anyway if BlankCD is above 50, otherwise it chases.
		if (curStates == ST_BLANK) {
			
		} else {
			if (apd > 0 && spd > 0 && BlankCD > 0) {
				spriteAI(AI_RANDOM);
				posx = 0;
				posy = 0;
			}
			if (spd < 0) {
				bossUseSkill(12, 0);
				spd = 100;
			}
			if (apd < 0) {
				if (BlankCD > 50 && (rangX > attW || rangY > attH)) {
					if (rangX < rangY) {
						setDir(tmpY < py ? DIR_DOWN : DIR_UP);
					} else {
						setDir(tmpX < px ? DIR_RIGHT : DIR_LEFT);
					}
					setStates(ST_ATTACK);
					BlankCD = 30;
					apd = 5;
				} else if (rangX < attW && rangY < attH) {
					if (rangX < rangY) {
						setDir(tmpY < py ? DIR_DOWN : DIR_UP);
					} else {
						setDir(tmpX < px ? DIR_RIGHT : DIR_LEFT);
					}
					setStates(ST_ATTACK);
					apd = 30;
				} else {
					simpleSearch(posx + px, posy + py);
					setStates(ST_MOVE);
				}
			}
			// Once BlankCD runs out it blinks next to the player and resets the cooldown to 100.
			if (BlankCD < 0) {
				setStates(ST_BLANK);
				BlankCD = 100;
				apd = 0;
			}
		}
	}

	// 炎魔
	private void emyAI_yanmo(int px, int py) {
		// Wanders while apd is positive, otherwise chases; inside the alarm area it attacks in
		// reach every 30 ticks.
		if ((nextStates != ST_MOVE) && (nextStates != ST_STOP))
			return;

		aimX = px;
		aimY = py;
		int tmpX = x + w / 2;
		int tmpY = y - h / 2;
		int rangX = Math.abs(tmpX - px);
		int rangY = Math.abs(tmpY - py);
		spd--;
		if (--apd > 0) {
			spriteAI(AI_RANDOM);
			posx = 0;
			posy = 0;
		} else {
			simpleSearch(posx + px, posy + py);
			setStates(ST_MOVE);
		}

		if (rangX < alarmW && rangY < alarmH) {
			// Casts skill 11 three times 20 ticks apart; the next time spd runs out it only sets a
			// 200-tick rest and restarts the count.
			if (spd <= 0) {
				if (yanmoUseSkill < 3) {
					bossUseSkill(11, 0);
					spd = 20;
					yanmoUseSkill++;
				} else {
					spd = 200;
					yanmoUseSkill = 0;
				}
			}
			if (rangX < attW && rangY < attH) {
				if (apd < 0) {
					if (rangX < rangY) {
						setDir(tmpY < py ? DIR_DOWN : DIR_UP);
					} else {
						setDir(tmpX < px ? DIR_RIGHT : DIR_LEFT);
					}
					setStates(ST_ATTACK);
					apd = 30;
				}
			}
		} else {
			spriteAI(AI_RANDOM);
			posx = 0;
			posy = 0;
		}
	}

	// 女妖
	private void emyAI_nvyao(int px, int py) {
		// Casts skill 10 at 3/4, 1/2 and 1/4 hp. If one hit passes several thresholds, all
		// matching casts run in this call and only the last one is kept.
		if ((nextStates != ST_MOVE) && (nextStates != ST_STOP))
			return;

		aimX = px;
		aimY = py;
		int tmpX = x + w / 2;
		int tmpY = y - h / 2;
		int rangX = Math.abs(tmpX - px);
		int rangY = Math.abs(tmpY - py);
		if (hp < hp_max * 3 / 4 && useSkillPD == 0) {
			bossUseSkill(10, 0);
			useSkillPD = 1;
		}
		if (hp < hp_max * 1 / 2 && useSkillPD == 1) {
			bossUseSkill(10, 0);
			useSkillPD = 2;
		}
		if (hp < hp_max * 1 / 4 && useSkillPD == 2) {
			bossUseSkill(10, 0);
			useSkillPD = 3;
		}
		spd--;
		apd--;
		if (rangX < alarmW && rangY < alarmH) {
			if (spd < 0) {
				bossUseSkill(19, 0);
				spd = 100;
			} else {
				if (apd < 0) {
					simpleSearch(posx + px, posy + py);
					setStates(ST_MOVE);
				} else {
					spriteAI(AI_RANDOM);
					posx = 0;
					posy = 0;
				}
			}
			if (rangX < attW && rangY < attH) {
				if (rangX < rangY) {
					setDir(tmpY < py ? DIR_DOWN : DIR_UP);
				} else {
					setDir(tmpX < px ? DIR_RIGHT : DIR_LEFT);
				}
				if (apd < 0) {
					setStates(ST_ATTACK);
					apd = 30;
				}
			}
		} else {
			spriteAI(AI_RANDOM);
			posx = 0;
			posy = 0;
		}
	}

	// 蝙蝠
	private void emyAI_bianfu(int px, int py) {
		// apd is lowered here and again in the alarm check below, so inside the alarm area it
		// drops by 2 per call and 100 lasts 50 calls.
		if ((nextStates != ST_MOVE) && (nextStates != ST_STOP))
			return;

		aimX = px;
		aimY = py;
		int tmpX = x + w / 2;
		int tmpY = y - h / 2;
		int rangX = Math.abs(tmpX - px);
		int rangY = Math.abs(tmpY - py);
		spd--;
		apd--;
		// spd of 10 or more means wandering; below 10 it chases for 30 calls, then pauses with spd
		// set to 3 to 5.
		if (spd >= 10) {
			spriteAI(AI_RANDOM);
			posx = 0;
			posy = 0;
		}
		if (rangX < alarmW && rangY < alarmH) {
			// In reach and lined up within 5 pixels on one axis, the end of spd casts skill 9.
			if (--apd < 0) {
				if (rangX < rangY) {
					setDir(tmpY < py ? DIR_DOWN : DIR_UP);
				} else {
					setDir(tmpX < px ? DIR_RIGHT : DIR_LEFT);
				}
				setStates(ST_ATTACK);
				apd = 100;
			}
			if (spd < 10) {
				simpleSearch(posx + px, posy + py);
				setStates(ST_MOVE);
				if (++followTime > 30) {
					followTime = 0;
					spd = Tools.nextInt(3) + 3;
					setStates(ST_STOP);
				}
			}
			if (rangX < attW && rangY < attH) {
				if (spd < 0&& (rangX < 5 || rangY < 5)) {
					if (rangX < rangY) {
						setDir(tmpY < py ? DIR_DOWN : DIR_UP);
					} else {
						setDir(tmpX < px ? DIR_RIGHT : DIR_LEFT);
					}
					bossUseSkill(9, 0);
					spd = 100;
				}
			}
		} else {
			spriteAI(AI_RANDOM);
			posx = 0;
			posy = 0;
		}
	}

	// 远程1型
	private void emyAI_Range_1(int px, int py) {
		// Keeps its distance: it chases only while outside attack reach but inside the alarm area
		// on both axes, and only once spd has run out.
		if ((nextStates != ST_MOVE) && (nextStates != ST_STOP))
			return;

		aimX = px;
		aimY = py;
		int tmpX = x + w / 2;
		int tmpY = y - h / 2;
		int rangX = Math.abs(tmpX - px);
		int rangY = Math.abs(tmpY - py);
		if (rangX < alarmW && rangX > attW && rangY < alarmH
				&& rangY > attH && spd <= 0) {
			simpleSearch(posx + px, posy + py);
			setStates(ST_MOVE);
			if (++followTime > 20) {
				followTime = 0;
				spd = Tools.nextInt(3) + 3;
				setStates(ST_STOP);
			}
		} else if (rangX <= attW && rangY <= attH) {
			if (spd > 0) {
				if (Tools.nextInt(100) < living) {
					spriteAI(AI_RANDOM);
					posx = 0;
					posy = 0;
					spd -= 2;
					spd = Math.max(0, spd);
				} else {
					spd--;
					spd = Math.max(0, spd);
				}
			} else {
				if (Tools.nextInt(100) > rangefrequency) {
					spriteAI(AI_RANDOM);
					posx = 0;
					posy = 0;
					spd = 20;
				} else {
					if (Math.abs(tmpX - px) < Math.abs(tmpY - py)) {
						setDir(tmpY < py ? DIR_DOWN : DIR_UP);
					} else {
						setDir(tmpX < px ? DIR_RIGHT : DIR_LEFT);
					}
					setStates(ST_ATTACK);
					spd = 100;
				}
			}
		} else {
			spriteAI(AI_RANDOM);
			posx = 0;
			posy = 0;
		}
	}
	
	// 近程2型
	private void emyAI_melee_2(int px, int py) {
		// In reach it wanders until spd runs out, then attacks with meleefrequency percent;
		// otherwise it chases within the alarm area, resting briefly after 20 calls.
		if ((nextStates != ST_MOVE) && (nextStates != ST_STOP))
			return;

		aimX = px;
		aimY = py;
		int tmpX = x + w / 2;
		int tmpY = y - h / 2;
		if (Math.abs(tmpX - px) < attW && Math.abs(tmpY - py) < attH) {
			if (spd > 0) {
				spriteAI(AI_RANDOM);
				posx = 0;
				posy = 0;
				spd--;
			} else {
				if (Tools.nextInt(100) > meleefrequency) {
					spd = 10;
				} else {
					if (Math.abs(tmpX - px) < Math.abs(tmpY - py)) {
						setDir(tmpY < py ? DIR_DOWN : DIR_UP);
					} else {
						setDir(tmpX < px ? DIR_RIGHT : DIR_LEFT);
					}
					setStates(ST_ATTACK);
					spd = 10;
				}
			}
		} else if (Math.abs(tmpX - px) < alarmW && Math.abs(tmpY - py) < alarmH) {
			simpleSearch(posx + px, posy + py);
			setStates(ST_MOVE);
			if (++followTime > 20) {
				followTime = 0;
				spd = Tools.nextInt(3) + 3;
				setStates(ST_STOP);
			}
		} else {
			spriteAI(AI_RANDOM);
			posx = 0;
			posy = 0;
		}
	}

	// 近程3型
	private void emyAI_melee_3(int px, int py) {
		// Same as melee type 2, except that in the alarm area it blinks toward the player instead
		// of walking.
		if ((nextStates != ST_MOVE) && (nextStates != ST_STOP))
			return;

		aimX = px;
		aimY = py;
		int tmpX = x + w / 2;
		int tmpY = y - h / 2;
		if (Math.abs(tmpX - px) < attW && Math.abs(tmpY - py) < attH) {
			if (spd > 0) {
				spriteAI(AI_RANDOM);
				posx = 0;
				posy = 0;
				spd--;
			} else {
				if (Tools.nextInt(100) > meleefrequency) {
					spd = 10;
				} else {
					if (Math.abs(tmpX - px) < Math.abs(tmpY - py)) {
						setDir(tmpY < py ? DIR_DOWN : DIR_UP);
					} else {
						setDir(tmpX < px ? DIR_RIGHT : DIR_LEFT);
					}
					setStates(ST_ATTACK);
					spd = 10;
				}
			}
		//隐身中追着人跑
		} else if (Math.abs(tmpX - px) < alarmW && Math.abs(tmpY - py) < alarmH) {
			// ST_BLANK is requested every call; after 20 calls it is replaced by a short stop.
			setStates(ST_BLANK);
			if (++followTime > 20) {
				followTime = 0;
				spd = Tools.nextInt(3) + 3;
				setStates(ST_STOP);
			}
		} else {
			spriteAI(AI_RANDOM);
			posx = 0;
			posy = 0;
		}
	}

	// 近程1型
	private void emyAI_melee_1(int px, int py) {
		// Same pattern as melee type 2 with longer waits: 20 ticks after an attack and 15 after a
		// skipped one.
		if ((nextStates != ST_MOVE) && (nextStates != ST_STOP))
			return;

		aimX = px;
		aimY = py;
		int tmpX = x + w / 2;
		int tmpY = y - h / 2;
		if (Math.abs(tmpX - px) < attW && Math.abs(tmpY - py) < attH) {
			if (spd > 0) {
				spriteAI(AI_RANDOM);
				posx = 0;
				posy = 0;
				spd--;
			} else {
				if (Tools.nextInt(100) > meleefrequency) {
					spd = 15;
				} else {
					if (Math.abs(tmpX - px) < Math.abs(tmpY - py)) {
						setDir(tmpY < py ? DIR_DOWN : DIR_UP);
					} else {
						setDir(tmpX < px ? DIR_RIGHT : DIR_LEFT);
					}
					setStates(ST_ATTACK);
					spd = 20;
				}
			}
		} else if (Math.abs(tmpX - px) < alarmW && Math.abs(tmpY - py) < alarmH) {
			simpleSearch(posx + px, posy + py);
			setStates(ST_MOVE);
			if (++followTime > 20) {
				followTime = 0;
				spd = Tools.nextInt(3) + 3;
				setStates(ST_STOP);
			}
		} else {
			spriteAI(AI_RANDOM);
			posx = 0;
			posy = 0;
		}
	}

	/**
	 * Writes {x direction, y direction} toward the target, -1 on an axis within 10 pixels.
	 */
	public void getDir(byte[] dir, int x, int y, int px, int py) {
		byte xDir = x < px ? DIR_RIGHT : DIR_LEFT;
		byte yDir = y < py ? DIR_DOWN : DIR_UP;

		if (Math.abs(x - px) < 10) {
			xDir = -1;
		}
		if (Math.abs(y - py) < 10) {
			yDir = -1;
		}
		dir[0] = xDir;
		dir[1] = yDir;
	}

	/**
	 * Restarts the wall-following search from the current position, with the target's quadrant as
	 * it is now and no blocked directions.
	 */
	public void reSearch(int px, int py) {
		bx = x;
		by = y;
		getDir(checkDir, bx, by, px, py);
		hideDir.removeAllElements();
	}

	/**
	 * Wall-following chase: it restarts when the target moves to another quadrant, tries the two
	 * axes in turn, and when blocked pushes the blocked direction onto hideDir and follows the
	 * wall until that direction opens again.
	 */
	public void searchPath(int px, int py) {
		getDir(temp, bx, by, px, py);
		if (temp[0] != checkDir[0] || temp[1] != checkDir[1]) {
			reSearch(px, py);
		}
		getDir(aimDir, x, y, px, py);

		int len = hideDir.size();
		if (len == 0) {
			if (aimDir[XorY] >= 0) {
				setDir(aimDir[XorY]);
				if (!checkCanPass(aimDir[XorY])) {
					hideDir.addElement("" + aimDir[XorY]);
					XorY = 1 - XorY;
					return;
				}
			} else {
				XorY = 1 - XorY;
			}
		} else {
			byte tmpDir = Byte.parseByte(hideDir.elementAt(0).toString());
			if (checkCanPass(tmpDir)) {
				setDir(tmpDir);
				hideDir.removeElementAt(0);
				return;
			} else {
				if (!checkCanPass(dir)) {
					tmpDir = turn(x, y, px, py, dir);
					if (!checkCanPass(tmpDir)) {
						tmpDir = (byte) ((tmpDir + 2) % 4);
					}
					hideDir.insertElementAt("" + dir, 0);
					setDir(tmpDir);
				}
				return;
			}

		}
	}

	/**
	 * Perpendicular turn toward the target: from up or down it goes right or left; from left or
	 * right it goes down if the target is lower, else 0 (DIR_UP).
	 */
	public byte turn(int x, int y, int px, int py, int dir) {
		byte b = 0;
		switch (dir) {
		case DIR_LEFT:
		case DIR_RIGHT:
			if (y < py) {
				b = DIR_DOWN;
			}
			break;
		case DIR_UP:
		case DIR_DOWN:
			b = x < px ? DIR_RIGHT : DIR_LEFT;
			break;
		}
		return b;
	}

	/**
	 * Probes the pixel just outside the leading edge at both corners; both must be free.
	 */
	boolean checkCanPass(int dir) {
		boolean b = false;
		switch (dir) {
		case DIR_LEFT:
			if (canRun(x - 1, y - 1)
					&& canRun(x - 1, y - h)) {
				b = true;
			}
			break;
		case DIR_UP:
			if (canRun(x, y - h - 1)
					&& canRun(x + w - 1, y - h - 1)) {
				b = true;
			}
			break;
		case DIR_RIGHT:
			if (canRun(x + w, y - 1)
					&& canRun(x + w, y - h)) {
				b = true;
			}
			break;
		case DIR_DOWN:
			if (canRun(x, y) && canRun(x + w - 1, y)) {
				b = true;
			}
			break;
		}
		return b;
	}

	/**
	 * Applies one hit: damage, on-hit effects for the attacker, hit feedback, stagger, knockback
	 * and death.
	 */
	public void injure(int attackMode, int damage, int criticalRate, int spx, int spy, int time, Sprite s) {
		if (injureTime > 0
				|| skillID != -1 && modle == 0) {
			return;
		}
		if (modle == 16) {
			spy = 0;
		}
		boolean isBoss = false;
		for (int i = 0; i < BOSS_MODLES.length; i++) {
			if (BOSS_MODLES[i] == modle
					&& Data.fighterFormula[formula][1] == 0) {
				isBoss = true;
				if (injureTime > 0) {
					return;
				}
			}
		}
		// The life bar shows on enemies hit during combat, but on bosses only at game rank 82.
		if (ID != 0 && Engine.isAttack && (!isBoss || Engine.gameRank == 82)) {
			showLifeTime = 30;
		}
		boolean isCritical = Tools.percent(criticalRate);
		// Critical hits use 3/2 of damage, normal hits 1; defence is subtracted with a minimum of
		// 1. Damage 60 against defence 20 gives 40, or 70 when critical.
		int value = Math.max((isCritical ? 3 : 2) * damage / 2 - getDefend(), 1);
		// Player attack frames from 15 on deal double damage with comboMode 3, otherwise 1.5
		// times.
		if (s == Engine.sprite[0] && s.index >= 15) {
			if (s.comboMode == 3) {
				value = value * 2;
			} else {
				value = value * 3 / 2;
			}
		}
		// A random 90 to 110 percent spread follows, still at least 1.
		value = Math.max(Tools.nextInt(90, 110) * value / 100, 1);
		if (Engine.isAttack) {
			hp -= value;
			// The sprite whose ID equals spriteHp1 cannot drop below 1 hp.
			hp = Math.max(ID == spriteHp1 ? 1 : 0, hp);
			if (s == Engine.sprite[0] && Variable.scriptVar[2] != 0) {
				if (value>= 999) Achievement.checkAchieve(2, 6);
				if (value >= 9999) Achievement.checkAchieve(2, 7);
			}
		}
		spd -= 10;
		if (s != null) {
			if (Engine.isAttack) {
				// The attacker heals absorb hp per hit, may burn (50 ticks, damage / 5 per burn
				// tick) or paralyse a non-boss (30 ticks), and always gains epAdd ep.
				if (s.absorb > 0) {
					s.restore(s.absorb, 0, 0, 0, 0);
				}
				if (Tools.percent(s.fire)) {
					addBuff(BUFF_灼烧, 50, Math.max(1, damage / 5));
				}
				if (Tools.percent(s.light) && !isBoss) {
					addBuff(BUFF_麻痹, 30, 0);
				}
				s.restore(0, 0, 0, 0, s.epAdd);
			}
		}
		// move() runs at once, so the pending state and position are committed and the effects
		// below use the new anchor.
		move();
		Effect.addEffect(x + w / 2, y - 15, 25, trans, 2000);
		if (modle == 0) {
			Effect.addEffect(x + w / 2, y - 15, 13, trans, 2000);
		} else {
			Effect.addEffect(x + w / 2, y - 20, 3, trans, 2000);
		}
		if (Engine.isAttack) {
			addHitNum(value, ID == 0? NUMTYPE_MAIN : isCritical? NUMTYPE_CTRHIT: NUMTYPE_COMHIT, x+w/2, y-30, 4999);
		}
		if (isCritical && camp == CAMP_ENEMY && Engine.isAttack) {
			Effect.addEffect(x, y, 60, 0, 2000);
			Engine.critFlashTime = 2;
			Engine.shakeTime = 2;
		}
		if (camp == CAMP_SELF && Engine.isAttack) {
			Engine.injureFlashTime = 4;
		}
		// Bosses do not stagger or get knocked back; they only get 4 ticks of invulnerability,
		// none while the player runs skill 8.
		if (isBoss) {
			if (hp <= 0) {
				dead();
				return;
			}
			if (Engine.sprite[0].skillID != 8) {
				injureTime = 4;
			}
			return;
		}
		// The player is not staggered from attack frame 8 on.
		if (modle != 0) {
			if (!(formula >= 20 && formula <= 28)) {
				setStates(ST_INJURE);
			}
			injureTime = time;
		} else {
			if (curStates != ST_ATTACK || index < 8) {
				setStates(ST_INJURE);
				injureTime = time;
			}
		}

		// The sprite turns to face the hit: pushed right (spx positive) it faces left.
		if (spx != 0) {
			setDir(spx > 0 ? DIR_LEFT : DIR_RIGHT);
		} else if (spy != 0) {
			setDir(spy > 0 ? DIR_UP : DIR_DOWN);
		}
		index = 0;
		// Knockback moves by (spx, spy) in one go if that spot is free, and removes the
		// invulnerability time; model 16 is never moved.
		switch (attackMode) {
		case ATM_BACK:// 击退
			if (modle != 16) {
				injureTime = 0;
				if (canRun(x + spx, y + spy)) {
					roleMove(spx, spy);
				}
			}
			break;
		}
		if (hp <= 0) {
			dead();
		}
	}
	
	/**
	 * hp and mp grow by a percent of their maximum plus a flat amount, ep by a flat amount, all
	 * capped; one effect shows, hp taking priority over mp.
	 */
	void restore(int hpValue, int perHp, int mpValue, int perMp, int epValue) {
		hp += hp_max * perHp / 100 + hpValue;
		hp = Math.min(hp, hp_max);
		mp += mp_max * perMp / 100 + mpValue;
		mp = (short) Math.min(mp, mp_max);
		ep += epValue;
		ep = (short) Math.min(ep, ep_max);
		if (hpValue > 0 || perHp > 0) {
			Effect.addEffect(x + w / 2, y, 22, trans, 2000);
		} else if (mpValue > 0 || perMp > 0) {
			Effect.addEffect(x + w / 2, y, 19, trans, 2000);
		}
	}

	/**
	 * Pressing during an attack only sets pressed, which breakCombo uses to continue the chain.
	 */
	public void attack() {
		switch (curStates) {
		case ST_ATTACK:
			pressed = true;
			break;
		case ST_MOVE:
		case ST_STOP:
			setStates(ST_ATTACK);
			index = 0;
			break;
		}
	}

	/**
	 * Runs each time an attack frame ends; inside the combo window a buffered press, or a held
	 * attack key, keeps the attack going, otherwise the sprite stops.
	 */
	public void breakCombo() {
		if (isCombo) {
			if (pressed) {
				pressed = false;
				return;
			}
			if (ID == Engine.spriteIndex && Script.isUserCtrl
					&& (GCanvas.isPressed(53) || GCanvas.isPressed(-5))) {

			} else {
				setStates(ST_STOP);
				index = 0;
			}
		}
	}

	/**
	 * Polls held keys for the controlled sprite while idle or walking, with priority attack, up,
	 * left, right, down.
	 */
	public void dealKey() {
		if (ID != Engine.spriteIndex || !Script.isUserCtrl || skillID != -1
				|| buff[BUFF_麻痹][0] != 0
				|| (curStates != ST_STOP && curStates != ST_MOVE)) {
			return;
		}
		if (GCanvas.isPressed(-5)) {
			ctrl(-5);
		} else if (GCanvas.isPressed(-1)) {
			ctrl(-1);
		} else if (GCanvas.isPressed(-3)) {
			ctrl(-3);
		} else if (GCanvas.isPressed(-4)) {
			ctrl(-4);
		} else if (GCanvas.isPressed(-2)) {
			ctrl(-2);
		}
	}

	/**
	 * Links a scripted action to its Event; finish() later ends that path entry and drops the
	 * link, so each action reports once.
	 */
	public void sender(Event event, short pathIndex) {
		this.event = event;
		this.pathIndex = pathIndex;
	}

	public void finish() {
		if (event != null) {
			event.setEnd(pathIndex);
			event = null;
		}
	}

	/**
	 * pos is a flat list of x, y pairs: {10, 20, 30, 40} gives two points. The walk starts at once
	 * and ignores collisions.
	 */
	public void setNextPoint(short[] pos) {
		path = new short[pos.length / 2][2];
		for (int i = 0; i < path.length; i++) {
			path[i][0] = pos[i * 2];
			path[i][1] = pos[i * 2 + 1];
		}
		toStep = 0;
		if (curStates == ST_FLYSTOP) {
			setStates(ST_FLY);
		} else {
			setStates(ST_MOVE);
		}
		autoMove = true;
	}

	/**
	 * Walks a fixed number of move ticks, optionally turning back first; run() stops it when steps
	 * reaches 0.
	 */
	public void step(boolean isBack, int steps) {
		if (isBack) {
			nextDir = (dir + 2) % 4;
		}
		this.steps = steps;
		setStates(ST_MOVE);
		isStep = true;
	}

	/**
	 * Plays a state as a scripted action; the animation's end calls finish().
	 */
	public void showAction(int state) {
		isAction = true;
		setStates(state);
	}

	public void roleWait(int time) {
		isAction = true;
		waitTime = time;
		setStates(ST_STOP);
	}

	/**
	 * Out-of-range levels are ignored; the new speed takes effect at the next move().
	 */
	public void changeSpeed(int speedLev) {
		if (speedLev < speeds.length) {
			nextSpeed = speeds[speedLev];
		}
	}

	public void changeFreq(int freqLev) {
		if (freqLev < Freq.length) {
			frequency = Freq[freqLev];
		}
	}

	void changeModle(int modle) {
		this.modle = (short) modle;
	}

	/**
	 * Places and shows the sprite, setting dir directly so the animation is not restarted.
	 */
	public void setVisible(int x, int y, int dir) {
		visible = true;
		this.x = x;
		this.y = y;
		this.dir = dir;
		nextFaceDir = nextDir = faceDir = dir;
	}

	public void show(boolean isVisible) {
		visible = isVisible;
	}

	/**
	 * Switches the sprite to patrolling the given flat x, y pairs.
	 */
	void setPath(short[] dat) {
		aiMode = AI_PATH;
		path = new short[dat.length / 2][2];
		for (int i = 0; i < path.length; i++) {
			path[i][0] = dat[i * 2];
			path[i][1] = dat[i * 2 + 1];
		}
	}

	public void setDir(int direct) {
		nextDir = direct;
		nextFaceDir = direct;
	}

	public void setStates(int state) {
		nextStates = (byte) state;
	}

	/**
	 * Sets the boxes and side effects of the frame just loaded. It runs on every tick a frame is
	 * held, so push and shot events repeat for each of those ticks.
	 */
	void runFrameEvent(int state, int index, boolean isMirror) {
		if (Data.defaultArea[modle] != null) {
			aw = 0;
			dx = Data.defaultArea[modle][0][0];
			dy = Data.defaultArea[modle][0][1];
			dw = Data.defaultArea[modle][0][2];
			dh = Data.defaultArea[modle][0][3];
			isCombo = false;
			attMode = 0;
			if (Data.frameScript[modle][state] != null) {
				short[][] fEvent = Data.frameScript[modle][state][index];
				if (fEvent != null) {
					for (int i = 0; i < fEvent.length; i++) {
						// Event codes: 1 defence box, 2 attack box with its attack mode, 3 combo
						// window (for the controlled sprite under user control), 4 push, 5 aimed
						// shot, 6 screen shake.
						switch (fEvent[i][0]) {
						case 1:
							dw = fEvent[i][3];
							dh = fEvent[i][4];
							// Mirroring maps a box at x with width w to -x - w: x 4 and width 10
							// become -14.
							dx = isMirror ? (-fEvent[i][1] - dw) : fEvent[i][1];
							dy = fEvent[i][2];
							break;
						case 2:
							aw = fEvent[i][3];
							ah = fEvent[i][4];
							ax = isMirror ? (-fEvent[i][1] - aw) : fEvent[i][1];
							ay = fEvent[i][2];
							attMode = (byte) fEvent[i][5];
							break;
						case 3:
							if (ID == Engine.spriteIndex && Script.isUserCtrl) {
								isCombo = true;
							}
							break;
						case 4:
							roleMove(isMirror ? (-fEvent[i][1]) : fEvent[i][1], fEvent[i][2]);
							break;
						case 5:
							aimedFire(fEvent[i][1], fEvent[i][2], fEvent[i][3], fEvent[i][4]);
							break;
						case 6:
							Engine.shakeTime = fEvent[i][1];
							break;
						}
					}
				}
			}
		}
	}

	/**
	 * Fires from the sprite centre toward aimX, aimY, using one of five angle sectors to split
	 * speed between the axes.
	 */
	void aimedFire(int type, int speed, int time, int attMode) {
		int speedX = 0, speedY = 0;
		int tmpX = w / 2 + x;
		int tmpY = y - h / 2;
		int angle = getAngle(tmpX, tmpY, aimX, aimY);
		switch (angle) {
		case 0:
			speedX = aimX > tmpX ? speed : -speed;
			break;
		case 1:
			speedX = aimX > tmpX ? speed : -speed;
			speedY = aimY > tmpY ? speed / 2 : -speed / 2;
			break;
		case 2:
			speedX = aimX > tmpX ? speed : -speed;
			speedY = aimY > tmpY ? speed : -speed;
			break;
		case 3:
			speedX = aimX > tmpX ? speed / 2 : -speed / 2;
			speedY = aimY > tmpY ? speed : -speed;
			break;
		case 4:
			speedY = aimY > tmpY ? speed : -speed;
			break;
		}
		// Shot types 13 and 6 fire three shots spread by 5 across the facing axis; every other
		// type fires one.
		switch (type) {
		case 13:
		case 6:
			switch (faceDir) {
			case DIR_UP:
			case DIR_DOWN:
				Engine.addShot(camp, tmpX, tmpY, speedX, speedY, type, time,
						damage, attMode, getCritical());
				Engine.addShot(camp, tmpX, tmpY, speedX - 5, speedY, type, time,
						damage, attMode, getCritical());
				Engine.addShot(camp, tmpX, tmpY, speedX + 5, speedY, type, time,
						damage, attMode, getCritical());
				break;
			case DIR_RIGHT:
			case DIR_LEFT:
				Engine.addShot(camp, tmpX, tmpY, speedX, speedY, type, time,
						damage, attMode, getCritical());
				Engine.addShot(camp, tmpX, tmpY, speedX, speedY + 5, type, time,
						damage, attMode, getCritical());
				Engine.addShot(camp, tmpX, tmpY, speedX, speedY - 5, type, time,
						damage, attMode, getCritical());
				break;
			}
			break;
		default:
			Engine.addShot(camp, tmpX, tmpY, speedX, speedY, type, time,
					damage, attMode, getCritical());
			 break;
		}
	}

	/**
	 * Sector from |100 * dy / dx|: below 20 horizontal, below 67 shallow, below 150 diagonal,
	 * below 503 steep, else vertical. dx 30 and dy 20 give 66, sector 1; dx 0 is sector 4.
	 */
	public int getAngle(int x1, int y1, int x2, int y2) {
		int tx = x2 - x1;
		int ty = y2 - y1;
		int i = 0;
		if (tx == 0) {
			i = 4;
		} else {
			int value = Math.abs(100 * ty / tx);
			i = value < 20 ? 0 : value < 67 ? 1 : value < 150 ? 2 : value < 503 ? 3 : 4;
		}
		return i;
	}

}
