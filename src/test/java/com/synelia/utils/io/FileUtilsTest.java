package com.synelia.utils.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileUtilsTest {

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	@Test
	public void writeReadAndFolders() throws IOException {
		String root = temp.getRoot().getAbsolutePath();
		String path = FileUtils.write(root + "/a/b/note.txt", "hello\nworld");
		assertEquals(new File(root, "a/b/note.txt").getAbsolutePath(), path);
		assertEquals("hello\nworld", FileUtils.readEntireFile(path));
		assertEquals("hello\nworld", FileUtils.readEntireFileSafe(new File(path)));
		assertNull(FileUtils.readEntireFileSafe(root + "/missing.txt"));
		assertNull(FileUtils.readEntireFileSafe(new File(root, "missing.txt")));
		assertNotNull(FileUtils.writeSafe(new File(root, "c/d.txt"), null));
		assertEquals("", new String(java.nio.file.Files.readAllBytes(new File(root, "c/d.txt").toPath())));
		assertNull(FileUtils.writeSafe(root + "/a/b/note.txt/below.txt", "x"));

		assertTrue(FileUtils.mkdirsAll(root + "/x/y"));
		assertTrue(FileUtils.isDirExists(root + "/x/y"));
		assertTrue(FileUtils.mkdirsExceptLast(root + "/m/n/file.txt"));
		assertTrue(FileUtils.isDirExists(root + "/m/n"));
		assertFalse(new File(root, "m/n/file.txt").exists());
		assertFalse(FileUtils.mkdirsExceptLast("file.txt"));
	}

	@Test
	public void lookupAndLastModified() throws IOException {
		File one = temp.newFolder("one");
		File two = temp.newFolder("two");
		File older = new File(FileUtils.write(new File(one, "a.log"), "1"));
		File newer = new File(FileUtils.write(new File(two, "b.log"), "2"));
		FileUtils.write(new File(two, "c.txt"), "3");
		assertTrue(older.setLastModified(1000000000000L));
		assertTrue(newer.setLastModified(1000000005000L));

		List<File> found = FileUtils.lookup("\\.log$", one.getPath(), two.getPath());
		assertEquals(Arrays.asList(older, newer), found);
		assertEquals(Arrays.asList(older), FileUtils.lookup("\\.log$", new File(temp.getRoot(), "missing").getPath(), one.getPath()));
		assertTrue(FileUtils.lookup("x", (String[]) null).isEmpty());
		assertSame(newer, FileUtils.getLastModified(new File[] { older, null, newer }));
		assertNull(FileUtils.getLastModified(new File[] { new File(one, "none") }));
		assertNull(FileUtils.getLastModified(null));
	}

	@Test
	public void executableAndTempPaths() throws Exception {
		File bin = temp.newFolder("bin");
		File tool = new File(FileUtils.write(new File(bin, "tool"), "#!/bin/sh"));
		assertEquals(tool.getAbsolutePath(), FileUtils.findExecutablePath(bin.getPath(), "tool"));
		assertEquals(tool.getAbsolutePath(), FileUtils.findExecutablePath(tool.getPath(), "tool"));
		assertEquals("tool", FileUtils.findExecutablePath(" ", "tool"));
		assertEquals("other", FileUtils.findExecutablePath(bin.getPath(), "other"));
		assertNull(FileUtils.getExistingFileFullPath(bin.getPath()));

		String created = FileUtils.createTempFileSafe(bin.getPath(), "pre", ".tmp");
		assertTrue(new File(created).isFile());
		assertEquals(bin.getAbsolutePath(), new File(created).getParent());
		assertNull(FileUtils.createTempFileSafe(bin.getPath(), "p", ".tmp"));

		String sep = File.separator;
		java.util.Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2020-01-02 13:04:05");
		assertEquals("base" + sep + "a" + sep + "b" + sep + "2020-01-02" + sep + "13.04,05" + sep + "log2020-01-02_13.04,05.txt",
				FileUtils.buildTempFilePathForDate("log", ".txt", date, "base", "a", "b"));
		// without a date the separator stays between prefix and suffix
		assertEquals("base" + sep + "c" + sep + "x_.txt", FilePath.in("base").subPath("c").prefix("x").suffix(".txt").build());
		assertEquals(FileUtils.getTempDirectory(), FilePath.inTempDir().build());
		assertTrue(FileUtils.buildTempFilePathForDate("p", ".s").startsWith(FileUtils.getTempDirectory()));

		assertEquals("a/b/c", FileUtils.adjustPathSeparators("a\\\\b//c"));
		assertNull(FileUtils.adjustPathSeparators(null));
		assertEquals("a" + sep + "b" + sep + "c", FileUtils.normalizeSlashes("a\\b//c"));
	}

	@Test
	public void resources() throws IOException {
		String nl = System.lineSeparator();
		assertEquals("line one" + nl + "line two" + nl, ResourceUtils.readResource("sample.txt", FileUtilsTest.class));
		assertEquals("line one" + nl + "line two" + nl, ResourceUtils.readResourceViaThread("com/synelia/utils/io/sample.txt"));
		assertNull(ResourceUtils.readResourceViaClass("com/synelia/utils/io/sample.txt", FileUtilsTest.class));
		assertNotNull(ResourceUtils.readResource("com/synelia/utils/io/sample.txt", FileUtilsTest.class));
		assertNull(ResourceUtils.readResource("missing.txt", FileUtilsTest.class));
		assertNotNull(ResourceUtils.getResourceUrl("sample.txt", FileUtilsTest.class));
		assertNull(ResourceUtils.getResourceUrlViaThread("missing.txt"));
		try (java.io.InputStream in = ResourceUtils.getResourceStream("/com/synelia/utils/io/sample.txt", null)) {
			assertNull(in);
		}
		try (java.io.InputStream in = ResourceUtils.getResourceStream("com/synelia/utils/io/sample.txt", String.class)) {
			assertEquals('l', in.read());
		}
	}
}
