/*
 * Gson maps the JSON keys id and name onto this serializable id-name pair.
 */
package com.bramebex.android.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BodyType implements Serializable {

    @SerializedName("id")
    public String id;

    @SerializedName("name")
    public String name;

}
