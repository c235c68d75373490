/*
 * Asks for the camera permission, then shows a chooser that joins image content pickers with every
 * installed camera app. Each camera is told to write into a FileProvider uri for a new image file,
 * and the chosen image uri is passed to a listener. The listener and fragment sit in the
 * companion, so newIntent must be called before this activity starts, and a later call replaces
 * both. The uri survives recreation so that a restored instance waits for the result instead of
 * launching again.
 */
package com.ei.detail.form

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.provider.MediaStore

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment

import com.ei.EIApplication
import com.ei.extensions.getEiApplication
import com.ei.form.item.documents.EIImagePickerUtils
import com.ei.lifecycle.components.ByPassDisconnectInBackground
import com.tbruyelle.rxpermissions2.RxPermissions

@ByPassDisconnectInBackground
class EiImagePickerRequestActivity : AppCompatActivity() {

    companion object {
        private var listener : ((photoUri:Uri?) -> Unit)? = null
        private var fragment : Fragment?=null
        /**
         * Returns null, after still storing listener and fragment, when the fragment has no
         * context. Otherwise it also flags the hosting activity's intent with the bypass extra.
         */
        fun newIntent(fromFragment: Fragment, listener : (photoUri:Uri?) -> Unit): Intent? {
            this.listener = listener
            fragment = fromFragment
            fragment?.run {
                context?.let {
                    activity?.intent?.apply {
                        putExtra("BYPASS_DISCONNECT_IN_BACKGROUND_EXTRA",true)
                    }
                    return Intent(it, EiImagePickerRequestActivity::class.java)
                }
            }
            return null
        }
    }

    private var uri: Uri? = null

    private fun pickImage(){
        val c = EIApplication.getResourcesContext()
        uri = FileProvider.getUriForFile(c,
                c.packageName,
                EIImagePickerUtils.getNewImageFile())
        var intents : ArrayList<Intent> = ArrayList()
        val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        val packageManager = EIApplication.getApplication().packageManager
        val listCam = packageManager.queryIntentActivities(cameraIntent, 0)
        // Each camera activity gets its own explicit intent with EXTRA_OUTPUT and a read and write
        // grant on the uri, so that it can write into the app's FileProvider file.
        for (res in listCam) {
            val packageName = res.activityInfo.packageName
            val intent = Intent(cameraIntent)
            intent.component = ComponentName(res.activityInfo.packageName, res.activityInfo.name)
            intent.setPackage(packageName)
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
            intents.add(intent)
            c.grantUriPermission(packageName,uri,Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }

        val i = Intent(Intent.ACTION_GET_CONTENT)
        i.type = "image/*"
        val chooserIntent = Intent.createChooser(i, null)
        // The camera intents appear in the chooser next to the GET_CONTENT image pickers.
        chooserIntent!!.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents.toTypedArray<Parcelable>())
        startActivityForResult(chooserIntent, 7856)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when(requestCode){
            7856 -> {
                // The grants given in pickImage are revoked once any result for this request
                // arrives.
                EIApplication.getResourcesContext().revokeUriPermission(uri,Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
                if(resultCode == Activity.RESULT_OK) {
                    // No data counts as the camera. Data without an action is the camera only if
                    // it has no uri, so a gallery returning a content uri with a null action
                    // delivers that uri. Data with an action is the camera only if that action is
                    // ACTION_IMAGE_CAPTURE.
                    var isCamera = true
                    if (data != null) {
                        if (data.action == null)
                            isCamera = (data.data == null)
                        else
                            isCamera = (data.action == MediaStore.ACTION_IMAGE_CAPTURE)
                    }
                    listener?.invoke(if (isCamera) uri else data?.data)
                } else {
                    // A cancelled pick answers null.
                    listener?.invoke(null)
                }
                finish()
            }
        }
    }

    /**
     * Lets onCreate see that the picker is already running after the activity is recreated.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable("EI_IMAGE_PICKER_URI", uri)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        uri = savedInstanceState?.getParcelable("EI_IMAGE_PICKER_URI")
        // The picker was already launched before recreation; wait for its result.
        if (uri != null) return
        // On denial, the application handles it with the fragment's child fragment manager, and
        // the activity finishes without calling the listener.
        RxPermissions(this).requestEach(Manifest.permission.CAMERA).subscribe {
            if(it.granted)
                pickImage()
            else{
                getEiApplication().onPermissionDenied(fragment?.childFragmentManager,it)
                finish()
            }
        }
    }
}
