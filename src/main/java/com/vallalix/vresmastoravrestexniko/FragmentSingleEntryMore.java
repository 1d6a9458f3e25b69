/*
 * Shows the second part of a featured entry: its "few words" text, the extra category and job
 * names fetched from the server, and a button to recommend the entry. onCreate takes the entry
 * from arguments or saved state under "SingleEntryMore"; onCreateView either restores the two
 * fetched strings from saved state or starts the inner GetMore task. GetMore fills the fragment
 * fields extra_cats and extra_jobs on a background thread and writes them to tv1 and tv3 in
 * onPostExecute, and onSaveInstanceState saves those same fields so a recreation does not fetch
 * again. The options menu offers the same search and favourite toggle as FragmentSingleEntry, on
 * the same stored lists.
 */
package com.vallalix.vresmastoravrestexniko;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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

public class FragmentSingleEntryMore extends Fragment {
    EntryClass entry;
    /**
     * Kept as fields, unlike tv2, because GetMore sets them after the request finishes.
     */
    private TextView tv1;
    private TextView tv3;
    /**
     * Comma-separated category names shown in tv3; starts empty so saving state before any fetch
     * still stores a non-null string.
     */
    private String extra_cats="";
    /**
     * Comma-separated job names shown in tv1, filled the same way as extra_cats.
     */
    private String extra_jobs="";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if(savedInstanceState!=null) {
            entry = savedInstanceState.getParcelable("SingleEntryMore");
        } else {
            entry = getArguments().getParcelable("SingleEntryMore");
        }
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.entry_more, container, false);
        tv1 = (TextView) rootView.findViewById(R.id.entryWorks);
        final TextView tv2 = (TextView) rootView.findViewById(R.id.entryFewwords);
        tv3 = (TextView) rootView.findViewById(R.id.entryExtraCategories);

        //check if entry is opened again from saved instance(scroll back)
        //if yes, load entry from saved instance
        //else load from server
        if(savedInstanceState!=null) {
            // On recreation the saved strings are shown instead of fetching again. Here "&amp;"
            // becomes "&", e.g. "A &amp; B" shows as "A & B".
            extra_jobs = savedInstanceState.getString("Works").replace("&amp;", "&");
            extra_cats = savedInstanceState.getString("Cats").replace("&amp;", "&");
            tv1.setText(extra_jobs);
            tv3.setText(extra_cats);
        } else {
            // The entry's tag is the id sent to both server requests.
            new GetMore(getActivity()).execute(entry.getTag());
        }

        final String title = entry.getName();
        final String email = entry.getEmail();
        tv2.setText(entry.getFewwords());

        //show recommend
        rootView.findViewById(R.id.btnRecommend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment newFragment = new FragmentRecommend();

                Bundle args = new Bundle();
                args.putString("entry_title", title);
                args.putString("entry_email", email);
                // The recommend screen gets the mobile number as its phone, not the landline.
                args.putString("entry_phone", entry.getMobile());
                newFragment.setArguments(args);

                FragmentTransaction transaction = getFragmentManager().beginTransaction();

                transaction.replace(R.id.container, newFragment);
                transaction.addToBackStack(null);

                transaction.commit();
            }
        });


        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.clear();
        inflater.inflate(R.menu.entry, menu);

        ArrayList<String> fav_id = Utils.loadFavId("fav_id", getActivity());
        if (fav_id.contains(entry.getTag())) {
            menu.getItem(1).setIcon(getResources().getDrawable(R.drawable.ic_action_important));
        } else {
            menu.getItem(1).setIcon(getResources().getDrawable(R.drawable.ic_action_not_important));
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected (MenuItem item) {
        FragmentManager fragmentManager = getFragmentManager();

        if (item.getItemId() == R.id.action_search){
            fragmentManager.beginTransaction()
                    .replace(R.id.container, FragmentSearch.newInstance(2))
                    .commit();
            return true;
        }else if(item.getItemId() == R.id.action_favourite) {
            ArrayList<String> fav_id = Utils.loadFavId("fav_id", getActivity());
            ArrayList<String> fav_name = Utils.loadFavName("fav_name", getActivity());
            // Same toggle as in FragmentSingleEntry: adding appends tag and name to their lists,
            // removing drops the same index from both. Example: ids [a, b] with names [A, B] and
            // tag a give index 0, leaving [b] and [B].
            if (!fav_id.contains(entry.getTag())) {//not in favs, so add it
                fav_id.add(entry.getTag());
                Utils.saveFavId(fav_id, "fav_id", getActivity());
                fav_name.add(entry.getName());
                Utils.saveFavName(fav_name, "fav_name", getActivity());
                item.setIcon(getResources().getDrawable(R.drawable.ic_action_important));
            } else { //in favs, remove it
                int index = fav_id.indexOf(entry.getTag());
                fav_id.remove(index);
                Utils.saveFavId(fav_id, "fav_id", getActivity());
                fav_name.remove(index);
                Utils.saveFavName(fav_name, "fav_name", getActivity());
                item.setIcon(getResources().getDrawable(R.drawable.ic_action_not_important));
            }
        }

        // Search returns true above; the favourite branch falls through to here, so its return
        // value comes from the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("SingleEntryMore", entry);
        // The fetched strings are saved as they stand; after a fetch they may still hold "&amp;",
        // which onCreateView replaces on restore.
        outState.putString("Works", extra_jobs);
        outState.putString("Cats", extra_cats);
    }

    /**
     * An inner, non-static class, so it writes the enclosing fragment's fields and views directly;
     * the entry id arrives as params[0].
     */
    public class GetMore extends AsyncTask<String, Integer, String> {
        private Activity activity;
        private TransparentProgressDialog pd;

        GetMore(Activity activity) {
            this.activity = activity;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            //lock screen
            Utils.lockScreenOrientation(activity);
            //show progress dialog
            pd = new TransparentProgressDialog(activity, 0);
            // Orientation stays locked while the dialog shows, and only onPostExecute unlocks it
            // and dismisses the dialog.
            pd.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String ctgs_url = "http://directory.example/index2.php/?vmvt-plugin=get_more_cats&id=";
            String jobs_url = "http://directory.example/index2.php/?vmvt-plugin=get_more_jobs&id=";
            HttpClient client = new DefaultHttpClient();

            try {
                // Spaces in the id become %20, e.g. id "a b" ends the address with "id=a%20b";
                // other characters are appended unchanged.
                String extra_cats_url = (ctgs_url + params[0]).replaceAll(" ", "%20");
                HttpPost extra_ctgs_request = new HttpPost(extra_cats_url);
                HttpResponse response = client.execute(extra_ctgs_request);
                InputStream ctgs_inputStream = response.getEntity().getContent();
                String extra_ctgs_result = Utils.convertStreamToString(ctgs_inputStream);
                ctgs_inputStream.close();
                // The body must be a JSON array of objects, each with a "name" key; a parse
                // failure jumps to the catch and skips the jobs request.
                JSONArray ja1 = new JSONArray(extra_ctgs_result);

                extra_cats = "";
                // Joins names with ", " and no trailing separator, e.g. ["x","y","z"] gives "x, y,
                // z"; an empty array gives "".
                for (int i = 0; i < ja1.length(); i++) {
                    JSONObject jo2 = ja1.getJSONObject(i);
                    if (i == ja1.length() - 1)
                        extra_cats += jo2.getString("name");
                    else
                        extra_cats += jo2.getString("name") + ", ";
                }

                String extra_jobs_url = (jobs_url + params[0]).replaceAll(" ", "%20");
                HttpPost extra_jobs_request = new HttpPost(extra_jobs_url);
                HttpResponse resp = client.execute(extra_jobs_request);
                InputStream inputStream = resp.getEntity().getContent();
                String extra_jobs_result = Utils.convertStreamToString(inputStream);
                inputStream.close();
                JSONArray ja2 = new JSONArray(extra_jobs_result);

                // Reset only after the jobs body has parsed, so a failed request leaves the
                // previous value, which is "" on a first run.
                extra_jobs = "";
                for (int i = 0; i < ja2.length(); i++) {
                    JSONObject jo2 = ja2.getJSONObject(i);
                    if (i == ja2.length() - 1)
                        extra_jobs += jo2.getString("name");
                    else
                        extra_jobs += jo2.getString("name") + ", ";
                }
            } catch (ClientProtocolException e) {
                // Errors are only printed; whatever was set before the failure is kept and shown.
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                // Runs on success or failure, shutting down the connections held by this client.
                client.getConnectionManager().shutdown();
            }


            // The return value is not used; results travel through the fragment fields.
            return "";
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(String result_param) {
            super.onPostExecute(result_param);
            //dismiss progress dialog
            pd.dismiss();
            //unlock screen
            Utils.unlockScreenOrientation(activity);

            // onPostExecute runs on the main thread, where the views may be updated. "&amp;" shows
            // as "&", as on recreation.
            tv1.setText(extra_jobs.replace("&amp;", "&"));
            // Same "&amp;" to "&" replacement as on restore.
            tv3.setText(extra_cats.replace("&amp;", "&"));
        }
    }
}
