/*
 * Writes plugin diagnostics to a per-day file under the application home's logs directory. Each
 * line is stamped with the time, plugin and Jira versions, database name, a level and the calling
 * class, method and line. Each writer builds one complete line, then writeIntoFile reopens the
 * day's file in append mode and closes it. getLogFile recomputes the path on every call, so
 * entries from different days land in different files. Errors while building or writing are caught
 * and the entry is dropped.
 */
package com.atlassian.conf.logger;

import com.atlassian.config.util.BootstrapUtils;
import com.valnovia.utils.ISUtilities;
import com.valnovia.utils.JiraUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ISLogger {

	private static final String LOG_LEVEL_MISSING_DATA = "MISSING_DATA";

	private static final String LOG_LEVEL_INFO = "INFO";

	private static final String LOG_LEVEL_EXCEPTION = "EXCEPTION";

	/**
	 * Created on the first getLogger call and reused after that.
	 */
	private static ISLogger logger = null;

	private ISLogger () {
		// No body will be here.
	}

	public static ISLogger getLogger () {
		if (logger == null) {
			logger = new ISLogger();
		}
		return logger;
	}

	public File getLogFile () {
		return getLogFile(false);
	}

	/**
	 * The path is the application home, then logs, then afc- plus the yyyy-MM-dd date and .log.
	 * The directory is not created here, so if it is absent createNewFile throws and the exception
	 * is swallowed. If building the path throws, null is returned.
	 */
	public File getLogFile (boolean addInfoLogAtCreation) {
		File logFile = null;
		try {
			String localHomeDirectoryPath = BootstrapUtils.getBootstrapManager().getApplicationHome();
			String logDirectoryPath = localHomeDirectoryPath.concat(File.separator).concat("logs");
			String logFileName = "afc-" + getCurrentDate() + ".log";
			logFile = new File(logDirectoryPath + File.separator + logFileName);
			if (!logFile.exists()) {
				logFile.createNewFile();
				// writeInfoLog reaches back here through writeIntoFile with the flag false, and by
				// then the file exists, so this cannot recurse.
				if (addInfoLogAtCreation) {
					writeInfoLog();
				}
			}
		}
		catch (Exception ex) {
			// Nothing to be done
		}
		return logFile;
	}

	public void createLogFile () throws IOException {
		File file = getLogFile();
		if (!file.exists()) {
			// LOG File does not exists, create single one
			file.createNewFile();
		}
	}

	/**
	 * Uses its own yyyy.MM.dd.HH.mm.ss stamp and writes only [time] - [level] message, without the
	 * version block or caller details that the other writers add.
	 */
	public void writeLog (String level, String message) {
		String currentTime = new SimpleDateFormat("yyyy.MM.dd.HH.mm.ss").format(new Date());
		File logFile = getLogFile();
		try {
			PrintWriter printWriter = new PrintWriter(new FileWriter(logFile, true));
			printWriter.print("[" + currentTime + "] " + "- [" + level + "] ");
			printWriter.println(message);
			printWriter.close();
		}
		catch (Exception e) {
			//could not print into log file, nothing to do.
		}
	}

	/**
	 * Appends the text exactly as given and adds no line break, so every caller ends its text with
	 * a newline.
	 */
	private void writeIntoFile (String log) {
		File logFile = getLogFile();
		try {
			PrintWriter printWriter = new PrintWriter(new FileWriter(logFile, true));
			printWriter.print(log);
			printWriter.close();
		}
		catch (Exception e) {
			//could not print into log file, nothing to do.
		}
	}

	public void writeInfoLog () {
		String currentTime = getCurrentDateTime();
		StringBuilder builder = new StringBuilder("["+currentTime+"]");
		builder.append(" ");
		builder.append(getPluginAndJiraVersion());
		builder.append(" ");
		builder.append("[" + LOG_LEVEL_INFO +"]");
		builder.append(" ");
		// Index 3 names the caller of this public method, because frames 0 to 2 are getStackTrace,
		// getMethodDetailsString and this method. The details string starts with a space, so two
		// spaces separate it from the level tag.
		builder.append(getMethodDetailsString(3));
		builder.append(" ");
		builder.append("\n");
		writeIntoFile(builder.toString());
	}

	/**
	 * Same layout as the no-argument form, with the message appended so that any object prints
	 * through its toString. A null message adds nothing.
	 */
	public void writeInfoLog (Object message) {
		String currentTime = getCurrentDateTime();
		StringBuilder builder = new StringBuilder("["+currentTime+"]");
		builder.append(" ");
		builder.append(getPluginAndJiraVersion());
		builder.append(" ");
		builder.append("[" + LOG_LEVEL_INFO +"]");
		builder.append(" ");
		builder.append(getMethodDetailsString(3));
		builder.append(" ");
		if (message != null) {
			builder.append(message);
		}
		builder.append("\n");
		writeIntoFile(builder.toString());
	}

	/**
	 * Produces exactly the same INFO line as writeInfoLog(Object).
	 */
	public void writeInfoLogForDebug (Object message) {
		String currentTime = getCurrentDateTime();
		StringBuilder builder = new StringBuilder("["+currentTime+"]");
		builder.append(" ");
		builder.append(getPluginAndJiraVersion());
		builder.append(" ");
		builder.append("[" + LOG_LEVEL_INFO +"]");
		builder.append(" ");
		builder.append(getMethodDetailsString(3));
		builder.append(" ");
		if (message != null) {
			builder.append(message);
		}
		builder.append("\n");
		writeIntoFile(builder.toString());
	}

	/**
	 * Same layout with the MISSING_DATA level. A null message adds nothing after the caller
	 * details.
	 */
	public void writeMissingDataLog (String message) {
		String currentTime = getCurrentDateTime();
		StringBuilder builder = new StringBuilder("["+currentTime+"]");
		builder.append(" ");
		builder.append(getPluginAndJiraVersion());
		builder.append(" ");
		builder.append("[" + LOG_LEVEL_MISSING_DATA +"]");
		builder.append(" ");
		builder.append(getMethodDetailsString(3));
		builder.append(" ");
		if (message != null) {
			builder.append(message);
		}
		builder.append("\n");
		writeIntoFile(builder.toString());
	}

	/**
	 * Writes a header line with the time, versions and caller, then a line with [EXCEPTION], the
	 * exception's toString, the optional message and the full stack trace. A null exception writes
	 * nothing, and a null or empty message is left out.
	 */
	public void logException (Exception exception, String message) {
		if (exception != null) {
			try {
				// converting stack trace to string
				StringWriter traceOutput = new StringWriter();
				exception.printStackTrace(new PrintWriter(traceOutput));

				String currentTime = getCurrentDateTime();
				StringBuilder builder = new StringBuilder("["+currentTime+"]");
				builder.append(" ");
				builder.append(getPluginAndJiraVersion());
				builder.append(" ");
				builder.append(getMethodDetailsString(3));
				builder.append("\n");
				builder.append("[" + LOG_LEVEL_EXCEPTION + "]");
				builder.append(" ");
				if (exception != null)
					builder.append(exception.toString()).append(" ");
				if (message != null && !message.isEmpty()) {
					builder.append(message);
				}
				builder.append(" ").append(traceOutput.toString()).append("\n");
				traceOutput.flush();
				traceOutput.close();

				writeIntoFile(builder.toString());
			}
			catch (Exception ex) {
				// Nothing to be done
			}
		}
	}

	/**
	 * In the -1 branch only frame 3 is examined. Any other index reads that single frame and
	 * appends [class] [method] [line], each preceded by a space.
	 */
	private String getMethodDetailsString(int index) {
		StackTraceElement stackTraceElements[] = Thread.currentThread().getStackTrace();
		StringBuilder builder = new StringBuilder();
		if (stackTraceElements != null && stackTraceElements.length > 1) {
			if (index == -1) {
				for (int i = 3; i < stackTraceElements.length && i <= 3; i++) {
					StackTraceElement stackTraceElement = stackTraceElements[i];
					if (stackTraceElement != null && stackTraceElement.getMethodName() != null &&
							      !stackTraceElement.getMethodName().contains("getMethodDetailsString") &&
							      !stackTraceElement.getMethodName().contains("logException")) {
						builder.append(" [" + stackTraceElement.getClassName() + "]");
						builder.append(" [" + stackTraceElement.getMethodName() + "]");
						builder.append(" [" + stackTraceElement.getLineNumber() + "]");
					}
				}
			}
			else if (stackTraceElements.length >= index) {
				StackTraceElement stackTraceElement = stackTraceElements[index];
				if (stackTraceElement != null) {
					builder.append(" [" + stackTraceElement.getClassName() + "]");
					builder.append(" [" + stackTraceElement.getMethodName() + "]");
					builder.append(" [" + stackTraceElement.getLineNumber() + "]");
				}
			}
		}
		return builder.toString();
	}

	/**
	 * Builds [V{P:plugin},{J:jira}][DB:name]. String.concat throws on a null argument, so if any
	 * lookup returns null or throws, null is returned. Callers' StringBuilder then appends the
	 * word null in its place.
	 */
	private String getPluginAndJiraVersion() {
		String version = null;
		try {
			version = "[".concat("V").concat("{P:").concat(JiraUtils.getPluginVersion()).concat("},{J:").concat
			                (JiraUtils.getJiraVersionNumber()).concat("}]").concat("[DB:").concat(ISUtilities.getDatabaseName()).concat("]");
		}
		catch (Exception ex) {}
		return version;
	}

	private String getCurrentDate () {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		return simpleDateFormat.format(new Date());
	}

	/**
	 * A new formatter is made on each call, so no SimpleDateFormat instance is shared across
	 * threads.
	 */
	private String getCurrentDateTime () {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return simpleDateFormat.format(new Date());
	}
}
