// Stand-in for Google Maps, which the Google Play services app draws and no machine here has.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
