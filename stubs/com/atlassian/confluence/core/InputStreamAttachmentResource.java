/*
 * Wraps an input stream and file name as an attachment to store. The constructor drops the content
 * type, size and comment, which the host's own class keeps and exposes through getters.
 */
package com.atlassian.confluence.core;

import java.io.InputStream;

/**
 * Stand-in for the host's API: an attachment read from a stream.
 */
public class InputStreamAttachmentResource implements AttachmentResource {

	private final InputStream inputStream;
	private final String filename;

	public InputStreamAttachmentResource(InputStream inputStream, String filename, String contentType, long size,
			String comment) {
		this.inputStream = inputStream;
		this.filename = filename;
	}

	public InputStream getStreamForReading() {
		return inputStream;
	}

	public String getFilename() {
		return filename;
	}
}
