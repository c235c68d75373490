/*
 * Binds one purpose or category row of the purposes list: a title, an optional icon, a tristate
 * switch or essential text, and a click handler. Each switch change is written into the shared
 * states array at the row's position and passed to the toggle listener with the matching purpose
 * or category. A row click selects the purpose or category on the view model, sets up its detail
 * state and asks the adapter callbacks to show the matching details screen.
 */
package io.didomi.sdk.ui.viewholders

import android.util.SparseIntArray
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import io.didomi.sdk.PurposesAdapter
import io.didomi.sdk.R
import io.didomi.sdk.adapters.DisplayItem
import io.didomi.sdk.purpose.OnPurposeToggleListener
import io.didomi.sdk.purpose.PurposesViewModel
import io.didomi.sdk.switchlibrary.RMTristateSwitch

/**
 * Used to manage purpose and category items
 */
internal class PurposeItemViewHolder(
    itemView: View,
    private val callbacks: PurposesAdapter.PurposesCallback
) : RecyclerView.ViewHolder(itemView) {

    /**
     * Not private, unlike the other views; each bind tints it with the model's theme colour.
     */
    val detailButton: ImageView = itemView.findViewById(R.id.purpose_item_detail_button)
    private val titleView: TextView = itemView.findViewById(R.id.purpose_item_title)
    private val iconView: ImageView = itemView.findViewById(R.id.purpose_icon)
    private val switchView: RMTristateSwitch = itemView.findViewById(R.id.purpose_item_switch)
    private val essentialTextView: TextView = itemView.findViewById(R.id.purpose_item_essential_text)

    fun bind(
        position: Int,
        recyclerItem: DisplayItem.PurposeDisplayItem,
        states: SparseIntArray,
        listener: OnPurposeToggleListener?,
        shouldAddRoomForIcon: Boolean,
        model: PurposesViewModel
    ) {
        titleView.text = recyclerItem.text
        detailButton.setColorFilter(model.themeColor)

        // A recycled holder still carries the previous row's observer, so observers are removed
        // first and the new one is added only after setState, keeping the old row's position and
        // item out of this bind.
        switchView.removeSwitchObservers()
        switchView.setState(recyclerItem.status)
        // The lambda captures this bind's position, item and listener, so toggles are routed to
        // the row currently shown.
        switchView.addSwitchObserver { _, newValue ->
            onSwitchToggled(states, position, listener, recyclerItem, model, newValue)
        }

        // Room should only be added for categories based on the presence of the category icon,
        // otherwise the titleView will appear indented.
        val imageResourceId = model.contextHelper.getImageResourceId(iconView.context, recyclerItem.iconName)
        // Without room for icons the icon is GONE and takes no space; with room but no drawable
        // found (id 0) it stays INVISIBLE, keeping its space so titles line up.
        if (!shouldAddRoomForIcon) {
            iconView.visibility = View.GONE
        } else if (imageResourceId == 0) {
            iconView.visibility = View.INVISIBLE
        } else {
            iconView.setImageResource(imageResourceId)
            iconView.visibility = View.VISIBLE
        }

        // INVISIBLE rather than GONE keeps the switch's or text's space, so essential and optional
        // rows keep the same layout.
        if (recyclerItem.isEssential) {
            switchView.visibility = View.INVISIBLE
            essentialTextView.visibility = View.VISIBLE
            essentialTextView.text = model.getEssentialPurposeText()
        } else {
            essentialTextView.visibility = View.INVISIBLE
            switchView.visibility = View.VISIBLE
        }

        itemView.setOnClickListener { view -> onItemClicked(recyclerItem, model, this, view) }
    }

    companion object {
        private fun onSwitchToggled(
            states: SparseIntArray,
            position: Int,
            listener: OnPurposeToggleListener?,
            recyclerItem: DisplayItem.PurposeDisplayItem,
            model: PurposesViewModel,
            purposeNewState: Int
        ) {
            // The state is stored even when there is no listener.
            states.put(position, purposeNewState)
            listener?.let {
                // Only Purpose and Category items reach the listener; any other type is ignored
                // after the state is stored.
                when (recyclerItem.type) {
                    DisplayItem.PurposeItemType.Purpose -> {
                        model.selectedPurpose = model.getPurposeById(recyclerItem.id)
                        it.onPurposeToggled(model.getPurposeById(recyclerItem.id), purposeNewState)
                    }
                    DisplayItem.PurposeItemType.Category -> {
                        model.selectedPurpose = model.getPurposeById(recyclerItem.id)
                        it.onCategoryToggled(model.getCategoryById(recyclerItem.id), purposeNewState)
                    }
                    else -> {
                        // Do nothing
                    }
                }
            }
        }

        /**
         * Any type other than Purpose takes the category path here, unlike onSwitchToggled, which
         * ignores other types.
         */
        private fun onItemClicked(recyclerItem: DisplayItem.PurposeDisplayItem, model: PurposesViewModel, holder: PurposeItemViewHolder, view: View?) {
            if (recyclerItem.type == DisplayItem.PurposeItemType.Purpose) {
                model.selectedPurpose = model.getPurposeById(recyclerItem.id)
                model.initializeSelectedPurposeStates(model.getPurposeById(recyclerItem.id))
                holder.callbacks.showDetails()
            } else {
                model.selectedCategory = model.getCategoryById(recyclerItem.id)
                model.initializeSelectedCategoryState(model.getCategoryById(recyclerItem.id))
                holder.callbacks.showCategoryDetails()
            }
        }
    }
}
