/*
 * Location-update response adding no fields beyond those of RestResponse.
 */
package com.bramebex.android.api.response.misc;

import com.bramebex.android.api.response.RestResponse;

public class PostLocationUpdateResponse extends RestResponse {
}
