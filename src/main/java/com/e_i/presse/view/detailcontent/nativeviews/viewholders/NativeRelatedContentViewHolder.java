/*
 * Shows a list of related contents inside one row of the native detail list, using a nested
 * RecyclerView backed by RelatedContentAdapter. The holder is the adapter's listener and passes
 * both kinds of click on to its own weakly held listener. bind acts only on RelatedContentItem: it
 * shows the group, submits the list and passes the zoom level to the adapter.
 */
package com.e_i.presse.view.detailcontent.nativeviews.viewholders;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.R;
import com.e_i.presse.businessmodel.editorial.content.ContentLight;
import com.e_i.presse.core.utils.ViewUtils;
import com.e_i.presse.view.detailcontent.nativeviews.NativeContentDetailFragmentViewModel;

import java.lang.ref.WeakReference;
import java.util.List;

public class NativeRelatedContentViewHolder extends NativeDefaultViewHolder
        implements RelatedContentAdapter.Listener {

    public RelatedContentAdapter relatedContentAdapter;
    public View relatedContentsView;
    public WeakReference<Listener> listenerWeakReference;

    public NativeRelatedContentViewHolder(View itemView, Listener listener) {
        super(itemView);
        this.listenerWeakReference = new WeakReference<>(listener);
        this.relatedContentsView = itemView.findViewById(R.id.related_contents_group);
        // The adapter receives this holder as its listener, so clicks inside the nested list come
        // back through the two methods below.
        this.relatedContentAdapter = new RelatedContentAdapter(this);

        RecyclerView relatedContentRecyclerView = itemView.findViewById(R.id.related_contents_recyclerview);
        relatedContentRecyclerView.setAdapter(this.relatedContentAdapter);
        relatedContentRecyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
        // Nested scrolling is off so the inner list does not scroll on its own and scroll gestures
        // go to the outer list.
        relatedContentRecyclerView.setNestedScrollingEnabled(false);
    }

    // region Public method
    public static RecyclerView.ViewHolder newInstance(ViewGroup parentView, Listener listener) {
        View view = ViewUtils.inflateView(parentView, R.layout.native_related_content_item_layout);
        return new NativeRelatedContentViewHolder(view, listener);
    }

    @Override
    public void bind(NativeContentDetailFragmentViewModel.NativeItem item, float zoomLevel) {
        super.bind(item, zoomLevel);
        if (item instanceof NativeContentDetailFragmentViewModel.RelatedContentItem) {
            List<ContentLight> relatedContents =
                    ((NativeContentDetailFragmentViewModel.RelatedContentItem) item).relatedContent;
            this.relatedContentsView.setVisibility(View.VISIBLE);
            // submitList diffs the new list against the current one with the adapter's
            // DIFF_CALLBACK. setZoomLevel then calls notifyDataSetChanged, so every row is rebound
            // anyway.
            this.relatedContentAdapter.submitList(relatedContents);
            this.relatedContentAdapter.setZoomLevel(zoomLevel);
        }
    }

    @Override
    public void userHasClickedOnReadLaterOfRelatedContent(ContentLight relatedContent) {
        // The event is dropped if the outer listener has been garbage-collected. The same holds
        // for the plain content click below.
        if (this.listenerWeakReference.get() != null) {
            this.listenerWeakReference.get().userHasClickedOnReadLaterOfRelatedContent(relatedContent);
        }
    }

    @Override
    public void userHasClickedOnRelatedContent(ContentLight relatedContent) {
        if (this.listenerWeakReference.get() != null) {
            this.listenerWeakReference.get().userHasClickedOnRelatedContent(relatedContent);
        }
    }
    // endregion

    public interface Listener {

        void userHasClickedOnReadLaterOfRelatedContent(ContentLight relatedContent);

        void userHasClickedOnRelatedContent(ContentLight relatedContent);
    }
}
