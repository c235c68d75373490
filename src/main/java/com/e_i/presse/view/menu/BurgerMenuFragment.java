/*
 * Burger menu screen that builds the toolbar and menu list once its view exists, then gets a
 * fragment-scoped view model and observes its LiveData against the view lifecycle. Changes to the
 * current user, to the read-later count or to the promotional-menu capability ask the view model
 * to rebuild the menu. The rebuilt menu comes back through getMenu and is submitted to the
 * adapter. Clicks from the adapter and the toolbar become calls on the hosting Listener, with
 * analytics tags on several of them. onCreateView must have run before the observers fire because
 * they use the adapter and loading view, and onDestroyView drops every view reference.
 */
package com.e_i.presse.view.menu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.ApplicationData;
import com.e_i.presse.BaseApplication;
import com.e_i.presse.R;
import com.e_i.presse.businessmodel.User;
import com.e_i.presse.businessmodel.menu.MenuBase;
import com.e_i.presse.businessmodel.menu.MenuListContent;
import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.core.utils.DrawableUtils;
import com.e_i.presse.helpers.analytics.AnalyticsHelper;
import com.e_i.presse.view.FragmentBase;
import com.e_i.presse.view.FragmentBaseListener;
import com.e_i.presse.view.common.CustomToolbar;
import com.e_i.presse.view.menu.viewitem.Item;
import com.e_i.presse.view.menu.viewitem.MenuItem;
import com.e_i.presse.view.utils.NavigationUtils;

import java.util.List;

public class BurgerMenuFragment extends FragmentBase<BurgerMenuFragment.Listener> implements BurgerMenuAdapterListener, CustomToolbar.Listener {


    /**
     * Path appended to the website base URL for the promotional menu when the user is not on the
     * essential offer.
     */
    public static final String MENU_URL = "/menu";
    //Views
    public BurgerMenuAdapter adapter;
    public View loadingView;
    public CustomToolbar toolbar;
    public RecyclerView recyclerView;

    public BurgerMenuFragmentViewModel viewModel;

    public interface Listener extends FragmentBaseListener {
        void userHasClickedOnCloseButton();

        void userHasClickedOnPromotionalMenu(String url, String label);

        void userHasClickedOnMenu(MenuBase menuBase);

        void userHasClickedOnSettings();

        void userHasClickedOnSearchButton();

        void userHasClickedOnConnexion();

        void userHasClickedOnProfile();

        void userHasClickedOnChangeOffer();

        void userHasClickedOnReadLater();

    }

    /**
     * The null check is needed because this can be called after onDestroyView has cleared
     * recyclerView.
     */
    private void scrollToTop() {
        if (recyclerView != null) {
            recyclerView.smoothScrollToPosition(0);

        }
    }

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_burger_menu_layout;
    }



    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        BurgerMenuFragmentViewModel.Factory factory = new BurgerMenuFragmentViewModel.Factory(BaseApplication.getApplication());
        // Scoped to this fragment, so the same view model instance is returned across view
        // recreations and configuration changes.
        viewModel = new ViewModelProvider(this, factory).get(BurgerMenuFragmentViewModel.class);
        // Observing live data.

        if (getViewLifecycleOwner() != null) {

            // Observers are tied to the view lifecycle owner, so they stop when the view is
            // destroyed and are not duplicated when it is recreated. A null menu list is ignored.
            viewModel.getMenu().observe(getViewLifecycleOwner(), new Observer<List<MenuItem>>() {
                @Override
                public void onChanged(@Nullable List<MenuItem> menuItems) {

                    if (menuItems != null) {

                        adapter.submitList(menuItems);
                    }
                }
            });

            viewModel.getCurrentUser().observe(getViewLifecycleOwner(), new Observer<User>() {
                @Override
                public void onChanged(@Nullable User user) {
                    // The new user value itself is unused: any change triggers a rebuild with the
                    // current authentication state, and the read-later observer below does the
                    // same.
                    viewModel.handleMenuRefresh(isUserAuthenticated());
                }
            });
            viewModel.getNumberOfReadLaterContents().observe(getViewLifecycleOwner(), new Observer<Integer>() {
                @Override
                public void onChanged(@Nullable Integer numberOfReadLater) {

                    viewModel.handleMenuRefresh(isUserAuthenticated());
                }
            });

            viewModel.getLogout().observe(getViewLifecycleOwner(), new Observer<ResourceBase<String>>() {
                @Override
                public void onChanged(@Nullable ResourceBase<String> logoutResource) {
                    // The loading view shown by the disconnect click is hidden only once the
                    // logout resource reports a final state.
                    if (logoutResource != null && logoutResource.isFinal()) {
                        loadingView.setVisibility(View.GONE);

                    }
                }
            });

            viewModel.shouldHidePromotionalMenu().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
                @Override
                public void onChanged(@Nullable Boolean shouldHidePromotionalMenu) {

                    // A null value is ignored; otherwise the flag is passed on together with the
                    // current authentication state.
                    if (shouldHidePromotionalMenu != null) {

                        viewModel.handleUserCapabilitiesChange(shouldHidePromotionalMenu, isUserAuthenticated());
                    }
                }
            });

        }


        // Requests the first menu build directly instead of waiting for an observer to fire, and
        // tags the menu screen on every call.
        viewModel.refreshMenu(isUserAuthenticated());
        AnalyticsHelper.tagMenuScreen();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // The adapter, views and toolbar are set up only when the base class returned a view.
        if (rootView != null) {

            // The adapter receives this fragment as its click listener.
            adapter = new BurgerMenuAdapter(this);
            loadingView = rootView.findViewById(R.id.loading_view);
            toolbar = rootView.findViewById(R.id.app_bar_layout);
            recyclerView = rootView.findViewById(R.id.burger_menu_recyclerview);
            recyclerView.setAdapter(adapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            toolbar.setLabelText(getString(R.string.menu_label_alaune_section));
            toolbar.setToolbarTextColor(getResources().getColor(R.color.nero_grey));
            // The right toolbar button is search and the left one is close; through setListener,
            // taps reach userHasClickedOnRightButton and userHasClickedOnBackButton.
            toolbar.
                    setToolbarRightButtonImage(DrawableUtils.tintDrawable(toolbar.getContext(), R.drawable.ic_search, R.color.main_color), getString(R.string.content_label_search));
            toolbar.
                    setToolbarLeftButtonImage(DrawableUtils.tintDrawable(toolbar.getContext(), R.drawable.ic_close, R.color.dim_grey));
            toolbar.setBackgroundColor(getResources().getColor(R.color.white));
            toolbar.setListener(this);
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {

        // The toolbar listener is cleared before the references are dropped, so the toolbar no
        // longer calls into a fragment without views. Nulling the references keeps the fragment
        // from holding the destroyed view hierarchy, and super runs last.
        toolbar.setListener(null);
        adapter = null;
        loadingView = null;
        toolbar = null;
        recyclerView = null;

        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // viewModel is assigned in onActivityCreated, so this check covers a resume that happens
        // before it; user capabilities are refreshed on every resume.
        if (viewModel != null)
            viewModel.refreshUserCapabilities();

    }

    @Override
    public void userHasClickedOnBackButton() {
        if (listener != null) {
            listener.userHasClickedOnCloseButton();
        }
    }

    @Override
    public void userHasClickedOnConditions() {
        // Opens the terms URL directly with the fragment's context rather than going through the
        // Listener.
        NavigationUtils.openUrl(getContext(), ApplicationData.getTermsAndConditionsUrl());
    }

    @Override
    public void userHasClickedOnDisconnectButton() {
        // The loading view stays visible until the logout observer sees a final result; the list
        // is then scrolled back to the top.
        loadingView.setVisibility(View.VISIBLE);
        viewModel.logoutUser();
        scrollToTop();
    }

    @Override
    public void userHasClickedOnMenu(int itemPosition) {
        List<MenuItem> menuList;

        if (viewModel != null) {
            menuList = viewModel.getMenu().getValue();

            // The position comes from the adapter at click time and is checked against the view
            // model's current list. Example: with five items, positions -1 and 5 are ignored,
            // while 0 to 4 are looked up.
            if (menuList != null && menuList.size() > 0 && itemPosition >= 0 && itemPosition < menuList.size()) {

                MenuItem menuItem = menuList.get(itemPosition);


                // Entries that are not Item are ignored, as are clicks when no listener is
                // attached. The keyword tag is sent only for MenuListContent, after the listener
                // has been called.
                if (menuItem instanceof Item && listener != null) {
                    Item item = (Item) menuItem;
                    MenuBase menuBase = item.menu;
                    listener.userHasClickedOnMenu(menuBase);
                    if (menuBase instanceof MenuListContent) {
                        AnalyticsHelper.Menu.tagKeywordOpening(((MenuListContent) menuBase).getKeyword());
                    }

                }

            }
        }
    }

    @Override
    public void userHasClickedOnProfile() {
        if (listener != null) {
            // A current user routes to the profile, otherwise to the connection screen, and each
            // branch sends its own analytics tag.
            if (viewModel.getCurrentUser().getValue() != null) {
                AnalyticsHelper.tagClickOnProfile(false);
                listener.userHasClickedOnProfile();
            } else {
                AnalyticsHelper.tagClickOnConnectionInMenu();
                listener.userHasClickedOnConnexion();
            }
        }
    }

    @Override
    public void userHasClickedOnPromotionalMenu(String menuLabel) {
        if (listener != null) {
            // Essential users are sent to change their offer; everyone else gets the website base
            // URL followed by MENU_URL, along with the clicked menu label.
            if (viewModel != null && viewModel.isEssential())
                listener.userHasClickedOnChangeOffer();
            else {
                String url = ApplicationData.getWebsiteBaseUrl() + MENU_URL;

                listener.userHasClickedOnPromotionalMenu(url, menuLabel);
            }
        }
    }

    @Override
    public void userHasClickedOnReadLater() {
        if (listener != null) {
            // The listener is notified first, then the read-later opening is tagged with true.
            listener.userHasClickedOnReadLater();
            AnalyticsHelper.tagClickOnGoToReadLaterContentList(true);
        }
    }

    @Override
    public void userHasClickedOnRightButton() {
        if (listener != null) {
            // The toolbar's right button opens search through the Listener.
            listener.userHasClickedOnSearchButton();
        }
    }

    @Override
    public void userHasClickedOnSettings() {
        if (listener != null) {
            listener.userHasClickedOnSettings();
        }
    }

    @Override
    public void userHasClickedOnToolbar() {
        // Tapping the toolbar itself scrolls the menu list back to the top.
        scrollToTop();
    }


}
