/*
 * Gson-mapped profile reply that splits a user into public User data, private data, an astro
 * profile, reviews, connection details, a blocker popup and a status integer.
 */
package com.bramebex.android.api.response.profile;

import com.google.gson.annotations.SerializedName;
import com.bramebex.android.api.model.AstroProfile;
import com.bramebex.android.api.model.ProfileConnectionDetails;
import com.bramebex.android.api.model.ProfilePrivateData;
import com.bramebex.android.api.model.Reviews;
import com.bramebex.android.api.model.RichPopup;
import com.bramebex.android.api.model.User;
import com.bramebex.android.api.response.RestResponse;

public class GetUserProfileResponse extends RestResponse {
    /**
     * Names the same "status" key that the status field is read from; the annotation repeats the
     * literal.
     */
    public static final String FIELD_STATUS = "status";

    @SerializedName("public")
    public User profileResponse;
    @SerializedName("private")
    public ProfilePrivateData privateData;
    @SerializedName("astro_profile")
    public AstroProfile astroProfile;
    @SerializedName("status")
    public int status;
    @SerializedName("reviews")
    public Reviews reviews;
    @SerializedName("connection")
    public ProfileConnectionDetails connection;
    @SerializedName("blocker_rich_popup")
    public RichPopup blockerRichPopup;

    /**
     * Prints only profileResponse, astroProfile and reviews; status, private data, connection and
     * popup are left out.
     */
    @Override
    public String toString() {
        return "GetUserProfileResponse{" +
                "profileResponse=" + profileResponse +
                ", astroProfile=" + astroProfile +
                ", reviews=" + reviews +
                '}';
    }
}
