package io.obvovo.obvovo.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatDelegate;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.obvovo.obvovo.Activities.CoreUIActivity;
import io.obvovo.obvovo.R;

/**
 * Premium page that only inflates its layout and shows the bottom nav, which the signup page
 * hides.
 */
public class PremiumFragment extends Fragment {


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
			
		// Inflate the layout for this fragment
		View v = inflater.inflate(R.layout.fragment_premium_ui, container, false);
			
		// AppCompat global flag
		AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

		// make sure that the btom nav is visible
		((CoreUIActivity) getActivity()).setNavHidden(false);

		
		return v;
	}
	
	
}
