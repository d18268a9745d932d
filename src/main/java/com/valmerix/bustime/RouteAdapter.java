/*
 * Lists the stops of a route in a RecyclerView, showing road name, distance, stop code and
 * description for each row. Consecutive stops on the same road share one road heading, because a
 * row hides its road text when the previous stop has the same road name. setRoutes replaces the
 * list and redraws, and a row tap hands the bound stop to the listener given at construction.
 */
package com.valmerix.bustime;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valmerix.bustime.datamodel.RouteStop;
import com.valmerix.bustime.london.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class RouteAdapter extends RecyclerView.Adapter<RouteAdapter.RouteViewHolder> {
    private List<RouteStop> routes = new ArrayList<>();
    private final RouteListFragment.OnRouteSelectedListener listener;

    public RouteAdapter(RouteListFragment.OnRouteSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public RouteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_route_item, parent, false);
        return new RouteViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RouteViewHolder holder, int position) {
        holder.route = routes.get(position);
        // Compares with the previous row only, so row 0 always shows its road. For roads A, A, B
        // the heading appears on rows 0 and 2. Objects.equals lets two null names count as the
        // same road.
        boolean sameRoad = position != 0 && Objects.equals(routes.get(position - 1).roadName, routes.get(position).roadName);
        holder.roadText.setText(routes.get(position).roadName);
        // Visibility is set both ways because rows are recycled and may keep GONE from an earlier
        // bind.
        holder.roadText.setVisibility(sameRoad ? View.GONE : View.VISIBLE);
        // Double.toString keeps a decimal part, so 2 km shows as "2.0km" and 1.25 as "1.25km".
        holder.distanceText.setText(Double.toString(routes.get(position).distance) + "km");
        holder.busStopCodeText.setText(routes.get(position).stopCode);
        holder.descriptionText.setText(routes.get(position).description);
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener)
                    listener.onRouteSelected(holder.route);
            }
        });
    }

    /**
     * Stores the given list without copying it and rebinds all rows.
     */
    public void setRoutes(List<RouteStop> routes) {
        this.routes = routes;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return routes.size();
    }

    public class RouteViewHolder extends RecyclerView.ViewHolder {
        public final View rootView;
        public final TextView roadText;
        public final TextView distanceText;
        public final TextView busStopCodeText;
        public final TextView descriptionText;
        public RouteStop route;

        public RouteViewHolder(View view) {
            super(view);
            rootView = view;
            roadText = view.findViewById(R.id.txtRoad);
            distanceText = view.findViewById(R.id.distance);
            busStopCodeText = view.findViewById(R.id.busStopCode);
            descriptionText = view.findViewById(R.id.description);
        }
    }
}
