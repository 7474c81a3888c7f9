package com.bramebex.android.api.response.photos;

import com.bramebex.android.api.response.RestResponse;

public class PostPhotoLikeResponse extends RestResponse {
    // no additional fields, just success / message / error fields
}
