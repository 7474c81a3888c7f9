/*
 * Wraps a request in a RestJob at the given priority and queues it on the app's job manager,
 * returning the value of addJob.
 */
package com.bramebex.android.api;

import com.bramebex.android.TinglingApp;
import com.bramebex.android.api.request.RestRequest;

public class RestJobManager {
	private RestJobManager() {
	}

	public static long execute(RestRequest request, int priority) {
		RestJob restJob = new RestJob(request, priority);
		return TinglingApp.getJobManager().addJob(restJob);
	}
}
