/*
 * Accepts a multipart POST and stores each uploaded file part as an attachment on a page, after a
 * license check and an edit-permission check. The page id and the attachment name come from
 * request parameters. Each file part is read fully into memory and stored under that same name
 * with a fixed audio/mp3 type. When the license is invalid the method returns without setting any
 * status or body. Any exception is logged and answered with a 500.
 */
package com.valnovia.servlets;

import com.atlassian.conf.logger.ISLogger;
import com.atlassian.conf.servlets.LicenseChecker;
import com.atlassian.confluence.core.AttachmentResource;
import com.atlassian.confluence.core.InputStreamAttachmentResource;
import com.atlassian.confluence.pages.FileUploadManager;
import com.atlassian.confluence.pages.Page;
import com.atlassian.confluence.pages.PageManager;
import com.atlassian.confluence.security.Permission;
import com.atlassian.confluence.security.PermissionManager;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.upm.api.license.PluginLicenseManager;
import com.valnovia.utils.UserUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

public class Servlet_UploadRecord extends HttpServlet {

	private static final String KEY_PAGE_ID = "pageId";
	private static final String KEY_RECORD_NAME = "recordName";

	private final PageManager pageManager;
	private final FileUploadManager fileUploadManager;
	private final PermissionManager permissionManager;

	private PluginLicenseManager pluginLicenseManager = null;

	public Servlet_UploadRecord(PageManager pageManager, FileUploadManager fileUploadManager,
			PermissionManager permissionManager, @ComponentImport PluginLicenseManager pluginLicenseManager) {
		this.pageManager = pageManager;
		this.fileUploadManager = fileUploadManager;
		this.permissionManager = permissionManager;
		this.pluginLicenseManager = pluginLicenseManager;
	}

	/**
	 *
	 * @see javax.servlet.http.HttpServlet#doPost(HttpServletRequest req,
	 *      HttpServletResponse resp)
	 */
	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		try {
			LicenseChecker licenseChecker = new LicenseChecker(pluginLicenseManager);
			// An invalid license skips everything below, and nothing is written to the response.
			if (licenseChecker.isLicenseValid()) {
				String pageId = req.getParameter(KEY_PAGE_ID);
				String recordName = req.getParameter(KEY_RECORD_NAME);

				DiskFileItemFactory factory = new DiskFileItemFactory();
				ServletFileUpload upload = new ServletFileUpload(factory);

				// Parses every part of the body; the DiskFileItemFactory defaults decide which
				// parts stay in memory and which go to temporary files.
				List<FileItem> fileItemsList = upload.parseRequest(req);
				if (fileItemsList != null) {
					for (FileItem fileItem : fileItemsList) {
						if (!fileItem.isFormField()) {
							// A missing or non-numeric pageId makes Long.valueOf throw, which the
							// catch turns into a 500. The page is looked up again for every file
							// part.
							Page page = pageManager.getPage(Long.valueOf(pageId));
							// The page and user are the same for every part, so the first file
							// part decides; a 403 returns before anything is stored.
							if (!permissionManager.hasPermission(UserUtils.getCurrentConfluenceUser(), Permission.EDIT, page)) {
								resp.sendError(HttpServletResponse.SC_FORBIDDEN);
								return;
							}
							// fileItem.get() yields the whole part as bytes and is called twice,
							// once for the stream and once for the length. Every part is stored
							// under recordName as audio/mp3, whatever was uploaded.
							AttachmentResource resource = new InputStreamAttachmentResource(
									new ByteArrayInputStream(fileItem.get()), recordName, "audio/mp3",
									fileItem.get().length, "Added by Voice Recorder for Confluence");

							fileUploadManager.storeResource(resource, page);
						}
					}
				}
			}
		} catch (Exception e) {
			// Parse, lookup and storage failures all end here alike.
			ISLogger.getLogger().logException(e, null);
			resp.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		}
	}
}
