/*
 * Hosts the app's main screen, a five-tab bottom navigation backed by a FragNavController, where
 * each tab keeps its own stack of fragments. Callbacks from the many child fragments and dialogs
 * all end here and push, pop or replace fragments on the current tab's stack. onCreate subscribes
 * to the view model's LiveData streams (onboarding, version check, Play Services state, url
 * resolution, rating and election dialogs, timeline badge), and these drive dialogs and
 * navigation. Urls from deep links, menus and links go through checkUrl, which shows the loading
 * view; the url result observer hides it and dispatches on the result type. The shared flag
 * shouldInterstitialAdBeDisplayed is cleared whenever a blocking dialog appears, which suppresses
 * the launch interstitial.
 */
package com.e_i.presse.view.home;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.arch.core.util.Function;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.appsflyer.AppsFlyerLib;
import com.e_i.presse.ApplicationData;
import com.e_i.presse.BaseApplication;
import com.e_i.presse.R;
import com.e_i.presse.SessionData;
import com.e_i.presse.businessmodel.ApplicationVersionState;
import com.e_i.presse.businessmodel.ElectionTown;
import com.e_i.presse.businessmodel.editorial.Image;
import com.e_i.presse.businessmodel.editorial.Keyword;
import com.e_i.presse.businessmodel.editorial.content.Audio;
import com.e_i.presse.businessmodel.editorial.content.ContentBase;
import com.e_i.presse.businessmodel.editorial.content.ContentLight;
import com.e_i.presse.businessmodel.editorial.content.ContentType;
import com.e_i.presse.businessmodel.location.City;
import com.e_i.presse.businessmodel.menu.CustomerAreaMenu;
import com.e_i.presse.businessmodel.menu.MenuBase;
import com.e_i.presse.businessmodel.menu.MenuExternal;
import com.e_i.presse.businessmodel.menu.MenuLastContent;
import com.e_i.presse.businessmodel.menu.MenuListByBlock;
import com.e_i.presse.businessmodel.menu.MenuListContent;
import com.e_i.presse.businessmodel.menu.MenuLocationList;
import com.e_i.presse.businessmodel.newspaper.DownloadedPdfProduct;
import com.e_i.presse.businessmodel.newspaper.DownloadedProductBase;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.core.utils.ViewUtils;
import com.e_i.presse.core.view.DialogFragmentBase;
import com.e_i.presse.core.view.Event;
import com.e_i.presse.helpers.analytics.AnalyticsHelper;
import com.e_i.presse.helpers.appsflyer.AppsFlyerConversionListener;
import com.e_i.presse.helpers.dfpads.AdHelper;
import com.e_i.presse.helpers.didomi.DidomiHelper;
import com.e_i.presse.helpers.qualificationMode.QualificationModeHelper;
import com.e_i.presse.helpers.suggestion.UserPath;
import com.e_i.presse.view.ActivityBase;
import com.e_i.presse.view.FragmentBase;
import com.e_i.presse.view.ListByBlockFragmentBase;
import com.e_i.presse.view.checkversion.CheckVersionActivity;
import com.e_i.presse.view.citylist.CityMenuFragment;
import com.e_i.presse.view.citylist.keywordlist.CityKeywordFragment;
import com.e_i.presse.view.comment.CommentFragment;
import com.e_i.presse.view.common.CustomBottomNavigationView;
import com.e_i.presse.view.common.CustomTextView;
import com.e_i.presse.view.common.MessageDialog;
import com.e_i.presse.view.common.ZoomLevelDialog;
import com.e_i.presse.view.connection.CguFragment;
import com.e_i.presse.view.connection.ConnectionFragment;
import com.e_i.presse.view.contentlist.ContentListFragmentBase;
import com.e_i.presse.view.contentlist.ContentListWithToolbarFragment;
import com.e_i.presse.view.contentlistbyblock.themedscreen.ThemedScreenWithToolbarFragment;
import com.e_i.presse.view.contentlistitem.ContentListListener;
import com.e_i.presse.view.contentviewer.audio.AudioFragment;
import com.e_i.presse.view.contentviewer.freehtml.FreeHtmlComponentFragment;
import com.e_i.presse.view.contentviewer.gallery.GalleryFragment;
import com.e_i.presse.view.contentviewer.video.VideoFragment;
import com.e_i.presse.view.detailcontent.ContentDetailHolderFragment;
import com.e_i.presse.view.detailcontent.PaginatedContentDetailFragment;
import com.e_i.presse.view.detailcontent.nativeviews.audio.AudioDetailFragment;
import com.e_i.presse.view.detailcontent.nativeviews.gallery.GalleryDetailFragment;
import com.e_i.presse.view.detailcontent.nativeviews.live.LiveDetailFragment;
import com.e_i.presse.view.detailcontent.nativeviews.survey.SurveyDetailFragment;
import com.e_i.presse.view.detailcontent.nativeviews.video.VideoDetailFragment;
import com.e_i.presse.view.detailcontent.webviews.ArticleDetailFragment;
import com.e_i.presse.view.detailcontent.webviews.RestrictedDetailFragment;
import com.e_i.presse.view.detailcontent.webviews.RichContentDetailFragment;
import com.e_i.presse.view.election.ElectionDialog;
import com.e_i.presse.view.election.ElectionNotificationFragment;
import com.e_i.presse.view.election.ElectionResultFragment;
import com.e_i.presse.view.election.ElectionSubTownFragment;
import com.e_i.presse.view.election.ElectionTownSearchFragment;
import com.e_i.presse.view.horizontalmenu.MenuContentFragment;
import com.e_i.presse.view.kiosk.KioskTabFragment;
import com.e_i.presse.view.kiosk.catalog.CatalogFragment;
import com.e_i.presse.view.kiosk.favoriteedition.FavoriteEditionSelectionFragment;
import com.e_i.presse.view.kiosk.library.LibraryFragment;
import com.e_i.presse.view.kiosk.librarymodification.LibraryModifcationFragment;
import com.e_i.presse.view.menu.BurgerMenuFragment;
import com.e_i.presse.view.multimedia.MultimediaTabFragment;
import com.e_i.presse.view.onboarding.OnBoardingActivity;
import com.e_i.presse.view.onboarding.frontpages.FrontPageSelectionFragment;
import com.e_i.presse.view.onboarding.notification.NotificationSelectionFragment;
import com.e_i.presse.view.pdfreader.PdfFormatReaderFragment;
import com.e_i.presse.view.profile.CustomerAreaDetailFragment;
import com.e_i.presse.view.profile.CustomerAreaFragment;
import com.e_i.presse.view.profile.UserModificationFragment;
import com.e_i.presse.view.purchase.InAppPurchaseAccountFragment;
import com.e_i.presse.view.purchase.InAppPurchaseFragment;
import com.e_i.presse.view.purchase.InAppPurchaseHelpFragment;
import com.e_i.presse.view.purchase.InAppPurchaseRestorationFragment;
import com.e_i.presse.view.rate.AppreciateDialog;
import com.e_i.presse.view.rate.DontAppreciateDialog;
import com.e_i.presse.view.rate.RateDialog;
import com.e_i.presse.view.readlater.ReadLaterFragment;
import com.e_i.presse.view.search.SearchDialog;
import com.e_i.presse.view.search.SearchFragment;
import com.e_i.presse.view.settings.HistorySettingsFragment;
import com.e_i.presse.view.settings.SettingsFragment;
import com.e_i.presse.view.timeline.TimelineFragment;
import com.e_i.presse.view.utils.NavigationUtils;
import com.ei.utils.Log;
import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.evdarix.lib.pdfreader.PdfReader;
import com.ncapdevi.fragnav.FragNavController;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the single navigation coordinator. Every listener interface it implements is a callback
 * a child fragment or dialog uses to ask for a screen change, so screens never navigate among
 * themselves. All pushes go through addFragmentToStack and most pops through popFragmentFromStack,
 * which keep the bottom bar's visibility in step with the fragment on top.
 */
public class MainActivity extends ActivityBase implements
        BottomNavigationView.OnNavigationItemSelectedListener,
        BottomNavigationView.OnNavigationItemReselectedListener,
        ListByBlockFragmentBase.Listener,
        BurgerMenuFragment.Listener,
        ConnectionFragment.Listener,
        UserModificationFragment.Listener,
        CityMenuFragment.Listener,
        CityKeywordFragment.Listener,
        CatalogFragment.Listener,
        FragNavController.RootFragmentListener,
        ContentListListener,
        ArticleDetailFragment.Listener,
        RestrictedDetailFragment.Listener,
        RichContentDetailFragment.Listener,
        AudioDetailFragment.Listener,
        GalleryDetailFragment.Listener,
        LiveDetailFragment.Listener,
        SurveyDetailFragment.Listener,
        VideoDetailFragment.Listener,
        InAppPurchaseFragment.Listener,
        SettingsFragment.Listener,
        FrontPageSelectionFragment.Listener,
        NotificationSelectionFragment.Listener,
        CommentFragment.Listener,
        FreeHtmlComponentFragment.Listener,
        LibraryFragment.Listener,
        HistorySettingsFragment.Listener,
        ReadLaterFragment.Listener,
        CustomerAreaFragment.Listener,
        AppreciateDialog.Listener,
        PdfReader.Listener,
        DontAppreciateDialog.Listener,
        ElectionNotificationFragment.Listener,
        ElectionResultFragment.Listener,
        ElectionDialog.Listener,
        LibraryModifcationFragment.Listener,
        InAppPurchaseAccountFragment.Listener,
        InAppPurchaseRestorationFragment.Listener,
        ElectionTownSearchFragment.Listener,
        MenuContentFragment.Listener {

    /* ************       Overrided methods     ************ */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate, because Android expects the theme to be set
        // before the base class builds the window and inflates any view.
        setTheme(R.style.Theme_News);

        super.onCreate(savedInstanceState);

        // The conversion listener is registered only when an AppsFlyer key is configured. A deep
        // link string it reports is parsed and sent through handleDeepLink, the same routing used
        // for intent deep links. A null parse result falls back to opening the raw string as a
        // plain url.
        if (!StringUtils.isEmpty(ApplicationData.getAppsFlyerKey())) {
            AppsFlyerLib.getInstance().registerConversionListener(this, new AppsFlyerConversionListener() {
                @Override
                public void handleAppsFlyerDeepLink(@NonNull String uri) {
                    Uri deepLinkUri = Uri.parse(uri);

                    if (deepLinkUri != null) {
                        handleDeepLink(deepLinkUri);
                    } else {
                        NavigationUtils.openUrl(MainActivity.this, uri);
                    }
                }
            });
        }

        // Fragments live in the fragment_holder container. The root fragment listener must be set
        // before initialize, because the controller builds each tab's root through
        // getRootFragment.
        controller = new FragNavController(getSupportFragmentManager(), R.id.fragment_holder);
        controller.setRootFragmentListener(this);

        // The field starts at -1 on every new instance, so here it becomes tab 0 (home). Passing
        // savedInstanceState to initialize lets the controller restore the tab stacks it saved in
        // onSaveInstanceState.
        if (lastSelectedTab == -1) {
            lastSelectedTab = 0;
        }
        controller.initialize(lastSelectedTab, savedInstanceState);

        // Java's && binds tighter than ||, so the flag is (first launch OR (first launch of an
        // update AND onboarding configured)) AND onboarding not yet shown. Example: on the first
        // launch after an update, with onboarding not configured, the middle term is false and
        // first launch is false, so the flag is false.
        MainActivityViewModel.Factory factory = new MainActivityViewModel.Factory(BaseApplication.getApplication(),
                (SessionData.isFirstLaunch() || SessionData.isFirstLaunchOfUpdate() && ApplicationData.shouldOnBoardingBeDisplayed()) && !SessionData.onBoardingHasBeenDisplayed());
        viewModel = new ViewModelProvider(this, factory).get(MainActivityViewModel.class);
        // Observe onboarding display
        viewModel.shouldOnBoardingBeDisplayed().observe(this, booleanEvent -> {
            // getContentIfNotHandled consumes the event, so when the observer is re-attached after
            // a configuration change it does not reopen onboarding. When onboarding is not needed,
            // the consent notice is set up instead. Once the consent helper reports a true
            // initialization event and ads are allowed, the launch interstitial starts loading.
            if (booleanEvent != null) {
                Boolean shouldOpenOnBoarding = booleanEvent.getContentIfNotHandled();
                if (shouldOpenOnBoarding != null) {
                    if (shouldOpenOnBoarding) {
                        startActivity(new Intent(getApplicationContext(), OnBoardingActivity.class));
                    } else {
                        DidomiHelper.setUpNotice(MainActivity.this);
                        DidomiHelper.hasBeenInitialized().observe(this, new Observer<Event<Boolean>>() {
                            @Override
                            public void onChanged(Event<Boolean> booleanEvent) {
                                if ((booleanEvent != null) && (booleanEvent.peekContent() != null)) {
                                    Boolean shouldOpenOnBoarding = booleanEvent.getContentIfNotHandled();
                                    if (shouldOpenOnBoarding != null) {
                                        if(shouldOpenOnBoarding && viewModel.shouldAdsBeDisplayed()) {
                                            AdHelper.loadInterstitialAd(
                                                    MainActivity.this,
                                                    AdHelper.getTargetingForInterstitialAdOfLaunch(),
                                                    new Function<Void, Boolean>() {
                                                        @Override
                                                        public Boolean apply(Void input) {
                                                            // The field is read each time this function is
                                                            // applied, not when loading starts, so a dialog
                                                            // opened in the meantime that clears the flag is
                                                            // still taken into account.
                                                            return shouldInterstitialAdBeDisplayed;
                                                        }
                                                    });
                                        }
                                    }
                                }
                            }
                        });
                    }
                }
            }
        });

        // Observe version state
        viewModel.getVersionState().observe(this, versionStateEvent -> {
            if (versionStateEvent != null) {
                // The value is peeked first so that the state decides whether to consume the
                // event. OLDER is consumed, so the optional update prompt appears once. OUTDATED
                // is only peeked and never consumed, so the forced prompt shows again whenever
                // this observer receives the event, for example after rotation re-attaches it to
                // the retained view model. Any other state becomes null and nothing is shown.
                ApplicationVersionState state = versionStateEvent.peekContent();
                if (state != null) {
                    if (state.getState() == ApplicationVersionState.State.OLDER) {
                        state = versionStateEvent.getContentIfNotHandled();
                    } else if (state.getState() != ApplicationVersionState.State.OUTDATED) {
                        state = null;
                    }
                }
                if (state != null) {
                    // An empty server message selects the built-in update dialog. A non-empty
                    // message is handed to CheckVersionActivity, which receives the whole state as
                    // the "state" extra. Both paths clear the interstitial flag so the launch ad
                    // is suppressed.
                    if (StringUtils.isEmpty(state.getMessage())) {
                        shouldInterstitialAdBeDisplayed = false;

                        final String url = state.getUrl();

                        // Forced update. Validating opens the store page (the default page when
                        // the url is empty, otherwise the given url) and then finishes this
                        // activity. Dismissing also finishes it, so an outdated version cannot
                        // stay on the main screen.
                        if (state.getState() == ApplicationVersionState.State.OUTDATED) {
                            // La version est trop ancienne, on force la mise à jour
                            MessageDialog.newInstance(R.string.checkversion_label_title, getString(R.string.checkversion_label_requiredupdate), R.string.checkversion_action_update, new MessageDialog.Listener() {

                                @Override
                                public void userHasValidatedMessageDialog() {
                                    if (StringUtils.isEmpty(url)) {
                                        NavigationUtils.openApplicationPlayStorePage(MainActivity.this);
                                    } else {
                                        NavigationUtils.openApplicationPlayStorePage(MainActivity.this, url);
                                    }
                                    MainActivity.this.finish();
                                }

                                @Override
                                public void userHasDismissedDialog(DialogFragmentBase dialog) {
                                    MainActivity.this.finish();
                                }
                            }, false).show(getSupportFragmentManager(), "update");
                        } else {
                            // Une nouvelle version est disponible, la mise à jour est proposée
                            MessageDialog.newInstance(R.string.checkversion_label_title, getString(R.string.checkversion_label_availableupdate), R.string.common_action_ok, R.string.common_action_cancel, new MessageDialog.Listener() {

                                @Override
                                public void userHasValidatedMessageDialog() {
                                    if (StringUtils.isEmpty(url)) {
                                        NavigationUtils.openApplicationPlayStorePage(MainActivity.this);
                                    } else {
                                        NavigationUtils.openApplicationPlayStorePage(MainActivity.this, url);
                                    }
                                }

                                @Override
                                public void userHasDismissedDialog(DialogFragmentBase dialog) {
                                }
                            }).show(getSupportFragmentManager(), "update");
                        }
                    } else {
                        Intent intent = new Intent(MainActivity.this, CheckVersionActivity.class);
                        intent.putExtra("state", state);
                        MainActivity.this.startActivity(intent);

                        // The activity is finished only for OUTDATED. For OLDER,
                        // CheckVersionActivity opens on top and this screen remains underneath.
                        if (state.getState() == ApplicationVersionState.State.OUTDATED) {
                            MainActivity.this.finish();
                        }
                    }
                }
            }
        });

        // PlayServices State
        viewModel.getPlayServicesStateLiveData().observe(this, event -> {
            if (event != null) {
                BaseApplication.PlayServicesState state = event.peekContent();
                // An event that was already handled, has no state, or reports CURRENT is simply
                // consumed. Otherwise the event stays unconsumed until the user answers the
                // dialog. UPDATABLE chooses the update message and the update action. Any other
                // status chooses the outdated message with an OK action.
                if (event.hasBeenHandled() || state == null || state.status == BaseApplication.PlayServicesState.Status.CURRENT) {
                    event.getContentIfNotHandled();
                } else {
                    shouldInterstitialAdBeDisplayed = false;
                    final BaseApplication.PlayServicesState.Status status = state.status;
                    final Intent intent = state.intent;

                    MessageDialog.newInstance(R.string.checkversion_label_title,
                            (status == BaseApplication.PlayServicesState.Status.UPDATABLE) ? getString(R.string.tls12_message_updatable) : getString(R.string.tls12_message_outdated),
                            (status == BaseApplication.PlayServicesState.Status.UPDATABLE) ? R.string.checkversion_action_update : R.string.common_action_ok,
                            R.string.common_action_cancel,
                            new MessageDialog.Listener() {

                                @Override
                                public void userHasValidatedMessageDialog() {
                                    event.getContentIfNotHandled();
                                    // The state's intent can be null; in that case validating only
                                    // consumes the event.
                                    if (intent != null) {
                                        startActivity(intent);
                                    }
                                }

                                @Override
                                public void userHasDismissedDialog(DialogFragmentBase dialog) {
                                    event.getContentIfNotHandled();
                                }
                            }, false).show(getSupportFragmentManager(), "playservicesupdate");
                }
            }
        });

        // Observe result for url
        viewModel.getUrlResult().observe(this, resultEvent -> {
            // This is where the loading view shown by checkUrl is hidden. loadingView is assigned
            // later in onCreate, but LiveData only delivers to a lifecycle owner once it is
            // started, so the field is set by then. A null type or content only hides the loading
            // view.
            if (resultEvent != null) {
                MainActivityViewModel.Result result = resultEvent.getContentIfNotHandled();
                if (result != null) {
                    loadingView.setVisibility(View.GONE);

                    MainActivityViewModel.Type type = result.getType();
                    Object content = result.getContent();
                    if ((type != null) && (content != null)) {
                        // The result type fixes the runtime class of the content. CONTENT carries
                        // a ContentLight, LIST a MenuListContent, and EXTERNAL and ELECTION a
                        // String url. A mismatch would fail at the cast.
                        switch (type) {
                            case CONTENT:
                                userHasClickedOnInternalContent((ContentLight) content);
                                break;
                            case LIST:
                                userHasClickedOnInternalContentList((MenuListContent) content);
                                break;
                            case EXTERNAL:
                                userHasClickedOnExternalContent((String) content);
                                break;
                            case ELECTION:
                                userHasClickedOnElectionResult((String) content);
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        });

        // Observe rating dialog display
        viewModel.shouldAppreciateDialogBeDisplayed().observe(this, event -> {
            if (event != null) {
                Boolean shouldDialogBeDisplayed = event.getContentIfNotHandled();
                // The event is consumed at once, so the appreciate dialog opens at most once per
                // event. Its callbacks come back to this activity as its listener.
                if (shouldDialogBeDisplayed != null && shouldDialogBeDisplayed) {
                    AppreciateDialog.newInstance(this).show(getSupportFragmentManager(), "appreciate");
                    // Marketing
                    AnalyticsHelper.tagRateScreen();
                }
            }
        });

        // Election campaign
        viewModel.getElectionConfiguration().observe(this, electionConfiguration -> {
            // When the configuration asks for the popup, the view model is given the popup
            // campaign key to decide whether to show it. The decision comes back through the
            // shouldElectionDialogBeDisplayed observer below.
            if (electionConfiguration != null && electionConfiguration.shouldPopupBeDisplayed()) {
                viewModel.handleElectionCampaign(electionConfiguration.getPopupCampaignKey());
            }
        });

        viewModel.shouldElectionDialogBeDisplayed().observe(this, event -> {
            if (event != null) {
                Boolean shouldDialogBeDisplayed = event.peekContent();
                if (shouldDialogBeDisplayed != null) {
                    shouldDialogBeDisplayed = event.getContentIfNotHandled();
                    if (shouldDialogBeDisplayed != null && shouldDialogBeDisplayed) {
                        // The interstitial flag is cleared before the dialog opens. The display is
                        // then stored so the view model can take it into account for later
                        // decisions.
                        shouldInterstitialAdBeDisplayed = false;
                        ElectionDialog.newInstance(MainActivity.this, viewModel.getElectionConfigurationValue()).show(getSupportFragmentManager(), "election");
                        viewModel.storeDisplayingOfElectionDialog();
                    }
                }
            }
        });

        bottomNavigationView = findViewById(R.id.bottom_navigation);
        bottomNavigationView.setOnNavigationItemSelectedListener(this);
        bottomNavigationView.setOnNavigationItemReselectedListener(this);

        // Disabled features remove their menu items before the bar is styled, so removeShift and
        // applyFont run over the final set of items.
        handleBottomNavigationViewContent();

        bottomNavigationView.removeShift();

        bottomNavigationView.applyFont();

        // The badge is inflated into the timeline item, found by its menu id; without that item
        // it stays detached.
        BottomNavigationItemView itemView = bottomNavigationView.findViewById(R.id.timeline);
        // When the root is non-null and attachToRoot is true, inflate returns the root itself, so
        // findViewById then searches the whole timeline item view for the badge text.
        View inflatedView = LayoutInflater.from(this).inflate(R.layout.bottom_navigation_bar_badge_layout, itemView, true);
        this.badgeTextView = inflatedView.findViewById(R.id.number_timeline_content_textview);

        viewModel.getTimelineLiveData().observe(this, numberOfLastContents -> {
            // Null or 0 hides the badge. Any other count is shown as its decimal text, for example
            // 12 gives "12". Selecting the timeline tab also hides it in onNavigationItemSelected.
            if ((numberOfLastContents == null) || (numberOfLastContents == 0)) {
                badgeTextView.setVisibility(View.GONE);
            } else {
                badgeTextView.setVisibility(View.VISIBLE);
                badgeTextView.setText(String.valueOf(numberOfLastContents));
            }
        });

        // Content is laid out under the status bar. statusBarView is then sized to the status bar
        // height and acts as its background, which setStatusBarBackgroundColor shows or hides.
        // popFragmentFromStack reapplies the same flags.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        statusBarView = findViewById(R.id.status_bar_view);

        ViewGroup.LayoutParams params = statusBarView.getLayoutParams();
        params.height = ViewUtils.getStatusBarHeight(getBaseContext());
        statusBarView.setLayoutParams(params);

        loadingView = findViewById(R.id.loading_view);

        // After recreation the restored top fragment may be a pushed screen that hides the bar, so
        // the bar's visibility is synced with it right away.
        Fragment currentFragment = controller.getCurrentFrag();
        if (currentFragment != null) {
            if (currentFragment instanceof FragmentBase) {
                updateBottomNavigationViewVisibility((FragmentBase) currentFragment);
            }
        }

        // This runs last so that the view model and the loading view that checkUrl uses already
        // exist.
        checkForDeepLink(getIntent());
    }

    @NonNull
    @Override
    public Fragment getRootFragment(int index) {
        // The controller asks for a tab's root fragment through this method. The five cases match
        // getNumberOfRootFragments, and any other index throws.
        switch (index) {
            case FragNavController.TAB1:
                return new MenuContentFragment();
            case FragNavController.TAB2:
                return new TimelineFragment();
            case FragNavController.TAB3:
                return new MultimediaTabFragment();
            case FragNavController.TAB4:
                return new KioskTabFragment();
            case FragNavController.TAB5:
                return new BurgerMenuFragment();
        }
        throw new IllegalStateException("Need to send an index that we know");
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Save the navigation controller state
        if (controller != null) {
            // The controller writes its tab stacks into the same bundle that onCreate later passes
            // to controller.initialize.
            controller.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onPause() {
        // Tag
        AnalyticsHelper.tagUserLeftApp();
        super.onPause();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        // Only logs; it does not call super.
        Log.e("onPointerCaptureChanged");
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Tag
        AnalyticsHelper.tagUserInteraction();
    }

    /* ************       Inherited methods     ************ */

    @Override
    public int getActivityLayout() {
        return R.layout.activity_main;
    }

    @Override
    public int getNumberOfRootFragments() {
        // Must stay equal to the number of tabs getRootFragment can build.
        return 5;
    }

    @Override
    public void handleDeepLink(Uri deepLinkUri) {
        // A null host becomes an empty string and falls to default, which resolves the whole uri.
        // Under "content", both the "/list" and "/detail" paths resolve their cmsUrl query
        // parameter the same way, and any other path does nothing. "elections" reads the "url"
        // parameter instead, and an empty value is ignored.
        switch (deepLinkUri.getHost() != null ? deepLinkUri.getHost() : "") {

            case "settings":
                addFragmentToStack(new SettingsFragment());
                break;
            case "content":
                if (deepLinkUri.getPath().equals("/list")) {
                    String url = deepLinkUri.getQueryParameter("cmsUrl");
                    if (!StringUtils.isEmpty(url)) {
                        checkUrl(url);
                    }
                } else if (deepLinkUri.getPath().equals("/detail")) {
                    String url = deepLinkUri.getQueryParameter("cmsUrl");
                    if (!StringUtils.isEmpty(url)) {
                        checkUrl(url);
                    }
                }
                break;
            case "elections":
                String url = deepLinkUri.getQueryParameter("url");
                if (!StringUtils.isEmpty(url)) {
                    checkUrl(url);
                }
                break;
            default:
                checkUrl(deepLinkUri.toString());
                break;
        }
    }

    @Override
    public void launchReader(DownloadedPdfProduct pdfProduct) {
        // The product is set on the field before the push, because addFragmentToStack hands the
        // fragment straight to the controller.
        PdfFormatReaderFragment fragment = new PdfFormatReaderFragment();
        fragment.downloadedPdfProduct = pdfProduct;
        addFragmentToStack(fragment);
    }

    /* ***************     Bottom navigation view management    ************ */

    @Override
    public void onBackPressed() {
        boolean shouldTryToShowRating = false;
        // The top fragment has to be inspected before the pop, because afterwards it is gone.
        // Leaving a detail or PDF screen is what triggers the rating check.
        if (isDetailOrPdfFragmentBeingPopped()) {
            shouldTryToShowRating = true;
        }

        // The account screen gets its own back handling first, and it is then popped like any
        // other screen.
        if (controller.getCurrentFrag() instanceof InAppPurchaseAccountFragment) {
            ((InAppPurchaseAccountFragment) controller.getCurrentFrag()).onBackPressed();
        }

        // popFragmentFromStack returns false when the current tab is at its root. A non-home tab
        // then returns to home and clears the stack. setSelectedItemId also runs
        // onNavigationItemSelected for the home item. Only on the home root does the default back
        // behaviour run.
        if (!popFragmentFromStack()) {
            if (!(controller.getCurrentFrag() instanceof MenuContentFragment)) {
                controller.switchTab(0);
                bottomNavigationView.setSelectedItemId(HOME_MENU_ID);
                controller.clearStack();
            } else {
                super.onBackPressed();
            }
        }

        if (shouldTryToShowRating) {
            tryToDisplayRating();
        }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {

        int indexToShow;

        // Items are matched by menu id rather than position, so removing the timeline or kiosk
        // item does not shift the tabs. An unknown id falls back to home.
        switch (menuItem.getItemId()) {
            case HOME_MENU_ID:
                AnalyticsHelper.Home.tagTabBarHeadline();
                indexToShow = FragNavController.TAB1;
                break;
            case LIVE_NEWS_MENU_ID:
                AnalyticsHelper.Home.tagTabBarTimeLine();
                badgeTextView.setVisibility(View.GONE);
                indexToShow = FragNavController.TAB2;
                break;
            case MEDIA_MENU_ID:
                AnalyticsHelper.Home.tagTabBarMultimedia();
                indexToShow = FragNavController.TAB3;
                break;
            case KIOSK_MENU_ID:
                AnalyticsHelper.Home.tagTabBarKiosk();
                indexToShow = FragNavController.TAB4;
                break;
            case MENU_MENU_ID:
                AnalyticsHelper.Home.tagTabBarMenu();
                indexToShow = FragNavController.TAB5;
                break;
            default:
                AnalyticsHelper.Home.tagTabBarHeadline();
                indexToShow = FragNavController.TAB1;
                break;
        }
        controller.switchTab(indexToShow);

        // The menu tab is never recorded, so userHasClickedOnCloseButton returns to the last
        // content tab (TAB1 to TAB4) instead of the menu.
        if (indexToShow != FragNavController.TAB5) {
            lastSelectedTab = indexToShow;
        }

        if (ApplicationData.qualificationModeEnabled()) {
            // Each tap feeds the qualification sequence. When it completes, the dialog offers
            // deactivation if the mode is currently true; null or false offers activation.
            if (QualificationModeHelper.INSTANCE.handleQualificationSequence(menuItem.getItemId())) {
                int dialogTitle = QualificationModeHelper.INSTANCE.getQualificationMode() != null && QualificationModeHelper.INSTANCE.getQualificationMode() ? R.string.qualification_mode_deactivation_title : R.string.qualification_mode_activation_title;
                String dialogMessage = QualificationModeHelper.INSTANCE.getQualificationMode() != null && QualificationModeHelper.INSTANCE.getQualificationMode() ? MainActivity.this.getString(R.string.qualification_mode_deactivation_message) : MainActivity.this.getString(R.string.qualification_mode_activation_message);
                QualificationModeHelper.INSTANCE.showQualificationModeDialog(getSupportFragmentManager(), dialogTitle, dialogMessage);
            }
        }

        // Returning true lets the bar display the item as selected.
        return true;
    }

    @Override
    public void onNavigationItemReselected(@NonNull MenuItem menuItem) {
        // Tapping the current tab again pops it back to its root. Reselection feeds the
        // qualification sequence but never opens its dialog.
        controller.clearStack();

        if (ApplicationData.qualificationModeEnabled())
            QualificationModeHelper.INSTANCE.handleQualificationSequence(menuItem.getItemId());
    }

    private void handleBottomNavigationViewContent() {

        // With no live news url the timeline item is removed, and with the kiosk feature off the
        // kiosk item is removed. Their tab indices stay the same.
        if (StringUtils.isEmpty(ApplicationData.getLiveNewsKeywordRelativeUrl())) {
            bottomNavigationView.getMenu().removeItem(R.id.timeline);
        }
        if (!ApplicationData.isKioskFeatureActivated()) {
            bottomNavigationView.getMenu().removeItem(R.id.kiosk);
        }
    }

    private void setCheckedStateForMenuItem(int lastSelectedTab) {

        // Maps a tab index back to its menu item. Any index outside TAB1 to TAB5 keeps home.
        // setSelectedItemId also triggers onNavigationItemSelected, which switches to that tab
        // again and tags it.
        int menuItemId = R.id.home;

        switch (lastSelectedTab) {
            case FragNavController.TAB1:
                menuItemId = R.id.home;
                break;
            case FragNavController.TAB2:
                menuItemId = R.id.timeline;
                break;
            case FragNavController.TAB3:
                menuItemId = R.id.medias;
                break;
            case FragNavController.TAB4:
                menuItemId = R.id.kiosk;
                break;
            case FragNavController.TAB5:
                menuItemId = R.id.menu;
                break;
            default:
                break;
        }

        bottomNavigationView.setSelectedItemId(menuItemId);
    }

    private void addFragmentToStack(@Nullable FragmentBase fragment) {
        // A null controller or fragment is ignored. The fragment's own transaction options set the
        // push transition, and the bar's visibility then follows the new top fragment.
        if ((controller != null) && (fragment != null)) {
            controller.pushFragment(fragment, fragment.getTransactionOptions());
            updateBottomNavigationViewVisibility(fragment);
        }
    }

    private boolean popFragmentFromStack() {
        if (controller != null) {
            try {
                // The layout flags are reapplied on every pop, so the exposed screen draws under
                // the status bar again.
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

                Fragment currentFragment = controller.getCurrentFrag();
                // The fragment being removed supplies the transaction options, so its own exit
                // options are used. Non-FragmentBase fragments pop with the controller's defaults.
                if (currentFragment instanceof FragmentBase) {
                    controller.popFragment(((FragmentBase) currentFragment).getTransactionOptions());
                } else {
                    controller.popFragment();
                }

                // The bar's visibility is resynced to the newly exposed fragment, since the popped
                // one may have hidden it.
                currentFragment = controller.getCurrentFrag();
                if (currentFragment instanceof FragmentBase) {
                    updateBottomNavigationViewVisibility((FragmentBase) currentFragment);
                }
                return true;
            } catch (UnsupportedOperationException e) {
                Log.v("Irregular pop" + e.toString());
            }
        }

        return false;
    }

    /**
     * Used to show and hide the bottom navigation view according to the given fragment.
     *
     * @param fragment {@link FragmentBase} to display or hide bottom navigation view.
     */
    private void updateBottomNavigationViewVisibility(@Nullable FragmentBase fragment) {
        // A null fragment leaves the bar unchanged.
        if (fragment != null) {
            int visibility = fragment.shouldHideBottomNavigationBar() ? View.GONE : View.VISIBLE;
            updateBottomNavigationViewVisibility(visibility);
        }
    }

    private void updateBottomNavigationViewVisibility(int visibility) {
        // Visibility is written only when it actually differs.
        if (bottomNavigationView.getVisibility() != visibility) {
            bottomNavigationView.setVisibility(visibility);
        }
    }

    @Override
    public void setStatusBarBackgroundColor(boolean shouldDisplayStatusBarView) {
        // True shows the coloured strip and sets the main colour on the system bar. False hides
        // the strip and makes the bar transparent so content shows under it.
        if (shouldDisplayStatusBarView) {
            statusBarView.setVisibility(View.VISIBLE);
            getWindow().setStatusBarColor(getResources().getColor(R.color.main_color));
        } else {
            statusBarView.setVisibility(View.GONE);
            getWindow().setStatusBarColor(getResources().getColor(R.color.transparent));
        }
    }

    /* ***************     UI Listener methods     ************ */

    @Override
    public void onFinishReading(PdfReader reader) {
        // The end of a PDF reading session is one of the moments that triggers the rating check.
        tryToDisplayRating();
    }

    @Override
    public void onPdfLoadingError(Exception exception) {
        // The error is only logged; the reader screen stays on the stack.
        Log.e("Erreur");
    }

    @Override
    public void userHasClickedOnZoomButton() {
        ZoomLevelDialog.newInstance().show(getSupportFragmentManager(), "zoomDialog");
    }

    /**
     * User has validated a modification
     */
    @Override
    public void userHasValidateModification() {
        // Each of these listener callbacks closes the screen that raised it by popping it from the
        // current tab.
        popFragmentFromStack();
    }

    /**
     * User has disconnected
     */
    @Override
    public void userHasDisconnected() {
        popFragmentFromStack();
    }

    /**
     * User has cliked on validate historisation settings button
     */
    @Override
    public void userHasClickedOnValidateHistorisationSettings() {
        popFragmentFromStack();
    }

    /**
     * User has clicked on finish button
     */
    @Override
    public void userHasClickedOnFinish() {
        popFragmentFromStack();
    }

    @Override
    public void userHasClickedOnClose() {
        popFragmentFromStack();
    }

    /**
     * User want to read CGU
     */
    @Override
    public void userWantsToReadCgu(Boolean iconValidationMode, FragmentBase origin) {
        CguFragment fragment = new CguFragment();

        // The origin receives the CGU screen's callbacks only if it implements that listener.
        // Otherwise the CGU screen is opened with no listener set.
        if (origin instanceof CguFragment.CguFragmentListener) {
            fragment.setListener((CguFragment.CguFragmentListener) origin);
        }

        // The Boolean is unboxed here, so a null value would throw.
        if (iconValidationMode) {
            fragment.activateValidationMode();
        }
        addFragmentToStack(fragment);
    }

    /**
     * The user has selected a menu from the Burger Menu
     *
     * @param menu Menu that has been selected
     */
    @Override
    public void userHasClickedOnMenu(@NonNull MenuBase menu) {
        // MenuListContent and MenuLastContent both open a plain content list and may load a list
        // interstitial targeted at their keyword. MenuListByBlock opens a themed screen, locations
        // open the city menu, and external menus are resolved as urls. Any other menu type does
        // nothing.
        boolean shouldAddFragmentList = (menu instanceof MenuListContent) || (menu instanceof MenuLastContent);
        if (shouldAddFragmentList || (menu instanceof MenuListByBlock)) {

            if (shouldAddFragmentList) {
                ContentListFragmentBase listFragment = new ContentListWithToolbarFragment();
                listFragment.menu = menu;
                addFragmentToStack(listFragment);

                // Both types expose getKeyword but share no shown supertype for it, so the keyword
                // is read through the matching cast.
                String keyword = (menu instanceof MenuListContent) ? ((MenuListContent) menu).getKeyword() : ((MenuLastContent) menu).getKeyword();

                if (viewModel.shouldAdsBeDisplayed()) {
                    AdHelper.loadInterstitialAd(this, AdHelper.getTargetingForInterstitialAdOfList(keyword));
                }
            } else {
                addFragmentToStack(new ThemedScreenWithToolbarFragment((MenuListByBlock) menu));
            }
        } else if (menu instanceof MenuLocationList) {
            addFragmentToStack(new CityMenuFragment());
        } else if (menu instanceof MenuExternal) {
            checkUrl(((MenuExternal) menu).getUrl());
        }
    }

    /**
     * The user has clicked on a promotional menu
     */
    @Override
    public void userHasClickedOnPromotionalMenu(String purchaseOrigin, String tagTitle) {
        // Tag
        AnalyticsHelper.Menu.tagClickOnSubscription(tagTitle);

        // Display dialog
        InAppPurchaseFragment inAppPurchaseFragment = new InAppPurchaseFragment();
        // The purchase origin is copied onto the purchase screen before it is pushed.
        inAppPurchaseFragment.purchaseOrigin = purchaseOrigin;
        addFragmentToStack(inAppPurchaseFragment);
    }

    /**
     * The user has clicked to profile menu
     */
    @Override
    public void userHasClickedOnProfile() {
        // The configuration decides between the customer area and the older user modification
        // screen.
        if (ApplicationData.shouldCustomerAreaBeDisplayed()) {
            CustomerAreaFragment customerAreaFragment = new CustomerAreaFragment();
            addFragmentToStack(customerAreaFragment);
        } else {
            UserModificationFragment fragment = new UserModificationFragment();
            addFragmentToStack(fragment);
        }
    }

    @Override
    public void userHasClickedOnSettings() {
        addFragmentToStack(new SettingsFragment());
    }

    /**
     * The user has clicked on read later button of a content
     */
    @Override
    public void userHasClickedOnReadLaterButton(ContentLight content) {
        // Null content or a missing view model does nothing. The storage check runs after the
        // toggle call, so the toast is chosen from the state the toggle leaves behind.
        if ((viewModel != null) && (content != null)) {
            viewModel.addOrRemoveContentToList(content);
            com.e_i.presse.view.utils.ViewUtils.showToastForClickOnReadLaterButton(getBaseContext(), BaseApplication.getApplication().getReadLaterHelper().contentAlreadyAddedInStorage(content));
        }
    }

    @Override
    public void userHasClickedOnReadLaterButton(ContentBase content) {
        if ((viewModel != null) && (content != null)) {
            viewModel.addOrRemoveContentToList(content);
            com.e_i.presse.view.utils.ViewUtils.showToastForClickOnReadLaterButton(getBaseContext(), BaseApplication.getApplication().getReadLaterHelper().contentAlreadyAddedInStorage(content));
        }
    }

    /**
     * The user has clicked on a content
     */
    @Override
    public void userHasClickedOnContent(List<ContentLight> contentList, int position, UserPath userPath) {
        // An empty list, or a position outside it, does nothing.
        if ((contentList != null) && (contentList.size() > 0) && (position >= 0) && (position < contentList.size())) {
            ContentLight content = contentList.get(position);

            // A tapped external item is resolved on its own through checkUrl. Otherwise external
            // items are dropped and the position is recomputed in the filtered list. Example: [A,
            // external, B] with position 2 (B) gives contents [A, B] and initialPosition 1.
            if (content.getType() == ContentType.EXTERNAL) {
                checkUrl(content.getUrl());
            } else {
                List<ContentLight> contents = new ArrayList<>();
                for (ContentLight item : contentList) {
                    if (item.getType() != ContentType.EXTERNAL) {
                        contents.add(item);
                    }
                }

                if (contents.size() > 0) {
                    PaginatedContentDetailFragment paginatedContentDetailFragment = new PaginatedContentDetailFragment();
                    paginatedContentDetailFragment.initialPosition = contents.indexOf(content);
                    paginatedContentDetailFragment.contents = contents;
                    paginatedContentDetailFragment.setUserPath(userPath);
                    addFragmentToStack(paginatedContentDetailFragment);
                }
            }
        }
    }

    /**
     * The user has clicked on a back button
     */
    @Override
    public void userHasClickedOnBackButton() {
        // Same rating logic as onBackPressed. But when the tab is at its root, nothing is popped
        // and no tab change happens.
        boolean shouldTryToShowRating = false;
        if (isDetailOrPdfFragmentBeingPopped()) {
            shouldTryToShowRating = true;
        }

        popFragmentFromStack();

        if (shouldTryToShowRating) {
            tryToDisplayRating();
        }
    }

    /**
     * The user has clicked to subscribe to a new offer
     */
    @Override
    public void userHasClickedOnChangeOffer() {
        InAppPurchaseHelpFragment inAppPurchaseHelpFragment = new InAppPurchaseHelpFragment();
        addFragmentToStack(inAppPurchaseHelpFragment);
    }

    /**
     * Asks the view model to resolve the url and shows the loading view
     */
    private void checkUrl(String url) {
        // Without a view model nothing happens and the loading view stays hidden. Otherwise the
        // view model resolves the url, and the result arrives through the url result observer in
        // onCreate, which hides the loading view again.
        if (viewModel != null) {
            viewModel.checkUrl(url);
            if (loadingView != null) {
                loadingView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void userHasClickedOnInternalContent(final ContentLight content) {
        // Every content opened here is tagged UserPath.EXTERNAL, including content that comes from
        // the url result observer.
        ContentDetailHolderFragment detailFragment = new ContentDetailHolderFragment();
        detailFragment.content = content;
        detailFragment.setUserPath(UserPath.EXTERNAL);
        addFragmentToStack(detailFragment);
    }

    @Override
    public void userHasClickedOnExternalContent(String contentUrl) {
        NavigationUtils.openUrl(this, contentUrl);
    }

    // Reached only from the url result observer, for the ELECTION type. The resolved url is given
    // to the result screen.
    private void userHasClickedOnElectionResult(final String contentUrl) {
        ElectionResultFragment electionResultFragment = new ElectionResultFragment();
        electionResultFragment.url = contentUrl;
        addFragmentToStack(electionResultFragment);
    }

    @Override
    public void userHasClickedOnInternalContentList(MenuListContent menuListContent) {
        if (menuListContent != null) {
            ContentListFragmentBase fragment = new ContentListWithToolbarFragment();
            fragment.menu = menuListContent;
            addFragmentToStack(fragment);
        }
    }

    @Override
    public void userHasClickedOnMenu(CustomerAreaMenu menu) {
        CustomerAreaDetailFragment fragment = new CustomerAreaDetailFragment();
        fragment.menu = menu;
        addFragmentToStack(fragment);
    }

    /**
     * The user has clicked on a relative content
     */
    @Override
    public void userHasClickedOnRelatedContent(ContentLight relatedContent) {
        // A null item or one with an empty url is ignored. Unlike suggested content, no user path
        // or sibling list is passed.
        if ((relatedContent != null) && (!StringUtils.isEmpty(relatedContent.getUrl()))) {
            ContentDetailHolderFragment contentDetailHolderFragment = new ContentDetailHolderFragment();
            contentDetailHolderFragment.content = relatedContent;
            addFragmentToStack(contentDetailHolderFragment);
        }
    }

    @Override
    public void userHasClickedOnSuggestedContent(ContentLight suggestedContent, UserPath userPath, List<ContentLight> contentList) {
        if ((suggestedContent != null) && (!StringUtils.isEmpty(suggestedContent.getUrl()))) {
            ContentDetailHolderFragment contentDetailHolderFragment = new ContentDetailHolderFragment();
            contentDetailHolderFragment.content = suggestedContent;
            // The surrounding list and the user path travel with the suggestion to the detail
            // screen.
            contentDetailHolderFragment.contentList = contentList;
            contentDetailHolderFragment.setUserPath(userPath);
            addFragmentToStack(contentDetailHolderFragment);
        }
    }

    /**
     * The user has clicked on external link from detail view
     */
    @Override
    public void userHasClickedOnLink(String url) {
        checkUrl(url);
    }

    /**
     * The user has clicked on a gallery view
     */
    @Override
    public void userHasClickedOnGallery(ContentBase content, List<Image> images) {
        GalleryFragment galleryFragment = new GalleryFragment();
        galleryFragment.imageList = images;
        galleryFragment.content = content;
        addFragmentToStack(galleryFragment);
    }

    /**
     * The user has clicked on a city
     */
    @Override
    public void userHasClickedOnCity(City city) {
        // A city with no keywords does nothing. With two or more keywords a keyword picker opens.
        // With exactly one, its content list opens directly, built from that keyword's name and
        // relative url, with the two middle arguments left null.
        if (!city.keywordList.isEmpty()) {
            if (city.keywordList.size() > 1) {
                CityKeywordFragment cityKeywordFragment = new CityKeywordFragment();
                cityKeywordFragment.city = city;
                addFragmentToStack(cityKeywordFragment);
            } else {
                ContentListFragmentBase listFragment = new ContentListWithToolbarFragment();
                listFragment.menu = new MenuListContent(city.keywordList.get(0).getName(), null, null, city.keywordList.get(0).getRelativeUrl());
                addFragmentToStack(listFragment);
            }
        }
    }

    /**
     * The user has clicked on favorite edition settings
     */
    @Override
    public void userHasClickedOnFavoriteEditionSettings() {
        FavoriteEditionSelectionFragment favoriteEditionSelectionFragment = new FavoriteEditionSelectionFragment();
        // fromMenu true separates this entry from the kiosk's modify button, which sets false and
        // passes an edition code.
        favoriteEditionSelectionFragment.fromMenu = true;
        addFragmentToStack(favoriteEditionSelectionFragment);
    }

    @Override
    public void userHasClickedOnHistorySettings() {
        addFragmentToStack(new HistorySettingsFragment());
    }

    @Override
    public void userHasClickedOnInAppPurchaseSettings() {
        addFragmentToStack(new InAppPurchaseRestorationFragment());
    }

    @Override
    public void userHasClickedOnConfidentialitySettings() {
        // Opens the consent preferences directly; no fragment is pushed.
        DidomiHelper.showDidomiPreferences(this);
    }

    @Override
    public void userHasClickedOnAddNewTown() {
        addFragmentToStack(new ElectionTownSearchFragment());
    }

    @Override
    public void userHasClickedOnSendButton(DialogFragmentBase dialog) {
        // Callbacks from other dialogs are ignored. Each selected option adds its label followed
        // by the separator, in a fixed order. Example: ad and design selected give
        // "Publicite;Ergonomie;", with a trailing separator. With nothing selected, an empty
        // string is still tagged.
        if (dialog instanceof DontAppreciateDialog) {
            DontAppreciateDialog dontAppreciateDialog = (DontAppreciateDialog) dialog;
            StringBuilder stringBuilder = new StringBuilder();
            if (dontAppreciateDialog.isAdOptionSelected()) {
                stringBuilder.append(AD_OPTION_LABEL).append(LABEL_SEPARATOR);
            }
            if (dontAppreciateDialog.isTechnicalOptionSelected()) {
                stringBuilder.append(TECHNICAL_OPTION_LABEL).append(LABEL_SEPARATOR);
            }
            if (dontAppreciateDialog.isDesignOptionSelected()) {
                stringBuilder.append(DESIGN_OPTION_LABEL).append(LABEL_SEPARATOR);
            }
            if (dontAppreciateDialog.isContentOptionSelected()) {
                stringBuilder.append(CONTENT_OPTION_LABEL).append(LABEL_SEPARATOR);
            }
            if (dontAppreciateDialog.isMiscellaneousOptionSelected()) {
                stringBuilder.append(MISCELLANEOUS_OPTION_LABEL).append(LABEL_SEPARATOR);
            }

            // Tag
            AnalyticsHelper.tagClickOnSendDiscontentmentInformation(stringBuilder.toString());
        }
    }

    @Override
    public void userHasCancelledDialog(DialogFragmentBase dialog) {
        // Cancelling a rating dialog asks the view model to remind the user later.
        if (viewModel != null) {
            viewModel.remindLater();
        }
    }

    // Several dialog listener interfaces share this method, and dismissal needs no action for any
    // of them.
    @Override
    public void userHasDismissedDialog(DialogFragmentBase dialog) {
    }

    @Override
    public void userHasClickedOnElectionNotificationSettings() {
        // The election notification, election settings, election banner and go-to-settings
        // callbacks all open the same election notification screen.
        addFragmentToStack(new ElectionNotificationFragment());
    }

    @Override
    public void userHasClickedOnElectionSettings() {
        addFragmentToStack(new ElectionNotificationFragment());
    }

    @Override
    public void userHasClickedOnElectionBanner() {
        addFragmentToStack(new ElectionNotificationFragment());
    }

    @Override
    public void userHasClickedOnCloseButton() {
        // Goes back to the last content tab and syncs the bar's checked item. The menu tab is
        // never stored, so this always leaves the menu tab.
        if (lastSelectedTab != -1) {
            controller.switchTab(lastSelectedTab);
            setCheckedStateForMenuItem(lastSelectedTab);
        }
    }

    @Override
    public void userHasClickedOnTownWithMultipleTownShip(ElectionTown electionTown) {
        ElectionSubTownFragment electionSubTownFragment = new ElectionSubTownFragment();
        electionSubTownFragment.electionTown = electionTown;
        // Replacing the top fragment, instead of pushing, means back skips it. The bar's
        // visibility is not resynced here.
        controller.replaceFragment(electionSubTownFragment);
    }

    @Override
    public void userHasCLickedOnGoToSettings() {
        addFragmentToStack(new ElectionNotificationFragment());
    }

    @Override
    public void userHasClickedOnFrontPageLayoutSettings() {
        addFragmentToStack(new FrontPageSelectionFragment());
    }

    @Override
    public void userHasClickedOnNotificationSettings() {
        addFragmentToStack(new NotificationSelectionFragment());
    }

    @Override
    public void userHasClickedOnLikeAppButton() {
        // The positive answer opens the rating dialog and tells the view model the user liked the
        // app.
        RateDialog.newInstance().show(getSupportFragmentManager(), "rate");
        if (viewModel != null) {
            viewModel.handleUserActionOnInitialRating(true);
        }
    }

    @Override
    public void userHasClickedOnDontLikeAppButton() {
        // This activity is passed as the listener, so the dialog's send and cancel actions come
        // back to userHasClickedOnSendButton and userHasCancelledDialog.
        DontAppreciateDialog.newInstance(MainActivity.this).show(getSupportFragmentManager(), "dont_appreciate_app");
        if (viewModel != null) {
            viewModel.handleUserActionOnInitialRating(false);
        }
    }

    @Override
    public void userHasClickedOnComments(ContentBase content) {
        CommentFragment fragment = new CommentFragment();
        fragment.content = content;
        addFragmentToStack(fragment);
    }

    @Override
    public void getNotificationListHasFailed() {
        // The screen that failed to load is closed before the connection error toast is shown.
        popFragmentFromStack();
        Toast.makeText(getBaseContext(), getString(R.string.commun_error_connexion), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void userHasClickedOnFreeHtmlComponent(String htmlText) {
        FreeHtmlComponentFragment fragment = new FreeHtmlComponentFragment();
        fragment.htmlText = htmlText;
        addFragmentToStack(fragment);
    }

    /**
     * Forwards the add newspaper action to the kiosk tab
     */
    @Override
    public void userHasClickedOnAddNewsPaper() {
        Fragment fragment = controller.getCurrentFrag();
        // The action is forwarded only when the kiosk root is the current top fragment. Otherwise
        // it is dropped.
        if (fragment instanceof KioskTabFragment) {
            ((KioskTabFragment) fragment).userHasClickedOnAddNewsPaper();
        }
    }

    /**
     * Modify library edition
     */
    @Override
    public void userHasClickedOnModifyLibrary() {
        LibraryModifcationFragment fragment = new LibraryModifcationFragment();
        addFragmentToStack(fragment);
    }

    /**
     * The user has clicked on change edition for a Kiosk edition
     */
    @Override
    public void userHasClickedOnModifyButton(String siteCode) {
        FavoriteEditionSelectionFragment favoriteEditionSelectionFragment = new FavoriteEditionSelectionFragment();
        favoriteEditionSelectionFragment.fromMenu = false;
        // The site code of the tapped edition is passed so the selection screen knows which
        // edition to change.
        favoriteEditionSelectionFragment.editionCode = siteCode;
        addFragmentToStack(favoriteEditionSelectionFragment);
    }

    /**
     * The user has clicked on an audio
     */
    @Override
    public void userHasClickedOnAudio(Audio audio) {
        // A null audio is ignored.
        if (audio != null) {
            AudioFragment audioFragment = new AudioFragment();
            audioFragment.audio = audio;
            addFragmentToStack(audioFragment);
        }
    }

    /**
     * The user has clicked on video
     */
    @Override
    public void userHasClickedOnVideo(ContentBase contentBase) {
        VideoFragment videoFragment = new VideoFragment();
        videoFragment.contentBase = contentBase;
        addFragmentToStack(videoFragment);
    }

    /**
     * The user has clicked on Kiosk edition
     */
    @Override
    public void userHasClickedOnEdition(DownloadedProductBase downloadedProduct) {
        PdfFormatReaderFragment pdfFormatReaderFragment = new PdfFormatReaderFragment();
        // The product must be a DownloadedPdfProduct; any other subtype makes this cast throw.
        pdfFormatReaderFragment.downloadedPdfProduct = (DownloadedPdfProduct) downloadedProduct;
        addFragmentToStack(pdfFormatReaderFragment);
    }

    /**
     * The user has clicked on connexion
     **/
    @Override
    public void userHasClickedOnConnexion() {
        addFragmentToStack(new ConnectionFragment());
    }

    @Override
    public void userHasSuccessfullyAuthenticated() {
        // The connection screen is popped first. If a purchase or account screen is then on top,
        // it is popped too, so the user returns to where the purchase began.
        popFragmentFromStack();
        Fragment fragment = controller.getCurrentFrag();

        if ((fragment instanceof FragmentBase) && ((fragment instanceof InAppPurchaseFragment) || (fragment instanceof InAppPurchaseAccountFragment))) {
            popFragmentFromStack();
        }
    }

    @Override
    public void userHasSuccessfullyPurchased(boolean isAccountCreated, String imageUrl) {
        InAppPurchaseAccountFragment inAppPurchaseAccountFragment = new InAppPurchaseAccountFragment();
        inAppPurchaseAccountFragment.imageUrl = imageUrl;
        // When an account was created, the account screen replaces the screen on top so back does
        // not return to it. Because replaceFragment bypasses addFragmentToStack, the bar is synced
        // by hand.
        if (isAccountCreated) {
            controller.replaceFragment(inAppPurchaseAccountFragment);
            updateBottomNavigationViewVisibility(inAppPurchaseAccountFragment);
        } else {
            addFragmentToStack(inAppPurchaseAccountFragment);
        }
    }

    @Override
    public void userHasClickedOnConnexionMessage() {
        addFragmentToStack(new ConnectionFragment());
    }

    /**
     * The user has clicked to subscribe to a new offer from detail view
     */
    @Override
    public void userHasClickedOnSubscribeButton(String purchaseOrigin) {
        InAppPurchaseFragment inAppPurchaseFragment = new InAppPurchaseFragment();
        inAppPurchaseFragment.purchaseOrigin = purchaseOrigin;
        addFragmentToStack(inAppPurchaseFragment);
    }

    /**
     * User has clicked on account creation button
     */
    @Override
    public void userHasClickedOnCreateAccountButton() {
        ConnectionFragment connectionFragment = new ConnectionFragment();
        // This flag tells the connection screen whether it was opened from in-app account creation
        // (true) or from the plain connection button (false).
        connectionFragment.fromInAppAccountCreationScreen = true;
        addFragmentToStack(connectionFragment);
    }

    /**
     * User has clicked on connection button
     */
    @Override
    public void userHasClickedOnConnectionButton() {
        ConnectionFragment connectionFragment = new ConnectionFragment();
        connectionFragment.fromInAppAccountCreationScreen = false;
        addFragmentToStack(connectionFragment);
    }

    @Override
    public void userHasClickedOnSearchButton() {
        SearchDialog.newInstance(R.string.content_label_search, R.string.common_action_ok, R.string.common_action_cancel, new SearchDialog.SearchDialogListener() {
            @Override
            public void userHasValidateResearch(String research) {
                SearchFragment searchFragment = new SearchFragment();
                searchFragment.search = research;
                addFragmentToStack(searchFragment);
            }

            @Override
            public void userHasDismissedDialog(DialogFragmentBase dialog) {
            }
        }).show(getSupportFragmentManager(), "search");
    }

    @Override
    public void userHasClickedOnSubscribeButton() {
        // Unlike the overload that takes an origin, this one leaves purchaseOrigin unset.
        InAppPurchaseFragment inAppPurchaseFragment = new InAppPurchaseFragment();
        addFragmentToStack(inAppPurchaseFragment);
    }

    @Override
    public void userHasClickedOnReadLater() {
        ReadLaterFragment fragment = new ReadLaterFragment();
        addFragmentToStack(fragment);
    }

    @Override
    public void userHasClickedOnKeyword(Keyword keyword) {
        // A null keyword is ignored. The list is built from the keyword's name and relative url,
        // with the two middle arguments null, the same as the single-keyword city case.
        if (keyword != null) {
            ContentListFragmentBase listFragment = new ContentListWithToolbarFragment();
            listFragment.menu = new MenuListContent(keyword.getName(), null, null, keyword.getRelativeUrl());
            addFragmentToStack(listFragment);
        }
    }

    @Override
    public void userHasClickedOnTerminate() {
        popFragmentFromStack();
    }

    @Override
    public void userHasClickedOnTaboolaContent(String url, boolean isContentInternal) {
        // Internal items are resolved in the app through checkUrl, while others open outside it
        // through NavigationUtils.openUrl.
        if (isContentInternal) {
            checkUrl(url);
        } else {
            NavigationUtils.openUrl(this, url);
        }
    }

    @Override
    public void userHasClickedOnKeywordBlock(MenuListContent menu) {
        // Both keyword-list callbacks ignore a null menu and open the given menu as a content
        // list.
        if (menu != null) {
            ContentListFragmentBase listFragment = new ContentListWithToolbarFragment();
            listFragment.menu = menu;
            addFragmentToStack(listFragment);
        }
    }

    @Override
    public void userHasClickedOnKeyword(MenuListContent menuListContent) {
        if (menuListContent != null) {
            ContentListFragmentBase menuListFragment = new ContentListWithToolbarFragment();
            menuListFragment.menu = menuListContent;
            addFragmentToStack(menuListFragment);
        }
    }

    /* Constantes */
    public final int HOME_MENU_ID = R.id.home;
    // These ids are the case labels of onNavigationItemSelected. They must match the bottom
    // navigation menu's item ids.
    public final int LIVE_NEWS_MENU_ID = R.id.timeline;
    public final int MEDIA_MENU_ID = R.id.medias;
    public final int KIOSK_MENU_ID = R.id.kiosk;
    public final int MENU_MENU_ID = R.id.menu;

    // These option labels make up the discontentment string built in userHasClickedOnSendButton,
    // joined by LABEL_SEPARATOR.
    public final static String AD_OPTION_LABEL = "Publicite";
    public final static String TECHNICAL_OPTION_LABEL = "Technique";
    public final static String DESIGN_OPTION_LABEL = "Ergonomie";
    public final static String CONTENT_OPTION_LABEL = "Contenu";
    public final static String MISCELLANEOUS_OPTION_LABEL = "Autre";
    public final static String LABEL_SEPARATOR = ";";

    /* ************       Private methods     ************ */
    private boolean isDetailOrPdfFragmentBeingPopped() {
        // Reads the current top fragment, so callers must call it before popping. It is true only
        // for the paginated detail screen and the PDF reader.
        return (controller.getCurrentFrag() instanceof PaginatedContentDetailFragment) || (controller.getCurrentFrag() instanceof PdfFormatReaderFragment);
    }

    private void tryToDisplayRating() {
        // Delegates to the view model's campaign check. The appreciate dialog itself opens only
        // from the shouldAppreciateDialogBeDisplayed observer.
        viewModel.checkCampaign();
    }

    /* ************       Attributes     ************ */

    public CustomBottomNavigationView bottomNavigationView;
    // Created in onCreate. Any callback that reaches it before then sees null.
    public FragNavController controller;
    // Holds the last tab chosen among TAB1 to TAB4, or -1 before onCreate. It is not taken from
    // the saved state.
    public int lastSelectedTab = -1;
    // Obtained through ViewModelProvider, so one instance is kept across configuration changes.
    public MainActivityViewModel viewModel;
    // The count badge inside the timeline item, updated by the timeline observer.
    public CustomTextView badgeTextView;
    // A strip sized to the status bar height that serves as its background.
    public View statusBarView;
    // Starts true, and this class only ever clears it, whenever an update, Play Services or
    // election dialog opens. The launch interstitial's check function reads it.
    public boolean shouldInterstitialAdBeDisplayed = true;
    // Shown by checkUrl and hidden by the url result observer.
    public View loadingView;
}
