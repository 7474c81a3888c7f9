/*
 * Gson-mapped reply that sums up a user's reviews. It holds a list of review ids, review strings,
 * a title, a status integer, positive percentage and rating totals, and a nested NumRatings object
 * with per-sentiment counts. The FIELD_ constants name the JSON keys so other code can use the
 * same strings.
 */
package com.bramebex.android.api.response.profile;

import com.google.gson.annotations.SerializedName;
import com.bramebex.android.api.response.RestResponse;

import java.io.Serializable;
import java.util.List;

public class GetReviewsResponse extends RestResponse {
    public static final String FIELD_POSITIVE_PERCENT = "positive_percent";
    public static final String FIELD_TITLE = "title";
    public static final String FIELD_REQUIRED_RATINGS = "required_ratings";
    public static final String FIELD_STATUS = "status";
    public static final String FIELD_NUM_RATINGS = "num_ratings";
    public static final String FIELD_REVIEWS = "reviews";
    /**
     * The key is spelled "reviews_ids", which differs from the field name reviewIds.
     */
    public static final String FIELD_REVIEW_IDS = "reviews_ids";

    @SerializedName(FIELD_REVIEW_IDS)
    public List<String> reviewIds;

    /**
     * Read independently of NumRatings.percentPositiveRatings; Gson does not relate the two
     * values.
     */
    @SerializedName(FIELD_POSITIVE_PERCENT)
    public int positivePercent;

    @SerializedName(FIELD_TITLE)
    public String title;

    /**
     * Only this key has no FIELD_ constant, so other code cannot reference it by name.
     */
    @SerializedName("total_ratings")
    public int totalRatings;

    @SerializedName(FIELD_REQUIRED_RATINGS)
    public int requiredRatings;

    @SerializedName(FIELD_STATUS)
    public int status;

    @SerializedName(FIELD_NUM_RATINGS)
    public NumRatings numRatings;

    @SerializedName(FIELD_REVIEWS)
    public List<String> reviews;

    /**
     * Concatenates every field; the nested numRatings and the lists print through their own
     * toString, and null fields print as "null".
     */
    @Override
    public String toString() {
        return "GetReviewsResponse{" +
                "reviewIds=" + reviewIds +
                ", positivePercent=" + positivePercent +
                ", title='" + title + '\'' +
                ", totalRatings=" + totalRatings +
                ", requiredRatings=" + requiredRatings +
                ", status=" + status +
                ", numRatings=" + numRatings +
                ", reviews=" + reviews +
                '}';
    }

    /**
     * Nested object read from "num_ratings"; each count stays 0 when its key is missing.
     */
    public class NumRatings implements Serializable {
        public static final String FIELD_POSITIVE = "positive";
        public static final String FIELD_NEUTRAL = "neutral";
        public static final String FIELD_NEGATIVE = "negative";

        @SerializedName(FIELD_POSITIVE)
        public int positive;

        @SerializedName(FIELD_NEUTRAL)
        public int neutral;

        @SerializedName(FIELD_NEGATIVE)
        public int negative;

        /**
         * Read from its own key, separate from the outer positive_percent value.
         */
        @SerializedName("percent_positive_ratings")
        public int percentPositiveRatings;

        @Override
        public String toString() {
            return "NumRatings{" +
                    "positive=" + positive +
                    ", neutral=" + neutral +
                    ", negative=" + negative +
                    ", percentPositiveRatings=" + percentPositiveRatings +
                    '}';
        }
    }
}
