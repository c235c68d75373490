/*
 * Classifies a link URL as an election page, an article, a content list, an external link or
 * nothing, and publishes the verdict as a one-shot Event on a LiveData. The constructor starts
 * loading the election configuration, and its regex is what marks a URL as an election URL, so
 * until it arrives checkUrl cannot return ELECTION. checkUrl turns the text into a Uri and derives
 * a site-relative path. It then tries the regex, then a single content lookup, then a content list
 * lookup, and falls back to EXTERNAL. Results are posted either directly or later by mediator
 * sources that are removed once their resource is final.
 */
package com.e_i.presse.view.election;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.SessionData;
import com.e_i.presse.businessmodel.ElectionConfiguration;
import com.e_i.presse.businessmodel.editorial.content.ContentBase;
import com.e_i.presse.businessmodel.editorial.content.ContentLight;
import com.e_i.presse.businessmodel.menu.MenuListContent;
import com.e_i.presse.core.repository.Resource;
import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.core.repository.Status;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.core.view.Event;
import com.e_i.presse.repository.ElectionRepository;
import com.e_i.presse.repository.content.ContentListDto;
import com.e_i.presse.repository.content.ContentRepository;
import com.e_i.presse.view.utils.NavigationUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ElectionResultFragmentViewModel extends ViewModel {

    public ElectionRepository electionRepository;
    public ContentRepository contentRepository;
    /**
     * Assigned only after a successful configuration load and null before that, so checkUrl then
     * never matches an election URL.
     */
    @Nullable public ElectionConfiguration electionConfiguration;
    /**
     * Each checkUrl call leads to one posted Event, either at once or after the repository lookups
     * reach a final resource.
     */
    public MediatorLiveData<Event<Result>> urlChecker;
    public MediatorLiveData<ElectionConfiguration> electionConfigurationLiveData;
    /**
     * Supplied by the factory; it is used as the EXTERNAL result's text only when fullUrl cannot
     * be turned into a Uri.
     */
    public String url;

    public ElectionResultFragmentViewModel(ContentRepository contentRepository, String url, ElectionRepository electionRepository) {
        this.electionRepository = electionRepository;

        this.contentRepository = contentRepository;
        urlChecker=new MediatorLiveData<>();
        electionConfigurationLiveData=new MediatorLiveData<>();
        this.url = url;

        handleElectionConfiguration();
    }

    public static Uri buildUriFromUrl(String url){
        Uri uri = null;
        if(!StringUtils.isEmpty(url)) {
            if(url.startsWith("//")){
                uri = Uri.parse("http:"+url);
            }else if(url.startsWith("/")){
                // A rooted path is kept relative, so checkUrl uses it directly as a site path.
                uri = Uri.parse(url);
            }else{
                uri = Uri.parse(url);
                if(uri.isRelative()) uri = Uri.parse("http://"+url);
            }
        }
        return uri;
    }

    /**
     * The source is removed at the first emission that is not LOADING, so later changes on the
     * repository LiveData are not seen. On error nothing is posted and electionConfiguration stays
     * null.
     */
    private void handleElectionConfiguration(){
        LiveData<Resource<ElectionConfiguration>> liveData = electionRepository.getElectionConfiguration();
        electionConfigurationLiveData.addSource(liveData, new Observer<Resource<ElectionConfiguration>>() {
            @Override
            public void onChanged(@Nullable Resource<ElectionConfiguration> electionConfigurationResource) {
                if (electionConfigurationResource != null && electionConfigurationResource.status != Status.LOADING) {
                    electionConfigurationLiveData.removeSource(liveData);
                    if(electionConfigurationResource.status == Status.SUCCESS && electionConfigurationResource.data != null) {
                        electionConfigurationLiveData.postValue(electionConfigurationResource.data);
                        electionConfiguration = electionConfigurationResource.data;
                    }
                }
            }
        });
    }

    /**
     * Works out the site-relative path first, since both the election regex and the content
     * lookups work on that path rather than on the full URL.
     */
    public void checkUrl(String fullUrl){
        Uri uri = buildUriFromUrl(fullUrl);
        String relativeUrl;
        // A relative Uri is already a path on the site, so its text is used as the lookup key
        // unchanged.
        if(uri != null && uri.isRelative()){
            relativeUrl =  uri.toString();
        }else if(NavigationUtils.isUrlOfWebsite(fullUrl)){
            relativeUrl =  NavigationUtils.getRelativeUrl(fullUrl);
        }else{
            relativeUrl = null;
        }

        boolean electionFound = false;
        boolean contentFound = false;

        // Built in advance because both the final synchronous branch and the list observer post
        // it.
        Result external = new Result<>(Type.EXTERNAL, uri != null ? uri.toString() : url);


        if(!StringUtils.isEmpty(relativeUrl)) {
            boolean urlIsElectionUrl = false;
            // find() lets the pattern match anywhere in the path, not only the whole path. The
            // pattern is compiled again on every call.
            if(electionConfiguration != null && !StringUtils.isEmpty(electionConfiguration.getRegex())) {
                Pattern pattern = Pattern.compile(electionConfiguration.getRegex());
                Matcher matcher = pattern.matcher(relativeUrl);
                urlIsElectionUrl = matcher.find();
            }

            if(urlIsElectionUrl){
                fullUrl = fullUrl.contains("/app") ? fullUrl : fullUrl.replace("/politique","/app/politique");
                urlChecker.postValue(new Event<>(new Result<>(Type.ELECTION, fullUrl)));
                electionFound = true;
            }else{
                // Two-stage lookup: single content first, then a content list, then external. Each
                // source is removed on its final resource, so repeated emissions cannot post
                // twice.
                LiveData<ResourceBase<ContentBase>> contentLiveData = contentRepository.getContent(relativeUrl);
                urlChecker.addSource(contentLiveData, new Observer<ResourceBase<ContentBase>>() {
                    @Override
                    public void onChanged(@Nullable final ResourceBase<ContentBase> contentResource) {
                        if (contentResource != null && contentResource.isFinal()) {
                            urlChecker.removeSource(contentLiveData);
                            if (contentResource.isSuccess() && contentResource.getData() != null) {
                                ContentBase contentBase = contentResource.getData();
                                // Only the key, URL, title, headline, view count and keywords are
                                // carried over; the other ContentLight fields are null or false.
                                ContentLight content = new ContentLight(contentBase.getKey(), contentBase.getRelativeUrl(), contentBase.getTitle(), contentBase.getHeadline(),
                                                null, null, null, null,
                                                contentBase.getNumberOfViews(), false, null, contentBase.getMainKeyword(), contentBase.getKeywords());
                                Result result = new Result<>(Type.CONTENT, content);
                                urlChecker.postValue(new Event<>(result));
                            } else {
                                // The list request passes the current authentication state from
                                // SessionData.
                                LiveData<ResourceBase<ContentListDto>> contents = contentRepository.getContents(relativeUrl, SessionData.isUserAuthenticated());
                                urlChecker.addSource(contents, new Observer<ResourceBase<ContentListDto>>() {
                                    @Override
                                    public void onChanged(@Nullable ResourceBase<ContentListDto> contentListDtoResource) {
                                        if (contentListDtoResource != null && contentListDtoResource.isFinal()) {
                                            urlChecker.removeSource(contents);
                                            if (contentListDtoResource.isSuccess() && contentListDtoResource.getData() != null) {
                                                // Only the relative URL goes into the
                                                // MenuListContent; the fetched list data is not put
                                                // into the result.
                                                MenuListContent listContent = new MenuListContent("",null,null, relativeUrl);
                                                Result result = new Result<>(Type.LIST, listContent);
                                                urlChecker.postValue(new Event<>(result));
                                            } else {
                                                urlChecker.postValue(new Event<>(external));
                                            }
                                        }
                                    }
                                });
                            }
                        }
                    }
                });
                // the result is posted asynchronously by the observers above
                contentFound = true;
            }
        }
        // This branch runs only when no relative path was derived. An app deep link gives NONE,
        // and anything else gives EXTERNAL.
        if( ! electionFound && !contentFound) {
            if(NavigationUtils.isDeepLinkOfApp(uri)) urlChecker.postValue(new Event<>(new Result<>(Type.NONE, null)));
            else urlChecker.postValue(new Event<>(external));
        }
    }

    @NonNull
    public LiveData<ElectionConfiguration> getElectionConfiguration(){
        return electionConfigurationLiveData;
    }

    public String getUrl() {
        return url;
    }

    @NonNull
    public LiveData<Event<Result>> getUrlResult() {
        return urlChecker;
    }

    /**
     * Content depends on type: ContentLight for CONTENT, MenuListContent for LIST, the URL string
     * for ELECTION and EXTERNAL, and null for NONE. As a non-static inner class, each instance
     * keeps a reference to the ViewModel.
     */
    public class Result<T>{
        @Nullable public T content;
        @NonNull public Type type;

        public Result(@NonNull Type type, T content) {
            this.type = type;
            this.content = content;
        }

        public T getContent() {
            return content;
        }

        @NonNull
        public Type getType() {
            return type;
        }
    }

    public enum Type{
        CONTENT, LIST, EXTERNAL, ELECTION, NONE
    }



    /**
     * Passes the application's repositories and the URL to the constructor. create ignores
     * modelClass and returns this ViewModel through an unchecked cast.
     */
    public static class Factory implements ViewModelProvider.Factory{
        public final ContentRepository contentRepository;
        public final ElectionRepository electionRepository;
        public final String url;

        public Factory(BaseApplication app, String url) {
            this.contentRepository = app.getContentRepository();
            this.url = url;
            this.electionRepository = app.getElectionRepository();
        }

        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            return (T) new ElectionResultFragmentViewModel(contentRepository, url, electionRepository);
        }
    }
}
