/*
 * Builds a card that inflates its subscription layout and fills the price button once, when it is
 * constructed. Callers can then switch the main label between the essential-subscription text and
 * the plain subscribe text.
 */
package com.e_i.presse.view.common

import android.content.Context
import android.util.AttributeSet

import androidx.cardview.widget.CardView

import com.e_i.presse.R
import com.e_i.presse.SessionData
import com.ei.utils.StringUtils

/**
 * The context must not be null, because the constructor force-unwraps it and throws otherwise.
 */
class SubscribeCardView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyle: Int = 0): CardView(context!!, attrs, defStyle) {
    private val subscribeTextView: CustomTextView

    init {
        inflate(context, R.layout.subscribe_cardview, this)
        subscribeTextView = findViewById(R.id.subscribe_textview)
        val subscriptionPriceButton = findViewById<CustomTextView>(R.id.subscription_price_button)
        // The template gets the introductory price first and the regular price second. Both are
        // read from SessionData only here, so the prices on screen are the ones that held when
        // this card was built.
        subscriptionPriceButton.text = StringUtils.fillString(context!!.getString(R.string.inapp_button_subscription_introductory_price), SessionData.getInAppPurchaseIntroductoryPrice(), SessionData.getInAppPurchasePrice())
    }

    fun setEssentialText(isEssential: Boolean) {
        subscribeTextView.text = context.getString(if (isEssential) R.string.kiosk_button_essentialsubscription else R.string.inapp_button_subscribe)
    }
}
