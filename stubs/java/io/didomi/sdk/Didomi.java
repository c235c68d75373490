// Stand-in for the Didomi consent SDK 1.x: holds the consent state in memory, becomes ready on initialize,
// runs onReady callbacks and tells listeners when setUserStatus changes the state. setupUI shows a plain notice
// while the user has not chosen, showPreferences a plain preferences screen (ConsentScreens.kt). Legitimate-interest
// choices are not kept, and a vendor's own status answers for its purposes.
package io.didomi.sdk;

import android.app.Application;

import androidx.appcompat.app.AppCompatActivity;

import io.didomi.sdk.events.ConsentChangedEvent;
import io.didomi.sdk.events.EventListener;
import io.didomi.sdk.exceptions.DidomiNotReadyException;
import io.didomi.sdk.functionalinterfaces.DidomiCallable;
import io.didomi.sdk.ui.UIProvider;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

public class Didomi {

    private static final Didomi INSTANCE = new Didomi();

    private boolean ready = false;
    private final List<DidomiCallable> readyCallables = new ArrayList<>();
    private final List<EventListener> listeners = new ArrayList<>();

    private final Set<String> enabledPurposes = new HashSet<>();
    private final Set<String> disabledPurposes = new HashSet<>();
    private final Set<String> enabledVendors = new HashSet<>();
    private final Set<String> disabledVendors = new HashSet<>();
    /** Status of the vendors not named one by one: null until the user chooses for all at once; choices one by one clear it. */
    private Boolean allVendorsStatus = null;
    final UIProvider uiProvider = new UIProvider();

    public static Didomi getInstance() {
        return INSTANCE;
    }

    /**
     * Every argument is ignored and the SDK is ready as soon as this is called, so the waiting
     * onReady callbacks run at once on the calling thread; the SDK loads its configuration first
     * and becomes ready later.
     */
    public void initialize(Application application, String apiKey, String localConfigurationPath,
                           String remoteConfigurationUrl, String providerId, boolean disableRemoteConfig) {
        List<DidomiCallable> callables;
        synchronized (this) {
            ready = true;
            callables = new ArrayList<>(readyCallables);
            readyCallables.clear();
        }
        for (DidomiCallable callable : callables) {
            callable.call();
        }
    }

    public void onReady(DidomiCallable callable) {
        synchronized (this) {
            if (!ready) {
                readyCallables.add(callable);
                return;
            }
        }
        callable.call();
    }

    public synchronized void addEventListener(EventListener listener) {
        listeners.add(listener);
    }

    public void setupUI(AppCompatActivity activity) {
        onReady(() -> {
            if (!hasChosen()) {
                ConsentScreens.showNotice(activity);
            }
        });
    }

    public void showPreferences(AppCompatActivity activity) {
        uiProvider.getPreferencesState().setValue(true);
        new PreferencesFragment().show(activity.getSupportFragmentManager(), PreferencesFragment.TAG);
    }

    public boolean isPreferencesVisible() throws DidomiNotReadyException {
        checkReady();
        return uiProvider.getPreferencesState().getValue();
    }

    public synchronized Set<String> getEnabledPurposeIds() {
        return new HashSet<>(enabledPurposes);
    }

    public synchronized Set<String> getDisabledPurposeIds() {
        return new HashSet<>(disabledPurposes);
    }

    public synchronized Set<String> getEnabledVendorIds() {
        return new HashSet<>(enabledVendors);
    }

    public synchronized Set<String> getDisabledVendorIds() {
        return new HashSet<>(disabledVendors);
    }

    /**
     * Replaces the consent status of purposes and vendors (those not named have none); returns true and notifies the
     * listeners when it changed.
     */
    public boolean setUserStatus(Set<String> enabledConsentPurposeIds, Set<String> disabledConsentPurposeIds,
                                 Set<String> enabledLIPurposeIds, Set<String> disabledLIPurposeIds,
                                 Set<String> enabledConsentVendorIds, Set<String> disabledConsentVendorIds,
                                 Set<String> enabledLIVendorIds, Set<String> disabledLIVendorIds) throws DidomiNotReadyException {
        checkReady();
        synchronized (this) {
            if (enabledPurposes.equals(enabledConsentPurposeIds) && disabledPurposes.equals(disabledConsentPurposeIds)
                    && enabledVendors.equals(enabledConsentVendorIds) && disabledVendors.equals(disabledConsentVendorIds)) {
                return false;
            }
            replace(enabledPurposes, enabledConsentPurposeIds);
            replace(disabledPurposes, disabledConsentPurposeIds);
            replace(enabledVendors, enabledConsentVendorIds);
            replace(disabledVendors, disabledConsentVendorIds);
            allVendorsStatus = null;
        }
        notifyConsentChanged();
        return true;
    }

    /**
     * Gives one status to every purpose and every vendor.
     */
    public boolean setUserStatus(boolean purposesConsentStatus, boolean purposesLIStatus,
                                 boolean vendorsConsentStatus, boolean vendorsLIStatus) throws DidomiNotReadyException {
        checkReady();
        synchronized (this) {
            Set<String> purposes = new HashSet<>(enabledPurposes);
            purposes.addAll(disabledPurposes);
            ConsentScreens.PURPOSES.forEach(purpose -> purposes.add(purpose.getId()));
            Set<String> vendors = new HashSet<>(enabledVendors);
            vendors.addAll(disabledVendors);
            ConsentScreens.VENDORS.forEach(vendor -> vendors.add(vendor.getId()));
            replace(purposesConsentStatus ? enabledPurposes : disabledPurposes, purposes);
            (purposesConsentStatus ? disabledPurposes : enabledPurposes).clear();
            replace(vendorsConsentStatus ? enabledVendors : disabledVendors, vendors);
            (vendorsConsentStatus ? disabledVendors : enabledVendors).clear();
            allVendorsStatus = vendorsConsentStatus;
        }
        notifyConsentChanged();
        // True is returned and the listeners are notified even when every status was already the
        // same; the SDK's method returns true only when the status was updated.
        return true;
    }

    /**
     * @return true when the vendor is enabled, false when disabled, null while the user has not chosen
     */
    public synchronized Boolean getUserConsentStatusForVendorAndRequiredPurposes(String vendorId) throws DidomiNotReadyException {
        checkReady();
        if (enabledVendors.contains(vendorId)) {
            return true;
        }
        if (disabledVendors.contains(vendorId)) {
            return false;
        }
        return allVendorsStatus;
    }

    /**
     * Script that gives web pages the consent state as {@code window.didomiConsent}.
     */
    public synchronized String getJavaScriptForWebView() throws DidomiNotReadyException {
        checkReady();
        try {
            JSONObject consent = new JSONObject()
                    .put("purposes", new JSONObject().put("enabled", new JSONArray(enabledPurposes)).put("disabled", new JSONArray(disabledPurposes)))
                    .put("vendors", new JSONObject().put("enabled", new JSONArray(enabledVendors)).put("disabled", new JSONArray(disabledVendors)));
            return "window.didomiConsent = " + consent + ";";
        } catch (JSONException e) {
            return "";
        }
    }

    private synchronized boolean hasChosen() {
        return allVendorsStatus != null || !(enabledPurposes.isEmpty() && disabledPurposes.isEmpty()
                && enabledVendors.isEmpty() && disabledVendors.isEmpty());
    }

    private synchronized void checkReady() throws DidomiNotReadyException {
        if (!ready) {
            throw new DidomiNotReadyException();
        }
    }

    private static void replace(Set<String> target, Set<String> values) {
        target.clear();
        target.addAll(values);
    }

    private void notifyConsentChanged() {
        notifyListeners(listener -> listener.consentChanged(new ConsentChangedEvent()));
    }

    void notifyListeners(Consumer<EventListener> event) {
        List<EventListener> current;
        synchronized (this) {
            current = new ArrayList<>(listeners);
        }
        current.forEach(event);
    }
}
