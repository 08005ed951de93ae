package com.galnoto.columbusnewsteam;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * First step of Listen Live: lists the stations and hands the tapped one to the hosting activity,
 * which must implement ListenLiveStationCallback.
 */
public class ListenLiveDialogFragment extends DialogFragment {

    public static ListenLiveDialogFragment newInstance() {
        return new ListenLiveDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Read from the same array resource the list shows, so the index maps straight to the
        // tapped label.
        final String[] stations = getResources().getStringArray(R.array.listen_live_stations);
        builder.setTitle(R.string.listen_live_select_station);

        builder.setItems(R.array.listen_live_stations,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        ((ListenLiveStationCallback) getActivity()).stationCallback(stations[which]);
                    }
                });

        // With no listener the negative button only dismisses the dialog.
        builder.setNegativeButton(R.string.call_dialog_neg, null);

        return builder.create();
    }

    public interface ListenLiveStationCallback {
        void stationCallback(String station);
    }
}
