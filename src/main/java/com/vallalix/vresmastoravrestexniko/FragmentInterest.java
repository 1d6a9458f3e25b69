/*
 * Shows a business interest form and, on submit, reads its thirteen text fields into a labelled
 * plain-text message. It hands that message to an email chooser addressed to the vmvt_email string
 * resource. newInstance stores a section number in the arguments, and onAttach reports it to the
 * hosting MainActivity. The fragment must therefore be created through newInstance and hosted by
 * MainActivity.
 */
package com.vallalix.vresmastoravrestexniko;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Form for a business to express interest; submitting it prepares an email.
 */
public class FragmentInterest extends Fragment {
	/**
	 * The fragment argument representing the section number for a fragment.
	 */
	private static final String ARG_SECTION_NUMBER = "section_number";

	public FragmentInterest() {
	}

	/**
	 * Returns a new instance of this fragment for the given section
	 * number.
	 */
	public static FragmentInterest newInstance(int sectionNumber) {
		FragmentInterest fragment = new FragmentInterest();
		Bundle args = new Bundle();
		args.putInt(ARG_SECTION_NUMBER, sectionNumber);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View rootView = inflater.inflate(R.layout.form_interest, container, false);

		// Create onclick listener for the submit button
		final Button button_submit_interest = (Button) rootView.findViewById(R.id.button_submit_form);

		// Prepare the email
		button_submit_interest.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Get this form's information
				String interestCompanyName = ((EditText) rootView.findViewById(R.id.interestCompanyName)).getText().toString();
				String interestName = ((EditText) rootView.findViewById(R.id.interestName)).getText().toString();
				String interestCategory = ((EditText) rootView.findViewById(R.id.interestCategory)).getText().toString();
				String interestAddress = ((EditText) rootView.findViewById(R.id.interestAddress)).getText().toString();
				String interestPostCode = ((EditText) rootView.findViewById(R.id.interestPostCode)).getText().toString();
				String interestCity = ((EditText) rootView.findViewById(R.id.interestCity)).getText().toString();
				String interestMunicipality = ((EditText) rootView.findViewById(R.id.interestMunicipality)).getText().toString();
				String interestCounty = ((EditText) rootView.findViewById(R.id.interestCounty)).getText().toString();
				String interestPhone = ((EditText) rootView.findViewById(R.id.interestPhone)).getText().toString();
				String interestMobile = ((EditText) rootView.findViewById(R.id.interestMobile)).getText().toString();
				String interestFax = ((EditText) rootView.findViewById(R.id.interestFax)).getText().toString();
				String interestEmail = ((EditText) rootView.findViewById(R.id.interestEmail)).getText().toString();
				String interestWebsite = ((EditText) rootView.findViewById(R.id.interestWebsite)).getText().toString();

				Intent emailIntent = new Intent(Intent.ACTION_SEND);

				// Recipient
				String to = getResources().getString(R.string.vmvt_email);
				// The message/rfc822 type limits the chooser to apps that handle email-style
				// content.
				emailIntent.setType("message/rfc822");
				// EXTRA_EMAIL takes an array of addresses; here it has a single recipient.
				emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { to });

				// Subject
				String subject = "Εκδήλωση ενδιαφέροντος";
				emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);

				// Message
				String message = "Επιχείρηση: " + interestCompanyName +
						"\nΟνοματεπώνυμο: " + interestName +
						"\nΚατηγορία: "	+ interestCategory +
						"\nΔιεύθυνση: " + interestAddress +
						"\nΤαχυδρομικός κώδικας: " + interestPostCode +
						"\nΠόλη: " + interestCity +
						"\nΔήμος: " + interestMunicipality +
						"\nΝομός: " + interestCounty +
						"\nΤηλέφωνο: " + interestPhone +
						"\nΚινητό: " + interestMobile +
						"\nFax: " + interestFax +
						"\nEmail: " + interestEmail +
						"\nΙστοσελίδα: " + interestWebsite;

				emailIntent.putExtra(Intent.EXTRA_TEXT, message);

				// Send the email
				try {
					// The chooser appears on every submit. If no app can handle the intent, the
					// ActivityNotFoundException is caught and a toast is shown instead.
					startActivity(Intent.createChooser(emailIntent, "Αποστολή email..."));
				} catch (ActivityNotFoundException ex) {
					Toast.makeText(getActivity(),
							"Δεν υπάρχουν εγκατεστημένα προγράμματα για αποστολή email",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		return rootView;
	}

	@Override
	public void onAttach(Activity activity) {
		// The cast means any host other than MainActivity throws ClassCastException here.
		super.onAttach(activity);
		((MainActivity) activity).onSectionAttached(getArguments().getInt(ARG_SECTION_NUMBER));
	}
}
