/*
 * Lists category names and filters them by case-insensitive substring match. The constructor
 * copies the names into mTxtNameOriginal, which the filter always searches. publishResults
 * replaces the mTxtName array that getCount, getItem and getView read. Matched names are kept
 * exactly as given.
 */
package com.vallalix.vresmastoravrestexniko;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

public class CategoriesListAdapter extends BaseAdapter implements Filterable {
	Context mContext; 
	ArrayList<String> mTxtNameOriginal;
	private String[] mTxtName;
	ArrayList<String> mId;

	public CategoriesListAdapter(Context context, String[] txtName, ArrayList<String> id) {
		super();
		this.mContext = context;
		this.mTxtName = txtName;
		// A separate copy, so replacing mTxtName with filter results never loses names.
		this.mTxtNameOriginal = new ArrayList<String>(Arrays.asList(mTxtName));
		this.mId = id;
	}

	@Override
	public int getCount() {
		return mTxtName.length;
	}

	@Override
	public String getItem(int position) {
		return mTxtName[position];
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.categories_list_item, null);			
		}

		TextView nameTxtView = (TextView) view.findViewById(R.id.categoryText);
		nameTxtView.setText(mTxtName[position]);

		return view;
	}

	public Filter getFilter() {
		Filter filterObj = new Filter() {
			@Override
			protected void publishResults(CharSequence sequence, FilterResults filterResults) {
				// An empty result also replaces the array, so a query that matches nothing leaves
				// zero rows.
				ArrayList<String> arrayListNames = (ArrayList<String>) filterResults.values;
				mTxtName = arrayListNames.toArray(new String[arrayListNames.size()]);
				notifyDataSetChanged();
			}

			protected FilterResults performFiltering(CharSequence sequence) {
				FilterResults filterResults = new FilterResults();
				ArrayList<String> arrayListNames = new ArrayList<String>();

				// For example, the query "EL" becomes "el" and matches both "Electrician" and
				// "Hotel", which keep their original case and order.
				sequence = sequence.toString().toLowerCase();

				for (int i = 0; i < mTxtNameOriginal.size(); i++) {
					String name = mTxtNameOriginal.get(i);
					
					if (name.toLowerCase().contains(sequence.toString())) {
						arrayListNames.add(name);
					}
				}

				filterResults.count = arrayListNames.size();
				filterResults.values = arrayListNames;

				return filterResults;
			}
		};
		return filterObj;
	}
}
