package com.valnovia.components;

import com.atlassian.confluence.event.events.security.LoginEvent;
import com.atlassian.event.api.EventListener;
import com.atlassian.event.api.EventPublisher;

import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;

/**
 * Registers itself with the event publisher once Spring has set it up and unregisters on destroy,
 * so login events reach it only while the bean lives.
 */
public class LoginEventListener implements InitializingBean, DisposableBean {

	private final EventPublisher eventPublisher;

	public LoginEventListener(EventPublisher eventPublisher) {
		this.eventPublisher = eventPublisher;
	}

	public void destroy() throws Exception {
		eventPublisher.unregister(this);
	}

	public void afterPropertiesSet() throws Exception {
		eventPublisher.register(this);
	}

	/**
	 * Prints a greeting for each login between two divider lines on standard output. The session id
	 * is not printed: whoever reads the server output could take over the session with it.
	 */
	@EventListener
	public void onUserEvent(LoginEvent loginEvent) {
		System.out.println("--------------------------------");
		System.out.println("hi");
		System.out.println("--------------------------------");
	}

}
