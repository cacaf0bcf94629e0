package com.alnebex.shengmozhanji;

/**
 * Tutorial texts (skeleton).
 */
public class Teach {

	static void initTeachEvent(int id) {
	}
}
