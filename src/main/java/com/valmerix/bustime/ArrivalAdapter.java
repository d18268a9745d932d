/*
 * Feeds a RecyclerView with arrival groups, one row per group. Each row shows the group's bus
 * number, a "To ..." line when a destination is known, and three arrival slots. bindArrivalSlot
 * fills every slot the same way: the estimated time, an info indicator and a crowding background.
 * The owner replaces the whole list through setArrivals. RecyclerView then calls
 * onCreateViewHolder and onBindViewHolder, which hand off to inflateViewHolder and bindArrival. A
 * row click passes the row's group to the route listener given at construction, if that listener
 * is non-null.
 */
package com.valmerix.bustime;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.valmerix.bustime.datamodel.ArrivalInfo;
import com.valmerix.bustime.london.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ArrivalAdapter extends RecyclerView.Adapter<ArrivalAdapter.ArrivalViewHolder> {


    private List<ArrivalInfo.ArrivalGroup> arrivals;
    private final SingaporeArrivalFragment.OnRouteInteractionListener listener;

    public ArrivalAdapter(SingaporeArrivalFragment.OnRouteInteractionListener listener) {
        arrivals = new ArrayList<>();
        this.listener = listener;
    }

    public class ArrivalViewHolder extends RecyclerView.ViewHolder {

        public final View rowView;

        public final TextView busNumber, direction, firstArrival, secondArrival, thirdArrival;
        public final ImageButton firstInfoButton, secondInfoButton, thirdInfoButton;

        public final ImageButton firstColor, secondColor, thirdColor;

        /**
         * Reassigned on every bind. The row's click listener reads this field at click time, so
         * once the holder is recycled a click reports the group now shown, not the one first
         * bound.
         */
        public ArrivalInfo.ArrivalGroup arrival;

        public ArrivalViewHolder(View view) {

            super(view);

            rowView = view;
            busNumber = view.findViewById(R.id.busno);
            direction = view.findViewById(R.id.direction);
            firstArrival = view.findViewById(R.id.arrival1);
            secondArrival = view.findViewById(R.id.arrival2);
            thirdArrival = view.findViewById(R.id.arrival3);
            firstInfoButton = view.findViewById(R.id.imageButton1);
            secondInfoButton = view.findViewById(R.id.imageButton2);
            thirdInfoButton = view.findViewById(R.id.imageButton3);
            firstColor = view.findViewById(R.id.color1);
            secondColor = view.findViewById(R.id.color2);
            thirdColor = view.findViewById(R.id.color3);
        }

    }

    /**
     * A null arrival clears the slot: empty time, indicator gone and a transparent background.
     */
    private void bindArrivalSlot(ArrivalInfo.Arrival arrival, TextView time, ImageButton indicator, ImageButton color) {

        time.setText(arrival != null ? arrival.eta : "");

        indicator.setVisibility(arrival != null && !arrival.eta.isEmpty() && !arrival.hideIndicator ? View.VISIBLE : View.GONE);


        // background shows how crowded the bus is
        int colorLevel = 0;

        if (arrival != null) {
            // Each known load code picks one drawable. The codes are distinct, so at most one
            // branch assigns, and any other code or a null load leaves colorLevel at 0.
            if (Objects.equals(arrival.load, "SEA"))
                colorLevel = R.drawable.crowd_green;

            if (Objects.equals(arrival.load, "SDA"))
                colorLevel = R.drawable.crowd_orange;

            if (Objects.equals(arrival.load, "LSD"))
                colorLevel = R.drawable.crown_red;
        }

        // Zero works as "no match" because Android resources never have ID 0. The transparent
        // reset matters because rows are recycled and would otherwise keep the previous group's
        // colour.
        if (colorLevel != 0) {
            color.setBackgroundResource(colorLevel);

        } else {
            color.setBackgroundResource(android.R.color.transparent);
        }


    }

    public ArrivalViewHolder inflateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_arrival_singapore_item, parent, false);
        return new ArrivalViewHolder(view);
    }

    public void bindArrival(final ArrivalViewHolder holder, int position) {

        holder.arrival = arrivals.get(position);
        holder.busNumber.setText(holder.arrival.busNumber);

        // The direction line is hidden rather than cleared when there is no destination, so old
        // text on a recycled row is never seen. A destination named Depot would read "To Depot".
        holder.direction.setVisibility(holder.arrival.destination == null ? View.GONE : View.VISIBLE);
        if (holder.arrival.destination != null) {
            holder.direction.setText(String.format("To %s", holder.arrival.destination.name));
        }

        bindArrivalSlot(holder.arrival.first, holder.firstArrival, holder.firstInfoButton, holder.firstColor);
        bindArrivalSlot(holder.arrival.second, holder.secondArrival, holder.secondInfoButton, holder.secondColor);
        bindArrivalSlot(holder.arrival.third, holder.thirdArrival, holder.thirdInfoButton, holder.thirdColor);

        holder.rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onRouteSelected(holder.arrival);
                }
            }
        });

    }

    /**
     * Replaces the shown list with the caller's list and makes RecyclerView rebind every row,
     * since no finer change information is given.
     */
    public void setArrivals(List<ArrivalInfo.ArrivalGroup> arrivals) {
        this.arrivals = arrivals;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return arrivals.size();
    }

    @Override
    public void onBindViewHolder(ArrivalViewHolder holder, int position) {
        bindArrival(holder, position);
    }

    @Override
    public ArrivalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }


}
