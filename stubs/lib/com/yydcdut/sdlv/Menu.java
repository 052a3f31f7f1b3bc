// Stand-in for sdlv's Menu: the buttons a row of one adapter view type shows when it slides open.
package com.yydcdut.sdlv;

import java.util.ArrayList;
import java.util.List;

public class Menu {
	/** What onMenuItemClick returns: leave the row open, slide it back, or (its data gone) close it too. */
	public static final int ITEM_NOTHING = 0;
	public static final int ITEM_SCROLL_BACK = 1;
	public static final int ITEM_DELETE_FROM_BOTTOM_TO_TOP = 2;

	final int viewType;
	final List<MenuItem> items = new ArrayList<MenuItem>();

	public Menu(boolean wannaTransparentWhileDragging, boolean wannaOver, int viewType) {
		this.viewType = viewType;
	}

	public void addItem(MenuItem item) {
		items.add(item);
	}

	public void addItem(MenuItem item, int position) {
		items.add(position, item);
	}
}
