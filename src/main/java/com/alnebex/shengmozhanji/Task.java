/*
 * Tracks quests. loadTask fills parallel static tables indexed by task id, and myTask holds one
 * accepted entry per addTask call as {type, task id, progress}. enemyIsKilled and itemIsGot
 * advance progress and move taskState between TS_ACCEPTED and TS_DONE, while finishTask grants pay
 * items and money and marks the task TS_PAYED. loadTask must run before any other call, because
 * the other methods index task, taskState and payItem by id.
 */
package com.alnebex.shengmozhanji;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

public final class Task {

	public static final byte TT_NULL= 0;//任务类型-null
	public static final byte TT_KILL= 1;//任务类型-杀敌任务
	public static final byte TT_GET= 2;//任务类型-收集任务
	public static final byte TT_ROB= 3;//任务类型-夺取货物
	
	public static final byte TS_NULL= 0;//任务状态-null
	public static final byte TS_ACCEPTED= 1;//任务状态-已接受
	public static final byte TS_DONE= 2;//任务状态-已完成
	public static final byte TS_PAYED= 3;//任务状态-已提交回收

	/**
	 * Positions inside one myTask entry.
	 */
	static final byte LOG_TYPE= 0;
	static final byte LOG_ID= 1;
	static final byte LOG_PROGRESS= 2;
	
	/**
	 * Column indices into a task row, matching the order in which loadTask reads the eight fields.
	 */
	public static final byte T_TYPE= 0;//提示类型
	public static final byte T_MAP= 1;//提示地点-地图
	public static final byte T_EMY= 2;//提示地点-敌人
	public static final byte T_ITEM= 3;//提示物品
	public static final byte T_DROPRATE= 4;//提示-概率
	public static final byte T_NUM= 5;//提示-数量
	public static final byte T_MONEY= 6;//提示-金钱
	public static final byte T_EXP= 7;//提示-队长经验
	
	static String[][] taskInfo;
	static short[][] task;
	static byte[] taskState;
	static Vector<short[]> myTask= new Vector<short[]>();
	static short[][] payItem;
	
	/**
	 * Stream layout is a short count, then for each task two length-prefixed UTF-8 strings, the
	 * eight row fields (byte, three shorts, two bytes, two shorts) and a length-prefixed pay
	 * string. An IOException ends loading silently with the tables only partly filled.
	 */
	static void loadTask(DataInputStream dis){
		try {
			short len= dis.readShort();
			task= new short[len][8];
			taskInfo= new String[len][2];
			payItem= new short[len][];
			taskState= new byte[len];
			
			for (int i = 0; i < len; i++) {
				byte[] str;
				str= new byte[dis.readShort()];
				dis.read(str);
				taskInfo[i][0]= new String(str, "UTF-8");
				str= new byte[dis.readShort()];
				dis.read(str);
				taskInfo[i][1]= new String(str, "UTF-8");
				
				task[i][0]= dis.readByte();
				task[i][1]= dis.readShort();
				task[i][2]= dis.readShort();
				task[i][3]= dis.readShort();
				task[i][4]= dis.readByte();
				task[i][5]= dis.readByte();
				task[i][6]= dis.readShort();
				task[i][7]= dis.readShort();
				
				str= new byte[dis.readShort()];
				dis.read(str);
				String s= new String(str, "UTF-8");
				// The literal "Null" leaves payItem[id] null; otherwise the values are read as
				// pairs of item index and count, so "12,3,40,1" gives two rewards.
				if (!s.equals("Null")) {
					String[] sss= Variable.splitString(s, ",");
					payItem[i]= new short[sss.length];
					for (int j = 0; j < sss.length; j++) {
						payItem[i][j]= Short.parseShort(sss[j]);
					}
				}
			}
		} catch (IOException e) {
		}
	}
	
	static void addTask(int type, int id){
		// 类型, 任务id, 进度
		myTask.addElement(new short[]{(short) type, (short)id, 0});
		// Set first so that the type checks below can override it.
		taskState[id]= TS_ACCEPTED;
		switch (task[id][T_TYPE]) {
		case TT_NULL:
			taskState[id]= TS_DONE;
			break;
		case TT_GET:
		case TT_ROB:
			int itemType= Engine.getType(task[id][T_ITEM]);
			int itemId= Engine.getID(task[id][T_ITEM]);
			int num= Engine.getItemNum(itemType, itemId);
			// Items already held count at once and are capped at the target; for example a target
			// of 5 with 7 in the bag gives progress 5 and TS_DONE.
			if(num > 0){
				short[] temp= myTask.lastElement();
				temp[LOG_PROGRESS]= (short) Math.min(task[id][T_NUM], num);
				if(temp[LOG_PROGRESS] == task[id][T_NUM])
					taskState[temp[LOG_ID]]= TS_DONE;
			}
			break;
		}
	}
	
	/**
	 * Searches from the newest entry. Pay items are granted in order until one fails, and then
	 * nothing else happens. The first call pays and keeps the entry, shown as paid; a call made
	 * after the state is TS_PAYED only removes it. If no entry matches, the state still becomes
	 * TS_PAYED.
	 */
	static void finishTask(int type, int id){
		boolean done= true;
		int len= myTask.size();
		int s= len - 1;
		for (; s >= 0; s--) {
			short[] data= myTask.elementAt(s);
			if(data[LOG_ID] != id) continue;
			if(taskState[id] == TS_PAYED){
				myTask.removeElementAt(s);
				break;
			}
			
			if(payItem[id] != null)
				for (int i = 0; i < payItem[id].length; i+=2) {
					int itype= Engine.getType(payItem[id][i]);
					int iid= Engine.getID(payItem[id][i]);
					int inum= payItem[id][i + 1];
					done= done && Engine.getItem(itype, iid, inum, true);
				}
			if(!done) return;
			switch (task[id][T_TYPE]) {
			case TT_GET:
			case TT_ROB:
				int itype= Engine.getType(task[id][T_ITEM]);
				int iid= Engine.getID(task[id][T_ITEM]);
				Engine.dropItem(itype, iid, task[id][T_NUM]);
				break;
			}
					
			int money= task[id][T_MONEY];
			Engine.getMoney(money);
			short exp= task[id][T_EXP];
			break;
		}
		if(done){
			taskState[id]= TS_PAYED;
		}
	}
	
	static short[] getTaskList(int type){
		// Engine.tmpList is shared scratch space and is cleared here. The returned values are
		// positions in myTask, not task ids, and they shift when finishTask removes an entry.
		Engine.tmpList.removeAllElements();
		for (int i = 0; i < myTask.size(); i++) {
			short[] data= myTask.elementAt(i);
			if(data[LOG_TYPE] == type){
				Engine.tmpList.addElement("" + i);
			}
		}
		int len= Engine.tmpList.size();
		short[] temp= new short[len];
		for (int i = 0; i < len; i++) {
			temp[i]= Short.parseShort((String)Engine.tmpList.elementAt(i));
		}
		return temp;
	}
	
	static void enemyIsKilled(int mapID, int type){
		int len= myTask.size();
		for (int i = 0; i < len; i++) {
			short[] temp= myTask.elementAt(i);
			short[] tmpTask= task[temp[LOG_ID]];
			switch (tmpTask[T_TYPE]) {
			case TT_KILL:
				// A T_MAP of -1 matches kills on any map.
				if((tmpTask[T_MAP] == mapID|| tmpTask[T_MAP] == -1) && tmpTask[T_EMY] == type){
					// Progress is capped at T_NUM, so extra kills past the target leave it at the
					// target.
					temp[LOG_PROGRESS]= (short) Math.min(tmpTask[T_NUM], temp[LOG_PROGRESS] + 1);
					if(temp[LOG_PROGRESS] == tmpTask[T_NUM]) taskState[temp[LOG_ID]]= TS_DONE;
				}
				break;
			case TT_ROB:
				if((tmpTask[T_MAP] == mapID|| tmpTask[T_MAP] == -1) && tmpTask[T_EMY] == type){
					// A finished rob task stops dropping. Otherwise each matching kill grants one
					// item with tmpTask[T_DROPRATE] percent chance.
					if(taskState[temp[LOG_ID]] == TS_DONE) break;
					if(Tools.percent(tmpTask[T_DROPRATE])){
						int itemType= Engine.getType(tmpTask[T_ITEM]);
						int itemId= Engine.getID(tmpTask[T_ITEM]);
						Engine.getItem(itemType, itemId, 1, true);
					}
				}
				break;
			}
		}
	}
	
	/**
	 * Adds itemNum to each GET or ROB entry whose item index matches. A negative itemNum lowers
	 * progress, floored at 0, and any result below the target sets the state back to TS_ACCEPTED.
	 */
	static void itemIsGot(int itemType, int itemID, int itemNum){
		int len= myTask.size();
		for (int i = 0; i < len; i++) {
			short[] temp= myTask.elementAt(i);
			short[] tmpTask= task[temp[LOG_ID]];
			switch (tmpTask[T_TYPE]) {
			case TT_GET:
			case TT_ROB:
				int index= Engine.getIndex(itemType, itemID);
				if(tmpTask[T_ITEM] == index){
					temp[LOG_PROGRESS]= (short) Math.min(tmpTask[T_NUM], temp[LOG_PROGRESS] + itemNum);
					temp[LOG_PROGRESS]= (short) Math.max(0, temp[LOG_PROGRESS]);
					if(temp[LOG_PROGRESS] == tmpTask[T_NUM]) taskState[temp[LOG_ID]]= TS_DONE;
					else taskState[temp[LOG_ID]]= TS_ACCEPTED;
				}
				break;
			}
		}
	}
}
