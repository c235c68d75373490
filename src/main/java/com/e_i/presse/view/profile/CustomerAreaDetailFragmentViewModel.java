/*
 * Holds the menu chosen for the customer-area detail screen and derives the URL the WebView loads
 * from it. The Factory passes the menu into the constructor, because the view model needs an
 * argument that a no-argument constructor could not supply.
 */
package com.e_i.presse.view.profile;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.e_i.presse.businessmodel.menu.CustomerAreaMenu;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.view.utils.CustomerAreaUtils;

public class CustomerAreaDetailFragmentViewModel extends ViewModel {

    public CustomerAreaMenu menu;

    public CustomerAreaDetailFragmentViewModel(CustomerAreaMenu menu) {
        this.menu = menu;
    }

    public CustomerAreaMenu getMenu() {
        return menu;
    }

    /**
     * When StringUtils.isEmpty reports the menu URL empty, the method returns "" without calling
     * CustomerAreaUtils.
     */
    public String getUrl() {
        String baseUrl = menu.getUrl();
        if (!StringUtils.isEmpty(baseUrl)) {
            return CustomerAreaUtils.getUrlOfCustomerAreaForApp(baseUrl);
        }
        return "";
    }

    public static class Factory implements ViewModelProvider.Factory {

        public final CustomerAreaMenu menu;

        public Factory(CustomerAreaMenu menu) {
            this.menu = menu;
        }

        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            // modelClass is not checked, so this factory always builds this view model and casts
            // it to T.
            return (T) new CustomerAreaDetailFragmentViewModel(menu);
        }

    }

}
