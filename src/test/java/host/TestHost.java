/*
 * Wraps the example host for tests. start gives each run a new temporary home and sets the
 * host.home property to it before the host is built. base stays null until start has run, so uri,
 * get, send-based login and the host field are usable only after it. One CookieManager holds the
 * session for login, get, sessionCookie and logout, so they share state on the same instance.
 */
package host;

import com.atlassian.upm.api.license.PluginLicenseManager;
import com.atlassian.upm.api.license.entity.PluginLicense;
import com.atlassian.upm.api.util.Option;

import java.net.CookieManager;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.rules.ExternalResource;

/**
 * Starts the example host in-process on a free port with a fresh home folder, and talks HTTP to it
 * with one cookie-keeping client. As a JUnit rule it starts before and stops after. Paid licences
 * exist here, among the tests, only.
 */
public class TestHost extends ExternalResource {

	public static final String PLUGIN_KEY = "com.valnovia.confluence.arabic-for-confluence";
	/**
	 * A licence that is valid, active and error-free, which both licence checks in the tests
	 * accept.
	 */
	public static final PluginLicenseManager PAID = () -> Option.some(licence(true, true, null));

	private final PluginLicenseManager pluginLicenseManager;
	public ExampleHost host;
	public Path home;
	private String base;
	private final CookieManager cookies = new CookieManager();
	private final HttpClient client = HttpClient.newBuilder().cookieHandler(cookies).build();

	public TestHost(PluginLicenseManager pluginLicenseManager) {
		this.pluginLicenseManager = pluginLicenseManager;
	}

	public TestHost start() throws Exception {
		home = Files.createTempDirectory("afc-home");
		// Must come before the host is built, since BootstrapUtils reads the home from this
		// setting.
		System.setProperty("host.home", home.toString());
		host = new ExampleHost(pluginLicenseManager);
		base = "http://localhost:" + host.start(0);
		return this;
	}

	protected void before() throws Exception {
		start();
	}

	/**
	 * Stop failures are rethrown unchecked because ExternalResource.after declares no checked
	 * exceptions.
	 */
	protected void after() {
		try {
			host.stop();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * valid and active are returned as given, and a null error becomes Option.none.
	 */
	public static PluginLicense licence(boolean valid, boolean active, String error) {
		return new PluginLicense() {
			public boolean isValid() {
				return valid;
			}

			public boolean isActive() {
				return active;
			}

			public Option<String> getError() {
				return error == null ? Option.none() : Option.some(error);
			}
		};
	}

	public HttpResponse<String> get(String path, String... headers) throws Exception {
		HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(base + path));
		// headers takes alternating names and values, so an odd count is rejected by
		// HttpRequest.Builder.
		if (headers.length > 0) {
			request.headers(headers);
		}
		return send(request);
	}

	public HttpResponse<String> send(HttpRequest.Builder request) throws Exception {
		return client.send(request.build(), HttpResponse.BodyHandlers.ofString());
	}

	public URI uri(String path) {
		return URI.create(base + path);
	}

	public HttpResponse<String> login(String username) throws Exception {
		// Posts the login form; the tests expect a 302 answer and keep the session cookie it sets.
		return send(HttpRequest.newBuilder(uri("/login.action"))
				.header("Content-Type", "application/x-www-form-urlencoded")
				.POST(HttpRequest.BodyPublishers.ofString("os_username=" + username + "&os_destination=/done")));
	}

	public String sessionCookie() {
		// Returns the first stored cookie and throws when none is stored, for example before any
		// login.
		return cookies.getCookieStore().getCookies().get(0).getValue();
	}

	public void logout() {
		// Dropping every cookie ends the session for this client only; nothing is sent to the
		// host.
		cookies.getCookieStore().removeAll();
	}
}
