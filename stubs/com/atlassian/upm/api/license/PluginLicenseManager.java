package com.atlassian.upm.api.license;

import com.atlassian.upm.api.license.entity.PluginLicense;
import com.atlassian.upm.api.util.Option;

/**
 * Stand-in for the host's API: the app-store licence of this plugin. The example host hands in one
 * that always answers no licence; only test code hands in a paid one.
 */
public interface PluginLicenseManager {
	Option<PluginLicense> getLicense();
}
