/*
 * Reaches editorial screens as after onboarding. home waits for the repository's front pages,
 * selects the first one, marks onboarding as shown and builds MainActivity. items polls until a
 * fragment of a given type is found with a non-empty paged list and returns a snapshot of it. find
 * walks the fragment tree depth-first.
 */
package com.e_i.presse.view;

import static com.e_i.presse.TestUtils.await;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.paging.PagedList;
import androidx.paging.PagedListAdapter;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.SessionData;
import com.e_i.presse.businessmodel.editorial.layout.FrontPageLayout;
import com.e_i.presse.core.repository.Resource;
import com.e_i.presse.core.repository.Status;
import com.e_i.presse.repository.content.object.ItemBase;
import com.e_i.presse.view.home.MainActivity;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.concurrent.atomic.AtomicReference;

/** Editorial screens as the user reaches them once onboarding is done. */
public final class Screens {

    private Screens() {
    }

    /** Keeps the default front page as onboarding does, then opens the launcher activity. */
    public static MainActivity home() {
        AtomicReference<List<FrontPageLayout>> pages = new AtomicReference<>();
        // Only SUCCESS fills the reference; loading and error values are ignored, so a backend
        // error ends in await's timeout.
        BaseApplication.getApplication().getScreenLayoutRepository().getFrontPages(false).observeForever((Resource<List<FrontPageLayout>> r) -> {
            if (r.status == Status.SUCCESS) pages.set(r.data);
        });
        await(() -> pages.get() != null);
        // Both settings are made before the activity is built.
        BaseApplication.getApplication().getScreenLayoutRepository().setSelectedFrontPage(pages.get().get(0));
        SessionData.setOnBoardingHasBeenDisplayed(true);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Waits for a fragment of that type whose list shows items, and returns those items. */
    public static <T extends Fragment> List<ItemBase> items(FragmentActivity activity, Class<T> type, Function<T, PagedListAdapter<ItemBase, ?>> adapter) {
        // The list receives the snapshot from inside the lambda; add returns true, so the same
        // expression also ends the wait.
        List<List<ItemBase>> items = new ArrayList<>();
        await(() -> {
            T fragment = find(activity, type);
            // A missing fragment or a null adapter gives a null list, and polling continues.
            PagedList<ItemBase> list = fragment == null || adapter.apply(fragment) == null ? null : adapter.apply(fragment).getCurrentList();
            // The snapshot fixes the current items, so later page loads do not change the returned
            // list.
            return list != null && !list.isEmpty() && items.add(list.snapshot());
        });
        // The snapshot taken when the condition first held.
        return items.get(0);
    }

    /** The first attached fragment of that type, searched through the child fragment managers. */
    public static <T extends Fragment> T find(FragmentActivity activity, Class<T> type) {
        return find(activity.getSupportFragmentManager(), type);
    }

    private static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        for (Fragment fragment : manager.getFragments()) {
            // A fragment counts only once it has a view; testing the type first lets a matching
            // parent win over its children.
            if (type.isInstance(fragment) && fragment.getView() != null) return type.cast(fragment);
            // Only added fragments are searched below, since asking an unattached fragment for its
            // child manager throws IllegalStateException.
            T child = fragment.isAdded() ? find(fragment.getChildFragmentManager(), type) : null;
            if (child != null) return child;
        }
        // Null when nothing matches, which keeps the callers' await polling.
        return null;
    }
}
