/*
 * Lists bus stops with a description, a code with its road, an optional distance and a favourite
 * star. setStops supplies the stops and a map of distances keyed by stop code, then redraws. Each
 * bind reads the favourite state from FavouriteManager. Tapping the star flips that state in the
 * row and writes it back, while tapping the row passes the stop to the listener.
 */
package com.valmerix.bustime;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.valmerix.bustime.datamodel.BusStop;
import com.valmerix.bustime.datamodel.FavouriteManager;
import com.valmerix.bustime.london.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StopAdapter extends RecyclerView.Adapter<StopAdapter.StopViewHolder> {
    private List<BusStop> stops = new ArrayList<>();
    /**
     * Null until setStops supplies distances; while it is null, the distance text is cleared.
     */
    private HashMap<String, Integer> distances;
    private final StopListFragment.OnStopSelectedListener listener;

    public StopAdapter(StopListFragment.OnStopSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public StopViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_stops_item, parent, false);
        return new StopViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final StopViewHolder holder, int position) {
        holder.stop = stops.get(position);
        holder.descriptionText.setText(holder.stop.getDescriptionWithIndicator());
        holder.stopCodeText.setText(holder.stop.getCodeWithRoad());
        if (null != distances) {
            // Distances are looked up by stop code and shown in metres, so 350 shows as "350m".
            int distance = distances.get(holder.stop.stopCode);
            holder.distanceText.setText(Integer.toString(distance) + "m");
        } else {
            holder.distanceText.setText("");
        }
        // Re-read on every bind so a recycled row never keeps the star state of the stop it showed
        // before.
        holder.favourite = FavouriteManager.isFavourite(holder.stop.stopCode);
        holder.favouriteButton.setImageResource(holder.favourite ?
                android.R.drawable.btn_star_big_on : android.R.drawable.btn_star_big_off);
        holder.favouriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the holder's copy first so the icon and the stored value agree; a second
                // tap sets it back.
                holder.favourite = !holder.favourite;
                holder.favouriteButton.setImageResource(holder.favourite ?
                            android.R.drawable.btn_star_big_on : android.R.drawable.btn_star_big_off);
                // Saves the new state under the stop code so the next bind of this stop shows it.
                FavouriteManager.setFavourite(holder.stop.stopCode, holder.favourite);
            }
        });
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener)
                    listener.onStopSelected(holder.stop);
            }
        });
    }

    /**
     * Both references are stored as given; passing null distances blanks every distance on the
     * next bind.
     */
    public void setStops(List<BusStop> stops, HashMap<String, Integer> distances) {
        this.stops = stops;
        this.distances = distances;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return stops.size();
    }

    public class StopViewHolder extends RecyclerView.ViewHolder {
        public final View rootView;
        public final TextView descriptionText;
        public final TextView stopCodeText;
        public final TextView distanceText;
        public final ImageButton favouriteButton;
        public BusStop stop;
        /**
         * Star state of the bound stop, kept here so the click listener can toggle it without
         * querying FavouriteManager again.
         */
        public boolean favourite;

        public StopViewHolder(View view) {
            super(view);
            rootView = view;
            descriptionText = view.findViewById(R.id.description);
            stopCodeText = view.findViewById(R.id.stopCode);
            distanceText = view.findViewById(R.id.distance);
            favouriteButton = view.findViewById(R.id.favourite);
        }
    }
}
