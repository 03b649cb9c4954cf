package com.atlassian.plugin;

/**
 * Stand-in for the host's API: the plugin-info of a plugin's descriptor.
 */
public interface PluginInformation {
	String getVersion();
}
