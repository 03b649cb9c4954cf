package com.atlassian.upm.api.util;

import java.util.NoSuchElementException;

/**
 * Stand-in for the host's API: a value that may be absent.
 */
public final class Option<T> {

	private final T value;

	private Option(T value) {
		this.value = value;
	}

	public static <T> Option<T> some(T value) {
		return new Option<T>(value);
	}

	public static <T> Option<T> none() {
		return new Option<T>(null);
	}

	public boolean isDefined() {
		return value != null;
	}

	public T get() {
		if (value == null) {
			throw new NoSuchElementException("none");
		}
		return value;
	}
}
