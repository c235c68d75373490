/*
 * Builds the customer area screen state. At construction it requests the menu groups from the menu
 * repository, flattens them into a list of separator, menu and sub-menu rows, and publishes that
 * list and each load state through LiveData for the fragment to observe. Logout runs on demand
 * through the user repository; on success it clears user capabilities and the read-later storage
 * before the result is posted. The nested item classes give the list adapter its content
 * comparison. The Factory takes the repositories and helpers from the application so the framework
 * can build the view model.
 */
package com.e_i.presse.view.profile;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.businessmodel.menu.CustomerAreaMenu;
import com.e_i.presse.businessmodel.menu.CustomerAreaMenuGroup;
import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.core.view.Event;
import com.e_i.presse.helpers.readlater.ReadLaterHelper;
import com.e_i.presse.helpers.user.UserCapabilitiesHelper;
import com.e_i.presse.repository.CustomerAreaMenuRepository;
import com.e_i.presse.repository.UserRepository;
import com.e_i.presse.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

public class CustomerAreaFragmentViewModel extends ViewModel {

    /**
     * Only URLs under this prefix, plus the newsletter and logout paths, are kept in the menu; see
     * isMenuOfCustomerArea.
     */
    public static final String CUSTOMER_AREA_PATH = "/espace-client";
    public static final String NEWSLETTER_PATH = "/e-services/newsletter-alerte";
    public static final String LOGOUT_URL = "/e-services/Logout";
    /**
     * Starts with CUSTOMER_AREA_PATH, so it would pass the prefix filter; loadMenu drops it
     * explicitly.
     */
    public static final String CUSTOMER_AREA_HOME_URL = "/espace-client/accueil";

    public CustomerAreaMenuRepository customerAreaMenuRepository;
    public UserRepository userRepository;
    /**
     * Receives a new list only after a final, successful, non-empty menu load; loading or failed
     * results leave it unchanged.
     */
    public MediatorLiveData<List<CustomerAreaItem>> menuListLiveData;
    public MediatorLiveData<ResourceBase> logoutLiveData;
    /**
     * Receives every non-null resource from the menu load, loading states included, each wrapped
     * in an Event.
     */
    public MutableLiveData<Event<ResourceBase>> initialLoadStateLiveData;
    public ReadLaterHelper readLaterHelper;
    public UserCapabilitiesHelper userCapabilitiesHelper;

    public CustomerAreaFragmentViewModel(CustomerAreaMenuRepository customerAreaMenuRepository, UserRepository userRepository, ReadLaterHelper readLaterHelper, UserCapabilitiesHelper userCapabilitiesHelper) {
        this.customerAreaMenuRepository = customerAreaMenuRepository;
        this.userRepository = userRepository;
        this.readLaterHelper = readLaterHelper;
        menuListLiveData = new MediatorLiveData<>();
        logoutLiveData = new MediatorLiveData<>();
        initialLoadStateLiveData = new MutableLiveData<>();
        this.userCapabilitiesHelper = userCapabilitiesHelper;
        // The menu load starts as soon as the view model exists, so the fragment does not have to
        // trigger it.
        loadMenu();
    }

    /**
     * Returns false for null or empty URLs, so a sub-menu entry without a URL is never shown,
     * unlike a first-level entry.
     */
    private boolean isMenuOfCustomerArea(String url) {
        return !StringUtils.isEmpty(url) && (url.startsWith(CUSTOMER_AREA_PATH) || url.equals(NEWSLETTER_PATH) || url.equals(LOGOUT_URL));
    }

    private void loadMenu() {
        // Authentication is read once here; a later login or logout does not reload the menu in
        // this instance.
        LiveData<ResourceBase<List<CustomerAreaMenuGroup>>> liveData = customerAreaMenuRepository.getMenuForCustomerArea(DeviceUtils.isUserAuthenticated());
        menuListLiveData.addSource(liveData, new Observer<ResourceBase<List<CustomerAreaMenuGroup>>>() {
            @Override
            public void onChanged(@Nullable ResourceBase<List<CustomerAreaMenuGroup>> resourceBase) {
                if (resourceBase != null) {

                    // Loading or failed results skip the rebuild but still reach
                    // initialLoadStateLiveData below.
                    if (resourceBase.isFinal() && resourceBase.isSuccess() && !resourceBase.getData().isEmpty()) {
                        List<CustomerAreaItem> menuList = new ArrayList<>();
                        // The list opens with a separator, and each kept first-level menu adds its
                        // own closing separator, so every menu block sits between two separators.
                        // Example: a group holding the home entry, an entry under
                        // CUSTOMER_AREA_PATH whose sub-menus are one matching path and one outside
                        // path, and an entry at an outside path gives separator, menu, sub-menu,
                        // separator.
                        CustomerAreaFragmentViewModel.SeparatorItem separatorItem = new CustomerAreaFragmentViewModel.SeparatorItem();
                        menuList.add(separatorItem);
                        for (CustomerAreaMenuGroup menuGroup : resourceBase.getData()) {
                            if (menuGroup != null) {
                                for (CustomerAreaMenu customerAreaMenu : menuGroup.getMenuList()) {
                                    if (customerAreaMenu != null) {
                                        // Skips the home entry. A null URL passes on to the
                                        // empty-URL check on the next condition.
                                        if (CUSTOMER_AREA_HOME_URL.equals(customerAreaMenu.getUrl()))
                                            continue;
                                        // An empty URL is kept here, so a first-level entry
                                        // without a link can act as a heading for its sub-menus.
                                        if (StringUtils.isEmpty(customerAreaMenu.getUrl()) || isMenuOfCustomerArea(customerAreaMenu.getUrl())) {
                                            menuList.add(new CustomerAreaFragmentViewModel.CustomerAreaMenuItem(customerAreaMenu));
                                            // A kept menu with no matching sub-menus still adds
                                            // its own row and its separator.
                                            if (!customerAreaMenu.getSubMenuList().isEmpty()) {
                                                for (CustomerAreaMenu subMenu : customerAreaMenu.getSubMenuList()) {
                                                    if (subMenu != null && isMenuOfCustomerArea(subMenu.getUrl())) {
                                                        menuList.add(new CustomerAreaFragmentViewModel.CustomerAreaSubMenuItem(subMenu));
                                                    }
                                                }
                                            }
                                            menuList.add(new CustomerAreaFragmentViewModel.SeparatorItem());
                                        }
                                    }
                                }
                            }
                        }
                        // postValue works from any thread; if several posts arrive before the main
                        // thread handles them, only the last one is delivered.
                        menuListLiveData.postValue(menuList);
                    }
                    // Posted for every non-null resource, whether or not the list was rebuilt.
                    initialLoadStateLiveData.postValue(new Event<>(resourceBase));
                }
            }
        });
    }

    public LiveData<Event<ResourceBase>> getInitialLoadState() {
        return initialLoadStateLiveData;
    }

    public LiveData<ResourceBase> getLogout() {
        return logoutLiveData;
    }

    public MediatorLiveData<List<CustomerAreaItem>> getMenuListLiveData() {
        return menuListLiveData;
    }

    /**
     * Each call subscribes to a new logout request; the fragment observes the result through
     * getLogout.
     */
    public void logoutUser() {
        LiveData<ResourceBase<String>> liveData = this.userRepository.logoutUser();
        this.logoutLiveData.addSource(liveData, new Observer<ResourceBase<String>>() {
            @Override
            public void onChanged(@Nullable ResourceBase<String> resourceBase) {
                if (resourceBase != null) {
                    if (resourceBase.isFinal()) {
                        // Detaching on the final state stops later emissions of that request from
                        // posting another result.
                        logoutLiveData.removeSource(liveData);
                        if (resourceBase.isSuccess()) {
                            // Local user data is cleared only on success, and before the success
                            // is posted, so an observer reacting to it sees the cleared state.
                            userCapabilitiesHelper.invalidate();
                            readLaterHelper.emptyStorage();
                        }
                    }
                    // Intermediate states are forwarded too, so the observer sees progress as well
                    // as the outcome.
                    logoutLiveData.postValue(resourceBase);
                }
            }
        });
    }

    /**
     * Base row type for the adapter; returning false means rows of this base type are always
     * rebound.
     */
    public static class CustomerAreaItem {
        public boolean areContentTheSame(CustomerAreaItem otherItem) {
            return false;
        }
    }

    public static class CustomerAreaMenuItem extends CustomerAreaItem {
        public final CustomerAreaMenu menu;

        public CustomerAreaMenuItem(CustomerAreaMenu menu) {
            this.menu = menu;
        }

        @Override
        public boolean areContentTheSame(CustomerAreaItem otherItem) {
            if (otherItem instanceof CustomerAreaMenuItem) {
                CustomerAreaMenuItem menuItem = (CustomerAreaMenuItem) otherItem;
                // Two menu rows match only when title, URL, style and sub-menu list are all equal;
                // any difference makes the adapter rebind the row.
                return menu.getTitle().equals(menuItem.menu.getTitle()) && menu.getUrl().equals(menuItem.menu.getUrl()) && menu.getStyle().equals(menuItem.menu.getStyle()) && menu.getSubMenuList().equals(menuItem.menu.getSubMenuList());
            }
            // A menu row compared with a row of another type falls back to false.
            return super.areContentTheSame(otherItem);
        }
    }

    public static class CustomerAreaSubMenuItem extends CustomerAreaMenuItem {
        public CustomerAreaSubMenuItem(CustomerAreaMenu menu) {
            super(menu);
        }

        @Override
        public boolean areContentTheSame(CustomerAreaItem otherItem) {
            // Sub-menu rows use the same field comparison as first-level rows.
            return super.areContentTheSame(otherItem);
        }
    }

    public static class SeparatorItem extends CustomerAreaItem {
        @Override
        public boolean areContentTheSame(CustomerAreaItem otherItem) {
            // Separators carry no data, so any two are identical; the adapter compares contents
            // only for items of the same class.
            return true;
        }
    }

    public static class Factory extends ViewModelProvider.NewInstanceFactory {
        public final CustomerAreaMenuRepository customerAreaMenuRepository;
        public final UserRepository userRepository;
        public final ReadLaterHelper readLaterHelper;
        public final UserCapabilitiesHelper userCapabilitiesHelper;

        /**
         * Dependencies are read once from the application when the factory is built and are shared
         * by every view model it creates.
         */
        public Factory(@NonNull BaseApplication app) {
            this.customerAreaMenuRepository = app.getCustomerAreaMenuRepository();
            this.userRepository = app.getUserRepository();
            this.readLaterHelper = app.getReadLaterHelper();
            this.userCapabilitiesHelper = app.getUserCapabilitiesHelper();
        }

        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            // The requested class is ignored; this factory always returns a
            // CustomerAreaFragmentViewModel, so it should be requested only for that class.
            return (T) new CustomerAreaFragmentViewModel(customerAreaMenuRepository, userRepository, readLaterHelper, userCapabilitiesHelper);
        }
    }
}
