/*
 * Supplies the paged content of the user's custom news page and decides when onboarding is needed.
 * The stored custom page from ScreenLayoutRepository feeds a MediatorLiveData: a missing or empty
 * layout posts true. Any other layout posts false, may ask the repository to update block keywords
 * at most once per seven days, and calls refresh with flags set when the block sequence changed.
 * Each data source factory is built from the currently stored custom page plus session values for
 * authentication, ad spacing, ad permission and Taboola readiness. Layout edits from the fragment
 * go to the repository and return through the same observer.
 */
package com.e_i.presse.view.mynews;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.arch.core.util.Function;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import com.e_i.presse.AppExecutors;
import com.e_i.presse.ApplicationData;
import com.e_i.presse.BaseApplication;
import com.e_i.presse.SessionData;
import com.e_i.presse.businessmodel.editorial.content.ContentLight;
import com.e_i.presse.businessmodel.editorial.layout.BlockLayoutBase;
import com.e_i.presse.businessmodel.editorial.layout.KeywordBlockLayout;
import com.e_i.presse.businessmodel.editorial.layout.KeywordBlockList;
import com.e_i.presse.businessmodel.editorial.layout.ScreenLayout;
import com.e_i.presse.core.repository.ItemKeyedDataSourceBase;
import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.core.utils.DateUtils;
import com.e_i.presse.helpers.analytics.AnalyticsHelper;
import com.e_i.presse.helpers.readlater.ReadLaterHelper;
import com.e_i.presse.helpers.taboola.TaboolaHelper;
import com.e_i.presse.helpers.user.UserCapabilitiesHelper;
import com.e_i.presse.repository.ElectionRepository;
import com.e_i.presse.repository.ScreenLayoutRepository;
import com.e_i.presse.repository.content.ContentRepository;
import com.e_i.presse.repository.content.ScreenLayoutDataSource;
import com.e_i.presse.repository.content.object.ItemBase;
import com.e_i.presse.view.PagedContentListByBlockViewModelBase;

import java.util.Date;

public class MyNewsFragmentViewModel extends PagedContentListByBlockViewModelBase {

  /**
   * Value returned by getCacheDuration for the base class's caching.
   */
  public static final int CACHE_IN_MINUTES = 15;
  /**
   * Minimum age of the stored update date before updateUserCustomPage requests a keyword update.
   */
  public static final int USER_CUSTOM_PAGE_UPDATE_DATE_IN_DAYS = 7;

  public UserCapabilitiesHelper userCapabilitiesHelper;
  public AppExecutors appExecutors;
  /**
   * Repository LiveData of the stored custom page; kept as a field so onCleared can detach it from
   * the mediator.
   */
  public final LiveData<ScreenLayout> selectedContentBlock;
  /**
   * Emits the onboarding flag, and also serves as the mediator that keeps the keyword update
   * source observed.
   */
  public final MediatorLiveData<Boolean> shouldDisplayOnBoarding;
  /**
   * Last layout seen by the observer; compared with the next one to choose the refresh flags, and
   * read by the fragment when it edits blocks.
   */
  public ScreenLayout selectedLayout;
  public LiveData<Integer> readLaterContentNumberLiveData;

  public MyNewsFragmentViewModel(ContentRepository contentRepository,
                                 ScreenLayoutRepository screenLayoutRepository,
                                 AppExecutors appExecutors,
                                 ReadLaterHelper readLaterHelper,
                                 UserCapabilitiesHelper userCapabilitiesHelper,
                                 ElectionRepository electionRepository) {

    // The base class gets a function that builds a data source factory from the stored custom page
    // each time it is applied, so session values are read at that moment. It captures constructor
    // parameters because fields cannot be used inside arguments to super.
    super(contentRepository, screenLayoutRepository, new Function<Void, ItemKeyedDataSourceBase.Factory<KeywordBlockLayout, ItemBase, KeywordBlockList>>() {
      @Override
      public ItemKeyedDataSourceBase.Factory<KeywordBlockLayout, ItemBase, KeywordBlockList> apply(Void input) {
        // The eighth factory argument is true only when ads should be shown and a session
        // authorisation exists that reports isGoogleAuthorised; a null authorisation gives false.
        boolean shouldAdsBeDisplayed = userCapabilitiesHelper.shouldAdsBeDisplayed();
        ScreenLayoutDataSource.Factory factory = new ScreenLayoutDataSource.Factory(screenLayoutRepository.getUserCustomPageValue(),
                SessionData.isUserAuthenticated(),
                false,
                true,
                true,
                SessionData.getAdSpacing(),
                contentRepository,
                shouldAdsBeDisplayed && SessionData.getUserAuthorisation() != null && SessionData.getUserAuthorisation().isGoogleAuthorised(),
                TaboolaHelper.INSTANCE.isReady(),
                appExecutors, null);
        return factory;
      }
    }, appExecutors, readLaterHelper, electionRepository);
    this.userCapabilitiesHelper = userCapabilitiesHelper;
    this.appExecutors = appExecutors;
    selectedContentBlock = screenLayoutRepository.getUserCustomPage();
    shouldDisplayOnBoarding = new MediatorLiveData<>();
    shouldDisplayOnBoarding.addSource(selectedContentBlock, new Observer<ScreenLayout>() {
      @Override
      public void onChanged(@Nullable ScreenLayout screenLayout) {
        // Computed before selectedLayout is overwritten, so it compares the previous layout with
        // the new one.
        boolean isSameLayout = isSameLayout(selectedLayout, screenLayout);
        boolean shouldOnBoardingBeActivated = false;
        // Example: no stored layout, or one with zero blocks, posts true and skips both the
        // keyword update and the refresh.
        if (screenLayout == null || screenLayout.getBlocks().isEmpty()) {
          shouldOnBoardingBeActivated = true;
        }
        selectedLayout = screenLayout;
        // postValue delivers later on the main thread, so several quick changes may collapse into
        // the last value.
        shouldDisplayOnBoarding.postValue(shouldOnBoardingBeActivated);
        if (!shouldOnBoardingBeActivated) {
          updateUserCustomPage();
          // Both refresh flags are true only when the block sequence differs, for instance after a
          // delete or move; an identical layout refreshes with both false.
          refresh(!isSameLayout, !isSameLayout);
        }
      }
    });
    this.readLaterContentNumberLiveData = readLaterHelper.getNumberOfReadLaterContents();

  }

  private boolean isSameLayout(ScreenLayout firstLayout, ScreenLayout secondLayout) {
    // Layouts match when they hold the same number of blocks and equal blocks in the same order.
    // Example: [A, B] against [B, A] does not match, so a move counts as a change. If either
    // layout is null, they match only when both are null.
    if (firstLayout != null && secondLayout != null) {
      if (firstLayout.getBlocks().size() != secondLayout.getBlocks().size()) {
        return false;
      }
      for (int i = 0; i < firstLayout.getBlocks().size(); i++) {
        BlockLayoutBase blockLayoutBase1 = firstLayout.getBlocks().get(i);
        BlockLayoutBase blockLayoutBase2 = secondLayout.getBlocks().get(i);
        if (!blockLayoutBase1.equals(blockLayoutBase2)) {
          return false;
        }
      }
      return true;
    } else {
      return firstLayout == secondLayout;
    }
  }

  private void updateUserCustomPage() {
    Date userCustomPageUpdateDate = screenLayoutRepository.getUserCustomPageUpdateDateValue();
    // Runs when no update date is stored or when now is past that date plus seven days. Example:
    // an update made on day 1 allows the next request only after day 8.
    if (userCustomPageUpdateDate == null || new Date().after(DateUtils.addDaysToDate(userCustomPageUpdateDate, USER_CUSTOM_PAGE_UPDATE_DATE_IN_DAYS))) {
      final LiveData<ResourceBase<ScreenLayout>> updatedUserCustomPage = screenLayoutRepository.updateUserCustomPageKeywords(screenLayoutRepository.getUserCustomPageValue(),
              SessionData.isUserAuthenticated());
      // The update LiveData is observed through the mediator so it stays active while the
      // onboarding flag is observed; it is removed once a final result arrives, whether or not it
      // succeeded.
      shouldDisplayOnBoarding.addSource(updatedUserCustomPage, new Observer<ResourceBase<ScreenLayout>>() {
        @Override
        public void onChanged(@Nullable ResourceBase<ScreenLayout> screenLayoutResourceBase) {
          if (screenLayoutResourceBase != null && screenLayoutResourceBase.isFinal()) {
            shouldDisplayOnBoarding.removeSource(updatedUserCustomPage);
            if (screenLayoutResourceBase.isSuccess() && screenLayoutResourceBase.getData() != null) {
              ScreenLayout updatedScreenLayout = screenLayoutResourceBase.getData();
              // The date is saved only on success, so a failed update is requested again on the
              // next non-empty layout emission. This call passes false as a second argument,
              // unlike the one-argument call used for user edits.
              screenLayoutRepository.setUserCustomPageUpdateDate(new Date());
              screenLayoutRepository.setUserCustomPage(updatedScreenLayout, false);
            }
          }
        }
      });
    }
  }

  @Override
  public ItemKeyedDataSourceBase.Factory<KeywordBlockLayout, ItemBase, KeywordBlockList> createDataSource() {
    // Built the same way as the function given to the base class, reading the stored page and
    // session values at call time.
    ScreenLayoutDataSource.Factory factory = new ScreenLayoutDataSource.Factory(screenLayoutRepository.getUserCustomPageValue(),
            SessionData.isUserAuthenticated(),
            false,
            true,
            true,
            SessionData.getAdSpacing(),
            contentRepository,
            userCapabilitiesHelper.shouldAdsBeDisplayed() && SessionData.getUserAuthorisation() != null && SessionData.getUserAuthorisation().isGoogleAuthorised(),
            TaboolaHelper.INSTANCE.isReady(),
            appExecutors, null);
    return factory;
  }

  @Override
  public Integer getCacheDuration() {
    return CACHE_IN_MINUTES;
  }

  @Override
  public int getPageSize() {
    // The page size comes from application-wide data, not from this screen.
    return ApplicationData.getNumberOfContentsPerPage();
  }

  public LiveData<Integer> getReadLaterContentNumberLiveData() {
    return readLaterContentNumberLiveData;
  }

  public ScreenLayout getSelectedLayout() {
    return selectedLayout;
  }

  @Override
  public void onCleared() {
    // Detaches the layout source so the mediator stops observing the repository once the view
    // model is cleared.
    shouldDisplayOnBoarding.removeSource(selectedContentBlock);
    super.onCleared();
  }

  public void setSelectedScreenLayout(ScreenLayout screenLayout) {
    // selectedLayout is not touched here; it changes only when selectedContentBlock emits to the
    // observer in the constructor.
    screenLayoutRepository.setUserCustomPage(screenLayout);
  }

  public LiveData<Boolean> shouldDisplayOnBoarding() {
    return shouldDisplayOnBoarding;
  }

  @Override
  public void tagContentOpening(ContentLight item) {
    if (item != null) {
      // Only the item's URL is tagged, with fixed values for the other arguments on this screen.
      AnalyticsHelper.ContentList.tagContentOpening(null, item.getUrl(), false, true);
    }
  }

  @Override
  public void tagScreenViewInternal() {
    // The screen view is tagged with the block count only after a layout with a block list has
    // been received.
    if (selectedLayout != null && selectedLayout.getBlocks() != null) {
      AnalyticsHelper.tagMyNewsScreen(getDimensions(), selectedLayout.getBlocks().size());
    }
  }

  public static class Factory extends PagedContentListByBlockViewModelBase.Factory {

    public Factory(@NonNull BaseApplication application) {
      super(application);
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
      //noinspection unchecked
      return (T) new MyNewsFragmentViewModel(contentRepository, screenLayoutRepository, appExecutors, readLaterHelper, userCapabilitiesHelper, electionRepository);
    }
  }
}
