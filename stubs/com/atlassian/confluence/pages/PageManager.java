package com.atlassian.confluence.pages;

/**
 * Stand-in for the host's API: gives the page of an id. The example host keeps no page content.
 */
public class PageManager {

	public Page getPage(long id) {
		return new Page(id);
	}
}
