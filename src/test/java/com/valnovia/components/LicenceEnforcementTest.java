/*
 * Starts the example host under different licence managers and checks how the plugin reacts. With
 * no licence it disables itself, its ar module and its search servlet, and the listener's timer
 * stays null. With the paid licence all of them stay up, and a login prints a greeting. The two
 * licence checks are also compared directly. Host tests here build their own TestHost without a
 * rule and stop it by hand.
 */
package com.valnovia.components;

import static host.TestHost.PLUGIN_KEY;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.atlassian.conf.servlets.LicenseChecker;
import com.atlassian.upm.api.license.PluginLicenseManager;
import com.atlassian.upm.api.util.Option;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;

import org.junit.Test;

import host.TestHost;

public class LicenceEnforcementTest {

	/**
	 * Reads the private timer field of the TranslateInstallationListener among the host's
	 * components. It fails if no such component exists, so a null result means the listener was
	 * made without a timer.
	 */
	private static Object timerOf(TestHost testHost) throws Exception {
		Field timer = TranslateInstallationListener.class.getDeclaredField("timer");
		timer.setAccessible(true);
		for (Object component : testHost.host.components) {
			if (component instanceof TranslateInstallationListener) {
				return timer.get(component);
			}
		}
		throw new AssertionError("TranslateInstallationListener was not created");
	}

	@Test
	public void withoutLicenceThePluginDisablesItself() throws Exception {
		TestHost testHost = new TestHost(() -> Option.none()).start();
		// Polls up to 100 times at 100 ms, about ten seconds, because the plugin may still be
		// enabled when start returns.
		for (int i = 0; i < 100 && testHost.host.getEnabledPlugin(PLUGIN_KEY) != null; i++) {
			Thread.sleep(100);
		}
		assertNull(testHost.host.getEnabledPlugin(PLUGIN_KEY));
		assertNull(testHost.host.getEnabledPluginModule(PLUGIN_KEY + ":ar"));
		assertEquals(404, testHost.get("/plugins/servlet/afc/translation/property-search?query=x").statusCode());
		assertNull(timerOf(testHost));
		testHost.host.stop();
	}

	@Test
	public void withPaidLicenceThePluginStaysEnabledAndLoginsArePrinted() throws Exception {
		TestHost testHost = new TestHost(TestHost.PAID).start();
		// There is nothing to poll for when the plugin should stay up, so this gives a disable one
		// second to happen.
		Thread.sleep(1000);
		assertNotNull(testHost.host.getEnabledPlugin(PLUGIN_KEY));
		assertTrue(testHost.host.getEnabledPluginModule(PLUGIN_KEY + ":ar").isEnabled());
		assertNotNull(timerOf(testHost));

		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Captures standard output during the login. The finally puts it back even if the
		// assertion fails, so later output is not swallowed.
		System.setOut(new PrintStream(printed, true));
		try {
			assertEquals(302, testHost.login("admin").statusCode());
		} finally {
			System.setOut(out);
		}
		String divider = "--------------------------------\n";
		// The cookie value up to its first dot is taken as the session id. The output must show
		// the greeting between two dividers but never this id.
		String sessionId = testHost.sessionCookie().split("\\.")[0];
		assertTrue(printed.toString(), printed.toString().contains(divider + "hi\n" + divider));
		assertFalse(printed.toString(), printed.toString().contains(sessionId));
		testHost.host.stop();
	}

	@Test
	public void licenceChecksAcceptOnlyAPresentErrorFreeLicence() {
		PluginLicenseManager none = () -> Option.none();
		PluginLicenseManager withError = () -> Option.some(TestHost.licence(false, true, "expired"));
		PluginLicenseManager inactive = () -> Option.some(TestHost.licence(true, false, null));

		assertFalse(new LicenseChecker(none).isLicenseValid());
		assertFalse(TranslateCheck.checkLicense(none));
		assertFalse(new LicenseChecker(withError).isLicenseValid());
		assertFalse(TranslateCheck.checkLicense(withError));
		// LicenseChecker only looks for an error; TranslateCheck also wants the licence active.
		assertTrue(new LicenseChecker(inactive).isLicenseValid());
		assertFalse(TranslateCheck.checkLicense(inactive));
		assertTrue(new LicenseChecker(TestHost.PAID).isLicenseValid());
		assertTrue(TranslateCheck.checkLicense(TestHost.PAID));

		// After dispose, the checker reports invalid even with the paid licence manager.
		LicenseChecker disposed = new LicenseChecker(TestHost.PAID);
		disposed.dispose();
		assertFalse(disposed.isLicenseValid());
	}
}
