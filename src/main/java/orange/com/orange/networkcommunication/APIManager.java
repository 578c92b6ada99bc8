/*
 * Entry point the app calls to start each web request. Each public method picks the endpoint URL
 * from WebServiceConstants, fills in any path values, and starts a new OkHttpWebCallAsyncTask
 * tagged with the matching WebServiceRequest. The caller supplies the HTTP method string (GET,
 * POST or PUT) and a JSON body. Each method returns at once, and the result arrives later through
 * the WebServiceCallBack. Some methods move values out of the JSON body into the URL, which
 * changes the caller's JSONObject.
 */
package orange.com.orange.networkcommunication;

import android.content.Context;

import orange.com.orange.interfaces.WebServiceCallBack;
import orange.com.orange.interfaces.WebServiceRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class APIManager {

    private static APIManager apiManager = null;

    private APIManager() {

    }

    /**
     * Creates the one instance on first use; the private constructor keeps other classes from
     * making more.
     */
    public static APIManager getInstance() {
        if (apiManager == null) {
            apiManager = new APIManager();
        }
        return apiManager;
    }

    /**
     * Call for requesting Login
     */
    public void callLogin() {



    }


    /**
     * Call for getting Merchant Types
     *
     * @param context
     * @param webServiceCallBack
     * @param requestType
     */
    public void getMerchantTypes(Context context, WebServiceCallBack webServiceCallBack, String requestType, JSONObject request) {
        // Fixed URL with no path values; the JSON body is passed through untouched.
        OkHttpWebCallAsyncTask okHttpWebCallAsyncTask= new OkHttpWebCallAsyncTask(context, webServiceCallBack, WebServiceConstants.GET_MERCHANT_TYPES, WebServiceRequest.GET_MERCHANT_TYPES, requestType, request);
        okHttpWebCallAsyncTask.execute();
    }

    /**
     * Call for getting Merchants
     *
     * @param context
     * @param webServiceCallBack
     * @param requestMethod
     */
    public void getMerchants(Context context, WebServiceCallBack webServiceCallBack, String requestMethod, JSONObject request) {
        try {
            // Both keys are required: a missing one raises JSONException, caught below, and no
            // task starts, so the callback never fires.
            long merchantId = request.getLong("merchantTypeId");
            long pageNumber = request.getInt("pageNo");
            // Removing the two values means they are sent only in the URL, not again in the body;
            // this edits the caller's object.
            request.remove("merchantTypeId");
            request.remove("pageNo");
            // Fills the two %d slots in order, e.g. type 3 and page 2 give
            // .../masterMerchantsByType/merchantTypeId/3/2.
            String url = String.format(WebServiceConstants.GET_MERCHANT,merchantId,pageNumber);
            OkHttpWebCallAsyncTask okHttpWebCallAsyncTask = new OkHttpWebCallAsyncTask(context, webServiceCallBack, url, WebServiceRequest.GET_MERCHANT, requestMethod, request);
            okHttpWebCallAsyncTask.execute();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Login user
     *
     * @param context
     * @param webServiceCallBack
     * @param requestType
     * @param request
     */
    public void login(Context context, WebServiceCallBack webServiceCallBack, String requestType, JSONObject request) {
        // Tagged LOGIN, so the task does no parsing and the callback gets only the raw body and
        // headers.
        OkHttpWebCallAsyncTask okHttpWebCallAsyncTask = new OkHttpWebCallAsyncTask(context, webServiceCallBack, WebServiceConstants.LOGIN_URL, WebServiceRequest.LOGIN, requestType, request);
        okHttpWebCallAsyncTask.execute();
    }

    /**
     * Register user
     *
     * @param context
     * @param webServiceCallBack
     * @param requestType
     * @param request
     */
    public void register(Context context, WebServiceCallBack webServiceCallBack, String requestType, JSONObject request) {
        OkHttpWebCallAsyncTask okHttpWebCallAsyncTask = new OkHttpWebCallAsyncTask(context, webServiceCallBack, WebServiceConstants.REGISTRATION, WebServiceRequest.REGISTER, requestType, request);
        okHttpWebCallAsyncTask.execute();
    }

    /**
     * Get PIN CODE Details
     *
     * @param context
     * @param webServiceCallBack
     * @param requestType
     * @param request
     */
    public void getPinCodeDetails(Context context, WebServiceCallBack webServiceCallBack, String requestType, int request) {
        // The int is the PIN code placed into the %d slot, e.g. 560001 gives
        // .../api/pincode/560001.
        String requestUrl = String.format(WebServiceConstants.GET_PINCODE_DETAILS,request);
        // The int is also passed as requestParams; with GET it is only logged, but with POST or
        // PUT its text would become the body.
        OkHttpWebCallAsyncTask okHttpWebCallAsyncTask = new OkHttpWebCallAsyncTask(context, webServiceCallBack, requestUrl, WebServiceRequest.GET_PINCODE_DETAILS, requestType, request);
        okHttpWebCallAsyncTask.execute();
    }

    /**
     * Update User Profile
     *
     * @param context
     * @param webServiceCallBack
     * @param requestType
     * @param request
     */
    public void updateUserProfile(Context context, WebServiceCallBack webServiceCallBack, String requestType, JSONObject request) {
        // userId must be present and stored as a Long: remove returns the value, the cast fails
        // for an Integer, and a missing key throws when null is unboxed. Removing it keeps it out
        // of the request body.
        long userId = (Long) request.remove("userId");
        OkHttpWebCallAsyncTask okHttpWebCallAsyncTask = new OkHttpWebCallAsyncTask(context, webServiceCallBack, String.format(WebServiceConstants.UPDATE_USER_PROFILE,userId), WebServiceRequest.UPDATE_USER_PROFILE, requestType, request);
        okHttpWebCallAsyncTask.execute();
    }

    /**
     * Generate OTP for link card number
     *
     * @param context
     * @param webServiceCallBack
     * @param requestType
     * @param request
     */
    public void generateOTPForLinkCard(Context context, WebServiceCallBack webServiceCallBack, String requestType, JSONObject request) {
        OkHttpWebCallAsyncTask okHttpWebCallAsyncTask = new OkHttpWebCallAsyncTask(context, webServiceCallBack, WebServiceConstants.GET_OTP_FOR_CARD_MAPPING, WebServiceRequest.GET_OTP_FOR_CARD_MAPPING, requestType, request);
        okHttpWebCallAsyncTask.execute();
    }

    /**
     * Map card to user
     *
     * @param context
     * @param webServiceCallBack
     * @param requestType
     * @param request
     */
    public void mapCardToUser(Context context, WebServiceCallBack webServiceCallBack, String requestType, JSONObject request) {
        OkHttpWebCallAsyncTask okHttpWebCallAsyncTask = new OkHttpWebCallAsyncTask(context, webServiceCallBack, WebServiceConstants.MAP_CARD_USER, WebServiceRequest.MAP_CARD_USER, requestType, request);
        okHttpWebCallAsyncTask.execute();
    }

    /**
     * getUserData
     *
     * @param context
     * @param webServiceCallBack
     * @param requestType
     * @param request
     */
    public void getUserData(Context context, WebServiceCallBack webServiceCallBack, String requestType, JSONObject request) {
        JSONObject requestModel = request;
        // A null request becomes an empty JSONObject, so a POST or PUT body is the text {} instead
        // of failing on toString.
        if(requestModel==null) requestModel = new JSONObject();
        OkHttpWebCallAsyncTask okHttpWebCallAsyncTask = new OkHttpWebCallAsyncTask(context, webServiceCallBack, WebServiceConstants.GET_LOGGED_IN_USER_DETAILS, WebServiceRequest.GET_LOGEDIN_USER_DETAILS, requestType, requestModel);
        okHttpWebCallAsyncTask.execute();
    }
}
