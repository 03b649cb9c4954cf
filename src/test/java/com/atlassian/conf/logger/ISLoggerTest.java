/*
 * Checks that logging an exception through the shared logger writes a per-day file under the host
 * home's logs folder. The test expects that file to hold a version header, the message and the
 * stack trace.
 */
package com.atlassian.conf.logger;

import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Rule;
import org.junit.Test;

import host.TestHost;

public class ISLoggerTest {

	@Rule
	public final TestHost testHost = new TestHost(TestHost.PAID);

	@Test
	public void writesTheDaysLogWithVersionsAndStackTrace() throws Exception {
		ISLogger.getLogger().logException(new IllegalStateException("record lost"), "while testing");
		// testHost.home is the temp folder that TestHost.start created for this test, since the
		// rule runs per test, so the file holds only this test's entries.
		String log = new String(Files.readAllBytes(testHost.home.resolve("logs")
				.resolve("afc-" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + ".log")), "UTF-8");
		assertTrue(log, log.contains("[V{P:1.0.0},{J:8.5.0}][DB:Undefined]"));
		assertTrue(log, log.contains("[EXCEPTION] java.lang.IllegalStateException: record lost while testing"));
		// The exception is built in this method, so its trace starts here and not inside the
		// logger.
		assertTrue(log, log.contains("\tat com.atlassian.conf.logger.ISLoggerTest.writesTheDaysLogWithVersionsAndStackTrace"));
	}
}
