package com.galnoto.columbusnewsteam;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Second step of Listen Live: lists the options for the station kept in the arguments and hands
 * the matching ACTION_VIEW intent to the hosting activity, which must implement
 * ListenLiveOptionCallback.
 */
public class ListenLiveOptDialogFragment extends DialogFragment {
    private static final String ARG_STATION = "station";

    public static ListenLiveOptDialogFragment newInstance(String station) {
        ListenLiveOptDialogFragment fragment = new ListenLiveOptDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_STATION, station);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The tapped option and the station are compared against string resources to choose a browser
     * stream link or an app link for one of the two known stations; any other pairing hands
     * nothing to the activity.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        final String station = getArguments().getString(ARG_STATION);
        final String[] options = getResources().getStringArray(R.array.listen_live_options);
        builder.setTitle(R.string.listen_live_option);

        builder.setItems(R.array.listen_live_options,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        Intent intent = null;
                        if(options[which].equals(getResources().getString(R.string.listen_live_browser))) {
                            if(station.equals(getResources().getString(R.string.listen_live_94_rock))) {
                                intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse("http://radio.example/apps/listenlive.php?station=KNEN&type=stream"));
                            } else if(station.equals(getResources().getString(R.string.listen_live_us92))) {
                                intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse("http://radio.example/apps/listenlive.php?station=KUSO&type=stream"));
                            }
                        } else if(options[which].equals(getResources().getString(R.string.listen_live_get_app))) {
                            if(station.equals(getResources().getString(R.string.listen_live_94_rock))) {
                                intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse("http://radio.example/apps/listenlive.php?station=KNEN&type=app"));
                            } else if(station.equals(getResources().getString(R.string.listen_live_us92))) {
                                intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse("http://radio.example/apps/listenlive.php?station=KUSO&type=app"));
                            }
                        }

                        if(intent != null) {
                            ((ListenLiveOptionCallback) getActivity()).optionCallback(intent);
                        }
                    }
                });

        // With no listener the negative button only dismisses the dialog.
        builder.setNegativeButton(R.string.call_dialog_neg, null);

        return builder.create();
    }

    public interface ListenLiveOptionCallback {
        void optionCallback(Intent intent);
    }
}
