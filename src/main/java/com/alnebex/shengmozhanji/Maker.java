/*
 * Crafting recipes. loadMakeList reads a count followed by 12 shorts per recipe: product code,
 * output count, cost, rate, then four (ingredient code, quantity) pairs starting at index 4.
 * hasEnoughItem and itemCost check the recipe against the inventory; make charges money, decides
 * success, adds the product and consumes ingredients. paint lists the recipes whose indices are in
 * myList and shows the needs of the one at index.
 */
package com.alnebex.shengmozhanji;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

//打造
public final class Maker {
	static short[][] makeList;
	/**
	 * Holds makeList indices as objects; paint parses each one with toString, so elements must
	 * print as short numbers.
	 */
	static Vector myList =new Vector();
	/**
	 * Selected position in myList; paint reads myList.elementAt(index), so it must be in range
	 * whenever the list is not empty.
	 */
	static int index;
	
//配方数据结构的描述
	public final static byte ML_PRODUCK =0;
	public final static byte ML_NUM =1;
	public final static byte ML_COST =2;
	public final static byte ML_RATE =3;
	public final static byte ML_ITME0 =4;
	
	static void loadMakeList(DataInputStream dis){
		try {
			short len =dis.readShort();
			// The array is allocated before the rows are read, so a failed read leaves later
			// values as 0.
			makeList= new short[len][12];
			for(int i=0; i<len; i++)
				for(int j=0; j<makeList[i].length; j++)
					makeList[i][j] =dis.readShort();
		} catch (IOException e) {}
	}
	
	public static boolean hasEnoughItem(short[] list){
		for(int i=ML_ITME0; i<list.length; i+=2){
			// A quantity of 0 marks an empty ingredient slot.
			if(list[i+1] == 0) continue;
			int type =Engine.getType(list[i]);
			int id =Engine.getID(list[i]);
			int hasNum = Engine.getItemNum(type, id);
			if(hasNum<list[i+1]) return false;
		}
		return true;
	}
	
	public static int itemCost(short[] list){
		int cost =0;
		for(int i=ML_ITME0; i<list.length; i+=2){
			if(list[i+1] == 0) continue;
			int type =Engine.getType(list[i]);
			int id =Engine.getID(list[i]);
			int hasNum = Engine.getItemNum(type, id);
			// Only the shortfall is priced. Needing 3, holding 1, at price 50 adds 100.
			if(hasNum<list[i+1])cost +=Engine.getItemObj(type, id).price * (list[i+1]-hasNum);
		}
		return cost;
	}
	
	static void make(short[] list, int cost, boolean success){
		boolean fail =false;
		// Checked before the roll, so nothing is consumed when money is short.
		if(Engine.money<cost){
			GCanvas.setInfo(new String[]{"金钱不足！"});
			return;
		}
		boolean itemIsUsed =false;
		// Passing success as true skips the roll; otherwise Tools.percent with the recipe rate
		// decides.
		if(success == false && Tools.percent(list[ML_RATE])==false){//失败
			GCanvas.setInfo(new String[]{"锻造失败！"});
			itemIsUsed =true;
			fail =true;
		}else{//成功
			int type =Engine.getType(list[ML_PRODUCK]);
			int id =Engine.getID(list[ML_PRODUCK]);
			int num =list[ML_NUM];
			// If the product cannot be added, itemIsUsed stays false and the method returns with
			// nothing consumed or charged.
			if(Engine.getItem(type, id, num, true) == true){
				Engine.moveBag(list[ML_PRODUCK], UI.itemList[UI.itemIndex]);
				itemIsUsed =true;
			}
		}
		if(itemIsUsed ==false)
			return;
		for(int i=ML_ITME0; i<list.length; i+=2){
			if(list[i+1] == 0) continue;
			int tmpType =Engine.getType(list[i]);
			int tmpId =Engine.getID(list[i]);
			// On failure, equipment ingredients are kept and all others are consumed.
			if((tmpType == Item.IT_EQUIP) && (fail == true)) continue;//失败时不消耗装备
			Engine.dropItem(tmpType, tmpId, list[i+1]);
		}
		// The cost is deducted after both a failure and a success.
		Engine.getMoney(-cost);
	}
	
	static void paint(int x, int y, int layer){
		int size =20;
		Tools.addRect(x, y, 480, 320, true, (byte)0, 0xff000000, layer);
		int len =myList.size();
		if(len > 0){
			for(int i=0; i<len; i++){
				short[] temp =makeList[Short.parseShort(myList.elementAt(i).toString())];
				int type =Engine.getType(temp[ML_PRODUCK]);
				int id =Engine.getID(temp[ML_PRODUCK]);
				Item item =Engine.getItemObj(type, id);
				Tools.addString(item.name+"配方", x+10, y+i*20, (byte)0, (i==index?0xFFFFFF:0xff00FF00), layer, size);
			}
			
			short[] temp =makeList[Short.parseShort(myList.elementAt(index).toString())];
			int offY =0;
			for(int i=ML_ITME0; i<temp.length; i+=2){
				if(temp[i+1] == 0) continue;
				int type =Engine.getType(temp[i]);
				int id =Engine.getID(temp[i]);
				Item item =Engine.getItemObj(type, id);
				int hasNum = Engine.getItemNum(type, id);
				Tools.addString(item.name, x+10, y+150+offY*20, (byte)0, 0xffff0000, layer, size);
				// The held count turns red when it is below the required count.
				Tools.addString(hasNum+" / "+temp[i+1], x+120, y+150+offY*20, (byte)0, hasNum<temp[i+1]?0xffff0000:0xffffffff, layer, size);
				offY +=1;
			}
			//合成几率
			Tools.addString("合成几率:"+temp[ML_RATE], x+10, y+260, (byte)2, 0xffFFFF00, layer, size);
			Tools.addString("合成费用:"+temp[ML_COST], x+10, y+280, (byte)2, 0xffFFFF00, layer, size);
		}
	}
	
	//搜寻能够合成的第一个配方
	static int searchMaker(int srcId){
		// Returns the first recipe that lists srcId as an ingredient with a nonzero quantity, or
		// -1 if none does; the product column is not searched.
		for(int i=0; i<makeList.length; i++)
			for(int j=ML_ITME0; j<makeList[i].length; j+=2){
				if(makeList[i][j] == srcId && makeList[i][j+1]>0)
					return i;
			}
		return -1;
	}
}
