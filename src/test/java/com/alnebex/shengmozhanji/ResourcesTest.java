/*
 * Parses the aapt-generated R.java in the build directory and checks each int id against the same
 * field of the hand-written R and against a runtime name lookup, then that no nested R class has
 * extra fields.
 */
package com.alnebex.shengmozhanji;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The hand-written R must keep the ids that aapt gives the resources in src/main/res. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
	@Test
	public void handWrittenRMatchesAapt() throws Exception {
		// The build.dir property overrides target; if the generated file is absent, readString
		// throws and the test fails.
		String dir = System.getProperty("build.dir", "target");
		String gen = Files.readString(Path.of(dir, "robo/gen/com/alnebex/shengmozhanji/R.java"));
		// Group 2 holds a nested class's body; [^}]* stops at its first closing brace.
		Matcher m = Pattern.compile("static final class (\\w+) \\{([^}]*)\\}").matcher(gen);
		int n = 0;
		while (m.find()) {
			Class<?> c = Class.forName("com.alnebex.shengmozhanji.R$" + m.group(1));
			Matcher f = Pattern.compile("int (\\w+)=0x([0-9a-f]+);").matcher(m.group(2));
			while (f.find()) {
				Field field = c.getField(f.group(1));
				assertEquals(m.group(1) + "." + f.group(1), Integer.parseUnsignedInt(f.group(2), 16), field.getInt(null));
				assertEquals(field.getInt(null), RuntimeEnvironment.getApplication().getResources()
						.getIdentifier(f.group(1), m.group(1), "com.alnebex.shengmozhanji"));
				n++;
			}
			// Equal counts mean a hand-written field that aapt does not generate also fails.
			assertEquals(m.group(1), c.getFields().length, (int) Pattern.compile("int \\w+=").matcher(m.group(2)).results().count());
		}
		// Twenty ids in all, so adding or removing a resource changes this number.
		assertEquals(20, n);
	}
}
