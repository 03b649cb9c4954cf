package com.atlassian.plugin.event.events;

import com.atlassian.plugin.Plugin;

/**
 * Stand-in for the host's API: published once a plugin has been loaded and enabled.
 */
public class PluginEnabledEvent {

	public PluginEnabledEvent(Plugin plugin) {
	}
}
