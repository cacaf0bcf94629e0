/*
 * Evaluates script operands and small integer expressions against the shared byte array scriptVar.
 * getInt and getBool decode an operand and, for the expression kind, pass exp[i] to getIntValue.
 * getIntValue builds a parser over the string and runs a recursive descent from or() down to
 * unary(), one method per precedence level, each moving the cursor p forward. Any exception thrown
 * while parsing or evaluating, or text left over after the expression, makes the result 0.
 */
package com.alnebex.shengmozhanji;

import java.util.regex.Pattern;

/**
 * Script variables and operands. An operand is a short whose top two bits give its kind:
 * 00 or 11 a literal, 01 an index into exp (evaluated), 10 an index into bInt.
 * Expressions: integers, vN or v[N] (scriptVar), + - * / %, == != < <= > >=, && || !, parentheses.
 */
public final class Variable {
	/**
	 * Holds bytes: set stores the result cast to byte, so 300 becomes 44, and reads sign-extend,
	 * so a stored 200 reads back as -56.
	 */
	public static byte[] scriptVar = new byte[400];

	private final String s;
	private int p;

	private Variable(String s) {
		this.s = s;
	}

	public static int getInt(short v) {
		return getInt(v, null, null);
	}

	public static int getInt(short v, String[] exp, int[] bInt) {
		int i = v & 0x3FFF;
		// The low 14 bits are the index. Literals keep their sign: 0x0005 gives 5, 0xFFFF (kind
		// 11) gives -1, and 0x4003 evaluates exp[3].
		switch ((v & 0xC000) >>> 14) {
		case 1:
			return exp != null && i < exp.length ? getIntValue(exp[i]) : 0;
		case 2:
			return bInt != null && i < bInt.length ? bInt[i] : 0;
		default:
			return v;
		}
	}

	public static boolean getBool(short v, String[] exp) {
		int i = v & 0x3FFF;
		switch ((v & 0xC000) >>> 14) {
		case 1:
			return exp != null && i < exp.length && conditionIsTrue(exp[i]);
		case 2:
			return false;
		default:
			return v != 0;
		}
	}

	public static String getString(short v, String[] exp) {
		// Here v is a plain index with no kind bits; a negative or out-of-range v gives "".
		return exp != null && v >= 0 && v < exp.length ? exp[v] : "";
	}

	public static short[] getArray(short v, short[][] array) {
		return array != null && v >= 0 && v < array.length ? array[v] : null;
	}

	/** Evaluates a number or an expression; null or bad syntax gives 0. */
	public static int getIntValue(String s) {
		try {
			Variable e = new Variable(s);
			int a = e.or();
			// end() rejects leftover text, so "1<2<3" gives 0: cmp reads only one comparison and
			// stops after 1<2.
			return e.end() ? a : 0;
		} catch (RuntimeException ex) {
			return 0;
		}
	}

	/** Literal separator; empty pieces are kept. */
	public static String[] splitString(String s, String sep) {
		return s == null ? new String[0] : s.split(Pattern.quote(sep), -1);
	}

	/** name is vN or v[N]; other names are ignored. */
	public static void set(String name, String value) {
		try {
			Variable e = new Variable(name);
			if (e.eat("v")) {
				int n = e.var();
				if (e.end() && n < scriptVar.length) {
					scriptVar[n] = (byte) getIntValue(value);
				}
			}
		} catch (RuntimeException ex) {
		}
	}

	public static boolean conditionIsTrue(String e) {
		return getIntValue(e) != 0;
	}

	private boolean eat(String t) {
		// Any char up to ' ' counts as whitespace; end() and num() call eat("") only to skip it.
		while (p < s.length() && s.charAt(p) <= ' ') {
			p++;
		}
		if (s.startsWith(t, p)) {
			p += t.length();
			return true;
		}
		return false;
	}

	private boolean end() {
		eat("");
		return p == s.length();
	}

	private int num() {
		eat("");
		int b = p;
		while (p < s.length() && Character.isDigit(s.charAt(p))) {
			p++;
		}
		// With no digits the substring is empty and parseInt throws, so a missing operand gives 0.
		return Integer.parseInt(s.substring(b, p));
	}

	private int var() {
		boolean b = eat("[");
		int n = num();
		if (b && !eat("]")) {
			throw new IllegalArgumentException();
		}
		return n;
	}

	private int or() {
		int a = and();
		while (eat("||")) {
			int b = and();
			// Both sides are always evaluated, so "1 || 1/0" still throws and gives 0.
			a = a != 0 || b != 0 ? 1 : 0;
		}
		return a;
	}

	private int and() {
		int a = cmp();
		while (eat("&&")) {
			int b = cmp();
			a = a != 0 && b != 0 ? 1 : 0;
		}
		return a;
	}

	private int cmp() {
		int a = add();
		if (eat("==")) return a == add() ? 1 : 0;
		if (eat("!=")) return a != add() ? 1 : 0;
		// The two-character operators are tried first; otherwise "<=" would be read as "<"
		// followed by a stray "=".
		if (eat("<=")) return a <= add() ? 1 : 0;
		if (eat(">=")) return a >= add() ? 1 : 0;
		if (eat("<")) return a < add() ? 1 : 0;
		if (eat(">")) return a > add() ? 1 : 0;
		return a;
	}

	private int add() {
		int a = mul();
		for (;;) {
			if (eat("+")) a += mul();
			else if (eat("-")) a -= mul();
			else return a;
		}
	}

	// Division by 0 throws, so the whole expression gives 0.
	private int mul() {
		int a = unary();
		for (;;) {
			if (eat("*")) a *= unary();
			else if (eat("/")) a /= unary();
			else if (eat("%")) a %= unary();
			else return a;
		}
	}

	private int unary() {
		// ! and unary minus bind tighter than any binary operator: "!1==0" is (!1)==0, which gives
		// 1, and "2--3" gives 5.
		if (eat("!")) return unary() == 0 ? 1 : 0;
		if (eat("-")) return -unary();
		if (eat("(")) {
			int a = or();
			if (!eat(")")) {
				throw new IllegalArgumentException();
			}
			return a;
		}
		if (eat("v")) {
			int n = var();
			return n < scriptVar.length ? scriptVar[n] : 0;
		}
		return num();
	}
}
