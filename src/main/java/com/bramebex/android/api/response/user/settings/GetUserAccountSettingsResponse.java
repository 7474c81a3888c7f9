/*
 * Describes the user account settings response as Gson reads it. Each field takes the JSON value
 * under its @SerializedName key, and the public FIELD_ constants expose those same key strings so
 * other code can name a setting without retyping it. Notification settings arrive as a map from
 * category key to NotificationSetting. The nested class lists the categories as individual typed
 * fields.
 */
package com.bramebex.android.api.response.user.settings;

import com.google.gson.annotations.SerializedName;
import com.bramebex.android.api.model.MeetPreferences;
import com.bramebex.android.api.model.NotificationSetting;
import com.bramebex.android.api.response.RestResponse;

import java.io.Serializable;
import java.util.Map;

public class GetUserAccountSettingsResponse extends RestResponse {
    public static final String FIELD_ANONYMOUS_VISITOR = "anonymous_visitor";

    public static final String FIELD_HIDE_BIRTHDAY = "hide_birthday";

    public static final String FIELD_CAN_CHANGE_USERNAME = "can_change_username";

    public static final String FIELD_MEET_NEW_PEOPLE = "meet_new_people";
    public static final String FIELD_PREFERENCES = "preferences";
    public static final String FIELD_NOTIFICATION_SETTINGS = "notification_settings";

    /**
     * Held as the raw String the server sends, and null when the key is missing from the JSON.
     */
    @SerializedName(FIELD_HIDE_BIRTHDAY)
    public String hideBirthday;

    @SerializedName("username")
    public String username;

    @SerializedName("email")
    public String email;

    @SerializedName("dob")
    public String dob;

    @SerializedName("gender")
    public String gender;

    /**
     * A primitive, so a response without this key leaves it false rather than null.
     */
    @SerializedName(FIELD_CAN_CHANGE_USERNAME)
    public boolean canChangeUsername;

    @SerializedName(FIELD_MEET_NEW_PEOPLE)
    public String meetNewPeople;

    /**
     * Nested object that Gson deserializes into MeetPreferences, and null when the key is absent.
     */
    @SerializedName(FIELD_PREFERENCES)
    public MeetPreferences preferences;

    @SerializedName(FIELD_ANONYMOUS_VISITOR)
    public String anonymousVisitor;

    /**
     * Keyed by the category names the JSON uses, with one NotificationSetting per entry; a
     * category that is not sent is simply absent from the map.
     */
    @SerializedName(FIELD_NOTIFICATION_SETTINGS)
    public Map<String, NotificationSetting> notificationSettings;

    /**
     * Typed form of the categories with one NotificationSetting field each; the FIELD_ constants
     * give each JSON key, and a category missing from the JSON leaves its field null.
     */
    public static class NotificationSettings implements Serializable {
        public static final String FIELD_BIRTHDAYS = "birthdays";
        public static final String FIELD_BROADCASTS = "broadcasts";
        public static final String FIELD_DAILY_HOROSCOPES = "daily_horoscopes";
        public static final String FIELD_DAILY_MATCH = "daily_match";
        public static final String FIELD_FAVORITES = "favorites";
        public static final String FIELD_FEATURED_USERS = "featured_users";
        public static final String FIELD_MESSAGES = "messages";
        public static final String FIELD_NEW_REQUESTS = "new_requests";
        public static final String FIELD_PHOTO_LIKES = "photo_likes";
        public static final String FIELD_RATINGS = "ratings";
        public static final String FIELD_REQUESTS_ACCEPTED = "requests_accepted";
        public static final String FIELD_VISITORS = "visitors";

        @SerializedName(FIELD_BIRTHDAYS)
        public NotificationSetting birthdays;

        @SerializedName(FIELD_BROADCASTS)
        public NotificationSetting broadcasts;

        @SerializedName(FIELD_DAILY_HOROSCOPES)
        public NotificationSetting dailyHoroscopes;

        @SerializedName(FIELD_DAILY_MATCH)
        public NotificationSetting dailyMatch;

        @SerializedName(FIELD_FAVORITES)
        public NotificationSetting favorites;

        @SerializedName(FIELD_FEATURED_USERS)
        public NotificationSetting featuredUsers;

        @SerializedName(FIELD_MESSAGES)
        public NotificationSetting messages;

        @SerializedName(FIELD_NEW_REQUESTS)
        public NotificationSetting newRequests;

        @SerializedName(FIELD_PHOTO_LIKES)
        public NotificationSetting photoLikes;

        @SerializedName(FIELD_RATINGS)
        public NotificationSetting ratings;

        @SerializedName(FIELD_REQUESTS_ACCEPTED)
        public NotificationSetting requestsAccepted;

        @SerializedName(FIELD_VISITORS)
        public NotificationSetting visitors;

    }
}
