/*
 * A place choice with a title, a city flag, a country and coordinates. Equality and hashing use
 * only the country code, lat and lon, so title and isCity are ignored.
 */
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
        if (!(o instanceof PassportDataHolder)) return false;

        PassportDataHolder holder2 = (PassportDataHolder) o;
        return countryCode.equals(holder2.countryCode)
                && (lat == holder2.lat)
                && (lon == holder2.lon);
    }

    @Override
    public int hashCode() {
        int result = countryCode == null ? 0 : countryCode.hashCode();
        // Adding 0.0 turns -0.0 into 0.0, so coordinates that are equal under == also hash alike:
        // -0.0 + 0.0 is 0.0, whose hash matches a stored 0.0.
        result = 31 * result + Double.valueOf(lat + 0.0).hashCode();
        result = 31 * result + Double.valueOf(lon + 0.0).hashCode();
        return result;
    }
}
