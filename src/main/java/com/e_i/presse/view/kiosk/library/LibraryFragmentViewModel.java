/*
 * Turns the repository's downloaded products into what the library screen shows. Two
 * MediatorLiveData follow the same repository LiveData. One sorts the products newest first and
 * flattens them into month headers and edition rows; the other counts the products and sums their
 * file sizes. getEditionFromPosition maps a row index back to a product by matching universe,
 * edition code and publication date. onCleared detaches both sources.
 */
package com.e_i.presse.view.kiosk.library;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.e_i.presse.AppExecutors;
import com.e_i.presse.BaseApplication;
import com.e_i.presse.businessmodel.newspaper.DownloadedProductBase;
import com.e_i.presse.businessmodel.newspaper.Universe;
import com.e_i.presse.core.utils.DateUtils;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.repository.NewspaperRepository;
import com.e_i.presse.utils.ImageUtils;
import com.e_i.presse.view.kiosk.viewobjects.EditionElement;
import com.e_i.presse.view.kiosk.viewobjects.ElementBase;
import com.e_i.presse.view.kiosk.viewobjects.HeaderElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class LibraryFragmentViewModel extends ViewModel {


    /**
     * create ignores the requested class and builds a LibraryFragmentViewModel whatever is asked
     * for, casting it unchecked to T.
     */
    public static class Factory extends ViewModelProvider.NewInstanceFactory {
        final public NewspaperRepository newspaperRepository;
        final public AppExecutors appExecutors;

        public Factory(@NonNull BaseApplication application) {
            this.newspaperRepository = application.getNewsPaperRepository();
            this.appExecutors = application.getAppExecutors();
        }

        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {

            return (T) new LibraryFragmentViewModel(newspaperRepository, appExecutors);
        }

    }

    public final NewspaperRepository newspaperRepository;

    /**
     * Number of downloaded products and the sum of their fileSize values, as posted by the size
     * mediator.
     */
    public static class EditionNumberAndSize {
        public int number;
        public long size;

        public EditionNumberAndSize(int number, long size) {
            this.number = number;
            this.size = size;
        }
    }

    /**
     * Fetched once in the constructor and shared as the source of both mediators and the lookup in
     * getEditionFromPosition.
     */
    public final LiveData<List<DownloadedProductBase>> repositoryLiveData;

    public final MediatorLiveData<List<ElementBase>> downloadedEditionsLiveData;
    public final MediatorLiveData<EditionNumberAndSize> sizeOfDownloadEditionsLiveData;

    private LibraryFragmentViewModel(NewspaperRepository newspaperRepository, AppExecutors appExecutors) {

        this.newspaperRepository = newspaperRepository;

        downloadedEditionsLiveData = new MediatorLiveData<>();

        sizeOfDownloadEditionsLiveData = new MediatorLiveData<>();

        repositoryLiveData = newspaperRepository.getDownloadedProducts();

        downloadedEditionsLiveData.addSource(this.repositoryLiveData, new Observer<List<DownloadedProductBase>>() {
            @Override
            public void onChanged(@Nullable List<DownloadedProductBase> downloadedProducts) {

                if (downloadedProducts != null && downloadedProducts.size() > 0) {
                    // Sorts the repository's own list in place. The comparator compares t1 against
                    // entity, which reverses the natural order, so a product published later comes
                    // first.
                    Collections.sort(downloadedProducts, new Comparator<DownloadedProductBase>() {
                        @Override
                        public int compare(DownloadedProductBase entity, DownloadedProductBase t1) {
                            return t1.getPublicationDate().compareTo(entity.getPublicationDate());
                        }
                    });

                    // postValue delivers on the main thread later, so a getValue() call made right
                    // after can still return the previous row list.
                    LibraryFragmentViewModel.this.downloadedEditionsLiveData.postValue(transformListInViewObjectList(downloadedProducts));
                } else {
                    // A null or empty product list posts null, which the fragment renders as the
                    // empty view.
                    LibraryFragmentViewModel.this.downloadedEditionsLiveData.postValue(null);
                }
            }
        });

        sizeOfDownloadEditionsLiveData.addSource(this.repositoryLiveData, new Observer<List<DownloadedProductBase>>() {
            @Override
            public void onChanged(@Nullable List<DownloadedProductBase> downloadedProducts) {

                // A null list posts nothing, so the label keeps its previous text. An empty list
                // posts zero products of zero bytes, and products with a null fileSize add nothing
                // to the total.
                if (downloadedProducts != null) {

                    long sizeInOctets = 0;

                    for (DownloadedProductBase product : downloadedProducts) {
                        if (product != null && product.fileSize != null) {
                            sizeInOctets += product.fileSize;
                        }
                    }

                    // The count includes products without an edition, which
                    // transformListInViewObjectList skips, so it can exceed the number of rows
                    // shown.
                    LibraryFragmentViewModel.this.sizeOfDownloadEditionsLiveData.postValue(new EditionNumberAndSize(downloadedProducts.size(), sizeInOctets));
                }
            }
        });
    }

    /**
     * index is a position in the flattened row list, headers included. It returns the first
     * repository product matching the row's universe, edition code and publication date, or null
     * for a header, an out-of-range index or no match.
     */
    public DownloadedProductBase getEditionFromPosition(int index) {

        final List<ElementBase> list = downloadedEditionsLiveData.getValue();
        DownloadedProductBase result = null;

        // The range check also rejects -1, which the fragment can pass for a row that is being
        // removed.
        if (list != null && index >= 0 && index < list.size()) {
            final ElementBase elementBase = list.get(index);
            if (elementBase != null && elementBase instanceof EditionElement) {
                final List<DownloadedProductBase> downloadedEditions = repositoryLiveData.getValue();
                if (downloadedEditions != null && !downloadedEditions.isEmpty()) {
                    for (DownloadedProductBase downloadedProduct : downloadedEditions) {
                        if (downloadedProduct != null && downloadedProduct.getUniverse().equals(((EditionElement) elementBase).universe)
                                && downloadedProduct.getEdition() != null
                                && downloadedProduct.getEdition().getCode().equals(((EditionElement) elementBase).editionKey)
                                && downloadedProduct.getPublicationDate().equals(((EditionElement) elementBase).publicationDate)) {
                            return downloadedProduct;
                        }
                    }
                }
            }
        }

        return result;
    }

    /**
     * Wraps the single product in a one-element list for the repository's batch delete.
     */
    public void removeEditionFromStorage(DownloadedProductBase product) {

        this.newspaperRepository.deleteDownloadProducts(Collections.singletonList(product));
    }

    public LiveData<List<ElementBase>> getDownloadedProducts() {

        return this.downloadedEditionsLiveData;
    }

    public LiveData<EditionNumberAndSize> getSizeOfDownloadEditions() {

        return this.sizeOfDownloadEditionsLiveData;
    }

    /**
     * Relies on the input being sorted newest first, so each month's products are contiguous. A
     * header is added whenever a product falls outside the month of the last header. Products from
     * two months A, A, B therefore give header A, edition A, edition A, header B, edition B.
     */
    private List<ElementBase> transformListInViewObjectList(List<DownloadedProductBase> editions) {

        final List<ElementBase> result = new ArrayList<>();

        Date date = null;

        if (editions != null && !editions.isEmpty()) {
            for (DownloadedProductBase downloadedProduct : editions) {
                // A product without an edition gets neither a row nor a header, so a month made
                // only of such products shows nothing.
                if (downloadedProduct.getEdition() == null) {
                    continue;
                }
                // The first product of each new month supplies that header's date, which is the
                // newest date in the month.
                final Date publicationDate = downloadedProduct.getPublicationDate();

                // Check if element as already been added to this month.
                if (date == null || !DateUtils.isSameMonth(date, publicationDate)) {
                    result.add(new HeaderElement(publicationDate));
                    date = publicationDate;
                }

                // Products without a Evdarix format are treated as PDF, so their PDF format must
                // be present.
                boolean isEvdarix = false;
                if (downloadedProduct.getFormatEvdarix() != null) {
                    isEvdarix = true;
                }

                // Add Element.
                final EditionElement editionElement = new EditionElement(downloadedProduct.getEdition().getCode(),
                        downloadedProduct.getEdition().getLabel(),
                        StringUtils.isEmpty(downloadedProduct.thumbnailPath) ? downloadedProduct.getImageUrl() : ImageUtils.getFileImageUrl(downloadedProduct.thumbnailPath),
                        true,
                        false,
                        downloadedProduct.getPublicationDate(),
                        isEvdarix
                                ? downloadedProduct.getFormatEvdarix().isRequiresResourceToBeViewed()
                                : downloadedProduct.getFormatPdf().isRequiresResourceToBeViewed(),
                        downloadedProduct.getUniverse(), !isEvdarix);
                result.add(editionElement);
            }
        }

        return result;
    }

    @Override
    public void onCleared() {

        // Removing the sources stops the repository LiveData from holding these mediators'
        // observers once the view model is cleared.
        downloadedEditionsLiveData.removeSource(repositoryLiveData);
        sizeOfDownloadEditionsLiveData.removeSource(repositoryLiveData);

        super.onCleared();
    }
}
