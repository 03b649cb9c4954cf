/*
 * Searches a bundled JSON resource that maps property keys to Arabic text and returns the matching
 * entries as a JSON array of key/value objects. The resource is read from the classpath on every
 * request through a chain of helpers: stream, then string, then JSONObject. Each helper logs a
 * failure and returns null. In match-case mode a value must equal the query after both are
 * trimmed; otherwise the trimmed value only has to contain the trimmed query. A query that fails
 * validation yields an empty array.
 */
package com.valnovia.servlets;

import com.atlassian.conf.logger.ISLogger;
import com.atlassian.sal.api.auth.LoginUriProvider;
import com.atlassian.templaterenderer.TemplateRenderer;
import com.valnovia.utils.ISUtilities;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringEscapeUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class WebServlet_AFC_TranslationPropertySearch extends WebServlet_General {

	private static final String KEY_QUERY = "query";
	private static final String KEY_IS_MATCH_CASE = "isMatchCase";
	private static final String KEY_PROPERTY_KEY = "propertyKey";
	private static final String KEY_PROPERTY_VALUE = "propertyValue";
	private static final String KEY_PROPERTY_NEW_VALUE = "propertyNewValue";
	private static final String KEY_USER_NEW_TRANSLATION_JSON_ARRAY = "userNewTranslationJsonArray";

	public WebServlet_AFC_TranslationPropertySearch(LoginUriProvider loginUriProvider,
			TemplateRenderer templateRenderer) {
		super(loginUriProvider, templateRenderer);
	}

	protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		try {
			String query = req.getParameter(KEY_QUERY);
			JSONArray matchedWordsJsonArray = new JSONArray();
			// An invalid query still sends the empty array, so the caller gets [] rather than an
			// error.
			if (ISUtilities.isStringValid(query)) {
				boolean isMatchCase = ISUtilities.toBoolean(req.getParameter(KEY_IS_MATCH_CASE), true);

				// properties retrieved from JSON file
				JSONObject arabicPropertiesJsonObject = newArabicLanguagePropertiesAsJsonObject(
						"arabic-properties.json");
				// A null from the loader makes keys() throw; the exception is logged and no
				// response is sent.
				Iterator<String> keysItr = arabicPropertiesJsonObject.keys();
				String keyString = null;
				String valueString = null;
				JSONObject foundWordJsonObject = null;
				while (keysItr.hasNext()) {
					String key = keysItr.next();

					keyString = StringEscapeUtils.unescapeJava(key);
					// The "" fallback keeps valueString non-null for the trim below.
					valueString = StringEscapeUtils.unescapeJava(arabicPropertiesJsonObject.optString(key, ""));

					boolean isValidToAdd = false;

					// Neither branch folds case. With value "Save file", the query "file" fails
					// match-case (not equal) and passes otherwise (contained). The query "File"
					// fails both.
					if (isMatchCase) {
						isValidToAdd = valueString.trim().equals(query.trim());
					} else {
						isValidToAdd = valueString.trim().contains(query.trim());
					}

					if (isValidToAdd) {
						foundWordJsonObject = new JSONObject();
						foundWordJsonObject.put(KEY_PROPERTY_KEY, keyString);
						foundWordJsonObject.put(KEY_PROPERTY_VALUE, valueString);
						matchedWordsJsonArray.put(foundWordJsonObject);
					}
				}
			}
			sendOkResponse(resp, matchedWordsJsonArray);
		} catch (Exception e) {
			ISLogger.getLogger().logException(e, null);
		}
	}

	/**
	 * Returns null after logging when the text cannot be read or parsed.
	 */
	private JSONObject newArabicLanguagePropertiesAsJsonObject(String propertiesFileName) {
		JSONObject arabicLanguagePropertiesJsonObject = null;
		try {
			arabicLanguagePropertiesJsonObject = new JSONObject(
					getArabicPropertiesFileAsString(propertiesFileName));
		} catch (Exception e) {
			ISLogger.getLogger().logException(e, null);
		}
		return arabicLanguagePropertiesJsonObject;
	}

	private String getArabicPropertiesFileAsString(String propertiesFileName) {
		// A null resource stream makes the InputStreamReader constructor throw; that is logged and
		// turns into a null return.
		try (BufferedReader bufferedReader = new BufferedReader(
				new InputStreamReader(getArabicPropertiesAsInputStream(propertiesFileName), StandardCharsets.UTF_8))) {

			String line = null;
			StringBuilder arabicPropertiesStringBuilder = new StringBuilder();
			// readLine drops line terminators and the lines are joined with nothing between them.
			// JSON parsing tolerates this, since whitespace between tokens is optional.
			while ((line = bufferedReader.readLine()) != null) {
				arabicPropertiesStringBuilder.append(line);
			}

			return arabicPropertiesStringBuilder.toString();
		} catch (Exception e) {
			ISLogger.getLogger().logException(e, null);
		}
		return null;
	}

	private InputStream getArabicPropertiesAsInputStream(String propertiesFileName) {
		try {
			// The name is resolved under valnovia/ on the plugin's class loader;
			// getResourceAsStream returns null rather than throwing when the resource is absent.
			return this.getClass().getClassLoader().getResourceAsStream("valnovia/".concat(propertiesFileName));
		} catch (Exception e) {
			ISLogger.getLogger().logException(e, null);
		}
		return null;
	}
}
