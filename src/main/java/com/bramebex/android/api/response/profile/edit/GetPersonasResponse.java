/*
 * Reply listing personas as EditOptions; it extends RestResponse directly, not
 * GetEditOptionsResponse.
 */
package com.bramebex.android.api.response.profile.edit;

import com.google.gson.annotations.SerializedName;
import com.bramebex.android.api.model.EditOptions;
import com.bramebex.android.api.response.RestResponse;

import java.util.List;

public class GetPersonasResponse extends RestResponse {
    /**
     * The field is named options but reads the "personas" key.
     */
    @SerializedName("personas")
    public List<EditOptions> options;
}
