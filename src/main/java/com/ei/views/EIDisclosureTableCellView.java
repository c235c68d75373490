/*
 * Horizontal row that wraps an existing table cell and puts an image after it, centred vertically.
 * The cell gets all the width the image leaves. The image can be hidden while still taking its
 * room, so that rows with and without it stay aligned.
 */
package com.ei.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * List row showing a cell followed by a disclosure icon.
 */
public class EIDisclosureTableCellView extends LinearLayout {

	public final EITableCellView eiTableCellView;
	public final ImageView disclosureImageView;

	public EIDisclosureTableCellView(Context context, EITableCellView cell, Drawable disclosureIcon) {
		this(context, cell, disclosureIcon, false);
	}

	/**
	 * @param alignOnly {@code true} to keep the room of the icon without showing it, so that the
	 *                  cell lines up with the rows that show it.
	 */
	public EIDisclosureTableCellView(Context context, EITableCellView cell, Drawable disclosureIcon, boolean alignOnly) {
		super(context);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		eiTableCellView = cell;
		// Zero width with weight 1 gives the cell whatever width remains once the icon has been
		// measured.
		addView(cell, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		disclosureImageView = new ImageView(context);
		disclosureImageView.setImageDrawable(disclosureIcon);
		// INVISIBLE rather than GONE keeps the icon's measured width in the layout.
		disclosureImageView.setVisibility(alignOnly ? INVISIBLE : VISIBLE);
		addView(disclosureImageView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public EITableCellView getEiTableCellView() {
		return eiTableCellView;
	}
}
