package com.e_i.presse.view.kiosk.librarymodification;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.e_i.presse.AppExecutors;
import com.e_i.presse.BaseApplication;
import com.e_i.presse.businessmodel.newspaper.DownloadedProductBase;
import com.e_i.presse.core.utils.DateUtils;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.helpers.datededitiondownload.DatedEditionDownloadHelper;
import com.e_i.presse.repository.NewspaperRepository;
import com.e_i.presse.utils.ImageUtils;
import com.e_i.presse.view.kiosk.library.LibraryFragmentViewModel;
import com.e_i.presse.view.kiosk.viewobjects.EditionElement;
import com.e_i.presse.view.kiosk.viewobjects.ElementBase;
import com.e_i.presse.view.kiosk.viewobjects.HeaderElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Holds the downloaded products, the user's delete selection, and the grouped list with month
 * headers built from them.
 */
public class LibraryModificationFragmentViewModel extends ViewModel
{
    /* Variables */
    public final NewspaperRepository newspaperRepository;
    public final DatedEditionDownloadHelper downloadHelper;
    public final AppExecutors appExecutors;
    /**
     * Holds the selected count and total size. A null value is posted after a deletion to reset
     * the summary.
     */
    public final MutableLiveData<LibraryFragmentViewModel.EditionNumberAndSize> sizeOfDownloadEditionsLiveData;
    public final MediatorLiveData<List<ElementBase>> downloadedEditionsLiveData;
    public final LiveData<List<DownloadedProductBase>> liveData;

    // List of downloaded editions and the selected ones
    public List<DownloadedProductBase> productBaseList;
    /**
     * This is the selection of products to delete. Membership relies on DownloadedProductBase
     * equality through contains and remove.
     */
    public final List<DownloadedProductBase> downloadedEditionSelectedList;

    /**
     * Needed parameters for our Vm
     */
    public static class Factory extends ViewModelProvider.NewInstanceFactory
    {
        public final NewspaperRepository newspaperRepository;
        public final DatedEditionDownloadHelper downloadHelper;
        public final AppExecutors appExecutors;

        public Factory(@NonNull BaseApplication application)
        {
            newspaperRepository = application.getNewsPaperRepository();
            downloadHelper = application.getDownloadHelper();
            appExecutors = application.getAppExecutors();
        }

        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass)
        {
            //noinspection unchecked
            return (T)new LibraryModificationFragmentViewModel(newspaperRepository, downloadHelper, appExecutors);
        }
    }

    // --- CONSTRUCTORS ---
    private LibraryModificationFragmentViewModel(NewspaperRepository newspaperRepository,
                                                DatedEditionDownloadHelper downloadHelper,
                                                AppExecutors appExecutors)
    {
        this.newspaperRepository = newspaperRepository;
        this.downloadHelper = downloadHelper;
        this.appExecutors = appExecutors;
        this.downloadedEditionsLiveData = new MediatorLiveData<>();
        this.downloadedEditionSelectedList = new ArrayList<>();

        this.sizeOfDownloadEditionsLiveData = new MutableLiveData<>();

        // Initialize live data
        liveData = newspaperRepository.getDownloadedProducts();
        // Every emission from the repository is re-sorted and regrouped, and any previous
        // selection is dropped.
        downloadedEditionsLiveData.addSource(liveData, new Observer<List<DownloadedProductBase>>()
        {
            @Override
            public void onChanged(@Nullable List<DownloadedProductBase> downloadedEditions)
            {
                // Build element with new downloaded editions
                // By Month
                if(downloadedEditions != null && downloadedEditions.size() > 0)
                {
                    // Sort editions in descending order
                    Collections.sort(downloadedEditions, new Comparator<DownloadedProductBase>()
                    {
                        @Override
                        public int compare(DownloadedProductBase left, DownloadedProductBase right)
                        {
                            // Sorts newest first by publication date. A null date would throw
                            // here.
                            return right.getPublicationDate().compareTo(left.getPublicationDate());
                        }
                    });
                    // Reset selection on new products
                    downloadedEditionSelectedList.clear();

                    // The list emitted by the repository is kept and sorted in place. It is the
                    // same instance that addSelectedEdition and selectEditionfromMonth iterate.
                    productBaseList = downloadedEditions;
                    // Handle the fusion
                    handleFusionOfList();

                }
                else
                {
                    // Posting null makes the fragment leave the screen.
                    downloadedEditionsLiveData.postValue(null);
                }
            }
        });
    }

    /**
     * Main method, handle the union of GUI Header element and downloadedProduct elements
     */
    private void handleFusionOfList()
    {
        // Create List of unordered element
        List<ElementBase> list = new ArrayList<>();
        // Builds a flat list: a header for each month, followed by that month's editions. This
        // relies on productBaseList already being sorted by date, so a month is never split into
        // two groups.
        HeaderElement currentHeader = null;
        List<ElementBase> currentProductList = new ArrayList<>();
        Date currentDate = null;
        long size = 0;

        if (productBaseList != null && productBaseList.isEmpty() == false)
        {
            // A header is marked selected only if every edition under it is selected. This works
            // as an AND that resets for each month.
            boolean shouldCurrentHeaderBeSelected = true;

            // Split in groups by month
            for (DownloadedProductBase downloadedProductBase : productBaseList)
            {
                if(downloadedProductBase != null && downloadedProductBase.getEdition() != null)
                {
                    // New group don't match with the last one
                    Date rightDate = downloadedProductBase.getPublicationDate();

                    // A month change flushes the previous group before starting a new header. The
                    // final group is flushed after the loop.
                    if(currentDate == null || DateUtils.isSameMonth(currentDate, rightDate) == false)
                    {
                        // Add the date element
                        if(currentHeader != null)
                        {
                            currentHeader.shouldSelect = shouldCurrentHeaderBeSelected;
                            list.add(currentHeader);
                            list.addAll(currentProductList);
                        }
                        // Reset list
                        currentHeader = new HeaderElement(rightDate);
                        currentProductList.clear();
                        shouldCurrentHeaderBeSelected = true;
                        currentDate = rightDate;
                    }

                    // Add the product
                    boolean isMiliris = downloadedProductBase.getFormatEvdarix() != null;
                    boolean shouldBeSelected = downloadedEditionSelectedList.contains(downloadedProductBase);

                    shouldCurrentHeaderBeSelected &= shouldBeSelected;

                    // A local thumbnail path takes priority over the remote image URL. When the
                    // evdarix format is null, the PDF format is used and must be non-null.
                    EditionElement element = new EditionElement(downloadedProductBase.getEdition().getCode(),
                            downloadedProductBase.getEdition().getLabel(),
                            (StringUtils.isEmpty(downloadedProductBase.thumbnailPath) == false) ? ImageUtils.getFileImageUrl(downloadedProductBase.thumbnailPath) : downloadedProductBase.getImageUrl(),
                            true,
                            false,
                            downloadedProductBase.getPublicationDate(),
                            (isMiliris) ? downloadedProductBase.getFormatEvdarix().isRequiresResourceToBeViewed() : downloadedProductBase.getFormatPdf().isRequiresResourceToBeViewed(),
                            downloadedProductBase.getUniverse(),
                            (!isMiliris));

                    element.shouldBeSelected = shouldBeSelected;

                    currentProductList.add(element);

                    // Update the size
                    if(shouldBeSelected == true && downloadedProductBase.fileSize != null)
                    {
                        size += downloadedProductBase.fileSize;
                    }
                }
            }

            // At the end add last part of the list
            if(currentHeader != null)
            {
                currentHeader.shouldSelect = shouldCurrentHeaderBeSelected;
                list.add(currentHeader);
                list.addAll(currentProductList);
            }
        }
        // Post size and number of selected editions
        sizeOfDownloadEditionsLiveData.postValue(new LibraryFragmentViewModel.EditionNumberAndSize(downloadedEditionSelectedList.size(), size));
        // Update the current Live data
        downloadedEditionsLiveData.postValue(list);
    }

    /**
     * Add an edition to the selected list, or remove it if already selected
     */
    public void addSelectedEdition(EditionElement element)
    {
        // Base element
        DownloadedProductBase productBase = null;

        // Find the element
        for (DownloadedProductBase downloadedProductBase : productBaseList)
        {
            // An edition is matched on edition code, publication date and universe together. A
            // click with no match leaves the selection unchanged but still reposts the list.
            if(downloadedProductBase.getEdition() != null && downloadedProductBase.getEdition().getCode().equals(element.editionKey) &&
                    downloadedProductBase.getPublicationDate().equals(element.publicationDate) &&
                    downloadedProductBase.getUniverse().equals(element.universe))
            {
                productBase = downloadedProductBase;
                break;
            }
        }

        // Add edition if exist
        if (productBase != null)
        {
            // Add or remove the edition
            if(downloadedEditionSelectedList.contains(productBase) == false)
            {
                downloadedEditionSelectedList.add(productBase);
            }
            else
            {
                downloadedEditionSelectedList.remove(productBase);
            }
        }

        // Then post the value
        // Rebuild the list
        this.handleFusionOfList();
    }

    /**
     * Delete products
     */
    public void deleteProduct()
    {
        // Security
        if(downloadedEditionSelectedList == null || downloadedEditionSelectedList.isEmpty() == true)
        {
            return;
        }
        // Delete products
        downloadHelper.deleteDownloadedProduct(downloadedEditionSelectedList);
        // Delete from repository
        newspaperRepository.deleteDownloadProducts(downloadedEditionSelectedList);
        // Clear size
        sizeOfDownloadEditionsLiveData.postValue(null);
    }

    // ********************** Getters ********************************************** *//
    public LiveData<List<ElementBase>> getDownloadedProducts()
    {
        return downloadedEditionsLiveData;
    }

    public LiveData<LibraryFragmentViewModel.EditionNumberAndSize> getSizeOfDownloadEditionsLiveData()
    {
        return sizeOfDownloadEditionsLiveData;
    }

    // ******************* Overrides **************************************************** //
    @Override
    public void onCleared()
    {
        // Unregister the downloaded edition
        downloadedEditionsLiveData.removeSource(liveData);

        super.onCleared();
    }

    /**
     * Select/ un-select an entire month of product list to delete
     * @param date selected month
     * @param isSelected Is month has to be selected or unselect.
     */
    public void selectEditionfromMonth(Date date, boolean isSelected)
    {
        // Check for nullity and validity of productBaseList
        if (productBaseList != null && productBaseList.isEmpty() == false)
        {
            // Scan of the list
            for (DownloadedProductBase downloadedProductBase : productBaseList)
            {
                // Test if date match with the the product base edition date
                if(DateUtils.isSameMonth(date, downloadedProductBase.getPublicationDate()) == true)
                {
                    // Add/remove
                    if(isSelected == true && downloadedEditionSelectedList.contains(downloadedProductBase) == false)
                    {
                        downloadedEditionSelectedList.add(downloadedProductBase);
                    }
                    else if (isSelected == false && downloadedEditionSelectedList.contains(downloadedProductBase) == true)
                    {
                        downloadedEditionSelectedList.remove(downloadedProductBase);
                    }
                }
            }
        }

        // Rebuild the list
        this.handleFusionOfList();
    }
}
