// Stand-in for the Taboola SDK 2.x: click callback of recommendations shown in a web view.
package com.taboola.android.api;

public interface TaboolaOnClickListener {
    boolean onItemClick(String placementName, String itemId, String clickUrl, boolean isOrganic);
}
