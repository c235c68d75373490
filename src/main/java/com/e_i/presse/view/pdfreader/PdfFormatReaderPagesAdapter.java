/*
 * Builds one zoomable full-page view per image path for the reader's main pager, decoding each
 * image straight from its file. Taps and long taps on a page are passed on to the pager, which is
 * how the fragment's click listener shows or hides its overlay. An empty path hides the image and
 * shows the layout's no-image view instead.
 */
package com.e_i.presse.view.pdfreader;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;

import com.e_i.presse.R;
import com.e_i.presse.core.utils.StringUtils;
import com.github.chrisbanes.photoview.PhotoView;

import java.util.List;

public class PdfFormatReaderPagesAdapter extends PagerAdapter
{

	public List<String> imagePaths;

	public PdfFormatReaderPagesAdapter(List<String> images)
	{
		this.imagePaths = images;
	}

	@Override
	public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object)
	{
		// The cast must match the root of the inflated page layout that instantiateItem returns.
		container.removeView((RelativeLayout) object);
	}

	@Override
	public int getCount()
	{
		return imagePaths.size();
	}

	@NonNull
	@Override
	public Object instantiateItem(@NonNull final ViewGroup container, final int position)
	{
		View itemView = LayoutInflater.from(container.getContext()).inflate(R.layout.reader_pdf_format_page_layout, container, false);

		final String imagePath = imagePaths.get(position);

		// Image
		PhotoView photoView = itemView.findViewById(R.id.imgDisplay_PV);
		photoView.setZoomable(true);
		photoView.setBackgroundColor(ContextCompat.getColor(container.getContext(), R.color.black));
		photoView.setOnClickListener(v -> container.performClick());
		// performClick returns a boolean, which also serves as the long-click handled result.
		photoView.setOnLongClickListener(v -> container.performClick());

		if (!StringUtils.isEmpty(imagePath))
		{
			// createFromPath returns null when the file cannot be decoded, which leaves the
			// PhotoView empty.
			photoView.setImageDrawable(Drawable.createFromPath(imagePath));
		}
		else
		{
			photoView.setVisibility(View.GONE);
			itemView.findViewById(R.id.newsviewer_progress_layout).setVisibility(View.INVISIBLE);
			itemView.findViewById(R.id.newsviewer_fullimage_noImg).setVisibility(View.VISIBLE);
		}

		container.addView(itemView);
		return itemView;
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
			// A null list is ignored so getCount() never reads null.
			this.imagePaths = images;
			notifyDataSetChanged();
		}
	}
}
