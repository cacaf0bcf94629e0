package com.alnebex.shengmozhanji;
import java.util.Vector;

public class UI {
	
	public static int posx = 152;//界面偏移x
	public static int posy = 58;//界面偏移y
	
	static byte moveDir;
	static int offY;
	static boolean isLast;
	static int strListOff;//文字列表滚动偏移
	
	static int[] backReturn;
	
	static byte tCharW;//界面标题字宽
	static byte tCharH;//界面标题字高
	static byte stW;//子标题底板宽度
	static byte stH;//子标题底板高度
	static byte stOffX;//子标题底板间隔
	static byte stCharW;//子标题字宽
	static byte stCharH;//子标题字高
	
	static byte barFrameOffX;
	static byte barFrameOffY;
	
	static byte nameW;
	static byte nameH;
	
	static short[] prop;//属性值缓存
	static byte proW;
	static byte proH;
	
	static int equipBGcol;
	static int bgCol;
	
	static int disCharCol;
	
	static Vector item;//列表数据
	static short[] itemList;//列表索引表
	static int itemIndex;//列表项目指针
	static int itemFirst;
	
	static String[] helpInfo;//帮助文字信息
	static String[] aboutInfo;//关于文字信息
	static String[] dis;//角色描述
	
	static void drawPerNum(int per, int type, int clipX, int clipY, int pos){
		int t = 1;
		// t counts decimal digits of per, and is 1 for anything below 10. The percent sign goes
		// after t digit widths (8 or 9 px). Example: per = 100 gives t = 3, so the sign is 24 px
		// right of clipX for type 0.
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
	
	static void setupDraw(){
		int x = Map.setOffX + posx;
		int y = Map.setOffY + posy;
		
		Tools.addImage(11, 103, x - posx, y - posy, (byte)0, (byte)0, 10000);
				
		int o1 = 30, o2 = 60;
		Tools.addImage(11, 69, x + 40 - o2 - 8, y + 40 - o1 - 9, 0, 0, 94, 22, (byte)0, (byte)0, 10000);
		Tools.addImage(11, 69, x + 110, y + 40 - o1 - 9, 0, 44, 94, 22, (byte)0, (byte)0, 10000);
		Tools.addNum(Engine.perHP, 11, 68, x + 93 - 10, y + 35 - o1, 12, 0, (byte)3, 10000);
		Tools.addImage(11, 68, x + 93 + 6, y + 35 - o1, 99, 0, 9, 16, (byte)3, (byte)0, 10000);
		// perHP, perMP and volume are percents: 0..100 maps to 0..232 px inside a 235 px outline,
		// so 50 gives 116 px.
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
	static void helpCtrlRelease() {
		// Releasing stops scrolling; drawStrList adds moveDir * 5 every frame.
		moveDir = 0;
	}	
	
	public static void drawStrList(String[] info, int offx, int offy,
			int w, int h, int offset, int pos, int charW){
		// Characters per line for drawString. Each call returns the rows it used, so later strings
		// start below the wrapped ones.
		int max = (w - 4) / (GCanvas.strWidth + 9);
		Tools.addClip(offx, offy, w, h, pos);
		int row = 0;
		for (int i = 0; i < info.length; i++) {
			row += drawString(info[i], offx, row * offset + offy + 14, 
					offset, 0xff561202, pos, max, (byte)0, charW);
		}
		Tools.restoreClip(pos);
		
		// Offset is clamped with min first and max last, so text shorter than h always ends at 0.
		// isLast is taken before clamping. Example: 20 rows * 21 = 420, h = 250, so the offset
		// stays within 0..170.
		int allOff = row * offset;
		strListOff += UI.moveDir * 5;
		isLast = strListOff >= (allOff - h);
		strListOff = Math.min(allOff - h, strListOff);
		strListOff = Math.max(0, strListOff);
	}
	//退出、返回
	static void backDraw() {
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
	static void backCtrl(int[] p) {
		if(comparePosition(GCanvas.info2Array, p)){
			GCanvas.setST(GCanvas.lastStatus);
		}
		// The return button acts on the status that led here; backDraw uses the same lastStatus
		// test to pick its prompt.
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
		// About shares help's only control, the close button.
		helpCtrl(p);
	}
	public static void drawUIBg(int offx, int offy, int pos) {
		
		// The mask covers the full 480x320 screen one layer below the panels at 10000, dimming
		// everything behind them.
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
	
	public static void drawYesOrNo(boolean leftOrRight, boolean yesOrNo, int n) {
		int x = Map.setOffX;
		int y = Map.setOffY + 320 - 3;
		
		if (leftOrRight) {
			// n moves both soft keys outward by 7 px per step; the right key is anchored at the
			// 480 px screen edge.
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
	
	private static void drawStateBar(Sprite f, int x, int y, int w, int h, int reduce) {
		// Bars stack upward from y, reduce px apart, with experience at the bottom.
		drawBar(1, x, y - reduce * 3, w, h, f.hp, f.hp_max);
		drawBar(2, x, y - reduce * 2, w, h, f.mp, f.mp_max);
		drawBar(3, x, y - reduce , w, h, f.ep, f.ep_max);
		drawBar(4, x, y, w, h, f.exp, f.exp_max);
	}
	
	static void drawBar(int bar, int x, int y, int w, int h, int n1, int n2) {
		int tempW = w / 2;
		Tools.addImage(11, 21, x, y, Data.uiClipDat21[0][0], Data.uiClipDat21[0][1], 
				tempW, Data.uiClipDat21[0][3], (byte)2, (byte)0, 10000);
		Tools.addImage(11, 21, x + tempW, y, Data.uiClipDat21[0][0], Data.uiClipDat21[0][1], 
				tempW, Data.uiClipDat21[0][3], (byte)2, (byte)1, 10000);
		
		// A zero maximum skips the fill and the numbers, which also avoids dividing by zero.
		if (n2 != 0) {
			// Each fill half is (inner width) * n1 / n2 / 2, multiplied before dividing so small
			// ratios keep precision. Example: w=100, barFrameOffX=4, n1=30, n2=60 gives 92*30/60/2
			// = 23 px per half, 46 px in all.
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
		// The strip is split into n equal cells; cell 10 is drawn centred on x as the separator,
		// n1 to its left and n2 to its right.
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
	
	private static void drawProperty(Sprite f, int x, int y, int offx, int offy, int charOff) {
		// prop needs at least four slots. The loop runs over prop.length, so any further slots are
		// drawn with whatever they last held.
		prop[0] = f.atk;
		prop[1] = f.def;
		prop[2] = f.critical;
		prop[3] = f.miss;
		
		for (int i = 0; i < prop.length; i++) {
			// Two columns: i % 2 picks the column and i / 2 the row.
			Tools.addGridImage(11, 13, x + i % 2 * offx, y + i / 2 * offy, proW, proH, i, 0, (byte)0, (byte)0, 10000);
			Tools.addNum(prop[i], 11, 29, i % 2 * offx + x + charOff, i / 2 * offy + y + 2, 10, 0, (byte)0, 10000);
		}
	}
	
	private static void drawEquip(Sprite f, int select, int clipX, int clipY) {
		int size = 20;
		int h = 83;
		Tools.addRoundRect(clipX, clipY, 170, h, 4, 4, true, (byte)0, bgCol, 10000);
		// Four equipment slots on a 20 px pitch; an empty slot gets its bar but no name.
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
		// Frame height is the padding on both sides plus the rows and the gaps between them.
		// Example: topOffY 4, five rows, offset 2 gives 8 + 95 + 8 = 111.
		int h = topOffY * 2 + 19 * numPerPage + 
				offset * (numPerPage - 1);
		//绘制列表框
		Tools.addRoundRect(clipX, clipY, 170, h, 4, 4, true, (byte)0, bgCol, 10000);
		
		//绘制列表条
		int nTotal = itemList.length;
		int barW = 170 - leftOffX * 2;
		// With more entries than rows, the bars are narrowed by 7 px to leave room for the scroll
		// bar.
		int scoMgn = nTotal > numPerPage? 7: 0;
		for (int i = 0; i < numPerPage; i++) {
			int barX = clipX + leftOffX;
			int barY = clipY + topOffY + (offset + 19) * i;
			
			//绘制列表底图
			int index = i == itemIndex - itemFirst ? 22: 19;
			drawListBar(11, index, barX, barY, barW - scoMgn, 19, 10000);
			
			//绘制条目
			int n = itemFirst + i;
			// Rows past the end of the list still get an empty bar, so the frame always shows
			// numPerPage rows.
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
				// Equipment uses no row content here.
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
		// An itemList entry of -1 is a fixed text row instead of an index into item.
		if(itemList[index] == -1){
			Tools.addString("\u5378\u4e0b", x + 2, y + 9,
					(byte)1, 0xFFFF0000, 10000, size);
		}else{
			short[] temp = (short[]) UI.item.elementAt(itemList[index]);
			Item item = Engine.getItemObj(temp);
			// Element 2 of the item record is the count shown at the right edge.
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
		int size = 20;
		short[] temp = (short[]) UI.item.elementAt(itemList[index]);
		Item item = Engine.getItemObj(temp);
		int p = getPrice(item);
		Tools.addString(item.name, x + 2, y + 9,
				(byte)1, (isSel ? 0xffbbd282: 0xFF000000), pos, size);
		Tools.addNum(p, 11, 30, x + 148, y + 9, 10, 1, (byte)7, pos);
	}
	
	private static void drawTask(int x, int y, int index, boolean isSel, int pos){
		int size = 20;
		short[] temp = (short[]) item.elementAt(itemList[index]);
		String taskName = Task.taskInfo[temp[1]][0];
		Tools.addString(taskName, x + 2, y + 9,
				(byte)1, (isSel ? 0xffbbd282: 0xFF000000), pos, size);
	}	
	
	static void init(Vector v, short[] list, boolean isInit){
		UI.item = v;
		itemList = list;
		// A fresh list starts at the top; otherwise the previous cursor is kept.
		if(isInit){
			itemFirst = 0;
			itemIndex = 0;
		}else{
			// Current index, first row, list length and 5 go to resetIndex, and the first two come
			// back in place.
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
	
	static void init1(Vector v, short[] list, boolean isInit){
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
			// Unlike init, the cursor values are taken back unchanged.
			temp[3] = 5;
			
			itemIndex = temp[0];
			itemFirst = temp[1];
		}
	}
	
	private static void drawListBar(int image, int sub,
			int x, int y, int w, int h, int pageIndex){
		Tools.addImage(image, sub, x, y, (byte)0, (byte)0, pageIndex);
		// The second copy is placed w px to the right, so w sets the bar's span.
		Tools.addImage(image, sub, x + w, y, (byte)6, (byte)1, pageIndex);
	}
	
	/**
	 * 绘制简介文字
	 */
	private static void drawDis(int clipX, int clipY, int clipW, int clipH) {
		if(UI.dis != null){
			drawUpString(UI.dis, clipX + 1, clipY + 1, clipW - 2, clipH - 2, disCharCol, 10000);
		}
	}
	
	static String[] taskDis;
	
	private static void drawTaskDis(int clipX, int clipY, int clipW, int clipH){
		if(taskDis != null){
			for (int i = 0; i < taskDis.length; i++) {
				// Task description lines are 24 px apart.
				Tools.addString(taskDis[i], clipX, clipY + i * 24 + 12,
						(byte)0, 0xFFFFFFFF, 10000, 20);
			}
		}
	}	
}
