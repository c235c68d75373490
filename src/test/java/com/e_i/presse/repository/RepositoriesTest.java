/*
 * Calls the repositories the running application built, with no screen, and waits on the LiveData
 * they return. result attaches an observer so the LiveData starts its work, then polls until a
 * value passes a predicate; the one-argument form waits for a final ResourceBase. The tests cover
 * keyword paging, detail type by URL, the kept session cookie, an error return code, front-page
 * blocks, and a network error produced by pointing the backend property at a closed port and
 * restoring it afterwards.
 */
package com.e_i.presse.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.webkit.CookieManager;

import androidx.lifecycle.LiveData;

import com.e_i.presse.ApplicationData;
import com.e_i.presse.BackendAppTest;
import com.e_i.presse.BaseApplication;
import com.e_i.presse.SessionData;
import com.e_i.presse.TestUtils;
import com.e_i.presse.businessmodel.editorial.content.Article;
import com.e_i.presse.businessmodel.editorial.content.ContentLightList;
import com.e_i.presse.businessmodel.editorial.content.Video;
import com.e_i.presse.businessmodel.editorial.layout.BlockLayoutBase;
import com.e_i.presse.businessmodel.editorial.layout.FrontPageLayout;
import com.e_i.presse.businessmodel.editorial.layout.KeywordBlockLayout;
import com.e_i.presse.businessmodel.editorial.layout.KeywordBlockList;
import com.e_i.presse.core.repository.Resource;
import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.core.repository.ResourceError;
import com.e_i.presse.core.repository.Status;
import com.e_i.presse.repository.content.ContentRepository;
import com.e_i.presse.webservice.user.ConnectionDto;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The repositories as BaseApplication builds them, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class RepositoriesTest extends BackendAppTest {

    /**
     * The paging test expects the stub to hold 11 contents under this keyword.
     */
    private static final String KEYWORD = "/region/rivebourg";

    private static <T> T result(LiveData<T> liveData, java.util.function.Predicate<T> done) {
        // A LiveData only starts loading while it has an active observer; observeForever counts as
        // always active, so an empty observer is enough.
        liveData.observeForever(value -> { });
        TestUtils.await(() -> liveData.getValue() != null && done.test(liveData.getValue()));
        return liveData.getValue();
    }

    private static <T> ResourceBase<T> result(LiveData<ResourceBase<T>> liveData) {
        // Loading values are passed over until one is final.
        return result(liveData, ResourceBase::isFinal);
    }

    private static ContentRepository contents() {
        return BaseApplication.getApplication().getContentRepository();
    }

    @Test
    public void keywordListComesInPagesWithItsTotal() {
        // Pages start at 1 and hold 10 items: with 11 in total, page 1 has 10 and page 2 has the
        // remaining 1.
        ContentLightList first = result(contents().getPagedContentsByKeyword(KEYWORD, false, 1, 10, false)).getData();
        ContentLightList second = result(contents().getPagedContentsByKeyword(KEYWORD, false, 2, 10, false)).getData();
        assertEquals(10, first.size());
        assertEquals(11, first.getTotalSize());
        assertEquals(1, second.size());
        // The last item of page 1 and the first of page 2 differ, so the pages do not overlap at
        // their border.
        assertNotEquals(first.get(9).key, second.get(0).key);
    }

    @Test
    public void detailByUrlIsTheContentOfItsType() {
        // Takes the URL of the first item of each type list, then fetches the detail by that URL
        // alone; the class of the detail must follow the content's type.
        String article = result(contents().getPagedContentsByType("Article", "", 1, 1, false)).getData().get(0).url;
        String video = result(contents().getPagedContentsByType("Video", "", 1, 1, false)).getData().get(0).url;
        assertTrue(result(contents().getContent(article)).getData() instanceof Article);
        assertTrue(result(contents().getContent(video)).getData() instanceof Video);
    }

    @Test
    public void loginKeepsTheSessionCookieForWhoami() {
        UserRepository users = BaseApplication.getApplication().getUserRepository();
        ConnectionDto login = result(users.connectUser("jean.dupont@example.org", "secret1", false)).getData();
        assertEquals("jdupont", login.user.getUsername());
        assertTrue(SessionData.isUserAuthenticated());
        // The session cookie IdSes must be kept in the WebView cookie store under the webservice
        // base URL; autoConnect is then expected to come back as the same user.
        assertTrue(CookieManager.getInstance().getCookie(ApplicationData.getJsonWebserviceBaseUrl()).contains("IdSes="));
        assertEquals("jdupont", result(users.autoConnect(true)).getData().user.getUsername());
    }

    @Test
    public void wrongPasswordReachesTheRepositoryAsAnError() {
        ResourceBase<ConnectionDto> login = result(BaseApplication.getApplication().getUserRepository()
                .connectUser("jean.dupont@example.org", "wrong", false));
        // The cast also requires the result to be a ResourceError; returnCode must be 521.
        assertEquals(521, ((ResourceError<ConnectionDto>) login).returnCode);
    }

    @Test
    public void frontPagesAndTheirBlocks() {
        // Front pages come as Resource with a status rather than ResourceBase, so the wait ends on
        // any status other than LOADING; the first page is used.
        FrontPageLayout page = result(BaseApplication.getApplication().getScreenLayoutRepository().getFrontPages(false),
                (Resource<List<FrontPageLayout>> r) -> r.status != Status.LOADING).data.get(0);
        List<KeywordBlockLayout> blocks = new ArrayList<>();
        for (BlockLayoutBase block : page.getBlocks()) {
            // The cast assumes every block of that page is a keyword block.
            blocks.add((KeywordBlockLayout) block);
        }
        // One list comes back per block, in block order; the first list holds as many contents as
        // its block asks for.
        KeywordBlockList list = result(contents().getContentsByBlock(true, blocks, page, false)).getData();
        assertEquals(blocks.size(), list.size());
        assertEquals(blocks.get(0).getNumberOfItems(), list.get(0).getContents().size());
    }

    @Test
    public void unreachableBackendIsANetworkError() throws IOException {
        // Saved so the finally block can restore it for the tests that follow.
        String backend = System.getProperty(ApplicationData.BACKEND_PROPERTY);
        // A socket bound to a free port and closed as the try block ends leaves a port that
        // nothing listens on.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty(ApplicationData.BACKEND_PROPERTY, "http://127.0.0.1:" + closed.getLocalPort() + "/");
        }
        try {
            assertTrue(result(contents().getPagedContentsByKeyword(KEYWORD, false, 1, 10, false)).isNetworkError());
        } finally {
            // Restored even when the assertion fails.
            System.setProperty(ApplicationData.BACKEND_PROPERTY, backend);
        }
    }
}
