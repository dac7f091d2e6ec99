/*
 * Reads the cached fire CSV file and turns each row into a FireRecord for the map. It can keep
 * only rows whose confidence column is at least 50, and it can append a demo point near a given
 * center. The public parseCSV overloads store the context, and in one case the center, in fields;
 * they then delegate to the private parseCSV, which reads those fields. The center stays 0.0
 * unless the three-argument overload set it on this instance. The cache directory comes from
 * MapActivity.cont, so that static context must be assigned before any parse.
 */
package org.jalmeno.oss.firepoint;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

public class CSVParser {
    Context context;
    /**
     * Center used only to place the demo point; a latitude of 0.0 means no center and suppresses
     * that point.
     */
    double latitude;
    double longitude;


	// Center point
		public double getLatitude(){
			return latitude;
		}
		public double getLongitude(){
			return longitude;
		}
		public Context getContext(){
			return context;
		}

	// Constructors
	public CSVParser(){
		// Zero latitude is the sentinel that the private parseCSV checks before adding the demo
		// point.
		this.latitude = 0.00;
		this.longitude = 0.00;
	}




    /***
     *
     * @param context
     * @param latitude center latitude
     * @param longitude center longitude
     * @return array of FireRecord to display on map
     */
    public ArrayList<FireRecord> parseCSV(Context context, double latitude, double longitude){
        this.context = context;
        this.latitude = latitude;
        this.longitude = longitude;
        return parseCSV();
    }

    /***
     *
     * @param context
     * @return array of FireRecord to display on map
     */
    public ArrayList<FireRecord> parseCSV(Context context){
        this.context = context;
        return parseCSV();
    }



	/**
	 * Returns null when the CSV file is missing or a read error occurs, and otherwise an empty or
	 * filled list; callers treat null separately from empty.
	 */
	private ArrayList<FireRecord> parseCSV() {
		ArrayList<FireRecord> pointsArray = null;
		BufferedReader br;
        //this function will return the primary external storage directory
        //or null if it is not available
        File cache;
        // getExternalCacheDir returns null when shared storage is unavailable, and the file is
        // looked up under whichever directory is chosen here.
        File cacheDirectory = MapActivity.cont.getExternalCacheDir();
        if(cacheDirectory == null) { // we must use internal storage
          cache = MapActivity.cont.getCacheDir(); // FALL BACK
          Log.i("EXT_STORAGE", "n/a");
        } else
          cache = cacheDirectory;
		try {
			File csvFile = new File(cache, "firepoint.csv");
			br = new BufferedReader(new FileReader(csvFile));		
		}
		catch (FileNotFoundException e) {
			// pointsArray is still null here, so a missing file yields null rather than an empty
			// list.
			return pointsArray;
		}
        Log.d("firepoint cache", cache.toString()+" ");
		String str;

	    // CHECKING PREFERENCES
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MapActivity.cont);
		Boolean showOnlyConfident = prefs.getBoolean("CONFIDENCE", false);
        Log.i("CONFIDENCE", showOnlyConfident.toString());

       //Array where points will be stored
		pointsArray = new ArrayList<FireRecord>();

		try {
			//Reading CSV and parsing it. Confidence filtering
			while( (str = br.readLine()) != null ) {	
				try {
					// A plain comma split with no quote handling. Columns 0, 1, 2, 5, 7, 8 and 11
					// fill latitude, longitude, brightness, date, satellite, confidence and
					// radiative power in FireRecord's constructor order. A non-numeric row, such
					// as a text header line, throws NumberFormatException in parseDouble and is
					// skipped by the catch below.
					String [] RowData = str.split(",");
					// With the filter on, a row is kept only when confidence is at least 50: 50
					// passes and 49.9 is dropped. With it off, the else branch keeps every
					// parsable row.
					if ((showOnlyConfident == true)&&(Double.parseDouble(RowData[8]) >= 50.0)) {
						FireRecord record = new FireRecord(context,Double.parseDouble(RowData[0]),Double.parseDouble(RowData[1]),Double.parseDouble(RowData[2]), RowData[5], RowData[7], Double.parseDouble(RowData[8]), Double.parseDouble(RowData[11]));
						pointsArray.add(record);
					}
					else {
						if(showOnlyConfident == false) {
							FireRecord record = new FireRecord(context,Double.parseDouble(RowData[0]),Double.parseDouble(RowData[1]),Double.parseDouble(RowData[2]), RowData[5], RowData[7], Double.parseDouble(RowData[8]), Double.parseDouble(RowData[11]));
							pointsArray.add(record);
						}
					}


				}
				catch (NumberFormatException e) {
					Log.e("ERROR in","CSV parsing");		
				}

			}
            // Runs only after the whole file has been read. The demo point sits 0.009 degrees
            // north and east of the center, with fixed brightness 15, confidence 51 and radiative
            // power 60, and it is added whether or not the confidence filter is on.
            SharedPreferences mapPrefs = PreferenceManager.getDefaultSharedPreferences(context);
            Boolean addFake = mapPrefs.getBoolean("ADD_FAKE_POINT_NEAR_LOCATION", false);
            if (addFake&&(latitude!=0.0))
            {
                FireRecord point = new FireRecord(context, latitude+0.009, longitude+0.009,15.0, context.getString(R.string.demo_point),"-",51.0,60);
                pointsArray.add(point);
            }
		}  catch (IOException ex) {
            Log.v("CSVParser","IOex"+ex.toString());
            // A failure part-way through reading discards the rows already parsed and returns
            // null.
            pointsArray = null;
        } finally {
            // br is always assigned here, because the missing-file case returned before this try.
            try {
                br.close();
            } catch (IOException ex) {
                Log.v("CSVParser","IOex"+ex.toString());
            }
        }


		return pointsArray;	
	}



}
