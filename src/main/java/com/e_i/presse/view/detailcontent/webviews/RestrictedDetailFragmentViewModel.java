/*
 * Holds the state of the paywall screen: whether a user is connected, the product information
 * request and the in-app purchase, all exposed as MediatorLiveData to the fragment. Each request
 * method adds a repository or billing LiveData as a source. It removes that source as soon as a
 * non-loading result arrives and reposts the result wrapped in an Event, so every request yields
 * one final value. The fragment calls checkProductInformation first and launchInAppPurchase after
 * that result. The purchase flow stores the product name and image for later analytics calls. The
 * Factory collects the dependencies from the application and builds the view model through a
 * private constructor.
 */
package com.e_i.presse.view.detailcontent.webviews;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.R;
import com.e_i.presse.SessionData;
import com.e_i.presse.businessmodel.InAppProductInformation;
import com.e_i.presse.businessmodel.User;
import com.e_i.presse.businessmodel.editorial.content.ContentBase;
import com.e_i.presse.businessmodel.editorial.content.ContentLight;
import com.e_i.presse.businessmodel.editorial.html.TemplateList;
import com.e_i.presse.core.repository.Resource;
import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.core.repository.ResourceLoading;
import com.e_i.presse.core.repository.Status;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.core.view.Event;
import com.e_i.presse.helpers.analytics.AnalyticsHelper;
import com.e_i.presse.helpers.billing.BillingHelper;
import com.e_i.presse.helpers.readlater.ReadLaterHelper;
import com.e_i.presse.helpers.suggestion.SuggestionHelper;
import com.e_i.presse.helpers.suggestion.UserPath;
import com.e_i.presse.helpers.user.UserCapabilitiesHelper;
import com.e_i.presse.repository.PurchaseOrderRepository;
import com.e_i.presse.repository.TemplateRepository;
import com.e_i.presse.repository.UserRepository;
import com.e_i.presse.repository.ZoomRepository;
import com.e_i.presse.repository.content.ContentRepository;
import com.e_i.presse.webservice.purchase.PurchaseOrderDto;

import java.util.List;

/**
 * Also supplies the restricted-content HTML by overriding getHtmlFromTemplateList with the width
 * and user capabilities below.
 */
public class RestrictedDetailFragmentViewModel extends WebContentDetailFragmentViewModel {

    /** Indicates if the user connected or not */
    public final MediatorLiveData<Boolean> isUserConnectedLiveData;

    /** Information relative to the in-app purchase */
    public final MediatorLiveData<Event<Resource<InAppProductInformation>>> inAppProductInformationLiveData;

    /** Livedata for the in-app purchase */
    public final MediatorLiveData<Event<ResourceBase<PurchaseOrderDto>>> inAppPurchaseLiveData;

    /** Available width used to build the restricted content HTML */
    public int width;

    /** Name of the product to purchase */
    public String productName;

    /** Image URL of the product to purchase */
    public String productImageUrl;

    /** Helper for billing operations */
    public final BillingHelper billingHelper;

    /** Repository for purchase orders */
    public PurchaseOrderRepository purchaseOrderRepository;

    /** Current value for the logged user */
    public User userValue;

    private RestrictedDetailFragmentViewModel(ContentRepository contentRepository, TemplateRepository templateRepository,
                                             ZoomRepository zoomRepository,
                                             UserRepository userRepository,
                                             PurchaseOrderRepository purchaseOrderRepository,
                                             TemplateHelper templateHelper, ContentBase content,
                                             List<ContentLight> contentList,
                                             ReadLaterHelper readLaterHelper, int width,
                                             UserCapabilitiesHelper userCapabilitiesHelper,
                                             SuggestionHelper suggestionHelper, UserPath userPath,
                                             final BillingHelper billingHelper) {
        super(contentRepository, templateRepository, zoomRepository, userRepository, templateHelper, content, contentList,
                readLaterHelper, userCapabilitiesHelper, suggestionHelper, userPath);
        this.width = width;
        // Default product name from resources. launchInAppPurchase replaces it when given a
        // non-empty title.
        this.productName = BaseApplication.getApplication().getBaseContext().getString(R.string.inapp_label_productname);
        this.productImageUrl = "";
        this.billingHelper = billingHelper;
        this.purchaseOrderRepository = purchaseOrderRepository;

        isUserConnectedLiveData = new MediatorLiveData<>();
        inAppProductInformationLiveData = new MediatorLiveData<>();
        inAppPurchaseLiveData = new MediatorLiveData<>();

        // Get the current user
        final LiveData<User> liveData = userRepository.getCurrentUser();
        // Snapshot at construction, which may be null. The observer below updates it when a user
        // arrives.
        userValue = liveData.getValue();
        isUserConnectedLiveData.addSource(liveData, new Observer<User>() {
            @Override
            public void onChanged(@Nullable User user) {
                // A non-null user removes the source, so later changes such as a logout are no
                // longer reflected. A null user posts false and keeps listening.
                if (user != null) {
                    isUserConnectedLiveData.removeSource(liveData);
                    userValue = user;
                    // postValue delivers on the main thread later, so observers see the value
                    // after this callback returns.
                    isUserConnectedLiveData.postValue(true);
                } else {
                    isUserConnectedLiveData.postValue(false);
                }
            }
        });
    }

    /**
     * Launch the in-app information request flow
     */
    public void checkProductInformation() {
        // Each call adds a fresh source. The source is removed after its first non-loading result,
        // so a finished request keeps no observer attached.
        final LiveData<Resource<InAppProductInformation>> livedata = purchaseOrderRepository.getPurchaseInformation(SessionData.isUserAuthenticated());
        inAppProductInformationLiveData.addSource(livedata, new Observer<Resource<InAppProductInformation>>() {
            @Override
            public void onChanged(@Nullable Resource<InAppProductInformation> purchaseOrderResource) {
                if (purchaseOrderResource != null && purchaseOrderResource.status != Status.LOADING) {
                    inAppProductInformationLiveData.removeSource(livedata);
                    // Wrapping in Event lets the fragment consume the result once. Loading states
                    // are never forwarded from here.
                    inAppProductInformationLiveData.postValue(new Event<>(purchaseOrderResource));
                }
            }
        });
    }

    @Override
    public LiveData<String> getHtmlFromTemplateList(TemplateList template) {
        // A null capability LiveData or a null value counts as true, so the subscription is
        // promoted unless it is explicitly false.
        Boolean shouldPromoteInAppSubscription = null;
        if (userCapabilitiesHelper.shouldPromoteInAppButton() != null) {
            shouldPromoteInAppSubscription = userCapabilitiesHelper.shouldPromoteInAppButton().getValue();
        }
        // Builds the HTML from the template, the content, the current zoom, the stored width and
        // the capability flags; for example, ads disabled and subscriber true are passed straight
        // through.
        return templateHelper.getRestrictedContentHtml(template, content, zoomRepository.getZoomValue(), width,
                userCapabilitiesHelper.shouldAdsBeDisplayed(), userCapabilitiesHelper.handleHasEssential(),
                shouldPromoteInAppSubscription == null || shouldPromoteInAppSubscription, userCapabilitiesHelper.handleHasSubscriber());
    }

    public LiveData<Event<ResourceBase<PurchaseOrderDto>>> getInAppPurchase() { return inAppPurchaseLiveData; }

    public String getProductImageUrl() { return productImageUrl; }

    public LiveData<Event<Resource<InAppProductInformation>>> getProductInformation() {
        return inAppProductInformationLiveData;
    }

    public User getUserValue() { return userValue; }

    /**
     * Called by the fragment once product information is known. The product name kept here is what
     * tagSuccessfulPurchase later reports.
     */
    public void launchInAppPurchase(Activity activity, boolean isUserAuthenticated, String productName) {
        // An empty title keeps the current name, which is the resource default on the first call.
        if (!StringUtils.isEmpty(productName)) {
            this.productName = productName;
        }
        // The purchase is tied to the current content's URL; content must be non-null here.
        final LiveData<ResourceBase<PurchaseOrderDto>> livedata = billingHelper.purchase(activity, isUserAuthenticated, this.productName, content.getUrl());
        inAppPurchaseLiveData.addSource(livedata, new Observer<ResourceBase<PurchaseOrderDto>>() {
            @Override
            public void onChanged(@Nullable ResourceBase<PurchaseOrderDto> purchaseOrderDto) {
                if (purchaseOrderDto != null) {
                    if (!purchaseOrderDto.isLoading()) {
                        // Only the final result detaches the source; loading emissions keep it
                        // attached.
                        inAppPurchaseLiveData.removeSource(livedata);
                        // Only a success that carries a purchase order stores the order and
                        // invalidates the user capabilities, and this happens before the result is
                        // posted.
                        if (purchaseOrderDto.isSuccess() && purchaseOrderDto.getData() != null && purchaseOrderDto.getData().purchaseOrder != null) {
                            purchaseOrderRepository.setPurchaseOrder(purchaseOrderDto.getData().purchaseOrder);
                            userCapabilitiesHelper.invalidate();
                        }
                        inAppPurchaseLiveData.postValue(new Event<>(purchaseOrderDto));
                    } else {
                        // Each loading emission is reposted as a new ResourceLoading Event, which
                        // lets the fragment show its loading view.
                        inAppPurchaseLiveData.postValue(new Event<ResourceBase<PurchaseOrderDto>>(new ResourceLoading<PurchaseOrderDto>()));
                    }


                }
            }
        });
    }

    public void setProductImageUrl(String url) { this.productImageUrl = url; }

    /**
     * Uses the product name last set by launchInAppPurchase and the content URL. getContent() must
     * be non-null.
     */
    public void tagSuccessfulPurchase(String orderId, Double price) {
        AnalyticsHelper.tagUserHasPurchaseProduct(billingHelper.getProductBundle(productName, price),
                getContent().getUrl(), orderId);
    }

    /**
     * Reads every shared dependency from the application when it is built. Only content,
     * contentList, width and path come from the caller.
     */
    public static class Factory extends ViewModelProvider.NewInstanceFactory {

        public final ContentRepository contentRepository;

        public final TemplateRepository templateRepository;

        public final ZoomRepository zoomRepository;

        public final UserRepository userRepository;

        public final PurchaseOrderRepository purchaseOrderRepository;

        public final TemplateHelper templateHelper;

        public final ContentBase content;

        public final List<ContentLight> contentList;

        public final ReadLaterHelper readLaterHelper;

        public final UserCapabilitiesHelper userCapabilitiesHelper;

        public final SuggestionHelper suggestionHelper;

        public final UserPath path;

        public final BillingHelper billingHelper;

        public int width;

        public Factory(@NonNull BaseApplication application, @NonNull ContentBase content, final List<ContentLight> contentList,
                        int width, final UserPath path) {
            this.contentRepository = application.getContentRepository();
            this.templateRepository = application.getTemplateRepository();
            this.zoomRepository = application.getZoomRepository();
            this.userRepository = application.getUserRepository();
            this.templateHelper = application.getTemplateHelper();
            this.readLaterHelper = application.getReadLaterHelper();
            this.userCapabilitiesHelper = application.getUserCapabilitiesHelper();
            this.billingHelper = application.getBillingHelper();
            this.purchaseOrderRepository = application.getOrderRepository();
            this.suggestionHelper = application.getSuggestionHelper();
            this.path = path;
            this.content = content;
            this.contentList = contentList;
            this.width = width;
        }

        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            // Always builds a RestrictedDetailFragmentViewModel whatever modelClass is requested,
            // so the unchecked cast holds only for that class.
            return (T)new RestrictedDetailFragmentViewModel(contentRepository, templateRepository, zoomRepository,
                    userRepository, purchaseOrderRepository, templateHelper, this.content, this.contentList,
                    readLaterHelper, width, userCapabilitiesHelper,
                    suggestionHelper, path, billingHelper);
        }
    }
}
