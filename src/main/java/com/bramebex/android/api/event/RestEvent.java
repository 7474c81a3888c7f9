/*
 * Event that can carry a RestResponse, and hasResponse reports whether one was set. The
 * no-argument constructor leaves state at 0, which is STATE_WORKING.
 */
package com.bramebex.android.api.event;

import com.bramebex.android.api.response.RestResponse;

public class RestEvent extends Event {

    public RestResponse restResponse;

    public RestEvent(){
        super();
    }

    public RestEvent(int state) {
        super(state);
    }

    public boolean hasResponse(){
        return restResponse != null;
    }

    /**
     * Prints only the response and the error, not time or state.
     */
    @Override
    public String toString() {
        return "RestEvent [restResponse=" + restResponse + ", error=" + error
                + "]";
    }
}
