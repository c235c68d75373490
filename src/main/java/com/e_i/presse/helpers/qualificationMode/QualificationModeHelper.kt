/*
 * Detects a hidden tap sequence on the bottom menu items and toggles a persisted qualification
 * flag through a confirmation dialog. initialize must run first, so that the stored flag is loaded
 * and the storage is available for saving. Each menu tap goes through handleQualificationSequence,
 * which advances per-item counters. When it returns true, the caller can show the dialog, whose
 * confirm action flips the flag and saves it.
 */
package com.e_i.presse.helpers.qualificationMode

import androidx.annotation.StringRes
import androidx.fragment.app.FragmentManager
import com.e_i.presse.R
import com.e_i.presse.core.view.DialogFragmentBase
import com.e_i.presse.storage.QualificationModeStorage
import com.e_i.presse.view.common.MessageDialog

object QualificationModeHelper {

    /**
     * Null until initialize runs; while it is null, confirming the dialog still changes the
     * in-memory flag but nothing is saved.
     */
    private var qualificationModeStorage: QualificationModeStorage? = null
    /**
     * Null when nothing was stored or before initialize; the dialog treats null as off, so the
     * first confirmation sets it to true.
     */
    var qualificationMode: Boolean? = null
        private set
    fun initialize(qualificationModeStorage: QualificationModeStorage) {
        this.qualificationModeStorage = qualificationModeStorage
        qualificationMode = qualificationModeStorage?.loadFromStorageSynchronized()
    }

    private val HOME_MENU_ID   = R.id.home
    val LIVE_NEWS_MENU_ID = R.id.timeline
    val MEDIA_MENU_ID  = R.id.medias
    val KIOSK_MENU_ID  = R.id.kiosk
    val MENU_MENU_ID   = R.id.menu

    /**
     * Tap counters for the current attempt; the complete sequence is 5 menu, 4 kiosk, 3 media, 2
     * live news, then 1 home, in exactly that order.
     */
    private var homeMenuCount = 0
    private var liveNewsMenuCount = 0
    private var mediaMenuCount = 0
    private var kioskMenuCount = 0
    private var menuMenuCount = 0

    private fun resetQualificationSequence() {
        homeMenuCount     = 0
        liveNewsMenuCount = 0
        mediaMenuCount    = 0
        kioskMenuCount    = 0
        menuMenuCount     = 0
    }

    /**
     * Returns true only on the tap that completes the sequence. A tap counts only if every earlier
     * stage is full and every later stage is still zero; otherwise all counters reset and that tap
     * itself is not counted. For example, a sixth menu tap, or a kiosk tap after only 4 menu taps,
     * restarts from zero, and the following menu tap counts as the first.
     */
    fun handleQualificationSequence(menuId: Int) : Boolean {

        var isQualificationSequenceFulfilled = true

        if (menuId == MENU_MENU_ID) {
            if (menuMenuCount < 5 && kioskMenuCount == 0 && mediaMenuCount == 0 && liveNewsMenuCount == 0 && homeMenuCount == 0) {
                menuMenuCount++
            } else {
                resetQualificationSequence()
            }
        } else if (menuId == KIOSK_MENU_ID) {
            if (kioskMenuCount < 4 && menuMenuCount == 5 && mediaMenuCount == 0 && liveNewsMenuCount == 0 && homeMenuCount == 0) {
                kioskMenuCount++
            } else {
                resetQualificationSequence()
            }
        } else if (menuId == MEDIA_MENU_ID) {
            if (mediaMenuCount < 3 && menuMenuCount == 5 && kioskMenuCount == 4 && liveNewsMenuCount == 0 && homeMenuCount == 0) {
                mediaMenuCount++
            } else {
                resetQualificationSequence()
            }
        } else if (menuId == LIVE_NEWS_MENU_ID) {
            if (liveNewsMenuCount < 2 && menuMenuCount == 5 && kioskMenuCount == 4 && mediaMenuCount == 3 && homeMenuCount == 0) {
                liveNewsMenuCount++
            } else {
                resetQualificationSequence()
            }
        } else if (menuId == HOME_MENU_ID) {
            // No upper bound on home is checked, since reaching 1 completes the sequence and the
            // counters are reset right below.
            if (menuMenuCount == 5 && kioskMenuCount == 4 && mediaMenuCount == 3 && liveNewsMenuCount == 2) {
                homeMenuCount++
            } else {
                resetQualificationSequence()
            }
        } else {
            // Any other menu id breaks the attempt.
            resetQualificationSequence()
        }

        // The qualification sequence is fulfilled if it's the last item
        if (menuMenuCount != 5 || kioskMenuCount != 4 || mediaMenuCount != 3 || liveNewsMenuCount != 2 || homeMenuCount != 1) {
            isQualificationSequenceFulfilled = false
        }

        // Reset the whole sequence to avoid multiple qualification mode activation in a row
        if (isQualificationSequenceFulfilled) {
            resetQualificationSequence()
        }

        return isQualificationSequenceFulfilled;
    }

    fun showQualificationModeDialog(fragmentManager: FragmentManager, @StringRes titleId: Int, message: String)
    {
        // userHasDismissedDialog does nothing, so only the confirm action changes the flag and
        // writes to storage.
        val dialogBox = MessageDialog.newInstance(titleId, message, R.string.common_action_ok, R.string.common_action_cancel, object : MessageDialog.Listener {
                override fun userHasValidatedMessageDialog() {
                    // Null or false becomes true and true becomes false; the new value is then
                    // persisted.
                    qualificationMode = if (qualificationMode != null) !qualificationMode!! else true
                    qualificationModeStorage?.saveToStorage(qualificationMode)
                }

                override fun userHasDismissedDialog(dialog: DialogFragmentBase<*>?) {}
            }
        )

        dialogBox.show(fragmentManager, "qualification_sequence")
    }
}
