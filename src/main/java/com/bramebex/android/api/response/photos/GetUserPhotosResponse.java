/*
 * Gson-mapped reply listing a user's photos together with the integer sent under numMaxPhotos.
 */
package com.bramebex.android.api.response.photos;

import com.google.gson.annotations.SerializedName;
import com.bramebex.android.api.model.Photo;
import com.bramebex.android.api.response.RestResponse;

import java.util.List;

public class GetUserPhotosResponse extends RestResponse {
    @SerializedName("photos")
    public List<Photo> photos;

    /**
     * Gson leaves this at 0 when the key is absent.
     */
    @SerializedName("numMaxPhotos")
    public int numMaxPhotos;
}
