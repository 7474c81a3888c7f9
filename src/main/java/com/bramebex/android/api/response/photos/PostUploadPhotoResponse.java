/*
 * Reply holding the uploaded Photo along with a PostUploadPhotoRequest object.
 */
package com.bramebex.android.api.response.photos;

import com.bramebex.android.api.model.Photo;
import com.bramebex.android.api.request.photos.PostUploadPhotoRequest;
import com.bramebex.android.api.response.RestResponse;

public class PostUploadPhotoResponse extends RestResponse {
    /**
     * Without SerializedName, each key here comes from Gson's field naming policy applied to the
     * field name.
     */
    public PostUploadPhotoRequest request;

    public Photo photo;
}
