package com.dallatia.rxcam;

import static org.junit.Assert.fail;

import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

/** The items of a grid shown under section headers, as the user sees and taps them. */
public final class Grids {
	private Grids() {
	}

	/** The number of items (the grid's own adapter adds the header rows and empty cells). */
	public static int items(GridView grid) {
		return ((WrapperListAdapter) grid.getAdapter()).getWrappedAdapter().getCount();
	}

	/** Taps the n-th item where the grid shows it (headers and empty cells take no taps). */
	public static void tap(GridView grid, int item) {
		int position = position(grid, item);
		grid.performItemClick(null, position, grid.getAdapter().getItemId(position));
	}

	/** The grid position (header rows and empty cells counted) of the n-th item. */
	public static int position(GridView grid, int item) {
		ListAdapter cells = grid.getAdapter();
		for (int position = 0, n = -1; position < cells.getCount(); position++) {
			if (cells.isEnabled(position) && ++n == item) {
				return position;
			}
		}
		fail("the grid has no item " + item);
		return -1;
	}
}
