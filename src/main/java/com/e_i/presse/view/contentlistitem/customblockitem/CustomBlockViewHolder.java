/*
 * Hosts one horizontal block inside an outer list: a nested RecyclerView whose adapter is rebuilt
 * on each bind from the block's contents. The constructor sets up the layout manager, the shared
 * cell pool and cell spacing, and adds page snapping on phones. The view holder then acts as the
 * cell adapter's click listener. Clicks and finished scrolls go up to the outer Listener with two
 * positions: the content position inside the block and this block's position in the outer list.
 * This lets the owner remember where each block was scrolled and restore it through bind.
 */
package com.e_i.presse.view.contentlistitem.customblockitem;

import android.content.res.Resources;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.e_i.presse.R;
import com.e_i.presse.businessmodel.editorial.content.ContentLight;
import com.e_i.presse.repository.content.object.CustomBlockItem;

import java.lang.ref.WeakReference;
import java.util.List;

public abstract class CustomBlockViewHolder<T extends CustomBlockAdapter> extends RecyclerView.ViewHolder implements CustomBlockAdapter.Listener {

    public RecyclerView recyclerView;
    public T adapter;

    public final WeakReference<Listener> listenerReference;

    /**
     * Subclasses return their concrete adapter and pass this view holder as its click listener, so
     * cell clicks come back to userHasClickedOnContent.
     */
    public abstract T createAdapter(List<ContentLight> contentLightList);

    public CustomBlockViewHolder(View itemView, final Listener listener, RecyclerView.RecycledViewPool productRecycledViewPool) {
        super(itemView);
        recyclerView = (RecyclerView) itemView.findViewById(R.id.block_recyclerview);
        listenerReference = new WeakReference<>(listener);
        boolean isTablet = itemView.getResources().getBoolean(R.bool.is_tablet);
        recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), RecyclerView.HORIZONTAL, false));
        // Sharing one pool across blocks lets cells that scroll out of one block be reused by
        // another block of the same view type.
        recyclerView.setRecycledViewPool(productRecycledViewPool);
        // Page snapping, which settles on a single cell after a fling, is added only when the
        // is_tablet resource is false.
        if (!isTablet) {
            SnapHelper snapHelper = new PagerSnapHelper();
            snapHelper.attachToRecyclerView(recyclerView);
        }
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {

            @Override
            public void getItemOffsets(Rect outRect, View view,
                                       RecyclerView parent, RecyclerView.State state) {
                Resources r = view.getContext().getResources();
                DisplayMetrics displayMetrics = r.getDisplayMetrics();

                // Each cell gets 10dp on both sides, so neighbouring cells are 20dp apart; at a
                // density of 2.0, 10dp is 20px per side, and the cast truncates any fraction.
                float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, displayMetrics);
                float px2 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, displayMetrics);
                outRect.left = (int) px;
                outRect.right = (int) px2;
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {

                    // Reported only once scrolling stops. The value is RecyclerView.NO_POSITION
                    // (-1) when no cell is fully visible, and it is passed on as is.
                    int currentPosition = ((LinearLayoutManager) recyclerView.getLayoutManager())
                            .findFirstCompletelyVisibleItemPosition();

                    listener.userHasScrolled(currentPosition, CustomBlockViewHolder.this.getAdapterPosition());
                }
            }
        });
    }

    private void scrollRecyclerView(final int contentPosition) {
        // Out-of-range positions do nothing: with 5 items, a position of 5 or -1 is ignored. The
        // adapter must already be set, which bind does first.
        if (adapter.getItemCount() != 0 && contentPosition >= 0 && contentPosition < adapter.getItemCount()) {
            recyclerView.scrollToPosition(contentPosition);
        }
    }

    public void bind(CustomBlockItem item, int position) {
        // A new adapter per bind replaces the one left by a recycled block. It must be assigned
        // before scrollRecyclerView, which reads its item count.
        adapter = createAdapter(item.contentLights);
        recyclerView.setAdapter(adapter);
        scrollRecyclerView(position);
    }

    //Listener

    public interface Listener {
        void userHasClickedOnContent(int contentPosition, int blockPosition);

        void userHasScrolled(int contentPosition, int blockPosition);
    }

    /**
     * Adds this block's own position to the cell's position before forwarding, so the owner can
     * tell which block was clicked.
     */
    @Override
    public void userHasClickedOnContent(int contentPosition) {
        if (listenerReference.get() != null) {
            listenerReference.get().userHasClickedOnContent(contentPosition, getAdapterPosition());
        }
    }
}
