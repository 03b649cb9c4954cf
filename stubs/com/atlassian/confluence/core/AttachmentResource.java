package com.atlassian.confluence.core;

import java.io.InputStream;

/**
 * Stand-in for the host's API: the content and file name of an attachment to be stored.
 */
public interface AttachmentResource {
	InputStream getStreamForReading();

	String getFilename();
}
