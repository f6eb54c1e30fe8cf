// Replacement for the maker's base library wang.igood.base, which no registry serves: written here with only the members goodcamera calls.
package wang.igood.base.util;

/**
 * Writes debug messages to the system log.
 */
public class DebugUtil {
    private static final String TAG = "goodcamera";

    public static void Log(String message) {
        android.util.Log.d(TAG, message);
    }
}
