package com.galnoto.columbusnewsteam;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Shows an alert notification's title and message. The positive button calls the hosting
 * activity's alertDialogPosCallback (it must implement AlertNotifCallbacks); the negative one only
 * dismisses.
 */
public class AlertNotifDialogFragment extends DialogFragment {
    private static final String ARG_TITLE = "title";
    private static final String ARG_MESSAGE = "message";

    public static AlertNotifDialogFragment newInstance(String title, String message) {
        AlertNotifDialogFragment fragment = new AlertNotifDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_MESSAGE, message);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(getArguments().getString(ARG_TITLE));
        builder.setMessage(getArguments().getString(ARG_MESSAGE));

        builder.setPositiveButton(R.string.alert_notif_pos,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        ((AlertNotifCallbacks) getActivity()).alertDialogPosCallback();
                    }
                });

        // With no listener the negative button only dismisses the dialog.
        builder.setNegativeButton(R.string.call_dialog_neg, null);

        return builder.create();
    }

    public interface AlertNotifCallbacks {
        void alertDialogPosCallback();
    }
}
