/*
 * Pairs a display title with an arbitrary object, with equality and hashing based on the title
 * alone, so items with equal titles but different objects count as equal, which EIFragmentFilter
 * uses to skip duplicates.
 */
package com.ei.menu.item;

public class EISubmenuItem {

	public Object representedObject;
	public String title;

	public EISubmenuItem(String title, Object representedObject) {
		super();

		this.title = title;
		this.representedObject = representedObject;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Comparing exact classes means a subclass instance never equals an EISubmenuItem, even
		// with the same title.
		if (EISubmenuItem.class != obj.getClass())
			return false;
		EISubmenuItem other = (EISubmenuItem) obj;
		if (title == null) {
			if (other.title != null)
				return false;
		} else if (!title.equals(other.title))
			return false;
		return true;
	}

	public Object getRepresentedObject() {
		return representedObject;
	}

	public String getTitle() {
		return title;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((title == null) ? 0 : title.hashCode());
		return result;
	}

	public void setRepresentedObject(Object representedObject) {
		this.representedObject = representedObject;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public String toString() {
		return getTitle();
	}
}
