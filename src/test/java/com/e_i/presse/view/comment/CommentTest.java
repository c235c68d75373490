/*
 * Signs a user in through the user repository, opens the comment list of a loaded article from the
 * home screen, and checks that the list holds one header row plus one row per comment. It then
 * posts a comment through the header's fields, waits for the message dialog, and reloads the
 * article to see its comment count grow by one. Last, it checks that text typed after the post
 * survives a rebind of the header set off by setUserConnected.
 */
package com.e_i.presse.view.comment;

import static com.e_i.presse.TestUtils.await;
import static com.e_i.presse.view.detailcontent.ContentDetailTest.content;
import static com.e_i.presse.view.detailcontent.ContentDetailTest.contents;
import static com.e_i.presse.view.detailcontent.ContentDetailTest.load;
import static com.e_i.presse.view.detailcontent.ContentDetailTest.shown;
import static org.junit.Assert.assertEquals;

import com.e_i.presse.BackendAppTest;
import com.e_i.presse.BaseApplication;
import com.e_i.presse.R;
import com.e_i.presse.businessmodel.editorial.content.ContentBase;
import com.e_i.presse.businessmodel.editorial.content.ContentLight;
import com.e_i.presse.repository.UserRepository;
import com.e_i.presse.view.Screens;
import com.e_i.presse.view.home.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The comments of a content, paged, and a comment posted by a signed-in user. */
@RunWith(RobolectricTestRunner.class)
public class CommentTest extends BackendAppTest {

    @Test
    public void commentsListedAndPostedWhenSignedIn() {
        MainActivity activity = Screens.home();
        UserRepository users = BaseApplication.getApplication().getUserRepository();
        // connectUser answers through an observed result, and only a successful one sets the
        // current user, so the await below holds the test until sign-in has finished.
        users.connectUser("jean.dupont@example.org", "secret1", false).observeForever(r -> {
            if (r.isSuccess()) users.setCurrentUser(r.getData().user); // as the login screen does
        });
        await(() -> users.getCurrentUserValue() != null);
        ContentLight light = content(contents("Article"), "article-0");
        ContentBase article = load(light);
        activity.userHasClickedOnComments(article);
        // Waits for the adapter list and for position 0 to be bound as a header view holder, since
        // the cast below needs that holder; an article with 4 comments must give a list of 5 rows.
        CommentFragment comments = shown(activity, CommentFragment.class, f -> f.adapter.getCurrentList() != null
                && f.adapter.getCurrentList().size() == 1 + article.getNumberOfComments() // the header row, then the comments
                && f.recyclerViewComment.findViewHolderForAdapterPosition(0) instanceof CommentHeaderViewHolder);

        CommentHeaderViewHolder header = (CommentHeaderViewHolder) comments.recyclerViewComment.findViewHolderForAdapterPosition(0);
        header.titleEditText.setText("Avis");
        header.messageEditText.setText("Très utile.");
        header.itemView.findViewById(R.id.comment_button).performClick();
        await(() -> comments.getChildFragmentManager().findFragmentByTag("messageDialog") != null);
        // The article is loaded again, because article still holds the count read before the post,
        // so only a fresh copy shows the new total.
        assertEquals(article.getNumberOfComments() + 1, load(light).getNumberOfComments());

        // what is typed next stays when the header is bound again
        await(() -> header.messageEditText.length() == 0);
        header.messageEditText.setText("Et encore.");
        // setUserConnected makes the adapter bind the header again, and waiting until no layout is
        // pending makes sure that rebind has run before the text is read.
        comments.adapter.setUserConnected(true);
        await(() -> !comments.recyclerViewComment.isLayoutRequested());
        assertEquals("Et encore.", header.messageEditText.getText().toString());
    }
}
