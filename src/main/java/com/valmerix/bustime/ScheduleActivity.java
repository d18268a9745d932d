/*
 * Shows a bus's first and last departure times at a stop for weekdays, Saturdays and Sundays. It
 * reads "bus_code" and "stop_code" from the launching intent and looks the schedule up through the
 * shared Room database in AppHelper.
 */
package com.valmerix.bustime;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.valmerix.bustime.datamodel.BusSchedule;
import com.valmerix.bustime.c.AppHelper;
import com.valmerix.bustime.london.R;

public class ScheduleActivity extends AppCompatActivity {

    private String busCode;
    private String stopCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule);

        busCode = getIntent().getExtras().getString("bus_code");
        stopCode = getIntent().getExtras().getString("stop_code");

        // The lookup runs on the main thread, which the database builder in MainActivity permits.
        BusSchedule schedule = AppHelper.database.busRouteDao().findRoute(busCode, stopCode);

        ((TextView)findViewById(R.id.WD_FirstBus)).setText(schedule.wdFirstBus);
        ((TextView)findViewById(R.id.WD_LastBus)).setText(schedule.wdLastBus);

        ((TextView)findViewById(R.id.SAT_FirstBus)).setText(schedule.satFirstBus);
        ((TextView)findViewById(R.id.SAT_LastBus)).setText(schedule.satLastBus);

        ((TextView)findViewById(R.id.SUN_FirstBus)).setText(schedule.sunFirstBus);
        ((TextView)findViewById(R.id.SUN_LastBus)).setText(schedule.sunLastBus);

    }
}
