/*
 * Shows the first onboarding screen, with a start button that is enabled once the activity-scoped
 * view model reports that front pages have finished loading. A tap on the button is forwarded to
 * the listener. The view model is obtained with the activity as owner and the same factory, so
 * this fragment and OnBoardingActivity share one instance.
 */
package com.e_i.presse.view.onboarding;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.R;
import com.e_i.presse.view.FragmentBase;
import com.e_i.presse.view.common.CustomTextView;

public class OnBoardingFragment extends FragmentBase<OnBoardingFragment.Listener> implements View.OnClickListener
{
    public CustomTextView startButton;

    // Activation
    //----------------------------------------------------------------------------------------------

    public void setButtonActivation(boolean isActivated)
    {
        // The loaded observer is tied to the activity, not to this view, so it can fire while
        // startButton is null.
        if (this.startButton != null) {
            this.startButton.setEnabled(isActivated);
        }
    }

    // Browsing
    //----------------------------------------------------------------------------------------------

    @Override
    public void onClick(View view)
    {
        int viewId = view.getId();

        // Only the start button is handled; clicks on any other view id are ignored.
        if (viewId == R.id.button_start)
        {
            // The listener comes from FragmentBase and may be null, in which case the tap does
            // nothing.
            if (listener != null)
            {
                listener.userHasClickedOnStartButton();
            }
        }
    }

    // Life Cycle
    //----------------------------------------------------------------------------------------------

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // Without an activity no observer is registered, so the button keeps the enabled state
        // from its layout.
        if (getActivity() != null)
        {
            OnBoardingActivityViewModel.Factory factory =
                    new OnBoardingActivityViewModel.Factory(BaseApplication.getApplication());

            OnBoardingActivityViewModel viewModel =
                    new ViewModelProvider(this.getActivity(), factory).get(OnBoardingActivityViewModel.class);

            viewModel.isFrontPageLayoutListLoaded().observe(getActivity(), new Observer<Boolean>()
            {
                @Override
                public void onChanged(@Nullable Boolean isLoaded)
                {
                    if (isLoaded != null)
                    {
                        // A null value is ignored; true enables the button and false disables it.
                        setButtonActivation(isLoaded);
                    }
                }
            });
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState)
    {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        if (view != null)
        {
            this.startButton = (CustomTextView) view.findViewById(R.id.button_start);

            // The fragment itself is the click handler and routes clicks by view id in onClick.
            this.startButton.setOnClickListener(this);
        }

        return view;
    }

    @Override
    public void onDestroyView()
    {
        // Removes the click listener and drops the reference, so the destroyed view keeps no link
        // back to this fragment.
        this.startButton.setOnClickListener(null);

        this.startButton = null;

        super.onDestroyView();
    }

    // PLH
    //----------------------------------------------------------------------------------------------

    @Override
    public int getFragmentLayout()
    {
        return R.layout.fragment_on_boarding_layout;
    }

    // Listener
    //----------------------------------------------------------------------------------------------

    public interface Listener extends com.e_i.presse.view.FragmentBaseListener
    {
        void userHasClickedOnStartButton();
    }
}
