package com.alnebex.shengmozhanji;
import java.util.Vector;

public class UI {
	static int midIndex;
	static int itemType;
	static int taskType;
	static byte disType;
	static boolean isDetail;
	static String[] dis;

	/** 商城所有区域 */
	static int[][] smsArray;

	/** 系统所有区域 */
	static int[][] sysArray;

	/** 上菜单区域 */
	static int[][] midMenuArray;
	static int[] midmenuReturn;

	/** 技能 */
	static int roleIndex, cardType/*技能页面*/, cardsFlag;
	static Vector item;

	/** 道具所有区域 */
	static int[][] itemsArray;
	static int[][] itemArrows;
	static int[][] equipItemArray;
	static int[][] sureArray;

	static int sysPicIndex;
	/** 道具装备index
	 * itemIndex是道具index 正数背包index 负数装备index：负数的-(i+1)
	 * itemFirst 记录在背包装备第一个显示
	 * taskPage 记录页数 */
	static int itemIndex, itemFirst, itemFlag, taskPage;

	/** 系统index */
	static int systemIndex;
	static int sysFlag, chooseFlag;
	static int chooseIndex;
	static boolean setKey;
	/** 判断是否确认使用 */
	static boolean useSure;

	static String[] smsShop;
	static int[] smsPic;
	static int smsIndex;
	
	static final int[][] taskArrows;
	static short[] itemList;

	static String[] taskDis;

	/**
	 * 人物中央按钮数组
	 *  1人物2背包3技能
	 *  4任务5地图6成就
	 *  7系统8商城
	 */
	static void midmenuChange(int[] pos) {
		int arrayLen = midMenuArray.length;
		// The back button clears every page's selection state before returning, so each menu page
		// opens fresh.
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

						init(Task.myTask, Task.getTaskList(taskType),
									true);

							// Counts pages of 8 with rounding up; 17 tasks give 3 pages. The loop
							// then stops on the first task whose state is not 3, or keeps the last
							// one if all are 3.
							taskPage = (itemList.length + 7) / 8;
							for (int j = 0; j < Task.myTask.size(); j++) {
								short[] temp = (short[]) item
										.elementAt(itemList[j]);
								itemIndex = j;
								itemFirst = (taskPage - 1) * 8;
								if (Task.taskState[temp[1]] != 3)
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
						taskPage = 1;
						GCanvas.setST((byte)38);
						break;

					case 6:// 系统
						systemIndex = 0;
						GCanvas.setST((byte)29);
						break;

					case 7:// 商城
						// The shop opens only when scriptVar[44] is 1. When isFree is set, the tap
						// does nothing beyond the resets below.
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
					// These resets run after any matched button, including a shop tap that did not
					// open the shop.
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
		// Unlike midmenuChange, this leaves taskPage and the tap flags as they are and has no shop
		// entry.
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

							for (int j = 0; j < Task.myTask.size(); j++) {
								short[] temp = (short[]) item
										.elementAt(itemList[j]);
								itemIndex = j;
								// Keeps the chosen task as the fourth visible row; j = 5 gives
								// itemFirst 2, and j below 3 gives 0.
								itemFirst = Math.max(j - 3, 0);
								if (Task.taskState[temp[1]] != 3)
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
		int i, size = 20;
		int x = Map.setOffX, y = Map.setOffY, sy;

		Tools.addImage(
				11, 
				smsPic[0], x, y, 
				(byte) 0, (byte) 0, 
				10000);

		sy = y + 80 + 20;
		for (i = 0; i < smsShop.length; i++) {
			// Entry 5 is hidden until scriptVar[10] is 0 no more.
			if (Variable.scriptVar[10] == 0 && i == 5) continue;
			if (GMessage.PPData[1] <= 0) Tools.addImage(11, 55, x + 124, y + 124, (byte) 2, (byte) 0, 10000);
			if (GMessage.PPData[5] <= 0) Tools.addImage(11, 55, x + 424, y + 244, (byte) 2, (byte) 0, 10000);
			if (i == smsIndex) {
				if (i == 0) {
					drawFeather(x + 230, sy + 9 + 80, 10000);
				} else {
					// Entries 1 and 2 form the left column and entries 3 and up are shifted 300 px
					// right. (i - 1) % 2 picks one of two rows 120 px apart.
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
		// Menu bar taps are checked first, so the top buttons still work from the shop.
		midmenuChange(pos);
			int arrayLen = sysArray.length;
			for (int i = 0; i < arrayLen; i++) {
				if (comparePosition(smsArray[i], pos)) {
					// 所有返回的按钮索引都为0
					sysPicIndex = 0;smsIndex = i;
					// Shop entries also need a second tap on the same entry before they act.
					if (sysFlag == smsIndex) {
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
							// This entry acts only when scriptVar[10] is 1. The message tells
							// "already bought" apart from "not yet open".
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

		// The bar width is scaled to 116 px, for example hp 50 of 200 gives 29 px. The check on
		// hp_max avoids dividing by zero.
		if (f.hp_max != 0) Tools.addImage(
			11, 24, x + 331, y + 60, 0, 0, f.hp * 116 / f.hp_max, 12, 
			(byte) 0, (byte) 0, 10000);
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
		int x = Map.setOffX, y = Map.setOffY;
		Sprite f = Engine.sprite[0];
		Tools.addImage(
			11, 98, x, y,
			(byte) 0, (byte) 0,
			10000);
		if (f.isSuit) {
			// Alternates images 138 and 139 every 2 ticks to show the suit bonus is active.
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

		// Draws 15 cells in a 5-column grid, 43 px apart across and 48 px down; i = 7 lands in
		// column 2, row 1.
		for (i = 0; i < 15; i++) {
			if (itemFirst + i < Engine.bag.size()) {
				short[] temp = (short[]) Engine.bag.elementAt(itemFirst + i);
				Item item = Engine.getItemObj(temp);
				drawItemIcon(
					x + 37 + i % 5 * 43, 
					y + 72 + i / 5 * 48, item.icon, 10000);
				Tools.addNum(
					temp[2], 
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

		boolean upArrow = false, downArrow = false;
		if (Engine.bag.size() > 15) {
			if (taskPage > 1)
				upArrow = true;
			// The bag page count rounds up to pages of 15; 31 items give 3 pages.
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

		// While the confirm dialog is open, only its buttons react. Menu, arrow and bag taps are
		// ignored.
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
					// chooseFlag ends at 0 after a confirm. In the next dialog, a single tap on
					// the first button then already matches.
					chooseFlag = chooseIndex;
				}

		} else {
			len2 = itemsArray.length;
			midmenuChange(pos);
			// 箭头切换页
			for (i = 0; i < itemArrows.length; i++) {
				if (len > 15
				&& comparePosition(itemArrows[i], pos)) {
					if (i == 0 && taskPage > 1)
						taskPage--;
					else if (i == 1 && taskPage < (len + 14) / 15)
						taskPage++;
					// The first visible cell tracks the page: page 2 starts at bag index 15. The
					// selection moves to that cell.
					itemFirst = (taskPage - 1) * 15;
					itemIndex = itemFirst;
					upDateItemDis();
				}
			}

			for (i = 0; i < equipItemArray.length; i++) {
				if (comparePosition(equipItemArray[i], pos)) {
					// Equipment slots are stored as negative indices, -(slot + 1), so they never
					// collide with bag indices 0 and up. Slot 0 becomes -1 and slot 3 becomes -4;
					// -itemIndex - 1 turns it back into the slot.
					itemIndex = -(i + 1);
					// Each tap first records its target in itemFlag, so the action (unequip here)
					// runs only when the same slot is tapped a second time in a row.
					if (itemIndex == itemFlag) {
						if (f.itemData[-itemIndex - 1] != null) {
							Engine.unEquip(f, -itemIndex - 1);
							GCanvas.setInfo(new String[] { "已卸下！" });
							upDateItemDis();
						}
					}

					itemFlag = itemIndex;

					// Selecting an equipment slot sends the bag view back to its first page.
					itemFirst = 0;
					taskPage = 1;
					upDateItemDis();
				}
			}

			for (i = 0; i < len2; i++) {
				if (comparePosition(itemsArray[i], pos)) {
					itemIndex = itemFirst + i;
					// 第二下，空白区域无效
					if (itemIndex == itemFlag) {
						// A second tap on an empty cell past the end of the bag leaves the loop,
						// so itemFlag and the description stay as they were.
						if (itemIndex >= len)
							break;
						else {
							short[] temp = (short[]) Engine.bag.elementAt(itemIndex);
							byte type = Engine.getType(temp[1]);
							short id = Engine.getID(temp[1]);

							if (type == 0) {
								canUse = Engine.canUseItem(temp);
								if (canUse) {
									canUse = true;
									useSure = canUse;
									chooseIndex = 0;
								}
							} else if (type == 1) {
								byte et = Engine.equip[id].type;
								if (Engine.equip[id].level > f.level) {
									GCanvas.setInfo(new String[] { "等级不足！" });
									// This break also skips the itemFlag update at the end of the
									// loop, so the next tap on this item counts as a first tap
									// again.
									break;
								}

								// Searches the role's slot table for the first slot that accepts
								// this equipment type. If no slot matches, posi stays -1 and
								// nothing is equipped or announced.
								byte posi = -1;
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
		dis = null;
		if (itemIndex < 0) {
			if (Engine.sprite[0].itemData[-itemIndex - 1] != null) {
				// Builds a bag-shaped record (type 1 index, count 1) so equipped items go through
				// the same getItemDis path as bag entries.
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
	static void upDateItemDis2() {
		if (itemIndex < itemList.length) {
			short[] temp = (short[]) item.elementAt(itemList[itemIndex]);
			dis = getItemDis(temp);
		} else
			dis = null;
	}
	
	/** 设置任务部分描述 */
	private static void upDateTaskDis() {
		// Without a valid selection, the task text is cleared rather than left from the previous
		// list.
		if (itemList.length > 0 && itemIndex < itemList.length) {
			short[] temp = (short[]) item.elementAt(itemList[itemIndex]);
			getTaskDis(temp);
		} else
			taskDis = null;
	}
}
