/*
 * Holds one bus stop's code, road, description, coordinates and indicator. It builds display
 * strings that leave out a road or indicator that is null, empty or the text "null".
 */
package com.valmerix.bustime.datamodel;

public class BusStop {
    public double latitude;
    public double longitude;
    public String stopCode;
    public String description;
    public String roadName;
    public String indicator;

    public BusStop(String stopCode, String roadName, String description, double lat, double lon, String indicator) {
        this.stopCode = stopCode;
        this.roadName = roadName;
        this.description = description;
        this.latitude = lat;
        this.longitude = lon;
        this.indicator = indicator;
    }

    /**
     * Example: description "Opp School" with indicator "B" gives "Opp School (B)"; with indicator
     * "null" it gives "Opp School".
     */
    public String getDescriptionWithIndicator() {
        if (indicator == null || indicator.length() <= 0 || indicator.equals("null")) {
            return description;
        }
        return this.description + String.format(" (%s)", this.indicator);
    }

    /**
     * Example: stopCode "10009" with roadName "Main Rd" gives "10009 Main Rd".
     */
    public String getCodeWithRoad() {
        if (roadName == null || roadName.length() <= 0 || roadName.equals("null")) {
            return stopCode;
        }
        return stopCode + String.format(" %s", this.roadName);
    }
}
