package com.alnebex.shengmozhanji;

//装备
public final class Equipment extends Item{
	/**
	 * Codes for specialProperty types, in the same order as the list beside that field.
	 */
	public static final byte
	TE_MPRE = 0,     //魔抗
	TE_MISS = 1,     //闪避
	TE_CRI = 2,      //会心
	TE_LUCK = 3,     //幸运
	TE_FIRE = 4,     //火焰
	TE_LIGHT = 5,    //光波
	TE_AB = 6,       //伤害吸收
	TE_MP = 7,       //法力值回复
	TE_HP = 8,       //生命值回复
	TE_EPADD = 9,    //环保
	TE_CRAFT = 10;   //技能类型
	
	public static final byte
	ET_WEAPON1 = 0,  //武器
	ET_WEAPON2 = 1,
	ET_WEAPON3 = 2,
	ET_ARMOUR1 = 3,  //防具
	ET_ARMOUR2 = 4,
	ET_BOOTS1 = 5,   //鞋
	ET_BOOTS2 = 6,
	ET_RING = 7;
	
	//基本属性
	public final static byte 
	BV_ATK = 0,      //攻击力
	BV_DEF = 1,      //防御力
	BV_MGA = 2,      //魔法攻击力
	BV_MGD = 3,      //魔法防御
	BV_SPE = 4;      //速度
	
	//特殊属性
	public final static byte SP_TYPE = 0,	//特殊属性编号
								SP_PER = 1,     	//百分比属性索引
								SP_PERVAULE = 1,	//百分比属性值
								SP_NUM = 0,			//数值属性索引
								SP_NUMVAULE = 2;    //数值属性值
	
	byte type;                      //装备类型
	byte img;                       //装备图标
	byte level;						//装备等级
//其他数值属性                      
	short atk;                      //攻击力
	short def;                      //防御力
	short mga;						//魔法攻击力
	short mgd;						//魔法防御
	short speed;                    //速度
	/**
	 * Rows are read with the SP_ indices. SP_TYPE and SP_NUM share slot 0; SP_PER and SP_PERVAULE
	 * share slot 1.
	 */
	short[][] specialProperty;
								/*
								类型0:百分比回复法力
									1:miss
									2:暴击率
									3:幸运
									4:火附加
									5:光附加
									6:HP吸收
									7:magic回复
									8:HP回复
									9:环保
									10:技能属性
								*/
	
	public Equipment(){
		// Same value as the Item default.
		repeatMax= 99;
	}
}
