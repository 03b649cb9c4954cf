/*
 * Declares a single method that returns a name as a string.
 */
package com.atlassian.conf.api;

public interface MyPluginComponent
{
    String getName();
}
