package com.alnebex.shengmozhanji;

import android.util.Log;
import java.util.Vector;

public class UI {
	public static int posx = 152;
	public static int posy = 58;
	static short[] itemList;
	static Vector item;
	static int itemIndex;
	static int itemFirst;
	static String[] dis;
	static int cardType;
	static int taskType;
	static byte maxChar;
	static final int[][] taskArrows;
	static int taskPage;
	static final int[][] tasksArray;
	static final int[][] taskTypeArray;
	static final int[][] taskArrowsArray;
	static int[] sysPic;
	static int sysPicIndex;
	static int sysFlag;
	static int[][] sysArray;
	static boolean canSave;
	static int disCharCol;
	static String[] taskDis;
	static int bossID;
	static int equipIndex;
	static int systemIndex;
	static byte ai;
	static byte aj;

	static byte[][] mapData;// 图片索引列表
	static int[][] mapLocationData;// 地图位置
	static byte ThumbnailW;
	static byte ThumbnailH;
	static byte ThumbnailGapX;
	static byte ThumbnailGapY;
	static int thumbnailIndex;
	static int drawX;
	static int drawY;

	static String[] getItemDis(short[] item) {
		String[] str = null;
		int type = Engine.getType(item[1]);
		int id = Engine.getID(item[1]);
		switch (type) {
		case 0:
			str = getConsumDis(Engine.consum[id]);
			break;
		case 1:
			str = getEquipDis(Engine.equip[id]);
			break;
		}
		return str;
	}

	private static String[] getConsumDis(Consumable con) {
		// The order range + type + value builds the sentence. For example, range 3, type 0, p1 30
		// and p2 50 give "全体恢复30%+50的生命".
		String str = getConsumRange(con) + getConsumType(con) + getConsumVaule(con);
		String[] temp = GCanvas.changeString(str, maxChar);
		String[] conDis = new String[temp.length + 1];
		conDis[0] = "#D" + con.name;
		for (int i = 0; i < temp.length; i++) {
			conDis[i + 1] = temp[i];
		}
		return conDis;
	}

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

	private static String getConsumRange(Consumable con) {
		String str = "";
		if (con.type == 0 || con.type == 1 || con.type == 2) {
			if (con.range == 3) {
				str = "全体";
			}
		}
		return str;
	}

	private static String getConsumVaule(Consumable con) {
		String str = "";
		int p1 = con.property1;
		int p2 = con.property2;
		int skId = con.skillIndex;
		switch (con.type) {
		case 0:
		case 1:
			// The "+" is added only when a flat part follows the percent. With p1 0 and p2 50 the
			// text is just "50的生命".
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

	private static String getConsumAddProperty(int proType) {
		String[] pro = { "生命上限", "法力上限", "攻击", "防御" };
		String str = "";
		if (proType >= 0 && proType < pro.length) {
			str = pro[proType];
		}
		return str;
	}

	static String[] getEquipDis(Equipment e) {
		Vector v = new Vector();
		String name = "#" + getEquipCol(e) + e.name + "  等级：" + e.level;
		v.addElement(name);
		// When sprite[0].isSuit is set and itemIndex < 0, stats are shown 10% higher in #B colour
		// using integer maths. For example, atk 25 shows as 27 (275/10).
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

	private static String getEquipSpecialProperty(short[] spe) {
		String[] speInfo = { "回魔", "闪避", "暴击", "掉宝率增加", "灼烧", "击晕", "吸血", "法力", "生命", "怒气获得", "必杀威力" };
		String str = "";
		if (spe[0] >= 0 && spe[0] < speInfo.length) {
			if (spe[0] == 3) {
				str = speInfo[spe[0]];
			} else {
				boolean flag = (Engine.sprite[0].isSuit && itemIndex < 0) ? true : false;
				// spe[1] is the percent part and spe[2] the flat part, and a zero part is left
				// out. For example, {2,15,0} shows "暴击+15%", or "#B暴击+16%" when boosted. Index 3
				// shows its name alone.
				str = flag ? ("#B" + speInfo[spe[0]] + "+" + (spe[1] == 0 ? "" : spe[1] * 11 / 10 + "%") + (spe[2] == 0 ? "" : spe[2] * 11 / 10 + "")) : (speInfo[spe[0]] + "+"
						+ (spe[1] == 0 ? "" : spe[1] + "%") + (spe[2] == 0 ? "" : spe[2] + ""));
			}
		}
		return str;
	}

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

	static void getTaskDis(short[] task) {
		int id = task[1];
		taskDis = GCanvas.changeString(Task.taskInfo[id][1], 14);
	}

	static void upDateSkillDis() {
		int index;
		short[] skill;
		int hurt;
		String str;
		switch (cardType) {
		case 0:
			skill = Engine.sprite[0].activeSkill[itemIndex];
			str = new String(Engine.sk[skill[0]].info);
			// The skip lengths 4 and 3 match the token lengths of "\per", "\num" and "\mp". Only
			// the first occurrence of each token is replaced, and skill[1] selects the level entry
			// in the per-level arrays.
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
			// The passive value is the base plus the per-level amount times the level, for example
			// 5 + 2*3 = 11. That one value fills both \per and \num.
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

	static void useItemDraw() {
		int offX = Map.setOffX + posx;
		int offY = Map.setOffY + posy;
		itemDraw();
	}

	static void useItemCtrl(int key) {
		switch (key) {
		case -7:
			GCanvas.setST((byte) 32);
			break;
		}
	}

	static void skillDraw() {
		int offX = Map.setOffX + posx;
		int offY = Map.setOffY + posy;
		drawUIBg(offX, offY, 10000);
		drawTitle(3, 53, offY);
	}

	private static void upDateEquipDis() {
		short[] temp = Engine.sprite[0].itemData[equipIndex];
		if (temp == null) {
			dis = null;
		} else {
			dis = getItemDis(temp);
		}
	}

	static void skillCtrl(int key) {
		switch (key) {
		case -7:
			GCanvas.setST((byte) 3);
			break;
		}
	}

	static void taskDraw() {
		int fontSize = 20;
		int offX = Map.setOffX;
		int offY = Map.setOffY;
		int bg = taskType == 0 ? 100 : 112;
		Tools.addImage(11, bg, offX, offY, (byte) 0, (byte) 0, 9999);
		int len = itemList.length;
		boolean upArr = false;
		boolean downArr = false;
		// The list shows 8 tasks per page, in two columns of four. The page count is (len+7)/8, so
		// 17 tasks make 3 pages. Arrows appear only when there are more than 8 tasks.
		if (len > 8) {
			if (taskPage > 1)
				upArr = true;
			if (taskPage < (len + 7) / 8)
				downArr = true;
		}
		int[] taskColor = new int[4];
		taskColor[0] = disCharCol;
		taskColor[1] = disCharCol;
		taskColor[2] = 0xFF69F8FD;
		taskColor[3] = 0xFF69F8FD;
		for (int j = 0; j < 2; j++) {
			for (int i = 0; i < 4; i++) {
				int index = j * 4 + i + itemFirst;
				boolean isSelect = j * 4 + i + itemFirst == itemIndex ? true : false;
				if (index < len) {
					if (isSelect) {
						Tools.addRect((offX + 16) + 60 + j * 174, (offY + 40) + 30 + i * 40, 133, 33, true, (byte) 0, 0xFF593A24, 10000);
						drawFeather(offX + 139 + 70 + j * 174, offY + 35 + 35 + i * 40, 10001);
					}
					Log.v("task******************", "index = " + index);
					// itemList holds positions in the item Vector, not task ids.
					short[] temp = (short[]) item.elementAt(itemList[index]);
					// The task state indexes taskColor, so it must be 0..3. States 2 and 3 draw in
					// cyan, and state 3 also gets an extra mark image.
					byte ts = Task.taskState[temp[1]];
					String title = Task.taskInfo[temp[1]][0];
					Log.v("task******************", "title = " + title);
					Tools.addString(title, offX + 12 + 70 + j * 174, offY + 35 + 53 + i * 40, (byte) 0, taskColor[ts], 10000, fontSize);
					if (ts == 3) {
						Tools.addImage(11, 10, offX + 80 + 112 + j * 174, offY + 35 + 40 + i * 40, (byte) 0, (byte) 0, 10000);
					}
				}
			}
		}
		if (len > 8) {
			// gameTime/3%2 alternates between 0 and 1 every 3 ticks, flashing active arrows
			// between frames 2-3 (up) or 4-5 (down). Inactive arrows use frames 0 and 1.
			Tools.addImage(11, 113, offX + 410, (offY + 65), upArr ? taskArrows[GCanvas.gameTime / 3 % 2 + 2] : taskArrows[0], (byte) 0, (byte) 0, 10000);
			Tools.addImage(11, 113, offX + 410, (offY + 206), downArr ? taskArrows[GCanvas.gameTime / 3 % 2 + 4] : taskArrows[1], (byte) 0, (byte) 0, 10000);
		}
		drawTaskDis(offX + 108, offY + 249, 290, 61);
	}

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
					// For len of 1 or more, (len-1)/8+1 equals the (len+7)/8 page count used when
					// drawing.
					if (taskPage < (len - 1) / 8 + 1) {
						taskPage++;
					}
					break;
				}
				itemFirst = 0;
				// Page 3 starts at entry 16, and the selection jumps to the first entry of the new
				// page.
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

	static void systemDraw() {
		int offX = Map.setOffX;
		int offY = Map.setOffY;
		Tools.addImage(11, sysPic[sysPicIndex], offX, offY, (byte) 0, (byte) 0, 10000);
	}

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
						// Saving is allowed only with no boss set (bossID -1) and canSave true.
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
				// Remembering the last tapped entry is what lets the next tap on the same entry
				// open it.
				sysFlag = systemIndex;
			}
		}
	}

	static void MapDraw() {
		int offX = Map.setOffX;
		int offY = Map.setOffY;
		Tools.addImage(11, 136, offX, offY, (byte) 0, (byte) 0, 10000);
		Tools.addRect(offX + mapLocationData[Engine.gameRank][0], offY + mapLocationData[Engine.gameRank][1], 10, 10, true, (byte) 0, 0xFF007400, 10000);
		// Map id 71 gets no position marker.
		if (Map.infoMapId != 71) {
			Tools.addImage(11, 15, mapLocationData[Map.infoMapId][0] + offX + 2, mapLocationData[Map.infoMapId][1] + offY - 4, 27, 0, 6, 14, (byte) 0, (byte) 0,
					10000);
		}
		Tools.addString(Engine.map.mapName, offX + 244, offY + 69, (byte) 4, 0xFFF7E0A9, 10000, 20);
	}

	static void mapCtrl(int[] pos) {
		int key = -100;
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

	static void mapCorrect(int dir) {
		while (true) {
			switch (dir) {
			case -4:
				// Columns 1..4 of Data.thumbnailData are exit flags for up, down, left and right.
				// A step happens only when the exit flag is non-zero and the neighbouring cell is
				// not -1.
				if (!(Data.thumbnailData[mapData[ai][aj]][4] == 0 || aj == mapData[0].length || mapData[ai][aj + 1] == -1)) {
					thumbnailIndex++;
				}
				break;
			case -3:
				if (!(Data.thumbnailData[mapData[ai][aj]][3] == 0 || aj == 0 || mapData[ai][aj - 1] == -1)) {
					thumbnailIndex--;
				}
				break;
			case -2:
				if (!(Data.thumbnailData[mapData[ai][aj]][2] == 0 || ai + 1 == mapData.length - 1 || mapData[ai + 1][aj] == -1)) {
					// Moving down or up one row changes the row-major index by a full row width.
					thumbnailIndex += mapData[0].length;
				}
				break;
			case -1:
				if (!(Data.thumbnailData[mapData[ai][aj]][1] == 0 || ai == 0 || mapData[ai - 1][aj] == -1)) {
					thumbnailIndex -= mapData[0].length;
				}
				break;
			}
			// thumbnailIndex is a row-major cell number. For example, with rows 6 cells wide,
			// index 14 gives row 2, column 2.
			ai = (byte) (thumbnailIndex / mapData[0].length);
			aj = (byte) (thumbnailIndex % mapData[0].length);
			// cells 100..105 are passages that turn the movement and keep going
			if (mapData[ai][aj] >= 100 && mapData[ai][aj] <= 105) {
				switch (mapData[ai][aj]) {
				// Cell 102 turns a downward move (-2) into a left move (-3) and any other move
				// into an upward one (-1). The loop then steps again until it lands on a cell
				// outside 100..105.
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

	static void initMap() {
		int baseX = ThumbnailW + ThumbnailGapX;
		int baseY = ThumbnailH + ThumbnailGapY;
		int centerX = Map.setOffX + Map.screenWidth / 2;
		int centerY = Map.setOffY + Map.screenHeight / 2;
		for (int i = 0; i < mapData.length; i++) {
			for (int j = 0; j < mapData[i].length; j++) {
				if (rankCorrect(Engine.gameRank) == mapData[i][j]) {
					thumbnailIndex = mapData[0].length * i + j;
					// This offset puts cell (i, j) at the screen centre. For example, j 3 with
					// baseX 40 gives drawX = centerX - 120. If no cell matches, the previous
					// values stay.
					drawX = centerX - j * baseX;
					drawY = centerY - i * baseY;
					return;
				}
			}
		}
	}

	/**
	 * Several ranks share one thumbnail cell: 1 and 3-6 map to 2, 42-45 and 72-81 map to 40, and
	 * 47 maps to 46. Other ranks map to themselves.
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

}
