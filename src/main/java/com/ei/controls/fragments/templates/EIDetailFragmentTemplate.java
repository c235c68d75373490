/*
 * Keeps a detail screen's rows, footer notes, text buttons and image buttons in lists, and mirrors
 * each list into a container of an inflated layout. Each add, remove or replace changes its list
 * first. The view change is posted with runOnUiThread only when the view exists and an activity is
 * attached, so callers need not be on the UI thread. Items added before onCreateMainView are only
 * stored, and are inflated there as rows, footer notes, text buttons, then image buttons. After
 * each change the empty view is shown or hidden to match the lists.
 */
package com.ei.controls.fragments.templates;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ei.R;
import com.ei.controls.fragments.EIFragment;
import com.ei.controls.fragments.common.EIFragmentCommonInterface;
import com.ei.detail.EIDetailElement;
import com.ei.detail.EIDetailFooterNote;
import com.ei.detail.EIDetailImageButton;
import com.ei.utils.Log;

import java.util.ArrayList;
import java.util.Vector;

public abstract class EIDetailFragmentTemplate extends EIFragment implements EIFragmentCommonInterface {

	/**
	 * Container whose sub-element list is the ordered model of the rows in detailHolder; other
	 * methods read and change that list directly.
	 */
	public final EIDetailElement eiDetail;
	public ViewGroup detailHolder;
	public ViewGroup	buttonHolder;
	public final Vector<EIDetailElement> eiDetailButtons;
	public final Vector<EIDetailImageButton> eiDetailImageButtons;
	public final Vector<EIDetailFooterNote> eiDetailFooterNotes;
	/**
	 * Stays null until onCreateMainView looks it up, and also when the layout lacks that id;
	 * showing and hiding then do nothing.
	 */
	public ViewGroup emptyViewHolder = null;

	public EIDetailFragmentTemplate() {
		super();
		eiDetail = new EIDetailElement(null, null, 0);
		eiDetailButtons = new Vector<EIDetailElement>();
		eiDetailImageButtons = new Vector<EIDetailImageButton>();
		eiDetailFooterNotes = new Vector<EIDetailFooterNote>();
	}

	public void addEIDetailButton(final EIDetailElement eiDetailButton) {
		eiDetailButtons.add(eiDetailButton);
		// Before onCreateMainView, buttonHolder is null and the button is inflated later from
		// eiDetailButtons; without an activity there is no UI thread to post to, so only the list
		// changes.
		if (buttonHolder != null && getEIActivity() != null) {
			getEIActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					buttonHolder.addView(eiDetailButton.inflateAndFillView(getActivity().getLayoutInflater(),
							buttonHolder));
				}
			});
		}
		displayOrHideEmptyView();
	}

	public EIDetailElement addEIDetailElement(final EIDetailElement eiDetailElement) {
		// Once onCreateMainView has set detailHolder, the check counts inflated views; before
		// that, model entries.
		if (hasStickyHeader() && (detailHolder != null ? detailHolder.getChildCount() : eiDetail.getSubElements().size()) != 0) {
			Log.w("Trying to add multiple EIDetailElements to a Detail view with sticky header.");
			// Null tells the caller the element was rejected and not stored; once the view exists,
			// footer notes in detailHolder also count toward the one-row limit.
			return null;
		}
		eiDetail.addSubElement(eiDetailElement);
		if (detailHolder != null && getEIActivity() != null) {
			getEIActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					detailHolder.addView(eiDetailElement.inflateAndFillView(getActivity().getLayoutInflater(), detailHolder));
				}
			});
		}
		displayOrHideEmptyView();
		return eiDetailElement;
	}

	/**
	 * Footer notes go into detailHolder after the current rows; notes added before the view
	 * exists are inflated by onCreateMainView.
	 */
	public void addEIDetailFooterNote(final EIDetailFooterNote eiDetailFooterNote) {
		eiDetailFooterNotes.add(eiDetailFooterNote);
		if (detailHolder != null && getEIActivity() != null) {
			getEIActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					detailHolder.addView(eiDetailFooterNote.inflateAndFillView(getActivity().getLayoutInflater(),
							detailHolder));
				}
			});
		}
		displayOrHideEmptyView();
	}

	public void addEIDetailImageButton(final EIDetailImageButton eiDetailButton) {
		eiDetailImageButtons.add(eiDetailButton);
		if (buttonHolder != null && getEIActivity() != null) {
			getEIActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					buttonHolder.addView(eiDetailButton.inflateAndFillView(getActivity().getLayoutInflater(),
							buttonHolder));
				}
			});
		}
		displayOrHideEmptyView();
	}

	public int getDetailLayout() {
		// An overriding layout still needs the holder_VG and button_holder_VG ids, because
		// onCreateMainView adds views to both without a null check.
		return R.layout.lisa_detail_layout;
	}

	public EIDetailElement getEiDetail() {
		return eiDetail;
	}

	/**
	 * The default empty view is a progress indicator; an override returning null leaves the empty
	 * holder unfilled.
	 */
	public View getEmptyView() {
		return getActivity().getLayoutInflater().inflate(R.layout.lisa_progressbar, null);
	}
	
	/**
	 * Returning true limits the detail to one row, a limit both addEIDetailElement methods check.
	 */
	public boolean hasStickyHeader() {
		return false;
	}

	private void hideEmptyView() {
		if (emptyViewHolder != null) {
			emptyViewHolder.setVisibility(View.GONE);
		}
	}
	
	@Override
	public View onCreateMainView(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(getDetailLayout() , container, false);

		detailHolder = (ViewGroup) view.findViewById(R.id.holder_VG);
		buttonHolder = (ViewGroup) view.findViewById(R.id.button_holder_VG);
		emptyViewHolder = (ViewGroup) view.findViewById(R.id.empty_holder_VG);

		View emptyView = getEmptyView();
		if (emptyViewHolder != null && emptyView != null) {
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			emptyViewHolder.addView(emptyView, params);
			// Run here as well as after each change, so the empty view matches items stored before
			// the view existed.
			displayOrHideEmptyView();
		}

		// Rows are inflated in list order, so for rows the child indexes of detailHolder match
		// list positions, which the positional add relies on.
		for(EIDetailElement detailelement : eiDetail.getSubElements()) {
			detailHolder.addView(detailelement.inflateAndFillView(getActivity().getLayoutInflater(), detailHolder));
		}

		for(EIDetailFooterNote footerNote : eiDetailFooterNotes) {
			detailHolder.addView(footerNote.inflateAndFillView(getActivity().getLayoutInflater(), detailHolder));
		}

		for(EIDetailElement button : eiDetailButtons) {
			buttonHolder.addView(button.inflateAndFillView(getActivity().getLayoutInflater(), buttonHolder));
		}

		for(EIDetailImageButton button : eiDetailImageButtons) {
			buttonHolder.addView(button.inflateAndFillView(getActivity().getLayoutInflater(), buttonHolder));
		}

		return view;
	}

	public void removeAllEIDetailButton() {
		// Counts down so each get(i) stays in range while each removal shrinks the list; with
		// three buttons it visits 2, 1, then 0.
		for (int i = eiDetailButtons.size() - 1; i >= 0; i--) {
			removeEIDetailButton(eiDetailButtons.get(i));
		}
	}

	public void removeAllEIDetailElement() {
		ArrayList<EIDetailElement> subElemenets = eiDetail.getSubElements();
		for (int i = subElemenets.size()-1; i >= 0 ; i--) {
			removeEIDetailElement(subElemenets.get(i));
		}
	}

	public void removeAllEIDetailFooterNote() {
		for (int i = eiDetailFooterNotes.size() - 1; i >= 0; i--) {
			removeEIDetailFooterNote(eiDetailFooterNotes.get(i));
		}
	}

	public void removeAllEIDetailImageButton() {
		for (int i = eiDetailImageButtons.size() - 1; i >= 0; i--) {
			removeEIDetailImageButton(eiDetailImageButtons.get(i));
		}
	}

	public void removeEIDetailButton(final EIDetailElement eiDetailButton) {
		eiDetailButtons.remove(eiDetailButton);
		if (buttonHolder != null && getEIActivity() != null) {
			getEIActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Removal finds the view this button kept from its last inflateAndFillView;
					// the list change happens at once, while the view change may run later.
					buttonHolder.removeView(eiDetailButton.getInflatedView());
				}
			});
		}
		displayOrHideEmptyView();
	}

	public void removeEIDetailElement(final EIDetailElement eiDetailElement) {
		eiDetail.getSubElements().remove(eiDetailElement);
		if (detailHolder != null && getEIActivity() != null) {
			getEIActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					detailHolder.removeView(eiDetailElement.getInflatedView());
				}
			});
		}
		displayOrHideEmptyView();
	}

	public void removeEIDetailFooterNote(final EIDetailFooterNote eiDetailFooterNote) {
		eiDetailFooterNotes.remove(eiDetailFooterNote);
		if (detailHolder != null && getEIActivity() != null) {
			getEIActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					detailHolder.removeView(eiDetailFooterNote.getInflatedView());
				}
			});
		}
		displayOrHideEmptyView();
	}

	public void removeEIDetailImageButton(final EIDetailImageButton eiDetailButton) {
		eiDetailImageButtons.remove(eiDetailButton);
		if (buttonHolder != null && getEIActivity() != null) {
			getEIActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					buttonHolder.removeView(eiDetailButton.getInflatedView());
				}
			});
		}
		displayOrHideEmptyView();
	}

	public void replaceEIDetailElement(final EIDetailElement oldeiDetailElement,
			final EIDetailElement neweiDetailElement) {

		// The old element must be in the list, or indexOf gives -1 and the add below throws
		// IndexOutOfBoundsException. Replacing the second of three rows gives index 1; removal
		// leaves two rows and the new one goes back in at 1.
		int oldElementPosition = eiDetail.getSubElements().indexOf(oldeiDetailElement);

		eiDetail.getSubElements().remove(oldeiDetailElement);
		eiDetail.getSubElements().add(oldElementPosition, neweiDetailElement);

		if (detailHolder != null && getEIActivity() != null) {
			getEIActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// The index is read before removal, because afterwards indexOfChild would
					// return -1; the new view then takes the old view's slot.
					int indexToSwapDown = detailHolder.indexOfChild(oldeiDetailElement.getInflatedView());
					detailHolder.removeView(oldeiDetailElement.getInflatedView());
					detailHolder.addView(neweiDetailElement.inflateAndFillView(getActivity().getLayoutInflater(), detailHolder), indexToSwapDown);
				}
			});
		}
		displayOrHideEmptyView();
	}

	public void addEIDetailElement(final EIDetailElement eiDetailElement, final int position) {
		if (hasStickyHeader() && (detailHolder != null ? detailHolder.getChildCount() : eiDetail.getSubElements().size()) != 0) {
			Log.w("Trying to add multiple EIDetailElements to a Detail view with sticky header.");
			return;
		}
		// Position must lie from 0 to the row count, or the list insert throws before any view
		// change; the same number is used as the child index in detailHolder.
		eiDetail.getSubElements().add(position, eiDetailElement);
		if (detailHolder != null && getEIActivity() != null) {
			getEIActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					detailHolder.addView(eiDetailElement.inflateAndFillView(getActivity().getLayoutInflater(), detailHolder), position);
				}
			});
		}
		displayOrHideEmptyView();
	}

	private void displayOrHideEmptyView() {
		if (getEIActivity() != null) {
			getEIActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Only rows and text buttons count, so a detail with only footer notes or
					// image buttons still shows the empty view. The lists are read when this runs
					// on the UI thread, not when the change was made.
					if (eiDetail.getSubElements().isEmpty() && eiDetailButtons.isEmpty()) {
						showEmptyView();
					} else {
						hideEmptyView();
					}
				}
			});
		}
	}

	private void showEmptyView() {
		if (emptyViewHolder != null) {
			emptyViewHolder.setVisibility(View.VISIBLE);
		}
	}
}
