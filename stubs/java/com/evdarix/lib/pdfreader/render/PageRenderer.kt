// Stand-in for the evdarix PDF reader library: draws page pageNumber (1-based) of a PDF file, scaled to
// renderWidth x renderHeight and shifted by -translateX, -translateY, into the bitmap.
package com.evdarix.lib.pdfreader.render

import android.graphics.Bitmap
import java.io.File

interface PageRenderer {
    fun renderPage(
        file: File?, pageNumber: Int, renderWidth: Int, renderHeight: Int,
        translateX: Int, translateY: Int, bitmap: Bitmap?
    )
}
