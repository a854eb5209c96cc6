/*
 * Each static method picks a RestAdapter, builds an Api proxy from it, fixes the web-method name
 * (and for AEPS the service file) and starts an asynchronous call. Most methods use
 * ApiClient.getHttpClient and take the token as an argument. The recharge, history, complaint and
 * operator methods instead use an adapter the caller supplies and pass a null token. Every method
 * returns at once; the outcome reaches the caller only through the RetrofitCallback, which
 * forwards it to its ApiCallback.
 */
package com.v2s.v2s_dynamic.retrofit;

import com.v2s.v2s_dynamic.activities.ApiClient;
import com.v2s.v2s_dynamic.aeps.models.AepsBanks;
import com.v2s.v2s_dynamic.aeps.models.AepsKycResponse;
import com.v2s.v2s_dynamic.aeps.models.AepsReporstModel;
import com.v2s.v2s_dynamic.aeps.models.AepsRequestModel;
import com.v2s.v2s_dynamic.aeps.models.AepsResponse;
import com.v2s.v2s_dynamic.aeps.models.KycStatusResponse;
import com.v2s.v2s_dynamic.aeps.models.SettlementResponse;
import com.v2s.v2s_dynamic.models.DomainInformation;
import com.v2s.v2s_dynamic.models.GroupsModel;
import com.v2s.v2s_dynamic.models.LedgerModel;
import com.v2s.v2s_dynamic.models.LoginResponseModel;
import com.v2s.v2s_dynamic.models.MemberListResponseModel;
import com.v2s.v2s_dynamic.models.MembersListToTransferBalance;
import com.v2s.v2s_dynamic.models.Model;
import com.v2s.v2s_dynamic.models.PlanResponseModel;
import com.v2s.v2s_dynamic.models.PrepaidMobileOperatorsModel;
import com.v2s.v2s_dynamic.models.RechargeHistoryModel;
import com.v2s.v2s_dynamic.models.RechargeResponseModel;
import com.v2s.v2s_dynamic.models.StatesModel;
import com.v2s.v2s_dynamic.models.StatusMessageModel;
import com.v2s.v2s_dynamic.models.TransferBalanceModel;
import com.v2s.v2s_dynamic.models.bbps.BBPSReports;
import com.v2s.v2s_dynamic.models.bbps.BillerListResponse;
import com.v2s.v2s_dynamic.models.bbps.FetchBillResponse;
import com.v2s.v2s_dynamic.models.bbps.PayBillResponse;

import java.util.HashMap;
import java.util.Map;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.http.Body;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.mime.MultipartTypedOutput;

/**
 * Every server call of the app. Domain calls go to http://{domain}/Service/...; "op" and "svc" pick the
 * web method and the AEPS service (normal or the "emoneygroup" alternate). The access token goes as a header.
 */
public class RetrofitRequest {

    /**
     * The paired public methods differ only in which of these names fills svc: aepsSettle posts to
     * .../Service/AepsService.asmx/Settlement, and aepsSettleAlternate posts to
     * .../Service/AepsAlternate.asmx/Settlement.
     */
    private static final String AEPS = "AepsService.asmx", AEPS_ALT = "AepsAlternate.asmx";

    /**
     * Retrofit 1 interface. Every method returns void and takes a Callback as its last parameter,
     * which makes the call asynchronous; the paths are appended to whatever endpoint the chosen
     * adapter has.
     */
    interface Api {
        /**
         * With op Login this becomes /{domain}/Service/B2BService.asmx/Login. Every domain
         * parameter is declared with encode = false, so its value goes into the path without URL
         * escaping.
         */
        String B2B = "/{domain}/Service/B2BService.asmx/{op}";
        /**
         * Shared by every AEPS call, where svc picks the .asmx file and op the method, e.g. svc
         * AepsService.asmx with op KycStatus.
         */
        String AEPS_PATH = "/{domain}/Service/{svc}/{op}";

        /**
         * The path has no domain part, so the target depends only on the adapter validateDomain
         * uses; the map goes out as form fields.
         */
        @FormUrlEncoded @POST("/ValidateDomain")
        void validateDomain(@FieldMap Map<String, String> params, Callback<DomainInformation> cb);

        /**
         * A plain GET with no parameters, token or domain.
         */
        @GET("/GetAepsBankList")
        void aepsBanks(Callback<AepsBanks> cb);

        /**
         * The only B2B call with no AccessToken header; everything it sends is in the form map.
         */
        @FormUrlEncoded @POST(B2B)
        void login(@Path(value = "domain", encode = false) String domain, @Path("op") String op,
                   @FieldMap Map<String, String> params, Callback<LoginResponseModel> cb);

        /**
         * From here to payBill the B2B methods share one shape: token header, raw domain, op name
         * and form fields. They differ only in the type the adapter's converter parses the reply
         * into.
         */
        @FormUrlEncoded @POST(B2B)
        void ledger(@Header("AccessToken") String token, @Path(value = "domain", encode = false) String domain,
                    @Path("op") String op, @FieldMap Map<String, String> params, Callback<LedgerModel> cb);

        /**
         * Serves both GetRechargeHistory and SearchRechargeHistory, since the two replies have the
         * same model.
         */
        @FormUrlEncoded @POST(B2B)
        void history(@Header("AccessToken") String token, @Path(value = "domain", encode = false) String domain,
                     @Path("op") String op, @FieldMap Map<String, String> params, Callback<RechargeHistoryModel> cb);

        @FormUrlEncoded @POST(B2B)
        void complaint(@Header("AccessToken") String token, @Path(value = "domain", encode = false) String domain,
                       @Path("op") String op, @FieldMap Map<String, String> params, Callback<StatusMessageModel> cb);

        @FormUrlEncoded @POST(B2B)
        void bbpsReports(@Header("AccessToken") String token, @Path(value = "domain", encode = false) String domain,
                         @Path("op") String op, @FieldMap Map<String, String> params, Callback<BBPSReports> cb);

        /**
         * Serves both prepaid and DTH plans; only op tells them apart.
         */
        @FormUrlEncoded @POST(B2B)
        void plans(@Header("AccessToken") String token, @Path(value = "domain", encode = false) String domain,
                   @Path("op") String op, @FieldMap Map<String, String> params, Callback<PlanResponseModel> cb);

        @FormUrlEncoded @POST(B2B)
        void members(@Header("AccessToken") String token, @Path(value = "domain", encode = false) String domain,
                     @Path("op") String op, @FieldMap Map<String, String> params, Callback<MembersListToTransferBalance> cb);

        @FormUrlEncoded @POST(B2B)
        void memberDetails(@Header("AccessToken") String token, @Path(value = "domain", encode = false) String domain,
                           @Path("op") String op, @FieldMap Map<String, String> params, Callback<MemberListResponseModel> cb);

        @FormUrlEncoded @POST(B2B)
        void transfer(@Header("AccessToken") String token, @Path(value = "domain", encode = false) String domain,
                      @Path("op") String op, @FieldMap Map<String, String> params, Callback<TransferBalanceModel> cb);

        /**
         * Serves both prepaid and postpaid operator lists.
         */
        @FormUrlEncoded @POST(B2B)
        void operators(@Header("AccessToken") String token, @Path(value = "domain", encode = false) String domain,
                       @Path("op") String op, @FieldMap Map<String, String> params, Callback<PrepaidMobileOperatorsModel> cb);

        @FormUrlEncoded @POST(B2B)
        void recharge(@Header("AccessToken") String token, @Path(value = "domain", encode = false) String domain,
                      @Path("op") String op, @FieldMap Map<String, String> params, Callback<RechargeResponseModel> cb);

        /**
         * Serves AddMember and UpdateMember, both parsed into the general Model.
         */
        @FormUrlEncoded @POST(B2B)
        void member(@Header("AccessToken") String token, @Path(value = "domain", encode = false) String domain,
                    @Path("op") String op, @FieldMap Map<String, String> params, Callback<Model> cb);

        @FormUrlEncoded @POST(B2B)
        void groups(@Header("AccessToken") String token, @Path(value = "domain", encode = false) String domain,
                    @Path("op") String op, @FieldMap Map<String, String> params, Callback<GroupsModel> cb);

        @FormUrlEncoded @POST(B2B)
        void states(@Header("AccessToken") String token, @Path(value = "domain", encode = false) String domain,
                    @Path("op") String op, @FieldMap Map<String, String> params, Callback<StatesModel> cb);

        @FormUrlEncoded @POST(B2B)
        void billers(@Header("AccessToken") String token, @Path(value = "domain", encode = false) String domain,
                     @Path("op") String op, @FieldMap Map<String, String> params, Callback<BillerListResponse> cb);

        @FormUrlEncoded @POST(B2B)
        void fetchBill(@Header("AccessToken") String token, @Path(value = "domain", encode = false) String domain,
                       @Path("op") String op, @FieldMap Map<String, String> params, Callback<FetchBillResponse> cb);

        @FormUrlEncoded @POST(B2B)
        void payBill(@Header("AccessToken") String token, @Path(value = "domain", encode = false) String domain,
                     @Path("op") String op, @FieldMap Map<String, String> params, Callback<PayBillResponse> cb);

        /**
         * Not form-encoded: the AepsRequestModel is written as the request body by the adapter's
         * converter, so its fields, not a map, decide what is sent.
         */
        @POST(AEPS_PATH)
        void aeps(@Header("AccessToken") String token, @Path(value = "domain", encode = false) String domain,
                  @Path("svc") String svc, @Path("op") String op, @Body AepsRequestModel body, Callback<AepsResponse> cb);

        /**
         * KYC status uses form fields, unlike aeps and kycSubmit.
         */
        @FormUrlEncoded @POST(AEPS_PATH)
        void kycStatus(@Header("AccessToken") String token, @Path(value = "domain", encode = false) String domain,
                       @Path("svc") String svc, @Path("op") String op, @FieldMap Map<String, String> params,
                       Callback<KycStatusResponse> cb);

        /**
         * The multipart body is sent as the caller built it, parts included; because the body is
         * not a field map, there is no FormUrlEncoded here.
         */
        @POST(AEPS_PATH)
        void kycSubmit(@Header("AccessToken") String token, @Path(value = "domain", encode = false) String domain,
                       @Path("svc") String svc, @Path("op") String op, @Body MultipartTypedOutput body,
                       Callback<AepsKycResponse> cb);

        /**
         * Settlement sends form fields to the chosen AEPS service.
         */
        @FormUrlEncoded @POST(AEPS_PATH)
        void settle(@Header("AccessToken") String token, @Path(value = "domain", encode = false) String domain,
                    @Path("svc") String svc, @Path("op") String op, @FieldMap Map<String, String> params,
                    Callback<SettlementResponse> cb);

        @FormUrlEncoded @POST(AEPS_PATH)
        void aepsReports(@Header("AccessToken") String token, @Path(value = "domain", encode = false) String domain,
                         @Path("svc") String svc, @Path("op") String op, @FieldMap Map<String, String> params,
                         Callback<AepsReporstModel> cb);
    }

    /**
     * Builds a new proxy on every call from the adapter ApiClient.getHttpClient returns; all
     * token-carrying methods below go through it.
     */
    private static Api http() {
        return ApiClient.getHttpClient().create(Api.class);
    }

    /**
     * Uses ApiClient.getAppStartClient rather than http(), so it needs no domain or token.
     */
    public static void validateDomain(HashMap<String, String> params, RetrofitCallback<DomainInformation> cb) {
        ApiClient.getAppStartClient().create(Api.class).validateDomain(params, cb);
    }

    /**
     * Uses the adapter from ApiClient.getElectricityClient, and its path has no domain part.
     */
    public static void getAepsBankList(RetrofitCallback<AepsBanks> cb) {
        ApiClient.getElectricityClient().create(Api.class).aepsBanks(cb);
    }

    /**
     * Posts params to the Login method of the given domain; its reply is parsed into
     * LoginResponseModel.
     */
    public static void loginB2B(String domain, HashMap<String, String> params, RetrofitCallback<LoginResponseModel> cb) {
        http().login(domain, "Login", params, cb);
    }

    /**
     * The token and domain come from the caller on every call; this class stores neither.
     */
    public static void getLedger(String accessToken, String domain, HashMap<String, String> params, RetrofitCallback<LedgerModel> cb) {
        http().ledger(accessToken, domain, "GetLedger", params, cb);
    }

    /**
     * Runs on the caller's adapter and passes null as the token. Retrofit 1 leaves out a header
     * whose value is null, so any token this request carries must come from that adapter.
     */
    public static void getB2bRechargeHistory(RestAdapter adapter, String domain, HashMap<String, String> params, RetrofitCallback<RechargeHistoryModel> cb) {
        adapter.create(Api.class).history(null, domain, "GetRechargeHistory", params, cb);
    }

    /**
     * Same endpoint shape as getB2bRechargeHistory; only op (SearchRechargeHistory) differs, so
     * any filtering comes from params.
     */
    public static void searchB2bRechargeHistory(RestAdapter adapter, String domain, HashMap<String, String> params, RetrofitCallback<RechargeHistoryModel> cb) {
        adapter.create(Api.class).history(null, domain, "SearchRechargeHistory", params, cb);
    }

    /**
     * Sends params to PlaceComplaint on the caller's adapter and parses the reply into
     * StatusMessageModel.
     */
    public static void placeB2bComplaints(RestAdapter adapter, String domain, HashMap<String, String> params, RetrofitCallback<StatusMessageModel> cb) {
        adapter.create(Api.class).complaint(null, domain, "PlaceComplaint", params, cb);
    }

    /**
     * Prepaid and postpaid operator lists differ only in op and share PrepaidMobileOperatorsModel.
     */
    public static void getPrepaidMobileOperators(RestAdapter adapter, String domain, HashMap<String, String> params, RetrofitCallback<PrepaidMobileOperatorsModel> cb) {
        adapter.create(Api.class).operators(null, domain, "GetPrepaidOperators", params, cb);
    }

    public static void getPostpaidMobileOperators(RestAdapter adapter, String domain, HashMap<String, String> params, RetrofitCallback<PrepaidMobileOperatorsModel> cb) {
        adapter.create(Api.class).operators(null, domain, "GetPostpaidOperators", params, cb);
    }

    /**
     * Starts the recharge on the caller's adapter with a null token, like the other adapter-taking
     * methods.
     */
    public static void initiateB2bRechargeTransaction(RestAdapter adapter, String domain, HashMap<String, String> params, RetrofitCallback<RechargeResponseModel> cb) {
        adapter.create(Api.class).recharge(null, domain, "Recharge", params, cb);
    }

    /**
     * Posts to GetBBPSReport; the method name is used as it stands by callers.
     */
    public static void getBbpsReposrt(String accessToken, String domain, HashMap<String, String> params, RetrofitCallback<BBPSReports> cb) {
        http().bbpsReports(accessToken, domain, "GetBBPSReport", params, cb);
    }

    /**
     * Prepaid and DTH plans share one endpoint and model, with only op changing between
     * GetPrepaidPlans and GetDTHPlans.
     */
    public static void getPrepaidPlan(String accessToken, String domain, HashMap<String, String> params, RetrofitCallback<PlanResponseModel> cb) {
        http().plans(accessToken, domain, "GetPrepaidPlans", params, cb);
    }

    public static void getDTHPlan(String accessToken, String domain, HashMap<String, String> params, RetrofitCallback<PlanResponseModel> cb) {
        http().plans(accessToken, domain, "GetDTHPlans", params, cb);
    }

    /**
     * GetMemberList feeds balance transfer, while GetMembersDetails below parses into
     * MemberListResponseModel.
     */
    public static void getMemberList(String accessToken, String domain, HashMap<String, String> params, RetrofitCallback<MembersListToTransferBalance> cb) {
        http().members(accessToken, domain, "GetMemberList", params, cb);
    }

    public static void getMembersDetails(String accessToken, String domain, HashMap<String, String> params, RetrofitCallback<MemberListResponseModel> cb) {
        http().memberDetails(accessToken, domain, "GetMembersDetails", params, cb);
    }

    /**
     * Posts params to TransferMemberBalance; the amount and target travel only in params.
     */
    public static void transferMemberBalance(String accessToken, String domain, HashMap<String, String> params, RetrofitCallback<TransferBalanceModel> cb) {
        http().transfer(accessToken, domain, "TransferMemberBalance", params, cb);
    }

    /**
     * AddMember and UpdateMember differ only in op; both replies parse into Model.
     */
    public static void addMembers(String accessToken, String domain, HashMap<String, String> params, RetrofitCallback<Model> cb) {
        http().member(accessToken, domain, "AddMember", params, cb);
    }

    public static void updateMembers(String accessToken, String domain, HashMap<String, String> params, RetrofitCallback<Model> cb) {
        http().member(accessToken, domain, "UpdateMember", params, cb);
    }

    /**
     * GetGroups and GetStates below take the same token, domain and params arguments.
     */
    public static void getGroups(String accessToken, String domain, HashMap<String, String> params, RetrofitCallback<GroupsModel> cb) {
        http().groups(accessToken, domain, "GetGroups", params, cb);
    }

    public static void getStates(String accessToken, String domain, HashMap<String, String> params, RetrofitCallback<StatesModel> cb) {
        http().states(accessToken, domain, "GetStates", params, cb);
    }

    /**
     * GetBillerList, FetchBill and PayBill are separate requests. This class keeps no state
     * between them, so whatever payBill needs from a fetched bill must be put into its params by
     * the caller.
     */
    public static void getBillerList(String accessToken, String domain, HashMap<String, String> params, RetrofitCallback<BillerListResponse> cb) {
        http().billers(accessToken, domain, "GetBillerList", params, cb);
    }

    public static void fetchBill(String accessToken, String domain, HashMap<String, String> params, RetrofitCallback<FetchBillResponse> cb) {
        http().fetchBill(accessToken, domain, "FetchBill", params, cb);
    }

    /**
     * The reply is parsed into PayBillResponse.
     */
    public static void payBill(String accessToken, String domain, HashMap<String, String> params, RetrofitCallback<PayBillResponse> cb) {
        http().payBill(accessToken, domain, "PayBill", params, cb);
    }

    /**
     * The Rental variant goes to AepsService.asmx and the Emoney variant below to
     * AepsAlternate.asmx; both call ProcessAeps with the same body.
     */
    public static void processAepsInfoRental(String accessToken, String domain, AepsRequestModel body, RetrofitCallback<AepsResponse> cb) {
        http().aeps(accessToken, domain, AEPS, "ProcessAeps", body, cb);
    }

    public static void processAepsInfoEmoney(String accessToken, String domain, AepsRequestModel body, RetrofitCallback<AepsResponse> cb) {
        http().aeps(accessToken, domain, AEPS_ALT, "ProcessAeps", body, cb);
    }

    /**
     * Each remaining pair repeats one op against the two services; for example, this method posts
     * to .../AepsService.asmx/KycStatus and the Alternate one to .../AepsAlternate.asmx/KycStatus.
     */
    public static void aepsKycStatus(String accessToken, String domain, HashMap<String, String> params, RetrofitCallback<KycStatusResponse> cb) {
        http().kycStatus(accessToken, domain, AEPS, "KycStatus", params, cb);
    }

    public static void aepsKycStatusAlternate(String accessToken, String domain, HashMap<String, String> params, RetrofitCallback<KycStatusResponse> cb) {
        http().kycStatus(accessToken, domain, AEPS_ALT, "KycStatus", params, cb);
    }

    /**
     * The caller builds the multipart parts, e.g. document images; this method only picks the
     * service and op.
     */
    public static void aepsKycSubmit(String accessToken, String domain, MultipartTypedOutput body, RetrofitCallback<AepsKycResponse> cb) {
        http().kycSubmit(accessToken, domain, AEPS, "KycSubmit", body, cb);
    }

    public static void aepsKycSubmitAlternate(String accessToken, String domain, MultipartTypedOutput body, RetrofitCallback<AepsKycResponse> cb) {
        http().kycSubmit(accessToken, domain, AEPS_ALT, "KycSubmit", body, cb);
    }

    /**
     * Settlement posts form fields; the reply is parsed into SettlementResponse.
     */
    public static void aepsSettle(String accessToken, String domain, HashMap<String, String> params, RetrofitCallback<SettlementResponse> cb) {
        http().settle(accessToken, domain, AEPS, "Settlement", params, cb);
    }

    public static void aepsSettleAlternate(String accessToken, String domain, HashMap<String, String> params, RetrofitCallback<SettlementResponse> cb) {
        http().settle(accessToken, domain, AEPS_ALT, "Settlement", params, cb);
    }

    /**
     * Reports take their filters in params and return AepsReporstModel from either service.
     */
    public static void aepsReports(String accessToken, String domain, HashMap<String, String> params, RetrofitCallback<AepsReporstModel> cb) {
        http().aepsReports(accessToken, domain, AEPS, "AepsReports", params, cb);
    }

    public static void aepsReportsAlternate(String accessToken, String domain, HashMap<String, String> params, RetrofitCallback<AepsReporstModel> cb) {
        http().aepsReports(accessToken, domain, AEPS_ALT, "AepsReports", params, cb);
    }
}
