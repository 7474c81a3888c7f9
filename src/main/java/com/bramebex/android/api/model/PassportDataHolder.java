package com.bramebex.android.api.model;

import java.io.Serializable;

public class PassportDataHolder implements Serializable {

    public String title;

    public boolean isCity;

    public String countryCode;

    public String countryName;

    public double lat;

    public double lon;


    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PassportDataHolder)) throw new IllegalArgumentException();

        PassportDataHolder holder2 = (PassportDataHolder) o;
        return countryCode.equals(holder2.countryCode)
                && (lat == holder2.lat)
                && (lon == holder2.lon);
    }
}
