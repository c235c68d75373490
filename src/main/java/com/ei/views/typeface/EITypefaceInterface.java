/*
 * Contract for styling TextViews with custom fonts from attributes or a text appearance.
 * EITypefaceType ordinals are indexed by the integer textStyle attribute.
 */
package com.ei.views.typeface;

import android.util.AttributeSet;
import android.widget.TextView;

public interface EITypefaceInterface
{
	enum EITypefaceType
	{
		DEFAULT,

		REGULAR,

		MEDIUM,

		BOLD,

		ITALIC,

		LIGHT,

		SEMIBOLD
	}

	void styleTextView( TextView textView, EITypefaceInterface viewInterface, AttributeSet attrs, int defStyleAttr,
		int defStyleRes );

	void styleTextViewTextAppearance( TextView textView, EITypefaceInterface textViewInterface, int resourceId );

	String getCustomFont( EITypefaceType typefaceType );
}
