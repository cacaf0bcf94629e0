package com.alnebex.stubs;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Vector;

/**
 * Stand-in for the online score-ranking server, which cannot be reached here. It is not the
 * real server: uploaded scores stay on this device, in a small file under getFilesDir(), and
 * the ranking is answered from that file.
 */
public class ScoreServer {
	static final String FILE = "scores.txt";
	/** Rows kept and answered; the ranking screen lists ten. */
	static final int ROWS = 10;

	/** Stores one "score|nickname" record, keeping the best ROWS; true on success. */
	public static boolean upload(Context c, int score, String nickname) {
		Vector rows = read(c);
		int i = 0;
		while (i < rows.size() && scoreOf((String) rows.elementAt(i)) >= score) i++;
		rows.insertElementAt(score + "|" + nickname, i);
		if (rows.size() > ROWS) rows.setSize(ROWS);
		try {
			Writer w = new OutputStreamWriter(new FileOutputStream(new File(c.getFilesDir(), FILE)), "UTF-8");
			for (i = 0; i < rows.size(); i++) w.write(rows.elementAt(i) + "\n");
			w.close();
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/** The stored records, best first, joined by "|#|"; "" when there are none. */
	public static String ranking(Context c) {
		Vector rows = read(c);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < rows.size(); i++) {
			if (i > 0) sb.append("|#|");
			sb.append(rows.elementAt(i));
		}
		return sb.toString();
	}

	/** Records in file order, which is best first; empty when the file is missing. */
	static Vector read(Context c) {
		Vector rows = new Vector();
		File f = new File(c.getFilesDir(), FILE);
		if (!f.exists()) return rows;
		try {
			BufferedReader r = new BufferedReader(new InputStreamReader(new FileInputStream(f), "UTF-8"));
			String line;
			while ((line = r.readLine()) != null) {
				if (line.length() > 0) rows.addElement(line);
			}
			r.close();
		} catch (IOException e) {
		}
		return rows;
	}

	static int scoreOf(String row) {
		return Integer.parseInt(row.substring(0, row.indexOf('|')));
	}
}
