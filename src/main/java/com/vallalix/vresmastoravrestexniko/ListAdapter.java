/*
 * Adapter for the drawer list: one row per string in the array, each showing that string, with
 * recycled rows reused by resetting only their text.
 */
package com.vallalix.vresmastoravrestexniko;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class ListAdapter extends BaseAdapter {

    Context mContext;
    private String[] mTxtName;

    public ListAdapter(Context context, String[] txtName) {
        mContext = context;
        // Kept by reference, so changes to the caller's array show when rows are next bound.
        mTxtName = txtName;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null){
            LayoutInflater layoutInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.drawer_list_item, null);
        }
        TextView txt = (TextView)convertView.findViewById(R.id.drawerText);
        txt.setText(mTxtName[position]);

        return convertView;
    }

    @Override
    public int getCount() {
        return mTxtName.length;
    }

    @Override
    public Object getItem(int position) {
        // No row object is exposed, so callers must work from the position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
}
