// Stand-in for the melsadex ad SDK: the network bridge of the ad script (no request is made here).
package tv.melsadex.sdk.android.infeed.core.jsEngine.bridges.network

import android.content.Context
import tv.melsadex.sdk.android.infeed.core.jsEngine.bridges.NetworkInterface

class Network(context: Context) : NetworkInterface
