/*
 * Describes a consumable item whose type holds one of the IT_ effect codes, with the constructor
 * setting the inherited repeatMax to 99.
 */
package com.alnebex.shengmozhanji;

public final class Consumable extends Item{
	/*
	0: 增加生命
	1: 增加蓝量
	2: 增加生命蓝量
	3: 解除异常
	4: 复活效果
	5: 临时属性增强
	6: 经验回复
	7: 增加效果
	8: 回城
	9: 存档
	10: 技能学习
	*/
	final public static byte IT_ADDHP=0;
	final public static byte IT_ADDMP=1;
	final public static byte IT_ADDALL=2;
	final public static byte IT_CLEAN=3;
	final public static byte IT_RELIVE=4;
	final public static byte IT_ADDPRO=5;
	final public static byte IT_EXO=6;
	final public static byte IT_ADD=7;
	final public static byte IT_TOWN=8;
	final public static byte IT_SAVE=9;
	final public static byte IT_BOOK=10;
	/**
	 * Codes 11 to 14 go past the list above, which stops at 10.
	 */
	final public static byte IT_THROW=11;
	final public static byte IT_ADDEP=12;
	final public static byte IT_RES=13;
	final public static byte IT_KEY=14;
	
	/**
	 * APT_ codes are numbered apart from the IT_ codes, so one number means different things in
	 * each set.
	 */
	final public static byte APT_ATK=0;
	final public static byte APT_DEF=1;
	final public static byte APT_MGA=2;
	final public static byte APT_MGD=3;
	final public static byte APT_HP=4;
	final public static byte APT_MP=5;
	final public static byte APT_EP=6;
	
	byte type;                                          //哪一种消耗物
	byte range;
	byte removeBuff;           //解除的异常状态
	short property1;
	short property2;
	byte skillIndex;
	byte useCondition; //1:战斗中 2:非战斗
	/**
	 * Every consumable gets the same repeatMax of 99, whatever its type.
	 */
	public Consumable(){
		repeatMax = 99;
	}
}
