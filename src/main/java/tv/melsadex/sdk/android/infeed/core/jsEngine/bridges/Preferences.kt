/*
 * Lets the script read and write the app's default SharedPreferences. The set method always stores
 * text, and get tries string, int and boolean reads in turn, so values of those types written
 * elsewhere also come back as text.
 */
package tv.melsadex.sdk.android.infeed.core.jsEngine.bridges

import android.content.ContentValues
import android.content.Context
import android.preference.PreferenceManager
import android.webkit.JavascriptInterface
import tv.melsadex.logger.ConsoleLog

class Preferences(context: Context) : PreferencesInterface {

    private val applicationContext = context.applicationContext

    /**
     * A key holding Int 42 makes getString throw, so the int read returns "42". A missing key
     * yields "" from the first read, and a Long or Float fails all three reads and also ends at
     * "".
     */
    @JavascriptInterface fun get(key: String): String {
        PreferenceManager.getDefaultSharedPreferences(applicationContext).also {
            try {
                return it.getString(key, "")
            } catch (e: Exception) { }
            try {
                return it.getInt(key, 0).toString()
            } catch (e: Exception) { }
            try {
                return it.getBoolean(key, false).toString()
            } catch (e: Exception) { }
        }
        return ""
    }

    @JavascriptInterface fun set(key: String, value: String) {
        PreferenceManager.getDefaultSharedPreferences(applicationContext).edit().also { editor ->
            if (editor == null) {
                ConsoleLog.w(ContentValues.TAG, "SP Editor is null when trying to set the $key value")
                return
            }
            editor.putString(key, value)
            editor.apply()
        }
    }
}
