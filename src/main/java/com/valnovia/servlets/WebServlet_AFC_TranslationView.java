/*
 * Shows the translation screen only to system administrators. The remote username is checked
 * through the SAL UserManager, and admins get a Velocity template rendered into the response.
 * Anyone else, including anonymous users, is sent to login with the current URL as the return
 * target. The template follows the selected language: English, or the Arabic variant for any other
 * value.
 */
package com.valnovia.servlets;

import com.atlassian.conf.logger.ISLogger;
import com.atlassian.plugin.spring.scanner.annotation.component.Scanned;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.sal.api.auth.LoginUriProvider;
import com.atlassian.sal.api.user.UserManager;
import com.atlassian.templaterenderer.TemplateRenderer;
import com.valnovia.utils.ISUtilities;
import com.valnovia.utils.UserUtils;

import java.io.IOException;

import javax.inject.Inject;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@Scanned
public class WebServlet_AFC_TranslationView extends WebServlet_General {

	@ComponentImport
	private final UserManager userManager;

	@Inject
	public WebServlet_AFC_TranslationView(LoginUriProvider loginUriProvider, TemplateRenderer templateRenderer,
			UserManager userManager) {
		super(loginUriProvider, templateRenderer);
		this.userManager = userManager;
	}

	protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		try {
			// Without an injected UserManager this handler writes no response at all.
			if (getUserManager() != null) {
				String username = getUserManager().getRemoteUsername(req);
				// isStringValid is checked first, so isSystemAdmin is never asked about an empty
				// or missing username.
				if (ISUtilities.isStringValid(username) && getUserManager().isSystemAdmin(username)) {
					// open view
					redirectTo(resp, "templates/afc/translation/".concat(getScreenGuiFileName()));
				} else {
					redirectToLogin(req, resp);
				}
			}
		} catch (Exception e) {
			ISLogger.getLogger().logException(e, null);
		}
	}

	private String getScreenGuiFileName() {
		// Calling equalsIgnoreCase on the constant keeps a null selected language from throwing;
		// null falls through to the Arabic template.
		if (UserUtils.LANG_ENGLISH.equalsIgnoreCase(UserUtils.getSelectedLanguage())) {
			return "afc-translation.vm";
		}
		return "afc-translation_ar.vm";
	}

	private UserManager getUserManager() {
		return userManager;
	}
}
