/*
 * Holds one article's detail state for a pager page: it loads the content through the repository
 * into a mediator live data, asks for it again whenever the current user or purchase order really
 * changes, and emits an interstitial event the first time a final successful load allows ads. The
 * constructor wires everything in order. It loads the content first, then subscribes to the user
 * and purchase-order sources, each of which calls refreshContent when its value changes.
 * refreshContent swaps the single tracked source, so only the latest request feeds
 * contentLiveData. The Factory takes the repositories from the application and builds the model
 * with the given content and interstitial flag.
 */
package com.e_i.presse.view.detailcontent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.SessionData;
import com.e_i.presse.businessmodel.PurchaseOrder;
import com.e_i.presse.businessmodel.User;
import com.e_i.presse.businessmodel.editorial.content.ContentBase;
import com.e_i.presse.businessmodel.editorial.content.ContentLight;
import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.core.repository.ResourceNoData;
import com.e_i.presse.core.view.Event;
import com.e_i.presse.helpers.analytics.AnalyticsHelper;
import com.e_i.presse.helpers.contenthistory.NavigationHistoryHelper;
import com.e_i.presse.helpers.user.UserCapabilitiesHelper;
import com.e_i.presse.repository.PurchaseOrderRepository;
import com.e_i.presse.repository.UserRepository;
import com.e_i.presse.repository.content.ContentRepository;

import java.util.Date;

public class ContentDetailHolderFragmentViewModel extends ViewModel {

    public final ContentRepository contentRepository;
    public final NavigationHistoryHelper navigationHistoryHelper;

    public final ContentLight content;
    /**
     * Starts as the factory argument and is set to false once the interstitial event is posted, so
     * at most one event is emitted per view model.
     */
    public boolean shouldLoadInterstitialAd;

    public final MediatorLiveData<ResourceBase<ContentBase>> contentLiveData;
    /**
     * The repository live data now attached to contentLiveData, kept so the next refresh can
     * detach it before attaching a new request.
     */
    private LiveData<ResourceBase<ContentBase>> currentContentSource;

    public UserCapabilitiesHelper userCapabilitiesHelper;

    /**
     * Receives true when a final successful load finds that both the content and the user's
     * capabilities allow ads while the interstitial flag is still set.
     */
    public final MutableLiveData<Event<Boolean>> interstitialLoadLiveData;

    // Pour savoir s'il est necessaire de faire un refresh du contenu lorsqu'on charge la page
    public User userValue;
    public final MediatorLiveData<User> userLiveData;
    /**
     * Stays false until the first user emission, so a change seen on that first emission updates
     * userValue without reloading content; only later changes reload.
     */
    public boolean wasUserDataSetAtLeastOnce = false;

    /**
     * Last purchase order seen, compared on each emission so that only a real change reloads
     * content.
     */
    public PurchaseOrder orderValue;
    public final MediatorLiveData<PurchaseOrder> inAppPurchaseLiveData;


    public LiveData<ResourceBase<ContentBase>> getContent() {
        return contentLiveData;
    }

    public LiveData<User> getUser() {
        return userLiveData;
    }

    public LiveData<PurchaseOrder> getPurchaseOrder() {
        return inAppPurchaseLiveData;
    }

    /**
     * The user-level half of the ad check; refreshContent combines it with the content's own
     * shouldAdsBeDisplayed flag.
     */
    private boolean shouldDfpAdsBeDisplayed() {
        return userCapabilitiesHelper.shouldAdsBeDisplayed();
    }

    /**
     * Requests the content by the URL of the light content; with no content it posts a
     * ResourceNoData so observers still get a terminal state instead of waiting.
     */
    public void refreshContent(boolean isAuthenticatedUser) {
        if (content != null) {
            final LiveData<ResourceBase<ContentBase>> liveData = contentRepository.getContent(content.getUrl());
            // Detaching the previous request stops an older, slower response from overwriting the
            // result of this newer one.
            if (currentContentSource != null) {
                contentLiveData.removeSource(currentContentSource);
            }
            currentContentSource = liveData;
            contentLiveData.addSource(liveData, new Observer<ResourceBase<ContentBase>>() {
                @Override
                public void onChanged(@Nullable ResourceBase<ContentBase> resourceContent) {
                    if (resourceContent != null) {
                        // A final resource ends the request, so its source is removed; non-final
                        // states are still forwarded by the postValue below.
                        if (resourceContent.isFinal()) {
                            contentLiveData.removeSource(liveData);
                            // Only set once, but only when content is a success
                            if (resourceContent.isSuccess() && resourceContent.getData() != null) {
                                // All three must hold: the flag is still set, the content allows
                                // ads, and the user allows ads; a content that disallows ads
                                // leaves the flag set, so a later successful reload can still post
                                // the event.
                                if (shouldLoadInterstitialAd && resourceContent.getData().shouldAdsBeDisplayed()) {
                                    if (shouldDfpAdsBeDisplayed()) {
                                        interstitialLoadLiveData.postValue(new Event<>(true));
                                        shouldLoadInterstitialAd = false;
                                    }
                                }
                            }
                        }
                        // Every non-null state, loading or final, is forwarded to the UI.
                        contentLiveData.postValue(resourceContent);
                    }
                }
            });
        } else {
            contentLiveData.postValue(new ResourceNoData<ContentBase>());
        }
    }

    public LiveData<Event<Boolean>> shouldLoadInterstitialAd() {
        return interstitialLoadLiveData;
    }

    /**
     * Works on the latest posted value, so a call made before a successful load with data records
     * neither analytics nor a history entry.
     */
    public void tagScreenView() {
        ResourceBase<ContentBase> resourceContent = contentLiveData.getValue();
        if (resourceContent != null) {
            if (resourceContent.isSuccess() && resourceContent.getData() != null) {
                ContentBase contentBase = resourceContent.getData();
                AnalyticsHelper.tagContentDetailScreen(contentBase);
                navigationHistoryHelper.addContentHistory(contentBase, new Date());
            }
        }
    }

    /**
     * Private so instances come only through Factory; contentLiveData must exist before
     * refreshContent runs, because refreshContent attaches a source to it.
     */
    private ContentDetailHolderFragmentViewModel(@NonNull ContentRepository contentRepository,
                                                 @NonNull UserRepository userRepository,
                                                 @NonNull PurchaseOrderRepository purchaseOrderRepository,
                                                 @NonNull NavigationHistoryHelper navigationHistoryHelper,
                                                 ContentLight content, boolean shouldLoadInterstitialAd, UserCapabilitiesHelper userCapabilitiesHelper) {
        this.contentRepository = contentRepository;
        this.navigationHistoryHelper = navigationHistoryHelper;
        this.content = content;
        this.shouldLoadInterstitialAd = shouldLoadInterstitialAd;
        this.userCapabilitiesHelper = userCapabilitiesHelper;


        this.contentLiveData = new MediatorLiveData<>();
        this.interstitialLoadLiveData = new MutableLiveData<>();

        // Load content
        refreshContent(SessionData.isUserAuthenticated());

        // User
        final LiveData<User> currentUserLiveData = userRepository.getCurrentUser();
        // Snapshot taken at construction; the observer below compares each emission against it to
        // detect a real change.
        userValue = currentUserLiveData.getValue();
        this.userLiveData = new MediatorLiveData<>();

        // MediatorLiveData observes its sources only while it has active observers, so this
        // callback runs only while something observes getUser().
        userLiveData.addSource(currentUserLiveData, new Observer<User>() {
            @Override
            public void onChanged(@Nullable User user) {
                // A change is null to non-null, or a non-null value that no longer equals the new
                // one; the same user emitted again reloads nothing, while a logout to null counts
                // as a change.
                if ((userValue == null && user != null) || (userValue != null && !userValue.equals(user))) {
                    userValue = user;

                    if (wasUserDataSetAtLeastOnce) {
                        boolean userIsAuthenticated = SessionData.isUserAuthenticated();
                        refreshContent(userIsAuthenticated);
                    }
                }

                // Runs on every emission, so the user is forwarded even when unchanged and the
                // first-emission guard is lifted.
                wasUserDataSetAtLeastOnce = true;
                userLiveData.postValue(user);
            }
        });

        // PurchaseOrder
        final LiveData<PurchaseOrder> currentPurchaseOrder = purchaseOrderRepository.getPurchaseOrder();
        orderValue = currentPurchaseOrder.getValue();
        this.inAppPurchaseLiveData = new MediatorLiveData<>();

        inAppPurchaseLiveData.addSource(currentPurchaseOrder, new Observer<PurchaseOrder>() {
            @Override
            public void onChanged(@Nullable PurchaseOrder purchaseOrder) {
                // Unlike the user observer, an unchanged order is not forwarded, and a change
                // reloads content even on the first emission.
                if ((orderValue == null && purchaseOrder != null) || (orderValue != null && !orderValue.equals(purchaseOrder))) {
                    orderValue = purchaseOrder;

                    boolean userIsAuthenticated = SessionData.isUserAuthenticated();
                    refreshContent(userIsAuthenticated);
                    inAppPurchaseLiveData.postValue(purchaseOrder);
                }

            }
        });
    }

    /**
     * Collects the repositories and helpers from the application once, so the ViewModelProvider
     * can build the view model with its private constructor.
     */
    public static class Factory extends ViewModelProvider.NewInstanceFactory {

        public final ContentRepository contentRepository;
        public final UserRepository userRepository;
        public final PurchaseOrderRepository orderRepository;
        public final NavigationHistoryHelper navigationHistoryHelper;
        public final UserCapabilitiesHelper userCapabilitiesHelper;
        public final ContentLight content;
        public final boolean shouldLoadInterstitialAd;

        public Factory(@NonNull BaseApplication application, @NonNull ContentLight content, boolean shouldLoadInterstitialAd) {
            super();
            this.contentRepository = application.getContentRepository();
            this.userRepository = application.getUserRepository();
            this.orderRepository = application.getOrderRepository();
            this.navigationHistoryHelper = application.getNavigationHistoryHelper();

            this.content = content;
            this.shouldLoadInterstitialAd = shouldLoadInterstitialAd;
            this.userCapabilitiesHelper = application.getUserCapabilitiesHelper();
        }

        /**
         * Ignores modelClass and always builds this view model, so it must only be requested for
         * ContentDetailHolderFragmentViewModel.
         */
        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            //noinspection unchecked
            return (T) new ContentDetailHolderFragmentViewModel(contentRepository, userRepository, orderRepository, navigationHistoryHelper, content, shouldLoadInterstitialAd, userCapabilitiesHelper);
        }
    }

}
