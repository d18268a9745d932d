/*
 * Lists bus services in a RecyclerView, one row each with service number, operator, origin and
 * destination. onCreateViewHolder inflates a row whose holder finds the four text views once, and
 * onBindViewHolder fills them from the service at that position. setServices replaces the list and
 * redraws. A row tap passes the bound service to the listener given at construction if that
 * listener is not null.
 */
package com.valmerix.bustime;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valmerix.bustime.datamodel.BusService;
import com.valmerix.bustime.london.R;

import java.util.ArrayList;
import java.util.List;

public class ServiceAdapter extends RecyclerView.Adapter<ServiceAdapter.ServiceViewHolder> {
    /**
     * Starts empty so no rows show until setServices is called.
     */
    private List<BusService> services = new ArrayList<>();
    private final ServiceListFragment.OnServiceSelectedListener listener;

    public ServiceAdapter(ServiceListFragment.OnServiceSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public ServiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_service_item, parent, false);
        return new ServiceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ServiceViewHolder holder, int position) {
        // Kept on the holder so the click listener, replaced on every bind, reports the service
        // the recycled row shows now.
        holder.service = services.get(position);
        holder.serviceNoText.setText(services.get(position).serviceNo);
        holder.operatorText.setText(services.get(position).operator);
        holder.originText.setText(services.get(position).origin);
        holder.destinationText.setText(services.get(position).destination);
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener)
                    listener.onServiceSelected(holder.service);
            }
        });
    }

    /**
     * Stores the given list without copying it and rebinds every row; later changes to that list
     * show only after another notify.
     */
    public void setServices(List<BusService> services) {
        this.services = services;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return services.size();
    }

    public class ServiceViewHolder extends RecyclerView.ViewHolder {
        public final View rootView;
        public final TextView serviceNoText;
        public final TextView operatorText;
        public final TextView originText;
        public final TextView destinationText;
        public BusService service;

        public ServiceViewHolder(View view) {
            super(view);
            rootView = view;
            serviceNoText = view.findViewById(R.id.txtServiceNo);
            operatorText = view.findViewById(R.id.txtOperator);
            originText = view.findViewById(R.id.txtOrigin);
            destinationText = view.findViewById(R.id.txtDestination);
        }
    }
}
