/*
 * Plain record for one bus service, filled by direct field assignment.
 */
package com.valmerix.bustime.datamodel;

public class BusService {
    public String destination;
    public String loopDesc;
    public String operator;
    public String origin;
    public String serviceNo;
}
