package com.alnebex.shengmozhanji;
import java.io.IOException;
import java.util.Vector;

//绘UI类
public class UI {
	static String [] aboutInfo;
	static int bossID;//所是Boss的序列
	static byte [][] mapData;
	static String [] helpInfo;
	static int chooseIndex;//通用选择
	static int thumbnailIndex;//缩略图当前层
	static byte aj;//缩略图当前列
	static byte ai;//缩略图当前行
	static int hpIndex;//已经播放几帧过渡
	static int disBgCol;
	static int disBdCol;//框边框颜色 Dialog
	static int[][] iconPos;
	
	static int iph,ipw;
	private static void drawInput(int x,int y,int num,int price){
		// x is the dialog center, so shift it to the left edge.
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
		// Alternates between frame 0 and 1 every 3 game frames. Frame 0 also pushes both arrows 1
		// px outward.
		final int frame=GMIDlet.gameIndex%6/3;
			offX+=(frame==0?1:0);
			Tools.addImage(11, 26, x-offX-9, y-7,frame*9,0,9,13, (byte) 0, (byte) 0, 10000);
			Tools.addImage(11, 26, x+offX, y-7,frame*9,0,9,13, (byte) 0, (byte) 1, 10000);
		
	}
	
	static byte waitTime;//上移动文字暂停循环
	static int offY;
	public static void drawUpString(String[] str, int x, int y, int w, int h,int col,int layer) {
		int size=20;
		Tools.addClip(x, y, w, h, layer);
		int showRow = h / 17;
		int allRows = str.length;
		// Any key press restarts the scroll from the top and pauses it for 20 frames.
		if (GCanvas.keyPressed) {
			waitTime = 20;
			offY = 0;
		}
		showRow--;
		if (allRows > showRow) {
			if (waitTime > 0) {
				waitTime--;
			}
			if (waitTime == 0) {
				offY++;
				if (offY >= allRows * 17) {
					// After the whole text has scrolled past, it restarts below the clip box so it
					// re-enters from the bottom.
					offY = -h - 5;
				}
			}
		}
		for (int i = 0; i < allRows; i++) {
			// A line starting with '#' takes its color from the next char and draws from index 2.
			// An empty line throws here.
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
			// Rounds up to whole rows. For example, 25 chars with max 10 gives 3 rows.
			int allRows = (str[0].length+max-1) / max;
			if (GCanvas.keyPressed) {
				waitTime = 20;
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
			// The thumb moves from y+5 at curLine 0 to y+h-scrollH-5 at curLine allLines-1.
			// scrollW and scrollH must be set before this is drawn.
			Tools.addImage(11, 21, x-scrollW, y+5+(h-scrollH-10)*curLine/(allLines-1), 4,0, 4, 9, (byte) 0, (byte) 0, layer);
		}
	}
	
	/**
	 * Splits str into lines of at most maxnum chars and returns the line count. For example, 25
	 * chars with maxnum 10 gives 3 lines. An empty string still draws one empty line and returns
	 * 1. maxnum must be above 0, or i never advances.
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
			// Fills up to 121 px. For example, hp 50 of 200 gives 30 px. The guard above keeps
			// hp_max from being a zero divisor.
			Tools.addRect(x + 6 + 43, y + 17,
					sp.hp * 121 / sp.hp_max, 4, true, (byte) 0, 0xFFFF3E00, 10000);
			// Below a quarter hp the bar flashes yellow on even frames.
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
			// Shows the bonus rate as a percent. For example, 1 hit gives 101, 10 hits give 102,
			// and from 496 hits it caps at 200.
			final int expRate = Math.min((Engine.hitCount + 4) / 5 + 100, 200);
			Tools.addNum(expRate, 11, 53, x + 64 + 1, y + 38, 11, 0,
					(byte) 6, 10000);
			Tools.addImage(11, 53, x + 64 + 1, y + 38, 50, 0, 5,
					7, (byte) 0, (byte) 0, 10000);
		}
		if (Variable.scriptVar[5] == 1) {
			int toop = sp.ep * 31 / sp.ep_max;
			Tools.addImage(11, 37, x + 24, y + 41
					- toop, 0, 33 - toop, 24, toop, (byte) 0, (byte) 0, 10000);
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
			// Counts show as 1..99. For example, 99 shows 99, 100 shows 1, and 198 shows 99.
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
			// The position of the boss model in this table picks the Engine.sk entry whose icon is
			// shown. Unmatched models keep icon 23.
			byte modle[] = { 16, 17, 19, 20, 21, 22, 38, 42 };
			int iicon = 23;
			for (temp = 0; temp < modle.length; temp++) {
				if (Engine.sprite[bossID].modle == modle[temp]) {
					iicon = Engine.sk[temp].icon;
				}
			}
			drawCardIcon(-1, x + 13 + 120, y2-54-22,
					iicon, 10000);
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
			// Integer division is 0 only below a quarter of max hp, so the bar turns red there.
			if (s1.hp * 4 / s1.hp_max == 0) {
				col = 0xFFDE2000;
			} else {
				col = 0xFFFFDF21;
			}
			// Grows the bar over 15 frames. For example, full hp at hpIndex 5 draws 185*5/15 = 61
			// px. hpIndex has to go back below 15 to replay the fill.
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
			// Maps skill icon ids onto the 9 cells of the button strip. Unequipped slots and
			// unknown ids use cell 8.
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
		// The press flag is cleared after drawing, so the pressed look lasts only for frames where
		// it was set again.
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

	
	public static void drawFeather(int x, int y, int layer) {
		byte off[] = { 0, -1, -2, -1, 0, 1 };
		// Bobs the feather through a 6-frame cycle of 0 to -2 to +1 px.
		Tools.addImage(11, 41, x,
				y + off[GCanvas.gameTime % 6], (byte) 0, (byte) 0, layer);
	}

	public static void drawCardIcon(int type, int x, int y, int icon,int layer) {
		if (type == 0) {
			// Icons sit on a 12 by 2 grid, so icon 13 is column 1, row 1. Types other than 0 and
			// -1 draw nothing.
			Tools.addGridImage(11, 58, x+2, y+2, 12, 2, icon % 12,
					icon / 12, (byte) 0, (byte) 0, layer);
		} else if (type == -1) {
			Tools.addGridImage(11, 137, x+2, y+2, 12, 2, icon % 12,
					icon / 12, (byte) 0, (byte) 0, layer);
		}
	}

	public static void drawItemIcon(int x, int y, int icon ,int layer) {
		// Icon 53 is animated with 3 frames of 38 px, each shown for 2 ticks.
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
	static void drawSure(String title, String[] choose,int layer,int setx,int sety){
		int size=20;
		// The box width grows with the title length, so long titles widen the dialog.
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
	static void drawSure(String title, String[] choose,int layer){
		// Darkens the whole 480x320 screen behind the centered dialog.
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
	static void drawSure(String[] title, String[] choose,int layer){
		int size=20;
		// This box is sized for 8 title characters and does not follow the length of title lines.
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
		// Each '#' and the color character after it are dropped from the output, so the length
		// shrinks by two per '#'. For example, "ab#Bcd" gives 4 chars. Every '#' must be followed
		// by a non-'#' character: a trailing '#' makes charAt throw, and "##" miscounts the
		// length.
		int temp=str.length();
		int temp2=temp;
		for(int i=0;i<temp;i++){
			if(str.charAt(i)=='#'){
				temp2-=2;
			}
		}
		outPut[0] = new char[temp2];
		outPut[1] = new char[temp2];
		temp2=0;
		// Characters before the first '#' get color code 'A'. After that, each char carries the
		// last code seen.
		char temp3 = 'A';
		for (int i = 0; i < temp; i++) {
			char c = str.charAt(i);
			if (c == '#') {
				c = str.charAt(++i);
				temp3 = c;
			} else {
				outPut[0][temp2] = c;
				outPut[1][temp2++] = temp3;
			}
		}
	}
	
	static byte scrollW,scrollH;
	/**
	 * Text between a tag line and the next line containing "/>" becomes one array. The tag line
	 * itself is not stored. A block left unclosed at the end of the file is dropped.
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
					// The buffer is emptied so the next block starts fresh.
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
	static void drawThumbnail() {
		drawThumbnail_Tile(10000);
		// Turns the flat index into row and column. For example, with 5 columns, index 12 gives
		// row 2, column 2.
		ai = (byte) (thumbnailIndex / mapData[0].length);
		aj = (byte) (thumbnailIndex % mapData[0].length);
	}
	static void drawThumbnail_BG(int lev){
		Tools.addRect(Map.setOffX, Map.setOffY, Map.screenWidth, Map.screenHeight, true, (byte) 0, 0xFF33261E, lev);
	}

	
}
