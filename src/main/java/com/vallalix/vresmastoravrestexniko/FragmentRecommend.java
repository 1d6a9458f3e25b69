/*
 * Shows a form for recommending or contacting the business whose name, email and phone arrive in
 * the fragment's arguments. The sender's name, email and phone are prefilled from the "vmvt"
 * preferences and saved back through Utils.StoreUser on each send. A spinner of stock phrases
 * fills the message field, or unlocks it for free typing. The email button checks that all four
 * fields are filled, then opens a chooser for an email intent. The SMS button needs only a
 * business phone; it builds an upper-cased message body and asks for confirmation before opening
 * the messaging app. The options menu either swaps in the search screen or shows help.
 */
package com.vallalix.vresmastoravrestexniko;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

public class FragmentRecommend extends Fragment {

	/**
	 * Keys of the arguments Bundle that onCreateView reads for the recipient's name, email and
	 * phone, so the Bundle must be set before the view is created.
	 */
	static final String ENTRY_TITLE = "entry_title";
	static final String ENTRY_EMAIL = "entry_email";
	static final String ENTRY_PHONE = "entry_phone";
	
	/**
	 * Built by the SMS button and read later by the confirmation dialog's positive button, so it
	 * carries the text between the two callbacks.
	 */
	String sms_body;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Without this, the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
		// called.
		setHasOptionsMenu(true);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.form_recommend,
				container, false);
		
		final String title = getArguments().getString(ENTRY_TITLE);
		final String email = getArguments().getString(ENTRY_EMAIL);
		final String phone = getArguments().getString(ENTRY_PHONE);
		((TextView) rootView.findViewById(R.id.toName)).setText(title + " (" + phone + ") <" + email + ">");
		
		TelephonyManager tMgr =(TelephonyManager)getActivity().getSystemService(Context.TELEPHONY_SERVICE);
		final EditText toPhone = (EditText) rootView.findViewById(R.id.recommendToPhone);
		toPhone.setText(tMgr.getLine1Number());
		
		final EditText fromName = (EditText) rootView.findViewById(R.id.recommendFrom);
		final EditText fromEmail = (EditText) rootView.findViewById(R.id.recommendEmail);
		final EditText freeText = (EditText) rootView.findViewById(R.id.recommendFreetext);
		// The message field starts read-only; the spinner listener below decides when typing is
		// allowed.
		freeText.setFocusable(false);
		
		
		//Load previous values from shared preferences
		SharedPreferences settings = getActivity().getSharedPreferences("vmvt", Context.MODE_PRIVATE);
		// A missing key yields an empty string, so a first-time user sees blank fields.
		fromName.setText(settings.getString("Name", ""));
		toPhone.setText(settings.getString("Phone", ""));
		fromEmail.setText(settings.getString("Email", ""));
		
		(rootView.findViewById(R.id.button_submit_form_email)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				String from_name = fromName.getText().toString().trim();
				String from_email = fromEmail.getText().toString().trim();
				String to_phone = toPhone.getText().toString().trim();
				String free_text = freeText.getText().toString().trim();
				
				// Runs before validation, so partly filled input is still remembered for next
				// time.
				Utils.StoreUser(getActivity(), from_name, from_email, to_phone);
				
				// Any blank field blocks sending; each field then either gets its own error or has
				// an earlier error cleared.
				if (from_name.equals("") || from_email.equals("") || to_phone.equals("") || free_text.equals("")) {
					
					if (from_name.trim().equals("")) fromName.setError("Το όνομα σας");
					else fromName.setError(null);
					
					if (from_email.trim().equals("")) fromEmail.setError("To email σας");
					else fromEmail.setError(null);
					
					if (to_phone.trim().equals("")) toPhone.setError("Το τηλέφωνο σας");
					else toPhone.setError(null);
					
					if (free_text.trim().equals("")) freeText.setError("Το μύνημα σας προς τον τεχνικό");
					else freeText.setError(null);
				}
				else {
					// The message/rfc822 type limits the chooser to email apps; the business is
					// the recipient and the app's own address goes in CC.
					final Intent emailIntent = new Intent(Intent.ACTION_SEND);
					emailIntent.setType("message/rfc822");
					emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
					emailIntent.putExtra(
							Intent.EXTRA_CC, new String[] {getResources().getString(R.string.vmvt_email)});
					emailIntent.putExtra(Intent.EXTRA_SUBJECT, "ΑΠΟ VMVT CLUB");
					emailIntent.putExtra(Intent.EXTRA_TEXT, "Προς: " + title + "\n\n" +
							"Όνομα: " + from_name + "\nEmail: " + from_email + "\nΤηλέφωνο: " + to_phone + "\n\n" + 
							free_text + "\n\n");
					// If no app can handle the intent, ActivityNotFoundException is caught and a
					// toast is shown instead.
					try {
						FragmentRecommend.this.startActivity(Intent.createChooser(emailIntent, "Αποστολή email..."));
					} 
					catch (android.content.ActivityNotFoundException ex) {
						Utils.showToastMessage(getActivity(), "Δεν υπάρχουν εγκατεστημένα προγράμματα για αποστολή email");
					}
	
				}
			}
		});
			
		(rootView.findViewById(R.id.button_submit_form_sms)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Check if the business has a phone number
				if (phone.equals(""))
					Utils.showToastMessage(getActivity(),
							"Δεν είναι δυνατή η αποστολή SMS σε αυτήν την επιχείρηση");
				else {
				
					String from_name = fromName.getText().toString().trim();
					String from_email = fromEmail.getText().toString().trim();
					String free_text = freeText.getText().toString().trim();
					String to_phone = toPhone.getText().toString().trim();
					
					// The labels, title, name and free text go through remove_accents_vmvt and are
					// upper-cased in the default locale, but the email is left as typed so the
					// address is not altered.
					sms_body = Utils.remove_accents_vmvt("ΑΠΟ VMVT CLUB\nΠρος: " + title + "\nΌνομα: " + from_name + "\nEmail: ").toUpperCase(Locale.getDefault()) + from_email + Utils.remove_accents_vmvt("\n" + free_text).toUpperCase(Locale.getDefault());
					
					Utils.StoreUser(getActivity(), from_name, from_email, to_phone);
						
					// Nothing is sent until the user taps "Ναι"; "Όχι" only closes the dialog.
					new AlertDialog.Builder(getActivity())
							.setTitle("Επιβεβαίωση")
							.setMessage("Είστε σίγουροι ότι θέλετε να στείλετε μήνυμα SMS;")
							.setIcon(android.R.drawable.ic_dialog_alert)
							.setPositiveButton("Ναι",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											try {
												// ACTION_SENDTO with an smsto URI opens the
												// messaging app with the recipients and the sms_body
												// extra filled in, and the user still sends from
												// there; any exception is printed and otherwise
												// ignored.
												Uri smsUri = Uri.parse("smsto:" + phone + ";6900000000");
				    							Intent sms = new Intent(Intent.ACTION_SENDTO, smsUri);
				    							sms.putExtra("sms_body", sms_body);
				    	    				    startActivity(sms);
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									}).setNegativeButton("Όχι", null).show();			
				}
			}
		});
		
		
		final Spinner spinner = (Spinner) rootView.findViewById(R.id.phrasesSpinner);
		// The choices come from the phrases_array resource, styled by phrases_spinner.
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this.getActivity(), R.array.phrases_array, R.layout.phrases_spinner);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 clears and locks the field, position 6 clears it and allows typing,
				// and any other position copies the chosen phrase into the field and locks it; so
				// the free-typing entry must stay at index 6 of the array.
				if (position == 0) {
					freeText.setText("");
					freeText.setFocusable(false);
					freeText.setFocusableInTouchMode(false);
				}
				else if (position == 6) {
					freeText.setText("");
					freeText.setFocusable(true);
					freeText.setFocusableInTouchMode(true);
				}
				else {
					freeText.setText(spinner.getSelectedItem().toString());
					freeText.setFocusable(false);
				}
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				freeText.setText("");
				
			}
			
		});
		
		return rootView;
	}
		
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){
		super.onCreateOptionsMenu(menu, inflater);

		// Removes items the activity added, so only the recommend menu is shown.
		menu.clear();
		inflater.inflate(R.menu.recommend, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		FragmentManager fragmentManager = getFragmentManager();
		// handle item selection
	    switch (item.getItemId()) {
	    // Replaces the content with a new search fragment for section 2 without adding to the back
	    // stack, so Back does not return to this form.
	    case R.id.action_search:
	    	fragmentManager.beginTransaction()
		    .replace(R.id.container, FragmentSearch.newInstance(2)).commit();
	        return true;
	    // Shows the help text in a dialog and then falls through to the superclass call below.
	    case R.id.action_help:
			new AlertDialog.Builder(getActivity())
			.setTitle("Βοήθεια")
			.setMessage(getActivity().getResources().getString(R.string.recommend_help))
			.setIcon(android.R.drawable.ic_menu_help)
			.setNegativeButton("Κλείσιμο", null).show();
		}

	    return super.onOptionsItemSelected(item);
	}

	
	//Unused alternative that sends the SMS directly through SmsManager
	@SuppressWarnings("unused")
	private void sendSMS(String phoneNumber, String message)
  	{        
		Utils.remove_accents_vmvt(message);
		
        // Both PendingIntents wrap broadcasts with the actions SMS_SENT and SMS_DELIVERED,
        // matching the IntentFilters of the two receivers registered on the activity, which turn
        // result codes into toasts.
        PendingIntent sentPI = PendingIntent.getBroadcast(getActivity(), 0,
            new Intent("SMS_SENT"), 0);
          
        PendingIntent deliveredPI = PendingIntent.getBroadcast(getActivity(), 0,
            new Intent("SMS_DELIVERED"), 0);
          
        //---when the SMS has been sent---
        getActivity().registerReceiver(new BroadcastReceiver(){
            @Override
            public void onReceive(Context context, Intent intent) {
                switch (getResultCode()){
                    case Activity.RESULT_OK:
                        Utils.showToastMessage(getActivity(), "Το μήνυμα στάλθηκε");
                        break;

                    case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                        Utils.showToastMessage(getActivity(), "Σφάλμα αποστολής");
                        break;

                    case SmsManager.RESULT_ERROR_NO_SERVICE:
                        Utils.showToastMessage(getActivity(), "No service");
                        break;

                    case SmsManager.RESULT_ERROR_NULL_PDU:
                        Utils.showToastMessage(getActivity(), "Null PDU");
                        break;

                    case SmsManager.RESULT_ERROR_RADIO_OFF:
                        Utils.showToastMessage(getActivity(), "Radio off");
                        break;
                }
            }
        }, new IntentFilter("SMS_SENT"));
        
        //---when the SMS has been delivered---
        getActivity().registerReceiver(new BroadcastReceiver(){
            @Override
            public void onReceive(Context context, Intent intent) {
                switch (getResultCode()){
                    case Activity.RESULT_OK:
                    	Utils.showToastMessage(getActivity(), "Το μήνυμα παραδόθηκε");
                        break;

                    case Activity.RESULT_CANCELED:
                    	Utils.showToastMessage(getActivity(), "Το μήνυμα δεν παραδόθηκε");
                        break;

                }
            }
        }, new IntentFilter("SMS_DELIVERED"));

        @SuppressWarnings("deprecation")
		SmsManager sms = SmsManager.getDefault();
       
        // divideMessage splits the text into pieces that each fit in one SMS, so
        // sendMultipartTextMessage can send a long text as one message.
        ArrayList<String> parts = sms.divideMessage(message);
        sms.sendMultipartTextMessage(phoneNumber, null, parts, null, null);
  	}  

	
	
}
