/*
 * Renders EntryClass records as list rows. Entries whose featured value is "1" get a different
 * background, a label and a thumbnail loaded through ImageLoader. When FragmentEntries reports a
 * location, each row also shows its distance from FragmentEntries.mCurrentLocation. Each row's tag
 * is set to the entry's tag string, so code holding the view can tell which entry it shows.
 */
package com.vallalix.vresmastoravrestexniko;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallalix.ImageLoader.ImageLoader;

import java.util.ArrayList;

public class EntriesAdapter extends BaseAdapter {
	Context mContext;
	ArrayList<EntryClass> mEntries = new ArrayList<EntryClass>();
    private ImageLoader imageLoader;

	public EntriesAdapter(Context context, ArrayList<EntryClass> Entries) {
		super();
		this.mContext = context;
		this.mEntries = Entries;
		// The loader is given the application context rather than the one passed in.
		imageLoader = new ImageLoader(context.getApplicationContext());
	}

	@Override
	public int getCount() {
		return mEntries.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
    @SuppressLint("NewApi")
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.entry_list_item, null);			
		}
		
		TextView text_entryName = (TextView) view.findViewById(R.id.entryListTitle);
		text_entryName.setText(mEntries.get(position).getName());
		
		TextView text_entryAddress = (TextView) view.findViewById(R.id.entryListAddress);
		text_entryAddress.setText(mEntries.get(position).getAddress());
		
		TextView text_entrySpecialties = (TextView) view.findViewById(R.id.entryListSpecialties);
		text_entrySpecialties.setText(mEntries.get(position).getSpecialty());
		
		TextView text_entryFewwords = (TextView) view.findViewById(R.id.entryListMotto);
		
		LinearLayout entry_layout = (LinearLayout) view.findViewById(R.id.entry_layout);
		
		ImageView entryLogoSmall = (ImageView) view.findViewById(R.id.entryLogoSmall);
		
		// Both branches set visibility and background explicitly, because a recycled row may come
		// from an entry of the other kind.
		if (!mEntries.get(position).getFeatured().equals("1")) {
			text_entryFewwords.setVisibility(View.GONE);
			entry_layout.setBackgroundColor(mContext.getResources().getColor(R.color.white));
			entryLogoSmall.setVisibility(View.GONE);
		}
		else {
			text_entryFewwords.setVisibility(View.VISIBLE);
			entryLogoSmall.setVisibility(View.VISIBLE);
			
			// setBackground exists only from Jelly Bean on, so older versions use
			// setBackgroundDrawable; the NewApi suppression covers the newer call.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) 
				entry_layout.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.entry_selector));
			else entry_layout.setBackground(mContext.getResources().getDrawable(R.drawable.entry_selector));		
			text_entryFewwords.setText("Εξειδικευμένο μέλος");
			// A thumb that is the literal text "null", or is empty, counts as no image, and the
			// logo is cleared so a recycled row keeps no old picture.
			if (!mEntries.get(position).getThumb().equals("null") && !mEntries.get(position).getThumb().equals(""))
				imageLoader.DisplayImage(mEntries.get(position).getThumb(), entryLogoSmall);
			else
				entryLogoSmall.setImageDrawable(null);
		}
		
		// Lat and lon must parse as doubles here, or parseDouble throws.
		if (FragmentEntries.location_available) {
			Location dest_loc = new Location("network");
			dest_loc.setLatitude(Double.parseDouble(mEntries.get(position).getLat()));
			dest_loc.setLongitude(Double.parseDouble(mEntries.get(position).getLon()));
			
			TextView entryDistance = (TextView) view.findViewById(R.id.entryDistance);
			// distanceTo gives meters, so 1534.7 m prints as "1.53 km"; String.format uses the
			// default locale, which may put a comma as the decimal separator.
			String result = String.format("%.2f",FragmentEntries.mCurrentLocation.distanceTo(dest_loc)/1000) + " km";
			entryDistance.setText(result);
		}
		view.setTag(mEntries.get(position).getTag());
		return view;
	}

	/**
	 * Returns the list the adapter reads, not a copy.
	 */
	public ArrayList<EntryClass> getValues() {
		return mEntries;
	}
}
