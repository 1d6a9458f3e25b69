/*
 * Hosts a navigation drawer and swaps the fragment in the main content area for the screen picked
 * from the drawer or from the action bar search item. On a fresh start it runs GetInitialData, a
 * background task that POSTs to two endpoints in turn, parses each JSON response into a list of
 * names, and writes the two lists to internal files through Utils.SaveFile. While the task runs, a
 * progress dialog is shown and the screen orientation is locked. The action bar title is replaced
 * by a custom layout whose two title views open a web page. Back presses pop the fragment back
 * stack, or finish the activity when it is empty.
 */
package com.vallalix.vresmastoravrestexniko;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.FacebookSdk;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity
        implements NavigationDrawerFragment.NavigationDrawerCallbacks {

    /**
     * Looked up in onCreate, and onCreateOptionsMenu reads its drawer state, so it must be set
     * before the options menu is built.
     */
    private NavigationDrawerFragment mNavigationDrawerFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Skipped when the activity is recreated with saved state, such as after a rotation, so
        // the data is fetched once per fresh start. An AsyncTask can run only once, so a new
        // instance is made each time.
        if (savedInstanceState == null)
            new GetInitialData(this).execute();

        FacebookSdk.sdkInitialize(getApplicationContext());

        mNavigationDrawerFragment = (NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);

        // Must run after setContentView, since it sets the action bar's custom view and then looks
        // up views through the activity.
        restoreActionBar();

        // Set up the drawer.
        mNavigationDrawerFragment.setUp(R.id.navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout));
        // Keeps the same drawer fragment instance across configuration changes instead of
        // recreating it.
        mNavigationDrawerFragment.setRetainInstance(true);
    }

    @Override
    public void onNavigationDrawerItemSelected(int position) {

        // update the main content by replacing fragments
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Positions 0 to 7 map to screens; any other position matches no case and leaves the
        // container unchanged. Each branch replaces the fragment in R.id.container without adding
        // the transaction to the back stack.
        switch (position) {
            case 0:
                // The number passed is position + 1, so the drawer's first item gives 1, while the
                // action bar search item passes 2 instead.
                fragmentManager.beginTransaction().replace(R.id.container, FragmentSearch.newInstance(position + 1)).commit();
                break;

            case 1:
                FragmentHistory fragmentHistory = new FragmentHistory();
                fragmentManager.beginTransaction().replace(R.id.container, fragmentHistory).commit();
                break;

            case 2:
                // Positions 2 and 3 check connectivity first; when offline, a toast is shown and
                // the current content stays.
                if (!Utils.isOnline(this))
                    Utils.showToastMessage(this, getResources().getString(R.string.message_internet));
                else
                    fragmentManager.beginTransaction().replace(R.id.container, FragmentBlog.newInstance(position + 1)).commit();
                break;

            case 3:
                if (!Utils.isOnline(this))
                    Utils.showToastMessage(this, getResources().getString(R.string.message_internet));
                else {
                    FragmentCategories fragmentCategories = new FragmentCategories();
                    fragmentManager.beginTransaction().replace(R.id.container, fragmentCategories).commit();
                }
                break;

            case 4:
                FragmentFavourites fragmentFavourites = new FragmentFavourites();
                fragmentManager.beginTransaction().replace(R.id.container, fragmentFavourites).commit();
                break;

            case 5:
                fragmentManager.beginTransaction().replace(R.id.container, FragmentContact.newInstance(position + 1)).commit();
                break;

            case 6:
                fragmentManager.beginTransaction().replace(R.id.container, FragmentInterest.newInstance(position + 1)).commit();
                break;

            case 7:
                FragmentHelp fragmentAbout = new FragmentHelp();
                // As the last case, it needs no break.
                fragmentManager.beginTransaction().replace(R.id.container, fragmentAbout).commit();
        }
    }

    public void onSectionAttached(int number) {
    }

    public void restoreActionBar(){
        //hide category title from actionbar and replace it with title bar as a custom view
        ViewGroup view=(ViewGroup)getLayoutInflater().inflate(R.layout.actionbar_title,null);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setIcon(R.drawable.ic_launcher);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(view);

        //launch mobile site
        TextView title1 = (TextView) findViewById(R.id.title1);

        // The title views are looked up only after setCustomView has attached the inflated layout.
        // Both views open the same page through an ACTION_VIEW intent, which is handled by
        // whichever app resolves web links.
        title1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("http://www.mobile-site.example"));
                startActivity(i);
            }
        });
        TextView title2 = (TextView) findViewById(R.id.title2);
        title2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("http://www.mobile-site.example"));
                startActivity(i);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true so that the inflated menu shows only while the drawer is closed. Each call
        // also reruns restoreActionBar, which inflates a fresh title view and attaches new click
        // listeners.
        if (!mNavigationDrawerFragment.isDrawerOpen()) {
            // Only show items in the action bar relevant to this screen
            // if the drawer is not showing. Otherwise, let the drawer
            // decide what to show in the action bar.
            getMenuInflater().inflate(R.menu.main, menu);
            restoreActionBar();
            return true;
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Only the search item is handled here; other ids fall through to the superclass.
        switch(item.getItemId()){
            case R.id.action_search:
                fragmentManager.beginTransaction().replace(R.id.container, FragmentSearch.newInstance(2)).commit();
                return true;

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // With an empty back stack the activity finishes; otherwise only the top entry is popped,
        // so one press undoes one stacked transaction.
        if(getSupportFragmentManager().getBackStackEntryCount() == 0) {
            finish();
        } else {
            getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Non-static inner task: doInBackground fills the two list fields on a worker thread, and
     * onPostExecute reads them on the UI thread after the task completes.
     */
    public class GetInitialData extends AsyncTask<String,Integer,String> {

        ArrayList<String> dimoi = new ArrayList<>();
        ArrayList<String> cats = new ArrayList<>();
        private Activity activity;
        /**
         * Created in onPreExecute and dismissed in onPostExecute, both on the UI thread.
         */
        private TransparentProgressDialog pd;

        GetInitialData(Activity act) {
            activity = act;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Fixes the current orientation so that a rotation cannot recreate the activity while
            // the dialog and the task refer to it; onPostExecute unlocks it.
            Utils.lockScreenOrientation(activity);
            pd = new TransparentProgressDialog(activity, 0);
            pd.setTitle("\u03a0\u03c1\u03bf\u03b5\u03c4\u03bf\u03b9\u03bc\u03b1\u03c3\u03af\u03b1...");
            pd.show();
        }

        @Override
        protected String doInBackground(String... uri) {

            // One client serves both requests. The finally block shuts down its connection manager
            // on every exit, including after return "OK".
            HttpClient httpclient = new DefaultHttpClient();

            try {
                HttpPost httppost = new HttpPost("http://api-host.example/index2.php/?vmvt-plugin=get_places".replaceAll(" ", "%20"));

                // Execute HTTP Post Request
                InputStream inputStream = httpclient.execute(httppost).getEntity().getContent();
                String result = Utils.convertStreamToString(inputStream);
                inputStream.close();
                // The response must be a JSON array of objects, each with a string "name". A
                // missing name throws JSONException and ends parsing, and no names are saved.
                JSONArray dimoJArray = new JSONArray(result);

                for (int i = 0; i < dimoJArray.length(); i++) {
                    JSONObject dimosObj = dimoJArray.getJSONObject(i);
                    String name = dimosObj.getString("name");
                    dimoi.add(name);
                }

                // This request runs only if the first list parsed fully; any failure before this
                // point skips it, so the category list stays empty.
                HttpPost httppostCats = new HttpPost("http://api-host.example/index2.php/?vmvt-plugin=get_categories".replaceAll(" ", "%20"));

                inputStream = httpclient.execute(httppostCats).getEntity().getContent();
                String result2 = Utils.convertStreamToString(inputStream);
                inputStream.close();
                JSONArray catJArray = new JSONArray(result2);

                for (int i = 0; i < catJArray.length(); i++) {
                    JSONObject catObj = catJArray.getJSONObject(i);
                    String name = catObj.getString("name");
                    cats.add(name);
                }
                // Both lists are complete only when this point is reached.
                return "OK";


            } catch (ClientProtocolException e) {
                // ClientProtocolException is a subclass of IOException, so it must be caught
                // first. Every caught failure ends at the empty result below.
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                httpclient.getConnectionManager().shutdown();
            }
            // Empty after a failure; the dimoi and cats lists carry the names to onPostExecute.
            return "";


        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // After a failed fetch the files keep the names of the last complete one. The dialog
            // is dismissed before unlocking, since unlocking may let a pending rotation recreate
            // the activity.
            pd.dismiss();
            Utils.unlockScreenOrientation(activity);
            // result is never null here, being either "OK" or empty.
            if (result.equals("OK")) {
                // Each name is written as one line, so a name containing a newline would read back
                // through Utils.ReadTextFile as two items.
                Utils.SaveFile(activity, "dimoi.txt", dimoi);
                Utils.SaveFile(activity, "cats.txt", cats);
            }
        }
    }
}
