/*
 * Builds the kiosk catalog screen state by merging into one list of view elements the catalog data
 * from a repository, the locally stored downloaded products, the user, the favorite edition, the
 * selected front page, the purchase order and the in-app promotion flag. The constructor registers
 * each of these as a source of datedEditionsLiveData. Their observers cache the latest value in a
 * field and then call either refreshKiosk, which reloads the catalog, or handleFusionOfList, which
 * rebuilds the list from the cached fields. Download, purchase and product-information requests
 * each attach a temporary source that detaches itself once a final state arrives. Results reach
 * the UI through loadStateLiveData and the other LiveData fields, always written with postValue.
 */
package com.e_i.presse.view.kiosk.catalog;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.e_i.presse.ApplicationData;
import com.e_i.presse.BaseApplication;
import com.e_i.presse.R;
import com.e_i.presse.SessionData;
import com.e_i.presse.businessmodel.InAppProductInformation;
import com.e_i.presse.businessmodel.PurchaseOrder;
import com.e_i.presse.businessmodel.User;
import com.e_i.presse.businessmodel.editorial.layout.FrontPageLayout;
import com.e_i.presse.businessmodel.newspaper.DatedEdition;
import com.e_i.presse.businessmodel.newspaper.DownloadedEvdarixProduct;
import com.e_i.presse.businessmodel.newspaper.DownloadedPdfProduct;
import com.e_i.presse.businessmodel.newspaper.DownloadedProductBase;
import com.e_i.presse.businessmodel.newspaper.Edition;
import com.e_i.presse.businessmodel.newspaper.KioskProducts;
import com.e_i.presse.businessmodel.newspaper.Universe;
import com.e_i.presse.core.repository.Resource;
import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.core.repository.ResourceLoading;
import com.e_i.presse.core.repository.ResourceNoData;
import com.e_i.presse.core.repository.ResourceSuccess;
import com.e_i.presse.core.repository.Status;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.core.view.Event;
import com.e_i.presse.helpers.analytics.AnalyticsHelper;
import com.e_i.presse.helpers.billing.BillingHelper;
import com.e_i.presse.helpers.datededitiondownload.DatedEditionDownloadHelper;
import com.e_i.presse.helpers.datededitiondownload.DownloadProduct;
import com.e_i.presse.helpers.datededitiondownload.DownloadProductStatus;
import com.e_i.presse.helpers.user.UserCapabilitiesHelper;
import com.e_i.presse.repository.FavoriteEditionRepository;
import com.e_i.presse.repository.NewspaperRepository;
import com.e_i.presse.repository.PurchaseOrderRepository;
import com.e_i.presse.repository.ScreenLayoutRepository;
import com.e_i.presse.repository.UserRepository;
import com.e_i.presse.utils.ImageUtils;
import com.e_i.presse.view.kiosk.viewobjects.EditionElement;
import com.e_i.presse.view.kiosk.viewobjects.ElementBase;
import com.e_i.presse.view.kiosk.viewobjects.InAppPromotionElement;
import com.e_i.presse.view.kiosk.viewobjects.UniverseElement;
import com.e_i.presse.webservice.purchase.PurchaseOrderDto;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

public class CatalogFragmentViewModel extends ViewModel {

    public final NewspaperRepository newspaperRepository;
    public final DatedEditionDownloadHelper downloadHelper;
    public final UserCapabilitiesHelper userCapabilitiesHelper;
    public PurchaseOrderRepository purchaseOrderRepository;
    public final BillingHelper billingHelper;

    /**
     * Carries the catalog load state (loading, success, no data, or the failing resource as
     * received) and also the states of in-app purchase and product-information requests, so one
     * observer sees all of them.
     */
    public final MutableLiveData<Event<ResourceBase>> loadStateLiveData;
    /**
     * True while a PDF or Evdarix download started here is running; set back to false on SUCCESS,
     * ERROR or cancelDownload.
     */
    public final MediatorLiveData<Boolean> editionIsDownloadingLiveData;
    /**
     * The merged catalog list, which is also the mediator that observes every constructor source
     * and every temporary request source. As a MediatorLiveData it only observes those sources
     * while it has an active observer of its own.
     */
    public final MediatorLiveData<List<ElementBase>> datedEditionsLiveData;
    public final MediatorLiveData<Event<ResourceBase<PurchaseOrderDto>>> inAppPurchaseLiveData;
    public final MediatorLiveData<Event<Resource<InAppProductInformation>>> inAppProductInformationLiveData;

    /**
     * Local copy of the repository's stored products, cleared and refilled on each emission;
     * getDownloadedEditionIfExist searches it to swap catalog editions for their stored versions.
     */
    public final List<DownloadedProductBase> downloadedEditions;
    public final LiveData<List<DownloadedProductBase>> downloadedEditionsLiveData;
    public final LiveData<User> userLiveData;
    /**
     * Product name sent to billing and analytics; initialized from a string resource and
     * overwritten by any non-empty test name passed to launchInAppPurchase.
     */
    public String productName;

    /**
     * Computed once when the class loads, from the website base URL; passed as the page reference
     * to purchases and to purchase tagging.
     */
    public static final String KIOSK_URL = ApplicationData.getWebsiteBaseUrl() + "/liseuse/editions-numeriques";

    /**
     * Last catalog whose universe map was not empty; null until the first such load, and while it
     * is null handleFusionOfList posts nothing.
     */
    public KioskProducts kioskProducts;
    /**
     * Copied from kioskProducts on every list rebuild, so it stays null until a catalog has
     * loaded.
     */
    public String favoriteEditionCode;
    /**
     * Lets the first user emission trigger a refresh even when it is null, which the later
     * equality checks would skip.
     */
    public boolean wasUserDataSetAtLeastOnce = false;
    public User userValue;
    public Edition favoriteEdition;
    public FrontPageLayout frontPageLayout;
    public PurchaseOrder orderValue;
    /**
     * Last in-progress step of either download type; cancelDownload only acts when its data
     * matches the edition asked for. Reset to null when a download finishes, fails or is
     * cancelled.
     */
    public DownloadProduct currentlyDownloading = null;

    /**
     * Starts from the purchase feature flag and is only updated by the capabilities source, which
     * is registered only when that feature is on.
     */
    public boolean shouldDisplayInAppPromotion = ApplicationData.isPurchaseFeatureActivated();
    public String productImageUrl;

    private CatalogFragmentViewModel(
            NewspaperRepository newspaperRepository,
            FavoriteEditionRepository favoriteEditionRepository,
            DatedEditionDownloadHelper downloadHelper,
            UserRepository userRepository,
            UserCapabilitiesHelper userCapabilitiesHelper,
            ScreenLayoutRepository screenLayoutRepository,
            PurchaseOrderRepository purchaseOrderRepository,
            BillingHelper billingHelper
    ) {
        this.newspaperRepository = newspaperRepository;
        this.downloadHelper = downloadHelper;
        this.userCapabilitiesHelper = userCapabilitiesHelper;
        this.purchaseOrderRepository = purchaseOrderRepository;
        this.billingHelper = billingHelper;

        this.downloadedEditions = new ArrayList<>();
        this.loadStateLiveData = new MutableLiveData<>();
        this.editionIsDownloadingLiveData = new MediatorLiveData<>();
        this.datedEditionsLiveData = new MediatorLiveData<>();
        this.inAppPurchaseLiveData = new MediatorLiveData<>();
        this.inAppProductInformationLiveData = new MediatorLiveData<>();
        productName = BaseApplication.getApplication().getBaseContext().getString(R.string.inapp_label_productname);
        // The synchronous current values seed favoriteEdition and frontPageLayout, so a refresh
        // triggered before their sources emit already uses them.
        this.favoriteEdition = favoriteEditionRepository.getFavoriteEditionValue();
        this.frontPageLayout = screenLayoutRepository.getSelectedFrontPageValue();
        this.productImageUrl = "";

        // Handle On Download products
        this.downloadedEditionsLiveData = newspaperRepository.getDownloadedProducts();
        // Each change of the stored products replaces the local copy and rebuilds the list, so
        // download badges and update flags follow the database without reloading the catalog.
        datedEditionsLiveData.addSource(downloadedEditionsLiveData, new Observer<List<DownloadedProductBase>>() {
            @Override
            public void onChanged(@Nullable List<DownloadedProductBase> downloadedProductBases) {
                downloadedEditions.clear();
                if (downloadedProductBases != null && downloadedProductBases.size() > 0) {
                    downloadedEditions.addAll(downloadedProductBases);
                }
                handleFusionOfList();
            }
        });

        // Handle User
        userLiveData = userRepository.getCurrentUser();
        // userLiveData is kept in a field so that onCleared can detach the same source.
        datedEditionsLiveData.addSource(userLiveData, new Observer<User>() {
            @Override
            public void onChanged(@Nullable User pojoUser) {
                // Refreshes on the first emission whatever its value, then only when the user
                // changes: null to a user, a user to null, or a user to an unequal one. Example:
                // emissions null, null, U1, U1, U2 refresh on the first, third and fifth only.
                if (!wasUserDataSetAtLeastOnce || (userValue == null && pojoUser != null) || (userValue != null && !userValue.equals(pojoUser))) {
                    userValue = pojoUser;
                    wasUserDataSetAtLeastOnce = true;
                    // The catalog is requested from the remote side only when the session is
                    // authenticated; otherwise refreshKiosk receives false.
                    refreshKiosk(SessionData.isUserAuthenticated());
                }
            }
        });

        // Handle promotion state
        if (ApplicationData.isPurchaseFeatureActivated()) {
            datedEditionsLiveData.addSource(userCapabilitiesHelper.shouldPromoteInAppKiosk(), new Observer<Boolean>() {
                @Override
                public void onChanged(@Nullable Boolean aBoolean) {
                    // Null values are ignored, so a missing capability answer keeps the previous
                    // promotion choice.
                    if (aBoolean != null) {
                        shouldDisplayInAppPromotion = aBoolean;
                        refreshKiosk(SessionData.isUserAuthenticated());
                    }
                }
            });
        }

        // Handle Favorite Edition
        datedEditionsLiveData.addSource(favoriteEditionRepository.getFavoriteEdition(), new Observer<Edition>() {
            @Override
            public void onChanged(@Nullable Edition edition) {
                // Null emissions keep the previous favorite edition instead of clearing it.
                if (edition != null) {
                    favoriteEdition = edition;
                    refreshKiosk(SessionData.isUserAuthenticated());
                }
            }
        });

        // Handle Front Page Edition
        datedEditionsLiveData.addSource(screenLayoutRepository.getSelectedFrontPage(), new Observer<FrontPageLayout>() {
            @Override
            public void onChanged(@Nullable FrontPageLayout frontPageLayout) {
                // As with the favorite edition, a null layout is ignored and the previous one is
                // kept.
                if (frontPageLayout != null) {
                    CatalogFragmentViewModel.this.frontPageLayout = frontPageLayout;
                    refreshKiosk(SessionData.isUserAuthenticated());
                }
            }
        });

        // Handle Purchase Order
        LiveData<PurchaseOrder> orderLiveData = purchaseOrderRepository.getPurchaseOrder();
        // Read before the source is added, so a first emission carrying the same order does not
        // refresh again; when both are null no refresh happens either.
        orderValue = orderLiveData.getValue();
        datedEditionsLiveData.addSource(orderLiveData, new Observer<PurchaseOrder>() {
            @Override
            public void onChanged(@Nullable PurchaseOrder purchaseOrder) {
                // Example: with orderValue null, a null emission is ignored and an order O
                // triggers a refresh; with orderValue O, an equal order is ignored while null or a
                // different order triggers one.
                if ((orderValue == null && purchaseOrder != null) || (orderValue != null && !orderValue.equals(purchaseOrder))) {
                    orderValue = purchaseOrder;
                    refreshKiosk(SessionData.isUserAuthenticated());
                }
            }
        });
    }

    /**
     * Requests the catalog for the favorite and front-page edition codes, using an empty string
     * for a missing object or empty code, and attaches the result as a temporary source of the
     * merged list. Each call adds its own source, which is removed when a final resource arrives.
     * Every non-null emission posts a load state: loading while not final, success after storing a
     * catalog with at least one universe and rebuilding the list, no data when the universe map is
     * empty, and otherwise the final resource as received.
     */
    public void refreshKiosk(boolean shouldUseRemote) {
        String favoriteEditionId;
        if (favoriteEdition == null || StringUtils.isEmpty(favoriteEdition.getCode())) {
            favoriteEditionId = "";
        } else {
            favoriteEditionId = favoriteEdition.getCode();
        }

        String frontPageEditionId;
        if (frontPageLayout == null || StringUtils.isEmpty(frontPageLayout.getEditionCode())) {
            frontPageEditionId = "";
        } else {
            frontPageEditionId = frontPageLayout.getEditionCode();
        }

        LiveData<ResourceBase<KioskProducts>> datedEditionsFromWebserviceLiveData = newspaperRepository.getDatedEditions(favoriteEditionId, frontPageEditionId, shouldUseRemote);
        datedEditionsLiveData.addSource(datedEditionsFromWebserviceLiveData, new Observer<ResourceBase<KioskProducts>>() {
            @Override
            public void onChanged(@Nullable ResourceBase<KioskProducts> kioskProductsResource) {
                if (kioskProductsResource != null) {
                    Event<ResourceBase> state;
                    if (kioskProductsResource.isFinal()) {
                        // Detaching on the final value keeps a finished request from feeding the
                        // list again.
                        datedEditionsLiveData.removeSource(datedEditionsFromWebserviceLiveData);
                        if (kioskProductsResource.isSuccess() && kioskProductsResource.getData() != null) {
                            // An empty universe map leaves the previous kioskProducts and list in
                            // place; only the load state reports no data.
                            if (!kioskProductsResource.getData().getUniverseMap().isEmpty()) {
                                kioskProducts = kioskProductsResource.getData();
                                handleFusionOfList();
                                state = new Event<>(new ResourceSuccess());
                            } else {
                                // no Data
                                state = new Event<>(new ResourceNoData());
                            }
                        } else {
                            state = new Event<>(kioskProductsResource);
                        }
                    } else {
                        state = new Event<>(new ResourceLoading());
                    }
                    // postValue delivers on the main thread, and if several posts happen before it
                    // runs, observers receive only the latest.
                    loadStateLiveData.postValue(state);
                }
            }
        });
    }

    public void refreshUserCapabilities() {
        userCapabilitiesHelper.checkIfUserCapabilitiesShouldBeRefresh();
    }

    /**
     * Starts an Evdarix download and follows its steps through a temporary source of the merged
     * list, passing the refund flag to the helper unchanged. In-progress steps become
     * currentlyDownloading and are merged into the list to show progress. SUCCESS or ERROR clears
     * the downloading flag and detaches the source. A successful step with data goes to the
     * repository instead of being merged, and an error step is merged so the element shows the
     * ERROR state.
     */
    public void downloadEditionInEvdarixFormat(final DatedEdition datedEdition, boolean refundRemainingBudget) {
        final LiveData<DownloadProduct<DownloadedEvdarixProduct>> datedEditionsFromWebserviceLiveData
                = downloadHelper.downloadEvdarixFormat(datedEdition, refundRemainingBudget);
        editionIsDownloadingLiveData.postValue(true);
        datedEditionsLiveData.addSource(datedEditionsFromWebserviceLiveData, new Observer<DownloadProduct<DownloadedEvdarixProduct>>() {
            @Override
            public void onChanged(@Nullable DownloadProduct<DownloadedEvdarixProduct> evdarixProductDownloadProduct) {
                if (evdarixProductDownloadProduct != null) {
                    if (evdarixProductDownloadProduct.status == DownloadProductStatus.SUCCESS || evdarixProductDownloadProduct.status == DownloadProductStatus.ERROR) {
                        editionIsDownloadingLiveData.postValue(false);
                        datedEditionsLiveData.removeSource(datedEditionsFromWebserviceLiveData);
                        currentlyDownloading = null;
                    } else {
                        currentlyDownloading = evdarixProductDownloadProduct;
                    }

                    // check that no NPE can be thrown and updating datedEditionsLiveData will happen after having received the update on DB
                    if (evdarixProductDownloadProduct.status == DownloadProductStatus.SUCCESS && evdarixProductDownloadProduct.data != null) {
                        newspaperRepository.addDownloadedProduct(evdarixProductDownloadProduct.data);
                    } else {
                        // Also reached for a SUCCESS step without data, which is then merged and
                        // shown as a downloaded element.
                        handleFusionOfList(evdarixProductDownloadProduct);
                    }
                }
            }
        });
    }

    /**
     * Works the same way as the Evdarix download, except that the flag is raised before the
     * helper is called.
     */
    public void downloadEditionInPdfFormat(DatedEdition datedEdition) {

        // Nothing is downloaded when no edition is given.
        if(datedEdition != null){
            editionIsDownloadingLiveData.postValue(true);
            final LiveData<DownloadProduct<DownloadedPdfProduct>> downloadProductLD = downloadHelper.downloadPdfFormat(datedEdition);
            datedEditionsLiveData.addSource(downloadProductLD, new Observer<DownloadProduct<DownloadedPdfProduct>>() {
                @Override
                public void onChanged(@Nullable DownloadProduct<DownloadedPdfProduct> downloadProduct) {
                    if (downloadProduct != null) {
                        if (downloadProduct.status == DownloadProductStatus.SUCCESS || downloadProduct.status == DownloadProductStatus.ERROR) {
                            editionIsDownloadingLiveData.postValue(false);
                            datedEditionsLiveData.removeSource(downloadProductLD);
                            currentlyDownloading = null;
                        } else {
                            currentlyDownloading = downloadProduct;
                        }

                        // check that no NPE can be thrown and updating datedEditionsLiveData will happen after having received the update on DB
                        if (downloadProduct.status == DownloadProductStatus.SUCCESS && downloadProduct.data != null) {
                            newspaperRepository.addDownloadedProduct(downloadProduct.data);
                        } else {
                            // Non-final steps show their percentage; a final ERROR step is shown
                            // once, and the next rebuild without a step falls back to the stored
                            // state.
                            handleFusionOfList(downloadProduct);
                        }
                    }
                }
            });
        }
    }

    /**
     * The list is not rebuilt here; it changes only when the stored-products source emits again.
     */
    public void removeEditionFromStorage(DownloadedProductBase downloadedProduct) {
        newspaperRepository.deleteDownloadProducts(Collections.singletonList(downloadedProduct));
    }

    /**
     * Only the download recorded as currently running can be cancelled; any other edition leaves
     * everything unchanged. After cancelling, the list is rebuilt without a step, so the element
     * falls back to its stored state.
     */
    public void cancelDownload(DatedEdition datedEdition) {
        if (currentlyDownloading != null && currentlyDownloading.data != null && currentlyDownloading.data.equals(datedEdition)) {
            editionIsDownloadingLiveData.postValue(false);
            currentlyDownloading.cancelDownload();
            currentlyDownloading = null;
            handleFusionOfList();
        }
    }

    /**
     * Finds the catalog edition matching the element's key, publication date and universe. It
     * checks the highlight edition first, then the list for the element's universe, and returns
     * the stored version of the match when one exists. Returns null for an empty key or no match.
     * kioskProducts is read without a null check, so a non-empty key may only be looked up after a
     * catalog has loaded.
     */
    public DatedEdition getDatedEditionByCode(EditionElement editionCode) {
        if (!StringUtils.isEmpty(editionCode.editionKey)) {
            DatedEdition highlightEdition = kioskProducts.getHighlightEdition();
            // The highlight match compares the universe explicitly; the universe-list match gets
            // it by picking the list through that universe.
            if (highlightEdition != null && editionCode.editionKey.equals(highlightEdition.getEdition().getCode())
                    && editionCode.publicationDate.equals(highlightEdition.getPublicationDate())
                    && editionCode.universe.equals(highlightEdition.getUniverse())) {
                return getDownloadedEditionIfExist(kioskProducts.getHighlightEdition());
            }

            LinkedHashMap<Universe, List<DatedEdition>> universeMap = kioskProducts.getUniverseMap();
            if (universeMap != null) {
                List<DatedEdition> universeEditions = universeMap.get(editionCode.universe);
                if (universeEditions != null && !universeEditions.isEmpty()) {
                    for (DatedEdition datedEdition : universeMap.get(editionCode.universe)) {
                        if (datedEdition.getEdition().getCode().equals(editionCode.editionKey) && datedEdition.getPublicationDate().equals(editionCode.publicationDate)) {
                            return getDownloadedEditionIfExist(datedEdition);
                        }
                    }
                }
            }
        }
        return null;
    }

    public LiveData<List<ElementBase>> getDatedEditions() {
        return datedEditionsLiveData;
    }

    public LiveData<Boolean> isEditionDownloadingLiveData() {
        return editionIsDownloadingLiveData;
    }

    public LiveData<Event<ResourceBase>> getLoadState() {
        return loadStateLiveData;
    }

    public boolean isUserEssential() {
        return userCapabilitiesHelper.handleHasEssential();
    }

    public User getUserValue() {
        return userValue;
    }

    public void setProductImageUrl(String productImageUrl) {
        this.productImageUrl = productImageUrl;
    }

    public String getProductImageUrl() {
        return this.productImageUrl;
    }

    /**
     * Starts a billing purchase and follows it through a temporary source of
     * inAppPurchaseLiveData. Every non-null emission, loading included, is also posted to
     * loadStateLiveData. The first non-loading emission detaches the source. When it succeeds with
     * a purchase order, the order is stored and cached capabilities are invalidated before the
     * result event is posted.
     */
    public void launchInAppPurchase(Activity activity, boolean isUserAddingDataToCurrentEdition, String testProductName) {
        // A non-empty test name replaces productName for this purchase and for every later
        // purchase and purchase tag.
        if(!StringUtils.isEmpty(testProductName)){
            productName = testProductName;
        }
        LiveData<ResourceBase<PurchaseOrderDto>> orderRequestLD = billingHelper.purchase(activity, isUserAddingDataToCurrentEdition, productName, KIOSK_URL);

        inAppPurchaseLiveData.addSource(orderRequestLD, new Observer<ResourceBase<PurchaseOrderDto>>() {
            @Override
            public void onChanged(@Nullable ResourceBase<PurchaseOrderDto> purchaseOrderDtoResourceBase) {
                if (purchaseOrderDtoResourceBase != null) {
                    if (!purchaseOrderDtoResourceBase.isLoading()) {
                        inAppPurchaseLiveData.removeSource(orderRequestLD);
                        // A success without data or without an order skips storing, but the result
                        // is still posted as received.
                        if(purchaseOrderDtoResourceBase.isSuccess() && purchaseOrderDtoResourceBase.getData() != null
                                && purchaseOrderDtoResourceBase.getData().purchaseOrder != null) {
                            purchaseOrderRepository.setPurchaseOrder(purchaseOrderDtoResourceBase.getData().purchaseOrder);
                            userCapabilitiesHelper.invalidate();
                        }
                        inAppPurchaseLiveData.postValue(new Event<>(purchaseOrderDtoResourceBase));
                    }
                    loadStateLiveData.postValue(new Event<>(purchaseOrderDtoResourceBase));
                }
            }
        });
    }

    public LiveData<Event<ResourceBase<PurchaseOrderDto>>> getInAppPurchase() {
        return inAppPurchaseLiveData;
    }

    /**
     * Requests purchase information for the current authentication state. Loading emissions only
     * post a loading load state. The first other emission detaches the source and is posted as an
     * event on inAppProductInformationLiveData, whatever its status.
     */
    public void checkProductInformation() {
        final LiveData<Resource<InAppProductInformation>> productInformationLD
                = purchaseOrderRepository.getPurchaseInformation(SessionData.isUserAuthenticated());
        inAppProductInformationLiveData.addSource(productInformationLD, new Observer<Resource<InAppProductInformation>>() {
            @Override
            public void onChanged(@Nullable Resource<InAppProductInformation> inAppProductInformationResource) {
                if (inAppProductInformationResource != null) {
                    if (inAppProductInformationResource.status != Status.LOADING) {
                        inAppProductInformationLiveData.removeSource(productInformationLD);
                        inAppProductInformationLiveData.postValue(new Event<Resource<InAppProductInformation>>(inAppProductInformationResource));
                    } else {
                        loadStateLiveData.postValue(new Event<ResourceBase>(new ResourceLoading()));
                    }
                }
            }
        });
    }

    public LiveData<Event<Resource<InAppProductInformation>>> getProductInformation() {
        return inAppProductInformationLiveData;
    }

    public String getFavoriteEditionCode() {
        return favoriteEditionCode;
    }

    /**
     * Tags the kiosk screen only when the latest load-state value is a success; loading, no data,
     * errors and purchase states that are not successes skip it. Values still pending from
     * postValue are not yet visible to getValue.
     */
    public void tagScreenView() {
        Event<ResourceBase> event = loadStateLiveData.getValue();
        if (event != null && event.peekContent() != null && event.peekContent().isSuccess()) {
            AnalyticsHelper.tagKioskScreen();
        }
    }

    /**
     * The bundle is built from productName, which may hold a test name set by launchInAppPurchase.
     */
    public void tagSuccessfulPurchase(String transactionId, Double actualAmount) {
        AnalyticsHelper.tagUserHasPurchaseProduct(
              billingHelper.getProductBundle(productName, actualAmount)
                , KIOSK_URL, transactionId);

    }

    /**
     * Rebuilds without a download step, so every element shows its stored state.
     */
    private void handleFusionOfList() {
        handleFusionOfList(null);
    }

    /**
     * Rebuilds the whole list from the cached fields and posts it; nothing is posted while
     * kioskProducts is null, so downloads or user changes before the first catalog load leave the
     * list unset. The first element is either the in-app promotion or the highlight edition,
     * followed by one universe element per map key in the map's insertion order. A given step
     * overrides the state of the element whose edition equals its data.
     */
    private void handleFusionOfList(DownloadProduct newDownloadStep) {
        List<ElementBase> currentList = new ArrayList<>();
        if (kioskProducts != null) {
            favoriteEditionCode = kioskProducts.getFavoriteEditionCode();
            DatedEdition highlightEdition = kioskProducts.getHighlightEdition();
            // Sets the Highlight edition element
            if (shouldDisplayInAppPromotion) {
                String imageUrl = "";
                if (highlightEdition != null && !StringUtils.isEmpty(highlightEdition.getImageUrl())) {
                    imageUrl = highlightEdition.getImageUrl();
                }
                currentList.add(new InAppPromotionElement(userCapabilitiesHelper.handleHasEssential(), userValue != null, imageUrl));
            } else if (highlightEdition != null) {
                currentList.add(transformObjectInViewObject(highlightEdition, newDownloadStep));
            }
            // A null or empty map results in a list holding only the first element, or an empty
            // list when there is none.
            if (kioskProducts.getUniverseMap() != null && !kioskProducts.getUniverseMap().keySet().isEmpty()) {
                int index = 0;
                for (Universe universe : kioskProducts.getUniverseMap().keySet()) {
                    List<EditionElement> universeElements = new ArrayList<>();
                    List<DatedEdition> editionList = kioskProducts.getUniverseMap().get(universe);
                    if (editionList != null && !editionList.isEmpty()) {
                        for (DatedEdition datedEdition : editionList) {
                            universeElements.add(transformObjectInViewObject(datedEdition, newDownloadStep));
                        }
                    }
                    // the favorite is flagged on the first universe, so its display
                    // does not depend on comparing the universe with the favorite universe
                    currentList.add(new UniverseElement(universe.getLabel(), universeElements, index == 0 && ApplicationData.shouldKioskFavoriteBeDisplayed()));
                    index ++;
                }
            }

            datedEditionsLiveData.postValue(currentList);
        }
    }

    /**
     * Builds the view element for one catalog edition, substituting its stored version when one
     * exists. A step for the same edition wins over stored state: its data, status and percentage
     * are used, and the element counts as downloaded only on SUCCESS. Without such a step, the
     * element counts as downloaded when a stored version was found, and needs an update when that
     * version's flag is set. Returns null for a null edition.
     */
    private EditionElement transformObjectInViewObject(DatedEdition datedEdition, DownloadProduct newDownloadStep) {
        if (datedEdition != null) {
            DatedEdition displayedEdition = getDownloadedEditionIfExist(datedEdition);
            boolean isDownloaded = false;
            boolean shouldBeUpdated = false;
            float downloadProgress = 0f;
            // Elements with no matching step carry ERROR and zero progress, the same status a
            // failed step produces.
            DownloadProductStatus downloadProgressState = DownloadProductStatus.ERROR;
            if (newDownloadStep != null && newDownloadStep.data != null && newDownloadStep.data.equals(datedEdition)) {
                displayedEdition = newDownloadStep.data;
                isDownloaded = newDownloadStep.status == DownloadProductStatus.SUCCESS;
                downloadProgressState = newDownloadStep.status;
                downloadProgress = newDownloadStep.downloadPercentage;
            } else {
                isDownloaded = displayedEdition instanceof DownloadedProductBase;
                shouldBeUpdated = isDownloaded && ((DownloadedProductBase) displayedEdition).shouldBeUpdated;
            }
            boolean isEvdarix = displayedEdition.getFormatEvdarix() != null;
            // Reads the PDF format whenever no Evdarix format is present, so every edition is
            // assumed to have one of the two formats.
            boolean requiresToBeViewed = isEvdarix
                    ? displayedEdition.getFormatEvdarix().isRequiresResourceToBeViewed()
                    : displayedEdition.getFormatPdf().isRequiresResourceToBeViewed();
            String label;
            String editionKey;
            String imageKey;
            Date publicationDate;
            Universe universe;
            boolean needsUpdate;
            editionKey = displayedEdition.getEdition().getCode();
            label = displayedEdition.getEdition().getLabel();

            // Downloaded elements with a thumbnail path use the local file image; all others use
            // the catalog edition's remote image URL, even when the step's data is displayed.
            if (displayedEdition instanceof DownloadedProductBase && !StringUtils.isEmpty(((DownloadedProductBase) displayedEdition).thumbnailPath)) {
                imageKey = ImageUtils.getFileImageUrl(((DownloadedProductBase) displayedEdition).thumbnailPath);
            } else {
                imageKey = datedEdition.getImageUrl();
            }
            publicationDate = displayedEdition.getPublicationDate();
            needsUpdate = shouldBeUpdated;
            universe = displayedEdition.getUniverse();
            // The last argument is true for editions without an Evdarix format, that is, those
            // read as PDF.
            return new EditionElement(editionKey, label, imageKey, isDownloaded, needsUpdate, downloadProgressState, downloadProgress,
                    publicationDate, requiresToBeViewed, false, universe, !isEvdarix);
        }
        return null;
    }

    /**
     * Looks up the edition in the local stored-products copy by equals. On a hit it returns a new
     * stored object of the same kind, combining the catalog edition's data with the stored
     * thumbnail, file path and size. Its update flag is true only when the catalog version date is
     * strictly later than the stored one: a catalog at 10:00 over a stored copy at 08:00 gives
     * true, and equal dates give false. A miss, a null entry or another stored subclass returns
     * the catalog edition unchanged.
     */
    private DatedEdition getDownloadedEditionIfExist(DatedEdition datedEdition) {
        if (datedEdition != null && downloadedEditions != null && !downloadedEditions.isEmpty()) {
            int indexOf = downloadedEditions.indexOf(datedEdition);
            if (indexOf != -1) {
                DownloadedProductBase downloadedEdition = downloadedEditions.get(indexOf);
                if (downloadedEdition != null) {
                    if (downloadedEdition instanceof DownloadedEvdarixProduct) {
                        DownloadedEvdarixProduct downloaded = new DownloadedEvdarixProduct(datedEdition,
                                downloadedEdition.thumbnailPath,
                                downloadedEdition.filePath,
                                downloadedEdition.fileSize);
                        downloaded.shouldBeUpdated = datedEdition.getVersionDate().after(downloadedEdition.getVersionDate());
                        return downloaded;
                    }
                    if (downloadedEdition instanceof DownloadedPdfProduct) {
                        DownloadedPdfProduct downloaded = new DownloadedPdfProduct(datedEdition,
                                downloadedEdition.thumbnailPath,
                                downloadedEdition.filePath,
                                downloadedEdition.fileSize);
                        downloaded.shouldBeUpdated = datedEdition.getVersionDate().after(downloadedEdition.getVersionDate());
                        return downloaded;
                    }
                    return datedEdition;
                }
            }
        }
        return datedEdition;
    }

    @Override
    public void onCleared() {
        // Detaches the user and stored-products sources from the mediator before the base cleanup.
        datedEditionsLiveData.removeSource(userLiveData);
        datedEditionsLiveData.removeSource(downloadedEditionsLiveData);
        super.onCleared();
    }

    /**
     * Reads every dependency from the application once, when the factory is built, and passes the
     * same instances to each view model it creates.
     */
    public static class Factory extends ViewModelProvider.NewInstanceFactory {

        public final NewspaperRepository newspaperRepository;
        public final FavoriteEditionRepository favoriteEditionRepository;
        public final DatedEditionDownloadHelper downloadHelper;
        public final UserRepository userRepository;
        public final UserCapabilitiesHelper userCapabilitiesHelper;
        public final ScreenLayoutRepository screenLayoutRepository;
        public final PurchaseOrderRepository purchaseOrderRepository;
        public final BillingHelper billingHelper;

        public Factory(@NonNull BaseApplication application) {
            newspaperRepository = application.getNewsPaperRepository();
            favoriteEditionRepository = application.getFavoriteEditionRepository();
            downloadHelper = application.getDownloadHelper();
            userRepository = application.getUserRepository();
            userCapabilitiesHelper = application.getUserCapabilitiesHelper();
            screenLayoutRepository = application.getScreenLayoutRepository();
            purchaseOrderRepository = application.getOrderRepository();
            billingHelper = application.getBillingHelper();
        }

        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            return (T) new CatalogFragmentViewModel(newspaperRepository, favoriteEditionRepository, downloadHelper, userRepository,
                    userCapabilitiesHelper, screenLayoutRepository, purchaseOrderRepository, billingHelper);

        }
    }
}
