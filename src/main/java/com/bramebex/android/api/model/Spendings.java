/*
 * Gson reads two counts from spent_powers and powers_after; each reads 0 when its key is missing,
 * the same as a real zero.
 */
package com.bramebex.android.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Spendings implements Serializable {
    public static final String FIELD_SPENT_POWERS = "spent_powers";
    public static final String FIELD_POWERS_AFTER = "powers_after";

    @SerializedName(FIELD_SPENT_POWERS)
    public int spentPowers;

    @SerializedName(FIELD_POWERS_AFTER)
    public int powersAfter;
}
