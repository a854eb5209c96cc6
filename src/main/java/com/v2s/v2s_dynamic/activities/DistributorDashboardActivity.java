/*
 * Extends the retailer dashboard, swapping in its own layout and entry buttons through the two
 * overridden hooks, and adds a member list. loadMembers requests the list. onResponse first lets
 * the parent handle the response, then fills the list with name and mobile labels and keeps the
 * models in members, so a tap can hand the chosen one to AddUpdateMemberActivity. When that update
 * screen returns RESULT_OK, matched through UPDATE_MEMBER_REQUEST, the list reloads.
 */
package com.v2s.v2s_dynamic.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.v2s.v2s_dynamic.activities.members.AddUpdateMemberActivity;
import com.v2s.v2s_dynamic.models.MemberListResponseModel;
import com.v2s.v2s_dynamic.rental.R;
import com.v2s.v2s_dynamic.retrofit.RequestType;
import com.v2s.v2s_dynamic.retrofit.RetrofitCallback;
import com.v2s.v2s_dynamic.retrofit.RetrofitRequest;
import com.v2s.v2s_dynamic.utils.AppPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit.client.Response;

/**
 * The (master) distributor's home: the same member header as the retailer's, the role's entries,
 * and its members; a tap on a member opens it for update, and a saved update reloads the list.
 */
public class DistributorDashboardActivity extends RetailerDashboard implements AdapterView.OnItemClickListener {

    /**
     * Request code that pairs the update launch with onActivityResult; the add-member entry uses
     * plain startActivity, so only updates trigger a reload.
     */
    private static final int UPDATE_MEMBER_REQUEST = 1001;
    private List<MemberListResponseModel.MemberDetails> members;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((ListView) findViewById(R.id.listMembers)).setOnItemClickListener(this);
        loadMembers();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_distributor_dashboard;
    }

    @Override
    protected int[] getEntryIds() {
        // The parent's onCreate wires these ids to onClick and colours them, so each one must
        // exist in this layout.
        return new int[]{R.id.btnAddMember, R.id.btnTransferBalance, R.id.btnLedger, R.id.btnHelp};
    }

    @Override
    public void onClick(View view) {
        // Only the two member entries are handled here; ledger and help fall through to the
        // parent's switch.
        switch (view.getId()) {
            case R.id.btnAddMember:
                startActivity(new Intent(this, AddUpdateMemberActivity.class));
                break;
            case R.id.btnTransferBalance:
                startActivity(new Intent(this, TransferMemberBalanceActivity.class));
                break;
            default:
                super.onClick(view);
        }
    }

    private void loadMembers() {
        AppPreferences pref = AppPreferences.getInstance(this);
        HashMap<String, String> map = new HashMap<>();
        map.put("xml_or_json", "json");
        map.put("username", pref.getString("Key_UserID"));
        map.put("password", pref.getString("Key_Password"));
        RetrofitRequest.getMembersDetails(accessToken, pref.getString("APP_DOMAIN_NAME"), map,
                new RetrofitCallback<>(this, this, true, null, "", RequestType.MEMBER_DETAILS_LIST));
    }

    @Override
    public void onResponse(Object response, Response httpResponse, RequestType requestType) {
        // The parent runs first; for this request type it returns early without acting.
        super.onResponse(response, httpResponse, requestType);
        if (requestType != RequestType.MEMBER_DETAILS_LIST || response == null) return;
        MemberListResponseModel model = (MemberListResponseModel) response;
        // Status arrives as a string here. Only "1" with non-null data replaces members; otherwise
        // the list already shown stays as it is.
        if (!"1".equals(model.getStatus()) || model.getData() == null) return;
        members = model.getData();
        List<String> labels = new ArrayList<>();
        for (MemberListResponseModel.MemberDetails member : members) {
            labels.add(member.getName() + " - " + member.getMobile());
        }
        ((ListView) findViewById(R.id.listMembers)).setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, labels));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, AddUpdateMemberActivity.class);
        intent.putExtra("IS_UPDATING", true);
        // The position indexes members directly, which works because the labels were built from
        // members in the same order.
        intent.putExtra("MEMBER_DETAILS", members.get(position));
        startActivityForResult(intent, UPDATE_MEMBER_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == UPDATE_MEMBER_REQUEST && resultCode == RESULT_OK) {
            loadMembers();
        }
    }
}
