/*
 * Text form element whose value is the text of an EditText, with a button that opens the bar code
 * scanner activity for a result on the given fragment. This class starts the scan but does not
 * receive its result; the scanned code has to be passed back through setValue by whoever handles
 * the fragment's result. The button's label and click handler are set only after the base
 * inflation has created the view.
 */
package com.ei.detail.form

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText

import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment

import com.ei.R
import com.ei.controls.scan.EiBarCodeScannerActivity
import com.ei.detail.ReFormElement
import com.ei.extensions.getAppString

open class BarCodeScannerElement(val fragment: Fragment,@LayoutRes layoutId: Int,
                            value: String?, title : String? = null): ReFormElement<EditText, String>(layoutId, title, value){

    private val editText by elementFindViewById<EditText>(R.id.spid_technical_input)
    private val scanButton by  elementFindViewById<Button>(R.id.spid_technical_scan_bar_code_button)

    private fun scanBarCode(){
        EiBarCodeScannerActivity.startForResult(fragment)
    }

    override fun inflateAndFillViewInternal(inflater: LayoutInflater, parentHolder: ViewGroup?): View {
        val view = super.inflateAndFillViewInternal(inflater, parentHolder)
        // Runs after super so that the view exists and the button lookup can succeed.
        scanButton?.setText(getAppString(R.string.common_scan_button_content))
        scanButton?.setOnClickListener {
            scanBarCode()
        }
        return view
    }

    /**
     * Writes the value into the EditText; a null value sets null text through setText.
     */
    override fun onElementValueSet(value: String?) {
        this.inputWidget?.setText(value)
    }

    override val elementValue: String?
        get() = editText?.text?.toString()

    override val inputWidget: EditText?
        get() = editText
}
