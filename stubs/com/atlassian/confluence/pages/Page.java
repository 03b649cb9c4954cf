package com.atlassian.confluence.pages;

/**
 * Stand-in for the host's API: a page, known by its id.
 */
public class Page {

	final long id;

	Page(long id) {
		this.id = id;
	}
}
