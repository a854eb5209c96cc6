/*
 * Signs a user in, in up to two rounds. A login tap validates the form, then asks the server
 * whether the stored domain may use the app; only a successful domain check submits the
 * credentials. When the first login reports an unverified account, the form is swapped for an OTP
 * field and verificationSkipped turns false, so the next tap sends the same credentials with the
 * OTP. A verified login stores the session in AppPreferences and opens the dashboard for the user
 * type, clearing the task. Both server replies come back through onResponse, sorted by
 * RequestType.
 */
package com.v2s.v2s_dynamic.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.v2s.v2s_dynamic.base.AppUpdateActivity;
import com.v2s.v2s_dynamic.models.DomainInformation;
import com.v2s.v2s_dynamic.models.LoginResponseModel;
import com.v2s.v2s_dynamic.rental.R;
import com.v2s.v2s_dynamic.retrofit.RequestType;
import com.v2s.v2s_dynamic.retrofit.RetrofitCallback;
import com.v2s.v2s_dynamic.retrofit.RetrofitRequest;
import com.v2s.v2s_dynamic.utils.AppPreferences;
import com.v2s.v2s_dynamic.utils.AppUtils;
import com.v2s.v2s_dynamic.utils.TryRippleView;
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

import java.util.HashMap;

import retrofit.client.Response;

/**
 * This Activity shows the Login of the user. The domain is validated first, then the user is
 * logged in; an OTP step is shown when the account is not verified yet.
 */
public class LoginActivity extends AppUpdateActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

	/**
	 * Spinner labels. The selected label with its spaces removed is sent as the role, so Master
	 * Distributor is sent as MasterDistributor. The exact label is stored as Key_UserType.
	 */
	private static String[ ] userTypes = { "Retailer", "Distributor", "Master Distributor"};

	/**
	 *  <i id="user">Selected user position user value from the list.</i>
	 */
	private int selectedUserTypeIndex = 0;

	/**
	 * <i id="user"> Spinner instance of the select user type.</i>
	 */
	private MaterialBetterSpinner userTypeSpinner;

	/**
	 * <p><i id="userId">Variable to store user name into it.</i></p>
	 */
	private String userId;

	/**
	 * <i id="password">The password of the user.</i>
	 */
	private String password;

	/**
	 * <i id="show_hide_visible">Variable to check the selecting of visible and invisible password.</i>
	 */
	private boolean passwordVisible = false;

	/**
	 * <i id="userId"><b>EditText</b> instance.</i>
	 */
	private MaterialEditText userIdField;

	/**
	 * <i id="password"><b>EditText</b> instance.</i>
	 */
	private MaterialEditText passwordField;

	/**
	 * <i id="verificationSkipped"> Skip verification or not? </i>
	 */
	private boolean verificationSkipped = true;

	/**
	 * <i id="otpField"><b>EditText</b> instance for the OTP.</i>
	 */
	private MaterialEditText otpField;

	/**
	 * Must run after setContentView. It looks up the three fields that validation and submission
	 * read.
	 */
	private void bindViews(){
		userIdField = (MaterialEditText) findViewById( R.id.etUserID );
		passwordField = (MaterialEditText) findViewById( R.id.etPassword );
		otpField = (MaterialEditText) findViewById( R.id.etOTP );

		// Keeps both fields in the same typeface, whatever input type the password field is given
		// later.
		passwordField.setTypeface( userIdField.getTypeface() );
		passwordField.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {


				// Index 2 of getCompoundDrawables is the right-hand drawable, in the order left,
				// top, right, bottom.
				final int intDrawableRight = 2;

				if ( event.getAction() == MotionEvent.ACTION_UP ) {

					// A release counts as a tap on the icon when its raw x is at or past the
					// field's right edge minus the icon width. For example, a right edge of 600
					// and an icon 48 wide accept x from 552 upward.
					if ( event.getRawX() >= ( passwordField.getRight() -
													  passwordField.getCompoundDrawables()[ intDrawableRight ].getBounds().width() ) ) {
						/*
						 * If an event has rightDrawable pressed.
						 */

						passwordVisible = !passwordVisible;
						// Each icon tap flips passwordVisible and sets the input type and icon for
						// the new state. Returning true consumes the touch, so the field's own
						// touch handling does not run for it.
						if ( passwordVisible ) {

							passwordField.setInputType( InputType.TYPE_TEXT_VARIATION_PASSWORD );
							passwordField.setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.drawable.icon_hide_password, 0 );
						}
						else {
							passwordField.setInputType( InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD );
							passwordField.setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.drawable.icon_show_password, 0 );
						}

						return true;
					}
				}
				// All other touches return false, so the field handles them normally.
				return false;
			}
		});

		( (TryRippleView) findViewById( R.id.buttonLogin ) ).setOnRippleCompleteListener( this );
	}

	/**
	 * Leaves the OTP stage. verificationSkipped returns to true, so the next submission starts
	 * over as a first round. The typed credentials are cleared, the back link loses its listener,
	 * and the login fields reappear.
	 */
	private void resetToLoginForm() {
		verificationSkipped = true;

		findViewById( R.id.etOTP ).setVisibility( View.GONE );

		findViewById( R.id.tvOtpSent ).setVisibility( View.GONE );
		findViewById( R.id.tvGoBackToLogin ).setVisibility( View.GONE );
		findViewById( R.id.tvGoBackToLogin ).setOnClickListener( null );

		findViewById( R.id.etUserID ).setVisibility( View.VISIBLE );
		((TextView) findViewById( R.id.etUserID )).setText( "" );

		findViewById( R.id.etPassword ).setVisibility( View.VISIBLE );
		((TextView) findViewById( R.id.etPassword )).setText( "" );

		findViewById( R.id.spinnerUserType ).setVisibility( View.VISIBLE );
	}

	/**
	 * Reads the credentials straight from the fields, not from the trimmed userId and password
	 * saved by validateInputs.
	 */
	private void submitLogin(){
		HashMap< String, String > loginParams = new HashMap<>();
		loginParams.put( "xml_or_json", "json" );
		loginParams.put( "username",    userIdField.getText().toString() );
		loginParams.put( "password",    passwordField.getText().toString() );

		/* Passing info to send otp for the first time & getting back otp as a result
		 * For later use, send the otp typed by the user.
		 */
		loginParams.put( "info", verificationSkipped ? "android" : otpField.getText().toString().trim() );
		// Verification is 0 in the first round and 1 once an OTP has been requested.
		loginParams.put( "Verification",verificationSkipped ? "0" : "1" );
		// Uses the index set in onItemClick, which stays 0 (Retailer) until the user picks an
		// item.
		loginParams.put( "role", userTypes[ selectedUserTypeIndex ].replace( " ", "" ) );


		/*
		 * Sending request to server to log in.
		 */

		String domainName = AppPreferences.getInstance( this ).getString( "APP_DOMAIN_NAME" );

		// RequestType.LOGIN routes the reply to the LOGIN case in onResponse.
		RetrofitRequest.loginB2B( domainName, loginParams,
										  new RetrofitCallback<>( this, this, true,null,
																		  "", RequestType.LOGIN ) );
	}
	/**
	 * Shown instead of leaving on a back press; only the positive button finishes the activity.
	 */
	private void showExitDialog() {

		new AlertDialog.Builder( this, R.style.MyDialogTheme )
				.setTitle( "Exit-" )
				.setMessage( "Are you sure you want to exit?" )
				.setPositiveButton( android.R.string.yes, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				} )
				.setNegativeButton( android.R.string.no, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				} )
				.setIcon( android.R.drawable.ic_dialog_alert )
				.show();
	}

	@Override
	public void onBackPressed() {
		showExitDialog();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState );
		setContentView( R.layout.activity_login );
		bindViews();

		/*
		 *  Set values to the fields in UI and other further works.
		 */
		userTypeSpinner = (MaterialBetterSpinner) findViewById( R.id.spinnerUserType );
		// The adapter is built over userTypes, so the positions reported to onItemClick index the
		// same array used when submitting.
		ArrayAdapter< String > adapter = new ArrayAdapter<>( this, android.R.layout.simple_dropdown_item_1line, userTypes );
		userTypeSpinner.setAdapter( adapter );
		userTypeSpinner.setOnItemClickListener( this );

		setToolbarTitle( AppPreferences.getInstance( this ).getString( "APP_COMPANY" ) );

		setBackgroundColors( R.id.buttonLogin, R.id.tvGoBackToLogin );

		setTextColors( R.id.tvLogin, R.id.tvOtpSent, R.id.tvGoBackToLogin );
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView< ? > adapterView, View view, int position, long id) {

		/*
		 * Make the selected spinner text white.
		 */
		this.selectedUserTypeIndex = position;
		// getChildAt(0) is the first laid-out child of the adapter view; the null check skips
		// recolouring when there is none.
		TextView selectedView =  (TextView) adapterView.getChildAt( 0 );
		if ( selectedView != null ) {
			selectedView.setTextColor( Color.WHITE );
		}
	}

	@Override
	public void onRippleClick(TryRippleView view) {

		// Only the login button registers this listener, in bindViews.
		switch ( view.getId() ) {

			case R.id.buttonLogin:
				/*
				 *  Validate user inputs.
				 */
				if ( validateInputs() ) {

					/*
					 * Check whether this domain is authorized to use this app.
					 */
					validateDomain();
				}
				break;
		}
	}

	/**
	 * To validate user inputs. At this state, we are validating the data which is typed inside the username and
	 * password field, including the selected user edit text.
	 *
	 * @return Whether the user detail is correct or not.
	 */
	private boolean validateInputs() {

		// The checks run in this order: user id, password, user type, then OTP presence and
		// length. The first failure focuses its field, sets an error and returns false, so only
		// one error shows at a time.
		userId = userIdField.getText().toString().trim();
		if ( userId != null && !userId.equals( "" ) ) {
			password = passwordField.getText().toString().trim();

			if ( password != null && !password.equals( "" ) ) {

				 /*
				 * If user has not selected, what user he is
				  * (Retailer or Distributor or Master Distributor), prompting warning message.
				  */
				if ( userTypeSpinner.getText().toString().equals( "" ) ) {

					AppUtils.hideKeyboard( passwordField, this );
					userTypeSpinner.requestFocus();
					userTypeSpinner.setError( "Please select user type" );
					return false;
				}

				// The OTP checks apply only in the second round, when verificationSkipped is
				// false.
				if ( !verificationSkipped && otpField.getText().toString().equals( "" ) ) {
					AppUtils.hideKeyboard( passwordField, this );
					otpField.requestFocus();
					otpField.setError( "Please enter OTP sent to your mobile number" );
					return false;
				}

				// Only a minimum length of 5 is enforced: an OTP of 4 characters fails here and
				// one of 6 passes.
				if ( !verificationSkipped && otpField.getText().toString().length() < 5 ) {
					AppUtils.hideKeyboard( passwordField, this );
					otpField.requestFocus();
					otpField.setError( "Please enter 5 digit OTP" );
					return false;
				}

			}
			else {

				AppUtils.hideKeyboard( passwordField,
									 this );
				passwordField.requestFocus();
				passwordField.setError( "Please enter your password here" );
				return false;
			}
		}
		else {

			AppUtils.hideKeyboard( userIdField, this );
			userIdField.requestFocus();
			userIdField.setError( "Please enter your user ID." );

			return false;
		}

		return true;
	}

	@Override
	public void onResponse(Object response, Response httpResponse, RequestType requestType) {


		// Both network replies arrive here, and the request type selects the handler; other types
		// are ignored.
		switch (requestType)
		{
			case VALIDATE_DOMAIN :
				/*
				 * Verifying Validate Domain response.
				 */
				if ( null == response ) {

					// A null domain reply shows a generic failure and stops, so no login is sent.
					AppUtils.showMessage(this,"Failed - An un-expected error occurred. Please try again later." );
					return;
				}

				if (requestType.equals( RequestType.VALIDATE_DOMAIN )) {

					DomainInformation domainInformation = (DomainInformation) response;
					// Login goes ahead only when the status is 1 and the validated domain is
					// non-blank after trimming; otherwise the subscription message is shown.
					if ( domainInformation.getStatus() == 1 && !domainInformation.getValidatedDomain().trim().equals( "" ) ) {
						submitLogin();
					}
					else {
						AppUtils.showAlertMessage(this,
										 "Your subscription has not been activated yet. Please contact your company admin to get your access. " );
					}
				}
				break;
			case LOGIN:
				if ( null == response ) {

					AppUtils.showErrorMessage( this,
										   "Unable to log-in at the moment. Please try again later." );
					return;
				}

				LoginResponseModel loginResponseModel = (LoginResponseModel) response;


				// Status is compared as the string 1. Any other value shows the server message and
				// leaves the form unchanged.
				if ( !loginResponseModel.getStatus( ).equals("1") ) {
					AppUtils.showAlertMessage(this,loginResponseModel.getMSG() );
				}
				else {

					// The OTP stage starts only from a first round that reports an unverified
					// account. The credential fields are hidden, and verificationSkipped becomes
					// false so that validation requires the OTP and submitLogin sends it. The back
					// link is wired to resetToLoginForm.
					if ( verificationSkipped && ! loginResponseModel.isVerified() ) {
						findViewById( R.id.etUserID ).setVisibility( View.GONE );
						findViewById( R.id.etPassword ).setVisibility( View.GONE );
						findViewById( R.id.spinnerUserType ).setVisibility( View.GONE );

						verificationSkipped = false;

						otpField.setVisibility( View.VISIBLE );
						Toast.makeText( LoginActivity.this, loginResponseModel.getMSG(), Toast.LENGTH_SHORT ).show();
						findViewById( R.id.tvOtpSent ).setVisibility( View.VISIBLE );
						findViewById( R.id.tvGoBackToLogin ).setVisibility( View.VISIBLE );
						findViewById( R.id.tvGoBackToLogin ).setOnClickListener( this );
						( (TextView) findViewById( R.id.tvOtpSent ) ).setText( "Please enter 5 digit OTP sent to your " +
																									   "registered mobile number." );
						return;
					}

					// A verified login stores the session: the credentials as typed, the member
					// details and the access token.
					AppPreferences p = AppPreferences.getInstance( LoginActivity.this );
					p.putBoolean( "B2BLogIn", true );
					p.putString( "Key_UserType", userTypes[ selectedUserTypeIndex ] );
					p.putString( "Key_UserID", userIdField.getText().toString() );
					p.putString( "Key_Password", passwordField.getText().toString() );
					p.putString( "b2bMemberId", loginResponseModel.getMemberID() );
					p.putString( "b2bMemberName", loginResponseModel.getName() );
					p.putString( "b2bMemberBalance", loginResponseModel.getBalance() );
					p.putString( "b2bMemberNews", loginResponseModel.getCompanyNews() );
					p.putString( "ACCESS_TOKEN", loginResponseModel.getAccessToken() );

					Intent intent;

					// Retailer opens RetailerDashboard; Distributor and Master Distributor both
					// open DistributorDashboardActivity.
					if ( userTypes[ selectedUserTypeIndex ].equalsIgnoreCase("Retailer") )
						intent = new Intent( LoginActivity.this, RetailerDashboard.class );
					else
						intent = new Intent( LoginActivity.this, DistributorDashboardActivity.class );

					// NEW_TASK with CLEAR_TASK empties the back stack, so back from the dashboard
					// does not return here, and finish ends this instance too.
					intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK );
					startActivity(intent );
					finish();
				}
				break;

			default:
				break;
		}
	}


	/**
	 * To validate domain.
	 */
	private void validateDomain() {

		HashMap< String, String > hashUrlParam = new HashMap<>();
		// Concatenating with an empty string turns a null stored value into the text null instead
		// of passing null.
		hashUrlParam.put( "domain", "" + AppPreferences.getInstance( this ).getString( "DOMAIN_TO_BE_VALIDATED" ) );

		// The reply arrives in onResponse under VALIDATE_DOMAIN.
		RetrofitRequest.validateDomain( hashUrlParam,
											new RetrofitCallback<>( this, this, true,null,
																		"", RequestType.VALIDATE_DOMAIN ) );
	}

	@Override
	public void onClick(View v) {
		// Only the back-to-login link uses this listener, and only while the OTP stage is shown.
		switch ( v.getId() ) {

			case R.id.tvGoBackToLogin :
				resetToLoginForm();
				break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
