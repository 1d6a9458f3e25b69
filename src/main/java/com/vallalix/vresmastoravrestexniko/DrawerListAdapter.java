/*
 * Shows a fixed array of labels as list rows, one text view per label; setItem changes a label in
 * place.
 */
package com.vallalix.vresmastoravrestexniko;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class DrawerListAdapter extends BaseAdapter {
	Context mContext; 
	private String[] mTxtName;

	public DrawerListAdapter(Context context, String[] txtName) {
		super();
		this.mContext = context;
		this.mTxtName = txtName;
	}

	public int getCount() {
		return mTxtName.length;
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.drawer_list_item, null);			
		}

		TextView nameTxtView = (TextView) view.findViewById(R.id.drawerText);
		
		nameTxtView.setText(mTxtName[position]);
		
		return view;
	}
	
	/**
	 * Writes into the array passed to the constructor, which the caller also holds; the row shows
	 * the new text only once the list redraws, for example after notifyDataSetChanged. pos must
	 * lie within the array.
	 */
	public void setItem(int pos, String str) {
		mTxtName[pos] = str;
	}

}
