/*
 * Builds one thumbnail page per image path for the reader's gallery pager and reports taps back to
 * a listener. Each page is a full-size LinearLayout holding a fit-center ImageView loaded from the
 * file path, or the placeholder when the path is empty. The listener is held weakly, so a tap
 * after the listener has been collected does nothing.
 */
package com.e_i.presse.view.pdfreader;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.e_i.presse.R;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.view.utils.ImageLoadingUtils;

import java.lang.ref.WeakReference;
import java.util.List;

public class PdfFormatReaderGalleryAdapter extends PagerAdapter
{

	public interface PdfFormatReaderGalleryAdapterListener
	{
		void userHasClickedOnItem(int position);
	}

	public List<String> imagePaths;
	public final WeakReference<PdfFormatReaderGalleryAdapterListener> listenerReference;

	public PdfFormatReaderGalleryAdapter(PdfFormatReaderGalleryAdapterListener listener, List<String> images)
	{
		this.listenerReference = new WeakReference<>(listener);
		this.imagePaths = images;
	}

	@Override
	public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object)
	{
		// The cast matches instantiateItem, which always returns a LinearLayout.
		container.removeView((LinearLayout) object);
	}

	@Override
	public int getCount()
	{
		return imagePaths.size();
	}

	@NonNull
	@Override
	public Object instantiateItem(@NonNull ViewGroup container, final int position)
	{
		final LinearLayout linearLayout = new LinearLayout(container.getContext());
		linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// A tap reports the index this page was built for.
		linearLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (listenerReference.get() != null)
				{
					listenerReference.get().userHasClickedOnItem(position);
				}
			}
		});

		// Image
		ImageView imageView = new ImageView(container.getContext());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		imageView.setLayoutParams(params);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageView.setAdjustViewBounds(true);
		linearLayout.addView(imageView);

		// position comes from the pager, so it lies within getCount() for the current list.
		final String imagePath = imagePaths.get(position);
		if (!StringUtils.isEmpty(imagePath))
		{
			ImageLoadingUtils.loadImageFromFile(imageView, imagePath, R.drawable.ic_placeholder);
		}
		else
		{
			ImageLoadingUtils.loadImageFromResource(imageView, R.drawable.ic_placeholder);
		}

		container.addView(linearLayout);
		return linearLayout;
	}

	@Override
	public boolean isViewFromObject(@NonNull View view, @NonNull Object o)
	{
		return view == o;
	}

	public void setItem(List<String> images)
	{
		if (images != null)
		{
			// A null list is ignored so getCount() never reads null, and notifyDataSetChanged
			// tells the pager the count may have changed.
			this.imagePaths = images;
			notifyDataSetChanged();
		}
	}
}
