/*
 * Builds a two-button alert. The positive button passes the hosting activity to
 * MapActivity.downloadFileWithDialog, which starts the download under a progress dialog. The
 * negative button has no listener, so it only closes the alert.
 */
package org.jalmeno.oss.firepoint;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * Offers to download the newer fire data that IsDataOutdated found, or to leave it for later.
 */
public class UpdatesAvailableDialog extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.updates_available)
                .setPositiveButton(R.string.download, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        MapActivity.downloadFileWithDialog(getActivity());
                    }
                })
                .setNegativeButton(R.string.later, null);
        return builder.create();
    }
}
