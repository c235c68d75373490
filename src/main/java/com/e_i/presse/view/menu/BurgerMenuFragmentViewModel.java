/*
 * Turns the repository's main-menu data into the list of rows the burger menu shows, and runs
 * logout for that screen. handleMenuRefresh adds the repository LiveData as a source of
 * menuLiveData. Each emission is rebuilt into a header row, the entries visible right now with
 * each folder followed by its sub-menus, and a footer row, then posted. refreshMenu guards that
 * call with isRefreshing and lastRefresh. logoutUser uses the same add-source, remove-on-final
 * pattern, and on success resets user capabilities and empties read-later storage. Factory reads
 * every dependency from the application object.
 */
package com.e_i.presse.view.menu;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.businessmodel.User;
import com.e_i.presse.businessmodel.menu.MenuBase;
import com.e_i.presse.businessmodel.menu.MenuFolder;
import com.e_i.presse.businessmodel.menu.MenuSubscription;
import com.e_i.presse.core.repository.Resource;
import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.core.repository.Status;
import com.e_i.presse.core.utils.DateUtils;
import com.e_i.presse.helpers.readlater.ReadLaterHelper;
import com.e_i.presse.helpers.user.UserCapabilitiesHelper;
import com.e_i.presse.repository.MenuRepository;
import com.e_i.presse.repository.PurchaseOrderRepository;
import com.e_i.presse.repository.UserRepository;
import com.e_i.presse.view.menu.viewitem.Item;
import com.e_i.presse.view.menu.viewitem.MenuFooterItem;
import com.e_i.presse.view.menu.viewitem.MenuHeaderItem;
import com.e_i.presse.view.menu.viewitem.MenuItem;
import com.e_i.presse.view.menu.viewitem.PromotionalItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BurgerMenuFragmentViewModel extends ViewModel {
    public final LiveData<User> currentUser;
    public final LiveData<Integer> numberOfReadLaterContents;
    public final MenuRepository repository;
    public final MediatorLiveData<List<MenuItem>> menuLiveData;
    public final MediatorLiveData<ResourceBase<String>> logoutLiveData;
    public final ReadLaterHelper readLaterHelper;
    public final UserCapabilitiesHelper userCapabilitiesHelper;
    /**
     * Set only when a load ends in SUCCESS. While it is null, refreshMenu's time check always lets
     * a load through.
     */
    public Date lastRefresh;
    /**
     * True from the start of handleMenuRefresh until its source first emits a non-LOADING status.
     * refreshMenu checks it, but handleMenuRefresh itself does not.
     */
    public boolean isRefreshing;
    /**
     * Copied into every PromotionalItem built by handleMenuRefresh. It changes through
     * handleUserCapabilitiesChange, which rebuilds the menu afterwards.
     */
    public boolean shouldPromoteInAppButton = true;
    public final PurchaseOrderRepository purchaseOrderRepository;

    public final UserRepository userRepository;

    /**
     * Called only after a logout that ends in success.
     */
    private void emptyReadLater(){
        readLaterHelper.emptyStorage();
    }

    public LiveData<User> getCurrentUser(){
        return currentUser;
    }

    public LiveData<ResourceBase<String>> getLogout(){
        return logoutLiveData;
    }

    public LiveData<List<MenuItem>> getMenu(){
        return menuLiveData;
    }

    public LiveData<Integer> getNumberOfReadLaterContents(){
        return numberOfReadLaterContents;
    }

    /**
     * Each call attaches a new repository LiveData as a source, and that source stays attached
     * until it emits a status other than LOADING.
     */
    public void handleMenuRefresh(boolean forceRefresh) {
        isRefreshing = true;
        final LiveData<Resource<List<MenuBase>>> liveData = repository.getMainMenu(forceRefresh);
        menuLiveData.addSource(liveData, new Observer<Resource<List<MenuBase>>>() {
            @Override
            public void onChanged(@Nullable Resource<List<MenuBase>> listResource) {
                if (listResource != null) {
                    // A LOADING emission keeps the source attached. The first SUCCESS or error
                    // detaches it and clears isRefreshing, so later emissions from this repository
                    // LiveData no longer rebuild the menu.
                    if (listResource.status != Status.LOADING) {
                        menuLiveData.removeSource(liveData);
                        isRefreshing = false;
                        if (listResource.status == Status.SUCCESS) {
                            lastRefresh = new java.util.Date();
                        }
                    }
                    // The list is rebuilt for every non-null emission, LOADING and errors
                    // included, so any cached data carried by a loading resource is shown at once.
                    List<MenuItem> menuList = new ArrayList<>();
                    // Uses 0 while the read-later LiveData has no value yet.
                    int numberOfReadLater = getNumberOfReadLaterContents().getValue() != null ? getNumberOfReadLaterContents().getValue() : 0;
                    menuList.add(
                            new MenuHeaderItem(getCurrentUser().getValue(), numberOfReadLater)
                    );
                    // With null or empty data the posted list holds only the header, with no
                    // entries and no footer.
                    if(listResource.data != null && listResource.data.size() > 0) {

                        for (MenuBase menu : listResource.data) {
                            // The date tests are strict, so a menu whose start date equals now
                            // exactly is still hidden. Sub-menus are added without any date check
                            // of their own.
                            Date now = new Date();
                            // Only menus whose display period includes the current date are shown
                            if((menu.getStartDate() == null || menu.getStartDate().before(now))
                                    && (menu.getEndDate() == null || menu.getEndDate().after(now))) {

                                int menuSize =  (menu instanceof MenuFolder) ?
                                        ((MenuFolder) menu).getSubMenus() != null ? ((MenuFolder) menu).getSubMenus().size() : 0
                                        : 0;


                                // A MenuSubscription becomes a PromotionalItem. Any other menu
                                // becomes an Item whose separator flag is true unless it is a
                                // folder, so a folder heading never gets a separator.
                                menuList.add((menu instanceof MenuSubscription) ?
                                        new PromotionalItem(menu, shouldPromoteInAppButton) :
                                        new Item(menu, !(menu instanceof MenuFolder)));

                                // Sub-menus follow their folder directly. Only the last one gets a
                                // separator: a folder with three sub-menus yields the flags false,
                                // false, true.
                                if (menu instanceof MenuFolder && ((MenuFolder) menu).getSubMenus() != null) {
                                    for (int i = 0; i < ((MenuFolder) menu).getSubMenus().size(); i++) {
                                        menuList.add(new Item(((MenuFolder) menu).getSubMenus().get(i),
                                                i == ((MenuFolder) menu).getSubMenus().size() - 1
                                        ));
                                    }
                                }
                            }
                        }

                        // The footer is added only when data was non-empty.
                        menuList.add(new MenuFooterItem(getCurrentUser().getValue()));
                    }
                    // postValue can be called from any thread. If several lists are posted before
                    // the main thread runs, observers receive only the latest.
                    menuLiveData.postValue(menuList);
                }
            }
        });
    }

    /**
     * The flag is stored before the refresh so that the rebuilt PromotionalItems use the new
     * value.
     */
    public void handleUserCapabilitiesChange(boolean shouldPromoteInAppButton, boolean forceRefresh) {
        this.shouldPromoteInAppButton = shouldPromoteInAppButton;
        handleMenuRefresh(forceRefresh);
    }

    public boolean isEssential() {
        return userCapabilitiesHelper.handleHasEssential();
    }

    public void logoutUser(){
        final LiveData<ResourceBase<String>> liveData = userRepository.logoutUser();
        logoutLiveData.addSource(liveData, new Observer<ResourceBase<String>>() {
            @Override
            public void onChanged(@Nullable ResourceBase<String> stringResourceBase) {
                if (stringResourceBase != null) {
                    // Intermediate emissions leave the source attached. A final one detaches it.
                    if (stringResourceBase.isFinal()) {
                        logoutLiveData.removeSource(liveData);
                        // On success the capabilities are invalidated before the refresh check
                        // runs, and read-later storage is emptied after that.
                        if (stringResourceBase.isSuccess()) {
                            userCapabilitiesHelper.invalidate();
                            userCapabilitiesHelper.checkIfUserCapabilitiesShouldBeRefresh();
                            emptyReadLater();
                        }
                    }
                    // Every non-null emission, intermediate ones included, is forwarded. For a
                    // final success this happens after the cleanup above.
                    logoutLiveData.postValue(stringResourceBase);
                }
            }
        });
    }

    /**
     * Loads only when no refresh is running and the last success is more than ten minutes old.
     * With lastRefresh at 10:00, a call at 10:05 does nothing and a call at 10:11 reloads.
     * forceRefresh reaches the repository only when this gate opens.
     */
    public void refreshMenu(boolean forceRefresh) {
        if (
                !isRefreshing && (lastRefresh == null || new Date().after(DateUtils.addMinutesToDate(lastRefresh, 10)))
        ) {
            handleMenuRefresh(forceRefresh);
        }
    }

    public void refreshUserCapabilities() {
        userCapabilitiesHelper.checkIfUserCapabilitiesShouldBeRefresh();
    }

    /**
     * Returns the capabilities helper's shouldPromoteInAppButton LiveData unchanged.
     */
    public LiveData<Boolean> shouldHidePromotionalMenu() {
        return userCapabilitiesHelper.shouldPromoteInAppButton();
    }

    /**
     * Reached only through Factory. The user and read-later LiveData are fetched once here and
     * kept for the life of the view model.
     */
    private BurgerMenuFragmentViewModel(MenuRepository repository,
                                        UserRepository userRepository,
                                        final ReadLaterHelper readLaterHelper,
                                        UserCapabilitiesHelper userCapabilitiesHelper,
                                        final PurchaseOrderRepository purchaseOrderRepository) {
        this.repository = repository;
        this.userRepository = userRepository;
        this.purchaseOrderRepository = purchaseOrderRepository;
        this.readLaterHelper = readLaterHelper;
        this.currentUser = userRepository.getCurrentUser();
        this.numberOfReadLaterContents = readLaterHelper.getNumberOfReadLaterContents();
        this.userCapabilitiesHelper = userCapabilitiesHelper;
        this.menuLiveData = new MediatorLiveData<>();
        this.logoutLiveData = new MediatorLiveData<>();
    }

    /**
     * Collects the dependencies from the application when the factory is built, so every view
     * model it creates shares those instances.
     */
    public static class Factory extends ViewModelProvider.NewInstanceFactory{

        public final MenuRepository repository;
        public final UserRepository userRepository;
        public final ReadLaterHelper helper;
        public final UserCapabilitiesHelper userCapabilitiesHelper;
        public final PurchaseOrderRepository purchaseOrderRepository;

        public Factory(@NonNull BaseApplication application){
            repository = application.getMenuRepository();
            userRepository = application.getUserRepository();
            helper = application.getReadLaterHelper();
            userCapabilitiesHelper = application.getUserCapabilitiesHelper();
            purchaseOrderRepository = application.getOrderRepository();
        }

        @NonNull
        @Override
        @SuppressWarnings("unchecked")
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            // modelClass is ignored and this view model is always returned. Asking for any other
            // class fails with a ClassCastException at the caller.
            return (T) new BurgerMenuFragmentViewModel(repository,
                    userRepository,
                    helper,
                    userCapabilitiesHelper,
                    purchaseOrderRepository);
        }
    }

}
