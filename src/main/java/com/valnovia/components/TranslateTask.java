/*
 * TimerTask that on each run first probes the licence manager and stops there if the probe throws.
 * Otherwise, when LicenseChecker reports the licence invalid and the module is enabled, it hands
 * the module and plugin keys to TranslateCheck.checkPlugin.
 */
package com.valnovia.components;

import com.atlassian.conf.logger.ISLogger;
import com.atlassian.conf.servlets.LicenseChecker;
import com.atlassian.plugin.PluginAccessor;
import com.atlassian.plugin.PluginController;
import com.atlassian.upm.api.license.PluginLicenseManager;

import java.util.TimerTask;

public class TranslateTask extends TimerTask {
	private final PluginLicenseManager pluginLicenseManager;
	private final PluginAccessor pluginAccessor;
	private final PluginController pluginController;
	private final String ruModuleKey;
	private final String pluginKey;

	public TranslateTask(PluginLicenseManager pluginLicenseManager, PluginAccessor pluginAccessor,
			PluginController pluginController, String ruModuleKey, String pluginKey) {
		super();
		this.pluginLicenseManager = pluginLicenseManager;
		this.pluginAccessor = pluginAccessor;
		this.pluginController = pluginController;
		this.ruModuleKey = ruModuleKey;
		this.pluginKey = pluginKey;
	}

	@Override
	public void run() {
		try {
			boolean flag = false;
			try {
				// The returned licence is discarded; the call only tests that getLicense does not
				// throw.
				pluginLicenseManager.getLicense();
				flag = true;
			} catch (Exception e) {
				flag = false;
			}
			if (flag) {
				LicenseChecker licenseChecker = new LicenseChecker(pluginLicenseManager);
				// Computed before the licence check, but only used when the licence is invalid.
				boolean isTranslated = TranslateCheck.isTranslate(ruModuleKey, pluginAccessor);
				if (!licenseChecker.isLicenseValid()) {
					if (isTranslated) {
						TranslateCheck.checkPlugin(ruModuleKey, pluginKey, pluginAccessor, pluginController);
					}
				}
			}

		} catch (Exception e) {
			// Catching everything matters here: an exception escaping run would end the Timer's
			// thread and every later run.
			ISLogger.getLogger().logException(e, null);
		}
	}
}
