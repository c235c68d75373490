/*
 * Holds the ApplicationVersionState for the version-check screen and exposes its message, state
 * and URL. The constructor is private, so instances come only from the nested Factory, which
 * carries the state into create.
 */
package com.e_i.presse.view.checkversion;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.e_i.presse.businessmodel.ApplicationVersionState;

public class CheckVersionActivityViewModel extends ViewModel
{
	public final ApplicationVersionState state;

	public String getMessage()
	{
		return state.getMessage();
	}
	public ApplicationVersionState.State getState() { return state.getState(); }
	public String getUrl() { return state.getUrl(); }

	private CheckVersionActivityViewModel( ApplicationVersionState state )
	{
		this.state = state;
	}

	public static class Factory extends ViewModelProvider.NewInstanceFactory
	{
		public final ApplicationVersionState state;

		public Factory( ApplicationVersionState state )
		{
			this.state = state;
		}

		@NonNull
		@Override
		public <T extends ViewModel> T create( @NonNull Class<T> modelClass )
		{
			return  (T) new CheckVersionActivityViewModel( state );
		}
	}
}
