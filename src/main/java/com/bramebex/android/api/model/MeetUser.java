/*
 * Holds one user card parsed by Gson: identity, display fields, avatar URLs at two sizes,
 * personas, flags for allowed actions and an optional blocking popup. Most values, including age
 * and the picture count, arrive as strings and are not converted. The FIELD_ constants expose a
 * subset of the keys for other code.
 */
package com.bramebex.android.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MeetUser implements Serializable {

    public static final String FIELD_AVATAR_MEDIUM = "avatar_medium";
    public static final String FIELD_AVATAR_HIGH = "avatar_high";
    public static final String FIELD_MATCH_DATE = "match_date";
    public static final String FIELD_OUT_OF_RANGE = "out_of_range";
    public static final String FIELD_POWER_COST = "power_cost";
    public static final String FIELD_RATING_STATUS = "rating_status";
    public static final String FIELD_SIGN = "sign";

    @SerializedName("id")
    public String id;

    @SerializedName("uid")
    public String uid;

    @SerializedName("username")
    public String username;

    @SerializedName("gender")
    public String gender;

    /**
     * age is a string, so any numeric comparison needs the caller to parse it first.
     */
    @SerializedName("age")
    public String age;

    @SerializedName("headline")
    public String headline;

    @SerializedName("location")
    public String location;

    @SerializedName(FIELD_RATING_STATUS)
    public String ratingStatus;

    @SerializedName(FIELD_AVATAR_MEDIUM)
    public String avatarMedium;

    @SerializedName(FIELD_AVATAR_HIGH)
    public String avatarHigh;

    /**
     * A nested list of Persona objects. It is null when the key is absent, and toString then
     * prints null.
     */
    @SerializedName("personas")
    public List<Persona> personas;

    @SerializedName(FIELD_SIGN)
    public String sign;

    @SerializedName("total_pictures")
    public String totalPictures;

    @SerializedName("last_active")
    public String lastActive;

    @SerializedName("activity_status")
    public String activityStatus;

    /**
     * The booleans and powerCost default to false and 0 when their keys are missing, so a card
     * without power_cost reads as costing 0.
     */
    @SerializedName(FIELD_OUT_OF_RANGE)
    public boolean outOfRange;

    @SerializedName(FIELD_POWER_COST)
    public int powerCost;

    @SerializedName("can_flirt")
    public boolean canFlirt;

    @SerializedName("can_friend")
    public boolean canFriend;

    /**
     * A nested RichPopup object that stays null unless the server sends blocker_rich_popup.
     */
    @SerializedName("blocker_rich_popup")
    public RichPopup blockerRichPopup;

    @SerializedName(FIELD_MATCH_DATE)
    public String matchDate;

    /**
     * Lists every field except blockerRichPopup and prints personas through the List's own
     * toString.
     */
    @Override
    public String toString() {
        return "MeetUser{" +
                "id='" + id + '\'' +
                ", uid='" + uid + '\'' +
                ", username='" + username + '\'' +
                ", gender='" + gender + '\'' +
                ", age='" + age + '\'' +
                ", headline='" + headline + '\'' +
                ", location='" + location + '\'' +
                ", ratingStatus='" + ratingStatus + '\'' +
                ", avatarMedium='" + avatarMedium + '\'' +
                ", avatarHigh='" + avatarHigh + '\'' +
                ", personas=" + personas +
                ", sign='" + sign + '\'' +
                ", totalPictures='" + totalPictures + '\'' +
                ", lastActive='" + lastActive + '\'' +
                ", activityStatus='" + activityStatus + '\'' +
                ", outOfRange=" + outOfRange +
                ", powerCost=" + powerCost +
                ", canFlirt=" + canFlirt +
                ", canFriend=" + canFriend +
                ", matchDate='" + matchDate + '\'' +
                '}';
    }
}
