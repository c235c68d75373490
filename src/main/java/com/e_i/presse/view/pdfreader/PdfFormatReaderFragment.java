/*
 * Shows a downloaded edition as full-page images in a zoomable pager, with a matching thumbnail
 * pager, previous and next buttons, and an overlay that a tap shows or hides. onCreateView scans
 * the edition's directory into paired page and thumbnail path lists and binds both adapters to
 * them. onActivityCreated then builds the view model from those same lists and observes its
 * LiveData to refresh the adapters and restore the last page. Swipes, thumbnail taps and button
 * clicks all go through setImage or onPageSelected, so both pagers and the stored position share
 * one index. If downloadedPdfProduct is null when the view is created, the lists stay empty and
 * the reader closes itself.
 */
package com.e_i.presse.view.pdfreader;

import android.animation.Animator;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.e_i.presse.R;
import com.e_i.presse.businessmodel.newspaper.DownloadedPdfProduct;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.helpers.analytics.AnalyticsHelper;
import com.e_i.presse.view.FragmentBase;
import com.ei.EIApplication;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class PdfFormatReaderFragment extends FragmentBase implements View.OnClickListener, PdfFormatReaderGalleryAdapter.PdfFormatReaderGalleryAdapterListener, ViewPager.OnPageChangeListener
{
	/**
	 * Formats the publication date shown after the edition label, as "label (dd/MM/yyyy)".
	 */
	public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("dd/MM/yyyy", EIApplication.getLocale());
	public PdfFormatReaderFragmentViewModel viewModel;
	public PdfFormatReaderPagesViewPager pagesViewPager;
	public PdfFormatReaderPagesAdapter adapter;
	public List<String> pages;
	public List<String> galleryImages;
	public ViewPager galleryViewPager;
	public PdfFormatReaderGalleryAdapter galleryAdapter;
	public ImageButton previousButton;
	public ImageButton nextButton;
	public ConstraintLayout overlayLayout;
	public DownloadedPdfProduct downloadedPdfProduct;

	public PdfFormatReaderFragment()
	{
		// Required empty public constructor
	}

	/**
	 * Fills pages and galleryImages in place with the edition's full-size and thumbnail image
	 * paths, ordered by page number. Files are matched by extension, then by a full or page name
	 * prefix. The page number is every digit of the name joined together: full_012.jpg gives 12,
	 * page_2_b.png gives 2, and full_1_v2.jpg gives 12.
	 */
	private void getImages(List<String> pages, List<String> galleryImages)
	{
		// the PdfFormat images directory holds the full_xxx and page_xxx images of the edition
		if (pages == null)
		{
			// Only a non-null list reaches the caller; a list created here stays local to this
			// method.
			pages = new ArrayList<>();
		}
		else
		{
			pages.clear();
		}
		if (galleryImages == null)
		{
			galleryImages = new ArrayList<>();
		}
		else
		{
			galleryImages.clear();
		}
		final SparseArray<String> fullImagesUrlsSparseArray = new SparseArray<>();
		final SparseArray<String> galleryImagesUrlsSparseArray = new SparseArray<>();
		if (downloadedPdfProduct != null)
		{
			File filePath = new File(downloadedPdfProduct.filePath);
			if (filePath.isDirectory())
			{
				// listFiles returns files in no set order, so page order comes from the sparse
				// arrays below, not from this loop.
				for (final File file : filePath.listFiles())
				{
					final String absolutePath = file.getAbsolutePath();
					// test if the stored file is an image file
					if (absolutePath.endsWith(".jpg") ||
							absolutePath.endsWith(".jpeg") ||
							absolutePath.endsWith(".png"))
					{
						// take the full and reduced page images
						if (file.getName().startsWith("full") || file.getName().startsWith("page"))
						{
							final String number = file.getName().replaceAll("[^0-9]", "");
							if (!StringUtils.isEmpty(number))
							{
								try
								{
									// A digit string too long for an int throws
									// NumberFormatException and that file is skipped; two files
									// with the same prefix and number overwrite each other, and
									// the one listed last wins.
									final Integer pageIndex = Integer.parseInt(number);
									// full page images are added in full array sparse array and reduce page images are added in gallery sparse array
									if (file.getName().startsWith("full"))
									{
										fullImagesUrlsSparseArray.put(pageIndex, absolutePath);
									}
									else
									{
										galleryImagesUrlsSparseArray.put(pageIndex, absolutePath);
									}
								}
								catch (NumberFormatException e)
								{
									// Do nothing
								}
							}
						}
					}
				}
				// once the sparse arrays are filled, full and reduced page images are added in right order in full and gallery images collections
				if (fullImagesUrlsSparseArray.size() > 0)
				{
					// Full and gallery images are paired by page number, so a page without a
					// thumbnail is skipped.
					for (int i = 0; i < fullImagesUrlsSparseArray.size(); i++)
					{
						// SparseArray keeps its keys in ascending order, so pages 1, 2 and 10 come
						// out in that order rather than in file-name order.
						final int pageKey = fullImagesUrlsSparseArray.keyAt(i);
						final String fullPageImage = fullImagesUrlsSparseArray.get(pageKey);
						// The gallery image is looked up with the same page number.
						final String galleryImage = galleryImagesUrlsSparseArray.get(pageKey);
						if (fullPageImage != null && galleryImage != null)
						{
							pages.add(fullPageImage);
							galleryImages.add(galleryImage);
						}
					}
				}
			}
		}
	}

	/**
	 * Moves both pagers to the same index with animation, using the thumbnail count as the bound
	 * and ignoring positions outside it.
	 */
	private void setImage(int position)
	{
		if (position >= 0 && position < galleryAdapter.getCount())
		{
			galleryViewPager.setCurrentItem(position, true);
			pagesViewPager.setCurrentItem(position, true);
		}
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// This runs after onCreateView, so the factory gets the lists getImages has already
		// filled. ViewModelProvider only uses the factory when no view model exists yet, so after
		// a configuration change the retained view model keeps its earlier lists and position.
		PdfFormatReaderFragmentViewModel.Factory factory = new PdfFormatReaderFragmentViewModel.Factory(pages, galleryImages);
		viewModel = new ViewModelProvider(this, factory).get(PdfFormatReaderFragmentViewModel.class);
		if (getViewLifecycleOwner() != null)
		{
			viewModel.getPagesLiveData().observe(getViewLifecycleOwner(), new Observer<List<String>>()
			{
				@Override
				public void onChanged(@Nullable List<String> images)
				{
					if (images != null && images.size() > 0)
					{
						adapter.setItem(images);
						// Restores the page last recorded by onPageSelected.
						pagesViewPager.setCurrentItem(viewModel.getPosition());
					}
					else
					{
						// An edition with no paired images goes back through the inherited
						// listener, closing the reader.
						listener.userHasClickedOnBackButton();
					}
				}
			});
			viewModel.getGalleryImagesLiveData().observe(getViewLifecycleOwner(), new Observer<List<String>>()
			{
				@Override
				public void onChanged(@Nullable List<String> images)
				{
					if (images != null)
					{
						galleryAdapter.setItem(images);
						galleryViewPager.setCurrentItem(viewModel.getPosition());
					}
				}
			});
		}
	}

	@Override
	public void onClick(View v)
	{
		// The thumbnail pager's index is taken as the current page for the previous and next
		// buttons.
		int position = galleryViewPager.getCurrentItem();
		switch (v.getId())
		{
			// Taps on a page arrive here because the pages adapter forwards PhotoView clicks to
			// this pager.
			case R.id.full_pages_viewpager:
				// Hiding fades the overlay out over 300 ms and sets it GONE at the end; showing
				// sets it VISIBLE first and then fades it in. The listener is set again on every
				// tap because the view's animator is shared between taps.
				final boolean hideOverlay = (overlayLayout.getVisibility() == View.VISIBLE);
				overlayLayout.animate().alpha(hideOverlay ? 0f : 1f).setDuration(300).setListener(new Animator.AnimatorListener()
				{
					@Override
					public void onAnimationStart(Animator animation)
					{
						if (!hideOverlay)
						{
							overlayLayout.setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void onAnimationEnd(Animator animation)
					{
						if (hideOverlay)
						{
							overlayLayout.setVisibility(View.GONE);
						}
					}

					@Override
					public void onAnimationCancel(Animator animation)
					{
						// do nothing
					}

					@Override
					public void onAnimationRepeat(Animator animation)
					{
						// do nothing
					}
				});
				break;
			case R.id.next_page_imagebutton:
				// With 5 pages and the thumbnail at index 4, next does nothing; at index 2 it
				// moves both pagers to 3.
				if (position < galleryAdapter.getCount() - 1)
				{
					setImage(position + 1);
				}
				break;
			case R.id.previous_page_imagebutton:
				if (position > 0)
				{
					setImage(position - 1);
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState)
	{
		View layout = super.onCreateView(inflater, container, savedInstanceState);
		if (layout != null)
		{
			final TextView editionTitleAndDateTextView = layout.findViewById(R.id.edition_title_and_date_textview);
			if (downloadedPdfProduct != null)
			{
				editionTitleAndDateTextView.setText(String.format("%s (%s)",
						downloadedPdfProduct.getEdition().getLabel(),
						DATE_FORMAT.format(downloadedPdfProduct.getPublicationDate())));
			}
			// New lists are built each time the view is created and shared by reference with both
			// adapters and, through the factory, with the view model.
			pages = new ArrayList<>();
			galleryImages = new ArrayList<>();
			getImages(pages, galleryImages);
			pagesViewPager = layout.findViewById(R.id.full_pages_viewpager);
			adapter = new PdfFormatReaderPagesAdapter(pages);
			pagesViewPager.setAdapter(adapter);
			pagesViewPager.setOnClickListener(this);
			pagesViewPager.addOnPageChangeListener(this);
			galleryViewPager = layout.findViewById(R.id.gallery_viewpager);
			galleryAdapter = new PdfFormatReaderGalleryAdapter(this, galleryImages);
			galleryViewPager.setAdapter(galleryAdapter);
			previousButton = layout.findViewById(R.id.previous_page_imagebutton);
			previousButton.setOnClickListener(this);
			nextButton = layout.findViewById(R.id.next_page_imagebutton);
			nextButton.setOnClickListener(this);
			overlayLayout = layout.findViewById(R.id.overlay_layout);
		}
		// The screen is tagged even when the layout is null or no product is set.
		AnalyticsHelper.tagPdfFormatScreen(downloadedPdfProduct);
		return layout;
	}

	@Override
	public void onDestroyView()
	{
		pagesViewPager.setOnClickListener(null);
		pagesViewPager.removeOnPageChangeListener(this);
		previousButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		// View references are dropped here so the fragment does not keep the destroyed view
		// hierarchy alive.
		pagesViewPager = null;
		adapter = null;
		galleryViewPager = null;
		galleryAdapter = null;
		previousButton = null;
		nextButton = null;
		overlayLayout = null;
		super.onDestroyView();
	}

	@Override
	public void onPageScrollStateChanged(int state)
	{
		// Do nothing
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
		// Do nothing
	}

	@Override
	public void onPageSelected(int position)
	{
		// Swipes on the pages pager are stored in the view model, which only accepts positions
		// inside its pages list. They are then mirrored on the thumbnail pager, which has no
		// page-change listener, so this does not loop back.
		viewModel.setPosition(position);
		if (position >= 0 && position < galleryAdapter.getCount())
		{
			galleryViewPager.setCurrentItem(position, true);
		}
	}

	@Override
	public void userHasClickedOnItem(int position)
	{
		if (position >= 0 && position < galleryAdapter.getCount())
		{
			// Thumbnail taps move both pagers, and the pages pager's onPageSelected then records
			// the position.
			setImage(position);
		}
	}

	@Override
	public int getFragmentLayout()
	{
		return R.layout.fragment_pdf_format_reader_layout;
	}

	@Override
	public boolean shouldHideBottomNavigationBar()
	{
		return true;
	}
}
