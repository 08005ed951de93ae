/*
 * Routes alarm broadcasts by their "ALARM_TYPE" extra. "GEO" registers geofences again through
 * GeofenceUtil, and "LOC" starts HandlerService by an explicit component in this package. A
 * missing, empty or other value does nothing.
 */
package com.galnoto.columbusnewsteam;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String alarmType = intent.getStringExtra("ALARM_TYPE");
        if(alarmType != null && !alarmType.isEmpty()) {
            if (alarmType.equals("GEO")) {
                GeofenceUtil.addGeofences(context);
            } else if (alarmType.equals("LOC")) {
                ComponentName service = new ComponentName(context.getPackageName(),
                        HandlerService.class.getName());
                context.startService(new Intent().setComponent(service));
            }
        }
    }
}
