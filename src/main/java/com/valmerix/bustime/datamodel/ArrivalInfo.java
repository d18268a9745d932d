/*
 * Immutable holders that carry arrival data from the loaders to the adapters and map screens.
 * Every field is final and is set once by a constructor that assigns its arguments without checks,
 * so any reference field may be null. An ArrivalGroup bundles up to three Arrival objects of one
 * service with an optional StopRef.
 */
package com.valmerix.bustime.datamodel;

/**
 * Arrivals as the two cities' loaders report them: one bus (Arrival), the next buses of one
 * service at a stop (ArrivalGroup), and the stop a service is heading to (StopRef).
 */
public class ArrivalInfo {

    /**
     * Position and codes stay text as received; the Singapore map test expects a bus reporting 0,
     * 0 to be drawn at its stop instead.
     */
    public static class Arrival {
        public final String busNumber;
        public final String visitNumber;
        /** Minutes until arrival, as text. */
        public final String eta;
        public final String load;
        public final boolean hideIndicator;
        public final String type;
        public final String originCode;
        public final String destinationCode;
        public final String latitude;
        public final String longitude;
        public final String vehicleId;

        public Arrival(String busNumber, String visitNumber, String eta, String load, boolean hideIndicator,
                       String type, String originCode, String destinationCode, String latitude,
                       String longitude, String vehicleId) {
            this.busNumber = busNumber;
            this.visitNumber = visitNumber;
            this.eta = eta;
            this.load = load;
            this.hideIndicator = hideIndicator;
            this.type = type;
            this.originCode = originCode;
            this.destinationCode = destinationCode;
            this.latitude = latitude;
            this.longitude = longitude;
            this.vehicleId = vehicleId;
        }
    }

    public static class StopRef {
        public final String code;
        public final String name;

        public StopRef(String code, String name) {
            this.code = code;
            this.name = name;
        }
    }

    public static class ArrivalGroup {
        public final String busNumber;
        /**
         * The Singapore tests expect this set only for a service that passes the stop twice, and
         * expect first to be null for a service with no bus due.
         */
        public final StopRef destination;
        public final Arrival first;
        public final Arrival second;
        public final Arrival third;

        public ArrivalGroup(String busNumber, StopRef destination, Arrival first, Arrival second, Arrival third) {
            this.busNumber = busNumber;
            this.destination = destination;
            this.first = first;
            this.second = second;
            this.third = third;
        }
    }
}
