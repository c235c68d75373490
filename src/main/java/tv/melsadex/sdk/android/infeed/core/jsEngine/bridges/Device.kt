/*
 * Reports device facts to the script: brand and model come straight from Build, and the rest come
 * from DeviceAndContext or PowerManager. Nothing is cached, so each call reflects the state at
 * that moment. Results are strings except the power-saving flag and the screen sizes, which reach
 * JavaScript as a boolean and numbers.
 */
package tv.melsadex.sdk.android.infeed.core.jsEngine.bridges

import android.content.Context
import android.os.Build
import android.os.PowerManager
import android.webkit.JavascriptInterface
import tv.melsadex.sdk.android.utils.AndroidVersion
import tv.melsadex.sdk.android.utils.DeviceAndContext

class Device(context: Context) : DeviceInterface {

    private val applicationContext = context.applicationContext

    @JavascriptInterface fun brand(): String =
        Build.BRAND

    @JavascriptInterface fun batteryLevel(): String =
        DeviceAndContext.getBatteryLevelPerc(applicationContext)

    /**
     * Power-save mode is queried only when AndroidVersion.isAtLeastLollipop() holds. Otherwise the
     * answer is always false, so a script cannot tell an older system from one with saving turned
     * off.
     */
    @JavascriptInterface fun batteryPowerSaving(): Boolean =
        (applicationContext.getSystemService(Context.POWER_SERVICE) as PowerManager)
                .let {
                    if (AndroidVersion.isAtLeastLollipop()) {
                        it.isPowerSaveMode
                    } else {
                        false
                    }
                }

    @JavascriptInterface fun carrier(): String =
        DeviceAndContext.getCarrier(applicationContext)

    @JavascriptInterface fun country(): String =
        DeviceAndContext.getCountry(applicationContext)

    @JavascriptInterface fun device(): String =
        Build.MODEL

    @JavascriptInterface fun env(): String =
        DeviceAndContext.getEnv()

    @JavascriptInterface fun family(): String =
        DeviceAndContext.getDeviceFamily(applicationContext)

    @JavascriptInterface fun language(): String =
        DeviceAndContext.getLocale(applicationContext)

    @JavascriptInterface fun network(): String =
        DeviceAndContext.getNetworkType(applicationContext)

    @JavascriptInterface override fun os(): String =
        DeviceAndContext.getOS()

    @JavascriptInterface override fun osVersion(): String =
        DeviceAndContext.getPlatformVersion(applicationContext)

    /**
     * Both screen sizes are raw pixels from DisplayMetrics, not density-independent units, and
     * they follow the current orientation.
     */
    @JavascriptInterface fun screenHeight(): Int =
        DeviceAndContext.getDisplayMetrics(applicationContext).heightPixels

    @JavascriptInterface fun screenWidth(): Int =
        DeviceAndContext.getDisplayMetrics(applicationContext).widthPixels
}
