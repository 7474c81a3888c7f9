/*
 * Reports the powers earned, the resulting power balance and a daily-refill flag, parsed by Gson.
 */
package com.bramebex.android.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@SuppressWarnings({"unused", "SpellCheckingInspection"})
public class Earnings implements Serializable {

    public static final String FIELD_EARNED_POWERS = "earned_powers";
    public static final String FIELD_POWERS_AFTER = "powers_after";
    public static final String FIELD_DAILY_REFILL = "daily_refill";

    // The annotations repeat the literal keys that the FIELD_ constants also hold, so a renamed
    // key must be changed in both places.
    @SerializedName("earned_powers")
    public int earnedPowers;

    @SerializedName("powers_after")
    public int powersAfter;

    @SerializedName("daily_refill")
    public boolean dailyRefill;

    @Override
    public String toString() {
        return "Earnings{" +
                "earnedPowers=" + earnedPowers +
                ", powersAfter=" + powersAfter +
                ", dailyRefill=" + dailyRefill +
                '}';
    }
}
