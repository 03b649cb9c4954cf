package com.atlassian.event.api;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Stand-in for the host's event bus: publish calls every @EventListener method of each registered
 * object whose one parameter type accepts the event.
 */
public class EventPublisher {

	private final Set<Object> listeners = new CopyOnWriteArraySet<Object>();

	public void register(Object listener) {
		listeners.add(listener);
	}

	public void unregister(Object listener) {
		listeners.remove(listener);
	}

	public void publish(Object event) {
		for (Object listener : listeners) {
			for (Method method : listener.getClass().getMethods()) {
				if (method.isAnnotationPresent(EventListener.class) && method.getParameterTypes().length == 1
						&& method.getParameterTypes()[0].isInstance(event)) {
					try {
						method.invoke(listener, event);
					} catch (IllegalAccessException | InvocationTargetException e) {
						throw new IllegalStateException(e);
					}
				}
			}
		}
	}
}
