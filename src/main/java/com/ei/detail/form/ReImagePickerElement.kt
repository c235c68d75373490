/*
 * Holds an optional image as a content Uri and shows it with pick, modify and delete controls. An
 * incoming value is written to a new file under the scans path and exposed through FileProvider.
 * Picking starts an activity whose callback compresses the picked image into a new Uri. The value
 * is rebuilt from that Uri on each read, and updateUI toggles the controls after each change.
 */
package com.ei.detail.form

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.annotation.LayoutRes
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment

import com.ei.EIApplication
import com.ei.R
import com.ei.detail.ReFormElement
import com.ei.extensions.setVisible
import com.ei.form.item.documents.EIImagePickerUtils
import com.ei.form.item.documents.FileUtils
import com.ei.utils.Log

import java.io.FileOutputStream
import java.io.IOException

const val IMAGE_PICKER_REQUEST_CODE = 7856
const val SCANS_PATH = "/scans/"

open class ReImagePickerElement(
      val fragment: Fragment,
      @LayoutRes layoutId: Int,
      value: ImageResult?,
      title: String? = null

) : ReFormElement<ImageView, ImageResult>(layoutId, title, value) {

   private val imageView by elementFindViewById<ImageView>(inputId)
   private val pickView by elementFindViewById<View>(R.id.lisa_form_item_select)
   private val modifyView by elementFindViewById<View>(R.id.lisa_form_item_modify)
   private val deleteView by elementFindViewById<View>(R.id.lisa_form_item_delete)
   /**
    * Both pick and modify open the picker, and either may be null if its view is not found.
    */
   private val pickViews by lazy { listOf(pickView, modifyView) }

   override val inputWidget: ImageView? get() = imageView

   /**
    * Built anew from the file behind imageUri on every read, so each read repeats that work; null
    * when no image is held.
    */
   override val elementValue: ImageResult?
      get() =
         imageUri?.run { ImageResult(EIImagePickerUtils.getBinaryImage(this), EIImagePickerUtils.getImageName(this)) }

   private var imageUri: Uri? = null

   override fun inflateAndFillViewInternal(inflater: LayoutInflater, parentHolder: ViewGroup?): View =
         super.inflateAndFillViewInternal(inflater, parentHolder).apply {
            pickViews.forEach { it?.setOnClickListener { pickImage() } }
            deleteView?.setOnClickListener { deleteImage() }
         }

   // Stores the image data in a new scan file and exposes it through the FileProvider
   override fun onElementValueSet(value: ImageResult?) {
      // A null value clears the current image. deleteImage refreshes the UI only when an image
      // existed, so updateUI runs here as well.
      if (value == null) {
         deleteImage()
         updateUI()
         return
      }
      var outStream: FileOutputStream? = null
      try {
         val file = FileUtils.createNewFile(SCANS_PATH)
         outStream = FileOutputStream(file)
         outStream.write(value.base64ImageData)
         outStream.flush()
         // Closed again in finally so the stream is released when writing fails. A failure leaves
         // imageUri at its previous value.
         outStream.close()
         val context = EIApplication.getResourcesContext()
         imageUri = FileProvider.getUriForFile(context, context.packageName, file)
      } catch (exception: Exception) {
         Log.e(exception)
      } finally {
         try {
            outStream?.close()
         } catch (ignoredException: IOException) {
         }
      }
      updateUI()
   }

   private fun deleteImage() {
      // Does nothing when no image is held.
      if (imageUri != null) {
         inputWidget?.setImageResource(R.drawable.transparent)
         imageUri = null
         updateUI()
      }
   }

   private fun pickImage() {
      fragment.startActivity(EiImagePickerRequestActivity.newIntent(fragment) { pickedImageUri ->
         if (pickedImageUri != null) {
            try {
               // On failure imageUri keeps its old value, but the UI is still refreshed.
               imageUri = FileUtils.compressBitmapAndUpdateUri(SCANS_PATH, pickedImageUri)
            } catch (exception: Exception) {
               Log.e(exception)
            }
            updateUI()
         }
      })
   }

   private fun updateUI() {
      val hasImage = imageUri != null
      // Pick shows only for an empty element; modify and delete show only when an image is set.
      pickView?.setVisible(!hasImage)
      modifyView?.setVisible(hasImage)
      deleteView?.setVisible(hasImage)
      inputWidget?.setImageURI(imageUri)
   }
}
