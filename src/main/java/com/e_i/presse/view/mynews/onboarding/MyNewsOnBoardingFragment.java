/*
 * Shows the topic keywords from OnBoardingHelper as tappable chips and turns the chosen ones into
 * the user's custom page. onCreateView inflates the base layout and adds one CustomTextView per
 * keyword to a FlexboxLayout. Each tap toggles that keyword in selectedKeywords and sets the
 * validate button enabled exactly when the list is not empty. Validate wraps each selected keyword
 * in a KeywordBlockLayout, saves the resulting ScreenLayout through the view model and then
 * notifies the listener. onActivityCreated runs after onCreateView and binds the read-later count
 * LiveData to the text view that onCreateView looked up.
 */
package com.e_i.presse.view.mynews.onboarding;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.e_i.presse.ApplicationData;
import com.e_i.presse.BaseApplication;
import com.e_i.presse.R;
import com.e_i.presse.businessmodel.editorial.Keyword;
import com.e_i.presse.businessmodel.editorial.layout.BlockLayoutBase;
import com.e_i.presse.businessmodel.editorial.layout.BlockType;
import com.e_i.presse.businessmodel.editorial.layout.KeywordBlockLayout;
import com.e_i.presse.businessmodel.editorial.layout.ScreenLayout;
import com.e_i.presse.helpers.analytics.AnalyticsHelper;
import com.e_i.presse.view.FragmentBase;
import com.e_i.presse.view.common.CustomTextView;
import com.google.android.flexbox.FlexboxLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MyNewsOnBoardingFragment extends FragmentBase
{
    /**
     * Holds the keywords in the order they were selected, which becomes the block order of the
     * saved page; contains and remove depend on Keyword equality.
     */
    public List<Keyword> selectedKeywords = new ArrayList<Keyword>();

    public MyNewsOnBoardingViewModel viewModel;

    /**
     * Assigned in onCreateView and set back to null in onDestroyView, so the fragment keeps no
     * reference to a view that has been destroyed; the count observer writes into it.
     */
    public CustomTextView numberOfReadLaterContent;

    // Listener
    //----------------------------------------------------------------------------------------------

    public WeakReference<FragmentListener> listenerWeakReference;

    // Life Cycle
    //----------------------------------------------------------------------------------------------

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        MyNewsOnBoardingViewModel.Factory factory =
                new MyNewsOnBoardingViewModel.Factory(BaseApplication.getApplication());

        // Scoped to this fragment, so the same view model instance is returned again after a
        // configuration change instead of being rebuilt by the factory.
        viewModel = new ViewModelProvider(this, factory).get(MyNewsOnBoardingViewModel.class);

        if (getViewLifecycleOwner() != null)
        {
            // Observing with the view lifecycle stops updates when the view is destroyed, which
            // matches onDestroyView clearing the text view.
            viewModel.getReadLaterContentNumberLiveData().observe(getViewLifecycleOwner(),
                    new Observer<Integer>()
                    {
                        @Override
                        public void onChanged(@Nullable Integer integer)
                        {
                            // A null value is ignored, so the label keeps the last count it
                            // showed.
                            if (integer != null)
                            {
                                numberOfReadLaterContent.setText(String.valueOf(integer));
                            }
                        }
                    });
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState)
    {
        // The base class inflates getFragmentLayout(); if it returns null, none of the chips or
        // listeners are set up.
        View view = super.onCreateView(inflater, container, savedInstanceState);

        if (view != null)
        {
            final List<Keyword> keywords = OnBoardingHelper.getOnBoardingKeywords();

            FlexboxLayout selectionList =
                    (FlexboxLayout) view.findViewById(R.id.my_news_selection_list);
            final CustomTextView validateButton =
                    (CustomTextView) view.findViewById(R.id.validate_button);

            // getDimension already returns pixels; the value is truncated to int and used for all
            // four sides of every chip.
            int padding = (int) getResources().getDimension(R.dimen.normal_padding_150);

            // A single color state list is shared by every chip, so each chip's text color can
            // follow its own view state, such as the selected flag set on tap.
            ColorStateList colorList =
                    AppCompatResources.getColorStateList(view.getContext(),
                            R.color.se_survey_option_item_textcolor);

            // The same wrap-content LayoutParams object is given to every chip.
            FlexboxLayout.LayoutParams layoutParams =
                    new FlexboxLayout.LayoutParams(
                            FlexboxLayout.LayoutParams.WRAP_CONTENT,
                            FlexboxLayout.LayoutParams.WRAP_CONTENT);

            for (int idx = 0; idx < keywords.size(); idx++)
            {
                CustomTextView tv = new CustomTextView(getContext());

                tv.setText(keywords.get(idx).getName());
                // The pixel unit is used because getDimension has already applied density; the
                // default sp unit would scale the size a second time.
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        getResources().getDimension(R.dimen.normal_size_100));
                tv.setAllCaps(true);
                tv.setLayoutParams(layoutParams);
                tv.setPadding(padding, padding, padding, padding);

                // A separate background drawable is loaded for each chip with the context theme.
                tv.setBackground(ResourcesCompat.getDrawable(
                        view.getContext().getResources(),
                        R.drawable.se_survey_option_item_background,
                        view.getContext().getTheme()
                ));

                tv.setTextColor(colorList);

                // Final copy so the anonymous click listener can capture this chip's keyword.
                final Keyword kw = keywords.get(idx);
                tv.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // Toggle: a keyword not yet in the list becomes selected. For example,
                        // tapping "Sport" once adds it and enables validate; tapping it again
                        // removes it, and if it was the only one, validate is disabled.
                        boolean selected = !selectedKeywords.contains(kw);

                        if (selected)
                        {
                            selectedKeywords.add(kw);
                        }
                        else
                        {
                            selectedKeywords.remove(kw);
                        }

                        validateButton.setEnabled(!selectedKeywords.isEmpty());

                        // The selected view state drives how the chip is drawn.
                        v.setSelected(selected);
                    }
                });

                selectionList.addView(tv);
            }

            validateButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The block list is rebuilt from the current selection on every press, so
                    // pressing twice saves the same page twice rather than doubling it.
                    List<BlockLayoutBase> blocks = new ArrayList<BlockLayoutBase>();

                    for (Keyword kw : selectedKeywords)
                    {
                        // Each block takes the keyword name and relative URL, the app-wide content
                        // count per block, and the default block type.
                        blocks.add(new KeywordBlockLayout(
                                kw.getName(),
                                kw.getRelativeUrl(),
                                ApplicationData.getNumberOfContentsInBlocks(),
                                BlockType.DEFAULT
                        ));
                    }

                    // The page is stored before the listener is told, so whatever the listener
                    // shows next can already read it.
                    viewModel.setUserCustomPage(new ScreenLayout(blocks));

                    // If the listener was never set or has been garbage-collected, the page is
                    // still saved but nothing is notified.
                    if (listenerWeakReference != null && listenerWeakReference.get() != null)
                    {
                        listenerWeakReference.get().userHasClickedOnValidate();
                    }
                }
            });

            view.findViewById(R.id.menu_read_later_view).setOnClickListener(
                    new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            // The analytics tag is sent only when a listener exists to handle the
                            // click.
                            if (listenerWeakReference != null && listenerWeakReference.get() != null)
                            {
                                listenerWeakReference.get().userHasClickedOnReadLater();

                                AnalyticsHelper.tagClickOnGoToReadLaterContentList(false);
                            }
                        }
                    }
            );

            // Looked up last; the observer registered in onActivityCreated runs after this, so the
            // field is already set when values arrive.
            numberOfReadLaterContent =
                    (CustomTextView) view.findViewById(R.id.number_read_later_content_textview);
        }

        return view;
    }

    @Override
    public void onDestroyView()
    {
        numberOfReadLaterContent = null;

        super.onDestroyView();
    }

    // PLH
    //----------------------------------------------------------------------------------------------

    public void setListenerWeakReference(FragmentListener listener)
    {
        // A weak reference keeps this fragment from holding the listener alive; it must be set
        // before any clicks, or the clicks are silently ignored.
        this.listenerWeakReference = new WeakReference<FragmentListener>(listener);
    }

    @Override
    public int getFragmentLayout()
    {
        return R.layout.fragment_my_news_selection;
    }

    // Status Bar Color
    //----------------------------------------------------------------------------------------------

    @Override
    public boolean shouldFragmentChangeStatusBarState()
    {
        // Returning false leaves the status bar unchanged when this fragment is shown.
        return false;
    }

    public interface FragmentListener
    {
        void userHasClickedOnValidate();

        void userHasClickedOnReadLater();
    }
}
