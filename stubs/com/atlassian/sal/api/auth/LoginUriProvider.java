package com.atlassian.sal.api.auth;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;

import host.ExampleHost;

/**
 * Stand-in for the host's API: the address of the host's login page, which sends the user back to
 * the given address after the login.
 */
public class LoginUriProvider {

	public URI getLoginUri(URI returnUri) {
		try {
			return URI.create(ExampleHost.baseUrl() + "/login.action?os_destination="
					+ URLEncoder.encode(returnUri.toString(), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
