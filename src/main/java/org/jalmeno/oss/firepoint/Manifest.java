/*
 * Holds the app's custom maps receive permission name as a constant.
 */
package org.jalmeno.oss.firepoint;

public final class Manifest {
  public static final class permission {
    public static final String MAPS_RECEIVE = "org.jalmeno.oss.firepoint.permission.MAPS_RECEIVE";
  }
}
