/*
 * Hosts the route's stop list. onCreateView builds a vertical RecyclerView with dividers, fills a
 * RouteAdapter from the hosting BusActivity's stops, and a tapped stop opens ArrivalActivity with
 * that stop's code. onAttach checks that the host context implements OnRouteSelectedListener.
 * setRoutes lets the host push a new list later, once the view and adapter exist.
 */
package com.valmerix.bustime;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valmerix.bustime.datamodel.RouteStop;
import com.valmerix.bustime.london.R;
import com.valmerix.bustime.c.AppHelper;

import java.util.ArrayList;

public class RouteListFragment extends android.support.v4.app.Fragment {
    private int columnCount = 1;
    private OnRouteSelectedListener listener;
    private RouteAdapter adapter;

    public RouteListFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_route_item_list, container, false);

        RecyclerView list = view.findViewById(R.id.route_list);
        list.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(view.getContext());
        list.setLayoutManager(layoutManager);

        // Tapping a row starts ArrivalActivity through AppHelper.currentActivity, passing the stop
        // code under the "stop_code" extra.
        adapter = new RouteAdapter(new OnRouteSelectedListener() {
            @Override
            public void onRouteSelected(RouteStop route) {
                Intent intent = new Intent(AppHelper.currentActivity, ArrivalActivity.class);
                intent.putExtra("stop_code", route.stopCode);
                AppHelper.currentActivity.startActivity(intent);
            }
        });
        list.setAdapter(adapter);

        DividerItemDecoration itemDecoration = new DividerItemDecoration(list.getContext(), DividerItemDecoration.VERTICAL);
        list.addItemDecoration(itemDecoration);

        // The result of getActivity() is cast to BusActivity; any other type throws ClassCastException here.
        BusActivity activity = (BusActivity)getActivity();
        // Seeds the list with the stops the activity already holds, so rows appear without waiting
        // for setRoutes.
        adapter.setRoutes(activity.getRouteStops());

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // onAttach runs before onCreateView, so a host that does not implement the interface fails
        // early with a RuntimeException.
        if (context instanceof OnRouteSelectedListener) {
            listener = (OnRouteSelectedListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnRouteFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads "column-count" only when arguments exist; otherwise the value stays 1, and a
        // Bundle without the key gives 0.
        if (null != getArguments())
            columnCount = getArguments().getInt("column-count");
    }

    /**
     * Before onCreateView the adapter is null and the call does nothing; the next onCreateView
     * loads the activity's stops instead.
     */
    void setRoutes(ArrayList<RouteStop> routes) {
        if (null != adapter)
            adapter.setRoutes(routes);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    public interface OnRouteSelectedListener {
        void onRouteSelected(RouteStop route);
    }
}
