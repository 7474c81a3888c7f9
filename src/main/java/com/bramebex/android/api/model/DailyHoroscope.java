/*
 * Holds one day's horoscope for a sign as parsed by Gson. The FIELD_ constants give the JSON keys
 * so other code can use the same names. toString lists all six fields.
 */
package com.bramebex.android.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DailyHoroscope implements Serializable {

    public static final String FIELD_SIGN = "sign";
    public static final String FIELD_SLANT = "slant";
    public static final String FIELD_RATING = "rating";
    public static final String FIELD_KEYWORD = "keyword";
    public static final String FIELD_STATUS = "status";
    public static final String FIELD_DISPLAY_DATE = "display_date";

    @SerializedName(FIELD_SIGN)
    public String sign;

    @SerializedName(FIELD_SLANT)
    public String slant;

    /**
     * rating is the only numeric field; a missing rating key leaves it at 0, which cannot be told
     * apart from a sent zero.
     */
    @SerializedName(FIELD_RATING)
    public int rating;

    @SerializedName(FIELD_KEYWORD)
    public String keyword;

    @SerializedName(FIELD_STATUS)
    public String status;

    /**
     * The date is kept as the server's string and is not parsed.
     */
    @SerializedName(FIELD_DISPLAY_DATE)
    public String displayDate;

    @Override
    public String toString() {
        return "DailyHoroscope{" +
                "sign='" + sign + '\'' +
                ", slant='" + slant + '\'' +
                ", rating=" + rating +
                ", keyword='" + keyword + '\'' +
                ", status='" + status + '\'' +
                ", displayDate='" + displayDate + '\'' +
                '}';
    }
}
