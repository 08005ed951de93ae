/*
 * Chains the data refresh on broadcasts: a finished feed download starts the places table update,
 * a finished places download starts the images update, and the images broadcast only logs that
 * every step is done. The manual_update extra, false when absent, is passed on unchanged.
 */
package com.galnoto.columbusnewsteam;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class DownloadReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent.getAction() != null) {
            boolean manualUpdate = intent.getBooleanExtra("manual_update", false);

            if(intent.getAction().equals("com.galnoto.columbusnewsteam.FEED_DL_FINISHED")) {
                ServerUtil.updateTable(context, "places", manualUpdate);
            } else if (intent.getAction().equals("com.galnoto.columbusnewsteam.PLACES_DL_FINISHED")) {
                ServerUtil.updateTable(context, "images", manualUpdate);
            } else if (intent.getAction().equals("com.galnoto.columbusnewsteam.IMAGES_DL_FINISHED")) {
                Log.d("DOWNLOAD_RECEIVER", "DOWNLOADS | All downloads and inserts finished");
            }
        }
    }
}
