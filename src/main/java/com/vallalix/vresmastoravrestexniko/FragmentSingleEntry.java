/*
 * Shows one directory entry, held as a parcelable EntryClass, and lets the user open its map, open
 * a second detail screen, share it and mark it as a favourite. The entry comes from the fragment
 * arguments on first creation and from saved state afterwards, and onSaveInstanceState writes it
 * back under the same key "SingleEntry". onCreateView fills the labels, records the visit in
 * history and wires every button; the Facebook callback manager it creates is what
 * onActivityResult later forwards to. Favourites are two parallel lists kept through Utils under
 * "fav_id" and "fav_name", read when the menu is built and rewritten on each toggle.
 */
package com.vallalix.vresmastoravrestexniko;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.vallalix.ImageLoader.ImageLoader;

import java.util.ArrayList;

public class FragmentSingleEntry extends Fragment {

    /**
     * Created in onCreate with the application context and used only to load the featured logo.
     */
    private ImageLoader imageLoader;
    /**
     * The entry being shown; it must be set before onCreateView, which reads it without a null
     * check.
     */
    EntryClass entry;
    /**
     * Thumbnail address, set in onCreateView and used both for the logo and as the shared image.
     */
    String thumb;
    /**
     * Created in onCreateView, so onActivityResult relies on the view having been created first.
     */
    CallbackManager callbackManager;
    ShareDialog shareDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Saved state wins over the arguments, so a recreated fragment shows the entry it last
        // saved; without saved state the arguments must hold "SingleEntry".
        if(savedInstanceState!=null) {
            entry = savedInstanceState.getParcelable("SingleEntry");
        } else {
            entry = getArguments().getParcelable("SingleEntry");
        }
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        imageLoader = new ImageLoader(getActivity().getApplicationContext()); //init imageloader
        // Pops every entry of this fragment's child back stack at once, since a null name with the
        // inclusive flag means the whole stack.
        getChildFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.entry, container, false);
        final String title = entry.getName();
        final String address = entry.getAddress();
        String phone = entry.getPhone();
        String mobile = entry.getMobile();
        String fax = entry.getFax();
        final String website = entry.getWebsite();
        String email = entry.getEmail();
        final String lat = entry.getLat();
        final String lon = entry.getLon();
        String facebook = entry.getFacebook();

        thumb = entry.getThumb();

        final TextView tv0 = (TextView) rootView.findViewById(R.id.entryTitle);
        tv0.setText(title);
        final TextView tv1 = (TextView) rootView.findViewById(R.id.entryAddress);
        // Concatenating a null field gives the text "null", which replace strips, so a missing
        // address shows just the label, e.g. "Διεύθυνση: null" becomes "Διεύθυνση: ". Each field
        // below is handled the same way.
        tv1.setText(("Διεύθυνση: "+address).replace("null", ""));
        final TextView tv2 = (TextView) rootView.findViewById(R.id.entryPhone);
        tv2.setText(("Τηλέφωνο: "+phone).replace("null", ""));
        final TextView tv3 = (TextView) rootView.findViewById(R.id.entryMobile);
        tv3.setText(("Κινητό: "+mobile).replace("null", ""));
        final TextView tv4 = (TextView) rootView.findViewById(R.id.entryFax);
        tv4.setText(("Φαξ: "+fax).replace("null", ""));
        final TextView tv5 = (TextView) rootView.findViewById(R.id.entrySite);
        tv5.setText(("Ιστοσελίδα: "+website).replace("null", ""));
        final TextView tv6 = (TextView) rootView.findViewById(R.id.entryEmail);
        tv6.setText(("Email: "+email).replace("null", ""));
        final TextView tv7 = (TextView) rootView.findViewById(R.id.entryFb);
        tv7.setText(("Facebook: "+facebook).replace("null", ""));

        // The share dialog reports back through this manager, and results reach it only through
        // onActivityResult below.
        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(this);

        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {

            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException error) {

            }
        });

        //Save to history
        Utils.addToHistory(entry.getTag(), entry.getName(), getActivity());

        //Show logo if featured
        ImageView logo = (ImageView) rootView.findViewById(R.id.entryLogo);
        //check if entry is featured first
        if (entry.getFeatured().equals("1")) {
            // Only featured entries, whose getFeatured() is the string "1", show the logo;
            // getFeatured() must not be null, since equals is called on it. Other entries hide the
            // view with GONE so it takes no space.
            imageLoader.DisplayImage(thumb, logo); //load thumbnail
        } else {
            logo.setVisibility(View.GONE);
        }

        //show map
        rootView.findViewById(R.id.btnMap).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the map in place of this screen, passing the coordinates as the entry's
                // raw strings along with title and address; addToBackStack lets Back return here,
                // which rebuilds this view and records the visit in history again.
                Fragment newFragment = new FragmentMap();

                Bundle args = new Bundle();
                args.putString("lat", lat);
                args.putString("lon", lon);
                args.putString("title", title);
                args.putString("address", address);
                newFragment.setArguments(args);

                FragmentTransaction transaction = getFragmentManager().beginTransaction();

                transaction.replace(R.id.container, newFragment);
                transaction.addToBackStack(null);

                transaction.commit();
            }
        });

        //show 2nd part of entry
        Button btnMore = (Button)rootView.findViewById(R.id.btnMore);
        // The second part is offered only to featured entries, matching the logo test above.
        if (!entry.getFeatured().equals("1")) {
            btnMore.setVisibility(View.GONE);
        }
        btnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment newFragment = new FragmentSingleEntryMore();

                Bundle args = new Bundle();
                // Passes the same entry under "SingleEntryMore", the key FragmentSingleEntryMore
                // reads from its arguments.
                args.putParcelable("SingleEntryMore", entry);
                newFragment.setArguments(args);

                FragmentTransaction transaction = getFragmentManager().beginTransaction();

                transaction.replace(R.id.container, newFragment);
                transaction.addToBackStack(null);

                transaction.commit();
            }
        });

        //share facebook
        ((ImageView) rootView.findViewById(R.id.share_facebook)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The link content uses the entry's website as the link, its thumb as the image
                // and its address as the description; setRef("") sends an empty referral tag.
                ShareLinkContent content = new ShareLinkContent.Builder()
                        .setContentTitle(title)
                        .setContentDescription(address)
                        .setContentUrl(Uri.parse(website))
                        .setRef("")
                        .setImageUrl(Uri.parse(thumb))
                        .build();

                // Uses the share dialog when it can be shown; otherwise ShareApi.share posts
                // directly, and its outcome is only logged under the "VMVT" tag.
                if (ShareDialog.canShow(ShareLinkContent.class)) {
                    shareDialog.show(content);
                } else {
                    Log.e("VMVT", "show share api");
                    ShareApi.share(content,
                            new FacebookCallback<Sharer.Result>() {
                                @Override
                                public void onSuccess(Sharer.Result result) {
                                    Log.d("VMVT", "Success!");
                                }

                                @Override
                                public void onCancel() {
                                    Log.d("VMVT", "Canceled");
                                }

                                @Override
                                public void onError(FacebookException error) {
                                    Log.d("VMVT", String.format("Error: %s", error.toString()));
                                }
                            });
                }
            }
        });

        //share linkedin
        ((ImageView) rootView.findViewById(R.id.share_linkedin)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends title and address as plain text through the system chooser, so any app
                // that accepts ACTION_SEND text can take it.
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT, title + "\n" + address + "\n\n");
                startActivity(Intent.createChooser(sendIntent, "Share your thoughts"));
            }
        });

        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clears what other fragments put in the menu before inflating R.menu.entry, so only this
        // screen's items show.
        menu.clear();
        inflater.inflate(R.menu.entry, menu);

        // The favourite item must sit at index 1 of R.menu.entry; its icon shows whether this
        // entry's tag is in the saved id list.
        ArrayList<String> fav_id = Utils.loadFavId("fav_id", getActivity());
        if (fav_id.contains(entry.getTag())) {
            menu.getItem(1).setIcon(getResources().getDrawable(R.drawable.ic_action_important));
        } else {
            menu.getItem(1).setIcon(getResources().getDrawable(R.drawable.ic_action_not_important));
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected (MenuItem item){
        FragmentManager fragmentManager = getFragmentManager();

        // Search replaces the content without adding to the back stack, so Back does not return to
        // this entry.
        if (item.getItemId() == R.id.action_search){
            fragmentManager.beginTransaction()
                    .replace(R.id.container, FragmentSearch.newInstance(2))
                    .commit();
            return true;
        }else if(item.getItemId() == R.id.action_favourite){
            ArrayList<String> fav_id = Utils.loadFavId("fav_id", getActivity());
            ArrayList<String> fav_name = Utils.loadFavName("fav_name", getActivity());
            // fav_id and fav_name are separate lists, each saved on its own. Adding appends to
            // both. Removing drops the same position from each, so that they stay lined up.
            if (!fav_id.contains(entry.getTag())) {//not in favs, so add it
                fav_id.add(entry.getTag());
                Utils.saveFavId(fav_id, "fav_id", getActivity());
                fav_name.add(entry.getName());
                Utils.saveFavName(fav_name, "fav_name", getActivity());
                item.setIcon(getResources().getDrawable(R.drawable.ic_action_important));
            } else { //in favs, remove it
                // Example: ids [a, b, c] and names [A, B, C] with tag b give index 1, leaving [a,
                // c] and [A, C]; the icon is then switched to match.
                int index = fav_id.indexOf(entry.getTag());
                fav_id.remove(index);
                Utils.saveFavId(fav_id, "fav_id", getActivity());
                fav_name.remove(index);
                Utils.saveFavName(fav_name, "fav_name", getActivity());
                item.setIcon(getResources().getDrawable(R.drawable.ic_action_not_important));
            }

            // Both favourite branches consume the click; any other item goes to the superclass.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result of the share dialog's activity to the Facebook callback manager;
        // without this the share callback registered above never fires.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("SingleEntry", entry);
    }
}
