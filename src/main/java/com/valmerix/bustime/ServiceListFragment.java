/*
 * Hosts a list of bus services. onAttach takes the host context as the OnServiceSelectedListener
 * and throws if it is not one. onCreateView then hands that listener to a new ServiceAdapter,
 * which starts with no services.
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

import com.valmerix.bustime.datamodel.BusService;
import com.valmerix.bustime.london.R;

public class ServiceListFragment extends android.support.v4.app.Fragment {
    private int columnCount;
    private OnServiceSelectedListener listener;

    public ServiceListFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_service_item_list, container, false);

        // The layout is configured only when its root view is itself the RecyclerView.
        if (view instanceof RecyclerView) {
            Context context = view.getContext();
            RecyclerView recyclerView = (RecyclerView) view;
            // A columnCount of 0 or 1 gives a single vertical list; a larger value gives a grid
            // with that many columns.
            if (columnCount <= 1) {
                recyclerView.setLayoutManager(new LinearLayoutManager(context));
            } else {
                recyclerView.setLayoutManager(new GridLayoutManager(context, columnCount));
            }
            // onAttach has already run at this point, so the listener passed here is the host.
            recyclerView.setAdapter(new ServiceAdapter(listener));
        }

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnServiceSelectedListener) {
            listener = (OnServiceSelectedListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnRouteFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    public interface OnServiceSelectedListener {
        void onServiceSelected(BusService service);
    }
}
