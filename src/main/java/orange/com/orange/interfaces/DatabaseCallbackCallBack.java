/*
 * Single-method listener through which a String value is reported from a database insert.
 */
package orange.com.orange.interfaces;

public interface DatabaseCallbackCallBack {
    void onDatabaseInsert(String value);
}
