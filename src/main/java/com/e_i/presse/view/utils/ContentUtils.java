package com.e_i.presse.view.utils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

import com.e_i.presse.R;
import com.e_i.presse.businessmodel.editorial.Keyword;
import com.e_i.presse.businessmodel.editorial.content.ContentLight;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.repository.content.object.BlockFooterItem;
import com.e_i.presse.repository.content.object.BlockHeaderItem;
import com.e_i.presse.repository.content.object.ContentItem;
import com.e_i.presse.repository.content.object.ItemBase;

import java.util.Date;

/**
 * Util class used to manage the logic of the contents
 */
public class ContentUtils {
    /**
     * Items count as the same only when equals() holds, so the rows that are matched are exactly
     * those whose ItemBase equality agrees.
     */
    public static final DiffUtil.ItemCallback<ItemBase> DIFF_CALLBACK =
            new DiffUtil.ItemCallback<ItemBase>() {
                @Override
                public boolean areItemsTheSame(@NonNull ItemBase oldItem,
                                               @NonNull ItemBase newItem) {
                    return oldItem.equals(newItem);
                }

                @Override
                public boolean areContentsTheSame(@NonNull ItemBase oldItem, @NonNull ItemBase newItem) {
                    // Only the old item's type is checked before both are cast. This relies on
                    // areItemsTheSame having paired items of the same class first.
                    if (oldItem instanceof ContentItem) {
                        Date oldDate = ((ContentItem) oldItem).content.getDate();
                        Date newDate = ((ContentItem) newItem).content.getDate();

                        // A null old date never counts as unchanged, so an item without a date is
                        // rebound on every diff.
                        return oldDate != null && oldDate.equals(newDate);
                    } else if (oldItem instanceof BlockHeaderItem) {
                        String oldTitle = ((BlockHeaderItem) oldItem).getTitle();
                        String newTitle = ((BlockHeaderItem) newItem).getTitle();
                        // An empty or null old title makes the header count as changed, which
                        // means it is always rebound.
                        return !StringUtils.isEmpty(oldTitle) && oldTitle.equals(newTitle);

                    } else if (oldItem instanceof BlockFooterItem) {
                        // Footers carry no compared data, so a footer that was matched is never
                        // rebound.
                        return true;
                    }
                    // Any other ItemBase subtype always counts as changed.
                    return false;
                }
            };
    /**
     * Section names are compared by exact, case-sensitive equality with Keyword.getSection().
     */
    public static final String BRAND_CONTENT_SECTION = "Brand Content";
    public static final String EXPERT_STATEMENT_SECTION = "Paroles d'experts";
    public static final String EVENT_SECTION = "Evenements";

    // region PUBLIC METHODS

    /**
     * Method that check if the given keyword is corresponding to the brand content type
     */
    public static boolean isBrandContent(Keyword keyword) {
        // A null keyword or an empty section gives false before equals() is reached.
        return keyword != null &&
                !StringUtils.isEmpty(keyword.getSection()) &&
                keyword.getSection().equals(BRAND_CONTENT_SECTION);
    }

    /**
     * Method used to determine if this keyword is used for content defined as events
     */
    public static boolean isEvent(Keyword keyword) {
        return keyword != null &&
                !StringUtils.isEmpty(keyword.getSection()) &&
                keyword.getSection().equals(EVENT_SECTION);
    }

    /**
     * Method that check if the given keyword is corresponding to experts statement type
     */
    public static boolean isExpertsStatement(Keyword keyword) {
        return keyword != null &&
                !StringUtils.isEmpty(keyword.getSection()) &&
                keyword.getSection().equals(EXPERT_STATEMENT_SECTION);
    }

    /**
     * Method that return the resource id of the icon to display in a content depending on its
     * multimedia technique
     * Returns 0 if theres no mutlimedia type for this content
     */
    public static int getMultimediaContentIcon(ContentLight content) {
        int icon = 0;
        if (content != null) {
            // A content type with no case here keeps icon 0, which means no icon. A null type
            // makes the switch throw.
            switch (content.getType()) {
                case AUDIO:
                    icon = R.drawable.ic_podcast;
                    break;
                case LIVE:
                    icon = R.drawable.ic_live;
                    break;
                case VIDEO:
                    icon = R.drawable.ic_video;
                    break;
                case GALLERY:
                    icon = R.drawable.ic_gallery;
                    break;
            }
        }
        return icon;
    }
    // endregion
}
