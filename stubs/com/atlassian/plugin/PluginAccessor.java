package com.atlassian.plugin;

/**
 * Stand-in for the host's API: looks up loaded plugins and modules by key; the getEnabled methods
 * give null for what is disabled or unknown.
 */
public interface PluginAccessor {
	ModuleDescriptor getEnabledPluginModule(String completeKey);

	Plugin getEnabledPlugin(String pluginKey);

	Plugin getPlugin(String pluginKey);
}
