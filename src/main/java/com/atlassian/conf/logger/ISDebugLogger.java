/*
 * Appends timestamped debug lines to one fixed log file, tagging each with the class, method and
 * line of the code that called the logger. Every public entry point goes through the private
 * three-argument log. That method opens the file in append mode for each entry, writes the time,
 * caller details, optional title and value, then closes it. The caller is read from the thread's
 * stack at a fixed depth, so the chain of calls down to getMethodDetailsString must keep the same
 * number of frames. Any failure is swallowed and the entry is dropped.
 */
package com.atlassian.conf.logger;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ISDebugLogger {

	private File logFile = null;

	/**
	 * Shared instance, created on the first getLogInstance call and reused after that.
	 */
	private static ISDebugLogger debugLogger = null;

	private ISDebugLogger() {}

	public static ISDebugLogger getLogInstance() {
		if (debugLogger == null) {
			debugLogger = new ISDebugLogger();
		}
		return debugLogger;
	}

	/**
	 * Resolves the log file once and caches it. If creating the file throws, the File is still
	 * cached and returned, and later writes then fail inside log's catch.
	 */
	private File getLogFile() {
		if (logFile == null) {
			try {
				logFile = new File ("C:/Users/developer/Desktop/log/JiraLog.log");
				if (!logFile.exists()) {
					logFile.createNewFile();
				}
			}
			catch (Exception el) {}
		}
		return logFile;
	}

	public void logException (Exception exception) {
		if (exception != null) {
			try {
				// converting stack trace to string
				StringWriter traceOutput = new StringWriter();
				PrintWriter printWriter = new PrintWriter(traceOutput);
				exception.printStackTrace(printWriter);

				String currentDateTime = getCurrentTime();
				StringBuilder builder = new StringBuilder (currentDateTime);
				builder.append(" ");
				builder.append("[Exception]");
				builder.append(" ");
				builder.append(traceOutput.toString());

				printWriter.flush();
				printWriter.close();
				// With a null title, log writes only the separating space, so the line holds the
				// bracketed time from log and then this text, which starts with the time again.
				log(null, builder.toString(), 4);
			}
			catch (Exception ex) {
				// Nothing to be done
			}
		}
	}

	public void logMethodLocation () {
		log("[Location] ", "", 4);
	}

	public void logMethodLocation (Object object) {
		log("[Location] ", object, 4);
	}

	public void log (String title, Object object) {
		log(title, object, 4);
	}

	/**
	 * Depth 4 picks the caller of the public method: on a typical JVM, frame 0 is getStackTrace, 1
	 * is getMethodDetailsString, 2 is this method and 3 is the public overload.
	 */
	private void log (String title, Object object, int location) {
		try (FileWriter fileWriter = new FileWriter(getLogFile(), true)) {
			fileWriter.append("[");
			fileWriter.append(getCurrentTime());
			fileWriter.append("]");
			fileWriter.append(getMethodDetailsString(location));
			if (title != null && !title.isEmpty()) {
				fileWriter.append(title);
			}
			fileWriter.append(" ");
			// A null value is not converted here, so String.valueOf writes the word null in its
			// place.
			if (object != null) {
				object = String.valueOf(object);
			}
			fileWriter.append(String.valueOf(object));
			fileWriter.append("\n");

			fileWriter.flush();
		}
		catch (Exception el) {}
	}

	private String getMethodDetailsString(int index) {
		StackTraceElement stackTraceElements[] = Thread.currentThread().getStackTrace();
		StringBuilder builder = new StringBuilder();
		if (stackTraceElements != null && stackTraceElements.length > 1) {
			// Only frame 3 is ever inspected, and it is skipped when its method name contains one
			// of the logger's own names.
			if (index == -1) {
				for (int i = 3; i < stackTraceElements.length && i <= 3; i++) {
					StackTraceElement stackTraceElement = stackTraceElements[i];
					if (stackTraceElement != null && stackTraceElement.getMethodName() != null &&
							      !stackTraceElement.getMethodName().contains("logMethodLocation") &&
							      !stackTraceElement.getMethodName().contains("logException") &&
							      !stackTraceElement.getMethodName().contains("ISDebugLogger")) {
						builder.append(" [" + stackTraceElement.getClassName() + "]");
						builder.append(" [" + stackTraceElement.getMethodName() + "]");
						builder.append(" [" + stackTraceElement.getLineNumber() + "]");
					}
				}
			}
			else if (stackTraceElements.length >= index) {
				StackTraceElement stackTraceElement = stackTraceElements[index];
				builder.append(" [" + stackTraceElement.getClassName() + "]");
				builder.append(" [" + stackTraceElement.getMethodName() + "]");
				builder.append(" [" + stackTraceElement.getLineNumber() + "]");
			}
		}
		return builder.toString();
	}

	private String getCurrentTime () {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
		return simpleDateFormat.format(new Date());
	}
}
