/*
 * Gson reads one JSON object into this class and its two nested classes. The top level holds flags
 * and a cost, while request_details and connection_details become nested objects that stay null
 * when their keys are absent. Primitive fields read false or 0 when a key is missing, the same as
 * an explicit value.
 */
package com.bramebex.android.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ProfileConnectionDetails implements Serializable {
    /**
     * Each FIELD_ constant is also the annotation value, so editing one changes the JSON key both
     * read and written.
     */
    public static final String FIELD_FAVORITE = "favorite";
    public static final String FIELD_OUT_OF_RANGE = "out_of_range";
    public static final String FIELD_POWER_COST = "power_cost";


    @SerializedName(FIELD_FAVORITE)
    public boolean favorite;

    @SerializedName(FIELD_OUT_OF_RANGE)
    public boolean outOfRange;

    @SerializedName(FIELD_POWER_COST)
    public int powerCost;

    @SerializedName("request_details")
    public RequestDetails requestDetails;

    @SerializedName("connection_details")
    public ConnectionDetails connectionDetails;

    @SerializedName("can_flirt")
    public boolean canFlirt;

    @SerializedName("can_friend")
    public boolean canFriend;

    /**
     * All fields are Strings, and Gson's String adapter also takes a JSON number or boolean and
     * keeps its text.
     */
    public static class RequestDetails implements Serializable {
        public static final String FIELD_DELETED_AT = "deleted_at";
        public static final String FIELD_ACCEPTED_AT = "accepted_at";
        public static final String FIELD_VISIBLE = "visible";
        public static final String FIELD_VENUS_SESSION_ID = "venus_session_id";

        @SerializedName("uid")
        public String uid;

        @SerializedName("id")
        public String id;

        @SerializedName("target_uid")
        public String targetUid;

        @SerializedName(FIELD_DELETED_AT)
        public String deletedAt;

        @SerializedName(FIELD_ACCEPTED_AT)
        public String acceptedAt;

        @SerializedName("created_at")
        public String createdAt;

        @SerializedName("type")
        public String type;

        @SerializedName("source")
        public String source;

        @SerializedName(FIELD_VISIBLE)
        public String visible;

        @SerializedName(FIELD_VENUS_SESSION_ID)
        public String venusSessionId;
    }

    public static class ConnectionDetails implements Serializable {
        @SerializedName("success")
        public boolean success;

        @SerializedName("type")
        public String type;

        /**
         * Same key as RequestDetails.targetUid but read as an int: Gson accepts a number or
         * numeric string and throws JsonSyntaxException on other text.
         */
        @SerializedName("target_uid")
        public int targetUid;

        @SerializedName("connection_id")
        public int connectionId;

        @SerializedName("text")
        public String text;

        @SerializedName("username")
        public String username;

        @SerializedName("score")
        public int score;

        @SerializedName("created_at")
        public String createdAt;

        @SerializedName("full_name")
        public String fullName;

        @SerializedName("dob")
        public String dob;

        @SerializedName("title")
        public String title;

        /**
         * connection_count and age are Strings here, so numbers arrive as text and must be parsed
         * before any arithmetic.
         */
        @SerializedName("connection_count")
        public String connectionCount;

        @SerializedName("age")
        public String age;
    }


}
