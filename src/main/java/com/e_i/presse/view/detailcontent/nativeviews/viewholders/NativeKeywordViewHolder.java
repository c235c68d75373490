/*
 * Renders an item's keywords as chips in a FlexboxLayout. bind shows the first keyword plus a "+N"
 * chip for the rest, and tapping that chip replaces it with chips for every remaining keyword.
 * Each keyword chip sends its keyword's name and relative URL to the weakly held listener as a
 * MenuListContent, then tags the click. The list from the last bind is kept in a field that chip
 * creation, chip clicks and the unfold handler all read.
 */
package com.e_i.presse.view.detailcontent.nativeviews.viewholders;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.R;
import com.e_i.presse.businessmodel.editorial.Keyword;
import com.e_i.presse.businessmodel.menu.MenuListContent;
import com.e_i.presse.core.utils.ViewUtils;
import com.e_i.presse.helpers.analytics.AnalyticsHelper;
import com.e_i.presse.view.common.CustomTextView;
import com.e_i.presse.view.detailcontent.CustomClickListener;
import com.e_i.presse.view.detailcontent.nativeviews.NativeContentDetailFragmentViewModel;
import com.e_i.presse.view.utils.TypefaceUtils;
import com.ei.EIApplication;
import com.google.android.flexbox.FlexboxLayout;

import java.lang.ref.WeakReference;
import java.util.List;

public class NativeKeywordViewHolder extends NativeDefaultViewHolder implements View.OnClickListener {


    public interface Listener {

        void userHasClickedOnKeyword(MenuListContent menuListContent);

    }

    public WeakReference<Listener> listenerWeakReference;
    public FlexboxLayout keywordsFlexboxLayout;
    /**
     * Replaced on every KeywordItem bind; chip clicks read it when tapped.
     */
    public List<Keyword> keywordList;

    public NativeKeywordViewHolder(final View itemView, Listener listener) {
        super(itemView);

        this.listenerWeakReference = new WeakReference<>(listener);

        this.keywordsFlexboxLayout = ((FlexboxLayout) itemView.findViewById(R.id.keyword_flexboxlayout));


    }

    public static RecyclerView.ViewHolder newInstance(ViewGroup parent, Listener listener) {
        return new NativeKeywordViewHolder(ViewUtils.inflateView(parent, R.layout.native_keyword_item_layout), listener);
    }

    /**
     * Returns null for a missing list, an index past the end or a null entry. Otherwise it builds
     * one chip with the uppercase name (using the app locale), resource padding, colours and text
     * size, and the Franklin Medium typeface.
     */
    private View getViewForFlexBoxLayout(final int index) {

        if (keywordList == null || keywordList.size() <= 0 || index >= keywordList.size() || keywordList.get(index) == null) {
            return null;
        }

        final int padding = (int) itemView.getContext().getResources().getDimension(R.dimen.normal_padding_120);
        int backgroundColor = ContextCompat.getColor(keywordsFlexboxLayout.getContext(), R.color.main_light_color);
        int textColor = ContextCompat.getColor(keywordsFlexboxLayout.getContext(), R.color.main_color);

        float textSize = itemView.getContext().getResources().getDimension(R.dimen.normal_size_100);
        FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT, FlexboxLayout.LayoutParams.WRAP_CONTENT);

        CustomTextView textView = new CustomTextView(itemView.getContext());
        // The keyword's name must be non-null here.
        textView.setText(keywordList.get(index).getName().toUpperCase(EIApplication.getLocale()));
        textView.setLayoutParams(params);
        textView.setPadding(padding, padding, padding, padding);
        textView.setBackgroundColor(backgroundColor);
        textView.setTextColor(textColor);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        textView.setTypeface(TypefaceUtils.loadFranklinMedium(itemView.getContext()));

        // The chip keeps only its index. The keyword is looked up in keywordList when tapped, so
        // it comes from the list of the latest bind.
        textView.setOnClickListener(new CustomClickListener(index) {

            @Override
            public void onClick(View view) {

                MenuListContent menuListContent = new MenuListContent(keywordList.get(getIndex()).getName(), null, null, keywordList.get(getIndex()).getRelativeUrl());

                listenerWeakReference.get().userHasClickedOnKeyword(menuListContent);

                AnalyticsHelper.tagClickOnKeyword(keywordList.get(getIndex()));
            }
        });

        return textView;

    }

    @Override
    public void bind(NativeContentDetailFragmentViewModel.NativeItem item, float zoomLevel) {
        super.bind(item, zoomLevel);


        if (item instanceof NativeContentDetailFragmentViewModel.KeywordItem) {

            List<Keyword> keywordList = ((NativeContentDetailFragmentViewModel.KeywordItem) item).keywordList;

            // Holders are recycled, so chips from an earlier bind are removed before new ones are
            // added.
            keywordsFlexboxLayout.removeAllViews();
            this.keywordList = keywordList;

            if (keywordList != null && keywordList.size() > 0) {
                View view = getViewForFlexBoxLayout(0);
                keywordsFlexboxLayout.addView(view);

                // The extra chip counts the hidden keywords. For example, 4 keywords show the
                // first one and "+3".
                if (keywordList.size() > 1) {

                    final int padding = (int) itemView.getContext().getResources().getDimension(R.dimen.normal_padding_120);

                    FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT, FlexboxLayout.LayoutParams.WRAP_CONTENT);

                    TextView textView = new CustomTextView(itemView.getContext());
                    textView.setText("+" + (keywordList.size() - 1));
                    textView.setLayoutParams(params);
                    textView.setPadding(padding, padding, padding, padding);
                    textView.setBackgroundColor(ContextCompat.getColor(keywordsFlexboxLayout.getContext(), R.color.main_color));
                    textView.setTextColor(ContextCompat.getColor(keywordsFlexboxLayout.getContext(), R.color.white));
                    // The holder itself handles the tap, in onClick below.
                    textView.setOnClickListener(this);
                    keywordsFlexboxLayout.addView(textView);

                }
            }
        }

    }

    @Override
    public void onClick(View v) {

        // Position 1 holds the "+N" chip, which exists only when there are at least two keywords.
        // With 4 keywords, "+3" is removed and chips for indices 1 to 3 are added, giving four
        // chips. The unfolding chip is gone afterwards, so this runs at most once per bind.
        if (keywordList != null && keywordList.size() > 0) {
            // replace the "+N" view with the remaining keywords
            keywordsFlexboxLayout.removeViewAt(1);

            for (int i = 1; i < keywordList.size(); i++) {
                keywordsFlexboxLayout.addView(getViewForFlexBoxLayout(i));
            }

            // Tagged only after the chips have been unfolded.
            AnalyticsHelper.tagClickOnUnfoldKeyword();

        }

    }
}
