package com.vallalix.vresmastoravrestexniko;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;

/**
 * Search results: the entries that match the "what" and "where" arguments, sorted by name. A
 * known location adds each entry's distance, and a tap opens the entry.
 */
public class FragmentEntries extends Fragment implements GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener {

	/**
	 * Read by EntriesAdapter for the distance of each row. Set once a location is known and kept
	 * for later searches.
	 */
	static boolean location_available = false;
	static Location mCurrentLocation;

	private GoogleApiClient mGoogleApiClient;
	ListView listView;
	EntriesAdapter adapter;

	public FragmentEntries() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this)
				.addApi(LocationServices.API)
				.build();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_categories, container, false);

		// Hide the filter EditText field
		rootView.findViewById(R.id.filterText).setVisibility(View.GONE);

		listView = (ListView) rootView.findViewById(R.id.categoriesList);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				FragmentSingleEntry entryFragment = new FragmentSingleEntry();
				Bundle args = new Bundle();
				args.putParcelable("SingleEntry", adapter.getValues().get(position));
				entryFragment.setArguments(args);

				getFragmentManager().beginTransaction().replace(R.id.container, entryFragment).addToBackStack(null).commit();
			}
		});

		// Back from an entry the view is created again, and the results already fetched are shown.
		if (adapter == null)
			new GetEntries(getActivity()).execute(getArguments().getString("what"), getArguments().getString("where"));
		else
			listView.setAdapter(adapter);

		return rootView;
	}

	@Override
	public void onStart() {
		mGoogleApiClient.connect();
		super.onStart();
	}

	@Override
	public void onStop() {
		mGoogleApiClient.disconnect();
		super.onStop();
	}

	/**
	 * Reads the last known location once connected, if a location permission is granted, and
	 * redraws the rows with their distances.
	 */
	@Override
	public void onConnected(Bundle bundle) {
		if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
			&& ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			return;
		}
		Location location = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
		if (location != null) {
			mCurrentLocation = location;
			location_available = true;
			if (adapter != null)
				adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onConnectionSuspended(int cause) {

	}

	@Override
	public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

	}

	/**
	 * AsyncTask calls the webservice API with what and where and gets the matching entries
	 */
	public class GetEntries extends AsyncTask<String, Integer, String> {
		private TransparentProgressDialog pd;
		private Activity activity;
		private ArrayList<EntryClass> result = new ArrayList<>();

		GetEntries(Activity activity) {
			this.activity = activity;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Utils.lockScreenOrientation(activity);
			pd = new TransparentProgressDialog(activity, 0);
			pd.show();
		}

		@Override
		protected String doInBackground(String... param) {
			HttpClient client = new DefaultHttpClient();
			try {
				String searchString = "http://directory.example/index2.php/?vmvt-plugin=get_entries&what="
						+ URLEncoder.encode(param[0], "UTF-8") + "&where=" + URLEncoder.encode(param[1], "UTF-8");
				HttpPost httpPost = new HttpPost(searchString);
				HttpResponse response = client.execute(httpPost);
				InputStream is = response.getEntity().getContent();
				String json = Utils.convertStreamToString(is);
				is.close();

				JSONArray jsonArray = new JSONArray(json);
				for (int i = 0; i < jsonArray.length(); i++)
					result.add(FragmentHistory.parseEntry(jsonArray.getJSONObject(i)));
				Collections.sort(result);

			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} finally {
				client.getConnectionManager().shutdown();
			}

			// The result string is ignored; onPostExecute reads the result list instead.
			return "";
		}

		@Override
		protected void onPostExecute(String s) {
			super.onPostExecute(s);
			pd.dismiss();
			Utils.unlockScreenOrientation(activity);

			adapter = new EntriesAdapter(activity, result);
			listView.setAdapter(adapter);
		}
	}
}
