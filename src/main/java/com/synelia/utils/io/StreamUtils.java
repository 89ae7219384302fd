package com.synelia.utils.io;

import com.synelia.utils.concurrency.ThreadUtils;
import com.synelia.utils.general.StringUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class StreamUtils {
	
	private static final Logger logger = LoggerFactory.getLogger(StreamUtils.class);

	private StreamUtils() { }

	public static List<String> readLinesToEnd(final BufferedReader in, final long readLineTimeout) {
		// The controller reads the size while the reader adds, so the list is synchronized.
		final List<String> lines = Collections.synchronizedList(new ArrayList<String>());
		// Reading runs on its own thread so the controller can stop it when a blocking readLine
		// stalls.
		final Thread reader = new Thread(new Runnable() {
			@Override 
			public void run() {
				try {
					String line;
					while ((line = in.readLine()) != null) {
						lines.add(line);
					}
				} catch (IOException e) {
					logger.warn("Error while reading from stream", e);
				}
			}
		}, "Reader (readLinesToEnd)");

		// stops the reader once no new line has arrived within the timeout
		Thread controller = new Thread(new Runnable() {
			@Override
			public void run() {
				int lineCountBeforeSleep, lineCountAfterSleep;
				// The loop samples the line count around each sleep. It ends once a whole timeout
				// passes with no new line, or once the reader has finished.
				do {
					lineCountBeforeSleep = lines.size();
					ThreadUtils.sleep(readLineTimeout);
					lineCountAfterSleep = lines.size();
				} while (reader.isAlive() && lineCountBeforeSleep < lineCountAfterSleep);

				// The reader may answer the interrupt on its own; it is stopped only if it hasn't
				// ended within the timeout (stop does nothing on an ended thread). Java 20 and later
				// cannot stop a thread: the controller then ends and the caller stops waiting.
				reader.interrupt();
				ThreadUtils.join(reader, readLineTimeout);
				try {
					reader.stop();
				} catch (UnsupportedOperationException e) {
					// the reader is left to the closing of its stream
				}
			}
		}, "Timeout Controller (readLinesToEnd)");

		reader.start();
		controller.start();
		// The caller blocks until the reader ends, either at end of stream or when the controller
		// stops it, or until the controller ends without stopping it. The controller is then
		// interrupted.
		while (reader.isAlive() && controller.isAlive() && !Thread.currentThread().isInterrupted()) {
			ThreadUtils.join(reader, readLineTimeout);
		}
		controller.interrupt();

		// If the reader was stopped by the timeout, the list holds only the lines read so far.
		return lines;
	}
	
	public static boolean closeSafe(Closeable closeable) {
		try {
			closeable.close();
			return true;
		} catch (IOException e) {
			logger.warn("Exception while closing the closeable", e);
			return false;
		}
	}

	public static String readStringToEnd(final InputStream inputStream, final long readLineTimeout) {
		List<String> lines = readLinesToEnd(inputStream, readLineTimeout);
		return StringUtils.joinLines(lines);
	}
	
	public static List<String> readLinesToEnd(final InputStream inputStream, final long readLineTimeout) {
		List<String> lines = null;
		// inputStream itself is closed, not the BufferedReader, whose close would wait for a reader
		// that could not be stopped. If closing throws, null is returned.
		try (InputStream in = inputStream) {
			lines = readLinesToEnd(new BufferedReader(new InputStreamReader(in)), readLineTimeout);
		} catch (IOException e) {
			logger.warn("Exception in readLinesToEnd()", e);
		}

		return lines;
	}

	public static String readEntireStream(InputStream inputStream) throws IOException {
		StringBuilder builder = new StringBuilder(1024);
		// This closes the caller's stream. Every line, the last included, ends with the system
		// line separator, whatever the source used. The default charset is used.
		try (BufferedReader in = new BufferedReader(new InputStreamReader(inputStream))) {
			String line;
			while ((line = in.readLine()) != null) {
				builder.append(line).append(System.lineSeparator());
			}
			
			return builder.toString();
		}
	}
	
	public static void write(OutputStream outStream, String contentString) throws IOException {
		outStream.write(StringUtils.toByteArray(contentString));
	}

	public static BufferedWriter createWriter(OutputStream out) {
		// Uses the platform default charset, as createReader does.
		return new BufferedWriter(new OutputStreamWriter(out));
	}
	
	public static BufferedReader createReader(InputStream in) {
		return new BufferedReader(new InputStreamReader(in));
	}
	
}
