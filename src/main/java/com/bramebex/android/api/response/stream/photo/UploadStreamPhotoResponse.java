/*
 * Reply to a stream photo upload; the photo comes back as a StreamItem, not a Photo.
 */
package com.bramebex.android.api.response.stream.photo;

import com.bramebex.android.api.model.StreamItem;
import com.bramebex.android.api.response.RestResponse;

public class UploadStreamPhotoResponse extends RestResponse {
    public StreamItem photo;
}
