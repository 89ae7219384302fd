/*
 * Checks the console lines the logger writes: a timestamp, a level padded to five inside brackets,
 * the caller's file, line and method, then the message, with any throwable following as a stack
 * trace. Both tests send System.out to a UTF-8 buffer and restore it in a finally block before
 * splitting the output into lines.
 */
package com.synelia.utils.logging.log4j;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class LogManagerTest {

	@Test
	public void everyLevelWritesAnAlignedConsoleLine() throws Exception {
		Logger logger = LogManager.getLogger(LogManagerTest.class);
		// getLogger is expected to return the same instance for the same class.
		assertSame(logger, LogManager.getLogger(LogManagerTest.class));

		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true, "UTF-8"));
		int line;
		try {
			// The line number is read on the same line as the debug call, so it must equal the
			// line that lines[0] reports.
			logger.debug("d"); line = new Throwable().getStackTrace()[0].getLineNumber();
			logger.info("information");
			logger.warn("w");
			logger.error("e");
			logger.fatal("f");
			logger.trace("t");
			logger.warn("w2", new IllegalStateException("warned"));
			logger.error("e2", new IllegalStateException("failed"));
			logger.fatal("f2", new IllegalStateException("fatal"));
		} finally {
			System.setOut(out);
		}

		String[] lines = new String(buffer.toByteArray(), StandardCharsets.UTF_8).split("\\R");
		String prefix = "\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d,\\d{3} ";
		String caller = "\\(LogManagerTest.java:\\d+\\) \\{" + LogManagerTest.class.getName().replace(".", "\\.")
				+ "\\.everyLevelWritesAnAlignedConsoleLine\\}";
		assertTrue(lines[0], lines[0].matches(prefix + "\\[DEBUG\\] \\(LogManagerTest.java:" + line + "\\) .*"));
		assertTrue(lines[0], lines[0].matches(prefix + "\\[DEBUG\\] " + caller + " d *"));
		// The message "information" has 11 characters, which widens the message column, so the
		// later "w" is followed by ten spaces.
		assertTrue(lines[1], lines[1].matches(prefix + "\\[INFO \\] " + caller + " information"));
		// columns are padded to the widest value seen so far
		assertEquals("w          ", lines[2].substring(lines[2].length() - 11));
		assertTrue(lines[3].contains("[ERROR] ") && lines[4].contains("[FATAL] ") && lines[5].contains("[TRACE] "));
		assertTrue(lines[6], lines[6].matches(prefix + "\\[WARN \\] " + caller + " w2 *"));
		// After its log line, a throwable prints its toString and then "at" frames, starting with
		// this test.
		assertEquals("java.lang.IllegalStateException: warned", lines[7]);
		assertTrue(lines[8].startsWith("\tat " + LogManagerTest.class.getName()));
		// The stack trace length depends on the runner, so the ERROR line is found by scanning
		// forward.
		int errorLine = 8;
		while (!lines[errorLine].contains("[ERROR] ")) {
			errorLine++;
		}
		assertEquals("java.lang.IllegalStateException: failed", lines[errorLine + 1]);
	}

	@Test
	public void anEmptyOrNullFirstMessageGivesItsLine() throws Exception {
		// the column widths are static and grow with earlier lines: load the adapter afresh
		URL classes = Log4jAdapter.class.getProtectionDomain().getCodeSource().getLocation();
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		try (URLClassLoader loader = new URLClassLoader(new URL[] { classes }, LogManagerTest.class.getClassLoader()) {
			@Override
			protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
				// Only Log4jAdapter is defined by this loader and every other class is delegated
				// to the parent, so the adapter starts with fresh static widths.
				return name.equals(Log4jAdapter.class.getName()) ? findClass(name) : super.loadClass(name, resolve);
			}
		}) {
			Class<?> adapterClass = loader.loadClass(Log4jAdapter.class.getName());
			Object adapter = adapterClass.getConstructor(Class.class).newInstance(LogManagerTest.class);
			Method writeLog = adapterClass.getMethod("writeLog", String.class, String.class, Throwable.class);
			System.setOut(new PrintStream(buffer, true, "UTF-8"));
			// An empty message leaves only padding after the caller column, and a null message is
			// written as "null".
			writeLog.invoke(adapter, "info", "", null);
			writeLog.invoke(adapter, "error", null, new IllegalStateException());
		} finally {
			System.setOut(out);
		}
		String[] lines = new String(buffer.toByteArray(), StandardCharsets.UTF_8).split("\\R");
		assertTrue(lines[0], lines[0].matches(".* \\[INFO \\] \\(.*\\} *"));
		assertTrue(lines[1], lines[1].contains(" [ERROR] (") && lines[1].endsWith("} null"));
		assertEquals("java.lang.IllegalStateException", lines[2]);
	}
}
