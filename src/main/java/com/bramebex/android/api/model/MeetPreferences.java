/*
 * Holds matching preferences, meaning the genders sought for flirting and for friendship plus two
 * age ranges, as parsed by Gson, with the keys exposed as FIELD_ constants.
 */
package com.bramebex.android.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@SuppressWarnings("SpellCheckingInspection")
public class MeetPreferences implements Serializable {

    public static final String FIELD_FLIRT_GENDER = "flirt_gender";
    public static final String FIELD_FRIEND_GENDER = "friend_gender";
    public static final String FIELD_PREFERRED_MIN_AGE = "pref_min_age";
    public static final String FIELD_PREFERRED_MAX_AGE = "pref_max_age";
    public static final String FIELD_MAX_AGE = "age_max";
    public static final String FIELD_MIN_AGE = "age_min";

    @SerializedName(FIELD_FLIRT_GENDER)
    public String flirtGender;

    @SerializedName(FIELD_FRIEND_GENDER)
    public String friendGender;

    /**
     * Two separate age pairs are kept: one from pref_min_age and pref_max_age, and one from
     * age_min and age_max. Each int is 0 when its key is absent.
     */
    @SerializedName(FIELD_PREFERRED_MIN_AGE)
    public int preferredMinAge;

    @SerializedName(FIELD_PREFERRED_MAX_AGE)
    public int preferredMaxAge;

    @SerializedName(FIELD_MAX_AGE)
    public int maxAge;

    @SerializedName(FIELD_MIN_AGE)
    public int minAge;
}
