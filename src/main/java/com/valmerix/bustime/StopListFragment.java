/*
 * Hosts a list of bus stops backed by StopAdapter. onAttach takes the host context as the
 * OnStopSelectedListener or throws, and onCreate reads an optional column count from the
 * arguments. onCreateView uses that count to pick a linear or grid layout and attaches a new
 * adapter with the listener.
 */
package com.valmerix.bustime;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.valmerix.bustime.datamodel.BusStop;
import com.valmerix.bustime.london.R;

public class StopListFragment extends android.support.v4.app.Fragment {
    private int columnCount;
    private OnStopSelectedListener listener;

    public StopListFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_stops_item_list, container, false);
        // Replaces the inflated layout params so the list spans the full width and wraps its
        // height.
        view.setLayoutParams(new RecyclerView.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        if (view instanceof RecyclerView) {
            Context context = view.getContext();
            RecyclerView recyclerView = (RecyclerView) view;
            // A columnCount of 0 or 1 gives a single vertical list, while 3 gives a three-column
            // grid.
            if (columnCount <= 1) {
                recyclerView.setLayoutManager(new LinearLayoutManager(context));
            } else {
                recyclerView.setLayoutManager(new GridLayoutManager(context, columnCount));
            }
            recyclerView.setAdapter(new StopAdapter(listener));
        }

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnStopSelectedListener) {
            listener = (OnStopSelectedListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnRouteFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A Bundle without "column-count" yields 0 from getInt, which still selects the single
        // list.
        if (null != getArguments())
            columnCount = getArguments().getInt("column-count");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment drops its reference to the host once detached.
        listener = null;
    }

    public interface OnStopSelectedListener {
        void onStopSelected(BusStop stop);
    }
}
