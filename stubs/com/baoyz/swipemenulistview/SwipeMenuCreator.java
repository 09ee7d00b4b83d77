/*
 * Stand-in for com.baoyz.swipemenulistview.SwipeMenuCreator (swipe-menu list library, not served
 * by any registry): fills the menu that a swipe opens on a row.
 */
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {
	void create(SwipeMenu menu);
}
