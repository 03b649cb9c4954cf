package com.atlassian.jira.user;

/**
 * Stand-in for the host's API: a user whose preferences the host keeps.
 */
public interface ApplicationUser {
}
