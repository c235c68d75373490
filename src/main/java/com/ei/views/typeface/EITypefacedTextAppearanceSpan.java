/*
 * Text appearance span that also draws with a custom font chosen by name. The name comes from the
 * family argument, or from the appearance's typeface attribute. If that attribute is missing, the
 * subclass's getCustomFontName supplies a name for the appearance's textStyle. The name is
 * parceled after the parent's data. On every draw and measure it is resolved through
 * EITypefaceImplementation.getTypeFaceForName and set on the paint if found.
 */
package com.ei.views.typeface;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Parcel;
import android.text.TextPaint;
import android.text.style.TextAppearanceSpan;

import com.ei.R;

import java.util.Arrays;

/**
 * Classe che implementa l'interfaccia dei text appearance span.
 */
public abstract class EITypefacedTextAppearanceSpan extends TextAppearanceSpan
{
	/**
	 * Fixed at construction and may be null when neither the appearance nor getCustomFontName
	 * supplies a name.
	 */
	public final String fontName;

	// ----------------------------------------------------------------------------
	// Override dei costruttori
	// ----------------------------------------------------------------------------

	public EITypefacedTextAppearanceSpan( String family, int style, int textSize, ColorStateList textColor,
		ColorStateList linkTextColor )
	{
		super( family, style, textSize, textColor, linkTextColor );
		this.fontName = family;
	}

	public EITypefacedTextAppearanceSpan( Context context, int appearance, int colorList )
	{
		super( context, appearance, colorList );
		// Calls the abstract getCustomFontName from inside the constructor, so a subclass
		// implementation runs before that subclass's own fields are initialized.
		this.fontName = getFontNameFromAppearance( context, appearance );
	}

	public EITypefacedTextAppearanceSpan( Context context, int appearance )
	{
		super( context, appearance );
		fontName = getFontNameFromAppearance( context, appearance );
	}

	public String getFontNameFromAppearance( Context context, int appearance )
	{
		String fontName = null;
		int style = 0;

		int[] ta_typefaceTextStyle = { R.attr.typeface, R.attr.textStyle };
		// obtainStyledAttributes expects a sorted attribute array. After sorting, TypedArray index
		// i matches ta_typefaceTextStyle[i], which is why the loop compares entries instead of
		// assuming fixed positions.
		Arrays.sort( ta_typefaceTextStyle );
		TypedArray typeface_textStyle = context.obtainStyledAttributes( appearance, ta_typefaceTextStyle );

		for ( int i = 0; i < ta_typefaceTextStyle.length; i++ )
		{
			if ( ta_typefaceTextStyle[ i ] == R.attr.typeface )
				fontName = typeface_textStyle.getString( i );
			else if ( ta_typefaceTextStyle[ i ] == R.attr.textStyle )
				style = typeface_textStyle.getInt( i, style );
		}

		typeface_textStyle.recycle();

		if ( fontName == null )
		{
			// A style of 0 or less maps to DEFAULT; otherwise the style is used as an ordinal, so
			// 2 gives MEDIUM.
			fontName = getCustomFontName( EITypefaceInterface.EITypefaceType.values()[ style <= 0 ? 0 : style ] );
		}

		return fontName;
	}

	public EITypefacedTextAppearanceSpan( Parcel src )
	{
		super( src );
		// Read after the parent's fields, matching the order used in writeToParcel.
		fontName = src.readString();
	}

	/**
	 * Restituzione del nome del font.
	 */
	public String getFontName()
	{
		return fontName;
	}

	// ----------------------------------------------------------------------------
	// Override dei metodi per la gestione dei text appearance span
	// ----------------------------------------------------------------------------

	@Override
	public void updateDrawState( TextPaint ds )
	{
		super.updateDrawState( ds );
		// Applied after the parent, so the custom font replaces the typeface set by the
		// appearance.
		applyCustomFont( ds, fontName );
	}

	@Override
	public void updateMeasureState( TextPaint paint )
	{
		super.updateMeasureState( paint );
		applyCustomFont( paint, fontName );
	}

	public static void applyCustomFont( TextPaint paint, String fontName )
	{
		Typeface tf = EITypefaceImplementation.getTypeFaceForName( fontName );

		// When the font cannot be loaded, the typeface set by the parent stays in place.
		if ( tf != null )
			paint.setTypeface( tf );
	}

	// ----------------------------------------------------------------------------
	// Implemento la classe come parcelable
	// ----------------------------------------------------------------------------

	@Override
	public void writeToParcel( Parcel dest, int flags )
	{
		super.writeToParcel( dest, flags );
		// Must remain last so that it mirrors the Parcel constructor's read order.
		dest.writeString( fontName );
	}

	// ----------------------------------------------------------------------------
	// Metodi astratti
	// ----------------------------------------------------------------------------

	/**
	 * Ritorna il nome del font da utilizzare nel custom font
	 *
	 * @param style style of font
	 * @return nome font
	 */
	public abstract String getCustomFontName( EITypefaceInterface.EITypefaceType style );
}
