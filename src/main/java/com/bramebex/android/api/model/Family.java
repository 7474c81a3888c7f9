/*
 * An id and name pair parsed from JSON; both stay null when their keys are missing.
 */
package com.bramebex.android.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@SuppressWarnings({"unused", "SpellCheckingInspection"})
public class Family implements Serializable {

    @SerializedName("id")
    public String id;

    @SerializedName("name")
    public String name;

}
