/*
 * Sends each economy event to the mod logger and, once a directory is set, also appends it to a
 * per-day text file. The first write of each day, or the first after close, picks the first unused
 * name of the form date-count.txt, so existing files are never overwritten. The public methods are
 * synchronized over shared static state. close turns file logging off until setLogDirectory is
 * called again.
 */
package com.syveza.sweconm.logging;

import com.syveza.sweconm.ModRef;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class EconomyLogger {
	/**
	 * These shared SimpleDateFormat instances are used only under the class lock held by log.
	 */
	private static final DateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");
	private static final DateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm:ss");

	private static File logDirectory;
	private static File logFile;
	private static String logFileDate;
	private static OutputStreamWriter writer;

	public static synchronized void log(String type, String msg) {
		ModRef.LOGGER.info("[{}] {}", type, msg);

		// Before setLogDirectory, or after close, events reach only the mod logger.
		if (logDirectory == null) {
			return;
		}
		Date now = new Date();

		initLogFile(now);
		try {
			writer.append(String.format("[%s] @ %s : %s\n", type, TIME_FORMAT.format(now), msg));
			// Each line is flushed at once, so the file stays current while the writer is open.
			writer.flush();
		} catch (IOException e) {
			// A write failure reaches the caller of log as an unchecked exception.
			throw new RuntimeException(e);
		}
	}

	public static synchronized void close() {
		closeWriter();
		logDirectory = null;
	}

	private static void closeWriter() {
		logFile = null;
		// Clearing the date makes initLogFile open a new file on the next log call.
		logFileDate = null;
		if (writer != null) {
			try {
				writer.close();
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
			writer = null;
		}
	}

	public static synchronized void setLogDirectory(File file) {
		logDirectory = file;
		if (!logDirectory.exists()) {
			logDirectory.mkdirs();
		}
	}

	private static void initLogFile(Date now) {
		String date = DATE_FORMAT.format(now);
		// The open file is reused while the date is unchanged; a new day closes it and starts
		// another.
		if (logFile != null && date.equals(logFileDate)) return;
		closeWriter();

		int count = 0;
		File file;
		do {
			// count++ tries suffix 0 first; if date-0.txt and date-1.txt already exist, date-2.txt
			// is chosen.
			file = new File(logDirectory, String.format("%s-%s.txt", date, count++));
		} while (file.exists());
		logFile = file;
		logFileDate = date;

		try {
			writer = new OutputStreamWriter(new FileOutputStream(logFile), StandardCharsets.UTF_8);
		} catch (FileNotFoundException e) {
			throw new RuntimeException(e);
		}
	}
}
