/*
 * Keeps a downloaded JavaScript core on disk as adcore.js in the directory from
 * IoUtils.getDirectoryPath, and a last-modified timestamp in private shared preferences. The two
 * are stored separately, so callers must keep them in step.
 */
package tv.melsadex.sdk.android.infeed.core.jsRecoverer

import android.content.Context
import java.io.File
import java.io.IOException
import java.io.InputStream
import tv.melsadex.sdk.android.utils.IoUtils

class AdCoreStorage {

    companion object {
        private val preferencesName: String = AdCoreStorage::class.java.name + "_SP2"

        fun setLastModified(context: Context, lastModified: Long) {
            with(context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE).edit()) {
                putLong("_lastModified", lastModified)
                apply()
            }
        }

        fun getLastModified(context: Context): Long {
            val sharedPreferences = context.getSharedPreferences(
                preferencesName, Context.MODE_PRIVATE
            )
            // Returns 0 when no timestamp has been stored yet.
            return sharedPreferences.getLong("_lastModified", 0L)
        }

        fun readCoreJs(context: Context): String? {
            val jsonFile = File(IoUtils.getDirectoryPath(context) + File.separator + "adcore.js")
            return IoUtils.readFile(jsonFile)
        }

        @Throws(IOException::class)
        fun saveCoreJs(context: Context, from: InputStream) {
            val path = IoUtils.getDirectoryPath(context)
            // The whole stream is read into memory and closed before the file is opened. The text
            // is then written over any earlier adcore.js.
            val str = from.bufferedReader().use { it.readText() }
            val writer = File(path + File.separator + "adcore.js").printWriter()
            writer.use { out ->
                out.print(str)
            }
        }
    }
}
