/*
 * Fetches the blog posts from the web service each time the view is created and shows them in a
 * list. onCreateView reuses the categories layout, hides its filter field and starts GetPosts. The
 * task shows a spinner that cannot be cancelled and locks orientation. It parses the JSON array
 * off the main thread into three parallel lists, then on the main thread dismisses the spinner,
 * unlocks orientation and hands the lists to BlogAdapter. On attach it reports its section number
 * to the host, so the host must be a MainActivity and the fragment must come from newInstance.
 */
package com.vallalix.vresmastoravrestexniko;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import org.json.JSONObject;

/**
 * The blog: every post with its title, date, text and picture, as BlogAdapter shows them.
 */
public class FragmentBlog extends Fragment {
	/**
	 * The fragment argument representing the section number for a fragment.
	 */
	private static final String ARG_SECTION_NUMBER = "section_number";

	/**
	 * Assigned before the task starts; onPostExecute reads it through the outer fragment when the
	 * posts are ready.
	 */
	ListView listView;

	public FragmentBlog() {
	}

	/**
	 * Returns a new instance of this fragment for the given section number.
	 */
	public static FragmentBlog newInstance(int sectionNumber) {
		FragmentBlog fragment = new FragmentBlog();
		Bundle args = new Bundle();
		args.putInt(ARG_SECTION_NUMBER, sectionNumber);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_categories, container, false);

		// Hide the filter EditText field
		rootView.findViewById(R.id.filterText).setVisibility(View.GONE);

		listView = (ListView) rootView.findViewById(R.id.categoriesList);
		// No adapter is kept between views, so every return to this screen fetches the posts
		// again.
		new GetPosts(getActivity()).execute();

		return rootView;
	}

	@Override
	public void onAttach(Activity activity) {
		// Only newInstance sets arguments: with the bare constructor getArguments() is null and
		// the next line throws NullPointerException.
		super.onAttach(activity);
		((MainActivity) activity).onSectionAttached(getArguments().getInt(ARG_SECTION_NUMBER));
	}

	/**
	 * AsyncTask calls the webservice API and gets the blog posts
	 */
	public class GetPosts extends AsyncTask<String, Integer, String> {
		private TransparentProgressDialog pd;
		private Activity activity;
		/**
		 * Filled in doInBackground and read in onPostExecute; AsyncTask runs these one after the
		 * other, so they need no lock.
		 */
		ArrayList<String> titles = new ArrayList<>();
		ArrayList<String> dates = new ArrayList<>();
		ArrayList<String> contents = new ArrayList<>();

		GetPosts(Activity activity) {
			this.activity = activity;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Paired with the unlock in onPostExecute, which runs only after the background work
			// ends.
			Utils.lockScreenOrientation(activity);
			pd = new TransparentProgressDialog(activity, 0);
			pd.show();
		}

		@Override
		protected String doInBackground(String... param) {
			HttpClient client = new DefaultHttpClient();
			try {
				// The request has no body; the query string alone selects the blog.
				HttpPost httpPost = new HttpPost("http://directory.example/index2.php/?vmvt-plugin=get_blog");
				HttpResponse response = client.execute(httpPost);
				InputStream is = response.getEntity().getContent();
				String json = Utils.convertStreamToString(is);
				is.close();

				// The three lists stay the same length: a post is added only once all its keys
				// are read.
				JSONArray jsonArray = new JSONArray(json);
				// Each element must be an object with string title, date and content. If post 2 of
				// 4 lacks "date", a JSONException ends the loop, and only post 1 is shown.
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject post = jsonArray.getJSONObject(i);
					String title = post.getString("title");
					String date = post.getString("date");
					String content = post.getString("content");
					titles.add(title);
					dates.add(date);
					contents.add(content);
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} finally {
				// Runs on success and on every caught failure, so the client's connections are
				// released either way.
				client.getConnectionManager().shutdown();
			}

			// The value is unused; onPostExecute reads the three lists instead.
			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			pd.dismiss();
			Utils.unlockScreenOrientation(activity);

			// After a network or parse error the lists are empty or partial, and the adapter shows
			// just what was read.
			listView.setAdapter(new BlogAdapter(activity, titles, dates, contents));
		}
	}
}
