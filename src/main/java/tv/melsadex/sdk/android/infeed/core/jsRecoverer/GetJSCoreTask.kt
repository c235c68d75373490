/*
 * Reads the stored adcore.js on a background thread and hands the text to a callback on the main
 * thread.
 */
package tv.melsadex.sdk.android.infeed.core.jsRecoverer

import android.content.Context
import android.os.AsyncTask
import java.lang.ref.WeakReference

internal class GetJSCoreTask(private val mCallback: (String?) -> Unit) :
    AsyncTask<WeakReference<*>, Void, String?>() {

    override fun doInBackground(vararg weakContexts: WeakReference<*>): String? {
        // Only the first reference is used. If its Context has already been collected, the
        // callback gets null.
        with(weakContexts[0]?.get() as Context?) {
            if (this != null) {
                return AdCoreStorage.readCoreJs(this)
            }
        }
        return null
    }

    override fun onPostExecute(result: String?) {
        mCallback(result)
    }
}
