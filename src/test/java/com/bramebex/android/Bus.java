package com.bramebex.android;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import de.greenrobot.event.EventBus;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/** Test helper: records what the app posts on its event bus, and waits for a kind of event. */
public class Bus {
	public final List<Object> events = new ArrayList<Object>();

	public Bus() {
		// a device has an id; Robolectric leaves it unset, and RestClient sends it with every request
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID,
				"5e1f0c2a9d3b4c7e");
		EventBus.getDefault().register(this);
	}

	public void onEvent(Object event) {
		synchronized (events) {
			events.add(event);
		}
	}

	public <T> T await(Class<T> type) {
		return await(type, e -> true);
	}

	/** Runs the main looper (where Retrofit delivers callbacks) until a matching event of the given type arrives. */
	public <T> T await(Class<T> type, Predicate<T> match) {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			synchronized (events) {
				for (Object event : events) {
					if (type.isInstance(event) && match.test(type.cast(event))) {
						events.remove(event);
						return type.cast(event);
					}
				}
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("no " + type.getSimpleName() + " came; events: " + events);
	}

	public void close() {
		EventBus.getDefault().unregister(this);
	}
}
