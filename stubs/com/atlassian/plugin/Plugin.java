package com.atlassian.plugin;

/**
 * Stand-in for the host's API: a loaded plugin.
 */
public interface Plugin {
	PluginInformation getPluginInformation();
}
