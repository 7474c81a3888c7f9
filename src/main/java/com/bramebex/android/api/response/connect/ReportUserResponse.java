/*
 * Declares no members, so it parses and prints exactly like RestResponse.
 */
package com.bramebex.android.api.response.connect;

import com.bramebex.android.api.response.RestResponse;

public class ReportUserResponse extends RestResponse {
}
