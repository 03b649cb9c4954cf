/*
 * Decides whether the plugin may run by checking its license through the supplied license manager,
 * with development mode skipping the check.
 */
package com.atlassian.conf.servlets;

import com.atlassian.conf.logger.ISLogger;
import com.atlassian.upm.api.license.PluginLicenseManager;
import com.atlassian.upm.api.license.entity.PluginLicense;
import com.valnovia.utils.ISUtilities;

public class LicenseChecker {

	private PluginLicenseManager pluginLicenseManager = null;

	public LicenseChecker (PluginLicenseManager pluginLicenseManager) {
		this.pluginLicenseManager = pluginLicenseManager;
	}

	/**
	 * After dispose, every check outside development mode returns false.
	 */
	public void dispose () {
		pluginLicenseManager = null;
	}

	/**
	 * True in development mode, or when the license option is defined and no defined error is
	 * found on it. False when there is no manager or license. Any exception is logged and the
	 * result stays false.
	 */
	public boolean isLicenseValid() {
		boolean isLicenseValid = false;
		try {
			if (ISUtilities.isDevelopment()) {
				isLicenseValid = true;
			}
			else if (pluginLicenseManager != null && pluginLicenseManager.getLicense() != null && pluginLicenseManager.getLicense()
			                        .isDefined()) {
				PluginLicense pluginLicense = pluginLicenseManager.getLicense().get();
				if (pluginLicense != null && pluginLicense.getError() != null && pluginLicense.getError().isDefined()) {
					isLicenseValid = false;
				} else {
					isLicenseValid = true;
				}
			} else {
				isLicenseValid = false;
			}
		}
		catch (Exception exception) {
			ISLogger.getLogger().logException(exception, null);
		}
		return isLicenseValid;
	}
}
