// Stand-in for the Didomi consent SDK 1.x: the purposes and vendors asked about (those the app reads), the plain
// notice and the plain preferences screen. The screen sets the held SDK parts going: the purposes through
// PurposeItemViewHolder, the vendors through VendorsAdapter and VendorsItemDecoration, the user information from
// UserInfoViewModel; PreferencesFragmentDismissHelper closes it once the choices are given.
package io.didomi.sdk

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.util.SparseIntArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.didomi.sdk.adapters.DisplayItem
import io.didomi.sdk.config.AppConfiguration
import io.didomi.sdk.config.ConfigurationRepository
import io.didomi.sdk.config.SDKConfiguration
import io.didomi.sdk.events.NoticeClickAgreeEvent
import io.didomi.sdk.events.NoticeClickDisagreeEvent
import io.didomi.sdk.events.NoticeClickMoreInfoEvent
import io.didomi.sdk.events.PreferencesClickAgreeToAllEvent
import io.didomi.sdk.purpose.OnPurposeToggleListener
import io.didomi.sdk.purpose.PurposesViewModel
import io.didomi.sdk.resources.LanguagesHelper
import io.didomi.sdk.resources.ResourcesHelper
import io.didomi.sdk.ui.PreferencesFragmentDismissHelper
import io.didomi.sdk.ui.viewholders.PurposeItemViewHolder
import io.didomi.sdk.user.UserRepository
import io.didomi.sdk.userinfo.UserInfoViewModel
import io.didomi.sdk.utils.PreferencesTitleUtil
import io.didomi.sdk.utils.UserChoicesInfoProvider
import io.didomi.sdk.vendors.VendorsViewModel
import io.didomi.sdk.vendors.mobile.adapter.VendorsAdapter
import io.didomi.sdk.vendors.mobile.decoration.VendorsItemDecoration

internal object ConsentScreens {
    private val purposeIds = listOf("create_ads_profile", "create_content_profile", "select_personalized_content", "measure_content_performance")

    @JvmField
    val PURPOSES = purposeIds.map { Purpose(it) }

    /** IAB vendors have numeric ids. */
    @JvmField
    val VENDORS = listOf(
        "google" to "Google", "facebook" to "Facebook", "c:appsflyer-wDNbkCb6" to "AppsFlyer", "c:atinterne-cWQKHeJZ" to "AT Internet",
        "c:chartbeat" to "Chartbeat", "c:onesignal-nKXfCpYs" to "OneSignal", "45" to "Smart", "132" to "Melsadex", "284" to "Weborama",
        "343" to "Digiteka"
    ).map { (id, name) -> Vendor(id, name, purposeIds, id.all(Char::isDigit)) }

    /**
     * Texts are always in French here, whatever the device language; the SDK follows the device
     * language where its configuration supports it.
     */
    val configuration = ConfigurationRepository(AppConfiguration(), SDKConfiguration(SDKConfiguration.Languages(defaultLanguage = "fr")))
    val userRepository = UserRepository()

    fun texts(context: Context) = LanguagesHelper(configuration, ResourcesHelper(context.resources, ContextHelper(context), "fr"))

    /** The current status of the purposes and vendors asked about. */
    fun token(didomi: Didomi) = ConsentToken().apply {
        PURPOSES.forEach {
            if (it.id in didomi.enabledPurposeIds) enabledPurposes[it.id] = it
            if (it.id in didomi.disabledPurposeIds) disabledPurposes[it.id] = it
        }
        VENDORS.forEach {
            when (didomi.getUserConsentStatusForVendorAndRequiredPurposes(it.id)) {
                true -> enabledVendors[it.id] = it
                false -> disabledVendors[it.id] = it
                null -> Unit
            }
        }
    }

    @JvmStatic
    fun showNotice(activity: AppCompatActivity) {
        val didomi = Didomi.getInstance()
        val texts = texts(activity)
        AlertDialog.Builder(activity)
            .setMessage(texts.getTranslation("notice_text"))
            .setPositiveButton(texts.getTranslation("notice_agree")) { _, _ ->
                didomi.setUserStatus(true, true, true, true)
                didomi.notifyListeners { it.noticeClickAgree(NoticeClickAgreeEvent()) }
            }
            .setNegativeButton(texts.getTranslation("notice_disagree")) { _, _ ->
                didomi.setUserStatus(false, false, false, false)
                didomi.notifyListeners { it.noticeClickDisagree(NoticeClickDisagreeEvent()) }
            }
            .setNeutralButton(texts.getTranslation("notice_learn_more")) { _, _ ->
                didomi.showPreferences(activity)
                didomi.notifyListeners { it.noticeClickMoreInfo(NoticeClickMoreInfoEvent()) }
            }
            .setCancelable(false)
            .show()
    }
}

/** Switches change the user's choices; "save" gives them to Didomi, "agree to all" gives consent to everything. */
internal class PreferencesFragment : DialogFragment(), PurposesAdapter.PurposesCallback, OnPurposeToggleListener,
    VendorsAdapter.OnVendorAdapterListener {

    companion object {
        const val TAG = "io.didomi.dialog.PREFERENCES"
    }

    private val didomi = Didomi.getInstance()
    private val choices = UserChoicesInfoProvider.instance
    private val dismissHelper = PreferencesFragmentDismissHelper()
    private lateinit var texts: LanguagesHelper
    private lateinit var vendorsAdapter: VendorsAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        texts = ConsentScreens.texts(context)
        choices.reset()
        choices.initializeIfNeeded(ConsentScreens.token(didomi), false, ConsentScreens.PURPOSES, null)
        val view = inflater.inflate(R.layout.didomi_preferences, container, false)
        view.findViewById<TextView>(R.id.didomi_preferences_title).text = PreferencesTitleUtil.getPreferencesTitle(ConsentScreens.configuration, texts)

        val purposesModel = PurposesViewModel(ConsentScreens.PURPOSES, listOf(), ContextHelper(context), texts, Color.DKGRAY)
        val purposesView = view.findViewById<LinearLayout>(R.id.didomi_purposes)
        ConsentScreens.PURPOSES.forEachIndexed { position, purpose ->
            val status = if (purpose in choices.enabledConsentPurposes) 2 else if (purpose in choices.disabledConsentPurposes) 0 else 1
            val item = DisplayItem.PurposeDisplayItem(purpose.id, DisplayItem.PurposeItemType.Purpose, texts.getTranslation("purpose_" + purpose.id), status, null, false)
            val holder = PurposeItemViewHolder(inflater.inflate(R.layout.holder_purpose_item, purposesView, false), this)
            holder.bind(position, item, SparseIntArray(), this, false, purposesModel)
            purposesView.addView(holder.itemView)
        }

        val vendorsModel = VendorsViewModel(ConsentScreens.VENDORS, texts, Color.DKGRAY)
        vendorsAdapter = VendorsAdapter(context, vendorsModel, this)
        view.findViewById<RecyclerView>(R.id.didomi_vendors).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = vendorsAdapter
            addItemDecoration(VendorsItemDecoration(this, vendorsModel, this@PreferencesFragment))
        }

        view.findViewById<Button>(R.id.didomi_agree_to_all).apply {
            text = texts.getTranslation("agree_to_all")
            setOnClickListener {
                didomi.setUserStatus(true, true, true, true)
                didomi.notifyListeners { it.preferencesClickAgreeToAll(PreferencesClickAgreeToAllEvent()) }
                didomi.uiProvider.preferencesState.value = false
            }
        }
        view.findViewById<Button>(R.id.didomi_save).apply {
            text = texts.getTranslation("save")
            // Saving tells the listeners nothing beyond the consent change that setUserStatus
            // reports, whereas the SDK also sends a save-choices click event.
            setOnClickListener {
                didomi.setUserStatus(choices.enabledConsentPurposes.map { it.id }.toSet(), choices.disabledConsentPurposes.map { it.id }.toSet(),
                    setOf(), setOf(), choices.enabledConsentVendors.map { it.id }.toSet(), choices.disabledConsentVendors.map { it.id }.toSet(), setOf(), setOf())
                didomi.uiProvider.preferencesState.value = false
            }
        }
        dismissHelper.register(this, didomi.uiProvider)
        return view
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun onDestroyView() {
        dismissHelper.unregister()
        didomi.uiProvider.preferencesState.value = false
        super.onDestroyView()
    }

    override fun onPurposeToggled(purpose: Purpose?, state: Int) {
        purpose ?: return
        when (state) {
            0 -> choices.disableConsentPurpose(purpose)
            2 -> choices.enableConsentPurpose(purpose)
            else -> choices.unsetConsentPurpose(purpose)
        }
    }

    override fun onCategoryToggled(category: PurposeCategory?, state: Int) {
    }

    override fun showDetails() {
    }

    override fun showCategoryDetails() {
    }

    override fun onAllVendorSwitchChanged() = vendorsAdapter.notifyItemRangeChanged(0, vendorsAdapter.itemCount)

    override fun onVendorSwitchChanged() = vendorsAdapter.notifyItemRangeChanged(0, vendorsAdapter.itemCount)

    /** No vendor page here: the row is bound again, which enables it. */
    override fun onVendorItemSelected() = vendorsAdapter.notifyItemRangeChanged(0, vendorsAdapter.itemCount)

    override fun onUserInfoSelected() {
        val info = UserInfoViewModel(ConsentScreens.configuration, ConsentRepository().apply { consentToken = ConsentScreens.token(didomi) },
            ContextHelper(requireContext()), texts, ConsentScreens.userRepository)
        AlertDialog.Builder(requireContext()).setTitle(info.contentTitle).setMessage(info.contentText).setPositiveButton(android.R.string.ok, null).show()
    }
}
