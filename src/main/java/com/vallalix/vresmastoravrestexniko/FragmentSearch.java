package com.vallalix.vresmastoravrestexniko;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * Search screen with two autocomplete fields: category ("what") and municipality ("where"). Both
 * are filled from cats.txt and dimoi.txt via Utils.ReadTextFile, and a search hands both strings
 * to FragmentEntries.
 */
public class FragmentSearch extends Fragment {
	/**
	 * The fragment argument representing the section number for a fragment.
	 */
	private static final String ARG_SECTION_NUMBER = "section_number";

	/**
	 * Returns a new instance of this fragment for the given section number.
	 */
	public static FragmentSearch newInstance(int sectionNumber) {
		// The section number stored here is read back in onAttach, so create this fragment through
		// newInstance.
		FragmentSearch fragment = new FragmentSearch();
		Bundle args = new Bundle();
		args.putInt(ARG_SECTION_NUMBER, sectionNumber);
		fragment.setArguments(args);
		return fragment;
	}
	
	AutoCompleteTextView what;
	AutoCompleteTextView where;
	
	
	/**
	 * Replaced by the contents of dimoi.txt in onCreateView.
	 */
	ArrayList <String> dimoi = new ArrayList<String>();
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_search, container,
				false);

		// populate the two categories/municipalities AutoComplete text views 
		// with data read from text files

		what = (AutoCompleteTextView) rootView
				.findViewById(R.id.txtSearchWhat);

		ArrayList <String> cats = Utils.ReadTextFile(getActivity(), "cats.txt");
		
		AutocompleteListAdapter adapterWhat = new AutocompleteListAdapter(
				getActivity(), what, cats);
		what.setAdapter(adapterWhat); 

		// Listen to suggestion clicks and hide keyboard when it happens
		what.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				InputMethodManager imm = (InputMethodManager) getActivity()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				// Hides the keyboard once a suggestion is picked, so the rest of the form is
				// visible.
				imm.hideSoftInputFromWindow(what.getWindowToken(), 0);
			}
		});

		// What: Clear what the user has past if the X button is pressed
		what.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Reacts only on finger release. The layout must give the field a right compound
				// drawable, because index 2 (left, top, right, bottom order) is used without a
				// null check.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// A touch at or beyond the field's width minus the icon width clears it, both
					// in the field's own coordinates. For example, width 700 and an icon 48 wide
					// means x >= 652 clears.
					if (event.getX() >= (what.getWidth() - what
							.getCompoundDrawables()[2].getBounds().width())) {
						what.setText("");
					}
				}

				// Returning false keeps normal handling (cursor, keyboard, dropdown) running after
				// the check.
				return false;
			}
		});

		where = (AutoCompleteTextView) rootView
				.findViewById(R.id.txtSearchWhere);
		dimoi = Utils.ReadTextFile(getActivity(), "dimoi.txt");
		AutocompleteListAdapter adapterWhere = new AutocompleteListAdapter(
				getActivity(), where, dimoi);
		where.setAdapter(adapterWhere);
		
		// Listen to suggestion clicks and hide keyboard when it happens
		where.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				InputMethodManager imm = (InputMethodManager) getActivity()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(where.getWindowToken(), 0);
			}
		});
		
		// Where: Clear where the user has past if the X button is pressed
		where.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (event.getX() >= (where.getWidth() - where
							.getCompoundDrawables()[2].getBounds().width())) {
						where.setText("");
					}
				}

				return false;
			}
		});

		// What if search button is pressed
		((Button) rootView.findViewById(R.id.buttonSearch))
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {

						// At least one of the two fields must be filled, and either one alone is
						// enough. The network check comes next, before leaving the screen.
						if (what.getText().toString().equals("")
								&& where.getText().toString().equals(""))
							Utils.showToastMessage(
									getActivity(),
									getActivity()
											.getResources()
											.getString(
													R.string.message_required_fields));
						else if (!Utils.isOnline(getActivity()))
							Utils.showToastMessage(getActivity(), getActivity()
									.getResources().getString(R.string.message_internet));
						else {
							// Replace with entries fragment
							Fragment frag = new FragmentEntries();
							// The strings are passed exactly as typed, without trimming, under the
							// keys "what" and "where".
							Bundle bundle = new Bundle();
							bundle.putString("what", what.getText().toString());
							bundle.putString("where", where.getText()
									.toString());
							frag.setArguments(bundle);
							// Adding to the back stack lets Back return to this screen.
							getFragmentManager().beginTransaction()
									.replace(R.id.container, frag)
									.addToBackStack(null).commit();
						}
					}

				});

		// Open a dialog with list of categories
		((ImageButton) rootView.findViewById(R.id.btnCategories))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// The list is reread from the file each time the dialog opens. Picking an
						// entry overwrites the "what" field and closes the dialog.
						final Dialog dialog = new Dialog(getActivity());
						dialog.setContentView(R.layout.dialog_list);
						dialog.setTitle("Κατηγορίες");

						// set the custom dialog components - list and button
						ListView listDialog = (ListView) dialog
								.findViewById(R.id.listDialog);
						ArrayList <String> catList = Utils.ReadTextFile(getActivity(), "cats.txt");

						ArrayAdapter<String> adapter = new ArrayAdapter<String>(
								getActivity(),
								android.R.layout.simple_list_item_1, catList);

						listDialog.setAdapter(adapter);

						listDialog
								.setOnItemClickListener(new AdapterView.OnItemClickListener() {

									@Override
									public void onItemClick(
											AdapterView<?> parent, View view,
											int pos, long id) {

										// Put the clicked item to the text box
										// and close dialog
										String selected = parent
												.getItemAtPosition(pos)
												.toString();
										what.setText(selected);
										dialog.dismiss();

										// Finally, hide the soft keyboard to
										// show the complete layout
										InputMethodManager imm = (InputMethodManager) getActivity()
												.getSystemService(
														Context.INPUT_METHOD_SERVICE);
										imm.hideSoftInputFromWindow(
												what.getWindowToken(), 0);
									}
								});

						Button dialogButton = (Button) dialog
								.findViewById(R.id.dialogButtonOK);
						dialogButton
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										dialog.dismiss();
									}
								});

						dialog.show();

					}
				});

		// Open a dialog with list of municipalities
		((ImageButton) rootView.findViewById(R.id.btnDimoi))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// Same pattern as the category dialog, but it reads dimoi.txt and fills
						// the "where" field.
						final Dialog dialog = new Dialog(getActivity());
						dialog.setContentView(R.layout.dialog_list);
						dialog.setTitle("Δήμοι");

						// set the custom dialog components - list and button
						ListView listDialog1 = (ListView) dialog
								.findViewById(R.id.listDialog);
						ArrayList <String> dimoiList = Utils.ReadTextFile(getActivity(),
								"dimoi.txt");

						ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(
								getActivity(),
								android.R.layout.simple_list_item_1, dimoiList);

						listDialog1.setAdapter(adapter1);

						listDialog1
								.setOnItemClickListener(new AdapterView.OnItemClickListener() {

									@Override
									public void onItemClick(
											AdapterView<?> parent, View view,
											int pos, long id) {

										// Put the clicked item to the text box
										// and close dialog
										String selected = parent
												.getItemAtPosition(pos)
												.toString();
										where.setText(selected);
										dialog.dismiss();

										// Finally, hide the soft keyboard to
										// show the complete layout
										InputMethodManager imm = (InputMethodManager) getActivity()
												.getSystemService(
														Context.INPUT_METHOD_SERVICE);
										imm.hideSoftInputFromWindow(
												where.getWindowToken(), 0);
									}
								});

						Button dialogButton = (Button) dialog
								.findViewById(R.id.dialogButtonOK);
						dialogButton
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										dialog.dismiss();
									}
								});

						dialog.show();

					}
				});

		// Prevent the soft keyboard from being shown automatically
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		return rootView;
	}
	

	/**
	 * The host must be MainActivity, or the cast throws ClassCastException. The arguments must
	 * already be set (see newInstance), because getArguments() is read here.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		((MainActivity) activity).onSectionAttached(getArguments().getInt(
				ARG_SECTION_NUMBER));
	}
}
