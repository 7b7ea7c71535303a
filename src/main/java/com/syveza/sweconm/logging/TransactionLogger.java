/*
 * Writes economy log lines to both the mod logger and a text file, through static state that every
 * caller shares. setLogDirectory must set the folder first. log then opens a file on first use
 * through initLogFile and appends a timestamped line. close releases the writer and clears the
 * file and folder, so the next log starts a fresh file.
 */
package com.syveza.sweconm.logging;

import com.syveza.sweconm.ModRef;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TransactionLogger {
    private static final DateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");
    private static final DateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm:ss");
    private static File logDirectory;
    private static File logFile;
    private static OutputStreamWriter writer;

    /**
     * Each message is flushed right after it is appended, and any IOException reaches the caller
     * as a RuntimeException.
     */
    public static void log(String msg) {
        initLogFile();
        ModRef.LOGGER.info("[Economy Log] {}", msg);
        try {
            writer.append(String.format("[LOG] @ %s : %s\n", TIME_FORMAT.format(new Date()), msg));
            writer.flush();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * logDirectory is cleared as well, so a later log with no new setLogDirectory call gets a null
     * parent, which java.io.File resolves from the working directory.
     */
    public static void close() {
        logFile = null;
        logDirectory = null;
        if (writer != null) {
            try {
                writer.close();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
    }

    public static void setLogDirectory(File file) {
        logDirectory = file;
        if (!logDirectory.exists()) {
            logDirectory.mkdirs();
        }
    }

    public static void initLogFile() {
        // Only the first call after startup or after close picks a file; later calls keep using
        // the open writer.
        if (logFile != null) return;

        String date = DATE_FORMAT.format(new Date());
        int count = 0;
        File file;
        // Counts up from zero to the first free name; if files for the current date numbered 0 and
        // 1 exist, the new file uses count 2.
        do {
            file = new File(logDirectory, String.format("%s-%s.txt", date, count));
            count++;
        } while(file.exists());

        logFile = file;
        try {
            // FileOutputStream creates the chosen file, and the writer uses the platform default
            // charset.
            writer = new OutputStreamWriter(new FileOutputStream(logFile));

        } catch (FileNotFoundException e) {
            throw new RuntimeException(e);
        }
    }
}
