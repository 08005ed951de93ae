package com.galnoto.columbusnewsteam;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

/**
 * Tells whether Google Play services can be used on this device.
 */
public class GooglePlayServicesCheckUtil {

    public static boolean googlePlayServicesAvailable(Context context) {
        return GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }
}
