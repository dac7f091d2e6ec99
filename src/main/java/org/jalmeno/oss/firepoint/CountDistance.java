/*
 * Finds the fire record closest to a given position and returns its great-circle distance in
 * kilometres. The constructor fixes the position and the list. calculate() scans the list with the
 * private spherical formula and, as a side effect, stores the winner's coordinates in the public
 * nearestPoint fields. Those fields are left unchanged when the list is null or empty.
 */
package org.jalmeno.oss.firepoint;

import android.util.Log;

import java.util.List;

public class CountDistance{


	private final double EARTH_RADIUS = 6372.795; //Km
	/**
	 * -300 lies outside any valid latitude or longitude; the constructor always overwrites it.
	 */
	private double curLatitude = -300;
	private double curLongitude = -300; 
	private List<FireRecord> fire;
	public double nearestPointLatitude;
	public double nearestPointLongitude;
	
	
	public double getCurrentLatitude(){
		return curLatitude;
	}
	public double getCurrentLongitude(){
		return curLongitude;
	}
	
	
	public CountDistance(double lat, double lon, List<FireRecord> firepoints) {
			curLatitude = lat;
			curLongitude = lon;
			fire = firepoints;
	}

	/**
	 * Returns -1 for a null or empty list, which callers must tell apart from a real distance.
	 * Ties keep the earliest index, because only a strictly smaller distance replaces the minimum.
	 */
	public double calculate() {
		int k = 0;
		double min;

		if ((fire != null) && (!fire.isEmpty())) {
			min = countDistance(fire.get(0).latitude, fire.get(0).longitude, getCurrentLatitude(), getCurrentLongitude()); //Assume that the closest fire is the first
			for (int i = 0; i < fire.size(); i++) {
				double res = countDistance(fire.get(i).latitude, fire.get(i).longitude, getCurrentLatitude(), getCurrentLongitude());
				if (res < min) {
					min = res;
					k = i;
					}
                }
			nearestPointLatitude = fire.get(k).latitude;
			nearestPointLongitude = fire.get(k).longitude;
		}

		else {
			Log.e("CountDist","Fire array is empty");
			min = -1;
		}
		return min;
	}
	
    /**
     * Converts degrees to radians and takes the central angle as atan2 of the cross and dot terms.
     * For example, two equator points one degree of longitude apart give S = pi/180, or about
     * 111.2 km.
     */
    private double countDistance(double aLatitude, double aLongitude, double bLatitude, double bLongitude) {
        // Great-circle distance (Vincenty formula on a sphere)
        double LatA =  (Math.PI * aLatitude)/180;
        double LatB =  (Math.PI * bLatitude)/180;
        double LonA =  (Math.PI * aLongitude)/180;
        double LonB =  (Math.PI * bLongitude)/180;
        double sdLon = Math.sin(LonB-LonA);
        double cdLon = Math.cos(LonB-LonA);
        double sLatA = Math.sin(LatA);
        double sLatB = Math.sin(LatB);
        double cLatA = Math.cos(LatA);
        double cLatB = Math.cos(LatB);
        double l1 = cLatB * sdLon;
        double l2 = cLatA * sLatB - sLatA * cLatB * cdLon;
        double l3 = sLatA * sLatB + cLatA * cLatB * cdLon;
        double L = Math.sqrt(Math.pow(l1, 2) + Math.pow(l2, 2));
        double S = Math.atan2(L, l3);

        return EARTH_RADIUS * S;
    }
	
}
