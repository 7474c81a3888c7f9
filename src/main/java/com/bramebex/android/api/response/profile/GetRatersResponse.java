/*
 * Gson-mapped reply carrying a list of raters for a profile.
 */
package com.bramebex.android.api.response.profile;

import com.google.gson.annotations.SerializedName;
import com.bramebex.android.api.model.Rater;
import com.bramebex.android.api.response.RestResponse;

import java.util.List;

public class GetRatersResponse extends RestResponse {
    /**
     * Lets other code refer to the same "response" key the raters list is read from.
     */
    public static final String FIELD_RESPONSE = "response";

    @SerializedName(FIELD_RESPONSE)
    public List<Rater> raters;
}
