/*
 * Response of the username change call; adds nothing beyond RestResponse.
 */
package com.bramebex.android.api.response.user.settings;

import com.bramebex.android.api.response.RestResponse;

public class PostEditUsernameResponse extends RestResponse {
}
