package com.galnoto.columbusnewsteam;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

/**
 * Asks the user to open the system location settings.
 */
public class EnableLocationServicesDialogFragment extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        Resources res = getResources();

        // Set the dialog message text and set the buttons.
        builder.setMessage(res.getString(R.string.enable_location_title))
                .setPositiveButton(res.getString(R.string.enable_location_yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton(res.getString(R.string.enable_location_no),new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The back stack is popped twice, so declining also removes the entry
                        // beneath the dialog's own. Each call is a no-op when the stack is already
                        // empty. The manager is taken once, since the first pop detaches this fragment.
                        FragmentManager fragmentManager = getFragmentManager();
                        fragmentManager.popBackStackImmediate();
                        fragmentManager.popBackStackImmediate();
                    }
                });
        return builder.create();
    }
}
