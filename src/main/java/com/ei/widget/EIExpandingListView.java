/*
 * Animates the opening and closing of list rows that hold an expanding_layout child. expandView
 * and collapseView each record every visible child's top and bottom and mark it transient, change
 * the row (show the layout, or fix its height), then add a pre-draw listener that runs twice. The
 * first pass computes the shifts with getTopAndBottomTranslations, re-scrolls and relayouts, and
 * skips that frame; the second puts the old bounds back and animates all rows together through
 * getAnimation. mShouldRemoveObserver and mTranslate carry state between the two passes, and
 * mViewsToDraw holds rows the relayout detached so dispatchDraw can still paint them.
 */
package com.ei.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.core.view.ViewCompat;

import com.ei.R;
import com.ei.adapters.items.EIExpandableListItem;
import com.ei.utils.Log;
import com.ei.views.EIExpandingLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EIExpandingListView extends EIListView {
	private static final long DEFAULT_ANIMATION_TIME = 300;
	/**
	 * Duration in milliseconds, used by both the AnimatorSet and each animator built by
	 * getAnimation.
	 */
	public int animationTime = (int) DEFAULT_ANIMATION_TIME;

	/**
	 * Holds {top shift, bottom shift}; the first pre-draw pass writes it and the second pass reads
	 * it.
	 */
	public int[] mTranslate;
	/**
	 * False means the next pre-draw is the measuring pass, true means it is the animating pass.
	 * Both listeners share this flag.
	 */
	public boolean mShouldRemoveObserver = false;
	/**
	 * Rows detached by the expand relayout but still animating; dispatchDraw paints them until the
	 * expand animation ends.
	 */
	public final List<View> mViewsToDraw = new ArrayList<View>();

	public EIExpandingListView(Context context) {
		super(context);
	}

	public EIExpandingListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EIExpandingListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Splits a height change dy into how far the row's top moves up (start) and how far the rows
	 * below it move (end), and returns {start, end}.
	 */
	private int[] getTopAndBottomTranslations(int oldTop, int oldBottom, int dy, boolean swipeDown) {
		int height = oldBottom - oldTop;
		int start = oldTop;
		int end = oldBottom;

		// Expanding: when the grown row would pass the list's bottom, part of the growth is taken
		// by moving its top up instead.
		if (swipeDown) {
			boolean off = start < 0;
			boolean offBottom = start + height + dy > getHeight();

			if (!off) {
				if (!offBottom) {
					start = 0;
					end = dy;
				} else {
					// Example: oldTop 100, oldBottom 200, dy 50 and list height 220 give 250 >
					// 220, so scroll = 30; 100 - 30 >= 0, so the result is {30, 20}.
					int scroll = (start + height + dy) - getHeight();
					if (start - scroll >= 0) {
						start = scroll;
					}
					end = dy - start;
				}
			} else {
				// Here the row's top is above the list, so start keeps the negative oldTop and end
				// becomes dy - oldTop.
				end = dy - oldTop;
			}
		} else {

			int pos = computeVerticalScrollOffset();
			// scrollHide is how much content lies below the visible extent.
			int scrollHide = computeVerticalScrollRange() - pos - computeVerticalScrollExtent();

			boolean off = oldBottom - dy < 0;

			// When the shrink is larger than the content left below, the shortfall moves the top
			// instead: dy 80 and scrollHide 30 give {50, 30}.
			if (dy > scrollHide && !(scrollHide < 0)) {
				start = dy - scrollHide;
				end = dy - start;
			} else if (off) {
				start = dy - oldBottom;
			} else {
				start = 0;
				end = dy;
			}
		}

		return new int[] { start, end };
	}

	/**
	 * Collapse a given view.
	 * 
	 * @param expand
	 *            The view to collapse.
	 */
	public void collapseView(final View expand) {
		collapseView(expand, null);
	}

	/**
	 * Collapse a given view. If a view is provided as the second argument, this view will be expanded after collapse is complete
	 * 
	 * @param expand
	 *            The view to collapse.
	 * @param expandAfter
	 *            The view to expand once the collapse is done, may be null.
	 */
	public void collapseView(final View expand, final View expandAfter) {
		if (expand == null) {
			return;
		}

		final View expandingLayout = expand.findViewById(R.id.expanding_layout);

		if (expandingLayout == null) {
			Log.e("You forgot to add an expanding_layout id in your EIExpandableListItem");
			return;
		}

		// The cast needs the adapter item at this row to be an EIExpandableListItem.
		final EIExpandableListItem listItem = (EIExpandableListItem) getItemAtPosition(getPositionForView(expand));

		if (!listItem.isExpanded()) {
			return;
		}
		listItem.setAnimated(true);

		int originY = expand.getTop();
		int originBotton = expand.getBottom();

		final int start = originY;
		final int end = originBotton;

		final HashMap<View, int[]> coordinates = new HashMap<View, int[]>();

		// save coordinate for each view(top and bottom)
		int res = getChildCount();
		// Transient state keeps the list from recycling these views during the relayout, so their
		// saved bounds stay usable in the second pass.
		for (int paramPos = 0; paramPos < res; paramPos++) {
			final View viewTemp = getChildAt(paramPos);
			ViewCompat.setHasTransientState(viewTemp, true);
			coordinates.put(viewTemp, new int[] { viewTemp.getTop(), viewTemp.getBottom() });
		}

		// Fixes the row at the height expandView recorded, which triggers the relayout the
		// listener measures.
		expand.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, listItem.getCollapsedHeight()));

		final ViewTreeObserver observer = getViewTreeObserver();
		observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			public boolean onPreDraw() {
				if (!mShouldRemoveObserver) {
					mShouldRemoveObserver = true;
					int top = expand.getTop();
					int offset = expand.getBottom() - top;
					// dy is the old height minus the new height, so it is positive when the row
					// shrinks.
					mTranslate = getTopAndBottomTranslations(start, end, end - start - offset, false);

					final int newhOrigin = expand.getTop();
					final int heightSaved = start + mTranslate[0];
					final int refItemPos = getFirstVisiblePosition();
					final int topPos = getChildAt(0).getTop();
					// goodScroll is the gap between the row's new top and the top it should keep
					// once shifted by mTranslate[0].
					int goodScroll = newhOrigin - heightSaved;

					int p = refItemPos;
					int j = 0;
					int childCount = getChildCount();
					// Walks children from the first visible one, subtracting each child's visible
					// height, until the rest fits in one child. Example: goodScroll 150 and child
					// heights 100 then 120 give p = first + 1 and finalScroll = -50.
					while (j < childCount) {
						final View v = getChildAt(j);
						final int vh = v.getBottom() - Math.max(0, v.getTop());
						final int remainingScroll = goodScroll - vh;
						if (remainingScroll <= 0) {
							break;
						}
						p++;
						j++;
						goodScroll = remainingScroll;
					}

					final int finalPos = j > 0 ? 0 : topPos;
					final int finalScroll = finalPos - goodScroll;

					setSelectionFromTop(p, finalScroll);

					requestLayout();

					// Returning false cancels this frame, so the next pre-draw sees the
					// re-scrolled layout.
					return false;
				}

				mShouldRemoveObserver = false;
				observer.removeOnPreDrawListener(this);

				final int dragAtTop = mTranslate[0];
				final int dragAtBottom = mTranslate[1];

				int positionExpandedView = indexOfChild(expand);
				int count = getChildCount();

				// Rows that existed before get their old bounds back. New rows are shifted by the
				// computed amounts so they start in line with them.
				for (int i = 0; i < count; i++) {
					View v = getChildAt(i);
					int[] startAndEnd = coordinates.get(v);
					if (startAndEnd != null) {
						v.setTop(startAndEnd[0]);
						v.setBottom(startAndEnd[1]);
						ViewCompat.setHasTransientState(v, false);
					} else {
						int translationY = i > positionExpandedView ? dragAtBottom : -dragAtTop;
						v.setTop(v.getTop() + translationY);
						v.setBottom(v.getBottom() + translationY);
					}
				}

				List<Animator> animators = new ArrayList<Animator>();

				if (listItem.getCollapsingAnimation(expand) != null) {
					animators.add(listItem.getCollapsingAnimation(expand));
				}

				// Rows below move up by dragAtBottom and rows above move down by dragAtTop, both
				// edges by the same amount.
				for (int i = 0; i < count; i++) {
					View v = getChildAt(i);
					if (v != expand) {
						final float translationY = i > positionExpandedView ? -dragAtBottom : dragAtTop;
						final Animator translationAnimation = getAnimation(v, translationY, translationY);
						animators.add(translationAnimation);
					}
				}

				// Shrinks the row itself: its top moves down by dragAtTop and its bottom moves up
				// by dragAtBottom.
				final Animator translationAnimation = getAnimation(expand, dragAtTop, -dragAtBottom);
				animators.add(translationAnimation);

				// Input is turned off for the length of the animation and turned back on in
				// onAnimationEnd.
				EIExpandingListView.this.setEnabled(false);
				EIExpandingListView.this.setClickable(false);

				final AnimatorSet animatorSet = new AnimatorSet();
				animatorSet.playTogether(animators);

				animatorSet.setDuration(animationTime);

				animatorSet.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						// Hides the layout and goes back to WRAP_CONTENT only after the animation,
						// so the row keeps its fixed height while it moves.
						expandingLayout.setVisibility(View.GONE);
						expand.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

						((EIExpandingLayout) expand.findViewById(R.id.expanding_layout)).setExpandedHeight(-1);

						listItem.setAnimated(false);
						listItem.setExpanded(false);

						EIExpandingListView.this.setEnabled(true);
						EIExpandingListView.this.setClickable(true);

						// Chains the next expansion after this collapse; expandView returns at
						// once for null.
						expandView(expandAfter);
					}
				});

				animatorSet.start();
				return true;
			}
		});

	}

	/**
	 * Expand a given view.
	 * 
	 * @param expand
	 *            The view to expand.
	 */
	public void expandView(final View expand) {
		if (expand == null) {
			return;
		}

		View expandingLayout = expand.findViewById(R.id.expanding_layout);

		if (expandingLayout == null) {
			Log.e("You forgot to add an expanding_layout id in your EIExpandableListItem");
			return;
		}

		final EIExpandableListItem listItem = (EIExpandableListItem) getItemAtPosition(getPositionForView(expand));

		if (listItem.isExpanded()) {
			return;
		}

		listItem.setAnimated(true);
		int originY = expand.getTop();
		int originBotton = expand.getBottom();
		// Saves the current height for collapseView, which sizes the row to this value.
		listItem.setCollapsedHeight(expand.getHeight());

		final int start = originY;
		final int end = originBotton;

		final HashMap<View, int[]> coordinates = new HashMap<View, int[]>();

		// save coordinate for each view(top and bottom)
		int res = getChildCount();

		for (int paramPos = 0; paramPos < res; paramPos++) {
			final View viewTemp = getChildAt(paramPos);

			ViewCompat.setHasTransientState(viewTemp, true);

			coordinates.put(viewTemp, new int[] { viewTemp.getTop(), viewTemp.getBottom() });
		}
		// Showing the layout lets the next layout pass measure the expanded height.
		expandingLayout.setVisibility(View.VISIBLE);

		final ViewTreeObserver observer = getViewTreeObserver();
		observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			public boolean onPreDraw() {
				if (!mShouldRemoveObserver) {
					mShouldRemoveObserver = true;

					int top = expand.getTop();
					int offset = expand.getBottom() - top;

					// dy is the new height minus the old one, so it is positive when the row
					// grows.
					mTranslate = getTopAndBottomTranslations(start, end, offset - (end - start), true);

					final int newhOrigin = expand.getTop();
					final int heightSaved = start - mTranslate[0];
					final int refItemPos = getFirstVisiblePosition();
					final int topPos = getChildAt(0).getTop();
					int goodScroll = newhOrigin - heightSaved;

					int p = refItemPos;
					int j = 0;
					int childCount = getChildCount();
					while (j < childCount) {
						final View v = getChildAt(j);
						final int vh = v.getBottom() - Math.max(0, v.getTop());
						final int remainingScroll = goodScroll - vh;
						if (remainingScroll <= 0) {
							break;
						}
						p++;
						j++;
						goodScroll = remainingScroll;
					}

					final int finalPos = j > 0 ? 0 : topPos;
					final int finalScroll = finalPos - goodScroll;

					setSelectionFromTop(p, finalScroll);

					requestLayout();

					return false;
				}

				mShouldRemoveObserver = false;
				observer.removeOnPreDrawListener(this);

				final int dragAtTop = mTranslate[0];
				final int dragAtBottom = mTranslate[1];

				List<Animator> animators = new ArrayList<Animator>();

				if (listItem.getExpandingAnimation(expand) != null) {
					animators.add(listItem.getExpandingAnimation(expand));
				}

				int positionExpandedView = indexOfChild(expand);

				// Iterates over the saved rows, not the current children, so rows that left the
				// layout still animate.
				for (View view : coordinates.keySet()) {
					int[] startAndEnd = coordinates.get(view);
					view.setTop(startAndEnd[0]);
					view.setBottom(startAndEnd[1]);

					// A null parent means the relayout detached this row. It stays transient and
					// is painted by dispatchDraw. Rows above the expanded row's old top move up,
					// all others move down.
					if (view.getParent() == null) {
						mViewsToDraw.add(view);

						int translationY = startAndEnd[0] < start ? -dragAtTop : dragAtBottom;

						final Animator animation = getAnimation(view, translationY, translationY);

						animators.add(animation);
					} else {
						int positionElement = indexOfChild(view);

						if (view != expand) {
							int translationY = positionElement > positionExpandedView ? dragAtBottom : -dragAtTop;

							final Animator animation = getAnimation(view, translationY, translationY);
							animators.add(animation);
						}

						// Rows that are still attached give up their transient state now; detached
						// ones give it up in onAnimationEnd.
						ViewCompat.setHasTransientState(view, false);
					}
				}

				// Grows the row itself: its top moves up by dragAtTop and its bottom moves down by
				// dragAtBottom.
				final Animator translateAnimation = getAnimation(expand, -dragAtTop, dragAtBottom);
				animators.add(translateAnimation);

				EIExpandingListView.this.setEnabled(false);
				EIExpandingListView.this.setClickable(false);

				AnimatorSet animatorSet = new AnimatorSet();
				animatorSet.playTogether(animators);

				animatorSet.setDuration(animationTime);

				animatorSet.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						listItem.setAnimated(false);
						listItem.setExpanded(true);

						((EIExpandingLayout) expand.findViewById(R.id.expanding_layout)).setExpandedHeight(expand.findViewById(R.id.expanding_layout).getHeight());

						EIExpandingListView.this.setEnabled(true);
						EIExpandingListView.this.setClickable(true);

						// Clearing the list after release stops dispatchDraw from painting these
						// rows.
						if (mViewsToDraw.size() > 0) {
							for (View view : mViewsToDraw) {
								ViewCompat.setHasTransientState(view, false);
							}
						}

						mViewsToDraw.clear();
					}
				});

				animatorSet.start();

				return true;
			}
		});
	}

	/**
	 * Only affects animations started after this call.
	 */
	public void setAnimationTime(int animationTime) {
		this.animationTime = animationTime;
	}

	@Override
	public void dispatchDraw(Canvas canvas) {
		// Detached rows are painted after the children and the sticky header, at their animated
		// top, and the canvas shift is undone after each one.
		super.dispatchDraw(canvas);
		if (mViewsToDraw.size() == 0) {
			return;
		}

		for (View viewToDraw : mViewsToDraw) {
			canvas.translate(0, viewToDraw.getTop());
			viewToDraw.draw(canvas);
			canvas.translate(0, -viewToDraw.getTop());
		}
	}

	/**
	 * Animates the view's "top" and "bottom" from their current values by the given offsets, cut
	 * to int: top 100 and bottom 200 with (-30, 20) go to 70 and 220.
	 */
	private Animator getAnimation(View view, float translateYAtTop, float translateYAtBottom) {
		int start = view.getTop();
		int end = view.getBottom();

		PropertyValuesHolder topAnimation = PropertyValuesHolder.ofInt("top", start, (int) (start + translateYAtTop));
		PropertyValuesHolder bottomAnimation = PropertyValuesHolder.ofInt("bottom", end, (int) (end + translateYAtBottom));

		ObjectAnimator animation = ObjectAnimator.ofPropertyValuesHolder(view, topAnimation, bottomAnimation);

		animation.setDuration(animationTime);
		return animation;
	}
}
