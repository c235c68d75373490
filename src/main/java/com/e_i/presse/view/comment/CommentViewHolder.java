/*
 * Binds one comment row: author, title, date and HTML text each go into their own text view, and
 * the avatar is loaded from its URL. Empty values hide their view, and every text view gets the
 * same zoomed text size.
 */
package com.e_i.presse.view.comment;

import android.os.Build;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.R;
import com.e_i.presse.businessmodel.editorial.Comment;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.core.utils.ViewUtils;
import com.e_i.presse.view.common.CustomTextView;
import com.e_i.presse.view.utils.DateToStringUtils;
import com.e_i.presse.view.utils.ImageLoadingUtils;

public class CommentViewHolder extends RecyclerView.ViewHolder {
  public final CustomTextView authorTextView;
  public final CustomTextView titleTextView;
  public final CustomTextView textTextView;
  public final CustomTextView dateTextView;
  public final ImageView imageView;

  public CommentViewHolder(View itemView) {
    super(itemView);

    authorTextView = itemView.findViewById(R.id.author_textview);
    titleTextView = itemView.findViewById(R.id.title_textview);
    textTextView = itemView.findViewById(R.id.text_textview);
    dateTextView = itemView.findViewById(R.id.date_textview);
    imageView = itemView.findViewById(R.id.imageview);
  }

  public static CommentViewHolder newInstance(ViewGroup parent) {
    return new CommentViewHolder(
        ViewUtils.inflateView(parent, R.layout.comment_item_layout));
  }

  /**
   * Does nothing for a null view, and hides the view for null or empty data so no blank gap is
   * left.
   */
  private void setTextAndVisibility(CustomTextView textView, String data) {
    if (textView != null) {
      if (!StringUtils.isEmpty(data)) {
        textView.setText(data);
        textView.setVisibility(View.VISIBLE);
      } else {
        textView.setVisibility(View.GONE);
      }
    }
  }

  /**
   * A null comment leaves all values null, which hides every text view and the image.
   */
  public void bind(Comment comment, float size) {
    String author = null;
    String title = null;
    String presentDate = null;
    String text = null;
    String imageUrl = null;

    if (comment != null) {
      author = comment.getAuthor();

      title = comment.getTitle();

      // The date goes through the shared formatter, showing month, day and hour.
      presentDate = DateToStringUtils.getDateWithMonthDayAndHour(comment.getDate());

      text = comment.getText();

      // An avatar without a URL is treated the same as no avatar.
      if (comment.getAvatar() != null && !StringUtils.isEmpty(comment.getAvatar().getUrl())) {
        imageUrl = comment.getAvatar().getUrl();
      }
    }

    this.setTextAndVisibility(this.authorTextView, author);
    this.setTextAndVisibility(this.titleTextView, title);
    this.setTextAndVisibility(this.dateTextView, presentDate);

    if (!StringUtils.isEmpty(text)) {
      // From Android N on, compact mode with a line break after lists and list items keeps the
      // HTML short; older versions use the legacy single-argument parse.
      this.textTextView.setText(
          Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
              ? Html.fromHtml(
              text,
              Html.FROM_HTML_MODE_COMPACT
                  | Html.FROM_HTML_SEPARATOR_LINE_BREAK_LIST
                  | Html.FROM_HTML_SEPARATOR_LINE_BREAK_LIST_ITEM)
              : Html.fromHtml(text));
      this.textTextView.setVisibility(View.VISIBLE);
    } else {
      this.textTextView.setVisibility(View.GONE);
    }

    if (!StringUtils.isEmpty(imageUrl)) {
      ImageLoadingUtils.loadImageFromUrl(this.imageView, imageUrl);
      this.imageView.setVisibility(View.VISIBLE);
    } else {
      // INVISIBLE instead of GONE, so rows without an avatar keep the same layout space as rows
      // with one.
      this.imageView.setVisibility(View.INVISIBLE);
    }

    // Applied on every bind, so a change of zoom takes effect when rows are rebound.
    this.authorTextView.setTextSizeWithZoom(size);
    this.titleTextView.setTextSizeWithZoom(size);
    this.textTextView.setTextSizeWithZoom(size);
    this.dateTextView.setTextSizeWithZoom(size);
  }
}
