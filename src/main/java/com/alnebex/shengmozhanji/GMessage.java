package com.alnebex.shengmozhanji;

import com.alnebex.stubs.SmsBilling;

/**
 * SMS pay points. PPData holds one byte per item: above 0 means not paid, 0 means paid. Slots: 0
 * map-7 gate, 1 double exp, 2 three levels, 3 gold, 4 double gold, 5 flying, 6 revive. Record
 * loads and saves PPData (readSmsDB/writeSmsDB). Billing goes through com.alnebex.stubs.SmsBilling.
 */
public class GMessage {
	static byte[] PPData = { 1, 1, 1, 1, 1, 1, 1 };
	/** Set by the script g_gameOver; nothing reads it. */
	static boolean gameOver;
	/** Gold granted by slot 3; the amount is not in the code. */
	static final int GOLD = 10000;

	/** Whether the item in this slot can still be bought. */
	static boolean canSendAgian(int slot) {
		return slot >= 0 && slot < PPData.length && PPData[slot] > 0;
	}

	/** Asks the billing service for this item; grants it only on a paid answer. */
	void toSendState(int slot) {
		if (!SmsBilling.pay(slot)) {
			GCanvas.setInfo(new String[] { "购买失败" });
			return;
		}
		switch (slot) {
		case 0:
			PPData[0] = 0;
			// Queue the refused map-7 change again; s_setScene stored its target in Record.
			Event.toMap(7, Record.saveX, Record.saveY, Record.saveDir);
			break;
		case 1:
		case 4:
		case 5:
			PPData[slot] = 0;
			break;
		case 2: {
			// As g_level does, capped at 60.
			Sprite f = Engine.sprite[0];
			f.level = (byte) Math.min(60, f.level + 3);
			f.getFighterVaule();
			f.hp = f.hp_max;
			f.mp = f.mp_max;
			break;
		}
		case 3:
			Engine.getMoney(GOLD);
			break;
		case 6: {
			// The hero stands up with full hp and mp, and the game-over state 8 is left.
			Sprite f = Engine.sprite[0];
			f.hp = f.hp_max;
			f.mp = f.mp_max;
			f.setStates(Engine.isFly ? Sprite.ST_FLYSTOP : Sprite.ST_STOP);
			GCanvas.setST((byte) 7);
			break;
		}
		}
		try {
			Record.writeSmsDB(Engine.filename_ppdata);
		} catch (Exception e) {
		}
	}
}
