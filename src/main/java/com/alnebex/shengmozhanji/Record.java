/*
 * Saves and loads game progress as binary app-private files through DataOutputStream and
 * DataInputStream. A small file holds achievement flags and counters, and each numbered slot file
 * holds the player's progress. setRecordInfo fills the per-slot header arrays, and writeDB mode 4
 * later writes them together with the world state. readDB with state true restores that state and
 * parks the first character's stats in the temp buffers; creatSprite copies them onto a Sprite,
 * and saveSprite does the reverse. Every read sequence must mirror its write sequence field for
 * field, since nothing in the files marks where a field starts.
 */
package com.alnebex.shengmozhanji;

import android.content.Context;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

public final class Record {
	static String rmsName = "sg_smzj";
	
	/**
	 * Copies of the player direction and position, filled by readDB when it restores a full slot.
	 */
	static short saveDir;
	static int saveX, saveY;
	/**
	 * Sizes every per-slot array below, so a slot id must be 0 or 1.
	 */
	static byte RECORDMAX = 2;
	
	//记录文件信息
	static byte[][] saveTime = new byte[RECORDMAX][4];
	/**
	 * setRecordInfo stores the Engine.roleTeam array itself here, not a copy, so later team
	 * changes show through until readDB replaces the entry.
	 */
	static short[][] saveTeam = new short[RECORDMAX][];
	static byte[][] saveLevel =  new byte[RECORDMAX][];
	static String[] saveRankName = new String[RECORDMAX];

	//临时存储人物信息
	static int[][] tempProp = new int[1][9];
	/**
	 * The outer size of 1 matches the single-character loops in writeDB and readDB; these buffers
	 * are indexed by Sprite.ID, so only ID 0 fits.
	 */
	static short[][][] tempItem = new short[1][][];
	static short[][][] tempSkill = new short[1][][];
	static short[][][] tempPassiveSkill = new short[1][][];
	static short[][][] tempBuff = new short[1][][];
	static short[][] tempEquipSkill = new short[1][3];
	
	/**
	 * Calendar months start at 0, hence the +1: March gives 2, which is stored as 3.
	 */
	static void setRecordInfo(int index){
		Calendar calendar = Calendar.getInstance();
		saveTime[index][0] = (byte)(calendar.get(Calendar.MONTH)+1);
		saveTime[index][1] = (byte)calendar.get(Calendar.DATE);
		saveTime[index][2] = (byte)calendar.get(Calendar.HOUR_OF_DAY);
		saveTime[index][3] = (byte)calendar.get(Calendar.MINUTE);
		saveTeam[index] = Engine.roleTeam;
		saveLevel[index] = new byte[Engine.roleTeam.length];
		for(int i = 0;i < Engine.roleTeam.length;i++)
			saveLevel[index][i] = Engine.sprite[Engine.roleTeam[i]].level;
		saveRankName[index] = Engine.map.mapName;
	}
	
	/**
	 * Reads fields in exactly the order writeSmsDB writes them. Any exception, such as a missing
	 * file, is swallowed; fields read before the failure keep their new values and refresh is
	 * skipped.
	 */
	static void readSmsDB(String filename){
		try {
			FileInputStream fis = GMIDlet.context.openFileInput(filename);
			DataInputStream dis = new DataInputStream(fis);
			
			dis.read(GMessage.PPData);
			// Only the first four achievement groups live in this file; group 4 is saved per slot
			// by writeDB.
			for(int i = 0;i < 4;i++){
				for(int j = 0;j < Achievement.ach[i].length;j++){
					Achievement.ach[i][j].isAchieve = dis.readBoolean();
				}
			}
			Achievement.treasureNum = dis.readShort();
			Achievement.treaMonNum = dis.readShort();
			Achievement.healNum = dis.readShort();
			Achievement.backNum = dis.readShort();
			Achievement.craftNum = dis.readShort();
			Achievement.killNum = dis.readShort();
			Achievement.breakNum = dis.readShort();
			Achievement.rmbCost = dis.readShort();
			Achievement.refresh();
			dis.close();
		} catch (Exception e) {}
	}

	/**
	 * A failure to open the file propagates as FileNotFoundException, while write errors are
	 * swallowed. MODE_PRIVATE replaces any earlier content.
	 */
	public static void writeSmsDB(String filename) throws FileNotFoundException{
		//打开数据流
		FileOutputStream fos = GMIDlet.context.openFileOutput(filename, Context.MODE_PRIVATE);
		DataOutputStream dos = new DataOutputStream(fos);
		
		try {
			dos.write(GMessage.PPData);
			for(int i = 0;i < 4;i++){
				for(int j = 0;j < Achievement.ach[i].length;j++){
					dos.writeBoolean(Achievement.ach[i][j].isAchieve);
				}
			}
			dos.writeShort(Achievement.treasureNum);
			dos.writeShort(Achievement.treaMonNum);
			dos.writeShort(Achievement.healNum);
			dos.writeShort(Achievement.backNum);
			dos.writeShort(Achievement.craftNum);
			dos.writeShort(Achievement.killNum);
			dos.writeShort(Achievement.breakNum);
			dos.writeShort(Achievement.rmbCost);
			
			//关流
			dos.close();
			fos.close();
		} catch (Exception e) {}
	}
	
	/**
	 * Only mode 8 returns true. Modes 1 and 2 capture the player position and the header for slot
	 * id without touching the file. Mode 4 writes the file from those captured values, so it
	 * relies on an earlier mode 1 or 2 call for the same id; otherwise saveTeam[id] is null and
	 * the write ends in the catch.
	 */
	static boolean writeDB(String filename,int id,int mode){
		switch (mode) {
		case 1:
		case 2:
			//设置人物位置以及隐藏
			Engine.setPlayXY(Engine.sprite[Engine.spriteIndex].x,Engine.sprite[Engine.spriteIndex].y,Engine.sprite[Engine.spriteIndex].dir,Engine.sprite[Engine.spriteIndex].visible);
			setRecordInfo(id);
			break;
		case 4:
			//打开数据流
			try (FileOutputStream fos = GMIDlet.context.openFileOutput(filename, Context.MODE_PRIVATE)) {
				DataOutputStream dos = new DataOutputStream(fos);
				int i;
				for(i = 0;i < saveTime[id].length;i++)
				dos.writeByte(saveTime[id][i]);
				// One length byte serves both the team ids and the levels that follow; readDB uses
				// it to size both arrays.
				dos.writeByte(saveTeam[id].length);
				for(i = 0;i < saveTeam[id].length;i++)
				dos.writeShort(saveTeam[id][i]);
				for(i = 0;i < saveLevel[id].length;i++)
				dos.writeByte(saveLevel[id][i]);
				dos.writeUTF(saveRankName[id]);
				
				// Exactly 400 script variables, matching the fixed count readDB reads back.
				for(i = 0;i < 400;i++)
					dos.writeByte(Variable.scriptVar[i]);
				dos.writeShort(Engine.playX);
				dos.writeShort(Engine.playY);
				dos.writeShort(Engine.playDir);
				dos.writeBoolean(Engine.isVisible);
				dos.writeByte(Engine.spriteIndex);
				dos.writeByte(Engine.gameRank);
				
				// Each entry's shorts are written without a length, and readDB reads exactly three
				// per entry, so entries must be three shorts long. Element 1 indexes taskState.
				short len = (short)Task.myTask.size();
				dos.writeShort(len);
				for (i = 0; i < len; i++) {
					short[] temp = Task.myTask.elementAt(i);
					for(int j = 0;j < temp.length;j++)
						dos.writeShort(temp[j]);
					dos.writeByte(Task.taskState[temp[1]]);
				}
				
				dos.writeInt(Engine.money);
				dos.writeByte(Map.infoMapId);
				dos.writeShort(Map.infoX);
				dos.writeShort(Map.infoY);
				dos.writeByte(Map.curMusic);
				
				//把vecotor转成数组
				short[][] tmp = new short[Engine.bag.size()][];
				Engine.bag.copyInto(tmp);
				writeArray(dos, tmp);
				
				for(i = 0;i < Achievement.ach[4].length;i++)
					dos.writeBoolean(Achievement.ach[4][i].isAchieve);
				// Team ids are shorts but are written as single bytes, so only values from -128 to
				// 127 come back unchanged.
				dos.writeByte(Engine.roleTeam.length);
				for(i = 0;i < Engine.roleTeam.length;i++)
					dos.writeByte(Engine.roleTeam[i]);
				
				// Only sprite 0 is written. Its nine shorts come back into tempProp in the same
				// order: level, hp, mp, ep, exp, exHp, exMp, exAtk, exDef.
				for(i = 0;i < 1;i++){
					dos.writeShort(Engine.sprite[i].level);
					dos.writeShort(Engine.sprite[i].hp);
					dos.writeShort(Engine.sprite[i].mp);
					dos.writeShort(Engine.sprite[i].ep);
					dos.writeShort(Engine.sprite[i].exp);
					dos.writeShort(Engine.sprite[i].exHp);
					dos.writeShort(Engine.sprite[i].exMp);
					dos.writeShort(Engine.sprite[i].exAtk);
					dos.writeShort(Engine.sprite[i].exDef);
					
					//写入命魂灵神数据
					writeArray(dos, Engine.sprite[i].itemData);
					
					//写入技能
					writeArray(dos, Engine.sprite[i].activeSkill);
					
					//写入技能变身数据
					writeArray(dos, Engine.sprite[i].passiveSkill);
					
					//写入BUFF数据
					writeArray(dos, Engine.sprite[i].buff);
					
					for(int j = 0;j < 3;j++)
						dos.writeShort(Engine.sprite[i].equipSkill[j]);
				}
				
				//关流
				dos.close();
				fos.close();
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			break;
		case 8:
			return true;
		}
		return false;
	}
	
	/**
	 * Format: a count byte, then for each row a length byte followed by that many shorts. A null
	 * array or null row writes 0. For example, {{5,7},null} becomes 02, 02 0005 0007, 00.
	 * readArray reads the counts as signed bytes, so only counts up to 127 read back as written.
	 */
	private static void writeArray(DataOutputStream dos,short[][] array) throws IOException{
		if (array == null)
			dos.writeByte(0);
		else {
			dos.writeByte(array.length);
			for (int j = 0; j < array.length; j++) {
				if (array[j] == null)
					dos.writeByte(0);
				else {
					dos.writeByte(array[j].length);
					for (int k = 0; k < array[j].length; k++)
						dos.writeShort(array[j][k]);
				}
			}
		}
	}
	
	/**
	 * A count of 0 yields null rather than an empty array, and a row length of 0 leaves that row
	 * null.
	 */
	private static short[][] readArray(DataInputStream dis) throws IOException {
		short[][] array = null;
		int len = dis.readByte();
		if (len != 0) {
			array = new short[len][];
			for (int j = 0; j < array.length; j++) {
				int tmp = dis.readByte();
				if (tmp != 0) {
					array[j] = new short[tmp];
					for (int k = 0; k < array[j].length; k++)
						array[j][k] = dis.readShort();
				}
			}
		}
		return array;
	}
	
	/**
	 * With state false, only the slot header is read, which is enough to describe a slot; with
	 * state true, the whole game state is restored. Returns true only if every read succeeds, and
	 * a failure part-way leaves the fields read so far already overwritten.
	 */
	static boolean readDB(String filename,int id,boolean state){
		//打开数据流
		try (FileInputStream fis = GMIDlet.context.openFileInput(filename)) {
			DataInputStream dis = new DataInputStream(fis);
			
			int i,j;
			for(i = 0;i < saveTime[id].length;i++)
			saveTime[id][i] = dis.readByte();
			byte teamLen = dis.readByte();
			saveTeam[id] = new short[teamLen];
			saveLevel[id] = new byte[teamLen];
			for(i = 0;i < saveTeam[id].length;i++)
			saveTeam[id][i] = dis.readShort();
			for(i = 0;i < saveLevel[id].length;i++)
			saveLevel[id][i] = dis.readByte();
			saveRankName[id] = dis.readUTF();
			if(state){
				Variable.scriptVar = new byte[400];
				for(i = 0;i < 400;i++)
					Variable.scriptVar[i] = dis.readByte();
				Engine.playX = dis.readShort();
				saveX = Engine.playX;
				Engine.playY = dis.readShort();
				saveY = Engine.playY;
				Engine.playDir = saveDir = dis.readShort();
				Engine.isVisible = dis.readBoolean();
				Engine.spriteIndex = dis.readByte();
				Engine.gameRank = dis.readByte();
				// The task list is cleared first so loaded tasks replace, rather than add to, the
				// current ones.
				Task.myTask.removeAllElements();
				short len = dis.readShort();
				for (i = 0; i < len; i++) {
					short[] temp = new short[3];
					for(j = 0;j < temp.length;j++)
						temp[j] = dis.readShort();
					Task.myTask.addElement(temp);
					Task.taskState[temp[1]] = dis.readByte();
				}
				
				Engine.money = dis.readInt();
				Map.infoMapId = dis.readByte();
				Map.infoX = dis.readShort();
				Map.infoY = dis.readShort();
				Map.curMusic = dis.readByte();
				
				short[][] tmp = readArray(dis);
				
				Engine.bag.removeAllElements();
				if(tmp != null){
					for(i = 0;i < tmp.length;i++)
						Engine.bag.addElement(tmp[i]);
				}
				Engine.setDefaultItem(0,0);
				for(i = 0;i < Achievement.ach[4].length;i++)
					Achievement.ach[4][i].isAchieve = dis.readBoolean();
				int roleCount = dis.readByte();
				// A new team array replaces the old one, so earlier references such as saveTeam
				// entries keep the old team.
				Engine.roleTeam = new short[roleCount];
				for(i = 0;i < Engine.roleTeam.length;i++)
					Engine.roleTeam[i] = dis.readByte();
				// The character's stats go into the temp buffers, not into a sprite; creatSprite
				// applies them later.
				for(i = 0;i < 1;i++){
					for(j = 0;j < tempProp[i].length;j++)
						tempProp[i][j] = dis.readShort();
					tempItem[i] = readArray(dis);
					tempSkill[i] = readArray(dis);
					tempPassiveSkill[i] = readArray(dis);
					tempBuff[i] = readArray(dis);
					for(j = 0;j < 3;j++)
					tempEquipSkill[i][j] = dis.readShort();
				}
			}
			fis.close();
			dis.close();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Indexes the temp buffers with s.ID using the layout written by saveSprite. The item, skill,
	 * buff and equip arrays are shared with the buffers, not copied.
	 */
	static void creatSprite(Sprite s){
		int i = s.ID;
		s.level = (byte)tempProp[i][0];
		s.itemData = tempItem[i];
		s.activeSkill = tempSkill[i];
		s.passiveSkill = tempPassiveSkill[i];
		s.buff = tempBuff[i];
		s.equipSkill = tempEquipSkill[i];
		s.exHp = (short)tempProp[i][5];
		s.exMp = (short)tempProp[i][6];
		s.exAtk = (short)tempProp[i][7];
		s.exDef = (short)tempProp[i][8];
		// The current hp, mp, ep and exp are assigned after this call, so whatever it sets for
		// them is replaced by the loaded values.
		s.getFighterVaule();
		s.hp = tempProp[i][1];
		s.mp = (short)tempProp[i][2];
		s.ep = (short)tempProp[i][3];
		s.exp = tempProp[i][4];
		s.setRoleImage();
		if(Engine.isFly)
			s.setStates(-6);
	}

	/**
	 * Uses the same index layout creatSprite reads, and keeps references to the sprite's arrays.
	 */
	static void saveSprite(Sprite s){
		int i = s.ID;
		tempProp[i][0] = s.level;
		// hp passes through a short here, so only values from -32768 to 32767 keep their value.
		tempProp[i][1] = (short)s.hp;
		tempProp[i][2] = s.mp;
		tempProp[i][3] = s.ep;
		tempProp[i][4] = s.exp;
		tempProp[i][5] = s.exHp;
		tempProp[i][6] = s.exMp;
		tempProp[i][7] = s.exAtk;
		tempProp[i][8] = s.exDef;
		tempItem[i] = s.itemData;
		tempSkill[i] = s.activeSkill;
		tempPassiveSkill[i] = s.passiveSkill;
		tempBuff[i] = s.buff;
		tempEquipSkill[i] = s.equipSkill;
	}
}
