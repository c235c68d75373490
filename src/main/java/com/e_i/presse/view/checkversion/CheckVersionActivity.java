/*
 * Shows a version-check screen built from the ApplicationVersionState passed in the intent extra
 * "state". The state is wrapped in a view model, its HTML message is rendered in a WebView, and
 * two buttons let the user either dismiss the screen or go to a store page. When the state is
 * OUTDATED the cancel button is hidden, so the store link is the only way forward offered on
 * screen. onCreate must run first, since onClick reads the buttons and view model it sets up.
 */
package com.e_i.presse.view.checkversion;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.e_i.presse.R;
import com.e_i.presse.businessmodel.ApplicationVersionState;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.view.ActivityBase;
import com.e_i.presse.view.common.CustomTextView;
import com.e_i.presse.view.utils.NavigationUtils;

public class CheckVersionActivity extends ActivityBase implements View.OnClickListener
{
	public CheckVersionActivityViewModel viewModel;
	@Nullable public CustomTextView cancelButton, validateButton;

	@Override
	public int getActivityLayout()
	{
		return R.layout.activity_check_version_layout;
	}

	@Override
	public void setStatusBarBackgroundColor( boolean statusBarLight ) { }

	@Override
	@SuppressLint( "SetJavaScriptEnabled" )
	public void onCreate( @Nullable Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );

		// ViewModelProvider keeps the model across configuration changes, so the factory only
		// builds a new one when none exists yet for this activity.
		CheckVersionActivityViewModel.Factory factory = new CheckVersionActivityViewModel.Factory( (ApplicationVersionState) getIntent().getSerializableExtra( "state" ) );
		viewModel = new ViewModelProvider( this, factory ).get( CheckVersionActivityViewModel.class );

		WebView messageWebView = findViewById( R.id.message_webview );

		messageWebView.getSettings().setJavaScriptEnabled( true );
		// Every link tapped inside the message opens through NavigationUtils; returning true tells
		// the WebView not to load the URL itself.
		messageWebView.setWebViewClient( new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading( WebView view, String url )
			{
				NavigationUtils.openUrl( CheckVersionActivity.this, url );
				return true;
			}
		} );
		// The HTML is Base64-encoded and loaded with the "base64" encoding so that characters such
		// as '#' or '%' in the message are not read as URL syntax by loadData.
		messageWebView.loadData( Base64.encodeToString( viewModel.getMessage().getBytes(), Base64.NO_PADDING ), "text/html", "base64" );

		cancelButton = findViewById( R.id.cancel_button );

		// In the OUTDATED case the cancel button gets no click listener at all, so only the
		// validate button or back navigation can leave the screen.
		if( viewModel.getState() == ApplicationVersionState.State.OUTDATED )
			cancelButton.setVisibility( View.GONE );
		else
		{
			cancelButton.setOnClickListener( this );
			cancelButton.setVisibility( View.VISIBLE );
		}

		validateButton = findViewById( R.id.validate_button );
		validateButton.setOnClickListener( this );
	}

	@Override
	public void onDestroy()
	{
		if( cancelButton != null ) cancelButton = null;
		if( validateButton != null ) validateButton = null;

		super.onDestroy();
	}

	@Override
	public void onClick( View v )
	{
		if( v.getId() == cancelButton.getId() )
			onBackPressed();
		else if( v.getId() == validateButton.getId() )
		{
			// Without a URL in the state the default store-page overload is used; otherwise the
			// state's URL is passed. The activity finishes either way.
			if( StringUtils.isEmpty( viewModel.getUrl() ) )
				NavigationUtils.openApplicationPlayStorePage( this );
			else
				NavigationUtils.openApplicationPlayStorePage( this, viewModel.getUrl() );

			finish();
		}
	}

	@Override
	public void handleDeepLink( Uri data ) { }

	@Override
	public void userHasClickedOnBackButton()
	{
		finish();
	}
}
