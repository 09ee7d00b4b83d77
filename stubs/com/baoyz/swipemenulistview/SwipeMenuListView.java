/*
 * Stand-in for com.baoyz.swipemenulistview.SwipeMenuListView (swipe-menu list library, not served
 * by any registry): a ListView whose rows carry a menu built by the SwipeMenuCreator. A swipe to
 * the left on a row opens its menu (closing any other), a swipe to the right closes it; a tap on a
 * menu item closes the menu and calls the OnMenuItemClickListener with the row's position and the
 * item's index.
 */
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

public class SwipeMenuListView extends ListView {

	public interface OnMenuItemClickListener {
		void onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	private SwipeMenuCreator mMenuCreator;
	private OnMenuItemClickListener mOnMenuItemClickListener;
	private final int mTouchSlop;
	private float mDownX, mDownY;
	private int mDownPosition = INVALID_POSITION;
	private boolean mSwiping;
	private int mOpenPosition = INVALID_POSITION;

	public SwipeMenuListView(Context context) {
		this(context, null);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		mMenuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		mOnMenuItemClickListener = listener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
			mDownY = ev.getY();
			mDownPosition = pointToPosition((int) mDownX, (int) mDownY);
			mSwiping = false;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && isSwipe(ev)) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mDownPosition = pointToPosition((int) mDownX, (int) mDownY);
			mSwiping = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mSwiping || isSwipe(ev)) {
				if (!mSwiping) {
					mSwiping = true;
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.onTouchEvent(cancel);
					cancel.recycle();
				}
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mSwiping) {
				mSwiping = false;
				// Any leftward lift after a swipe opens this row's menu at once, and any other
				// lift closes it only when this row is the open one. The library instead moves the
				// row with the finger while it is dragged and animates it open or shut. This stub
				// moves nothing until the finger lifts.
				if (ev.getX() < mDownX) {
					openMenu(mDownPosition);
				} else if (mDownPosition == mOpenPosition) {
					closeMenu();
				}
				return true;
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	private boolean isSwipe(MotionEvent ev) {
		float dx = Math.abs(ev.getX() - mDownX);
		return mDownPosition != INVALID_POSITION && dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY);
	}

	private void openMenu(int position) {
		mOpenPosition = position;
		refreshRows();
	}

	/** Closes the menu that is open, if any. */
	public void closeMenu() {
		mOpenPosition = INVALID_POSITION;
		refreshRows();
	}

	private void refreshRows() {
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof SwipeRow) {
				SwipeRow row = (SwipeRow) getChildAt(i);
				row.setOpen(row.mPosition == mOpenPosition);
			}
		}
	}

	/** One list row: the adapter's view with the menu behind its right edge. */
	private class SwipeRow extends FrameLayout {
		View mContent;
		LinearLayout mMenuView;
		SwipeMenu mMenu;
		int mPosition;

		SwipeRow(Context context) {
			super(context);
		}

		void bind(View content, int position) {
			mPosition = position;
			mContent = content;
			if (content.getParent() instanceof ViewGroup) {
				((ViewGroup) content.getParent()).removeView(content);
			}
			addView(content);
			if (mMenuCreator != null) {
				buildMenu();
			}
			setOpen(position == mOpenPosition);
		}

		private void buildMenu() {
			mMenu = new SwipeMenu(getContext());
			mMenuCreator.create(mMenu);
			mMenuView = new LinearLayout(getContext());
			for (int i = 0; i < mMenu.getMenuItems().size(); i++) {
				final SwipeMenuItem item = mMenu.getMenuItem(i);
				final int index = i;
				View button;
				if (item.getIcon() != null) {
					ImageView icon = new ImageView(getContext());
					icon.setImageDrawable(item.getIcon());
					icon.setScaleType(ImageView.ScaleType.CENTER);
					button = icon;
				} else {
					TextView text = new TextView(getContext());
					text.setText(item.getTitle());
					text.setGravity(Gravity.CENTER);
					button = text;
				}
				button.setBackground(item.getBackground());
				button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						closeMenu();
						if (mOnMenuItemClickListener != null) {
							mOnMenuItemClickListener.onMenuItemClick(mPosition, mMenu, index);
						}
					}
				});
				mMenuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(),
						ViewGroup.LayoutParams.MATCH_PARENT));
			}
			addView(mMenuView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END));
		}

		void setOpen(boolean open) {
			if (mMenuView == null) {
				return;
			}
			int width = 0;
			for (SwipeMenuItem item : mMenu.getMenuItems()) {
				width += item.getWidth();
			}
			mMenuView.setVisibility(open ? View.VISIBLE : View.GONE);
			mContent.setTranslationX(open ? -width : 0);
		}
	}

	/** Hands the caller's rows out wrapped in a SwipeRow. */
	private class MenuAdapter implements WrapperListAdapter {
		private final ListAdapter mAdapter;

		MenuAdapter(ListAdapter adapter) {
			mAdapter = adapter;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are not recycled (IGNORE_ITEM_VIEW_TYPE), so each one is built anew.
			SwipeRow row = new SwipeRow(getContext());
			row.bind(mAdapter.getView(position, null, row), position);
			return row;
		}

		@Override
		public ListAdapter getWrappedAdapter() {
			return mAdapter;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return mAdapter.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return mAdapter.isEnabled(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			mAdapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			mAdapter.unregisterDataSetObserver(observer);
		}

		@Override
		public int getCount() {
			return mAdapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return mAdapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return mAdapter.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return mAdapter.hasStableIds();
		}

		@Override
		public int getItemViewType(int position) {
			// The library's adapter passes the wrapped adapter's view types through and reuses the
			// row it is given. This stub reports IGNORE_ITEM_VIEW_TYPE, so the list never hands a
			// row back for reuse, and each getView builds a new SwipeRow and calls the creator for
			// a new menu.
			return IGNORE_ITEM_VIEW_TYPE;
		}

		@Override
		public int getViewTypeCount() {
			return 1;
		}

		@Override
		public boolean isEmpty() {
			return mAdapter.isEmpty();
		}
	}
}
