/*
 * Adapts the block-based list for the user's custom news page. The base adapter renders the
 * content, and MyNewsBlockHeaderViewHolder builds each block header with this adapter as its
 * listener. A header's delete or move-to-first-place choice arrives here as an adapter position.
 * It is then forwarded through a weak reference to the outer Listener, and MyNewsFragment passes
 * itself in that role.
 */
package com.e_i.presse.view.mynews;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.helpers.dfpads.DfpAdLoaderHelper;
import com.e_i.presse.helpers.taboola.TaboolaLoaderHelper;
import com.e_i.presse.view.ListByBlockAdapterBase;

import java.lang.ref.WeakReference;

public class MyNewsAdapter extends ListByBlockAdapterBase<MyNewsAdapter.Listener> implements MyNewsBlockHeaderViewHolder.Listener {

  public interface Listener extends ListByBlockAdapterBase.Listener {

    void userHasClickedOnDelete(int position);

    void userHasClickedOnMoveToFirstPlace(int position);

  }

  /**
   * Held weakly so the adapter does not keep the listener alive; once it has been collected,
   * header menu clicks are dropped without effect.
   */
  public final WeakReference<Listener> listenerReference;

  public MyNewsAdapter(DfpAdLoaderHelper dfpAdLoaderHelper,
                       TaboolaLoaderHelper taboolaLoaderHelper,
                       Listener listener,
                       Provider listByBlockViewModel) {
    super(dfpAdLoaderHelper, taboolaLoaderHelper, listener, listByBlockViewModel);
    // The same listener also goes to the base class; this weak copy is the one used for the two
    // header menu callbacks below.
    this.listenerReference = new WeakReference<>(listener);
  }

  @Override
  public RecyclerView.ViewHolder createBlockHeaderViewHolder(ViewGroup parent) {
    // Passing this adapter rather than the outer listener lets header menu clicks be relayed
    // through the two methods below.
    return MyNewsBlockHeaderViewHolder.newInstance(parent, this);
  }

  /**
   * Scroll events are ignored on this page.
   */
  @Override
  public void userHasScrolled(int contentPosition, int blockPosition) {
  }

  @Override
  public void userHasClickedOnDeleteOption(int position) {
    if (listenerReference != null && listenerReference.get() != null) {
      listenerReference.get().userHasClickedOnDelete(position);
    }
  }

  @Override
  public void userHasClickedOnMoveToFirstPlaceOption(int position) {
    if (listenerReference != null && listenerReference.get() != null) {
      listenerReference.get().userHasClickedOnMoveToFirstPlace(position);
    }
  }
}
