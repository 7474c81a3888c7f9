/*
 * Holds an astrology profile as read from JSON by Gson: text fields, three string arrays and a
 * date range, each tied to its JSON key by a public FIELD_ constant or a literal key. The
 * constants let other code name the same keys without retyping them. toString prints every field
 * and expands the arrays with Arrays.toString.
 */
package com.bramebex.android.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Arrays;

public class AstroProfile implements Serializable {

    public static final String FIELD_TITLE = "title";
    public static final String FIELD_SUMMARY = "summary";
    public static final String FIELD_DESCRIPTION = "description";
    public static final String FIELD_POSiTIVES = "positives";
    public static final String FIELD_NEGATIVES = "negatives";
    public static final String FIELD_EXTRAS = "extras";
    public static final String FIELD_DATE_RANGE = "date_range";

    @SerializedName(FIELD_TITLE)
    public String title;

    @SerializedName(FIELD_SUMMARY)
    public String summary;

    @SerializedName(FIELD_DESCRIPTION)
    public String description;

    /**
     * The arrays stay null when their key is absent, and Arrays.toString then prints "null"
     * instead of throwing.
     */
    @SerializedName(FIELD_POSiTIVES)
    public String[] positives;

    @SerializedName(FIELD_NEGATIVES)
    public String[] negatives;

    @SerializedName(FIELD_EXTRAS)
    public String[] extras;

    @SerializedName(FIELD_DATE_RANGE)
    public String dateRange;

    /**
     * id and name use literal keys and have no matching constant.
     */
    @SerializedName("id")
    public String id;

    @SerializedName("name")
    public String name;


    @Override
    public String toString() {
        return "AstroProfile{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", title='" + title + '\'' +
                ", summary='" + summary + '\'' +
                ", description='" + description + '\'' +
                ", positives=" + Arrays.toString(positives) +
                ", negatives=" + Arrays.toString(negatives) +
                ", extras=" + Arrays.toString(extras) +
                ", dateRange='" + dateRange + '\'' +
                '}';
    }
}
