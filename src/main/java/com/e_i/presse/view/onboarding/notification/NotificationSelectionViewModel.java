/*
 * Loads the notification models for the onboarding selection screen once and exposes them as
 * LiveData of selectable items. The constructor starts refresh(), which watches the repository's
 * LiveData through the notificationModelList mediator until a final result arrives. That result
 * becomes a list of items, a no-data state or a network-error state. Each model is paired with
 * whether the repository currently lists it as subscribed, and a primary model goes out on its own
 * LiveData instead of in the list. initialLoadStateLiveData is set to loading before any result
 * arrives.
 */
package com.e_i.presse.view.onboarding.notification;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.SessionData;
import com.e_i.presse.businessmodel.NotificationModel;
import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.core.repository.ResourceLoading;
import com.e_i.presse.core.repository.ResourceNetworkError;
import com.e_i.presse.core.repository.ResourceNoData;
import com.e_i.presse.repository.NotificationModelRepository;

import java.util.ArrayList;
import java.util.List;

public class NotificationSelectionViewModel extends ViewModel
{
	public static class Factory extends ViewModelProvider.NewInstanceFactory
	{
		@NonNull
		public final NotificationModelRepository notificationModelRepository;

		public Factory(@NonNull BaseApplication baseApplication)
		{
			// The repository is read once here and shared by every view model this factory
			// creates.
			notificationModelRepository = baseApplication.getNotificationModelRepository();
		}

		@NonNull
		@Override
		public <T extends ViewModel> T create(@NonNull Class<T> modelClass)
		{
			// The requested class is not checked, and the cast is unchecked, so this factory is
			// only suited to NotificationSelectionViewModel.
			return (T) new NotificationSelectionViewModel(notificationModelRepository);
		}
	}

	public MediatorLiveData<List<NotificationModelSelected>> notificationModelList;
	public final MediatorLiveData<ResourceBase> initialLoadStateLiveData;
	public MutableLiveData<NotificationModelSelected> primaryNotificationSubscribed;
	public NotificationModelRepository notificationModelRepository;

	private NotificationSelectionViewModel(@NonNull NotificationModelRepository notificationModelRepository)
	{
		this.notificationModelRepository = notificationModelRepository;
		notificationModelList = new MediatorLiveData<>();
		initialLoadStateLiveData = new MediatorLiveData<>();
		primaryNotificationSubscribed = new MutableLiveData<>();
		// Loading starts as soon as the view model is built, before anything observes it.
		refresh();
	}

	private void refresh()
	{
		final LiveData<ResourceBase<List<NotificationModel>>> serverNotificationModelList =
				notificationModelRepository.getNotificationModels(SessionData.isUserAuthenticated());
		initialLoadStateLiveData.postValue(new ResourceLoading<List<NotificationModelSelected>>());
		// A MediatorLiveData only observes its sources while it has an active observer, so the
		// repository result is handled once the UI observes getNotificationModelList().
		notificationModelList.addSource(serverNotificationModelList, new Observer<ResourceBase<List<NotificationModel>>>()
		{
			@Override
			public void onChanged(@Nullable ResourceBase<List<NotificationModel>> listResourceBase)
			{
				if (listResourceBase != null && listResourceBase.isFinal())
				{
					// Removing the source after the first final result makes this a one-shot load,
					// and later repository updates are ignored; on a non-empty success only the
					// list is posted.
					notificationModelList.removeSource(serverNotificationModelList);
					if (listResourceBase.isSuccess())
					{
						if (listResourceBase.getData() != null && listResourceBase.getData().size() > 0)
						{
							notificationModelList.postValue(changeNotificationModelInObjectView(listResourceBase.getData()));
						}
						else
						{
							initialLoadStateLiveData.postValue(new ResourceNoData());
						}
					}
					else
					{
						initialLoadStateLiveData.postValue(new ResourceNetworkError());
					}
				}
			}
		});
	}

	private List<NotificationModelSelected> changeNotificationModelInObjectView(List<NotificationModel> defaultNotificationList)
	{
		List<NotificationModelSelected> result = new ArrayList<>();
		if (defaultNotificationList != null && defaultNotificationList.size() > 0)
		{
			List<NotificationModel> subscribedNotifications = notificationModelRepository.getSubscribedNotificationModelsValue();
			List<NotificationModelSelected> subscribedNotificationViewModels = new ArrayList<>();
			NotificationModelSelected notificationModelSelected;
			for (NotificationModel notificationModel : defaultNotificationList)
			{
				// Selection relies on NotificationModel equality with the subscribed list, and a
				// null subscribed list marks every item unselected.
				notificationModelSelected = new NotificationModelSelected(notificationModel, subscribedNotifications != null && subscribedNotifications.contains(notificationModel));
				if (notificationModel.isPrimary())
				{
					// Primary models are kept out of the returned list, and with several primaries
					// postValue keeps only the latest; for example [A primary, B, C] with C
					// subscribed returns [B unselected, C selected] and posts A unselected.
					primaryNotificationSubscribed.postValue(notificationModelSelected);
				}
				else
				{
					subscribedNotificationViewModels.add(notificationModelSelected);
				}
			}
			result = subscribedNotificationViewModels;
		}
		return result;
	}

	public LiveData<ResourceBase> getInitialLoadState()
	{
		return initialLoadStateLiveData;
	}

	public LiveData<List<NotificationModelSelected>> getNotificationModelList()
	{
		return notificationModelList;
	}

	public LiveData<NotificationModelSelected> getPrimaryNotificationSubscribed()
	{
		return primaryNotificationSubscribed;
	}
}
