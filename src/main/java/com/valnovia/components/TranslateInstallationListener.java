/*
 * Spring bean that, once its properties are set, registers itself with the event publisher and
 * starts a Timer that runs a TranslateTask at once and then every ten seconds for the fixed plugin
 * key and module key. destroy cancels the timer and unregisters the bean. The plugin-enabled
 * handler is empty, so all the work happens in the periodic task.
 */
package com.valnovia.components;

import com.atlassian.conf.logger.ISLogger;
import com.atlassian.event.api.EventListener;
import com.atlassian.event.api.EventPublisher;
import com.atlassian.plugin.PluginAccessor;
import com.atlassian.plugin.PluginController;
import com.atlassian.plugin.event.events.PluginEnabledEvent;
import com.atlassian.upm.api.license.PluginLicenseManager;

import java.util.Date;
import java.util.Timer;

import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;

public class TranslateInstallationListener implements DisposableBean, InitializingBean {

	private final EventPublisher eventPublisher;
	private final PluginLicenseManager pluginLicenseManager;
	private final PluginAccessor pluginAccessor;
	private final PluginController pluginController;
	private static final String RU_PLUGIN_KEY = "com.valnovia.confluence.arabic-for-confluence";
	private static final String RU_MODULE_KEY_FULL = "com.valnovia.confluence.arabic-for-confluence:ar";
	/**
	 * Non-null only between afterPropertiesSet and destroy; the null check there keeps a repeated
	 * call from starting a second timer.
	 */
	private Timer timer = null;

	public TranslateInstallationListener(PluginAccessor pluginAccessor, PluginController pluginController,
			EventPublisher eventPublisher, PluginLicenseManager pluginLicenseManager) {
		this.pluginLicenseManager = pluginLicenseManager;
		this.pluginAccessor = pluginAccessor;
		this.pluginController = pluginController;
		this.eventPublisher = eventPublisher;
	}

	private void stopTimer() {
		if (timer != null) {
			// Cancelling stops later runs, and clearing the field lets a later afterPropertiesSet
			// start a fresh timer.
			timer.cancel();
			timer = null;
		}
	}

	@EventListener
	public void onPluginEnabledEvent(PluginEnabledEvent pluginEnabledEvent) {
	}

	public void destroy() throws Exception {
		stopTimer();
		eventPublisher.unregister(this);
	}

	public void afterPropertiesSet() throws Exception {
		try {
			eventPublisher.register(this);
			if (timer == null) {
				timer = new Timer();
				// The first run is scheduled for now and the period is 10 * 1000 = 10000 ms; the
				// Timer runs the task on its own background thread.
				timer.scheduleAtFixedRate(new TranslateTask(pluginLicenseManager, pluginAccessor, pluginController,
						RU_MODULE_KEY_FULL, RU_PLUGIN_KEY), new Date(), 10 * 1000L);
			}
		} catch (Exception e) {
			// The failure is logged, not rethrown, so bean creation goes on even if registration
			// or scheduling did not happen.
			ISLogger.getLogger().logException(e, null);
		}
	}

}
