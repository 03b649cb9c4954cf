package com.atlassian.plugin;

/**
 * Stand-in for the host's API: turns plugins and modules on and off.
 */
public interface PluginController {
	void enablePluginModule(String completeKey);

	void disablePlugin(String pluginKey);
}
