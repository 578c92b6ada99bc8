/*
 * Background task that POSTs a prebuilt RequestBody, such as multipart file data, to a URL and
 * hands the outcome to a WebServiceCallBack. doInBackground checks connectivity, builds the
 * request and calls callAPI, which runs the call synchronously and stores the body text and status
 * in fields. onPostExecute then reads those fields on the main thread and invokes the callback. No
 * parsing is done here, so the ResponseObject and headers passed to the callback stay null.
 */
package orange.com.orange.networkcommunication;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.net.SocketTimeoutException;

import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import orange.com.orange.interfaces.ResponseObject;
import orange.com.orange.interfaces.WebServiceCallBack;
import orange.com.orange.interfaces.WebServiceRequest;
import orange.com.orange.utils.ExceptionType;
import orange.com.orange.utils.Utils;

public class OkHttpMultiPartWebCallAsyncTask extends AsyncTask<Void, Void, Void> {

    private final Context context;
    private RequestBody requestBody;
    private String URL;
    private WebServiceCallBack webServiceCallBack;
    private ExceptionType responseStatus;
    private String responseString;
    private Headers respHeaders;
    private WebServiceRequest requestType;
    private ResponseObject responseObject;
    private OkHttpClient httpClient = new OkHttpClient();
    private String TAG = OkHttpMultiPartWebCallAsyncTask.class.getSimpleName();
    private int apiHitCount = 0;



    public OkHttpMultiPartWebCallAsyncTask(Context context, WebServiceCallBack webServiceCallBack, String URL, WebServiceRequest requestType, RequestBody fileDataArray) {
        this.context = context;
        this.webServiceCallBack = webServiceCallBack;
        this.URL = URL;
        Log.e("url",""+URL);
        this.requestType = requestType;
        this.requestBody = fileDataArray;
    }

    @Override
    protected Void doInBackground(Void... param) {
        // When offline, the callback still runs, with NETWORK_FAILURE and a null body.
        if (Utils.isNetworkAvailable(context)) {

            Request request = null;
            try {
                request = new Request.Builder().url(URL).post(requestBody).build();
                Log.e("key and value pair", "requestType="+requestType.toString()+"  requestBody= "+requestBody.toString());
                callAPI(request);
            } catch (Exception e) {
                // An exception thrown before callAPI sets a status leaves the status null for the
                // callback.
                e.printStackTrace();
                Log.e("TAG","Other Error: " + e.getLocalizedMessage());
            }
        }else{
            responseString = null;
            responseStatus = ExceptionType.NETWORK_FAILURE;
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        Log.e(TAG, "requestType="+requestType+" responseString="+responseString);
        webServiceCallBack.onResponse(requestType, responseString, responseStatus, respHeaders,responseObject);
    }



    private void callAPI(Request request) {
        try{
            // apiHitCount starts at 0 and rises before each attempt; a timeout retries while the
            // count is below 4, so four attempts are made before SERVER_ERROR is set.
            apiHitCount++;
            Response response = httpClient.newCall(request).execute();
            responseString = response.body().string();
            responseStatus = ExceptionType.CONNECTED;
        } catch(SocketTimeoutException e){
            if(apiHitCount < 4){
                // The retry is recursive and reuses the same Request, so the last attempt's
                // outcome decides the stored status.
                callAPI(request);
                Log.e(TAG,"socketTimeException"+apiHitCount);
            }else{
                Log.e(TAG,"socketTimeException");
                responseStatus = ExceptionType.SERVER_ERROR;
            }

        }catch(Exception e){
            e.printStackTrace();
            responseStatus = ExceptionType.SERVER_ERROR;
        }
    }
}
