/*
 * Describes a selectable mode with an id, a name and a list of its own id-name options, parsed by
 * Gson.
 */
package com.bramebex.android.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MeetScreenMode implements Serializable {

    public static final String FIELD_OPTIONS = "options";

    @SerializedName("id")
    public String id;

    @SerializedName("name")
    public String name;

    @SerializedName(FIELD_OPTIONS)
    public List<MeetScreenModeOptions> options;

    /**
     * Returns the bare name, so string renderings show only the label.
     */
    @Override
    public String toString() {
        return name;
    }

    public static class MeetScreenModeOptions implements Serializable {

        @SerializedName("id")
        public String id;

        @SerializedName("name")
        public String name;
    }
}
