package com.dallatia.rxcam.customwidget.stickygridheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import java.util.Arrays;

/**
 * A grid that shows each section of a StickyGridHeadersSimpleAdapter under its header: the header
 * takes a row of its own above the section's first item, and the section's last row is filled up
 * with empty cells, so the next section starts on a new row. getAdapter gives the adapter with the
 * header rows (a WrapperListAdapter); item click listeners get the adapter's own item positions,
 * and a header or an empty cell is not clickable.
 */
public class StickyGridHeadersGridView extends GridView {
	private HeadersAdapter mHeadersAdapter;
	private int mColumns = 1;

	public StickyGridHeadersGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mHeadersAdapter != null) {
			mHeadersAdapter.release();
			mHeadersAdapter = null;
		}
		if (adapter instanceof StickyGridHeadersSimpleAdapter) {
			mHeadersAdapter = new HeadersAdapter((StickyGridHeadersSimpleAdapter) adapter);
			adapter = mHeadersAdapter;
		}
		super.setAdapter(adapter);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// the number of columns (auto_fit) is known once the grid is measured
		int columns = Math.max(1, getNumColumns());
		if (columns != mColumns) {
			mColumns = columns;
			if (mHeadersAdapter != null) {
				mHeadersAdapter.notifyDataSetChanged();
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			}
		}
	}

	/** A grid position past the last row (the callers count the header rows) selects the last. */
	@Override
	public void setSelection(int position) {
		super.setSelection(Math.min(position, getCount() - 1));
	}

	@Override
	public void setOnItemClickListener(final OnItemClickListener listener) {
		super.setOnItemClickListener(listener == null ? null : new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				int item = itemPosition(position);
				if (item >= 0) {
					listener.onItemClick(parent, view, item, id);
				}
			}
		});
	}

	@Override
	public void setOnItemLongClickListener(final OnItemLongClickListener listener) {
		super.setOnItemLongClickListener(listener == null ? null : new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				int item = itemPosition(position);
				return item >= 0 && listener.onItemLongClick(parent, view, item, id);
			}
		});
	}

	/** The adapter's own position of the item at a grid position; -1 for a header or an empty cell. */
	private int itemPosition(int position) {
		if (mHeadersAdapter == null) {
			return position;
		}
		return mHeadersAdapter.mKinds[position] == HeadersAdapter.ITEM ? mHeadersAdapter.mPositions[position] : -1;
	}

	/** A header, as wide as the grid; it stands in the first column of its row. */
	private class HeaderCell extends FrameLayout {
		HeaderCell(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int width = StickyGridHeadersGridView.this.getWidth() - StickyGridHeadersGridView.this.getPaddingLeft()
					- StickyGridHeadersGridView.this.getPaddingRight();
			if (width <= 0) {
				width = MeasureSpec.getSize(widthMeasureSpec);
			}
			super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
		}
	}

	/** An empty cell, as high as the cell before it in its row, so the rows below keep their place. */
	private static class Filler extends View {
		View mReference;

		Filler(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
					mReference == null ? 0 : mReference.getMeasuredHeight());
		}
	}

	/** The adapter's items with a header row before each section and empty cells after it. */
	private class HeadersAdapter extends BaseAdapter implements WrapperListAdapter {
		static final int ITEM = 0;
		static final int HEADER = 1;
		static final int FILLER = 2;
		private final StickyGridHeadersSimpleAdapter mAdapter;
		/** Per grid position: ITEM, HEADER or FILLER, and the adapter's position (a header's: its section's first). */
		int[] mKinds = new int[0];
		int[] mPositions = new int[0];
		private int mCount;
		/** The view handed out last: the grid asks for a row's cells from left to right. */
		private View mLastView;
		private final DataSetObserver mObserver = new DataSetObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}

			@Override
			public void onInvalidated() {
				build();
				notifyDataSetInvalidated();
			}
		};

		HeadersAdapter(StickyGridHeadersSimpleAdapter adapter) {
			mAdapter = adapter;
			mAdapter.registerDataSetObserver(mObserver);
			build();
		}

		void release() {
			mAdapter.unregisterDataSetObserver(mObserver);
		}

		@Override
		public void notifyDataSetChanged() {
			build();
			super.notifyDataSetChanged();
		}

		private void build() {
			int count = mAdapter.getCount();
			int size = count * mColumns * 2 + mColumns;
			mKinds = new int[size];
			mPositions = new int[size];
			mCount = 0;
			for (int position = 0; position < count; position++) {
				if (position == 0 || mAdapter.getHeaderId(position) != mAdapter.getHeaderId(position - 1)) {
					while (mCount % mColumns != 0) {
						add(FILLER, -1);
					}
					add(HEADER, position);
					for (int i = 1; i < mColumns; i++) {
						add(FILLER, -1);
					}
				}
				add(ITEM, position);
			}
			mKinds = Arrays.copyOf(mKinds, mCount);
			mPositions = Arrays.copyOf(mPositions, mCount);
		}

		private void add(int kind, int position) {
			mKinds[mCount] = kind;
			mPositions[mCount] = position;
			mCount++;
		}

		@Override
		public ListAdapter getWrappedAdapter() {
			return mAdapter;
		}

		@Override
		public int getCount() {
			return mCount;
		}

		@Override
		public Object getItem(int position) {
			return mKinds[position] == ITEM ? mAdapter.getItem(mPositions[position]) : null;
		}

		@Override
		public long getItemId(int position) {
			return mKinds[position] == ITEM ? mAdapter.getItemId(mPositions[position]) : -1;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			return mKinds[position] == ITEM && mAdapter.isEnabled(mPositions[position]);
		}

		@Override
		public int getViewTypeCount() {
			return mAdapter.getViewTypeCount() + 2;
		}

		@Override
		public int getItemViewType(int position) {
			if (mKinds[position] == ITEM) {
				return mAdapter.getItemViewType(mPositions[position]);
			}
			return mAdapter.getViewTypeCount() + mKinds[position] - 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			if (mKinds[position] == ITEM) {
				view = mAdapter.getView(mPositions[position], convertView, parent);
			} else if (mKinds[position] == HEADER) {
				HeaderCell cell = convertView instanceof HeaderCell ? (HeaderCell) convertView : new HeaderCell(getContext());
				View old = cell.getChildCount() > 0 ? cell.getChildAt(0) : null;
				View header = mAdapter.getHeaderView(mPositions[position], old, cell);
				if (header != old) {
					cell.removeAllViews();
					cell.addView(header);
				}
				view = cell;
			} else {
				Filler filler = convertView instanceof Filler ? (Filler) convertView : new Filler(getContext());
				filler.mReference = mLastView;
				filler.requestLayout();
				view = filler;
			}
			mLastView = view;
			return view;
		}
	}
}
