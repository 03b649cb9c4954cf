/*
 * Answers GET requests by building a JSON array and discarding it, so this handler sets no status
 * or body; it only logs an exception from that construction.
 */
package com.valnovia.servlets;

import com.atlassian.conf.logger.ISLogger;
import com.atlassian.sal.api.auth.LoginUriProvider;
import com.atlassian.templaterenderer.TemplateRenderer;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONArray;

public class WebServlet_AFC_Translation extends WebServlet_General {

	public WebServlet_AFC_Translation(LoginUriProvider loginUriProvider, TemplateRenderer templateRenderer) {
		super(loginUriProvider, templateRenderer);
	}

	protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		try {
			// The array is neither kept nor sent.
			new JSONArray();
		} catch (Exception e) {
			ISLogger.getLogger().logException(e, null);
		}
	}
}
