/*
 * Shows a list of bus arrivals in a RecyclerView, one row per arrival with line, destination code,
 * vehicle ID and a formatted ETA. setArrivals swaps in a new list and redraws the rows.
 * onCreateViewHolder inflates a row, and its holder finds the four text views once.
 * onBindViewHolder fills those views for a position, and a row tap passes the bound arrival to the
 * listener given at construction if that listener is not null.
 */
package com.valmerix.bustime;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valmerix.bustime.datamodel.ArrivalInfo;
import com.valmerix.bustime.london.R;

import java.util.ArrayList;
import java.util.List;

public class ArrivalAdapter2 extends RecyclerView.Adapter<ArrivalAdapter2.ArrivalViewHolder> {
    /**
     * Starts empty so getItemCount returns 0 before setArrivals is called.
     */
    private List<ArrivalInfo.Arrival> arrivals = new ArrayList<>();
    private final LondonArrivalFragment.OnArrivalInteractionListener listener;

    public ArrivalAdapter2(LondonArrivalFragment.OnArrivalInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * Turns the raw ETA string into row text: "" gives "Error", "0" gives "Due", "7" gives "7
     * mins", and "abc" fails to parse and gives "Error". A null ETA throws on length() and is
     * caught, so it also gives "Error". The suffix is added to the string as given, so "07" shows
     * as "07 mins".
     */
    private String formatEta(String eta) {
        try {
            if (eta.length() == 0)
                return "Error";
            if (0 == Long.parseLong(eta))
                return "Due";
            return eta + " mins";
        } catch(Exception exception) {
            return "Error";
        }
    }

    @Override
    public ArrivalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_arrival_london_item, parent, false);
        return new ArrivalViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ArrivalViewHolder holder, int position) {
        // The holder keeps the bound arrival so the click listener, made anew on each bind,
        // reports whichever arrival the recycled row shows now.
        holder.arrival = arrivals.get(position);
        holder.lineText.setText(arrivals.get(position).busNumber);
        holder.destinationText.setText(arrivals.get(position).destinationCode);
        String vehicleId = arrivals.get(position).vehicleId;
        holder.vehicleIdText.setText("Vehicle ID " + vehicleId);
        String eta = arrivals.get(position).eta;
        holder.arrivalText.setText(formatEta(eta));
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener)
                    listener.onArrivalSelected(holder.arrival);
            }
        });
    }

    /**
     * The list is stored by reference, not copied, and notifyDataSetChanged rebinds every visible
     * row.
     */
    public void setArrivals(List<ArrivalInfo.Arrival> arrivals) {
        this.arrivals = arrivals;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return arrivals.size();
    }

    public class ArrivalViewHolder extends RecyclerView.ViewHolder {
        public final View rootView;
        public final TextView lineText;
        public final TextView destinationText;
        public final TextView vehicleIdText;
        public final TextView arrivalText;
        public ArrivalInfo.Arrival arrival;

        public ArrivalViewHolder(View view) {
            super(view);
            rootView = view;
            lineText = view.findViewById(R.id.txtBusLine);
            destinationText = view.findViewById(R.id.txtBusDestination);
            vehicleIdText = view.findViewById(R.id.txtBusVehicleID);
            arrivalText = view.findViewById(R.id.txtBusArrival);
        }

        @Override
        public String toString() {
            return super.toString() + " '" + lineText.getText() + "'";
        }
    }
}
