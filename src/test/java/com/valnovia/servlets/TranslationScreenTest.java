/*
 * Calls the translation servlets on one host shared by every test of the class. Its cookie-keeping
 * client carries login state between tests. The tests check that the view screen picks its
 * language from Accept-Language and that users who may not see it are redirected to login. They
 * also check the translation servlet's empty answer and the JSON property search.
 */
package com.valnovia.servlets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.URLEncoder;
import java.net.http.HttpResponse;

import org.json.JSONArray;
import org.junit.ClassRule;
import org.junit.Test;

import host.TestHost;

public class TranslationScreenTest {

	private static final String VIEW = "/plugins/servlet/afc/translation/view";
	private static final String SEARCH = "/plugins/servlet/afc/translation/property-search";
	@ClassRule
	public static final TestHost testHost = new TestHost(TestHost.PAID);

	@Test
	public void adminGetsTheEnglishScreenForEnglishAndTheArabicOneOtherwise() throws Exception {
		testHost.login("admin");
		HttpResponse<String> english = testHost.get(VIEW, "Accept-Language", "en");
		assertEquals(200, english.statusCode());
		assertTrue(english.body(), english.body().contains("<html lang=\"en\">"));
		HttpResponse<String> arabic = testHost.get(VIEW, "Accept-Language", "ar");
		assertTrue(arabic.body(), arabic.body().contains("<html lang=\"ar\" dir=\"rtl\">"));
		assertTrue(arabic.body().contains("name=\"isMatchCase\""));
	}

	@Test
	public void othersAreSentToTheLoginPage() throws Exception {
		String login = testHost.uri("/login.action?os_destination=").toString()
				+ URLEncoder.encode(testHost.uri(VIEW).toString(), "UTF-8");
		testHost.logout();
		HttpResponse<String> anonymous = testHost.get(VIEW);
		assertEquals(302, anonymous.statusCode());
		assertEquals(login, anonymous.headers().firstValue("Location").get());
		testHost.login("bob");
		// A logged-in user other than admin is redirected too, so a plain login is not enough for
		// the screen.
		assertEquals(login, testHost.get(VIEW).headers().firstValue("Location").get());
	}

	@Test
	public void translationServletAnswersWithAnEmptyBody() throws Exception {
		HttpResponse<String> response = testHost.get("/plugins/servlet/afc/translation");
		assertEquals(200, response.statusCode());
		assertEquals("", response.body());
	}

	/**
	 * Sends isMatchCase only when it is given, so null tests the default. It also requires the
	 * JSON content type with a UTF-8 charset.
	 */
	private static JSONArray search(String query, String isMatchCase) throws Exception {
		HttpResponse<String> response = testHost.get(SEARCH + "?query=" + URLEncoder.encode(query, "UTF-8")
				+ (isMatchCase == null ? "" : "&isMatchCase=" + isMatchCase));
		assertEquals("application/json;charset=utf-8", response.headers().firstValue("Content-Type").get());
		return new JSONArray(response.body());
	}

	@Test
	public void propertySearchMatchesExactlyByDefaultAndByContainsOnRequest() throws Exception {
		// The query is a three-character value written as Unicode escapes. The exact search finds
		// only the search.name property.
		String search = "\u0628\u062d\u062b";
		JSONArray exact = search(search, null);
		assertEquals(1, exact.length());
		assertEquals("search.name", exact.getJSONObject(0).getString("propertyKey"));
		assertEquals(search, exact.getJSONObject(0).getString("propertyValue"));
		// Match case true gives the same array as the default, so exact matching is the default.
		assertEquals(exact.toString(), search(search, "true").toString());

		// false switches to a contains match, which also finds title.search.results.
		JSONArray containing = search(search, "false");
		assertEquals(2, containing.length());
		assertTrue(containing.toString().contains("title.search.results"));

		// An empty query returns an empty array rather than every property.
		assertEquals(0, search("", null).length());
	}
}
