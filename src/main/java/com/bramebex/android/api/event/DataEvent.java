/*
 * Immutable generic event that wraps a payload and an optional type string; the one-argument
 * constructor delegates with a null type.
 */
package com.bramebex.android.api.event;

public class DataEvent<T> {

	private final T data;
	private final String eventType;

	public DataEvent(T data) {
		this(data, null);
	}

	public DataEvent(T data, String eventType) {

		// Null data is rejected here, so getData never returns null.
		if (data == null)
			throw new IllegalArgumentException("Event Data must not be null");

		this.data = data;
		this.eventType = eventType;
	}

	public T getData() {
		return data;
	}

	public String getEventType() {
		return eventType;
	}
}
