/*
 * Wraps the caller's adapter in FooterAdapter, which fills the last item row with invisible cells
 * and then gives each footer a row of its own: the footer in the first cell, then invisible cells.
 * Adding a footer after an adapter is set reattaches the adapter, so the count is computed again.
 */
package vn.tormerex.game.sdk.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid that shows its footer views after its items, each on a row of its own across the grid.
 */
public class GridViewWithHeaderAndFooter extends GridView {
	private final List<View> mFooters = new ArrayList<View>();
	private ListAdapter mAdapter;

	public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addFooterView(View footer) {
		FrameLayout row = new FrameLayout(getContext()) {
			@Override
			protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
				// The width is the grid's measured width less this wrapper's own padding, forced
				// EXACTLY so the footer spans all columns.
				int width = GridViewWithHeaderAndFooter.this.getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
				super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
			}
		};
		row.addView(footer);
		mFooters.add(row);
		if (mAdapter != null) {
			setAdapter(mAdapter);
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		mAdapter = adapter;
		super.setAdapter(adapter == null ? null : new FooterAdapter());
	}

	private class FooterAdapter extends BaseAdapter {
		private int columns() {
			// The value is at least 1, so the divisions below never use zero or a negative column
			// count.
			return Math.max(getNumColumns(), 1);
		}

		private int itemRowsEnd() {
			// The item count is rounded up to whole rows: 7 items in 3 columns give 9, so
			// positions 7 and 8 are blanks and the first footer is at 9.
			return (mAdapter.getCount() + columns() - 1) / columns() * columns();
		}

		@Override
		public int getCount() {
			return itemRowsEnd() + mFooters.size() * columns();
		}

		@Override
		public Object getItem(int position) {
			return position < mAdapter.getCount() ? mAdapter.getItem(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			return position < mAdapter.getCount() && mAdapter.isEnabled(position);
		}

		@Override
		public int getViewTypeCount() {
			return mAdapter.getViewTypeCount();
		}

		@Override
		public int getItemViewType(int position) {
			// Footers and blanks use ITEM_VIEW_TYPE_IGNORE, so they are never recycled as item
			// views.
			return position < mAdapter.getCount() ? mAdapter.getItemViewType(position) : ITEM_VIEW_TYPE_IGNORE;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (position < mAdapter.getCount()) {
				return mAdapter.getView(position, convertView, parent);
			}
			int footer = position - itemRowsEnd();
			if (footer >= 0 && footer % columns() == 0) {
				return mFooters.get(footer / columns());
			}
			View empty = new View(getContext());
			empty.setVisibility(View.INVISIBLE);
			return empty;
		}
	}
}
