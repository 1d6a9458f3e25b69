/*
 * Adapter for the history list: each row shows a name, carries the id at the same position as its
 * tag, and has a delete icon that removes the row from stored history and from both in-memory
 * lists. The names and ids are two parallel lists that must stay lined up by position.
 */
package com.vallalix.vresmastoravrestexniko;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

//Custom adapter for History list items
public class HistoryListAdapter extends BaseAdapter {

    Context mContext;
    private ArrayList<String> mTxtName;
    private ArrayList<String> mId;

    public HistoryListAdapter(Context context, String[] txtName, ArrayList<String> id ) {
        mContext = context;
        // Copied into an ArrayList because the fixed-size list from Arrays.asList cannot remove
        // rows; the id list is kept by reference, so deletes also change the caller's list.
        mTxtName = new ArrayList<String>(Arrays.asList(txtName));
        mId = id;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if(convertView == null){
            LayoutInflater layoutInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.history_list_item, null);
        }
        TextView txt = (TextView)convertView.findViewById(R.id.categoryText);
        txt.setText(mTxtName.get(position));
        convertView.setTag(mId.get(position));

        ImageView deleteBtn = (ImageView)convertView.findViewById(R.id.deleteBtn);
        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // position is captured when the row was bound; removing at it from both lists
                // keeps them aligned before the list is redrawn.
                Utils.removeFromHistory(mId.get(position), mTxtName.get(position), mContext);
                mId.remove(position);
                mTxtName.remove(position);
                notifyDataSetInvalidated();
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    @Override
    public String getItem(int position) {
        return mTxtName.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0; the real id is in the row's tag.
        return 0;
    }

    @Override
    public int getCount() {
        return mTxtName.size();
    }

}
