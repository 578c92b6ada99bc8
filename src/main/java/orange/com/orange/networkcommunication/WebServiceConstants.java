/*
 * Endpoint URLs built once when the class loads. Most hang off SERVER_URL, whose root a JVM system
 * property can replace; the PIN code lookup reads its own orange.pincode property instead. The %d
 * entries are format patterns that APIManager fills with String.format.
 */
package orange.com.orange.networkcommunication;

public class WebServiceConstants {

    /**
     * SERVER BASE URL: the JVM property orange.server, when set, names another server (such as the stand-in in stubs/)
     */
    public static final String SERVER_URL = System.getProperty("orange.server", "http://203.0.113.10/");
    /**
     * The server root must end with a slash, since the paths are appended without one; a root
     * ending in host with no slash gives hostv1/.
     */
    public static final String SERVERBASE_URL = SERVER_URL+"v1/";
    public static final String LOGIN_URL = SERVERBASE_URL+"login";
    public static final String REGISTRATION = SERVERBASE_URL+"users";
    public static final String GET_MERCHANT_TYPES = SERVERBASE_URL+"refMerchantTypes";
    public static final String GET_MERCHANT = SERVERBASE_URL+"masterMerchantsByType/merchantTypeId/%d/%d";
    public static final String GET_PINCODE_DETAILS = System.getProperty("orange.pincode", "http://postalpincode.in/")+"api/pincode/%d";
    /**
     * The %d slot takes the numeric user id removed from the request body.
     */
    public static final String UPDATE_USER_PROFILE = SERVERBASE_URL+"users/%d";
    public static final String GET_OTP_FOR_CARD_MAPPING = SERVERBASE_URL+"generateOTPForMappingCardToUser";
    public static final String MAP_CARD_USER = SERVERBASE_URL+"mapCardToUser";
    public static final String GET_LOGGED_IN_USER_DETAILS = SERVERBASE_URL+"getLoggedInUserDetails";

    public static final String MEDIA_URL = SERVER_URL+"media/";
}
