/*
 * Gson maps the JSON keys id, read as an int, and name onto this serializable pair.
 */
package com.bramebex.android.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Mode implements Serializable {

    @SerializedName("id")
    public int id;

    @SerializedName("name")
    public String name;

}
