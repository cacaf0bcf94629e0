package com.alnebex.shengmozhanji;
import java.util.Vector;

import android.media.AudioManager;

public class UI {

	public static int posx = 152, posy = 58;
	static final int W = 176, H = 204;
	static int itemH = 115, equipH = 83;
	static int disX = 3, disY = 147;

	/**
	 * Packed ARGB ints. They are negative because the alpha byte is 0xFF; -16777216 is 0xFF000000.
	 */
	static final int COL_CHAR_NORMAL = -16777216, COL_CHAR_SELECT = -4468094;

	// 列表类型
	static final byte LT_ITEM = 0, LT_SKILL = 1, LT_TASK = 2, LT_SHOP = 3,
			LT_BSKILL = 4;

	static byte[][] mapData;
	static int[][] mapLocationData;

	// 菜单背景
	static short[] imgs;
	static boolean isDetail;

	static final byte S_LOOK = 1, S_TYPE = 0, S_DETAIL = 2, S_SURE = 3;

	// 系统对话框
	static final byte STR_NULL = 0, STR_HELP = 1, STR_ABOUT = 2, STR_GAME = 3,
			STR_DIS = 4, STR_LOAD = 5;
	static final byte STR_WAIT_TIME = 20;
	static byte disType, waitTime;
	static final int disH = 40;
	static String[] dis, helpInfo, aboutInfo;
	static int strListOff;

	// 帮助的移动
	static int drawX, drawY;
	static final byte moveSpeed = 1;
	static byte[] midMotion = { 0, 1, 2, 3, 4, 5, 6 };

	
	
	private static byte gmOffY = 23,midR = 7;
	//游戏菜单
	static boolean isIn = false;
	static byte  aniIndex =0;
	static final byte step = 5 ;
	//游戏主菜单

	final static byte colOff = 17;
	static int[] midmenuReturn = { 420, 270, 480, 320 };

	/**
	 * Hit boxes here and in most tables below are {left, top, right, bottom}, as shown by
	 * neighbours sharing an edge. For example, 98 ends one box and starts the next.
	 */
	static int[][] midMenuArray = { { 40, 0, 98, 50 }, { 98, 0, 145, 50 },
			{ 145, 0, 192, 50 }, { 192, 0, 239, 50 }, { 239, 0, 286, 50 },
			{ 286, 0, 333, 50 }, { 333, 0, 380, 50 }, { 380, 0, 440, 50 } };
	
	

	// 游戏购买
	static String[] smsShop = { "", "双倍经验", "连升三级", "购买金钱", "飞行功能" };
	static int[] smsPic = { 104 };
	/**
	 * Entry 0 is the portrait, so entries 1 to 4 line up by index with smsShop, whose entry 0 is
	 * blank.
	 */
	static int[][] smsArray = { { 200, 100, 320, 220 }, // 人物形象
			{ 0, 50, 150, 160 }, // 双倍经验
			{ 0, 170, 150, 280 }, // 连升
			{ 380, 50, 480, 160 }, // 购买金币
			{ 380, 170, 480, 280 } };// 飞行功能

	static final byte  smsShopOffY = 120;
	
	// 游戏装备、物品界面
	static final byte itemRowOff = 2, itemLeft = 3, itemTop = 6;
	static final int itemRow = 5, itemW = 170;
	static final byte equipTop = 2, equipLeft = 3, equipRowOff = 1;
	static final int equipRow = 4, equipW = 170;
	static boolean isLast;
	static int itemFirst;
	final static int rowH = 19;
	static int itemType, itemNum, itemIndex, offY, chooseIndex, equipIndex;
	static int useIndex, smsIndex, equipY = 68;
	static short[] itemList;
	static Vector item;
	static byte[] itemTitle = { 0, 1, 2, 3 };
	static byte[] typeMotion = { 0, 1, 2, 3 };
	/**
	 * Fifteen cells in three rows of five, each 43 wide. Rows start at y 53, 105 and 153.
	 */
	static int[][] itemsArray = { // 背包
	{ 27, 53, 70, 105 }, { 70, 53, 113, 105 }, { 113, 53, 156, 105 },
			{ 156, 53, 199, 105 }, { 199, 53, 242, 105 },{ 
			27, 105, 70, 153}, { 70, 105, 113, 153}, { 113, 105, 156, 153},
			{ 156, 105, 199, 153}, { 199, 105, 242, 153},
			{ 27, 153, 70, 201}, {70, 153, 113, 201}, {113, 153, 156, 201},
			{ 156, 153, 199, 201}, {199, 153, 242, 201}
	};
	static int[][] itemArrows = { // 箭头
	{ 242, 53, 289, 116 }, { 242, 150, 289, 220 } };
	static int[][] equipItemArray = { // 装备栏
	{ 289, 53, 330, 120 }, { 330, 53, 370, 120 }, { 370, 53, 410, 120 },
			{ 410, 53, 460, 120 } };
	static int[][] sureArray = { { 190, 130, 290, 165 },// 确定
			{ 190, 165, 290, 210 } };// 取消
	static boolean useSure = false;
	static int itemFlag = 0;
	static int chooseFlag = 0;
	static byte maxChar = 12;

	// 任务
	static int taskType, taskPage = 0;
	static final int taskCol = 2, taskRow = 4;
	/**
	 * Unlike the hit boxes, these are {x, y, width, height} clips from one strip image. The third
	 * and fourth values repeat as sizes (19 by 16 or 17), not as edges.
	 */
	static final int[][] taskArrows = { { 0, 0, 19, 16 }, { 0, 17, 19, 16 },
			{ 19, 0, 19, 16 }, { 38, 0, 19, 17 }, { 19, 16, 19, 17 },
			{ 38, 16, 19, 17 } };
	static final int[][] taskTypeArray = { { 20, 60, 72, 145 },
			{ 20, 145, 72, 240 } };
	/**
	 * Eight cells, matching taskCol by taskRow (2 by 4). The left column spans x 80 to 205 and the
	 * right spans 251 to 376.
	 */
	static final int[][] tasksArray = { { 80, 58, 205, 98 },
			{ 80, 98, 205, 138 }, { 80, 138, 205, 178 }, { 80, 178, 205, 218 },
			{ 251, 58, 376, 98 }, { 251, 98, 376, 138 },
			{ 251, 138, 376, 178 }, { 251, 178, 376, 218 } };
	static final int[][] taskArrowsArray = { { 390, 55, 460, 130 },
			{ 390, 160, 460, 250 } };
	static String[] taskDis = null;

	// 购买界面
	static int[] backReturn = { 80, 270, 150, 320 };
	static short[] buyList;
	static int buyMax, allPrice, price, priceRate;
	// 游戏设置
	static byte[] sellTitle = { 1 };
	static boolean setKey = false;
	static byte setupIndex;
	static int systemIndex;
	static byte[] systemMotion = { 0, 1, 5, 2, 3, 4 };
	static byte tCharW = 1, tCharH = 7;
	static int sysPicIndex = 0;
	static int[] sysPic = { 93, 94, 95, 96, 97 };
	static int sysFlag = 0;
	static int[][] sysArray = { { 50, 70, 240, 140 }, // 音效开
			{ 240, 70, 450, 140 }, // 音效关
			{ 50, 140, 240, 200 }, // 音乐开
			{ 240, 140, 450, 200 }, // 音乐关
			{ 125, 230, 360, 290 } };

	// 成就
	static int[][] achieveTypeArray = { { 10, 58, 75, 97 },
			{ 10, 97, 75, 127 }, { 10, 127, 75, 157 }, { 10, 157, 75, 187 },
			{ 10, 187, 75, 227 } };
	/**
	 * Eight cells in two columns of four, each 40 tall.
	 */
	static int[][] achievesArray = { { 80, 57, 230, 97 },
			{ 80, 97, 230, 137 }, { 80, 137, 230, 177 }, { 80, 177, 230, 217 },
			{ 250, 57, 380, 97 }, { 250, 97, 380, 137 },
			{ 250, 137, 380, 177 }, { 250, 177, 380, 217 } };
	static int achieveIndex;
	static byte[] achieveMotion = { 3, 4, 6, 5, 7 };
	static int[][] achieveArrowsArray = { { 390, 56, 460, 108 },
			{ 390, 180, 460, 240 } };

	//
	static String[][] bossName = { { "魔蟹", "火炎女王", "幻魔", "炎魔", "影魔", "巨像", "巨魔",
			"邪恶面具", }, { "森精灵", "猫魔", "邪眼", "地狱之眼", "土爪", "狱屠", "僵尸剑士", "不死骑士", "鸟人",
			"火蝙蝠", "宝箱怪", "巨人", "影武者", "蛇女", } };

	static int cardType;
	static String[] cardDetail;
	static int[][] cardTypeArray = { { 5, 60, 78, 102 }, { 5, 102, 78, 170 } };
	static int[][] cardsArray = { { 113, 60, 171, 148 },
			{ 171, 60, 229, 148 }, { 229, 60, 287, 148 },
			{ 287, 60, 345, 148 }, { 345, 60, 398, 148 } };
	static int[][] cardTwoArrowsArray = { { 398, 60, 460, 148 } };
	static int[][] cardChooseArray = { { 190, 170, 280, 201 },
			{ 190, 201, 280, 226 }, { 190, 226, 280, 262 },
			{ 280, 235, 340, 300 } };
	/**
	 * Clip rectangles {x, y, width, height}, each 17 by 19.
	 */
	static int[][] cardArrowsArray = { { 0, 0, 17, 19 }, { 17, 0, 17, 19 },
			{ 0, 19, 17, 19 }, { 0, 38, 17, 19 }, { 17, 19, 17, 19 },
			{ 17, 38, 17, 19 } };
	static int cardsFlag = 0;// 可以点击范围
	static byte subST = 0;// 二级菜单
	/**
	 * Indexed as [type][entry][level]. The 8 and 14 rows line up by index with bossName[0] and
	 * bossName[1], so add or remove entries in both arrays together.
	 */
	static short[][][] cardPrice = { { { 2000, 3000, 5000 },
			{ 3000, 4000, 7000 }, { 4000, 5000, 9000 }, { 5000, 6000, 10000 },
			{ 6000, 8000, 12000 }, { 7000, 10000, 15000 }, { 8000, 9000, 10000 },
			{ 8000, 9000, 10000 }, }, {
			{ 300, 500, 700 },
			{ 1600, 3200, 5000 },
			{ 400, 600, 800 },
			{ 2000, 4000, 6000 },
			{ 500, 1000, 1500 },
			{ 2000, 4000, 6000 },
			{ 750, 1500, 2400 },
			{ 3000, 6000, 10000 },
			{ 3000, 6000, 9000 },
			{ 2500, 5000, 7500 },
			{ 5000, 10000, 15000 },
			{ 4000, 8000, 12000 },
			{ 3500, 7000, 10500 },
			{ 5000, 10000, 15000 }, } };
	static int[][] cardShopType = { { 80, 40, 160, 102 },
			{ 80, 102, 160, 150 }, };
	static int[][] cardShopItems = { { 160, 60, 226, 140 },
			{ 226, 60, 286, 140 }, { 286, 60, 348, 140 }, };
	static int[] cardShopArrow = { 348, 60, 400, 140 };

	static int[] cardShopDetail = { 180, 220, 340, 270 };

	static byte charH = 22, charCD = 6;
	static boolean canSave = true;
	static boolean isSaving;
	static int recordIndex, record;
	static int hpIndex;
	static int[][] recordArray = { { 105, 51, 350, 160 },// 存档1
			{ 105, 170, 350, 276 } };// 存档2
	static int recordFlag = 0;

	static int roleIndex, thumbnailIndex;
	static byte numPos, ai, aj;

	// 商店

	static byte[] shopMotion = { 1, 2, 0 };
	static int midIndex;
	static int shopType;
	/**
	 * Clip rectangles {x, y, width, height}, each 15 by 15.
	 */
	static int[][] shopClipArrows = { { 45, 0, 15, 15 }, { 45, 15, 15, 15 },
			{ 30, 0, 15, 15 }, { 30, 15, 15, 15 }, { 0, 0, 15, 15 },
			{ 0, 15, 15, 15 }, { 15, 0, 15, 15 }, { 15, 15, 15, 15 } };
	static int clipFlag = 0;
	static int[][] shopTypeArray = { { 60, 30, 130, 100 },
			{ 60, 100, 130, 155 }, { 60, 155, 130, 230 } };
	/**
	 * Fifteen cells in three rows of five, each 43 wide.
	 */
	static int[][] shopItemsArray = { { 129, 40, 172, 100 },
			{ 172, 40, 215, 100 }, { 215, 40, 258, 100 },
			{ 258, 40, 301, 100 }, { 301, 40, 344, 100 },

			{ 129, 100, 172, 150 }, { 172, 100, 215, 150 },
			{ 215, 100, 258, 150 }, { 258, 100, 301, 150 },
			{ 301, 100, 344, 150 },

			{ 129, 150, 172, 220 }, { 172, 150, 215, 220 },
			{ 215, 150, 258, 220 }, { 258, 150, 301, 220 },
			{ 301, 150, 344, 220 } };
	static int[][] shopArrows = { { 344, 40, 414, 120 },
			{ 344, 150, 414, 240 } };

	static int[] shopBuyReturn = { 305, 205, 355, 255, };// 购买界面

	static int[][] shopSureArray = { { 175, 75, 240, 148 },
			{ 240, 75, 315, 148 }, { 182, 162, 240, 220 },
			{ 240, 162, 295, 220 }, { 295, 185, 355, 260 }, { 120, 180, 182, 240 } };
	static int  shopItemFlag = -1;
	static boolean shopFlag = false,isUpload;

	// 装备强化
	static int makePage = 1;
	static short makerId = -1;// 当前打造的装备ID
	static byte isSure = 0;
	static int  makeCost = 0;
	/**
	 * Ten cells in two rows of five.
	 */
	static int[][] makeItemArray = { // 背包
	{ 121, 50, 170, 96 },
			{ 170, 50, 213, 96 },
			{ 213, 50, 256, 96 },
			{ 256, 50, 299, 96 },
			{ 299, 50, 342, 96 },
			{ 121, 96, 170, 150 },
			{ 170, 96, 213, 150 },
			{ 213, 96, 256, 150 },
			{ 256, 96, 299, 150 },
			{ 299, 96, 342, 150 } };
	static int[][] makeChooseArray = { { 180, 130, 290, 180 },// 打造 升级
			{ 180, 180, 290, 230 ,} };// 确定/取消
	static int[][] makeArrowArray = { // 箭头
	{ 342, 40, 400, 100 }, { 342, 100, 400, 170 }

	};
	static int makeItemFlag = 0;
	static int makeChooseFlag = 0;
	
	//音量调节
	static int currentVol = 10,CurVol;
	/**
	 * This is read when UI is first loaded, so GMIDlet.audiomanage must already be assigned by
	 * then. Otherwise class initialization throws and UI cannot be used at all.
	 */
	static final int MaxVol = GMIDlet.audiomanage.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	
	static byte moveDir = 0;// 移动方向
	
	//怪物头像
	static int   bossID = -1;
	
	static int objW = 137, objH = 92, objOffY = 26;
	static int ipw = 104,  iph = 65;
	static int lvPosx = 25, lvPosy = 50 ,namePosx = 50,namePosy = 4;
	static byte headW = 3,headH = 1,nameH = 3,nameW =1;
	/**
	 * Packed ARGB ints like the colours above.
	 */
	static int equipBGcol = -12049664,bgCol = -7381458;//装备背景颜色
	static int disCharCol = -532311, disBgCol = -6919096, disBdCol = -10929628;
	//滚动条
	static byte scrollW =4,scrollH =9;
	
	//主角属性
	static short[] prop = new short[4]; //属性参数
	static byte proW = 4,proH = 1, barFrameOffX = 1,barFrameOffY = 1;
	static byte useSkillId =0 ,skillFlash=0;//使用技能图标
	
	static int[][] iconPos ={{430,186},{368,214},{336,270}};

	static byte stW = 2, stH = 1, stOffX = 30, stCharW = 2, stCharH = 6;
	static byte ynCharW = 1, ynCharH = 2;
	static byte[] mmotion = { 0, 1, 2, 1 };

	// 缩略图
	static byte ThumbnailW = 9, ThumbnailH = 9, ThumbnailGapX = 3, ThumbnailGapY = 3;
	static byte connectPonitW = 2, connectPonitH = 2, connectNum = 1;

	/**
	 * Clamps a four-int list state in place. data[0] is kept below data[2] and data[1] is kept so
	 * that data[1] + data[3] does not pass data[2]. Example: {9, 6, 8, 4} becomes {7, 4, 8, 4}.
	 * When data[2] is 0, or data[3] exceeds data[2], the Math.max calls pin the values to 0 rather
	 * than letting them go negative. The array needs at least four elements.
	 */
	public static void resetIndex(int[] data) {
		if (data[0] >= data[2]) {
			data[0] = Math.max(0, data[2] - 1);
		}
		if (data[1] + data[3] > data[2]) {
			data[1] = Math.max(0, data[2] - data[3]);
		}
	}

	static void midMenuDraw() {
		int x= Map.setOffX, y = Map.setOffY;
		Tools.addImage(11, 92, x, y, (byte) 0, (byte) 0, 10000);
	}

	
}
