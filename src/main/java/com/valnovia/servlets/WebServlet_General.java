/*
 * Base servlet holding the template renderer and login URI provider that subclasses use to render
 * Velocity templates, redirect to login, and write status-plus-body responses. Each helper catches
 * and logs its own exceptions, so callers never see a failure from them. sendResponse marks
 * JSONArray and JSONObject values as application/json, writes every value as its toString text in
 * UTF-8, and closes the writer, so it must be the last write for a request.
 */
package com.valnovia.servlets;

import com.atlassian.conf.logger.ISLogger;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.sal.api.auth.LoginUriProvider;
import com.atlassian.templaterenderer.TemplateRenderer;

import java.io.PrintWriter;
import java.net.URI;
import java.nio.charset.StandardCharsets;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONArray;
import org.json.JSONObject;

public class WebServlet_General extends HttpServlet {

	@ComponentImport
	private TemplateRenderer templateRenderer;
	@ComponentImport
	private LoginUriProvider loginUriProvider;

	public WebServlet_General(LoginUriProvider loginUriProvider, TemplateRenderer templateRenderer) {
		this.templateRenderer = templateRenderer;
		this.loginUriProvider = loginUriProvider;
	}

	/**
	 * No HTTP redirect happens here: the template is rendered straight into the response writer as
	 * UTF-8 HTML.
	 */
	protected void redirectTo(HttpServletResponse resp, String velocityTemplateFileName) {
		try {
			if (resp != null) {
				resp.setContentType("text/html;charset=utf-8");
				getTemplateRenderer().render(velocityTemplateFileName, resp.getWriter());
			}
		} catch (Exception e) {
			ISLogger.getLogger().logException(e, null);
		}
	}

	protected void redirectToLogin(HttpServletRequest req, HttpServletResponse resp) {
		try {
			// The login URI carries the current full URL as its return target; toASCIIString
			// percent-encodes any non-ASCII characters.
			resp.sendRedirect(getLoginUriProvider().getLoginUri(getUri(req)).toASCIIString());
		} catch (Exception e) {
			ISLogger.getLogger().logException(e, null);
		}
	}

	private URI getUri(HttpServletRequest request) {
		// getRequestURL has no query part, so the query string is appended by hand. For example,
		// .../servlet/x with a=1 becomes .../servlet/x?a=1. An illegal character makes URI.create
		// throw, and the caller logs it.
		StringBuffer builder = request.getRequestURL();
		if (request.getQueryString() != null) {
			builder.append("?");
			builder.append(request.getQueryString());
		}
		return URI.create(builder.toString());
	}

	protected LoginUriProvider getLoginUriProvider() {
		return loginUriProvider;
	}

	protected TemplateRenderer getTemplateRenderer() {
		return templateRenderer;
	}

	// Response Helper Methods

	protected void sendOkResponse(HttpServletResponse resp, Object value) {
		sendResponse(resp, HttpServletResponse.SC_OK, value);
	}

	protected void sendResponse(HttpServletResponse resp, int status, Object value) {
		try {
			// A null value writes nothing, leaving the status and body untouched.
			if (resp != null && value != null) {
				// Other value types keep whatever content type the response already has; only the
				// encoding is set.
				if (value instanceof JSONArray || value instanceof JSONObject) {
					resp.setContentType("application/json");
				}
				resp.setCharacterEncoding(StandardCharsets.UTF_8.name());
				resp.setStatus(status);
				PrintWriter printWriter = resp.getWriter();
				printWriter.append(value.toString());
				printWriter.flush();
				printWriter.close();
			}
		} catch (Exception e) {
			ISLogger.getLogger().logException(e, null);
		}
	}
}
