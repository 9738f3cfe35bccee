/*
 * Hosts a Reporter component inside a fragment. onCreateView inflates the layout, builds the
 * Reporter over its content LinearLayout and puts a title view first in the reporter's user-info
 * layout. Activity results are handed to the reporter. The other lifecycle methods call super at
 * most; setupHeaderLayout and saveStat have empty bodies.
 */
package ch.ellevio.laliberte.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import ch.ellevio.laliberte.R;
import ch.ellevio.reporter.Reporter;

public class ReporterFragment extends Fragment {
	
	TextView    arianeText;
	
	private static final String GA_TAG = "Temoin";

	/** The reporter. */
	private Reporter reporter;

	/** The root view. */
	private View v;

	/** The main content layout. */
	private LinearLayout llayReporterActivity;

	@Override
	@SuppressLint("ResourceAsColor")
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		v = inflater.inflate(R.layout.fragment_reporter, container, false);
		
		llayReporterActivity = (LinearLayout) v.findViewById(R.id.llayReporterActivity);
		// The reporter keeps this fragment and the content layout; it exists only after
		// onCreateView has run.
		reporter = new Reporter(this, llayReporterActivity, true, false);
		
		setupHeaderLayout(v);
		
		View title = inflater.inflate(R.layout.scoop_lecteur_title, container, false);
		// Index 0 places the title above everything the reporter already added to llayUserInfo.
		reporter.llayUserInfo.addView(title, 0);
		
		this.arianeText = (TextView) v.findViewById(R.id.arianeTextView);
		if(arianeText != null) {
		}
		
		return v;
	}
	
	private void setupHeaderLayout(View v) {
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	private void saveStat() {
		
	}
	
	@Override
	public void onResume() {
		super.onResume();	
	}
	
	@Override
	public void onStart() {
		super.onStart();
		saveStat();
	}
	
	@Override
	public void onPause() {		
		super.onPause();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
	}
	
	protected void onRestoreInstanceState(Bundle inState) {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Depends on reporter having been created in onCreateView before any result comes back.
		reporter.onActivityResult(requestCode, resultCode, data);
	}
}
