/*
 * Receives each finished call's request kind, raw body, status, headers and parsed result from the
 * request tasks.
 */
package orange.com.orange.interfaces;

import okhttp3.Headers;

import orange.com.orange.utils.ExceptionType;

public interface WebServiceCallBack {
    void onResponse(WebServiceRequest requestType, String responseString, ExceptionType responseStatus, Headers respHeaders, ResponseObject responseObject);
}
