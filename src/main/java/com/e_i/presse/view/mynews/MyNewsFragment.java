/*
 * Screen showing the user's custom news page as a list of keyword blocks, with a read-later
 * shortcut and an onboarding overlay. The view model's onboarding flag decides whether an
 * onboarding child fragment is pushed, with pull-to-refresh disabled, or popped, with refresh
 * enabled again. Header menu actions come back from MyNewsAdapter as adapter positions. The
 * fragment looks the header item up in the current paged list, copies the block list with that
 * block removed or moved to the front, and hands a new ScreenLayout to the view model to store.
 * The read-later count is observed and written into a text view that exists only while the view
 * does.
 */
package com.e_i.presse.view.mynews;

import android.content.res.Resources;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.paging.PagedList;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.R;
import com.e_i.presse.businessmodel.editorial.content.ContentLight;
import com.e_i.presse.businessmodel.editorial.layout.BlockLayoutBase;
import com.e_i.presse.businessmodel.editorial.layout.KeywordBlockLayout;
import com.e_i.presse.businessmodel.editorial.layout.ScreenLayout;
import com.e_i.presse.core.view.FragmentBaseListener;
import com.e_i.presse.helpers.analytics.AnalyticsHelper;
import com.e_i.presse.helpers.dfpads.DfpAdLoaderHelper;
import com.e_i.presse.helpers.suggestion.UserPath;
import com.e_i.presse.helpers.taboola.TaboolaLoaderHelper;
import com.e_i.presse.repository.content.object.BlockHeaderItem;
import com.e_i.presse.repository.content.object.ItemBase;
import com.e_i.presse.view.ListByBlockFragmentBase;
import com.e_i.presse.view.PagedContentListByBlockViewModelBase;
import com.e_i.presse.view.common.CustomTextView;
import com.e_i.presse.view.mynews.onboarding.MyNewsOnBoardingFragment;

import java.util.ArrayList;
import java.util.List;

public class MyNewsFragment extends ListByBlockFragmentBase<MyNewsAdapter, MyNewsFragmentViewModel> implements MyNewsAdapter.Listener, MyNewsOnBoardingFragment.FragmentListener, View.OnClickListener {

  /**
   * Valid only between onCreateView and onDestroyView; it is nulled on view destruction so the
   * fragment does not hold the old view.
   */
  public CustomTextView numberOfReadLaterContent;

  @Override
  public void createViewModel() {
    MyNewsFragmentViewModel.Factory factory = new MyNewsFragmentViewModel.Factory(BaseApplication.getApplication());
    // Scoped to this fragment, so ViewModelProvider returns the same instance across configuration
    // changes and the factory runs only for the first request.
    viewModel = new ViewModelProvider(this, factory).get(MyNewsFragmentViewModel.class);
  }

  @Override
  public int getAvailableWidth() {
    // Returns the width in dp. The list's measured width is preferred, but before layout it is 0,
    // so the full screen width is used instead. Example: 1080 px at density 2.75 gives 392 dp
    // after truncation.
    float density = getResources().getDisplayMetrics().density;
    int pixelWidth;
    if (recyclerView != null && recyclerView.getMeasuredWidth() != 0) {
      pixelWidth = recyclerView.getMeasuredWidth();
    } else {
      pixelWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
    }
    return (int) (pixelWidth / density);
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    if (getViewLifecycleOwner() != null) {
      // True shows the onboarding overlay, false removes it, and null is ignored. The flag is
      // posted again on each layout change, so both branches must cope with being called
      // repeatedly.
      viewModel.shouldDisplayOnBoarding().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
        @Override
        public void onChanged(@Nullable Boolean shouldDisplayOnBoarding) {
          if (shouldDisplayOnBoarding != null) {
            if (shouldDisplayOnBoarding) {
              goToOnBoarding();
            } else {
              userHasClickedOnValidate();
            }
          }
        }
      });

      viewModel.getReadLaterContentNumberLiveData().observe(getViewLifecycleOwner(), new Observer<Integer>() {
        @Override
        public void onChanged(@Nullable Integer integer) {
          if (integer != null) {
            // The count is converted to a String because setText with an int would be read as a
            // string resource id.
            numberOfReadLaterContent.setText(String.valueOf(integer));
          }
        }
      });
    }
  }

  @Override
  public void onClick(View v) {
    if (listener != null) {
      listener.userHasClickedOnReadLater();
      AnalyticsHelper.tagClickOnGoToReadLaterContentList(false);
    }
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
    View view = super.onCreateView(inflater, container, savedInstanceState);
    if (view != null) {
      // Refresh stays off until the onboarding flag reports a non-empty page;
      // userHasClickedOnValidate turns it back on.
      swipeRefreshLayout.setEnabled(false);
      View readLaterView = view.findViewById(R.id.menu_read_later_view);
      Group readLaterGroup = view.findViewById(R.id.read_later_group);
      // The read-later shortcut is made visible on this screen, and its whole view is clickable
      // through onClick.
      readLaterGroup.setVisibility(View.VISIBLE);
      readLaterView.setOnClickListener(this);
      numberOfReadLaterContent = view.findViewById(R.id.number_read_later_content_textview);
    }
    // Set whether or not a view was created.
    setUserPath(UserPath.MY_NEWS);
    return view;
  }

  @Override
  public void onDestroyView() {
    // Cleared before the base class tears down the rest of the view.
    numberOfReadLaterContent = null;
    super.onDestroyView();
  }

  @Override
  public void tagContentOpening(ContentLight item) {
    viewModel.tagContentOpening(item);
  }

  @Override
  public void userHasClickedOnDelete(int position) {
    if (viewModel != null && viewModel.getSelectedLayout() != null) {
      // Works on a copy so the current layout's block list is not changed in place.
      List<BlockLayoutBase> newBlockList = new ArrayList<>(viewModel.getSelectedLayout().getBlocks());
      PagedList<ItemBase> itemBases = viewModel.getPagedList().getValue();
      if (itemBases != null) {
        // Only a BlockHeaderItem at that position carries a block layout; any other item leaves
        // the layout unchanged.
        ItemBase item = itemBases.get(position);
        if (item instanceof BlockHeaderItem) {
          BlockHeaderItem blockHeaderItem = (BlockHeaderItem) item;
          KeywordBlockLayout blockLayoutToBeDeleted = blockHeaderItem.layout;
          // remove finds the block through its equals; if nothing matches, the copy is unchanged
          // but a new ScreenLayout is still stored.
          newBlockList.remove(blockLayoutToBeDeleted);
          viewModel.setSelectedScreenLayout(new ScreenLayout(newBlockList));
        }
      }
    }
  }

  @Override
  public void userHasClickedOnMoveToFirstPlace(int position) {
    if (viewModel != null && viewModel.getSelectedLayout() != null) {
      List<BlockLayoutBase> newBlockList = new ArrayList<>(viewModel.getSelectedLayout().getBlocks());
      PagedList<ItemBase> itemBases = viewModel.getPagedList().getValue();
      if (itemBases != null) {
        ItemBase item = itemBases.get(position);
        if (item instanceof BlockHeaderItem) {
          BlockHeaderItem blockHeaderItem = (BlockHeaderItem) item;
          KeywordBlockLayout blockLayoutToBeMoved = blockHeaderItem.layout;
          // Removing first and then inserting at 0 keeps a single copy of the block. Example:
          // blocks [A, B, C] with C chosen become [C, A, B].
          newBlockList.remove(blockLayoutToBeMoved);
          newBlockList.add(0, blockLayoutToBeMoved);
          viewModel.setSelectedScreenLayout(new ScreenLayout(newBlockList));
        }
      }
    }
  }

  @Override
  public void userHasClickedOnReadLater() {
    if (listener != null) {
      listener.userHasClickedOnReadLater();
      AnalyticsHelper.tagClickOnGoToReadLaterContentList(false);
    }
  }

  @Override
  public void userHasClickedOnValidate() {
    // Reached both from a false onboarding flag and from the onboarding fragment. It re-enables
    // refresh and pops only when an overlay is on the child back stack, so repeated calls are
    // harmless.
    if (swipeRefreshLayout != null) {
      swipeRefreshLayout.setEnabled(true);
    }
    if (getChildFragmentManager().getBackStackEntryCount() != 0) {
      getChildFragmentManager().popBackStack();
    }
  }

  @Override
  public boolean shouldFragmentChangeStatusBarState() {
    return false;
  }

  @Override
  public MyNewsAdapter getListByBlockAdapter(DfpAdLoaderHelper dfpAdLoaderHelper, TaboolaLoaderHelper taboolaLoaderHelper, SparseIntArray positionMap) {
    // The fragment is passed twice, as the adapter's listener and as its Provider argument.
    return new MyNewsAdapter(dfpAdLoaderHelper, taboolaLoaderHelper, this, this);
  }

  @Override
  public int getRecyclerViewId() {
    return R.id.content_list_recyclerview;
  }

  private void goToOnBoarding() {
    if (swipeRefreshLayout != null) {
      swipeRefreshLayout.setEnabled(false);
    }
    // An empty child back stack means no overlay is showing, so one is added and recorded under a
    // tag. Otherwise the existing overlay, which may have been recreated after a configuration
    // change, is found by that tag and gets this fragment as its listener again.
    if (getChildFragmentManager().getBackStackEntryCount() == 0) {
      MyNewsOnBoardingFragment onBoardingFragment = new MyNewsOnBoardingFragment();
      onBoardingFragment.setListenerWeakReference(this);
      getChildFragmentManager().beginTransaction()
              .add(R.id.content_list_layout, onBoardingFragment, "my_news_on_boarding")
              .addToBackStack("my_news_on_boarding")
              .commit();
    } else {
      Fragment fragment = getChildFragmentManager().findFragmentByTag("my_news_on_boarding");
      if (fragment != null && fragment instanceof MyNewsOnBoardingFragment) {
        ((MyNewsOnBoardingFragment) fragment).setListenerWeakReference(this);
      }
    }
  }
}
