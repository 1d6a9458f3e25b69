/*
 * Shows the category names from the web service in a filterable list, and a tap opens
 * FragmentEntries for the tapped name with an empty place. GetCategories runs once, builds the
 * adapter and keeps it in a field. When the view is rebuilt after back navigation, onCreateView
 * attaches the kept adapter instead of fetching again. The text watcher passes each change to the
 * adapter's filter, and the click handler reads the name from the adapter, so positions follow the
 * filtered rows.
 */
package com.vallalix.vresmastoravrestexniko;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Lists every category. Typing in the filter field narrows the list, and a tap shows the entries
 * of that category in any municipality.
 */
public class FragmentCategories extends Fragment {
	ListView listView;
	/**
	 * Null until the first fetch finishes; onCreateView and the text watcher both test it, and its
	 * presence is what stops a second fetch.
	 */
	CategoriesListAdapter adapter;
	/**
	 * Names are appended by the task and never cleared; because a fetch runs only while adapter is
	 * null, a return visit does not add them again.
	 */
	ArrayList<String> names = new ArrayList<>();

	public FragmentCategories() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_categories, container, false);

		// Rows are numbered in the filtered list, so position 0 after typing a filter is the first
		// match, not the first category.
		listView = (ListView) rootView.findViewById(R.id.categoriesList);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter gives the name at this position of the filtered list.
				Fragment frag = new FragmentEntries();
				Bundle bundle = new Bundle();
				bundle.putString("what", adapter.getItem(position));
				// An empty place is sent along, so the search covers any municipality.
				bundle.putString("where", "");
				frag.setArguments(bundle);
				// The back stack entry brings this fragment back; its fields survive while its
				// view is rebuilt.
				getFragmentManager().beginTransaction().replace(R.id.container, frag).addToBackStack(null).commit();
			}
		});

		EditText filterText = (EditText) rootView.findViewById(R.id.filterText);
		filterText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Filter.filter works off the main thread and publishes later, so the row count
				// changes after this returns. Text typed before the names arrive filters nothing.
				if (adapter != null)
					adapter.getFilter().filter(s);
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// Back from a category's entries the view is created again, and the names already fetched
		// are shown.
		if (adapter == null)
			new GetCategories(getActivity()).execute();
		else
			listView.setAdapter(adapter);

		return rootView;
	}

	/**
	 * AsyncTask calls the webservice API and gets the category names
	 */
	public class GetCategories extends AsyncTask<String, Integer, String> {
		private TransparentProgressDialog pd;
		private Activity activity;

		GetCategories(Activity activity) {
			this.activity = activity;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Paired with the unlock in onPostExecute after the fetch ends.
			Utils.lockScreenOrientation(activity);
			pd = new TransparentProgressDialog(activity, 0);
			pd.show();
		}

		@Override
		protected String doInBackground(String... param) {
			HttpClient client = new DefaultHttpClient();
			try {
				HttpPost httpPost = new HttpPost("http://api-host.example/index2.php/?vmvt-plugin=get_categories");
				HttpResponse response = client.execute(httpPost);
				InputStream is = response.getEntity().getContent();
				String json = Utils.convertStreamToString(is);
				is.close();

				JSONArray jsonArray = new JSONArray(json);
				// Each element needs a string "name"; a JSONException stops the loop and keeps the
				// names read before it.
				for (int i = 0; i < jsonArray.length(); i++)
					names.add(jsonArray.getJSONObject(i).getString("name"));
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} finally {
				// Runs whether the fetch succeeded or failed.
				client.getConnectionManager().shutdown();
			}

			// The value is unused; onPostExecute reads the names field.
			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			pd.dismiss();
			Utils.unlockScreenOrientation(activity);

			// Categories have no ids of their own: the names stand in for them.
			adapter = new CategoriesListAdapter(activity, names.toArray(new String[names.size()]), names);
			// The adapter is set even when the fetch failed and the names are empty, so a later
			// return shows the same empty list without retrying.
			listView.setAdapter(adapter);
		}
	}
}
