/*
 * Builds, once per process at startup, the shared graph of storages, repositories and helpers that
 * the rest of the app reaches through the static accessor and the getters. onCreate fixes the
 * order: the Room database and a SharedPreferences-backed Preferences come first, then
 * repositories wired to preference storages and DAOs, then helpers that take those repositories,
 * then session flags computed from the stored version. Those flags gate one-time work on the first
 * launch after an update: a downloaded-product transition, clearing a rate campaign's asking date
 * and clearing the election town list. Below API 22 it also asks Play services to update the
 * security provider and publishes the outcome through a LiveData.
 */
package com.e_i.presse;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.webkit.CookieManager;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.multidex.MultiDex;
import androidx.room.Room;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.e_i.presse.businessmodel.RateCampaign;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.core.webservice.TLS12SocketFactory;
import com.e_i.presse.helpers.analytics.AnalyticsHelper;
import com.e_i.presse.helpers.billing.BillingHelper;
import com.e_i.presse.helpers.contenthistory.NavigationHistoryHelper;
import com.e_i.presse.helpers.datededitiondownload.DatedEditionDownloadHelper;
import com.e_i.presse.helpers.dfpads.AdSpacing;
import com.e_i.presse.helpers.didomi.DidomiHelper;
import com.e_i.presse.helpers.googlesignin.GoogleSignInHelper;
import com.e_i.presse.helpers.location.LocationHelper;
import com.e_i.presse.helpers.notification.OneSignalHelper;
import com.e_i.presse.helpers.qualificationMode.QualificationModeHelper;
import com.e_i.presse.helpers.readlater.ReadLaterHelper;
import com.e_i.presse.helpers.suggestion.SuggestionHelper;
import com.e_i.presse.helpers.taboola.TaboolaHelper;
import com.e_i.presse.helpers.transition.DownloadedProductTransitionProcess;
import com.e_i.presse.helpers.transition.TransitionProcess;
import com.e_i.presse.helpers.user.UserCapabilitiesHelper;
import com.e_i.presse.repository.ApplicationVersionRepository;
import com.e_i.presse.repository.CityRepository;
import com.e_i.presse.repository.CommentRepository;
import com.e_i.presse.repository.CustomerAreaMenuRepository;
import com.e_i.presse.repository.ElectionRepository;
import com.e_i.presse.repository.FavoriteEditionRepository;
import com.e_i.presse.repository.MenuRepository;
import com.e_i.presse.repository.NavigationHistoryRepository;
import com.e_i.presse.repository.NewspaperRepository;
import com.e_i.presse.repository.NotificationModelRepository;
import com.e_i.presse.repository.PurchaseOrderRepository;
import com.e_i.presse.repository.RateRepository;
import com.e_i.presse.repository.ScreenLayoutRepository;
import com.e_i.presse.repository.TemplateRepository;
import com.e_i.presse.repository.TimelineRepository;
import com.e_i.presse.repository.TownRepository;
import com.e_i.presse.repository.UserActionsRepository;
import com.e_i.presse.repository.UserRepository;
import com.e_i.presse.repository.ZoomRepository;
import com.e_i.presse.repository.content.ContentRepository;
import com.e_i.presse.repository.content.ReadLaterContentRepository;
import com.e_i.presse.storage.QualificationModeStorage;
import com.e_i.presse.storage.RGPDOptOutStorage;
import com.e_i.presse.storage.database.BaseDatabase;
import com.e_i.presse.storage.preferences.AnonymousAccountStorage;
import com.e_i.presse.storage.preferences.ApplicationVersionStorage;
import com.e_i.presse.storage.preferences.ConnectionTypeStorage;
import com.e_i.presse.storage.preferences.ContentStorage;
import com.e_i.presse.storage.preferences.DownloadedProductsStorage;
import com.e_i.presse.storage.preferences.ElectionConfigurationStorage;
import com.e_i.presse.storage.preferences.ElectionPromotionStorage;
import com.e_i.presse.storage.preferences.ElectionSubscriptionStorage;
import com.e_i.presse.storage.preferences.FavoriteEditionStorage;
import com.e_i.presse.storage.preferences.FrontPagesStorage;
import com.e_i.presse.storage.preferences.HorizontalMenuStorage;
import com.e_i.presse.storage.preferences.InAppProductInformationStorage;
import com.e_i.presse.storage.preferences.MainMenuStorage;
import com.e_i.presse.storage.preferences.MostViewedContentsStorage;
import com.e_i.presse.storage.preferences.NavigationHistorySettingsStorage;
import com.e_i.presse.storage.preferences.NavigationHistoryStorage;
import com.e_i.presse.storage.preferences.NotificationModelsStorage;
import com.e_i.presse.storage.preferences.PurchaseOrderStorage;
import com.e_i.presse.storage.preferences.RateCampaignStorage;
import com.e_i.presse.storage.preferences.ReadLaterContentStorage;
import com.e_i.presse.storage.preferences.SelectedFrontPageStorage;
import com.e_i.presse.storage.preferences.TemplateStorage;
import com.e_i.presse.storage.preferences.TimelineStorage;
import com.e_i.presse.storage.preferences.UserActionsStorage;
import com.e_i.presse.storage.preferences.UserCapabilitiesStorage;
import com.e_i.presse.storage.preferences.UserCustomPageStorage;
import com.e_i.presse.storage.preferences.UserCustomPageUpdateDateStorage;
import com.e_i.presse.storage.preferences.UserEmailStorage;
import com.e_i.presse.storage.preferences.UserPasswordStorage;
import com.e_i.presse.storage.preferences.ZoomStorage;
import com.e_i.presse.utils.AdIdUtils;
import com.e_i.presse.utils.DeviceUtils;
import com.e_i.presse.view.detailcontent.webviews.TemplateHelper;
import com.e_i.presse.view.utils.ImageLoadingUtils;
import com.e_i.presse.webservice.CustomCookieInterceptor;
import com.ei.EIApplication;
import com.ei.preferences.EIPreferences;
import com.ei.session.EISessionManager;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.security.ProviderInstaller;
import com.evdarix.foundation.Foundation;
import com.tbruyelle.rxpermissions2.Permission;

import java.io.File;
import java.util.Locale;

import okhttp3.OkHttpClient;

/**
 * Every field below is assigned during onCreate or the init methods it calls, so a getter returns
 * null if it is read before this class's onCreate has finished.
 */
public class BaseApplication extends EIApplication {

    /**
     * Created before initializeRepositories and initializeHelpers because nearly every storage,
     * repository and helper constructor there receives this same instance.
     */
    public AppExecutors appExecutors;

    /**
     * Room database named appdatabase; repositories get DAOs from it (city, rating, survey vote,
     * launch date) rather than the database itself.
     */
    public BaseDatabase database;
    /**
     * Wraps the private "PREFERENCES" SharedPreferences file; every storage object built in
     * initializeRepositories reads and writes through this single instance.
     */
    public Preferences preferences;

    // database Migrations
    public static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        // Moves schema version 1 to 2 by adding the launch_date table, whose date column is the
        // primary key, so a given date value can be stored only once. Room refuses to open a
        // version-1 file at version 2 unless a migration like this is registered on the builder.
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("CREATE TABLE launch_date (date INTEGER NOT NULL, PRIMARY KEY(date))");
        }
    };

    public ApplicationVersionRepository versionRepository;
    public BillingHelper billingHelper;
    public CityRepository cityRepository;
    public CommentRepository commentRepository;
    public ContentRepository contentRepository;
    public CustomerAreaMenuRepository customerAreaMenuRepository;
    public TimelineRepository timelineRepository;
    public DatedEditionDownloadHelper downloadHelper;
    public ElectionRepository electionRepository;
    public FavoriteEditionRepository favoriteEditionRepository;
    public GoogleSignInHelper googleSignInHelper;
    public LocationHelper locationHelper;
    /**
     * Stays empty on API 22 and above, because installTLS12 attempts no provider install there;
     * observers must not wait for a value on those devices.
     */
    public MutableLiveData<PlayServicesState> playServicesLiveData;
    public MenuRepository menuRepository;
    public NewspaperRepository newspaperRepository;
    public NavigationHistoryHelper navigationHistoryHelper;
    public NavigationHistoryRepository navigationHistoryRepository;
    public NotificationModelRepository notificationModelRepository;
    public PurchaseOrderRepository orderRepository;
    public ReadLaterHelper readLaterHelper;
    public ReadLaterContentRepository readLaterContentRepository;
    public RateRepository rateRepository;
    public ScreenLayoutRepository screenLayoutRepository;
    public SuggestionHelper suggestionHelper;
    public TemplateHelper templateHelper;
    public TemplateRepository templateRepository;
    public TownRepository townRepository;
    public UserActionsRepository userActionsRepository;
    public UserCapabilitiesHelper userCapabilitiesHelper;
    public UserRepository userRepository;
    public ZoomRepository zoomRepository;

    /**
     * Narrows EIApplication.getApplication() to this type; the cast throws ClassCastException if
     * the running application object is not a BaseApplication.
     */
    public static BaseApplication getApplication() {
        return (BaseApplication) EIApplication.getApplication();
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed here, right after the base context is attached and before
        // onCreate, so classes placed in secondary dex files can be loaded by any later startup
        // code.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Must exist before installTLS12 runs, because that method's asynchronous listener posts
        // into this LiveData.
        playServicesLiveData = new MutableLiveData<>();
        installTLS12();

        appExecutors = new AppExecutors();

        // build() does not open the file; Room creates or migrates the schema on first DAO access,
        // which may happen inside repository calls made later in this method.
        database = Room.databaseBuilder(this.getApplicationContext(),
                BaseDatabase.class, "appdatabase")
                .addMigrations(MIGRATION_1_2)
                .build();

        // Mode 0 is Context.MODE_PRIVATE, so the file is readable only by this app.
        SharedPreferences sharedPreferences = getSharedPreferences("PREFERENCES", 0);
        preferences = new Preferences(sharedPreferences);

        // Order matters: helpers take repositories in their constructors, initializeSessionData
        // reads versionRepository, and the update checks below read the SessionData flags it sets.
        // Swapping these calls would hand null repositories to helpers or read unset flags.
        this.initializeRepositories();
        this.initializeHelpers();
        this.initializeSessionData();

        // Do we have to launch the transition process ?
        TransitionProcess transitionProcess = new TransitionProcess(this);
        // When the transition process runs, all WebView cookies are cleared afterwards; when it
        // does not, cookies are kept.
        if(transitionProcess.shouldLaunchProcess()) {
            transitionProcess.launchProcess();
            removeCookie();
        }

        // Do we have to launch the transition process for downloaded products ?
        DownloadedProductTransitionProcess downloadedProductTransitionProcess = new DownloadedProductTransitionProcess(this);
        // Relies on initializeSessionData having already run; the same flag also gates the
        // rate-campaign and election steps below.
        if(SessionData.isFirstLaunchOfUpdate()) {
            downloadedProductTransitionProcess.launchProcess();
        }

        AdIdUtils.updateUserAdId(getBaseContext(), appExecutors);

        // Example: stored version 1.2 and current version 1.3 make this true, so a saved campaign
        // that has an asking date gets it set to null and is saved back. No campaign, or a
        // campaign without an asking date, causes no write.
        if (SessionData.isFirstLaunchOfUpdate()) {
            RateCampaign rateCampaign = rateRepository.loadLastCampaign();
            if (rateCampaign != null && rateCampaign.getAskingDate() != null) {
                rateCampaign.setAskingDate(null);
                rateRepository.saveCampaign(rateCampaign);
            }
        }

        // Runs on the very first install as well, since isFirstLaunchOfUpdate is also true when no
        // version was stored.
        if(SessionData.isFirstLaunchOfUpdate()){
            electionRepository.clearTownList();
        }
    }

    /**
     * The null callback means removal completes without notifying anyone. Any exception from
     * CookieManager is swallowed so that startup continues past this point.
     */
    private void removeCookie() {
        try {
            CookieManager.getInstance().removeAllCookies(null);
        } catch (Exception e) {
            // ignore
        }
    }

    @Override
    public OkHttpClient updateClientWithInterceptors(OkHttpClient client) {
        if (client != null) {
            return super.updateClientWithInterceptors(TLS12SocketFactory.enableTls12OnPreLollipop(client.newBuilder()
                    .addInterceptor(new CustomCookieInterceptor()))
                    .build());
        } else {
            return super.updateClientWithInterceptors(client);
        }
    }

    @Override
    public void cleanCaches() {
        // Nothing to do here
    }

    public AppExecutors getAppExecutors() {
        return appExecutors;
    }

    /**
     * Reads R.string.app_name from resources on every call; getLogcrashAppName reuses it.
     */
    public String getApplicationName() {
        return getResources().getString(R.string.app_name);
    }

    public ApplicationVersionRepository getApplicationVersionRepository() {
        return versionRepository;
    }

    public BillingHelper getBillingHelper() {
        return billingHelper;
    }

    public CityRepository getCityRepository() {
        return cityRepository;
    }

    public CommentRepository getCommentRepository() {
        return commentRepository;
    }

    public ContentRepository getContentRepository() {
        return contentRepository;
    }

    public CustomerAreaMenuRepository getCustomerAreaMenuRepository() { return customerAreaMenuRepository; }

    public DatedEditionDownloadHelper getDownloadHelper() {
        return downloadHelper;
    }

    public ElectionRepository getElectionRepository() {
        return electionRepository;
    }

    public FavoriteEditionRepository getFavoriteEditionRepository() {
        return favoriteEditionRepository;
    }

    public GoogleSignInHelper getGoogleSignInHelper() {
        return googleSignInHelper;
    }

    public LocationHelper getLocationHelper() { return locationHelper; }

    @Override
    public String getLogcrashAppName() {
        return getApplicationName();
    }

    @NonNull
    @Override
    public String getLogcrashURL() {
        return ApplicationData.getJsonWebserviceBaseUrl() +"logcrash";
    }

    @Override
    public String getLogcrashUsername() {
        return "";
    }

    public MenuRepository getMenuRepository() {
        return menuRepository;
    }

    public NavigationHistoryHelper getNavigationHistoryHelper() {
        return navigationHistoryHelper;
    }

    public NewspaperRepository getNewsPaperRepository() {
        return newspaperRepository;
    }

    public NotificationModelRepository getNotificationModelRepository() {
        return notificationModelRepository;
    }

    public PurchaseOrderRepository getOrderRepository() {
        return orderRepository;
    }

    @Override
    public void onPermissionDenied(FragmentManager fragmentManager, Permission permission) {
        // Nothing to do here
    }

    /**
     * Exposed as read-only LiveData so callers can observe but not post; each value carries the
     * status and, for failures, the intent from Play services.
     */
    public LiveData<PlayServicesState> getPlayServicesState() {
        return playServicesLiveData;
    }

    public RateRepository getRateRepository() {
        return rateRepository;
    }

    public ReadLaterContentRepository getReadLaterContentRepository() {
        return readLaterContentRepository;
    }

    public ReadLaterHelper getReadLaterHelper() {
        return readLaterHelper;
    }

    public ScreenLayoutRepository getScreenLayoutRepository() {
        return screenLayoutRepository;
    }

    public SuggestionHelper getSuggestionHelper() {
        return suggestionHelper;
    }

    public TemplateHelper getTemplateHelper() { return templateHelper; }

    public TemplateRepository getTemplateRepository() {
        return templateRepository;
    }

    public TimelineRepository getTimelineRepository() { return timelineRepository; }

    public TownRepository getTownRepository() {
        return townRepository;
    }

    public UserActionsRepository getUserActionsRepository() {
        return userActionsRepository;
    }

    public UserCapabilitiesHelper getUserCapabilitiesHelper() {
        return userCapabilitiesHelper;
    }

    public UserRepository getUserRepository() {
        return userRepository;
    }

    public ZoomRepository getZoomRepository() {
        return zoomRepository;
    }

    private void initializeHelpers(){
        // getExternalFilesDir returns null when external storage is unavailable, so the download
        // directory falls back to the internal files directory in that case.
        File externalFilesDir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        downloadHelper = new DatedEditionDownloadHelper((externalFilesDir != null) ? externalFilesDir.getAbsolutePath() : getFilesDir().getAbsolutePath(), appExecutors, Foundation.createContext(this));

        // Needs orderRepository and userRepository, which is why initializeRepositories must run
        // first. getProductPrice is requested immediately, during application startup.
        billingHelper = new BillingHelper(this, appExecutors, orderRepository, userRepository);
        billingHelper.getProductPrice();

        templateHelper = new TemplateHelper(getBaseContext(), appExecutors);

        locationHelper = new LocationHelper(this);

        // readLaterHelper and navigationHistoryHelper wrap repositories already built;
        // navigationHistoryHelper must exist before suggestionHelper, which takes it as a
        // constructor argument.
        readLaterHelper = new ReadLaterHelper(readLaterContentRepository, userRepository);
        navigationHistoryHelper = new NavigationHistoryHelper(navigationHistoryRepository);

        userCapabilitiesHelper = new UserCapabilitiesHelper(userRepository);
        googleSignInHelper = new GoogleSignInHelper(userRepository);

        suggestionHelper = new SuggestionHelper(appExecutors, contentRepository, screenLayoutRepository, navigationHistoryHelper);

        // Third-party SDK setup; DidomiHelper also receives userRepository, so it too depends on
        // initializeRepositories having run.
        TaboolaHelper.INSTANCE.initialize();
        AnalyticsHelper.initializeXiti(this);
        OneSignalHelper.initialize(this);
        DidomiHelper.initialize(this, userRepository);

        // Qualification Mode
        if (ApplicationData.qualificationModeEnabled()) {
            // Only initialized when ApplicationData enables qualification mode; otherwise
            // QualificationModeHelper is left uninitialized and its storage object is never
            // created.
            QualificationModeHelper.INSTANCE.initialize(new QualificationModeStorage(preferences, appExecutors));
        }

        // Initialize Image Loading
        ImageLoadingUtils.initialize(this, getOkHttpClient());
    }

    private void initializeRepositories() {
        // Storages are locals, not fields: each wraps the shared preferences and executors, and
        // each instance is handed to exactly one repository below, so the repository is the only
        // way to reach that data afterwards.
        ApplicationVersionStorage versionStorage = new ApplicationVersionStorage(preferences, appExecutors);
        MainMenuStorage mainMenuStorage = new MainMenuStorage(preferences, appExecutors);
        HorizontalMenuStorage horizontalMenuStorage = new HorizontalMenuStorage(preferences, appExecutors);

        DownloadedProductsStorage downloadedProductsStorage = new DownloadedProductsStorage(preferences, appExecutors);
        NotificationModelsStorage notificationModelsStorage = new NotificationModelsStorage(preferences, appExecutors);

        ContentStorage contentStorage = new ContentStorage(preferences, appExecutors);
        MostViewedContentsStorage mostViewedStorage = new MostViewedContentsStorage(preferences, appExecutors);

        UserPasswordStorage passwordStorage = new UserPasswordStorage(preferences, appExecutors);
        UserEmailStorage emailStorage = new UserEmailStorage(preferences, appExecutors);
        PurchaseOrderStorage purchaseOrderStorage = new PurchaseOrderStorage(preferences, appExecutors);
        ZoomStorage zoomStorage = new ZoomStorage(preferences, appExecutors);

        FrontPagesStorage frontPagesStorage = new FrontPagesStorage(preferences, appExecutors);
        SelectedFrontPageStorage selectedFrontPageStorage = new SelectedFrontPageStorage(preferences, appExecutors);
        UserCustomPageStorage userCustomPageStorage = new UserCustomPageStorage(preferences, appExecutors);
        UserCustomPageUpdateDateStorage userCustomPageUpdateDateStorage = new UserCustomPageUpdateDateStorage(preferences, appExecutors);
        TemplateStorage templateStorage = new TemplateStorage(preferences, appExecutors);

        ReadLaterContentStorage readLaterContentStorage = new ReadLaterContentStorage(preferences, appExecutors);
        UserActionsStorage userActionsStorage = new UserActionsStorage(preferences, appExecutors);
        NavigationHistorySettingsStorage navigationHistorySettingsStorage = new NavigationHistorySettingsStorage(preferences, appExecutors);
        NavigationHistoryStorage navigationHistoryStorage = new NavigationHistoryStorage(preferences, appExecutors);

        RateCampaignStorage rateCampaignStorage = new RateCampaignStorage(preferences, appExecutors);

        UserCapabilitiesStorage userCapabilitiesStorage = new UserCapabilitiesStorage(preferences, appExecutors);
        TimelineStorage timelineStorage = new TimelineStorage(preferences, appExecutors);
        ElectionSubscriptionStorage electionSubscriptionStorage = new ElectionSubscriptionStorage(preferences, appExecutors);
        ElectionPromotionStorage electionPromotionStorage = new ElectionPromotionStorage(preferences, appExecutors);
        FavoriteEditionStorage favoriteEditionStorage = new FavoriteEditionStorage(preferences, appExecutors);
        InAppProductInformationStorage inAppProductInformationStorage = new InAppProductInformationStorage(preferences, appExecutors);
        AnonymousAccountStorage anonymousAccountStorage = new AnonymousAccountStorage(preferences, appExecutors);
        ConnectionTypeStorage connectionTypeStorage = new ConnectionTypeStorage(preferences, appExecutors);
        ElectionConfigurationStorage electionConfigurationStorage = new ElectionConfigurationStorage(preferences, appExecutors);
        RGPDOptOutStorage rgpdOptOutStorage = new RGPDOptOutStorage(preferences, appExecutors);

        // Most repositories get preference storages; city, content and rate repositories also take
        // DAOs from the Room database, while comment, town and customer-area-menu repositories
        // receive only the executors.
        versionRepository = new ApplicationVersionRepository(appExecutors, versionStorage);
        cityRepository = new CityRepository(appExecutors, database.cityDao());
        commentRepository = new CommentRepository(appExecutors);
        contentRepository = new ContentRepository(appExecutors, contentStorage, mostViewedStorage, database.ratingDao(), database.surveyVoteDao());
        menuRepository = new MenuRepository(appExecutors, mainMenuStorage, horizontalMenuStorage);
        newspaperRepository = new NewspaperRepository(appExecutors, downloadedProductsStorage);
        notificationModelRepository = new  NotificationModelRepository(appExecutors, notificationModelsStorage);
        orderRepository = new PurchaseOrderRepository(appExecutors, purchaseOrderStorage, inAppProductInformationStorage);
        townRepository = new TownRepository(appExecutors);
        // Combines six storages (email, password, capabilities, anonymous account, connection
        // type, opt-out); the billing, read-later, capabilities, sign-in and Didomi helpers all
        // depend on this one instance.
        userRepository = new UserRepository(appExecutors, emailStorage, passwordStorage, userCapabilitiesStorage, anonymousAccountStorage, connectionTypeStorage, rgpdOptOutStorage);
        zoomRepository = new ZoomRepository(appExecutors, zoomStorage);

        screenLayoutRepository = new ScreenLayoutRepository(appExecutors, frontPagesStorage, selectedFrontPageStorage, userCustomPageStorage, userCustomPageUpdateDateStorage);
        templateRepository = new TemplateRepository(appExecutors, templateStorage);
        readLaterContentRepository = new ReadLaterContentRepository(appExecutors, readLaterContentStorage);
        userActionsRepository = new UserActionsRepository(appExecutors, userActionsStorage);
        navigationHistoryRepository = new NavigationHistoryRepository(appExecutors, navigationHistorySettingsStorage, navigationHistoryStorage);

        rateRepository = new RateRepository(appExecutors, database.launchDateDao(), rateCampaignStorage);

        customerAreaMenuRepository = new CustomerAreaMenuRepository(appExecutors);
        timelineRepository = new TimelineRepository(appExecutors, timelineStorage);
        electionRepository = new ElectionRepository(appExecutors, electionSubscriptionStorage, electionPromotionStorage, electionConfigurationStorage);
        favoriteEditionRepository = new FavoriteEditionRepository(appExecutors, favoriteEditionStorage);
    }

    private void initializeSessionData() {

        // The stored value is read before it is overwritten further down, so the flags describe
        // this start relative to the previous one.
        String applicationVersion = versionRepository.getApplicationVersionValue();
        boolean isFirstLaunch = StringUtils.isEmpty(applicationVersion);
        // isFirstLaunch short-circuits the equality check. Traced: stored empty gives true/true;
        // stored equal to the current version gives false/false; stored different gives
        // false/true.
        boolean isFirstLaunchOfUpdate = isFirstLaunch || !applicationVersion.equals(ApplicationData.getApplicationVersion());

        SessionData.setIsFirstLaunch(isFirstLaunch);
        SessionData.setIsFirstLaunchOfUpdate(isFirstLaunchOfUpdate);

        // Writing the current version right after computing the flags makes them true only for the
        // first process start after an install or update; the next start reads this new value and
        // gets false.
        versionRepository.setApplicationVersion(ApplicationData.getApplicationVersion());

        // for ads spacing
        SessionData.setAdSpacing(new AdSpacing(this));

        // to access information related to the current user in synchronous way
        SessionData.setIsUserAuthenticated(DeviceUtils.isUserAuthenticated());
    }

    private void installTLS12() {
        // Only devices below API 22 (LOLLIPOP_MR1) ask Play services to patch the security
        // provider; the install runs asynchronously and reports back through the listener.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            ProviderInstaller.installIfNeededAsync(getBaseContext(), new ProviderInstaller.ProviderInstallListener() {

                @Override
                public void onProviderInstalled() {
                    // Success carries no intent, so the one-argument constructor stores null.
                    playServicesLiveData.postValue(new PlayServicesState(PlayServicesState.Status.CURRENT));
                }

                @Override
                public void onProviderInstallFailed(int errorCode, Intent intent) {
                    GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
                    // A user-resolvable error is reported as UPDATABLE, otherwise as OUTDATED;
                    // both keep the intent Play services supplied, so observers can try to act on
                    // it. postValue lets the update be delivered on the main thread whichever
                    // thread the callback uses.
                    if (availability.isUserResolvableError(errorCode)) {
                        playServicesLiveData.postValue(new PlayServicesState(PlayServicesState.Status.UPDATABLE, intent));
                    } else {
                        playServicesLiveData.postValue(new PlayServicesState(PlayServicesState.Status.OUTDATED, intent));
                    }
                }
            });
        }
    }

    /**
     * Immutable value posted through playServicesLiveData; both fields are final and public, so
     * observers read them directly.
     */
    public static class PlayServicesState {

        public enum Status {
            CURRENT, UPDATABLE, OUTDATED
        }

        public final Status status;
        public final Intent intent;

        public PlayServicesState(Status status) {
            this(status, null);
        }

        /**
         * intent may be null, as it always is for CURRENT; observers should check it before
         * starting an activity with it.
         */
        public PlayServicesState(Status status, Intent intent) {
            this.status = status;
            this.intent = intent;
        }

    }

    @Override
    public String getFileDownloadedProviderPath() {
        return null;
    }

    @Override
    public Locale getApplicationLocale() {
        return null;
    }

    @Override
    public EIPreferences createPreferences() {
        return null;
    }

    @Override
    public EISessionManager getSessionManager() {
        return null;
    }
}
