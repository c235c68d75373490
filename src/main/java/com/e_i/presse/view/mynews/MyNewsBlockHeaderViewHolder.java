/*
 * Header row of one block on the custom news page, showing the block title and a menu icon.
 * Binding attaches a click handler to the icon, and a click opens a popup menu with delete and
 * move-to-first-place choices. The chosen action is reported, with the row's current adapter
 * position, to the listener reference kept by the base class. The move option is hidden when the
 * header sits at position 0.
 */
package com.e_i.presse.view.mynews;

import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;

import com.e_i.presse.R;
import com.e_i.presse.businessmodel.editorial.layout.BlockType;
import com.e_i.presse.core.utils.ViewUtils;
import com.e_i.presse.view.contentlistitem.BlockHeaderViewHolderBase;

public class MyNewsBlockHeaderViewHolder extends BlockHeaderViewHolderBase<MyNewsBlockHeaderViewHolder.Listener> implements View.OnClickListener {

  public interface Listener extends BlockHeaderViewHolderBase.Listener {

    void userHasClickedOnDeleteOption(int position);

    void userHasClickedOnMoveToFirstPlaceOption(int position);
  }

  public final ImageView menu;

  public MyNewsBlockHeaderViewHolder(View itemView, Listener listener) {
    super(itemView, listener);
    menu = itemView.findViewById(R.id.my_news_menu);
  }

  public static BlockHeaderViewHolderBase newInstance(ViewGroup parent, Listener listener) {
    View view = ViewUtils.inflateView(parent, R.layout.my_news_block_header_layout);
    return new MyNewsBlockHeaderViewHolder(view, listener);
  }

  @Override
  public void bind(String s, BlockType type) {
    super.bind(s, type);
    // The click listener is set on every bind; setting it again replaces the previous one, so
    // recycled holders keep working.
    menu.setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    // A new popup is built on each click and anchored to the clicked icon, so its items reflect
    // the row's position at that moment.
    PopupMenu popup = new PopupMenu(v.getContext(), v);
    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
      @Override
      public boolean onMenuItemClick(MenuItem item) {
        // Returns false when the listener is gone, the position is unknown or the item id is
        // unknown, so the popup treats the click as unhandled.
        if (listenerWeakReference != null && listenerWeakReference.get() != null && getAdapterPosition() >= 0) {
          switch (item.getItemId()) {
            case R.id.delete:
              listenerWeakReference.get().userHasClickedOnDeleteOption(getAdapterPosition());
              return true;
            case R.id.move_to_first_place:
              listenerWeakReference.get().userHasClickedOnMoveToFirstPlaceOption(getAdapterPosition());
              return true;
          }
        }
        return false;
      }
    });

    popup.inflate(R.menu.menu_my_news);

    // A header at adapter position 0 is already first, so the move option is dropped; this has to
    // come after inflate, which is what adds the items.
    if (getAdapterPosition() == 0) {
      popup.getMenu().removeItem(R.id.move_to_first_place);
    }

    popup.show();
  }

  @Override
  public int getTextViewId() {
    // Tells the base class which view in the inflated header layout holds the block title.
    return R.id.block_title_textview;
  }
}
