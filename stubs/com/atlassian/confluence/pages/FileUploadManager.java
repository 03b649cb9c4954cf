package com.atlassian.confluence.pages;

import com.atlassian.config.util.BootstrapUtils;
import com.atlassian.confluence.core.AttachmentResource;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

/**
 * Stand-in for the host's API: stores an attachment of a page as the file
 * &lt;home&gt;/attachments/&lt;page id&gt;/&lt;file name&gt;.
 */
public class FileUploadManager {

	public void storeResource(AttachmentResource resource, Page page) throws IOException {
		Path folder = Paths.get(BootstrapUtils.getBootstrapManager().getApplicationHome(), "attachments",
				String.valueOf(page.id));
		Files.createDirectories(folder);
		try (InputStream inputStream = resource.getStreamForReading()) {
			Files.copy(inputStream, folder.resolve(resource.getFilename()), StandardCopyOption.REPLACE_EXISTING);
		}
	}
}
