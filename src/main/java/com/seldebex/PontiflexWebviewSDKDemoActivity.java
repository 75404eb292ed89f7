package com.seldebex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.pontiflex.mobile.webview.sdk.AdManagerFactory;
import com.pontiflex.mobile.webview.sdk.IAdManager;

/**
 * Launcher activity: runs the ad SDK's registration or offer screen once, then hands over to
 * Harbor.
 */
public class PontiflexWebviewSDKDemoActivity extends Activity {

	private IAdManager adManager;

	private Button registrationButton;
	private Button multiAdButton;
	private Button clearButton;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		adManager = AdManagerFactory.createInstance(getApplication());

		/*
		 * Specify the RegistrationMode
		 */
		startRegistrationAdHoc();

		/*
		 * Set the Content View
		 */
		setContentView(R.layout.main);

		setupViews();
	
		prefillRegistrationData();

		// Cached before onResume runs, so the first resume already knows whether registration is
		// needed.
		G.regDone = adManager.hasValidRegistrationData();	
	}

	@Override
	public void onResume()
	{	
		super.onResume();
		// The first view shows the offer or registration screen; later resumes continue to the game.
		G.firstView++;
		if(G.regDone ==true)
		{
			if(G.firstView == 1)
				adManager.startMultiOfferActivity();
			else
			{
				startActivity(new Intent(this, Harbor.class));
				finish();
			}
		}
		else
		{
			if(G.firstView == 1)
				startRegistrationActivity();
			else
			{
				// Resets the counter on the unregistered path only, so a later launch shows
				// registration again.
				G.firstView = 0;
				startActivity(new Intent(this,Harbor.class));
				finish();
			}
				
			
		}
	}

	/*
	 * Method to launch the Registration Activity
	 */
	protected void startRegistrationActivity() {
		adManager.startRegistrationActivity();
	}

	/*
	 * Method to launch the Multi Offer Activity
	 */
	protected void startMultiOfferActivity() {
		adManager.startMultiOfferActivity();
	}
	
	/*
	 * Method to clear the stored registration data
	 */
	 public void clearRegistrationData() {
		adManager.clearRegistrationStorage();
	}
	
	/*
	 * Sample call to set the RegistrationMode to be ad hoc
	 */
	private void startRegistrationAdHoc() {
		adManager.setRegistrationMode(IAdManager.RegistrationMode.RegistrationAdHoc);
	}
	
	/*
	 * Sample call to set the RegistrationMode to be after the given number of app launches
	 */
	private void startRegistrationAfterLaunchCount(int intervalInLaunches) {
		adManager.setRegistrationInterval(intervalInLaunches);
		adManager.setRegistrationMode(IAdManager.RegistrationMode.RegistrationAfterIntervalInLaunches);
	}

	/*
	 * Sample call to set the RegistrationMode to be at every launch.
	 */

	private void startRegistrationAtLaunch() {
		adManager.setRegistrationMode(IAdManager.RegistrationMode.RegistrationAtLaunch);
	}

	/*
	 * Hook for prefilling registration data; nothing is prefilled.
	 */
	private void prefillRegistrationData() {
	}

	private void setupViews() {

		registrationButton = findViewById(R.id.registration_button);
		registrationButton.setOnClickListener(new View.OnClickListener() {

			// The buttons come from R.layout.main, so setContentView must run before setupViews.
			public void onClick(View v) {
				startRegistrationActivity();
			}
		});

		multiAdButton = findViewById(R.id.multi_ad_button);
		multiAdButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				startMultiOfferActivity();
			}
		});
		
		clearButton = findViewById(R.id.clear_registration_button);
		clearButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				clearRegistrationData();
			}
		});
		
	}
}
