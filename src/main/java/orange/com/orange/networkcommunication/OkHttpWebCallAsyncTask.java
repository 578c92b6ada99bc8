/*
 * Background task that performs one JSON web call with OkHttp and reports it to a
 * WebServiceCallBack. The constructor stores the URL, method string and parameters. doInBackground
 * checks connectivity, builds a GET, POST or PUT request carrying the stored authorization value,
 * and calls callAPI. callAPI executes the request synchronously, keeps the body text and headers,
 * and for merchant and merchant type requests runs parseData to build a ResponseObject.
 * onPostExecute then passes all stored results to the callback on the main thread.
 */
package orange.com.orange.networkcommunication;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import orange.com.orange.interfaces.ResponseObject;
import orange.com.orange.interfaces.WebServiceCallBack;
import orange.com.orange.interfaces.WebServiceRequest;
import orange.com.orange.managers.ParsingManager;
import orange.com.orange.utils.ExceptionType;
import orange.com.orange.utils.PreferenceHelper;
import orange.com.orange.utils.Utils;

public class OkHttpWebCallAsyncTask extends AsyncTask<Void, Void, Void> {
    private static final String TAG = "OkHttpWebCallAsyncTask";
    private final Context context;
    private String URL;
    private WebServiceCallBack webServiceCallBack;
    private ExceptionType responseStatus;
    private String responseString;
    private Headers respHeaders;
    private WebServiceRequest requestType;
    private ResponseObject responseObject;
    private Object requestParams;

    /**
     * Content type for POST and PUT bodies, which are the params' toString text.
     */
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private String requestMethod;
    /**
     * Allows up to 120 seconds each for connect, write and read before a SocketTimeoutException
     * triggers a retry.
     */
    private OkHttpClient httpClient = new OkHttpClient.Builder().connectTimeout(120, TimeUnit.SECONDS).writeTimeout(120, TimeUnit.SECONDS).readTimeout(120, TimeUnit.SECONDS).build();
    /**
     * Starts at 1; with the increment before each call and the below-4 check, three attempts are
     * made, at counts 2, 3 and 4.
     */
    private int apiHitCount = 1;

    public OkHttpWebCallAsyncTask(Context context, WebServiceCallBack webServiceCallBack, String URL, WebServiceRequest requestType, String requestMethod, Object requestParams) {
        this.context = context;
        this.webServiceCallBack = webServiceCallBack;
        this.URL = URL;
        Log.e("key:: URL", "" + URL);
        this.requestParams = requestParams;
        this.requestType = requestType;
        this.requestMethod = requestMethod;
    }

    @Override
    protected Void doInBackground(Void... param) {
        if (requestParams!=null)
        Log.v(TAG, "params::"+requestParams.toString());

        if (Utils.isNetworkAvailable(context)) {
            Request request = null;
            // Method names are matched exactly and case-sensitively; any other string leaves
            // request null.
            if(requestMethod.equals("GET")){
                request = new Request.Builder().url(URL).header("authorization",PreferenceHelper.getPref(context, "authorization")).get().build();
            }else if(requestMethod.equals("POST")){
                // requestParams must be non-null here, since its toString text becomes the JSON
                // body.
                RequestBody requestBody = RequestBody.create(JSON, requestParams.toString());
                request = new Request.Builder().url(URL).header("authorization",PreferenceHelper.getPref(context, "authorization")).post(requestBody).build();
            }else if(requestMethod.equals("PUT")){
                RequestBody requestBody = RequestBody.create(JSON, requestParams.toString());
                request = new Request.Builder().url(URL).put(requestBody).header("authorization",PreferenceHelper.getPref(context, "authorization")).build();
            }
            callAPI(request);
        }else{
            responseString = null;
            responseStatus = ExceptionType.NETWORK_FAILURE;
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        Log.v(TAG, "responseString :: "+responseString);
        try{
            webServiceCallBack.onResponse(requestType, responseString, responseStatus, respHeaders,responseObject);
        }catch (Exception e){
            // If the callback itself throws, it is called a second time with SERVER_ERROR and the
            // same body.
            webServiceCallBack.onResponse(requestType, responseString, ExceptionType.SERVER_ERROR, respHeaders,responseObject);
            e.printStackTrace();
        }
    }

    private void callAPI(Request request) {
        try {
            apiHitCount++;
            Response response = httpClient.newCall(request).execute();
            responseString = response.body().string();
            // Headers are kept only when a response arrives; on failure the callback gets null
            // headers.
            respHeaders = response.headers();
            // Set for any HTTP response, including error codes, so the caller must read the body
            // to tell whether the call succeeded.
            responseStatus = ExceptionType.CONNECTED;
            // Parsing runs inside the try, so a runtime error from Gson replaces CONNECTED with
            // SERVER_ERROR in the catch below, while the body text stays set.
            responseObject = parseData();
        } catch (SocketTimeoutException e) {
            if (apiHitCount < 4) {
                Log.e(TAG,"socketTimeException" + apiHitCount);
                callAPI(request);
            } else {
                Log.e(TAG,"socketTimeException");
                responseStatus = ExceptionType.SERVER_ERROR;
            }

        } catch (Exception e) {
            e.printStackTrace();
            responseStatus = ExceptionType.SERVER_ERROR;
        }
    }

    /**
     * Parse Response from server.
     */
    private ResponseObject parseData() {
        ResponseObject responseObject = null;
        // Only the merchant types and merchants tags get a ResponseObject; every other tag returns
        // null. A parser that returns null, e.g. on status false, leaves responseList null.
        switch (requestType) {
            case GET_MERCHANT_TYPES:
                ArrayList merchantTypes = ParsingManager.getParsingManagerInstance().parseMerchantTypesData(responseString);
                responseObject = new ResponseObject();
                responseObject.responseList= merchantTypes;
                break;
            case GET_MERCHANT:
                ArrayList merchants = ParsingManager.getParsingManagerInstance().parseMerchantsData(responseString);
                responseObject = new ResponseObject();
                responseObject.responseList = merchants;
                break;
        }
        return responseObject;
    }

}
