/*
 * Checks how Variable reads script operands and evaluates expressions and conditions over the
 * static scriptVar array.
 */
package com.alnebex.shengmozhanji;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

public class VariableTest {
	@Before
	public void clear() {
		// A fresh zeroed array per test, so values set by one test cannot leak into another.
		Variable.scriptVar = new byte[400];
	}

	@Test
	public void operandKinds() {
		Variable.scriptVar[44] = 1;
		String[] exp = {"Elder", "v44*10+2", "v44==1"};
		int[] bInt = {100000};
		short[][] array = {{7, 8}};
		// literals need no table, negative ones included
		assertEquals(-1, Variable.getInt((short) -1));
		assertEquals(30, Variable.getInt((short) 30, null, null));
		assertEquals(12, Variable.getInt((short) (0x4000 | 1), exp, bInt));
		assertEquals(100000, Variable.getInt((short) (0x8000 | 0), exp, bInt));
		assertTrue(Variable.getBool((short) 1, null));
		assertTrue(Variable.getBool((short) (0x4000 | 2), exp));
		assertEquals("Elder", Variable.getString((short) 0, exp));
		// The row itself is returned, not a copy; index -1 gives null.
		assertSame(array[0], Variable.getArray((short) 0, array));
		assertNull(Variable.getArray((short) -1, array));
	}

	@Test
	public void operators() {
		Variable.scriptVar[3] = 5;
		assertEquals(5, Variable.getIntValue("v[3]"));
		// 1 + 10 + 2 - 1 + 1 = 13: integer division and remainder, usual precedence, spaces
		// ignored.
		assertEquals(13, Variable.getIntValue(" 1 + 2*v3 + 7/3 - 7%3 + 1"));
		assertEquals(-6, Variable.getIntValue("-(1+v3)"));
		assertTrue(Variable.conditionIsTrue("v3>=5 && v3<=5 && v3>4 && v3<6 && v3!=4 && v3==5"));
		assertTrue(Variable.conditionIsTrue("!(v3==5) || v1==0"));
		Variable.set("v30", "v3+1");
		// v30 and v[30] name the same slot: 5+1=6, then 6+1=7.
		Variable.set("v[30]", "v30+1");
		assertEquals(7, Variable.scriptVar[30]);
	}

	@Test
	public void falseCondition() {
		Variable.scriptVar[12] = 3;
		Variable.scriptVar[13] = 1;
		assertFalse(Variable.conditionIsTrue("v12==3&&v13==0"));
		// An incomplete comparison evaluates to false rather than throwing.
		assertFalse(Variable.getBool((short) (0x4000 | 0), new String[] {"v12=="}));
	}

	@Test
	public void splitStringKeepsEmptyPieces() {
		// Empty pieces, trailing ones included, are kept, and a multi-character separator matches
		// as a whole string.
		assertArrayEquals(new String[] {"a", "", "b", ""}, Variable.splitString("a,,b,", ","));
		assertArrayEquals(new String[] {"100|A", "90|B"}, Variable.splitString("100|A|#|90|B", "|#|"));
	}
}
