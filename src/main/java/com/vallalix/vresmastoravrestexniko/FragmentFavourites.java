package com.vallalix.vresmastoravrestexniko;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lists the favourites saved from the entry screens. It is FragmentHistory's screen with the
 * favourites in place of the history, so a tap fetches the entry and opens it the same way.
 */
public class FragmentFavourites extends FragmentHistory {

	public FragmentFavourites() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = super.onCreateView(inflater, container, savedInstanceState);

		// The click listener reads the ids field, so the favourite ids replace the history ones.
		// Position i of the names matches position i of the ids, since both are saved together.
		ids = Utils.loadFavId("fav_id", getActivity());
		names = Utils.loadFavName("fav_name", getActivity());
		listView.setAdapter(new CategoriesListAdapter(getActivity(), names.toArray(new String[names.size()]), ids));

		return rootView;
	}
}
