package com.synelia.utils.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.CopyOnWriteArrayList;

import com.synelia.utils.concurrency.ThreadUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class StreamAndVfsTest {

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	@Test
	public void readLinesStopsAStalledReader() throws Exception {
		final PipedInputStream in = new PipedInputStream();
		final PipedOutputStream out = new PipedOutputStream(in);
		final CountDownLatch release = new CountDownLatch(1);
		Thread writer = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					out.write("first\nsecond\n".getBytes(StandardCharsets.UTF_8));
					out.flush();
					release.await();
				} catch (Exception ignored) {
				}
			}
		});
		writer.setDaemon(true);
		writer.start();
		final List<Throwable> uncaught = new CopyOnWriteArrayList<>();
		Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread thread, Throwable e) {
				uncaught.add(e);
			}
		});
		long start = System.currentTimeMillis();
		try {
			// answers the interrupt as slowly as a first logging call does
			InputStream slowToAnswer = new FilterInputStream(in) {
				@Override
				public int read(byte[] buffer, int offset, int length) throws IOException {
					try {
						return super.read(buffer, offset, length);
					} catch (InterruptedIOException e) {
						ThreadUtils.sleep(100);
						throw e;
					}
				}
			};
			assertEquals(Arrays.asList("first", "second"), StreamUtils.readLinesToEnd(slowToAnswer, 300));
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(previous);
			release.countDown();
		}
		assertEquals(Arrays.asList(), uncaught);
		assertTrue(System.currentTimeMillis() - start < 5000);
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			assertFalse(thread.getName().equals("Reader (readLinesToEnd)") && thread.isAlive());
		}
	}

	@Test
	public void readAndWriteStreams() throws IOException {
		String nl = System.lineSeparator();
		assertEquals("a" + nl + "b", StreamUtils.readStringToEnd(new ByteArrayInputStream("a\r\nb".getBytes()), 1000));
		List<String> lines = StreamUtils.readLinesToEnd(new ByteArrayInputStream(new byte[0]), 1000);
		assertTrue(lines.isEmpty());
		assertEquals("a" + nl + "b" + nl, StreamUtils.readEntireStream(new ByteArrayInputStream("a\nb".getBytes())));

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		StreamUtils.write(bytes, "xyz");
		try (java.io.BufferedWriter writer = StreamUtils.createWriter(bytes)) {
			writer.write("!");
		}
		assertEquals("xyz!", bytes.toString());
		assertEquals("xyz!", StreamUtils.createReader(new ByteArrayInputStream(bytes.toByteArray())).readLine());
		assertTrue(StreamUtils.closeSafe(bytes));
		assertFalse(StreamUtils.closeSafe(new java.io.Closeable() {
			@Override
			public void close() throws IOException {
				throw new IOException("cannot close");
			}
		}));
	}

	@Test
	public void vfsOverFileAndMemory() throws IOException {
		String dir = temp.getRoot().toURI().toString();
		String memUrl = "mem:///vfs-test/one.txt";
		assertTrue(VfsUtils.write(memUrl, "hello\nvfs"));
		String nl = System.lineSeparator();
		assertEquals("hello" + nl + "vfs", VfsUtils.read(memUrl, 1000));

		String fileUrl = dir + "copy.txt";
		assertTrue(VfsUtils.copy(memUrl, fileUrl));
		assertEquals("hello\nvfs", FileUtils.readEntireFile(new File(temp.getRoot(), "copy.txt")));
		assertTrue(VfsUtils.move(fileUrl, dir + "moved.txt"));
		assertFalse(new File(temp.getRoot(), "copy.txt").exists());
		assertEquals("hello\nvfs", FileUtils.readEntireFile(new File(temp.getRoot(), "moved.txt")));

		assertTrue(VfsUtils.write(dir + "sub/new.txt", null));
		assertEquals(0, new File(temp.getRoot(), "sub/new.txt").length());

		assertEquals(2, VfsUtils.delete(dir + "sub"));
		assertFalse(new File(temp.getRoot(), "sub").exists());
		assertEquals(0, VfsUtils.delete(dir + "sub"));
		assertEquals(1, VfsUtils.delete(memUrl));

		assertNull(VfsUtils.read(dir + "missing.txt", 1000));
		assertFalse(VfsUtils.copy(dir + "missing.txt", dir + "target.txt"));
		assertTrue(VfsUtils.canResolve(dir + "missing.txt"));
		assertFalse(VfsUtils.canResolve("nosuch://host/x"));
	}

	@Test
	public void maskPassword() {
		assertEquals("sftp://user:***@host:22/data/a.txt", VfsUtils.maskPassword("sftp://user:secret@host:22/data/a.txt"));
		assertEquals("sftp://deploy-user:***@host/a.txt", VfsUtils.maskPassword("sftp://deploy-user:s3cr.et-1@host/a.txt"));
		assertEquals("sftp://user@host/a.txt", VfsUtils.maskPassword("sftp://user@host/a.txt"));
		assertEquals("file:///tmp/a.txt", VfsUtils.maskPassword("file:///tmp/a.txt"));
	}
}
