/*
 * Shows one consent switch and a validate button. The switch is checked when the user is not opted
 * out: the view model's stored value is inverted into the switch, and on validate the checked
 * state is inverted back before it reaches the listener. Views are looked up in onCreateView, the
 * stored value is observed once the activity exists, and everything is released in onDestroyView.
 * The thumb colour tracks the switch state.
 */
package com.e_i.presse.view.consent

import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton

import androidx.appcompat.widget.SwitchCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.e_i.presse.BaseApplication
import com.e_i.presse.R
import com.e_i.presse.view.FragmentBase
import com.e_i.presse.view.common.CustomTextView
import com.e_i.presse.view.common.CustomToolbar

class RGPDOptOutFragment : FragmentBase<RGPDOptOutFragment.Listener>(), CustomToolbar.Listener, CompoundButton.OnCheckedChangeListener {
    var viewModel: RGPDOptOutFragmentViewModel? = null
    override fun getFragmentLayout(): Int {
        return R.layout.fragment_rgpd_opt_out_layout
    }

    override fun shouldHideBottomNavigationBar(): Boolean {
        return true
    }

    interface Listener : com.e_i.presse.view.FragmentBaseListener {
        fun userHasClickedOnValidateOptOutSettings(userIsOptOut: Boolean)
    }

    /**
     * The view model is set up here, after onCreateView, so optoutSwitch already exists when the
     * observer first delivers a value.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        BaseApplication.getApplication().let {
            viewModel = ViewModelProviders.of(this, RGPDOptOutFragmentViewModel.Factory(it)).get(RGPDOptOutFragmentViewModel::class.java)
        }

        viewModel?.apply {
            if (viewLifecycleOwner != null) {
                isUserOptOut().observe(viewLifecycleOwner, object : Observer<Boolean> {
                    override fun onChanged(t: Boolean?) {
                        // Null values are skipped. For example, a stored true (opted out) unchecks
                        // the switch and turns the thumb dark red.
                        t?.let {
                            optoutSwitch?.isChecked = it.not()
                            // Setting isChecked from code fires onCheckedChanged only when the
                            // value actually changes, so the colour is applied here directly as
                            // well.
                            switchColor(optoutSwitch!!.isChecked)
                        }
                    }
                })
            }
        }
    }

    private var toolbar: CustomToolbar? = null
    private var optoutSwitch: SwitchCompat? = null
    private var validateButton: CustomTextView? = null

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        switchColor(isChecked)
    }

    /**
     * Tints the thumb by multiplying its colours: apple green when checked, dark red when not.
     */
    private fun switchColor(isChecked: Boolean) {
        optoutSwitch?.let { switch ->
            switch.thumbDrawable?.let { drawable ->
                drawable.setColorFilter(context?.resources!!.getColor(if(isChecked) R.color.apple_green else R.color.dark_red), PorterDuff.Mode.MULTIPLY)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return super.onCreateView(inflater, container, savedInstanceState)?.also { view ->
            toolbar = view.findViewById(R.id.toolbar)
            optoutSwitch = view.findViewById(R.id.optout_switch)
            optoutSwitch?.setOnCheckedChangeListener(this)
            // The track gets a fixed grey tint once; only the thumb changes with the state.
            optoutSwitch?.trackDrawable?.let {
                it.setColorFilter(context?.resources!!.getColor(R.color.gainsboro_grey), PorterDuff.Mode.MULTIPLY)
            }
            validateButton = view.findViewById(R.id.validate_button)

            toolbar?.setListener(this)

            toolbar?.let {
                it.setLabelText(getString(R.string.rgpd_optout_label_title))
            }

            validateButton?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    listener?.let {
                        // A checked switch means consent, so the opt-out flag sent is its
                        // negation. For example, an unchecked switch sends true.
                        it.userHasClickedOnValidateOptOutSettings(!(optoutSwitch?.isChecked)!!)
                    }
                }
            })
        }
    }

    /**
     * Listeners are cleared and view references dropped before super, so the fragment holds no
     * views once its view is destroyed.
     */
    override fun onDestroyView() {
        toolbar?.setListener(null)
        optoutSwitch?.setOnCheckedChangeListener(null)
        validateButton?.setOnClickListener(null)

        toolbar = null
        optoutSwitch = null
        validateButton = null
        super.onDestroyView()
    }

    /**
     * The toolbar tap and the right button have no action on this screen; only back is forwarded.
     */
    override fun userHasClickedOnToolbar() {

    }

    override fun userHasClickedOnRightButton() {

    }

    override fun userHasClickedOnBackButton() {
        listener?.userHasClickedOnBackButton()
    }
}
