/*
 * Shows the contact form and, on submit, builds an email to the app's address with a fixed subject
 * and a body made of the three fields, then lets the user pick a mail app through a chooser. If no
 * app can take the email, a short toast says so. On attach it reports its section number to
 * MainActivity, so it must be created through newInstance.
 */
package com.vallalix.vresmastoravrestexniko;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Contact form; submitting it prepares an email to the app's address.
 */
public class FragmentContact extends Fragment {
	/**
	 * The fragment argument representing the section number for a fragment.
	 */
	private static final String ARG_SECTION_NUMBER = "section_number";

	public FragmentContact() {
	}

	/**
	 * Returns a new instance of this fragment for the given section number.
	 */
	public static FragmentContact newInstance(int sectionNumber) {
		FragmentContact fragment = new FragmentContact();
		Bundle args = new Bundle();
		args.putInt(ARG_SECTION_NUMBER, sectionNumber);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Final so the click listener can read the fields from it when the button is tapped.
		final View rootView = inflater.inflate(R.layout.form_contact, container, false);

		rootView.findViewById(R.id.button_submit_form).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Fields are read at tap time and sent as typed; empty fields become empty
				// strings, with no check.
				String contactName = ((EditText) rootView.findViewById(R.id.contactName)).getText().toString();
				String contactEmail = ((EditText) rootView.findViewById(R.id.contactEmail)).getText().toString();
				String contactMessage = ((EditText) rootView.findViewById(R.id.contactMessage)).getText().toString();

				Intent emailIntent = new Intent(Intent.ACTION_SEND);
				// This MIME type narrows the targets to apps that handle email messages.
				emailIntent.setType("message/rfc822");
				// EXTRA_EMAIL takes an array of recipients; here it holds the single address from
				// resources.
				emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { getResources().getString(R.string.vmvt_email) });
				emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Επικοινωνία");
				// Name "Νίκος", empty email and message "Hi" give the name line, an email line
				// with nothing after the label, a blank line, then "Hi".
				emailIntent.putExtra(Intent.EXTRA_TEXT, "Ονοματεπώνυμο: " + contactName +
						"\nEmail: " + contactEmail +
						"\n\n" + contactMessage);

				try {
					startActivity(Intent.createChooser(emailIntent, "Αποστολή email..."));
				} catch (android.content.ActivityNotFoundException ex) {
					// Thrown when startActivity finds no activity for the intent; the toast
					// replaces the mail screen.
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
		// getArguments() is null unless newInstance built the fragment, so the next line needs
		// that factory.
		super.onAttach(activity);
		((MainActivity) activity).onSectionAttached(getArguments().getInt(ARG_SECTION_NUMBER));
	}
}
