/*
 * start parses the descriptor and creates every component and servlet before Jetty listens; stop
 * disables the plugin, which calls destroy on each DisposableBean component, and then halts the
 * server.
 */
package host;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.config.util.BootstrapUtils;
import com.atlassian.confluence.event.events.security.LoginEvent;
import com.atlassian.confluence.languages.LocaleManager;
import com.atlassian.confluence.pages.FileUploadManager;
import com.atlassian.confluence.pages.PageManager;
import com.atlassian.confluence.security.PermissionManager;
import com.atlassian.confluence.user.AuthenticatedUserThreadLocal;
import com.atlassian.event.api.EventPublisher;
import com.atlassian.jira.user.preferences.UserPreferencesManager;
import com.atlassian.jira.web.ExecutingHttpRequest;
import com.atlassian.plugin.ModuleDescriptor;
import com.atlassian.plugin.Plugin;
import com.atlassian.plugin.PluginAccessor;
import com.atlassian.plugin.PluginController;
import com.atlassian.plugin.event.events.PluginEnabledEvent;
import com.atlassian.sal.api.auth.LoginUriProvider;
import com.atlassian.sal.api.component.ComponentLocator;
import com.atlassian.sal.api.user.UserManager;
import com.atlassian.templaterenderer.TemplateRenderer;
import com.atlassian.upm.api.license.PluginLicenseManager;
import com.atlassian.upm.api.util.Option;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.lang.StringEscapeUtils;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Example host: a stand-in for the wiki server that loads this plugin, doing its part and no more.
 * It reads atlassian-plugin.xml, creates each component and servlet with the host services its
 * constructor asks for, serves the servlets at /plugins/servlet/&lt;url-pattern&gt; and a login page
 * (username only) at /login.action on localhost, and disables the plugin when asked. Settings are
 * system properties host.*: home, port, baseUrl, locale, version, admins, dbUrl.
 */
public class ExampleHost implements PluginAccessor, PluginController {

	public static final String SESSION_USER = "host.username";
	private static final String SERVLET_PATH = "/plugins/servlet";
	private static volatile int port;

	/** The plugin's components in the order they were created. */
	public final List<Object> components = new ArrayList<Object>();
	private final Map<String, HttpServlet> servlets = new HashMap<String, HttpServlet>();
	private final Map<String, Boolean> enabled = new ConcurrentHashMap<String, Boolean>();
	private final EventPublisher eventPublisher = new EventPublisher();
	private final Plugin plugin = () -> () -> this.version;
	private String pluginKey;
	private String version;
	private Server server;

	public static String setting(String name, String defaultValue) {
		return System.getProperty("host." + name, defaultValue);
	}

	public static String baseUrl() {
		return setting("baseUrl", "http://localhost:" + port);
	}

	public ExampleHost(PluginLicenseManager pluginLicenseManager) {
		ComponentLocator.register(PluginAccessor.class, this);
		ComponentLocator.register(PluginController.class, this);
		ComponentLocator.register(EventPublisher.class, eventPublisher);
		ComponentLocator.register(PluginLicenseManager.class, pluginLicenseManager);
		ComponentLocator.register(LoginUriProvider.class, new LoginUriProvider());
		ComponentLocator.register(UserManager.class, new UserManager());
		ComponentLocator.register(TemplateRenderer.class, new TemplateRenderer());
		ComponentLocator.register(ActiveObjects.class, new ActiveObjects(setting("dbUrl", "jdbc:hsqldb:mem:afc")));
		ComponentLocator.register(PageManager.class, new PageManager());
		ComponentLocator.register(FileUploadManager.class, new FileUploadManager());
		ComponentLocator.register(PermissionManager.class, new PermissionManager());
		ComponentLocator.register(LocaleManager.class, new LocaleManager());
		ComponentLocator.register(UserPreferencesManager.class, new UserPreferencesManager());
	}

	/** Loads the plugin, then serves it on localhost at the given port (0: any free one), which it returns. */
	public int start(int requestedPort) throws Exception {
		new File(BootstrapUtils.getBootstrapManager().getApplicationHome(), "logs").mkdirs();
		load();
		server = new Server(new InetSocketAddress("localhost", requestedPort));
		ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
		context.addServlet(new ServletHolder(new HttpServlet() {
			protected void service(HttpServletRequest req, HttpServletResponse resp)
					throws ServletException, IOException {
				dispatch(req, resp);
			}
		}), "/*");
		server.setHandler(context);
		server.start();
		port = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
		System.out.println("Host: serving " + pluginKey + " at " + baseUrl() + SERVLET_PATH);
		return port;
	}

	public void stop() throws Exception {
		disablePlugin(pluginKey);
		server.stop();
	}

	private synchronized void load() throws Exception {
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(ExampleHost.class.getResourceAsStream("/atlassian-plugin.xml")).getDocumentElement();
		pluginKey = root.getAttribute("key");
		version = root.getElementsByTagName("version").item(0).getTextContent().trim();
		enabled.put(pluginKey, true);
		List<Element> modules = new ArrayList<Element>();
		NodeList nodes = root.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item(i);
			if (node instanceof Element && ((Element) node).hasAttribute("key")) {
				modules.add((Element) node);
				enabled.put(pluginKey + ":" + ((Element) node).getAttribute("key"), true);
			}
		}
		// Only component and servlet modules are built here; other keyed modules are merely marked
		// enabled, while the real host hands each module type to its own descriptor.
		for (Element module : modules) {
			if (module.getTagName().equals("component")) {
				Object component = create(module.getAttribute("class"));
				components.add(component);
				if (component instanceof InitializingBean) {
					((InitializingBean) component).afterPropertiesSet();
				}
			} else if (module.getTagName().equals("servlet")) {
				servlets.put(module.getElementsByTagName("url-pattern").item(0).getTextContent().trim(),
						(HttpServlet) create(module.getAttribute("class")));
			}
		}
		System.out.println("Host: loaded " + pluginKey + " " + version + " with " + components.size()
				+ " components and " + servlets.size() + " servlets");
		eventPublisher.publish(new PluginEnabledEvent(plugin));
	}

	private Object create(String className) throws Exception {
		// Takes the first public constructor, and getConstructors has no fixed order; a parameter
		// type nobody registered gets null here, where Spring constructor injection would fail at
		// startup.
		Constructor<?> constructor = Class.forName(className).getConstructors()[0];
		Class<?>[] types = constructor.getParameterTypes();
		Object[] services = new Object[types.length];
		for (int i = 0; i < types.length; i++) {
			services[i] = ComponentLocator.getComponent(types[i]);
		}
		return constructor.newInstance(services);
	}

	private void dispatch(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		String path = req.getRequestURI();
		if (path.equals("/login.action")) {
			login(req, resp);
			return;
		}
		HttpServlet servlet = path.startsWith(SERVLET_PATH) && isEnabled(pluginKey)
				? servlets.get(path.substring(SERVLET_PATH.length())) : null;
		if (servlet == null) {
			resp.sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}
		String username = ComponentLocator.getComponent(UserManager.class).getRemoteUsername(req);
		ExecutingHttpRequest.set(req);
		AuthenticatedUserThreadLocal.set(username == null ? null : () -> username);
		try {
			servlet.service(req, resp);
		} finally {
			ExecutingHttpRequest.set(null);
			AuthenticatedUserThreadLocal.set(null);
		}
	}

	private void login(HttpServletRequest req, HttpServletResponse resp) throws IOException {
		String username = req.getParameter("os_username");
		String destination = req.getParameter("os_destination");
		// Any non-empty username logs in with no password check, unlike the real login page.
		if (username == null || username.isEmpty()) {
			resp.setContentType("text/html;charset=utf-8");
			resp.getWriter().print("<form method=\"post\" action=\"/login.action\">Username <input name=\"os_username\">"
					+ "<input type=\"hidden\" name=\"os_destination\" value=\""
					+ StringEscapeUtils.escapeHtml(destination == null ? "/" : destination)
					+ "\"><button>Log in</button></form>");
			return;
		}
		req.getSession().setAttribute(SESSION_USER, username);
		eventPublisher.publish(new LoginEvent(req.getSession().getId()));
		resp.sendRedirect(destination == null ? "/" : destination);
	}

	private boolean isEnabled(String key) {
		return Boolean.TRUE.equals(enabled.get(key));
	}

	public ModuleDescriptor getEnabledPluginModule(String completeKey) {
		return isEnabled(completeKey) ? () -> isEnabled(completeKey) : null;
	}

	public Plugin getEnabledPlugin(String key) {
		return isEnabled(key) ? plugin : null;
	}

	public Plugin getPlugin(String key) {
		// Knows only the loaded plugin; the real accessor also finds every other installed plugin.
		return key.equals(pluginKey) ? plugin : null;
	}

	public void enablePluginModule(String completeKey) {
		enabled.replace(completeKey, true);
	}

	/**
	 * Disables the plugin and its modules and destroys its components; its servlets answer 404 from
	 * then on. A call made while the plugin is loading waits until the load is done.
	 */
	public synchronized void disablePlugin(String key) {
		if (!isEnabled(key)) {
			return;
		}
		enabled.replaceAll((moduleKey, isEnabled) -> isEnabled && !moduleKey.equals(key) && !moduleKey.startsWith(key + ":"));
		for (Object component : components) {
			if (component instanceof DisposableBean) {
				try {
					((DisposableBean) component).destroy();
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			}
		}
		System.out.println("Host: disabled " + key);
	}

	public static void main(String[] args) throws Exception {
		ExampleHost host = new ExampleHost(() -> Option.none());
		host.start(Integer.parseInt(setting("port", "8090")));
		host.server.join();
	}
}
