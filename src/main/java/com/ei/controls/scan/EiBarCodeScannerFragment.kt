/*
 * Embeds a ZXing camera view in the inflated layout and starts the camera once the view is filled.
 * When a code is decoded, it returns the text to the hosting activity with RESULT_OK and finishes
 * that activity. Pausing stops the camera and unregisters the result handler.
 */
package com.ei.controls.scan

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ei.R
import com.ei.controls.fragments.ReFragment
import com.google.zxing.Result
import me.dm7.barcodescanner.zxing.ZXingScannerView

class EiBarCodeScannerFragment : ReFragment(), ZXingScannerView.ResultHandler {

    private var scannerView: ZXingScannerView? = null

    private fun initPreview() {
        scannerView?.setResultHandler(this) // Register ourSelf as a handler for scan results
        scannerView?.startCamera() // Start camera
    }

    private fun releaseResources() {
        scannerView?.setResultHandler(null)
        scannerView?.stopCamera() // Stop camera on pause
    }

    override fun createView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = inflater?.inflate(R.layout.lisa_bar_code_scanner_fragment_layout, container, false)
        // The cast throws if the inflater is null or the layout lacks scan_view_holder.
        val holder = rootView?.findViewById<View>(R.id.scan_view_holder) as ViewGroup
        scannerView = ZXingScannerView(context)
        holder.addView(scannerView)

        return rootView
    }

    override fun fillView() {
        super.fillView()
        initPreview()
    }

    override fun handleResult(result: Result) {
        // With no attached activity the result is dropped; the text goes under EXTRA_BAR_CODE,
        // which getBarCode reads.
        activity?.run {
            Intent().let { intent ->
                intent.apply { putExtra(EXTRA_BAR_CODE, result.text) }
                setResult(Activity.RESULT_OK, intent)
            }
            finish()
        }
    }

    override fun onPause() {
        super.onPause()
        releaseResources()
    }
}
