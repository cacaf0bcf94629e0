/*
 * Keeps two lists of effect records as int arrays: plain animated effects in EffectV and scripted
 * effect groups in EffectGroupV. Each call to runEffectGroup advances every group's frame counter
 * and, on script rows whose frame matches, adds or removes plain effects, starts a screen flash or
 * shake, or ends the group. Each call to drawEffect walks EffectV, waits out delays, picks motion
 * data, queues a draw through drawEffectModle, then advances the frame and index counters. An
 * entry is removed when its play count runs out or its image is missing, and counters advance only
 * while Engine.isEffect is set.
 */
package com.alnebex.shengmozhanji;

import java.util.Vector;

//特效
public final class Effect {
	//特效组脚本命令
	private final static byte EG_ADDCOMEFT = 0;
	private final static byte EG_ADDSPEEFT = 1;
	private final static byte EG_ADDGRAIN = 2;
	private final static byte EG_REMOVEEFT = 3;
	private final static byte EG_REMOVEGRAIN = 4;
	private final static byte EG_BLINK = 5;
	private final static byte EG_SHANKE = 6;
	private final static byte EG_END = 7;
	
	//特效组编号
	public final static byte EFTGROUP_PILLARFOUNTAIN = 0;
	public final static byte EFTGROUP_THUNDER = 1;
	public final static byte EFTGROUP_PILLARBOMB = 2;
	
	//属性
	public final static byte EFT_COUNT = 7;  //播放次数, -1表示无限播放
	public final static byte EFT_X = 0;      //x
	public final static byte EFT_Y = 1;      //y
	public final static byte EFT_INDEX = 2;  //当前索引
	public final static byte EFT_TYPE = 3;   //类型
	public final static byte EFT_TRANS = 4;  //变换
	public final static byte EFT_LEVEL = 5;  //渲染层级
	public final static byte EFT_FRAME = 6;  //当前帧帧数
	public final static byte EFT_DELFLAG = 8;//删除标记
	public final static byte EFT_DELAY = 9;  //等待播放时间
	public final static byte EFT_TIME = 10;   //一次播放的最少帧数
	
	public final static byte EFFECT_MAGIC = 0;          //魔法
	public final static byte EFFECT_CUT1 = 1;           //砍
	public final static byte EFFECT_BLOOD = 2;          //掉血
	public final static byte EFFECT_PILLAR = 3;         //柱子
	public final static byte EFFECT_BLUECORONA = 4;     //蓝色光环
	public final static byte EFFECT_LIGHT_BIG =	5;      //大光圈
	public final static byte EFFECT_CRUE =	6;            //惨叫
	public final static byte EFFECT_CUT2 =	7;    
	public final static byte EFFECT_DUST = 8;           //尘土
	public final static byte EFFECT_TYPHOON = 9;      //旋风

	
	/**
	 * EffectV entries have 11 ints; EffectGroupV entries have only 6 (x, y, frame counter, script
	 * type, mirror, level), so only indices 0 to 5 are valid for groups.
	 */
	public static Vector EffectV = new Vector();  //存储平面特效信息
	public static Vector EffectGroupV = new Vector();  //存储特效组(爆炸)

	//播放完一次, 返回调整后的索引
	private static int sub(int[] temp, int i) {
		// Returns the loop index to resume from; after a removal it returns i-1 so the caller's
		// i++ lands on the element that moved into slot i. With count 2, the first finished pass
		// sets count 1 and rewinds, and the second removes the entry.
		if(temp[EFT_COUNT] == -1) temp[EFT_INDEX]= 0;  //计数为-1时无限播放
		else if(--temp[EFT_COUNT] == 0){
			EffectV.removeElementAt(i--);  //计数到0删除元素
		}else temp[EFT_INDEX]=0;   //否则继续播放 
		return i;
	}
	
	//绘制特效
	public static void drawEffect(){
		// size() is read again on each pass because entries are removed inside the loop.
		for(int i=0; i<EffectV.size(); i++){
			int[] temp =(int[])EffectV.elementAt(i);
			byte[][] motionDat;
			// While a delay is pending, the entry is neither drawn nor advanced; the delay counts
			// down only when Engine.isEffect is true.
			if(temp[EFT_DELAY] > 0){
				if(Engine.isEffect) temp[EFT_DELAY]--; //如果延时存在,则不绘制特效
				continue;
			}
			short type =(short)temp[EFT_TYPE];
			// A type of 1000 or more picks motion set 3 of type mod 1000; for example, 1005 uses
			// effect 5, set 3, and clip and frame data are then indexed by 5.
			if(type >= 1000){
				type %= 1000;  //1000以上使用第4组动作数据
				motionDat = Data.effectMotionData[type][3];
			}else 
				motionDat = Data.effectMotionData[type][0];
			// An index past the motion rows is an idle tail that lasts up to EFT_TIME. With 4 rows
			// and a time of 6, indices 4 and 5 draw nothing, and at 6 the pass finishes.
			if(temp[EFT_INDEX] >= motionDat.length){
				if(++temp[EFT_INDEX] >= temp[EFT_TIME])
					i = sub(temp, i);  //播放一次
				continue;
			}
			// Types 12, 35 and 50 reuse the images of 11, 34 and 49; drawEffectModle applies the
			// same mapping.
			int imgIndex =type;
			if(type == 12) imgIndex= 11;
			if(type == 35) imgIndex= 34;
			if(type == 50) imgIndex= 49;
			if(Tools.getImage(3, imgIndex) == null){
				EffectV.removeElementAt(i--);
				continue;
			}
			drawEffectModle(3,type, temp[EFT_INDEX], temp[EFT_TRANS], 
					temp[EFT_X], temp[EFT_Y],  temp[EFT_LEVEL],
					Data.effectClipData[type], Data.effectFrameData[type], motionDat);
			// A frame count of 0 means the current row's duration is not loaded yet, so column 2
			// of the motion row is read.
			if(temp[EFT_FRAME] <= 0)  temp[EFT_FRAME] = Tools.getMotionValue(motionDat[temp[EFT_INDEX]], 2);
			// When effects are paused the entry is drawn but no counter advances.
			if(Engine.isEffect == false){
				continue;
			}
			if(--temp[EFT_FRAME] <= 0){
				// A pass ends at whichever is larger, EFT_TIME or the row count. With 4 rows and a
				// time of 0 it ends when the index reaches 4; a larger time sends later calls into
				// the idle tail above.
				if(++temp[EFT_INDEX] >= Math.max(temp[EFT_TIME], motionDat.length)){
					i = sub(temp, i);  //播放一次
				}
			}
				
		}
	}
	
	/**
	 * Defaults: play once, delete flag -1, no delay, no minimum time.
	 */
	public static void addEffect(int x, int y, int type, int isMirror, int drawLevel){
		addEffect(x, y, type, isMirror, drawLevel, 1, -1, 0, 0);
	}
	//增加一条特效信息
	public static void addEffect(int x, int y, int type, int isMirror, int drawLevel, int count, int delFlag, int delay, int time){
		EffectV.addElement(new int[]{x, y, 0, type, isMirror, drawLevel, 0, count, delFlag, delay, time});
	}
	
	public static void removeEff(int flag){
		// Walks backward so that removing an entry does not skip the one after it; every entry
		// with a matching flag goes.
		for(int i=EffectV.size()-1; i>=0; i--){
			if(((int[])EffectV.elementAt(i))[EFT_DELFLAG] == flag)
				EffectV.removeElementAt(i);
		}
	}
	
	//增加特效组
	public static void addEffectGroup(int x, int y, int type, int isMirror, int drawLevel){
		EffectGroupV.addElement(new int[]{x, y, 0, type, isMirror, drawLevel});
	}
	
	public static void runEffectGroup(){
		for(int i=0; i<EffectGroupV.size(); i++){
			int[] temp = (int[])EffectGroupV.elementAt(i);
			// Script rows are [opcode, frame, args...]; for added effects the args are type (2), x
			// offset (3), y offset (4), mirror flag (5) and level offset (6).
			short[][] es =Data.effectGroupScript[temp[EFT_TYPE]];
			boolean isMir =temp[EFT_TRANS]==1;
			int drawLevel =temp[EFT_LEVEL];
			for(int j=0; j<es.length; j++){
				int order =es[j][0];
				int frameTime = es[j][1];//注册的帧数
				if(temp[EFT_INDEX] != frameTime)
					continue;
				switch(order){
				case EG_ADDCOMEFT:
					// A mirrored group negates the x offset and flips the row's mirror flag by
					// XOR; dx 10 becomes x-10, and a row flag of 1 becomes 0.
					addEffect(temp[EFT_X]+es[j][3]*(isMir?-1:1), temp[EFT_Y]+es[j][4], es[j][2], (es[j][5]==1^isMir)?1:0, es[j][6]+drawLevel);
					break;
				case EG_ADDGRAIN:
					break;
				case EG_ADDSPEEFT:
                    int eftType =es[j][2];											//特效属性
                    int addx =temp[EFT_X]+es[j][3]*(isMir?-1:1);					//X坐标
                    int addy =temp[EFT_Y]+es[j][4];									//Y坐标
                    boolean mir =es[j][5]==1^isMir;									//图片是否镜像
                    int dl =es[j][6]+drawLevel;									    //渲染层级
                    // Reuses the EFT_ constants as column numbers, so these rows need columns 7 to
                    // 10 for count, delete flag, delay and time.
                    int count = es[j][EFT_COUNT];
                    int flag = es[j][EFT_DELFLAG];
                    int delay = es[j][EFT_DELAY];
                    int cycle = es[j][EFT_TIME];
                    addEffect(addx, addy, eftType, mir?1:0, dl, count, flag, delay, cycle);
                    break;
				case EG_REMOVEEFT:
					removeEff(es[j][2]);
					break;
				case EG_REMOVEGRAIN:
					break;
				case EG_BLINK:
					// Passes column 3 first and column 2 second.
					Engine.setScreenFlash(es[j][3], es[j][2]);
					break;
				case EG_SHANKE:
					Engine.shakeTime = es[j][2];
					Engine.shakeWave = es[j][3];
					break;
				case EG_END:
					EffectGroupV.removeElementAt(i--);
					continue;
				}
			}
			// The counter moves once per call, so script frame numbers count runEffectGroup calls.
			temp[EFT_INDEX]++;
		}
	}
	
    /*
     * path 图片路径
     * 
     * imgIndex 图片索引
     * 
     * index 相对帧的索引
     * 
     * tran 变换
     * 
     * x, y 坐标
     * 
     * layer 渲染等级
     * 
     * clipDat Clip数据
     * 
     * frameDat 帧数据
     * 
     * motionDat 每帧信息数据
     * 
     * */
	static void drawEffectModle(int path, int imgIndex, int index, int tran
			, int x, int y, int layer
			, byte[][] clipDat, byte[][] frameDat, byte[][] motionDat) {
		// Motion row fields: 0 is the clip or frame index, 1 the transform, 2 the duration (read
		// by drawEffect), 3 and 4 the x offsets, 5 and 6 the y offsets; offsets are negated.
		int motionIndex =index%motionDat.length;				//获得信息索引（防止越界）
		int curIndex =Tools.getMotionValue(motionDat[motionIndex], 0);
		int tmpTrans =Tools.getMotionValue(motionDat[motionIndex], 1);
		// XOR merges the row's own transform with the entry's mirror value.
		byte trans =(byte)(tmpTrans^tran);
		int adx =Tools.getMotionValue(motionDat[motionIndex], 3)*-1;
		int adxDGX =Tools.getMotionValue(motionDat[motionIndex], 4)*-1;
		int ady =Tools.getMotionValue(motionDat[motionIndex], 5)*-1;		//读取偏移量
		int adyMirror =Tools.getMotionValue(motionDat[motionIndex], 6)*-1;
		if(imgIndex==12) imgIndex=11;
		if(imgIndex==35) imgIndex=34;
		if(imgIndex==50) imgIndex=49;
		// Without clip data the whole image is drawn, with clips only one clip is drawn, and with
		// both a composed frame is drawn; the x offset switches to the alternate one when tran is
		// odd.
		if(clipDat == null){																				//无Clip数据
			Tools.addImage(path, imgIndex, x+(tran%2==0?adx:adxDGX), y+(trans/2==0?ady:adyMirror)
					,(byte)2, trans, layer);		//绘制整张图片
		}else if (frameDat == null) {
			Tools.addImage(path, imgIndex, x+(tran%2==0?adx:adxDGX), y+(trans/2==0?ady:adyMirror)
					, clipDat[curIndex], (byte)2, trans, layer);//绘制Clip
		}else {
			Tools.addFrame(path, imgIndex, frameDat, clipDat
					, x+(tran%2==0?adx:adxDGX), y+(tran/2==0?ady:adyMirror)
					, curIndex, trans, (byte)2, layer);//绘制帧
		}
	}
	
}
