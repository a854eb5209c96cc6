/*
 * Presents a help screen with two tappable support rows and a query field, and hands the chosen
 * contact to an external app through an implicit Intent. Tapping a row reads the stored phone
 * number or email address from AppPreferences. When that value is missing or empty, a message is
 * shown and no Intent is started. The email path also requires a non-blank query first.
 */
package com.v2s.v2s_dynamic.activities;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.v2s.v2s_dynamic.base.AppUpdateActivity;
import com.v2s.v2s_dynamic.rental.R;
import com.v2s.v2s_dynamic.utils.AppPreferences;
import com.v2s.v2s_dynamic.utils.AppUtils;

/**
 * HelpActivity shows the customer care contacts of the business and lets the user
 * call or e-mail them. If no customer care details are available, no call or
 * email will be made.
 */

public class HelpActivity extends AppUpdateActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// The layout must be inflated before the ids below are looked up, or findViewById finds
		// nothing.
		super.onCreate(savedInstanceState );
		setContentView( R.layout.help_activity );
		// Enables the Up arrow, whose press arrives in onOptionsItemSelected as android.R.id.home.
		getSupportActionBar().setDisplayHomeAsUpEnabled( true);

		setToolbarTitle( "Help" );

		setBackgroundColors( R.id.lCallSupport );
		setBackgroundColors( R.id.lMailSupport );

		setTextColors( R.id.tvCallSupport, R.id.tvMailSupport );

		/*
		 * Set on click listener for call support and mail support icons and text.
		 */
		findViewById( R.id.lCallSupport ).setOnClickListener( this );
		findViewById( R.id.lMailSupport ).setOnClickListener( this );
	}



	@Override
	public void onClick(View view) {

		// Only the two row ids registered in onCreate reach here; any other id falls through the
		// switch with no effect.
		switch ( view.getId() ) {

			case R.id.lCallSupport :
				callSupport();
				break;

			case R.id.lMailSupport :
				sendSupportEmail();
				break;
		}
	}

	/**
	 * Make use of android's implicit Intent service and make a call to desired number.
	 */
	private void callSupport() {

		String phoneNumber = AppPreferences.getInstance( this ).getString( "APP_SUPPORT_NUMBER" );

		if ( phoneNumber == null || phoneNumber.isEmpty() ) {

			AppUtils.showMessage( this,
								 "Unable to make call at the moment. Please try again after some time." );
			return;
		}

		/*
		 * Adding country code if not available for call.
		 */
		Intent callIntent = new Intent( Intent.ACTION_CALL );
		// The prefix is added only when the stored number does not already begin with it, so
		// 9876543210 becomes tel:+919876543210 while +919876543210 is used unchanged.
		callIntent.setData( Uri
									  .parse( "tel:" + ( !phoneNumber.startsWith( "+91" ) ? "+91" : "" ) +
													  phoneNumber ) );
		// The call starts only when checkAndRequestPermissions returns true; otherwise nothing
		// here retries the call, so the user must tap the row again.
		if( AppUtils.checkAndRequestPermissions( this, new String[ ] { Manifest.permission.CALL_PHONE }, 102 ) ){
			startActivity( callIntent );
		}

	}

	/**
	 * To send email, message to support team.
	 */
	private void sendSupportEmail() {

		/*
		 * Getting query text.
		 */
		EditText queryField = ( EditText ) findViewById( R.id.etQuery );

		// A query made only of spaces counts as empty, so the field shows an error and no email is
		// composed.
		if ( queryField.getText().toString().trim().equals( "" ) ) {

			queryField.setError( "Please enter your query." );
			AppUtils.hideKeyboard( queryField, this );
			return;
		}
		else {

			String emailAddress = AppPreferences.getInstance( this ).getString( "SUPPORT_EMAIL" );

			if ( emailAddress == null || emailAddress.trim().equals( "" ) ) {

				AppUtils.showMessage( this,
									 "Unable to send email at the moment. Please try again after some time." );
				return;
			}

			/*
			 * Create Intent ACTION_SEND and add various data.
			 */
			Intent emailIntent = new Intent( Intent.ACTION_SEND );
			// The message/rfc822 type limits the chooser to apps that handle email messages.
			emailIntent.setType( "message/rfc822" );
			emailIntent.putExtra( Intent.EXTRA_EMAIL, new String[ ] { emailAddress } );
			emailIntent.putExtra( Intent.EXTRA_SUBJECT, "Need Support" );
			// The body is the query exactly as typed, without trimming.
			emailIntent.putExtra( Intent.EXTRA_TEXT, queryField.getText().toString() );

			try {

				// If no installed app can handle the Intent, ActivityNotFoundException is caught
				// and reported instead of ending the activity.
				startActivity( Intent.createChooser( emailIntent, "Send mail..." ) );
			}
			catch ( ActivityNotFoundException exception ) {

				AppUtils.showMessage( this,
									 "There are no email clients installed." );
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {

		switch ( menuItem.getItemId() ) {

			case android.R.id.home :
				// Up closes this screen instead of navigating to a declared parent.
				finish();
				return true;

			default :
				return super.onOptionsItemSelected(menuItem );
		}
	}
}
