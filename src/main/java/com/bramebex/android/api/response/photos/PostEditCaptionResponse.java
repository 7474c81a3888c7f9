/*
 * Adds no fields, so only what RestResponse declares is read from the reply.
 */
package com.bramebex.android.api.response.photos;

import com.bramebex.android.api.response.RestResponse;

public class PostEditCaptionResponse extends RestResponse {
    // no custom fields
}
