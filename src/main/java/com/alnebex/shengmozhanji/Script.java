/*
 * Loads event scripts from packed data files and runs them once per frame. loadScript reads one
 * level's block from scene/sPackage.dat, and loadGlobalScript reads scene/global.dat. Both parse
 * through loadScriptDat into the tmp fields, move the results into the level or global fields,
 * then clear the tmp fields with freeTemp. In runScript, a pending Event.waitTime is counted down
 * instead of running anything. Otherwise, level events run while no global event is active, and
 * global events run while no level event is active.
 */
package com.alnebex.shengmozhanji;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public final class Script {
	
	static boolean isUserCtrl = true;
	
	/**
	 * Index arrays hold positions into events or gEvents. They are filled through Byte.parseByte,
	 * so an event position above 127 throws during load.
	 */
	static byte[] eventIndex,bEventIndex,tmpIndex,gEventIndex,curBattleEvent;
	/**
	 * -1 means no init event, or no active level or global event.
	 */
	static int initEventIndex = -1,
				 		   curEvent = -1,curGEvent = -1;
	static Event[] events,gEvents,tmpEvent;
	static String exp[],gExp[],tmpExp[];
	static int[] bInt,gBInt,tmpBInt;
	static short[][] array,gArray,tmpArray,resData,tmpDat2;
	static short[] tmpDat1;
	
	public static void free(){
		freeTemp();
		eventIndex = null;
		events = null;
	}
	
	public static void initScriptVar(){
		for(int i = 0;i < Variable.scriptVar.length;i++)
			Variable.scriptVar[i] = 0;
	}
	
	public static void runScript()throws IOException {
		if(Event.waitTime > 0)
			Event.waitTime--;
		else{
			if(curGEvent == -1)
				runRankScript();
			if(curEvent == -1)
				runGlobalScript();
		}
	}

	/**
	 * eventIndex must be non-null here; loadScript leaves it null when the level block is missing
	 * or has no type 1 or 3 event.
	 */
	private static void runRankScript()throws IOException {
			curEvent = -1;
			for(int i = 0;i < eventIndex.length;i++){
				// The first alive event in index order runs alone; curEvent holds its position in
				// eventIndex, not in events.
				if(events[eventIndex[i]].eventIsAlive){
					curEvent = i;
					break;
				}
			}
			if(curEvent == -1){
				for(int i = 0;i < eventIndex.length;i++)
					events[eventIndex[i]].run();
			}else
				events[eventIndex[curEvent]].run();
	 }
	
	private static void runGlobalScript()throws IOException {
		if(gEvents != null){
			curGEvent = -1;
			for(int i = 0;i < gEventIndex.length;i++){
				if(gEvents[gEventIndex[i]].eventIsAlive){
					curGEvent = i;
					break;
				}
			}
			if(curGEvent == -1){
				for(int i = 0;i < gEventIndex.length;i++)
					gEvents[gEventIndex[i]].run();
			}else
				gEvents[gEventIndex[curGEvent]].run();
		}
	}
	
	public static boolean runInitEvent()throws IOException {
		if(initEventIndex == -1)
			return true;
		else
			return events[initEventIndex].runInitEvent();
	}
	
	/**
	 * Each resData row is a type code followed by numeric ids, which are turned into strings. For
	 * example, {76, 3, 4} passes {"3","4"} to the sprite loaders. Types other than 76 and 98 are
	 * ignored.
	 */
	public static void loadRes()throws IOException {
		for(int i = 0;i < resData.length;i++){
			int len = resData[i].length-1;
			String[] temp = new String[len];
			for(int j = 0;j < len;j++)
				temp[j] = resData[i][j+1]+"";
			switch (resData[i][0]) {
			case 76:
				Tools.loadImages(10,temp);
				Data.loadSpriteData(temp);
				break;
			case 98:
				Tools.loadImages(5,temp);
				Data.loadHeadData(temp);
				break;
			}
		}
	}
	
	/**
	 * searchFile positions the stream at the block named after gameRank, or returns -1. The block
	 * holds a resource table (a count byte, then rows each led by a length byte) followed by all
	 * three optional sections of loadScriptDat.
	 */
	public static void loadScript(int gameRank)  throws Exception{
		
		isUserCtrl = true;
		
		eventIndex = null;
		// Reset so that a stale init event cannot be run; loadScriptDat sets it again if it finds
		// a type 0 event.
		initEventIndex = -1;
		
		DataInputStream dis = Tools.openFile("scene/sPackage.dat");
		int fileLen = Data.searchFile(dis, gameRank+"");
		if(fileLen != -1){
			byte resLen = dis.readByte();
			resData = new short[resLen][];
			for(int i = 0;i < resLen;i++){
				byte tmpLen = dis.readByte();
				resData[i] = new short[tmpLen];
				for(int j = 0;j < tmpLen;j++)
					resData[i][j] = dis.readShort();
			}
			
			loadScriptDat(dis,true, true, true);
			eventIndex = tmpIndex;
			exp = tmpExp;
			bInt = tmpBInt;
			array = tmpArray;
			Engine.map.init(tmpDat1);
			Engine.initSprite(tmpDat2);
			events = tmpEvent;
			for(int i = 0;i < events.length;i++){
				// dataType 0 marks level events, and loadGlobalScript uses 1 for global ones.
				events[i].dataType = 0;
				events[i].endInit();
			}
			dis.close();
			dis = null;
			freeTemp();
		}else
			dis.close();
	}
	
	public static void loadGlobalScript() throws  Exception{
		DataInputStream dis = Tools.openFile("scene/global.dat");
		String[] names;
		short[] levels;
		if(dis != null){
			// Three flag bytes, each 1 when its section is present, tell loadScriptDat which
			// optional sections to parse.
			boolean hasProp = dis.readByte() == 1?true:false,
						  hasDat = dis.readByte() == 1?true:false,
						  hasEvent = dis.readByte() == 1?true:false;
			loadScriptDat(dis,hasProp,hasDat,hasEvent);
			gExp = tmpExp;
			gBInt = tmpBInt;
			gArray = tmpArray;

			if(hasProp)
				Engine.initGame(tmpDat1);
			if(hasDat){
				int len = tmpDat2.length;
				names = new String[len];
				levels = new short[len];
				for(int i = 0;i < len;i++){
					// Each row holds two script references: element 0 resolves to a string and
					// element 1 to an int through the global tables.
					names[i] = Variable.getString(tmpDat2[i][0], gExp);
					levels[i] = (short)Variable.getInt(tmpDat2[i][1], gExp, gBInt);
				}
			}
			if(hasEvent){
				gEvents = tmpEvent;
				for(int i = 0;i < gEvents.length;i++){
					gEvents[i].dataType = 1;
					gEvents[i].endInit();
				}
				gEventIndex = tmpIndex;
			}
			dis.close();
			dis = null;
			freeTemp();
		}else if(dis != null)
			dis.close();
	}
	
	private static void freeTemp(){
		tmpDat1 = null;
		tmpDat2 = null;
		tmpEvent =null;
		tmpIndex = null;
		tmpExp = null;
		tmpBInt = null;
		tmpArray = null;
	}
	
	/**
	 * Layout: an optional short array, an optional array of short arrays, and optional events,
	 * then always a string table, an int table and a table of short arrays. Each count and length
	 * is a short.
	 */
	private static void loadScriptDat(DataInputStream dis,boolean hasDat1,boolean hasDat2,boolean hasEvent) throws Exception {
		int i,j;
		if(hasDat1){
			int len = dis.readShort();
			tmpDat1 = new short[len];
			for(i = 0;i < len;i++)
				tmpDat1[i] = dis.readShort();
		}
		
		if(hasDat2){
			int len = dis.readShort();
			tmpDat2 = new short[len][];
			for(i = 0;i < tmpDat2.length;i++){
				int len1 = dis.readShort();
				tmpDat2[i] = new short[len1];
				for(j = 0;j < tmpDat2[i].length;j++){
					tmpDat2[i][j] = dis.readShort();
				}
			 }
		}
	
		if(hasEvent){
			int len = dis.readShort();
			Vector v = new Vector(),vBattle = new Vector();
			tmpEvent = new Event[len];
			for(i = 0;i < len;i++){
				tmpEvent[i] = new Event();
				
				int tLen = dis.readShort();
				tmpEvent[i].prop = new short[tLen];
				for(j = 0;j < tLen;j++)
					tmpEvent[i].prop[j] = dis.readShort();
		
				int orderLen = dis.readShort();
				short[][] orders = new short[orderLen][];
				for(j = 0;j < orderLen;j++){
					int pLen = dis.readShort();
					orders[j] = new short[pLen];
					for(int k = 0;k < pLen;k++)
						orders[j][k] = dis.readShort();
				}
				
				tmpEvent[i].init(orders);
				// prop[0] resolves to the event type: 0 is the init event (the last one wins), 1
				// or 3 is a regular event, and 2 is a battle event. Any other type is left out of
				// every index.
				switch(tmpEvent[i].getInt(tmpEvent[i].prop[0])){
				case 0:
					initEventIndex = i;
					break;
				case 1:
				case 3:
					v.addElement(i+"");
					break;
				case 2:
					vBattle.addElement(i+"");
					break;
				}
			}
			// When no regular event exists, tmpIndex is not assigned here.
			if(!v.isEmpty()){
				tmpIndex = new byte[v.size()];
				for(i = 0;i < tmpIndex.length;i++)
					tmpIndex[i] = Byte.parseByte(v.elementAt(i).toString());
			}
			// Battle indexes go straight into bEventIndex, bypassing the tmp fields.
			if(!vBattle.isEmpty()){
				bEventIndex = new byte[vBattle.size()];
				for(i = 0;i < bEventIndex.length;i++)
					bEventIndex[i] = Byte.parseByte(vBattle.elementAt(i).toString());
			}
		}
		
		int len = dis.readShort();
		tmpExp = new String[len];
		for(i = 0;i < len;i++){
			int bLen = dis.readShort();
			byte[] buff = new byte[bLen];
			// readFully blocks until the whole string is present, so a short read cannot cut it
			// off.
			dis.readFully(buff);
			tmpExp[i] = new String(buff,"UTF-8");
		}
		
		len = dis.readShort();
		tmpBInt = new int[len];
		for(i = 0;i < len;i++)
			tmpBInt[i] = dis.readInt();
		
		len = dis.readShort();
		tmpArray = new short[len][];
		for(i = 0;i < len;i++){
			int aLen = dis.readShort();
			tmpArray[i] = new short[aLen];
			for(j = 0;j < aLen;j++)
				tmpArray[i][j] = dis.readShort();
		}
	}
	
	/**
	 * Reads the whole asset into memory in 2 KB chunks and decodes it as UTF-8. A failure while
	 * reading returns null, while a failure to open throws IOException.
	 */
	static String loadTxt(String name) throws IOException {
		InputStream is = GCanvas.res.getAssets().open(name);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);

		String strReturn = null;
		byte[] buffer = new byte[2048];
		try {
			for (int len = is.read(buffer); len > 0; len = is.read(buffer))
				dos.write(buffer, 0, len);
			
			strReturn = new String(baos.toByteArray(),"UTF-8");
			is.close();
			dos.close();
			baos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strReturn;
	}
	
}
