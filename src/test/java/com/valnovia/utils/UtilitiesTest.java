/*
 * Checks the utility classes against one host shared by the class. The tests cover version
 * comparison, the time zone and locale of a user, the base URL with a context path, and converting
 * request strings.
 */
package com.valnovia.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.user.preferences.UserPreferencesManager;
import com.atlassian.jira.web.ExecutingHttpRequest;
import com.atlassian.sal.api.component.ComponentLocator;

import java.lang.reflect.Proxy;

import javax.servlet.http.HttpServletRequest;

import org.junit.ClassRule;
import org.junit.Test;

import host.TestHost;

public class UtilitiesTest {

	@ClassRule
	public static final TestHost testHost = new TestHost(TestHost.PAID);

	@Test
	public void comparesVersionsPartByPart() {
		assertTrue(JiraUtils.isGreaterThanOrEqualTo("8.5.0", "8.5.0"));
		assertTrue(JiraUtils.isGreaterThanOrEqualTo("9.0.0", "8.9.9"));
		assertTrue(JiraUtils.isGreaterThanOrEqualTo("8.6.0", "8.5.9"));
		assertFalse(JiraUtils.isGreaterThanOrEqualTo("8.5.1", "8.5.2"));
		assertFalse(JiraUtils.isGreaterThanOrEqualTo("7.9.9", "8.0.0"));
		// Fewer parts still compare greater when an earlier part decides: 8 beats 7.
		assertTrue(JiraUtils.isGreaterThanOrEqualTo("8.0", "7.0.0"));
		// Parts compare as numbers: 19.2 is below 19.16 even though "2" sorts after "16" as text.
		assertFalse(JiraUtils.isGreaterThanOrEqualTo("7.19.2", "7.19.16"));
		// True because the host version setting defaults to 8.5.0 in GeneralUtil.
		assertTrue(JiraUtils.isJiraEightOrGreater());

		// The plugin's version acts as 1.0.0 here: equal and lower arguments pass, higher ones
		// fail.
		assertTrue(JiraUtils.isGreaterThanOrEqualTo_Plugin("1.0.0"));
		assertTrue(JiraUtils.isGreaterThanOrEqualTo_Plugin("0.9.9"));
		assertFalse(JiraUtils.isGreaterThanOrEqualTo_Plugin("1.0.1"));
		assertFalse(JiraUtils.isGreaterThanOrEqualTo_Plugin("1.1.0"));
	}

	@Test
	public void takesTheUserTimeZoneFromThePreferences() {
		// An empty anonymous user is enough, since the preferences stub keys its map by the user
		// object.
		ApplicationUser user = new ApplicationUser() {
		};
		ComponentLocator.getComponent(UserPreferencesManager.class).getExtendedPreferences(user)
				.setText("jira.user.timezone", "Asia/Riyadh");
		assertEquals("Asia/Riyadh", JiraUtils.getCurrentUserTimeZone(user).getID());
		assertEquals("en", JiraUtils.getUserLocale(user).getLanguage());
	}

	@Test
	public void addsTheContextPathToTheBaseUrlOnce() {
		String baseUrl = testHost.uri("").toString();
		assertEquals(baseUrl, ISUtilities.getBaseUrlWithContextPathIfFound());
		// A proxy request whose every method returns "/wiki" becomes this thread's executing
		// request, giving the context path /wiki.
		ExecutingHttpRequest.set((HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { HttpServletRequest.class }, (proxy, method, args) -> "/wiki"));
		try {
			assertEquals(baseUrl + "/wiki", ISUtilities.getBaseUrlWithContextPathIfFound());
			System.setProperty("host.baseUrl", "http://wiki.test/wiki");
			// With host.baseUrl already ending in /wiki, the context path is not appended a second
			// time.
			assertEquals("http://wiki.test/wiki", ISUtilities.getBaseUrlWithContextPathIfFound());
		} finally {
			// Clearing both in finally keeps the shared host and this thread unchanged for the
			// other tests.
			System.clearProperty("host.baseUrl");
			ExecutingHttpRequest.set(null);
		}
	}

	@Test
	public void convertsRequestValues() {
		// TRUE, 1 and on all read as true. On the next line, yes is false even with a true
		// default, which applies only to null.
		assertTrue(ISUtilities.toBoolean("TRUE") && ISUtilities.toBoolean("1") && ISUtilities.toBoolean("on"));
		assertFalse(ISUtilities.toBoolean("yes", true));
		assertTrue(ISUtilities.toBoolean(null, true));
		assertEquals(12, ISUtilities.toInt("12"));
		// Unparsable text, including the word undefined, gives the default.
		assertEquals(7, ISUtilities.toInt("twelve", 7));
		assertEquals(7, ISUtilities.toInt("undefined", 7));
		// A blank string is valid, while null, empty, NULL and NaN are not.
		assertTrue(ISUtilities.isStringValid(" "));
		assertFalse(ISUtilities.isStringValid(null) || ISUtilities.isStringValid("")
				|| ISUtilities.isStringValid("NULL") || ISUtilities.isStringValid("NaN"));
	}
}
