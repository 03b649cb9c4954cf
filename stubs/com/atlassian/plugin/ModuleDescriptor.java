package com.atlassian.plugin;

/**
 * Stand-in for the host's API: one module of a loaded plugin.
 */
public interface ModuleDescriptor {
	boolean isEnabled();
}
