/*
 * Shows a Street View panorama of one bus stop in a window half the screen tall, with the stop's
 * description and a close button. onCreate looks the stop up by the "stop_code" extra before it
 * requests the panorama. onStreetViewPanoramaReady later reads that stored stop to position the
 * view.
 */
package com.valmerix.bustime;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.valmerix.bustime.datamodel.BusStop;
import com.valmerix.bustime.c.AppHelper;
import com.valmerix.bustime.london.R;
import com.google.android.gms.maps.OnStreetViewPanoramaReadyCallback;
import com.google.android.gms.maps.StreetViewPanorama;
import com.google.android.gms.maps.StreetViewPanoramaFragment;
import com.google.android.gms.maps.model.LatLng;

public class StreetActivity extends AppCompatActivity implements OnStreetViewPanoramaReadyCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        int height = dm.heightPixels;
        int width = dm.widthPixels;
        setContentView(R.layout.activity_street);


        // Width stays the full screen width and height is halved. On a 1080 by 1920 display the
        // window becomes 1080 by 960.
        getWindow().setLayout(width, height / 2);


        String stopCode = getIntent().getExtras().getString("stop_code");

        stop = AppHelper.database.busStopDao().getStop(stopCode);

        nameView = findViewById(R.id.txtStreetName);
        nameView.setText(stop.description);

        closeButton = findViewById(R.id.btnClose);
        closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });

        panorama =
                (StreetViewPanoramaFragment) getFragmentManager()
                        .findFragmentById(R.id.map);
        // The callback arrives later, after stop has been assigned above.
        panorama.getStreetViewPanoramaAsync(this);

    }

    private StreetViewPanoramaFragment panorama;
    private ImageButton closeButton;
    private TextView nameView;

    private BusStop stop;

    @Override
    public void onStreetViewPanoramaReady(StreetViewPanorama streetViewPanorama) {

        LatLng location = new LatLng(stop.latitude, stop.longitude);

        // Street View shows the panorama nearest to the stop's coordinates.
        streetViewPanorama.setPosition(location);

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


}
