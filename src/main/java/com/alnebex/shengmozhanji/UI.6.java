package com.alnebex.shengmozhanji;
import java.util.Vector;

public class UI {
	
	static short[] imgs;
	
	
	static int taskPage;
	
	static final int[][] taskArrows;

	static Vector item;
	static int shopType;
	static int itemIndex;
	static int itemFirst;
	static int[][] shopTypeArray;
	static int[][] shopItemsArray;
	static int[][] shopArrows;
	static int[][] shopSureArray;
	static short[] itemList;
	static byte subST;
	static int itemNum;
	static int price;
	static int allPrice;
	static String[] dis;
	static byte numPos;
	static int clipFlag;
	static int shopItemFlag;
	static int buyMax;
	static boolean shopFlag;
	
	
	static int makePage;
	static short makerId;
	static byte isSure;
	static int chooseIndex;
	static int makeCost;
	static int[][] makeItemArray;
	static int[][] makeChooseArray;
	static int[][] makeArrowArray;
	static int makeItemFlag;
	static int makeChooseFlag;
	

	static void shopCtrl(int[] pos){
		int len = itemList.length;
		int shopItemsLen = shopItemsArray.length;
		int shopSureLen = shopSureArray.length;
		int key = -100;
		// Leaving the shop does not return, so the same touch still runs through the switch below
		// with subST 0.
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
					upDateItemDis2();
					shopFlag = true;
					// Same two-tap rule as the forge: the first tap selects, and a repeat tap on
					// the same item opens the quantity screen.
					if(shopItemFlag == itemIndex){
						// Blank slots on the last page give an index past the list, so they are
						// ignored.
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
					upDateItemDis2();
				}
			}
			break;
		case 1:
			//如果选中物品
			switch(key){
			case -3:
				itemIndex = (itemIndex/6)*6+(itemIndex+5)%6;
				upDateItemDis2();
				break;
			case -4:
				itemIndex = (itemIndex/6)*6+(itemIndex+1)%6;
				upDateItemDis2();
				break;
			case -2:
				if(itemIndex<Math.max((len-1)/6*6,12)){
					itemIndex += 6;
				}
				if(itemIndex>=itemFirst+12){
					itemFirst = (itemIndex-12)/6*6;
				}
				upDateItemDis2();
				break;
			case -1:
				if(itemIndex>5){
					itemIndex -= 6;
				}
				if(itemIndex<itemFirst){
					itemFirst = itemIndex/6*6;
				}
				upDateItemDis2();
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
						// Decrements keep the count at least 1, and buyMax still caps it.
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
								// Money is taken only after checkBag confirms there is room for
								// the full count.
								if(Engine.checkBag(type, id, itemNum)){
									Engine.addToBag(type, id, itemNum,true);
									Engine.getMoney(-allPrice);
									Item it = Engine.getItemObj(type, id);
									GCanvas.setInfo(new String[]{"购入"+itemNum+"个"+it.name,"消费"+allPrice+"金"});
								}
							}
						}else {
							short[] temp = (short[])item.elementAt(itemList[itemIndex]);
							// Selling caps the count at the stack size in temp[2] and reprices, so
							// the money paid matches what is removed.
							itemNum = Math.min(itemNum, temp[2]);
							allPrice = itemNum*price;
							Engine.dropItem(itemList[itemIndex], itemNum);
							taskPage = 1;
							// The sold stack may be gone, so the list is rebuilt from page 1.
							getSellList(shopType);
							upDateItemDis2();
							Engine.getMoney(allPrice);
							Item it = Engine.getItemObj(temp);
							GCanvas.setInfo(new String[]{"卖出"+itemNum+"个"+it.name,"得到"+allPrice+"金"});
						}
						subST = 0;
						break;
					}
					
				}
			}
			
			break;
		}
		
	}

	public static void makeDraw(){
		int fSize = 20;
		int x = Map.setOffX;
		int y = Map.setOffY;
		Tools.addImage(11,130,x,y, (byte)0, (byte)0, 10000);
		Sprite sprite = Engine.sprite[0];
		for(int i=0;i<10;i++){
			if(itemFirst+i>=itemList.length){continue;}
			short[] temp = (short[])Engine.bag.elementAt(itemList[itemFirst+i]);
			Item item = Engine.getItemObj(temp);
			drawItemIcon(x+136+(i%5)*43, y+62+(i/5)*46, item.icon, 10000);
			Tools.addNum(temp[2], 11, 59, (i%5)*43+(x+167), (i/5)*46+(y+92), 10, 0, (byte)8, 10000);
		}
		// The row comes from the offset within the page. The column uses itemIndex%5, which lines
		// up because makeCtrl pages in steps of 10.
		drawFeather(x+159+(itemIndex%5)*43, y+57+((itemIndex-itemFirst)/5)*46, 10000);

		boolean upArrow = false;
		boolean downArrow = false;
		
		if(itemList.length>10){
			if(makePage>1){
				upArrow = true;
			}
			// (len+9)/10 rounds up: 21 items give 3 pages of 10.
			if(makePage<(itemList.length+9)/10){
				downArrow = true;
			}
			// When that direction can scroll, gameTime/3%2 swaps between two arrow frames every 3
			// ticks. Frames 0 and 1 are the idle arrows.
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
			// A name ending in "+N" carries a one-digit upgrade level: "Sword+3" gives lev 3 and
			// name "Sword". A name shorter than two characters would throw here.
			if(name.charAt(name.length()-2)=='+'){
				lev = name.charAt(name.length()-1)-48;
				name = name.substring(0,name.length()-2);
			}
			Tools.addString(name, x+24+108, y+90+83, (byte)1, 0xff00fff6, 10000, fSize);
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
			
			// makerId -1 means this item has no recipe, so only its own properties are shown.
			if(makerId!=-1){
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
				// The upgraded result is shown at level lev+1.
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
					// The first tap on a slot only selects it and refreshes the preview. A second
					// tap on the same slot opens the confirm box.
					if(makeItemFlag == itemIndex){
						if(makerId!=-1){
							makeCost = Maker.makeList[makerId][2];
							// Without the materials, the price is the base cost plus the material
							// cost, doubled: base 100 and materials 50 give 300. isSure 2 marks
							// this paid fill-in.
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
				// With 10 items or fewer everything fits on one page, so the arrows are ignored.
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
							// The last argument tells make that the doubled price covers the
							// missing materials.
							Maker.make(Maker.makeList[makerId], makeCost,isSure==2);
							isSure = 0;
							chooseIndex = 0;
							// Forging changes the bag, so the list is rebuilt from it before the
							// preview is refreshed.
							init1(Engine.bag, Engine.getItemList(1),false);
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
	
	static void drawEquipSP(Equipment eq, int x, int y, int layer){
		if(eq.specialProperty != null){
			int sx = x;
			for(int i=0; i<2; i++) {
				if(i < eq.specialProperty.length) {
					short spType = eq.specialProperty[i][0];
					short spPer = eq.specialProperty[i][1];
					short spNum = eq.specialProperty[i][2];
					if(spType==3){
						// Type 3 is drawn as a label only, with no value after it.
						Tools.addImage(11,65, sx-5,y , 0,  40, 77, 20, (byte)0, (byte)0, layer);
						sx += 60;
						continue;
					}
					if(spType<9){
						// Strip 64 has no row for type 3, which is drawn from strip 65 above, so
						// later types shift down one row: type 5 uses row 4, source y 80.
						if(spType>3){
							spType--;
						}
						// With two properties, the second is drawn 29px higher and 70px back, so
						// the pair stacks instead of running on one line.
						if(eq.specialProperty.length == 2 && i == 1) {
							y -= 29;
							sx -= 70;
						}
						Tools.addImage(11,64, sx, y,  0,  spType*20, 34, 20, (byte)0, (byte)0, layer);
						sx += 34;
					}else{
						// Types 9 and up use the wide strip 65, one line higher. y is restored
						// afterwards, and sx ends 42px further right (-3, -32, +77).
						y -= 29;
						sx -= 3;
						Tools.addImage(11,65, sx, y,  0,  (spType-9)*20, 77, 20, (byte)0, (byte)0, layer);
						sx -= 32;
						y += 29;
						sx += 77;
					}
					short spType1 = 11;
					Tools.addImage(spType1,68, sx, y+2,  90,  0, 9, 16, (byte)0, (byte)0, layer);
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
			// The labeled break stops at the first row listing this type. pos stays -1 if no row
			// does, and then all three slots keep the worn gear.
			List : for(int i=0;i<Data.roleEquipType[0].length;i++){
				for(int j=0;j<Data.roleEquipType[0][i].length;j++){
					if(Data.roleEquipType[0][i][j]==et){
						pos = (byte)i;
						break List;
					}
				}
			}
			// The preview puts the selected piece on its own slot and the gear of sprite 0 on the
			// others, using image 0 for an empty slot. imgs[1] and imgs[4] are fixed.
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
	
}
