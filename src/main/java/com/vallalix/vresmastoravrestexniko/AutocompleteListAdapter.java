/*
 * Supplies suggestion rows to an AutoCompleteTextView and filters them by substring match. The
 * constructor stores the same list in two fields. The filter always searches mTxtNameOriginal.
 * When it finds matches, it points mTxtName at a new result list, which getCount, getItem and
 * getView then read. Touching a row hides the soft keyboard of the attached text view before the
 * list handles the touch.
 */
package com.vallalix.vresmastoravrestexniko;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;

public class AutocompleteListAdapter extends BaseAdapter implements Filterable {
	Context mContext; 
	ArrayList<String> mTxtName;
	/**
	 * Never reassigned after construction, so it keeps the full list to search while mTxtName is
	 * swapped for filter results.
	 */
	ArrayList<String> mTxtNameOriginal;
	/**
	 * Its window token is what the touch handler uses to close the keyboard.
	 */
	AutoCompleteTextView mView;

	public AutocompleteListAdapter(Context context, AutoCompleteTextView view, ArrayList<String> txtName) {
		super();
		this.mContext = context;
		this.mTxtName = txtName;
		this.mTxtNameOriginal = mTxtName;
		this.mView = view;
	}

	@Override
	public int getCount() {
		return mTxtName.size();
	}

	@Override
	public String getItem(int position) {
		return mTxtName.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// A recycled row already holds the inflated layout, so only its text and touch listener
		// are refreshed.
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.autocomplete_list_item, null);			
		}

		TextView nameTxtView = (TextView) view.findViewById(R.id.categoryText);
		nameTxtView.setText(mTxtName.get(position));
		
		// Hide the soft keyboard as soon as a suggestion is touched
		view.setOnTouchListener(new View.OnTouchListener() {            
		    @Override
		    public boolean onTouch(View v, MotionEvent event) {
		        if (event.getAction() == MotionEvent.ACTION_DOWN) {
		        	InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		        	imm.hideSoftInputFromWindow(mView.getWindowToken(), 0);
		        }
		        // Returning false leaves the touch unconsumed, so the list still receives it and
		        // can pick the suggestion.
		        return false;
		    }
		});

		return view;
	}

	public Filter getFilter() {
		Filter filterObj = new Filter() {
			@Override
			protected void publishResults(CharSequence sequence, FilterResults filterResults) {
				// With no matches, mTxtName keeps its previous rows and the adapter is only marked
				// invalid; otherwise the result list replaces it.
				if (filterResults.count == 0) {
					notifyDataSetInvalidated();
				} else {
					mTxtName = (ArrayList<String>) filterResults.values;
					notifyDataSetChanged();
				}
			}

			protected FilterResults performFiltering(CharSequence sequence) {
				FilterResults filterResults = new FilterResults();
				ArrayList<String> arrayListNames = new ArrayList<String>();
				
				// The query and each name are both lower-cased and passed through
				// Utils.remove_accents_vmvt, so the substring test compares transformed forms; the
				// stored result is the transformed name in upper case, not the original text.
				sequence = Utils.remove_accents_vmvt(sequence.toString().toLowerCase());

				for (int i = 0; i < mTxtNameOriginal.size(); i++) {
					String name = mTxtNameOriginal.get(i);
					
					if (Utils.remove_accents_vmvt(name.toLowerCase()).contains(sequence.toString())) {
						arrayListNames.add(Utils.remove_accents_vmvt(name).toUpperCase());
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
