/*
 * Sorts list items into fast-scroll sections "#" plus A to Z, using the first character of each
 * item's toString, compared without case, with the digits 0 to 9 grouped under "#".
 * getPositionForSection scans the adapter's items for the first one that starts with the requested
 * section's character. getSections exposes the 27 one-character labels in the order of SECTIONS,
 * so a section index means the same thing in both methods.
 */
package com.ei.adapters;

import android.text.TextUtils;
import android.widget.SectionIndexer;

import com.ei.adapters.items.EIListItem;

import java.util.ArrayList;

public class EIListAlphabeticSectionIndexerAdapter extends EIListAdapter implements SectionIndexer {

	// Letters are bigger : 27 instead of 26 to contain the section for numbers
	public static final String		SECTIONS				= "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";

	public EIListAlphabeticSectionIndexerAdapter(ArrayList< ? extends EIListItem> items, EIListAdapterInterface adapterInterface) {
		super(items, adapterInterface);
	}

	/**
	 * Returns '#' for a leading digit and the uppercase letter for a leading letter in either
	 * case, e.g. "apple" gives 'A'. Anything else, such as punctuation or an accented letter, also
	 * falls back to '#'.
	 */
	public static Character getIndexLetter(String text) {

		for (int i = 0; i < SECTIONS.length(); i++) {

			if (i == 0) {

				for (int j = 0; j <= 9; j++) {

					if (text.charAt(0) == String.valueOf(j).charAt(0))

						return SECTIONS.charAt(0);
				}

			} else {

				if (Character.toLowerCase(text.charAt(0)) == Character.toLowerCase(SECTIONS.charAt(i)))

					return SECTIONS.charAt(i);
			}
		}

		return SECTIONS.charAt(0);
	}

	@Override
	public int getPositionForSection(int sectionIndex) {
		// Walks sections downward from the requested one, so an empty section jumps to the nearest
		// earlier section that has items. For example, asking for "C" with no C items but "banana"
		// at position 4 returns 4. Returns 0 when nothing matches.
		for (int i = sectionIndex; i >= 0; i--) {
			for (int j = 0; j < getCount(); j++) {
				if(getItem(j) == null) {
					continue;
				}

				String text = getItem(j).toString();

				// Not quite sure why you would have an empty string in your list, but just in case
				if (TextUtils.isEmpty(text)) {
					continue;
				}
				
				// Section 0 is "#", so it matches a leading digit rather than the '#' character
				// itself.
				if (i == 0) {

					for (int k = 0; k <= 9; k++) {

						if (text.charAt(0) == String.valueOf(k).charAt(0))

							return j;
					}

				} else {

					if (Character.toLowerCase(text.charAt(0)) == Character.toLowerCase(SECTIONS.charAt(i)))

						return j;
				}
			}
		}
		return 0;
	}

	@Override
	public int getSectionForPosition(int position) {
		return 0;
	}

	@Override
	public Object[] getSections() {
		/**
		 * Converts SECTIONS into String[] sections.
		 */
		String[] sections = new String[27];
		// The fixed 27 must stay equal to SECTIONS.length() or the labels and the indexes used by
		// getPositionForSection fall out of step.
		for (int i = 0; i < 27; i++) {
			sections[i] = String.valueOf(SECTIONS.charAt(i));
		}
		return sections;
	}

}
