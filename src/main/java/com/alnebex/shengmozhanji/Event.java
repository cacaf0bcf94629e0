/*
 * Runs one scripted map event, either a blueprint script or a global script depending on dataType,
 * as a tree of commands that advances frame by frame. init parses the flat command rows into
 * nested Vector nodes, and endInit reads the gating variable, the trigger condition and the key
 * flag. After that, run is called each update: checkEventCondition decides when the event fires,
 * runOrder walks the tree and hands ready leaves to parseOrder, and setEnd/getOrderEnd mark
 * finished commands and move each step block forward. The static fields are shared by every Event:
 * one NPC's saved pose, the pending map change and the wait timer. When the script finishes, run
 * restores the NPC and player, gives control back to the user and, unless the script variable was
 * set, resets the tree so the event can fire again.
 */
package com.alnebex.shengmozhanji;

import java.io.IOException;
import java.util.Vector;

public class Event {
	public String typeName;
	public int sVar;	//脚本状态储存变量
	/**
	 * Only indexes 1 to 3 are read, by endInit, which then drops the array, so endInit works only
	 * once per instance.
	 */
	short[] prop;	//事件属性数组
	boolean eventIsAlive;	//事件是否执行  
	byte spriteSt;	//进入事件时角色的状态
	/**
	 * These statics hold the state of the single NPC that triggered the running event, filled by
	 * saveState and written back by setLastSpriteState; curSprite -1 means nothing is saved.
	 */
	static byte curSprite=-1, isMotion=0;
	static int index=0;
	static byte frameTimes = 0, curStates, nextStates;
	static int  dir, nextDir, sDir, faceDir, nextFaceDir;
	
	//地图传送
	static boolean isChangeMap=false;
	/**
	 * Pending scene change: toMap records it, and changeMap applies it when s_complete runs while
	 * isChangeMap is set; dir is also overwritten by n_appear.
	 */
	static int mapID, posX, posY;
	//等待计时器
	static int waitTime;
	//方向
	static final byte 
	up		=0,
	right	=1, 
	down 	=2, 
	left 	=3;
	//增加或减少
	static final byte
	add		=9,
	reduce	=10;
	
	//条件
	public boolean isKeyAlive;	//是否有键事件
	/**
	 * Set by setCondition to one of the OCCUR_ values, and selects the branch in
	 * checkEventCondition.
	 */
	private int occurType; 	//条件格式
	/**
	 * Holds GMIDlet.gameIndex at the moment the event fired; run compares it again at the end to
	 * decide whether to restore the player's pose.
	 */
	int enterTime;
	//条件表达式
	private String expression;
	//地图区域、触发地图人
	private int[] area, occurNpcs;

	/**
	 * setCondition chooses one of these from the type word in the condition string; OCCUR_ERROR
	 * matches no case in checkEventCondition, so such an event never fires.
	 */
	public static final int OCCUR_NULL = 2 ,//自动触发
			OCCUR_AREA = 0, //区域
			OCCUR_NEXT_AREA = 3,
			OCCUR_SPRITE = 1, //对象
			OCCUR_EXPRESSION = 4, //特定条件
			OCCUR_ERROR = -1 ;
	
	/**
	 * Set by s_complete so run ends the script in the same frame, even if the tree is not
	 * finished.
	 */
	boolean isOver=false;	//本次脚本是否结束
	/**
	 * Starts true, so an area event does not fire until the probe point has left the area once and
	 * then entered it.
	 */
	boolean inEventArea=true;
	
	// 0:蓝图脚本  1:全局脚本
	byte dataType;	//脚本类型
	//无条件外的脚本储存，将脚本分解成树
	Vector path=new Vector();	//记录分支选择的信息
	/**
	 * Node layout: [0] block type string, [1] state string ("0" ready, "2" ended), [2] current
	 * child index string starting at "3", then children from index 3 on; a leaf is short[]{state,
	 * path index, original row...}.
	 */
	private Vector vRoot=new Vector();	//根节点
	
	/**
	 * Returns the value unchanged, so command codes are compared as the full short.
	 */
	int getOrder(short order) {
		return (order) ;
	}
	
	int getOrderLen(short order) {
		return order & 0x00FF;
	}
	
	/**
	 * The p_ values coincide with e_addEff through e_weather, but dispatch in parseOrder uses only
	 * the e_, g_, n_ and s_ names as case labels.
	 */
	static final short 
	/*基础指令
	 组：0
	 组别 */
	b_break 	= 0x80, //[组别]
	b_skill 	= 0x81, //[技能ID]
	/*事件指令
	 组：1
	 组别 */
	e_camera 	= 0x01, //[地图人编号 或 X坐标,Y坐标]
	e_film 		= 0x02, //[开关]
	e_addEff 	= 0x03, //[特效类型][X坐标][Y坐标][是否镜像][渲染次数][渲染时间][层次][效果类型]
	e_removeEff = 0x04, //[特效编号]
	e_openCG	= 0x05, //[CGID][右][左][透明度][特效]
	e_closeCG	= 0x06, //[特效]
	e_showLayer	= 0x07, //[层次]
	e_flash 	= 0x08, //[渲染时间][颜色类型]
	e_shake 	= 0x09, //[抖动周期]
	e_weather 	= 0x0A, //[降雪量]
	e_setBGM 	= 0x0B, //[音乐索引][是否循环][是否可继续]
	e_effGroup 	= 0x0C, //[特效类型][渲染次数][渲染时间][层次][效果类型][特效自增延时][坐标组]
	e_mask 		= 0x0D, //[开或关]
	e_comboEff 	= 0x0E, //[特效编号][轴偏移][层次][特效坐标组]
	e_critical 	= 0x0F, //[渲染时间]
	e_colorMask = 0x10, //[下一地图颜色遮罩] 0: 正常, 1: 怀旧, 2:锐化
	/*英雄指令
	 组：3
	 组别 */
	g_team 		= 0x20, //[队伍编号数组]
	g_enemy 	= 0x21, //[敌人编号数组]
	g_battle    = 0x22, //[0战斗结束，1战斗中，2背景， 3背景+战斗中，关闭背景才可以释放效果]
	g_addLog 	= 0x23, //[类型][日志编号]
	g_delLog 	= 0x24, //[类型][日志编号]
	g_addSubTask = 0x34, //[支线编号]
	g_item 		= 0x25, //[是否添加][道具编号][数量]
	g_equip 	= 0x26, //[是否添加][装备编号][数量]
	g_other 	= 0x27, //[是否添加][物品编号][数量]
	g_money 	= 0x28, //[是否添加][金额]
	g_exp 		= 0x29, //[是否添加][无效参数][增加经验]
	g_level 	= 0x2A, //[队伍编号][等级]
	g_skill 	= 0x2B, //[主动or被动][编号][等级]
	g_defaultEquip = 0x2C, //[队伍编号 ][装备数组(0-? 顺序，若为-1，则不会)]
	g_acceptTask = 0x32, //[任务编号]
	g_removeTask = 0x33, //[任务编号]
	g_rest 		= 0x2D, //[是否休息]
	g_buyEquip 	= 0x2E, //[可装备][可配置]
	g_buyItem 	= 0x2F, //[可购买][可配置]
	g_sellEquip = 0x30, //[可出售]
	g_sellItem 	= 0x31, //[可出售]
	g_card      = 0x85, //添加卡片
	g_make      = 0x35, //武器打造
	g_makeList  = 0x36, //打造物品
	g_reborn    = 0x37, //是否重生
	g_cardShop  = 0x38, //商店是否有卡片
	g_gameOver  = 0x86, //生死状态结束标志
	g_judge     = 0x39, //攻击到敌人是否动画
	g_allStop   = 0x3A, //角色和AI是否停止
	g_setSkill  = 0x3B, //修改快捷技能
	g_mapName   = 0x3C, //显示地图名
	g_midmenu   = 0x3D, //菜单控制开关
	g_bossHP    = 0x3E, //BossHP
	g_clean     = 0x3F, //清空装备背包
	g_flashWord = 0x87, //显示物品或装备闪烁
	g_epCost    = 0x88, //是否消耗ep
	/*地图人指令
	 组：4
	 组别 */
	n_move 		= 0x40, //[地图人编号][目标坐标组]
	n_step 		= 0x41, //[地图人编号][反方向][步数][是否当前角色]
	n_appear	= 0x42, //[地图人编号][无效参数][X坐标][Y坐标][方向]
	n_show 		= 0x43, //[地图人编号组][是否显示]
	n_flash 	= 0x44, //[地图人编号][闪烁次数][闪烁频率]
	n_dir 		= 0x45, //[地图人编号][方向]
	n_face 		= 0x46, //[地图人编号][表情]
	n_act 		= 0x47, //[地图人编号][动作]
	n_status 	= 0x48, //[地图人编号][状态]
	n_speed 	= 0x49, //[地图人编号][移动速度（1，2）]
	n_frequency = 0x4A, //[地图人编号][速度（0-12）]
	n_path 		= 0x4B, //[地图人编号][巡逻路线]
	n_modle 	= 0x4C, //[地图人编号][模板ID]
	n_stop 		= 0x4D, //[地图人编号][等待时间]
	n_AI 		= 0x4E, //[地图人编号][AI开关]
	n_task 		= 0x4F, //[地图人编号][任务组]
	n_fly 		= 0x50, //[是否起飞]
	n_skill 	= 0x51, //[地图人编号][技能ID]
	n_layer 	= 0x52, //[地图人编号][绘画层次]
	n_removeBuff= 0x53, //[效果索引]
	n_perHP 	= 0x54, //[地图人编号][百分比]
	n_hp1 		= 0x55, //[是否开启一击必杀]
	n_change 	= 0x56, //[地图人编号]
	n_buff 		= 0x57, //[地图人编号][效果索引]
	n_changeEx 	= 0x58, //[地图人编号][几率]
	n_addEff 	= 0x59, //[地图人编号][特效类型][动作类型][X轴偏移][Y轴偏移][移动速度][层次]
	
	/*组别
	 组：5*/
	s_complete 	= 0x60, //[是否完成]
	s_setScene 	= 0x61, //[地图ID][X坐标][Y坐标][方向]
	s_text 		= 0x62, //[头像][方向][表情][标题][内容]
	s_ctrl 		= 0x63, //[是否可以操作地图]
	s_set 		= 0x64, //[对象][值]
	s_wait 		= 0x65, //[时间(NUM)]
	s_choose 	= 0x66, //[是否可返回][标题][选项1,选项2]
	s_over 		= 0x67, //结束权限
	s_random 	= 0x69, //范围随机
	s_aside 	= 0x6A, //旁白
	s_defaultNpc= 0x68, //控制主角索引
	s_save 		= 0x6B, //存储日志
	s_guide 	= 0x6C, //[地图编号][X坐标][Y坐标]
	s_teach 	= 0x6D, //显示教学
	s_payPoint 	= 0x6E, //扣除报点
	s_reset 	= 0x6F, //重置脚本执行状态
	s_textArea 	= 0x70, //文本框
	s_addOption = 0x71, //添加选项
	s_chooseEx 	= 0x72, //新的选择指令
	s_textArea2 = 0x73, //文本框2
	s_canSave 	= 0x74, //是否可以存储
	s_canFly 	= 0x75, //是否可以飞行
	s_keepUI 	= 0x76, //在地图界面
	s_achieve   = 0x77, //控制成就存储开启
	s_info      = 0x78, //信息显示
	
	/*逻辑组别
	 组：6*/
	p_0 		= 0x03, //如果
	p_1 		= 0x04, //否则-如果
	p_2 		= 0x05, //否则
	p_3 		= 0x06, //单次
	p_4 		= 0x07, //循环
	p_5 		= 0x08, //初始化
	p_6 		= 0x09, //定义
	p_7 		= 0x0A; //执行事件
	
	/**
	 * Node types stored as strings in element 0; init passes ORDER_GO (1) for the root, so the
	 * root behaves as BLOCK_STEP.
	 */
	static final int
	BLOCK_SYNC = 0,
	BLOCK_STEP = 1;
	
	/**
	 * DT_ values select the script tables; ORDER_ values are the state kept in element 0 of each
	 * leaf.
	 */
	static final byte
	DT_0 = 0,
	DT_1 = 1,
	
	ORDER_READY = 0,
	ORDER_GO = 1,
	ORDER_END = 2;
	
	//逻辑指令
	static final short
	L_IF 		= 0xFF, //如果
	L_ELSE 		= 0xF7, //否则
	L_ENDIF 	= 0xFE, //结束如果
	L_SYNC 		= 0xF9, //单次
	L_ENDSYNC 	= 0xF8, //结束单次
	L_LOOP 		= 0xFD, //循环
	L_ENDLOOP 	= 0xFC, //结束循环
	L_LEFT 		= 0xFB, //基于左
	L_RIGHT 	= 0xFA; //基于右

	/**
	 * getExp, getBInt and getArray pick the blueprint tables for DT_0 and the global tables for
	 * DT_1; any other dataType gives null.
	 */
	String[] getExp(){
		String[] exp=null;
		switch(dataType){
			case DT_0: 
				exp=Script.exp; 
				break;
			case DT_1: 
				exp=Script.gExp; 
				break;
		}
		return exp;
	}
	
	int[] getBInt(){
		int[] bInt=null;
		switch(dataType){
			case DT_0: 
				bInt=Script.bInt; 
				break;
			case DT_1: 
				bInt=Script.gBInt; 
				break;
		}
		return bInt;
	}
	
	short[][] getArray(){
		short[][] array=null;
		switch(dataType){
			case DT_0: 
				array=Script.array; 
				break;
			case DT_1: 
				array=Script.gArray; 
				break;
		}
		return array;
	}
	
	/**
	 * Parameter shorts are not literal values; these helpers resolve them through Variable against
	 * the tables of this script's data type.
	 */
	int getInt(short param){
		return Variable.getInt(param,getExp(),getBInt());
	}
	
	boolean getBool(short param){
		return Variable.getBool(param, getExp());
	}
	
	String getString(short param){
		return Variable.getString(param, getExp());
	}
	
	short[] getArray(short param){
		return Variable.getArray(param, getArray());
	}
	
	/**
	 * Builds the root node over every row of contents; contents must not be empty, because the
	 * root is treated as a step block whose current child starts at index 3.
	 */
	public void init(short[][] contents){
		vRoot=parseOrderGroup(contents,0,contents.length,"",ORDER_GO);
	}
	
	/**
	 * Must run after prop is set and after init; isKeyAlive is read after setCondition, so its
	 * value from prop[3] replaces whatever setCondition assigned.
	 */
	public void endInit(){
		sVar=getInt(prop[1]);
		setCondition(getString(prop[2]));
		isKeyAlive=getBool(prop[3]);
		prop=null;
	}
	
	/**地图事件，地图界面更新*/
	public void run() throws IOException {
		//脚本权限-1，等待脚本执行完毕
		if(sVar>=0?(Variable.scriptVar[sVar]==0):true){
			//事件不存活，检查
			if(!eventIsAlive){
				// run only works while sVar is negative or its script variable is 0, so a script
				// that stored a non-zero completion value stays off until that variable is
				// cleared.
				checkEventCondition();
				//事件存活，禁止玩家操作，保存角色状态
				if(eventIsAlive){
					// On firing, user control is turned off, the map index and player state are
					// remembered, and the player is stopped, all before the first command runs.
					Script.isUserCtrl=false;
					enterTime=GMIDlet.gameIndex;
					spriteSt=Engine.sprite[Engine.spriteIndex].curStates;
					stopCurSprite();
				}
			}
			
			//执行脚本
			if(eventIsAlive){
				//runOrder执行一条可执行的命令，其余条件跳转都由runOrder完成
				runOrder(vRoot);
				
				//脚本执行完毕
				if(isOver||Variable.getIntValue(((String)vRoot.elementAt(1)))==ORDER_END){
					//脚本初始化
					//脚本执行状态备份进入界面并且未进入战斗，则重置
					if(sVar<0?true:(Variable.scriptVar[sVar]==0)){
						// The tree is reset only when the completion variable is still 0 (or there
						// is none), so a repeatable event starts again from the top next time.
						initVector(vRoot);
					}
					//如果角色状态没有改变则回复
					setLastSpriteState();
					
					// These three resets must follow setLastSpriteState, so the next run starts by
					// checking the trigger again.
					eventIsAlive=false;
					isOver=false;
					//允许玩家操作
					Script.isUserCtrl=true;
					
					//如果事件和原事件入口地图没改变，则恢复角色状态
					if(GMIDlet.gameIndex==enterTime){
						// If the map changed during the script (gameIndex moved on), the saved
						// player state is not written back.
						Engine.sprite[Engine.spriteIndex].setStates(spriteSt);
					}
				}
			}
		}
	}
	
	//保存状态
	public static void saveState(Sprite s){
		// Saves the NPC's pose and behaviour before setSpriteDir changes it, so setLastSpriteState
		// can restore it when the event ends.
		isMotion=s.aiMode;
		index=s.index;
		frameTimes=s.frameTimes;
		curStates=s.curStates;
		nextStates=s.nextStates;
		sDir=s.dir;
		nextDir=s.nextDir;
		faceDir=s.faceDir;
		nextFaceDir=s.nextFaceDir;
		
		//修改方向
		setSpriteDir(s);
	}
	
	/**
	 * Sets aiMode 0 first; the NPC turns to face the player only in states -1 or -2, and its
	 * animation is reset to frame 0.
	 */
	public static void setSpriteDir(Sprite s){
		//停止行为，防止Sprite运动包含多帧动作而造成状态异常
		s.aiMode=0;
		
		//改变方向
		int d = getMirrorDir(Engine.sprite[Engine.spriteIndex].dir);
		//普通状态
		if(s.curStates==-1||s.curStates==-2){
			s.curStates=-1;
			s.nextStates=-1;
			s.frameTimes=0;
			s.index=0;
			s.faceDir=d;
			s.nextFaceDir=d;
			s.nextDir=d;
			s.dir=d;
		}
	}
	/**
	 * Flipping bit 1 swaps up 0 with down 2 and right 1 with left 3; for example, a player facing
	 * right (1) makes the NPC face left (3).
	 */
	static int getMirrorDir(int dir){
		//方向转向：上下互换，左右互换
		return dir ^ 2;
	}
	
	/**
	 * aiMode is always restored, but the pose fields only when the NPC is back in state -1, so a
	 * state set by the script stays in place.
	 */
	private void setLastSpriteState(){
		if(curSprite!=-1){
			Sprite s=Engine.sprite[curSprite];
			//行为状态恢复
			s.aiMode=isMotion;
			//普通状态下
			if(s.curStates==-1){
				s.curStates=curStates;
				s.nextStates=nextStates;
				s.index=index;
				s.frameTimes=frameTimes;
				s.dir=sDir;
				s.nextDir=nextDir;
				s.faceDir=faceDir;
				s.nextFaceDir=nextFaceDir;
			}
			curSprite=-1;
		}
	}
	
	private void setCondition(String str){
		
		// Everything after the first space is split on commas, and the first field names the
		// trigger type; with no space, indexOf gives -1 and the whole string is used.
		String param=str.substring(str.indexOf(' ')+1,str.length());
		String[] strs=Variable.splitString(param, ",");
		String type=strs[0];
		if(type.equals("area")){//区域触发 area 坐标x,坐标y,宽度,高度
			occurType=OCCUR_AREA;
			// For the fields "area,5,6,2,3" this stores {4,6,2,3}: x is moved one unit left, and
			// y, width and height are kept as given.
			area=new int[]{Variable.getIntValue(strs[1])-1,
					Variable.getIntValue(strs[2]),
					Variable.getIntValue(strs[3]),
					Variable.getIntValue(strs[4])};
		}
		else if(type.equals("nextArea")){//区域触发 nextArea 坐标x,坐标y,宽度,高度
			occurType=OCCUR_NEXT_AREA;
			area=new int[]{Variable.getIntValue(strs[1])-1,
					Variable.getIntValue(strs[2]),
					Variable.getIntValue(strs[3]),
					Variable.getIntValue(strs[4])};
		}
		else if(type.equals("sprite")){//地图人触发 sprite ID1,ID2,..,IDN
			// Every field after the type is an NPC index, so "sprite,3,7" watches sprites 3 and 7.
			occurNpcs=new int[strs.length-1];
			for(int i=0;i<occurNpcs.length;i++){
				occurNpcs[i]=Variable.getIntValue(strs[i+1]);
			}
			occurType=OCCUR_SPRITE;
			isKeyAlive=false;
		}
		else if(type.equals("null")){//自动触发
			occurType=OCCUR_NULL;
		}
		else if(type.equals("expression")){//变量触发	
			occurType=OCCUR_EXPRESSION;
			// Only the single field after the type is kept, so the expression cannot contain a
			// comma.
			expression=strs[1];
		}
		else{
			occurType=OCCUR_ERROR;
		}
	}

	
	/**检查事件触发条件*/
	private void checkEventCondition(){
		//拥有用户控制状态
		if(Script.isUserCtrl){
			// Probe point: horizontally the sprite's x plus half its width, vertically its y minus
			// half its height.
			int w=Engine.sprite[Engine.spriteIndex].w;
			int h=Engine.sprite[Engine.spriteIndex].h;
			int x=Engine.sprite[Engine.spriteIndex].x+w/2;
			int y=Engine.sprite[Engine.spriteIndex].y-h/2;
			
			//如果为触发类型，则加上偏移
			if(occurType==OCCUR_SPRITE||occurType==OCCUR_NEXT_AREA){
				// Sprite and nextArea triggers move the probe ahead in the facing direction; for
				// example, walking right with w=16 moves x a further 16 (w/2+8).
				switch(Engine.sprite[Engine.spriteIndex].dir){
					case 0://上
						if(Engine.isFly){
							y+=-h/2+8;
						}else{
							y+=-h/2-8;
						}
						break;
					case 1://右
						if(Engine.isFly){
							x+=w/2;
							y+=h/2;
						}else{
							x+=w/2+8;
						}
						break;
					case 2://下
						y+=h/2+8;
						break;
					case 3://左
						if(Engine.isFly){
							x+=-w/2;
							y+=h/2;
						}else{
							x+=-w/2-8;
						}
						break;
				}
			}
			
			switch(occurType){
				case OCCUR_AREA:	//区域触发
				case OCCUR_NEXT_AREA:
				// Edge-triggered: inside the area with inEventArea true does nothing, and leaving
				// clears the flag so the next entry can fire.
				if(inEventArea){
					//检查x，y在区域外
					if(!Tools.hit(x, y, 0, 0, area[0], area[1], area[2], area[3])){
						//在事件区外
						inEventArea=false;
					}
				}else{
					//检查x，y在区域内
					if(Tools.hit(x, y, 0, 0, area[0], area[1], area[2], area[3])){
						// A key event leaves inEventArea false while inside, so it fires on any
						// confirm press while the probe stays in the area.
						if(!isKeyAlive){
							//进入到事件区，执行事件，按键事件则重新设定进入区域
							inEventArea=true;
							eventIsAlive=true;
						}else if(GCanvas.confirmKey){
							//按键事件则执行事件
							eventIsAlive=true;
						}
					}
				}
				break;
				
				case OCCUR_SPRITE://地图人-碰撞检测
				// Key NPC events test a strip w wide and 2 high at the probe (16 by 16 when
				// flying), and stop at the first visible NPC that is hit.
				if(occurNpcs!=null){
					if(isKeyAlive){//地图人-按键事件
						if(GCanvas.confirmKey){
							boolean flag;
							for(int i=0;i<occurNpcs.length;i++){
								Sprite npc=Engine.sprite[occurNpcs[i]];
								if(Tools.hit(x-w/2, y, w, 2,npc.x, npc.y, npc.w, npc.h)&&!Engine.isFly){
									flag=true;
								}
								else if(Engine.isFly&&
										Tools.hit(x-w/2, y, 16, 16,npc.x, npc.y, npc.w, npc.h)){
									flag=true;
								}
								else flag=false;
								
								//触发运行事件
								if(Engine.sprite[occurNpcs[i]].visible&&flag){
									// A model 33 NPC that passes Tools.percent with its changeP is
									// converted and counted for an achievement instead of firing
									// the event; model 14 NPCs never fire it.
									if(npc.modle==33&&Tools.percent(npc.changeP)){
										Effect.addEffect(npc.x+npc.w/2, npc.y, 37, 0, npc.y+1000);
										npc.changeModle(14);
										npc.aiMode=3;
										npc.camp=3;
										npc.setStates(-3);
										Achievement.treaMonNum++;
										Achievement.checkAchieve(2,3);
									}else{
										if(npc.modle!=14){
											eventIsAlive=true;
											curSprite=(byte)occurNpcs[i];
											saveState(npc);
									}}
									break;
								}
							}
						}						
					}else{//地图人-碰撞事件
						for(int i=0;i<occurNpcs.length;i++){
							Sprite npc=Engine.sprite[occurNpcs[i]];
							// Touch NPC events fire when the probe point falls in a rectangle 32
							// wider and 32 taller than the NPC, starting 16 left of npc.x and 16
							// below npc.y.
							if(npc.visible&&Tools.hit(x, y, 0, 0, npc.x-16, npc.y+16, npc.w+32, npc.h+32)){
								eventIsAlive=true;
								curSprite=(byte)occurNpcs[i];
								saveState(npc);
								break;
							}
						}
					}
				}
				break;
				
				case OCCUR_NULL://自动触发
				// Fires on every check while the user has control; running again is held back only
				// by sVar and by the end-of-script reset.
				eventIsAlive=true;
				break;
				
				case OCCUR_EXPRESSION://条件表达式
				// The expression is tested only while no event is running and the user has
				// control.
				if(Variable.conditionIsTrue(expression)){
					eventIsAlive=true;
				}
				break;
			}
		}
	}

	
	/**将脚本路径赋与类似于win的目录*/
	short setPath(String orderPath){
		// Addresses are appended and never removed, so the index stays valid for the event's
		// lifetime; the short cast limits it to 32767 entries.
		path.addElement(orderPath);
		return (short)(path.size()-1);
	}
	
	/**插入一个分支*/
	private void addElement(Vector v,short state,String path,short[] s){
		// The leaf copies the original row after a two-slot header, so the command code ends up in
		// temp[2] and its first parameter in temp[3].
		short[] temp=new short[s.length+2];
		temp[0]=state;//指令状态
		temp[1]=setPath(path);
		System.arraycopy(s,0,temp,2,s.length);
		v.addElement(temp);
	}
	
	/**创建一棵完整的语法树*/
	private Vector parseOrderGroup(short[][] s,int start, int end,
			String parentName,int type) {
		// count matches the index each child gets in v, so each segment of the path name equals
		// the element index used by getOrderEnd.
		int count=3;
		Vector v = new Vector();
		//语法节点类型 0:同步(默认，以;结束) 1:并步(以}结束）
		v.addElement(""+type);
		//是否执行完毕 0:未执行  2:执行完毕
		v.addElement("0");
		//当前处于支流第几阶段(初始为3)
		v.addElement(""+(3));
		//添加分支，第三个元素为分支名
		if(start>0){
			// In a sub-block the opening marker row (s[start-1]) becomes child 3, so its body
			// starts at index 4 and its end marker is the last child.
			addElement(v,(short)0,parentName + "|" + (count++),s[start-1]);
		}
		
		// Each pass adds exactly one child; a block takes in its end marker (endIndex+1 is
		// exclusive) and the loop continues after it.
		for (int i = start; i < end; i++) {
			String name = parentName + "|" + (count++);
			int command=getOrder(s[i][0]);
			int endIndex;
			switch (command) {
				// SYNC blocks become parallel nodes; LEFT, LOOP and IF become step nodes that run
				// one child at a time.
				case L_SYNC:
					endIndex = getEndIndex(s, i, L_SYNC, L_ENDSYNC);
					v.addElement(parseOrderGroup(s, i + 1, endIndex + 1, name,BLOCK_SYNC));
					i = endIndex;
					break;
				case L_LEFT:
					endIndex = getEndIndex(s, i, L_LEFT, L_RIGHT);
					v.addElement(parseOrderGroup(s, i + 1, endIndex + 1, name,BLOCK_STEP));
					i = endIndex;
					break;
				case L_LOOP:
					endIndex = getEndIndex(s, i, L_LOOP, L_ENDLOOP);
					v.addElement(parseOrderGroup(s, i + 1, endIndex + 1, name,BLOCK_STEP));
					i = endIndex;
					break;
				case L_IF:
					endIndex = getEndIndex(s, i, L_IF, L_ENDIF);
					v.addElement(parseOrderGroup(s, i + 1, endIndex + 1, name,BLOCK_STEP));
					i = endIndex;
					break;
				// Plain commands, and ELSE rows, stay as leaves of the current node.
				default:
					addElement(v,(short)0,name,s[i]);
					break;
			}
		}
		return v;
	}

	
	/**获取if内的else语句位置*/
	private int getElseIndex(Vector v) {
		// Only direct children are searched, so an ELSE inside a nested block is not found; index
		// 3 is the IF row itself.
		for (int i = 3; i < v.size(); i++) {
			Object obj = v.elementAt(i);
			if (!(obj instanceof Vector)) {
				if (getCommand((short[]) obj)==L_ELSE) {
					return i;
				}
			}
		}
		return -1;
	}
	
	/**获取与起始指令对应的结束指令位置*/
	private int getEndIndex(short[][] str, int cLine, short begin, short end){
		// Nesting counter: each begin adds one and each end subtracts one, so the end that brings
		// it back to 0 pairs with the begin at cLine.
		int count=0;
		for(int i=cLine;i<str.length;i++){
			int command=getOrder(str[i][0]);
			if(command==begin){
				count++;
			}else if(command==end){
				count--;
				if(count==0){
					return i;
				}
			}
		}
		// With no matching end marker the result is -1.
		return -1;
	}
	
	/**设置脚本结束，递归处理可能的跳入分支*/
	public void setEnd(int pathIndex){
		// Entry point for ending a command given its path index; parseOrder uses it, and it is
		// public so a command that blocks can be ended later.
		String orderPath=(String)path.elementAt(pathIndex);
		getOrderEnd(vRoot,orderPath);
	}
	
	/**处理命令结束标识和跳入信息*/
	private short getOrderEnd(Vector vector,String orderPath){
		// Follows the path one segment per level, marks the leaf ended and returns ORDER_END when
		// the node at this level has also finished.
		int len=vector.size();
		short result;
		if (len <= 0) {
			return ORDER_END;
		}
		// orderPath starts with '|', so the first segment lies between index 1 and the next '|',
		// or the end of the string.
		int i = orderPath.indexOf('|', 1);
		if (i == -1) {
			i = orderPath.length();
		}

		int type = Variable.getIntValue(((String) vector.elementAt(0)));//本次任务类型
		int curLine=Variable.getIntValue(orderPath.substring(1, i));
		
		switch(type){
			// A parallel node ends only when every child between its opening and closing markers
			// has ended; any child that is still open keeps it READY.
			case BLOCK_SYNC://同步
				result=ORDER_END;
				//跳过起始指令和结束指令
				for (int j = 4; j < vector.size()-1; j++) {
					Object obj = vector.elementAt(j);
					if (obj instanceof Vector) {
						Vector subclass = (Vector) obj;
						//如果是当前行
						if (j == curLine) {
							String subName=orderPath.substring(i, orderPath.length());
							if (getOrderEnd(subclass, subName)!=ORDER_END) {
								result=ORDER_READY;
							}
						}else{
							if (Variable.getIntValue(((String) subclass.elementAt(1))) != ORDER_END) {
								result=ORDER_READY;
							}
						}
					}
					else {
						short[] tmp = (short[]) obj;
						//如果是当前行，直接设置结束状态
						if (j == curLine) {
							tmp[0] = ORDER_END;
						}
						if (tmp[0] != ORDER_END) {
							result=ORDER_READY;
						}
					}
				}
				//设置状态
				vector.setElementAt(result + "", 1);
				break;
			// A step node moves its cursor one further when the addressed child ends, and ends
			// itself when that child is its last element.
			case BLOCK_STEP:
				Object obj = vector.elementAt(curLine);
				if (obj instanceof Vector) {
					Vector subclass = (Vector) obj;
					String subName=orderPath.substring(i, orderPath.length());
					// A sub-node still running leaves the cursor unchanged and this node READY.
					if (getOrderEnd(subclass, subName)==ORDER_END) {
						String sCurLine = ((Variable.getIntValue((String) vector
								.elementAt(2))) + 1)+ "";
						vector.setElementAt(sCurLine, 2);
						// For example, with 7 elements, ending child 6 ends the node, while ending
						// child 5 returns ORDER_READY.
						result=(curLine == vector.size()-1 ?ORDER_END : ORDER_READY);
						if(result==ORDER_END) vector.setElementAt(ORDER_END+"",1);
					}
					else result=ORDER_READY;
				} else {
					String sCurLine = ((Variable.getIntValue((String) vector
							.elementAt(2))) + 1)+ "";
					vector.setElementAt(sCurLine, 2);
					//当前指令执行完毕
					((short[])vector.elementAt(curLine))[0] = ORDER_END;
					result=( curLine == vector.size()-1 ?ORDER_END : ORDER_READY);
					if(result==ORDER_END) vector.setElementAt(ORDER_END+"",1);
				}
				break;
			default:
				result=ORDER_END;
				break;
		}
		return result;
	}
	
	/**递归处理命令*/
	private void runOrder(Vector vector) throws IOException {
		int type;
		
		//结构体非空且命令尚未结束
		if (vector.size()>0&&Variable.getIntValue((String)vector.elementAt(1))!=ORDER_END) {
			// Ended nodes are skipped, so a finished block costs nothing on later frames.
			type = Variable.getIntValue((String) vector.elementAt(0));
			switch(type){
			// Parallel block: every body child (index 4 to size-2) is visited each frame;
			// parseOrder only starts leaves that are still READY.
			case BLOCK_SYNC:
				//遍历子块的所有语句
				for (int i = 4; i < vector.size()-1; i++) {
					Object obj = vector.elementAt(i);
					if (obj instanceof Vector) {
						Vector subclass = (Vector) obj;
						runOrder(subclass);
					} else {
						parseOrder((short[]) obj);
					}
				}
				break;
			// Step block: only the child at the cursor in element 2 is run.
			case BLOCK_STEP:
				//获取当前语句
				int curLine = Variable.getIntValue((String) vector.elementAt(2));
				Object obj = vector.elementAt(curLine);
				if (obj instanceof Vector) {
					Vector subclass = (Vector) obj;
					runOrder(subclass);
				} else {
					short[] order=(short[])obj;
					int command = getCommand(order);
					switch (command) {
					// Closing markers move the cursor and then end themselves, which through
					// getOrderEnd ends this node when the marker is the last child.
					case L_ENDSYNC:
					case L_RIGHT:
					case L_ENDIF:
						curLine++;
						vector.setElementAt(curLine + "", 2);
						setEnd(order[1]);
						break;
					// Opening markers are skipped without being ended, and the body starts in the
					// same frame.
					case L_SYNC:
					case L_LEFT:
						curLine++;
						vector.setElementAt((curLine) + "", 2);
						runOrder(vector);
						break;
					// Going back to index 3 re-runs the LOOP row, so the condition is checked
					// again before each pass.
					case L_ENDLOOP:
						//回到循环开始处重新判断条件
						curLine = 3;
						vector.setElementAt(curLine + "", 2);
						runOrder(vector);
						break;
					case L_LOOP:
						if (getBool(order[3])) {
							// A true condition resets the whole loop node, including the LOOP row,
							// so the body commands can run again; at this point there is only one
							// node level.
							initVector(vector);
							curLine++;
							vector.setElementAt(curLine + "", 2);
							runOrder(vector);
						}
						else {
							// A false condition jumps to the ENDLOOP row and ends it, which ends
							// the loop node.
							curLine=vector.size()-1;
							//当前已经到了语句的结尾
							vector.setElementAt(curLine + "", 2);
							setEnd(((short[])vector.elementAt(curLine))[1]);
						}
						break;
					case L_IF:
						if (getBool(order[3])) {
							curLine++;
						} else {
							// False goes to the first row after ELSE; with no ELSE it jumps to
							// ENDIF and ends the block.
							int elseIndex = getElseIndex(vector);
							if (elseIndex == -1) {
								curLine = vector.size()-1;
								String sCurLine = curLine + "";
								vector.setElementAt(sCurLine, 2);
								setEnd(((short[])vector.elementAt(curLine))[1]);
								break;
							} else {
								curLine = elseIndex + 1;
							}
						}
						vector.setElementAt(curLine + "", 2);
						runOrder(vector);
						break;	
					// Reaching ELSE while stepping means the true branch has finished, so control
					// jumps to ENDIF.
					case L_ELSE:
						curLine = vector.size()-1;
						//跳到语句的结尾
						vector.setElementAt(curLine + "", 2);
						setEnd(((short[])vector.elementAt(curLine))[1]);
						break;
					//执行命令
					default:
						// Ordinary commands; parseOrder decides whether this one finishes now or
						// blocks.
						parseOrder(order);
						break;
					}
				}			
				break;
			}
		}
	}
	
	/**
	 * Recursive reset: element 0 is kept, the state goes back to "0", the cursor to 3, and every
	 * leaf back to ORDER_READY.
	 */
	private void initVector(Vector v){
		Object obj;
		for(int i=0;i<v.size();i++){
			obj=v.elementAt(i);
			switch(i){
			case 0:
				break;
			case 1://重置本次执行状态
				v.setElementAt(BLOCK_SYNC+"", 1);
				break;
			case 2://重置本次执行位置
				v.setElementAt(3+"", 2);
				break;
			default://普通语句（命令，循环体，子块)全部准备就绪
				if (obj instanceof Vector) {
					initVector((Vector)obj);
				}else {
					((short[])obj)[0]=ORDER_READY;
				}
				break;
			}
		}
	}

	/**解析并执行命令*/
	private void parseOrder(short[] order) throws IOException {
		// Only a READY leaf runs, and it becomes GO at once, so later frames do not run it again
		// while it waits.
		if(order[0]==ORDER_READY){
			order[0]=ORDER_GO;// 0:未执行 1:执行中 2:执行完毕
			// Parameters begin at order[3]; cases that return early leave the leaf GO and do not
			// call setEnd, so the script waits at that step.
			int command=getCommand(order);
			switch (command) {
	// One field switches the camera to that sprite index; two fields move it to a fixed x,y point.
	case e_camera: //[地图人编号 或 X坐标,Y坐标]
		String[] sprites = Variable.splitString(getString(order[3]), ",");
		//场景切换
		if (sprites.length == 1) {
            int spriteID = Variable.getIntValue(sprites[0]);
			Engine.spriteIndex = (byte) spriteID;
			Engine.isToPoint=false;
		}
		//相机移动
		else{
			Engine.posX = Variable.getIntValue(sprites[0]);
			Engine.posY = Variable.getIntValue(sprites[1]);
			Engine.isToPoint=true;
		}
		//寻路之后地图自动调用sender方法，进而关闭isWaiting
		Engine.map.sender(this, order[1]);
		// The event and its path index go to the map's sender, so ending this step is left to the
		// map.
		Map.isMoveScreen = true;
		//停止角色行为
		Engine.stopCurSprite();
		return;
	case e_film: //[开关]
		// Turning film mode on stops the current sprite unless its state is between 9 and 11.
		boolean isOpen  = getBool(order[3]);
		if (isOpen) {
			Engine.filmSwitch = 1;
            int cs = Engine.sprite[Engine.spriteIndex].curStates;
			if(cs < 9 || cs > 11){
                stopCurSprite();
            }
		} else {
			Engine.filmSwitch = -1;
		}
		//关闭电影模式后调用
		Engine.sender(this, order[1]);
		return;
	case e_addEff: //[特效类型][X坐标][Y坐标][是否镜像][渲染次数][渲染时间][层次][效果类型]
        int type = getInt(order[3]);
        // Positions are moved half a tile right and half a tile up before drawing.
        int x = getInt(order[4]) + Map.tileWidth / 2;
        int y = getInt(order[5]) - Map.tileWidth / 2;
        int isMirror;
		// Any non-zero mirror value becomes 1.
		if (getInt(order[6]) == 0) {
			isMirror = 0;
		} else {
			isMirror = 1;
		}
        int count = getInt(order[7]);
        int time = getInt(order[8]);
        int layer = getInt(order[9]);
        int flag = getInt(order[10]);
		// The default draw level tracks y plus 1016, so lower effects draw later; layer 1 forces
		// 2000 and layer 2 forces 0.
		int drawLevel = y + 1000+16;
		switch (layer) {
			case 1:
				drawLevel = 2000;
				break;
			case 2:
				drawLevel = 0;
				break;
		}
		//y+1000：与地图人同层
		//2000：与天气同层
		//x:横坐标              y:纵坐标           type:类型    mirror:是否镜像   drawlevel:渲染层次  count:渲染次数  flag:效果类型   延时   time:帧渲染时间
		Effect.addEffect(x, y,    type,   isMirror, drawLevel, count,     flag,       0,              time);
		break;
	case e_removeEff: //[特效编号]
		flag=getInt(order[3]);
		Effect.removeEff(flag);
		break;
	case e_openCG: //[CGID][右][左][透明度][特效]
        int cg = getInt(order[3]);
         x = getInt(order[4]);
         y = getInt(order[5]);
        int trans = getInt(order[6]);
		flag = getInt(order[7]);
		Map.addCG(cg, x, y, trans, flag);
		Tools.loadImages(1, new String[]{cg + ""});
		break;
	case e_closeCG: //[特效]
		flag = getInt(order[3]);
		Map.removeCG(flag);
		break;
	case e_showLayer: //[层次]
		// All layers are hidden first, then only those listed are shown; ids outside the layer
		// range are skipped, and a null list leaves all hidden.
		short[] tmp = getArray(order[3]);
		for (int i = 0; i < Engine.layer.length; i++) {
			Engine.layer[i] = false;
		}
		if (tmp != null) {
			for (int i = 0; i < tmp.length; i++) {
				for (int j = 0; j < Engine.layer.length; j++) {
					if (tmp[i] == j) {
						Engine.layer[j] = true;
						break;
					}
				}
			}
		}
		break;
	case e_flash: //[渲染时间][颜色类型]
        time = getInt(order[3]);
        int colorIndex = getInt(order[4]);
		Engine.setScreenFlash(time, colorIndex);
		break;
	case e_shake: //[抖动周期]
		// The wave value is fixed at 2; only the duration comes from the script.
		Engine.shakeTime = getInt(order[3]);
		Engine.shakeWave = 2;
		break;
	case e_weather: //[降雪量]
		break;
	case e_setBGM: //[音乐索引][是否循环][是否可继续]
		// Indexes 0 to 7 map to raw music resources; any other index leaves playMusic at -1.
		int music = getInt(order[3]);
		int playMusic = -1;
		switch (music) {
			case 0:
				playMusic = R.raw.music0;
				break;
			case 1:
				playMusic = R.raw.music1;
				break;
			case 2:
				playMusic = R.raw.music2;
				break;
			case 3:
				playMusic = R.raw.music3;
				break;
			case 4:
				playMusic = R.raw.music4;
				break;
			case 5:
				playMusic = R.raw.music5;
				break;
			case 6:
				playMusic = R.raw.music6;
				break;
			case 7:
				playMusic = R.raw.music7;
				break;
		}
		//不播放音乐
		int loop =getInt(order[4]);
		// A loop flag of 0 stops the current music; any other value plays it looping.
		if (loop==0) {
			Sound.stopCurMusic();
		//循环播放音乐
		} else {
			// Protection is cleared so playmusic can switch tracks, then set from the third
			// parameter.
			Sound.isProtected = false;
			Sound.playmusic(playMusic, true);
			Sound.isProtected = getBool(order[5]);
		}
		break;
	case e_effGroup: //[特效类型][渲染次数][渲染时间][层次][效果类型][特效自增延时][坐标组]
        type = getInt(order[3]);
        count = getInt(order[4]);
        time = getInt(order[5]);
        layer = getInt(order[6]);
        flag = getInt(order[7]);
        // Each effect starts delay frames after the one before it; with delay 5 and nine values in
        // pos, three effects start with delays 0, 5 and 10.
        int delay = getInt(order[8]);
        short[] pos = getArray(order[9]);
        int temp = 0;
		// pos holds triples of x, y and mirror flag, so its length must be a multiple of 3.
		for (int i = 0; i < pos.length; i += 3) {
			x = pos[i] + Map.tileWidth / 2;
			y = pos[i + 1] - Map.tileWidth / 2;
			trans = pos[i + 2];

			drawLevel = y + 1000+16;
			switch (layer) {
				case 1:
					drawLevel = 2000;
					break;
				case 2:
					drawLevel = 0;
					break;
			}
			Effect.addEffect(x, y,    type, trans,  drawLevel, count, flag,  temp,    time);
			temp += delay;
		}
		break;
	case e_comboEff: //[特效编号][轴偏移][层次][特效坐标组]
        type = getInt(order[3]);
		int offy = getInt(order[4]);
        layer = getInt(order[5]);
        pos = getArray(order[6]);
		// pos is walked in groups of four, taking x, y and the mirror flag from each group.
		for (int i = 0; i < pos.length; i += 4) {
			x = pos[i] + Map.tileWidth / 2;
			y = pos[i + 1] - Map.tileWidth / 2;
			trans = pos[i + 2];

			drawLevel = y + 1000 + 16;
			switch (layer) {
				case 1:
					drawLevel = 2000;
					break;
				case 2:
					drawLevel = 0;
					break;
			}
			//x:横坐标              y:纵坐标           type:类型      mirror:是否镜像   drawlevel:渲染层次
			Effect.addEffectGroup(x, y,    type,     trans,       drawLevel);
		}
		break;
	case e_critical:
		Engine.critFlashTime=getInt(order[3]);
		break;
	// Blocks like e_film: Engine.sender takes over ending this step.
	case e_mask: //[开或关]
		isOpen =getBool(order[3]);
		Engine.mask(isOpen);
		Engine.sender(this,order[1]);
		return;
	case e_colorMask:
		Engine.colorId=(byte)getInt(order[3]);
		break;
		
		
	case g_team:  //[队伍编号数组]
		// The team array is replaced, and resource group 0 is then reloaded.
		Engine.roleTeam=getArray(order[3]);
		GCanvas.loadRes(0);
		break;
	case g_enemy:  //[敌人编号数组]
		break;
	case g_battle:  //[0战斗结束，1战斗中，2背景， 3背景+战斗中，关闭背景才可以释放效果]
		break;
	case g_addLog:  //[类型][日志编号]
        type = getInt(order[3]);
        int id = getInt(order[4]);
		Task.addTask(type, id);
		break;
	case g_delLog:  //[类型][日志编号]
        type = getInt(order[3]);
        id = getInt(order[4]);
		Task.finishTask(type, id);
		break;
	case g_addSubTask:  //[支线编号]-
		break;
	case g_item:  //[是否添加][道具编号][数量]
        boolean isAdd;
        // Only the value add (9) adds; reduce (10) or any other value removes the items; bag kind
        // 0 is used here, 1 for equipment and 3 for other goods.
        isAdd = (getInt(order[3])==add);
        int itemId = getInt(order[4]);
        int num=getInt(order[5]);
        if(isAdd){
            Engine.addToBag(0, itemId, num, true);
		}else{
            Engine.dropItem(0, itemId, num);
		}
		break;
	case g_equip:  //[是否添加][装备编号][数量]
            isAdd = (getInt(order[3])==add);
            itemId = getInt(order[4]);
            num=getInt(order[5]);
            if(isAdd){
                Engine.addToBag(1, itemId, num, true);
            }else{
                Engine.dropItem(1, itemId, num);
            }
            break;
	case g_other:  //[是否添加][物品编号][数量]
            isAdd = (getInt(order[3])==add);
            itemId = getInt(order[4]);
            num=getInt(order[5]);
            if(isAdd){
                Engine.addToBag(3, itemId, num, true);
            }else{
                Engine.dropItem(3, itemId, num);
            }
			break;
	case g_money:  //[是否添加][金额]
        isAdd = (getInt(order[3])==add);
		int number = getInt(order[4]);
		// Removing passes a negative amount; the message shows the unsigned amount.
		Engine.getMoney(isAdd? number:-number);
		GCanvas.setInfo(new String[]{(isAdd?"得到":"失去")+"金钱"+number+"金"});
		break;
	case g_exp:  //[是否添加][无效参数][增加经验]
        isAdd = (getInt(order[3])==add);
        int id2 = getInt(order[4]);
        int exp=getInt(order[5]);
		// Experience is only added; a non-add flag does nothing here.
		if(isAdd){
			Engine.sprite[0].exp+=exp;
			GCanvas.setInfo(new String[]{"获得"+exp+"经验"});
			Engine.sprite[0].checkLevelUp();
		}
		break;
	case g_level:  //[队伍编号][等级]
        int roleId = getInt(order[3]);
        int lev = getInt(order[4]);
		Sprite f=Engine.sprite[roleId];
		// Setting the level recomputes stats through getFighterVaule and then refills HP and MP to
		// the new maxima.
		f.level=(byte)lev;
		f.getFighterVaule();
		f.hp=f.hp_max;
		f.mp=f.mp_max;
		break;
	case g_skill:  //[主动or被动][编号][等级]
        type = getInt(order[3]);
        int skillId = getInt(order[4]);
        lev = getInt(order[5]);
		f = Engine.sprite[0];
		// Type 0 edits an active skill and any other type a passive one; level n is stored as n-1
		// with slot 2 set to 1, so level 3 stores 2.
		if (type == 0) {
            short[] skill = f.activeSkill[skillId];
			// Level 0 removes an active skill from every quick slot that holds it, and sets those
			// slots to -1.
			if(lev==0){
				skill[1]=0;
				skill[2]=0;
				for(int i=0;i<f.equipSkill.length;i++){
					if(f.equipSkill[i]==skillId){
						f.equipSkill[i]=-1;
					}
				}
			}else{
				skill[1]=(short)(lev-1);
                skill[2] = 1;
			}
		} else {
            short[] skill = f.passiveSkill[skillId];
			if(lev==0){
				skill[1]=0;
                skill[2] = 0;
			}else{
				skill[1]=(short)(lev-1);
                skill[2] = 1;
			}
		}
		break;
	case g_defaultEquip:  //[队伍编号 ][装备数组(0-? 顺序，若为-1，则不会)]
		f=Engine.sprite[getInt(order[3])];
		short[] equips=getArray(order[4]);
		// The array index is the equip slot; a negative id leaves that slot untouched.
		for(int i=0;i<equips.length;i++){
			if(equips[i]>=0){
				Engine.equip(f,i,Engine.creatItem(1,equips[i],1));
			}
		}
		break;
	case g_acceptTask:  //[任务信息]
		break;
	case g_removeTask:  //[任务信息]
		break;
	case g_rest:  //[是否休息]
		break;
	case g_buyEquip:  //[可装备][可配置]
		equips=getArray(order[3]);
		// Equipment and item shops are opened the same way, with the same second argument.
		UI.initBuy(equips, 100);
		break;
	case g_buyItem:  //[可购买][可配置]
		equips=getArray(order[3]);
		UI.initBuy(equips, 100);
		break;
	case g_sellEquip:  //[可出售]
		UI.initSell(25);
		stopCurSprite();
		break;
	case g_sellItem:  //[可出售]
		UI.initSell(25);
		stopCurSprite();
		break;
	case g_card:
		Sprite.hunPerId = (byte) getInt(order[3]);
		break;
	case g_makeList:
		equips=getArray(order[3]);
		// Ids are stored as strings in the maker list.
		for(int i=0;i<equips.length;i++){
			Maker.myList.addElement(""+equips[i]);
		}
		break;
	case g_make:
		UI.init(Engine.bag, Engine.getItemList(1), true);
		GCanvas.setST((byte) 100);
		UI.updateMaker();
		break;
	case g_reborn:
		Sprite.isReborn=getBool(order[3]);
		break;
	case g_cardShop:
		UI.itemIndex=0;
		UI.itemFirst=0;
		UI.cardType=0;
		GCanvas.setST((byte)40);
		break;
	case g_gameOver:
		GMessage.gameOver=getBool(order[3]);
		break;
	case g_judge:
		Engine.isAttack=getBool(order[3]);
		break;
	case g_allStop:
		isOpen =getBool(order[3]);
		// A true flag pauses both game logic and effects, and false resumes both.
		if (isOpen) {
			Engine.isGame=false;
			Engine.isEffect=false;
		}else {
            Engine.isGame = true;
			Engine.isEffect=true;
		}
		break;
	case g_setSkill:
        int key = getInt(order[3]);
        id = getInt(order[4]);
		Engine.sprite[0].equipSkill[key]=(short)id;
		break;
	case g_mapName:
		Map.isShow=getBool(order[3]);
		if (Map.isShow) {
			Engine.map.showMapName();
		}
		break;
	case g_midmenu:
		Engine.midmenuCtrl=getBool(order[3]);
		break;
	case g_bossHP:
		UI.bossID=getInt(order[3]);
		UI.hpIndex=0;
		break;
	case g_clean:
		for (int i = 0; i < Engine.sprite[0].itemData.length; i++) {
			Engine.sprite[0].itemData[i] = null;
		}
		Engine.bag.removeAllElements();
		break;
	case g_flashWord:
		String word=getString(order[3]);
		// The literal text "null" clears the flashing word.
		if (word.equals("null")) {
			Engine.flashWord=null;
		}else {
			Engine.flashWord=word;
		}
		break;
	case g_epCost:
		Sprite.epCost= getBool(order[3]);
		break;
		
			
	case n_move:  //[地图人编号][目标坐标组]
		int npcId = getInt(order[3]);
		short[] tiles = getArray(order[4]);
		//开始自动寻路，地图自动调用sender方法，进而关闭isWaiting
		Engine.sprite[npcId].setNextPoint(tiles);
		// Blocking: the sprite receives the event and path index, so the step stays GO until it is
		// ended from there.
		Engine.sprite[npcId].sender(this, order[1]);
		return;
	case n_step:  //[地图人编号][反方向][步数][是否当前角色]
            // Stepping always turns flying off; with the last flag set, the current sprite is
            // moved instead of the given index.
            Engine.isFly = false;
            npcId = getInt(order[3]);
            boolean isBack = getBool(order[4]);
            int steps = getInt(order[5]);
            boolean isCurSprite = getBool(order[6]);
            if (isCurSprite) {
                npcId = Engine.spriteIndex;
            }
		//走完规定步数，地图自动调用sender方法，进而关闭isWaiting
		Engine.sprite[npcId].step(isBack,steps);
		Engine.sprite[npcId].sender(this, order[1]);
		return;
	case n_appear:  //[地图人编号][无效参数][X坐标][Y坐标][方向]
            npcId = getInt(order[3]);
		int mapX = getInt(order[5]);
		int mapY = getInt(order[6]);
		// dir is the static field that changeMap also reads; the second parameter (order[4]) is
		// not used.
		dir = getInt(order[7]);
            byte cs = Engine.sprite[npcId].curStates;
            // States 9 to 11 are kept; any other state is reset to -1 before the sprite is shown.
            if (cs < 9 || cs > 11) {
                Engine.sprite[npcId].setStates(-1);
        }
        Engine.sprite[npcId].setVisible(mapX, mapY, dir);
		break;
	case n_show:  //[地图人编号组][是否显示]
		String s = getString(order[3]);
		String[] sp = Variable.splitString(s, ",");
        // The last field is the show flag and all earlier fields are sprite ids; "3,5,true" shows
        // sprites 3 and 5.
        boolean visible = sp[sp.length - 1].equals("true");
		for (int j = 0; j < sp.length - 1; j++) {
			Engine.sprite[Variable.getIntValue(sp[j])].show(visible);
		}
		break;
	case n_flash:  //[地图人编号][闪烁次数][闪烁频率]
        npcId = getInt(order[3]);
		Engine.sprite[npcId].flashTime = (short) getInt(order[4]);
		Engine.sprite[npcId].flashFreq = (short) getInt(order[5]);
		// The total flash time is count times frequency times 2; 3 flashes at frequency 4 give 24.
		Engine.sprite[npcId].flashTime *= Engine.sprite[npcId].flashFreq * 2;
		//等待闪烁结束
		Engine.sprite[npcId].sender(this, order[1]);
		return;
	case n_dir:  //[地图人编号][方向]
		npcId = getInt(order[3]);
		dir = getInt(order[4]);
		Engine.sprite[npcId].setDir(dir);
		break;
	case n_face:  //[地图人编号][表情]
		npcId = getInt(order[3]);
        int face = getInt(order[4]);
		// Only faces 0 to 9 block the script; other values finish the step at once.
		if(face >= 0 && face <= 9){
            Engine.sprite[npcId].showFace(face);
			Engine.sprite[npcId].sender(this,order[1]);
			return;
		}
		break;
	case n_act:  //[地图人编号][动作]
		npcId = getInt(order[3]);
		byte statusID = (byte) getInt(order[4]);
		Engine.sprite[npcId].showAction(statusID);
		Engine.sprite[npcId].sender(this, order[1]);
		return;
	case n_status:  //[地图人编号][状态]
		npcId = getInt(order[3]);
		byte status = (byte) getInt(order[4]);
		Engine.sprite[npcId].setStates(status);
		break;
	case n_speed:  //[地图人编号][移动速度（1，2）]
		npcId = getInt(order[3]);
            int speedLev = getInt(order[4]);
		Engine.sprite[npcId].changeSpeed(speedLev);
		break;
	case n_frequency:  //[地图人编号][速度（0-12）]
		npcId = getInt(order[3]);
        int freqLev = getInt(order[4]);
		Engine.sprite[npcId].changeFreq(freqLev);
		break;
	case n_path:  //[地图人编号][巡逻路线]
		npcId = getInt(order[3]);
		Engine.sprite[npcId].setPath(getArray(order[4]));
		break;
	case n_modle:  //[地图人编号][模板ID]
		npcId = getInt(order[3]);
        int modle = getInt(order[4]);
		Engine.sprite[npcId].changeModle(modle);
		break;
	case n_stop:  //[地图人编号][等待时间]
		npcId = getInt(order[3]);
        time = getInt(order[4]);
		Engine.sprite[npcId].roleWait(time);
		Engine.sprite[npcId].sender(this, order[1]);
		return;
	case n_AI:  //[地图人编号][AI开关]
		npcId = getInt(order[3]);
            int isMotion = getInt(order[4]);
            Engine.sprite[npcId].aiMode = (byte) isMotion;
            // Turning the behaviour off also puts the sprite back in state -1.
            if (isMotion == 0) {
                Engine.sprite[npcId].setStates(-1);
        }
			break;
	case n_task:  //[地图人编号][任务组]
				npcId = getInt(order[3]);
			short[] taskNum=getArray(order[4]);
			Engine.sprite[npcId].taskId=taskNum;
		break;
	case n_fly:
		boolean isFly  = getBool(order[3]);
		// Only enabling flight acts here; false does nothing (s_canFly handles turning it off).
		if (isFly) {
			Engine.sprite[Engine.spriteIndex].setStates(-6);
			Engine.isFly=true;
		}
		break;
	case n_skill:
		roleId=getInt(order[3]);
		 f= Engine.sprite[roleId];
		f.skillID=getInt(order[4]);
		f.runIndex=0;
		break;
	case n_layer:
		npcId = getInt(order[3]);
		Engine.sprite[npcId].drawLevel=(byte)getInt(order[4]);
		break;
	case n_removeBuff:
		id=getInt(order[3]);
		// The buff entry on sprite 0 is replaced by a fresh two-element array.
		Engine.sprite[0].buff[id]=new short[2];
		break;
	case n_perHP:
		npcId=getInt(order[3]);
        int per = getInt(order[4]);
		// Integer percentage of maximum HP: max 250 at 33 gives 82.
		Engine.sprite[npcId].hp=Engine.sprite[npcId].hp_max*per/100;
		break;
	case n_hp1:
		Sprite.spriteHp1=(byte)getInt(order[3]);
		break;
	case n_change:
        int mirId = getInt(order[3]);
		// changeP is the chance that checkEventCondition passes to Tools.percent for model 33
		// NPCs; n_change sets it to 10 and n_changeEx sets any value.
		Engine.sprite[mirId].changeP=10;
		break;
	case n_buff:
		npcId=getInt(order[3]);
		Engine.sprite[npcId].eventBuff=(byte)getInt(order[4]);
		break;
	case n_changeEx:
		npcId=getInt(order[3]);
		Engine.sprite[npcId].changeP=(byte)getInt(order[4]);
		break;
	case n_addEff:
        int spriteID = getInt(order[3]);
		Engine.sprite[spriteID].effType = (short) getInt(order[4]);
		//动作类型
		Engine.sprite[spriteID].effMotion = (byte) getInt(order[5]);
		//X轴偏移量
		Engine.sprite[spriteID].effOffX = (short) getInt(order[6]);
		//Y轴偏移量
		Engine.sprite[spriteID].effOffY = (short) getInt(order[7]);
		//移动速度
		Engine.sprite[spriteID].effSpeed = (byte) getInt(order[8]);
		//层次
		Engine.sprite[spriteID].effLayer = (byte) getInt(order[9]);
		break;
	case s_defaultNpc:
        id = getInt(order[3]);
		Engine.spriteIndex=(byte)id;
		break;	
	case s_ctrl:  //[是否可以操作地图]
		Script.isUserCtrl = getBool(order[3]);
		Engine.stopCurSprite();
		break;
	case s_text:  //[头像][方向][表情][标题][内容]
        int iconID = getInt(order[3]);
        int derection = getInt(order[4]);
        int faceID = getInt(order[5]);
		String title= getString(order[6]);
		String text=getString(order[7]);
		GCanvas.initTalk((byte)iconID, (byte)derection, faceID, title, text, false,false);
		Engine.stopCurSprite();
		break;
	case s_reset:  //重置脚本执行状态
		id=getInt(order[3]);
		// The target global event's completion variable is cleared and its tree reset, so it can
		// fire again.
		if (Script.gEvents[id].sVar>=0) {
			Variable.scriptVar[Script.gEvents[id].sVar]=(byte)0;
		}
		Script.gEvents[id].initVector(Script.gEvents[id].vRoot);
		break;
	case s_guide:  //[目标地图 ][X坐标][Y坐标 ]
        String[] strGuide = Variable.splitString(getString(order[3]), ",");
		// The literal "null" clears the guide; otherwise three fields give map, x and y.
		if (strGuide[0].equals("null")) {
			Map.infoMapId=-1;
		}else {
			Map.infoMapId=Variable.getIntValue(strGuide[0]);
			Map.infoX=Variable.getIntValue(strGuide[1]);
			Map.infoY=Variable.getIntValue(strGuide[2]);
		}
			break;
	case s_addOption:  //[存放位置][内容]
            int cValue = getInt(order[3]);
            String content = getString(order[4]);
            GCanvas.addOption(cValue, content);
			break;
	case s_teach://显示教学:[教学ID]
            int TeachID = getInt(order[3]);
            Teach.initTeachEvent(TeachID);
			break;
	case s_wait:  //[时间(NUM)]
		// Only the shared waitTime is set; this step itself ends at once.
		waitTime = getInt(order[3]);
			break;
	case s_aside: //旁白
            String[] info = Variable.splitString(getString(order[3]), "/");
            GCanvas.setInfo(info);
			break;
	case s_info: //信息显示
		String[] info2 = Variable.splitString(getString(order[3]), "/");
		GCanvas.setInfo2(info2);
		break;
	case s_set:  // [对象][值]
			//set temp,player.HP,1
			Variable.set(getString(order[3]), getString(order[4]));
			break;
	case s_choose: //[是否可返回][标题][选项1,选项2]
		isBack = getBool(order[3]);
		title = getString(order[4]);
            String[] options = Variable.splitString(getString(order[5]), ",");
            byte[] values = new byte[options.length];
		// Option values are simply their positions, 0 to n-1.
		for (int j = 0; j < values.length; j++) {
			values[j] = (byte) j;
		}
		GCanvas.initChoose(title, options, values, isBack);
		Engine.stopCurSprite();
		break;
	case s_chooseEx: //[是否可返回][标题]
			isBack= getBool(order[3]);
			title= getString(order[4]);
			GCanvas.initChoose(title, isBack);
			Engine.stopCurSprite();
			break;
	case s_over:  //结束权限
		Engine.setGameFinish();
		break;
	case s_random: //范围随机
            String name = getString(order[3]);
        int from = getInt(order[4]);
        int to = getInt(order[5]);
		// The random value is stored as text in the named variable.
		int value = Tools.nextInt(from, to);
		Variable.set(name, value + "");
		break;
	case s_textArea: //文本框
        text = getString(order[3]);
		GCanvas.showTextArea(text);
		Engine.stopCurSprite();
		break;
	case s_textArea2: //文本框2
        String str = getString(order[3]);
		GCanvas.showTextArea2(str);
		Engine.stopCurSprite();
		break;
	case s_save: //存储
		GCanvas.setST((byte)12);
			break;
	case s_payPoint://扣除报点
            int slotID = getInt(order[3]);
            // The message is sent and the sprite stopped only when canSendAgian allows it.
            if(GMessage.canSendAgian(slotID)){
                GCanvas.me.msg.toSendState(slotID);
			stopCurSprite();
            }
            break;
	case s_complete:  //[是否完成]
            int result = getInt(order[3]);
			// The result is saved in the gating variable; a non-zero result stops run from
			// starting this event again.
			if(sVar>=0){
                Variable.scriptVar[sVar] = (byte) result;
			}
			if(result==1){
				// These checks apply only when the result is 1, and they depend on which script
				// variable this event uses.
				if(sVar==5){
					Engine.sprite[0].ep=Engine.sprite[0].ep_max;
				}
				else if(sVar>=121&&sVar<=298&&sVar!=198&&sVar!=199&&!(sVar>=207&&sVar<=209)){
					//宝物收集
					Achievement.treasureNum++;
					for(int j=0;j<=2;j++){
						Achievement.checkAchieve(2,j);
					}
				}
			}
			
		// A scene change recorded by s_setScene is carried out here, and isOver then makes run end
		// the script in this frame.
		if(isChangeMap){
			changeMap();
		}
		//标记脚本结束
		isOver=true;
		break;
	case s_setScene:  //[地图ID][X坐标][Y坐标][方向]
		int MapID = getInt(order[3]);
			int mapX2 = getInt(order[4]);
			int mapY2 = getInt(order[5]);
            int face2 = getInt(order[6]);
            Record.saveX = mapX2;
            Record.saveY = mapY2;
		Record.saveDir=(short) face2;
		// Only records the change through toMap; the map switches when an s_complete command later
		// calls changeMap.
		toMap(MapID,mapX2,mapY2,face2);
		Engine.stopCurSprite();
		break;
	case s_keepUI:  //显示界面
		Engine.keepUI = getBool(order[3]);
		break;
	case s_achieve:  //是否显示成就
		Achievement.achieveOpen = getBool(order[3]);
		break;
	case s_canSave:  //是否可以存储
        UI.canSave = getBool(order[3]);
			break;
		case s_canFly:  //是否可以飞行
		boolean fly = getBool(order[3]);
		Engine.canFly = fly;
		// Disabling flight puts sprite 0 back in state -1 and clears isFly.
		if(!fly){
			if (Engine.sprite != null){
				Engine.sprite[0].setStates(-1);
			}
			Engine.isFly = false;
		}
		break;
			// Unknown codes do nothing and finish at once through the setEnd below.
			default:
	break;	
			}
			// Ends this leaf through its path, which advances the enclosing step block or
			// completes a parallel one.
			setEnd(order[1]);
		}
	}
	
    //按键结束时，停止角色行为
	public static void stopCurSprite(){
        // Flying sprites are reset to state -6 and others to -1, with animation frame 0 and
        // pressed keys cleared.
        if(Engine.isFly) {
            Sprite sprite = Engine.sprite[Engine.spriteIndex];
            Engine.sprite[Engine.spriteIndex].nextStates = -6;
            sprite.curStates = -6;
        }
        else {
            Sprite sprite = Engine.sprite[Engine.spriteIndex];
            Engine.sprite[Engine.spriteIndex].nextStates = -1;
            sprite.curStates = -1;
        }
            Engine.sprite[Engine.spriteIndex].index = 0;
		GCanvas.keys=0;
	}
	public static void toMap(int id,int x,int y,int dir){
		mapID=id;
		// For map 7 with PPData[0] above 0, a message state is opened instead, and no change is
		// recorded.
		if(mapID==7&&GMessage.PPData[0]>0){
			GCanvas.me.msg.toSendState(0);
		}
		else{
			posX=x;
			posY=y;
			Event.dir = dir;
			isChangeMap=true;
		}
	}
	public static void changeMap(){
		// Reads the statics set by toMap; dir may have been changed since then by n_appear.
		Engine.setPlayXY(posX, posY,dir,true);
		Engine.setRankEnd(mapID);
	}
	
	/**获取指令*/
	private int getCommand(short[] order){
		// The original row was copied from index 2 onward, so index 2 holds the command code.
		return getOrder(order[2]);
	}
	
	public boolean runInitEvent() throws IOException{
		// Runs one pass of the tree outside the trigger logic and returns true once the root has
		// ended, so callers can repeat it until done.
		runOrder(vRoot);
		return Variable.getIntValue(((String)vRoot.elementAt(1)))==ORDER_END;
	}
}
