/*
 * Wraps the Play Billing client to buy or restore the one monthly subscription and reports the
 * outcome as a LiveData stream of purchase-order resources. The public entry points reset the
 * shared state (the purchaseOrder mediator and the sets of tokens and purchases in flight). They
 * then run their work through executeRequest, which connects to the billing service first when
 * needed. Purchases arriving from onPurchasesUpdated or from a query of owned subscriptions go to
 * handlePurchase, which has the repository validate each token and forwards every result into
 * purchaseOrder. An expired order is consumed, and an "already owned" answer from the purchase
 * flow triggers a restore that retries the purchase. getProductPrice must have filled skuDetails
 * before purchase can launch a flow.
 */
package com.e_i.presse.helpers.billing;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.e_i.presse.AppExecutors;
import com.e_i.presse.R;
import com.e_i.presse.SessionData;
import com.e_i.presse.businessmodel.PurchaseOrder;
import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.core.repository.ResourceError;
import com.e_i.presse.core.repository.ResourceInitial;
import com.e_i.presse.core.repository.ResourceLoading;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.helpers.analytics.AnalyticsHelper;
import com.e_i.presse.repository.PurchaseOrderRepository;
import com.e_i.presse.repository.UserRepository;
import com.e_i.presse.webservice.purchase.PurchaseOrderDto;
import com.ei.utils.Log;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Billing helper class for handling in-app purchase requests.
 */
public class BillingHelper implements PurchasesUpdatedListener {

    /**
     * Return code carried by a ResourceError from validation that marks an expired order token;
     * handlePurchase consumes the token when it sees this code.
     */
    public static final int ORDER_EXPIRED_ERROR_CODE = 411;

    public static final String IN_APP_PURCHASE_CATEOGRY = "Premium";
    /**
     * The only SKU queried for details and the item id reported in analytics bundles.
     */
    public static final String SUBSCRIPTION_ID = "premium_monthly";


    public final PurchaseOrderRepository repository;
    public final AppExecutors appExecutors;
    public final BillingClient billingClient;
    public final UserRepository userRepository;
    public final String noDataText;
    public final String dataErrorText;
    /**
     * Set true only after setup finishes with OK and false on disconnect; executeRequest reads it
     * to decide whether to connect first.
     */
    public boolean isServiceConnected = false;
    /**
     * Tokens with a consume call in flight, so the same token is not consumed twice at once; each
     * entry is removed when its consume response arrives.
     */
    public Set<String> tokensToBeConsumed = new HashSet<>();
    /**
     * Purchases whose validation has started; entries are dropped only when a new purchase or
     * restore clears the set, so each purchase is validated at most once per flow.
     */
    public Set<Purchase> purchasesToBeValidated = new HashSet<>();
    /**
     * Filled by getProductPrice; while it is null, purchaseInternal reports an error instead of
     * launching the flow.
     */
    public SkuDetails skuDetails;
    /**
     * Replaced by each new purchase or restore, so observers of an earlier instance stop receiving
     * values; retries keep the current one.
     */
    public MediatorLiveData<ResourceBase<PurchaseOrderDto>> purchaseOrder = null;
    /**
     * Passed to the repository when validating a token; set by the public entry points before each
     * flow.
     */
    public boolean isUserAuthenticated = false;

    public BillingHelper(Context context, AppExecutors appExecutors,
                  PurchaseOrderRepository repository, UserRepository userRepository) {
        this.repository = repository;
        this.appExecutors = appExecutors;
        this.userRepository = userRepository;
        // This instance is the purchases listener, so flow results come back through
        // onPurchasesUpdated.
        this.billingClient = BillingClient.newBuilder(context).setListener(this).enablePendingPurchases().build();
        // Messages are resolved once here so later error reporting needs no Context.
        noDataText = context.getString(R.string.inapp_message_playstore_nopurchase_issue);
        dataErrorText = context.getString(R.string.inapp_message_playstore_data_issue);
    }

    /**
     * Consumes a purchase token so the item can be bought again, then runs onConsumeRunnable, if
     * given, through executeRequest once the response arrives.
     */
    private void consumeProduct(String purchaseToken, final Runnable onConsumeRunnable) {
        //No purchase token to be processed -> just return without error
        if (StringUtils.isEmpty(purchaseToken)) {
            return;
        }

        //Purchase token already scheduled for consumption -> just return
        if (tokensToBeConsumed.contains(purchaseToken)) {
            return;
        }

        tokensToBeConsumed.add(purchaseToken);

        final ConsumeResponseListener onConsumeListener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult responseCode, String purchaseToken) {
                // The token is removed and the runnable runs whatever the result code is, so a
                // failed consume can be tried again and the retry still happens.
                tokensToBeConsumed.remove(purchaseToken);
                if (onConsumeRunnable != null) {
                    executeRequest(onConsumeRunnable);
                }
            }
        };

        // Routed through executeRequest so consumeAsync is only called once the service is
        // connected.
        executeRequest(new Runnable() {
            @Override
            public void run() {
                ConsumeParams consumeParams = ConsumeParams.newBuilder()
                        .setPurchaseToken(purchaseToken).build();
                billingClient.consumeAsync(consumeParams, onConsumeListener);
            }
        });
    }

    /**
     * Runs at once when connected; otherwise the runnable waits for a connection attempt and is
     * dropped if setup does not return OK. Each call made while disconnected starts its own
     * attempt.
     */
    private void executeRequest(Runnable runnable) {
        if (runnable != null) {
            if (isServiceConnected) {
                runnable.run();
            } else {
                startServiceConnection(runnable);
            }
        }
    }

    /**
     * Validates one purchase token with the repository and feeds every result into purchaseOrder;
     * onPurchaseConsumed is the work to run if an expired token gets consumed.
     */
    private void handlePurchase(final Purchase purchase, final Runnable onPurchaseConsumed) {
        if (purchase == null) {
            return;
        }

        //Purchase already being validated -> just return
        if (purchasesToBeValidated.contains(purchase)) {
            return;
        }

        purchasesToBeValidated.add(purchase);


        LiveData<ResourceBase<PurchaseOrderDto>> tempPurchaseOrder = repository
                .getPurchaseOrder(purchase.getPurchaseToken(), isUserAuthenticated);

        // The mediator forwards each value from this source, loading states included, for as long
        // as the source stays attached.
        purchaseOrder.addSource(tempPurchaseOrder, new Observer<ResourceBase<PurchaseOrderDto>>() {
            @Override
            public void onChanged(@Nullable ResourceBase<PurchaseOrderDto> purchaseOrderDto) {
                if (purchaseOrderDto != null) {
                    // The value is published before the stored credentials and order are updated.
                    purchaseOrder.setValue(purchaseOrderDto);

                    if (purchaseOrderDto.isSuccess()) {
                        // Credentials are stored only when both email and password are non-empty,
                        // and the user is then marked anonymous.
                        if (!StringUtils.isEmpty(purchaseOrderDto.getData().email)
                                && !StringUtils.isEmpty(purchaseOrderDto.getData().password)) {
                            userRepository.setUserEmail(purchaseOrderDto.getData().email);
                            userRepository.setUserPassword(purchaseOrderDto.getData().password);
                            userRepository.setIsUserAnonymous(true);
                        }

                        PurchaseOrder po = purchaseOrderDto.getData().purchaseOrder;
                        repository.setPurchaseOrder(po);
                    } else if (purchaseOrderDto.isError()) {
                        //Expired order token -> consume it in order to allow new purchase data
                        if (((ResourceError) purchaseOrderDto).returnCode == ORDER_EXPIRED_ERROR_CODE) {
                            // Only code 411 leads to consumption. Purchases from
                            // onPurchasesUpdated pass a null runnable, so nothing is retried;
                            // during a purchase retry the runnable relaunches purchaseInternal.
                            consumeProduct(purchase.getPurchaseToken(), onPurchaseConsumed);
                        }

                        // Any other error clears the stored purchase order.
                        repository.setPurchaseOrder(null);
                    }
                }
            }
        });
    }

    /**
     * With isRetry true the current LiveData and in-flight sets are kept, so the caller of
     * purchase keeps observing one object across the retry.
     */
    final LiveData<ResourceBase<PurchaseOrderDto>> purchaseInternal(final Activity activity, boolean isRetry) {
        if (!isRetry) {
            purchaseOrder = new MediatorLiveData<>();
            purchasesToBeValidated.clear();
            tokensToBeConsumed.clear();
        }

        if (activity == null) {
            // Without an activity, an error with code 0 is set and no billing call is made.
            purchaseOrder.setValue(new ResourceError<PurchaseOrderDto>("No activity", 0));
        } else if (skuDetails == null) {
            // Missing product details give an error with an empty message and code 0.
            purchaseOrder.setValue(new ResourceError<PurchaseOrderDto>("", 0));
        } else {
            purchaseOrder.setValue(new ResourceLoading<PurchaseOrderDto>());

            executeRequest(new Runnable() {
                @Override
                public void run() {
                    //Start billing flow in the main thread
                    appExecutors.mainThread().execute(new Runnable() {
                        @Override
                        public void run() {
                            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                    .setSkuDetails(skuDetails)
                                    .build();

                            // Only the immediate response code is checked here; the actual
                            // purchase result arrives later in onPurchasesUpdated.
                            int responseCode = billingClient.launchBillingFlow(activity, billingFlowParams).getResponseCode();
                            // Example: an owned but expired subscription makes restore validate
                            // its token, receive 411, consume the token, and then call
                            // purchaseInternal(activity, true) to launch the flow again.
                            if (responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                                Runnable runnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        purchaseInternal(activity, true);
                                    }
                                };

                                restorePurchase(runnable);
                            }
                        }
                    });
                }
            });
        }

        return purchaseOrder;
    }

    /**
     * The pending runnable runs inside the setup callback on OK; on any other code the service
     * stays marked disconnected and the runnable is discarded.
     */
    private void startServiceConnection(final Runnable executeOnSuccess) {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    isServiceConnected = true;
                    if (executeOnSuccess != null) {
                        executeOnSuccess.run();
                    }
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                isServiceConnected = false;
            }
        });
    }

    /**
     * Builds the analytics item for the subscription with quantity 1; a null price falls back to
     * the introductory price stored in SessionData.
     */
    public Bundle getProductBundle(String itemName, Double price) {
        Bundle product = new Bundle();
        product.putString(FirebaseAnalytics.Param.ITEM_ID, SUBSCRIPTION_ID);
        product.putString(FirebaseAnalytics.Param.ITEM_NAME, itemName);
        product.putLong(FirebaseAnalytics.Param.QUANTITY, 1);
        product.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, IN_APP_PURCHASE_CATEOGRY);

        Double priceForEvent;
        if (price != null) {
            priceForEvent = price;
        } else {
            priceForEvent = SessionData.getInAppPurchaseIntroductoryPriceValue();
        }

        product.putDouble(FirebaseAnalytics.Param.PRICE, priceForEvent);
        product.putString(FirebaseAnalytics.Param.CURRENCY, SessionData.getInAppPurchaseCurrency());
        return product;
    }

    /**
     * Asynchronously loads subscription details; only the entry whose SKU equals SUBSCRIPTION_ID
     * is kept, and a failed or empty response leaves skuDetails unchanged.
     */
    public void getProductPrice() {
        executeRequest(new Runnable() {
            @Override
            public void run() {
                List<String> skuList = new ArrayList<>();
                skuList.add(SUBSCRIPTION_ID);
                SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(skuList).setType(BillingClient.SkuType.SUBS).build();
                billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(@NonNull BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null && skuDetailsList.size() > 0) {
                            for (SkuDetails skuDetails : skuDetailsList) {
                                if (skuDetails.getSku().equals(SUBSCRIPTION_ID)) {
                                    // Qualified because the loop variable shadows the field.
                                    BillingHelper.this.skuDetails = skuDetails;
                                    // The price strings are cached in SessionData for use
                                    // elsewhere, such as the analytics bundle fallback.
                                    SessionData.setInAppPurchasePrice(skuDetails.getPrice());
                                    SessionData.setInAppPurchaseIntroductoryPrice(skuDetails.getIntroductoryPrice());
                                    break;
                                }
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * OK results validate each purchase without a retry runnable. An OK result with no purchases
     * is only logged, so purchaseOrder keeps its loading value. Any other code resets it to
     * ResourceInitial via postValue, which may be called from any thread.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {
        int responseCode = billingResult.getResponseCode();
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            if (purchases != null && purchases.size() > 0) {

                for (Purchase purchase : purchases) {
                    handlePurchase(purchase, null);
                }
            } else {
                Log.i("onPurchasesUpdated() - no purchases");
            }
        } else if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            purchaseOrder.postValue(new ResourceInitial());
            Log.i("onPurchasesUpdated() - user cancelled the purchase flow - skipping");
        } else {
            purchaseOrder.postValue(new ResourceInitial());
            Log.w("onPurchasesUpdated() got unknown resultCode: " + responseCode);
        }
    }

    /**
     * Logs the checkout start using the default price, then starts a fresh purchase flow.
     */
    public LiveData<ResourceBase<PurchaseOrderDto>> purchase(Activity activity, boolean isUserAuthenticated,
                                                             String itemName, String eventSource) {
        this.isUserAuthenticated = isUserAuthenticated;
        AnalyticsHelper.tagUserHasBeginCheckout(getProductBundle(itemName, null), eventSource);
        return purchaseInternal(activity, false);
    }

    /**
     * Passing no runnable makes the private overload start a fresh flow with new state.
     */
    public LiveData<ResourceBase<PurchaseOrderDto>> restorePurchase(boolean isUserAuthenticated) {
        this.isUserAuthenticated = isUserAuthenticated;
        return restorePurchase(null);
    }

    /**
     * A non-null runnable means the call comes from an already-owned purchase retry, so the
     * existing LiveData and sets are reused and the runnable runs after an expired token is
     * consumed.
     */
    private LiveData<ResourceBase<PurchaseOrderDto>> restorePurchase(final Runnable onPurchaseConsumed) {
        if (onPurchaseConsumed == null) {
            purchaseOrder = new MediatorLiveData<>();
            purchasesToBeValidated.clear();
            tokensToBeConsumed.clear();
        }

        Runnable queryRunnable = new Runnable() {
            @Override
            public void run() {

                // Reads the subscriptions the billing client reports as owned and validates each
                // one.
                Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases(BillingClient.SkuType.SUBS);

                int responseCode = purchasesResult.getResponseCode();
                if (responseCode == BillingClient.BillingResponseCode.OK) {
                    if (purchasesResult.getPurchasesList() != null && purchasesResult.getPurchasesList().size() > 0) {
                        for (Purchase purchase : purchasesResult.getPurchasesList()) {
                            handlePurchase(purchase, onPurchaseConsumed);
                        }
                    } else {
                        // No owned subscription gives an error with the no-purchase message and no
                        // return code.
                        purchaseOrder.setValue(new ResourceError<PurchaseOrderDto>(noDataText));
                    }
                } else {
                    purchaseOrder.setValue(new ResourceError<PurchaseOrderDto>(dataErrorText, responseCode));
                }
            }
        };

        // Loading is set before the query starts, so observers see progress even if the query
        // finishes right away.
        purchaseOrder.setValue(new ResourceLoading<PurchaseOrderDto>());
        executeRequest(queryRunnable);
        return purchaseOrder;
    }
}
