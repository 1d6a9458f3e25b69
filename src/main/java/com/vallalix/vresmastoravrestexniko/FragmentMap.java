/*
 * Reads a title, an address and a latitude and longitude string from the arguments and builds a
 * LatLng from them. It requests the map asynchronously; once the map is ready, the camera moves to
 * that point and a marker with an open info window is placed there. A location-services client
 * connects in onStart and disconnects in onStop, and once connected it asks for the last location
 * if a location permission is held. Location updates are recorded in mCurrentLocation and
 * location_available. The options menu offers a search that replaces this fragment.
 */
package com.vallalix.vresmastoravrestexniko;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Shows a single entry's location on a map.
 */
public class FragmentMap extends Fragment implements OnMapReadyCallback
		, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

	/**
	 * Argument keys; a caller must put all four as strings, and the lat and lon values must parse
	 * as doubles.
	 */
	static final String TITLE = "title";
	static final String ADDRESS = "address";
	static final String LAT = "lat";
	static final String LON = "lon";

	private GoogleApiClient mGoogleApiClient;
	private Location mCurrentLocation;
	private static View rootView;

	private static final LocationRequest REQUEST = LocationRequest.create()
			.setInterval(5000)         // 5 seconds
			.setFastestInterval(16)    // 16ms = 60fps
			.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

	String title;
	String address;
	String lat;
	String lon;
	LatLng point;

	// True once a location update has arrived.
	private boolean location_available = false;

	public FragmentMap() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setHasOptionsMenu(true);

		// The client is built once per instance, with this fragment receiving both connection
		// callbacks.
		if (mGoogleApiClient == null) {
			mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
					.addConnectionCallbacks(this)
					.addOnConnectionFailedListener(this)
					.addApi(LocationServices.API)
					.build();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		lat = getArguments().getString(LAT);
		lon = getArguments().getString(LON);
		title = getArguments().getString(TITLE);
		address = getArguments().getString(ADDRESS);
		// parseDouble throws NumberFormatException for non-numeric text and NullPointerException
		// for a missing argument. For example, "37.98" and "23.72" give the point (37.98, 23.72).
		point = new LatLng(Double.parseDouble(lat), Double.parseDouble(lon));

		rootView = inflater.inflate(R.layout.map, container, false);

		// The map is a child fragment declared in the map layout, so it is found through the child
		// fragment manager after inflation; getMapAsync calls onMapReady later.
		SupportMapFragment mapFragment = ((SupportMapFragment)getChildFragmentManager().findFragmentById(R.id.mapView_entry));
		mapFragment.getMapAsync(this);
		return rootView;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Inflate the menu; this adds items to the action bar if it is present.
		menu.clear();
		inflater.inflate(R.menu.map, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		FragmentManager fragmentManager = getFragmentManager();
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.action_search) {
			// Creating a new fragment to replace the existing one.
			fragmentManager.beginTransaction().replace(R.id.container, FragmentSearch.newInstance(2)).commit();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Location listener to receive location updates
	 */
	@Override
	public void onLocationChanged(Location location) {
		// Set the current location to this one
		mCurrentLocation = location;

		// Stays true after the first location update.
		location_available = true;
	}

	@Override
	public void onMapReady(GoogleMap map) {

		// The second animateCamera call supersedes this zoom animation, so the camera ends on
		// point at zoom 15 with a 45 degree tilt.
		map.animateCamera(CameraUpdateFactory.zoomTo(15), 2000, null);
		map.animateCamera(CameraUpdateFactory.newCameraPosition(
				new CameraPosition.Builder().target(point).zoom(15).tilt(45).build()));
		map.getUiSettings().setMapToolbarEnabled(true);

		// showInfoWindow opens the title and address bubble without a tap.
		map.addMarker(new MarkerOptions()
				.position(point)
				.title(title)
				.snippet(address)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.pushpin)))
				.showInfoWindow();

	}

	@Override
	public void onStart() {
		// Connecting in onStart and disconnecting in onStop ties the client to the fragment being
		// visible.
		mGoogleApiClient.connect();
		super.onStart();
	}

	@Override
	public void onStop() {
		mGoogleApiClient.disconnect();
		super.onStop();
	}

	/**
	 * Queries the last known location once connected, if a location permission is granted.
	 */
	@Override
	public void onConnected(Bundle bundle) {
		// Returns unless at least one of the fine or coarse location permissions is granted.
		if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED 
			&& ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			return;
		}
		LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
	}

	@Override
	public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

	}

	/**
	 * Callback called when connection is suspended. Nothing to do.
	 */
	@Override
	public void onConnectionSuspended(int cause) {

	}

}
