/*
 * Returns the first non-null last-known fix, checking every provider LocationManager lists,
 * including disabled ones, in the order given. It returns null when no provider has a cached fix,
 * and it never asks for a new one.
 */
package com.alratec.alton.illinois.socialsharing;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.FragmentActivity;

import java.util.List;

public class LocationGetCurrent {
    public static Location getLocation(FragmentActivity mAct) {
        LocationManager mLocationManager = (LocationManager) mAct.getSystemService(Context.LOCATION_SERVICE);
        List<String> mProviders = mLocationManager.getAllProviders();
        Location mLocation = null;
        for (String mPro : mProviders) {
            mLocation = mLocationManager.getLastKnownLocation(mPro);
            if (mLocation != null) {
                break;
            }
        }
        return mLocation;
    }
}
