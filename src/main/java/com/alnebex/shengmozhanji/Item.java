/*
 * Base inventory record: item kind constants, icon, name, info, price, stack limit.
 */
package com.alnebex.shengmozhanji;

public class Item {
	//物品的种类
	static final byte IT_CON =0;
	static final byte IT_EQUIP =1;
	static final byte IT_CRUDE =2;
	static final byte IT_OTHER =3;	
	
	byte icon;
	String name;
	String info;
	short price;
	short repeatMax =99;
}
