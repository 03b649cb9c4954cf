/*
 * Reads the plugin licence state, tests whether a plugin module is enabled, and switches a module
 * on and a whole plugin off. Each method catches any exception, logs it through ISLogger and falls
 * back to false or to doing nothing, so callers never see a failure.
 */
package com.valnovia.components;

import com.atlassian.conf.logger.ISLogger;
import com.atlassian.plugin.ModuleDescriptor;
import com.atlassian.plugin.Plugin;
import com.atlassian.plugin.PluginAccessor;
import com.atlassian.plugin.PluginController;
import com.atlassian.upm.api.license.PluginLicenseManager;
import com.atlassian.upm.api.license.entity.PluginLicense;
import com.atlassian.upm.api.util.Option;

import java.util.concurrent.TimeUnit;

public class TranslateCheck {
	public static boolean checkLicense(PluginLicenseManager pluginLicenseManager) {
		boolean result = false;
		try {
			// A null Option or an undefined one leaves result false, so a missing licence counts
			// the same as an invalid one.
			Option<PluginLicense> optionPluginLicenses = pluginLicenseManager.getLicense();
			if (optionPluginLicenses != null) {
				if (optionPluginLicenses.isDefined()) {
					PluginLicense pluginLicense = optionPluginLicenses.get();
					// The licence must be both valid and active; a valid but inactive licence
					// returns false.
					result = pluginLicense.isValid() && pluginLicense.isActive();
				}
			}
		} catch (Exception e) {
			ISLogger.getLogger().logException(e, null);
		}
		return result;
	}

	public static boolean isTranslate(String ruModuleKey, PluginAccessor pluginAccessor) {
		boolean result = false;
		try {
			ModuleDescriptor module = pluginAccessor.getEnabledPluginModule(ruModuleKey);
			// True only when the accessor returns a module for the key and that module also
			// reports itself enabled.
			result = module != null && module.isEnabled();
		} catch (Exception e) {
			ISLogger.getLogger().logException(e, null);
		}
		return result;
	}

	public static void checkPlugin(String ruModuleKey, String ruPluginName, PluginAccessor pluginAccessor,
			PluginController pluginController) {
		try {
			ModuleDescriptor module = pluginAccessor.getEnabledPluginModule(ruModuleKey);
			if (module != null) {
				// A module that is returned but not enabled is switched on first, before the
				// plugin check below.
				if (!module.isEnabled()) {
					pluginController.enablePluginModule(ruModuleKey);
					// Each change is followed by a two-second pause on the calling thread, so one
					// call can block for about four seconds.
					TimeUnit.SECONDS.sleep(2);
				}
			}
			Plugin plugin = pluginAccessor.getEnabledPlugin(ruPluginName);
			if (plugin != null) {
				// The whole plugin is disabled whenever the accessor returns it as enabled,
				// whatever happened to the module above.
				pluginController.disablePlugin(ruPluginName);
				TimeUnit.SECONDS.sleep(2);
			}
		} catch (Exception e) {
			ISLogger.getLogger().logException(e, null);
		}
	}
}
