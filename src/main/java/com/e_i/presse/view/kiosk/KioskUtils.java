package com.e_i.presse.view.kiosk;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.e_i.presse.R;
import com.e_i.presse.businessmodel.newspaper.DownloadedProductBase;
import com.e_i.presse.core.utils.StringUtils;

import java.io.File;

/**
 * Class with utility methods used with kiosk subviews.
 */

public class KioskUtils {

	/**
	 * Method used to calculate the number of columns for the kiosk recyclerviews.
	 * @return the calculated span value.
	 */
	public static int calculateLayoutManagerSpan(@NonNull final Context context, final View parentView) {
		// All widths below are converted from pixels to dp with this density so they can be
		// compared in one unit.
		final float screenDensity = context.getResources().getDisplayMetrics().density;
		//Compute the number of columns for the recycler view.
		final int maxEditionWidth = (int) (context.getResources().getDimensionPixelOffset(R.dimen.library_edition_image_max_width) / screenDensity + 16);
		//Retrieve the screenWidth, because we have a full width activity.
		final int widthInDp = (int) (Resources.getSystem().getDisplayMetrics().widthPixels / screenDensity);
		//When called for the first time, the parent view has no size. In that case, we must use the screen width.
		final int usedSpace = (parentView != null && parentView.getMeasuredWidth() != 0 ? (int) (parentView.getMeasuredWidth() / screenDensity) : widthInDp);

		// Integer division floors the count, e.g. 400dp available with a 184dp item width gives 2
		// columns. A result of 0 is possible when the space is narrower than one item.
		return usedSpace / maxEditionWidth;
	}

	/**
	 * Method which checks if a given downloaded product is present in the storage.
	 * @param downloadedProduct the downloadedProduct.
	 */
	public static boolean isDownloadedProductInStorage(@Nullable final DownloadedProductBase downloadedProduct) {
		// Needs a non-null product, a non-empty path and an existing file; a stale database entry
		// whose file was deleted gives false.
		return downloadedProduct != null && !StringUtils.isEmpty(downloadedProduct.filePath) && new File(downloadedProduct.filePath).exists();
	}
}
