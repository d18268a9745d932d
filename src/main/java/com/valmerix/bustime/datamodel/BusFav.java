/*
 * One favourites row; stopCode plus serviceNo form the table's key.
 */
package com.valmerix.bustime.datamodel;

public class BusFav {
    public BusFav(String stopCode, String serviceNo) {
        this.stopCode=stopCode;
        this.serviceNo=serviceNo;
    }
    public String stopCode;
    public String serviceNo;
}
