/*
 * Reads two parallel lists of viewed entry ids and names from two preference files and reverses
 * both before showing the names in a list. Tapping a row fetches that row's entry by id from the
 * web service in GetEntry, which parses it with parseEntry. It then opens the entry in a
 * FragmentSingleEntry pushed onto the back stack. The fetched entry passes from the task's
 * background step to its UI step through the shared entry field.
 */
package com.vallalix.vresmastoravrestexniko;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;

import org.apache.commons.io.FilenameUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the previously viewed entries, newest first.
 */
public class FragmentHistory extends Fragment {
	/**
	 * Static, so it is shared by every instance and reassigned each time a view is created.
	 */
	private static View rootView;
	ListView listView;
	HistoryListAdapter adapter;

	/**
	 * names and ids are parallel: index i of each describes the same entry, and a tapped row's
	 * position indexes ids directly.
	 */
	ArrayList<String> names = new ArrayList<>();
	ArrayList<String> ids = new ArrayList<>();

	/**
	 * Set by GetEntry's background step and read in onPostExecute; null means there is nothing to
	 * open.
	 */
	EntryClass entry;

	public FragmentHistory() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Reuses the categories list layout, whose filter field this screen does not use.
		rootView = inflater.inflate(R.layout.fragment_categories, container, false);

		// Hide the filter EditText field
		final EditText editText = (EditText) rootView.findViewById(R.id.filterText);
		editText.setVisibility(View.GONE);

		listView = (ListView) rootView.findViewById(R.id.categoriesList);

		// Ids are stored under history_ids_0 to history_ids_(n-1), with n kept in history_size; a
		// missing key reads as "0". For example, history_size 3 reads history_ids_0, history_ids_1
		// and history_ids_2.
		SharedPreferences history_ids = getActivity().getSharedPreferences("history_vmvt_ids", Activity.MODE_PRIVATE);
		int size = history_ids.getInt("history_size", 0);
		ids = new ArrayList<>();
		if (size > 0) {
			for (int i = 0; i < size; i++) {
				ids.add(i, history_ids.getString("history_ids_" + i, "0"));
			}
		}

		// Names come from a separate file with its own history_size, and rows only match ids when
		// both files hold the same count in the same order.
		SharedPreferences history_names = getActivity().getSharedPreferences("history_vmvt_names", Activity.MODE_PRIVATE);
		size = history_names.getInt("history_size", 0);
		names = new ArrayList<>();
		if (size > 0) {
			for (int i = 0; i < size; i++) {
				names.add(i, history_names.getString("history_names_" + i, "0"));
			}
		}

		// Both lists are reversed together so each name stays paired with its id; the stored index
		// 0 ends up last.
		Collections.reverse(ids);
		Collections.reverse(names);

		adapter = new HistoryListAdapter(getActivity(), names.toArray(new String[names.size()]), ids);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

				// Create and execute an AsyncTask to perform the API call and UI update in the background
				// The post id is the id of the list element
				if (!Utils.isOnline(getActivity())) {
					Utils.showToastMessage(getActivity(), getActivity().getResources().getString(R.string.message_internet));
				} else {
					// The position matches ids because the adapter was built from names reversed
					// in the same way.
					new GetEntry(getActivity()).execute(ids.get(position));
				}
			}
		});

		return rootView;
	}

	/**
	 * Builds an entry from one object of the API's entry arrays. FragmentEntries reads its list
	 * with it too.
	 */
	static EntryClass parseEntry(JSONObject jobject) throws JSONException, UnsupportedEncodingException {
		String id = jobject.getString("ID");
		String title = jobject.getString("post_title");
		String address = jobject.getString("address");
		String category = jobject.getString("name");
		String latitude = jobject.getString("lat");
		String longitude = jobject.getString("lng");
		String featured = jobject.getString("featured");
		String phone = jobject.getString("phone");
		String website = jobject.getString("website");
		String twitter = jobject.getString("twitter");
		String facebook = jobject.getString("facebook");
		String fax = jobject.getString("fax");
		String few_words = jobject.getString("few_words");
		String fb = jobject.getString("fb");
		if (!featured.equals("1")) {
			featured = "0";
		}

		// The URL of the thumbnail image; only its file name part gets URL-encoded.
		String image_url = jobject.getString("thumb").replaceAll(" ", "%20");
		// getName takes the part after the last separator and getFullPath the part up to and
		// including it. For example, .../img/a&b.jpg becomes .../img/a%26b.jpg.
		String image_name = FilenameUtils.getName(image_url);
		image_name = URLEncoder.encode(image_name, "UTF-8");
		String image = FilenameUtils.getFullPath(image_url);
		image_url = image + image_name;

		// The constructor's argument order differs from the order the fields are read in above.
		return new EntryClass(id, title, address, phone, facebook, website, twitter, category, fax, latitude, longitude, featured, image_url, few_words, fb);
	}

	/**
	 * AsyncTask calls the webservice API and gets a single entry
	 */
	public class GetEntry extends AsyncTask<String, Integer, String> {
		private TransparentProgressDialog pd;
		private Activity activity;
		GetEntry(Activity activity) {
			this.activity = activity;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Locked here and unlocked in onPostExecute, bracketing the request together with the
			// progress dialog.
			Utils.lockScreenOrientation(activity);
			pd = new TransparentProgressDialog(activity, 0);
			pd.show();
			// Cleared, so that a failed fetch does not open the entry of an earlier tap.
			entry = null;
		}

		@Override
		protected String doInBackground(String... param) {
			// A new client is made per call, and the finally block shuts its connection manager
			// down whether or not the request succeeds.
			HttpClient client = new DefaultHttpClient();
			try {
				String searchString = "http://directory.example/index2.php/?vmvt-plugin=get_single&id=" + param[0];
				searchString = searchString.replaceAll(" ", "%20");
				HttpPost httpPost = new HttpPost(searchString);
				HttpResponse response = client.execute(httpPost);
				HttpEntity resEntity = response.getEntity();
				InputStream is = resEntity.getContent();
				String json = Utils.convertStreamToString(is);
				is.close();

				// The response must be a JSON array, and only its first object is used. An empty
				// array throws JSONException, which is caught below and leaves entry null.
				// parseEntry's UnsupportedEncodingException is an IOException and is caught as
				// one.
				JSONArray jsonArray = new JSONArray(json);
				entry = parseEntry(jsonArray.getJSONObject(0));

			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} finally {
				client.getConnectionManager().shutdown();
			}

			// The result string carries nothing; onPostExecute reads the entry field instead.
			return "";
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The dialog is dismissed and orientation unlocked before the null check, so a failed
			// fetch still restores the screen.
			pd.dismiss();
			Utils.unlockScreenOrientation(activity);
			// The fetch or its parsing failed, so there is no entry to open.
			if (entry == null)
				return;

			// The entry travels as a Parcelable under the key "SingleEntry".
			FragmentSingleEntry entryFragment = new FragmentSingleEntry();
			Bundle args = new Bundle();
			args.putParcelable("SingleEntry", entry);
			entryFragment.setArguments(args);

			// Replace the current fragment with the single entry fragment.
			getFragmentManager().beginTransaction().replace(R.id.container, entryFragment).addToBackStack(null).commit();
		}
	}
}
