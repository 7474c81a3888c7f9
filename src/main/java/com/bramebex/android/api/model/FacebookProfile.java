/*
 * Holds a Facebook user profile and its picture details as parsed by Gson; the picture is read
 * from a nested object under the data key.
 */
package com.bramebex.android.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FacebookProfile implements Serializable {

    public String id;

    public String name;

    public String birthday;

    public String email;

    @SerializedName("gender")
    public String gender;

    /**
     * Maps the JSON data object onto PhotoData. When data is absent, photo stays null and toString
     * prints null for it.
     */
    @SerializedName("data")
    public PhotoData photo;

    @Override
    public String toString() {
        return "FacebookProfile{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", birthday='" + birthday + '\'' +
                ", email='" + email + '\'' +
                ", gender='" + gender + '\'' +
                ", photo=" + photo +
                '}';
    }

    /**
     * Width, height, URL and the is_silhouette flag of the profile picture.
     */
    public class PhotoData implements Serializable {

        @SerializedName("is_silhouette")
        public boolean isSilhouette;

        public String url;

        public int width;

        public int height;

        @Override
        public String toString() {
            return "PhotoData{" +
                    "width=" + width +
                    ", height=" + height +
                    ", isSilhouette=" + isSilhouette +
                    ", url='" + url + '\'' +
                    '}';
        }
    }
}
