package orange.com.orange.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored values (the "user" JSON and the "authorization" token), kept in one preferences file.
 */
public class PreferenceHelper {

    private static final String PREFERENCES_NAME = "orange";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * A missing key reads as "".
     */
    public static String getPref(Context context, String key) {
        return getPreferences(context).getString(key, "");
    }

    public static void putPref(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }

    /**
     * Clears every stored value, the given key's among them.
     */
    public static void clearAllPreferences(Context context, String key) {
        getPreferences(context).edit().clear().apply();
    }
}
