/*
 * Picks one article to suggest after the one being read and hands it back through a LiveData.
 * getSuggestion picks a content pool by user path. The LIST path uses the caller's list. Every
 * other path subscribes to the repository's most-viewed request, passing a 48-hour range, and
 * drops that source after the first result that is not loading. The selection then runs on the
 * paging executor and is posted to the LiveData. Each path strategy removes the opened article and
 * the articles that the navigation history marks as read, then draws one candidate at random. The
 * MyNews ranking and the external path both depend on the keyword blocks of the user's custom page
 * from the screen layout repository.
 */
package com.e_i.presse.helpers.suggestion;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import com.e_i.presse.AppExecutors;
import com.e_i.presse.SessionData;
import com.e_i.presse.businessmodel.editorial.Keyword;
import com.e_i.presse.businessmodel.editorial.content.ContentBase;
import com.e_i.presse.businessmodel.editorial.content.ContentLight;
import com.e_i.presse.businessmodel.editorial.layout.BlockLayoutBase;
import com.e_i.presse.businessmodel.editorial.layout.KeywordBlockLayout;
import com.e_i.presse.businessmodel.editorial.layout.ScreenLayout;
import com.e_i.presse.core.repository.Resource;
import com.e_i.presse.core.repository.Status;
import com.e_i.presse.helpers.contenthistory.HistoryState;
import com.e_i.presse.helpers.contenthistory.NavigationHistoryHelper;
import com.e_i.presse.repository.ScreenLayoutRepository;
import com.e_i.presse.repository.content.ContentRepository;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.ThreadLocalRandom;

public class SuggestionHelper {

    public static final int MAX_HOUR_RANGE = 48;
    public static final String EXCLUDED_TAGS = "insolite";
    public static final int MAX_RESULTS_NUMBER = 250;
    /**
     * Caps the eligible pool in the headline and MyNews paths, so the random pick comes from at
     * most 10 candidates.
     */
    public static final int TOP_CONTENTS_LIST_SIZE = 10;

    public AppExecutors executors;
    public final ScreenLayoutRepository screenLayoutRepository;
    public final NavigationHistoryHelper navigationHistoryHelper;
    public final ContentRepository contentRepository;

    public SuggestionHelper(AppExecutors executors, ContentRepository contentRepository, ScreenLayoutRepository screenLayoutRepository, NavigationHistoryHelper navigationHistoryHelper) {
        this.executors = executors;
        this.contentRepository = contentRepository;
        this.navigationHistoryHelper = navigationHistoryHelper;
        this.screenLayoutRepository = screenLayoutRepository;
    }


    /**
     * Returns an empty list when there is no custom page or it has no blocks. With an empty list,
     * every content scores zero in the MyNews ranking.
     */
    private List<String> getMyNewsKeywords() {
        List<String> myNewsKewywords = new ArrayList<>();
        ScreenLayout screenLayout = screenLayoutRepository.getUserCustomPageValue();

        if (screenLayout == null || screenLayout.getBlocks() == null || screenLayout.getBlocks().isEmpty())
            return myNewsKewywords;

        for (BlockLayoutBase block : screenLayout.getBlocks()) {
            if (block instanceof KeywordBlockLayout) {
                myNewsKewywords.add(((KeywordBlockLayout) block).getRelativeUrl());
            }
        }
        return myNewsKewywords;
    }

    /**
     * Picks a uniform random index in the pool. An empty pool gives null, and getSuggestion then
     * posts that null as the suggestion.
     */
    private ContentLight getRandomContent(List<ContentLight> contentPool) {
        if (!contentPool.isEmpty()) {
            return (contentPool.get(ThreadLocalRandom.current().nextInt(contentPool.size())));
        }
        return null;
    }

    private ContentLight getSuggestionForExternalPath(List<ContentLight> contentPool, @NonNull String openedContentKey) {
        /**
         * External path handling is related to process developped for MyNews path.
         * IF a MyNews page has been added when external path content is opened THEN
         * a content with keywords related to those in my news is searched.
         * ELSE suggested content will be fetched using headline path rules.
         */
        ScreenLayout screenLayout = screenLayoutRepository.getUserCustomPageValue();

        // Uses the same emptiness test as getMyNewsKeywords, so the MyNews path is taken whenever
        // any block exists. Blocks that are not keyword blocks still count here, even though they
        // add no keyword.
        if (screenLayout == null || screenLayout.getBlocks() == null || screenLayout.getBlocks().isEmpty())
            return getSuggestionForHeadlinePath(contentPool, openedContentKey);
        else
            return getSuggestionForMyNewsPath(contentPool, openedContentKey);
    }

    /**
     * Keeps, in pool order, the first 10 contents that are neither read nor the opened article,
     * then draws one of them. Example: if contents 2 and 5 are read, the candidates are contents
     * 1, 3, 4 and 6 to 12.
     */
    private ContentLight getSuggestionForHeadlinePath(List<ContentLight> contentPool, @NonNull String openedContentKey) {
        List<ContentLight> eligibleContentPool = new ArrayList<>();

        for (ContentLight content : contentPool) {
            if (!hasContentBeenRead(content) && !content.getKey().equals(openedContentKey)) {
                eligibleContentPool.add(content);
            }
            // The check comes after the add, so the loop stops as soon as the tenth candidate is
            // taken.
            if (eligibleContentPool.size() >= TOP_CONTENTS_LIST_SIZE)
                break;
        }

        return getRandomContent(eligibleContentPool);
    }

    /**
     * Unlike the headline path there is no cap, so any unread content of the caller's list other
     * than the opened one can be picked.
     */
    private ContentLight getSuggestionForListPath(List<ContentLight> contentPool, @NonNull String openedContentKey) {
        List<ContentLight> eligibleContentPool = new ArrayList<>();

        for (ContentLight content : contentPool) {
            if (!hasContentBeenRead(content) && !content.getKey().equals(openedContentKey)) {
                eligibleContentPool.add(content);
            }
        }
        return getRandomContent(eligibleContentPool);
    }

    /**
     * Scores each content by how many of its keyword URLs appear among the MyNews keywords. It
     * then fills up to 10 candidates from the highest score down, taking the most viewed first
     * within each score. Example: a matching main keyword plus two matching keywords gives a score
     * of 3, and that content is taken before any content scoring 2.
     */
    private ContentLight getSuggestionForMyNewsPath(List<ContentLight> contentPool, @NonNull String openedContentKey) {
        List<ContentLight> eligibleContentPool = new ArrayList<>();
        List<String> myNewsKeywords = getMyNewsKeywords();

        // Contents grouped by their number of tags in common with MyNews, read in descending order below
        TreeMap<Integer, List<ContentLight>> commonTagsTreeMap = new TreeMap<>();

        for (ContentLight content : contentPool) {
            // The opened article is removed before scoring. Read contents are only filtered out
            // when candidates are drawn, so they still sit in their score groups.
            if (!content.getKey().equals(openedContentKey)) {
                int commonTags = 0;
                // The main keyword is counted apart from the keyword list. If the same URL also
                // appears in the list, it is counted again.
                if (myNewsKeywords.contains(content.getMainKeyword().getRelativeUrl()))
                    commonTags++;
                for (Keyword lightTag : content.getKeywords()) {
                    if (myNewsKeywords.contains(lightTag.getRelativeUrl()))
                        commonTags++;
                }
                if (commonTagsTreeMap.containsKey(commonTags)) {
                    commonTagsTreeMap.get(commonTags).add(content);
                } else {
                    List<ContentLight> contentList = new ArrayList<>();
                    contentList.add(content);
                    commonTagsTreeMap.put(commonTags, contentList);
                }
            }
        }
        // descendingKeySet visits scores from highest to lowest. Contents with a score of 0 are
        // reached only when the higher groups give fewer than 10 unread candidates.
        for (int nbCommonTags : commonTagsTreeMap.descendingKeySet()) {
            List<ContentLight> contentLightWithSameNumberOfCommonTags = commonTagsTreeMap.get(nbCommonTags);
            if (contentLightWithSameNumberOfCommonTags != null) {
                // Sorts the group in place by descending view count.
                Collections.sort(contentLightWithSameNumberOfCommonTags, (content1, content2) -> content2.getViews() - content1.getViews());
                for (ContentLight content : contentLightWithSameNumberOfCommonTags) {
                    if (!hasContentBeenRead(content)) {
                        eligibleContentPool.add(content);
                        if (eligibleContentPool.size() >= TOP_CONTENTS_LIST_SIZE)
                            break;
                    }
                }
            }
            // The inner break only leaves the current group; this second check stops the walk
            // through lower-scoring groups.
            if (eligibleContentPool.size() >= TOP_CONTENTS_LIST_SIZE)
                break;
        }

        return getRandomContent(eligibleContentPool);
    }

    /**
     * Only the READ state excludes a content; any other history state leaves it eligible.
     */
    private boolean hasContentBeenRead(ContentLight content) {
        return navigationHistoryHelper.getContentHistoryState(content) == HistoryState.READ;
    }

    /**
     * Returns the LiveData at once. It receives a value only when the background pick posts one.
     * It stays without a value when the guards below fail, when the request ends in a status other
     * than SUCCESS, or when the pool is empty.
     */
    public LiveData<ContentLight> getSuggestion(UserPath userPath, ContentBase readingContent, final List<ContentLight> listContents) {
        MediatorLiveData<ContentLight> suggestedContentLiveData = new MediatorLiveData<>();

        //if there is no path or reading content, or ads should not be displayed on it, then there will be no suggestion made
        if (userPath == null || readingContent == null || !readingContent.shouldAdsBeDisplayed()) {
            return suggestedContentLiveData;
        }

        // HEADLINE, MY_NEWS and EXTERNAL all draw from the same most-viewed request. The request
        // also receives the path and the authentication state.
        if (userPath != UserPath.LIST) {
            //fill pool with the most viewed contents
            final LiveData<Resource<List<ContentLight>>> mostViewedContents = contentRepository.getMostViewedContents(MAX_RESULTS_NUMBER,
                    MAX_HOUR_RANGE,
                    EXCLUDED_TAGS,
                    SessionData.isUserAuthenticated(),
                    userPath);
            // Loading emissions are ignored. The first other emission detaches the source, so
            // later updates of that request never start a second selection.
            suggestedContentLiveData.addSource(mostViewedContents, resource -> {
                if (resource == null || resource.status == Status.LOADING)
                    return;
                suggestedContentLiveData.removeSource(mostViewedContents);
                // Any status other than SUCCESS posts nothing.
                if (resource.status == Status.SUCCESS) {
                    final List<ContentLight> contentPool = resource.data;
                    // Runs the selection on the paging thread. postValue is used because the
                    // result is set from that thread, not the main thread.
                    executors.pagingThread().execute(new Runnable() {
                        @Override
                        public void run() {
                            if (contentPool == null || contentPool.isEmpty())
                                return;

                            // Only the three non-list paths reach this switch; LIST goes through
                            // the else branch.
                            switch (userPath) {
                                case HEADLINE:
                                    suggestedContentLiveData.postValue(getSuggestionForHeadlinePath(contentPool, readingContent.getKey()));
                                    break;
                                case MY_NEWS:
                                    suggestedContentLiveData.postValue(getSuggestionForMyNewsPath(contentPool, readingContent.getKey()));
                                    break;
                                case EXTERNAL:
                                    suggestedContentLiveData.postValue(getSuggestionForExternalPath(contentPool, readingContent.getKey()));
                                    break;
                            }
                        }
                    });
                }
            });
        } else {
            // The list path makes no request and draws from the caller's list instead.
            if (listContents == null || listContents.isEmpty())
                return suggestedContentLiveData;
            executors.pagingThread().execute(new Runnable() {
                @Override
                public void run() {
                    if (listContents == null || listContents.isEmpty())
                        return;
                    suggestedContentLiveData.postValue(getSuggestionForListPath(listContents, readingContent.getKey()));
                }
            });
        }
        return suggestedContentLiveData;
    }
}
