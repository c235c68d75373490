/*
 * Holds the reader's page and thumbnail path lists and the current page index while the fragment's
 * view is re-created. The constructor posts both lists to their LiveData once, so observers
 * receive them on a later main-thread pass. The lists are held by reference, so changes made to
 * them elsewhere show up here without a new post.
 */
package com.e_i.presse.view.pdfreader;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import java.util.List;

public class PdfFormatReaderFragmentViewModel extends ViewModel
{
	public static class Factory extends ViewModelProvider.NewInstanceFactory
	{
		public List<String> pages;
		public List<String> galleryImages;

		public Factory(List<String> pages, List<String> galleryImages)
		{
			this.pages = pages;
			this.galleryImages = galleryImages;
		}

		@NonNull
		@Override
		public <T extends ViewModel> T create(@NonNull Class<T> modelClass)
		{
			return (T) new PdfFormatReaderFragmentViewModel(pages, galleryImages);
		}
	}

	public List<String> pages;
	public List<String> galleryImages;
	public MutableLiveData<List<String>> pagesLiveData;
	public MutableLiveData<List<String>> galleryImagesLiveData;
	public int position;

	public PdfFormatReaderFragmentViewModel(List<String> pages, List<String> galleryImages)
	{
		this.pages = pages;
		this.galleryImages = galleryImages;
		position = 0;
		pagesLiveData = new MutableLiveData<>();
		galleryImagesLiveData = new MutableLiveData<>();
		pagesLiveData.postValue(pages);
		galleryImagesLiveData.postValue(galleryImages);
	}

	public List<String> getGalleryImages()
	{
		return galleryImages;
	}

	public MutableLiveData<List<String>> getGalleryImagesLiveData()
	{
		return galleryImagesLiveData;
	}

	public List<String> getPages()
	{
		return pages;
	}

	public MutableLiveData<List<String>> getPagesLiveData()
	{
		return pagesLiveData;
	}

	public int getPosition()
	{
		return position;
	}

	public void setPosition(int position)
	{
		// Positions outside the pages list are ignored and the previous index is kept; with 3
		// pages, setPosition(3) leaves the index unchanged.
		if (position >= 0 && position < pages.size())
		{
			this.position = position;
		}
	}
}
