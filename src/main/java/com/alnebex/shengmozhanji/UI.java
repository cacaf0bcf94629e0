/*
 * Draws and drives the touch-controlled game menus: the tab bar with character stats, bag, skill
 * cards, tasks, map, achievements, system and shop pages, plus save slots, the item and card
 * shops, equipment forging, help and about text, the score upload and ranking screens, and the
 * in-game HUD. Each page has a draw method that queues images and strings through Tools at a layer
 * depth, and a control method that takes a touch point and hit-tests it against rectangle tables
 * with comparePosition. The pages share static cursor state (item, itemList, itemIndex, itemFirst,
 * taskPage, dis), so an entry routine such as midmenuChange, initBuy, initSell or init must fill
 * it before the page is drawn. Most actions follow a two-tap rule: a flag field keeps the index of
 * the previous tap, and the action runs only when the next tap hits the same index. Page changes
 * go through GCanvas.setST with numeric state ids.
 */
package com.alnebex.shengmozhanji;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Vector;

import android.media.AudioManager;
import android.util.Log;

public class UI {

	/**
	 * Offsets added to Map.setOffX and Map.setOffY by the panel-style drawers (useItemDraw,
	 * skillDraw, setupDraw, drawYesOrNo2, drawMoney) to place their content; the full-screen pages
	 * start at the bare map offset instead.
	 */
	public static int posx = 152, posy = 58;
	/**
	 * W and H match the 176 by 204 panel size that drawUIBg, drawUIFg and drawYesOrNo2 write out
	 * as literals, so changing one without the others misaligns the panel.
	 */
	static final int W = 176, H = 204;
	static int itemH = 115, equipH = 83;
	static int disX = 3, disY = 147;

	/**
	 * Colours here and below are packed ARGB values written as signed ints; an opaque alpha byte
	 * makes the int negative.
	 */
	static final int COL_CHAR_NORMAL = -16777216, COL_CHAR_SELECT = -4468094;

	// 列表类型
	static final byte LT_ITEM = 0, LT_SKILL = 1, LT_TASK = 2, LT_SHOP = 3,
			LT_BSKILL = 4;

	/**
	 * Thumbnail-map grid built by initThumbnail: each cell holds a thumbnail id used as a row of
	 * Data.thumbnailData and Data.thumbnailName, and -1 means no cell. Every method takes the row
	 * width from mapData[0].length, so all rows must keep the same length.
	 */
	static byte[][] mapData;
	/**
	 * Per-rank {x, y} pixel offsets of the world-map marker, indexed by Engine.gameRank and
	 * Map.infoMapId in MapDraw; filled by initMapLocation.
	 */
	static int[][] mapLocationData;

	// 菜单背景
	static short[] imgs;
	/**
	 * Achievement page mode: false shows the feather on the category column, true shows the tapped
	 * entry's text and points; tapping an entry sets it, and tapping a category or any tab clears
	 * it.
	 */
	static boolean isDetail;

	static final byte S_LOOK = 1, S_TYPE = 0, S_DETAIL = 2, S_SURE = 3;

	// 系统对话框
	static final byte STR_NULL = 0, STR_HELP = 1, STR_ABOUT = 2, STR_GAME = 3,
			STR_DIS = 4, STR_LOAD = 5;
	static final byte STR_WAIT_TIME = 20;
	/**
	 * waitTime counts frames left before drawUpString starts scrolling; a key press resets it to
	 * STR_WAIT_TIME, so text stays still for 20 frames after each press.
	 */
	static byte disType, waitTime;
	static final int disH = 40;
	/**
	 * dis holds the description lines for the current selection and is rebuilt by the upDate*Dis
	 * methods; a line that starts with '#' carries its colour code in the next character.
	 */
	static String[] dis, helpInfo, aboutInfo;
	/**
	 * Pixel scroll offset of drawStrList, advanced by moveDir * 5 each frame and clamped to the
	 * text height.
	 */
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
	/**
	 * Hit rectangles in this class are {left, top, right, bottom} in screen pixels.
	 * comparePosition accepts a point only when it is strictly inside, so taps on an edge miss.
	 * This one is the tab bar's return button.
	 */
	static int[] midmenuReturn = { 420, 270, 480, 320 };

	/**
	 * The eight tab buttons along the top strip; the array index is the case number in
	 * midmenuChange and midMenuCtrl, from 0 (stats) to 7 (shop).
	 */
	static int[][] midMenuArray = { { 40, 0, 98, 50 }, { 98, 0, 145, 50 },
			{ 145, 0, 192, 50 }, { 192, 0, 239, 50 }, { 239, 0, 286, 50 },
			{ 286, 0, 333, 50 }, { 333, 0, 380, 50 }, { 380, 0, 440, 50 } };
	
	

	// 游戏购买
	static String[] smsShop = { "", "双倍经验", "连升三级", "购买金钱", "飞行功能" };
	static int[] smsPic = { 104 };
	/**
	 * Five tap areas of the purchase page; the index is also smsIndex and the smsShop label index,
	 * with 0 the character picture that opens the item shop.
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
	/**
	 * Set by drawStrList when the scroll offset has reached the end of the text.
	 */
	static boolean isLast;
	/**
	 * First list index shown on the current page. Together with itemIndex it forms the list cursor
	 * that the bag, task, achievement, card, shop and forging pages all reuse, so each entry
	 * routine resets both.
	 */
	static int itemFirst;
	final static int rowH = 19;
	/**
	 * itemIndex is an absolute list index, not a page offset; in the bag page a negative value
	 * -(slot + 1) selects an equipped slot instead of a bag cell.
	 */
	static int itemType, itemNum, itemIndex, offY, chooseIndex, equipIndex;
	static int useIndex, smsIndex, equipY = 68;
	/**
	 * Maps visible list positions to element indexes of the item vector, so one vector can be
	 * shown filtered, for example only the equipment in the bag.
	 */
	static short[] itemList;
	/**
	 * The vector that itemList points into; init sets both together, and the draw methods cast its
	 * elements to short[] item records.
	 */
	static Vector item;
	static byte[] itemTitle = { 0, 1, 2, 3 };
	static byte[] typeMotion = { 0, 1, 2, 3 };
	/**
	 * Fifteen bag cells in a 5-by-3 grid, 43 px apart horizontally and 48 px vertically; cell i is
	 * drawn at column i % 5 and row i / 5, so the hit index and the drawn position match.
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
	/**
	 * Four equipped-item cells; tapping cell i sets itemIndex to -(i + 1).
	 */
	static int[][] equipItemArray = { // 装备栏
	{ 289, 53, 330, 120 }, { 330, 53, 370, 120 }, { 370, 53, 410, 120 },
			{ 410, 53, 460, 120 } };
	/**
	 * Yes and no buttons shared by the item-use and card-purchase confirm dialogs; index 0 is yes.
	 */
	static int[][] sureArray = { { 190, 130, 290, 165 },// 确定
			{ 190, 165, 290, 210 } };// 取消
	static boolean useSure = false;
	/**
	 * Index of the previous bag or slot tap; an action runs only when the new itemIndex equals it,
	 * that is, on a second tap on the same cell.
	 */
	static int itemFlag = 0;
	/**
	 * Previous dialog choice, used the same way, so a choice must be tapped twice to take effect.
	 */
	static int chooseFlag = 0;
	/**
	 * Characters per line when consumable descriptions are wrapped through GCanvas.changeString.
	 */
	static byte maxChar = 12;

	// 任务
	static int taskType, taskPage = 0;
	/**
	 * taskPage, declared above, is a 1-based page number shared by the bag, task, achievement and
	 * shop lists; each of them derives itemFirst from it as (taskPage - 1) times its page size.
	 */
	static final int taskCol = 2, taskRow = 4;
	/**
	 * Source clips in image 113 given as {x, y, width, height}, not hit rectangles: entries 0 and
	 * 1 are the idle up and down arrows, and 2-3 and 4-5 are the two animation frames of the
	 * active ones.
	 */
	static final int[][] taskArrows = { { 0, 0, 19, 16 }, { 0, 17, 19, 16 },
			{ 19, 0, 19, 16 }, { 38, 0, 19, 17 }, { 19, 16, 19, 17 },
			{ 38, 16, 19, 17 } };
	/**
	 * Two task category tabs; the index becomes taskType, which also selects background 100 or 112
	 * in taskDraw.
	 */
	static final int[][] taskTypeArray = { { 20, 60, 72, 145 },
			{ 20, 145, 72, 240 } };
	/**
	 * Eight task rows in two columns of four; row k of the page is list entry itemFirst + k.
	 */
	static final int[][] tasksArray = { { 80, 58, 205, 98 },
			{ 80, 98, 205, 138 }, { 80, 138, 205, 178 }, { 80, 178, 205, 218 },
			{ 251, 58, 376, 98 }, { 251, 98, 376, 138 },
			{ 251, 138, 376, 178 }, { 251, 178, 376, 218 } };
	static final int[][] taskArrowsArray = { { 390, 55, 460, 130 },
			{ 390, 160, 460, 250 } };
	/**
	 * Wrapped text of the selected task, 14 characters per line, or null when nothing is selected.
	 */
	static String[] taskDis = null;

	// 购买界面
	static int[] backReturn = { 80, 270, 150, 320 };
	/**
	 * Packed item codes for sale in the current shop, kept so getBuyList can rebuild the filtered
	 * list when the tab changes.
	 */
	static short[] buyList;
	/**
	 * priceRate is a percentage applied by getPrice: at 150, an item with base price 80 sells for
	 * 120.
	 */
	static int buyMax, allPrice, price, priceRate;
	// 游戏设置
	static byte[] sellTitle = { 1 };
	/**
	 * True while the card page's three-slot assignment dialog is open; cardCtrl then handles only
	 * that dialog.
	 */
	static boolean setKey = false;
	static byte setupIndex;
	static int systemIndex;
	static byte[] systemMotion = { 0, 1, 5, 2, 3, 4 };
	static byte tCharW = 1, tCharH = 7;
	/**
	 * Picks the system page background from sysPic, so the highlighted option is part of the image
	 * itself.
	 */
	static int sysPicIndex = 0;
	static int[] sysPic = { 93, 94, 95, 96, 97 };
	/**
	 * Previous tap index on the system and purchase pages, used for the two-tap rule.
	 */
	static int sysFlag = 0;
	/**
	 * Five system page tap areas; systemCtrl treats index 0 as save and 1 to 4 as switches to
	 * other states.
	 */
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
	 * Eight achievement rows in two columns of four, mapped to list entry itemFirst + i.
	 */
	static int[][] achievesArray = { { 80, 57, 230, 97 },
			{ 80, 97, 230, 137 }, { 80, 137, 230, 177 }, { 80, 177, 230, 217 },
			{ 250, 57, 380, 97 }, { 250, 97, 380, 137 },
			{ 250, 137, 380, 177 }, { 250, 177, 380, 217 } };
	/**
	 * Achievement category, 0 to 4; category 4 lists claimable rewards rather than achievements.
	 */
	static int achieveIndex;
	static byte[] achieveMotion = { 3, 4, 6, 5, 7 };
	static int[][] achieveArrowsArray = { { 390, 56, 460, 108 },
			{ 390, 180, 460, 240 } };

	//
	static String[][] bossName = { { "魔蟹", "火炎女王", "幻魔", "炎魔", "影魔", "巨像", "巨魔",
			"邪恶面具", }, { "森精灵", "猫魔", "邪眼", "地狱之眼", "土爪", "狱屠", "僵尸剑士", "不死骑士", "鸟人",
			"火蝙蝠", "宝箱怪", "巨人", "影武者", "蛇女", } };

	/**
	 * 0 selects the active skill cards and 1 the passive ones; it indexes bossName, cardPrice and
	 * the page backgrounds.
	 */
	static int cardType;
	static String[] cardDetail;
	static int[][] cardTypeArray = { { 5, 60, 78, 102 }, { 5, 102, 78, 170 } };
	static int[][] cardsArray = { { 113, 60, 171, 148 },
			{ 171, 60, 229, 148 }, { 229, 60, 287, 148 },
			{ 287, 60, 345, 148 }, { 345, 60, 398, 148 } };
	static int[][] cardTwoArrowsArray = { { 398, 60, 460, 148 } };
	/**
	 * Assignment dialog buttons: indexes 0 to 2 pick a skill slot, and index 3 cancels.
	 */
	static int[][] cardChooseArray = { { 190, 170, 280, 201 },
			{ 190, 201, 280, 226 }, { 190, 226, 280, 262 },
			{ 280, 235, 340, 300 } };
	/**
	 * Clip rectangles {x, y, width, height} in image 117 for the card arrow frames.
	 */
	static int[][] cardArrowsArray = { { 0, 0, 17, 19 }, { 17, 0, 17, 19 },
			{ 0, 19, 17, 19 }, { 0, 38, 17, 19 }, { 17, 19, 17, 19 },
			{ 17, 38, 17, 19 } };
	/**
	 * Previous tapped card index, used for the two-tap rule in cardCtrl and cardShopCtrl.
	 */
	static int cardsFlag = 0;// 可以点击范围
	/**
	 * Card shop sub-state: 0 browsing, 2 detail box open, 3 buy or upgrade confirmation open.
	 */
	static byte subST = 0;// 二级菜单
	/**
	 * Indexed [cardType][card][step]: step 0 is the purchase price, and steps 1 and 2 are the
	 * upgrades to levels 2 and 3. For example, the first active card costs 2000, then 3000, then
	 * 5000.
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

	/**
	 * charH is the line spacing of the card shop info text; charCD is the wrap width for card
	 * detail text.
	 */
	static byte charH = 22, charCD = 6;
	/**
	 * canSave gates the save entry of the system page, together with bossID.
	 */
	static boolean canSave = true;
	static boolean isSaving;
	/**
	 * recordIndex is the save step, 0 to 10, advanced once per recordDraw call while isSaving is
	 * set; record is the slot highlighted on the save page.
	 */
	static int recordIndex, record;
	/**
	 * Frames into the boss health bar's grow-in, counted up to 15 by drawRoleUI.
	 */
	static int hpIndex;
	static int[][] recordArray = { { 105, 51, 350, 160 },// 存档1
			{ 105, 170, 350, 276 } };// 存档2
	/**
	 * Previous tapped save slot, used for the two-tap rule.
	 */
	static int recordFlag = 0;

	/**
	 * roleIndex selects the row of Data.roleEquipType used to find an equipment slot;
	 * thumbnailIndex is the map cursor as row * row width + column.
	 */
	static int roleIndex, thumbnailIndex;
	/**
	 * ai and aj are the cursor's row and column, recomputed from thumbnailIndex.
	 */
	static byte numPos, ai, aj;

	// 商店

	static byte[] shopMotion = { 1, 2, 0 };
	/**
	 * Index of the last tapped tab of the tab bar.
	 */
	static int midIndex;
	/**
	 * Shop tab: 0 consumables, 1 consumables of type 13 (materials), 2 equipment; getBuyList and
	 * getSellList filter on it.
	 */
	static int shopType;
	/**
	 * Clip rectangles {x, y, width, height} in image 128 for the amount arrows; drawShopSure reads
	 * entry clipFlag for the up arrows and entry clipFlag + 2 for the down arrows.
	 */
	static int[][] shopClipArrows = { { 45, 0, 15, 15 }, { 45, 15, 15, 15 },
			{ 30, 0, 15, 15 }, { 30, 15, 15, 15 }, { 0, 0, 15, 15 },
			{ 0, 15, 15, 15 }, { 15, 0, 15, 15 }, { 15, 15, 15, 15 } };
	static int clipFlag = 0;
	static int[][] shopTypeArray = { { 60, 30, 130, 100 },
			{ 60, 100, 130, 155 }, { 60, 155, 130, 230 } };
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

	/**
	 * Amount dialog buttons: 0 adds 10, 1 adds 1, 2 subtracts 10, 3 subtracts 1, 4 cancels, 5
	 * confirms.
	 */
	static int[][] shopSureArray = { { 175, 75, 240, 148 },
			{ 240, 75, 315, 148 }, { 182, 162, 240, 220 },
			{ 240, 162, 295, 220 }, { 295, 185, 355, 260 }, { 120, 180, 182, 240 } };
	/**
	 * Previous tapped shop cell for the two-tap rule; -1 means no cell has been tapped since the
	 * shop was left.
	 */
	static int  shopItemFlag = -1;
	/**
	 * shopFlag becomes true once a goods cell is selected; it moves the feather from the tabs to
	 * the goods and shows the price tag and description.
	 */
	static boolean shopFlag = false,isUpload;

	// 装备强化
	static int makePage = 1;
	static short makerId = -1;// 当前打造的装备ID
	/**
	 * Forging dialog: 0 none, 1 plain confirm, 2 offer to pay makeCost for missing materials.
	 */
	static byte isSure = 0;
	/**
	 * Gold passed to Maker.make for the pending forge, set in makeCtrl.
	 */
	static int  makeCost = 0;
	/**
	 * Ten forging cells in a 5-by-2 grid; cell i is list entry itemFirst + i.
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
	/**
	 * makeItemFlag and makeChooseFlag hold the previous forging cell and dialog choice for the
	 * two-tap rule.
	 */
	static int makeItemFlag = 0;
	static int makeChooseFlag = 0;
	
	//音量调节
	static int currentVol = 10,CurVol;
	/**
	 * Read from GMIDlet.audiomanage when the class is first initialised, so that field must
	 * already be set before any UI member is touched.
	 */
	static final int MaxVol = GMIDlet.audiomanage.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	
	/**
	 * Scroll direction of the help text, multiplied by 5 pixels per frame in drawStrList;
	 * helpCtrlRelease sets it back to 0.
	 */
	static byte moveDir = 0;// 移动方向
	
	//怪物头像
	static int   bossID = -1;
	
	static int objW = 137, objH = 92, objOffY = 26;
	static int ipw = 104,  iph = 65;
	static int lvPosx = 25, lvPosy = 50 ,namePosx = 50,namePosy = 4;
	static byte headW = 3,headH = 1,nameH = 3,nameW =1;
	/**
	 * equipBGcol fills the slot squares and bgCol fills the list panels in drawEquip and drawList.
	 */
	static int equipBGcol = -12049664,bgCol = -7381458;//装备背景颜色
	/**
	 * Text, fill and border colours of the description and dialog boxes.
	 */
	static int disCharCol = -532311, disBgCol = -6919096, disBdCol = -10929628;
	//滚动条
	static byte scrollW =4,scrollH =9;
	
	//主角属性
	static short[] prop = new short[4]; //属性参数
	/**
	 * proW and proH give the grid of image 13 used by drawProperty; barFrameOffX and barFrameOffY
	 * inset the fill of drawBar inside its frame.
	 */
	static byte proW = 4,proH = 1, barFrameOffX = 1,barFrameOffY = 1;
	static byte useSkillId =0 ,skillFlash=0;//使用技能图标
	
	/**
	 * Screen offsets of the three skill buttons drawn by drawSkillUI, in slot order.
	 */
	static int[][] iconPos ={{430,186},{368,214},{336,270}};

	static byte stW = 2, stH = 1, stOffX = 30, stCharW = 2, stCharH = 6;
	static byte ynCharW = 1, ynCharH = 2;
	static byte[] mmotion = { 0, 1, 2, 1 };

	// 缩略图
	static byte ThumbnailW = 9, ThumbnailH = 9, ThumbnailGapX = 3, ThumbnailGapY = 3;
	/**
	 * Width, height and count of the connection stubs drawn between map thumbnails.
	 */
	static byte connectPonitW = 2, connectPonitH = 2, connectNum = 1;

	/**
	 * Clamps a list cursor held as {index, first, count, perPage}: the index is pulled back to the
	 * last entry, and the first visible entry is moved so a full page still fits. For index 7,
	 * first 5, count 6 and page 5, the result is index 5 and first 1; with count 0, both become 0.
	 */
	public static void resetIndex(int[] data) {
		if (data[0] >= data[2]) {
			data[0] = Math.max(0, data[2] - 1);
		}
		if (data[1] + data[3] > data[2]) {
			data[1] = Math.max(0, data[2] - data[3]);
		}
	}

	/**
	 * Draws the tab page background, image 92, at the map offset.
	 */
	static void midMenuDraw() {
		int x= Map.setOffX, y = Map.setOffY;
		Tools.addImage(11, 92, x, y, (byte) 0, (byte) 0, 10000);
	}

	

	/**
	 * 人物中央按钮数组
	 *  1人物2背包3技能
	 *  4任务5地图6成就
	 *  7系统8商城
	 */
	static void midmenuChange(int[] pos) {
		// Handles a tap on the tab bar. The return button clears every per-page selection flag and
		// goes back to state 7. A tab sets up the cursor for its page and switches to that page's
		// state. Every page's control method calls this first, so the tab bar works from any page.
		int arrayLen = midMenuArray.length;
		if (comparePosition(midmenuReturn, pos)) {// 返回
			sysPicIndex = 0;
			sysFlag = 0;
			systemIndex = 0;
			smsIndex = 0;
			itemFlag = 0;
			cardsFlag = 0;
			isDetail = false;
			setKey = false;
			chooseFlag = 0;
			// State 7 leaves the menu; the flags above are cleared so no page reopens with half a
			// two-tap action pending.
			GCanvas.setST((byte)7);
		}else
			for (int i = 0; i < arrayLen; i++) {
				if (comparePosition(midMenuArray[i], pos)) {
					midIndex = i;

					switch (midIndex) {
					case 0:// 属性
						GCanvas.setST((byte)31);
						break;

					case 1:// 道具
						itemType = 0;

						itemIndex = 0;
						itemFirst = 0;
						// The bag page reuses taskPage as its page number and starts on page 1.
						taskPage = 1;
						upDateItemDis();
						GCanvas.setST((byte)32);
						break;

					case 2:// 技能
						itemIndex = 0;
						itemFirst = 0;
						cardType = 0;
						disType = 0;
						taskPage = 1;
						GCanvas.setST((byte)39);
						upDateSkillDis();
						break;

					case 3:// 任务
						taskType = 0;

						// Loads the category 0 tasks into item and itemList with the cursor reset,
						// before the loop below moves it.
						init(Task.myTask, Task.getTaskList(taskType),
									true);

							// Counts pages of 8 with rounding up; 17 tasks give 3 pages. The loop
							// then stops on the first task whose state is not 3, or keeps the last
							// one if all are 3, and turns to the page of 8 that holds it.
							taskPage = (itemList.length + 7) / 8;
							for (int j = 0; j < itemList.length; j++) {
								short[] temp = (short[]) item
										.elementAt(itemList[j]);
								itemIndex = j;
								taskPage = j / 8 + 1;
								itemFirst = (taskPage - 1) * 8;
								if (Task.taskState[temp[1]] != Task.TS_PAYED)
									break;
							}

						// Builds taskDis for the task the loop above stopped on.
						upDateTaskDis();
						GCanvas.setST((byte)30);
						break;

					case 4:// 地图
						// Centres the thumbnail map on the current map's cell before switching to
						// state 35.
						initMap();
						GCanvas.setST((byte)35);
						break;

					case 5:// 成就
						// Recomputes which rewards can be claimed before the achievement page is
						// shown.
						Achievement.updateAward();
						itemIndex = 0;
						itemFirst = 0;
						taskPage = 1;
						GCanvas.setST((byte)38);
						break;

					case 6:// 系统
						systemIndex = 0;
						GCanvas.setST((byte)29);
						break;

					case 7:// 商城
						// The shop tab does nothing in free mode. Otherwise, script variable 44
						// decides between opening the purchase page (state 59) and closing the
						// menu with a notice.
						if (!GCanvas.isFree) {
							if (Variable.scriptVar[44] == 1) {
								smsIndex = 0;
								GCanvas.setST((byte)59);
								break;
							}
							
							GCanvas.setST((byte)7);
							GCanvas.setInfo(new String[] { "商城尚未开启" });
						}

						break;
					default:
						break;
					}

					// 所有索引回归0
					setKey = false;
					// Cleared after any tab is tapped, so a half-finished two-tap action on the
					// previous page cannot carry over.
					sysPicIndex = 0;
					sysFlag = 0;
					itemFlag = 0;
					isDetail = false;cardsFlag = 0;chooseFlag = 0;
				}
			}
	}

	/**
	 * 人物中央按钮数组
	 *  1人物2背包3技能
	 *  4任务5地图6成就
	 *  7系统
	 */
	static void midMenuCtrl(int[] pos) {
		// Tab bar handler with the same tab cases as midmenuChange, but without the shop tab,
		// without clearing selection flags and without touching taskPage.
		int arrayLen = midMenuArray.length;
		if (comparePosition(midmenuReturn, pos))
			GCanvas.setST((byte)7);
		else
			for (int i = 0; i < arrayLen; i++) {
				if (comparePosition(midMenuArray[i], pos)) {
					midIndex = i;

					switch (midIndex) {
					case 0:// 属性
						GCanvas.setST((byte)31);
						break;

					case 1:// 道具
						itemType = 0;

						itemIndex = 0;
						itemFirst = 0;
						upDateItemDis();
						GCanvas.setST((byte)32);
						break;

					case 2:// 技能
						itemIndex = 0;
						itemFirst = 0;
						cardType = 0;
						disType = 0;
						GCanvas.setST((byte)39);
						upDateSkillDis();
						break;

					case 3:// 任务
						taskType = 0;

						init(Task.myTask, Task.getTaskList(taskType),
									true);

							for (int j = 0; j < itemList.length; j++) {
								short[] temp = (short[]) item
										.elementAt(itemList[j]);
								itemIndex = j;
								// Keeps the selected task as the fourth visible row: the list
								// starts three rows above it, or at 0 near the top. For j = 9, the
								// view starts at 6.
								itemFirst = Math.max(j - 3, 0);
								if (Task.taskState[temp[1]] != Task.TS_PAYED)
									break;
							}

						upDateTaskDis();
						GCanvas.setST((byte)30);
						break;

					case 4:// 地图
						initMap();
						GCanvas.setST((byte)35);
						break;

					case 5:// 成就
						Achievement.updateAward();
						itemIndex = 0;
						itemFirst = 0;
						GCanvas.setST((byte)38);
						break;

					case 6:// 系统
						systemIndex = 0;
						GCanvas.setST((byte)29);
						break;

					default:
						break;
					}
				}
			}
	}

	/**画商店*/
	static void smsShopDraw() {
		// Draws the purchase page. Entries 1 to 4 sit in a 2-by-2 grid, and the selected one gets
		// a highlighted label and the feather; entry 0 shows only the feather on the character
		// picture.
		int i, size = 20;
		int x = Map.setOffX, y = Map.setOffY, sy;

		Tools.addImage(
				11, 
				smsPic[0], x, y, 
				(byte) 0, (byte) 0, 
				10000);

		sy = y + 80 + 20;
		for (i = 0; i < smsShop.length; i++) {
			if (Variable.scriptVar[10] == 0 && i == 5) continue;
			// Image 55 is laid over the first and last offers when their GMessage.PPData values
			// are zero or below.
			if (GMessage.PPData[1] <= 0) Tools.addImage(11, 55, x + 124, y + 124, (byte) 2, (byte) 0, 10000);
			if (GMessage.PPData[5] <= 0) Tools.addImage(11, 55, x + 424, y + 244, (byte) 2, (byte) 0, 10000);
			if (i == smsIndex) {
				if (i == 0) {
					drawFeather(x + 230, sy + 9 + 80, 10000);
				} else {
					// Entries 1 and 2 form the left column and entries 3 and 4 the right column
					// (+300 px); (i - 1) % 2 picks the row, 120 px apart. Entry 3 therefore lands
					// at x + 388 on the top row.
					Tools.addColorString(smsShop[i], x + 88 + (i > 2 ? 300 : 0), sy + 9 + (i - 1) % 2 * 120,
						(byte) 4, 0xffffffff, 0xff007aba, 10000);
					drawFeather(x + 88 + 42 + (i > 2 ? 300 : 0), sy + 9 + (i - 1) % 2 * 120 - 15, 10000);
				}
			} else if (i != 0) {
				Tools.addString(smsShop[i], x + 88 + (i > 2 ? 300 : 0), sy + 9 + (i - 1) % 2 * 120,
					(byte) 4, i == 0 ? 0xffff0000 : 0xff561202, 10000, size);
			}
		}
	}

	/** 商城点击 */
	static void smsShopCtrl(int[] pos) {
		// Lets the tab bar take the tap first; smsShopCtrl then tests the same point against its
		// own areas.
		midmenuChange(pos);
			int arrayLen = smsArray.length;
			for (int i = 0; i < arrayLen; i++) {
				if (comparePosition(smsArray[i], pos)) {
					// 所有返回的按钮索引都为0
					sysPicIndex = 0;smsIndex = i;
					// Acts only on a second tap on the same entry; the first tap just moves the
					// highlight.
					if (sysFlag == smsIndex) {
						switch (smsIndex) {
						case 0:
							short[] ss = { 0, 1, 2, 3, 4, 5, 6, 7, 9, 21, 1128 };
							// Opens the item shop with these item codes at 150 percent of their
							// base price.
							initBuy(ss, 150);
							break;
						case 1:
							if (GMessage.canSendAgian(1))
								GCanvas.me.msg.toSendState(1);
							break;
						case 2:
							// Buying three levels is refused at level 60 or above.
							if(Engine.sprite[0].level >= 60){GCanvas.setInfo(new String[] { "等级已达到上限！" });
							} else GCanvas.me.msg.toSendState(2);
							break;
						case 3:
							GCanvas.me.msg.toSendState(3);
							break;
						case 4:
							// The flight offer needs script variable 10 set to 1 and a purchase
							// that GMessage allows again; otherwise the notice says which
							// condition failed.
							if (GMessage.canSendAgian(5) && Variable.scriptVar[10] == 1) {
								GCanvas.me.msg.toSendState(5);
							} else {
								if(Variable.scriptVar[10] == 1)
									GCanvas.setInfo(new String[] { "已经购买！" });
								else 
									GCanvas.setInfo(new String[] { "此功能尚未开启！" });
							}
							break;
						default:
							break;
						}
					}

					// Remembered after every tap so the next tap can be compared with it.
					sysFlag = smsIndex;
				}
			}

			int len;
			if (Variable.scriptVar[10] == 0) len = smsShop.length - 1; else len = smsShop.length;
			int key = -100;
			switch (key) {
			case -7: GCanvas.setST((byte)7);GCanvas.stIndex = 2;break;
			case -6:
			case -5:
				switch (smsIndex) {
					case 0:
						short[] ss = { 0, 1, 2, 3, 4, 5, 6, 7, 9, 21, 1128 };
						initBuy(ss, 150);
						break;
					case 1:
						if (GMessage.canSendAgian(1))
							GCanvas.me.msg.toSendState(1);
						break;
					case 2:
						if(Engine.sprite[0].level >= 60){GCanvas.setInfo(new String[] { "等级已达到上限！" });
						} else GCanvas.me.msg.toSendState(2);
						break;
					case 3:
						GCanvas.me.msg.toSendState(3);
						break;
					case 4:
						if (GMessage.canSendAgian(5)) {
							GCanvas.me.msg.toSendState(5);
						}
						break;
					default:
						break;
				}
				break;
			case -2:
				smsIndex = (smsIndex + 1) % len;
				break;
			case -1:
				smsIndex = (smsIndex + len - 1) % len;
				break;
			default:
				break;
			}
	}

	/** 属性所有点点 */
	static void propDraw() {
		// Draws the character sheet: level; health and mana bars with current and maximum numbers;
		// attack, defence, critical, dodge and gold; and the four equipped items, with name
		// colours from getEquipCol.
		int i, color, size = 20;
		int x = Map.setOffX, y = Map.setOffY;
		
		Tools.addImage(
				11, 92, x, y,
				(byte) 0, (byte) 0, 9999);

		Sprite f = Engine.sprite[0];

		Tools.addNum(f.level, 
			11, 28,
			x + 58, y + 146 + 17,
			11, -1, (byte) 4, 
			10000);

		// Bar width is hp * 116 / hp_max, so hp 50 of 200 gives 29 px. The check skips the bar
		// while hp_max is 0, which would otherwise divide by zero.
		if (f.hp_max != 0) Tools.addImage(
			11, 24, x + 331, y + 60, 0, 0, f.hp * 116 / f.hp_max, 12, 
			(byte) 0, (byte) 0, 10000);
		// The current value is drawn right-aligned, then the glyph at x 140 of the digit strip
		// (the 11th 14-px cell) as a separator, then the maximum.
		Tools.addNum(f.hp, 11, 28, x + 331 + 55, y + 48 + 6, 11, -1, (byte) 6, 10000);
		Tools.addImage(11, 28, x + 331 + 55, y + 48 + 6, 140, 0, 14, 12, (byte) 0, (byte) 0, 10000);
		Tools.addNum(f.hp_max, 11, 28, x + 331 + 69, y + 48 + 6, 11, -2, (byte) 0, 10000);

		if (f.mp_max != 0) Tools.addImage(
			11, 24, x + 331, y + 95, 0, 12, f.mp * 116 / f.mp_max, 12,
			(byte) 0, (byte) 0, 10000);
		Tools.addNum(f.mp, 11, 28, x + 331 + 55, y + 88, 11, -1, (byte) 6, 10000);
		Tools.addImage(11, 28, x + 331 + 55, y + 88, 140, 0, 14, 12, (byte) 0, (byte) 0, 10000);
		Tools.addNum(f.mp_max, 11, 28, x + 331 + 69, y + 88, 11, -2, (byte) 0, 10000);

		Tools.addNum(f.atk, 11, 28, x + 92, y + 263, 11, -1, (byte) 4, 10000);
		Tools.addNum(f.def, 11, 28, x + 202, y + 263, 11, -1, (byte) 4, 10000);
		Tools.addNum(f.critical, 11, 28, x + 92, y + 290, 11, -1, (byte) 4, 10000);
		Tools.addNum(f.miss, 11, 28, x + 202, y + 290, 11, -1, (byte) 4, 10000);
		Tools.addNum(Engine.money, 11, 28, x + 385, y + 309, 11, 1, (byte) 5, 10000);

		// Equipped slots are listed 40 px apart; f.itemData[i][1] is the packed item code that
		// Engine.getID turns into an equipment index.
		for (i = 0; i < 4; i++) {
			if (f.itemData[i] != null) {
				Equipment t = Engine.equip[Engine.getID(f.itemData[i][1])];
				color = Tools.getColor(getEquipCol(t));
				drawItemIcon(x + 278, y + 130 + i * 40, t.icon, 10000);
				Tools.addString(t.name, x + 316, y + 130 + i * 40 + 22, (byte) 0, color, 10000, size);
			}
		}
	}

	/** 属性页点击，只处理菜单切换 */
	static void propCtrl(int[] pos) {
		midmenuChange(pos);
	}

	/** 背包道具 */
	static void itemDraw() {
		// Draws the bag page: equipped slots across the top, a 15-cell page of bag items with
		// stack counts, the feather on the selection, page arrows when needed, the description
		// panel, and the use-confirm dialog on top when it is open.
		int x = Map.setOffX, y = Map.setOffY;
		Sprite f = Engine.sprite[0];
		Tools.addImage(
			11, 98, x, y,
			(byte) 0, (byte) 0,
			10000);
		// A full suit makes the overlay and slot frames flash, swapping every two frames between
		// images 138 and 139 and between white and red.
		if (f.isSuit) {
			Tools.addImage(
				11, (GCanvas.gameTime / 2) % 2 + 138, x, y,
				(byte) 0, (byte) 0, 
				10000);
		}
		int i;
		for (i = 0; i < 4; i++) {
			if (f.itemData[i] != null) {
				Equipment t = Engine.equip[Engine.getID(f.itemData[i][1])];
				drawItemIcon(x + 294 + i * 40, y + 71, t.icon, 10000);
			}
			if (f.isSuit)
				Tools.addRoundRect(x + 290 + i * 40, y + 67, 38, 38, 2, 2, false, 
					(byte) 0, 
					(GCanvas.gameTime / 2) % 2 == 0 ? 0xffffffff	: 0xffff0000, 
					10000);
		}

		// Draws the current page only: cell i shows bag entry itemFirst + i, and cells beyond the
		// bag size stay empty.
		for (i = 0; i < 15; i++) {
			if (itemFirst + i < Engine.bag.size()) {
				short[] temp = (short[]) Engine.bag.elementAt(itemFirst + i);
				Item item = Engine.getItemObj(temp);
				drawItemIcon(
					x + 37 + i % 5 * 43, 
					y + 72 + i / 5 * 48, item.icon, 10000);
				Tools.addNum(
					temp[Engine.BAG_NUM], 
					11, 59, 
					x + 26 + 40 + i % 5 * 43, y + 49 + 51 + i / 5 * 48, 
					10, 0, 
					(byte) 8, 10000);
			}
					
		}

		// paint选中框
		if (itemIndex >= 0)
			drawFeather(x + 56 + 
				itemIndex % 5 * 43,
				y + 68 + (itemIndex - itemFirst) / 5 * 48, 
				10000);
		else
			drawFeather(
				x + 311 + (-1 - itemIndex) * 40, y + 67, 10000);

		// Arrows appear only when the bag needs more than one page. The page count rounds up as
		// (size + 14) / 15, so 31 items give 3 pages and the down arrow stays active until page 3.
		boolean upArrow = false, downArrow = false;
		if (Engine.bag.size() > 15) {
			if (taskPage > 1)
				upArrow = true;
			if (taskPage < (Engine.bag.size() + 14) / 15)
				downArrow = true;

			Tools.addImage(
				11, 113, x + 254, y + 68,
				upArrow ? taskArrows[(GCanvas.gameTime / 3) % 2 + 2] : taskArrows[0],
				(byte) 0, (byte) 0, 10000);
			Tools.addImage(
				11, 113, x + 254, y + 187,
				downArrow ? taskArrows[(GCanvas.gameTime / 3) % 2 + 4] : taskArrows[1],
				(byte) 0, (byte) 0, 10000);
		}

		x = x + 30;
		y = y + 239;
		// Description panel below the grid, filled from dis.
		drawDis(x, y, 235, 60);
		if (useSure) {
			drawSure("确认使用？", new String[] {"是", "否"}, 10000);	
		}
	}

	/**
	 * 背包道具
	 */
	static void itemCtrl(int[] pos) {
		// designs:two touches,equip and useItem
		int i, len = Engine.bag.size(), len2;
		boolean canUse;
		Sprite f = Engine.sprite[0];

		// While the use dialog is open, taps go only to its two buttons. Yes uses the selected bag
		// item on the player and refreshes the description; either answer closes the dialog.
		if (useSure) {
			for (i = 0; i < sureArray.length; i++)
				if (comparePosition(sureArray[i], pos)) {
					chooseIndex = i;
					if(chooseIndex == chooseFlag)  {
						if (chooseIndex == 0) {
							short[] temp = (short[]) Engine.bag.elementAt(itemIndex);
							Consumable itemObj = (Consumable) Engine.getItemObj(temp);
							Engine.useItem(temp, Engine.sprite[0]);
							upDateItemDis();
						}
						
						useSure = false;chooseIndex = 0;
					}
					chooseFlag = chooseIndex;
				}

		} else {
			len2 = itemsArray.length;
			// The tab bar is tested first; the bag's own areas are tested afterwards with the same
			// touch point.
			midmenuChange(pos);
			// 箭头切换页
			for (i = 0; i < itemArrows.length; i++) {
				if (len > 15
				&& comparePosition(itemArrows[i], pos)) {
					// Arrows change page only within 1 to the page count, then put the cursor on
					// the page's first cell.
					if (i == 0 && taskPage > 1)
						taskPage--;
					else if (i == 1 && taskPage < (len + 14) / 15)
						taskPage++;
					itemFirst = (taskPage - 1) * 15;
					itemIndex = itemFirst;
					upDateItemDis();
				}
			}

			// A first tap on an equipped slot selects it; a second tap unequips it when the slot
			// is filled. Either way the view returns to page 1.
			for (i = 0; i < equipItemArray.length; i++) {
				if (comparePosition(equipItemArray[i], pos)) {
					itemIndex = -(i + 1);
					if (itemIndex == itemFlag) {
						if (f.itemData[-itemIndex - 1] != null) {
							Engine.unEquip(f, -itemIndex - 1);
							GCanvas.setInfo(new String[] { "已卸下！" });
							upDateItemDis();
						}
					}

					itemFlag = itemIndex;

					itemFirst = 0;
					taskPage = 1;
					upDateItemDis();
				}
			}

			// Bag cells: a first tap selects; a second tap on the same cell uses a consumable
			// (through the confirm dialog) or equips an item. A second tap past the end of the bag
			// does nothing.
			for (i = 0; i < len2; i++) {
				if (comparePosition(itemsArray[i], pos)) {
					itemIndex = itemFirst + i;
					// 第二下，空白区域无效
					if (itemIndex == itemFlag) {
						if (itemIndex >= len)
							break;
						else {
							short[] temp = (short[]) Engine.bag.elementAt(itemIndex);
							byte type = Engine.getType(temp[Engine.BAG_INDEX]);
							short id = Engine.getID(temp[Engine.BAG_INDEX]);

							if (type == Item.IT_CON) {
								// Only consumables that Engine.canUseItem accepts open the confirm
								// dialog; others are ignored without a notice.
								canUse = Engine.canUseItem(temp);
								if (canUse) {
									canUse = true;
									useSure = canUse;
									chooseIndex = 0;
								}
							} else if (type == Item.IT_EQUIP) {
								byte et = Engine.equip[id].type;
								// Equipment above the player's level is refused with a notice, and
								// nothing changes.
								if (Engine.equip[id].level > f.level) {
									GCanvas.setInfo(new String[] { "等级不足！" });
									break;
								}

								byte posi = -1;
								// Finds the slot whose allowed equipment types, in
								// Data.roleEquipType for this role, include the item's type; the
								// first match wins, and -1 means no slot takes it.
								for (byte k = 0; k < Data.roleEquipType[roleIndex].length; k++) {
									for (byte j1 = 0; j1 < Data.roleEquipType[roleIndex][k].length; j1++)
										if (Data.roleEquipType[roleIndex][k][j1] == et) {
											posi = k;
											break;
										}

									if (posi != -1)
										break;
								}

								if (posi != -1) {
									// Engine.equip moves the bag item into the slot; the notice
									// depends on whether this completes a suit.
									Engine.equip(f, posi, itemIndex);
									if (f.isSuit)
										GCanvas.setInfo(new String[] { "套装集齐(装备效果提升)" });
									else
										GCanvas.setInfo(new String[] { "已装备" });
								}

								upDateItemDis();
							}
						}
					}
					
					itemFlag = itemIndex;
					upDateItemDis();
				}
			}
		}
	}

	/** 设置道具详细描述 */
	static void upDateItemDis() {
		// Rebuilds dis for the bag page. A negative itemIndex describes the equipped item in that
		// slot, an index inside the bag describes that item, and anything else clears it.
		dis = null;
		if (itemIndex < 0) {
			if (Engine.sprite[0].itemData[-itemIndex - 1] != null) {
				// Builds a bag-style record {0, packed code, 1} so getItemDis, which reads only
				// element 1, can describe an equipped item.
				short eqIndex = Engine.getIndex(1, Engine.sprite[0].itemData[-itemIndex - 1][1]);
				short[] ss = { 0, eqIndex, 1 };
				dis = getItemDis(ss);
			}

		} else if (itemIndex < Engine.bag.size()) {
			short[] temp = (short[]) Engine.bag.elementAt(itemIndex);
			dis = getItemDis(temp);
		}
	}

	/** 设置列表中道具的详细描述 */
	static void upDateListItemDis() {
		// Description for list pages such as the shop: null when the cursor is past the list end,
		// as after a tap on an empty cell.
		if (itemIndex < itemList.length) {
			short[] temp = (short[]) item.elementAt(itemList[itemIndex]);
			dis = getItemDis(temp);
		} else
			dis = null;
	}
	
	/** 设置任务部分描述 */
	private static void upDateTaskDis() {
		// Keeps taskDis in step with the cursor; an empty list or a cursor past the end clears it.
		if (itemList.length > 0 && itemIndex < itemList.length) {
			short[] temp = (short[]) item.elementAt(itemList[itemIndex]);
			getTaskDis(temp);
		} else
			taskDis = null;
	}

	/**
	 * Decodes the packed code in item[1] into type and id and builds consumable or equipment text;
	 * other types give null.
	 */
	static String[] getItemDis(short[] item) {
		String[] str = null;
		int type = Engine.getType(item[1]);
		int id = Engine.getID(item[1]);
		switch (type) {
		case Item.IT_CON:
			str = getConsumDis(Engine.consum[id]);
			break;
		case Item.IT_EQUIP:
			str = getEquipDis(Engine.equip[id]);
			break;
		}
		return str;
	}

	/**
	 * The first line is the name with colour prefix "#D"; the rest is range, effect and value
	 * joined and wrapped at maxChar characters.
	 */
	private static String[] getConsumDis(Consumable con) {
		String str = getConsumRange(con) + getConsumType(con) + getConsumVaule(con);
		String[] temp = GCanvas.changeString(str, maxChar);
		String[] conDis = new String[temp.length + 1];
		conDis[0] = "#D" + con.name;
		for (int i = 0; i < temp.length; i++) {
			conDis[i + 1] = temp[i];
		}
		return conDis;
	}

	/**
	 * Effect wording by consumable type; types 0, 1 and 2 share one word, and unknown types give
	 * an empty string.
	 */
	private static String getConsumType(Consumable con) {
		String str = "";
		switch (con.type) {
		case 10:
			str = "使用后学会技能";
			break;
		case 11:
			str = "战斗中可以施放";
			break;
		case 6:
			str = "有效时间内不会被敌人追赶";
			break;
		case 7:
			str = "附加物，提高某些属性";
			break;
		case 8:
			str = "使用后立即回到城镇";
			break;
		case 2:
		case 0:
		case 1:
			str = "恢复";
			break;
		case 3:
			str = "解除所有不良状态";
			break;
		case 4:
			str = "复活并恢复";
			break;
		case 12:
			str = "使用后怒气回满";
			break;
		case 5:
			str = "提升";
			break;
		case 13:
			str = "锻造装备所需的原料";
			break;
		case 14:
			str = "可以打开上锁的宝箱";
			break;
		}
		return str;
	}

	/**
	 * Only restoring consumables (types 0 to 2) with range 3 get the whole-party prefix.
	 */
	private static String getConsumRange(Consumable con) {
		String str = "";
		if (con.type == 0 || con.type == 1 || con.type == 2) {
			if (con.range == 3) {
				str = "全体";
			}
		}
		return str;
	}

	/**
	 * Value text by type. For health or mana, property1 is a percent and property2 a flat amount:
	 * 30 and 100 give "30%+100" before the stat name, while 0 and 50 give "50". Types 10 and 11
	 * name the skill at skillIndex.
	 */
	private static String getConsumVaule(Consumable con) {
		String str = "";
		int p1 = con.property1;
		int p2 = con.property2;
		int skId = con.skillIndex;
		switch (con.type) {
		case 0:
		case 1:
			String per = p1 > 0 ? (p1 + "%" + (p2 > 0 ? "+" : "")) : "";
			String num = p2 > 0 ? p2 + "" : "";
			String pro = con.type == 0 ? "生命" : "法力";
			str = per + num + "的" + pro;
			break;
		case 2:
			str = p1 + "%的生命和" + p2 + "的法力";
			break;
		case 4:
			str = p1 + "%的生命";
			break;
		case 5:
			str = p2 + "点" + getConsumAddProperty(p1);
			break;
		case 10:
			str = Engine.sk[skId].name;
			break;
		case 11:
			str = Engine.sk[skId].name;
			break;
		}
		return str;
	}

	/**
	 * Maps property index 0 to 3 to a stat name; out-of-range indexes give an empty string.
	 */
	private static String getConsumAddProperty(int proType) {
		String[] pro = { "生命上限", "法力上限", "攻击", "防御" };
		String str = "";
		if (proType >= 0 && proType < pro.length) {
			str = pro[proType];
		}
		return str;
	}

	/**
	 * One line for name, colour and level, then attack, defence and each special property when
	 * present.
	 */
	static String[] getEquipDis(Equipment e) {
		Vector v = new Vector();
		String name = "#" + getEquipCol(e) + e.name + "  等级：" + e.level;
		v.addElement(name);
		// Equipped items of a full suit show boosted values at 11/10 with integer division, so
		// attack 25 shows as 27, with the "#B" colour.
		boolean flag = (Engine.sprite[0].isSuit && itemIndex < 0) ? true : false;
		if (e.atk != 0) {
			v.addElement(flag ? "#B攻击+" + (e.atk * 11 / 10) : "攻击+" + e.atk);
		}
		if (e.def != 0) {
			v.addElement(flag ? "#B防御+" + (e.def * 11 / 10) : "防御+" + e.def);
		}
		if (e.specialProperty != null) {
			for (int i = 0; i < e.specialProperty.length; i++) {
				v.addElement(getEquipSpecialProperty(e.specialProperty[i]));
			}
		}
		String[] str = new String[v.size()];
		for (int i = 0; i < str.length; i++) {
			str[i] = (String) v.elementAt(i);
		}
		return str;
	}

	/**
	 * spe holds {type, percent, flat}, and a zero part is left out, so {1, 5, 0} shows the dodge
	 * label with "+5%". Type 3 shows its label alone, and types outside the table give an empty
	 * string.
	 */
	private static String getEquipSpecialProperty(short[] spe) {
		String[] speInfo = { "回魔", "闪避", "暴击", "掉宝率增加", "灼烧", "击晕", "吸血", "法力", "生命", "怒气获得", "必杀威力" };
		String str = "";
		if (spe[0] >= 0 && spe[0] < speInfo.length) {
			if (spe[0] == 3) {
				str = speInfo[spe[0]];
			} else {
				boolean flag = (Engine.sprite[0].isSuit && itemIndex < 0) ? true : false;
				str = flag ? ("#B" + speInfo[spe[0]] + "+" + (spe[1] == 0 ? "" : spe[1] * 11 / 10 + "%") + (spe[2] == 0 ? "" : spe[2] * 11 / 10 + "")) : (speInfo[spe[0]] + "+"
						+ (spe[1] == 0 ? "" : spe[1] + "%") + (spe[2] == 0 ? "" : spe[2] + ""));
			}
		}
		return str;
	}

	/**
	 * Colour code for an equipment name: four specific Engine.equip entries, matched by identity,
	 * get 'F'; names ending in +1, +2 or +3 get 'H', 'I' or 'J'; all others get 'D'.
	 */
	static char getEquipCol(Equipment e) {
		char col = 'D';
		if (e == Engine.equip[0] || e == Engine.equip[41] || e == Engine.equip[62] || e == Engine.equip[83]) {
			col = 'F';
		} else if (e.name.endsWith("+1")) {
			col = 'H';
		} else if (e.name.endsWith("+2")) {
			col = 'I';
		} else if (e.name.endsWith("+3")) {
			col = 'J';
		}
		return col;
	}

	/**
	 * task[1] is the task id; element 1 of Task.taskInfo for that id is its description.
	 */
	static void getTaskDis(short[] task) {
		int id = task[1];
		taskDis = GCanvas.changeString(Task.taskInfo[id][1], 14);
	}

	/**
	 * Fills dis for the card at itemIndex. Active skills splice in the value for level skill[1]
	 * where the text has the \per (percent), \num or \mp tokens. Passive skills compute base +
	 * growth * level, so base 5, growth 3 and level 2 give 11.
	 */
	static void upDateSkillDis() {
		int index;
		short[] skill;
		int hurt;
		String str;
		switch (cardType) {
		case 0:
			skill = Engine.sprite[0].activeSkill[itemIndex];
			str = new String(Engine.sk[skill[0]].info);
			// Each token is found once with indexOf and replaced; the substring skips the token's
			// own length, 4 characters for \per and \num and 3 for \mp.
			index = str.indexOf("\\per");
			if (index > 0) {
				hurt = Engine.sk[skill[0]].perHurt[skill[1]];
				str = str.substring(0, index) + hurt + "%" + str.substring(index + 4);
			}
			index = str.indexOf("\\num");
			if (index > 0) {
				hurt = Engine.sk[skill[0]].numHurt[skill[1]];
				str = str.substring(0, index) + hurt + str.substring(index + 4);
			}
			index = str.indexOf("\\mp");
			if (index > 0) {
				hurt = Engine.sk[skill[0]].lossMP[skill[1]];
				str = str.substring(0, index) + hurt + str.substring(index + 3);
			}
			dis = GCanvas.changeString(str, 10);
			break;
		case 1:
			skill = Engine.sprite[0].passiveSkill[itemIndex];
			hurt = Data.pSkill[skill[0]][2] + Data.pSkill[skill[0]][3] * skill[1];
			str = new String(Data.pSkillDis[skill[0]]);
			index = str.indexOf("\\per");
			if (index > 0) {
				str = str.substring(0, index) + hurt + "%" + str.substring(index + 4);
			}
			index = str.indexOf("\\num");
			if (index > 0) {
				str = str.substring(0, index) + hurt + str.substring(index + 4);
			}
			dis = GCanvas.changeString(str, 10);
			break;
		}
	}

	/**
	 * Appends str, wrapped at 4 characters, to v and returns all of v as an array.
	 */
	private static String[] concatString(Vector v, String str) {
		String[] temp = GCanvas.changeString(str, 4);
		for (int i = 0; i < temp.length; i++) {
			v.addElement(temp[i]);
		}
		temp = null;
		temp = new String[v.size()];
		v.copyInto(temp);
		return temp;
	}

	/**
	 * Draws the bag page; the two offsets computed first do not enter the drawing.
	 */
	static void useItemDraw() {
		int offX = Map.setOffX + posx;
		int offY = Map.setOffY + posy;
		itemDraw();
	}

	/**
	 * The back key returns to the bag page, state 32.
	 */
	static void useItemCtrl(int key) {
		switch (key) {
		case -7:
			GCanvas.setST((byte) 32);
			break;
		}
	}

	/**
	 * Draws only the panel background and title 3 at the panel offset.
	 */
	static void skillDraw() {
		int offX = Map.setOffX + posx;
		int offY = Map.setOffY + posy;
		drawUIBg(offX, offY, 10000);
		drawTitle(3, 53, offY);
	}

	/**
	 * Sets dis from the equipped item at equipIndex, or null for an empty slot.
	 */
	private static void upDateEquipDis() {
		short[] temp = Engine.sprite[0].itemData[equipIndex];
		if (temp == null) {
			dis = null;
		} else {
			dis = getItemDis(temp);
		}
	}

	/**
	 * The back key returns to state 3.
	 */
	static void skillCtrl(int key) {
		switch (key) {
		case -7:
			GCanvas.setST((byte) 3);
			break;
		}
	}

	/**
	 * Draws the task page: two columns of four tasks from itemFirst, the selected one on a dark
	 * bar with the feather, each title coloured by its state, a mark on tasks in state TS_PAYED,
	 * page arrows, and the description below.
	 */
	static void taskDraw() {
		int fontSize = 20;
		int offX = Map.setOffX;
		int offY = Map.setOffY;
		int bg = taskType == 0 ? 100 : 112;
		Tools.addImage(11, bg, offX, offY, (byte) 0, (byte) 0, 9999);
		int len = itemList.length;
		boolean upArr = false;
		boolean downArr = false;
		// Arrows are active only when the list spans more than one page of 8.
		if (len > 8) {
			if (taskPage > 1)
				upArr = true;
			if (taskPage < (len + 7) / 8)
				downArr = true;
		}
		// Title colour by task state: states 0 and 1 use the normal text colour, and states 2 and
		// 3 use a cyan.
		int[] taskColor = new int[4];
		taskColor[0] = disCharCol;
		taskColor[1] = disCharCol;
		taskColor[2] = 0xFF69F8FD;
		taskColor[3] = 0xFF69F8FD;
		for (int j = 0; j < 2; j++) {
			for (int i = 0; i < 4; i++) {
				// j is the column and i the row, so position j * 4 + i on the page is list entry
				// itemFirst + j * 4 + i.
				int index = j * 4 + i + itemFirst;
				boolean isSelect = j * 4 + i + itemFirst == itemIndex ? true : false;
				if (index < len) {
					if (isSelect) {
						Tools.addRect((offX + 16) + 60 + j * 174, (offY + 40) + 30 + i * 40, 133, 33, true, (byte) 0, 0xFF593A24, 10000);
						drawFeather(offX + 139 + 70 + j * 174, offY + 35 + 35 + i * 40, 10001);
					}
					Log.v("task******************", "index = " + index);
					short[] temp = (short[]) item.elementAt(itemList[index]);
					byte ts = Task.taskState[temp[1]];
					String title = Task.taskInfo[temp[1]][0];
					Log.v("task******************", "title = " + title);
					Tools.addString(title, offX + 12 + 70 + j * 174, offY + 35 + 53 + i * 40, (byte) 0, taskColor[ts], 10000, fontSize);
					if (ts == Task.TS_PAYED) {
						Tools.addImage(11, 10, offX + 80 + 112 + j * 174, offY + 35 + 40 + i * 40, (byte) 0, (byte) 0, 10000);
					}
				}
			}
		}
		if (len > 8) {
			Tools.addImage(11, 113, offX + 410, (offY + 65), upArr ? taskArrows[GCanvas.gameTime / 3 % 2 + 2] : taskArrows[0], (byte) 0, (byte) 0, 10000);
			Tools.addImage(11, 113, offX + 410, (offY + 206), downArr ? taskArrows[GCanvas.gameTime / 3 % 2 + 4] : taskArrows[1], (byte) 0, (byte) 0, 10000);
		}
		drawTaskDis(offX + 108, offY + 249, 290, 61);
	}

	/**
	 * The tab bar is handled first, then the task category tabs (which reload the list and return
	 * to page 1), the page arrows and the task rows.
	 */
	static void taskCtrl(int[] pos) {
		midmenuChange(pos);
		int tasksLen = tasksArray.length;
		int len = itemList.length;
		for (int i = 0; i < taskTypeArray.length; i++) {
			if (comparePosition(taskTypeArray[i], pos)) {
				taskType = i;
				Log.v("Task   ", "taskType = " + taskType);
				init(Task.myTask, Task.getTaskList(taskType), true);
				Log.v("Task   ", "itemIndex = " + itemIndex);
				Log.v("Task   ", "itemFirst = " + itemFirst);
				taskPage = 1;
				upDateTaskDis();
			}
		}
		for (int j = 0; j < taskArrowsArray.length; j++) {
			if (comparePosition(taskArrowsArray[j], pos)) {
				switch (j) {
				case 0:
					if (taskPage > 1) {
						taskPage--;
					}
					break;
				case 1:
					// (len - 1) / 8 + 1 is the page count for a non-empty list; 17 tasks give 3.
					if (taskPage < (len - 1) / 8 + 1) {
						taskPage++;
					}
					break;
				}
				// After a page change, the cursor moves to the first task of the new page.
				itemFirst = 0;
				itemFirst += (taskPage - 1) * 8;
				itemIndex = itemFirst;
				upDateTaskDis();
			}
		}
		for (int k = 0; k < tasksLen; k++) {
			if (comparePosition(tasksArray[k], pos)) {
				itemIndex = itemFirst + k;
				upDateTaskDis();
			}
		}
	}

	/**
	 * The background image alone shows the highlighted option.
	 */
	static void systemDraw() {
		int offX = Map.setOffX;
		int offY = Map.setOffY;
		Tools.addImage(11, sysPic[sysPicIndex], offX, offY, (byte) 0, (byte) 0, 10000);
	}

	/**
	 * The tab bar is handled first. A tap then highlights an option, and a second tap on it opens
	 * save (state 12) or states 27, 4, 5 or 101.
	 */
	static void systemCtrl(int[] pos) {
		midmenuChange(pos);
		int arrayLen = sysArray.length;
		for (int i = 0; i < arrayLen; i++) {
			if (comparePosition(sysArray[i], pos)) {
				sysPicIndex = i;
				systemIndex = sysPicIndex;
				// a second tap on the same entry opens it
				if (sysFlag == systemIndex) {
					switch (systemIndex) {
					case 0:
						// Saving is blocked while a boss bar is shown (bossID not -1) or when
						// canSave is false.
						if (bossID == -1 && canSave) {
							GCanvas.setST((byte) 12);
						} else {
							GCanvas.setInfo(new String[] { "现在不能存档！" });
						}
						break;
					case 1:
						GCanvas.setST((byte) 27);
						break;
					case 2:
						GCanvas.setST((byte) 4);
						break;
					case 3:
						GCanvas.setST((byte) 5);
						break;
					case 4:
						GCanvas.setST((byte) 101);
						break;
					}
				}
				sysFlag = systemIndex;
			}
		}
	}

	/**
	 * Draws the world map, a green square at the current map's position, a pin at Map.infoMapId
	 * unless it is -1 or 71, and the map name.
	 */
	static void MapDraw() {
		int offX = Map.setOffX;
		int offY = Map.setOffY;
		Tools.addImage(11, 136, offX, offY, (byte) 0, (byte) 0, 10000);
		Tools.addRect(offX + mapLocationData[Engine.gameRank][0], offY + mapLocationData[Engine.gameRank][1], 10, 10, true, (byte) 0, 0xFF007400, 10000);
		if (Map.infoMapId != 71 && Map.infoMapId != -1) {
			Tools.addImage(11, 15, mapLocationData[Map.infoMapId][0] + offX + 2, mapLocationData[Map.infoMapId][1] + offY - 4, 27, 0, 6, 14, (byte) 0, (byte) 0,
					10000);
		}
		Tools.addString(Engine.map.mapName, offX + 244, offY + 69, (byte) 4, 0xFFF7E0A9, 10000, 20);
	}

	static void mapCtrl(int[] pos) {
		int key = -100;
		// The tab bar is the only touch handling here.
		midmenuChange(pos);
		switch (key) {
		case -7:
			GCanvas.setST((byte) 3);
			break;
		case -4:
		case -3:
		case -2:
		case -1:
			mapCorrect(key);
			break;
		}
	}

	/**
	 * Moves the map cursor one cell in a key direction when the current cell's connection flag
	 * allows it and the target is inside the grid and not -1. Directions are -1 up, -2 down, -3
	 * left and -4 right, matching flags 1 to 4 of Data.thumbnailData.
	 */
	static void mapCorrect(int dir) {
		while (true) {
			switch (dir) {
			case -4:
				if (!(Data.thumbnailData[mapData[ai][aj]][4] == 0 || aj + 1 == mapData[0].length || mapData[ai][aj + 1] == -1)) {
					thumbnailIndex++;
				}
				break;
			case -3:
				if (!(Data.thumbnailData[mapData[ai][aj]][3] == 0 || aj == 0 || mapData[ai][aj - 1] == -1)) {
					thumbnailIndex--;
				}
				break;
			case -2:
				if (!(Data.thumbnailData[mapData[ai][aj]][2] == 0 || ai + 1 == mapData.length || mapData[ai + 1][aj] == -1)) {
					thumbnailIndex += mapData[0].length;
				}
				break;
			case -1:
				if (!(Data.thumbnailData[mapData[ai][aj]][1] == 0 || ai == 0 || mapData[ai - 1][aj] == -1)) {
					thumbnailIndex -= mapData[0].length;
				}
				break;
			}
			// Row and column are recomputed from the moved index; in a 14-wide grid, index 34 is
			// row 2, column 6.
			ai = (byte) (thumbnailIndex / mapData[0].length);
			aj = (byte) (thumbnailIndex % mapData[0].length);
			// cells 100..105 are passages that turn the movement and keep going
			if (mapData[ai][aj] >= 100 && mapData[ai][aj] <= 105) {
				switch (mapData[ai][aj]) {
				// Corner passages turn the move. 102 turns a downward move left and any other move
				// up; 103 turns down to right, else up; 104 turns up to left, else down; 105 turns
				// up to right, else down. 100 and 101 keep the direction. For example, moving up
				// onto 104 continues left, and the loop ends on the first non-passage cell.
				case 102:
					if (dir == -2) {
						dir = -3;
					} else {
						dir = -1;
					}
					break;
				case 103:
					if (dir == -2) {
						dir = -4;
					} else {
						dir = -1;
					}
					break;
				case 104:
					if (dir == -1) {
						dir = -3;
					} else {
						dir = -2;
					}
					break;
				case 105:
					if (dir == -1) {
						dir = -4;
					} else {
						dir = -2;
					}
					break;
				}
			} else
				break;
		}
	}

	/**
	 * Finds the cell for the current map, after rankCorrect, sets the cursor there, and sets the
	 * scroll origin so that cell starts centred. With 12-px cells, column 6 and a centre of 240
	 * give drawX 168. If nothing matches, the previous values stay.
	 */
	static void initMap() {
		int baseX = ThumbnailW + ThumbnailGapX;
		int baseY = ThumbnailH + ThumbnailGapY;
		int centerX = Map.setOffX + Map.screenWidth / 2;
		int centerY = Map.setOffY + Map.screenHeight / 2;
		for (int i = 0; i < mapData.length; i++) {
			for (int j = 0; j < mapData[i].length; j++) {
				if (rankCorrect(Engine.gameRank) == mapData[i][j]) {
					thumbnailIndex = mapData[0].length * i + j;
					drawX = centerX - j * baseX;
					drawY = centerY - i * baseY;
					return;
				}
			}
		}
	}

	/**
	 * Several map ranks share one thumbnail cell: ranks 1 and 3 to 6 show as 2, ranks 42 to 45 and
	 * 72 to 81 as 40, and rank 47 as 46. All others map to themselves.
	 */
	static int rankCorrect(int rank) {
		int r = rank;
		switch (rank) {
		case 1:
		case 3:
		case 4:
		case 5:
		case 6:
			r = 2;
			break;
		case 42:
		case 43:
		case 44:
		case 45:
		case 72:
		case 73:
		case 74:
		case 75:
		case 76:
		case 77:
		case 78:
		case 79:
		case 80:
		case 81:
			r = 40;
			break;
		case 47:
			r = 46;
			break;
		}
		return r;
	}

	  /**
	   * Draws the achievement page: background by category, total points, a flashing reward hint,
	   * eight entries from itemFirst in two columns, page arrows, and either the selected entry's
	   * details or the feather on the category.
	   */
	  static void achieveDraw() {
		    int fontSize = 20;
		    int x = Map.setOffX;
		    int y = Map.setOffY;
		    Tools.addImage(11, 118 + achieveIndex, x, y, (byte) 0, (byte) 0,
		        10000);

		    Tools.addNum(Achievement.achPoint, 11, 28, x + 64, y + 290, 11, 0xffffffff,
		        (byte) 5, 10000);
		    // Outside the reward category, a claimable reward flashes overlay 101 on every other
		    // two-frame step.
		    if (achieveIndex != 4
		        && (Achievement.hasAward && GCanvas.gameTime / 2 % 2 == 0))
		      Tools.addImage(11, 101, x, y, (byte) 0, (byte) 0, 10000);

		    int achLength = (Achievement.ach[achieveIndex]).length;
		    boolean up = false, down = false;
		    if (achLength > 8) {
		      if (taskPage > 1)
		        up = true;
		      if (taskPage < (achLength + 7) / 8)
		        down = true;
		    }

		    for (int i = 0; i < 8; i++) {
		      if (itemFirst + i < achLength) {
		        Achievement ach = Achievement.ach[achieveIndex][itemFirst + i];
		        boolean isDown = false;

		        // Reward entries go grey when they are neither claimed nor claimable; claimed ones
		        // are green, like finished achievements.
		        if(achieveIndex == 4)
		        if (!ach.isAchieve && !Achievement.isAward(itemFirst + i)) {
		          isDown = true;
		        }
		        String str;
		        // Reward entries are named after their reward item, built as a one-count record
		        // from Achievement.awardData.
		        if (achieveIndex == 4) {
		          short[] tmp = new short[3];
		          tmp[1] = Achievement.awardData[itemFirst + i];
		          tmp[2] = 1;
		          str = Engine.getItemObj(tmp).name;
		        } else
		          str = ach.name;

		        // Entries 0 to 3 fill the left column and entries 4 to 7 the right column (+170
		        // px), 40 px per row.
		        Tools.addString(str, (x + 82) + (i < 4 ? 0 : 170), (y + 85)
		            + (i < 4 ? i * 40 : (i % 4) * 40), (byte) 0,
		            (isDown ? 0xffaaaaaa : (ach.isAchieve ? 0xff00ce13 : disCharCol)),
		            10000, fontSize);
		        if (ach.isAchieve)
		          Tools.addImage(11, 55, (x + 173)
		              + (i < 4 ? 0 : 170), (y + 62)
		              + (i < 4 ? i * 40 : (i % 4) * 40), (byte) 0, (byte) 0,
		              10000);
		      }
		    }

		    // The arrows appear from 8 entries on, but paging moves past page 1 only when there
		    // are more than 8.
		    if (achLength >= 8) {
		      Tools.addImage(11, 113, x + 410, y + 65, ((up) ? taskArrows[2 + GCanvas.gameTime
		          / 3 % 2] : taskArrows[0]), (byte) 0, (byte) 0, 10000);
		      Tools.addImage(11, 113, x + 410, y + 66 + 140, ((down) ? taskArrows[4 + GCanvas.gameTime
		          / 3 % 2] : taskArrows[1]), (byte) 0, (byte) 0, 10000);
		    }

		    // tmp is the position on the page, used to place the feather on the selected entry.
		    if (itemIndex < achLength) {
		      int tmp = itemIndex - itemFirst;
		      if (isDetail) {
		        drawFeather((x + 166) + (tmp < 4 ? 0 : 170),
		            (y + 67) + (tmp < 4 ? tmp * 40 : (tmp % 4) * 40), 10001);
		        Achievement ach = Achievement.ach[achieveIndex][itemIndex];
		        if (achieveIndex < 4)
		          Tools.addString(ach.point + "点", x + 107, y + 266 + GCanvas.strHeight + 10,
		              (byte) 0, 0xff561202, 10000, fontSize);//任务----奖励
		        Tools.addString(ach.info, x + 107, y + 266, (byte) 0, 0xff561202,
		            10000, fontSize);
		      } else {
		        drawFeather(x + 65, y + 68 + (achieveIndex) * 30, 10001);
		      }
		    }
		  }
	  
	  /**
	   * The tab bar is handled first, then entries, page arrows and category tabs. Tapping a
	   * claimable reward claims it at once: it is marked done, one reward item goes to the bag,
	   * and the claimable flags are recomputed, so a second tap finds it already claimed.
	   */
	  static void achieveCtrl(final int[] pos) {
		    midmenuChange(pos);

		    int achLength = (Achievement.ach[achieveIndex]).length;
		    for (int i = 0, len = achievesArray.length; i < len; i++)
		      if (comparePosition(achievesArray[i], pos)) {
		        itemIndex = itemFirst + i;
		        isDetail = true;
		        if (achieveIndex == 4 && Achievement.isAward(itemIndex)) {
		          Achievement.ach[4][itemIndex].isAchieve = true;
		          short[] tmp = new short[3];
		          tmp[1] = Achievement.awardData[itemIndex];
		          tmp[2] = 1;
		          Engine.getItem(tmp, true);
		          Achievement.updateAward();
		        }
		      }
		    for (int i = 0; i < achieveArrowsArray.length; i++)
		      if (comparePosition(achieveArrowsArray[i], pos) && achLength >= 8) {
		        switch (i) {
		          case 0:
		            if (taskPage > 1)
		              --taskPage;
		            break;
		          case 1:
		            if (taskPage < (achLength + 7) / 8)
		              ++taskPage;
		            break;
		        }
		        itemFirst = (taskPage - 1) * 8;
		        itemIndex = itemFirst;
		      }
		    // A new category returns to page 1 and to the category view.
		    for (int i = 0; i < achieveTypeArray.length; i++)
		      if (comparePosition(achieveTypeArray[i], pos)) {
		        achieveIndex = i;
		        itemIndex = 0;
		        itemFirst = 0;
		        taskPage = 1;
		        isDetail = false;// 是否进入描述状态
		      }
		  }
	  
	  
	  
	  /**
	   * Draws the card page: five card slots from itemFirst, slot numbers 1 to 3 on equipped
	   * skills, a next arrow, and the feather. For an owned card it also draws the name, level
	   * stars and skill data, plus the description and the slot dialog when open.
	   */
	  static void cardDraw() {
		    int fontSize = 20;
		    int x = Map.setOffX;
		    int y = Map.setOffY;

		    Tools.addImage(11, 123 + cardType, x, y, (byte) 0, (byte) 0,
		        10000);

		    Sprite se = Engine.sprite[0];
		    // The active list leaves out its last skill record; the passive list uses all records.
		    int len = cardType == 0 ? (se.activeSkill).length - 1
		        : (se.passiveSkill).length;

		    for (int i = 0; i < 5; i++) {
		      int type = 0;
		      int frame = 23;// icon 23为空
		      if (cardType == 0) {
		        // In a skill record, element 2 is the owned flag, element 1 the level index 0 to
		        // 2, and element 0 the skill id; unowned cards show blank icon 23.
		        int s = (se.activeSkill[itemFirst + i])[2];
		        if (s > 0)
		          frame = Engine.sk[se.activeSkill[itemFirst + i][0]].icon;
		      } else {
		        int s = (se.passiveSkill[itemFirst + i])[2];
		        if (s > 0)
		          frame = Data.pSkill[se.passiveSkill[itemFirst + i][0]][0];
		      }
		      drawCardIcon(type, (x + 116) + (i * 58), y + 80, frame, 10000);
		    }

		    // equipSkill holds the list index in each of the three slots, or -1 when empty; a
		    // number is drawn only when that card is on the current page.
		    if (cardType == 0) {
		      byte[] flag = {1, 2, 3};
		      for (int i = 0; i < 3; i++)
		        if (se.equipSkill[i] != -1)
		          if (se.equipSkill[i] >= itemFirst
		              && se.equipSkill[i] < itemFirst + 5)
		            Tools.addNum(flag[i], 11, 73, x + 152
		                + (se.equipSkill[i] - itemFirst) * 58, y + 112, 10, 0,
		                (byte) 0, 10000);
		    }

		    if (len >= 5)
		      Tools.addImage(11, 117, (x + 303) + 105, y + 95,
		          ((true) ? cardArrowsArray[4
		              + GCanvas.gameTime / 3 % 2] : cardArrowsArray[1]),
		          (byte) 0, (byte) 0, 10000);
		    drawFeather(x + 152 + (itemIndex - itemFirst) * 58, y + 88, 10000);

		    int lev = 0;
		    short[] skill;
		    if (cardType == 0)
		      skill = se.activeSkill[itemIndex];
		    else
		      skill = se.passiveSkill[itemIndex];
		    // lev is the displayed level, 1 to 3, or 0 for an unowned card, which hides the whole
		    // info block.
		    if (skill[2] != 0) {
		      lev = skill[1];
		      ++lev;
		    }
		    
		    if(lev >0 && disType == 0)
		    {
		    Tools.addColorString(bossName[cardType][itemIndex], (x + 94) + 34, (y + 50)
		        + 131, (byte) 1, 0xff000000, 0xffff0000, 10000);
		    // Three stars, filled for i below lev; level 2 lights the first two.
		    for (int i = 0; i < 3; i++) {
		      int xx = (x + 80) + 133 + i * 25;
		      int yy = (y + 61) + 103;// 星星
		      Tools.addGridImage(11, 72, xx, yy, 2, 1,
		          ((lev > i) ? 0 : 1), 0, (byte) 0, (byte) 0, 10000);
		    }

		    Tools.addString("技能：", (x + 94) + 34, (y + 90) + 115, (byte) 1, 0xffffffff,
		        10000, fontSize);
		    if (cardType == 0) {
		      Tools.addString(Engine.sk[skill[0]].name, (x + 48) + 84 + 60, (y + 110)
		          + 95, (byte) 1, 0xff00ed00, 10000, fontSize);

		      Tools.addString("消耗：", (x + 94) + 34, (y + 130) + 75 + 26, (byte) 1,
		          0xffffffff, 10000, fontSize);
		      // Skill id 6 shows its cost as a percentage.
		      Tools.addString(Engine.sk[skill[0]].lossMP[skill[1]] + (skill[0]==6?"%":""), (x + 74)
		          + (GCanvas.strWidth + 9) * 3 + 58, (y + 130) + 75 + 26,
		          (byte) 1, 0xff00ed00, 10000, fontSize);

		      // 仅前六种技能显示威力
		      if (skill[0] < 6) {
		        Tools.addString("威力：", (x + 74) + 34 + 118, (y + 150) + 55 + 26,
		            (byte) 1, 0xffffffff, 10000, fontSize);

		        // Power is read from perHurt when it has at least three levels, otherwise from
		        // numHurt, at index lev - 1.
		        short power = Engine.sk[skill[0]].perHurt.length >= 3 ? Engine.sk[skill[0]].perHurt[lev - 1]
		            : Engine.sk[skill[0]].numHurt[lev - 1];
		        Tools.addString(power + "", (x + 74) + (GCanvas.strWidth + 9) * 3 + 118
		            + 39, (y + 150) + 81, (byte) 1, 0xff00ed00, 10000, fontSize);// 威力
		      }
		    } else {
		      Tools.addString(Data.pSkillName[skill[0]], (x + 48) + 84 + 60, (y + 110)
		          + 95, (byte) 1, 0xff00ed00, 10000, fontSize);

		      Tools.addString("效果：", (x + 94) + 34, (y + 130) + 75 + 26, (byte) 1,
		          0xffffffff, 10000, fontSize);
		      String[] str = {"生命", "法力", "攻击", "防御", "暴击", "闪避", "吸血", "灼烧",
		          "麻痹", "回蓝", "怒气", "运气提升", "必杀"};
		      // The passive value is base + (lev - 1) * growth from Data.pSkill; base 4 and growth
		      // 2 at level 3 give 8. Effect type 11 shows the name without a number.
		      int value = Data.pSkill[skill[0]][2];
		      value += ((lev - 1) * Data.pSkill[skill[0]][3]);
		      if(Data.pSkill[skill[0]][1] == 11)
		      Tools.addString(str[Data.pSkill[skill[0]][1]],
		          (x + 74) + (GCanvas.strWidth + 9) * 3 + 58,
		          (y + 130) + 75 + 26, (byte) 1, 0xff00ed00, 10000, fontSize);
		      else
		        Tools.addString(str[Data.pSkill[skill[0]][1]]+"+"+value,
			          (x + 74) + (GCanvas.strWidth + 9) * 3 + 58,
			          (y + 130) + 75 + 26, (byte) 1, 0xff00ed00, 10000, fontSize);
		    }
		    
		    if(dis != null)
		    {
		    	drawUpString(dis,x+128, y+242, 215, 50, disCharCol, 10000);
		    }}
		    // The slot dialog is drawn in place at the page offset instead of centred.
		    if (setKey)
		    {
		      drawSure("技能设置", new String[]{"技能1", "技能2", "技能3"}, 10000,x,y);
		      
		    }
		  }
	  
	  /**
	   * The tab bar is handled first. While the slot dialog is open it takes every tap; otherwise
	   * category tabs, the next arrow and the card slots are handled.
	   */
	  static void cardCtrl(int[] pos)
	  {
		    midmenuChange(pos);
		    
		    int len1 = cardsArray.length;
		    int len2 = cardType == 0	 ? Engine.sprite[0].activeSkill.length - 1
		        : Engine.sprite[0].passiveSkill.length;
		    
		    // A slot button must be tapped twice; the card then goes into that slot, and
		    // buff[0][0] and buff[1][0] are zeroed. Cancel closes the dialog at once.
		    if (setKey) {
		      for (int i = 0; i < cardChooseArray.length; i++)
		        if (comparePosition(cardChooseArray[i], pos)) {
		          if (i == 3) {// cancel
		            setKey = false;
		            chooseFlag = 0;
		            return;
		          }
		          chooseIndex = i;
		          if (chooseFlag == chooseIndex)// 重复点击
		          {
		            Engine.sprite[0].equipSkill(chooseIndex, itemIndex);
		            Engine.sprite[0].buff[0][0] = 0;// 重设快捷栏
		            Engine.sprite[0].buff[1][0] = 0;
		            setKey = false;
		            chooseIndex = 0;
		          }
		          chooseFlag = chooseIndex;
		        }
		      return;
		    }

		    for (int i = 0; i < cardTypeArray.length; i++)
		      if (comparePosition(cardTypeArray[i], pos)) {
		        cardType = i;
		        itemIndex = 0;
		        itemFirst = 0;
		        upDateSkillDis();
		      }
		    
		    for (int i = 0; i < cardTwoArrowsArray.length; i++)
		      if (comparePosition(cardTwoArrowsArray[i], pos))
		        switch (i) {
		          case 0://在技能库穿梭
		            // The arrow steps to the next card and wraps to the first after the last. The
		            // view keeps five cards, so with 7 cards, index 5 and view 0, the next tap
		            // gives index 6 and view 2.
		            if (len2 == itemIndex + 1) {
		              itemIndex = itemFirst = 0;
		            } else {
		              itemIndex = Math.min(len2 - 1, itemIndex + 1);
		              itemFirst = Math.max(itemIndex - 4, itemFirst);//根据index 实时改变 first
		            }
		            cardsFlag = itemIndex;
		            upDateSkillDis();
		            break;
		        }
		    
		    //根据触点选择技能
		    for (int i = 0; i < len1; i++)
		      if (comparePosition(cardsArray[i], pos)) {
		        // A tap past the last card does nothing; a second tap on an owned active card
		        // opens the slot dialog.
		        itemIndex = itemFirst + i;
		        if (itemIndex > len2 - 1)
		          break;// 空区域点击
		        if (cardsFlag == itemIndex)
		          switch (cardType) {
		            case 0:// 卡牌选择
		              if (Engine.sprite[0].activeSkill[itemIndex][2] > 0) {
		                setKey = true;
		                chooseIndex = 0;
		              }
		              break;
		          }
		        cardsFlag = itemIndex;
		        upDateSkillDis();
		      }
	  }
	  
	  /**
	   * Card shop input by sub-state: browsing (back, tabs, arrow, cards, detail button), the
	   * detail box (its OK button), and the buy or upgrade confirmation.
	   */
	  static void cardShopCtrl(int[] pos) {
		    int len = cardType == 0 ? Engine.sprite[0].activeSkill.length - 1
		        : Engine.sprite[0].passiveSkill.length;
		    switch (subST) {
		      case 0:// 浏览状态
		        if (comparePosition(GCanvas.info2Array, pos)) {
		          GCanvas.setST((byte) 7);
		          cardType = 0;
		          cardsFlag = 0;
		          chooseFlag = 0;
		          subST = 0;
		          GCanvas.stIndex = 2;
		        }
		        for (int i = 0; i < cardShopType.length; i++)
		          if (comparePosition(cardShopType[i], pos)) {
		            cardType = i;
		            itemFirst = 0;
		            itemIndex = 0;
		            cardsFlag = 0;
		          }
		        // The arrow steps forward, keeps a three-card window, and wraps to the start on
		        // reaching len; with 8 cards, index 7 steps to 8 and resets to 0.
		        if (comparePosition(cardShopArrow, pos)) {
		          if (itemIndex < len)
		            itemIndex += 1;
		          if (itemIndex > 2)
		            itemFirst = itemIndex - 2;
		          if (itemIndex == len)
		            itemFirst = itemIndex = 0;
		          cardsFlag = itemIndex;
		        }
		        for (int i = 0; i < cardShopItems.length; i++)
		          if (comparePosition(cardShopItems[i], pos)) {
		            itemIndex = itemFirst + i;
		            // A second tap on the same card opens the confirmation, unless the card is
		            // already at level index 2, the top.
		            if (itemIndex == cardsFlag) {
		              if (itemIndex >= len)
		                return;
		              short[] skill;
		              if (cardType == 0)
		                skill = Engine.sprite[0].activeSkill[itemIndex];
		              else
		                skill = Engine.sprite[0].passiveSkill[itemIndex];

		              if (skill[1] < 2)
		                subST = 3;
		              else {
		                GCanvas.setInfo(new String[] {"已达到最高等级，无需升级"});
		              }
		            }
		            cardsFlag = itemIndex;
		          }
		        // The detail button works only on a real card.
		        if (comparePosition(cardShopDetail, pos) && itemIndex < len) {
		          updateCardDetail();
		          subST = 2;
		        }
		        break;
		      case 2:
		        if (comparePosition(GCanvas.textAreaArray[1], pos))// ok
		        {
		          subST = 0;
		        }
		        break;
		      case 3:
		        for (byte i = 0; i < sureArray.length; i++) {
		          if (comparePosition(sureArray[i], pos)) {
		            chooseIndex = i;
		            if (chooseIndex == chooseFlag) {
		              Sprite se = Engine.sprite[0];
		              if (chooseIndex == 0) {
		                short[] skill;
		                if (cardType == 0)
		                  skill = se.activeSkill[itemIndex];
		                else
		                  skill = se.passiveSkill[itemIndex];
		                int price;
		                // The price is step 0 for an unowned card, or step level + 1 for an
		                // upgrade; a level 1 active card 0 upgrades for 3000.
		                if (skill[2] == 0)
		                  price = cardPrice[cardType][itemIndex][0];
		                else
		                  price = cardPrice[cardType][itemIndex][skill[1] + 1];
		                if (Engine.money >= price) {
		                  // Buying grants the card at its stored level, and upgrading grants it
		                  // one level higher; the gold is then taken.
		                  if (skill[2] == 0)
		                    se.getSkill(cardType, skill[0], skill[1]);
		                  else
		                    se.getSkill(cardType,skill[0], skill[1] + 1);
		                  Engine.money -= price;
		                  // getFighterVaule recomputes the stats; exp is saved and written back,
		                  // so the recomputation leaves it unchanged.
		                  int tmp = se.exp;
		                  se.getFighterVaule();
		                  se.exp = tmp;
		                } else {
		                  GCanvas.setInfo(new String[] {"金钱不足！"});
		                }
		              }
		              subST = 0;
		              chooseIndex = 0;
		            }
		            chooseFlag = chooseIndex;
		          }
		        }
		        break;
		    }
		  }

	  /**
	   * Draws the card shop: up to three cards from itemFirst; the arrow, feather and hint while
	   * browsing; the selected card's info; the detail box or confirmation on top; and the gold
	   * total.
	   */
	  static void cardShopDraw() {
		    int x = Map.setOffX;
		    int y = Map.setOffY;
		    Tools.addImage(11, 131 + cardType, x, y, (byte) 0, (byte) 0,
		        10000);

		    int len = cardType == 0 ? (Engine.sprite[0].activeSkill).length - 1
		        : (Engine.sprite[0].passiveSkill).length;
		    for (int i = 0; i < 3; i++)
		      if ((itemFirst + i) < len) {
		        int frame;
		        if (cardType == 0)
		          frame = Engine.sk[Engine.sprite[0].activeSkill[(itemFirst + i)][0]].icon;
		        else
		          frame = Data.pSkill[Engine.sprite[0].passiveSkill[(itemFirst + i)][0]][0];
		        drawCardIcon(0, (x + 175) + i % 3 * 59, y + 81, frame, 10000);
		      }
		    
		    if (subST != 2 && subST != 3)
		      Tools.addImage(11, 117, x + 355, y + 95, cardArrowsArray[4
		          + GCanvas.gameTime / 3 % 2], (byte) 0, (byte) 0, 10000);

		    if (subST != 2 && subST != 3)
		      drawFeather(x + 212 + (itemIndex - itemFirst) * 59, y + 84,
		          10000);

		    if (itemIndex < len)
		      drawCardShopDis(x + 25 + 122, (y + 117) + 63);

		    if (subST == 2)
		      drawCardDetail(10002);
		    
		    if(subST == 3) 
		    {
		    	short skill[];
		    	 if(cardType == 0 )
		    		 skill = Engine.sprite[0].activeSkill[itemIndex];
		    	 else
		    		 skill = Engine.sprite[0].passiveSkill[itemIndex];
		    	// The question says buy for an unowned card and upgrade otherwise.
		    	drawSure("是否" + (skill[2] == 0 ? "购买" : "升级") + "？",
		      	          new String[]{"是", "否"}, 10002);
		    }
		      
		    if (subST != 2 && subST != 3)
		      Tools.addColorString("点击查看详细", x + 191, y + 248, (byte) 0, 0xfffef789,
		          ((GCanvas.gameTime / 4 % 2 == 0) ? 0xff6b3f29 : 0xfffef789), 10000);
		    
		    Tools.addNum(Engine.money, 11, 28, x + 275, y + 289, 11, 0xffffffff, (byte) 5, 10000);
		  }

	/**
	 * Info for the selected card: its name, then either the owned level and next upgrade price, or
	 * a not-owned line with the purchase price; nothing is priced past level index 2.
	 */
	static void drawCardShopDis(int x,int y){
		final int size=20;
		if(cardType==0){	//主动卡片
			short[] s=Engine.sprite[0].activeSkill[itemIndex];
			Tools.addColorString(bossName[0][s[0]], x, y, (byte)0,-1, 0xff007aba,10000);
			if(s[2]>0){
				Tools.addString("当前等级:"+(s[1]+1), x, y+charH,(byte)0,0xfff7e0a9,10000, size);
				if(s[1]<2)
					Tools.addString("升级价格:"+cardPrice[0][itemIndex][s[1]+1], x, y+charH*2,(byte)0,0xfff7e0a9,10000, size);
			}else{
				Tools.addString("未拥有 ", x, y+charH,(byte)0,0xfff7e0a9,10000, size);
				Tools.addString("购买价格:"+cardPrice[0][itemIndex][0], x, y+charH*2,(byte)0,0xfff7e0a9,10000, size);
			}
		}else{	//被动卡片
			short[] s=Engine.sprite[0].passiveSkill[itemIndex];
			Tools.addColorString(bossName[1][s[0]], x, y, (byte)0, -1,0xff007aba, 10000);
			if(s[2]>0){
				Tools.addString("当前等级:"+(s[1]+1), x, y+charH,(byte)0,0xfff7e0a9,10000, size);
				if(s[1]<2)
					Tools.addString("升级价格:"+cardPrice[1][itemIndex][s[1]+1], x, y+charH*2,(byte)0,0xfff7e0a9,10000, size);
			}else{
				Tools.addString("未拥有 ", x, y+charH,(byte)0,0xfff7e0a9,10000, size);
				if(s[1]<2)
					Tools.addString("购买价格:"+cardPrice[1][itemIndex][0], x, y+charH*2,(byte)0,0xfff7e0a9,10000, size);
			}
			
		}
	}
	
	/**
	 * Builds cardDetail, wrapped at charCD characters. Active cards fill the tokens as
	 * upDateSkillDis does; the passive branch fills both tokens with 0, and drawCardDetail lists
	 * the per-level values under the text.
	 */
	static void updateCardDetail(){
		String s;
		if(cardType==0){
			short[] data=Engine.sprite[0].activeSkill[itemIndex];
			s=Engine.sk[data[0]].info;
			//========================
			int idx=s.indexOf("\\per");
			if(idx>0){
				int per=Engine.sk[data[0]].perHurt[data[1]];
				s=s.substring(0,idx)+per+"%"+s.substring(idx+4);
			}
			idx=s.indexOf("\\num");
			if(idx>0){
				int num=Engine.sk[data[0]].numHurt[data[1]];
				s=s.substring(0,idx)+num+s.substring(idx+4);
			}
			idx=s.indexOf("\\mp");
			if(idx>0){
				int mp=Engine.sk[data[0]].lossMP[data[1]];
				s=s.substring(0,idx)+mp+s.substring(idx+3);
			}
			//======================
			cardDetail=GCanvas.changeString(s, charCD);
		}else{
			short[] data=Engine.sprite[0].passiveSkill[itemIndex];
			s=new String(Data.pSkillDis[data[0]]);
			int per=0;
			int idx=s.indexOf("\\per");
			if(idx>0){
				s=s.substring(0,idx)+per+"%"+s.substring(idx+4);
			}
			idx=s.indexOf("\\num");
			if(idx>0){
				s=s.substring(0,idx)+per+s.substring(idx+4);
			}
			//======================
			cardDetail=GCanvas.changeString(s, charCD);
		}
	}
	/**
	 * Draws the centred detail box on a half-dark mask: the text, then three level lines. Active
	 * cards take those values from perHurt or numHurt; passive cards use base, base + growth and
	 * base + 2 * growth, so base 4 and growth 2 give 4, 6 and 8.
	 */
	static void drawCardDetail(int layer){
		Tools.addMask(Map.setOffX, Map.setOffY, 480, 320,0x80000000,layer);
		final int size=20;
		int x,y;
		if(cardDetail!=null){
			// The box width fits charCD characters, and the height fits the text lines plus three
			// level lines.
			int w=10+(GCanvas.strWidth+15)*charCD;
			int h=10+(GCanvas.strHeight+9)*(cardDetail.length+3);
			x=Map.setOffX+(480-w)/2;
			y=Map.setOffY+(320-h)/2;
//=====================================
			Tools.addString("返回", Map.setOffX+480-58, Map.setOffY+320-20,
					(byte)0,(GCanvas.gameTime/3%2==0?0xffffffff:0xff000000),layer,size*6/5);
//=====================================
			Tools.addRoundRect(x, y, w, h, 4, 4,true,(byte)0 ,disBgCol,layer);
			Tools.addRoundRect(x, y, w, h, 4, 4,false,(byte)0 ,disBdCol,layer);
			for(int i=0;i<cardDetail.length;i++){
				Tools.addString(cardDetail[i], x+23, y+23+(GCanvas.strHeight+8)*i,(byte)0,0xfff7e0a9,layer, size);
			}
			short[] per;
			if(cardType==0){
				short[] s=Engine.sprite[0].activeSkill[itemIndex];
				if(Engine.sk[s[0]].perHurt.length>=3)
					per=Engine.sk[s[0]].perHurt;
				else
					per=Engine.sk[s[0]].numHurt;
			}else{
				short[] s=Engine.sprite[0].passiveSkill[itemIndex];
				short basPer=Data.pSkill[s[0]][2];
				short grow=Data.pSkill[s[0]][3];
				per=new short[3];
				per[0]=basPer;
				per[1]=(short) (basPer+grow);
				per[2]=(short) (basPer+grow*2);
			}
			for(int i=0;i<3;i++){
				short[] s=Engine.sprite[0].passiveSkill[itemIndex];
				// Passive cards of this type show size words instead of numbers.
				if(cardType!=0&&Data.pSkill[s[0]][1]==11){
					String[] t={"小","中","大"};
					Tools.addString((i+1)+"级："+t[i], x+23, y+23+(cardDetail.length+i)*(GCanvas.strHeight+8),(byte)0,0xfff7e0a9,layer, size);
				}else{
					Tools.addString((i+1)+"级："+per[i], x+23, y+23+(cardDetail.length+i)*(GCanvas.strHeight+8),(byte)0,0xfff7e0a9,layer, size);
				}
			}
		}
	}
	/**
	 * Draws the save slots, with the highlighted one darker and a flashing frame. An empty slot
	 * (saveTime[i][0] zero) shows a no-record label; others show an icon, level, map name and
	 * time. While isSaving is set, it draws a progress bar and writes one step per call.
	 */
	static void recordDraw(){
		final int size=20;
		int x=Map.setOffX,y=Map.setOffY;
		Tools.addImage(11, 103, x, y, (byte)0, (byte)0, 10000);
		final int w=270,h=106;
		x+=105;y+=54;
		int DIX=116;
		for(int i=0;i<Record.RECORDMAX;i++){
			boolean f=i==record;
			Tools.addRoundRect(x, y+DIX*i, w, h, 4, 4,true,(byte)0, f?0xff482300:0xffcf9241,10000);
			if(f){
				if(GCanvas.gameTime/2%2==0)
					Tools.addRoundRect(x+2+0, y+DIX*i+1, w-5, h-3, 4, 4,false,(byte)0, 0xfffff177,10000);
			}
			if(Record.saveTime[i][0]==0){
				String s="无记录";
				Tools.addString(s, x+w/2, y+h/2+DIX*i, (byte)4,  0xffffffff,10000,size);
			}else{
				Tools.addImage(11, 16, x+10, y+15+DIX*i, (byte)0, (byte)0, 10000);
				// Single-digit levels move the level icon and digits 3 px right; the same amount
				// is taken off after drawing.
				x+=Record.saveLevel[i][0]>=10?0:3;
				Tools.addImage(11, 46, x+14, y+63+DIX*i, (byte)0, (byte)0, 10000);
				Tools.addNum(Record.saveLevel[i][0], 11, 28, x+42, y+67+DIX*i, 11, -2, (byte)0, 10000);
				x-=Record.saveLevel[i][0]>=10?0:3;
				
				String s=Record.saveRankName[i];
				// Map names over 8 characters split into two lines after the fifth character.
				if(s.length()<=8){
					Tools.addString(s, x+125-10, y+44+DIX*i, (byte)1,  f?disCharCol:disBdCol,10000,size);
				}else{
					Tools.addString(s.substring(0,5), x+125-20, y+35+DIX*i-GCanvas.strHeight/2, (byte)1,  f?disCharCol:disBdCol,10000,size);
					Tools.addString(s.substring(5), x+125-20, y+35+DIX*i+GCanvas.strHeight/2, (byte)1,  f?disCharCol:disBdCol,10000,size);
				}
				drawDataTime(Record.saveTime[i],x,y+28+DIX*i,10000,f);
			}
		}
		if(isSaving){
			final int PBW=218, PBH = 12;
			x-=105;y-=54;
			Tools.addRect(x+130, y+294, PBW, PBH, true, (byte)2, 0xffc3883b, 10000);
			// The fill grows by (PBW - 4) / 10 per step, so step 5 gives 107 px.
			Tools.addRect(x+132, y+292, (PBW - 4) * recordIndex / 10, PBH - 4, true, (byte)2, 0xff482300, 10000);
			if(record==0){
				// Record.writeDB is called with the slot and the current step once per call for
				// steps 0 to 10, so a save spans eleven calls of this method.
				Record.writeDB(Engine.filename,record,recordIndex);
			}else if(record==1)
				Record.writeDB(Engine.filename_2,record,recordIndex);
			try {
				Record.writeSmsDB("songgeppdata_shengmozhanji.txt");
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			
			// After step 10, saving ends and the counter resets.
			if(++recordIndex>10){
				recordIndex=0;
				isSaving=false;
			}
				
		}
	}
	/**
	 * Taps are ignored while saving. The back area restores the previous state; a second tap on a
	 * slot starts saving when IS_SAV is true, and otherwise loads that slot.
	 */
	static void recordCtrl(int[] pos,boolean IS_SAV){//存档与读档
		if(isSaving)
			return ;
		if(comparePosition(GCanvas.info2Array, pos)){
			record=0;
			recordIndex=0;
			recordFlag=0;
			GCanvas.setST(GCanvas.lastStatus);
		}
		for(int i=0;i<recordArray.length;i++){
			if(comparePosition(recordArray[i], pos)){
				record=i;
				if(recordFlag==record){
					if(IS_SAV)
						isSaving=true;
					else{
						// Loading is refused when saveTime[record][1] is zero.
						if(Record.saveTime[record][1]==0){
							GCanvas.setInfo(new String[] { "没有存档" });
							return ;
						}
						// Loading stores the slot in Engine.record, frees images, runs resource
						// step 4, goes to state 1 and flags a map change.
						Engine.record=(byte)(record);
						Tools.freeTranImage();
						Engine.me.sourceManager((byte)4);
						GCanvas.setST((byte)1);
						Tools.removeImageGroup(8);
						Engine.isChangMap=true;
						record=0;
					}
				}
				recordFlag=record;
			}
		}
	}
	/**
	 * data holds four values of two digits each. Every value is split into tens and units, with
	 * glyph 10 after the first pair, a gap after the second, and separate image 82 after the
	 * third. Each glyph is 14 px wide, cut from the digit strip at digit * 14.
	 */
	static void drawDataTime(byte[] data,int x,int y,int l,boolean s){
		//-1不显示，11为单独的分隔图片
		int[] DATE=new int[]{
				data[0]/10,	data[0]%10,	10,
				data[1]/10,	data[1]%10,	-1,
				data[2]/10,	data[2]%10,	11,
				data[3]/10,	data[3]%10,
		};
		for(int j=0;j<DATE.length;j++){
			if(DATE[j]>=0){
				if(DATE[j]==11){
					Tools.addImage(11, 82, x+16+j*14+2, y+58,(byte)0,(byte)0, l);
				}else
					Tools.addImage(11, 28, x+16+j*14, y+58,(DATE[j])*14, 0,14,12,(byte)0,(byte)0, l);
			}
		}
	}
	/**
	 * Draws the shop: a 5-by-3 page of goods from itemFirst, stack counts in sell state 52, a
	 * price tag on the selected cell, arrows, the feather on the tab or cell, the amount dialog in
	 * sub-state 3, gold and the description.
	 */
	static void shopDraw(){
		int x=Map.setOffX,y=Map.setOffY;
		int DIX=43,DIY=50;
		Tools.addImage(11, 125+shopType, x, y, (byte)0, (byte)0, 10000);
		boolean up=false,down=false;
		for(int i=0;i<15;i++)
		{
			if(itemFirst+i<itemList.length){
				short[] s=(short[]) item.elementAt(itemList[itemFirst+i]);
				//Item:type,id,num
				Item tem=Engine.getItemObj(s);
				drawItemIcon(x+139+i%5*DIX, y+66+i/5*DIY, tem.icon, 10000);
				if(GCanvas.gameStatus==52)
					Tools.addNum(s[2], 11, 59, x+165+4+i%5*DIX, y+96+i/5*DIY, 10, 0, (byte)8,10000);//出售时显示单个数量
				if(itemFirst+i==itemIndex&&shopFlag){
					Tools.addRoundRect(x+10+i%5*DIX+119, y+26+69+i/5*DIY, 50, 16, 4, 4,true,(byte)0 ,0xff501818,10001);
					Tools.addRoundRect(x+10+119+i%5*DIX, y+69+26+i/5*DIY, 50, 16, 4, 4,false,(byte)0 ,0xffecdb8a,10001);
					Tools.addImage(11, 29, x+11+119+i%5*DIX, y+85+26+i/5*DIY, (byte)2,(byte) 0, 10001);
					// The tag price is base price * priceRate / 100, the same value getPrice
					// gives.
					Tools.addNum(tem.price*priceRate/100, 11, 59, x+59+119+i%5*DIX, y+26+83+i/5*DIY, 11, -1, (byte)8,10001);
				}
			}
		}
		// Arrows show from 15 entries on; the down arrow is active while taskPage is below (length
		// + 14) / 15.
		if(itemList.length>=15){
			if(taskPage>1)
				up=true;
			if(taskPage<(itemList.length+14)/15)
				down=true;
			Tools.addImage(11, 113, x+365-10, y+65, up?taskArrows[2+GCanvas.gameTime/3%2]:taskArrows[0], (byte)0, (byte)0, 10000);
			Tools.addImage(11, 113, x+365-10, y+185, down?taskArrows[4+GCanvas.gameTime/3%2]:taskArrows[1], (byte)0, (byte)0, 10000);
		}
		// In browsing, the feather marks the tab until a goods cell is chosen, then marks that
		// cell.
		if(subST==0){
			if(!shopFlag)
				drawFeather(x + 56 + 66, y + 20 + 38 + shopType * 51, 10001);//选择UI
			else
				drawFeather(x + 30 + 104 + 30 + itemIndex % 5 * DIX, y + 40 + 22 + (itemIndex-itemFirst) / 5 * DIY, 10000);//物品
			
		}else if(subST==3)
			drawShopSure(10002);
		/*画金钱*/
		Tools.addNum(Engine.money, 11, 28, x + 275, y + 289, 11, -1, (byte)5,10000);
		// The description box appears only once a goods cell is selected.
		if(shopFlag){
			x=Map.setOffX+135;y=Map.setOffY+226;
			final int w=228,h=40;
			drawDis(x,y,w,h);
		}
	}
	/**
	 * Rebuilds the goods list from buyList for tab t: 0 is consumables other than type 13, 1 is
	 * consumables of type 13, and 2 is type 1 equipment. Each good is a new one-count record, and
	 * itemList simply lists 0 to n - 1.
	 */
	static void getBuyList(int t){	//消耗品、宝石、装备
		Vector it=new Vector();
		for(int i=0;i<buyList.length;i++){
			byte tp=Engine.getType(buyList[i]);
			short id=Engine.getID(buyList[i]);
			if(t==0&&tp==0&&Engine.consum[id].type!=13||t==1&&tp==0&&Engine.consum[id].type==13||t==2&&tp==1)//根据shoptype进行分类
				it.addElement(Engine.creatItem(tp, id,1));
		}
		itemList=new short[it.size()];
		for(int i=0;i<itemList.length;i++)
			itemList[i]=(short)(i);
		init(it, itemList,true);
	}
	/**
	 * Sell lists come from the bag: tab 0 takes the consumable types passed to Engine.getConList
	 * (0, 1, 5, 8, 12), tab 1 takes type 13, and tab 2 takes equipment.
	 */
	static void getSellList(int type){//消耗品 0、宝石 1、装备
		if(type==0){
			init(Engine.bag, Engine.getConList(new byte[]{
				0,1,5,8,12
			}),true);
		}else if(type==1)
			init(Engine.bag, Engine.getConList(new byte[]{13}),true);//宝石
		else
			init(Engine.bag, Engine.getItemList(1),true);//装备
	}
	/**
	 * Opens buy state 53 on tab 0 with these goods and this price rate.
	 */
	static void initBuy(short[] buyList,int priceRate){
		UI.priceRate=priceRate;
		UI.buyList=buyList;
		shopType=0;
		getBuyList(shopType);
		UI.dis=null;
		GCanvas.setST((byte)53);
	}
	/**
	 * Starts the amount dialog at 1; the maximum is the item's repeatMax and the total is the unit
	 * price.
	 */
	static void initBuySure(int itemIndex){
		itemNum=1;
		buyMax=1;
		short[] s=(short[]) item.elementAt(itemIndex);
		Item tem=Engine.getItemObj(s);
		price=getPrice(tem);
		buyMax=tem.repeatMax;
		allPrice=itemNum*price;
	}
	/**
	 * Integer percentage of the base price: 75 at rate 150 gives 112.
	 */
	static int getPrice(Item tem){
		return tem.price*priceRate/100;
	}
	
	/**
	 * Opens sell state 52 on tab 0 with this price rate.
	 */
	static void initSell(int priceRate){
		UI.priceRate=priceRate;
		shopType=0;
		getSellList(shopType);
		UI.dis=null;
		GCanvas.setST((byte)52);
	}
	/**
	 * When selling, the maximum is the stack size s[2].
	 */
	static void initSellSure(int itemIndex){
		short[] s=(short[]) item.elementAt(itemIndex);
		Item tem=Engine.getItemObj(s);
		price=getPrice(tem);
		itemNum=1;
		buyMax=s[2];
		allPrice=itemNum*price;
	}
	/**
	 * Draws the amount dialog; the amount is shown as two digits, tens and units, so the display
	 * fits 0 to 99.
	 */
	static void drawShopSure(int l){
		Tools.addMask(Map.setOffX, Map.setOffY, 480, 320,0x80000000,10002);
		final int size=20;
		final int w=200,h=160;
		int x=Map.setOffX+141,y=Map.setOffY+78;
		Tools.addRoundRect(x, y, w, h, 4, 4,true,(byte)0 ,0xff966c48,l);
		Tools.addRoundRect(x, y, w, h, 4, 4,false,(byte)0 ,0xff593a24,l);
		//number
		Tools.addString(GCanvas.gameStatus==53?"买入多少？":"卖出多少？", x+w/2, y+15, (byte)4, 0xfff7e0a9, l, size);
		Tools.addGridImage(11, 129, x+w/2-32, y+10+60, 11, 1,
				itemNum/10, 0, (byte)0, (byte)0, l);
		Tools.addGridImage(11, 129, x+w/2+18, y+10+60, 11, 1,
				itemNum%10, 0, (byte)0, (byte)0, l);
		Tools.addImage(11, 128, x+65, y+33, shopClipArrows[clipFlag+0], (byte)0, (byte)0, l);
		Tools.addImage(11, 128, x+65, y+105, shopClipArrows[clipFlag+2], (byte)0, (byte)0, l);
		
		Tools.addImage(11, 128, x+115, y+33, shopClipArrows[clipFlag+0], (byte)0, (byte)0, l);
		Tools.addImage(11, 128, x+115, y+105, shopClipArrows[clipFlag+2], (byte)0, (byte)0, l);
		
		Tools.addImage(11, 29, w/2+x-25, y+140, (byte)6,(byte) 0, l);
		Tools.addNum(allPrice, 11, 28, x+17+w/2, y+140+4, 11, -2, (byte)3, l);
		Tools.addImage(11, 99, x+199, y+159,(byte)8,(byte)0, l);
		Tools.addImage(11, 109, x, y+159,(byte)2,(byte)0, l);
	}

	/**
	 * Shop input. The back area leaves to state 7 from any sub-state; sub-state 0 handles tabs,
	 * cells and page arrows, and sub-state 3 handles the amount dialog.
	 */
	static void shopCtrl(int[] pos){
		int len = itemList.length;
		int shopItemsLen = shopItemsArray.length;
		int shopSureLen = shopSureArray.length;
		int key = -100;
		if(comparePosition(GCanvas.info2Array, pos)){
			GCanvas.stIndex = 2;
			shopItemFlag = -1;
			shopFlag = false;
			subST = 0;
			taskPage = 1;
			GCanvas.setST((byte)7);
		}

		switch(subST){
		case 0:
			
			for(int i=0;i<shopTypeArray.length;i++){
				if(comparePosition(shopTypeArray[i], pos)){
					// Changing tab rebuilds the list for buying (state 53) or selling, and returns
					// to page 1.
					shopType = i;
					itemFirst = 0;
					itemIndex = 0;
					taskPage = 1;
					if(GCanvas.gameStatus == 53){
						getBuyList(shopType);
					}else {
						getSellList(shopType);
					}
					shopFlag = false;
				}
			}
			/*************道具购买************/
			for(int i=0;i<shopItemsLen;i++){
				if(comparePosition(shopItemsArray[i], pos)){
					itemIndex = itemFirst+i;
					upDateListItemDis();
					shopFlag = true;
					// A second tap on the same cell opens the amount dialog, unless the cell is
					// past the list end.
					if(shopItemFlag == itemIndex){
						if(itemIndex >= itemList.length){return;}
						if(GCanvas.gameStatus == 53){
							initBuySure(itemList[itemIndex]);
						}else {
							initSellSure(itemList[itemIndex]);
						}
						numPos = 0;
						subST = 3;
					}
					shopItemFlag = itemIndex;
				}
			}
			
			
			// Lists shorter than a page skip the arrows.
			if(itemList.length<15){break;}
			for(int i=0;i<shopArrows.length;i++){
				if(comparePosition(shopArrows[i], pos)){

					if(i==0&&taskPage>1){
						taskPage--;
					}else if(i==1&&taskPage<(len+14)/15){
						taskPage++;
					}
					itemFirst = (taskPage-1)*15;
					itemIndex = itemFirst;
					shopItemFlag = itemFirst;
					upDateListItemDis();
				}
			}
			break;
		case 1:
			//如果选中物品
			switch(key){
			case -3:
				itemIndex = (itemIndex/6)*6+(itemIndex+5)%6;
				upDateListItemDis();
				break;
			case -4:
				itemIndex = (itemIndex/6)*6+(itemIndex+1)%6;
				upDateListItemDis();
				break;
			case -2:
				if(itemIndex<Math.max((len-1)/6*6,12)){
					itemIndex += 6;
				}
				if(itemIndex>=itemFirst+12){
					itemFirst = (itemIndex-12)/6*6;
				}
				upDateListItemDis();
				break;
			case -1:
				if(itemIndex>5){
					itemIndex -= 6;
				}
				if(itemIndex<itemFirst){
					itemFirst = itemIndex/6*6;
				}
				upDateListItemDis();
				break;
			case -7:
				subST = 0;
				dis = null;
				break;
			case -5:
			case -6:
				if(itemIndex>=itemList.length){return;}
				//初始化确定界面
				if(GCanvas.gameStatus == 53){
					initBuySure(itemList[itemIndex]);
				}else {
					initSellSure(itemList[itemIndex]);
				}
				numPos = 0;
				subST = 3;
				break;
			}
			
			break;
		case 3:
			for(int i=0;i<shopSureLen;i++){
				if(comparePosition(shopSureArray[i], pos)){

					switch(i){
					case 0://++
						// Amount buttons clamp to 1..buyMax: with buyMax 30, 25 + 10 gives 30, and
						// 5 - 10 gives 1.
						itemNum = Math.min(buyMax, itemNum+10);
						allPrice = price*itemNum;
						clipFlag = 1;
						break;
					case 1:
						itemNum = Math.min(buyMax, itemNum+1);
						allPrice = price*itemNum;
						clipFlag = 1;
						break;
					case 2://--
						itemNum = Math.min(buyMax, itemNum-10);
						if(itemNum<=0){itemNum=1;}
						allPrice = price*itemNum;
						clipFlag = 1;
						break;
					case 3:
						itemNum = Math.min(buyMax, itemNum-1);
						if(itemNum<=0){itemNum=1;}
						allPrice = price*itemNum;
						clipFlag = 1;
						break;
					case 4://取消购买
						subST = 0;
						break;
					case 5://购买
						// Buying checks gold and bag room; on success the goods go into the bag
						// and the total is charged. If either check fails, gold is left untouched.
						if(itemNum==0){
							GCanvas.setInfo(new String[]{"数量不能为0！"});
							return;
						}
						//判断是否够钱
						subST = 1;
						if(GCanvas.gameStatus == 53){
							if(Engine.money < allPrice){
								GCanvas.setInfo(new String[]{"金钱不足！"});
							}else{
								short[] temp = (short[])item.elementAt(itemList[itemIndex]);
								int type = Engine.getType(temp[1]);
								int id = Engine.getID(temp[1]);
								if(Engine.checkBag(type, id, itemNum)){
									Engine.addToBag(type, id, itemNum,true);
									Engine.getMoney(-allPrice);
									Item it = Engine.getItemObj(type, id);
									GCanvas.setInfo(new String[]{"购入"+itemNum+"个"+it.name,"消费"+allPrice+"金"});
								}
							}
						}else {
							short[] temp = (short[])item.elementAt(itemList[itemIndex]);
							// Selling caps the amount at the stack size, drops it from the bag,
							// rebuilds the list from page 1 and pays the total.
							itemNum = Math.min(itemNum, temp[2]);
							allPrice = itemNum*price;
							Engine.dropItem(itemList[itemIndex], itemNum);
							taskPage = 1;
							getSellList(shopType);
							upDateListItemDis();
							Engine.getMoney(allPrice);
							Item it = Engine.getItemObj(temp);
							GCanvas.setInfo(new String[]{"卖出"+itemNum+"个"+it.name,"得到"+allPrice+"金"});
						}
						// The dialog closes after either outcome.
						subST = 0;
						break;
					}
					
				}
			}
			
			break;
		}
		
	}

	/**
	 * Draws the forging page: a 5-by-2 page of equipment from the bag; the selected item's name,
	 * level and attack or defence; and, when a recipe exists, the result's stats, material,
	 * success rate and cost. The confirm or buy-materials dialog goes on top.
	 */
	public static void makeDraw(){
		int fSize = 20;
		int x = Map.setOffX;
		int y = Map.setOffY;
		Tools.addImage(11,130,x,y, (byte)0, (byte)0, 10000);
		Sprite sprite = Engine.sprite[0];
		for(int i=0;i<10;i++){
			if(itemFirst+i>=itemList.length){continue;}
			// itemList holds bag indexes here, so records are read from Engine.bag directly.
			short[] temp = (short[])Engine.bag.elementAt(itemList[itemFirst+i]);
			Item item = Engine.getItemObj(temp);
			drawItemIcon(x+136+(i%5)*43, y+62+(i/5)*46, item.icon, 10000);
			Tools.addNum(temp[2], 11, 59, (i%5)*43+(x+167), (i/5)*46+(y+92), 10, 0, (byte)8, 10000);
		}
		drawFeather(x+159+(itemIndex%5)*43, y+57+((itemIndex-itemFirst)/5)*46, 10000);

		boolean upArrow = false;
		boolean downArrow = false;
		
		if(itemList.length>10){
			if(makePage>1){
				upArrow = true;
			}
			if(makePage<(itemList.length+9)/10){
				downArrow = true;
			}
			Tools.addImage(11, 113,x+347, y+61,upArrow?taskArrows[2+GCanvas.gameTime/3%2]:taskArrows[0], (byte) 0, (byte) 0, 10000);
			Tools.addImage(11, 113,x+347, y+120,downArrow?taskArrows[4+GCanvas.gameTime/3%2]:taskArrows[1], (byte) 0, (byte) 0, 10000);
		}

		//	下部
		//	刷新选中装备的详细信息
		if(itemIndex<itemList.length){
			short[] temp = ((short[])item.elementAt(itemList[itemIndex]));
			Equipment eq = Engine.equip[Engine.getID(temp[1])];
	
			String name = eq.name;
			int lev = 0;
			// A name ending in "+N" gives level N from its last digit plus the base name:
			// "Blade+2" gives level 2 and "Blade".
			if(name.charAt(name.length()-2)=='+'){
				lev = name.charAt(name.length()-1)-48;
				name = name.substring(0,name.length()-2);
			}
			Tools.addString(name, x+24+108, y+90+83, (byte)1, 0xff00fff6, 10000, fSize);
			// sx moves past the name, then past a plus sign and level digit when the level is
			// above 0.
			int sx = x+24+name.length()*(GCanvas.strWidth+9);
			if(lev>0){
				sx +=2;
				Tools.addImage(11, 5, sx+108, y+85+73, 90, 0, 9, 16, (byte)0, (byte)0, 10000);
				Tools.addImage(11, 5, sx+9+108, y+85+73, lev*9, 0, 9, 16, (byte)0, (byte)0, 10000);
				sx += 18;
			}
			int sx1 = sx+4;
			//atk or def
			if(eq.atk>0){
				Tools.addImage(11, 61, x+26+108, y+103+82, (byte)0, (byte)0, 10000);
				Tools.addImage(11, 5, x+50+108, y+105+82, 90, 0, 9, 16, (byte)0, (byte)0, 10000);
				Tools.addNum(eq.atk, 11, 5, x+59+108, y+105+82, 11, 0, (byte)0, 10000);
			}else{
				Tools.addImage(11, 62, x+26+108, y+103+82, (byte)0, (byte)0, 10000);
				Tools.addImage(11, 5, x+50+108, y+105+82, 90, 0, 9, 16, (byte)0, (byte)0, 10000);
				Tools.addNum(eq.def, 11, 5, x+59+108, y+105+82, 11, 0, (byte)0, 10000);
			}
			
			if(makerId!=-1){
				// Recipe row from Maker.makeList: element 0 is the result item, 2 the gold cost, 3
				// the success percent, 6 the material, and 7 the material count.
				int idx = Maker.makeList[makerId][0];
				int per = Maker.makeList[makerId][3];
				int cost = Maker.makeList[makerId][2];
				int src_idx = Maker.makeList[makerId][6];
				int src_num = Maker.makeList[makerId][7];

				//该装备的属性
				Equipment pro = Engine.equip[Engine.getID(idx)];
				//原材料物品
				Consumable src = Engine.consum[Engine.getID(src_idx)];

				Tools.addImage(11, 60, sx1+108, y+79+82, (byte)0, (byte)0, 10000);
				Tools.addImage(11, 68, sx1+23+108, y+77+81, 90, 0, 9, 16, (byte)0, (byte)0, 10000);
				// The preview shows the next level, lev + 1.
				Tools.addImage(11, 68, sx1+32+108, y+77+81, (lev+1)*9, 0, 9, 16, (byte)0, (byte)0, 10000);
				
				Tools.addImage(11, 60, x+88+108+11, y+105+85, (byte)0, (byte)0, 10000);
				Tools.addImage(11, 68, x+110+108+11, y+105+83, 90, 0, 9, 16, (byte)0, (byte)0, 10000);
				if(pro.atk>0){
					Tools.addNum(pro.atk, 11, 68, x+119+108+11, y+105+83, 12, 0, (byte)0, 10000);
				}else{
					Tools.addNum(pro.def, 11, 68, x+119+108+11, y+105+83, 12, 0, (byte)0, 10000);
				}
				drawEquipSP(pro, x+26+268, y+121+64, 10000);
				
				//消耗原料
				drawItemIcon(x+26+119, y+145+70, src.icon, 10000);
				Tools.addString(src.name+" x "+src_num, x+64+119, y+152+84, (byte)1, 0xff00fff6, 10000, fSize);
				//成功率
				drawPerNum(per,0, x+72+137, y+170+77, 10000);
				Tools.addNum(cost, 11, 6, x+135+190, y+168+79, 11, 0, (byte)3, 10000);

			}else{
				drawEquipSP(eq, x+26+268, y+121+64, 10000);
			}
			if(isSure==1){
				drawSure("确定锻造？", new String[]{"是","否"}, 10002);
			}else if(isSure==2){
				drawSure(new String[]{"材料不足！花费",makeCost+"金补齐材料","并确保锻造成功"}, new String[]{"是","否"}, 10002);
			}
		}
		Tools.addNum(Engine.money, 11, 28, x+275, y+289, 11, -1, (byte)5, 10000);
	}
	
	/**
	 * Forging input. Back leaves to state 7. With no dialog open, a first tap selects a cell and
	 * refreshes the recipe, and a second tap opens a dialog; paging needs more than 10 items. In a
	 * dialog, a second tap on yes forges.
	 */
	static void makeCtrl(int[] pos){
		int len = itemList.length;
		int makeItemLen = makeItemArray.length;
		if(comparePosition(GCanvas.info2Array, pos)){
			GCanvas.setST((byte)7);
			makeItemFlag = 0;
			makeChooseFlag = 0;
			GCanvas.stIndex = 2;
			isSure = 0;
			chooseIndex = 0;
			makePage = 1;
		}
		switch(isSure){
		case 0:
			for(int i=0;i<makeItemLen;i++){
				if(comparePosition(makeItemArray[i], pos)){
					itemIndex = itemFirst+i;
					if(makeItemFlag == itemIndex){
						if(makerId!=-1){
							// Without enough materials, the price becomes (cost + material cost) *
							// 2: cost 500 and materials 300 give 1600.
							makeCost = Maker.makeList[makerId][2];
							if (Maker.hasEnoughItem(Maker.makeList[makerId])){
								isSure = 1;
							}else {
								makeCost += Maker.itemCost(Maker.makeList[makerId]);
								makeCost*=2;
								isSure = 2;
							}
						}
					}else {
						updateMaker();
					}
					makeItemFlag = itemIndex;
				}
			}
			for(int i=0;i<makeArrowArray.length;i++){
				if(len<=10){continue;}
				if(comparePosition(makeArrowArray[i], pos)){

					if(i==0&&makePage>1){
						makePage--;
					}else if(i==1&&makePage<(len+9)/10){
						makePage++;
					}
					itemFirst = (makePage-1)*10;
					itemIndex = itemFirst;
					makeItemFlag = itemFirst;
					updateMaker();
				}
			}
			break;
		case 1:
		case 2:
			for(int i=0;i<makeChooseArray.length;i++){
				if(comparePosition(makeChooseArray[i], pos)){

					chooseIndex = i;
					if(makeChooseFlag == chooseIndex){
					
						if(chooseIndex==0){
							Maker.make(Maker.makeList[makerId], makeCost,isSure==2);
							isSure = 0;
							chooseIndex = 0;
							// The equipment list is reloaded after forging, keeping the cursor
							// where it was.
							initNoClamp(Engine.bag, Engine.getItemList(1),false);
							updateMaker();
						}else {
							isSure = 0;
							chooseIndex = 0;
						}
					}
					makeChooseFlag = chooseIndex;
				}
			}
			break;
		}
	}
	
	/**
	 * Draws up to two special properties of eq. Type 3 gets its own label image. Types below 9 use
	 * 34-px icons from image 64, with types above 3 shifted down by one. Types 9 and above use
	 * wide 77-px labels on the line above. Each is followed by a plus sign and its flat value or,
	 * when that is 0 or less, its percent.
	 */
	static void drawEquipSP(Equipment eq, int x, int y, int layer){
		if(eq.specialProperty != null){
			int sx = x;
			for(int i=0; i<2; i++) {
				if(i < eq.specialProperty.length) {
					short spType = eq.specialProperty[i][Equipment.SP_TYPE];
					short spPer = eq.specialProperty[i][Equipment.SP_PERVAULE];
					short spNum = eq.specialProperty[i][Equipment.SP_NUMVAULE];
					if(spType==3){
						Tools.addImage(11,65, sx-5,y , 0,  40, 77, 20, (byte)0, (byte)0, layer);
						sx += 60;
						continue;
					}
					if(spType<9){
						if(spType>3){
							spType--;
						}
						// With two short properties, the second moves up one line and back 70 px.
						if(eq.specialProperty.length == 2 && i == 1) {
							y -= 29;
							sx -= 70;
						}
						Tools.addImage(11,64, sx, y,  0,  spType*20, 34, 20, (byte)0, (byte)0, layer);
						sx += 34;
					}else{
						y -= 29;
						sx -= 3;
						Tools.addImage(11,65, sx, y,  0,  (spType-9)*20, 77, 20, (byte)0, (byte)0, layer);
						sx -= 32;
						y += 29;
						sx += 77;
					}
					Tools.addImage(11,68, sx, y+2,  90,  0, 9, 16, (byte)0, (byte)0, layer);
					if(spNum>0){
						Tools.addNum(spNum, 11,68, sx+9, y+2, 12, 0, (byte)0, layer);
					}else{
						drawPerNum(spPer, 1, sx+9, y+2, layer);
						sx+=7;
					}

					sx += 36;
				}
			}
		}
	}

	/**
	 * Finds the recipe for the selected equipment and builds imgs, the five preview layers. The
	 * item's own image goes into its slot's layer; the other layers use the currently equipped
	 * items, or 0 when a slot is empty. A cursor past the end clears both.
	 */
	static void updateMaker(){
		if(itemIndex<itemList.length){
			short[] temp = (short[])item.elementAt(itemList[itemIndex]);
			makerId = (short)Maker.searchMaker(temp[1]);

			Sprite f = Engine.sprite[0];
			imgs = null;
			imgs = new short[5];

			//获得改动部位
			int tmp=0;
			Equipment eq = (Equipment)Engine.getItemObj(temp);
			byte et = eq.type;
			byte pos = -1;
			// The slot search uses role row 0 of Data.roleEquipType.
			List : for(int i=0;i<Data.roleEquipType[0].length;i++){
				for(int j=0;j<Data.roleEquipType[0][i].length;j++){
					if(Data.roleEquipType[0][i][j]==et){
						pos = (byte)i;
						break List;
					}
				}
			}
			if(pos == 0){//该改动武器
				tmp = eq.img;
			}else{
				if(f.itemData[0]!=null){
					Equipment it = (Equipment)Engine.getItemObj(f.itemData[0]);
					tmp = it.img;
				}
			}
			//武器
			imgs[2] = (short)(tmp+14000);

			tmp=0;
			if(pos == 2){//该改动盔甲
				tmp = eq.img;
			}else{
				if(f.itemData[2]!=null){
					Equipment it = (Equipment)Engine.getItemObj(f.itemData[2]);
					tmp = it.img;
				}
			}
			//盔甲
			imgs[3] = (short)(tmp+15000);

			tmp=0;
			if(pos == 1){//该改动饰品
				tmp = eq.img;
			}else{
				if(f.itemData[1]!=null){
					Equipment it = (Equipment)Engine.getItemObj(f.itemData[1]);
					tmp = it.img;
				}
			}
			//饰品
			imgs[0] = (short)(tmp+12000);

			imgs[1] = 13000;
			imgs[4] = 16000;
		}else{
			makerId = -1;
			imgs = null;
		}
	}

	/**
	 * Draws per followed by a percent glyph. t counts digits, so 75 gives 2, and the glyph goes 16
	 * px to the right with type 0 (8-px digits) or 18 px with type 1 (9-px digits).
	 */
	static void drawPerNum(int per, int type, int clipX, int clipY, int pos){
		int t = 1;
		for (int i = 10; per >= i; ) {
			t++;
			i *= 10;
		}
		if(type == 0){
			Tools.addNum(per, 11, 6, clipX, clipY, 11, 0, (byte)0, pos);
			Tools.addImage(11, 6, clipX + t * 8, clipY, 80, 0, 8, 14, (byte)0, (byte)0, pos);
		}else{
			Tools.addNum(per, 11, 68, clipX, clipY, 12, 0, (byte)0, pos);
			Tools.addImage(11, 68, clipX + t * 9, clipY, 99, 0, 9, 16, (byte)0, (byte)0, pos);
		}
	}
	
	static void noEnoughMoney() {
		GCanvas.setInfo(new String[]{"#A\u91d1#B\u94b1#C\u4e0d#D\u8db3#W#A\u91d1#B\u94b1#C\u4e0d#D\u8db3#Wyy#A\u91d1#B\u94b1#C\u4e0d#D\u8db3#W\uff01xxxxxxxx"});
	}
	
	/**
	 * Draws three bars for Engine.perHP, Engine.perMP and Sound.volume, each a 0 to 100 value
	 * scaled to 232 px; 50 gives 116 px.
	 */
	static void setupDraw(){
		int x = Map.setOffX + posx;
		int y = Map.setOffY + posy;
		
		Tools.addImage(11, 103, x - posx, y - posy, (byte)0, (byte)0, 10000);
				
		int o1 = 30, o2 = 60;
		Tools.addImage(11, 69, x + 40 - o2 - 8, y + 40 - o1 - 9, 0, 0, 94, 22, (byte)0, (byte)0, 10000);
		Tools.addImage(11, 69, x + 110, y + 40 - o1 - 9, 0, 44, 94, 22, (byte)0, (byte)0, 10000);
		Tools.addNum(Engine.perHP, 11, 68, x + 93 - 10, y + 35 - o1, 12, 0, (byte)3, 10000);
		Tools.addImage(11, 68, x + 93 + 6, y + 35 - o1, 99, 0, 9, 16, (byte)3, (byte)0, 10000);
		Tools.addRect(x + 32 - o2, y + 56 - o1, Engine.perHP * 232 / 100, 13, true, (byte)0, 0xffef3232, 10000);
		Tools.addRoundRect(x + 30 - o2, y + 55 - o1, 112 + 120 + 3, 15, 6, 6, false, (byte)0, 0xff000000, 10000);
		
		Tools.addImage(11, 69, x + 40 - o2 - 8, y + 85 - 5, 0, 22, 94, 22, (byte)0, (byte)0, 10000);
		Tools.addImage(11, 69, x + 110, y + 85 - 5, 0, 66, 94, 22, (byte)0, (byte)0, 10000);
		Tools.addNum(Engine.perMP, 11, 68, x + 93 - 10, y + 85, 12, 0, (byte)3, 10000);
		Tools.addImage(11, 68, x + 93 + 6, y + 85, 99, 0, 9, 16, (byte)3, (byte)0, 10000);
		Tools.addRect(x + 32 - o2, y + 106, Engine.perMP * 232 / 100, 13, true, (byte)0, 0xff009cff, 10000);
		Tools.addRoundRect(x + 30 - o2, y + 105, 112 + 120 + 3, 15, 6, 6, false, (byte)0, 0xff000000, 10000);
		
		Tools.addImage(11, 69, x + 40 - o2 - 8, y + 135 + o1 - 5, 0, 88, 94, 22, (byte)0, (byte)0, 10000);
		Tools.addNum(Sound.volume, 11, 68, x + 93 - 10, y + 135 + o1, 12, 0, (byte)3, 10000);
		Tools.addImage(11, 68, x + 93 + 6, y + 135 + o1, 99, 0, 9, 16, (byte)3, (byte)0, 10000);
		Tools.addRect(x + 32 - o2, y + 156 + o1, Sound.volume * 232 / 100, 13, true, (byte)0, 0xff2dff00, 10000);
		Tools.addRoundRect(x + 30 - o2, y + 155 + o1, 112 + 120 + 3, 15, 6, 6, false, (byte)0, 0xff000000, 10000);
		
	}
	static void setupCtrl(int[] p){
	}
	//帮助界面
	static void helpDraw() {
		// Draws the help text in a 270 by 250 scroll area with 21-px lines.
		int x = Map.setOffX;
		int y = Map.setOffY;
		//背景
		Tools.addImage(11, 103, x, y, (byte)0, (byte)0, 10000);
		//具体帮助
		int w = 270, h = 250;
		int offx = 105, offy = 52;
		drawStrList(helpInfo, x + offx, y + offy, w, h, 21, 10000, 20);
	}
	static void helpCtrl(int[] p) {
		if (comparePosition(GCanvas.info2Array, p)) {
			GCanvas.setST(GCanvas.lastStatus);
		}
	}
	/**
	 * Called when the touch is released, to stop scrolling.
	 */
	static void helpCtrlRelease() {
		moveDir = 0;
	}	
	
	/**
	 * Wraps each string to as many characters as fit in w and draws them in a clipped area,
	 * scrolled by strListOff. After drawing, it advances the offset by moveDir * 5 and clamps it
	 * to 0..total height - h, which stays 0 when the text fits.
	 */
	public static void drawStrList(String[] info, int offx, int offy,
			int w, int h, int offset, int pos, int charW){
		int max = (w - 4) / (GCanvas.strWidth + 9);
		Tools.addClip(offx, offy, w, h, pos);
		int row = 0;
		for (int i = 0; i < info.length; i++) {
			row += drawString(info[i], offx, row * offset + offy + 14 - strListOff, 
					offset, 0xff561202, pos, max, (byte)0, charW);
		}
		Tools.restoreClip(pos);
		
		int allOff = row * offset;
		strListOff += UI.moveDir * 5;
		// isLast is checked before clamping, so it is true whenever the offset reaches or passes
		// the bottom.
		isLast = strListOff >= (allOff - h);
		strListOff = Math.min(allOff - h, strListOff);
		strListOff = Math.max(0, strListOff);
	}
	//退出、返回
	static void backDraw() {
		// Confirmation page for leaving; the wording depends on whether the previous state was 2.
		int size = 24;
		int x = Map.setOffX;
		int y = Map.setOffY;
		//背景
		Tools.addImage(11, 103, x, y, (byte)0, (byte)0, 10000);
		//提示
		if(GCanvas.lastStatus == 2){
			Tools.addString("\u662F\u5426\u9000\u51FA\u6E38\u620F\uFF1F", x + 88 + 153, y + 102 + 55, 
					(byte)4, 0xff561202, 10000, size);
		}else{
			Tools.addString("\u662F\u5426\u8FD4\u56DE\u4E3B\u83DC\u5355\uFF1F", x + 88 + 153, y + 102 - 10 + 67, 
					(byte)4, 0xff561202, 10000, size);
			Tools.addString("\u672A\u4FDD\u5B58\u8FDB\u5EA6\u5C06\u4E22\u5931", x + 88 + 153, y + 102 + 10 + 74, 
					(byte)4, 0xff561202, 10000, size);
		}
		Tools.addImage(11, 109, x + 86, y + 277, (byte)0, (byte)0, 10000);
	}
	/**
	 * Back returns to the previous state. Confirm goes to state 17 when the previous state was 2,
	 * and otherwise runs resource step 5 with argument 2.
	 */
	static void backCtrl(int[] p) {
		if(comparePosition(GCanvas.info2Array, p)){
			GCanvas.setST(GCanvas.lastStatus);
		}
		if(comparePosition(backReturn, p)){
			if(GCanvas.lastStatus == 2){
				GCanvas.setST((byte)17);
			}else{
				Engine.me.sourceManager((byte)5, (byte)2);
			}
		}
	}
	
	//关于界面
	static void aboutDraw() {
		// Same layout as help, 15 px higher, with a 14 character size.
		int x = Map.setOffX;
		int y = Map.setOffY;
		//背景
		Tools.addImage(11, 103, x, y, (byte)0, (byte)0, 10000);
		//具体信息
		int w = 270, h = 250;
		int offx = 105, offy = 52 - 15;
		drawStrList(aboutInfo, x + offx, y + offy, w, h, 21, 10000, 14);
	}
	static void aboutCtrl(int[] p) {
		helpCtrl(p);
	}
	/**
	 * Darkens the screen, then draws the panel from image 30 twice, 176 px apart with the second
	 * copy transformed, plus its inner image 31.
	 */
	public static void drawUIBg(int offx, int offy, int pos) {
		
		Tools.addMask(Map.setOffX, Map.setOffY, 480, 320, 0x78000000, 9999);
		Tools.addImage(11, 31, offx + 12, offy + 19, (byte)0, (byte)0, pos);
		Tools.addImage(11, 30, offx, offy, (byte)0, (byte)0, pos);
		Tools.addImage(11, 30, offx + 176, offy, (byte)6, (byte)1, pos);
	}
	
	public static void drawUIFg(int offx, int offy, int pos) {
		
		Tools.addImage(11, 17, offx , offy + 5, (byte)0, (byte)0 , pos);
		
		Tools.addImage(11, 18, offx + 176 + 2, offy + 204, (byte)8, (byte)0 , pos);
	}

	
	private static void drawTitle(int name, int x, int y) {
		Tools.addGridImage(11, 19, x, y, tCharW, tCharH, 0, name, (byte)0, (byte)0, 10000);
	}
	
	private static void drawTitle2(int name, int x, int y) {
		Tools.addGridImage(11, 70, x, y, 1, 3, 0, name, (byte)0, (byte)0, 10000);
	}
	
	private static void drawSubTitle(byte[] sub, int index, int x, int y) {
		for (int i = 0; i < sub.length; i++) {
			Tools.addGridImage(11, 4, x + (i * stOffX), y, stW, stH, i==index? 1: 0, 0, (byte)2, (byte)0, 10000);
			Tools.addGridImage(11, 20, x + 2 + (i * stOffX), y - 2, stCharW, stCharH, i==index? 1: 0, sub[i], (byte)2, (byte)0, 10000);
		}
	}
	
	/**
	 * n slides the left and right button art 7 px per step off the screen edges.
	 */
	public static void drawYesOrNo(boolean leftOrRight, boolean yesOrNo, int n) {
		int x = Map.setOffX;
		int y = Map.setOffY + 320 - 3;
		
		if (leftOrRight) {
			Tools.addImage(11, 33, x - n * 7, y, 15, 0, 37, 19, (byte)2, (byte)0, 10000);
			Tools.addImage(11, 32, x + 2 - n * 7, y - 2, 15, 0, 19, 14, (byte)2, (byte)0, 10000);
		}
		if (yesOrNo) {
			Tools.addImage(11, 33, x + 480 + (n * 7), y, 15, 0, 37, 19, (byte)8, (byte)1, 10000);
			Tools.addImage(11, 32, x + 480 + (n * 7) - 4, y - 2, 0, 0, 15, 14, (byte)8, (byte)0, 10000);
		}
	}
	
	public static void drawYesOrNo(boolean leftOrRight, boolean yesOrNo) {
		drawYesOrNo(leftOrRight, yesOrNo, 0);
	}
	
	public static void drawYesOrNo2(boolean leftOrRight, boolean yesOrNo) {
		int x = Map.setOffX + posx;
		int y = Map.setOffY + posy + 204 - 4;	
		if (leftOrRight) {
			Tools.addImage(11, 32, x + 8, y, 15, 0, 19, 14, (byte)2, (byte)0, 10000);
		}
		if (yesOrNo) {
			Tools.addImage(11, 32, x + 176 - 8, y, 0, 0, 15, 14, (byte)8, (byte)0, 10000);
		}
	}
	
	private static void drawMoney() {
		int x = Map.setOffX + posx + 88;
		int y = Map.setOffY + posy + 204 - 6;
		Tools.addImage(11, 13, x - 41, y, (byte)2, (byte)0, 10000);
		Tools.addNum(Engine.money, 11, 28, x + 12, y - 2, 10, -1, (byte)5, 10000);
	}
	
	private static void drawMoney(int x, int y) {
		Tools.addImage(11, 13, x, y, (byte)2, (byte)0, 10000);
		Tools.addNum(Engine.money, 11, 28, x + 53, y - 2, 10, -1, (byte)5, 10000);
	}
	
	/**
	 * Stacks the health, mana, energy and experience bars, reduce pixels apart going upward.
	 */
	private static void drawStateBar(Sprite f, int x, int y, int w, int h, int reduce) {
		drawBar(1, x, y - reduce * 3, w, h, f.hp, f.hp_max);
		drawBar(2, x, y - reduce * 2, w, h, f.mp, f.mp_max);
		drawBar(3, x, y - reduce , w, h, f.ep, f.ep_max);
		drawBar(4, x, y, w, h, f.exp, f.exp_max);
	}
	
	/**
	 * Draws the frame in two halves and, when the maximum is not zero, a fill whose half width is
	 * (w - 2 * inset) * n1 / n2 / 2. For w 100 and 30 of 60, that is 24 px per half. The n1/n2
	 * numbers are then centred.
	 */
	static void drawBar(int bar, int x, int y, int w, int h, int n1, int n2) {
		int tempW = w / 2;
		Tools.addImage(11, 21, x, y, Data.uiClipDat21[0][0], Data.uiClipDat21[0][1], 
				tempW, Data.uiClipDat21[0][3], (byte)2, (byte)0, 10000);
		Tools.addImage(11, 21, x + tempW, y, Data.uiClipDat21[0][0], Data.uiClipDat21[0][1], 
				tempW, Data.uiClipDat21[0][3], (byte)2, (byte)1, 10000);
		
		if (n2 != 0) {
			tempW = (w - barFrameOffX * 2) * n1 / n2 / 2;
			Tools.addImage(11, 21, x + barFrameOffX, y - barFrameOffY, Data.uiClipDat21[bar][0], Data.uiClipDat21[bar][1], 
					tempW, Data.uiClipDat21[bar][3], (byte)2, (byte)(0), 10000);
			Tools.addImage(11, 21, x + barFrameOffX + tempW, y - barFrameOffY, Data.uiClipDat21[bar][0], Data.uiClipDat21[bar][1], 
					tempW, Data.uiClipDat21[bar][3], (byte)2, (byte)(1), 10000);
			//绘制进度
			drawFraction(n1, n2, 11, 32, x + w / 2, y - h / 2, 0, 11, 10000);
		}
	}
	
	/**
	 * 绘制分数字
	 */
	private static void drawFraction(int n1, int n2, int path, int index, int x, int y, int spaceX, int n, int pos) {
		// Glyph width is the strip width divided by n glyphs; glyph 10 is the slash, with n1 to
		// its left and n2 to its right.
		int w = Tools.getImage(path, index).getWidth() / n;
		int h = Tools.getImage(path, index).getHeight();
		
		Tools.addImage(path, index, x - w / 2, y, w * 10, 0, w, h, (byte)2, (byte)0, pos);
		Tools.addNum(n1, path, index, x - w / 2 - spaceX, y, n, spaceX, (byte)8, pos);
		Tools.addNum(n2, path, index, x - w / 2 + w + spaceX, y, n, spaceX, (byte)2, pos);
	}
	
	private static void drawHead(int x, int y, int sprite, int headSize) {
		Tools.addImage(11, 16, x, y, (byte)0, (byte)0, 10000);
	}
	
	private static void drawName(int x, int y, int name) {
		Tools.addGridImage(11, 12, x, y, nameW, nameH, 0, name, (byte)0, (byte)0, 10000);
	}
	
	/**
	 * Copies attack, defence, critical and dodge into prop and draws them as a 2-by-2 grid of
	 * labels and numbers.
	 */
	private static void drawProperty(Sprite f, int x, int y, int offx, int offy, int charOff) {
		prop[0] = f.atk;
		prop[1] = f.def;
		prop[2] = f.critical;
		prop[3] = f.miss;
		
		for (int i = 0; i < prop.length; i++) {
			Tools.addGridImage(11, 13, x + i % 2 * offx, y + i / 2 * offy, proW, proH, i, 0, (byte)0, (byte)0, 10000);
			Tools.addNum(prop[i], 11, 29, i % 2 * offx + x + charOff, i / 2 * offy + y + 2, 10, 0, (byte)0, 10000);
		}
	}
	
	/**
	 * Draws four equipped-slot rows; row select gets the highlighted bar and name colour.
	 */
	private static void drawEquip(Sprite f, int select, int clipX, int clipY) {
		int size = 20;
		int h = 83;
		Tools.addRoundRect(clipX, clipY, 170, h, 4, 4, true, (byte)0, bgCol, 10000);
		for (int i = 0; i < 4; i++) {
			Tools.addRect(clipX + 3, clipY + 2 + i * 20 + 2,
					15, 15, true, (byte)0, equipBGcol, 10000);
			Tools.addGridImage(11, 15, clipX + 3, clipY + 2 + i * 20 + 2,
					4, 1, i, 0, (byte)0, (byte)0, 10000);				
			
			//绘制装备底图
			int index = select == i ? 22: 19;
			drawListBar(11, index, 
					clipX + 21, clipY + 2 + i * 20,
					146, 19, 10000);
			if(f.itemData[i] != null){
				Item equip = Engine.getItemObj(f.itemData[i]);
				Tools.addString(equip.name, 
						clipX + 21 + 73, clipY + 2 + i * 20 + 9,
						(byte) 4, select == i ? 0xffbbd282: 0xff000000, 10000, size);
			}
		}
	}
	
	/**
	 * 绘制列表框及条目
	 * @param refreshType
	 * 0 道具列表
	 * 1 装备列表
	 * 2 任务列表
	 * 3 商店列表
	 */
	private static void drawList(int clipX, int clipY, int leftOffX, int topOffY,
			int offset, int numPerPage, int refreshType) {
		// Panel height fits numPerPage rows of 19 px plus gaps and margins. Entries from itemFirst
		// are drawn according to refreshType, and a 7-px scroll bar margin appears when the
		// entries exceed a page.
		int h = topOffY * 2 + 19 * numPerPage + 
				offset * (numPerPage - 1);
		//绘制列表框
		Tools.addRoundRect(clipX, clipY, 170, h, 4, 4, true, (byte)0, bgCol, 10000);
		
		//绘制列表条
		int nTotal = itemList.length;
		int barW = 170 - leftOffX * 2;
		int scoMgn = nTotal > numPerPage? 7: 0;
		for (int i = 0; i < numPerPage; i++) {
			int barX = clipX + leftOffX;
			int barY = clipY + topOffY + (offset + 19) * i;
			
			//绘制列表底图
			int index = i == itemIndex - itemFirst ? 22: 19;
			drawListBar(11, index, barX, barY, barW - scoMgn, 19, 10000);
			
			//绘制条目
			int n = itemFirst + i;
			if(n < nTotal){
				boolean sel;
				if(n == itemIndex){
					sel = true;
				}else{
					sel = false;
				}
				switch (refreshType) {
				case 0:
					drawItem(barX, barY, n, sel, 10000); break;
				case 1:	
					break;					
				case 2:
					drawTask(barX, barY, n, sel, 10000);
					break;
				case 3:
					drawShop(barX, barY, n, sel, 10000);
					break;
				}
			}
		}
		
		//绘制滚动条
		drawScrollBar(clipX + 170 - leftOffX, clipY + topOffY, 19 * numPerPage + 
				(numPerPage - 1) * offset, numPerPage, nTotal, itemIndex, 10000);
	}
	
	/**
	 * 绘制条目
	 */
	private static void drawItem(int x, int y, int index, boolean isSel, int pos){
		int size = 20;
		// An itemList entry of -1 draws a fixed red label instead of an item.
		if(itemList[index] == -1){
			Tools.addString("\u5378\u4e0b", x + 2, y + 9,
					(byte)1, 0xFFFF0000, 10000, size);
		}else{
			short[] temp = (short[]) UI.item.elementAt(itemList[index]);
			Item item = Engine.getItemObj(temp);
			int n = temp[2];
			Tools.addString(item.name, x + 2, y + 9,
					(byte)1, (isSel ? 0xffbbd282: 0xFF000000), pos, size);
			Tools.addNum(n, 11, 28, x + 148, y + 9, 10, 1, (byte)7, pos);
		}
	}
	
	/**
	 * 绘制商品条目
	 */
	private static void drawShop(int x, int y, int index, boolean isSel, int pos){
		// Shop row: item name and its price after priceRate.
		int size = 20;
		short[] temp = (short[]) UI.item.elementAt(itemList[index]);
		Item item = Engine.getItemObj(temp);
		int p = getPrice(item);
		Tools.addString(item.name, x + 2, y + 9,
				(byte)1, (isSel ? 0xffbbd282: 0xFF000000), pos, size);
		Tools.addNum(p, 11, 30, x + 148, y + 9, 10, 1, (byte)7, pos);
	}
	
	/**
	 * Task row: the title from element 0 of Task.taskInfo.
	 */
	private static void drawTask(int x, int y, int index, boolean isSel, int pos){
		int size = 20;
		short[] temp = (short[]) item.elementAt(itemList[index]);
		String taskName = Task.taskInfo[temp[1]][0];
		Tools.addString(taskName, x + 2, y + 9,
				(byte)1, (isSel ? 0xffbbd282: 0xFF000000), pos, size);
	}	
	
	/**
	 * Points the shared cursor at list over v. With isInit it starts at entry 0; otherwise the old
	 * cursor is clamped by resetIndex with a page of 5.
	 */
	static void init(Vector v, short[] list, boolean isInit){
		UI.item = v;
		itemList = list;
		if(isInit){
			itemFirst = 0;
			itemIndex = 0;
		}else{
			int[] temp = new int[4];
			temp[0] = itemIndex;
			temp[1] = itemFirst;
			temp[2] = list.length;
			temp[3] = 5;
			resetIndex(temp);
			
			itemIndex = temp[0];
			itemFirst = temp[1];
		}
	}
	
	/**
	 * Same as init, but keeps the old cursor unchanged when isInit is false.
	 */
	static void initNoClamp(Vector v, short[] list, boolean isInit){
		UI.item = v;
		itemList = list;
		if(isInit){
			itemFirst = 0;
			itemIndex = 0;
		}else{
			int[] temp = new int[4];
			temp[0] = itemIndex;
			temp[1] = itemFirst;
			temp[2] = list.length;
			temp[3] = 5;
			
			itemIndex = temp[0];
			itemFirst = temp[1];
		}
	}
	
	/**
	 * Draws the bar image at x and a transformed copy at x + w.
	 */
	private static void drawListBar(int image, int sub,
			int x, int y, int w, int h, int layer){
		Tools.addImage(image, sub, x, y, (byte)0, (byte)0, layer);
		Tools.addImage(image, sub, x + w, y, (byte)6, (byte)1, layer);
	}
	
	/**
	 * 绘制简介文字
	 */
	private static void drawDis(int clipX, int clipY, int clipW, int clipH) {
		if(UI.dis != null){
			drawUpString(UI.dis, clipX + 1, clipY + 1, clipW - 2, clipH - 2, disCharCol, 10000);
		}
	}
	
	private static void drawTaskDis(int clipX, int clipY, int clipW, int clipH){
		if(taskDis != null){
			for (int i = 0; i < taskDis.length; i++) {
				Tools.addString(taskDis[i], clipX, clipY + i * 24 + 12,
						(byte)0, 0xFFFFFFFF, 10000, 20);
			}
		}
	}	

	/**
	 * Draws an amount box with arrows and a price, centred on x.
	 */
	private static void drawInput(int x,int y,int num,int price){
		x-=ipw/2;
		Tools.addPane(11, 27, x, y, ipw, iph, true, 10000);
		Tools.addRoundRect(x+36, y+14, 32, 16, 4, 4, true, (byte) 0, 0xFFCF9241, 10000);
		Tools.addNum(num, 11, 28, x+36+16, y+14+8, 10, 1, (byte) 4, 10000);
		Tools.addRoundRect(x+15 , y+39, 74, 17, 4, 4, true, (byte) 0, 0xFFC2A15B, 10000);
		Tools.addRoundRect(x+15+1 , y+39+1, 72, 15, 4, 4, true, (byte) 0, 0xFF482300, 10000);
		drawArrow(x+52, y+22, 18);
		Tools.addGridImage(11, 23, x+20, y+41, 3, 1, 0, 0, (byte) 0, (byte) 0, 10000);
		Tools.addNum(price, 11, 30, x+40, y+43, 10, 1, (byte) 0, 10000);
	}
	private static void drawArrow(int x,int y,int offX){
		// The frame alternates every 3 counts of GMIDlet.gameIndex; in frame 0, both arrows sit 1
		// px further out.
		final int frame=GMIDlet.gameIndex%6/3;
			offX+=(frame==0?1:0);
			Tools.addImage(11, 26, x-offX-9, y-7,frame*9,0,9,13, (byte) 0, (byte) 0, 10000);
			Tools.addImage(11, 26, x+offX, y-7,frame*9,0,9,13, (byte) 0, (byte) 1, 10000);
		
	}
	
	/**
	 * Draws str in a clipped box and scrolls it when it has more rows than fit. After 20 still
	 * frames it moves 1 px per frame and, once past the last row, restarts from below the box.
	 * Lines starting with '#' use the next character as their colour.
	 */
	public static void drawUpString(String[] str, int x, int y, int w, int h,int col,int layer) {
		int size=20;
		Tools.addClip(x, y, w, h, layer);
		int showRow = h / 17;
		int allRows = str.length;
		if (GCanvas.keyPressed) {
			waitTime = STR_WAIT_TIME;
			offY = 0;
		}
		// One row is held back, so a 40-px box starts scrolling from two rows.
		showRow--;
		if (allRows > showRow) {
			if (waitTime > 0) {
				waitTime--;
			}
			if (waitTime == 0) {
				offY++;
				if (offY >= allRows * 20) {
					offY = -h - 5;
				}
			}
		}
		for (int i = 0; i < allRows; i++) {
			if(str[i].charAt(0)=='#'){
				Tools.addString(str[i].substring(2), x, y + 10 + i * 20 - offY,
						(byte) 0, Tools.getColor(str[i].charAt(1)), layer, size);
			}else{
			Tools.addString(str[i], x, y + 10 + i
					* 20 - offY, (byte) 0, col, layer, size);
			}
		}
		Tools.restoreClip(layer);
	}
	//向上移动
		public static void drawUpString(char[][] str, int x, int y, int w, int h,int max,int layer) {
			Tools.addClip(x, y, w, h, layer);
			int showRow = h / 17;
			// Rows are the character count divided by max, rounded up: 25 characters at 10 per row
			// make 3.
			int allRows = (str[0].length+max-1) / max;
			if (GCanvas.keyPressed) {
				waitTime = STR_WAIT_TIME;
				offY = 0;
			}
			if (allRows > showRow) {
				if (waitTime > 0) {
					waitTime--;
				}
				if (waitTime == 0) {
					offY++;
					if (offY >= allRows * 17) {
						offY = -h - 5;
					}
				}
			}
			
			Tools.addChars(str, x+22, y+20  - offY,
					GCanvas.strWidth,17,max,
							(byte) 0, layer);
			Tools.restoreClip(layer);
		}
	public static void drawScrollBar(int x,final int y,final int h, int lines, int allLines, int curLine,int layer){
		if(lines<allLines){
			Tools.addImage(11, 21, x-scrollW, y,0,0, 4, 9, (byte) 0, (byte) 0, layer);
			Tools.addImage(11, 21, x-scrollW, y+h-scrollH,0,0, 4, 9, (byte) 0, (byte) 2, layer);
			Tools.addRect(x-scrollW, y+scrollH, scrollW, h-scrollH*2, true, (byte) 0, 0xFF684629, layer);
			Tools.addImage(11, 21, x-scrollW, y+5+(h-scrollH-10)*curLine/(allLines-1), 4,0, 4, 9, (byte) 0, (byte) 0, layer);
		}
	}
	
	/**
	 * Cuts str into pieces of maxnum characters on successive lines, off pixels apart, and returns
	 * the line count; the do-while draws one line even for an empty string.
	 */
	public static int drawString(String str, int x, int y, int off,
			int col,int layer,int maxnum,byte anchor,int size) {
		int i = 0, j = 0, len = str.length();
		do {
			int k = Math.min(i + maxnum, len);
			String s = str.substring(i, k);
			Tools.addString(s, x, y + j * off, anchor, col,layer,size);
			i = k;
			j++;
		} while (i < len);
		return j;
	}

	/**
	 * Draws the HUD: level; health, mana and experience bars; an experience bonus; the rage gauge
	 * when script variable 5 is 1; two quick items; and the boss portrait and health bar when
	 * bossID is set.
	 */
	static void drawRoleUI() {
		int x=Map.setOffX;
		int y=Map.setOffY;
		int x2 = x + 480;
		int y2 = y + 320;
		Sprite sp = Engine.sprite[0];
		Tools.addImage(11, 34, x,y, (byte) 0, (byte) 0, 10000);
		Tools.addNum(sp.level, 11, 111, x + 8 + 3, y + 40, 10, -1,
				(byte) 3, 10000);
		if (sp.hp_max != 0) {
			Tools.addRect(x + 6 + 43, y + 17,
					sp.hp * 121 / sp.hp_max, 4, true, (byte) 0, 0xFFFF3E00, 10000);
			// At a quarter of maximum health or less, the bar flashes yellow on even frames.
			if (sp.hp <= sp.hp_max / 4 && GCanvas.gameTime % 2 == 0) {
				Tools.addRect(x + 6 + 43, y + 17, sp.hp * 121
						/ sp.hp_max, 4, true, (byte) 0, 0xFFFFFF00, 10000);
			}
		}
		if (sp.mp_max != 0) {
			Tools.addRect(x + 6 + 43, y + 30,
					sp.mp * 111 / sp.mp_max, 4, true, (byte) 0, 0xFF76E1EE, 10000);
		}
		if (sp.exp_max != 0) {
			Tools.addRect(x + 6 + 22, y + 44,
					sp.exp > sp.exp_max ? 118 : sp.exp * 118 / sp.exp_max,
					4, true, (byte) 0, 0xFFC2FD44, 10000);
		}
		if (Engine.hitCount > 0&&Engine.sprite[0].level<60) {
			// The bonus is 100 plus one point per 5 hits, rounded up, capped at 200: 12 hits give
			// 103. It is hidden from level 60 on.
			final int expRate = Math.min((Engine.hitCount + 4) / 5 + 100, 200);
			Tools.addNum(expRate, 11, 53, x + 64 + 1, y + 38, 11, 0,
					(byte) 6, 10000);
			Tools.addImage(11, 53, x + 64 + 1, y + 38, 50, 0, 5,
					7, (byte) 0, (byte) 0, 10000);
		}
		if (Variable.scriptVar[5] == 1) {
			// The rage fill is cut from the bottom of a 33-px tall image, epH rows high; full rage
			// flashes and animates the button.
			int epH = sp.ep * 31 / sp.ep_max;
			Tools.addImage(11, 37, x + 24, y + 41
					- epH, 0, 33 - epH, 24, epH, (byte) 0, (byte) 0, 10000);
			if (sp.ep >= sp.ep_max) {
				if (GCanvas.gameTime / 2 % 2 == 0) {
					Tools.addImage(11, 37, x + 23,
							y + 9, 24, 0, 24, 31, (byte) 0,
							(byte) 0, 10000);
				}
				Tools.addGridImage(11, 36, x + 222 + 80, y 
						+ 4, 3, 1, GCanvas.gameTime % 2, 0,
						(byte) 0, (byte) 0, 10000);
			} else {
				Tools.addImage(11, 36, x + 222 + 80, y + 4,
						100, 0, 50, 55, (byte) 0, (byte) 0, 10000);
			}
		}
		if (Engine.defaultItem[0][1] > 0) {
			int temp = Engine.consum[Engine.defaultItem[0][0]].icon;
				drawItemIcon1(x + 129 + 43, y + 13, temp, 10000);
			// Counts are shown modulo 99, with 0 shown as 99: 100 shows 1, and 198 shows 99.
			temp = Engine.defaultItem[0][1] % 99;
			if (temp == 0) {
				temp = 99;
			}
			Tools.addNum(temp, 11, 59, x + 144 + 43, y + 22,
					10, -1, (byte) 6, 10000);
		}
		if (Engine.defaultItem[1][1] > 0) {
			int icon = Engine.consum[Engine.defaultItem[1][0]].icon;
			int temp = Engine.defaultItem[1][1] % 99;
			if (temp == 0) {
				temp = 99;
			}
			drawItemIcon1(x + 120 + 43, y + 22, icon, 10000);
			Tools.addNum(temp, 11, 59, x + 135
					+ 43, y + 31, 10, -1, (byte) 6, 10000);
		}
		if (bossID != -1) {
			int temp;
			byte modle[] = { 16, 17, 19, 20, 21, 22, 38, 42 };
			int icon = 23;
			// The portrait icon is the skill whose index matches the boss model's position in
			// modle; unmatched models use icon 23.
			for (temp = 0; temp < modle.length; temp++) {
				if (Engine.sprite[bossID].modle == modle[temp]) {
					icon = Engine.sk[temp].icon;
				}
			}
			drawCardIcon(-1, x + 13 + 120, y2-54-22,
					icon, 10000);
			Tools.addImage(11, 76, x + 15 + 120, y2 - 30
					- 22, 0, 0, 23, 22, (byte) 2,
					(byte) 0, 10000);
			Tools.addRect(x + 38 + 120, y2 - 38- 22, 158, 1, true,
					(byte) 0, 0xffffffde, 10000);
			Tools.addRect(x + 38 + 120, y2 - 37- 22, 158, 1, true,
					(byte) 0, 0xff000000, 10000);
			Tools.addRect(x + 38 + 120, y2 - 32- 22, 158, 1, true,
					(byte) 0, 0xffffffde, 10000);
			Tools.addRect(x + 38 + 120, y2 - 31- 22, 158, 1, true,
					(byte) 0, 0xff000000, 10000);
			
			Tools.addImage(11, 76, x + 196 + 120, y2
					- 30- 22, 23, 0, 29, 22, (byte) 2, (byte) 0,
					10000);
			Tools.addRect(x + 38 + 120, y2 - 32- 22, 185, 4, true, (byte) 2,
					0xff000000, 10000);
			Sprite s1 = Engine.sprite[bossID];
			int col;
			// The bar is red below a quarter of maximum health and yellow otherwise.
			if (s1.hp * 4 / s1.hp_max == 0) {
				col = 0xFFDE2000;
			} else {
				col = 0xFFFFDF21;
			}
			// For 15 frames the bar grows from 0 to its real width, showing hpIndex / 15 of it
			// each frame.
			if (hpIndex < 15) {
				Tools.addRect(x + 38 + 120, y2 - 32- 22,
								s1.hp * 185 / s1.hp_max * hpIndex / 15,
								4, true, (byte) 2, col, 10000);
					hpIndex++;
			}else{
				Tools.addRect(x + 38 + 120, y2 - 32- 22,
						s1.hp * 185 / s1.hp_max, 4,
						true, (byte) 2, col, 10000);
			}
		}

	}

	/**
	 * Draws the three skill buttons, mapping each slot's skill icon to a frame of a 9-frame strip
	 * and using the pressed image for Engine.skillIsPressed.
	 */
	static void drawSkillUI() {
		int x = Map.setOffX;
		int y = Map.setOffY;
		Sprite sp = Engine.sprite[0];
		for (int i = 0; i < 3; i++) {
			int temp;
			if (sp.equipSkill[i] == -1) {
				temp = 8;
			} else {
				temp = Engine.sk[sp.equipSkill[i]].icon;
			}
			boolean press = i == Engine.skillIsPressed;
			// Icons 1 to 4 map to frames 0 to 3, 6 to frame 4, 13 to 5, 17 to 6 and 0 to 7;
			// anything else, and an empty slot, shows frame 8.
			switch (temp) {
			case 1:
			case 2:
			case 3:
			case 4:
				temp--;
				break;
			case 6:
				temp = 4;
				break;
			case 13:
				temp = 5;
				break;
			case 17:
				temp = 6;
				break;
			case 0:
				temp = 7;
				break;
			default:
				temp = 8;
				break;
			}
			Tools.addGridImage(11, press ? 115 : 114, x + iconPos[i][0],
					y + iconPos[i][1], 9, 1, temp, 0, (byte) 0,
					(byte) 0, 10000);
		}
		// Reset after drawing, so the pressed look lasts only for frames in which it is set again.
		Engine.skillIsPressed = -1;
	}

	
	static void drawLineH(int x, int y, int num) {
		for (int i = 0; i < num; i++) {
			Tools.addImage(11, 11, x + i * 9, y, (byte) 0, (byte) 0, 10000);
		}
	}
	static void drawLineV(int x, int y, int num) {
		for (int i = 0; i < num; i++) {
			Tools.addImage(11, 12, x, y + i * 9, (byte) 0, (byte) 0, 10000);
		}
	}

	
	/**
	 * Selection pointer that bobs through a 6-frame offset cycle.
	 */
	public static void drawFeather(int x, int y, int layer) {
		byte off[] = { 0, -1, -2, -1, 0, 1 };
		Tools.addImage(11, 41, x,
				y + off[GCanvas.gameTime % 6], (byte) 0, (byte) 0, layer);
	}

	/**
	 * Card icons are cells of a 12-by-2 grid, so icon 14 is column 2, row 1. Type 0 uses image 58,
	 * type -1 uses image 137, and other types draw nothing.
	 */
	public static void drawCardIcon(int type, int x, int y, int icon,int layer) {
		if (type == 0) {
			Tools.addGridImage(11, 58, x+2, y+2, 12, 2, icon % 12,
					icon / 12, (byte) 0, (byte) 0, layer);
		} else if (type == -1) {
			Tools.addGridImage(11, 137, x+2, y+2, 12, 2, icon % 12,
					icon / 12, (byte) 0, (byte) 0, layer);
		}
	}

	/**
	 * Icon 53 is animated over three 38-px frames; other icons are cells of a 9-by-6 grid.
	 */
	public static void drawItemIcon(int x, int y, int icon ,int layer) {
		if(icon==53){
			Tools.addImage(11, 140, x, y, (GCanvas.gameTime/2)%3*38, 0, 38, 38, (byte) 0, (byte) 0, layer);
		}else{
		Tools.addGridImage(11, 116, x, y, 9, 6, icon % 9,
				icon / 9, (byte) 0, (byte) 0, layer);
		}
	}
	public static void drawItemIcon1(int x, int y, int icon ,int layer) {
		Tools.addGridImage(11, 9, x, y, 9, 6, icon % 9,
				icon / 9, (byte) 0, (byte) 0, layer);
	}
	/**
	 * Dialog placed at setx + 145, sety + 143 instead of centred; its width grows with the title
	 * length and its height with the number of choices.
	 */
	static void drawSure(String title, String[] choose,int layer,int setx,int sety){
		int size=20;
		int w = (GCanvas.strWidth+9)*title.length() +106;
		int h = (GCanvas.strHeight+7) * (choose.length + 1) + 55;
		int x = setx+145;
		int y = sety+143;
		Tools.addRoundRect(x, y, w, h, 4, 4, true, (byte) 0, disBgCol, layer);
		Tools.addRoundRect(x, y, w, h, 4, 4, false, (byte) 0, disBdCol,layer);
		Tools.addString(title, x + 35+17, y + 15,
				(byte) 0, 0xFFF7E0A9, layer, size);
		Tools.addImage(11, 99, x + 144, y + 110, (byte) 0,
				(byte) 0, layer);
		for (int i = 0; i < choose.length; i++) {
			if (i == chooseIndex) {
				Tools.addImage(11, 40,
						x + w / 2, y + 12 + (i + 1)
								* (GCanvas.strHeight+13) + GCanvas.strHeight/2 + 4,
						(byte) 4, (byte) 0, layer);
				Tools.addColorString(choose[i], x + w /2, y + 12 + (i + 1)
						* (GCanvas.strHeight+13) + 18,
						(byte) 3, 0XFFFFFFFF, 0xFF007ABA, layer);
			} else {
				Tools.addString(choose[i], x + w /2, y + 12 + (i + 1)
						* (GCanvas.strHeight+13) + 18,
						(byte) 3, 0xFFF7E0A9, layer, size);
			}
		}
	}
	/**
	 * Centred dialog on a dark mask; the choice at chooseIndex gets the marker and highlight
	 * colours.
	 */
	static void drawSure(String title, String[] choose,int layer){
		Tools.addMask(Map.setOffX, Map.setOffY, 480, 320, Integer.MIN_VALUE, layer);
		int size=20;
		int w = (GCanvas.strWidth+9)*title.length() +106;
		int h = (GCanvas.strHeight+7) * (choose.length + 1) + 55;
		int x = Map.setOffX+(480 -w) / 2;
		int y = Map.setOffY+(320 -h) / 2;
		Tools.addRoundRect(x, y, w, h, 4, 4, true, (byte) 0, disBgCol, layer);
		Tools.addRoundRect(x, y, w, h, 4, 4, false, (byte) 0, disBdCol,layer);
		Tools.addString(title, x + 35+17, y + 15,
				(byte) 0, 0xFFF7E0A9, layer, size);
		for (int i = 0; i < choose.length; i++) {
			if (i == chooseIndex) {
				Tools.addImage(11, 40,
						x + w / 2, y + 12 + (i + 1)
								* (GCanvas.strHeight+13) + GCanvas.strHeight/2 + 4,
						(byte) 4, (byte) 0, layer);
				Tools.addColorString(choose[i], x + w /2, y + 12 + (i + 1)
						* (GCanvas.strHeight+13) + 18,
						(byte) 3, 0XFFFFFFFF, 0xFF007ABA, layer);
			} else {
				Tools.addString(choose[i], x + w /2, y + 12 + (i + 1)
						* (GCanvas.strHeight+13) + 18,
						(byte) 3, 0xFFF7E0A9, layer, size);
			}
		}
	}
	/**
	 * Multi-line version with a fixed width for eight characters; the choices follow the title
	 * lines.
	 */
	static void drawSure(String[] title, String[] choose,int layer){
		int size=20;
		int w = (GCanvas.strWidth+9)*8 +10;
		int h = (GCanvas.strHeight+7) * (choose.length + title.length) + 30;
		int x = Map.setOffX+(480 -w) / 2;
		int y = Map.setOffY+(320 -h) / 2-10;
		Tools.addRoundRect(x, y, w, h, 4, 4, true, (byte) 0, disBgCol, layer);
		Tools.addRoundRect(x, y, w, h, 4, 4, false, (byte) 0, disBdCol,layer);
		for (int i = 0; i < title.length; i++) {
			Tools.addString(title[i], x + 12,
					y + 15 + i * (GCanvas.strHeight+7), (byte) 0, 0xFFF7E0A9,
					layer, size);
		}
		for (int i = 0; i < choose.length; i++) {
			if (i == chooseIndex) {
				Tools.addImage(11, 40,
						x + w / 2, (i + title.length)
								* (GCanvas.strHeight+13) + y + GCanvas.strHeight/2,
						(byte) 4, (byte) 0, layer);
				Tools.addColorString(choose[i], x + w /2, y + 15 + (i + title.length)
						* (GCanvas.strHeight+13),
						(byte) 3, 0XFFFFFFFF, 0xFF007ABA, layer);
			} else {
				Tools.addString(choose[i], w/2 + x, y + 15 + (i + title.length)
						* (GCanvas.strHeight+13),
						(byte) 3, 0xFFF7E0A9, layer, size);
			}
		}
	}

	//'#'后的一个字符为其后文字的颜色代码
	public static void changeString(String str, char[][] outPut){
		// Splits str into characters and their colour codes. Each '#' and the character after it
		// are removed, and that character becomes the colour of the text that follows, starting
		// from 'A'. "ab#Ccd" gives "abcd" with colours A, A, C, C.
		int len=str.length();
		int count=len;
		for(int i=0;i<len;i++){
			if(str.charAt(i)=='#'){
				count-=2;
			}
		}
		outPut[0] = new char[count];
		outPut[1] = new char[count];
		count=0;
		char color = 'A';
		for (int i = 0; i < len; i++) {
			char c = str.charAt(i);
			if (c == '#') {
				c = str.charAt(++i);
				color = c;
			} else {
				outPut[0][count] = c;
				outPut[1][count++] = color;
			}
		}
	}
	
	/**
	 * Reads gameInfo.txt line by line. A line containing "<help", "<about", "<game", "<dis" or
	 * "<load" opens a block, the following lines are collected, and a line containing "/>" stores
	 * them in the matching array. The tag lines themselves are not stored.
	 */
	static void init() throws IOException {
		int start = 0;
		Vector v = new Vector();
		String[] str = Variable.splitString(Script.loadTxt("gameInfo.txt"), "\n");
		for (int i = 0; i < str.length; i++) {
			if (start!=0) {
				if (str[i].indexOf("/>") != -1) {
					switch (start) {
					case 1:
						UI.helpInfo = new String[v.size()];
						v.copyInto(UI.helpInfo);
						break;
					case 2:
						UI.aboutInfo = new String[v.size()];
						v.copyInto(UI.aboutInfo);
						break;
					case 3:
						GCanvas.gamename = new String[v.size()];
						v.copyInto(GCanvas.gamename);
						break;
					case 4:
						GCanvas.gameInfo = new String[v.size()];
						v.copyInto(GCanvas.gameInfo);
						break;
					case 5:
						GCanvas.loadInfo = new String[v.size()];
						v.copyInto(GCanvas.loadInfo);
						break;
					}
					v.removeAllElements();
					start = 0;
				} else {
					v.addElement(str[i]);
				}

			} else {
				if(str[i].indexOf("<help")!=-1){
					start=1;
				}else if(str[i].indexOf("<about")!=-1){
					start=2;
				}else if(str[i].indexOf("<game")!=-1){
					start=3;
				}else if(str[i].indexOf("<dis")!=-1){
					start=4;
				}else if(str[i].indexOf("<load")!=-1){
					start=5;
				}
			}
		}
	}
	/**
	 * Draws the map, then recomputes ai and aj from the cursor for the next input.
	 */
	static void drawThumbnail() {
		drawThumbnail_Tile(10000);
		ai = (byte) (thumbnailIndex / mapData[0].length);
		aj = (byte) (thumbnailIndex % mapData[0].length);
	}
	static void drawThumbnail_BG(int lev){
		Tools.addRect(Map.setOffX, Map.setOffY, Map.screenWidth, Map.screenHeight, true, (byte) 0, 0xFF33261E, lev);
	}

	static void drawThumbnail_Title(int lev){
		Tools.addRect(Map.setOffX,Map.setOffY,Map.screenWidth,27, true, (byte) 0,0xff4f6775, lev);
		// The title shows the cursor cell's name; empty cells show none.
		int id=mapData[ai][aj];
		if(id!=-1){			
			Tools.addString(Data.thumbnailName[id], Map.setOffX+Map.screenWidth/2, Map.setOffY+12, (byte) 4, -59, lev, 20);
		}
	}
	static void drawThumbnail_SingleTile(int x,int y,int lev,int id,boolean isChecked){
		
		/*画东南西北连接点*/
		drawThumbnail_TileConnect(x,y,lev,id,0xfffeda5b,0xffffdf9a);
		/*画这个Item的底色*/
		if(rankCorrect(Engine.gameRank)==id){
			// The current map's cell is green, other cells below id 100 are brown, and passage
			// cells get no fill, only their connection stubs.
			Tools.addRect(x-ThumbnailW/2, y-ThumbnailH/2, ThumbnailW, ThumbnailH, true, (byte) 0,0xff007400, lev);
			Tools.addRect(x-ThumbnailW/2, y-ThumbnailH/2, ThumbnailW, ThumbnailH, false, (byte) 0,0xfffeda5c, lev);
		}else{
			if(id<100){
				Tools.addRect(x-ThumbnailW/2, y-ThumbnailH/2, ThumbnailW, ThumbnailH, true, (byte) 0,0xff593a24, lev);
				Tools.addRect(x-ThumbnailW/2, y-ThumbnailH/2, ThumbnailW, ThumbnailH, false, (byte) 0,0xffdd8334, lev);
			}
		}
		
		// The cell for Map.infoMapId also gets the info pin.
		if(Map.infoMapId!=-1){
			if(rankCorrect(Map.infoMapId)==id){
				Tools.addImage(11, 15, x+1, y+4, 27, 0, 6, 14, (byte) 5, (byte) 0, 10000);//更多信息
			}
		}
		/*当绘制i,j在光标上则画选中样式*/
		if(isChecked){
			if((GCanvas.gameTime/2)%2==0){
				Tools.addImage(11, 15, x-ThumbnailW/2-2, y-ThumbnailH/2-2,  0,0, 14, 14,(byte)0,(byte)0,lev);
			}else{
				Tools.addImage(11, 15, x-ThumbnailW/2-1, y-ThumbnailH/2-1,  14,1, 12, 12,(byte)0,(byte)0,lev);
			}
		}
		
	}
	/**
	 * Flags 1 to 4 of Data.thumbnailData draw stubs up, down, left and right from the cell centre.
	 */
	static void drawThumbnail_TileConnect(int x,int y,int lev,int id,int c,int c1){
		if(Data.thumbnailData[id][1]==1){
			Tools.addRect(x, y-ThumbnailH/2-connectPonitH, connectPonitW, ThumbnailH/2+connectPonitH*2, true, (byte) 0,c, lev);
		}
		if(Data.thumbnailData[id][2]==1){
			Tools.addRect(x, y, connectPonitW, (ThumbnailH+1)/2+connectPonitH*2, true, (byte) 0,c, lev);
		}
		if(Data.thumbnailData[id][3]==1){
			Tools.addRect(x-ThumbnailW/2-connectPonitW, y, ThumbnailW/2+connectPonitW*2, connectPonitH, true, (byte) 0,c, lev);
		}
		if(Data.thumbnailData[id][4]==1){
			Tools.addRect(x, y, ThumbnailW/2+connectPonitW*2, connectPonitH, true, (byte) 0,c, lev);
		}
	}

	/**
	 * Scrolls the view toward the cursor by 12 px per frame and stops once within 12 px, so up to
	 * 12 px can remain; then draws every non-empty cell.
	 */
	static void drawThumbnail_Tile(int lev){
		byte moveStep=12;
		int w=ThumbnailW+ThumbnailGapX;
		int h=ThumbnailH+ThumbnailGapY;
		int cx=Map.setOffX+Map.screenWidth/2;
		int cy=Map.setOffY+Map.screenHeight/2;
		int aimX=cx-aj*w;
		int aimY=cy-ai*h;
		/*加滚动步长*/
		if(Math.abs(aimX-drawX)>moveStep){
			drawX+=aimX>drawX? moveStep:-moveStep;
		}
		if(Math.abs(aimY-drawY)>moveStep){
			drawY+=aimY>drawY? moveStep:-moveStep;
		}
		for(int i=0;i<mapData.length;i++){
			for(int j=0;j<mapData[i].length;j++){
				if(mapData[i][j]!=-1){
					/*绘制这个Item的坐标*/
					int xx=drawX+j*w;
					int yy=drawY+i*h;
					byte id=mapData[i][j];
					// A cell is selected when row * row width + column equals thumbnailIndex.
					boolean isChecked=i*mapData[i].length+j==thumbnailIndex;
					drawThumbnail_SingleTile(xx, yy,lev,id,isChecked);
				}
			}
		}
		
	}
	/**
	 * Rows are indexed by map rank; an empty row marks a rank with no marker position.
	 */
	static void initMapLocation(){
		/*每张地图的位置坐标,空数组表示没有坐标*/
		mapLocationData=new int[][]{
						{223,100},
						{345,187},
						{345,187},
						{369,139},
						{345,187},
						{345,187},
						{345,187},
						{345,175},
						{369,175},
						{369,163},
						{357,175},
						{357,187},
						{369,187},
						{369,199},
						{381,199},
						{393,199},
						{333,187},
						{333,175},
						{333,163},
						{333,151},
						{333,139},
						{321,139},
						{321,127},
						{321,115},
						{345,211},
						{333,211},
						{261,201},
						{261,189},
						{249,213},
						{273,213},
						{273,225},
						{273,237},
						{145,252},
						new int[]{},
						{133,240},
						{145,240},
						{157,228},
						new int[]{},
						{145,228},
						{133,228},
						{133,216},
						{133,204},
						{133,216},
						{133,216},
						{133,216},
						{121,216},
						{121,204},
						{121,204},
						new int[]{},
						{121,192},
						{109,168},
						{133,168},
						{109,156},
						{121,132},
						{133,156},
						{121,120},
						{121,108},
						{121,96},
						{109,96},
						{97,96},
						{97,108},
						{109,120},
						{109,108},
						{211,148},
						{211,136},
						{199,136},
						{199,112},
						{211,112},
						{223,112},
						new int[]{},
						{369,151},
						new int[]{},
						{133,216},
						{133,216},
						{133,216},
						{133,216},
						{133,216},
						{133,216},
						{133,216},
						{133,216},
						{133,216},
						{133,216},
						{199,124},
						};
	}
	
	/**
	 * A grid of 21 rows by 14 columns; the cursor starts at index 6, which is row 0, column 6.
	 */
	static void initThumbnail(){
		/*地图数据模拟*/
		mapData=new byte[][]{
			/*0*/{-1,-1,-1,-1,   -1,-1,0,-1,   -1,-1,-1,-1,   -1,-1,},
			/*1*/{105,100,104,-1,   66,67,68,-1,   -1,-1,-1,-1,   -1,-1,},
			/*2*/{59,58,57,-1,   82,-1,-1,-1,   -1,-1,-1,-1,   -1,-1,},
			/*3*/{60,62,56,-1,   65,64,-1,-1,   -1,-1,-1,-1,   -1,-1,},
			/*4*/{103,61,55,-1,   -1,63,-1,-1,   -1,-1,-1,-1,   -1,-1,},
			/*5*/{-1,-1,53,-1,   -1,-1,-1,-1,   -1,-1,-1,-1,   -1,-1,},
			/*6*/{-1,105,106,104,   -1,-1,-1,23,   -1,-1,-1,-1,   -1,-1,},
			/*7*/{-1,52,-1,54,   -1,-1,-1,22,   -1,-1,-1,-1,   -1,-1,},
			/*8*/{-1,50,-1,51,   -1,-1,-1,21,   20,-1,-1,3,   -1,-1,},
			/*9*/{-1,103,107,102,   -1,-1,-1,-1,   19,-1,-1,70,   -1,-1,},
			/*10*/{-1,-1,49,-1,   -1,-1,-1,-1,   18,-1,-1,9,   -1,-1,},
			/*11*/{-1,-1,46,41,   -1,-1,-1,-1,   17,7,10,8,   -1,-1,},
			/*12*/{-1,-1,45,40,   -1,-1,-1,-1,   16,2,11,12,   -1,-1,},
			/*13*/{-1,-1,-1,39,   38,36,-1,-1,   -1,101,-1,13,   14,15},
			/*14*/{-1,-1,-1,34,   35,102,-1,-1,   25,24,-1,-1,   -1,-1,},
			/*15*/{-1,-1,-1,103,   32,-1,-1,-1,   -1,-1,-1,-1,   -1,-1,},
			/*16*/{-1,-1,-1,-1,   -1,-1,-1,-1,   -1,-1,27,-1,   -1,-1,},
			/*17*/{-1,-1,-1,-1,   -1,-1,-1,-1,   -1,105,26,-1,   -1,-1,},
			/*18*/{-1,-1,-1,-1,   -1,-1,-1,-1,   -1,28,100,29,   -1,-1,},
			/*19*/{-1,-1,-1,-1,   -1,-1,-1,-1,   -1,-1,-1,30,   -1,-1,},
			/*20*/{-1,-1,-1,-1,   -1,-1,-1,-1,   -1,-1,-1,31,   -1,-1,},};
		thumbnailIndex=6;
		drawX=0;
		drawY=0;
	}
	/**
	 * Moves the cursor when the current cell's flag allows it, without the bounds and passage
	 * handling of mapCorrect.
	 */
	void ctrlThumbnail(int key){
		switch (key) {
		case -1:
			if(Data.thumbnailData[mapData[ai][aj]][1]!=0)
				thumbnailIndex-=mapData[0].length;
			break;
		case -2:
			if(Data.thumbnailData[mapData[ai][aj]][2]!=0)
				thumbnailIndex+=mapData[0].length;
			break;
		case -4:
			if(Data.thumbnailData[mapData[ai][aj]][4]!=0)
				thumbnailIndex++;
			break;
		case -3:
			if(Data.thumbnailData[mapData[ai][aj]][3]!=0)
				thumbnailIndex--;
			break;
		default:
			break;
		}
	}
	/**
	 * Draws the upload page: before upload, the score and a question; after it, a timeout, failure
	 * or success message for GCanvas.messageState 0, 2 or 1.
	 */
	public static void uploadDraw(){
		int x=Map.setOffX;
		int y=Map.setOffY;
		int w=274;
		int h=220+1;
		Tools.addImage(11, 103, x, y, (byte) 0, (byte) 0, 10000);
		if(isUpload){//上传分数
			//连接超时提示层
			if(GCanvas.messageState==0){
				int vc=0xff000000;
				int s=20;
				int vw=88;
				Tools.addString("连接超时", x+vw, y+102-10, (byte) 3, vc, 10000, s);
			//上传失败提示层
			}else if(GCanvas.messageState==2){
				int vc=0xff000000;
				int s=20;
				int vw=88;
				Tools.addString("上传失败", x+vw, y+102-10, (byte) 3, vc, 10000, s);
			//上传成功提示层
			}else if(GCanvas.messageState==1){
				int tx=x+109;
				int ty=y+53;
				int s=20;
				String[] str={GCanvas.qqInfo,"是否进入QQ社区？"};
				drawStrList(str, tx, ty, w, h, 30, 10000, s);
			}
		}else{//未上传分数
			int tx=x+109;
			int ty=y+53;
			int s=20;
			String[] str={"你获得的积分为","",
					"上传积分即可保存至社区并与其他QQ玩家分享！",
					"是否免费上传？"};
			str[1]=""+Achievement.achPoint;
			drawStrList(str, tx, ty, w, h, 30, 10000, s);
		}
		Tools.addImage(11, 109, x+86, y+277, (byte) 0, (byte) 0, 10000);
	}
	public static void uploadCtrl(int[] pos){
		//返回按钮
		if(comparePosition(backReturn, pos)){
			//上传分数
			if(!isUpload){
				// Before upload, the confirm button sends the score; after it, the button returns
				// to the previous state.
				GCanvas.upDataScore(Achievement.achPoint, "");
			//跳转回上个场景
			}else{
				GCanvas.setST(GCanvas.lastStatus);
				isUpload = false;
			}
		}
		//区域2点击    跳转回上个场景
		if(comparePosition(GCanvas.info2Array, pos)){
			GCanvas.setST(GCanvas.lastStatus);
			isUpload = false;
		}
	}
	/**
	 * Draws the ranking page: eleven rule lines and, depending on messageState, a connecting note,
	 * a failure note or the list.
	 */
	static void rankDraw(){
		int x=Map.setOffX;
		int y=Map.setOffY;
		int s=20;
		Tools.addRect(x, y, 480, 320, true, (byte) 0, 0xff000000, 10000);
		Tools.addRoundRect(x+2,y+2,240-5,320-5,8, 8, true, (byte) 0,0xff966c48, 10000);
		Tools.addRoundRect(x+2,y+2,240-5,320-5,8, 8, false, (byte) 0,0xff593a24, 10000);
		Tools.addRect(x+3,y+10,240-6,25, true, (byte) 0,0xff593a24, 10000);
		Tools.addString("本周排行榜",x+240, y+23, (byte) 4, 0xffffffff, 10000, s);
		for(int i=0;i<11;i++){
			int sty=80;
			int endy=20;
			int linex=10;
			int linew=240-10-10;
			Tools.addRect(x+linex,y+sty+i*endy,linew,1, true, (byte) 0,0xffa68161, 10000);
		}
		//正在连接提示层
		if(GCanvas.messageState==0){
			int vc=0xfff7e0a9;
			int vy=160;
			Tools.addString("正在连接", x+240, y+vy, (byte) 3, vc, 10000, s);
		//获取排行榜失败提示层
		}else if(GCanvas.messageState==2){
			int vc=0xfff7e0a9;
			int vy=160;
			Tools.addString("获取数据失败", x+240, y+vy, (byte) 3, vc, 10000, s);
		//显示排行榜层
		}else if(GCanvas.messageState==1){
			int wangming=x+50;
			int jifen=x+90;
			int nicheng=x+130;
			int itemH=20;
			int startH=80;
			int vc=0xfff7e0a9;
			Tools.addString("排名", wangming, y+startH-itemH, (byte) 3, vc, 10000, s);
			Tools.addString("积分", jifen, y+startH-itemH, (byte) 3, vc, 10000, s);
			Tools.addString("昵称", nicheng, y+startH-itemH, (byte) 0, vc, 10000, s);
			
			// The reply is split into rows on "|#|", and each row on "|" into score and nickname;
			// the list stops at the first row with fewer than two fields.
			String[] str=Variable.splitString(GCanvas.qqInfo, "|#|");
			for(int i=0;i<str.length;i++){
				String[] temp=Variable.splitString(str[i], "|");
				//数据不完整则停止显示
				if(temp.length<2){
					break;
				}
				//显示序号
				Tools.addString(""+(i+1), wangming, y+startH+i*itemH, (byte) 3, vc, 10000, s);
				//显示积分和昵称
				Tools.addString(temp[0], jifen, y+startH+i*itemH, (byte) 3, vc, 10000, s);
				Tools.addString(temp[1], nicheng, y+startH+i*itemH, (byte) 0, vc, 10000, s);
			}
		}
		Tools.addColorString("更多战况", x+4, y+320-4, (byte) 2, 0xff593a24,0xffffffff, 10000);
		Tools.addColorString("返回", x+480-4, y+320-4, (byte) 8, 0xff593a24,0xffffffff, 10000);
	}
	public static void rankCtrl(int key){
		switch (key) {
		case -7:
			GCanvas.setST((byte)2);
			break;
		default:
			break;
		}
	}
	/**
	 * True when p2 lies strictly inside p1, with p1 as {left, top, right, bottom}: for {40, 0, 98,
	 * 50}, x 40 misses and x 41 hits.
	 */
	public static boolean comparePosition(int[] p1, int[] p2) {
		if(p2[0]>p1[0]&&p2[0]<p1[2])
		{
			if(p2[1]>p1[1]&&p2[1]<p1[3])
			{
				return true;
			}
		}
		return false;
		}
}
