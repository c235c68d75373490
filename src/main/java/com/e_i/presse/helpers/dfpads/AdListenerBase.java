package com.e_i.presse.helpers.dfpads;

import com.google.android.gms.ads.AdListener;

/**
 * Base of the application's ad listeners, which override only the events they react to.
 */
public class AdListenerBase extends AdListener {
}
