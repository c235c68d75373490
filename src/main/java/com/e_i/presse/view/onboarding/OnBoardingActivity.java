/*
 * Runs the onboarding flow inside fragment_holder: OnBoardingFragment first, then front-page
 * selection if it is needed, then notification selection if it is needed, then MainActivity. Each
 * step's fragment calls back through its listener interface, and these methods decide the next
 * step from repository state read through OnBoardingActivityViewModel. OnBoardingFragment gets
 * that view model scoped to this activity with the same factory, so both use one instance.
 */
package com.e_i.presse.view.onboarding;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.R;
import com.e_i.presse.businessmodel.editorial.layout.FrontPageLayout;
import com.e_i.presse.helpers.didomi.DidomiHelper;
import com.e_i.presse.view.ActivityBase;
import com.e_i.presse.view.home.MainActivity;
import com.e_i.presse.view.onboarding.frontpages.FrontPageSelectionFragment;
import com.e_i.presse.view.onboarding.notification.NotificationSelectionFragment;

public class OnBoardingActivity extends ActivityBase implements OnBoardingFragment.Listener, FrontPageSelectionFragment.Listener, NotificationSelectionFragment.Listener
{
    public OnBoardingActivityViewModel viewModel;

    // Browsing
    //----------------------------------------------------------------------------------------------

    @Override
    public void userHasClickedOnStartButton()
    {
        // Front-page choice takes priority; after it ends, userHasClickedOnFinish makes the same
        // notification check, so neither step is skipped.
        if (shouldFrontPageSelectionBeShown())
        {
            goToFrontPageSelection();
        }
        else if (shouldNotificationBeShown())
        {
            goToNotificationSelection();
        }
        else
        {
            userHasClickedOnTerminate();
        }
    }

    @Override
    public void userHasClickedOnTerminate()
    {
        // Finishing after starting MainActivity removes onboarding from the task, so pressing back
        // does not return to it.
        startActivity(new Intent(this, MainActivity.class));

        finish();
    }

    @Override
    public void userHasClickedOnFinish()
    {
        if (shouldNotificationBeShown())
        {
            goToNotificationSelection();
        }
        else
        {
            userHasClickedOnTerminate();
        }
    }


    @Override
    public void getNotificationListHasFailed()
    {
        // A failed notification list ends onboarding the same way as terminating it.
        startActivity(new Intent(this, MainActivity.class));

        finish();
    }

    @Override
    public void setStatusBarBackgroundColor(boolean isHome)
    {
        // nothing to do
    }

    @Override
    public void userHasClickedOnBackButton()
    {
        // Goes back one onboarding step, because each step after the first is added to the back
        // stack.
        getSupportFragmentManager().popBackStack();
    }

    private void goToFrontPageSelection()
    {
        FrontPageSelectionFragment frontPageSelectionFragment =
                new FrontPageSelectionFragment();

        // Marks the fragment as used in onboarding rather than in settings.
        frontPageSelectionFragment.isInSettingsMode = false;

        // Added on top of the current primary navigation fragment and recorded in the back stack,
        // so back returns to the previous step.
        addFragmentToViewIdAndToBackstack(
                getSupportFragmentManager().getPrimaryNavigationFragment(),
                frontPageSelectionFragment,
                R.id.fragment_holder,
                "front_page_selection"
        );
    }

    private void goToNotificationSelection()
    {
        NotificationSelectionFragment fragment = new NotificationSelectionFragment();

        fragment.isInSettingsMode = false;

        addFragmentToViewIdAndToBackstack(
                getSupportFragmentManager().getPrimaryNavigationFragment(),
                fragment,
                R.id.fragment_holder,
                "notification_selection"
        );
    }

    // Ability To Show Front Page Selection And Notification Selection
    //----------------------------------------------------------------------------------------------

    private boolean shouldFrontPageSelectionBeShown()
    {
        // Shown only when more than one layout exists and none of them is currently selected. For
        // example, three layouts with no selection gives true; three layouts with one of them
        // selected gives false; a null list, which is the state before loading or after a failure,
        // gives false.
        if ((this.viewModel.getFrontPageLayoutList() != null && this.viewModel.getFrontPageLayoutList().size() > 1) &&
                (this.viewModel.getSelectedFrontPageLayout() == null ||
                        !this.viewModel.getFrontPageLayoutList().contains(this.viewModel.getSelectedFrontPageLayout())))
        {
            return true;
        }
        else
        {
            if (this.viewModel.getFrontPageLayoutList() != null && this.viewModel.getFrontPageLayoutList().size() == 1)
            {
                // With exactly one layout available, it is selected automatically instead of
                // asking the user.
                this.viewModel.setSelectedFrontPageLayout(this.viewModel.getFrontPageLayoutList().get(0));
            }
            return false;
        }
    }

    private boolean shouldNotificationBeShown()
    {
        // Shown when the subscription list is unknown or has fewer than two entries. For example,
        // one subscription shows the screen and two skip it.
        return this.viewModel.getNotificationsSubscribed() == null ||
                this.viewModel.getNotificationsSubscribed().size() < 2;
    }

    // Life Cycle
    //----------------------------------------------------------------------------------------------

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        DidomiHelper.setUpNotice(this);

        // Only the first creation adds the start fragment; after recreation the fragment manager
        // restores the existing one.
        if (savedInstanceState == null)
        {
            addFragmentToViewId(new OnBoardingFragment(), R.id.fragment_holder, "on_boarding");
        }

        OnBoardingActivityViewModel.Factory factory =
                new OnBoardingActivityViewModel.Factory((BaseApplication) getApplication());

        // viewModel is read only by the navigation callbacks, which come from user taps after
        // onCreate has finished.
        this.viewModel = new ViewModelProvider(this, factory).get(OnBoardingActivityViewModel.class);
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    public int getActivityLayout()
    {
        return R.layout.activity_on_boarding_layout;
    }

    @Override
    public void handleDeepLink(Uri data)
    {
        // nothing to do
    }
}
