/*
 * Shows one static tour page. onCreateView inflates fragment_tour_page without attaching it to the
 * container and enables AppCompat vector drawables from resources.
 */
package io.obvovo.obvovo.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.obvovo.obvovo.R;

public class TourPageFragment extends Fragment {

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public TourPageFragment(){

    }

    @Override
    public View onCreateView( LayoutInflater inflater,  ViewGroup container,  Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tour_page, container, false);
        android.support.v7.app.AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        return view;
    }
}
