/*
 * Renders one region of a PDF page into a caller-supplied bitmap using Pdfium. Each call opens the
 * document, renders the page into an intermediate bitmap the same size as the target, then fills
 * the target with white and copies the rendered page onto it. The intermediate bitmap is kept
 * between calls and is replaced only when the target's size changes. Errors are passed to the
 * current PdfReader error listener, and the document is closed in all cases.
 */
package com.evdarix.lib.pdfreader.render

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.ParcelFileDescriptor
import com.evdarix.lib.pdfreader.PdfReader
import com.shockwave.pdfium.PdfDocument
import com.shockwave.pdfium.PdfiumCore
import java.io.File

internal class PdfPageRenderer(context: Context) : PageRenderer {

    private val pdfiumCore = PdfiumCore(context)

    /**
     * Reused across renderPage calls; it always matches the width and height of the last target
     * bitmap.
     */
    private var pageBitmap: Bitmap? = null

    private val paint = Paint()

    override fun renderPage(file: File?, pageNumber: Int, renderWidth: Int, renderHeight: Int,
                            translateX: Int,
        translateY: Int, bitmap: Bitmap?) {
        // When the target bitmap is null, nothing is opened or rendered.
        bitmap?.apply {
            // pageNumber is 1-based, while Pdfium uses 0-based indexes, so page 1 maps to index 0.
            val pageIndex = pageNumber - 1
            var pdfDocument: PdfDocument? = null
            try {
                val pdfFile = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)

                // Opens a PDF document given a file descriptor.
                pdfDocument = pdfiumCore.newDocument(pdfFile)

                // Opens a PDF page with index pageIndex (0-based).
                pdfiumCore.openPage(pdfDocument, pageIndex)

                val pageBitmapRef = this@PdfPageRenderer.pageBitmap
                if (pageBitmapRef == null ||
                    pageBitmapRef.width != this.width ||
                    pageBitmapRef.height != this.height) {
                    // The old bitmap is recycled before it is replaced to free its pixel memory.
                    pageBitmapRef?.recycle()
                    this@PdfPageRenderer.pageBitmap =
                            Bitmap.createBitmap(this.width, this.height, getBitmapConfig())
                }
                // Negated offsets shift the page so the requested region lands at the origin;
                // translateX 100 draws page x=100 at bitmap x=0.
                pdfiumCore.renderPageBitmap(pdfDocument,
                                            this@PdfPageRenderer.pageBitmap,
                                            pageIndex,
                                            -translateX,
                                            -translateY,
                                            renderWidth,
                                            renderHeight)

                Canvas(this).apply {
                    // The white fill shows through any transparent areas left in the rendered
                    // page.
                    drawColor(Color.WHITE)
                    drawBitmap(this@PdfPageRenderer.pageBitmap!!, 0.0f, 0.0f, paint)
                }
            } catch (e: Exception) {
                // Exceptions are not rethrown; without a registered listener they are dropped
                // silently.
                PdfReader.getCurrentErrorListener()?.onPdfError(e)
            } finally {
                // Runs only if newDocument succeeded.
                pdfDocument?.apply { pdfiumCore.closeDocument(pdfDocument) }
            }
        }
    }

    private fun getBitmapConfig(): Bitmap.Config {
        return Bitmap.Config.ARGB_8888
    }
}
