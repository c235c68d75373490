/*
 * Shows a full-screen gallery of editorial images with ad pages mixed in, using a ViewPager, a
 * caption legend and a toolbar that shows the image counter. onCreateView finds the views and
 * connects the pager to a GalleryViewAdapter, with this fragment as the adapter's click listener
 * and ad provider. onActivityCreated then builds the view model from the content and imageList
 * fields and observes its item list: when the list arrives it fills the adapter, restores the
 * saved page and preloads the first ad. A ZoomViewPager page change stores the new position in the
 * view model and refreshes the caption and counter. The DfpAdLoaderHelper follows the fragment's
 * pause, resume and view-destroy calls.
 */
package com.e_i.presse.view.contentviewer.gallery;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.R;
import com.e_i.presse.businessmodel.editorial.Image;
import com.e_i.presse.businessmodel.editorial.content.ContentBase;
import com.e_i.presse.core.utils.ViewUtils;
import com.e_i.presse.core.view.FragmentBaseListener;
import com.e_i.presse.helpers.analytics.AnalyticsHelper;
import com.e_i.presse.helpers.dfpads.AdTargeting;
import com.e_i.presse.helpers.dfpads.DfpAdLoaderHelper;
import com.e_i.presse.view.FragmentBase;
import com.e_i.presse.view.common.CustomTextView;
import com.e_i.presse.view.common.CustomToolbar;
import com.e_i.presse.view.common.ZoomViewPager;
import com.google.android.gms.ads.admanager.AdManagerAdView;

import java.util.List;

/**
 * The fragment that presents an editorial image gallery.
 */
public class GalleryFragment extends FragmentBase
        implements ViewPager.OnPageChangeListener, GalleryViewAdapter.Listener, GalleryViewAdapter.Provider, CustomToolbar.Listener {

    /**
     * Created in onCreateView, recreated on demand by getAdLoaderHelper, and set to null in
     * onDestroyView.
     */
    public DfpAdLoaderHelper adLoaderHelper;
    public GalleryViewAdapter adapter;
    /**
     * Read only once, in onActivityCreated, to build the view model factory, so it must be set
     * before that call.
     */
    public ContentBase content;
    /**
     * A null or empty list gives the view model no items, and the images observer then closes the
     * screen through the back-button callback.
     */
    public List<Image> imageList;
    public Group galleryGroup;
    public CustomTextView textViewLegend;
    public ZoomViewPager viewPager;
    /**
     * Obtained from a ViewModelProvider scoped to this fragment, so it and its stored page
     * position outlive each view that is destroyed and recreated.
     */
    public GalleryFragmentViewModel viewModel;
    public CustomToolbar toolbar;

    /**
     * Rebuilds the helper if onDestroyView has already set it to null, so callers never get null
     * back.
     */
    private DfpAdLoaderHelper getAdLoaderHelper() {
        if (adLoaderHelper == null) {
            adLoaderHelper = new DfpAdLoaderHelper(getActivity());
        }
        return adLoaderHelper;
    }

    /**
     * Gives the width in density-independent pixels that the ad loader is asked to fill, for
     * example 1080 px at density 2.625 gives 411 after truncation.
     */
    private int getAvailableWidth() {
        final float screenDensity = getResources().getDisplayMetrics().density;
        int viewWidth = Resources.getSystem().getDisplayMetrics().widthPixels;

        // The pager's measured width is 0 before layout, and in that case the full screen width
        // from the system metrics is used instead.
        if (viewPager != null && viewPager.getMeasuredWidth() != 0) {
            viewWidth = viewPager.getMeasuredWidth();
        }
        return (int) (viewWidth / screenDensity);
    }

    /**
     * Looks up the caption by pager index, which counts ad pages too; ad items carry an empty
     * caption, and an index outside the list also gives "".
     */
    private String getImageCaption(final int position) {
        if (viewModel != null) {
            final List<GalleryFragmentViewModel.GalleryItem> itemsList = viewModel.getImages().getValue();
            if (itemsList != null && itemsList.size() > 0 && position < itemsList.size()) {
                return itemsList.get(position).caption;
            }
        }
        return "";
    }

    /**
     * Ad items carry an empty counter, so the toolbar label is blank on ad pages; the ad label
     * string is returned only when there is no list or the index is outside it.
     */
    private String getImageCounter(final int position) {
        if (viewModel != null) {
            final List<GalleryFragmentViewModel.GalleryItem> itemsList = viewModel.getImages().getValue();
            if (itemsList != null && itemsList.size() > 0 && position < itemsList.size()) {
                return itemsList.get(position).imageCounter;
            }
        }
        return getString(R.string.contentlist_label_ad);
    }

    @Override
    public boolean shouldFragmentChangeStatusBarState() {
        return false;
    }

    @Override
    public boolean shouldHideBottomNavigationBar() {
        return true;
    }

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_gallery_layout;
    }

    /**
     * The position argument is an AdItem's ad number, which is a key in dfpAdList, not a pager
     * index; with no targeting for it, an empty ad view is returned.
     */
    @Override
    public AdManagerAdView getDfpAdAtPosition(final int position) {
        if (viewModel != null && viewModel.getDfpAdList() != null && viewModel.getDfpAdList().size() > 0
                && viewModel.getDfpAdList().indexOfKey(position) >= 0) {

            // Also starts loading the next ad (ad number + 1) if it exists, so that it is already
            // loading when the user reaches it.
            final int currentPosition = position + 1;
            if (viewModel.getDfpAdList().indexOfKey(currentPosition) >= 0) {
                final AdTargeting adTargeting = viewModel.getDfpAdList().get(currentPosition);
                if (adTargeting != null) {
                    getAdLoaderHelper().loadAdAtPosition(currentPosition, adTargeting, getAvailableWidth());
                }
            }
            final AdTargeting adTargeting = viewModel.getDfpAdList().get(position);
            if (adTargeting != null) {
                return getAdLoaderHelper().loadAdAtPosition(position, adTargeting, getAvailableWidth());
            }
        }
        return new AdManagerAdView(getContext());
    }

    @Override
    public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final BaseApplication application = BaseApplication.getApplication();
        // The factory is used only when the provider has no stored view model yet, so content and
        // imageList matter only on the first creation.
        final GalleryFragmentViewModel.Factory factory = new GalleryFragmentViewModel.Factory(application, content, imageList);
        final ViewModelProvider provider = new ViewModelProvider(GalleryFragment.this, factory);
        viewModel = provider.get(GalleryFragmentViewModel.class);

        // Both observers are bound to the view lifecycle, so they stop when the view is destroyed
        // and are added again for each new view.
        if (getViewLifecycleOwner() != null) {
            viewModel.getZoom().observe(getViewLifecycleOwner(), new Observer<Float>() {
                @Override
                public void onChanged(@Nullable final Float zoom) {
                }
            });
            viewModel.getImages().observe(getViewLifecycleOwner(), new Observer<List<GalleryFragmentViewModel.GalleryItem>>() {
                @Override
                public void onChanged(@Nullable final List<GalleryFragmentViewModel.GalleryItem> images) {
                    // The list is posted by the view model's constructor, so this runs after
                    // onCreateView has created the adapter, pager, legend and toolbar.
                    if (images != null && images.size() > 0) {
                        // Display the images.
                        adapter.setItems(images);
                        // Restores the page stored in the view model, which is 0 the first time
                        // and the last selected page after the view is recreated.
                        viewPager.setCurrentItem(viewModel.getPosition());
                        textViewLegend.setText(getImageCaption(viewModel.getPosition()));
                        toolbar.setLabelText(getImageCounter(viewModel.getPosition()));
                        AnalyticsHelper.tagContentGalleryScreen(viewModel.getContent());
                        // Preloads the ad stored under the first key of dfpAdList so it can be
                        // ready before the user reaches its page.
                        if (viewModel.getDfpAdList() != null && viewModel.getDfpAdList().size() > 0) {
                            getAdLoaderHelper().loadAdAtPosition(0, viewModel.getDfpAdList()
                                                                             .get(viewModel.getDfpAdList().keyAt(0)),
                                                                 getAvailableWidth());
                        }
                    } else {
                        // No image to present: screen closing.
                        listener.userHasClickedOnBackButton();
                    }
                }
            });
        }
    }

    @Override
    public void onClick() {
        // Shows or hides the group of overlay views on each tap of an image; any state other than
        // GONE becomes GONE.
        if (galleryGroup != null) {
            galleryGroup.setVisibility(galleryGroup.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater,
                             @Nullable final ViewGroup container,
                             final Bundle savedInstanceState) {
        final View rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView != null) {
            // A new helper for each view, matching the onDestroy call made on it in onDestroyView.
            adLoaderHelper = new DfpAdLoaderHelper(getActivity());
            adapter = new GalleryViewAdapter(this, this);
            textViewLegend = rootView.findViewById(R.id.gallery_legend);
            toolbar = rootView.findViewById(R.id.toolbar);
            galleryGroup = rootView.findViewById(R.id.gallery_group);
            viewPager = rootView.findViewById(R.id.picture_view_pager);
            toolbar.setToolbarLeftButtonImage(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_close, toolbar.getContext().getTheme()));
            toolbar.setBackgroundColor(getResources().getColor(R.color.transparent));
            toolbar.setListener(this);
            // Pushes the transparent toolbar down by the status bar height so that its buttons sit
            // below the status bar.
            final ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) toolbar.getLayoutParams();
            marginParams.setMargins(0, ViewUtils.getStatusBarHeight(rootView.getContext()), 0, 0);
            toolbar.setLayoutParams(marginParams);
            viewPager.setAdapter(adapter);
            // The fragment receives page changes in onPageSelected to keep the caption, counter
            // and view model position in sync.
            viewPager.addOnPageChangeListener(this);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Must run before the field is set to null, because calling getAdLoaderHelper after that
        // would create a fresh helper instead.
        getAdLoaderHelper().onDestroy();
        toolbar.setListener(null);
        toolbar = null;
        adLoaderHelper = null;
        adapter = null;
        galleryGroup = null;
        textViewLegend = null;
        // Removes this fragment from the pager before dropping the reference, so the pager stops
        // calling back into it.
        viewPager.removeOnPageChangeListener(this);
        viewPager = null;
        super.onDestroyView();
    }

    @Override
    public void onPageScrolled(final int position,
                               final float positionOffset,
                               final int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(final int position) {
        // Out-of-range positions are ignored by setPosition, but the legend and toolbar still
        // update from the given index.
        viewModel.setPosition(position);
        textViewLegend.setText(getImageCaption(position));
        toolbar.setLabelText(getImageCounter(position));
        AnalyticsHelper.tagContentGalleryScreen(viewModel.getContent());
    }

    @Override
    public void onPageScrollStateChanged(final int state) {
    }

    @Override
    public void onPause() {
        // Passes the pause on to the helper before the fragment itself pauses.
        getAdLoaderHelper().onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        // Passes the resume on to the helper before the fragment's own resume handling.
        getAdLoaderHelper().onResume();
        super.onResume();
    }

    @Override
    public void userHasClickedOnRightButton() {
        // Do nothing.
    }

    @Override
    public void userHasClickedOnBackButton() {
        if (listener != null) {
            listener.userHasClickedOnBackButton();
        }
    }

    @Override
    public void userHasClickedOnToolbar() {
        // Nothing special to do.
    }

}
