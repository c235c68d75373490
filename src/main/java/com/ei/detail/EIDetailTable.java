package com.ei.detail;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableRow;
import android.widget.TextView;

import com.ei.R;

import java.util.ArrayList;

/**
 * Base class for a titled table element. Subclasses supply headers and rows; the layout ids can be
 * overridden to change rendering.
 */
public abstract class EIDetailTable extends EIDetailElement {

	/** The table title */
	public String title = null;

	/** The inflated view */
	public View inflatedView = null;

	/** The table content holder */
	public ViewGroup tableContentHolderVG = null;

	public View.OnClickListener onClickListener = null;
	/**
	 * Both flags are boxed and unboxed in inflateAndFillView and the click handler, so a null
	 * passed to the three-argument constructor throws there.
	 */
	public Boolean isExpendable = null;
	public Boolean isExpended = null;
	
	public TextView titleTV;

	/**
	 * A table built this way cannot collapse and is always shown expanded.
	 */
	public EIDetailTable(String title) {
		super(null, null, 0);

		this.title = title;
		isExpendable = false;
		isExpended = true;
	}

	public EIDetailTable(String title, Boolean isExpendable, Boolean isExpended) {
		super(null, null, 0);

		this.title = title;
		this.isExpendable = isExpendable;
		this.isExpended = isExpended;
	}

	/**
	 * A method called to get the table headers.
	 * 
	 * @return The table headers.
	 */
	public abstract String[] getTableHeaders();

	/**
	 * A method called to get the table rows. Each row is a String array.
	 * 
	 * @return The table rows.
	 */
	public abstract ArrayList<String[]> getTableRows();

	/**
	 * The table title.
	 * 
	 * @return The table title.
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * Set the title of this table.
	 * 
	 * @param title The title.
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Provide the table layout id. You might override this method to edit
	 * visual rendering.
	 * 
	 * @return The table layout id
	 */
	public int getTableLayoutId() {
		return R.layout.lisa_table_layout;
	}

	/**
	 * Provide the header row layout id. You might override this method to edit
	 * visual rendering.
	 * 
	 * @return The header row layout id
	 */
	public int getHeaderRowLayoutId() {
		return R.layout.lisa_table_header_row_layout;
	}

	/**
	 * Provide the header item layout id. You might override this method to edit
	 * visual rendering.
	 * 
	 * @return The header item layout id
	 */
	public int getHeaderItemLayoutId() {
		return R.layout.lisa_table_header_item_layout;
	}

	/**
	 * Provide the row layout id. You might override this method to edit visual
	 * rendering.
	 * 
	 * @return The row layout id
	 */
	public int getRowLayoutId() {
		return R.layout.lisa_table_row_layout;
	}

	/**
	 * Provide the item layout id. You might override this method to edit visual
	 * rendering.
	 * 
	 * @return The item layout id
	 */
	public int getItemLayoutId() {
		return R.layout.lisa_table_item_layout;
	}

	/**
	 * @return the headers subtitle style id.
	 */
	public Integer getHeaderSubtitleStyle() {
		return null;
	}

	/**
	 * This rules if this table data is iterable.
	 * 
	 * @return True if this is iterable.
	 */
	public boolean isIterable() {
		return false;
	}

	/**
	 * Inflates the table and fills it from getTableHeaders and getTableRows. Headers are added
	 * before their rows, and the expand state is applied only once the content holder exists.
	 */
	@Override
	public View inflateAndFillView(LayoutInflater inflater, ViewGroup parentView) {
		this.inflatedView = inflater.inflate(getTableLayoutId(), parentView, false);

		titleTV = (TextView) this.inflatedView.findViewById(R.id.table_title_TV);
		// The title view is made visible only when a title is set; otherwise it keeps whatever
		// visibility the layout gives it.
		if (title != null) {
			titleTV.setVisibility(View.VISIBLE);
			titleTV.setText(title);
		}
		tableContentHolderVG = (ViewGroup) inflatedView.findViewById(R.id.table_content_holder_VG);

		String[] headers = getTableHeaders();
		ArrayList<String[]> rows = getTableRows();
		// An iterable table calls the two getters again after each block and stops as soon as
		// either returns null. For example, getters that return two header/row pairs and then null
		// draw two stacked header-and-rows blocks. Getters that never return null make this loop
		// run forever.
		if (isIterable()) {
			while (headers != null && rows != null) {
				displayHeaders(inflater, tableContentHolderVG, headers);
				displayRows(inflater, tableContentHolderVG, rows, headers);
				headers = getTableHeaders();
				rows = getTableRows();
			}
		} else {
			// In the non-iterable case the headers may be null. displayHeaders and displayRows
			// then add no header row.
			displayHeaders(inflater, tableContentHolderVG, headers);
			displayRows(inflater, tableContentHolderVG, rows, headers);
		}

		// The listener is attached to the title view only, and the click toggles the stored state
		// before reapplying it.
		if (isExpendable) {
			titleTV.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					isExpended = !isExpended;
					onExpandStateChanged(isExpended, false);
				}
			});
		}

		// This applies the initial state with isInflated set to true, so an override can tell the
		// first call apart from a user toggle.
		if (isExpendable)
			onExpandStateChanged(isExpended, true);

		if (onInflateListener != null) {
			onInflateListener.onElementInflated(EIDetailTable.this, inflatedView);
		}

		return this.inflatedView;
	}

	/**
	 * Override point for expand and collapse. The default only shows or hides the content holder,
	 * so it must not run before inflateAndFillView has set that field.
	 */
	public void onExpandStateChanged(boolean isExpended, boolean isInflated) {
		if (isExpended) {
			tableContentHolderVG.setVisibility(View.VISIBLE);
		} else {
			tableContentHolderVG.setVisibility(View.GONE);
		}
	}

	/**
	 * Display headers in the given viewgroup
	 * 
	 * @param inflater The inflater
	 * @param parentVG The parent viewgroup
	 * @param headers The headers
	 */
	private void displayHeaders(LayoutInflater inflater, ViewGroup parentVG, final String[] headers) {
		if (headers != null) {
			ViewGroup headerRow = (ViewGroup) inflater.inflate(getHeaderRowLayoutId(), parentVG, false);
			// A TableRow header row is filled by displayRows instead
			if (!(headerRow instanceof TableRow)) {
				for (String header : headers) {
					TextView headerTexView = (TextView) inflater.inflate(getHeaderItemLayoutId(), headerRow, false);
					headerTexView.setText(header);
					// This is a reference comparison, so any later header holding the same String
					// instance as the first is treated as the first one.
					if (header != headers[0] && getHeaderSubtitleStyle() != null) {
						// Every header after the first takes the subtitle style, and its top
						// margin and padding are cleared so it sits flush under the previous
						// header.
						headerTexView.setTextAppearance(headerTexView.getContext(), getHeaderSubtitleStyle());
						ViewGroup.MarginLayoutParams headerMarginLP = (ViewGroup.MarginLayoutParams) headerTexView.getLayoutParams();
						headerMarginLP.topMargin = 0;
						headerTexView.setPadding(headerTexView.getPaddingLeft(), 0, headerTexView.getPaddingRight(), headerTexView.getPaddingBottom());
						headerTexView.setLayoutParams(headerMarginLP);
					} else if (headers.length > 1 && headerTexView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
						ViewGroup.MarginLayoutParams headerMarginLP = (ViewGroup.MarginLayoutParams) headerTexView.getLayoutParams();
						headerMarginLP.bottomMargin = 0;
						headerTexView.setPadding(headerTexView.getPaddingLeft(), headerTexView.getPaddingTop(), headerTexView.getPaddingRight(), 0);
						headerTexView.setLayoutParams(headerMarginLP);
					}
					headerRow.addView(headerTexView, new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
				}
				parentVG.addView(headerRow, new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
			}
		}
	}

	/**
	 * Display rows in the given viewgroup
	 * 
	 * @param inflater The inflater
	 * @param parentVG The parent viewgroup
	 * @param headers The headers
	 * @param rows The rows
	 */
	private void displayRows(LayoutInflater inflater, ViewGroup parentVG, final ArrayList<String[]> rows, final String[] headers) {
		// Both params have zero width and weight 1, so the columns share the row width equally.
		// For example, three columns get a third each. One params instance is reused for every
		// cell.
		TableRow.LayoutParams lp_leftAlign = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1);
		TableRow.LayoutParams lp_rightAlign = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1);
		ViewGroup headerRow = (ViewGroup) inflater.inflate(getHeaderRowLayoutId(), parentVG, false);
		// Only a TableRow header row is filled here
		if (headers != null && headerRow instanceof TableRow) {
			for (String header : headers) {
				TextView headerTexView = (TextView) inflater.inflate(getHeaderItemLayoutId(), headerRow, false);
				headerTexView.setText(header);
				// This is also a reference comparison. The first column is left aligned and all
				// the others are right aligned.
				if (header == headers[0]) {
					headerTexView.setGravity(Gravity.LEFT);
					headerRow.addView(headerTexView, lp_leftAlign);
				} else {
					headerTexView.setGravity(Gravity.RIGHT);
					headerRow.addView(headerTexView, lp_rightAlign);
				}
			}
			parentVG.addView(headerRow, new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
		}

		// A null rows list or a null row is skipped. A row may hold a different number of cells
		// than there are headers.
		if (rows != null) {
			for (String[] row : rows) {
				if (row != null) {
					ViewGroup rowVG = (ViewGroup) inflater.inflate(getRowLayoutId(), parentVG, false);
					for (String item : row) {
						TextView rowItem = (TextView) inflater.inflate(getItemLayoutId(), rowVG, false);
						rowItem.setText(item);
						if (item == row[0]) {
							rowItem.setGravity(Gravity.LEFT);
							rowVG.addView(rowItem, lp_leftAlign);
						} else {
							rowItem.setGravity(Gravity.RIGHT);
							rowVG.addView(rowItem, lp_rightAlign);
						}
					}
					parentVG.addView(rowVG, new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
				}
			}
		}
	}

	@Override
	public View getInflatedView() {
		return inflatedView;
	}

	@Override
	public void setOnClickListener(View.OnClickListener l) {
		onClickListener = l;
	}

}
