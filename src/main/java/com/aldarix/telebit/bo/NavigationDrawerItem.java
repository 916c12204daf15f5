package com.aldarix.telebit.bo;

/**
 * One side-menu entry: its section id, its label and its icon (-1 for none).
 */
public class NavigationDrawerItem {
	/**
	 * The drawer sets 200 for its first entry and one more for each entry after it.
	 */
	int universalId;
	String content;
	/**
	 * A drawable resource id, or -1 when the entry has no icon.
	 */
	int resourceId;

	public NavigationDrawerItem(int universalId, String content, int resourceId) {
		this.universalId = universalId;
		this.content = content;
		this.resourceId = resourceId;
	}

	public int getUniversalId() {
		return universalId;
	}
	public String getContent() {
		return content;
	}
	public int getResourceId() {
		return resourceId;
	}
}
