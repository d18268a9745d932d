/*
 * Mutable row holder: unlike the arrival types, its fields are public and non-final, and the
 * constructor only assigns them. Bus times stay text, such as "0602", and the schedule screen test
 * expects them shown as stored, in the order of the six time fields.
 */
package com.valmerix.bustime.datamodel;

/**
 * A row of BusRoute: one stop of one service direction, with that stop's first and last bus times.
 */
public class BusSchedule {
    public String serviceNo;
    public String operator;
    public int direction;
    public int stopSequence;
    public String stopCode;
    public double distance;
    public String wdFirstBus;
    public String wdLastBus;
    public String satFirstBus;
    public String satLastBus;
    public String sunFirstBus;
    public String sunLastBus;

    public BusSchedule(String serviceNo, String operator, int direction, int stopSequence, String stopCode,
                       double distance, String wdFirstBus, String wdLastBus, String satFirstBus,
                       String satLastBus, String sunFirstBus, String sunLastBus) {
        this.serviceNo = serviceNo;
        this.operator = operator;
        this.direction = direction;
        this.stopSequence = stopSequence;
        this.stopCode = stopCode;
        this.distance = distance;
        this.wdFirstBus = wdFirstBus;
        this.wdLastBus = wdLastBus;
        this.satFirstBus = satFirstBus;
        this.satLastBus = satLastBus;
        this.sunFirstBus = sunFirstBus;
        this.sunLastBus = sunLastBus;
    }
}
