/*
 * Posts recordings to the upload-record servlet as multipart form data and checks what lands under
 * the host home. The licence manager reads the paid flag on every call, so clearing the flag
 * mid-test removes the licence without a restart. The rule builds a fresh host and home per test,
 * so attachment folders never carry over.
 */
package com.valnovia.servlets;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.atlassian.upm.api.util.Option;

import java.io.ByteArrayOutputStream;
import java.net.http.HttpRequest;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Rule;
import org.junit.Test;

import host.TestHost;

public class UploadRecordTest {

	private final AtomicBoolean paid = new AtomicBoolean(true);

	@Rule
	public final TestHost testHost = new TestHost(() -> paid.get() ? TestHost.PAID.getLicense() : Option.none());

	/**
	 * Builds the multipart body by hand: one part named file holds the raw bytes between
	 * CRLF-delimited boundary lines. The page id and record name travel in the query string.
	 */
	private int upload(String query, byte[] record) throws Exception {
		String boundary = "afc-record-boundary";
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"blob\"\r\n"
				+ "Content-Type: audio/mp3\r\n\r\n").getBytes(StandardCharsets.UTF_8));
		body.write(record);
		body.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
		return testHost.send(HttpRequest
				.newBuilder(testHost.uri("/plugins/servlet/upload-record?" + query))
				.header("Content-Type", "multipart/form-data; boundary=" + boundary)
				.POST(HttpRequest.BodyPublishers.ofByteArray(body.toByteArray()))).statusCode();
	}

	@Test
	public void storesTheRecordAsAPageAttachmentOnlyWhileLicensed() throws Exception {
		// The bytes include 0 and 0xff to show the file is stored byte for byte, not re-encoded as
		// text.
		byte[] record = { 'I', 'D', '3', 0, 1, 2, (byte) 0xff };
		Path attachments = testHost.home.resolve("attachments").resolve("42");

		testHost.login("writer");
		assertEquals(200, upload("pageId=42&recordName=greeting.mp3", record));
		assertArrayEquals(record, Files.readAllBytes(attachments.resolve("greeting.mp3")));

		paid.set(false);
		// Without a licence the upload still answers 200 but writes no file.
		assertEquals(200, upload("pageId=42&recordName=unpaid.mp3", record));
		assertFalse(Files.exists(attachments.resolve("unpaid.mp3")));
	}

	@Test
	public void refusesVisitorsWhoMayNotEditThePageAndReportsFailures() throws Exception {
		byte[] record = { 'I', 'D', '3' };
		// Nobody is logged in, so the permission stub sees a null user; the upload answers 403 and
		// stores nothing.
		assertEquals(403, upload("pageId=42&recordName=visitor.mp3", record));
		assertFalse(Files.exists(testHost.home.resolve("attachments").resolve("42").resolve("visitor.mp3")));

		testHost.login("writer");
		// A missing pageId makes the upload fail with 500.
		assertEquals(500, upload("recordName=nowhere.mp3", record));
	}
}
