/*
 * Asks for camera permission when created, shows the scanner fragment if it is granted and closes
 * otherwise; the companion starts it for a result from a fragment and reads the scanned code back.
 */
package com.ei.controls.scan

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.ei.R
import com.ei.controls.activities.SingleFragmentActivity
import com.ei.controls.fragments.ReFragment
import com.ei.extensions.addOrReplaceSingleFragment
import com.tbruyelle.rxpermissions2.RxPermissions

class EiBarCodeScannerActivity : SingleFragmentActivity(R.layout.lisa_activity_layout_single_fragment) {

    @SuppressLint("CheckResult")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // requestEach emits once per requested permission, so with only CAMERA this lambda runs
        // once; a denial finishes with no result set.
        RxPermissions(this).requestEach(Manifest.permission.CAMERA).subscribe { permission ->
            if (permission.granted) {
                addOrReplaceSingleFragment(ReFragment.instantiate(EiBarCodeScannerFragment::class.java))
            } else {
                finish()
            }
        }
    }

    companion object {
        /**
         * Null when data is null or lacks the extra, as after a denied permission.
         */
        fun getBarCode(data: Intent?) = data?.getStringExtra(EXTRA_BAR_CODE)

        fun startForResult(fragment: Fragment?) {
            // Does nothing when the fragment or its activity is null; the result comes back to
            // that fragment's onActivityResult.
            fragment?.activity?.let {
                fragment.startActivityForResult(
                    Intent(it, EiBarCodeScannerActivity::class.java),
                    BAR_CODE_SCANNER_REQUEST_CODE
                )
            }
        }

        fun wasStartedForResult(requestCode: Int) = requestCode == BAR_CODE_SCANNER_REQUEST_CODE
    }
}
