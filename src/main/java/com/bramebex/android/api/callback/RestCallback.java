package com.bramebex.android.api.callback;

import android.text.TextUtils;
import android.util.Log;

import com.bramebex.android.TinglingApp;
import com.bramebex.android.api.event.Event;
import com.bramebex.android.api.event.RestEvent;
import com.bramebex.android.api.model.Earnings;
import com.bramebex.android.api.model.RichPopup;
import com.bramebex.android.api.model.Spendings;
import com.bramebex.android.api.request.RestRequest;
import com.bramebex.android.api.response.RestResponse;
import com.bramebex.android.utils.ErrorUtils;

import de.greenrobot.event.EventBus;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class RestCallback<T extends RestResponse> implements Callback<T> {
	public RestRequest restRequest;
	private T restResponse;
	private static final String TAG = "RestCallback";

	public RestCallback(RestRequest restRequest) {
		this.restRequest = restRequest;
	}

	/**
	 * Handles a successful response. Returning false sends an error event
	 * instead of the success event.
	 */
	public abstract boolean onSuccess(T data);

	/**
	 * Returns false by default. If set it to true then response will be
	 * delivered to sticky subscribers as a sticky data.
	 */
	public boolean isSticky() {
		return false;
	}

	private RestEvent getEvent(int eventType) {
		RestEvent event = new RestEvent(eventType);
		event.restResponse = restResponse;
		return event;
	}

	/**
	 * Posts the network error as a sticky event.
	 */
	@Override
	public final void failure(RetrofitError error) {
		if (TinglingApp.DEBUG) {
			Log.e(TAG, "failure", error);
		}

		EventBus.getDefault().postSticky(error);
	}

	/**
	 * Event message
	 */
	public final void sendSuccessEvent(boolean sticky) {
		if (sticky) {
			EventBus.getDefault().postSticky(restResponse);
		} else {
			EventBus.getDefault().post(restResponse);
		}

		checkExtraEvents();
	}

	/**
	 * Event message
	 */
	public final void sendErrorEvent() {
		if (!checkExtraEvents()) {
			Event event = getEvent(Event.STATE_ERROR);
			event.error = "Error: " + restResponse.error;
			event.errorCode = restResponse.errorCode;
			EventBus.getDefault().post(event);
		}
	}

	/**
	 * Event message
	 */
	public final void sendAlertEvent() {
		if (!checkExtraEvents()) {
			String message = ErrorUtils.getErrorMessageForErrorcode(TinglingApp.getInstance(),
					restResponse.errorCode);
			if (!TextUtils.isEmpty(message)) {
				restResponse.message = message;
			}
			Event event = getEvent(Event.STATE_ALERT);
			event.error = restResponse.message;
			event.errorCode = restResponse.errorCode;
			EventBus.getDefault().post(event);
		}
	}

	/**
	 * Called when the call was not successful but no error was thrown
	 */
	public void onError(T data) {
		if (restResponse.message != null) {
			sendAlertEvent();
		} else {
			checkExtraEvents();
		}
	}

	/**
	 * Checks for certain entities in the restResponse then sends additional
	 * events
	 *
	 * @return if a rich popup event was sent
	 */
	protected boolean checkExtraEvents() {
		boolean hadEvent = false;

		if (restResponse.earnings != null) {
			Earnings earnings = restResponse.earnings;
			EventBus.getDefault().post(earnings);
		}

		if (restResponse.spendings != null) {
			Spendings spendings = restResponse.spendings;
			EventBus.getDefault().post(spendings);
		}

		if (restResponse.richPopup != null) {
			RichPopup richPopup = restResponse.richPopup;
			EventBus.getDefault().post(richPopup);
			hadEvent = true;
		}

		return hadEvent;
	}

	@Override
	public final void success(T data, Response response) {
		if (data != null) {
			this.restResponse = data;
			if (data.success) {
				boolean shouldSendEvent = onSuccess(data);
				if (shouldSendEvent) {
					sendSuccessEvent(isSticky());
				} else {
					sendErrorEvent();
				}
			} else {
				onError(data);
			}
		}
	}
}
