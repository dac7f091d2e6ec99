/*
 * Shows fire detections from the cached CSV on a clustered map, tracks the user's location, and
 * raises a notification when a fire is within 100 km. onCreate stores the map, the preferences,
 * the cluster manager and the application context in static fields. It then starts location
 * updates, an optional outdated-data check, the nearby-fire check and the first marker draw. The
 * static helpers read those fields, so they rely on onCreate having run. A finished download saves
 * LAST_UPDATE, redraws the markers and repeats the nearby-fire check, while a location change
 * reruns only that check.
 */
package org.jalmeno.oss.firepoint;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterManager;

import java.util.List;

public class MapActivity extends Activity implements LocationListener {

    private static Location location;
    /**
     * Distance threshold in kilometres. previousCalculatedDistance starts one below it, at 99, as
     * the marker meaning no fire has been notified yet.
     */
    private static final double NEARBY_FIRE = 100.0;
    /**
     * A later fire must be closer than the last notified distance divided by 1.3 to notify again.
     * After 60 km, for example, the next fire must be under about 46.2 km.
     */
    private static final double HOW_MUCH_CLOSER = 1.3;//times
    private static double previousCalculatedDistance = NEARBY_FIRE-1;
    /**
     * Shared by every download; each call to downloadFileWithDialog replaces it with a new dialog.
     */
    private static ProgressDialog downloadDialog;


    /**
     * Application context, assigned in onCreate and read by CSVParser to find the cache directory.
     */
    public static Context cont;

    /**
     * Static so the static redraw helpers can reach it; created in onCreate.
     */
    private static ClusterManager<FireRecord> mClusterManager = null;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        theMap = ((MapFragment) getFragmentManager().findFragmentById(R.id.map)).getMap();
        theMap.getUiSettings().setMyLocationButtonEnabled(true);
        theMap.setMyLocationEnabled(true);


        // The cluster manager must exist before the renderer and listeners are attached. As the
        // camera listener, it regroups clusters on zoom and pan.
        mClusterManager = new ClusterManager<>(this, getMap());

        getMap().setOnCameraChangeListener(mClusterManager);
        mClusterManager.setRenderer(new ClusterRenderer(this, getMap(), mClusterManager));
        // Info windows go through the marker manager, so the marker collection's PopupAdapter
        // supplies their content.
        getMap().setInfoWindowAdapter(mClusterManager.getMarkerManager());
        mClusterManager.getMarkerCollection().setOnInfoWindowAdapter(new PopupAdapter(getLayoutInflater()));
        if(prefs.getBoolean("DONT_SHOW_WEBVIEW_ZOOM_CONTROLS", false)!=true) {
            getMap().getUiSettings().setZoomControlsEnabled(true);
        }
        else {
            getMap().getUiSettings().setZoomControlsEnabled(false);
        }
        // A saved index from 0 to 3, written by MapTypeDialog; the default 0 gives the normal map.
        toggleMapType(prefs.getInt("MAP_TYPE", 0));

        // Assigned before the CSV parses below, which read it through CSVParser.
        cont = getApplicationContext();

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            // Translucent navigation bar
            Window w = getWindow();
            w.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

            theMap.setPadding(0, 200, 0, 100);
        }

        // The location must be read before centering and before the nearby-fire check. With no
        // last known fix, centering shows a toast instead.
        getLocation();
        centerMapAtCurrentLocation(8);

        Boolean updNotifies = prefs.getBoolean("NOTIFY", false);
        // The Last-Modified check runs only while NOTIFY is false. It compares against the saved
        // LAST_UPDATE, which defaults to "no".
        if (updNotifies == false) {
            String URL = "https://firms.modaps.eosdis.nasa.gov/active_fire/text/" + getChoosedRegion() + "_24h.csv";
            IsDataOutdated isDataOutdated = new IsDataOutdated(getApplicationContext(),prefs.getString("LAST_UPDATE", "no")) {
                // Runs on the UI thread, where showing the dialog fragment is allowed.
                protected void onPostExecute(final Boolean isOutdated) {
                    Log.d("firepoint file","is outdated"+isOutdated);
                    if(isOutdated) {
                        UpdatesAvailableDialog dialog = new UpdatesAvailableDialog();
                        dialog.show(getFragmentManager(), "OK");
                    }

                }
            };
            isDataOutdated.execute(URL);

        }

        Boolean dontDetectNearbyFires = prefs.getBoolean("DONT_DETECT_NEARBY_FIRES", false);
        if (dontDetectNearbyFires == false) {
            notifyAboutNearbyFire(getApplicationContext());
        }
        showMarkersOnMap(getApplicationContext());
    }


    @Override
    public void onStart() {
        super.onStart();
    }



    /**
     * Picks the best enabled provider for fine accuracy. A null or passive provider shows a toast,
     * but a passive one is still used. Updates are requested at a minimum of 60000 ms and 1000 m,
     * with this activity as the listener.
     */
    private void getLocation(){
        LocationManager locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        String provider = locationManager.getBestProvider(criteria, true);
        if (provider == null || provider.equals(LocationManager.PASSIVE_PROVIDER)) {
            Toast.makeText(this, getString(R.string.cant_obtain_location), Toast.LENGTH_SHORT)
            .show();
        }
        if (provider != null) {
            // May be null; location then stays null until the first update arrives.
            location = locationManager.getLastKnownLocation(provider);
            locationManager.requestLocationUpdates(provider, 60000, 1000, this);
        }
    }

    /**
     * Refresh starts a download directly, and only how-tos and preferences go through an Intent.
     * The method always returns true, so every item counts as handled.
     */
    public boolean onOptionsItemSelected (MenuItem item){

        Intent intent = null;
        switch(item.getItemId()){

            case R.id.menu_howtos:
                intent = new Intent(this, HowtosActivity.class);
                break;
            case R.id.menu_prefs:
                intent = new Intent(getBaseContext(), PreferencesActivity.class);
                break;
            case R.id.menu_refresh_points:
                downloadFileWithDialog(this);


                break;
            case R.id.menu_mapstyle:
                MapTypeDialog newFragment = new MapTypeDialog();
                newFragment.show(getFragmentManager(), "OK");
                break;
            default:
        }
        if (intent != null) {
            startActivity(intent);
        }
        return true;

    }

    static GoogleMap theMap = null;
    static SharedPreferences prefs = null;

    /**
     * A latitude or longitude of exactly 0 is treated as no location and takes the toast branch. A
     * zoom of zero or less keeps the current camera zoom.
     */
    public void centerMapAtCurrentLocation(float zoom){
        double latitude = 0;
        double longitude = 0;
        if (location!= null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        }
        Log.i("firepoint center at map"," 1"+latitude+" "+longitude);
        if((latitude!=0)&&(longitude != 0)) {
            Log.i("firepoint center at map", " 2" + latitude + " " + longitude);
            LatLng latLng = new LatLng(latitude, longitude);
            if(zoom <= 0)//in case when no zoom setting passed
                zoom = getMap().getCameraPosition().zoom;
            Log.i("firepoint center at map", " 3");
            getMap().animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom));
        }
        else {
            Toast.makeText(getApplicationContext(), R.string.unable_to_get_location,Toast.LENGTH_SHORT).show();
        }
    }




    @Override
    public void onLocationChanged(Location _location) {
        // The static location is shared with the parsing and distance helpers. Only the
        // nearby-fire check reruns here; the markers are not redrawn.
        location = _location;
        Boolean dontDetectNearbyFires = prefs.getBoolean("DONT_DETECT_NEARBY_FIRES", false);
        if (dontDetectNearbyFires == false) {
            notifyAboutNearbyFire(getApplicationContext());
        }
    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_map, menu);
        return true;
    }

    /**
     * The index is the item position picked in MapTypeDialog or the saved MAP_TYPE. Values outside
     * 0 to 3 leave the map type unchanged.
     */
    public static void toggleMapType(Integer styleNumber){
        //0 - default, value 1
        switch(styleNumber){
            case 0 : getMap().setMapType(GoogleMap.MAP_TYPE_NORMAL);
                break;
            case 1: getMap().setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                break;
            case 2: getMap().setMapType(GoogleMap.MAP_TYPE_HYBRID);
                break;
            case 3: getMap().setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                break;
        }
    }

    /**
     * The region preference, default Europe, becomes part of the feed file name.
     */
    private static String getChoosedRegion(){
        return prefs.getString("REGION", "Europe");
    }




    /**
     * Builds a cancellable progress dialog and a DownloadFile task, and cancelling the dialog
     * cancels the task. On completion it saves getLastUpdateHeaderString() as LAST_UPDATE, which
     * the outdated check later compares against. It then redraws the markers and reruns the
     * nearby-fire check.
     */
    public static void downloadFileWithDialog(final Context context) {
        downloadDialog = new ProgressDialog(context);
        downloadDialog.setMessage(context.getString(R.string.downloading));
        downloadDialog.setIndeterminate(false);
        downloadDialog.setMax(100);
        downloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        downloadDialog.setCanceledOnTouchOutside(true);
        downloadDialog.setCancelable(true);
        String URL = "https://firms.modaps.eosdis.nasa.gov/active_fire/text/" + getChoosedRegion() + "_24h.csv";
        Log.v("Region to download", URL);
        final DownloadFile downloadFile = new DownloadFile(context) {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                downloadDialog.show();
            }
            @Override
            protected void onProgressUpdate(Integer... progress) {
                super.onProgressUpdate(progress);
                // progress[0] is shown against the dialog maximum of 100 set above.
                downloadDialog.setProgress(progress[0]);
            }
            @Override
            protected void onPostExecute(final String str){
                Log.i("Dialog", "dissmissed");
                super.onPostExecute("OK");
                Log.d("firepoint file",str+" ");
                downloadDialog.dismiss();
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("LAST_UPDATE", getLastUpdateHeaderString());
                Log.d("firepoint file", getLastUpdateHeaderString() + " ");
                // commit writes synchronously, so the value is stored before the redraw and before
                // any later outdated check.
                editor.commit();
                showMarkersOnMap(context);
                Boolean dontDetectNearbyFires = prefs.getBoolean("DONT_DETECT_NEARBY_FIRES",false);
                if (dontDetectNearbyFires == false) {
                    notifyAboutNearbyFire(context);
                }
            }
        };
        downloadDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                downloadFile.cancel(true);
            }
        });
        downloadFile.execute(URL);
    }

    private static GoogleMap getMap(){
        return theMap;
    }




    /**
     * Clears existing items first, so a redraw replaces the markers rather than duplicating them.
     * With a known location, the parser also gets a center for the optional demo point. A null
     * result leaves the map empty, and cluster() is needed before added items render.
     */
    public static void showMarkersOnMap(Context context){
        CSVParser parser = new CSVParser();
        mClusterManager.clearItems();
        //Get pointsArray to display
        List<FireRecord> points;
        if(location != null) {
            points = parser.parseCSV(context, location.getLatitude(), location.getLongitude());
        } else {
            points = parser.parseCSV(context);
        }
        if(points==null)
            Log.e("Points array","Empty");
        else {
            for (FireRecord point : points) {
                mClusterManager.addItem(point);
            }
            mClusterManager.cluster();
        }
    }



    /**
     * Does nothing without a location, and a null parse result reaches CountDistance as -1. For
     * example, on a first call with the nearest fire at 80 km, the test 80 < 99/1.3 ≈ 76.2 fails.
     * The second branch matches because the previous distance is still 99, so it notifies and
     * stores 80. Next, a fire at 70 km is not under 80/1.3 ≈ 61.5 and gets no notice, while 55 km
     * would notify. The stored distance is static, so it persists across activity instances.
     */
    public static void notifyAboutNearbyFire(Context context){
        CSVParser parser = new CSVParser();
        if(location != null) {
            List<FireRecord> points = parser.parseCSV(context, location.getLatitude(), location.getLongitude());
            CountDistance countDistance = new CountDistance(location.getLatitude(), location.getLongitude(), points);
            Double dist = countDistance.calculate();
            // The first fire under 100 km notifies and becomes the reference; later ones notify only
            // when HOW_MUCH_CLOSER times closer. The -1 returned for no points is excluded by dist > 0.
            if ((dist < NEARBY_FIRE) && (dist > 0) && (dist < previousCalculatedDistance/HOW_MUCH_CLOSER)) {
                previousCalculatedDistance = dist;
                showNotificationAboutNearestFire(dist, context);
            }
            else if ((dist > 0) && (dist < NEARBY_FIRE) && (previousCalculatedDistance == NEARBY_FIRE-1)) {
                previousCalculatedDistance = dist;
                showNotificationAboutNearestFire(dist, context);
            }
        }

    }

    /**
     * Converts to miles when US_SYSTEM is set, and rounds to whole units for the message. It posts
     * under fixed id 42, so each new notice replaces the previous one. Tapping it reopens
     * MapActivity with FROM_NOTIFICATION set.
     */
    public static void showNotificationAboutNearestFire(double distance, Context context) {
        String km = context.getString(R.string.km);
        String dist = "n/a";
        if(prefs.getBoolean("US_SYSTEM", false)==true){
            km = context.getString(R.string.miles);
            distance = kilometersToMiles(distance);
        }
        Log.d("firepoint","4");
        try {
            dist = String.valueOf(Math.round(distance));
        } catch (Exception e)
        {
            dist = "n/a";
        }
        Log.d("firepoint","5");
        //intent to return to the maps
        Intent resultIntent = new Intent(Intent.ACTION_MAIN);
        resultIntent.setClass(context, MapActivity.class);
        resultIntent.putExtra("FROM_NOTIFICATION", true);

        PendingIntent pIntent = PendingIntent.getActivity(context, 0, resultIntent, 0);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context)
                        .setSmallIcon(R.drawable.ic_stat_notification)
                        .setContentTitle(context.getString(R.string.app_name))
                        .setContentText(String.format(context.getString(R.string.there_is_a_fire), dist, km))
                        .setTicker(context.getString(R.string.notification_ticker))
                        .setLights(Color.RED, 1000, 1000);
        mBuilder.setContentIntent(pIntent);
        // Gets an instance of the NotificationManager service
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Builds the notification and issues it.
        mNotificationManager.notify(42, mBuilder.build());
    }


    /*HELPING FUNCTIONS*/
    public static double kilometersToMiles(double kms){
        //1km=0.621371192mls
        return 	0.62137*kms;
    }




}
