/*
 * Inflates the help layout and attaches a click listener to the terms text. Each tap builds a new
 * dialog whose message is the terms string resource and whose single button, given a null
 * listener, only closes it.
 */
package com.vallalix.vresmastoravrestexniko;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Shows the help screen; tapping the terms text opens the terms of use.
 */
public class FragmentHelp extends Fragment {

	/**
	 * Fragments need a public no-argument constructor so the framework can re-create them.
	 */
	public FragmentHelp() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_help, container, false);
		TextView textView = (TextView) rootView.findViewById(R.id.txtTerms);
		textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap builds and shows a new dialog, so repeated taps stack separate dialogs.
				new AlertDialog.Builder(getActivity())
						.setTitle("Όροι χρήσης και προυποθέσεις")
						.setMessage(getActivity().getResources().getString(R.string.terms))
						.setIcon(android.R.drawable.ic_menu_help)
						.setNegativeButton("Κλείσιμο", null).show();
			}
		});
		return rootView;
	}
}
