/*
 * Runs the game's per-frame logic and drawing, and holds the shared static state for it: the
 * inventory bag, live shots, ground drops, sprites and on-screen messages. runGame updates one
 * frame in order: scripts, sprite movement, drop pickup, shots, collision, automatic potions and
 * the camera. drawGame then queues the frame's draw calls on the Tools layers by depth value.
 * Resource loading goes through sourceManager, which runs one SM_ transition on a Timer thread and
 * raises loadCompleted when it ends. Item records pack a category and an id into one short, and
 * finish() tells the Event registered with sender that a mask or letterbox transition has ended.
 */
package com.alnebex.shengmozhanji;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public final class Engine {
	// 状态常数
	static final byte SM_INIT0 = 13;
	static final byte SM_INIT1 = 0;
	static final byte SM_INIT2 = 1;
	static final byte SM_MENU_MORE = 2;
	static final byte SM_MORE_MENU = 3;
	static final byte SM_MENU_GAME = 4;
	static final byte SM_GAME_MENU = 5;
	static final byte SM_RANK = 6;
	static final byte SM_MAP_BATTLE = 7;
	static final byte SM_BATTLE_MAP = 8;
	static final byte SM_MAP_MIDMENU = 9;
	static final byte SM_MIDMENU_MAP = 10;
	static final byte SM_BATTLE_MENU = 11;
	static final byte SM_TEAM = 12;

	/**
	 * Indices into layer[] that drawGame checks before drawing each pass. F_EFF is also passed as
	 * the image group when shots and effects are drawn.
	 */
	static final byte F_MAP = 0;	
	static final byte F_SPRITE = 1;
	static final byte F_BOMB = 2;
	static final byte F_EFF = 3;
	static final byte F_FG = 4;
	
	/**
	 * 0 means no wipe; 1 means columns are closing as maskIndex1 advances; 2 means they are
	 * opening as maskIndex2 advances.
	 */
	static byte maskState;
	static int currentColor;
	static byte colorId;
	static int maskIndex1;
	static int maskIndex2;
	static boolean load0Completed=false;
	static boolean load1Completed=false;
	/**
	 * Set false when sourceManager starts its work and true once that work returns without an
	 * IOException.
	 */
	static boolean loadCompleted;
	/**
	 * Each wipe column in drawMask is 30 pixels wide and grows 3 pixels per frame, so it fills in
	 * 10 frames.
	 */
	static final int size = 30;
	static final int speed = 3;
	
    /**
     * While nonzero, each flash is drawn every frame; a positive value counts down to zero, and a
     * negative value never counts down, so the flash stays on.
     */
    static int injureFlashTime;
    static int critFlashTime;
	/**
	 * Frames during which enemy sprites (camp 3) cannot damage camps 1 and 2. It counts down in
	 * attackJudge and is set to 80 when a save slot is loaded in initRank.
	 */
	static short  guardTime;
	/**
	 * Direction outputs of getDir: tmpState picks the animation sequence and tmpTrans the flip.
	 * moveShot, drawShot and hitShot read them right after calling it.
	 */
	int tmpState;
	int tmpTrans;
    
	/**
	 * Index of the sprite under player control. The camera follows it and touch input is sent to
	 * it.
	 */
	public static byte spriteIndex;
	public static String[] friendNames;
	/**
	 * Each row starts with a fighter id, which loadFighterRes uses to look up the model.
	 */
	public static byte[][] friendTeam;
	public static String[] enemyNames;
	public static byte[][] enemyTeam;

	/**
	 * One enable flag per drawing pass. initRank sets every entry to true.
	 */
	static boolean[] layer = new boolean[10];

	static int shakeTime;
	static boolean isChangMap;
	static boolean isBattle;
    /**
     * Frames since the last combo hit. attackJudge resets the combo when this reaches 30.
     */
    static int countTime;
	static int hitCount;
	public static int posX;
	public static int posY;
	static Sprite[] sprite;
	static Skill[] sk;
	static short pathIndex; 
	/**
	 * Each element is a short[] slot: [BAG_NEW] new flag, [BAG_INDEX] packed type and id,
	 * [BAG_NUM] stack count. Equipment slots carry a fourth entry, -1. There are at most BAG_MAX
	 * slots, and a stack never exceeds the item's repeatMax.
	 */
	static Vector bag = new Vector();
	static final byte BAG_NEW=0;//新物品
	static final byte BAG_INDEX=1;//物品ID
	static final byte BAG_NUM=2;//物品数量
	static final int BAG_MAX=150;//背包上限
	/**
	 * Scratch list shared by the list builders below. It holds bag slot positions as strings, so
	 * any call to one builder discards the previous builder's contents.
	 */
	static Vector tmpList=new Vector();
	static Consumable[] consum;
	static Equipment[] equip;
	static Item[] crude,other;
	/**
	 * Ground drops, as short[5]: x, y, value, lifetime and a state counter. A negative value is a
	 * gold amount with its sign flipped; otherwise it is a packed item index. A negative state
	 * counter delays pickup until it climbs to zero.
	 */
	static Vector drop=new Vector();
	static byte gameRank = 0;
	/**
	 * Event waiting for the current transition to end, plus the path id passed back to it. sender
	 * sets both and finish clears them.
	 */
	static Event event;
	public static boolean gameFinish = false;
	
	public static boolean canFly = true;	//是否可以飞行
	/**
	 * While true, attackJudge returns at once, so no collisions are tested and the combo timer is
	 * paused.
	 */
	public static boolean isFly;			//当前是否飞行

	public static Map map;
	public static final byte ROLEMAX = 1;	
	/**
	 * One slot per controllable role; ROLEMAX is 1.
	 */
	public static short[] roleTeam = new short[ROLEMAX];
	public static int money;
	public static byte roleIndex = 0;
	
	/**
	 * When non-null it is drawn in red near the top, visible two frames and hidden two frames,
	 * following gameTime/2%2.
	 */
	static String flashWord = null;
	static boolean isToPoint = false;
	static boolean isAttack = true;
	static boolean isGame = true;
	static boolean isScript = true;
	static boolean isVisible;
	static boolean isEffect = true;
	
	/**
	 * Automatic-use thresholds in percent. At 50, a potion is used when HP drops below half of the
	 * maximum.
	 */
	static byte perHP = 50, perMP = 50;
	/**
	 * Row 0 lists HP consumable ids and row 1 MP ids, in order of preference. defaultItem[row]
	 * holds {id, count} of the first id the bag contains, with count 0 when none is held.
	 */
	static byte[][] itemOrder = new byte[][]{{0,1},{2,3}};
	static short[][] defaultItem = new short[][]{{0,0},{0,0}};
	public static Engine me;
	GCanvas gCanvas;
	/**
	 * -1 means unset. initSpirateXY moves the sprite only when all three are set.
	 */
	static short playX = -1,playY = -1,playDir = -1;
	/**
	 * Save slot (0 or 1) that the next initRank loads, or -1 for none. initRank sets it back to -1
	 * after loading.
	 */
	static byte record = -1;
	static byte levelMax = 99;
	
	public static short getIndex(int type, int id){
		// The type goes above bit 10 and the id into the low 10 bits, so ids range over 0..1023.
		// Type 1 with id 5 packs to 1029; getType(1029) gives 1 and getID(1029) gives 5. For type
		// 0 the packed value equals the id.
		return (short) (type << 10 | id);
	}	
	public static byte getType(int index){
		return (byte) (index >> 10);
	}
	public static short getID(int index){
		return (short) (index & 0x03FF);
	}
	static short getItemNum(int type,int id){
		// Adds up every stack of the item, because one item can span several slots once a stack
		// reaches repeatMax.
		short num=0;
		for(int i=0;i<bag.size();i++){
			short[] temp=(short[]) bag.elementAt(i);
			int tmpType=getType(temp[BAG_INDEX]);
			int tmpId=getID(temp[BAG_INDEX]);
			if(tmpType==type && tmpId==id){
				num+=temp[BAG_NUM];
			}
		}
		return num;
	}
	/**
	 * Checks capacity before adding anything. When there is no room, checkBag has already shown
	 * the message and nothing changes.
	 */
	static boolean getItem(short[] item,boolean isInfo){
		int type=getType(item[BAG_INDEX]);
		int id=getID(item[BAG_INDEX]);
		int num=item[BAG_NUM];
		if(checkBag(type,id,num)){
			addToBag(type,id,num,isInfo);
			return true;
		}else{
			return false;
		}
	}
	static boolean getItem(int type,int id,int num,boolean isInfo){
		if(checkBag(type,id,num)){
			addToBag(type,id,num,isInfo);
			return true;
		}else{
			return false;
		}
	}
	static boolean checkBag(int type,int id,int num){
		// Counts capacity first as empty slots times the stack limit, and scans the existing
		// stacks only if that is not enough. Example: 148 slots used, repeatMax 10, need 25. Empty
		// room is 2×10=20, which is short; one matching stack holding 3 adds 7, so room reaches 27
		// and the check returns true.
		short repeatMax = getItemObj(type,id).repeatMax;
		int len=bag.size();
		int free=(BAG_MAX-len)*repeatMax;
		if(free<num){
			for(int i=0;i<len;i++){
				short[] temp=(short[]) bag.elementAt(i);
				int tmpType=getType(temp[BAG_INDEX]);
				int tmpId=getID(temp[BAG_INDEX]);
				if(tmpType==type && tmpId==id){
					free+=(repeatMax-temp[BAG_NUM]);
				}
				if(free>=num){
					return true;
				}
			}
			GCanvas.setInfo(new String[]{"空间不足！"});
			return false;
		}else{
			return true;
		}
	}
	static void addToBag(int type, int id, int num, boolean isInfo){
		// tmpNum keeps the requested amount for the message and the task update, because num
		// counts down to zero as it is placed.
		int tmpNum = num;
		short repeatMax = getItemObj(type,id).repeatMax;
		// Walks slot positions: positions inside the bag top up matching stacks, and positions
		// past the end append new stacks. Example with repeatMax 10, an existing stack of 7 and 15
		// to add: the stack takes 3, then stacks of 10 and 2 are appended. Callers check room with
		// checkBag first so num reaches zero inside the loop.
		for(int i=0;i<BAG_MAX;i++){
			if(i<bag.size()){
				short[] temp=(short[]) bag.elementAt(i);
				int tmpType=getType(temp[BAG_INDEX]);
				int tmpId=getID(temp[BAG_INDEX]);
				if(tmpType==type && tmpId==id){
					int addNum=Math.min(num, repeatMax-temp[BAG_NUM]);
					temp[BAG_NUM]+=addNum;
					num-=addNum;
				}
			}else{
				int addNum=Math.min(num, repeatMax);
				bag.addElement(creatItem(type,id,addNum));
				num-=addNum;
			}
			if(num==0){
				if(isInfo){
					GCanvas.setInfo(new String[]{"获得"+getItemObj(type,id).name+"x"+tmpNum});
				}
				Task.itemIsGot(type,id,tmpNum);
				break;
			}
		}
		// Refreshes the automatic-potion choices, since the count of a consumable may have
		// changed.
		setDefaultItem(type,id);
		if(type==1){
			Achievement.checkAchieve(1, 4);
			Achievement.checkAchieve(1, 5);
			Achievement.checkAchieve(1, 6);
			Achievement.checkAchieve(1, 7);
		}
	}
	/**
	 * New records start with the new flag set to 1. Equipment gets the extra fourth entry, -1.
	 */
	public static short[] creatItem(int type, int id, int num){
		short[] item;
		switch (type) {
		case 1:
			item = new short[]{1,getIndex(type,id),(short)num,-1};
			break;
		default:
			item = new short[]{1,getIndex(type,id),(short)num};
			break;
		}
		return item;
	}
	public static void moveBag(int itemIndex, int index){
		// Moves the first slot whose packed index matches. The insertion index counts positions
		// after that slot has been removed.
		for(int i=0;i<bag.size();i++){
			short[] temp=(short[]) bag.elementAt(i);
			if(temp[BAG_INDEX]==itemIndex){
				bag.removeElementAt(i);
				bag.insertElementAt(temp, index);
				break;
			}
		}
	}
	public static boolean dropItem(int type,int id,int num){
		// Scans from the end, so the last matching stack is the one reduced; any amount beyond
		// that stack is not taken from earlier stacks. Returns true when the stack is removed or
		// no match exists, and false when the stack only shrinks. The task tracker is told about
		// the full num either way.
		for(int i=bag.size()-1;i>=0;i--){
			short[] temp=(short[]) bag.elementAt(i);
			int tmpType=getType(temp[BAG_INDEX]);
			int tmpId=getID(temp[BAG_INDEX]);
			if(tmpType==type && tmpId==id){
				Task.itemIsGot(type,id,-num);
				if(temp[BAG_NUM]<=num){
					bag.removeElementAt(i);
					setDefaultItem(type,id);
					return true;
				}else{
					temp[BAG_NUM]=(short) Math.max(0, temp[BAG_NUM]-num);
					setDefaultItem(type,id);
					return false;
				}
			}
		}
		return true;
	}
	/**
	 * Takes from one bag position. The slot is removed once the amount reaches its count.
	 */
	public static void dropItem(int index,int num){
		short[] temp=(short[]) bag.elementAt(index);
		if(temp[BAG_NUM]>num){
			temp[BAG_NUM]-=num;
			setDefaultItem(getType(temp[BAG_INDEX]),getID(temp[BAG_INDEX]));
		}else{
			bag.removeElementAt(index);
			setDefaultItem(getType(temp[BAG_INDEX]),getID(temp[BAG_INDEX]));
		}
	}
	public static short[] getItemList(int type){
		// Returns the bag positions whose item type matches, in bag order.
		tmpList.removeAllElements();
		for(int i=0;i<bag.size();i++){
			int tmpType=getType(((short[])bag.elementAt(i))[BAG_INDEX]);
			if(tmpType==type){
				tmpList.addElement(""+i);
			}
		}
		int len=tmpList.size();
		short[] list = new short[len];
		for(int i=0;i<len;i++){
			list[i]=Short.parseShort((String) tmpList.elementAt(i));
		}
		return list;
	}
	public static short[] getConList(byte[] conType){
		// Returns the positions of consumable slots whose Consumable.type appears in conType.
		tmpList.removeAllElements();
		for(int i=0;i<bag.size();i++){
			short[] temp= (short[]) bag.elementAt(i);
			int tmpType=getType(temp[BAG_INDEX]);
			int id=getID(temp[BAG_INDEX]);
			if(tmpType==0){
				for(int j=0;j<conType.length;j++){
					if(consum[id].type==conType[j]){
						tmpList.addElement(""+i);
						break;
					}
				}
			}
		}
		int len=tmpList.size();
		short[] list=new short[len];
		for(int i=0;i<len;i++){
			list[i]=Short.parseShort((String) tmpList.elementAt(i));
		}
		return list;
	}
	public static short[] getEquipList(byte[] type){
		tmpList.removeAllElements();
		// The leading -1 is an extra first entry ahead of the real slot positions. The positions
		// that follow are equipment slots whose Equipment.type appears in type.
		tmpList.addElement("-1");
		for(int i=0;i<bag.size();i++){
			short[] temp= (short[]) bag.elementAt(i);
			int tmpType=getType(temp[BAG_INDEX]);
			if(tmpType==1){
				Equipment eq=equip[getID(temp[BAG_INDEX])];
				for(int j=0;j<type.length;j++){
					if(eq.type==type[j]){
						tmpList.addElement(""+i);
						break;
					}
				}
			}
		}
		int len=tmpList.size();
		short[] list=new short[len];
		for(int i=0;i<len;i++){
			list[i]=Short.parseShort((String) tmpList.elementAt(i));
		}
		return list;
	}
	public static void equip(Sprite fighter,int pos,short[] equip){
		// Copies the bag record into the fighter's slot with the new flag cleared, then recomputes
		// the fighter's values. exp is saved and written back around getFighterVaule so the
		// recomputation leaves experience as it was.
		fighter.itemData[pos]=new short[equip.length];
		for(int i=0;i<equip.length;i++){
			switch (i) {
			case BAG_NEW:
				fighter.itemData[pos][i]=0;
				break;
			case BAG_NUM:
				fighter.itemData[pos][i]=1;
			default:
				fighter.itemData[pos][i]=equip[i];
				break;
			}
		}
		int tmp=fighter.exp;
		fighter.getFighterVaule();
		fighter.exp=tmp;
		fighter.setRoleImage();
	}
	public static void equip(Sprite fighter,int pos,int index){
		// The old piece goes back to the bag first. addToBag only tops up stacks or appends at the
		// end, so index still points at the chosen record when it is read and then reduced by one.
		unEquip(fighter, pos);
		short[] equip=(short[]) bag.elementAt(index);
		equip(fighter,pos,equip);
		dropItem(index, 1);
	}
	public static void unEquip(Sprite fighter,int pos){
		// The slot is cleared only if the bag accepted the piece; with no room the piece stays
		// equipped.
		if(fighter.itemData[pos] != null){
			short[] item=new short[3];
			item[BAG_INDEX]=fighter.itemData[pos][BAG_INDEX];
			item[BAG_NUM]=1;
			if(getItem(item,false)){
				fighter.itemData[pos]=null;
				int tmp=fighter.exp;
				fighter.getFighterVaule();
				fighter.exp=tmp;
				fighter.setRoleImage();
			}
		}
	}
	public static Item getItemObj(short[] item){
		return getItemObj(getType(item[BAG_INDEX]),getID(item[BAG_INDEX]));
	}
	public static Item getItemObj(int type, int id){
		// Types 0 to 3 map to consumables, equipment, crude materials and other items. Any other
		// type gives null.
		Item item;
		switch (type) {
		case 0:
			item = consum[id];
			break;
		case 1:
			item = equip[id];
			break;
		case 2:
			item = crude[id];
			break;
		case 3:
			item = other[id];
			break;
		default:
			item = null;
			break;
		}
		return item;
	}
	
	public static void iSaw(Vector v){
		for(int i=0;i<v.size();i++){
			short[] temp=(short[]) v.elementAt(i);
			// Clears the new flag on every record in the list.
			temp[BAG_NEW]=0;
		}
	}
	
	public static void getMoney(int num){
		// Money is clamped at zero, so a negative num spends money without going below zero.
		money=Math.max(0, money+num);
		Achievement.checkAchieve(1, 8);
	}
	
	public static boolean canUseItem(short[] item){
		// Indexes consum by the packed index directly; for type 0 this is the same as the id. A
		// useCondition of 0 makes the item unusable here.
		Consumable con = consum[item[BAG_INDEX]];
		if(con.useCondition == 0){
			return false;
		}
		return con.type == 0 || con.type == 1 || con.type == 5 || con.type == 12 || con.type == 8;
	}
	
	public static void useItem(short[] item, Sprite fighter){
		// Results by type. Type 0 heals property1 percent of max HP plus property2, capped at the
		// missing HP: at 900 of 1000 HP, 20% plus 50 would be 250 but is cut to 100. Type 1 does
		// the same for MP, type 5 raises one bonus stat permanently, and type 12 fills rage.
		Consumable con = consum[item[BAG_INDEX]];
		String result = "";
		switch (con.type) {
		case 0:{
			if(fighter.hp >= fighter.hp_max){
				GCanvas.setInfo(new String[]{"生命已满"});
				return;
			}
			int value = con.property1 * fighter.hp_max / 100 + con.property2;
			value = Math.min(value, fighter.hp_max - fighter.hp);
			fighter.hp += value;
			result = "生命恢复了" + value + "点";
			Achievement.healNum++;
			Achievement.checkAchieve(2, 4);
			break;
		}
		case 1:{
			if(fighter.mp >= fighter.mp_max){
				GCanvas.setInfo(new String[]{"法力已满"});
				return;
			}
			int value = con.property1 * fighter.mp_max / 100 + con.property2;
			value = Math.min(value, fighter.mp_max - fighter.mp);
			fighter.mp += value;
			result = "法力恢复了" + value + "点";
			break;
		}
		case 5:{
			switch (con.property1) {
			case 0:
				fighter.exHp += con.property2;
				result = "生命上限提升" + con.property2 + "点";
				break;
			case 1:
				fighter.exMp += con.property2;
				result = "法力上限提升" + con.property2 + "点";
				break;
			case 2:
				fighter.exAtk += con.property2;
				result = "攻击提升" + con.property2 + "点";
				break;
			case 3:
				fighter.exDef += con.property2;
				result = "防御提升" + con.property2 + "点";
				break;
			default:
				break;
			}
			int tmp = fighter.exp;
			fighter.getFighterVaule();
			fighter.exp = tmp;
			break;
		}
		case 8:
		// These types return before dropItem, so the item is not used up.
		case 13:
			return;
		case 12:
			// Rage refills stay blocked until script variable 5 is nonzero.
			if(Variable.scriptVar[5] == 0){
				GCanvas.setInfo(new String[]{"暂不能使用"});
				return;
			}
			if(fighter.ep >= fighter.ep_max){
				GCanvas.setInfo(new String[]{"怒气已满"});
				return;
			}
			fighter.ep = fighter.ep_max;
			result = "怒气已回满";
			break;
		default:
			break;
		}
		// Uses up one item by type and id, not by the passed record. This lets runGame pass a
		// fresh record from creatItem.
		dropItem(getType(item[BAG_INDEX]), getID(item[BAG_INDEX]), 1);
		if(GCanvas.gameStatus == 32){
			GCanvas.setInfo(new String[]{"使用了#B" + con.name, result});
		}
	}
	
	public Engine() {
		
		// Publishes the singleton that static code such as initSprite uses. The map is built for
		// the 480×320 screen.
		me = this;
		gCanvas = GCanvas.me;
		map = new Map(this,480,320);
	}
	
	/**
	 * Resets everything tied to a single play-through. dat holds three expression references,
	 * evaluated through Script's expression tables, that give the starting rank, the frame sleep
	 * time and the controlled sprite index.
	 */
	static void initGame(short[] dat){
		
		playX = -1;
		playY = -1;
		playDir = -1;
		gameFinish = false;
		money = 0;
		Task.myTask.removeAllElements();
		for(int i=0;i<Task.taskState.length;i++){
			Task.taskState[i]=0;
		}
		bag.removeAllElements();
		// Script variables must be reset before dat is evaluated, because Variable.getInt reads
		// them.
		Script.initScriptVar();
		gameRank = (byte) Variable.getInt(dat[0], Script.gExp, Script.gBInt);
		GMIDlet.sleepTime = (short) Variable.getInt(dat[1], Script.gExp, Script.gBInt);
		spriteIndex = (byte) Variable.getInt(dat[2], Script.gExp, Script.gBInt);
		Map.curMusic = 0;
	}
	
	void loadInitRes(int part) throws IOException {
		// Loading is split into three parts, started in turn by SM_INIT0, SM_INIT1 and SM_INIT2.
		// Part 2 also reads both save slots and the messaging data.
		switch (part) {
		case 0:
			Engine.loadRoleRes();
			Data.loadDB();
			Engine.initSkill();
			UI.init();
			break;
		case 1:
			Tools.loadImages(9);
			Tools.loadImages(18);
			Data.loadFaceData(new String[]{"0"});
			Tools.loadImages(11);
			break;
		case 2:
			Data.loadEffData();
			Tools.loadImages(3);
			
			initEffectGroup();
			Map.objData = Data.readArray("data/Def_Obj.dat");
			// A failure in the global script is printed and loading continues.
			try {
				Script.loadGlobalScript();
			} catch (Exception e) {
				e.printStackTrace();
			}
			Achievement.init();
			Record.readDB(Engine.filename, 0, false);  //读取存档0，是否重置数据
			Record.readDB(Engine.filename_2, 1, false);   //读取存档1，是否重置数据
			Record.readSmsDB(Engine.filename_ppdata);  //读取通讯模块的信息
	        Tools.loadImages(8);
			break;
		default:
			break;
		}
	}
	
	int filmH;
	/**
	 * Letterbox bars: filmSwitch 1 slides them in by 4 pixels per frame and -1 slides them out.
	 * Going from 0 to 32 takes 9 frames: the ninth step reaches 36, is clamped to 32, stops and
	 * calls finish().
	 */
	static int filmSwitch;
	static final int filmHight_Max = 32;
	public void drawFilm(){
		filmH += filmSwitch * 4;
		if(filmH < 0){
			filmH = 0;
			filmSwitch = 0;
			finish();
		}else if(filmH > filmHight_Max){
			filmH = filmHight_Max;
			filmSwitch = 0;
			finish();
		}
		Tools.addImage(11, 75,Map.setOffX , Map.setOffY -filmHight_Max + filmH, (byte)0, (byte)2, 4999);
		Tools.addImage(11, 75,Map.setOffX + 240, Map.setOffY -filmHight_Max + filmH, (byte)0, (byte)2, 4999);
		Tools.addImage(11, 75,Map.setOffX, Map.setOffY + 320 - filmH, (byte)0, (byte)0, 4999);
		Tools.addImage(11, 75,Map.setOffX + 240, Map.setOffY + 320 - filmH, (byte)0, (byte)0, 4999);
	}
	
	void drawInjureFlash(int x, int y,int layer){
        if (injureFlashTime != 0) {
            if (injureFlashTime > 0){
                injureFlashTime--;
            }
            // Two nested one-pixel outlines around the 480×320 screen, switching between two reds
            // on each gameTime step.
            int[] color = new int[]{0xffff0000, 0xffff6d6d};
            Tools.addRect(x, y, 479, 319, false, (byte) 0, color[GCanvas.gameTime % color.length], layer);
            Tools.addRect(x+1, y+1, 477, 317, false, (byte) 0, color[GCanvas.gameTime % color.length], layer);
        }		
	}
	
	void drawCritFlash(int x,int y,int layer){
        if (critFlashTime != 0) {
            if (critFlashTime > 0){
                critFlashTime--;
            }
            // One corner image drawn four times with transforms 0 to 3, at offsets of 320 and 200
            // pixels, to frame the screen.
            Tools.addImage(9, 11, x, y, (byte) 0, (byte)0, layer);
            Tools.addImage(9, 11, x+320, y, (byte) 0, (byte)1, layer);
            Tools.addImage(9, 11, x, y+200, (byte) 0, (byte)2, layer);
            Tools.addImage(9, 11, x+320, y+200, (byte) 0, (byte)3, layer);
        }
	}
	
	
	static void mask(boolean isOpen){
		// Closing resets both indices so the columns grow from nothing. Opening keeps maskIndex1
		// where the last close left it, so the columns start full and shrink.
		if(isOpen){
			maskState=2;
		}else{
			maskState=1;
			maskIndex1=0;
			maskIndex2=0;
		}
	}
	static void drawMask(int lev){
		if (maskState != 0) {
			final byte len = 17;
			for (int i = 0; i < len; i++) {
				// Column i grows once maskIndex1 passes i, which staggers the columns from left to
				// right; w2 then subtracts as the wipe opens. With maskIndex1 at 5, column 0 is 15
				// pixels wide, column 4 is 3 and column 5 is 0. The 17 columns of 30 pixels cover
				// 510, wider than the 480-pixel screen.
				int w1 = Math.max(0, Math.min(size, (maskIndex1 - i) * speed));
				int w2 = Math.max(0, Math.min(size, (maskIndex2 - i) * speed));
				int w = Math.max(0, w1 - w2);
				Tools.addRect(Map.setOffX + i * size, Map.setOffY, w, 320, true, (byte) 0, 0xFF000000, lev);
			}
			switch (maskState) {
			case 1:
				maskIndex1++;
				// After len+10 frames every column is full. In state 1 this calls finish each
				// frame from then on, and the screen stays black until mask(true).
				if (maskIndex1 > len + 10) {
					finish();
				}
				break;
			case 2:
				maskIndex2++;
				if (maskIndex2 > len + 10) {
					finish();
					maskState=0;
				}
				break;
			}
		}
	}
	
	static void drawColorMask(int lev){
		// colorId 1 fades in black and colorId 2 fades in red, gaining 8 alpha per frame up to 128
		// (16 frames from zero). colorId 0 fades the current colour out by 8 per frame and stops
		// drawing once alpha would go negative.
		if (currentColor != 0xFF000000 || colorId != 0) {
            int[] colorArray = {0, 0x00FF0000};
            int trans = currentColor >>> 24;
            if (colorId > 0) {
                trans = Math.min(trans + 8, 128);
            } else {
                trans -= 8;
            }
            if (trans < 0) {
                colorId = 0;
            } else {
                if(colorId > 0){
                    currentColor = (trans << 24) | colorArray[colorId - 1];
                }else{
                    currentColor = (trans << 24) | (currentColor & 0x00FFFFFF);
                }
                Tools.addMask(Map.setOffX, Map.setOffY, 480, 320, currentColor, lev);                
            }
		}
	}
	
	public void drawGame(Canvas g, Paint paint) {
		
		// Call order matters only for what is queued; the final stacking comes from the depth
		// numbers passed. The map and sprites use y+1000, shots 2000, flashes and wipes 5000, the
		// combo counter 9998, text 10000–12000 and the HUD 20000.
		map.drawMapBG(g, paint);		// 绘制地图背景	
		if(layer[F_MAP]){			
			map.setMap(g);				// 绘制地图
		}
		if(layer[F_SPRITE]){
			drawSprite(g);				// 绘制游戏角色
		}
        if(Skill.showGirl){
            // Draws one 25×40 frame out of three, chosen by gameIndex%3.
            Tools.addImage(9, 12, Map.setOffX + Map.screenWidth / 2 - 13,  Map.setOffY + 300, (GMIDlet.gameIndex % 3) * 25, 0, 25, 40, (byte) 2, (byte) 0, 2000);
        }
		drawShot();
		Sprite.drawHitNum();		// 绘制伤害数字
		if(layer[F_EFF]){
			Effect.drawEffect();		// 绘制特效
			Effect.runEffectGroup();
		}
		if(layer[F_FG]){
			map.drawCG();
		}				// 绘制动画		
		drawDropItem();
        drawCritFlash(Map.setOffX,Map.setOffY , 5000);
        drawInjureFlash(Map.setOffX,Map.setOffY ,5000);
		drawInterFace(g, Map.setOffX,Map.setOffY);		// 绘制游戏用户界面
		drawColorMask(5000);
		drawFilm();
        // 绘制连击
		if(hitCount > 1){            
			drawHitCount(9998);			
		}
		drawMask(5000);		// 开关过渡
        drawDropInfo();
        drawInfo();
		if(flashWord!=null && GCanvas.gameTime/2%2==0){
			Tools.addColorString(flashWord, Map.setOffX + 240, Map.setOffY + 45, (byte)3
					, -1, 0XFFFF0000, 10000);
		}
		// On ranks other than 0, black bars fill the space beside a map narrower than 480 pixels.
		// With mapW 400, each bar is 40 pixels wide.
		if(gameRank != 0){
			Tools.addRect(Map.setOffX, Map.setOffY, (480 - Map.mapW) / 2, 320, true, (byte) 0, 0XFF000000, 4999);
			Tools.addRect(Map.setOffX + (Map.mapW + 480) / 2, Map.setOffY, (480 - Map.mapW) / 2, 320, true, (byte) 0, 0XFF000000, 4999);
		}		
	}

	
	public void runGame() throws IOException { 
		// Pending achievement popups take over only when no other system event is running.
		if(GCanvas.tempAchieve.size() > 0 && GCanvas.systemEvent==0){
			GCanvas.systemEvent=9;
			GCanvas.achieveIndex=0;
		}
		if (GCanvas.systemEvent == 0 && isScript) {
			Script.runScript();//如果系统不忙且未冻结脚本
		}		
		// System events 1, 4 and 10 freeze the world. Collisions are tested only when no event is
		// active at all.
		if (isGame && GCanvas.systemEvent != 1 && GCanvas.systemEvent != 4 && GCanvas.systemEvent != 10) {//如果未冻结游戏系统
			moveSprite();//精灵移动
			getDropItem();
			moveShot();//子弹移动
			if(GCanvas.systemEvent==0){
				attackJudge();//攻击碰撞检测
			}
			if(Script.isUserCtrl){
				// Example: with hp_max 1000 and perHP 50, a potion is used when HP is under 500,
				// the sprite is still alive and the preferred potion is held.
				if(sprite[0].hp < sprite[0].hp_max*perHP/100 && sprite[0].hp > 0 && defaultItem[0][1] > 0){
					useItem(creatItem(0,defaultItem[0][0],1),sprite[0]);
					setInfo(new String[]{"使用"+consum[defaultItem[0][0]].name},10);
				}
				if(sprite[0].mp < sprite[0].mp_max*perMP/100  && sprite[0].hp > 0 && defaultItem[1][1] > 0){
					useItem(creatItem(0,defaultItem[1][0],1),sprite[0]);
					setInfo(new String[]{"使用"+consum[defaultItem[1][0]].name},10);
				}
			}
			// Centres the camera on the controlled sprite unless a script has aimed it at a fixed
			// point.
			if (!isToPoint) {
				posX = sprite[spriteIndex].x + sprite[spriteIndex].w / 2;
				posY = sprite[spriteIndex].y - Map.tileWidth / 2
						+ sprite[spriteIndex].h / 2;
			}
			map.moveSrceen(posX, posY);// 绘图区域，随角色移动
			// Runs after moveSrceen because it offsets the camera position that call just set.
			screenShake();
		}
		
	}
	
	static void setDefaultItem(int type, int id){
		// Only consumables affect the choices, but both rows are rebuilt whenever any consumable
		// changes.
		if(type == 0){
			for(int i=0;i<itemOrder.length;i++){
				defaultItem[i][1] = 0;
				for(int j=0;j<itemOrder[i].length;j++){
					int len = getItemNum(type, itemOrder[i][j]);
					if(len > 0){
						defaultItem[i][0] = itemOrder[i][j];
						defaultItem[i][1] = (short)len;
						break;
					}
				}
			}
		}
	}
	
	public void moveSprite(){
		if (sprite != null) {
			for (int i = 0; i < sprite.length; i++) {
				sprite[i].run();
			}
		}
	}
	public void drawSprite(Canvas g){
		if(sprite != null){
			for(int i = 0; i < sprite.length; i++){
				sprite[i].paint();
			}
		}
	}
	public int hitSprite(int id,int x,int y){
		// Returns the first other sprite at the point that is visible, not passable, and either
		// neutral (camp 0) or of the same camp as sprite id. Returns -1 when only one sprite
		// exists or the player is not in control.
		if(sprite.length > 1 && Script.isUserCtrl){//多于一个精灵				
			for (int i = 0; i < sprite.length; i++) {
				if (i != id&&sprite[i].visible&&!sprite[i].isPass&&(sprite[i].camp==0||sprite[i].camp==sprite[id].camp)) {
					if (Tools.hit(x, y, sprite[i].x, sprite[i].y, sprite[i].w,
							sprite[i].h)) {
						return i;
					}
				}
			}
		}
		return -1;
	}

    /**
     * Capped at 9999 for the counter display. Every hit restarts the 30-frame window kept in
     * attackJudge().
     */
    public void hitCount() {
        hitCount++;        
        hitCount = Math.min(hitCount, 9999);
        countTime = 0;
    }
    
    /**
     * hcIndex is the combo counter's animation frame. hcShow is the number on display, taken from
     * hitCount on frame 2.
     */
    static int hcIndex = 0;
    static int hcShow = 1;
    /**
     * Each row is an x, y, width, height source rectangle for parts of the combo graphic.
     */
    byte[][] clipLianji = new byte[][]{
    		{0,0,64,31},
    		{0,31,61,30},
    		{0,61,64,31},
    		{64,0,25,19},
    		{64,19,20,13},
    		{67,32,6,11},
    		{73,32,5,4},
    		{61,42,7,6},
    		{61,48,3,6},
    		{67,49,6,8},
    		{73,52,7,5},
    		{64,57,13,8},
    };
    public void drawHitCount(int lev) {
        // Frames 0 and 1 pop the counter in and frame 2 takes the new count. Frame 3 adds extra
        // sparks, and later frames hold steady. Once past frame 4, a count that differs from
        // hcShow restarts the animation, so each new hit replays it.
        int x = Map.setOffX + Map.screenWidth;
        int y = Map.setOffY + 170;
        if(hcIndex == 0){
        	Tools.addImage(9, 9, x , y, clipLianji[2], (byte) 8, (byte)0, lev);
        	Tools.addImage(9, 9, x + 33, y, clipLianji[1], (byte) 8, (byte)0, lev);
            Tools.addNum(hcShow, 9, 14, x - 68, y - 3, 10, 1, (byte) 8, lev);
            Tools.addNum(hcShow, 9, 10, x - 70, y - 5, 10, 1, (byte) 8, lev);
        }else if (hcIndex == 1) {
            Tools.addImage(9, 9, x, y, clipLianji[2], (byte) 8, (byte)0, lev);
            Tools.addImage(9, 9, x + 5, y, clipLianji[1], (byte) 8, (byte)0, lev);
            Tools.addNum(hcShow, 9, 15, x - 67, y - 2, 10, -3, (byte) 8, lev);
            Tools.addImage(9, 9, x - 55, y - 42, clipLianji[5], (byte) 0, (byte)0, lev);
            Tools.addImage(9, 9, x - 65, y - 35, clipLianji[7], (byte) 0, (byte)0, lev);
            Tools.addImage(9, 9, x - 40, y - 38, clipLianji[6], (byte) 0, (byte)0, lev);
            Tools.addImage(9, 9, x - 25, y - 39, clipLianji[8], (byte) 0, (byte)0, lev);
            Tools.addImage(9, 9, x - 17, y - 38, clipLianji[9], (byte) 0, (byte)0, lev);
            Tools.addImage(9, 9, x - 53, y + 5, clipLianji[11], (byte) 0, (byte)0, lev);
            Tools.addImage(9, 9, x - 60, y, clipLianji[7], (byte) 0, (byte)0, lev);
            Tools.addImage(9, 9, x - 38, y + 4, clipLianji[5], (byte) 0, (byte)0, lev);
            Tools.addImage(9, 9, x - 22, y + 3, clipLianji[9], (byte) 0, (byte)0, lev);            
        } else if (hcIndex == 2) {
            hcShow = hitCount;
            Tools.addImage(9, 9, x + 5, y, clipLianji[2], (byte) 8, (byte)0, lev);
            Tools.addImage(9, 9, x, y, clipLianji[0], (byte) 8, (byte)0, lev);
            Tools.addNum(hcShow, 9, 14, x - 68, y - 3, 10, 1, (byte) 8, lev);
            Tools.addNum(hcShow, 9, 13, x - 70, y - 5, 10, 1, (byte) 8, lev);
            Tools.addImage(9, 9, x - 51, y - 47, clipLianji[8], (byte) 0, (byte)0, lev);
            Tools.addImage(9, 9, x - 38, y - 50, clipLianji[7], (byte) 0, (byte)0, lev);
            Tools.addImage(9, 9, x - 23, y - 48, clipLianji[10], (byte) 0, (byte)0, lev);
            Tools.addImage(9, 9, x - 10, y - 44, clipLianji[9], (byte) 0, (byte)0, lev);
            Tools.addImage(9, 9, x - 65, y + 9, clipLianji[7], (byte) 0, (byte)0, lev);
            Tools.addImage(9, 9, x - 54, y + 13, clipLianji[10], (byte) 0, (byte)0, lev);
            Tools.addImage(9, 9, x - 40, y + 15, clipLianji[8], (byte) 0, (byte)0, lev);
            Tools.addImage(9, 9, x - 27, y + 14, clipLianji[9], (byte) 0, (byte)0, lev);
            Tools.addImage(9, 9, x - 12, y + 11, clipLianji[8], (byte) 0, (byte)0, lev);
            Tools.addImage(9, 9, x - 57, y - 28, clipLianji[3], (byte) 8, (byte)0, lev);
            Tools.addImage(9, 9, x - 80, y + 1, clipLianji[3], (byte) 6, (byte)3, lev);
        } else if (hcIndex >= 3) {
        	if(hcIndex == 3){
                Tools.addImage(9, 9, x - 52, y - 35, clipLianji[4], (byte) 8, (byte)0, lev);
                Tools.addImage(9, 9, x - 85, y + 15, clipLianji[4], (byte) 6, (byte)3, lev);
        	}
        	Tools.addImage(9, 9, x + 5, y, clipLianji[2], (byte) 8, (byte)0, lev);
            Tools.addImage(9, 9, x, y, clipLianji[0], (byte) 8, (byte)0, lev);
            Tools.addNum(hcShow, 9, 14, x - 68, y - 3, 10, 1, (byte) 8, lev);
            Tools.addNum(hcShow, 9, 10, x - 70, y - 5, 10, 1, (byte) 8, lev);
        }
        hcIndex++;
        if (hcIndex >= 5 && hcShow != hitCount) {
            hcIndex = 0;
        }
    }
    
	public void attackJudge(){
		// guardTime is decremented before the early return, so protection runs out even while
		// flying or changing maps.
		if(guardTime>0){
			guardTime--;
		}
		if(isFly||Event.isChangeMap){
			return;
		}
		// Tests every ordered pair. Player-side camps 1 and 2 hit enemies in camp 3 at any time;
		// enemies hit them only after guardTime runs out.
		for(int i=0;i<sprite.length;i++){
			for(int j=0;j<sprite.length;j++){
				if(j != i){
					switch (sprite[i].camp) {
					case 1:
					case 2:
						if(sprite[j].camp==3){		
							attackJudge(sprite[i],sprite[j]);
                            hitGhost(sprite[i],sprite[j]);
						}
						break;
					case 3:
						if(guardTime<=0&&(sprite[j].camp==1||sprite[j].camp==2)){
							attackJudge(sprite[i],sprite[j]);
                            hitGhost(sprite[i],sprite[j]);
						}
						break;
					}
				}
			}
		}
		// Only sprite 0's attacks break scenery.
		attackJudge(sprite[0]);
        hitGhost(sprite[0]);
		hitShot();

        
        countTime++;
        // Thirty frames without a hit end the combo and reset the counter display.
        if(countTime >= 30){
        	countTime = 0;
            hitCount = 0;
            hcIndex = 0;
            hcShow = 1;
        }
	}
	private void attackJudge(Sprite attacker, Sprite target){
        // Both the attacker's attack box (aw) and the target's defence box (dw) must have a width,
        // and both sprites must be visible.
        if (attacker.aw != 0
                && target.dw!= 0
                && target.visible
                && attacker.visible
                && attackRange(attacker,target)) {
        	int tx = 0;
        	int ty = 0;
            // Knockback follows the larger gap between the two centres. Each centre is x+w/2
            // across and y−h/2 down, and the push is 10 pixels away from the attacker.
            if (Math.abs(attacker.x + attacker.w / 2 - target.x - target.w / 2) < Math.abs(attacker.y - attacker.h / 2 - target.y + target.h / 2)) {
                if (attacker.y - attacker.h / 2 < target.y - target.h / 2) {
                    ty = 10;
                } else {
                    ty = -10;
                }
            }
            else {
                if (attacker.x + attacker.w / 2 < target.x + target.w / 2) {
                    tx = 10;
                } else {
                    tx = -10;
                }
            }
            // Critical hits are rolled only for plain attacks; skill hits (skillID not -1) pass 0.
            target.injure(attacker.attMode,attacker.damage, attacker.skillID==-1?attacker.getCritical():0,tx, ty, 4, attacker);
            if(target.camp == 3 && isAttack){
                hitCount();
            }
        }
    }
	private boolean attackRange(Sprite attacker, Sprite target){
		boolean flag = false;
        byte floatY = 0;
        // These models are drawn above the ground, so their hit box is raised by floatY pixels.
        switch(target.modle){
            case 9:
			case 36:
				floatY = 16;
			break;
			case 17:
			case 39:
				floatY = 23;
			break;
			case 19:
			case 40:
				floatY = 17;
			break;
			case 22:
			case 42:
				floatY = 25;
			break;
        }
        // From frame 15 of the player's second or third combo stage, extra fixed boxes (32×32 in
        // stage 2, 48×32 in stage 3) around the attack box widen the reach. Any box that overlaps
        // the target counts as a hit.
        if(attacker == sprite[0] && attacker.comboMode > 1 && attacker.index >= 15){	//第二第三段攻击
        	if(attacker.comboMode == 2){
	        	flag = false;
	        	if(Tools.hit(attacker.x + attacker.w / 2 + attacker.ax, attacker.y - attacker.h / 2 + attacker.ay, attacker.aw, attacker.ah, target.x, target.y - floatY,target.w, target.h)||
	        			Tools.hit(attacker.x + attacker.w / 2 + attacker.ax - 16, attacker.y - attacker.h / 2 + attacker.ay - 32, 32, 32, target.x, target.y - floatY,target.w, target.h)){
	        		flag = true;
				}
	        	if(flag == false && Tools.hit(attacker.x + attacker.w / 2 + attacker.ax - 32, attacker.y - attacker.h / 2 + attacker.ay - 48, 32, 32, target.x, target.y - floatY,target.w, target.h)){
					flag = true;
				}
	        	if(flag == false && Tools.hit(attacker.x + attacker.w / 2 + attacker.ax + 64, attacker.y - attacker.h / 2 + attacker.ay - 32, 32, 32, target.x, target.y - floatY,target.w, target.h)){
	        		flag = true;
				}
	        	if(flag == false && Tools.hit(attacker.x + attacker.w / 2 + attacker.ax + 80, attacker.y - attacker.h / 2 + attacker.ay - 48, 32, 32, target.x, target.y - floatY,target.w, target.h)){
	        		flag = true;
				}
	        	if(flag == false && Tools.hit(attacker.x + attacker.w / 2 + attacker.ax - 16, attacker.y - attacker.h / 2 + attacker.ay + 16, 32, 32, target.x, target.y - floatY,target.w, target.h)){
	        		flag = true;
				}
	        	if(flag == false && Tools.hit(attacker.x + attacker.w / 2 + attacker.ax - 32, attacker.y - attacker.h / 2 + attacker.ay + 32, 32, 32, target.x, target.y - floatY,target.w, target.h)){
	        		flag = true;
				}
	        	if(flag == false && Tools.hit(attacker.x + attacker.w / 2 + attacker.ax + 64, attacker.y - attacker.h / 2 + attacker.ay + 16, 32, 32, target.x, target.y - floatY,target.w, target.h)){
	        		flag = true;
				}
	        	if(flag == false && Tools.hit(attacker.x + attacker.w / 2 + attacker.ax + 80, attacker.y - attacker.h / 2 + attacker.ay + 32, 32, 32, target.x, target.y - floatY,target.w, target.h)){
	        		flag = true;
				}
        	}else if(attacker.comboMode == 3){
        		flag = false;
	        	if(Tools.hit(attacker.x + attacker.w / 2 + attacker.ax - 16, attacker.y - attacker.h / 2 +16 + attacker.ay, attacker.aw + 32, attacker.ah + 32, target.x, target.y - floatY,target.w, target.h)||
	        			Tools.hit(attacker.x + attacker.w / 2 + attacker.ax - 32, attacker.y - attacker.h / 2 + attacker.ay - 48, 48, 32, target.x, target.y - floatY,target.w, target.h)){
	        		flag = true;
				}
	        	if(flag == false && Tools.hit(attacker.x + attacker.w / 2 + attacker.ax + 64, attacker.y - attacker.h / 2 + attacker.ay - 48, 48, 32, target.x, target.y - floatY,target.w, target.h)){
	        		flag = true;
				}
	        	if(flag == false && Tools.hit(attacker.x + attacker.w / 2 + attacker.ax - 32, attacker.y - attacker.h / 2 + attacker.ay + 32, 48, 32, target.x, target.y - floatY,target.w, target.h)){
	        		flag = true;
				}
	        	if(flag == false && Tools.hit(attacker.x + attacker.w / 2 + attacker.ax + 64, attacker.y - attacker.h / 2 + attacker.ay + 32, 48, 32, target.x, target.y - floatY,target.w, target.h)){
	        		flag = true;
				}
        	}	        	
    	}else{
    		// The usual case is one test of the attack box, offset by ax and ay from the
    		// attacker's centre, against the target box.
    		return Tools.hit(attacker.x + attacker.w / 2 + attacker.ax, attacker.y - attacker.h / 2 + attacker.ay, attacker.aw, attacker.ah, target.x, target.y - floatY,target.w, target.h);
    	}
        return flag;
    }
	private void attackJudge(Sprite attacker){
		if (attacker.aw != 0) {
			// Only undamaged scenery objects of kind 19 or 20 can break. A hit marks them broken
			// and drops 5 gold (value -5) at their centre, with 200 frames of life and a 4-frame
			// wait before pickup.
			for(int i=0;i<Map.decData.length;i++){
				short type=Map.decData[i][0];
				int id=Engine.map.getObjIndex(type);
				if(id==19||id==20){
					if(Map.decStatus[i]==0){
						short dw = Map.objData[id][5];				// 装饰物宽度
						short dh = Map.objData[id][6];				// 装饰物高度
						if(Tools.hit(attacker.x + attacker.w / 2 + attacker.ax, attacker.y - attacker.h / 2 + attacker.ay, attacker.aw, attacker.ah, Map.decData[i][1], Map.decData[i][2], dw, dh)){
							Map.decStatus[i]=1;//毁坏
	                        drop.addElement(new short[]{(short)(Map.decData[i][1]+dw/2),(short)(Map.decData[i][2]-dh/2),-5,200,-4});
                        	Achievement.breakNum++;
                        	Achievement.checkAchieve(2, 14);
						}
					}
				}
			}				
		}
	}
    private void hitGhost(Sprite attacker, Sprite target){
        // An active buff slot 5 deals buff[5][1] damage inside a 100×100 box placed at the
        // attacker's centre. No attacker is passed to injure.
        if (attacker.buff[5][0] != 0 
                && target.dw!= 0
                && target.visible
                && attacker.visible
                && Tools.hit(attacker.x + attacker.w / 2 - 50, attacker.y - attacker.h / 2 +50, 100, 100, target.x, target.y, target.w, target.h)){
        	int tx = 0;
        	int ty = 0;
        	// When script variable 61 is 1, the damage uses attack mode 2 with knockback of 20
        	// pixels vertically or 10 horizontally. Otherwise it uses mode 0 with no push.
        	if(Variable.scriptVar[61] == 1){
	            if (Math.abs(attacker.x + attacker.w / 2 - target.x - target.w / 2) < Math.abs(attacker.y - attacker.h / 2 - target.y + target.h / 2)) {
	                if (attacker.y - attacker.h / 2 < target.y - target.h / 2) {
	                    ty = 20;
	                } else {
	                    ty = -20;
	                }
	            }else {
	                if (attacker.x + attacker.w / 2 < target.x + target.w / 2) {
	                    tx = 10;
	                } else {
	                    tx = -10;
	                }
	            }
	            target.injure(2, attacker.buff[5][1], 0,tx, ty, 4,null);
            }else{
                target.injure(0, attacker.buff[5][1], 0,tx, ty, 4,null);                
            }
            if(target.camp == 3 && isAttack){
                hitCount();
            }
        }
    }
    private void hitGhost(Sprite attacker){
		if (attacker.buff[5][0] != 0) {
			for(int i=0;i<Map.decData.length;i++){
				short type=Map.decData[i][0];
				int id=Engine.map.getObjIndex(type);
				if(id==19||id==20){
					if(Map.decStatus[i]==0){
						short dw = Map.objData[id][5];				// 装饰物宽度
						short dh = Map.objData[id][6];				// 装饰物高度
						if(Tools.hit(attacker.x + attacker.w / 2- 50, attacker.y - attacker.h / 2 +50, 100, 100, Map.decData[i][1], Map.decData[i][2], dw, dh)){
							Map.decStatus[i]=1;//毁坏
	                        drop.addElement(new short[]{(short)(Map.decData[i][1]+dw/2),(short)(Map.decData[i][2]-dh/2),-5,200,-4});
                        	Achievement.breakNum++;
                        	Achievement.checkAchieve(2, 14);
						}
					}
				}
			}				
		}
	}	
	private void hitShot(){
		// Walks backwards so removing the current shot does not skip the next one.
		for(int i=shot.size()-1;i>=0;i--){
			short[] temp=(short[]) shot.elementAt(i);
			getDir(temp[SHOT_SPX], temp[SHOT_SPY]);
			// tmpState from getDir picks the box size, so a vertical shot swaps width and height.
			getShotSize(temp[SHOT_MOD],tmpState);
        	int tx = 0;
        	int ty = 0;
            // Knockback of 16 pixels follows the shot's main direction of travel.
            if (Math.abs(temp[SHOT_SPX]) < Math.abs(temp[SHOT_SPY])) {
                if (temp[SHOT_SPY] < 0) {
                    ty = -16;
                } else {
                    ty = 16;
                }
            }
            else {
                if (temp[SHOT_SPX] < 0) {
                    tx = -16;
                } else {
                    tx = 16;
                }
            }
            for(int j=0;j<sprite.length;j++){
            	if(sprite[j].visible){
            		boolean isHit=false;
                    if(Tools.hit(sprite[j].x, sprite[j].y, sprite[j].w, sprite[j].h, temp[SHOT_X]-shotW/2, temp[SHOT_Y]+shotH/2, shotW, shotH)){
						// Friendly shots hit enemies and add to the combo. Enemy shots obey the
						// same guardTime rule as melee attacks.
						switch (temp[SHOT_CAMP]) {
						case 1:
						case 2:
							if(sprite[j].camp==3){
								isHit=true;
								if(isAttack){
		                            hitCount();
								}
							}
							break;
						case 3:
							if(guardTime<=0&&(sprite[j].camp==1||sprite[j].camp==2)){
								isHit=true;
							}
							break;
						}
                    }
                    if(isHit){
                        sprite[j].injure(temp[SHOT_ATM], temp[SHOT_DAMAGE], 0, tx, ty, Data.shotData[temp[SHOT_MOD]][5], null);
                        // Model 3 is removed on its first hit and stops testing sprites, though
                        // scenery is still tested with it this frame. Models 4 and 5 leave an
                        // impact effect and model 8 nothing; all three are removed. Other models
                        // pass through and can hit several sprites.
                        if(temp[SHOT_MOD]==3){
                            Effect.addEffect(temp[SHOT_X], temp[SHOT_Y], 7, 0,2000);
                            shot.removeElementAt(i);
                            break;                            
                        }else if(temp[SHOT_MOD]==4){
                            Effect.addEffect(temp[SHOT_X], temp[SHOT_Y]-Data.shotData[temp[SHOT_MOD]][6], 1012, 0,2000);
                            shot.removeElement(temp);
                        }else if(temp[SHOT_MOD]==5){
                            Effect.addEffect(temp[SHOT_X], temp[SHOT_Y]-Data.shotData[temp[SHOT_MOD]][6], 1011, 0,2000);
                            shot.removeElement(temp);
                        }else if(temp[SHOT_MOD]==8){
                            shot.removeElement(temp);
                        }
                    } 
            	}
            }
			// Every shot breaks scenery in the same way melee attacks do.
			for(int j=0;j<Map.decData.length;j++){
				short type=Map.decData[j][0];
				int id=Engine.map.getObjIndex(type);
				if(id==19||id==20){
					if(Map.decStatus[j]==0){
						short dw = Map.objData[id][5];				// 装饰物宽度
						short dh = Map.objData[id][6];				// 装饰物高度
						if(Tools.hit(temp[SHOT_X]-shotW/2, temp[SHOT_Y]+shotH/2, shotW, shotH, Map.decData[j][1], Map.decData[j][2], dw, dh)){
							Map.decStatus[j]=1;//毁坏
	                        drop.addElement(new short[]{(short)(Map.decData[j][1]+dw/2),(short)(Map.decData[j][2]-dh/2),-5,200,-4});
                        	Achievement.breakNum++;
                        	Achievement.checkAchieve(2, 14);
						}
					}
				}
			}				
		}
	}
	
	/**
	 * Frame index and remaining loops for drawEffect. Since they are shared, only one such effect
	 * can run at a time.
	 */
	static int effIndex, effCount;
	// 子弹信息
	static Vector shot = new Vector();// 00:camp 01:x 02:y 03:speedX 04:speedY 05:modle 06:time 07:index 08:damage 09:atkMode 10:rate
	static final byte SHOT_CAMP = 0,SHOT_X = 1,SHOT_Y = 2,SHOT_SPX = 3,SHOT_SPY = 4,
					 SHOT_MOD = 5,SHOT_TIME = 6,SHOT_INDEX = 7,SHOT_DAMAGE = 8,SHOT_ATM=9,SHOT_RATE = 10;
	/**
	 * The animation index starts at 0. time is the lifetime in frames.
	 */
	static void addShot(int camp, int x, int y, int speedX, int speedY, int modle, int time, int damage, int atkMode,
			int rate){
		shot.addElement(new short[]{(short)camp,(short)x,(short)y,(short)speedX,
				(short)speedY,(short)modle,(short)time,(short)0,
				(short)damage,(short)atkMode,(short)rate});
	}
	void moveShot(){
		for(int i=0;i<shot.size();i++){
			short[] temp=(short[]) shot.elementAt(i);
			temp[SHOT_X]+=temp[SHOT_SPX];
			temp[SHOT_Y]+=temp[SHOT_SPY];
			tmpState=0;
			tmpTrans=0;
			// Only models 0, 4 and 6 turn to face their direction of travel; the rest use sequence
			// 0 with no flip.
			if(temp[SHOT_MOD]==0 || temp[SHOT_MOD]==4 || temp[SHOT_MOD]==6){
				getDir(temp[SHOT_SPX],temp[SHOT_SPY]);
			}
			int len=Data.effectMotionData[Data.shotData[temp[SHOT_MOD]][0]][tmpState].length;
			temp[SHOT_INDEX]++;
			// Wraps the frame at the length of the chosen sequence in the shot's effect data.
			if(temp[SHOT_INDEX]>=len){
				temp[SHOT_INDEX]=0;
			}
			temp[SHOT_TIME]--;
			if(temp[SHOT_TIME]<=0){
				// The i-- keeps the loop from skipping the shot that moves into this index.
				shot.removeElementAt(i);
				i--;
			}
		}
	}
	
	void drawShot(){
		for(int i=0;i<shot.size();i++){
			short[] temp=(short[]) shot.elementAt(i);
			tmpState=0;
			tmpTrans=0;
			if(temp[SHOT_MOD]==0 || temp[SHOT_MOD]==4 || temp[SHOT_MOD]==6){
				getDir(temp[SHOT_SPX],temp[SHOT_SPY]);
			}			
            // Model 7 is drawn at a fixed depth of 2000. Other shots sort by y+1000 among the
            // sprites. shotData column 6 lifts the image above the ground point.
            if(temp[SHOT_MOD]==7){
                drawShotModle(temp[SHOT_X], temp[SHOT_Y]-Data.shotData[temp[SHOT_MOD]][6], 2000, Data.shotData[temp[SHOT_MOD]][0], tmpState, tmpTrans, temp[SHOT_INDEX]);                
            }else{
                drawShotModle(temp[SHOT_X], temp[SHOT_Y]-Data.shotData[temp[SHOT_MOD]][6], (temp[SHOT_Y])+1000, Data.shotData[temp[SHOT_MOD]][0], tmpState, tmpTrans, temp[SHOT_INDEX]);                 
            }
		}
	}
	
	private void drawShotModle(int x, int y, int layer, int type,
			int state, int trans, int index) {
		Effect.drawEffectModle(F_EFF, type, index, trans, x, y, layer,
				Data.effectClipData[type], Data.effectFrameData[type],
				Data.effectMotionData[type][state]);
	}
	
	void getDir(int speedX,int speedY){
		// Maps the velocity sign to a sequence: state 0 is horizontal, 1 diagonal, 2 vertical.
		// trans is the flip; for example speed (3, −3) gives trans 1 and state 1. Zero velocity
		// gives state 0 with no flip.
		if(speedX<0){
			if(speedY<0){
				tmpTrans=0;
				tmpState=1;
			}else if(speedY==0){
				tmpTrans=0;
				tmpState=0;
			}else{
				tmpTrans=2;
				tmpState=1;
			}
		}else if(speedX==0){
			if(speedY<0){
				tmpTrans=0;
				tmpState=2;
			}else if(speedY==0){
				tmpTrans=0;
				tmpState=0;
			}else{
				tmpTrans=2;
				tmpState=2;
			}
		}else{
			if(speedY<0){
				tmpTrans=1;
				tmpState=1;
			}else if(speedY==0){
				tmpTrans=1;
				tmpState=0;
			}else{
				tmpTrans=3;
				tmpState=1;
			}
		}
	}
	int shotW, shotH;
	void getShotSize(int type,int state){
		// Horizontal shots use columns 1 and 2, diagonal shots 3 and 4, and vertical shots columns
		// 1 and 2 swapped.
		switch (state) {
		case 0:
			shotW=Data.shotData[type][1];
			shotH=Data.shotData[type][2];
			break;
		case 1:
			shotW=Data.shotData[type][3];
			shotH=Data.shotData[type][4];
			break;
		case 2:
			shotW=Data.shotData[type][2];
			shotH=Data.shotData[type][1];
			break;
		}
	}
	public void ctrlReleased() {
		if (sprite != null) {
			sprite[spriteIndex].ctrlRelease();
		}
	}
		/**
		 * Touch zones, four screen coordinates per rectangle, checked against a touch point by
		 * UI.comparePosition.
		 */
		static int[][] keyBoardarray = {{0,205,110,240},{0,240,60,280},{60,240,120,280},{0,280,120,320}}; 
		static int[] keyBoardIcon = {85, 86, 87, 88, 89};
        static int keyBoardIndex = 0;
		static int[][] attackSKArray = {{423,240,480,320},{290,0,405,50},{405,0,480,50},{360,198,423,270},{423,170,480,240},{320,270,390,320}}; 
		static int[] menuArray = new int[]{180,260,290,320};
		static boolean midmenuCtrl=true;
		static boolean isAttacked = false,isPressed = false;
        static int skillIsPressed = -1;
		static int[] RunKey=new int[]{-1, -2, -3, -4};
		public void ctrlPlay(int[] pos) {
		    // -100 means no zone was touched, and it is still sent on. Zone 0 is attack (-5),
		    // zones 1 and 2 send keys 49 and 51, and zones 3–5 are skills. When zones overlap, the
		    // later zone wins, and the menu zone (-6) wins over all of them.
		    int rolePlayKey = -100;
		    int len = attackSKArray.length;
		    for(int j=0; j<len; j++){
		        if(UI.comparePosition(attackSKArray[j],pos)){
		            switch (j) {
		            case 0:
		                isAttacked = true;
		                rolePlayKey = -5;
		                break;
		            case 1:
		                rolePlayKey = 49;
		                break;
		            case 2:
		                // isPressed picks the pressed frame of the fly button in drawInterFace.
		                isPressed = true;
		                rolePlayKey = 51;
		                break;
					case 3:
						rolePlayKey = 57;
						skillIsPressed = 1;
						break;
					case 4:
						rolePlayKey = 55;
						skillIsPressed = 0;
						break;
					case 5:
						rolePlayKey = 48;
                        skillIsPressed = 2;
						break;
		            }
		        }
		    }
		    if(UI.comparePosition(menuArray,pos)){
				rolePlayKey = -6;
			}
		    if (Script.isUserCtrl) {
                GCanvas.press(rolePlayKey);
				sprite[spriteIndex].ctrl(rolePlayKey);
				// Key -6 opens game state 31. Key -7 opens state 59 when GCanvas.isFree is false
				// and script variable 3 is 1; otherwise it shows a notice.
				if(midmenuCtrl){
					switch (rolePlayKey) {
					case -7:
						if(!GCanvas.isFree){
							if(Variable.scriptVar[3]==1){
								UI.smsIndex=0;
								GCanvas.setST((byte) 59);//进入商城				
							}else{
								GCanvas.setInfo(new String[]{"商城尚未开启"});
							}
						}
						break;
					case -6:
						GCanvas.setST((byte) 31);//进入菜单项
						UI.aniIndex=0;
						UI.isIn=true;
						break;
					}
				}
			}	
		}

	public void initSpirateXY(){
		// Applies the position set by setPlayXY to the controlled sprite, along with every
		// direction field and visibility. Nothing happens until x, y and direction are all set.
		if(Engine.sprite!=null&&Engine.playX!=-1&&Engine.playY!=-1&&Engine.playDir!=-1){
			Engine.sprite[spriteIndex].x=Engine.playX;
			Engine.sprite[spriteIndex].y=Engine.playY;
			Engine.sprite[spriteIndex].faceDir=Engine.sprite[spriteIndex].dir=Engine.sprite[spriteIndex].nextFaceDir=Engine.sprite[spriteIndex].nextDir=Engine.playDir;
			Engine.sprite[spriteIndex].visible=isVisible;
		}
	}
	
	public static void setPlayXY(int x,int y,int dir,boolean visible){
		playX = (short)x;
		playY = (short)y;
		playDir = (short)dir;
		isVisible = visible;
	}
	
	public static void initSprite(short[][] npc) {
		// A null table leaves sprite null; the per-frame loops check for this before use.
		sprite = null;
		if (npc != null) {
			sprite = new Sprite[npc.length];
			for (int i = 0; i < sprite.length; i++) {
				sprite[i] = new Sprite(me,i);
				sprite[i].init(npc[i]);
			}
		}
	}

	public static void loadSpriteRes() throws IOException {
		// Image and data lists start with entry 14 and are de-duplicated with contains. Boss
		// models 35–41 use other image sets through bossImageIndex, so both lists can differ.
		Vector vImg = new Vector();
		Vector vData = new Vector();
		vImg.addElement("14");
		vData.addElement("14");
		for (int i = 0; i < sprite.length; i++) {
			String modle = "" + sprite[i].modle;
            if(!vData.contains(modle)){
            vData.addElement(modle);
            }
            if(sprite[i].modle >= 35 && sprite[i].modle <= 41){
            	byte[] bossImageIndex = new byte[]{8,9,10,11,17,19,21};
    			modle = "" + bossImageIndex[sprite[i].modle-35];
            }
			if (!vImg.contains(modle)) {
				vImg.addElement(modle);
			}		
		}
		String[] strImg = new String[vImg.size()];
		String[] strData = new String[vData.size()];
		vImg.copyInto(strImg);
		vData.copyInto(strData);
		Tools.loadImages(10, strImg);
		Data.loadSpriteData(strData);
		for (int i = 0; i < sprite.length; i++) {
			// Default areas are set only after the sprite data loads.
			sprite[i].setDefaultArea();
		}
	}
	
	static void loadRoleRes() throws IOException {
		Tools.loadImages(12);
		Tools.loadImages(13);
		Tools.loadImages(14);
		Tools.loadImages(15);
		Tools.loadImages(16);
		Data.loadRoleData();
	}
	
	static void loadFighterRes(short[] role,byte[][] friend,short[] enemy) throws IOException{
		// Gathers unique model ids for the player team, friends and enemies, then loads images and
		// fighter data once each. A null group is skipped.
		Vector v = new Vector();
		if(role!=null){
			for(int i = 0; i < role.length; i++) {
				String modle = "" + Data.fighterVauleData[role[i]][1];
				if (!v.contains(modle)) {
					v.addElement(modle);
				}
			}
		}
		if(friend!=null){
			for(int i = 0; i < friend.length; i++) {
				String modle = "" + Data.fighterVauleData[friend[i][0]][1];
				if (!v.contains(modle)) {
					v.addElement(modle);
				}
			}
		}
		if(enemy!=null){
			for(int i = 0; i < enemy.length; i++) {
				String modle = "" + Data.fighterVauleData[enemy[i]][1];
				if (!v.contains(modle)) {
					v.addElement(modle);
				}
			}
		}
		String[] str = new String[v.size()];
		v.copyInto(str);
		Tools.loadImages(4, str);
		Data.loadFighterData(str);
	}

	public static void setRankEnd(int id) {
		// Saves sprite 0, switches to state 14 and marks a map change so the next initRank loads
		// the script for rank id.
		if(sprite!=null){
			Record.saveSprite(sprite[0]);
		}
		GCanvas.setST((byte) 14);
		
		isChangMap = true;
		gameRank = (byte) id;
        Event.isChangeMap = false;
	}

	static void drawScreenFlash(){
		if(screenFlashTime != 0){
			if(screenFlashTime > 0){
				screenFlashTime--;
			}
			// Drawn on odd counts only, so a flash set by setScreenFlash(3, …) starts at 6 and
			// shows on counts 5, 3 and 1: three blinks.
			if(screenFlashTime % 2 != 0){
				Tools.addRect(Map.setOffX, Map.setOffY, Map.screenWidth, Map.screenHeight, true, (byte) 0, screenFlashColor, 5000);
			}
		}
	}
	
	static byte screenFlashTime = 0;
	static int screenFlashColor = 0xFF000000;
	static void setScreenFlash(int time, int color){
		// The doubling is stored in a byte, so long times wrap. color indexes a table of six
		// colours.
		screenFlashTime = (byte)(time * 2);
		int[] colorCode = new int[]{0XFFFFFFFF,0XFFFF0000,0XFF0000FF,0XFFFFFF00,0XFF00FF00,0XFF000000};
		screenFlashColor = colorCode[color];
	}
	
	static int shakeWave=2;
	/**
	 * Shifts the camera by shakeWave up or down on alternate frames, clamped to the map's vertical
	 * extent plus the wave. A negative shakeTime shakes without end.
	 */
	static void screenShake(){
		if(shakeTime != 0){
			if(shakeTime > 0){
				shakeTime--;
			}
			Map.setOffY += getShakeY();
			Map.setOffY = (short) Math.max(Map.setOffY, -shakeWave);
			Map.setOffY = (short) Math.min(Map.setOffY, Map.mapSize[1]*Map.tileHight-Map.screenHeight + shakeWave);
		}
	}
	
	public static int getShakeY(){
		return GCanvas.gameTime % 2 == 0 ? shakeWave : -shakeWave;
	}
	
	static boolean keepUI=false;
	void drawInterFace(Canvas g, int x, int y) {	
		// The map name is drawn even during system event 10, which hides the rest of the HUD.
		map.drawMapName(x,y);
		if(GCanvas.systemEvent == 10){
			return;
		}
		// The HUD appears only in game state 7, with the player in control or keepUI set, and once
		// stIndex reaches 2.
		if(GCanvas.gameStatus == 7  && (Script.isUserCtrl || keepUI) && GCanvas.stIndex>=2){
			UI.drawRoleUI();
			// When script variable 44 is 1, the fly button is drawn with a source frame chosen by
			// isPressed.
			if(Variable.scriptVar[44]==1){
				if(canFly){
					if(Variable.scriptVar[10]==1 && GMessage.PPData[5]>0){
						Tools.addImage(11, 110,x + 343+80, y + 4, isPressed ? 100 : 50, 0, 50, 55, (byte) 0 , (byte) 0, 20000);
					}else{
						Tools.addImage(11, 110,x + 343+80, y + 4, isPressed ? 100 : 50, 0, 50, 55, (byte) 0 , (byte) 0, 20000);
					}
				}else{
					Tools.addImage(11, 110,x + 343+80, y + 4, isPressed ? 100 : 50, 0, 50, 55, (byte) 0 , (byte) 0, 20000);
				}
			}
			UI.drawSkillUI();
			Tools.addImage(11, 133,RockerCircleX + x, RockerCircleY + y, (byte) 4, (byte) 0, 20000);
			Tools.addImage(11, 135,Map.setOffX + (int)SmallRockerCircleX, Map.setOffY + (int)SmallRockerCircleY, (byte) 4, (byte) 0, 20000);
			Tools.addImage(11, isAttacked ? 91 : 90, x + 480 - (isAttacked ? 65 : 70), y + 320, (byte) 2, (byte) 0, 20000);
			if(midmenuCtrl){
				Tools.addImage(11, 0, x + 480 - 278, y + 320, (byte) 2, (byte) 0, 20000);
			}
		}
	}
	/**
	 * The joystick base is centred at (80, 240). The knob position is a float so it can move by
	 * sub-pixel amounts.
	 */
	static int RockerCircleX = 80;
	static int RockerCircleY = 240;
	static int RockerCircleR = 60;
	static float SmallRockerCircleX = 80;
	static float SmallRockerCircleY = 240;
	static int SmallRockerCircleR = 38;

	void free() {
		// Releases only resources for the current rank. The Map object itself is kept and reused
		// by initRank.
		Tools.freeTranImage();
		sprite = null;
		enemyTeam = null;
		map.free();
		Script.free();
		Effect.EffectV.removeAllElements();
		Tools.removeImageGroup(5);
		Tools.removeImageGroup(10);
		Data.freeSpriteData();
	}
	
	static final String filename = "alnebex_shengmozhanji.txt";
	static final String filename_2 = "alnebex2_shengmozhanji.txt";
	static final String filename_ppdata = "songgeppdata_shengmozhanji.txt";
	public void initRank() throws IOException {
		// Loading a slot clears effects and flying, and grants 80 frames of protection from
		// enemies.
		if(record>=0){
			Effect.EffectV.removeAllElements();
			isFly=false;
			guardTime=80;Sprite.hunPerId=-1;
			if(record==0){
				Record.readDB(filename,record,true);
			}else if(record==1){
				Record.readDB(filename_2,record,true);
			}
			record=-1;
		}
		map.showIndex = 0;
		map.showMapName=false;
		gameFinish = false;
		Map.setOff(0, 0);
		roleIndex=0;
		isToPoint=false;
		GCanvas.gameTime=0;
		spriteIndex=0;
		isBattle=false;
		for (int i = 0; i < layer.length; i++) {
			layer[i] = true;
		}
		// The rank script is loaded only after a map change. A script error is printed and setup
		// continues.
		if(isChangMap){
			try {
				Script.loadScript(gameRank);
			} catch (Exception e) {
				e.printStackTrace();
			}
			isChangMap=false;
		}
		
	    // A continued game rebuilds the role sprites from the save record, so the sprite array
	    // must already exist here. A new game skips this once and clears the flag.
	    if(!GCanvas.isNewGame){
			for(int i=0;i<ROLEMAX;i++){
				Record.creatSprite(Engine.sprite[i]);
			}
	    }else{
	    	GCanvas.isNewGame=false;
	    }
		initSpirateXY();
        map.initMap();
        UI.bossID = -1;
        flashWord = null;
        hitCount = 0;
        hcIndex = 0;
        hcShow = 1;
        isChangMap = false;
		loadSpriteRes();
		Script.loadRes();
		// Blocks the loading thread until the script's start events report they are done.
		while(!Script.runInitEvent()){
			
		}
		// Frames the view on the same point, sprite position plus (8, −8), that drop pickup uses.
		map.adjustScreen(Engine.sprite[spriteIndex].x+8, Engine.sprite[spriteIndex].y-8);
        Engine.sprite[0].initStar();
		
	}
	
	static void drawShandow(int x, int y, int w, int h, int color, int drawLevel){		
		// A filled ellipse two pixels larger than w by h, centred on x, y.
		Tools.addARC(x - w/2 - 1, y - h/2 - 1, w + 2, h + 2, 0, 360, true, (byte) 0, color, drawLevel);
	}
	
	static void drawColorScreenBG(int color, int drawLevel){
		// Reaches 20 pixels above and below the screen so screen shake does not uncover an edge.
		Tools.addRect(Map.setOffX, Map.setOffY-20, Map.screenWidth, Map.screenHeight+40, true, (byte) 0, color, drawLevel);
	}
	
	static void initEquipment(DataInputStream dis){
		// Record layout: a short count, then per item a short-length UTF-8 name, type and level
		// bytes, five stat shorts, a short-length special string, a short price, and icon and
		// image bytes. Any exception leaves the array partly filled.
		try{
			short len=dis.readShort();
			equip=new Equipment[len];
			for(int i=0;i<equip.length;i++){
				equip[i]=new Equipment();
				byte[] strBuff = new byte[dis.readShort()];
				dis.read(strBuff);
				equip[i].name = new String(strBuff, "UTF-8");
				equip[i].type=dis.readByte();
				equip[i].level=dis.readByte();
				equip[i].atk=dis.readShort();
				equip[i].def=dis.readShort();
				equip[i].mga=dis.readShort();
				equip[i].mgd=dis.readShort();
				equip[i].speed=dis.readShort();
				strBuff = new byte[dis.readShort()];
				dis.read(strBuff);
				String sp = new String(strBuff, "UTF-8");
				// Special properties come in comma-separated key,value pairs. A value ending in %
				// goes into column 1 and a plain value into column 2; "3,10%,5,20" becomes
				// {3,10,0} and {5,0,20}.
				if(sp.equals("null")){
					equip[i].specialProperty=null;
				}else{
					String[] params = Variable.splitString(sp, ",");	//获得字符串以，分割的数组
					equip[i].specialProperty=new short[params.length/2][3];
					for(int j=0;j<equip[i].specialProperty.length;j++){
						equip[i].specialProperty[j][0]= (short)Variable.getIntValue(params[j*2]);
						String temp=params[j*2+1];
						if(temp.charAt(temp.length()-1)=='%'){
							String str=temp.substring(0, temp.length()-1);
							equip[i].specialProperty[j][1]= (short)Variable.getIntValue(str);
							equip[i].specialProperty[j][2]=0;
						}else{
							equip[i].specialProperty[j][1]=0;
							equip[i].specialProperty[j][2]= (short)Variable.getIntValue(temp);
						}
					}
				}
				equip[i].price=dis.readShort();
				equip[i].icon=dis.readByte();
				equip[i].img = dis.readByte();
			}
		}catch(Exception e){
			
		}
	}
	
	static void initConsumable(DataInputStream dis){
		try{
			// Record layout: a name, type, range and use-condition bytes, two property shorts,
			// skill and buff bytes, a short price and an icon byte.
			short len=dis.readShort();
			consum=new Consumable[len];
			for(int i=0;i<consum.length;i++){
				consum[i]=new Consumable();
				byte[] strBuff = new byte[dis.readShort()];
				dis.read(strBuff);
				consum[i].name = new String(strBuff, "UTF-8");
				consum[i].type=dis.readByte();
				consum[i].range=dis.readByte();
				consum[i].useCondition=dis.readByte();
				consum[i].property1=dis.readShort();
				consum[i].property2=dis.readShort();
				consum[i].skillIndex=dis.readByte();
				consum[i].removeBuff=dis.readByte();
				consum[i].price=dis.readShort();
				consum[i].icon=dis.readByte();
			}
		}catch(Exception e){
			
		}
	}
	
	static void initOther(DataInputStream dis){
		try{
			// Record layout: a name, a short price and an icon byte. initCrude reads the same
			// layout.
			short len=dis.readShort();
			other=new Item[len];
			for(int i=0;i<other.length;i++){
				other[i]=new Item();
				byte[] strBuff = new byte[dis.readShort()];
				dis.read(strBuff);
				other[i].name = new String(strBuff, "UTF-8");
				other[i].price=dis.readShort();
				other[i].icon=dis.readByte();
			}
		}catch(Exception e){
			System.out.println("other data error!");
		}
	}
	
	static void initCrude(DataInputStream dis){
		try{
			short len=dis.readShort();
			crude=new Item[len];
			for(int i=0;i<crude.length;i++){
				crude[i]=new Item();
				byte[] strBuff = new byte[dis.readShort()];
				dis.read(strBuff);
				crude[i].name = new String(strBuff, "UTF-8");
				crude[i].price=dis.readShort();
				crude[i].icon=dis.readByte();
			}
		}catch(Exception e){
			
		}
	}
	
	static void initShot(DataInputStream dis){
		try{
			short len=dis.readShort();
			// Columns: 0 is the effect id used for drawing, 1–2 are the straight box sizes, 3–4
			// the diagonal sizes, 5 is passed to injure, and 6 is the drawing height above the
			// ground point.
			Data.shotData=new short[len][7];
			for(int i=0;i<len;i++){
				Data.shotData[i][0]=dis.readByte();
				Data.shotData[i][1]=dis.readShort();
				Data.shotData[i][2]=dis.readShort();
				Data.shotData[i][3]=dis.readShort();
				Data.shotData[i][4]=dis.readShort();
				Data.shotData[i][5]=dis.readByte();
				Data.shotData[i][6]=dis.readByte();
			}
		}catch(Exception e){
			
		}
	}
	
	static void initThumbnailData(DataInputStream dis){
		try{
			short len=dis.readShort();
			// Each entry is a leading byte, a name, then four more bytes. The UI thumbnail and
			// map-location tables are built only after every entry is read.
			Data.thumbnailData=new byte[len][5];
			Data.thumbnailName = new String[len];
			for(int i=0;i<Data.thumbnailData.length;i++){
				Data.thumbnailData[i][0]=dis.readByte();
				byte[] strBuff = new byte[dis.readShort()];
				dis.read(strBuff);
				Data.thumbnailName[i] = new String(strBuff, "UTF-8");
				Data.thumbnailData[i][1]=dis.readByte();
				Data.thumbnailData[i][2]=dis.readByte();
				Data.thumbnailData[i][3]=dis.readByte();
				Data.thumbnailData[i][4]=dis.readByte();
			}
			UI.initThumbnail();
			UI.initMapLocation();
		}catch(Exception e){
			
		}
	}
	
	public void initEffectGroup() throws IOException{
		// Each group starts with a short that is skipped, then a list of commands: a length, a raw
		// opcode, then parameters converted by Skill.getInt. A missing file leaves the groups
		// unset.
		DataInputStream dis = Tools.openFile("data/eftGroup.dat");
		try{
			if (dis != null) {
				short len = dis.readShort();
				Data.effectGroupScript = new short[len][][];
				for(int i=0;i<len;i++){
					dis.readShort();		//跳过未使用的字段
					int orderLen = dis.readShort();
					Data.effectGroupScript[i] = new short[orderLen][];
					for(int j=0;j<orderLen;j++){
						int pLen = dis.readShort();
						Data.effectGroupScript[i][j] = new short[pLen];
						Data.effectGroupScript[i][j][0] = dis.readShort();
						for(int k=1;k<pLen;k++){
							Data.effectGroupScript[i][j][k] = (short) Skill.getInt(dis.readShort());
						}
					}
				}
				dis.close();
			}
		}catch(IOException e){
		}
	}
	
	static void initSkill() throws IOException {
		DataInputStream dis = Tools.openFile("data/skill.dat");
		try {
			if (dis != null) {
				// The file holds, in order: the skills (properties plus command scripts), the
				// shared expression strings, the int constants and the short arrays. Each skill's
				// init runs only after all four sections are read.
				short len = dis.readShort();
				sk = new Skill[len];
				for(int i=0;i<len;i++){
					sk[i] = new Skill();
					int tLen = dis.readShort();
					sk[i].prop = new short[tLen];
					for(int j=0;j<tLen;j++){
						sk[i].prop[j] = dis.readShort();
					}
					int orderLen = dis.readShort();
					sk[i].skillScript = new short[orderLen][];
					for(int j=0;j<orderLen;j++){
						int pLen = dis.readShort();
						sk[i].skillScript[j] = new short[pLen];
						sk[i].skillScript[j][0] = dis.readShort();
						for(int k=1;k<pLen;k++){
							sk[i].skillScript[j][k] = (short) Skill.getInt(dis.readShort());
						}
					}
				}
				len = dis.readShort();
				Skill.exp = new String[len];
				for(int i=0;i<len;i++){
					int bLen = dis.readShort();
					byte[] buff = new byte[bLen];
					dis.read(buff);
					Skill.exp[i] = new String(buff, "UTF-8");
				}
				len = dis.readShort();
				Skill.bInt = new int[len];
				for(int i=0;i<len;i++){
					Skill.bInt[i] = dis.readInt();
				}
				len = dis.readShort();
				Skill.array = new short[len][];
				for(int i=0;i<len;i++){
					int aLen = dis.readShort();
					Skill.array[i] = new short[aLen];
					for(int j=0;j<aLen;j++){
						Skill.array[i][j] = dis.readShort();
					}
				}
				for(int i=0;i<sk.length;i++){
					sk[i].init();
				}
				dis.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	static void initRoleEquipType(DataInputStream dis){
		try{
			short len=dis.readShort();
			// Per role there are four slots, each a comma list of allowed equipment type codes.
			Data.roleEquipType=new byte[len][][];
			for(int i=0;i<Data.roleEquipType.length;i++){
				Data.roleEquipType[i]=new byte[4][];
				for(int j=0;j<Data.roleEquipType[i].length;j++){
					byte[] strBuff = new byte[dis.readShort()];
					dis.read(strBuff);
					String[] params = Variable.splitString(new String(strBuff, "UTF-8"), ",");	//获得字符串以，分割的数组
					Data.roleEquipType[i][j]=new byte[params.length];
					for(int m=0;m<params.length;m++){
						Data.roleEquipType[i][j][m]= (byte) Variable.getIntValue(params[m]);
					}
				}
			}
		}catch(Exception e){
			
		}
	}
	
	static void initFighterData(DataInputStream dis){
		try{
			// Per fighter: a byte, a skill id list, four bytes (the first is the model id), and a
			// drop list of item,rate pairs. A trailing % on a rate is removed. The text "null"
			// stands for an empty list.
			short len=dis.readShort();
			Data.fighterSkillData=new byte[len][];
			Data.fighterVauleData=new byte[len][5];
			Data.dropItemData=new short[len][][];
			for(int i=0;i<Data.fighterVauleData.length;i++){
				Data.fighterVauleData[i][0]=dis.readByte();
				byte[] strBuff = new byte[dis.readShort()];
				dis.read(strBuff);
				String skill=new String(strBuff, "UTF-8");
				if(skill.equals("null")){
					Data.fighterSkillData[i]=null;
				}else{
					String[] params = Variable.splitString(skill, ",");	//获得字符串以，分割的数组
					Data.fighterSkillData[i]=new byte[params.length];
					for(int j=0;j<Data.fighterSkillData[i].length;j++){
						Data.fighterSkillData[i][j]= (byte)Variable.getIntValue(params[j]);
					}
				}
				Data.fighterVauleData[i][1]=dis.readByte();
				Data.fighterVauleData[i][2]=dis.readByte();
				Data.fighterVauleData[i][3]=dis.readByte();
				Data.fighterVauleData[i][4]=dis.readByte();
				strBuff = new byte[dis.readShort()];
				dis.read(strBuff);
				String drop=new String(strBuff, "UTF-8");
				if(drop.equals("null")){
					Data.dropItemData[i]=null;
				}else{
					String[] params =Variable.splitString(drop, ",");	//获得字符串以，分割的数组
					Data.dropItemData[i]=new short[params.length/2][2];
					for(int j=0;j<Data.dropItemData[i].length;j++){
						Data.dropItemData[i][j][0]= (short)Variable.getIntValue(params[j*2]);
						String temp=params[j*2+1];
						if(temp.charAt(temp.length()-1)=='%'){
							String str=temp.substring(0, temp.length()-1);
							Data.dropItemData[i][j][1]= (short)Variable.getIntValue(str);
						}else{
							Data.dropItemData[i][j][1]= (short)Variable.getIntValue(temp);
						}
					}
				}
			}
		}catch(Exception e){
			
		}	
	}
	
	static void initFighterFormula(DataInputStream dis){
		try{
			short len=dis.readShort();
			Data.fighterFormula=new int[len][];
			// Fourteen values per row. Columns 0 and 12 are ints and the rest are shorts.
			byte count=14;
			for(int i=0;i<Data.fighterFormula.length;i++){
				Data.fighterFormula[i]=new int[count];
				for(int j=0;j<Data.fighterFormula[i].length;j++){
					if(j==0 || j==12){
						Data.fighterFormula[i][j]=dis.readInt();
					}else{
						Data.fighterFormula[i][j]=dis.readShort();
					}
				}
			}
		}catch(Exception e){
			
		}
	}
	
	//升级所需时间*100
	public static int getPerLevelBattleTimes100(int level){
		// Every 10 levels the time per level grows by 5 from a base of 35. Level 23: step index 2,
		// full bands 350+400=750, plus 3×45+85=220, giving 970.
		byte levelStep = 10;		//每10级升一档
		byte stepBase = 35;			//初始时基值35s
		byte stepPer  = 5;			//每次升档递增5秒
		byte levelStepIndex = (byte)(level/levelStep);				//总共提升几档
		short step = (short) (levelStepIndex*stepPer+stepBase);		//当前档每级所需时间
		int total = 0;
		short BASEBATTLETIME = 85;			// 基准每级所需主战斗时间
		for(int i = 1;i<levelStepIndex+1;i++)						//小段的累加
		{
			total += (((i-1)*stepPer+stepBase)*levelStep);
		}
		return total+((level-levelStepIndex*levelStep)*step+BASEBATTLETIME);	//小段的累加+最新段的累加+补全个位数的尾巴
	}
	
	//根据升级所需时间和杀怪时间，每级杀怪的数目
	public static int getKillEnemyNum100(int level){
		// Scales the time by 2.5; level 23 gives 970×25/10 = 2425.
		return getPerLevelBattleTimes100(level)*25/10;
	}
	
	public static int getExpmax(int level)
	{
		// Uses the rise in the cube of (level−1), times a rate that grows with level; levels up to
		// 2 need 20. Level 10: 9³−8³=217, times rate 11 = 2387.
		int expRate = 10;
		if(level >= 7 && level < 20)
			expRate = 11;
		else if(level >= 20 && level < 28)
			expRate = 12;
		else if(level >= 28 && level < 36)
			expRate = 13;
		else if(level >= 36 && level < 44)
			expRate = 14;
		else if(level >= 44)
			expRate = 15;
		return level <= 2?20:((level-1)*(level-1)*(level-1)-(level-2)*(level-2)*(level-2))*expRate;
   	}
	
	public static int getNormalEnemyExp(int lv){
		// Integer division rounds down: level 4 gives 25/2 = 12.
		return (lv+1)*(lv+1)/2;
	}
	
	// 根据数字位数返回取整基数
	private static int getFacParameter(int num){
		// Three digits round to 5, four to 10, five to 50 and six to 100; any other length uses 2.
		int digitCounter = Tools.getDigitCounter(num);
		int i;
		switch(digitCounter){
		case 3:
			i = 5;
			break;
		case 4:
			i = 10;
			break;
		case 5:
			i = 50;
			break;
		case 6:
			i = 100;
			break;
		default:
			i = 2;
			break;
		}
		return i;
	}
	
	// 按baseNum四舍五入取整，保留符号
	private static int fac(int num, int baseNum){
		// Halves round away from zero: fac(1234, 10) is 1230 and fac(-1236, 10) is -1240.
		int numAbs = Math.abs(num);
		int beishu = numAbs / baseNum;
		int moshu = numAbs % baseNum;
		return (moshu >= baseNum / 2 ? beishu + 1 : beishu) * baseNum * (num > 0 ? 1 : -1);
	}
	
	public static void expForFormulaOut(){
	}
	
	//绘制特效
	public static void drawEffect(int id, int x, int y,int dl){
		// Plays sequence 0 of effect id, with motion values 3 and 5 negated as the draw offset.
		// effCount is the loops left, and -1 loops without end.
		byte[][] data = Data.effectMotionData[id][0];
		if(effCount != 0){
			int adx = Tools.getMotionValue(data[effIndex],3) * -1;
			int ady = Tools.getMotionValue(data[effIndex],5) * -1;
			int clipIndex = Tools.getMotionValue(data[effIndex],0);
			byte[][] frameData = Data.effectFrameData[id];
			byte[][] clipData = Data.effectClipData[id];
			Tools.addFrame(F_EFF, id, frameData, clipData, x + adx ,y + ady, clipIndex, 0, (byte) 2, dl);
			effIndex ++;
			if(effIndex >= data.length){
				effIndex = 0;
				if(effCount != -1){
					effCount --;
				}
			}
		}
	}
	
	public static void drawDropItem(){
		for(int i=drop.size()-1;i>=0;i--){
			short[] temp=(short[]) drop.elementAt(i);
			short x=temp[0];
			short y=temp[1];
			byte type=getType(temp[2]);
			short id=getID(temp[2]);
			// The lifetime runs out only while a drop is waiting with its counter at 0. Under 15
			// frames it blinks, showing on even gameTime.
			if(temp[4]==0){
				temp[3]--;
			}
			if(temp[3]>=15 || temp[4]!=0 || GCanvas.gameTime%2!=0){
				// A negative counter climbs to zero here; this is the delay before getDropItem
				// starts pulling the drop in.
				if(temp[4]<0){
					temp[4]++;
				}
				// Gold uses icon 53. Only consumable and equipment items draw an icon.
				if(temp[2]<0){
					UI.drawItemIcon(x-7, y-14, 53, y+1000);
				}else{
					if(type==0){
						UI.drawItemIcon(x-7, y-14, consum[id].icon, y+1000);
					}else if(type==1){
						UI.drawItemIcon(x-7, y-14, equip[id].icon, y+1000);
					}
				}
				if(temp[3]<=0){
					drop.removeElementAt(i);
				}
			}
		}
	}
	public static void getDropItem(){
		for(int i=drop.size()-1;i>=0;i--){
			short[] temp=(short[]) drop.elementAt(i);
			// Pickup point is sprite 0's position plus (8, −8). The distance is squared, so dis<25
			// means within 5 pixels.
			int x=sprite[0].x+8;
			int y=sprite[0].y-8;
			byte type=getType(temp[2]);
			short id=getID(temp[2]);
			int dis=(x-temp[0])*(x-temp[0])+(y-temp[1])*(y-temp[1]);
			if(temp[4]>=0){
				// Each frame closes four fifths of the gap... keeping four fifths of it, so a drop
				// 50 pixels away comes to 40, then 32. It is collected after 10 frames of pulling
				// or once close enough.
				temp[0]=(short) ((temp[0]-x)*4/5+x);
				temp[1]=(short) ((temp[1]-y)*4/5+y);
				temp[4]++;
				if(temp[4]>=10 || dis<25){
					if(temp[2]<0){
						if(GMessage.PPData[4]==0){
							// With messaging flag 4 at zero, gold is doubled: -5 becomes -10 and
							// adds 10 gold.
							temp[2]*=2;
						}
						getMoney(-temp[2]);
					}else{
						getItem(type,id,1,false);
					}
					// Queues an eight-frame pickup line for drawDropInfo.
					dropInfo.add(new short[]{temp[2],8});
					drop.removeElementAt(i);
				}
			}
		}
	}
	
	/**
	 * Each entry is {value, frames left}, in the same value encoding as ground drops.
	 */
	static ArrayList<short[]> dropInfo = new ArrayList<short[]>();
	/**
	 * Shows at most the five newest lines, stacked upward. A negative value is gold, 1023 shows
	 * the rage warning, and anything else is read as a packed item index.
	 */
	public static void drawDropInfo(){
		int idx = 0;
		// Only the five newest lines are counted down; older ones wait until they come into view.
		// Lines stack upward by strHeight+8 pixels each, and an entry is removed once its frames
		// run out.
		for(int i=dropInfo.size()-1;i>=0 && idx<=4;i--){
			short[] temp=dropInfo.get(i);
			if(temp[1]>0){
				int x=Map.setOffX + 2;
				int y=Map.setOffY + 320 - 155 - (GCanvas.strHeight + 8) * idx;
				if(temp[0]<0){
					Tools.addColorString("获得" + (-temp[0]) + "金", x, y, (byte)2, 0xFF000000, -1, 10000);
				}else if(temp[0]==1023){
					Tools.addColorString("怒气不足！", x, y, (byte)2, 0xFF000000, -1, 10000);
				}else{
					Tools.addColorString("获得", x, y, (byte)2, 0xFF000000, -1, 10000);
					Tools.addColorString(getItemObj(getType(temp[0]), getID(temp[0])).name, x + (GCanvas.strWidth + 11) * 2, y, (byte)2, 0xFF000000, 0xFF00ED00, 10000);
				}
				temp[1]-=1;
				idx ++;
			}else{
				dropInfo.remove(i);
			}
		}
	}

	static String[] strInfo;
	static int infoTime=0;
	/**
	 * time counts down one per frame; a negative time keeps the banner up until setInfo is called
	 * again.
	 */
	public static void setInfo(String[] str, int time){
		strInfo=str;
		infoTime = time;
	}
	public static void drawInfo(){
		if(infoTime != 0 && strInfo!=null){
			if(infoTime > 0){
				infoTime--;
			}
			Tools.addRect(Map.setOffX, Map.setOffY + 10, 480, 2, true, (byte)0, 0xFFCF9241, 12000);
			// The banner height grows with the number of lines. Each line is centred at half-line
			// steps below the top edge.
			Tools.addMask(Map.setOffX, Map.setOffY + 12,480,GCanvas.strHeight*strInfo.length+14,0x80000000,12000);
			Tools.addRect(Map.setOffX, Map.setOffY + 26 + GCanvas.strHeight*strInfo.length, 480, 2, true, (byte)0, 0xFFCF9241, 12000);
			for(int i=0;i<strInfo.length;i++){
				String line = strInfo[i];
				int textX = Map.setOffX + 240;
				int textY = Map.setOffY + 14;
				Tools.addColorString(line, textX, textY+GCanvas.strHeight*(i*2+1)/2,(byte)4,0xFF000000,-1,12000);			
			}
		}
	}
	
	public static void stopCurSprite(){
		// Moves the controlled sprite out of state -2 into state -1 and restarts its animation.
		if(sprite[spriteIndex].curStates==-2){
			sprite[spriteIndex].setStates(-1);
			sprite[spriteIndex].index=0;
		}
	}
	
	public static void setGameFinish(){
		GCanvas.setST((byte) 14);
		gameFinish=true;
	}
	
	private byte nextState;
	/**
	 * Shows loading state 1 first, then stores the state that some transitions switch to when they
	 * finish.
	 */
	public void sourceManager(byte type, byte state) {
		GCanvas.setST((byte)1);
		nextState = state;
		sourceManager(type);
	}
	public void sourceManager(byte type) {
		// Work runs on a java.util.Timer thread after GMIDlet.sleepTime milliseconds, so this
		// returns at once. Callers watch loadCompleted. If an IOException occurs, the flag stays
		// false and no state change happens.
		Engine.loadCompleted=false;
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				try {
					switch (type) {
					case SM_INIT0:
						SM_Init0();
						break;
					case SM_INIT1:
						SM_Init1();
						break;
					case SM_INIT2:
						SM_Init2();
						// Some transitions go to a fixed state: 2 after the last init part and 13
						// after entering the game or changing rank. SM_TEAM only clears the system
						// event.
						GCanvas.setST((byte) 2);
						break;
					case SM_MENU_MORE:
						SM_MenuToMore();
						GCanvas.setST(nextState);
						break;
					case SM_MORE_MENU:
						SM_MoreToMenu();
						GCanvas.setST(nextState);
						break;
					case SM_MENU_GAME:
						SM_MenuToGame();
						GCanvas.setST((byte) 13);
						break;
					case SM_GAME_MENU:
						SM_GameToMenu();
						GCanvas.setST(nextState);
						break;
					case SM_RANK:
						SM_RankToRank();
						GCanvas.setST((byte) 13);
						break;
					case SM_MAP_MIDMENU:
						SM_MapToMidMenu();
						GCanvas.setST(nextState);
						break;
					case SM_MIDMENU_MAP:
						SM_MidMenuToMap();
						GCanvas.setST(nextState);
						break;
					case SM_TEAM:
						SM_TEAM();
						GCanvas.systemEvent=0;
						break;
					default:
						GCanvas.setST(nextState);
						break;
					}
					Engine.loadCompleted=true;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}, GMIDlet.sleepTime);
	}
	
	public void SM_MapToMidMenu() {
	}

	public void SM_MidMenuToMap() {
	}

	public void SM_RankToRank() {
		// Frees the old rank before building the new one.
		free();
		try {
			initRank();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void SM_MenuToGame() {
		// Drops image group 8, which SM_GameToMenu and init part 2 load. The global script is
		// reloaded only when no save slot is waiting.
		Tools.removeImageGroup(8);
		if(record<0){
			try {
				Script.loadGlobalScript();
			} catch (Exception e) {
			}
		}
		try {
			initRank();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void SM_GameToMenu() throws IOException {
		// Frees the rank, drops the map buffer and reloads image group 8.
		free();
		map.mapBuff = null;
		Tools.loadImages(8);
	}

	public void SM_Init0() throws IOException {
		loadInitRes(0);
	}
	
	public void SM_Init1() throws IOException {
		loadInitRes(1);
	}
	
	public void SM_Init2() throws IOException {
		loadInitRes(2);
	}
	
	public void SM_MenuToMore() throws IOException {
		Tools.loadImages(7);
	}

	public void SM_MoreToMenu() {
		Tools.removeImageGroup(7);
	}
	public void SM_TEAM() throws IOException{
		// Clears old fighter data and images before loading the current teams.
		Data.freeFighterData();
		Tools.removeImageGroup(4);
		loadFighterRes(roleTeam,friendTeam,map.enemys);
	}
	
	static void sender(Event e, short path) {
		// Only one Event can wait at a time; a second call replaces the first.
		event = e;
		pathIndex = path;
	}
	
	static void finish(){
		// Reports the stored path once and then clears it, so the repeated calls from a closed
		// wipe do nothing.
		if(event != null){
			event.setEnd(pathIndex);
			event = null;
		}
	}
}
