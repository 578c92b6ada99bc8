/*
 * Identifies which endpoint a call targeted, so callbacks can branch on it and the request task
 * can pick a parser; each constant carries an integer ID returned by getRequestID.
 */
package orange.com.orange.interfaces;

public enum WebServiceRequest {

    LOGIN(1),
    GET_MERCHANT_TYPES(2),
    GET_MERCHANT(3),
    REGISTER(4),
    UPDATE_USER_PROFILE(5),
    GET_PINCODE_DETAILS(6),
    GET_OTP_FOR_CARD_MAPPING(7),
    GET_LOGEDIN_USER_DETAILS(8),
    MAP_CARD_USER(8);


    private int requestID;

    WebServiceRequest(int requestID){
        this.requestID = requestID;
    }

    public int getRequestID(){
        return this.requestID;
    }
}
