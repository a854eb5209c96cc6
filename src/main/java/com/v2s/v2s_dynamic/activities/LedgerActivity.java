/*
 * Fetches and lists the logged-in user's ledger entries for a chosen date range. The range picker
 * opens as soon as the screen is created and again on each tap of the filter ripple. onDateSet
 * builds the request from the stored credentials and the picked dates, shows the range in the
 * header, and sends it through RetrofitRequest.getLedger. The reply returns to onResponse, which
 * either fills the RecyclerView or shows the server message.
 */
package com.v2s.v2s_dynamic.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.borax12.materialdaterangepicker.date.DatePickerDialog;
import com.v2s.v2s_dynamic.adapters.LedgerAdapter;
import com.v2s.v2s_dynamic.base.AppUpdateActivity;
import com.v2s.v2s_dynamic.models.LedgerModel;
import com.v2s.v2s_dynamic.rental.R;
import com.v2s.v2s_dynamic.retrofit.RetrofitCallback;
import com.v2s.v2s_dynamic.retrofit.RetrofitRequest;
import com.v2s.v2s_dynamic.retrofit.RequestType;
import com.v2s.v2s_dynamic.utils.AppPreferences;
import com.v2s.v2s_dynamic.utils.AppUtils;
import com.v2s.v2s_dynamic.utils.TryRippleView;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import retrofit.client.Response;

/**
 * Displays Ledger Information of the currently logged in user.
 */
public class LedgerActivity extends AppUpdateActivity implements DatePickerDialog.OnDateSetListener {

	/**
	 * Header showing the last picked range; it is assigned in onCreate before the picker can
	 * report a date.
	 */
	private TextView dateRangeText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState );
		setContentView( R.layout.activity_ledger_table );

		((TryRippleView) findViewById( R.id.btnDateRangeFilerLedger )).setOnRippleCompleteListener( this );
		dateRangeText = findViewById( R.id.tvDateRange );

		getSupportActionBar().setDisplayHomeAsUpEnabled( true );

		// The dialog is made non-cancelable, so a range must be picked before the screen can be
		// used.
		showDatePicker();

		setToolbarTitle( "Ledger" );

		/*
		 * Ripple views.
		 */
		setBackgroundColors( R.id.btnDateRangeFilerLedger );

		/*
		 * Text views
		 */
		setTextColorsFromList( Arrays.asList( R.id.tvDateRange ) );
		setTextColors(   R.id.tvDateRangeFilerLedger );
	}

	/**
	 * To show the date range picker.
	 */
	private void showDatePicker()
	{
		Calendar now = Calendar.getInstance();
		DatePickerDialog dpd =DatePickerDialog.newInstance( this,
					now.get( Calendar.YEAR), now.get( Calendar.MONTH), now.get( Calendar.DAY_OF_MONTH ) );
		// A "#" is prepended because the stored colour holds only hex digits; a fixed fallback is
		// used when nothing is stored.
		dpd.setAccentColor( Color.parseColor( "#" +  AppPreferences.getInstance( this ).getString( "ACTION_BAR_BG_COLOR_SERVER", "222cbc" ) ) );

		dpd.setCancelable( false );

		dpd.show( getFragmentManager(), "Datepickerdialog" );
	}

	@Override
	public void onRippleClick(TryRippleView view) {

		showDatePicker();
	}

	@Override
	public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth, int yearEnd, int monthOfYearEnd, int dayOfMonthEnd) {

		/*
		 * Getting the credential, which was stored previously in the shared preference to send it to server as request parameter.
		 */
		AppPreferences p = AppPreferences.getInstance( this );
		String strUserName = p.getString( "Key_UserID" ), strPassword = p.getString( "Key_Password" );

		/*
		 * Building the request parameters.
		 */
		HashMap< String, String > hashReportField = new HashMap<>();
		hashReportField.put( "xml_or_json", "json" );
		hashReportField.put( "username", strUserName );
		hashReportField.put( "password", strPassword );
		// Calendar months are zero-based, so 1 is added. Picking day 5 of the third month gives
		// monthOfYear 2 and a value such as 3/5/ plus the year, month first and with no zero
		// padding.
		hashReportField.put( "datefrom", ( monthOfYear + 1 ) + "/" + ( dayOfMonth ) + "/" + year );
		hashReportField.put( "dateto", ( monthOfYearEnd + 1 ) + "/" + ( dayOfMonthEnd ) + "/" + yearEnd );

		// These Calendar objects rebuild the same dates only for display; only the date fields are
		// set, so the time of day stays at the current time.
		Calendar dateFrom = Calendar.getInstance();

		dateFrom.set( Calendar.YEAR, year );
		dateFrom.set( Calendar.MONTH, monthOfYear );
		dateFrom.set( Calendar.DAY_OF_MONTH, dayOfMonth );

		Calendar dateTo = Calendar.getInstance();
		dateTo.set( Calendar.YEAR, yearEnd );
		dateTo.set( Calendar.MONTH, monthOfYearEnd );
		dateTo.set( Calendar.DAY_OF_MONTH, dayOfMonthEnd );

		/*
		 * Displaying the date information in the screen.
		 */
		dateRangeText.setText( AppUtils.formatDate( dateFrom.getTime() ) + " - " +
									   AppUtils.formatDate( dateTo.getTime() ) );

		/*
		 * Sending ledger request to server.
		 */
		String domainName = AppPreferences.getInstance( this ).getString( "APP_DOMAIN_NAME" );
		// accessToken is not declared here and comes from the base class. RequestType.LEDGER_MODEL
		// tags the callback so the parsed reply arrives in onResponse below.
		RetrofitRequest.getLedger( accessToken, domainName, hashReportField,
											new RetrofitCallback<>( this, this, true, null, "", RequestType.LEDGER_MODEL) );
	}

	@Override
	public void onResponse(Object response, Response httpResponse, RequestType requestType) {
		// The base class sees the reply first. A null reply then ends here with nothing shown on
		// this screen.
		super.onResponse(response,httpResponse,requestType);

		/*
		 * Verifying Ledger json response.
		 */
		if ( null == response ) {
			return;
		}

		LedgerModel model = (LedgerModel) response;

		// A status of success shows the server message instead of a list. Any other status lists
		// the entries when at least one is present.
		if ( model.getStatus().equalsIgnoreCase("success") ) {
			AppUtils.showAlertMessage(this,model.getMSG() );
		}
		else {

			if ( null != model.getData() && model.getData().size() > 0 ) {

				List< LedgerModel.Datum > listLedger = model.getData();

				// A new adapter and layout manager are set on each reply, so a new range replaces
				// the earlier list. An empty or null data list leaves the earlier list in place
				// and shows the message.
				LedgerAdapter ledgerAdapter = new LedgerAdapter( this, listLedger );
				RecyclerView listLedgers = (RecyclerView) findViewById( R.id.listLedger );
				listLedgers.setLayoutManager( new LinearLayoutManager( this, LinearLayoutManager.VERTICAL, false ) );
				listLedgers.setAdapter( ledgerAdapter );

			}
			else {
				AppUtils.showAlertMessage(this,model.getMSG() );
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

			default : return super.onOptionsItemSelected(menuItem );
		}
	}
}
