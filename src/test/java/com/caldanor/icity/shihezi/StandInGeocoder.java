package com.caldanor.icity.shihezi;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/** The geocoder of this machine (set in robolectric.properties): it names the place that AppDriver.locateAt sets. */
@Implements(Geocoder.class)
public class StandInGeocoder {
    static List<Address> addresses = new ArrayList<>();

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        return addresses;
    }
}
