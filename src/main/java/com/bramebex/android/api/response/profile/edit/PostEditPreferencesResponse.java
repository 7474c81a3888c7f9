package com.bramebex.android.api.response.profile.edit;

import com.bramebex.android.api.response.RestResponse;

public class PostEditPreferencesResponse extends RestResponse {
    // no additional fields over success, message, error
}
