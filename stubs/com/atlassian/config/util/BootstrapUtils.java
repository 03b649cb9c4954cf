package com.atlassian.config.util;

import host.ExampleHost;

/**
 * Stand-in for the host's API: the host's home folder, from the setting host.home.
 */
public class BootstrapUtils {

	public static BootstrapManager getBootstrapManager() {
		return new BootstrapManager();
	}

	public static class BootstrapManager {
		public String getApplicationHome() {
			return ExampleHost.setting("home", "target/home");
		}
	}
}
