/*
 * Reply for the meet screen. It carries a disabled flag, MeetPreferences, the grid mode, the
 * selected mode and submode strings, MeetUser results and the list of MeetScreenMode entries.
 */
package com.bramebex.android.api.response.user;

import com.google.gson.annotations.SerializedName;
import com.bramebex.android.api.model.MeetPreferences;
import com.bramebex.android.api.model.MeetScreenMode;
import com.bramebex.android.api.model.MeetUser;
import com.bramebex.android.api.response.RestResponse;

import java.util.List;

public class GetUsersMeetResponse extends RestResponse {

    /**
     * Constants cover four of the keys; "selected_mode", "results" and "modes" appear only as
     * literals.
     */
    public static final String FIELD_DISABLED = "disabled";
    public static final String FIELD_PREFERENCES = "preferences";
    public static final String FIELD_GRID_MODE = "grid_mode";
    public static final String FIELD_SELECTED_SUBMODE = "selected_submode";

    /**
     * Stays false when the key is absent.
     */
    @SerializedName(FIELD_DISABLED)
    public boolean disabled;

    @SerializedName(FIELD_PREFERENCES)
    public MeetPreferences preferences;

    @SerializedName(FIELD_GRID_MODE)
    public String gridMode;

    @SerializedName(FIELD_SELECTED_SUBMODE)
    public String selectedSubMode;

    @SerializedName("selected_mode")
    public String selectedMode;

    @SerializedName("results")
    public List<MeetUser> results;

    @SerializedName("modes")
    public List<MeetScreenMode> modes;

}
