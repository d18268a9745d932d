/*
 * Plain holder for one stop on a route: code, distance, names and coordinates.
 */
package com.valmerix.bustime.datamodel;

public class RouteStop {
    public String stopCode;
    public double distance;
    public String roadName;
    public String description;
    public double latitude;
    public double longitude;
}
