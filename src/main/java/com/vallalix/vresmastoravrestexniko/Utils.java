package com.vallalix.vresmastoravrestexniko;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Static helpers for connectivity, orientation, text files, toasts, and the favourites and history
 * lists kept in shared preferences.
 */
public class Utils{

    /**
     * Check for available internet connection before calling any internet function in order to avoid program crashes
     * @param ctx Application's context from the current activity
     * @return True if an internet connection is detected
     */
    public static boolean isOnline(Context ctx) {
        ConnectivityManager cm =
                (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // With no active network, getActiveNetworkInfo gives null, which counts as offline.
        return netInfo != null && netInfo.isConnected();
    }

    static void lockScreenOrientation(Activity activity) {
        // Any orientation other than portrait is locked as landscape, so reverse orientations map
        // onto the normal ones.
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }
    static void unlockScreenOrientation(Activity activity) {
        // Restores sensor-driven rotation, not whatever orientation was requested before the lock.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    /**
     * Every line, including the last, gets a trailing "\n". Reads with the platform default
     * charset, closes the input stream itself, and on a read error returns what was read so far.
     */
    public static String convertStreamToString(InputStream is) {
        /*
         * To convert the InputStream to String we use the
         * BufferedReader.readLine() method. We iterate until the BufferedReader
         * return null which means there's no more data to read. Each line will
         * appended to a StringBuilder and returned as String.
		 */
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();

        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    /**
     * Check if either GPS or Network location provider is enabled
     * @param ctx Application's context from the current activity
     * @return True if either GPS or Network location provider is enabled
     */
    public static boolean enabledLocationServices(Context ctx){
        boolean gps_enabled = false;
        boolean network_enabled = false;
        LocationManager lm = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
        // A provider check that throws is treated as disabled.
        try{
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        }catch(Exception ignored){}

        try{
            network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        }catch(Exception ignored){}

        // True when at least one of the GPS and network providers is enabled.
        return gps_enabled || network_enabled;
    }

    /**
     * Displays a fast toast with a given message. Used in case of warning for no internet connection
     * as well as in other activities/functions
     * @param act Current activity
     * @param s Message that will be displayed inside toast
     */
    public static void showToastMessage(Activity act, String s){
        View layout = act.getLayoutInflater().inflate(R.layout.custom_toast, (ViewGroup) act.findViewById(R.id.custom_toast_root));

        ((TextView) layout.findViewById(R.id.txtToast)).setText(s);

        Toast toast = new Toast(act);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }

    /**
     * Used to read contents from cached textfiles
     * @param act Activity to get current context and search in application's internal storage
     * @param fname Filename of textfile where data is cached
     * @return ArrayList of Strings with contents of textfile, one line = one item
     */
    public static ArrayList<String> ReadTextFile(Activity act, String fname){
        // A missing or unreadable file gives an empty list, or the lines read before the error.
        // The file is decoded as UTF-8.
        ArrayList<String> output = new ArrayList<>();

        try (BufferedReader reader = new BufferedReader(new InputStreamReader(act.openFileInput(fname), "UTF-8"))) {
            String line = reader.readLine();
            while (line != null) {
                output.add(line);
                line = reader.readLine();
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return output;
    }

    /**
     * Remove accents in some specific cases. Usually for file names and other ids
     * @param src String to be modified
     * @return Modified string without accents
     */
    public static String remove_accents_vmvt(String src) {
        // Replaces each first character of a pair with its second, one replace call per pair,
        // fourteen pairs; characters not listed pass through unchanged. src must not be null.
        return src.replace("\u03ac","\u03b1").replace("\u03cd","\u03c5").replace("\u03ae","\u03b7").replace("\u03ad","\u03b5").replace("\u03af", "\u03b9").replace("\u03cc","\u03bf").replace("\u03ce","\u03c9")
                .replace("\u0386","\u0391").replace("\u038e","\u03a5").replace("\u0389","\u0397").replace("\u0388","\u0395").replace("\u038a", "\u0399").replace("\u038c","\u039f").replace("\u038f","\u03a9");
    }

    public static String StripAccents(String s) {
        // Returns its argument unchanged.
        return s;
    }

    /**
     * Build a title with two different colours, the first part in white and the second one
     * in dark orange. Used in the title bar of this application
     * @param act Activity used to get current context
     * @return The title as a SpannableStringBuilder
     */
    public static SpannableStringBuilder buildTitle(Activity act){
        SpannableStringBuilder sb = new SpannableStringBuilder();

        SpannableString output = new SpannableString("demo");
        // Span ends 4 and 8 are the lengths of "demo" and ".example". Changing either text means
        // changing its end index.
        output.setSpan(new ForegroundColorSpan(act.getResources().getColor(R.color.white)), 0, 4, 0);
        sb.append(output);

        SpannableString yellowSpannable = new SpannableString(".example");
        yellowSpannable.setSpan(new ForegroundColorSpan(act.getResources().getColor(R.color.orange_dark)), 0, 8, 0);
        sb.append(yellowSpannable);
        return sb;
    }

    /**
     * Store IDs of favourites in shared preferences
     * @param array ArrayList of strings including IDs
     * @param array_name Arry_filename that is used to store data in application's shared preferences
     * @param ctx Application's context from the current activity
     * @return True if the data where stored successfully
     */
    public static boolean saveFavId(ArrayList<String> array, String array_name, Context ctx){
        // Layout in favs_vmvt_id: array_name + "_size" holds the count, and array_name + "_0",
        // "_1" and so on hold the items. Keys beyond a smaller new size stay stored but are never
        // read, since loading stops at the stored size.
        SharedPreferences prefs = ctx.getSharedPreferences("favs_vmvt_id", Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putInt(array_name+"_size", array.size());

        for(int i=0; i<array.size(); i++)
            edit.putString(array_name + "_" + i, array.get(i));

        // commit writes synchronously; its success flag is returned.
        return edit.commit();
    }

    /**
     * Store names of favourites in shared prefenreces
     * @param array ArrayList of stings including names of favourites
     * @param array_name Arry_filename that is used to store data in application's shared preferences
     * @param ctx Application's context from the current activity
     * @return True if the data where stored successfully
     */
    public static boolean saveFavName(ArrayList<String> array, String array_name, Context ctx){
        // Same key layout as saveFavId, in the separate favs_vmvt_name file.
        SharedPreferences prefs = ctx.getSharedPreferences("favs_vmvt_name", Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putInt(array_name+"_size", array.size());

        for(int i=0; i<array.size(); i++)
            edit.putString(array_name + "_" + i, array.get(i));

        return edit.commit();
    }

    public static ArrayList<String> loadFavId(String array_name, Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences("favs_vmvt_id", Activity.MODE_PRIVATE);
        // No stored size gives an empty list. A missing item key yields "0".
        int size = prefs.getInt(array_name + "_size", 0);
        ArrayList<String> array = new ArrayList<>();
        if (size > 0) {
            for (int i = 0; i < size; i++)
                array.add(i, prefs.getString(array_name + "_" + i, "0"));
        }
        return array;
    }

    public static ArrayList<String> loadFavName(String array_name, Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences("favs_vmvt_name", Activity.MODE_PRIVATE);
        // Counterpart of loadFavId, reading favs_vmvt_name.
        int size = prefs.getInt(array_name + "_size", 0);
        ArrayList<String> array = new ArrayList<>();
        if (size > 0) {
            for (int i = 0; i < size; i++)
                array.add(i, prefs.getString(array_name + "_" + i, "0"));
        }
        return array;
    }

    public static boolean isApplicationInstalled(Activity act, String uri) {
        PackageManager pm = act.getPackageManager();
        List<ApplicationInfo> apps = pm.getInstalledApplications(0);
        for (ApplicationInfo ai : apps) {
            // Compares installed package names exactly with the given string.
            if (ai.packageName.equals(uri)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Moves idTitle, or appends it, to the end of the ids list, the most recent place, and does
     * the same for id in the names list. Each list is deduplicated on its own and lives in its own
     * preferences file under "history_size" and indexed keys.
     */
    public static void addToHistory(String idTitle, String id, Context ctx) {
        //ids part
        SharedPreferences prefs = ctx.getSharedPreferences("history_vmvt_ids", Activity.MODE_PRIVATE);
        int size = prefs.getInt("history_size", 0);
        ArrayList<String> history = new ArrayList<>();
        if (size > 0) {
            for (int i = 0; i < size; i++)
                history.add(i, prefs.getString("history_ids" + "_" + i, "0"));
        }
        //-------------- remove duplicates from list
        Stack<String> stack = new Stack<>();
        stack.addAll(history);
        if(history.contains(idTitle)) {
            // Stack.search counts from the top starting at 1, so size - pos is the list index of
            // the occurrence nearest the end. For [a, b, c], search("a") is 3 and 3 - 3 = 0.
            int pos = stack.search(idTitle);
            stack.removeElementAt(stack.size() - pos);
        }
        stack.push(idTitle);
        //--------------------
        ArrayList<String> fAl = new ArrayList<>(stack);
        SharedPreferences prefsToStore = ctx.getSharedPreferences("history_vmvt_ids", Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefsToStore.edit();
        edit.putInt("history_size", fAl.size());
        for (int i = 0; i < fAl.size(); i++)
            edit.putString("history_ids" + "_" + i, fAl.get(i));
        // The ids file is committed before the names file is read, so the two are written one
        // after the other, not together.
        edit.commit();

        //Names part
        SharedPreferences prefsNames = ctx.getSharedPreferences("history_vmvt_names", Activity.MODE_PRIVATE);
        int namesSize = prefsNames.getInt("history_size", 0);
        ArrayList<String> historyNames = new ArrayList<>();
        if (namesSize > 0) {
            for (int i = 0; i < namesSize; i++)
                historyNames.add(i, prefsNames.getString("history_names" + "_" + i, "0"));
        }
        //-------------- remove duplicates from list
        Stack<String> stack_names = new Stack<>();
        stack_names.addAll(historyNames);
        if(historyNames.contains(id)) {
            int pos = stack_names.search(id);
            stack_names.removeElementAt(stack_names.size() - pos);
        }
        stack_names.push(id);
        //--------------------
        ArrayList<String> fAlNames = new ArrayList<>(stack_names);
        SharedPreferences prefsToStoreNames = ctx.getSharedPreferences("history_vmvt_names", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editNames = prefsToStoreNames.edit();
        editNames.putInt("history_size", fAlNames.size());
        for (int i = 0; i < fAlNames.size(); i++)
            editNames.putString("history_names" + "_" + i, fAlNames.get(i));
        editNames.commit();
    }


    /**
     * Removes the occurrence nearest the end of idTitle from the ids list and of id from the names
     * list. An absent value leaves its list as is, though the list is still rewritten.
     */
    public static void removeFromHistory(String idTitle, String id, Context ctx) {
        //ids part
        SharedPreferences prefs = ctx.getSharedPreferences("history_vmvt_ids", Activity.MODE_PRIVATE);
        int size = prefs.getInt("history_size", 0);
        ArrayList<String> history = new ArrayList<>();
        if (size > 0) {
            for (int i = 0; i < size; i++)
                history.add(i, prefs.getString("history_ids" + "_" + i, "0"));
        }
        //-------------- remove entry from list
        Stack<String> stack = new Stack<>();
        stack.addAll(history);
        if(history.contains(idTitle)) {
            int pos = stack.search(idTitle);
            stack.removeElementAt(stack.size() - pos);
        }
        //--------------------
        ArrayList<String> fAl = new ArrayList<>(stack);
        SharedPreferences prefsToStore = ctx.getSharedPreferences("history_vmvt_ids", Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefsToStore.edit();
        edit.putInt("history_size", fAl.size());
        for (int i = 0; i < fAl.size(); i++)
            edit.putString("history_ids" + "_" + i, fAl.get(i));
        edit.commit();

        //Names part
        SharedPreferences prefsNames = ctx.getSharedPreferences("history_vmvt_names", Activity.MODE_PRIVATE);
        int namesSize = prefsNames.getInt("history_size", 0);
        ArrayList<String> historyNames = new ArrayList<>();
        if (namesSize > 0) {
            for (int i = 0; i < namesSize; i++)
                historyNames.add(i, prefsNames.getString("history_names" + "_" + i, "0"));
        }
        //-------------- remove entry from list
        Stack<String> stack_names = new Stack<>();
        stack_names.addAll(historyNames);
        if(historyNames.contains(id)) {
            int pos = stack_names.search(id);
            stack_names.removeElementAt(stack_names.size() - pos);
        }
        //--------------------
        ArrayList<String> fAlNames = new ArrayList<>(stack_names);
        SharedPreferences prefsToStoreNames = ctx.getSharedPreferences("history_vmvt_names", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editNames = prefsToStoreNames.edit();
        editNames.putInt("history_size", fAlNames.size());
        for (int i = 0; i < fAlNames.size(); i++)
            editNames.putString("history_names" + "_" + i, fAlNames.get(i));
        editNames.commit();
    }

    /**
     * Overwrites fname with each item followed by "\n", using the platform default charset, while
     * ReadTextFile decodes UTF-8. An item containing a newline reads back as several items.
     */
    public static void SaveFile(Activity act, String fname, ArrayList<String> items) {
        try (OutputStreamWriter osw = new OutputStreamWriter(act.openFileOutput(fname, Context.MODE_PRIVATE))) {
            for (String item : items) {
                osw.write(item);
                osw.append("\n");
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void StoreUser(Context ctx, String name, String email, String phone) {
        // Overwrites Name, Phone and Email in the "vmvt" preferences file.
        SharedPreferences prefs = ctx.getSharedPreferences("vmvt", Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("Name", name);
        edit.putString("Phone", phone);
        edit.putString("Email", email);
        edit.commit();
    }
}
