/*
 * Abstract list fragment that inflates a ListView, fills it from one lazily created EIListAdapter
 * and routes taps. Header and footer taps go to hooks. Expandable rows are expanded or collapsed
 * by an EIExpandingListView. Collapsible rows insert or remove their children with property
 * animations. Other rows reach itemWasSelected. Every item change goes through the adapter and
 * then onItemsSet with the adapter's full list. The flags collapsibleItemAnimating and
 * needRefreshAfterAnimation are shared between the animation listeners. onCreateMainView must run
 * before onActivityCreated, because the latter uses the listView it sets.
 */
package com.ei.controls.fragments.templates;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SectionIndexer;

import com.ei.R;
import com.ei.adapters.EIListAdapter;
import com.ei.adapters.EIListAdapterInterface;
import com.ei.adapters.filters.EIContainsFilter;
import com.ei.adapters.items.EICollapsibleListItem;
import com.ei.adapters.items.EIExpandableListItem;
import com.ei.adapters.items.EIListItem;
import com.ei.adapters.items.EIListViewType;
import com.ei.controls.common.EICommonInterface;
import com.ei.controls.fragments.EIFragment;
import com.ei.controls.fragments.common.EIFragmentCommonInterface;
import com.ei.controls.fragments.templates.listener.EICheckboxListener;
import com.ei.controls.fragments.templates.listener.EIListListener;
import com.ei.controls.fragments.templates.listener.EISeekbarListener;
import com.ei.tools.LayoutTools;
import com.ei.utils.Log;
import com.ei.views.EITableCellView;
import com.ei.widget.EIExpandingListView;
import com.ei.widget.EIListView;

import java.util.ArrayList;

/*
 * A fragment containing a simple list view.
 */
public abstract class EIListFragmentTemplate extends EIFragment implements EICommonInterface, EIFragmentCommonInterface, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, EIListAdapterInterface {
	
	public ListView listView;
	public EIListAdapter adapter;
	/**
	 * Item last expanded through onItemClick; its on-screen row is looked up so it can be
	 * collapsed before another expands, and it is cleared when that same item is collapsed.
	 */
	public EIExpandableListItem lastExpandedItem;
	public View stickyHeaderView;
	/**
	 * setStickyHeaderView saves this value and writes it back, so that method leaves it unchanged.
	 */
	public boolean dummyStickyHeader = true;
	public View mainView = null;
	public View errorView = null;
	/**
	 * Largest difference between last and first visible positions seen when a collapsible row is
	 * toggled; for example, rows 3 to 12 visible gives 9. Expansion stops attaching animations
	 * beyond this many rows.
	 */
	public int maxDisplayedElement = 0;
	/**
	 * Set when a deletion starts; removeItemsAfterAnimation acts only while it is true and resets
	 * it, so several animation callbacks remove the items only once.
	 */
	public boolean needRefreshAfterAnimation = false;
	/**
	 * True once a visible row below the deleted rows was given a slide-up animation; the removal
	 * is then left to that animation's end instead of the fade's end.
	 */
	public boolean belowItemFound = false;
	/**
	 * True while a collapse or expand animation runs; listItemWasSelected ignores further
	 * collapsible taps until it is cleared.
	 */
	public boolean collapsibleItemAnimating = false;
	

	/********************************************************************
	 * Public Methods
	 ********************************************************************/

	public void notifyDataSetChanged() {
		// Goes through getListAdapter, so this creates the adapter if it does not exist yet.
		getListAdapter().notifyDataSetChanged();
	}

	/********************************************************************
	 * Methods Overrides -> Fragment
	 ********************************************************************/

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		restoreInstanceState(savedInstanceState);
		// The options menu is declared only when willContributeToActionBar returns true.
		setHasOptionsMenu(willContributeToActionBar());
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Needs the layout inflated by onCreateMainView; the sticky header is whatever view
		// carries header_v in it.
		stickyHeaderView = getView().findViewById(R.id.header_v);
		if (getListView() instanceof EIListView) {
			((EIListView) getListView()).setFragment(this);
		}
		getListView().setOnItemClickListener(this);
		getListView().setOnItemLongClickListener(this);
		// The adapter is registered as the scroll listener, so setOnScrollListener below hands
		// listeners to the adapter rather than to the list.
		getListView().setOnScrollListener(getListAdapter());
		
		// By default the empty view is a freshly inflated progress bar. It is shown by the list
		// when there are no rows, and it is added next to the list in its parent. Any exception
		// from adding it is logged and ignored.
		View view = getEmptyView();
		if (view != null) {
			getListView().setEmptyView(view);
			try {
				((ViewGroup)getListView().getParent()).addView(view);
			} catch (Exception e) {
				Log.v("Child list emptyView already has a parent, no need to add it manually.");
			}
		}

		// The super call comes after the listeners are wired.
		super.onActivityCreated(savedInstanceState);
	}

	/********************************************************************
	 * Methods Overrides -> EIFragment
	 ********************************************************************/

	@Override
	public View onCreateMainView(LayoutInflater inflater, ViewGroup container) {
		// The layout is inflated without attaching it and must contain a ListView with
		// android.R.id.list.
		View mainView = inflater.inflate(getListLayout(), container, false);
		listView = (ListView) mainView.findViewById(android.R.id.list);
		// The hooks run around setAdapter; the first getListAdapter call creates the adapter and
		// calls onItemsSet once with its initial items.
		onAdapterWillBeSet();
		listView.setAdapter(getListAdapter());
		onAdapterSet();
		// Fast scroll is turned on only when the adapter implements SectionIndexer.
		if (getListAdapter() instanceof SectionIndexer) {
			listView.setFastScrollEnabled(true);
		}
		// With the default null divider, the layout's own divider is kept.
		if (getDivider() != null) {
			getListView().setDivider(getDivider());
		}

		return mainView;
	}

	public Drawable getDivider() {
		return null;
	}

	/********************************************************************
	 * Methods Overrides -> OnItemClickListener
	 ********************************************************************/

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// -2 is the list's header-or-footer view type, so those rows never reach the item logic
		// below.
		if (parent.getAdapter().getItemViewType(position) == -2) {
			onHeaderOrFooterClick(parent, view, position);
			return;
		}
		
		EIListItem item = (EIListItem) parent.getItemAtPosition(position);
		// A null item is logged and the tap is dropped.
		if(item == null) {
			Log.e("onItemClick(position:"+position+") : item null");
			return;
		}
		// Expandable items take this path only inside an EIExpandingListView; otherwise they are
		// treated as plain selections.
		if (item instanceof EIExpandableListItem && listView instanceof EIExpandingListView) {
			EIExpandableListItem eiExpandableListItem = (EIExpandableListItem) item;
			if (!eiExpandableListItem.isExpanded()) {
				// Looks for the previously expanded item among the rows currently on screen; the
				// result is null if it has scrolled away or there is none.
				View viewToCollapse = findViewByRepresentedObject(parent, lastExpandedItem != null ? lastExpandedItem.getRepresentedObject() : null);
				// The old row is collapsed first, with the new row passed along, only when the
				// adapter asks for it and the old row is shown and still expanded; otherwise the
				// new row simply expands. A non-null viewToCollapse implies lastExpandedItem is
				// non-null.
				if (getListAdapter().shouldCollapseBeforeExpand() && viewToCollapse != null && viewToCollapse.isShown() && lastExpandedItem.isExpanded()) {
					lastExpandedItem = eiExpandableListItem;
					getListAdapter().setUniqueExpandedItem(eiExpandableListItem);
					((EIExpandingListView) listView).collapseView(viewToCollapse, view);
				}
				else
				{
					lastExpandedItem = eiExpandableListItem;
					getListAdapter().setUniqueExpandedItem(eiExpandableListItem);
					((EIExpandingListView) listView).expandView(view);
				}
			} else {
				// Tracking is cleared only if the collapsed item is the one being tracked.
				if (lastExpandedItem == eiExpandableListItem) {
					lastExpandedItem = null;
					getListAdapter().setUniqueExpandedItem(null);
				}
				((EIExpandingListView) listView).collapseView(view);
			}
		} else {
			// The representedObject hook runs first, then listItemWasSelected handles
			// loading-error and collapsible rows.
			itemWasSelected(item.getRepresentedObject());
			listItemWasSelected(item);
		}
	}

	/********************************************************************
	 * Methods Overrides -> OnItemLongClickListener
	 ********************************************************************/

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Header and footer long clicks are always reported as consumed.
		if (parent.getAdapter().getItemViewType(position) == -2) {
			onHeaderOrFooterLongClick(parent, view, position);
			return true;
		}

		EIListItem item = (EIListItem) parent.getItemAtPosition(position);
		if (item == null) {
			Log.e("onItemLongClick(position:" + position + ") : item null");
			return false;
		}
		// Only long-clickable items consume the event; the others return false so the list handles
		// it.
		if (item.isLongClickable()) {
			itemWasLongClicked(item.getRepresentedObject());
			listItemWasLongClicked(item);
			return true;
		}
		return false;
		
	}

	/********************************************************************
	 * Methods Overrides -> EIListAdapterInterface
	 ********************************************************************/

	@Override
	public Drawable getDisclosureIcon() {
		return null;
	}

	public Drawable getBackgroundForStickySection() {
		return null;
	}

	/********************************************************************
	 * Public Methods -> Adapter Related
	 ********************************************************************/

	public void addItem(EIListItem item) {
		// Any failure is logged; on success onItemsSet receives the adapter's whole list, not just
		// the new item.
		try {
			getListAdapter().addItem(item);
			onItemsSet(getListAdapter().getItems());
		} catch (Exception e) {
			Log.e("Unable to add items.");
		}
	}
	
	public void addItems(ArrayList<? extends EIListItem> items) {
		try {
			getListAdapter().addItems(items);
			onItemsSet(getListAdapter().getItems());
		} catch (Exception e) {
			Log.e("Unable to add items.");
		}
	}
	
	public void clearItems() {
		try {
			getListAdapter().clearItems();
			onItemsSet(getListAdapter().getItems());
		} catch (Exception e) {
			Log.e("Unable to add items.");
		}
	}

	/**
	 * A null list clears the adapter and also resets its filter to an empty list. clearItems has
	 * already created the adapter by then, so using the field is non-null.
	 */
	public void replaceItems(ArrayList<EIListItem> items) {
		if (items == null) {
			clearItems();
			adapter.getFilter().setItems(new ArrayList<EIListItem>());
		} else {
			try {
				getListAdapter().setItems(items);
				onItemsSet(getListAdapter().getItems());
			} catch (Exception e) {
				Log.e("Unable to replace items: " + e.getMessage());
			}
		}
	}
	
	public void removeItem(EIListItem item) {
		try {
			getListAdapter().removeItem(item);
			onItemsSet(getListAdapter().getItems());
		} catch (Exception e) {
			Log.e("Unable to remove items.");
		}
	}
	
	public void setEIListListener(EIListListener listener) {
		getListAdapter().setListener(listener);
	}

	public void setEiSeekbarListener(EISeekbarListener eiSeekbarListener) {
		getListAdapter().setEiSeekbarListener(eiSeekbarListener);
	}
	
	public void setEiCheckboxListener(EICheckboxListener eiCheckboxListener) {
		getListAdapter().setEiCheckboxListener(eiCheckboxListener);
	}

	/**
	 * With this class's getListAdapter the adapter is created on demand, so this returns true.
	 */
	public boolean setOnScrollListener(AbsListView.OnScrollListener ls) {
		if (getListAdapter() != null) {
			getListAdapter().setOnScrollListener(ls);
			return true;
		}
		return false;
	}

	public EIListAdapter getListAdapter() {
		// Lazy creation from getItems; inside, getListAdapter returns the field just set, so there
		// is no recursion.
		if (adapter == null) {
			adapter = new EIListAdapter(getItems(), this);
			onItemsSet(getListAdapter().getItems());
		}
		return adapter;
	}

	/**
	 * Default initial content is empty; subclasses override it to supply the first rows.
	 */
	public ArrayList<? extends EIListItem> getItems() {
		return new ArrayList<EIListItem>();
	}

	public void onItemsSet(ArrayList<EIListItem> items) {
	}

	public void onAdapterWillBeSet() {
	}

	public void onAdapterSet() {
	}

	/********************************************************************
	 * Public Methods -> Layout Related
	 ********************************************************************/
	
	public ListView getListView() {
		return listView;
	}
	
	public int getListLayout() {
		return R.layout.lisa_list_layout;
	}
	
	public View getEmptyView() {
		// Needs an attached activity, and it inflates a new view on every call.
		return getActivity().getLayoutInflater().inflate(R.layout.lisa_progressbar, null);
	}

	/********************************************************************
	 * Methods -> Animation Related
	 ********************************************************************/

	public void listItemWasSelected(EIListItem listItem) {
		// Tapping a loading-error row restores pagination; the result of hasReachedEndOfList is
		// not used here.
		if(listItem.getViewType() == EIListViewType.VIEW_TYPE_LOADING_ERROR) {
			adapter.restorePagination();
			adapter.hasReachedEndOfList();
		}
		if (listItem instanceof EICollapsibleListItem) {
			if (collapsibleItemAnimating == false) {
				int firstVisiblePosition = getListView().getFirstVisiblePosition();
				int lastVisiblePosition = getListView().getLastVisiblePosition();
				// Tracks the largest visible span, for example first 3 and last 12 gives 9, used
				// later as the animation limit.
				maxDisplayedElement = Math.max(maxDisplayedElement, lastVisiblePosition - firstVisiblePosition);
				EICollapsibleListItem collapsibleItem = (EICollapsibleListItem) listItem;
				// The state is flipped first, so the new collapsed value decides whether children
				// are removed or added.
				collapsibleItem.setCollapsed(!collapsibleItem.isCollapsed());
				ArrayList<EIListItem> items = getListAdapter().getItems();
				if (collapsibleItem.isCollapsed()) {
					// Collapse item
					collapsibleItemAnimating = true;
					// Receives the adapter's live list; removeItemsAfterAnimation removes the
					// children from it once the animations end.
					animateListItemsDeletion(collapsibleItem.getItems(), items);
				}
				else {
					// Expand item
					collapsibleItemAnimating = true;
					animateListItemsAddition(items, collapsibleItem);
				}
			}
		}
	}
	
	/**
	 * Builds a copy of the list with the collapsible item's children inserted after it. It stores
	 * staggered appearance animators on the children and slide-down animators on the rows below.
	 * It then applies the list with replaceItems. The animators have null targets and are only
	 * stored on each item's addition-animation list; nothing here starts them.
	 */
	private void animateListItemsAddition(ArrayList<EIListItem> oldItems, EICollapsibleListItem collapsibleItem) {
		ArrayList<EIListItem> items = collapsibleItem.getItems();
		ArrayList<EIListItem> realItems = new ArrayList<EIListItem>();
		realItems.addAll(oldItems);
		boolean itemFound = false;
		// Set once the visible limit was reached while adding the children
		boolean startComputingHeight = false;
		float heightAlreadyIterated = 0;
		float heightBeforeNextItem;
		int iteration = 0;
		float totalAddedHeight = 0;
		boolean childListenerAdded = false;
		
		for (EIListItem listItem: oldItems) {
			heightBeforeNextItem = listItem.getHeight();
			// The accumulated height includes the current row before any check.
			heightAlreadyIterated += heightBeforeNextItem;

			// Once the visible limit is hit while adding children, the loop stops at the next row,
			// so no rows below get a slide.
			if (startComputingHeight == true) {
				break;
			}

			iteration++;
			// Rows are matched by represented-object equality. iteration is already the row's
			// index plus one, so a row at index 4 gets its children inserted from index 5.
			if (listItem.getRepresentedObject() != null && listItem.getRepresentedObject().equals(collapsibleItem.getRepresentedObject())) {
				realItems.addAll(iteration, items);
				ArrayList<ObjectAnimator> animations = getCollapsibleItemApparitionAnimation(listItem);
				if (animations != null) {
					for (ObjectAnimator animator: animations) {
						listItem.getAdditionAnimation().add(animator);
					}
				}
				long delay = 0;
				
				for (EIListItem child: items) {
					// iteration does not change inside this loop, so the test gives the same
					// result for every child. For example, with first visible 2 and a limit of 9,
					// it stops once iteration reaches 11.
					if (iteration - getListView().getFirstVisiblePosition() >= maxDisplayedElement) {
						startComputingHeight = true;
						break;
					}

					animations = getCollapsibleItemsApparitionAnimation(child);
					if (animations != null) {
						for (ObjectAnimator animator: animations) {
							// Delays add up per child: with the default 50 ms step, the children
							// start at 0, 50, 100 ms and so on, plus any delay the animator
							// already had.
							animator.setStartDelay(animator.getStartDelay() + delay);
							childListenerAdded = true;
							// The end or cancel of any child animator clears the animating flag.
							animator.addListener(new Animator.AnimatorListener() {

								@Override
								public void onAnimationStart(Animator animation) {
								}

								@Override
								public void onAnimationRepeat(Animator animation) {
								}

								@Override
								public void onAnimationEnd(Animator animation) {
									collapsibleItemAnimating = false;
								}

								@Override
								public void onAnimationCancel(Animator animation) {
									collapsibleItemAnimating = false;
								}
							});
						}
						child.getAdditionAnimation().addAll(animations);
						delay += getCollapsibleItemsAnimationDelay();
						// Only children that received animations count toward the distance the
						// rows below slide.
						totalAddedHeight += child.getHeight();
					}
				}
				itemFound = true;
			} else if (itemFound == true) {
				// Rows below are animated while the accumulated height is within the list's height
				// or still within the visible count; the first row beyond both ends the loop.
				if (heightAlreadyIterated < getListView().getHeight() || iteration - getListView().getFirstVisiblePosition() < maxDisplayedElement) {
					final EIListItem item = listItem;
					// Starts the row higher by the added height and eases it down to its resting
					// place.
					final ObjectAnimator animator = ObjectAnimator.ofFloat(null, "translationY", -totalAddedHeight, 0);
					listItem.getAdditionAnimation().add(animator);
					animator.setStartDelay(0);
					animator.setInterpolator(new DecelerateInterpolator());
					animator.setDuration(getCollapsibleItemsListExpansionDuration());
					animator.addListener(new Animator.AnimatorListener() {

						@Override
						public void onAnimationStart(Animator animation) {
						}

						@Override
						public void onAnimationRepeat(Animator animation) {
						}

						@Override
						public void onAnimationEnd(Animator animation) {
							// Removes itself from the item's list when done or cancelled, so the
							// slide is not reused.
							item.getAdditionAnimation().remove(animator);
						}

						@Override
						public void onAnimationCancel(Animator animation) {
							item.getAdditionAnimation().remove(animator);
						}
					});
				} else {
					break;
				}
			}
		}
		
		replaceItems(realItems);
		// Without any child listener nothing would clear the flag, so it is cleared here.
		if (!childListenerAdded) {
			collapsibleItemAnimating = false;
		}
	}
	
	/**
	 * Scans only the visible positions. Rows found in itemsToDelete fade and shrink on their
	 * current views. Each later row that is not being deleted slides up by the height deleted so
	 * far. The actual removal waits for an animation's end. When no deleted row is visible, the
	 * removal happens at once.
	 */
	private void animateListItemsDeletion(final ArrayList<EIListItem> itemsToDelete, final ArrayList<EIListItem> itemsOqForTasks) {
		int firstVisiblePosition = getListView().getFirstVisiblePosition();
		int lastVisiblePosition = getListView().getLastVisiblePosition();
		belowItemFound = false;
		boolean hierarchyItemFound = false;
		boolean firstItem = false;
		int totalToDeleteItemHeight = 0;
		
		for (int i = firstVisiblePosition; i <= lastVisiblePosition; i++) {
			// Reset for each position and set false when the row is one being deleted, so it marks
			// a row that stays.
			firstItem = true;
			for (EIListItem item: itemsToDelete) {
				if (item.equals(getListView().getItemAtPosition(i))) {
					// Hierarchy item found, start processing values
					firstItem = false;
					hierarchyItemFound = true;
					needRefreshAfterAnimation = true;
					final AnimatorSet set = new AnimatorSet();
					// Child views are indexed from the first visible position; position 13 with
					// first visible 10 is child 3.
					View view = getListView().getChildAt(i - firstVisiblePosition);
					totalToDeleteItemHeight += view.getHeight();
					ArrayList<Animator> animators = new ArrayList<Animator>();
					ArrayList<ObjectAnimator> animations = getCollapsibleItemsDisparitionAnimation(item);
					if (animations != null) {
						for (ObjectAnimator objectAnimator: animations) {
							objectAnimator.setTarget(view);
							animators.add(objectAnimator);
						}
					}
					
					set.playTogether(animators);
					set.start();
					set.setInterpolator(new DecelerateInterpolator());
					set.addListener(new Animator.AnimatorListener() {

						@Override
						public void onAnimationStart(Animator animation) {
						}

						@Override
						public void onAnimationRepeat(Animator animation) {
						}

						@Override
						public void onAnimationEnd(Animator animation) {
							// Reversing with zero duration and delay puts the row view back to its
							// starting alpha and scale at once.
							ArrayList<Animator> animatorList = set.getChildAnimations();
							for (Animator animateur: animatorList) {
								ObjectAnimator obja = (ObjectAnimator)animateur;
								obja.setDuration(0);
								obja.setStartDelay(0);
								obja.reverse();
							}
							// The removal happens here only when no row below is sliding;
							// otherwise the slide's end does it.
							if (belowItemFound == false) {
								removeItemsAfterAnimation(itemsToDelete, itemsOqForTasks);
							}
						}

						@Override
						public void onAnimationCancel(Animator animation) {
							ArrayList<Animator> animatorList = set.getChildAnimations();
							for (Animator animateur: animatorList) {
								ObjectAnimator obja = (ObjectAnimator)animateur;
								obja.setDuration(0);
								obja.setStartDelay(0);
								obja.reverse();
							}
							if (belowItemFound == false) {
								removeItemsAfterAnimation(itemsToDelete, itemsOqForTasks);
							}
						}
					});
				}
			}
			
			if (hierarchyItemFound == true && firstItem == true) {
				// Below item, start animating its translation of the old deleted item height
				belowItemFound = true;
				final AnimatorSet set = new AnimatorSet();
				View view = getListView().getChildAt(i - firstVisiblePosition);
				// Moves the row up by the total height of the deleted rows above it.
				ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", 0, -totalToDeleteItemHeight);
				set.playTogether(animator);
				// Starts after the 50 ms default step and runs for the 200 ms default expansion
				// duration.
				set.setStartDelay(getCollapsibleItemsAnimationDelay());
				set.setInterpolator(new DecelerateInterpolator());
				set.setDuration(getCollapsibleItemsListExpansionDuration()).start();
				set.addListener(new Animator.AnimatorListener() {

					@Override
					public void onAnimationStart(Animator animation) {
					}

					@Override
					public void onAnimationRepeat(Animator animation) {
					}

					@Override
					public void onAnimationEnd(Animator animation) {
						// Several rows below can each call this; only the first acts, because of
						// needRefreshAfterAnimation. The translation is then reset at once.
						removeItemsAfterAnimation(itemsToDelete, itemsOqForTasks);
						ArrayList<Animator> animatorList = set.getChildAnimations();
						for (Animator animateur: animatorList) {
							ObjectAnimator obja = (ObjectAnimator)animateur;
							obja.setDuration(0);
							obja.reverse();
						}
					}

					@Override
					public void onAnimationCancel(Animator animation) {
						removeItemsAfterAnimation(itemsToDelete, itemsOqForTasks);
						ArrayList<Animator> animatorList = set.getChildAnimations();
						for (Animator animateur: animatorList) {
							ObjectAnimator obja = (ObjectAnimator)animateur;
							obja.setDuration(0);
							obja.reverse();
						}
					}
				});
			}
		}
		// No deleted row is on screen, so the items are removed straight away without animation.
		if (hierarchyItemFound == false) {
			needRefreshAfterAnimation = true;
			removeItemsAfterAnimation(itemsToDelete, itemsOqForTasks);
		}
	}
	
	/**
	 * Edits the passed list in place, drops every item in itemsToDelete and re-applies it. The
	 * animating flag is cleared only when this call does the removal.
	 */
	private void removeItemsAfterAnimation(ArrayList<EIListItem> itemsToDelete, ArrayList<EIListItem> itemsAfterAnimation) {
		if (needRefreshAfterAnimation == true) {
			needRefreshAfterAnimation = false;
			itemsAfterAnimation.removeAll(itemsToDelete);
			replaceItems(itemsAfterAnimation);
			collapsibleItemAnimating = false;
		}
	}
	
	/**
	 * Default fade to 0.5 alpha while scaling height to 0 over 200 ms. The target stays null until
	 * animateListItemsDeletion sets each row's view.
	 */
	public ArrayList<ObjectAnimator> getCollapsibleItemsDisparitionAnimation(EIListItem item) {
		ArrayList<ObjectAnimator> animationList = new ArrayList<ObjectAnimator>();
		ObjectAnimator alpha = ObjectAnimator.ofFloat(null, "alpha", 1, 0.75f, 0.5f).setDuration(200);
		animationList.add(alpha);
		ObjectAnimator scale = ObjectAnimator.ofFloat(null, "scaleY", 1, 0.75f, 0.25f, 0).setDuration(200);
		animationList.add(scale);
		return animationList;
	}
	
	/**
	 * By default the collapsible row itself gets no appearance animation.
	 */
	public ArrayList<ObjectAnimator> getCollapsibleItemApparitionAnimation(EIListItem item) {
		return null;
	}
	
	/**
	 * Mirror of the disappearance: height grows from 0 and alpha rises from 0.5 to 1 over 200 ms.
	 */
	public ArrayList<ObjectAnimator> getCollapsibleItemsApparitionAnimation(EIListItem item) {
		ArrayList<ObjectAnimator> animationList = new ArrayList<ObjectAnimator>();
		ObjectAnimator alpha = ObjectAnimator.ofFloat(null, "alpha", 0.5f, 0.75f, 1).setDuration(200);
		animationList.add(alpha);
		ObjectAnimator scale = ObjectAnimator.ofFloat(null, "scaleY", 0, 0.25f, 0.75f, 1).setDuration(200);
		animationList.add(scale);
		return animationList;
	}
	
	public long getCollapsibleItemsAnimationDelay() {
		return 50;
	}
	
	public long getCollapsibleItemsListExpansionDuration() {
		return 200;
	}
	
	public long getCollapsibleDeletionTranslationDelay() {
		return 200;
	}
	
	/**
	 * Searches only the current child views, matching an EITableCellView by equals on its current
	 * object; scrolled-off rows are never found.
	 */
	private View findViewByRepresentedObject(AdapterView<?> parent, final Object representedObject) {
		if (representedObject == null) {
			return null;
		}
		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			if (child instanceof EITableCellView && representedObject.equals(((EITableCellView) child).getCurrentObject())) {
				return child;
			}
		}
		return null;
	}
	
	/**
	 * Called for every tap on a row that is not a header, footer or expandable item handled by an
	 * EIExpandingListView.
	 */
	public abstract void itemWasSelected(Object representedObject);
	
	public void listItemWasLongClicked(EIListItem listItem) {
		
	}
	
	public void itemWasLongClicked(Object representedObject) {
		
	}
	@Override
	public boolean useStickySections() {
		return false;
	}
	@Override
	public Class<?> getFilterClass() {
		return EIContainsFilter.class;
	}
	
	public void onHeaderOrFooterClick(AdapterView<?> parent, View view, int position) {
	}
	
	public void onHeaderOrFooterLongClick(AdapterView<?> parent, View view, int position) {
	}
	
	@Override
	public View getStickyHeaderView() {
		return stickyHeaderView;
	}

	@Override
	public void setStickyHeaderView(View stickyHeaderView) {
		boolean previousDummyStickyHeader = dummyStickyHeader;
		// The view hierarchy is swapped, and the field updated, only when an old header exists,
		// differs from the new one, the new one is non-null and the fragment has a view.
		if ((getStickyHeaderView() != null) && (getStickyHeaderView() != stickyHeaderView) && (stickyHeaderView != null) && (this.getView() != null)) {
			Log.w(" replacing view");
			LayoutTools.replaceView((ViewGroup) this.getView(), this.getStickyHeaderView(), stickyHeaderView, this.getStickyHeaderView().getLayoutParams());
			this.stickyHeaderView = stickyHeaderView;
		}
		dummyStickyHeader = previousDummyStickyHeader;
		if ((getListView() != null) && (getListView() instanceof EIListView)) {
			EIListView list = (EIListView) getListView();
			// Uses the field, which keeps the old header if it was not replaced. The header is
			// measured at the full screen width and its natural height and laid out at the origin.
			// Its drawing cache is enabled before it is handed to the list, and this happens only
			// when the list holds a different header.
			if ((stickyHeaderView != null) && (list.getStickyHeaderView() != this.stickyHeaderView) && (getEIActivity() != null)) {
				Log.w(" calculating view");
				// refresh stickyHeader view
				int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(LayoutTools.getScreenWidthInPixel(getEIResources()), View.MeasureSpec.EXACTLY);
				int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
				this.stickyHeaderView.measure(widthMeasureSpec, heightMeasureSpec);
				this.stickyHeaderView.layout(0, 0, this.stickyHeaderView.getMeasuredWidth(), this.stickyHeaderView.getMeasuredHeight());
				this.stickyHeaderView.setDrawingCacheEnabled(true);
				list.setStickyHeaderView(this.stickyHeaderView);
			} else if (stickyHeaderView == null) {
				list.setStickyHeaderView(null);
			}
		}
	}

	@Override
	public void setStickyHeaderViewOffset(int offset) {
		// The offset applies only when the list is an EIListView; otherwise it is ignored.
		if ((getListView() != null) && getListView() instanceof EIListView) {
			EIListView list = (EIListView) getListView();
			list.setStickyHeaderBitmapTopOffset(offset);
		}
	}

    public void setPaginationOnErrorMode(String mode) {
        // The mode string is passed through unchanged, then the list is refreshed.
        getListAdapter().setPaginationOnErrorMode(mode);
	    getListAdapter().notifyDataSetChanged();
    }

    public void restorePagination() {
        getListAdapter().restorePagination();
        getListAdapter().notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The sticky section state is reset on every resume.
        getListAdapter().resetStickySection();
    }
	
}
