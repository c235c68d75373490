/*
 * Shows a swipeable pager of content details. onCreateView builds the adapter and the pager, and
 * onActivityCreated gets the view model; when its content list arrives, the fragment restores the
 * last page and fills the adapter. Scroll callbacks preload each neighbour page at most once per
 * selected page. Page selection stores the position in the view model and reports a swipe only
 * when the gesture detector saw a mostly horizontal fling. contents and initialPosition must be
 * set before onActivityCreated, because they go into the view model factory.
 */
package com.e_i.presse.view.detailcontent;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.e_i.presse.R;
import com.e_i.presse.businessmodel.editorial.content.ContentLight;
import com.e_i.presse.view.FragmentBase;

import java.lang.reflect.Field;
import java.util.List;

public class PaginatedContentDetailFragment extends FragmentBase implements ViewPager.OnPageChangeListener, GestureDetector.OnGestureListener {

    public ContentDetailPagerAdapter adapter;

    public ViewPager pager;

    public PaginatedContentDetailFragmentViewModel viewModel;

    public List<ContentLight> contents;

    /**
     * -1 means no initial page, which also tells the adapter that no page should show an
     * interstitial.
     */
    public int initialPosition = -1;

    public GestureDetector gestureDetector;

    public boolean isDragging = false;

    /**
     * Both flags reset on each page selection, so each newly selected page preloads each neighbour
     * at most once.
     */
    public boolean isNextPreloaded = false;
    public boolean isPreviousPreloaded = false;

    /**
     * Set by onFling and read and cleared by onPageSelected, so only a page change that follows a
     * horizontal fling is reported as a swipe.
     */
    public Boolean userXSwiped = false;

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_paginated_content_detail_layout;
    }

    @Override
    public boolean shouldHideBottomNavigationBar() {
        return true;
    }

    @Override
    public boolean shouldStatusBarBeColorized() {
        return false;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        PaginatedContentDetailFragmentViewModel.Factory factory =
                new PaginatedContentDetailFragmentViewModel.Factory(contents, initialPosition);
        viewModel = new ViewModelProvider(this, factory).get(PaginatedContentDetailFragmentViewModel.class);
        if (getViewLifecycleOwner() != null) {
            viewModel.getContents().observe(getViewLifecycleOwner(), new Observer<List<ContentLight>>() {
                @Override
                public void onChanged(@Nullable List<ContentLight> contents) {
                    if (contents != null && contents.size() > 0) {
                        try {
                            // Writing the pager's current item before the adapter is filled makes
                            // the first layout start on the saved page instead of page 0; if
                            // reflection fails, the fallback fills the adapter and then jumps with
                            // setCurrentItem.
                            Field mCurItem = ViewPager.class.getDeclaredField("mCurItem");
                            mCurItem.setAccessible(true);
                            mCurItem.set(pager, viewModel.getLastPosition());
                            adapter.setContents(contents);
                        } catch (Exception e) {
                            adapter.setContents(contents);
                            pager.setCurrentItem(viewModel.getLastPosition());
                        }
                    } else {
                        // With no contents there is nothing to show, so the fragment acts as if
                        // back had been pressed.
                        listener.userHasClickedOnBackButton();
                    }
                }
            });
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        if (root != null) {
            gestureDetector = new GestureDetector(getContext(), this);
            adapter = new ContentDetailPagerAdapter(getChildFragmentManager(), this.getUserPath());
            adapter.setInitialPosition(initialPosition);
            pager = root.findViewById(R.id.paginated_detail_viewpager);
            pager.setAdapter(adapter);
            pager.addOnPageChangeListener(this);
            pager.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // Every callback here returns false, so the detector only watches the touches
                    // and the pager still handles them.
                    return gestureDetector.onTouchEvent(motionEvent);
                }
            });
        }
        return root;
    }

    @Override
    public void onDestroyView() {
        // onPageScrolled checks the adapter for null, so clearing it first makes any late scroll
        // callback do nothing.
        adapter = null;
        pager.removeOnPageChangeListener(this);
        pager = null;
        super.onDestroyView();
    }

    @Override
    public boolean onDown(MotionEvent motionEvent) {
        return false;
    }

    // Records whether the fling was mostly horizontal
    @Override
    public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float velocX, float velocY) {
        // Example: velocX -3000 and velocY 500 give true; velocX 200 and velocY 900 give false.
        userXSwiped  = Math.abs(velocX) >= Math.abs(velocY);
        return false;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Only a finger drag counts; settling and idle states clear the flag, so programmatic page
        // changes do not trigger preloading.
        isDragging = state == ViewPager.SCROLL_STATE_DRAGGING;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPx) {
        // ViewPager reports the left page of the visible pair as position, with positionOffset
        // running from 0 to 1 toward position + 1.
        int currentPosition = pager.getCurrentItem();

        if (isDragging && adapter != null) {
            // Preload
            if (positionOffset > 0) {
                // Example: with current page 4, dragging toward 5 reports position 4, so page 5 is
                // preloaded; dragging toward 3 reports position 3, so page 3 is preloaded.
                if (position == currentPosition) {
                    // If still on current page, load next
                    if (!isNextPreloaded) {
                        isNextPreloaded = true;
                        adapter.preload(currentPosition + 1);
                    }
                } else {
                    // If already on next page, load previous
                    if (!isPreviousPreloaded) {
                        isPreviousPreloaded = true;
                        adapter.preload(currentPosition - 1);
                    }
                }
            }
        }
    }

    @Override
    public void onPageSelected(int lastPosition) {
        // Stored in the view model so the contents observer can restore this page when the view is
        // created again.
        viewModel.setLastPosition(lastPosition);
        isNextPreloaded = false;
        isPreviousPreloaded = false;
        if (userXSwiped) {
            viewModel.tagSwipe(lastPosition);
            userXSwiped = false;
        }
    }

}
