/*
 * Runs a skill as a timed script: init resolves the property indices in prop into stats through
 * the shared static tables, and run is then called once per frame with the casting sprite. Each
 * call applies the damage formula to s.damage and executes every script row whose frame time
 * equals s.runIndex, which it then advances. An SS_SUPERSKILL row sets superSkill, which adds a
 * fixed screen-wide timeline from runSuperSkill until an SS_END row clears it. init must be called
 * before run, because run reads perHurt, numHurt and lossMP.
 */
package com.alnebex.shengmozhanji;

public class Skill {
	static final short SS_SELFACT = 0;
	/***播放效果*/
	static final short SS_ADDCOMEFTTOSELF = 5;
	/***暂停*/
	static final short SS_PAUSE = 18;
	static final short SS_AIMBUFF = 17;
	static final short SS_SELFBUFF = 16;
	/***自动设置背景特效*/
	static final short SS_SETBG = 20;
	/***闪烁屏幕*/
	static final short SS_BLINK = 21;
	/***抖动画面*/
	static final short SS_SHAKE = 22;
	/***SS技能结束*/
	static final short SS_END = 23;
	/***发射子弹*/
	static final short SS_SHOT = 24;
	/***SS技能开始*/
	static final short SS_SUPERSKILL = 25;
	
	/**
	 * Column 0 picks the case in run, column 1 is the value of s.runIndex at which the row fires,
	 * and the remaining columns are read per command (for SS_SHOT, offset x/y, speed x/y, type,
	 * time and attack mode in columns 2 to 8).
	 */
	short[][] skillScript;	//每行: 指令, 帧时间, 参数...
	/**
	 * init reads positions 0 to 8 in a fixed order (name, info, formula, percent, flat, MP, EP,
	 * HP, icon) and then sets prop to null, so init can only succeed once.
	 */
	short []prop;			//index
	String name;
	String info;
	short []numHurt;
	short []perHurt;
	short []lossMP;
	short lossHP;
	byte lossEP;
	
	byte icon;
	byte formula;
	boolean superSkill;
	
	public static final byte R_SELF= 0;//施法范围-自己
	public static final byte R_ONEOS= 1;//施法范围-一个己方精灵
	public static final byte R_MULTIOS= 2;//施法范围-多个己方精灵
	public static final byte R_ALLOS= 3;//施法范围-全部己方精灵
	public static final byte R_ONEES= 4;//施法范围-一个敌方精灵
	public static final byte R_MULTIES= 5;//施法范围-多个敌方精灵
	public static final byte R_ALLES= 6;//施法范围-全部敌方精灵
	public static final byte R_DEADOS= 7;//施法范围-己方阵亡精灵
	public static final byte R_ALL= 8;//施法范围-战场上所有精灵
	public static final byte UC_NO= 0;//仅用于精灵升级、出师	
	public static final byte UC_MAP= 1;//大地图也可用
	public static final byte UC_BATTLE= 2;//仅用于战斗界面
	public static final byte UC_ALL= 3;//仅用于大地图和战斗界面
	
	public static final byte SF_FIX= 0;
	public static final byte SF_PHYSICAL= 1;
	public static final byte SF_MAGIC= 2;
	public static final byte SF_ASSIST= 3;
	
	public static final byte SAM_CLOSE= 0;//攻击类型-近战
	public static final byte SAM_LONG= 1;//攻击类型-远程
	
	/**
	 * Shared lookup tables passed to Variable by the static getters; they must be filled before
	 * any init call.
	 */
	static String[] exp;
	static int[] bInt;
	static short[][] array;
	static final short girlPos=300;
	static boolean showGirl;
	
	static int getInt(short idx){
		return Variable.getInt(idx, exp, bInt);
	}
	static boolean getBool(short idx){
		return Variable.getBool(idx, exp);
	}
	static String getString(short idx){
		return Variable.getString(idx, exp);
	}
	static short[] getArray(short idx){
		return Variable.getArray(idx, array);
	}
	
	void init(){
		name= getString(prop[0]);
		info= getString(prop[1]);
		formula= (byte) getInt(prop[2]);
		perHurt= getArray(prop[3]);
		numHurt= getArray(prop[4]);
		lossMP= getArray(prop[5]);
		lossEP= (byte) getInt(prop[6]);
		lossHP= (short) getInt(prop[7]);
		icon= (byte) getInt(prop[8]);
		prop= null;
	}
	
	void run(Sprite s, int skillLevel){
		// The level index is clamped to the last entry, so levels past the table reuse the top
		// value; for example damage 200, perHurt 150 and numHurt 20 give 200*150/100+20 = 320, and
		// the result is applied to the current s.damage on each call.
		s.damage = (short) (s.damage * perHurt[Math.min(perHurt.length - 1, skillLevel)] / 100
				+ numHurt[Math.min(numHurt.length - 1, skillLevel)]);
		if (superSkill) {
			// With craftPower 50 the damage becomes damage*150/100, so 320 turns into 480.
			s.damage = (short) (s.damage * (s.craftPower + 100) / 100);
		}
		for (int i = 0; i < skillScript.length; i++) {
			int order= skillScript[i][0];
			short frameTime= skillScript[i][1];
			// A sprite with hp of 0 or less still runs SS_END rows, so the skill can end and clear
			// skillID after the caster dies.
			if(frameTime == s.runIndex && (s.hp > 0 || order == SS_END)){
				switch (order) {
				case SS_SELFACT:
					byte selfState= (byte) skillScript[i][2];
					s.setStates(selfState);
					break;
				case SS_ADDCOMEFTTOSELF:
					int eftType= skillScript[i][2];
					int offsetX= s.x + skillScript[i][3];
					int offsetY= s.y + skillScript[i][4];
					int mir= skillScript[i][5];
					int dl= Map.getLayer(skillScript[i][6]);
					// The last argument, s.y plus the layer value, places the effect in draw order
					// relative to the sprite's own y.
					Effect.addEffect(offsetX, offsetY, eftType, mir, s.y + dl);
					break;
				case SS_SHOT:
					int offX= 0;
					int offY= 0;
					int speedX= 0;
					int speedY= 0;
					// The row's parameters are used as-is facing down. Up negates them, and right
					// and left swap the axes. Any other dir fires from the centre with zero speed.
					switch (s.dir) {
					case Sprite.DIR_UP:
						offX= -skillScript[i][2];
						offY= -skillScript[i][3];
						speedX= -skillScript[i][4];
						speedY= -skillScript[i][5];
						break;
					case Sprite.DIR_RIGHT:
						offX= skillScript[i][3];
						offY= -skillScript[i][2];
						speedX= skillScript[i][5];
						speedY= -skillScript[i][4];
						break;
					case Sprite.DIR_DOWN:
						offX= skillScript[i][2];
						offY= skillScript[i][3];
						speedX= skillScript[i][4];
						speedY= skillScript[i][5];
						break;
					case Sprite.DIR_LEFT:
						offX= -skillScript[i][3];
						offY= skillScript[i][2];
						speedX= -skillScript[i][5];
						speedY= skillScript[i][4];
						break;
					}
					
					int type= skillScript[i][6];
					int time= skillScript[i][7];
					int atkMode= skillScript[i][8];
					
					// The shot starts at the sprite's horizontal centre and half its height above
					// s.y, shifted by the rotated offset.
					Engine.addShot(s.camp, s.x + s.w / 2 + offX, s.y - s.h / 2 + offY, speedX, speedY, type, time, s.damage, atkMode, s.critical);
					break;
				case SS_SELFBUFF:
					// Unlike perHurt and numHurt, lossMP is indexed without clamping, so
					// skillLevel must be below lossMP.length.
					s.addBuff(skillScript[i][2], skillScript[i][3], lossMP[skillLevel]);
					break;
				case SS_AIMBUFF:
					break;
				case SS_SETBG:
					Engine.layer[0]= skillScript[i][2] != 0;
					break;
				case SS_BLINK:
					Engine.setScreenFlash(skillScript[i][3], skillScript[i][2]);
					break;
				case SS_SHAKE:
					Engine.shakeTime= skillScript[i][2];
					break;
				case SS_SUPERSKILL:
					//大招
					superSkill= true;
					break;
				case SS_END:
					superSkill= false;
					s.skillID= -1;
					break;
				}
			}
		}
		// It receives s.runIndex, the frame count of the whole skill, so the cases in
		// runSuperSkill are frames of the skill script rather than frames since SS_SUPERSKILL.
		if(superSkill) runSuperSkill(s, s.runIndex);
		s.runIndex++;
	}
	
	/**
	 * Fixed timeline keyed on the skill frame: effects at frames 0, 6 and 38, showGirl on from
	 * frame 5 until frame 38, background layer 0 off at frame 6 and back on at 10, and one centred
	 * shot at frame 11 that carries the sprite's damage.
	 */
	void runSuperSkill(Sprite s, int runIndex) {
		switch (runIndex) {
		case 0:
			// Positions add Map.setOffX and Map.setOffY, so the effects stay at the screen's
			// horizontal centre however far the map has scrolled.
			Effect.addEffect(Map.setOffX + Map.screenWidth / 2, Map.setOffY + girlPos, 34, 0, 2000);
			break;
		case 5:
			showGirl= true;
			break;
		case 6:
			Effect.addEffect(Map.setOffX + Map.screenWidth / 2, Map.setOffY + girlPos - 30, 0, 0, 2000);
			Engine.layer[0]= false;
			break;
		case 10:
			Engine.layer[0]= true;
			break;
		case 11:
			Engine.addShot(s.camp, Map.setOffX + Map.screenWidth / 2, Map.setOffY + 150 - 20, 0, 0, 7, 24, s.damage, 0, s.critical);
			break;
		case 38:
			showGirl= false;
			Effect.addEffect(Map.setOffX + Map.screenWidth / 2, Map.setOffY + girlPos, 35, 0, 2000);
			break;
		}
	}
}
