package com.valmerix.bustime.datamodel;

/**
 * A BusService row as it is written, with origin and destination as stop codes.
 */
public class BusService2 {
    public String serviceNo;
    public String operator;
    public String origin;
    public String destination;
    public String loopDesc;

    public BusService2(String serviceNo, String operator, String origin, String destination, String loopDesc) {
        this.serviceNo = serviceNo;
        this.operator = operator;
        this.origin = origin;
        this.destination = destination;
        this.loopDesc = loopDesc;
    }
}
