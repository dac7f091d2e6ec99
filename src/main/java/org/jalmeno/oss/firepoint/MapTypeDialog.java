/*
 * Offers a list of map types. A tap applies the chosen position to the map at once and saves it as
 * MAP_TYPE, which MapActivity reads in onCreate. The position goes straight to toggleMapType, so
 * the order of R.array.map_types must match its cases 0 to 3.
 */
package org.jalmeno.oss.firepoint;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

public class MapTypeDialog extends DialogFragment{
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.choose_map_type)
                .setItems(R.array.map_types, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        MapActivity.toggleMapType(which);
                        SharedPreferences updatePrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
                        SharedPreferences.Editor editor = updatePrefs.edit();
                        editor.putInt("MAP_TYPE", which);
                        // commit writes synchronously, so the choice is stored before the dialog
                        // closes.
                        editor.commit();
                    }
                })
                .setCancelable(true);
        return builder.create();
    }
}
