/*
 * Shows recharge plans for one operator and hands the chosen plan back to the caller. onCreate
 * reads the extras, then wires a zone spinner and a recharge-type spinner for prepaid, or a pack
 * spinner for DTH. Each selection calls refreshPlans, which requests plans only once every
 * required spinner is past its placeholder. In best-offers mode the zone row is hidden and one
 * fixed request goes out at once. Responses and errors go through showPlans or showNoPlans, and
 * tapping a plan returns it with RESULT_OK.
 */
package com.v2s.v2s_dynamic.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.v2s.v2s_dynamic.adapters.PlanAdapter;
import com.v2s.v2s_dynamic.base.AppUpdateActivity;
import com.v2s.v2s_dynamic.models.PlanResponseModel;
import com.v2s.v2s_dynamic.rental.R;
import com.v2s.v2s_dynamic.retrofit.RequestType;
import com.v2s.v2s_dynamic.retrofit.RetrofitCallback;
import com.v2s.v2s_dynamic.retrofit.RetrofitRequest;
import com.v2s.v2s_dynamic.utils.AppPreferences;
import com.v2s.v2s_dynamic.utils.AppUtils;

import java.util.HashMap;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class ViewPlanActivity extends AppUpdateActivity implements PlanAdapter.PlanSelectListener {


    /**
     * Chooses prepaid or DTH mode, and with it which array rechargeTypeIndex indexes:
     * rechargeTypes when true, dthPacks when false.
     */
    private boolean prepaidOnly = true;
    private String operator;
    private String mobileNumber;

    /**
     * Kept from the last shown response so onPlanSelected can map a tapped index back to its
     * record.
     */
    private List<PlanResponseModel.Data> plans;
    private boolean bestOffersOnly;

    private AppCompatSpinner zoneSpinner,rechargeTypeSpinner;
    /**
     * Entry 0 of this array and of the two below is a placeholder, so an index of 0 means nothing
     * is chosen.
     */
    private String[] zones = new String[]{"Select Zone","Andhra Pradesh Telangana","Assam","Bihar Jharkhand","Chennai","Delhi NCR","Gujarat","Haryana","Himachal Pradesh","Jammu Kashmir","Karnataka",
            "Kerala","Kolkata","Madhya Pradesh Chhattisgarh","Maharashtra Goa","Mumbai","North East","Orissa","Punjab","Rajasthan",
    "Tamil Nadu","UP East","UP West","West Bengal"};

    private String[] rechargeTypes = new String[]{"Select Recharge Type","Top up","Full Talktime","SMS","2G Data","3G/4G Data","Roaming","Combo","Rate Cutter","FRC","Best Offer (R-OFFER)"};
    private String[] dthPacks = new String[]{"Select Pack","Monthly Pack","3 Month Pack","6 Month Pack","1 Year Pack","5 Year Pack"};

    /**
     * Both start at 0, the placeholder, so no spinner-driven request goes out until the user picks
     * real entries.
     */
    private int zoneIndex = 0;
    private int rechargeTypeIndex = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_plan);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        prepaidOnly = getIntent().getBooleanExtra("IS_FOR_PREPAID",true);
        bestOffersOnly = getIntent().getBooleanExtra("IS_BEST_OFFERS",false);



        this.operator = getIntent().getStringExtra("OPERATOR_SELECTED");
        // zones[0] is the placeholder, so this leaves zoneIndex at 0.
        this.selectZone(zones[0]);

       rechargeTypeSpinner = (AppCompatSpinner)findViewById(R.id.spinnerRechargeType);
       if(bestOffersOnly){
           ((TextView)findViewById(R.id.tvOperator)).setText("Best Offers for : "+operator);
       }
       else{
           ((TextView)findViewById(R.id.tvOperator)).setText("Plan for : "+operator);
       }

       ArrayAdapter adapter = null;

       if(prepaidOnly) {
           this.setToolbarTitle("Prepaid Plans ");
           this.mobileNumber = getIntent().getStringExtra("MOBILE_NUMBER");

           // Best offers need no zone or type choice, so the request is sent immediately with
           // fixed values.
           if(bestOffersOnly){
               findViewById(R.id.lZoneType).setVisibility(View.GONE);
               loadPrepaidPlans();
           }
           zoneSpinner = (AppCompatSpinner)findViewById(R.id.spinnerZone);
           ArrayAdapter zoneAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, zones);
           zoneSpinner.setAdapter(zoneAdapter);
           zoneSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
               @Override
               public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                   zoneIndex = position;
                   // Child 0 is the spinner's view of the current choice, recoloured white; it can
                   // be null, hence the check.
                   TextView tv = (TextView) parent.getChildAt(0);
                   if (tv != null)
                       tv.setTextColor(Color.WHITE);
                   refreshPlans();
               }

               @Override
               public void onNothingSelected(AdapterView<?> parent) {

               }
           });
           // Selecting index 0 only triggers refreshPlans, which returns at once while the
           // placeholder is chosen.
           zoneSpinner.setSelection(zoneIndex);

           adapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, rechargeTypes);
       }
       else{
           this.setToolbarTitle("DTH Plans ");
           findViewById(R.id.spinnerZone).setVisibility(View.GONE);
           adapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, dthPacks);
       }

       // With both indexes still 0, this returns without a request.
       refreshPlans();
       rechargeTypeSpinner.setAdapter(adapter);
       rechargeTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
           @Override
           public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
               rechargeTypeIndex = position;
               TextView tv = (TextView)parent.getChildAt(0);
               if(tv != null)
                   tv.setTextColor(Color.WHITE);
               refreshPlans();
           }

           @Override
           public void onNothingSelected(AdapterView<?> parent) {

           }
       });
       rechargeTypeSpinner.setSelection(rechargeTypeIndex);


       // The list starts hidden and tvMessage shown; showPlans swaps them once plans arrive.
       findViewById(R.id.listPlans).setVisibility(View.GONE);

       findViewById(R.id.tvMessage).setVisibility(View.VISIBLE);


    }
    private void refreshPlans(){
        // Prepaid needs both a zone and a type past the placeholder; DTH needs only a pack.
        // Example: zone 5 "Delhi NCR" and type 7 "Combo" send Zone "Delhi NCR" and Recharge_Type
        // "Combo".
        if(rechargeTypeIndex <= 0){
            return;
        }
        if(prepaidOnly){
            if(zoneIndex <= 0){
                return;
            }
            loadPrepaidPlans();
        }
        else{
            loadDthPlans();
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void loadPrepaidPlans(){

            AppPreferences appPreferences = AppPreferences.getInstance(this);
            HashMap<String, String> hash = new HashMap<>();
            hash.put("xml_or_json", "json");
            // Appending "" turns a missing preference or extra into the text "null" rather than a
            // null value.
            hash.put("username", appPreferences.getString("Key_UserID") + "");
            hash.put("password", appPreferences.getString("Key_Password") + "");
            hash.put("Operator", operator + "");
            hash.put("Number", mobileNumber + "");
            if (bestOffersOnly) {
                // Best-offers mode ignores both spinners and sends these fixed values.
                hash.put("Zone", "zone");
                hash.put("Recharge_Type", "Best Offer (R-OFFER)");
            }else {
                hash.put("Zone", zones[zoneIndex] + "");
                hash.put("Recharge_Type", rechargeTypes[rechargeTypeIndex] + "");
            }
            String domainName = appPreferences.getString("APP_DOMAIN_NAME");
            RetrofitRequest.getPrepaidPlan(accessToken, domainName, hash
                    , new RetrofitCallback<>(this, this, true
                            , null, "", RequestType.GET_PREPAID_PLAN));

    }
    private void loadDthPlans(){

            AppPreferences appPreferences = AppPreferences.getInstance(this);

            HashMap<String, String> hash = new HashMap<>();
            hash.put("xml_or_json", "json");
            hash.put("username", appPreferences.getString("Key_UserID") + "");
            hash.put("password", appPreferences.getString("Key_Password") + "");
            hash.put("Operator", operator + "");
            // In DTH mode rechargeTypeIndex picks from dthPacks; for example, 2 sends "3 Month
            // Pack".
            hash.put("Recharge_Type", dthPacks[rechargeTypeIndex] + "");

            String domainName = appPreferences.getString("APP_DOMAIN_NAME");
            RetrofitRequest.getDTHPlan(accessToken, domainName, hash
                    , new RetrofitCallback<>(this, this, true
                            , null, "", RequestType.GET_DTH_PLAN));

    }

    private void showPlans(PlanResponseModel planResponse) {
        RecyclerView planList = (RecyclerView)findViewById(R.id.listPlans);
        // A null response, a null list and an empty list all count as no plans. In best-offers
        // mode the screen closes; otherwise it stays open with a message.
        if(planResponse == null || planResponse.getData() == null || planResponse.getData().size() == 0){
            if(bestOffersOnly){
                AppUtils.showMessage(this,"No plan found");
                finish();
            }
            else{
                showNoPlans();
            }

            return;
        }
        // Stored before the adapter is built, so onPlanSelected indexes the same list the adapter
        // shows.
        plans = planResponse.getData();
        PlanAdapter adapter = new PlanAdapter(this,plans,this,prepaidOnly);
        findViewById(R.id.tvMessage).setVisibility(View.GONE);

        planList.setVisibility(View.VISIBLE);
        planList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        planList.setAdapter(adapter);
    }


    private void showNoPlans(){
        RecyclerView planList = (RecyclerView)findViewById(R.id.listPlans);
        findViewById(R.id.tvMessage).setVisibility(View.VISIBLE);
        ((TextView)findViewById(R.id.tvMessage)).setText("No plans available!!");
        planList.setVisibility(View.GONE);
    }
    private void selectZone(String zone) {
        if(TextUtils.isEmpty(zone)){
            return;
        }
        // The match ignores case; an unknown name leaves zoneIndex unchanged.
        for (int index = 0;index < zones.length;index++){
            if(zones[index].equalsIgnoreCase(zone)){
                zoneIndex = index;
                return;
            }
        }
    }
    @Override
    public void onError(RetrofitError error, RequestType requestType) {
        super.onError(error, requestType);
        // Errors get the same handling as an empty result.
        if(bestOffersOnly){
            AppUtils.showMessage(this,"No plan found");
            finish();
        }
        else{
            showNoPlans();
        }
    }

    @Override
    public void onResponse(Object responseObject, Response response, RequestType requestType) {
        super.onResponse(responseObject, response, requestType);

        if (responseObject == null) {
            AppUtils.showError(this, "Unable to process request at this moment. Please try again later.");
            return;
        }
        // Both plan request types share one response model and one display path.
        switch (requestType) {
            case GET_PREPAID_PLAN:
            case GET_DTH_PLAN:
                showPlans((PlanResponseModel)responseObject);
                break;
            default:
                break;
        }
    }


    @Override
    public void onPlanSelected(int index) {
        Intent intent = new Intent();
        // The index refers to the plans list last passed to the adapter.
        intent.putExtra("PLAN_DETAILS",plans.get(index));
        // The caller receives the plan under PLAN_DETAILS with RESULT_OK.
        setResult(RESULT_OK,intent);
        finish();
    }
}
