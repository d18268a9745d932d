/*
 * Lists bus services and filters them as the user types. Each text change reruns filterBuses,
 * which loads every service for empty input or runs a search otherwise. It then sorts the results
 * and hands them to the adapter. Tapping a service opens BusActivity with the service number as
 * "bus_code".
 */
package com.valmerix.bustime;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.valmerix.bustime.c.AppHelper;
import com.valmerix.bustime.datamodel.BusService;
import com.valmerix.bustime.london.R;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BusesActivity extends AppCompatActivity {

    private TextView filterInput;
    private RecyclerView servicesList;
    private RecyclerView.LayoutManager layoutManager;
    private ServiceAdapter adapter;

    private void filterBuses() {
        String filterBus = this.filterInput.getText().toString();
        // Non-empty input is wrapped in % wildcards for a contains-style search; empty input skips
        // the search.
        List<BusService> buses = (filterBus.isEmpty()) ?
                AppHelper.database.busServiceDao().getAllServices() :
                AppHelper.database.busServiceDao().searchServices("%" + filterBus + "%");
        // Sorted by serviceNo through AppHelper.compareNumericStrings instead of plain string
        // order. The list must be mutable because Collections.sort reorders it in place.
        Collections.sort(buses, new Comparator<BusService>() {
            public int compareBusServices(BusService a, BusService b) {
                return AppHelper.compareNumericStrings(a.serviceNo, b.serviceNo);
            }

            @Override
            public int compare(BusService a, BusService b) {
                return this.compareBusServices(a, b);
            }
        });
        adapter.setServices(buses);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buses);

        this.servicesList = this.findViewById(R.id.services_list);
        this.servicesList.setHasFixedSize(true);

        this.layoutManager = new LinearLayoutManager(this);
        this.servicesList.setLayoutManager(this.layoutManager);
        // Captured so the listener can use this activity as the intent's context.
        final BusesActivity activity = this;
        this.adapter = new ServiceAdapter(new ServiceListFragment.OnServiceSelectedListener() {
            @Override
            public void onServiceSelected(BusService service) {
                Intent intent = new Intent(activity, BusActivity.class);
                // BusActivity reads this extra and looks the service up by it.
                intent.putExtra("bus_code", service.serviceNo);
                activity.startActivity(intent);
            }
        });
        this.servicesList.setAdapter(this.adapter);
        this.servicesList.addItemDecoration(new DividerItemDecoration(this.servicesList.getContext(), DividerItemDecoration.VERTICAL));

        // Initialize filter input
        this.filterInput = this.findViewById(R.id.txtFilter);
        // Cleared before the watcher is attached, so it triggers no filter; the call at the end of
        // onCreate does the first load.
        this.filterInput.setText(null);
        this.filterInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters on every keystroke, each one a fresh database query.
                BusesActivity.this.filterBuses();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        this.filterBuses();
    }
}
