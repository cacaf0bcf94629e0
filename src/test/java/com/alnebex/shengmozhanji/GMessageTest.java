/*
 * Checks that when the billing service answers paid during a map change that asks for slot 0, that
 * slot is marked as bought and written to the ppdata record.
 */
package com.alnebex.shengmozhanji;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.AudioManager;
import com.alnebex.stubs.SmsBilling;
import java.util.Arrays;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A paid billing answer grants the item and is saved (the refusals are in PayTest). */
@RunWith(RobolectricTestRunner.class)
public class GMessageTest {
	/**
	 * The service in place before the test, put back in tearDown so the lambda a test installs
	 * does not reach later tests.
	 */
	final SmsBilling.Service standIn = SmsBilling.service;

	@Before
	public void setUp() throws Exception {
		GMIDlet.context = RuntimeEnvironment.getApplication();
		GMIDlet.audiomanage = (AudioManager) GMIDlet.context.getSystemService(Context.AUDIO_SERVICE);
		new GCanvas(GMIDlet.context); // sets GCanvas.me and its msg
		Achievement.init();
		// Every slot starts at 1, the value the test treats as not yet bought.
		Arrays.fill(GMessage.PPData, (byte) 1);
		Event.isChangeMap = false;
		Engine.strInfo = null;
	}

	@After
	public void tearDown() {
		SmsBilling.service = standIn;
		Arrays.fill(GMessage.PPData, (byte) 1);
		Event.isChangeMap = false;
	}

	@Test
	public void paidAnswerGrantsAndIsSaved() {
		SmsBilling.service = item -> true;
		// As s_setScene: the target goes to Record, then toMap asks for slot 0.
		Record.saveX = 100;
		Record.saveY = 200;
		Record.saveDir = 2;
		Event.toMap(7, 100, 200, 2);
		assertFalse(GMessage.canSendAgian(0));
		assertTrue(Event.isChangeMap);
		assertEquals(7, Event.mapID);
		assertEquals(200, Event.posY);
		// Resetting the array to 1 before reading proves that the 0 in slot 0 comes from the saved
		// file and not from memory.
		Arrays.fill(GMessage.PPData, (byte) 1);
		Record.readSmsDB(Engine.filename_ppdata);
		assertArrayEquals(new byte[] { 0, 1, 1, 1, 1, 1, 1 }, GMessage.PPData);
	}
}
