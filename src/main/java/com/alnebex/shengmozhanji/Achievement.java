/*
 * Keeps the player's achievements in a static table: four earned rows (growth, collection, action,
 * task) and a fifth row of point-based rewards, built from parallel name, info and point arrays.
 * init must run first, since every other method indexes ach. checkAchieve tests one entry against
 * sprite 0's stats, Engine.money, the counters below or Variable.scriptVar flags. On success
 * setAchieve marks the entry, adds its points to achPoint and queues its name in
 * GCanvas.tempAchieve, which isAward and updateAward then read.
 */
package com.alnebex.shengmozhanji;

public class Achievement {
	String name;
	String info;
	short point;
	boolean isAchieve;
	
	/**
	 * Row indexes into ach for the first four rows; row 4 holds the rewards and has no constant.
	 */
	final static byte A_GROW=0;
	final static byte A_COLLECTION=1;
	final static byte A_ACTION=2;
	final static byte A_TASK=3;
	
	static Achievement ach[][];
	static short achPoint;
	static boolean achieveOpen=true;
	
	/**
	 * nameData, infoData and pointData are parallel, cell for cell, and init sizes each row of ach
	 * from nameData, so an entry added to one must be added to all three.
	 */
	static String nameData[][] = {
		{"初出茅庐","小有所成","驾轻就熟","技压群雄","驱魔大师","震古烁今","一代传奇","攻无不克","坚不可摧","必杀必中","神出鬼没"},	
		{"初涉魔道","侵略如火","不动如山","套装","武器迷","盔甲狂","武器大师","盔甲达人","盆满钵满","富二代1","富二代2","富二代3","富二代4"},
		{"淘金者1","淘金者2","淘金者3","大发现","虚不胜补","原地复活","刀刀致命","一击必杀","神技在手","魔猎人1","魔猎人2","魔猎人3","魔猎人4","魔猎人5","破坏王"},
		{"宝物猎人","助人为乐","幻影移形","老好人","魔兽杀手","魔兽克星"},
		{"钢铁铠","生命秘药","银蛇护腕","生命秘药","生命秘药","火焰头盔","虎头刀","生命秘药","虎王刀","圣魔武器2","圣魔护腕","生命秘药","运动1","运动2","运动3","黄泉镰刀"},
	};
	
	static String infoData[][] = {
		{"等级达到5级","等级达到10级","等级达到20级","等级达到30级","等级达到40级","等级达到50级","等级达到60级","攻击达到3000","防御达到1000","暴击率达到50","回避率达到40"},	
		{"一只魔兽达到3星","获得所有主动系魔兽","获得所有被动系魔兽","集齐一件套装","收藏所有武器","收藏所有防具","收藏所有+3武器","收藏所有+3防具","金钱达到100000","发送短信6元","发送短信10元","发送短信16元","发送短信20元"},
		{"开启10个宝箱","开启50个宝箱","开启100个宝箱","发现10个宝箱怪","使用50个小红","游戏中复活一次","单发伤害达到999","单发伤害达到9999","使用100次必杀","杀死50个敌人","杀死200个敌人","杀死600个敌人","杀死2000个敌人","杀死5000个敌人","打破100个木箱"},
		{"打败所有的宝箱守卫","完成一个支线任务","开启所有的传送点","完成所有的支线任务","完成封魔塔4层","完成封魔塔7层"},
		{"成就点达到20","成就点达到50","成就点达到100","成就点达到200","成就点达到300","成就点达到400","成就点达到500","成就点达到600","成就点达到700","成就点达到800","成就点达到900","成就点达到1000","完成所有的成长成就","完成所有的收集成就","完成所有的任务成就","完成所有的行动成就"}
	};
	/**
	 * Row 4 points are achPoint thresholds for reward entries 0 to 11, not points earned, and
	 * refresh leaves this row out of the total.
	 */
	static short pointData[][] = {
		{10,10,20,30,40,50,60,30,30,30,30},	
		{20,40,40,20,30,50,40,60,60,20,40,60,80},
		{20,30,40,40,30,30,20,30,40,10,20,40,60,80,40},
		{50,30,50,60,50,90},
		{20,50,100,200,300,400,500,600,700,800,900,1000,0,0,0,0},
	};
	static short awardData[] = {1108,4,1112,4,4,1095,1049,4,1053,1103,9,21,1132,1136,1140,1128};
	static boolean hasAward=false;
	/**
	 * Progress counters compared with fixed thresholds in checkAchieve, e.g. killNum against 50,
	 * 200, 600, 2000 and 5000 for action ids 9 to 13.
	 */
	static short killNum,treaMonNum,backNum,craftNum,healNum,breakNum,rmbCost,treasureNum;
	
	public static void init(){
		achPoint=0;
		// Rebuilds everything, so every isAchieve flag is cleared and achPoint restarts at zero.
		ach = new Achievement[5][];
		for(int j=0;j<ach.length;j++){
			ach[j]=new Achievement[nameData[j].length];
			for(int i=0;i<ach[j].length;i++){
				ach[j][i]= new Achievement();
				ach[j][i].name=nameData[j][i];
				ach[j][i].info=infoData[j][i];
				ach[j][i].point=pointData[j][i];
				ach[j][i].isAchieve=false;
			}
		}
	}
	
	public static void refresh(){
		achPoint=0;
		for(int j=0;j<ach.length-1;j++){
			for(int i=0;i<ach[j].length;i++){
				if(ach[j][i].isAchieve)
					achPoint+=ach[j][i].point;
			}
		}
	}
	
	/**
	 * Does not test isAchieve, so a second call for one entry adds its points and queues its name
	 * again; checkAchieve avoids this by returning early for earned entries.
	 */
	public static void setAchieve(int type,int id){
		ach[type][id].isAchieve=true;
		achPoint+=ach[type][id].point;
		GCanvas.tempAchieve.addElement(ach[type][id].name);
	}
	
	public static boolean checkAchieve(int type,int id){
		boolean isA=false;
		// Returns true only on the call that newly earns the entry; nothing is granted while
		// scriptVar[2] is 0 or achieveOpen is false.
		if(ach[type][id].isAchieve||Variable.scriptVar[2]==0||!achieveOpen)
			return false;
		// isA starts true and each case clears it when its condition fails, so an id with no case,
		// such as action ids 5 to 7, is granted on any call that passes the guard.
		isA=true;
		Sprite mSprite=Engine.sprite[0];
		switch(type){
		case 0:
			switch(id){
			case 7:
				if(mSprite.atk>=3000)
					isA=true;
				else isA=false;
				break;
			case 8:
				if(mSprite.def>=1000)
					isA=true;
				else isA=false;
				break;
			case 9:
				if(mSprite.critical>=50)
					isA=true;
				else isA=false;
				break;
			case 10:
				if(mSprite.miss>=40)
					isA=true;
				else isA=false;
				break;
			default:
				// Growth ids 0 to 6 index this table, e.g. id 3 needs level 30.
				byte level[]={5,10,20,30,40,50,60};
				if(mSprite.level>=level[id])
					isA=true;
				else isA=false;
				break;
			}
			break;
		case 1:
			int i;
			switch(id){
			case 0:
				isA=false;
				// Passes if any active skill but the last, or any passive skill, has 2 in column
				// 1; the passive loop runs only when nothing was found.
				for(i=0;i<mSprite.activeSkill.length-1;i++)
					if(mSprite.activeSkill[i][1]==2){
						isA=true;
						break;
					}
				for(i=0;(isA==false)&&(i<mSprite.passiveSkill.length);i++)
					if(mSprite.passiveSkill[i][1]==2){
						isA=true;
						break;
					}
				break;
			case 1:
				// Fails as soon as one skill has 0 in column 2.
				for(i=0;i<mSprite.activeSkill.length-1;i++)
					if(mSprite.activeSkill[i][2]==0){
						isA=false;
						break;
					}
				break;
			case 2:
				for(i=0;i<mSprite.passiveSkill.length;i++)
					if(mSprite.passiveSkill[i][2]==0){
						isA=false;
						break;
					}
				break;
			case 3:
				isA=mSprite.isSuit;
				break;
			case 4:
				isA=checkEquip(0);
				break;
			case 5:
				isA=checkEquip(1);
				break;
			case 6:
				isA=checkPlus3Equip(0);
				break;
			case 7:
				isA=checkPlus3Equip(1);
				break;
			case 8:
				if(Engine.money>=100000)
					isA=true;
				else isA=false;
				break;
			case 9:
				if(rmbCost>=6)
					isA=true;
				else isA=false;
				break;
			case 10:
				if(rmbCost>=10)
					isA=true;
				else isA=false;
				break;
			case 11:
				if(rmbCost>=16)
					isA=true;
				else isA=false;
				break;
			case 12:
				if(rmbCost>=20)
					isA=true;
				else isA=false;
				break;
			}
			break;
		case 2:
			switch(id){
			case 0:
				if(treasureNum>=10)
					isA=true;
				else isA=false;
				break;
			case 1:
				if(treasureNum>=50)
					isA=true;
				else isA=false;
				break;
			case 2:
				if(treasureNum>=100)
					isA=true;
				else isA=false;
				break;
			case 3:
				if(treaMonNum>=10)
					isA=true;
				else isA=false;
				break;
			case 4:
				if(healNum>=50)
					isA=true;
				else isA=false;
				break;
			case 8:
				if(craftNum>=100)
					isA=true;
				else isA=false;
				break;
			case 9:
				if(killNum>=50)
					isA=true;
				else isA=false;
				break;
			case 10:
				if(killNum>=200)
					isA=true;
				else isA=false;
				break;
			case 11:
				if(killNum>=600)
					isA=true;
				else isA=false;
				break;
			case 12:
				if(killNum>=2000)
					isA=true;
				else isA=false;
				break;
			case 13:
				if(killNum>=5000)
					isA=true;
				else isA=false;
				break;
			case 14:
				if(breakNum>=100)
					isA=true;
				else isA=false;
				break;
			}
			break;
		case 3:
			short list[];
			switch(id){
			case 0:
				byte beat[]={63,65,67,69,71,73,75};
				for(i=0;i<beat.length;i++)
					if(Variable.scriptVar[beat[i]]==0){
						isA=false;
						break;
					}
				break;
			case 1:
				isA=false;
				// Unlike the other task checks this starts false and passes when any listed flag
				// is exactly 1.
				list = new short[]{307,310,311,312,318,321,329};
				for(i=0;i<list.length;i++)
					if(Variable.scriptVar[list[i]]==1){
						isA=true;
						break;
					}
				break;
			case 2:
				for(i=100;i<115;i++)
					if(Variable.scriptVar[i]==0){
						isA=false;
						break;
					}
				break;
			case 3:
				// All four listed flags must be nonzero and at least one of 310, 311 and 312 must
				// be nonzero.
				list = new short[]{307,318,321,329};
				for(i=0;i<list.length;i++)
					if(Variable.scriptVar[list[i]]==0)
						isA=false;
				if(Variable.scriptVar[310]==0&&Variable.scriptVar[311]==0&&Variable.scriptVar[312]==0)
					isA=false;
				break;
			case 4:
				if(Variable.scriptVar[119]==1)
					isA=true;
				else isA=false;
				break;
			case 5:
				if(Variable.scriptVar[120]==1)
					isA=true;
				else isA=false;
				break;
				
			}
			break;
		}
		if(isA)
			setAchieve(type,id);
		return isA;
	}

	/**
	 * Scans the 104 entries of Engine.equip, keeping type 0 when type is 0 and the rest when type
	 * is 1, and skipping img 0. Consecutive entries sharing an icon form a group that passes if
	 * any member is in the bag or in sprite 0's itemData. For icons A, A, B: if neither A is held,
	 * reaching B returns false; if the first A is held, the second is skipped. The final return
	 * covers the last group.
	 */
	private static boolean checkEquip(int type){
		boolean result=true;
		int icon=-1;
		Equipment equip;
		for(int i=0;i<104;i++){
			equip = Engine.equip[i];
			if((type==0&&equip.type!=0)||(type==1&&equip.type==0))
				continue;
			if(equip.img==0){
				continue;
			}
			if(equip.icon==icon){
				if(result){
					continue;
				}
			}else{
				if(!result)
					return false;
				icon=equip.icon;
			}
			// The group counts as failed until this entry is found held.
			result = false;
			if(Engine.getItemNum(1, i)<=0){
				// not in the bag: look for it among the equipped items
				for(int j=0;j<Engine.sprite[0].itemData.length;j++){
	    			if(Engine.sprite[0].itemData[j]==null)
	    				continue;
		    		if(Engine.getID(Engine.sprite[0].itemData[j][1])!=i)
		    			continue;
		    		result=true;
		    		break;
	    		}
	    		continue;
	    	}
			result=true;
		}
		return result;
	}
	
	/**
	 * Every entry of the chosen kind whose name ends in "+3" must be in the bag or in sprite 0's
	 * itemData; the first held in neither returns false.
	 */
	private static boolean checkPlus3Equip(int type){
		Sprite mSprite = Engine.sprite[0];
		Equipment equip;
		for(int i=0;i<104;i++){
			equip = Engine.equip[i];
			if((type==0&&equip.type!=0)||(type==1&&equip.type==0))
				continue;
			if(equip.name.endsWith("+3")&&Engine.getItemNum(1, i)<=0){
				for(int j=0;j<mSprite.itemData.length;j++){
					if(mSprite.itemData[j]!=null&&Engine.getID(mSprite.itemData[j][1])==i)
						break;
					if(j==mSprite.itemData.length-1)
						return false;
				}
			}
		}
		return true;
	}
	
	public static boolean isAward(int m){
		if(ach[4][m].isAchieve)
			return false;
		// Entries 12-15 require every entry of a row: 12 growth, 13 collection, 14 task (row 3),
		// 15 action (row 2). Lower entries compare achPoint with the threshold, e.g. m=2 needs 100.
		if(m>11){
			int row= m<14 ? m-12 : 17-m;
			for(int j=0;j<ach[row].length;j++){
				if(!ach[row][j].isAchieve)
					return false;
			}
			return true;
		}
		if(achPoint>=ach[4][m].point)
			return true;
		return false;
	}
	
	/**
	 * Sets hasAward when at least one reward entry can be claimed now, stopping at the first
	 * found.
	 */
	public static void updateAward(){
		hasAward=false;
		for(int i=0;i<ach[4].length;i++){
			if(isAward(i)){
				hasAward=true;
				break;
			}
		}
	}
}
