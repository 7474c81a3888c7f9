/*
 * Runs one RestRequest as a job on the path job queue. It posts an EventBus state event when the
 * job is added or cancelled, and hands the request to the shared RestClient when the job runs.
 * Jobs require network, are persisted, and are grouped by the request's class name, so requests of
 * the same type run one after another.
 */
package com.bramebex.android.api;

import android.util.Log;

import com.bramebex.android.TinglingApp;
import com.bramebex.android.api.event.Event;
import com.bramebex.android.api.request.RestRequest;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

import de.greenrobot.event.EventBus;

import java.util.concurrent.atomic.AtomicInteger;

class RestJob extends Job {
	private RestRequest request;
	private static final AtomicInteger jobCounter = new AtomicInteger(0);

	public RestJob(RestRequest request, int priority) {
		super(new Params(priority).requireNetwork().persist().groupBy(request.getClass().getSimpleName()));
		this.request = request;
	}

	public Event getEvent(int eventType) {
		return new Event(eventType);
	}

	@Override
	public void onAdded() {
		if (TinglingApp.DEBUG) {
			Log.i(getClass().getSimpleName(), "onAdded " + request.toString());
		}

		// Subscribers get STATE_WORKING as soon as the job is queued, before onRun executes.
		EventBus.getDefault().post(getEvent(Event.STATE_WORKING));
	}

	@Override
	protected void onCancel() {
		if (TinglingApp.DEBUG) {
			Log.i(getClass().getSimpleName(), "onCancel " + request.getClass()
					.getName());
		}

		Event event = getEvent(Event.STATE_ERROR);
		// The cancel reason travels in the error field of a STATE_ERROR event.
		event.error = "Job Cancelled!";
		EventBus.getDefault().post(event);
	}

	@Override
	public void onRun() {
		if (TinglingApp.DEBUG) {
			Log.i(getClass().getSimpleName(), "onRun request = " + request.toString());
		}

		RestClient restClient = RestClient.getInstance(TinglingApp.getInstance()
				.getApplicationContext());
		restClient.execute(this.request);
	}

	@Override
	protected boolean shouldReRunOnThrowable(Throwable throwable) {
		if (TinglingApp.DEBUG) {
			Log.e(getClass().getSimpleName(), "shouldReRunOnThrowable " + request.getClass()
					.getName(), throwable);
		}

		// The current run count includes the run that just threw, so the job reruns after its
		// first and second failures and stops after the third, when n is 3.
		final int n = getCurrentRunCount();
		return n <= 2;
	}
}
