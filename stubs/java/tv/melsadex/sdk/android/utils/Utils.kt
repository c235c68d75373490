// Stand-in for the melsadex ad SDK: device, app and file helpers.
package tv.melsadex.sdk.android.utils

import android.content.Context
import android.net.ConnectivityManager
import android.os.BatteryManager
import android.os.Build
import android.telephony.TelephonyManager
import android.util.DisplayMetrics
import android.webkit.WebViewClient
import java.io.File
import java.util.Locale

open class DefaultWebViewClient : WebViewClient()

object AndroidVersion {
    fun isAtLeastLollipop() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
}

object DeviceAndContext {
    fun getAppId(context: Context): String = context.packageName

    fun getAppName(context: Context): String = context.applicationInfo.loadLabel(context.packageManager).toString()

    fun getAppVersion(context: Context): String = packageInfo(context)?.versionName ?: ""

    @Suppress("DEPRECATION")
    fun getAppBuild(context: Context): String = packageInfo(context)?.versionCode?.toString() ?: ""

    fun getBatteryLevelPerc(context: Context): String =
        (context.getSystemService(Context.BATTERY_SERVICE) as BatteryManager?)
            ?.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)?.toString() ?: ""

    fun getCarrier(context: Context): String =
        (context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?)?.networkOperatorName ?: ""

    fun getCountry(context: Context): String = Locale.getDefault().country

    fun getDeviceFamily(context: Context): String =
        if (context.resources.configuration.smallestScreenWidthDp >= 600) "tablet" else "phone"

    fun getLocale(context: Context): String = Locale.getDefault().toLanguageTag()

    @Suppress("DEPRECATION")
    fun getNetworkType(context: Context): String =
        (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?)
            ?.activeNetworkInfo?.typeName?.lowercase(Locale.ROOT) ?: "none"

    /** The API level, as an integer string. */
    fun getPlatformVersion(context: Context): String = Build.VERSION.SDK_INT.toString()

    fun getUserAgent(context: Context): String = System.getProperty("http.agent") ?: ""

    fun getEnv() = "app"

    fun getOS() = "android"

    fun getDisplayMetrics(context: Context): DisplayMetrics = context.resources.displayMetrics

    private fun packageInfo(context: Context) = try {
        context.packageManager.getPackageInfo(context.packageName, 0)
    } catch (e: Exception) {
        null
    }
}

object IoUtils {
    fun getDirectoryPath(context: Context): String = context.filesDir.absolutePath

    fun readFile(file: File): String? = if (file.exists()) file.readText() else null
}
