/*
 * Enumerates the row kinds a list item can have; each carries a description returned by toString
 * and a paging flag. Only VIEW_TYPE_LOADING and VIEW_TYPE_LOADING_ERROR are marked as paging.
 * EIFilter treats SECTION, EMPTY and 1 through 9 specially.
 */
package com.ei.adapters.items;

public enum EIListViewType {

	VIEW_TYPE_EMPTY("VIEW_TYPE_EMPTY", false),
	VIEW_TYPE_SECTION("VIEW_TYPE_SECTION", false),
	VIEW_TYPE_FOOTER("VIEW_TYPE_FOOTER", false),
	VIEW_TYPE_HEADER("VIEW_TYPE_HEADER", false),
	VIEW_TYPE_LOADING("VIEW_TYPE_LOADING", true),
    VIEW_TYPE_LOADING_ERROR("VIEW_TYPE_LOADING_ERROR", true),
    VIEW_TYPE_DIVIDER("VIEW_TYPE_DIVIDER", false),

    /**
     * Numbered kinds; EIFilter matches only VIEW_TYPE_1 to 9 against its constraint, while 10 to
     * 20 always pass.
     */
    VIEW_TYPE_1("VIEW_TYPE_1", false),
	VIEW_TYPE_2("VIEW_TYPE_2", false),
	VIEW_TYPE_3("VIEW_TYPE_3", false),
	VIEW_TYPE_4("VIEW_TYPE_4", false),
	VIEW_TYPE_5("VIEW_TYPE_5", false),
	VIEW_TYPE_6("VIEW_TYPE_6", false),
	VIEW_TYPE_7("VIEW_TYPE_7", false),
	VIEW_TYPE_8("VIEW_TYPE_8", false),
	VIEW_TYPE_9("VIEW_TYPE_9", false),
    VIEW_TYPE_10("VIEW_TYPE_10", false),
    VIEW_TYPE_11("VIEW_TYPE_11", false),
    VIEW_TYPE_12("VIEW_TYPE_12", false),
    VIEW_TYPE_13("VIEW_TYPE_13", false),
    VIEW_TYPE_14("VIEW_TYPE_14", false),
    VIEW_TYPE_15("VIEW_TYPE_15", false),
    VIEW_TYPE_16("VIEW_TYPE_16", false),
    VIEW_TYPE_17("VIEW_TYPE_17", false),
    VIEW_TYPE_18("VIEW_TYPE_18", false),
    VIEW_TYPE_19("VIEW_TYPE_19", false),
    VIEW_TYPE_20("VIEW_TYPE_20", false),

	VIEW_TYPE_PREFERENCES("VIEW_TYPE_PREFERENCES", false),
	VIEW_TYPE_PREFERENCES_CHECKBOX("VIEW_TYPE_PREFERENCES_CHECKBOX", false),
    VIEW_TYPE_PREFERENCES_SEEKBAR("VIEW_TYPE_PREFERENCES_SEEKBAR", false),

	VIEW_TYPE_FRAGMENT("VIEW_TYPE_FRAGMENT", false);

	/**
	 * Each description equals its constant's name, so toString returns the same text as name().
	 */
	public final String description;
	/**
	 * Also exposed through isPagingViewType; true only for the two loading kinds.
	 */
	public final boolean isPaging;
	
	private EIListViewType(String description, boolean paging) {
		this.description = description;
		this.isPaging = paging;
	}
	
	public boolean isPagingViewType() {
		return this.isPaging;
	}

	@Override
	public String toString() {
		return this.description;
	}
	
}
