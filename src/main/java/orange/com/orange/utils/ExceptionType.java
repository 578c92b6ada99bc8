package orange.com.orange.utils;

/**
 * How a web call ended: answered by the server, not sent for want of a network, or failed on the way.
 */
public enum ExceptionType {
    CONNECTED,
    NETWORK_FAILURE,
    SERVER_ERROR
}
