/*
 * Resolves a font name to a Typeface and applies it to TextViews from XML attributes.
 * styleTextView first reads typeface and textStyle from the textAppearance style referenced by the
 * view, then from the view's own attributes, so the view's values win. styleTextViewTextAppearance
 * reads them from a single style resource. Both pass the results to setEITypefaceFromAttrs, which
 * asks the interface's getCustomFont for the style when no typeface name was given, then loads the
 * font through getTypeFaceForName.
 */
package com.ei.views.typeface;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import com.ei.EIApplication;
import com.ei.R;
import com.ei.utils.ResourcesUtils;

import java.util.HashMap;

import org.acra.ACRA;

public class EITypefaceImplementation implements EITypefaceInterface
{
	/**
	 * Static cache shared by all callers and read by getTypeFaceForName before any loading is
	 * attempted.
	 */
	public static HashMap< String, Typeface > loadedTypefaces = new HashMap< String, Typeface >();

	/**
	 * Returns null when both the font resource lookup and the asset lookup fail.
	 */
	@Nullable
	public static Typeface getTypeFaceForName( String customFont )
	{
		Typeface typeface = loadedTypefaces.get( customFont );

		if ( typeface == null )
		{
			Context context = EIApplication.getResourcesContext();

			try
			{
				// Drops the extension to form the resource name, so "roboto_bold.ttf" becomes
				// "roboto_bold". A name without a dot makes substring throw, which sends control
				// to the asset fallback.
				String fontInRes = customFont.substring( 0, customFont.lastIndexOf( '.' ) );
				int fontId = ResourcesUtils.getFontId( context, fontInRes );
				typeface = ResourcesCompat.getFont( context, fontId );
			}
			catch ( Exception exc )
			{
				// The failure is reported once without crashing. The full name is then tried under
				// the assets fonts folder, for example "fonts/roboto_bold.ttf".
				ACRA.getErrorReporter().handleSilentExceptionOnce( exc, "-_WARNING_-",
					!TextUtils.isEmpty( exc.getMessage() ) ? exc.getMessage() : "Could not load font from res." );

				try
				{
					String fontInAssets = "fonts/" + customFont;
					typeface = Typeface.createFromAsset( EIApplication.getResourcesContext().getAssets(), fontInAssets );
				}
				catch ( Exception ex )
				{
					ACRA.getErrorReporter().handleSilentExceptionOnce( exc, "-_WARNING_-",
						!TextUtils.isEmpty( ex.getMessage() ) ? ex.getMessage() : "Could not load font from assets." );
				}
			}
		}

		return typeface;

	}

	public static void setEITypefaceFromAttrs( TextView textView, EITypefaceInterface textViewInterface,
		String typefaceAttrValue, int textStyleAttrValue )
	{
		// Zero or a negative value (-1 when unset) maps to DEFAULT; otherwise the value is an
		// ordinal, so 3 selects BOLD.
		EITypefaceInterface.EITypefaceType textStyleEnum = EITypefaceInterface.EITypefaceType.values()[ textStyleAttrValue <= 0 ? 0 : textStyleAttrValue ];

		// An explicit typeface attribute takes priority over the interface's per-style font.
		if ( typefaceAttrValue == null && textViewInterface != null )
			typefaceAttrValue = textViewInterface.getCustomFont( textStyleEnum );

		// When there is no name at all, the view's current typeface is left unchanged.
		if ( typefaceAttrValue != null )
		{
			Typeface typeface = EITypefaceImplementation.getTypeFaceForName( typefaceAttrValue );
			textView.setTypeface( typeface );
		}
	}

	@Override
	public void styleTextView( TextView textView, EITypefaceInterface textViewInterface, AttributeSet attrs,
		int defStyleAttr, int defStyleRes )
	{
		if ( textView.isInEditMode() )
			return;

		Context context = textView.getContext();
		String typefaceCustom = null;
		int textStyleCustom = -1;

		// This pass reads only textAppearance, to find the appearance style id; -1 means no
		// appearance is set.
		TypedArray em = context.obtainStyledAttributes( attrs, R.styleable.EITextViewAppearance, defStyleAttr,
			defStyleRes );
		int appearanceId = em.getResourceId( R.styleable.EITextViewAppearance_textAppearance, -1 );
		em.recycle();

		TypedArray a = null;

		if ( appearanceId != -1 )
			a = context.obtainStyledAttributes( appearanceId, R.styleable.EITextView );

		if ( a != null )
		{
			final int n = a.getIndexCount();

			for ( int i = 0; i < n; i++ )
			{
				final int attr = a.getIndex( i );

				if ( attr == R.styleable.EITextView_typeface )
				{
					typefaceCustom = a.getString( attr );
				}
				else if ( attr == R.styleable.EITextView_textStyle )
				{
					textStyleCustom = a.getInt( attr, -1 );
				}
			}

			a.recycle();
		}

		// This second pass over the view's own attributes overwrites values taken from the
		// appearance. For example, appearance typeface A with view typeface B gives B. textStyle
		// follows the same rule independently.
		a = context.obtainStyledAttributes( attrs, R.styleable.EITextView, defStyleAttr, defStyleRes );
		final int n = a.getIndexCount();

		for ( int i = 0; i < n; i++ )
		{
			final int attr = a.getIndex( i );

			if ( attr == R.styleable.EITextView_typeface )
			{
				typefaceCustom = a.getString( attr );
			}
			else if ( attr == R.styleable.EITextView_textStyle )
			{
				textStyleCustom = a.getInt( attr, -1 );
			}
		}

		a.recycle();

		setEITypefaceFromAttrs( textView, textViewInterface, typefaceCustom, textStyleCustom );
	}

	@Override
	public String getCustomFont( EITypefaceType eiTypefaceType )
	{
		// The base returns null, so nothing is set unless a typeface attribute is present.
		return null;
	}

	// --------------------------------------------------------------------------------------------
	// Override dei metodi per la gestione del typeface appearance
	// --------------------------------------------------------------------------------------------

	@Override
	public void styleTextViewTextAppearance( TextView textView, EITypefaceInterface textViewInterface,
		int resourceId )
	{
		if ( textView.isInEditMode() )
			return;

		Context context = textView.getContext();
		TypedArray typedArray = context.obtainStyledAttributes( resourceId, R.styleable.EITextView );
		String typefaceCustom = null;
		int textStyleCustom = -1;

		if ( typedArray != null )
		{
			final int n = typedArray.getIndexCount();

			for ( int i = 0; i < n; i++ )
			{
				final int attr = typedArray.getIndex( i );

				if ( attr == R.styleable.EITextView_typeface )
				{
					typefaceCustom = typedArray.getString( attr );
				}
				else if ( attr == R.styleable.EITextView_textStyle )
				{
					textStyleCustom = typedArray.getInt( attr, -1 );
				}
			}
		}

		typedArray.recycle();
		// Values read here go through the same getCustomFont fallback as in styleTextView.
		setEITypefaceFromAttrs( textView, textViewInterface, typefaceCustom, textStyleCustom );
	}
}
