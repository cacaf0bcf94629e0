package com.alnebex.shengmozhanji;

import java.io.FileNotFoundException;
import java.util.Vector;

public class UI {
	//SHOP
	static short[] buyList;	//购买
	static String[] dis;
	static int shopType;	//0消耗品 1宝石 2装备
	static Vector item;
	static int itemIndex;//购买
	static int itemFirst;//购买
	static String[] bossName[];
	static short[][][]cardPrice;
	static short[] itemList;
	/****数量显示****/
	static int allPrice;//总价 ,与下面两个通用
	static int itemNum;//总数量
	static int buyMax;//最大显示
	static int price;//单个物品价格
	static int priceRate;	//价格倍率
	static boolean isSaving;
	static int record;
	static int recordIndex,recordFlag;
	static int[][] shopClipArrows;
	static final int[][] taskArrows;
	static int taskPage;
	static int[][] recordArray;
	static byte charH;
	static byte charCD;
	static int disCharCol;
	static int disBgCol;
	static int disBdCol;
	static void drawCardShopDis(int x,int y){
		final int size=20;
		if(cardType==0){	//主动卡片
			short[] s=Engine.sprite[0].activeSkill[itemIndex];
			Tools.addColorString(bossName[0][s[0]], x, y, (byte)0,-1, 0xff007aba,10000);
			if(s[2]>0){
				Tools.addString("当前等级:"+(s[1]+1), x, y+charH,(byte)0,0xfff7e0a9,10000, size);
				// Upgrade price is shown only below the top level. s[1] is a 0-based level, so
				// s[1]=1 shows "2" and price index 2.
				if(s[1]<2)
					Tools.addString("升级价格:"+cardPrice[0][itemIndex][s[1]+1], x, y+charH*2,(byte)0,0xfff7e0a9,10000, size);
			}else{
				Tools.addString("未拥有 ", x, y+charH,(byte)0,0xfff7e0a9,10000, size);
				// Index 0 of the price row is the purchase price.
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
	
	static int cardType;//0为主动 1为被动
	static String[] cardDetail;
	static void updateCardDetail(){
		String s;
		if(cardType==0){
			short[] data=Engine.sprite[0].activeSkill[itemIndex];
			s=Engine.sk[data[0]].info;
			//========================
			int idx=s.indexOf("\\per");
			// The pattern is a literal backslash plus "per", 4 chars long, hence idx+4. Only the
			// first occurrence is replaced, and one at index 0 is left as is.
			if(idx>0){
				int per=Engine.sk[data[0]].perHurt[data[1]];
				s=s.substring(0,idx)+per+"%"+s.substring(idx+4);
			}
			idx=s.indexOf("\\num");
			if(idx>0){
				int per=Engine.sk[data[0]].numHurt[data[1]];
				s=s.substring(0,idx)+per+s.substring(idx+4);
			}
			idx=s.indexOf("\\mp");
			// "\mp" is 3 chars, so the cut is at idx+3.
			if(idx>0){
				int per=Engine.sk[data[0]].lossMP[data[1]];
				s=s.substring(0,idx)+per+s.substring(idx+3);
			}
			//======================
			cardDetail=GCanvas.changeString(s, charCD);
		}else{
			short[] data=Engine.sprite[0].passiveSkill[itemIndex];
			s=new String(Data.pSkillDis[data[0]]);
			// Passive descriptions always have their placeholders filled with 0.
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
	static void drawCardDetail(int layer){
		Tools.addMask(Map.setOffX, Map.setOffY, 480, 320,0x80000000,layer);
		final int size=20;
		int x,y;
		if(cardDetail!=null){
			int w=10+(GCanvas.strWidth+15)*charCD;
			// The height reserves 3 extra lines for the level rows drawn below the description.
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
				// Level values come from perHurt when it has at least 3 entries, otherwise from
				// numHurt.
				if(Engine.sk[s[0]].perHurt.length>=3)
					per=Engine.sk[s[0]].perHurt;
				else
					per=Engine.sk[s[0]].numHurt;
			}else{
				short[] s=Engine.sprite[0].passiveSkill[itemIndex];
				short basPer=Data.pSkill[s[0]][2];
				short grow=Data.pSkill[s[0]][3];
				// Passive levels grow linearly. For example, base 10 and grow 5 give 10, 15, 20.
				per=new short[3];
				per[0]=basPer;
				per[1]=(short) (basPer+grow);
				per[2]=(short) (basPer+grow*2);
			}
			for(int i=0;i<3;i++){
				short[] s=Engine.sprite[0].passiveSkill[itemIndex];
				// This type shows size words instead of numbers.
				if( Data.pSkill[s[0]][1]==11){
					String[] t={"小","中","大"};
					Tools.addString((i+1)+"级："+t[i], x+23, y+23+(cardDetail.length+i)*(GCanvas.strHeight+8),(byte)0,0xfff7e0a9,layer, size);
				}else{
					Tools.addString((i+1)+"级："+per[i], x+23, y+23+(cardDetail.length+i)*(GCanvas.strHeight+8),(byte)0,0xfff7e0a9,layer, size);
				}
			}
		}
	}
	static byte subST;//0 选择 3购买确认
	static boolean shopFlag;
	static int clipFlag;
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
				// Single-digit levels are nudged 3 pixels right. The shift is undone below and
				// must stay paired, because x is reused for the following slots.
				x+=Record.saveLevel[i][0]>=10?0:3;
				Tools.addImage(11, 46, x+14, y+63+DIX*i, (byte)0, (byte)0, 10000);
				Tools.addNum(Record.saveLevel[i][0], 11, 28, x+42, y+67+DIX*i, 11, -2, (byte)0, 10000);
				x-=Record.saveLevel[i][0]>=10?0:3;
				
				String s=Record.saveRankName[i];
				// Names over 8 chars are split onto two lines after the fifth char.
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
			// Bar width grows with recordIndex. For example, step 5 gives (218-4)*5/10 = 107
			// pixels.
			Tools.addRect(x+132, y+292, (PBW - 4) * recordIndex / 10, PBH - 4, true, (byte)2, 0xff482300, 10000);
			if(record==0){
				Record.writeDB("alnebex_shengmozhanji.txt",record,recordIndex);
			}else if(record==1)
				Record.writeDB("alnebex2_shengmozhanji.txt",record,recordIndex);
			// This file is written on every save step regardless of slot.
			try {
				Record.writeSmsDB("songgeppdata_shengmozhanji.txt");
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			
			// Saving is spread over frames. Each frame writes one step with recordIndex 0..10 (11
			// calls), then the save ends and the index is cleared for the next one.
			if(++recordIndex>10){
				recordIndex=0;
				isSaving=false;
			}
				
		}
	}
	static void recordCtrl(int[] pos,boolean IS_SAV){//存档与读档
		// Input is ignored until a save in progress finishes, so record and recordIndex cannot
		// change mid-save.
		if(isSaving)
			return ;
		// Leaving returns to the previous status and resets the selection to slot 0.
		if(comparePosition(GCanvas.info2Array, pos)){
			record=0;
			recordIndex=0;
			recordFlag=0;
			GCanvas.setST(GCanvas.lastStatus);
		}
		for(int i=0;i<recordArray.length;i++){
			if(comparePosition(recordArray[i], pos)){
				record=i;
				// The first tap on a slot only selects it. A second tap on the same slot confirms
				// the save or load.
				if(recordFlag==record){
					if(IS_SAV)
						isSaving=true;
					else{
						// A load is refused when saveTime[record][1] is zero.
						if(Record.saveTime[record][1]==0){
							GCanvas.setInfo(new String[] { "没有存档" });
							return ;
						}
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
	static void shopDraw(){
		int x=Map.setOffX,y=Map.setOffY;
		int DIX=43,DIY=50;
		Tools.addImage(11, 125+shopType, x, y, (byte)0, (byte)0, 10000);
		boolean up=false,down=false;
		// The grid is 5 columns by 3 rows, so 15 items per page.
		for(int i=0;i<15;i++)
		{
			if(itemFirst+i<itemList.length){
				short[] s=(short[]) item.elementAt(itemList[itemFirst+i]);
				//Item:type,id,num
				Item tem=Engine.getItemObj(s);
				drawItemIcon(x+139+i%5*DIX, y+66+i/5*DIY, tem.icon, 10000);
				// Status 52 is selling, as set by initSell.
				if(GCanvas.gameStatus==52)
					Tools.addNum(s[2], 11, 59, x+165+4+i%5*DIX, y+96+i/5*DIY, 10, 0, (byte)8,10000);//出售时显示单个数量
				if(itemFirst+i==itemIndex&&shopFlag){
					Tools.addRoundRect(x+10+i%5*DIX+119, y+26+69+i/5*DIY, 50, 16, 4, 4,true,(byte)0 ,0xff501818,10001);
					Tools.addRoundRect(x+10+119+i%5*DIX, y+69+26+i/5*DIY, 50, 16, 4, 4,false,(byte)0 ,0xffecdb8a,10001);
					Tools.addImage(11, 29, x+11+119+i%5*DIX, y+85+26+i/5*DIY, (byte)2,(byte) 0, 10001);
					Tools.addNum(tem.price*priceRate/100, 11, 59, x+59+119+i%5*DIX, y+26+83+i/5*DIY, 11, -1, (byte)8,10001);
				}
			}
		}
		// Arrows appear only when there are at least 15 items.
		if(itemList.length>=15){
			if(taskPage>1)
				up=true;
			// Page count rounds up. For example, 31 items give (31+14)/15 = 3 pages.
			if(taskPage<(itemList.length+14)/15)
				down=true;
			Tools.addImage(11, 113, x+365-10, y+65, up?taskArrows[2+GCanvas.gameTime/3%2]:taskArrows[0], (byte)0, (byte)0, 10000);
			Tools.addImage(11, 113, x+365-10, y+185, down?taskArrows[4+GCanvas.gameTime/3%2]:taskArrows[1], (byte)0, (byte)0, 10000);
		}
		if(subST==0){
			if(!shopFlag)
				drawFeather(x + 56 + 66, y + 20 + 38 + shopType * 51, 10001);//选择UI
			else
				drawFeather(x + 30 + 104 + 30 + itemIndex % 5 * DIX, y + 40 + 22 + (itemIndex-itemFirst) / 5 * DIY, 10000);//物品
			
		}else if(subST==3)
			drawShopSure(10002);
		/*画金钱*/
		Tools.addNum(Engine.money, 11, 28, x + 275, y + 289, 11, -1, (byte)5,10000);
		if(shopFlag){
			x=Map.setOffX+135;y=Map.setOffY+226;
			final int w=228,h=40;
			drawDis(x,y,w,h);
		}
	}
	static void getBuyList(int t){	//消耗品、宝石、装备
		Vector it=new Vector();
		for(int i=0;i<buyList.length;i++){
			byte tp=Engine.getType(buyList[i]);
			short id=Engine.getID(buyList[i]);
			// Type 13 consumables form the gem tab and are excluded from the consumable tab. Tab 2
			// takes type 1 entries.
			if(t==0&&tp==0&&Engine.consum[id].type!=13||t==1&&tp==0&&Engine.consum[id].type==13||t==2&&tp==1)//根据shoptype进行分类
				it.addElement(Engine.creatItem(tp, id,1));
		}
		// Entries are built in order, so itemList is the identity index into it.
		itemList=new short[it.size()];
		for(int i=0;i<itemList.length;i++)
			itemList[i]=(short)(i);
		init(it, itemList,true);
	}
	static void getSellList(int shopType2){//消耗品 0、宝石 1、装备
		if(shopType2==0){
			init(Engine.bag, Engine.getConList(new byte[]{
				0,1,5,8,12
			}),true);
		}else if(shopType2==1)
			init(Engine.bag, Engine.getConList(new byte[]{13}),true);//宝石
		else
			init(Engine.bag, Engine.getItemList(1),true);//装备
	}
	static void initBuy(short[] buyList1,int priceRate1){
		priceRate=priceRate1;
		buyList=buyList1;
		shopType=0;
		getBuyList(shopType);
		UI.dis=null;
		GCanvas.setST((byte)53);
	}
	static void initBuySure(int itemIndex){
		itemNum=1;
		buyMax=1;
		short[] s=(short[]) item.elementAt(itemIndex);
		Item tem=Engine.getItemObj(s);
		price=getPrice(tem);
		// The buy count is capped by the stack limit.
		buyMax=tem.repeatMax;
		allPrice=itemNum*price;
	}
	static int getPrice(Item tem){
		// Integer division truncates. For example, price 33 at rate 150 gives 49.
		return tem.price*priceRate/100;
	}
	
	static void initSell(int priceRate){
		UI.priceRate=priceRate;
		shopType=0;
		getSellList(shopType);
		UI.dis=null;
		GCanvas.setST((byte)52);
	}
	static void initSellSure(int itemIndex){
		short[] s=(short[]) item.elementAt(itemIndex);
		Item tem=Engine.getItemObj(s);
		price=getPrice(tem);
		itemNum=1;
		// The sell count is capped by the number held.
		buyMax=s[2];
		allPrice=itemNum*price;
	}
	static void drawShopSure(int l){
		Tools.addMask(Map.setOffX, Map.setOffY, 480, 320,0x80000000,10002);
		final int size=20;
		final int w=200,h=160;
		int x=Map.setOffX+141,y=Map.setOffY+78;
		Tools.addRoundRect(x, y, w, h, 4, 4,true,(byte)0 ,0xff966c48,l);
		Tools.addRoundRect(x, y, w, h, 4, 4,false,(byte)0 ,0xff593a24,l);
		//number
		Tools.addString(GCanvas.gameStatus==53?"买入多少？":"卖出多少？", x+w/2, y+15, (byte)4, 0xfff7e0a9, l, size);
		// The count is drawn as tens and units digits.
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
}
