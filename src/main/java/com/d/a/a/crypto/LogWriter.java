/*
 * Appends timestamped text lines to a per-day file in a caller-given directory, through one lazily
 * created LogWriter whose Writer lives in static fields. getInstance must run first. It opens the
 * file only when SdkConstants.loggingEnabled is true and external storage is mounted, and it sets
 * timeFormat. While writer stays null, writeLine and writeEntry return without writing, so calls
 * made with logging off do nothing. close releases the file and nulls writer, so the next
 * getInstance call opens it again.
 */
package com.d.a.a.crypto;

import android.os.Environment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogWriter {
    private static final String logTag = "LogWriter";
    /**
     * Shared by every LogWriter reference; null means no file is open, which writeLine, writeEntry
     * and close all test before doing anything.
     */
    private static Writer writer = null;
    private static SimpleDateFormat timeFormat;
    private static SimpleDateFormat dateFormat;
    private static LogWriter instance;

    private LogWriter(String path, String filename) {
        // The path and filename arguments are not used here; the directory comes from the path
        // passed to getInstance when the writer is first opened.
        writer = null;
    }

    /**
     * Get instance of logger
     */
    public static LogWriter getInstance(String path, String filename) throws FileNotFoundException {
        if (instance == null) {
            instance = new LogWriter(path, filename);
        }

        // Log not enabled, do not even bother
        if (!SdkConstants.loggingEnabled) {
            return instance;
        }
        // If open has not been called yet, do it now
        if (writer == null) {
            // Return if SD card is not present
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                return instance;
            }

            // Open and format date
            dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            File fileDir = new File(path);
            if (!fileDir.exists()) {
                fileDir.mkdirs();
            }

            // Open file
            String file = path + "/" + dateFormat.format(new Date()) + ".txt";
            File logFile = new File(file);
            // Append mode keeps earlier entries from the same day, and a later getInstance call
            // with another path still uses this writer until close. If the directory could not be
            // made, this constructor throws FileNotFoundException, which getInstance passes on.
            writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(logFile, true)));
        }

        //Date format for log entries
        timeFormat = new SimpleDateFormat("[yy-MM-dd hh:mm:ss]: ");

        return instance;
    }

    /**
     * Closes and destroys a LogWriter object
     */
    public void close() throws IOException {
        if (writer == null) {
            return;
        }

        writer.close();
        writer = null;
    }

    /**
     * Writes a string directly to the log file
     */
    public void writeLine(String data) throws IOException {
        if (writer == null) {
            return;
        }

        // Log entry
        CodecUtil.logDebug(logTag, "logStr::" + data);

        // Write string
        writer.append(timeFormat.format(new Date()) + " ");
        writer.append(data);
        writer.append("\n");
        // Flushing after every entry puts each line on storage at once rather than at close.
        writer.flush();
    }

    /**
     * Writes a log entry as a string
     */
    public void writeEntry(Class<?> nameClass, String data) throws IOException {
        if (writer == null) {
            return;
        }

        // Write string
        writer.append(timeFormat.format(new Date()));
        // Unlike writeLine, no extra space follows the timestamp, and the class's simple name
        // comes before the data.
        writer.append(nameClass.getSimpleName() + " ");
        writer.append(data);
        writer.append("\n");
        writer.flush();
    }
}
